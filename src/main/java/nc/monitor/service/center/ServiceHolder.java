/*
 * Singleton that starts the configured services and keeps them by name for lookup. startServers
 * decides what to start using the configuration and the isServiceCenter check from ServerEnv.
 * getServer and getServers let ServiceRegister and others reach the running instances. All access
 * is synchronized on the holder.
 */
package nc.monitor.service.center;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * 按服务配置创建并启动服务，按服务名取服务
 */
public class ServiceHolder {

	private static ServiceHolder instance = null;

	/**
	 * The LinkedHashMap keeps services in configuration order.
	 */
	private LinkedHashMap<String, IServer> servers = new LinkedHashMap<String, IServer>();

	public static synchronized ServiceHolder getInstance() {
		if (instance == null) {
			instance = new ServiceHolder();
		}
		return instance;
	}

	/**
	 * 创建并启动配置为启动的服务；服务注册和消息处理总是启动，域内单例的服务只在服务中心启动
	 */
	public synchronized void startServers() {
		ServiceDesc[] descs = ServerEnv.getInstance().getConfig().getServiceDescs();
		boolean center = ServerEnv.getInstance().isServiceCenter();
		for (int i = 0; descs != null && i < descs.length; i++) {
			String name = descs[i].getServiceName();
			// && binds tighter than ||, so serviceregister is always started and messageprocessor
			// is always started only on the center.
			boolean always = name.equals("serviceregister") || name.equals("messageprocessor") && center;
			if (!always && (!descs[i].isStart() || descs[i].isSingle() && !center)) {
				continue;
			}
			try {
				IServer server = (IServer) Class.forName(descs[i].getImplementClass()).getDeclaredConstructor()
						.newInstance();
				// The server is stored before startServer, so it stays registered even if starting
				// throws; a class that fails to load or construct is not stored.
				servers.put(name, server);
				server.startServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized IServer getServer(String serviceName) {
		return servers.get(serviceName);
	}

	public synchronized IServer[] getServers() {
		Collection<IServer> all = servers.values();
		return all.toArray(new IServer[all.size()]);
	}
}
