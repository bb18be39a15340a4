/*
 * A lazily created single DBConfig whose scripts and buttons come from the file named by
 * IConfigConst.LOGSQLFILE.
 */
package nc.monitor.ui.logdb;

import nc.monitor.pub.IConfigConst;
import nc.monitor.ui.db.DBConfig;

public class LogDBSql extends DBConfig{
	
	private static LogDBSql m_instance=null;
	public String getFileName() {
		return IConfigConst.LOGSQLFILE;
	}
	
	
	public static LogDBSql  getInstance(){
		if(m_instance==null) m_instance=new LogDBSql();
		return m_instance;
	}
}
