/*
 * main reads the port for the named server and the first data source from ncservers.xml, starts
 * Jetty and three daemon workers. If the name is absent, the port stays null and parseInt throws.
 * Each worker puts a Work into busy, runs three queries with random pauses, records them as
 * SqlEntry objects, fills the two regions maps from the first column and appends msql and
 * mwsummary lines, then removes itself and rests. doPost deserializes a RequestEntry and writes
 * back what answer returns. QUERY and CHECK read busy, the debug and cache commands set shared
 * flags, and the dump commands write under NC_HOME/temp and return the path.
 */
package nc.bs.framework.server;

import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.mx.thread.RequestEntry;
import nc.bs.framework.mx.thread.Result;
import nc.bs.framework.mx.thread.SqlEntry;
import nc.bs.framework.mx.thread.SqlHistory;
import nc.bs.framework.mx.thread.ThreadEntry;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Xml2HashVO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for an NC application server, the host that the monitor watches. Started as
 * "NCServer <NC_HOME> <server name>", it serves /service/monitorservlet on the port that
 * NC_HOME/ncservers.xml gives the server, and answers the monitor's RequestEntry commands from its
 * own JVM. A few worker threads serve requests: each runs SQL against the first data source (the
 * NC database stand-in), and writes NC-style "$$name=value" log lines into NC_HOME/nclogs/<name>.
 */
public class NCServer extends HttpServlet {

	private static final long serialVersionUID = 1L;

	static String home;

	static String name;

	static HashVO dataSource;

	/** threads that serve a request now, with what they do */
	static final Map<Thread, Work> busy = new ConcurrentHashMap<Thread, Work>();

	static final Set<String> debugUsers = ConcurrentHashMap.newKeySet();

	static volatile boolean debugGlobal = false;

	static volatile boolean debugService = false;

	static volatile boolean cacheMonitor = false;

	static final Map<String, Map<String, Object>> regions = new ConcurrentHashMap<String, Map<String, Object>>();

	static final String[][] USERS = { { "1001", "zhangsan", "张三" }, { "1002", "lisi", "李四" }, { "1003", "wangwu", "王五" } };

	/** one request in progress */
	static class Work {
		String user;
		String callid;
		String method;
		long begin = System.currentTimeMillis();
		SqlHistory history = new SqlHistory();
	}

	public static void main(String[] args) throws Exception {
		home = new File(args[0]).getCanonicalPath();
		name = args[1];
		String conf = home + "/ncservers.xml";
		String port = null;
		for (HashVO vo : Xml2HashVO.convertToVO(conf, "server")) {
			if (name.equals(vo.getStringValue("name"))) {
				port = vo.getStringValue("port");
			}
		}
		dataSource = Xml2HashVO.convertToVO(conf, "datasource")[0];
		regions.put("bd_psnbasdoc", new ConcurrentHashMap<String, Object>());
		regions.put("sm_user", new ConcurrentHashMap<String, Object>());
		Server server = new Server(Integer.parseInt(port));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new NCServer()), "/service/monitorservlet");
		server.setHandler(context);
		server.start();
		new File(home, "nclogs/" + name).mkdirs();
		for (int i = 0; i < 3; i++) {
			Thread t = new Thread(NCServer::work, "nc-worker-" + i);
			t.setDaemon(true);
			t.start();
		}
		server.join();
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection(dataSource.getStringValue("url").replace("{NC_HOME}", home),
				dataSource.getStringValue("user"), dataSource.getStringValue("password"));
	}

	/** a worker: serve a request, log it, rest, and again */
	static void work() {
		Random random = new Random();
		long serial = 0;
		while (true) {
			Work w = new Work();
			String[] user = USERS[random.nextInt(USERS.length)];
			w.user = user[0];
			w.callid = name + "-" + Thread.currentThread().getName() + "-" + (++serial);
			w.method = random.nextBoolean() ? "nc.itf.uap.IUAPQueryBS.queryUser" : "nc.itf.bd.psndoc.IPsndocQry.query";
			busy.put(Thread.currentThread(), w);
			long rows = 0;
			try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
				String[] sqls = { "select cuserid,user_code,user_name from sm_user where cuserid='" + user[0] + "'",
						"select psnname from bd_psnbasdoc", "select count(*) from sm_user where dr=0" };
				for (String sql : sqls) {
					SqlEntry e = new SqlEntry(sql, "conn-" + Thread.currentThread().getId(),
							dataSource.getStringValue("name"));
					w.history.getSqlEntrys().add(e);
					w.history.setCountOfConn(1);
					int n = 0;
					try (ResultSet rs = stmt.executeQuery(sql)) {
						while (rs.next()) {
							regions.get(sql.indexOf("bd_psnbasdoc") > 0 ? "bd_psnbasdoc" : "sm_user")
									.put(rs.getString(1), rs.getString(1));
							n++;
						}
					}
					Thread.sleep(200 + random.nextInt(800));
					e.end(n);
					rows += n;
					log("msql", w, sql + "|costtime=" + e.getCostTime() + "ms|rownum=" + n + "|");
				}
			} catch (Exception ex) {
				log("msql", w, ex.toString());
			}
			busy.remove(Thread.currentThread());
			long cost = System.currentTimeMillis() - w.begin;
			log("mwsummary", w, "remotecall=" + w.method + ";readfrombytes=" + (100 + rows) + ";readfromcount=1;writetoclientbytes="
					+ (200 + rows * 30) + ";|costtime=" + cost + "ms|");
			try {
				Thread.sleep(500 + random.nextInt(1500));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static synchronized void log(String file, Work w, String msg) {
		try (PrintWriter out = new PrintWriter(new FileWriter(home + "/nclogs/" + name + "/" + file + "-log.log", true))) {
			out.println("$$ts=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "$$userid=" + w.user
					+ "$$callid=" + w.callid + "$$msg=" + msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
		try {
			RequestEntry entry = (RequestEntry) new ObjectInputStream(req.getInputStream()).readObject();
			ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
			out.writeObject(answer(entry));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Object answer(RequestEntry entry) throws Exception {
		String cmd = entry.getCmd();
		if (cmd.equals("QUERY")) {
			return threads();
		} else if (cmd.equals("CHECK")) {
			for (ThreadEntry t : threads()) {
				long maxSql = 0;
				for (SqlEntry e : t.getSqlHistory().getSqlEntrys()) {
					maxSql = Math.max(maxSql, e.getCostTime());
				}
				if (t.getCostTime() > entry.getCheckCosttime() || maxSql > entry.getCheckMaxCostSql()
						|| t.getSqlHistory().getCountOfSql() > entry.getCheckMaxCountofSql()) {
					return "[WARNING]thread " + t.getThreadName() + " at server " + name + " cost " + t.getCostTime()
							+ "ms, sql " + t.getSqlHistory().getCountOfSql() + ", longest sql " + maxSql + "ms";
				}
			}
			return null;
		} else if (cmd.equals("DEBUG_GLOBAL")) {
			debugGlobal = entry.isDebugOn();
		} else if (cmd.equals("DEBUG_USER")) {
			debugUsers.add(entry.getUserid());
		} else if (cmd.equals("REMOVE_DEBUG_USER")) {
			debugUsers.clear();
		} else if (cmd.equals("DEBUG_SERVICE")) {
			debugService = entry.isDebugService();
		} else if (cmd.equals("CACHE_START") || cmd.equals("CACHE_STOP")) {
			cacheMonitor = cmd.equals("CACHE_START");
		} else if (cmd.equals("CACHE_QUERY")) {
			return cacheStat();
		} else if (cmd.equals("CACHE_SIZE")) {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(new LinkedHashMap<String, Object>(regions.get(entry.getParameter())));
			return String.valueOf(bytes.size());
		} else if (cmd.equals("JVM")) {
			return jvm();
		} else if (cmd.equals("DUMPTHREAD")) {
			File f = dumpFile("threads", "txt");
			try (PrintWriter out = new PrintWriter(f)) {
				for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
					out.println("\"" + e.getKey().getName() + "\" " + e.getKey().getState());
					for (StackTraceElement s : e.getValue()) {
						out.println("\tat " + s);
					}
				}
			}
			return f.getPath();
		} else if (cmd.equals("DUMPHEAP")) {
			File f = dumpFile("heap", "hprof");
			ManagementFactory.getPlatformMXBean(com.sun.management.HotSpotDiagnosticMXBean.class).dumpHeap(f.getPath(), true);
			return f.getPath();
		}
		return null;
	}

	static File dumpFile(String kind, String ext) {
		new File(home, "temp").mkdirs();
		return new File(home, "temp/" + name + "-" + kind + "-" + System.currentTimeMillis() + "." + ext);
	}

	static ThreadEntry[] threads() {
		java.util.List<ThreadEntry> list = new java.util.ArrayList<ThreadEntry>();
		for (Map.Entry<Thread, Work> e : busy.entrySet()) {
			Thread t = e.getKey();
			Work w = e.getValue();
			StringBuilder stack = new StringBuilder();
			for (StackTraceElement s : t.getStackTrace()) {
				stack.append("\tat ").append(s).append("\n");
			}
			boolean debug = debugGlobal || debugUsers.contains(w.user);
			list.add(new ThreadEntry(name, t.getName(), t.getState().toString(), w.callid, System.currentTimeMillis()
					- w.begin, w.method, "127.0.0.1", w.user, debug, false, stack.toString(), copy(w.history)));
		}
		if (debugService) {
			Thread t = Thread.currentThread();
			list.add(new ThreadEntry(name, t.getName(), t.getState().toString(), "service", 0, "n/a", "n/a", "n/a",
					true, true, "", new SqlHistory()));
		}
		return list.toArray(new ThreadEntry[list.size()]);
	}

	static SqlHistory copy(SqlHistory h) {
		SqlHistory c = new SqlHistory();
		c.getSqlEntrys().addAll(h.getSqlEntrys());
		c.setCountOfConn(h.getCountOfConn());
		return c;
	}

	static Result[] cacheStat() {
		if (!cacheMonitor) {
			return new Result[0];
		}
		java.util.List<Result> list = new java.util.ArrayList<Result>();
		for (Map.Entry<String, Map<String, Object>> e : regions.entrySet()) {
			Result r = new Result();
			r.setAttributeValue("区域名称", e.getKey());
			r.setAttributeValue("对象数", String.valueOf(e.getValue().size()));
			list.add(r);
		}
		return list.toArray(new Result[list.size()]);
	}

	static Serializable jvm() {
		Runtime rt = Runtime.getRuntime();
		Result r = new Result();
		r.setAttributeValue("jvmmax", String.valueOf(rt.maxMemory() / 1024 / 1024));
		r.setAttributeValue("jvmtotal", String.valueOf(rt.totalMemory() / 1024 / 1024));
		r.setAttributeValue("jvmfree", String.valueOf(rt.freeMemory() / 1024 / 1024));
		r.setAttributeValue("jvmused", String.valueOf((rt.totalMemory() - rt.freeMemory()) / 1024 / 1024));
		r.setAttributeValue("threadpoolused", String.valueOf(busy.size()));
		r.setAttributeValue("threadpoolrange", "1~3");
		r.setAttributeValue("servicenum", debugService ? "1" : "0");
		return r;
	}
}
