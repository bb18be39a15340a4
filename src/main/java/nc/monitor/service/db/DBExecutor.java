/*
 * Runs SQL through JDBC. The constructor loads the driver and stores the connection settings, and
 * each call opens and closes its own connection and statement. Query rows come back as records
 * with lower-cased column names.
 */
package nc.monitor.service.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;

import nc.monitor.pub.HashVO;

/**
 * JDBC执行器：每次执行打开一个连接
 */
public class DBExecutor {

	private String url = null;

	private String user = null;

	private String password = null;

	public DBExecutor(String driver, String url, String user, String password) throws Exception {
		// Throws at construction if the driver class cannot be found.
		Class.forName(driver);
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public int executeUpdate(String sql) throws Exception {
		try (Connection conn = DriverManager.getConnection(url, user, password);
				Statement stmt = conn.createStatement()) {
			return stmt.executeUpdate(sql);
		}
	}

	/**
	 * 查询，列名为小写；不返回结果集的语句返回空数组
	 */
	public HashVO[] executeQuery(String sql) throws Exception {
		ArrayList<HashVO> al = new ArrayList<HashVO>();
		try (Connection conn = DriverManager.getConnection(url, user, password);
				Statement stmt = conn.createStatement()) {
			// A statement whose first result is an update count returns an empty array; only the
			// first result is read.
			if (!stmt.execute(sql)) {
				return new HashVO[0];
			}
			try (ResultSet rs = stmt.getResultSet()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					HashVO vo = new HashVO();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						Object value = rs.getObject(i);
						// A null becomes "" so the column is kept, because setting null would
						// remove it. Numbers stay Number so toSql writes them unquoted. A repeated
						// label overwrites the earlier column.
						vo.setAttributeValue(meta.getColumnLabel(i).toLowerCase(),
								value == null ? "" : value instanceof Number ? value : value.toString());
					}
					al.add(vo);
				}
			}
		}
		return al.toArray(new HashVO[al.size()]);
	}
}
