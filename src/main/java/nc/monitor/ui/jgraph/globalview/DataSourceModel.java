/*
 * Turns the middleware server array held by a GlobalViewModel into layout figures for the graph.
 * These are how many servers each host runs, a display index for every host and for every server
 * within its host, and the largest JVM max and thread-pool-used values seen. The constructor
 * computes all of this once. It first substitutes generated sample data when the model has no
 * server array, so the maps are filled before the object is handed on. The attributes map starts
 * empty, for callers to fill with per-cell attributes, and resetMax later raises the two maxima
 * from the model's current array.
 */
package nc.monitor.ui.jgraph.globalview;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.Socket;
import nc.monitor.service.db.DbSourceInfo;
import nc.monitor.service.process.MwServerInfo;

import org.jgraph.graph.DefaultGraphCell;

public class DataSourceModel {

	private GlobalViewModel gvm = null;

	public Map<String, Integer> hostIndexes = new Hashtable<String, Integer>();// 机器顺序调整

	public Map<String, Integer> serverNumOnhost = new Hashtable<String, Integer>();// 所有主机及其对应的实例数

	public Map<DefaultGraphCell, Object> attributes = new Hashtable<DefaultGraphCell, Object>();// 数据初始化

	private Map<String, Map<String, Integer>> serverIndexes = new Hashtable<String, Map<String, Integer>>();// 在主机上的位置

	/**
	 * Both maxima start at 1 and only ever grow, so they stay at least 1 whatever the server data
	 * holds.
	 */
	private double maxJVM = 1;// jvm最大值

	private int maxThread = 1;// 最大活动线程数

	/**
	 * The constructor always overwrites this through initMaxServerNum, so callers never see the
	 * initial 2.
	 */
	private int maxServerNum = 2;

	private double scale = 1;

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public DataSourceModel(GlobalViewModel gvm) {
		this.gvm = gvm;
		// The sample data is stored on gvm itself, which is why the next line can read it back
		// through getMwServerInfo.
		if (gvm.getMwServerInfo() == null) {
			setSampleData();
		}
		initNum(gvm.getMwServerInfo());
		initMaxServerNum();
	}

	/**
	 * Takes the largest per-host server count, starting from 1 so that an empty server array still
	 * yields 1; counts {host1:2, host2:1} give 2.
	 */
	private void initMaxServerNum() {
		Iterator<Integer> it = serverNumOnhost.values().iterator();
		int serverNum = 0;
		int maxServerNum = 1;
		while (it.hasNext()) {
			serverNum = it.next();
			if (maxServerNum < serverNum) {
				maxServerNum = serverNum;
			}
		}
		this.maxServerNum = maxServerNum;
	}

	/**
	 * Builds four servers and two data sources with fixed JVM figures and random session counts,
	 * then installs them on gvm and replaces whatever it held; i % 3 puts servers 0 and 3 on
	 * host1, 1 on host2 and 2 on host3.
	 */
	public void setSampleData() {
		Socket socket = new Socket("apache", "8080");
		DbSourceInfo db1 = new DbSourceInfo();
		db1.setDatasourcename("db1");
		db1.setDbtype("oracle");
		db1.setUrl("203.0.113.125");
		db1.setActiveSession((int) (5 * Math.random()));
		DbSourceInfo db2 = new DbSourceInfo();
		db2.setDatasourcename("db2");
		db2.setDbtype("oracle");
		db2.setUrl("127.0.0.1");
		db2.setActiveSession((int) (3 * Math.random()));
		DbSourceInfo db3 = new DbSourceInfo();
		db3.setDatasourcename("db3");
		db3.setDbtype("oracle");
		db3.setUrl("127.0.0.1");
		DbSourceInfo[] dbServerinfo = new DbSourceInfo[] { db1, db2 };

		int serverNum = 4;
		MwServerInfo[] mwServerInfo = new MwServerInfo[serverNum];
		for (int i = 0; i < serverNum; i++) {
			mwServerInfo[i] = new MwServerInfo();
			if (i % 3 == 0) {
				mwServerInfo[i].setHost("host1");
				mwServerInfo[i].setStatus(0);
				mwServerInfo[i].setJvmmax("3200");
				mwServerInfo[i].setJvmused("2000");
				mwServerInfo[i].setJvmtotal("3000");
				mwServerInfo[i].setThreadPoolUsed("2");
			} else if (i % 3 == 1) {
				mwServerInfo[i].setHost("host2");
				mwServerInfo[i].setJvmmax("3800");
				mwServerInfo[i].setJvmtotal("3000");
				mwServerInfo[i].setJvmused("2000");
				mwServerInfo[i].setThreadPoolUsed("2");
			} else if (i % 3 == 2) {
				mwServerInfo[i].setHost("host3");
				mwServerInfo[i].setJvmmax("1900");
				mwServerInfo[i].setJvmtotal("1600");
				mwServerInfo[i].setJvmused("200");
				mwServerInfo[i].setThreadPoolUsed("2");
			}
			if (i == 4)
				mwServerInfo[i].setStatus(0);
			// About half the servers get a check message, chosen afresh on every call.
			if (Math.random() < 0.5) {
				mwServerInfo[i].setCheckMessage(null);
			} else {
				mwServerInfo[i].setCheckMessage("testtest");
			}
			mwServerInfo[i].setServerName("server" + i);
			mwServerInfo[i].setJvmfree("0");
		}
		gvm.setMwServerInfo(mwServerInfo);
		gvm.setDbServerinfo(dbServerinfo);
	}

	public GlobalViewModel getGvm() {
		return gvm;
	}

	public void setGvm(GlobalViewModel gvm) {
		this.gvm = gvm;
	}

	public Map<String, Integer> getHostIndexes() {
		return hostIndexes;
	}

	public void setHostIndexes(Map<String, Integer> hostIndexes) {
		this.hostIndexes = hostIndexes;
	}

	public Map<String, Integer> getServerNumOnhost() {
		return serverNumOnhost;
	}

	public void setServerNumOnhost(Map<String, Integer> serverNumOnhost) {
		this.serverNumOnhost = serverNumOnhost;
	}

	public Map<DefaultGraphCell, Object> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<DefaultGraphCell, Object> attributes) {
		this.attributes = attributes;
	}

	/**
	 * The first server seen on a host sets that host's count to 1 and gets server index 1. Later
	 * servers on the same host raise the count and get size()+1, unless their name is already
	 * present. For example, A and B on h1 then C on h2 give counts {h1:2, h2:1} and indexes
	 * {h1:{A:1,B:2}, h2:{C:1}}. A repeated A on h1 raises the count to 3 but keeps A at 1. Host
	 * and server names must be non-null, because Hashtable rejects null keys.
	 */
	private void initNum(MwServerInfo[] mwServerInfo) {
		// 实例主机顺序
		String hostName = null;
		Map<String, Integer> serverMap = null;
		for (int i = 0; i < mwServerInfo.length; i++) {
			hostName = mwServerInfo[i].getHostName();
			if (serverNumOnhost.get(hostName) == null) {
				serverNumOnhost.put(hostName, 1);
				serverMap = new Hashtable<String, Integer>();
				serverMap.put(mwServerInfo[i].getServerName(), 1);
				serverIndexes.put(hostName, serverMap);
			} else {
				serverNumOnhost.put(hostName, serverNumOnhost.get(hostName) + 1);
				serverMap = serverIndexes.get(hostName);
				if (serverMap.get(mwServerInfo[i].getServerName()) == null)
					serverMap.put(mwServerInfo[i].getServerName(), serverMap.size() + 1);
				serverIndexes.put(hostName, serverMap);
			}
			if (Toolkit.getdouble(mwServerInfo[i].getJvmmax()) > maxJVM) {
				maxJVM = Toolkit.getdouble(mwServerInfo[i].getJvmmax());
			}
			if (Toolkit.getInt(mwServerInfo[i].getThreadPoolUsed()) > maxThread) {
				maxThread = Toolkit.getInt(mwServerInfo[i].getThreadPoolUsed());
			}

		}
		// The second pass gives each host a 0-based position. When Layout reports sorted, a
		// selection sort moves the host with the most servers to the front at each step, so {h2:1,
		// h1:2} becomes h1→0, h2→1, and the strict comparison leaves tied hosts in keySet order.
		// Without sorting, positions follow the Hashtable's key iteration order.
		Object[] hostNames = serverNumOnhost.keySet().toArray();
		int maxIndex = 0;
		int maxValue = 0;
		Object temp = null;
		for (int i = 0; i < hostNames.length; i++) {
			if (Layout.getInstance().isSorted()) {
				maxValue = serverNumOnhost.get(hostNames[i]);
				maxIndex = i;

				for (int j = i + 1; j < hostNames.length; j++) {
					if (maxValue < serverNumOnhost.get(hostNames[j])) {
						maxValue = serverNumOnhost.get(hostNames[j]);
						maxIndex = j;
					}
				}
				if (maxIndex != i) {
					temp = hostNames[i];
					hostNames[i] = hostNames[maxIndex];
					hostNames[maxIndex] = temp;
				}
			}
			hostIndexes.put((String) hostNames[i], i);
		}
	}

	public Map<String, Map<String, Integer>> getServerIndexes() {
		return serverIndexes;
	}

	public void setServerIndexes(Map<String, Map<String, Integer>> serverIndexes) {
		this.serverIndexes = serverIndexes;
	}

	public double getMaxJVM() {
		return maxJVM;
	}

	public void setMaxJVM(double maxJVM) {
		this.maxJVM = maxJVM;
	}

	public int getMaxThread() {
		return maxThread;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}

	public int getMaxServerNum() {
		return maxServerNum;
	}

	public void setMaxServerNum(int maxServerNum) {
		this.maxServerNum = maxServerNum;
	}

	/**
	 * Only raises maxJVM and maxThread, never lowers them, so a server that shrinks or disappears
	 * still leaves its old peak; host counts and indexes are not recomputed here.
	 */
	public void resetMax() {
		MwServerInfo[] mwServerInfo = gvm.getMwServerInfo();
		for (int i = 0; i < mwServerInfo.length; i++) {
			if (Toolkit.getdouble(mwServerInfo[i].getJvmmax()) > maxJVM) {
				maxJVM = Toolkit.getdouble(mwServerInfo[i].getJvmmax());
			}
			if (Toolkit.getInt(mwServerInfo[i].getThreadPoolUsed()) > maxThread) {
				maxThread = Toolkit.getInt(mwServerInfo[i].getThreadPoolUsed());
			}

		}
	}
}
