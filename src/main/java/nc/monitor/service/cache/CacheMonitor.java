/*
 * Cache-monitoring service that lists one resource per known middleware server and sends cache
 * commands to a chosen server over HTTP. getServerResouce builds and memoizes the resources once
 * the process monitor environment is initialized. Each command method wraps a command name in a
 * RequestEntry and passes it to mwCall, which resolves the server and posts to its monitor
 * servlet.
 */
package nc.monitor.service.cache;

import nc.bs.framework.mx.thread.RequestEntry;
import nc.bs.framework.mx.thread.Result;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.process.MonitorEnv;
import nc.monitor.service.process.MwServerInfo;
import nc.monitor.servlet.URLCommuniatcor;

public class CacheMonitor implements IServer{

	private ServiceResource[] resources=null;
	
	
	
	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
		
		// Only a non-null array is cached, so a null result is recomputed on the next call.
		if(resources!=null){
			return resources;
		}
		
		Object obj=ServiceHolder.getInstance().getServer("processmonitor");
		
		if(obj==null){
			return null;
		}
		
		boolean isInited=false;
		
		// 等待进程监控环境初始化完成
		while(!isInited){
			isInited=MonitorEnv.getInstance().isInited();
			try {
				Thread.sleep(1000);
			}
			catch (Exception e) {
				
			}
		}
		
		MwServerInfo []servers= MonitorEnv.getInstance().getAllServerInfo();
		
		if(Toolkit.isEmpty(servers)){
			return null;
		}
		
		resources=new ServiceResource[servers.length];
		
		for(int i=0;i<servers.length;i++){
			resources[i]=new ServiceResource();
			resources[i].setDisplayName(servers[i].getServerName());
			// Host, port and URL come from the local server environment, so every resource points
			// at this process and differs only in its display name.
			resources[i].setHost(ServerEnv.getHostName());
			resources[i].setPort(ServerEnv.getInstance().getLocalSocket().getPort());
			String url=ServerEnv.getInstance().getLocalUrl();
			resources[i].setRequestUrl(url);
			resources[i].setServiceDesc(serviceDesc);
			resources[i].setServiceName(serviceDesc.getServiceName());
		}
		
		return resources;
	}

	public void refreshEnv() {
	
	}

	public void startServer() {
		
	}

	public void stopServer() {
		
	}

	public void startMonitor(String serverName) {
		// 启动监控
		RequestEntry entry=new RequestEntry();
		entry.setCmd("CACHE_START");
		this.mwCall(serverName, entry);
	
		
	}

	public void stopMonitor(String serverName) {
		// 停止监控
		
		RequestEntry entry=new RequestEntry();
		entry.setCmd("CACHE_STOP");
		this.mwCall(serverName, entry);
	
		
	}

	public Result [] queryStat(String serverName) {
		// 查询缓存状态
		RequestEntry entry=new RequestEntry();
		entry.setCmd("CACHE_QUERY");
		Object o=this.mwCall(serverName, entry);
		if(o==null){
			return null;
		}
		// The servlet reply is taken to be a Result array; any other type throws
		// ClassCastException.
		return (Result[]) o;
				
	}

	public String getSize(String serverName,String regionName) {
		// 获得监控的SIZE
		RequestEntry entry=new RequestEntry();
		entry.setCmd("CACHE_SIZE");
		entry.setParameter(regionName);
		Object o=this.mwCall(serverName, entry);
		if(o==null){
			return null;
		}
		return o.toString();
						
	}
	
	// MW 通用服务调用方法
	public Object mwCall(String serverName,RequestEntry entry){
		if(serverName==null){
			return null;
		}
	    MwServerInfo serverinfo=MonitorEnv.getInstance().getServerInfo(serverName);
		 if(serverinfo==null){
			 return null;
		}
		// Only servers whose status is 1 are called; otherwise null is returned, as it is for an
		// unknown or null server name.
		if(serverinfo.getStatus()!=1){
			return null;
		}

		String url="http://"+serverinfo.getHost()+":"+serverinfo.getPort()+"/service/monitorservlet";
		return URLCommuniatcor.remoteCall(entry, url);
		
	}

	
	
}
