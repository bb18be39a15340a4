/*
 * Polls the middleware servers known to MonitorEnv for long-running requests and turns their
 * replies into alert messages. getServerResouce builds and caches one ServiceResource per server,
 * plus an "ALL" entry when there is more than one server. run then loops every interval and sends
 * the CHECK request built by loadCfg to each cached resource except "ALL". Each String reply is
 * forwarded through MsgSender. dump sends a QUERY request and turns the returned thread entries
 * into HashVOs. startServer calls loadCfg before the thread starts because run reads requestentry,
 * and the loop checks nothing until getServerResouce has filled resources.
 */
package nc.monitor.service.mw;

import java.util.ArrayList;

import nc.bs.framework.mx.thread.RequestEntry;
import nc.bs.framework.mx.thread.ThreadEntry;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ISnapShot;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.message.MessageEntry;
import nc.monitor.service.message.MsgSender;
import nc.monitor.service.process.MonitorEnv;
import nc.monitor.service.process.MwServerInfo;
import nc.monitor.servlet.URLCommuniatcor;

public class MwMonitor extends Thread implements IServer,ISnapShot {
	/**
	 * Cache filled by the first successful getServerResouce call and read by run; while it is
	 * null, each round of run only sleeps.
	 */
	private ServiceResource[] resources=null;
	private RequestEntry requestentry=null;
	/**
	 * Milliseconds between check rounds; defaults to two minutes and is replaced by loadCfg.
	 */
	private int interval=2*60*1000;
	/**
	 * Loop flag for run; after stopServer clears it, the thread exits once its current sleep ends.
	 */
	private boolean isRunning=false;
	public MwMonitor() {
	}

	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
		if(resources!=null){
			return resources;
		}
      // Returns null without caching when the processmonitor service is not registered, so a later
      // call tries again.
      Object obj = ServiceHolder.getInstance().getServer("processmonitor");
    	if(obj==null){
    		return null;
    	}
    	boolean isInited=false;
    	// Blocks the caller with no timeout, sleeping one second per pass, and always sleeps at
    	// least once, even when MonitorEnv is already initialized.
    	while(!isInited){
    		isInited=MonitorEnv.getInstance().isInited();
         	try {
    				Thread.sleep(1000);
    			} catch (Exception e) {
    			}
    	}
      MwServerInfo[] servers=MonitorEnv.getInstance().getAllServerInfo();
      if(Toolkit.isEmpty(servers)){
      	return null;
      }
      // Example: three servers give four slots, the last one for "ALL"; a single server gives one
      // slot and no "ALL" entry.
      int length = servers.length;
      if (length>1)
    	  length+=1;
      resources = new ServiceResource[length];
		for(int i=0;i < servers.length; i++){
			 resources[i]=new ServiceResource();
			 resources[i].setDisplayName(servers[i].getServerName());

			 // Every entry carries this local host, port and URL; only the display name identifies
			 // the middleware server, and mwCall later resolves that name.
			 resources[i].setHost(ServerEnv.getHostName());
			 resources[i].setPort(ServerEnv.getInstance().getLocalSocket().getPort());
			 String url= ServerEnv.getInstance().getLocalUrl();

			 resources[i].setRequestUrl(url);
			 resources[i].setServiceDesc(serviceDesc);
			 resources[i].setServiceName(serviceDesc.getServiceName());
		}
		// The extra last slot is the "ALL" aggregate; dump resolves it to every server through
		// mwCall, and run skips it.
		if (length>1){
			 resources[resources.length-1] =new ServiceResource();
			 resources[resources.length-1].setDisplayName("ALL");
			 resources[resources.length-1].setHost(ServerEnv.getHostName());
			 resources[resources.length-1].setPort(ServerEnv.getInstance().getLocalSocket().getPort());
			 String url= ServerEnv.getInstance().getLocalUrl();
			 resources[resources.length-1].setRequestUrl(url);
			 resources[resources.length-1].setServiceDesc(serviceDesc);
			 resources[resources.length-1].setServiceName(serviceDesc.getServiceName());

		}
		return resources;
	}

	/* (non-Javadoc)
	 * @see nc.monitor.service.center.IServer#startServer()
	 */
	public void startServer() {
		loadCfg();
		isRunning=true;
		this.start();
	}
	public void loadCfg(){
		Object o=ServerEnv.getInstance().getProperty("MW_THREAD_CHECK_INTERVAL");
		// Configured values are in seconds and are multiplied by 1000, so "60" gives 60000 ms; a
		// non-numeric value makes the parse throw.
		interval=o==null?120000:Integer.parseInt(o.toString())*1000;

		System.out.println("##mw thread check interal="+interval+"ms");

		o=ServerEnv.getInstance().getProperty("MW_THREAD_CHECK_MAXCOSTTIME");
		long maxCosttime=o==null?180000:Long.parseLong(o.toString())*1000;
		System.out.println("##mw thread check maxCosttime="+maxCosttime+"ms");

		o=ServerEnv.getInstance().getProperty("MW_THREAD_CHECK_MAXCOUNTOFSQL");
		// The SQL count limit is a plain count, so unlike the other settings it is not scaled.
		long maxCountSql=o==null?1000:Long.parseLong(o.toString());
		System.out.println("##mw thread check maxcountofSql="+maxCountSql);

		o=ServerEnv.getInstance().getProperty("MW_THREAD_CHECK_MAXCOSTOFONESQL");
		long maxCostSql=o==null?120000:Long.parseLong(o.toString())*1000;
		System.out.println("##mw thread check maxcosttime of one Sql="+maxCostSql+"ms");

		// A new entry is built on every call, so refreshEnv makes changed thresholds take effect
		// from the next round of run.
		requestentry=new RequestEntry();
		requestentry.setCheckCosttime(maxCosttime);
		requestentry.setCheckMaxCostSql(maxCostSql);
		requestentry.setCheckMaxCountofSql(maxCountSql);
		requestentry.setCmd("CHECK");
	}

	/* (non-Javadoc)
	 * @see nc.monitor.service.center.IServer#stopServer()
	 */
	public void stopServer() {
		isRunning=false;
	}
	/**
	 * Returns null for a null name, an unknown server, or a server whose status is not 1. "ALL",
	 * compared case-insensitively, recurses once per server and returns a list of the non-empty
	 * replies, which may be empty.
	 */
	public Object mwCall(String serverName,RequestEntry entry){
		if(serverName==null){
			return null;
		}
		if(serverName.equalsIgnoreCase("ALL")){
			MwServerInfo[] servers=MonitorEnv.getInstance().getAllServerInfo();
			ArrayList<Object> al=new ArrayList<Object>();
			for(int i= 0;i < servers.length; i++){
				 Object res=mwCall(servers[i].getServerName(),entry);
				 if(!Toolkit.isEmpty(res)){
				 	al.add(res);
				 }
			}
			return al;
		}else{
			MwServerInfo serverinfo=MonitorEnv.getInstance().getServerInfo(serverName);
			if(serverinfo==null){
				return null;
			}
			if(serverinfo.getStatus()!=1){
				return null;
			}
			// The servlet address is built from the server's own host and port, not from the
			// cached resource URL.
			String url="http://"+serverinfo.getHost()+":"+
				serverinfo.getPort()+"/service/monitorservlet";
			return URLCommuniatcor.remoteCall(entry,url);
		}
	 }

	/* (non-Javadoc)
	 * @see nc.monitor.service.center.ISnapShot#dump()
	 */
	public Object dump( ServiceResource resource) {
		RequestEntry entry=new RequestEntry();
		entry.setCmd("QUERY");
		// The display name selects the target, so for "ALL" the reply is an ArrayList rather than
		// a ThreadEntry[].
		Object o=mwCall(resource.getDisplayName(),entry);
		if(o==null){
			return null;
		}
		HashVO voThread=null;
		ArrayList<HashVO> al=new ArrayList<HashVO>();
		if(o instanceof ThreadEntry[]){
			ThreadEntry[] entrys=(ThreadEntry[])o;
			for(int i=0;i<entrys.length;i++){
				// filter not service thread out
				// when _service is true,and debug is false,
				// then the thread should be filtered out.
				// so when the if conditon is expected to be true.
				if(!entrys[i].isService()||entrys[i].isDebug()){
					voThread=new HashVO();
					voThread.setAttributeValue("msg",entrys[i].toString());
					al.add(voThread);
				}
			}
		}
		// Returns an empty array when the reply is not a ThreadEntry[], for example for "ALL".
		return al.toArray(new HashVO[0]);
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
	 	while(isRunning){
	 		if(!Toolkit.isEmpty(resources)){
	 			for(int i=0;i<resources.length;i++){
	 				// this service server had already deal for..
	 				if(resources[i].getDisplayName().equalsIgnoreCase("ALL")){
	 					continue;
	 				}
	 				Object oRes=mwCall(resources[i].getDisplayName(),requestentry);
	 				if(Toolkit.isEmpty(oRes)){
	 					continue;
	 				}
	 				// Only String replies become alerts; non-empty replies of any other type are
	 				// ignored.
	 				if(oRes instanceof String){
	 					MsgSender.send(getMsg(resources[i],(String)oRes));
	 				}
	 			}
	 		}
	 		try {
				Thread.sleep(interval);
			} catch (Exception e) {
			}
	 	}
	}
	/**
	 * Returns null for a null resource or an empty message; the entry is flagged so that a dump is
	 * requested.
	 */
	private MessageEntry getMsg(ServiceResource resource,String msg){
		if(resource==null||Toolkit.isEmpty(msg)){
			return null;
		}
		MessageEntry entry=new MessageEntry();
		entry.setMsg(msg);
		entry.setMsgResource(resource);
		entry.setNeedDump(true);
		entry.setTs(Toolkit.getCurTime());
		return entry;
	}
	/**
	 * Reloads only the interval and the thresholds; the cached resources stay as they are.
	 */
	public void refreshEnv() {
		loadCfg();
	}

}
