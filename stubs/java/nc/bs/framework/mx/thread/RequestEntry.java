/*
 * Plain serializable holder of a command, a parameter, a user id, two debug flags and three long
 * thresholds, each with a getter and a setter and no checks.
 */
package nc.bs.framework.mx.thread;

import java.io.Serializable;

/**
 * Stand-in for the NC server's monitor request: a command and its arguments, sent to the NC
 * server's /service/monitorservlet.
 */
public class RequestEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cmd;

	private Object parameter;

	private String userid;

	private boolean debugOn;

	private boolean debugService;

	private long checkCosttime;

	private long checkMaxCostSql;

	private long checkMaxCountofSql;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Object getParameter() {
		return parameter;
	}

	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public boolean isDebugOn() {
		return debugOn;
	}

	public void setDebugOn(boolean debugOn) {
		this.debugOn = debugOn;
	}

	public boolean isDebugService() {
		return debugService;
	}

	public void setDebugService(boolean debugService) {
		this.debugService = debugService;
	}

	public long getCheckCosttime() {
		return checkCosttime;
	}

	public void setCheckCosttime(long checkCosttime) {
		this.checkCosttime = checkCosttime;
	}

	public long getCheckMaxCostSql() {
		return checkMaxCostSql;
	}

	public void setCheckMaxCostSql(long checkMaxCostSql) {
		this.checkMaxCostSql = checkMaxCostSql;
	}

	public long getCheckMaxCountofSql() {
		return checkMaxCountofSql;
	}

	public void setCheckMaxCountofSql(long checkMaxCountofSql) {
		this.checkMaxCountofSql = checkMaxCountofSql;
	}
}
