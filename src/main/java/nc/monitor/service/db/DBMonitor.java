/*
 * Runs SQL on the data sources loaded by MonitorEnv and publishes each data source as a resource.
 * exec finds a data source by name, opens a DBExecutor with its driver, url, user and password,
 * and returns the query rows. getServerResouce builds one resource per data source. Start, stop
 * and refresh do nothing, and the class keeps no state of its own.
 */
package nc.monitor.service.db;

import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.process.MonitorEnv;

/**
 * 数据库监控：在NC的数据源上执行SQL；每个数据源一个资源
 */
public class DBMonitor implements IServer {

	/**
	 * Linear scan by exact name in configuration order; the first match wins, so a duplicate name
	 * only ever reaches its first entry.
	 */
	public HashVO[] exec(String dataSourceName, String sql) throws Exception {
		HashVO[] ds = MonitorEnv.getInstance().getDataSources();
		for (int i = 0; i < ds.length; i++) {
			if (ds[i].getStringValue("name").equals(dataSourceName)) {
				return new DBExecutor(ds[i].getStringValue("driver"), ds[i].getStringValue("url"),
						ds[i].getStringValue("user"), ds[i].getStringValue("password")).executeQuery(sql);
			}
		}
		// Reached when no entry matches, including when no data sources were loaded at all.
		throw new RemoteException("没有数据源:" + dataSourceName);
	}

	/**
	 * Every resource gets this host's address, port and url; only the display name and user name
	 * differ between them.
	 */
	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
		HashVO[] ds = MonitorEnv.getInstance().getDataSources();
		ServiceResource[] res = new ServiceResource[ds.length];
		for (int i = 0; i < ds.length; i++) {
			res[i] = new ServiceResource();
			res[i].setDisplayName(ds[i].getStringValue("name"));
			res[i].setUserName(ds[i].getStringValue("user"));
			res[i].setHost(ServerEnv.getLocalAddr());
			res[i].setPort(ServerEnv.getInstance().getLocalSocket().getPort());
			res[i].setRequestUrl(ServerEnv.getInstance().getLocalUrl());
			res[i].setServiceName(serviceDesc.getServiceName());
			res[i].setServiceDesc(serviceDesc);
		}
		return res;
	}

	public void startServer() {
	}

	public void stopServer() {
	}

	public void refreshEnv() {
	}
}
