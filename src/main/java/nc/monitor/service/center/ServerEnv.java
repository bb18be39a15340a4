/*
 * Lazily built singleton holding the service configuration read by XMLPersistence and the
 * properties from PROPCONFIGFILE. It also offers static helpers for the local host name, address
 * and OS type. isServiceCenter compares the configured service center with this host and port.
 * ServiceHolder and ServiceRegister use it to decide what to start and whether to register with a
 * center.
 */
package nc.monitor.service.center;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.util.Properties;

import nc.monitor.pub.IConfigConst;
import nc.monitor.ui.serviceconfig.DataObject;
import nc.monitor.ui.serviceconfig.XMLPersistence;

/**
 * 监控服务端的环境：本机地址、服务配置和属性配置
 */
public class ServerEnv {

	/** 服务端运行时为true，此时远程调用不弹出提示框 */
	public static boolean isRunning = false;

	private static ServerEnv instance = null;

	private Properties prop = new Properties();

	private DataObject config = null;

	public static synchronized ServerEnv getInstance() {
		if (instance == null) {
			instance = new ServerEnv();
			// The configuration is read before the properties, and both happen under the
			// getInstance lock.
			instance.config = new XMLPersistence().readConfig();
			instance.loadProp();
		}
		return instance;
	}

	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}

	public static String getLocalAddr() {
		return XMLPersistence.getLocalAddr();
	}

	/**
	 * Windows上为"WIN"，其他为大写的操作系统名，用作属性名的前缀，如LINUX
	 */
	public static String getOStype() {
		String os = System.getProperty("os.name").toUpperCase();
		// Examples: "Windows 10" gives WIN, "Linux" gives LINUX, and "Mac OS X" gives MACOSX.
		return os.startsWith("WIN") ? "WIN" : os.replace(" ", "");
	}

	public Socket getLocalSocket() {
		return config.getSocket();
	}

	public DataObject getConfig() {
		return config;
	}

	public String getLocalUrl() {
		return "http://" + getLocalAddr() + ":" + getLocalSocket().getPort() + "/remotecall";
	}

	public String getProperty(String key) {
		return prop.getProperty(key);
	}

	public Properties getProp() {
		return prop;
	}

	/**
	 * 服务配置中的服务中心就是本机(地址、主机名或localhost，且端口相同)
	 */
	public boolean isServiceCenter() {
		// With no service center configured, this host counts as the center.
		if (config.getServiceCenter() == null) {
			return true;
		}
		String host = config.getServiceCenter().getHost();
		boolean local = host.equalsIgnoreCase(getLocalAddr()) || host.equalsIgnoreCase(getHostName())
				|| host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1");
		// Ports compare as strings, so "08080" does not match "8080".
		return local && config.getServiceCenter().getPort().equals(getLocalSocket().getPort());
	}

	public void loadProp() {
		Properties p = new Properties();
		// Reads the file as UTF-8 rather than the ISO-8859-1 default of
		// Properties.load(InputStream).
		try (Reader in = new InputStreamReader(new FileInputStream(IConfigConst.PROPCONFIGFILE), "UTF-8")) {
			p.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The new object replaces the old one, so a failed read leaves prop empty rather than
		// keeping earlier values.
		prop = p;
	}
}
