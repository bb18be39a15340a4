/*
 * Wraps a JDBC connection to the log database, configured from LogDBCfg, and runs queries,
 * updates, stored procedure calls and statement batches on it. getLogDB creates the shared
 * instance lazily, and getConn reuses the cached connection while it is open and opens a new one
 * otherwise. Each public operation runs under the instance lock and closes the connection when it
 * is done, so the next call reconnects. exec routes a raw SQL string to the matching method.
 */
package nc.monitor.ui.logdb;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.vo.pub.lang.UFDouble;

/**
 * 客户端日志数据文件维护类
 */
public class LogDB {

	private String username = null;

	private String password = null;

	private String sConnStr = null;

	private String sDBDriver = null;

	private Connection conn = null;

	private static LogDB m_inst = null;

	/**
	 * Row cap for queryVOBySql; the counter counts up from 1, so with -1 the rows are not capped.
	 */
	private static final int MAXROWS = -1;

	private LogDB(String driver, String sConnStr, String user, String passWord) {
		super();
		try {
			if (sConnStr != null) {
				this.sConnStr = sConnStr;
			}
			if (user != null) {
				this.username = user;
			}
			if (passWord != null) {
				this.password = passWord;
			}
			if (driver != null) {
				this.sDBDriver = driver;
			}
			// Loads the driver class so DriverManager can find it; a failure here is only printed,
			// not rethrown.
			Class.forName(sDBDriver);

		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	public static LogDB getLogDB() {
		if (m_inst == null) {
			m_inst = new LogDB(LogDBCfg.getInstance().getJdbcdriver(), LogDBCfg
					.getInstance().getDbconnectstr(), LogDBCfg.getInstance()
					.getDbusername(), LogDBCfg.getInstance().getDbpassword());
		}
		return m_inst;
	}

	public Connection getConn() throws Exception {
		synchronized (this) {

			// A closed connection, as each operation leaves it, is replaced by a fresh one with
			// auto-commit on.
			if (conn == null || conn.isClosed()) {
				conn = DriverManager.getConnection(sConnStr, username, password);
				conn.setAutoCommit(true);
			}

			return conn;
		}

	}

	public void executeUpdate(String sql) throws Exception {
		synchronized (this) {

			Connection con = null;
			Statement stmt = null;

			try {
				con = getConn();

				stmt = con.createStatement();
				stmt.execute(sql);
			} catch (Exception ex) {
				System.out.println("error sql:" + sql);
				ex.printStackTrace();
				throw ex;
			} finally {
				try {
					stmt.close();
					con.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public void executeBatch(String[] sqls) throws Exception {
		synchronized (this) {
			if (Toolkit.isEmpty(sqls)) {
				return;
			}
			Connection con = null;
			Statement stmt = null;
			try {
				con = getConn();
				// 批量作为一个事务执行, 出错时回滚后再逐个执行, 不会重复插入
				con.setAutoCommit(false);

				stmt = con.createStatement();
				for (int i = 0; i < sqls.length; i++) {

					stmt.addBatch(sqls[i]);

				}

				stmt.executeBatch();
				con.commit();
			} catch (Exception ex) {

				// 当批量执行错误时，调用启动逐个执行

				ex.printStackTrace();
				// After the rollback each statement runs on its own with auto-commit, so the good
				// statements are kept and the failing ones are only reported.
				con.rollback();
				con.setAutoCommit(true);

				stmt = con.createStatement();

				for (int i = 0; i < sqls.length; i++) {
					try {
						stmt.execute(sqls[i]);

					} catch (Exception e) {

						e.printStackTrace();
						System.out.println("error sql=" + sqls[i]);
						System.out.println(e.getMessage());
						try {
							con = null;
							// getConn returns the cached connection unless it is closed, so a new
							// connection is opened only if the failure closed it; a fresh
							// statement is created either way before the next one runs.
							con = getConn();

							stmt.close();

						} catch (Exception e1) {
						}
						stmt = con.createStatement();

					}

				}

			} finally {
				try {
					stmt.close();
					con.close();
					con = null;
				} catch (Exception e) {
				}
			}
		}
	}

	public synchronized HashVO[] queryVOBySql(String sql) throws Exception {
		synchronized (this) {
			Connection con = null;
			Statement stmt = null;
			ResultSet rs = null;
			Vector<HashVO> vResult = new Vector<HashVO>();
			try {
				con = getConn();

				stmt = con.createStatement();
				rs = stmt.executeQuery(sql);
				ResultSetMetaData rsmd = rs.getMetaData();

				HashVO voTmp = null;
				int irownum = 0;
				while (rs.next()) {
					voTmp = new HashVO();
					for (int i = 1; i < (rsmd.getColumnCount() + 1); i++) {
						Object o = rs.getObject(i);
						Object value = null;
						// Values are converted by JDBC column type: DECIMAL, DOUBLE and FLOAT
						// become UFDouble, with null turned into 0.
						if (rsmd.getColumnType(i) == Types.DECIMAL
								|| rsmd.getColumnType(i) == Types.DOUBLE
								|| rsmd.getColumnType(i) == Types.DOUBLE
								|| rsmd.getColumnType(i) == Types.FLOAT) {
							if (o == null) {
								value = new UFDouble("0");
							} else {
								value = new UFDouble(o.toString());
							}
						} else if (rsmd.getColumnType(i) == Types.NUMERIC) {
							// Whole NUMERIC values shorter than three characters become Integer,
							// e.g. "42" gives 42, while "123" or "4.5" become UFDouble, and null
							// becomes UFDouble 0.
							if (o != null && (o.toString().indexOf(".") < 0)
								&&o.toString().length()<3) {
								value = new Integer(o.toString());
							} else {
								if (o == null) {
									value = new UFDouble("0");
								} else {
									value = new UFDouble(o.toString());
								}
							}
						} else if (rsmd.getColumnType(i) == Types.INTEGER
								|| rsmd.getColumnType(i) == Types.SMALLINT) {
							value = o == null ? new Integer(0) : new Integer(o.toString());
						} else if (rsmd.getColumnType(i) == Types.DATE) {
							value = o == null ? "n/a" : o.toString();
						} else {
							// Dates and all other types become their string form, with null turned
							// into "n/a".
							if (o == null) {
								value = "n/a";
							} else {
								value = o.toString();
							}
						}
						// Attributes are keyed by the column name exactly as the driver reports
						// it.
						voTmp.setAttributeValue(rsmd.getColumnName(i), value);
					}
					vResult.add(voTmp);
					irownum++;
					if (irownum == MAXROWS)
						break;
				}
			} catch (Exception ex) {
				System.out.println("error sql:" + sql);
				ex.printStackTrace();
				throw ex;
			} finally {
				try {
					if (con != null)
						con.close();
					if (stmt != null)
						stmt.close();
					if (rs != null) {
						rs = null;
					}
				} catch (SQLException e) {

				}
			}
			HashVO vos[] = new HashVO[vResult.size()];
			vResult.copyInto(vos);
			return vos;
		}
	}

	public Object exec(String sql) throws Exception {
		synchronized (this) {
			sql = sql.trim();
			// Only the select check ignores case: "call " must be lower case to reach callProc,
			// and anything else goes to executeUpdate. A select returns the row array; everything
			// else returns the fixed text.
			if (sql.toLowerCase().startsWith("select")) {
				return queryVOBySql(sql);
			} else {
				if (sql.startsWith("call ")) {
					callProc(sql);
				} else
					executeUpdate(sql);
			}
			return "exec over!";
		}
	}

	/**
	 * Runs a JDBC call-escape string; errors are printed and not passed on. It takes no lock
	 * itself and gets the instance lock only when called through exec.
	 */
	private void callProc(String sql) throws Exception {
		Connection con = null;
		try {
			con = getConn();
			CallableStatement call = con.prepareCall(sql);
			call.execute();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				con.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Runs each line of a local file as one statement through exec, printing the line first, on a
	 * separate instance rather than the shared one.
	 */
	public static final void main(String[] args) {

		try {
			LogDB db = new LogDB(LogDBCfg.getInstance().getJdbcdriver(),
					LogDBCfg.getInstance().getDbconnectstr(), LogDBCfg
							.getInstance().getDbusername(), LogDBCfg
							.getInstance().getDbpassword());

			InputStreamReader input = null;
			String curline = null;
			input = new InputStreamReader(new BufferedInputStream(
					new FileInputStream("d:/testlog")));

			LineNumberReader lineReader = new LineNumberReader(input);

			while ((curline = lineReader.readLine()) != null) {

				System.out.println(curline);
				db.exec(curline);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
