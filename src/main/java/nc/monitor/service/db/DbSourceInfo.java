/*
 * Serializable holder of one data source's configured pool limits and the outcome of its latest
 * check, rendered as an HTML tooltip. ProcessMonitor fills the name, type, url and connection
 * range at startup and updates the session count, check time and message on each check.
 */
package nc.monitor.service.db;

import java.io.Serializable;

/**
 * 一个数据源的状态
 */
public class DbSourceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String datasourcename = null;

	private String dbtype = null;

	private String url = null;

	/**
	 * minCon and maxCon appear in the tooltip as the range min~max.
	 */
	private int minCon = 0;

	private int maxCon = 0;

	private int activeSession = 0;

	/**
	 * Null until the first check, and the tooltip then shows n/a.
	 */
	private String lastcheckts = null;

	/**
	 * Null after a successful check; otherwise a warning text that the tooltip adds as an extra
	 * line.
	 */
	private String lastcheckMsg = null;

	public String getDatasourcename() {
		return datasourcename;
	}

	public void setDatasourcename(String datasourcename) {
		this.datasourcename = datasourcename;
	}

	public String getDbtype() {
		return dbtype;
	}

	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMinCon() {
		return minCon;
	}

	public void setMinCon(int minCon) {
		this.minCon = minCon;
	}

	public int getMaxCon() {
		return maxCon;
	}

	public void setMaxCon(int maxCon) {
		this.maxCon = maxCon;
	}

	public int getActiveSession() {
		return activeSession;
	}

	public void setActiveSession(int activeSession) {
		this.activeSession = activeSession;
	}

	public String getLastcheckts() {
		return lastcheckts;
	}

	public void setLastcheckts(String lastcheckts) {
		this.lastcheckts = lastcheckts;
	}

	public String getLastcheckMsg() {
		return lastcheckMsg;
	}

	public void setLastcheckMsg(String lastcheckMsg) {
		this.lastcheckMsg = lastcheckMsg;
	}

	/**
	 * Example: minCon 5 and maxCon 50 give the line 连接数:5~50, and a null lastcheckMsg leaves out
	 * the last line.
	 */
	public String getToolTipText() {
		return "<html>" + datasourcename + " (" + dbtype + ")<br>" + url + "<br>连接数:" + minCon + "~" + maxCon
				+ "<br>活动会话:" + activeSession + "<br>检查时间:" + (lastcheckts == null ? "n/a" : lastcheckts)
				+ (lastcheckMsg == null ? "" : "<br>" + lastcheckMsg) + "</html>";
	}
}
