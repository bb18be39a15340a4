/*
 * Background monitor and control service for middleware servers and data sources. startServer
 * builds the data source state from MonitorEnv and starts this daemon thread. Every interval
 * seconds the thread asks each server for its JVM figures over HTTP, logs a line to a rotating JVM
 * log and runs each data source's session SQL. The control methods run the NC start and stop shell
 * scripts and then poll the server until its state changes; restart combines the two, and a shared
 * daemon Timer holds one daily restart per server. Server states are MonitorEnv's objects, so
 * checks from the loop and from remote calls update the same instances.
 */
package nc.monitor.service.process;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

import nc.bs.framework.mx.thread.RequestEntry;
import nc.bs.framework.mx.thread.Result;
import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.center.Socket;
import nc.monitor.service.db.DBExecutor;
import nc.monitor.service.db.DbSourceInfo;
import nc.monitor.service.loganalyze.LogXmlFormater;
import nc.monitor.servlet.URLCommuniatcor;

/**
 * 进程监控：定时检查各中间件服务器和数据源，记录JVM日志(./logs/mw)；启动、停止、重启、定时重启和转储服务器
 */
public class ProcessMonitor extends Thread implements IServer {

	/**
	 * The loop reads this once per round; after stopServer clears it, the loop ends once the
	 * current round and sleep finish.
	 */
	private boolean isRunning = false;

	/**
	 * Seconds between rounds, 10 by default; refreshEnv rereads it, and the change applies from
	 * the next sleep.
	 */
	private int interval = 10;

	/**
	 * Parallel to MonitorEnv's data source array: entry i describes data source i.
	 */
	private DbSourceInfo[] dbInfos = new DbSourceInfo[0];

	/**
	 * A daemon timer, so pending scheduled restarts do not keep the process alive.
	 */
	private Timer timer = new Timer(true);

	/**
	 * Holds at most one daily restart task per server name.
	 */
	private Map<String, TimerTask> schedules = new HashMap<String, TimerTask>();

	/**
	 * Created on first use by getLogger.
	 */
	private Logger logger = null;

	public void startServer() {
		loadCfg();
		HashVO[] ds = MonitorEnv.getInstance().getDataSources();
		dbInfos = new DbSourceInfo[ds.length];
		for (int i = 0; i < ds.length; i++) {
			dbInfos[i] = new DbSourceInfo();
			dbInfos[i].setDatasourcename(ds[i].getStringValue("name"));
			dbInfos[i].setDbtype(ds[i].getStringValue("type"));
			dbInfos[i].setUrl(ds[i].getStringValue("url"));
			dbInfos[i].setMinCon(Toolkit.getInt(ds[i].getStringValue("mincon")));
			dbInfos[i].setMaxCon(Toolkit.getInt(ds[i].getStringValue("maxcon")));
		}
		isRunning = true;
		// A Thread can be started only once, so startServer may be called only once per instance.
		setDaemon(true);
		start();
	}

	private void loadCfg() {
		String o = ServerEnv.getInstance().getProperty("PROCESS_CHECK_INTERVAL");
		// A missing property means 10 seconds; a non-numeric value makes parseInt throw.
		interval = o == null ? 10 : Integer.parseInt(o);
	}

	public void stopServer() {
		isRunning = false;
	}

	public void refreshEnv() {
		loadCfg();
	}

	public void run() {
		while (isRunning) {
			MwServerInfo[] servers = MonitorEnv.getInstance().getAllServerInfo();
			for (int i = 0; i < servers.length; i++) {
				checkServer(servers[i]);
			}
			for (int i = 0; i < dbInfos.length; i++) {
				checkDataSource(i);
			}
			try {
				// Example: an interval of 10 sleeps 10000 ms. The time spent on checks comes on
				// top, so a round takes longer than the interval.
				Thread.sleep(interval * 1000L);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once.
				return;
			}
		}
	}

	/**
	 * Returns whatever URLCommuniatcor gives back; callers treat anything that is not a Result as
	 * no answer.
	 */
	private Object mwCall(MwServerInfo server, String cmd) {
		RequestEntry entry = new RequestEntry();
		entry.setCmd(cmd);
		return URLCommuniatcor.remoteCall(entry, "http://" + server.getHost() + ":" + server.getPort()
				+ "/service/monitorservlet");
	}

	/**
	 * 取服务器的JVM和线程池；取不到时为停止状态并给出警告
	 */
	private void checkServer(MwServerInfo server) {
		long begin = System.currentTimeMillis();
		Object o = mwCall(server, "JVM");
		// The cost covers the whole request, including one that failed.
		server.setLastcheckcost(System.currentTimeMillis() - begin);
		// Any reply other than a Result, null included, marks the server stopped and keeps its
		// last JVM figures.
		if (!(o instanceof Result)) {
			server.setStatus(0);
			server.setCheckMessage("[WARNING]server " + server.getServerName() + " is not running");
			return;
		}
		Result r = (Result) o;
		// Clearing the message here means a recovered server loses its warning on its first
		// successful check.
		server.setStatus(1);
		server.setCheckMessage(null);
		server.setJvmmax((String) r.getAttributeValue("jvmmax"));
		server.setJvmtotal((String) r.getAttributeValue("jvmtotal"));
		server.setJvmfree((String) r.getAttributeValue("jvmfree"));
		server.setJvmused((String) r.getAttributeValue("jvmused"));
		server.setThreadPoolUsed((String) r.getAttributeValue("threadpoolused"));
		server.setTreadPoolRange((String) r.getAttributeValue("threadpoolrange"));
		server.setServicenum((String) r.getAttributeValue("servicenum"));
		HashVO vo = new HashVO();
		vo.setAttributeValue("ts", Toolkit.getCurTime());
		vo.setAttributeValue("servername", server.getServerName());
		vo.setAttributeValue("jvmmax", server.getJvmmax());
		vo.setAttributeValue("jvmtotal", server.getJvmtotal());
		vo.setAttributeValue("jvmfree", server.getJvmfree());
		vo.setAttributeValue("jvmused", server.getJvmused());
		vo.setAttributeValue("threadpoolused", server.getThreadPoolUsed());
		// Each successful check logs one record line; failed checks are not logged.
		getLogger().info(vo.toString0());
	}

	/**
	 * 数据源的活动会话数；连不上时给出警告
	 */
	private void checkDataSource(int i) {
		// The index is valid in both arrays because startServer built dbInfos from this same data
		// source array.
		HashVO ds = MonitorEnv.getInstance().getDataSources()[i];
		// The time is set before the query, so failed checks are timed as well.
		dbInfos[i].setLastcheckts(Toolkit.getCurTime());
		try {
			HashVO[] vos = new DBExecutor(ds.getStringValue("driver"), ds.getStringValue("url"),
					ds.getStringValue("user"), ds.getStringValue("password")).executeQuery(ds.getStringValue("sessionsql"));
			// The first column of the first result row is taken as the session count, so 12.0
			// becomes 12. An empty result throws and ends up in the warning branch.
			dbInfos[i].setActiveSession(vos[0].getDoubleValue(vos[0].getAttributeNames()[0]).intValue());
			dbInfos[i].setLastcheckMsg(null);
		} catch (Exception e) {
			// A failed check keeps the previous session count.
			dbInfos[i].setLastcheckMsg("[WARNING]" + e.getMessage());
		}
	}

	/**
	 * Synchronized so the handler is added only once, even when the loop and a remote call check
	 * at the same time.
	 */
	private synchronized Logger getLogger() {
		if (logger == null) {
			try {
				new File("./logs/mw").mkdirs();
				logger = Logger.getLogger(ServerEnv.getHostName() + "jvm");
				// Records go only to this file and not to the parent handlers.
				logger.setUseParentHandlers(false);
				// Rotating log of up to 5 files of about 5,000,000 bytes each, appended to across
				// restarts.
				FileHandler h = new FileHandler("./logs/mw/jvm-" + ServerEnv.getHostName() + ".log", 5000000, 5, true);
				h.setFormatter(new LogXmlFormater());
				logger.addHandler(h);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return logger;
	}

	/**
	 * Turns an unknown server name into a RemoteException for the caller.
	 */
	private MwServerInfo getServer(String serverName) throws RemoteException {
		MwServerInfo server = MonitorEnv.getInstance().getServerInfo(serverName);
		if (server == null) {
			throw new RemoteException("没有服务器:" + serverName);
		}
		return server;
	}

	private String runScript(String script, String serverName) throws Exception {
		File bin = new File(ServerEnv.getInstance().getProperty("NC_HOME"), "bin");
		// Runs NC_HOME/bin/<script>.sh through sh, with the server name as its only argument.
		ProcessBuilder pb = new ProcessBuilder("sh", new File(bin, script + ".sh").getCanonicalPath(), serverName);
		// The child process gets this JVM's class path as NC_CLASSPATH.
		pb.environment().put("NC_CLASSPATH", System.getProperty("java.class.path"));
		pb.redirectErrorStream(true);
		Process p = pb.start();
		// Output is read to the end before waitFor, so the child cannot block on a full pipe. The
		// text is returned, and the exit code is not looked at.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	public MwServerInfo[] queryServerInfo() {
		return MonitorEnv.getInstance().getAllServerInfo();
	}

	public DbSourceInfo[] queryDBInfo() {
		return dbInfos;
	}

	public Socket getWebServer() {
		return MonitorEnv.getInstance().getWebServer();
	}

	public Object startup(String serverName) throws Exception {
		MwServerInfo server = getServer(serverName);
		runScript("startserver", serverName);
		// Polls up to 100 times at 300 ms intervals, about 30 seconds in all, until the server
		// answers; the result then shows whatever state was reached.
		for (int i = 0; i < 100 && server.getStatus() != 1; i++) {
			Thread.sleep(300);
			checkServer(server);
		}
		// Example: a running server1 gives the text server1 运行.
		return serverName + " " + MwServerInfo.SERVERSTATUSALL[server.getStatus()];
	}

	public Object shutdown(String serverName) throws Exception {
		MwServerInfo server = getServer(serverName);
		runScript("stopserver", serverName);
		// Same polling as startup, this time waiting until the server stops answering.
		for (int i = 0; i < 100 && server.getStatus() != 0; i++) {
			Thread.sleep(300);
			checkServer(server);
		}
		return serverName + " " + MwServerInfo.SERVERSTATUSALL[server.getStatus()];
	}

	public Object restart(String serverName) throws Exception {
		// Shutdown finishes or times out before startup begins. The counter and time are updated
		// even if startup timed out.
		shutdown(serverName);
		Object o = startup(serverName);
		MwServerInfo server = getServer(serverName);
		server.setRestartTimes(server.getRestartTimes() + 1);
		server.setLastRestartDate(Toolkit.getCurTime());
		return o;
	}

	/**
	 * 每天在hh:mm重启服务器
	 */
	public synchronized Object scheduleRestart(final String serverName, String time) throws Exception {
		MwServerInfo server = getServer(serverName);
		// time must have the form h:mm or hh:mm; a missing or non-numeric part throws before any
		// existing schedule is touched.
		String[] hm = time.split(":");
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
		next.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
		next.set(Calendar.SECOND, 0);
		// Example: asking for 02:30 at 10:00 schedules the first run for the next day at 02:30,
		// while asking for 23:00 at 10:00 schedules it for the same day.
		if (next.getTimeInMillis() <= System.currentTimeMillis()) {
			next.add(Calendar.DATE, 1);
		}
		// Any earlier task for the same server is cancelled, so scheduling again replaces it.
		TimerTask old = schedules.remove(serverName);
		if (old != null) {
			old.cancel();
		}
		TimerTask task = new TimerTask() {
			public void run() {
				try {
					// Exceptions are caught here because one escaping a TimerTask would end the
					// shared timer thread and with it every other server's schedule.
					restart(serverName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		schedules.put(serverName, task);
		// Repeats every 24 hours at a fixed rate from the first run.
		timer.scheduleAtFixedRate(task, next.getTime(), 24L * 3600 * 1000);
		server.setScheduleTime(time);
		return time;
	}

	public Object dumpThreads(String serverName) throws Exception {
		// The server's reply is passed back unchanged.
		return mwCall(getServer(serverName), "DUMPTHREAD");
	}

	public Object generateHeapDump(String serverName) throws Exception {
		return mwCall(getServer(serverName), "DUMPHEAP");
	}

	public Object showJvm(String serverName) throws Exception {
		MwServerInfo server = getServer(serverName);
		// Checks again first; a server that does not answer still shows the last figures it
		// reported.
		checkServer(server);
		return "JVM(M) max=" + server.getJvmmax() + " total=" + server.getJvmtotal() + " free=" + server.getJvmfree()
				+ " used=" + server.getJvmused();
	}

	public Object showServerDetail(String serverName) throws Exception {
		return getServer(serverName).getToolTipText();
	}

	/**
	 * 中间件视图一个资源，数据库视图一个资源(显示名以DB开头)
	 */
	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
		// Two resources: this host's name for the middleware view and DB- plus the host name for
		// the database view, both at the same address, port and url.
		String[] names = { ServerEnv.getHostName(), "DB-" + ServerEnv.getHostName() };
		ServiceResource[] res = new ServiceResource[names.length];
		for (int i = 0; i < names.length; i++) {
			res[i] = new ServiceResource();
			res[i].setDisplayName(names[i]);
			res[i].setHost(ServerEnv.getLocalAddr());
			res[i].setPort(ServerEnv.getInstance().getLocalSocket().getPort());
			res[i].setRequestUrl(ServerEnv.getInstance().getLocalUrl());
			res[i].setServiceName(serviceDesc.getServiceName());
			res[i].setServiceDesc(serviceDesc);
		}
		return res;
	}
}
