/*
 * A lazily created single instance that holds the log database's connection settings and its
 * table-creation DDL templates, all read from the log-database config file when the instance is
 * first built. Before reading, the constructor makes sure the database file exists by copying a
 * bundled resource into place. The DDL getters fill the "#tablename" placeholder with the caller's
 * name, or with a fixed default when that name is null. The isAccess flag, derived from dbtype,
 * decides whether "{basedir}" in the connect string is expanded.
 */
package nc.monitor.ui.logdb;

import java.io.File;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.IConfigConst;
import nc.monitor.pub.Toolkit;
import nc.monitor.pub.Xml2HashVO;

public class LogDBCfg {
	/**
	 * Template from the "summarytable" attribute of the "nclog" element. It contains "#tablename"
	 * and stays null when that element is absent.
	 */
	private String ddlsummaryOfNCLOG = null;

	private String ddlLogDetailOfNCLOG = null;

	private String ddlCPU = null;

	private String ddlMEMORY = null;

	private String ddlJVM = null;

	private String dbtype = null;

	private String dbconnectstr = null;

	private String jdbcdriver = null;

	private String dbusername = null;

	private String dbpassword = null;

	/**
	 * Template from the "systable" element's "tableexist" attribute, filled by getTableExistSql.
	 */
	private String tableexistSql = null;

	private static LogDBCfg m_instance = null;

	/**
	 * Raw records of the "messagelog" element, handed out as-is by getDBDDL.
	 */
	private HashVO[] messageDDL = null;

	private HashVO[] operatorDDL = null;
	/**
	 * Starts true and is reset from dbtype only when load gets that far. If the "logdb" element is
	 * empty it stays true.
	 */
	private boolean isAccess=true;

	public String getDdlsummaryOfNCLOG(String tablename) {
		// A null name falls back to "logsummary". For example, template "create table
		// #tablename(id int)" with null gives "create table logsummary(id int)".
		tablename=tablename==null?"logsummary":tablename;
		return replace(ddlsummaryOfNCLOG,tablename);
	}

	public void setDdlsummaryOfNCLOG(String ddlsummaryOfNCLOG) {
		this.ddlsummaryOfNCLOG = ddlsummaryOfNCLOG;
	}

	public String getDdlLogDetailOfNCLOG(String tablename) {
		tablename=tablename==null?"logdetail":tablename;
		return replace(ddlLogDetailOfNCLOG,tablename);
	}

	public void setDdlLogDetailOfNCLOG(String ddlLogDetailOfNCLOG) {
		this.ddlLogDetailOfNCLOG = ddlLogDetailOfNCLOG;
	}

	public String getDdlCPU(String tablename) {
		tablename=tablename==null?"cpulog":tablename;
		return replace(ddlCPU,tablename);
	}

	public void setDdlCPU(String ddlCPU) {
		this.ddlCPU = ddlCPU;
	}

	public String getDdlMEMORY(String tablename) {
		tablename=tablename==null?"memorylog":tablename;
		return replace(ddlMEMORY,tablename);
	}

	public void setDdlMEMORY(String ddlMEMORY) {
		this.ddlMEMORY = ddlMEMORY;
	}

	public String getDdlJVM(String tablename) {
		tablename=tablename==null?"jvmlog":tablename;
		return replace(ddlJVM,tablename);
	}

	public void setDdlJVM(String ddlJVM) {
		this.ddlJVM = ddlJVM;
	}

	public String getDbtype() {
		return dbtype;
	}

	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}

	public String getDbconnectstr() {
		return dbconnectstr;
	}

	public void setDbconnectstr(String dbconnectstr) {
		this.dbconnectstr = dbconnectstr;
	}

	public String getJdbcdriver() {
		return jdbcdriver;
	}

	public void setJdbcdriver(String jdbcdriver) {
		this.jdbcdriver = jdbcdriver;
	}

	public String getDbusername() {
		return dbusername;
	}

	public void setDbusername(String dbusername) {
		this.dbusername = dbusername;
	}

	public String getDbpassword() {
		return dbpassword;
	}

	public void setDbpassword(String dbpassword) {
		this.dbpassword = dbpassword;
	}

	/**
	 * The first call builds the instance, and its constructor runs load, so that call does file
	 * I/O.
	 */
	public static LogDBCfg getInstance() {
		if (m_instance == null)
			m_instance = new LogDBCfg();
		return m_instance;
	}

	private LogDBCfg() {
		load();
	}

	/**
	 * Reads the config elements in a fixed order. Any exception is printed and ends loading, so
	 * every field after the failing step stays null. An empty "logdb" result returns early and
	 * leaves all fields null.
	 */
	private void load() {
		try {
			checkLogDB();
			HashVO[] vos = Xml2HashVO.convertToVO(IConfigConst.LOGDBCFGFILE,
					"logdb");
			if (Toolkit.isEmpty(vos)) {
				return;
			}
			this.setDbtype(vos[0].getStringValue("dbtype"));
			// Case-insensitive substring test, so "MS Access" sets the flag and "Oracle" clears
			// it.
			isAccess=getDbtype().toLowerCase().indexOf("access")>-1;
			String connstr=vos[0].getStringValue("connectstr");
			if(isAccess){
				// Only Access connect strings get "{basedir}" replaced by the base directory.
				connstr=connstr.replace("{basedir}", IConfigConst.BASEDIR);
			}
			this.setDbconnectstr(connstr);
			this.setDbusername(vos[0].getStringValue("username"));
			this.setDbpassword(vos[0].getStringValue("password"));
			this.setJdbcdriver(vos[0].getStringValue("jdbcdriver"));

			vos = Xml2HashVO.convertToVO(IConfigConst.LOGDBCFGFILE, "systable");
			// Indexed without the emptiness check used for "logdb" and "nclog". An empty result
			// throws here, and the catch below skips every later setting.
			this.setTableexistSql(vos[0].getStringValue("tableexist"));

			vos = Xml2HashVO.convertToVO(IConfigConst.LOGDBCFGFILE, "nclog");
			if (!Toolkit.isEmpty(vos)) {
				this.setDdlsummaryOfNCLOG(vos[0].getStringValue("summarytable"));
				this.setDdlLogDetailOfNCLOG(vos[0]
						.getStringValue("detailtable"));
			}
			vos = Xml2HashVO.convertToVO(IConfigConst.LOGDBCFGFILE, "cpulog");
			this.setDdlCPU(vos[0].getStringValue("cputable"));
			vos = Xml2HashVO.convertToVO(IConfigConst.LOGDBCFGFILE, "memorylog");
			this.setDdlMEMORY(vos[0].getStringValue("memorytable"));
			vos = Xml2HashVO.convertToVO(IConfigConst.LOGDBCFGFILE, "jvmlog");
			this.setDdlJVM(vos[0].getStringValue("jvmtable"));

			messageDDL = Xml2HashVO.convertToVO(IConfigConst.LOGDBCFGFILE,
					"messagelog");
			operatorDDL = Xml2HashVO.convertToVO(IConfigConst.LOGDBCFGFILE,
					"operatormap");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before any config is read so the database file is present before anything connects.
	 * When it is missing, the single-level "logdb" directory under the base directory is created
	 * and the bundled resource bytes are written to it.
	 */
	private void checkLogDB() {
		File file = new File(IConfigConst.LOGDBFILE);
		if (!file.exists()) {
			File filedir = new File(IConfigConst.BASEDIR + "/logdb");
			if (!filedir.exists()) {
				filedir.mkdir();
			}
			Toolkit.writeFile(IConfigConst.LOGDBFILE, Toolkit
					.getFileBytes(IConfigConst.LOGDBRESFILE));
		}
	}

	/**
	 * Prints the loaded connect string, a detail-table DDL and a table-exists query as a quick
	 * check of the config.
	 */
	public static final void main(String[] args) {
		System.out.println(getInstance().getDbconnectstr());
		System.out.println(getInstance().getDdlLogDetailOfNCLOG("log"));
		System.out.println(getInstance().getTableExistSql("logdetail"));
	}

	/**
	 * String.replace substitutes every literal occurrence of "#tablename". srcDDL must be non-null
	 * or the call throws NullPointerException.
	 */
	public String replace(String srcDDL, String tablename) {
		return srcDDL.replace("#tablename", tablename);
	}

	public String getTableExistSql(String tableName) {
		// When dbtype contains "ora" in any case, the name is upper-cased, so "logdetail" becomes
		// "LOGDETAIL". Oracle keeps unquoted identifiers in upper case.
		if(dbtype.toLowerCase().indexOf("ora")>-1)tableName=tableName.toUpperCase();
		return replace(tableexistSql,tableName);
	}

	public void setTableexistSql(String tableexistSql) {
		this.tableexistSql = tableexistSql;
	}

	public HashVO[] getDBDDL() {
		return messageDDL;
	}

	public HashVO[] getOperatorDDL() {
		return operatorDDL;
	}

	public boolean isAccess() {
		return isAccess;
	}
}
