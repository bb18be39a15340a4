/*
 * Lazily created singleton that reads ncservers.xml under NC_HOME once. It turns the server
 * entries into MwServerInfo objects, keeps the datasource entries as HashVO records with {NC_HOME}
 * in their urls replaced, and takes the first webserver entry as a host and port. Every caller
 * gets the same arrays, so status written into a MwServerInfo is visible to all monitors. A failed
 * read keeps whatever was parsed before the failure and still marks the environment as inited.
 */
package nc.monitor.service.process;

import java.io.File;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.pub.Xml2HashVO;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.Socket;

/**
 * 进程监控的环境：从NC安装目录的ncservers.xml读入一次中间件服务器(server)、数据源(datasource)和Web服务器(webserver)
 */
public class MonitorEnv {

	/**
	 * Guarded by the synchronized getInstance, so init runs at most once per process.
	 */
	private static MonitorEnv instance = null;

	private boolean inited = false;

	/**
	 * Starts as an empty array rather than null, so callers can loop over it even if init fails.
	 */
	private MwServerInfo[] servers = new MwServerInfo[0];

	private HashVO[] dataSources = new HashVO[0];

	private Socket webServer = null;

	public static synchronized MonitorEnv getInstance() {
		if (instance == null) {
			instance = new MonitorEnv();
			instance.init();
		}
		return instance;
	}

	private void init() {
		try {
			// The canonical form of NC_HOME is what gets inserted into data source urls.
			String home = new File(ServerEnv.getInstance().getProperty("NC_HOME")).getCanonicalPath();
			String file = home + File.separator + "ncservers.xml";
			HashVO[] vos = Xml2HashVO.convertToVO(file, "server");
			servers = new MwServerInfo[vos.length];
			for (int i = 0; i < vos.length; i++) {
				servers[i] = new MwServerInfo();
				servers[i].setServerName(vos[i].getStringValue("name"));
				servers[i].setHost(vos[i].getStringValue("host"));
				servers[i].setPort(vos[i].getStringValue("port"));
				servers[i].setMaster(vos[i].getBooleanValue("master"));
				servers[i].setWAS(vos[i].getBooleanValue("was"));
			}
			dataSources = Xml2HashVO.convertToVO(file, "datasource");
			for (int i = 0; i < dataSources.length; i++) {
				// Example: a url of {NC_HOME}/db with home /opt/nc becomes /opt/nc/db.
				dataSources[i].setAttributeValue("url", dataSources[i].getStringValue("url").replace("{NC_HOME}", home));
			}
			HashVO[] web = Xml2HashVO.convertToVO(file, "webserver");
			// Only the first webserver entry counts; with none, the value stays null.
			webServer = web.length == 0 ? null : new Socket(web[0].getStringValue("host"), web[0].getStringValue("port"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even after a failure, so isInited reports that loading was attempted, not that it
		// succeeded.
		inited = true;
	}

	public boolean isInited() {
		return inited;
	}

	public MwServerInfo[] getAllServerInfo() {
		return servers;
	}

	public MwServerInfo getServerInfo(String serverName) {
		for (int i = 0; i < servers.length; i++) {
			// Returns the first server whose name matches; null when none does.
			if (Toolkit.isEqual(servers[i].getServerName(), serverName)) {
				return servers[i];
			}
		}
		return null;
	}

	/**
	 * 数据源：name, type, driver, url, user, password, mincon, maxcon
	 */
	public HashVO[] getDataSources() {
		return dataSources;
	}

	/**
	 * Web服务器，没有时为null
	 */
	public Socket getWebServer() {
		return webServer;
	}

	/**
	 * 0 为Windows
	 */
	public int getOStype() {
		// Any OS type other than WIN maps to 1.
		return ServerEnv.getOStype().equals("WIN") ? 0 : 1;
	}

	/**
	 * True when at least one configured server carries the was flag.
	 */
	public boolean isWasServer() {
		for (int i = 0; i < servers.length; i++) {
			if (servers[i].isWAS()) {
				return true;
			}
		}
		return false;
	}
}
