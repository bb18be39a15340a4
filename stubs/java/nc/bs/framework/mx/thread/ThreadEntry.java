/*
 * A fixed snapshot taken from the constructor arguments. The constructor also derives statistics
 * from the history's SQL count and total cost at that moment, so a null history throws
 * NullPointerException. toString lists the fields, then the history and the stack trace.
 */
package nc.bs.framework.mx.thread;

import java.io.Serializable;

/**
 * Stand-in for the NC server's snapshot of one thread that serves a request.
 */
public class ThreadEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String servername;

	private String threadName;

	private String stats;

	private String threadEvent;

	private long costTime;

	private String statistics;

	private String remoteCallMethod;

	private String remoteAddr;

	private String remoteUser;

	private boolean debug;

	private boolean service;

	private String stackTrace;

	private SqlHistory sqlHistory;

	public ThreadEntry(String servername, String threadName, String stats, String threadEvent, long costTime,
			String remoteCallMethod, String remoteAddr, String remoteUser, boolean debug, boolean service,
			String stackTrace, SqlHistory sqlHistory) {
		this.servername = servername;
		this.threadName = threadName;
		this.stats = stats;
		this.threadEvent = threadEvent;
		this.costTime = costTime;
		this.remoteCallMethod = remoteCallMethod;
		this.remoteAddr = remoteAddr;
		this.remoteUser = remoteUser;
		this.debug = debug;
		this.service = service;
		this.stackTrace = stackTrace;
		this.sqlHistory = sqlHistory;
		this.statistics = "sql=" + sqlHistory.getCountOfSql() + ",sqlcost=" + sqlHistory.getSnapShottotalCostTime() + "ms";
	}

	public String getServername() {
		return servername;
	}

	public String getThreadName() {
		return threadName;
	}

	public String getStats() {
		return stats;
	}

	public String getThreadEvent() {
		return threadEvent;
	}

	public long getCostTime() {
		return costTime;
	}

	public String getStatistics() {
		return statistics;
	}

	public String getRemoteCallMethod() {
		return remoteCallMethod;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public String getRemoteUser() {
		return remoteUser;
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean isService() {
		return service;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public SqlHistory getSqlHistory() {
		return sqlHistory;
	}

	public String toString() {
		return "server=" + servername + " thread=" + threadName + " state=" + stats + " event=" + threadEvent
				+ " cost=" + costTime + "ms method=" + remoteCallMethod + " remote=" + remoteAddr + " user="
				+ remoteUser + "\n" + sqlHistory + "\n" + stackTrace;
	}
}
