/*
 * Reads and rewrites the shared property file, then applies a change to every local service and,
 * on the service center, to each remote host. updateCfgFile writes the file and reloads the
 * ServerEnv properties. It then calls refreshEnv on each held server and forwards the same content
 * by remote call.
 */
package nc.monitor.service.conf;

import nc.monitor.pub.IConfigConst;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceRegister;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;

/* 
* 功能说明：     JSMS动态配置
*/public class EnvConfig implements IServer{

	/**
	 * Only the service center advertises this service, as one resource describing this host's
	 * name, address, port and URL; other nodes return null.
	 */
	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
	    if(!ServerEnv.getInstance().isServiceCenter())
		  return null ;
		ServiceResource sri = new ServiceResource() ;
        sri.setDisplayName(ServerEnv.getHostName());
		sri.setHost(ServerEnv.getLocalAddr());
		sri.setPort(ServerEnv.getInstance().getLocalSocket().getPort());
		sri.setRequestUrl(ServerEnv.getInstance().getLocalUrl());
		sri.setServiceName(serviceDesc.getServiceName());
		sri.setServiceDesc(serviceDesc);
		return new ServiceResource[]{sri} ;
	}	
	public void startServer() {	}
	public void stopServer() {	}
	public void refreshEnv() { }

	public String getCfgFile() {
	 // Any read failure returns null.
	 try{
     return Toolkit.getFileContent(IConfigConst.PROPCONFIGFILE) ; 
	 }catch(Exception e){ }
	return null ;
	}



	public void updateCfgFile(String content){
    // Empty content skips the write, but the reload, local refresh and remote forward still run.
    if(!Toolkit.isEmpty(content))
	    Toolkit.writeFile(IConfigConst.PROPCONFIGFILE,content.getBytes());
    // Properties are reloaded after the write and before the servers refresh, so each refreshEnv
    // sees the new values.
    ServerEnv.getInstance().loadProp(); 
	refreshLocal();
	if(ServerEnv.getInstance().isServiceCenter())
	refreshRemote(content);
	
	}
	
	private void refreshLocal(){
     IServer[] servers = ServiceHolder.getInstance().getServers();
     for(int i=0;i<servers.length;i++) 	
     servers[i].refreshEnv();
		
	}

	private void refreshRemote(String content){
	  // Remote hosts come from the server held under "serviceregister"; with none, nothing is
	  // sent.
	  ServiceRegister sg = (ServiceRegister)ServiceHolder.getInstance().getServer("serviceregister"); 
	  String[] remotes = sg.getRemoteHost() ;
	  if(Toolkit.isEmpty(remotes))
         return ;
	   // Each host gets a server-to-server call of config.updateCfgFile with the same content,
	   // sent over HTTP to that host's /remotecall path.
	   for (int i = 0; i < remotes.length; i++) {
		   RequestInfo request = new RequestInfo() ;
		   request.setMethodName("updateCfgFile") ;
		   request.setServiceName("config") ;
		   request.setParametertypes(new Class[]{String.class}) ;
		   request.setParameter(new Object[]{content}) ;
		   request.setServer2Server(true);
		   String url = "http://" + remotes[i] + "/remotecall" ;
		   URLCommuniatcor.remoteCall(request,url) ;
		}

		
	}
}
