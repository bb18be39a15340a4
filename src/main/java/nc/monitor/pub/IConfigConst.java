/*
 * Static paths of the monitor's configuration and log-database files, all derived from the working
 * directory. The static block fills them when the class loads, and calling init() again recomputes
 * every field from the current user.dir. Most files sit under BASEDIR/conf. LOGDBFILE sits under
 * BASEDIR/logdb, while LOGDBRESFILE, with the same file name, sits in conf.
 */
package nc.monitor.pub;

import java.io.File;

/**
 * 配置文件路径。BASEDIR是工作目录，其余路径都在它下面；静态初始化时即已设置，init()可重复调用。
 */
public class IConfigConst {

	public static String BASEDIR;

	/** 客户端插件配置 */
	public static String CLIENTPLUGINFILE;

	/** 客户端监控域 */
	public static String CLIENTDOMAINFILE;

	/** 日志数据库配置 */
	public static String LOGDBCFGFILE;

	/** 日志数据库 */
	public static String LOGDBFILE;

	/** 日志数据库模板 */
	public static String LOGDBRESFILE;

	/** 日志数据库常用脚本 */
	public static String LOGSQLFILE;

	/** 数据库监控脚本 */
	public static String DBCFGPATH;

	/** 邮件配置 */
	public static String MAILCONFIGFILE;

	/** 服务端属性配置 */
	public static String PROPCONFIGFILE;

	/** 管理员配置 */
	public static String SECURITY_CONF_FILE;

	/** 服务配置 */
	public static String SERVICECFGFILE;

	static {
		init();
	}

	public static void init() {
		// Example: user.dir /opt/mon gives /opt/mon/conf/services.xml and
		// /opt/mon/logdb/logdb.mdb.
		BASEDIR = System.getProperty("user.dir");
		String conf = BASEDIR + File.separator + "conf" + File.separator;
		CLIENTPLUGINFILE = conf + "clientplugin.xml";
		CLIENTDOMAINFILE = conf + "clientdomain.xml";
		LOGDBCFGFILE = conf + "logdb.xml";
		LOGDBRESFILE = conf + "logdb.mdb";
		LOGDBFILE = BASEDIR + File.separator + "logdb" + File.separator + "logdb.mdb";
		LOGSQLFILE = conf + "logsql.txt";
		DBCFGPATH = conf + "dbsql.txt";
		MAILCONFIGFILE = conf + "mail.properties";
		PROPCONFIGFILE = conf + "monitor.properties";
		SECURITY_CONF_FILE = conf + "security.properties";
		SERVICECFGFILE = conf + "services.xml";
	}
}
