/*
 * IServer that gathers published resources. On start, a background thread caches this host's
 * resources, and an agent then registers its host:port with the service center, retrying until it
 * succeeds. On the center, getAllResources adds resources fetched from every registered agent
 * through remote calls. Registration and lookup of agent hosts are synchronized on this object.
 */
package nc.monitor.service.center;

import java.util.ArrayList;
import java.util.List;

import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.serviceconfig.ServiceCenter;

/**
 * 服务注册：汇总本机和各代理的资源；代理启动时向服务中心注册
 */
public class ServiceRegister implements IServer {

	/**
	 * Holds "address:port" strings sent by agents; duplicates are ignored.
	 */
	private List<String> remoteHosts = new ArrayList<String>();

	/**
	 * Null until first read, then cached, so services started later are not included.
	 */
	private List<ServiceResource> localResources = null;

	public void startServer() {
		new Thread() {
			public void run() {
				// 各服务启动后取一次资源(取服务时等待全部服务启动)，此后监控线程才有自己的资源
				getAllResources();
				if (!ServerEnv.getInstance().isServiceCenter()) {
					registerToCenter();
				}
			}
		}.start();
	}

	/**
	 * 代理向服务中心注册自己，直到成功
	 */
	private void registerToCenter() {
		ServiceCenter center = ServerEnv.getInstance().getConfig().getServiceCenter();
		RequestInfo request = new RequestInfo();
		request.setServiceName("serviceregister");
		request.setMethodName("register");
		request.setParametertypes(new Class[] { String.class });
		request.setParameter(new Object[] {
				ServerEnv.getLocalAddr() + ":" + ServerEnv.getInstance().getLocalSocket().getPort() });
		request.setServer2Server(true);
		String url = "http://" + center.getHost() + ":" + center.getPort() + "/remotecall";
		// A null reply counts as failure; the call retries every 10 seconds, and an interrupt ends
		// the loop.
		while (URLCommuniatcor.remoteCall(request, url) == null) {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized Boolean register(String hostPort) {
		if (!remoteHosts.contains(hostPort)) {
			remoteHosts.add(hostPort);
		}
		return Boolean.TRUE;
	}

	public synchronized String[] getRemoteHost() {
		return remoteHosts.toArray(new String[remoteHosts.size()]);
	}

	/**
	 * Returns the first description with the given name, or null.
	 */
	public ServiceDesc getServiceByname(String serviceName) {
		ServiceDesc[] descs = ServerEnv.getInstance().getConfig().getServiceDescs();
		for (int i = 0; descs != null && i < descs.length; i++) {
			if (descs[i].getServiceName().equals(serviceName)) {
				return descs[i];
			}
		}
		return null;
	}

	/**
	 * 本机已启动服务的资源，启动时取一次(有的服务要等进程监控初始化)
	 */
	private synchronized List<ServiceResource> getLocalResources() {
		if (localResources == null) {
			localResources = new ArrayList<ServiceResource>();
			ServiceDesc[] descs = ServerEnv.getInstance().getConfig().getServiceDescs();
			for (int i = 0; descs != null && i < descs.length; i++) {
				IServer server = ServiceHolder.getInstance().getServer(descs[i].getServiceName());
				// Skips services that were not started and skips itself, since its own
				// getServerResouce returns null.
				ServiceResource[] res = server == null || server == this ? null : server.getServerResouce(descs[i]);
				for (int j = 0; res != null && j < res.length; j++) {
					localResources.add(res[j]);
				}
			}
		}
		return localResources;
	}

	/**
	 * 本机已启动服务的资源；服务中心还包括各代理的资源
	 */
	public ServiceResource[] getAllResources() {
		// Copies the cached list so that adding remote resources leaves the cache unchanged.
		List<ServiceResource> all = new ArrayList<ServiceResource>(getLocalResources());
		if (ServerEnv.getInstance().isServiceCenter()) {
			String[] remotes = getRemoteHost();
			for (int i = 0; i < remotes.length; i++) {
				RequestInfo request = new RequestInfo();
				request.setServiceName("serviceregister");
				request.setMethodName("getAllResources");
				request.setServer2Server(true);
				// An agent is not the center, so it answers with its local resources only. A reply
				// that is not a ServiceResource[] array, such as null from a failed call, adds
				// nothing.
				Object obj = URLCommuniatcor.remoteCall(request, "http://" + remotes[i] + "/remotecall");
				if (obj instanceof ServiceResource[]) {
					for (ServiceResource r : (ServiceResource[]) obj) {
						all.add(r);
					}
				}
			}
		}
		return all.toArray(new ServiceResource[all.size()]);
	}

	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
		return null;
	}

	public void stopServer() {
	}

	public void refreshEnv() {
	}
}
