/*
 * Serializable state of one middleware server. It holds the configured name, address, port and
 * flags, plus the values ProcessMonitor refreshes on each check: status, JVM memory, thread pool
 * use, check cost and restart history. getToolTipText joins most of them into HTML for display.
 */
package nc.monitor.service.process;

import java.io.Serializable;

/**
 * 一个中间件服务器的状态
 */
public class MwServerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 按状态取的名称：0 停止，1 运行 */
	public static String[] SERVERSTATUSALL = { "停止", "运行" };

	/**
	 * Must stay 0 or 1, because it indexes SERVERSTATUSALL in the tooltip and in the control
	 * results.
	 */
	private int status = 0;

	private String serverName = null;

	private String host = null;

	/**
	 * Optional; getHostName falls back to host while this is null.
	 */
	private String hostName = null;

	/**
	 * Kept as the configured text and put directly into request urls.
	 */
	private String port = null;

	/**
	 * The JVM figures are texts taken from the server's reply; the tooltip shows them as
	 * used/total/max in M.
	 */
	private String jvmmax = null;

	private String jvmused = null;

	private String jvmtotal = null;

	private String jvmfree = null;

	/**
	 * The tooltip shows thread pool use and its range side by side.
	 */
	private String threadPoolUsed = null;

	private String treadPoolRange = null;

	/**
	 * Service count as the server reports it; the tooltip does not show it.
	 */
	private String servicenum = null;

	/**
	 * Daily restart time as h:mm text, set when a restart is scheduled and null until then.
	 */
	private String scheduleTime = null;

	/**
	 * Counts restarts made through restart, scheduled ones included.
	 */
	private int restartTimes = 0;

	/**
	 * Time text of the latest restart.
	 */
	private String lastRestartDate = null;

	/**
	 * Milliseconds the latest JVM request took, including a request that failed.
	 */
	private long lastcheckcost = 0;

	/**
	 * Taken from the was flag in the configuration; MonitorEnv.isWasServer checks whether any
	 * server has it.
	 */
	private boolean was = false;

	/**
	 * Taken from the master flag in the configuration.
	 */
	private boolean master = false;

	/**
	 * Null while the server answers, and a warning text while it does not.
	 */
	private String checkMessage = null;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * 主机名，未设置时为地址
	 */
	public String getHostName() {
		return hostName == null ? host : hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getJvmmax() {
		return jvmmax;
	}

	public void setJvmmax(String jvmmax) {
		this.jvmmax = jvmmax;
	}

	public String getJvmused() {
		return jvmused;
	}

	public void setJvmused(String jvmused) {
		this.jvmused = jvmused;
	}

	public String getJvmtotal() {
		return jvmtotal;
	}

	public void setJvmtotal(String jvmtotal) {
		this.jvmtotal = jvmtotal;
	}

	public String getJvmfree() {
		return jvmfree;
	}

	public void setJvmfree(String jvmfree) {
		this.jvmfree = jvmfree;
	}

	public String getThreadPoolUsed() {
		return threadPoolUsed;
	}

	public void setThreadPoolUsed(String threadPoolUsed) {
		this.threadPoolUsed = threadPoolUsed;
	}

	public String getTreadPoolRange() {
		return treadPoolRange;
	}

	public void setTreadPoolRange(String treadPoolRange) {
		this.treadPoolRange = treadPoolRange;
	}

	public String getServicenum() {
		return servicenum;
	}

	public void setServicenum(String servicenum) {
		this.servicenum = servicenum;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public int getRestartTimes() {
		return restartTimes;
	}

	public void setRestartTimes(int restartTimes) {
		this.restartTimes = restartTimes;
	}

	public String getLastRestartDate() {
		return lastRestartDate;
	}

	public void setLastRestartDate(String lastRestartDate) {
		this.lastRestartDate = lastRestartDate;
	}

	public long getLastcheckcost() {
		return lastcheckcost;
	}

	public void setLastcheckcost(long lastcheckcost) {
		this.lastcheckcost = lastcheckcost;
	}

	public boolean isWAS() {
		return was;
	}

	public void setWAS(boolean was) {
		this.was = was;
	}

	public boolean isMaster() {
		return master;
	}

	public void setMaster(boolean master) {
		this.master = master;
	}

	public String getCheckMessage() {
		return checkMessage;
	}

	public void setCheckMessage(String checkMessage) {
		this.checkMessage = checkMessage;
	}

	/**
	 * Example: status 1, used 200, total 512, max 1024 and cost 15 give 状态:运行, JVM(M):
	 * 200/512/1024 and 检查耗时:15ms; null fields print as null.
	 */
	public String getToolTipText() {
		return "<html>" + serverName + " (" + host + ":" + port + ")<br>状态:" + SERVERSTATUSALL[status]
				+ "<br>JVM(M): " + jvmused + "/" + jvmtotal + "/" + jvmmax + "<br>线程:" + threadPoolUsed + " "
				+ treadPoolRange + "<br>检查耗时:" + lastcheckcost + "ms"
				+ (checkMessage == null ? "" : "<br>" + checkMessage) + "</html>";
	}
}
