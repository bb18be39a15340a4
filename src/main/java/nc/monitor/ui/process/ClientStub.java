/*
 * Turns text commands into "processmonitor" remote requests and sends them through URLCommuniatcor
 * to the request URL of the domain that ResourceManager resolves from the domain field. The
 * one-string command overload splits its input into tokens and hands them to the three-argument
 * overload, which maps each keyword constant to a remote method name and parameter list.
 * getHttpServer and getDBServer query server and data source records and copy each one into a
 * HashVO of labelled display columns. Every request reads the domain field when it is built, so
 * setDomain changes the target of all later calls.
 */
package nc.monitor.ui.process;

import java.util.StringTokenizer;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.db.DbSourceInfo;
import nc.monitor.service.process.MwServerInfo;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.ClientEnv;
import nc.monitor.ui.pub.ResourceManager;

/**
 * 远程调用客户端
 */
public class ClientStub {
	public String url=null;
	/**
	 * Domain name handed to ResourceManager on each request; its resolved domain supplies the
	 * request URL.
	 */
	public String domain=null;
	/**
	 * Keywords are matched with case-sensitive equals in the three-argument command method; most
	 * send the server name as the single String parameter.
	 */
	public static final String RESTARTUP="restart";
	public static final String SHUTDOWN="shutdown";
	public static final String STARTUP="startup";
	public static final String LISTSERVER="serverstatus";
	public static final String DUMPTHREADS="dumpThreads";
	public static final String GENERATEHEADDUMP="generateHeapDump";
	public static final String SERVERDETAIL="serverdetail";
	public static final String SHOWJVM="showjvm";
	public static final String SCHEDULE="clock";
	public static final String SET="set";

	
	
	/**
	 * 写入串 格式: 命令 (server)
	 */
	public Object command(String commander)throws Exception{
		// Text after the first four characters, trimmed, becomes the server name with no
		// parameter, e.g. "exec foo" becomes command("exec","foo",null), and "exec" is not among
		// the keywords the three-argument overload accepts.
		if(commander.startsWith("exec"))return command("exec", commander.substring(4,commander.length()).trim(),null);
	    // Splits on whitespace and uses at most three tokens, e.g. "clock server1 03:00" gives
	    // command "clock", server "server1", param "03:00"; further tokens are ignored and an
	    // empty string makes nextElement throw.
	    StringTokenizer st=new StringTokenizer(commander);
		String command=st.nextElement().toString();
		// With only a command word, the server name defaults to "all", so through this path
		// serverName is never null.
		String servername="all";
		if(st.hasMoreElements())servername=st.nextElement().toString();
		String param=null;
		if(st.hasMoreElements())param=st.nextElement().toString();
		return command(command.trim(),servername.trim(),param);
	}

	
	/**
	 * 执行命令
	 */
	public Object command(String command,String serverName,String param) throws Exception {
		RequestInfo entry = null;
		try {
			entry = new RequestInfo();
			entry.setServiceName("processmonitor");
			System.out.println("\n\nbegin to exec "+command+" "+serverName);
			// A null command returns null before any request is sent.
			if (command == null) return null;
			if (command.equals(RESTARTUP)) {
				entry.setMethodName("restart");
				entry.setParameter(new Object[]{serverName});
				entry.setParametertypes(new Class[]{String.class});
			} else if (command.equals(SHUTDOWN)) {
				entry.setMethodName("shutdown");
				entry.setParameter(new Object[]{serverName});
				entry.setParametertypes(new Class[]{String.class});
			} else if (command.equals(STARTUP)) {
				entry.setMethodName("startup");
				entry.setParameter(new Object[]{serverName});
				entry.setParametertypes(new Class[]{String.class});
			} else if (command.equals(LISTSERVER)) {
				// Server listing sends no parameters, unlike the other keywords.
				entry.setMethodName("queryServerInfo");
			} else if (command.equals(DUMPTHREADS)) {
				entry.setMethodName("dumpThreads");
				entry.setParameter(new Object[]{serverName});
				entry.setParametertypes(new Class[]{String.class});
			} else if (command.equals(GENERATEHEADDUMP)) {
				entry.setMethodName("generateHeapDump");
				entry.setParameter(new Object[]{serverName});
				entry.setParametertypes(new Class[]{String.class});
			} else if (command.equals(SHOWJVM)) {
				entry.setMethodName("showJvm");
				entry.setParameter(new Object[]{serverName});
				entry.setParametertypes(new Class[]{String.class});
			}else if (command.equals(SERVERDETAIL)) {
				entry.setMethodName("showServerDetail");
				entry.setParameter(new Object[]{serverName});
				entry.setParametertypes(new Class[]{String.class});
			}else if (command.equals(SCHEDULE)){				 
				// Scheduling needs both a server and a time parameter; if either is missing it
				// returns null and makes no remote call.
				if(serverName==null||param==null)return null;
				entry.setMethodName("scheduleRestart");
				entry.setParameter(new Object[]{serverName,param});
				entry.setParametertypes(new Class[]{String.class,String.class});
			} else {
				// Unknown keywords fail here, before any domain lookup or network call.
				throw new Exception("command :" + command
						+ " is not supported!");
			}
			// The domain is resolved only after the method and parameters are set, and its request
			// URL is where the call goes.
			entry.setDomain(ResourceManager.getInstance().getDomain(domain));
			Object o=URLCommuniatcor.remoteCall(entry,entry.getDomain().getRequestURL());
		    System.out.println("exec over!");
		    return o;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	
	/**
	 * 获取http服务信息
	 * @throws Exception
	 */
	public HashVO[] getHttpServer() throws Exception{
		RequestInfo entry = new RequestInfo();
		entry.setServiceName("processmonitor");
		entry.setMethodName("queryServerInfo");
		entry.setDomain(ResourceManager.getInstance().getDomain(domain));
		// Same remote method as the "serverstatus" keyword; the result is cast to MwServerInfo[].
		MwServerInfo[] vos=(MwServerInfo[])URLCommuniatcor.remoteCall(entry,entry.getDomain().getRequestURL());
		HashVO[] vosH=new HashVO[vos.length];
		for(int i=0;i<vos.length;i++){
			vosH[i]=new HashVO();
			vosH[i].setAttributeValue("服务名", vos[i].getServerName());
			// The status code indexes SERVERSTATUSALL directly, so a code outside that array's
			// range throws.
			vosH[i].setAttributeValue("状态", MwServerInfo.SERVERSTATUSALL[vos[i].getStatus()]);
			vosH[i].setAttributeValue("主机", vos[i].getHostName());
			vosH[i].setAttributeValue("端口", vos[i].getPort());
			vosH[i].setAttributeValue("重启定时", vos[i].getScheduleTime());
			
			vosH[i].setAttributeValue("WEB线程池", vos[i].getTreadPoolRange());
			// Empty counters are displayed as "0" rather than left blank.
			vosH[i].setAttributeValue("WEB线程", Toolkit.isEmpty(vos[i].getThreadPoolUsed())?"0":vos[i].getThreadPoolUsed());
			vosH[i].setAttributeValue("服务线程", Toolkit.isEmpty(vos[i].getServicenum())?"0":vos[i].getServicenum());
			
			vosH[i].setAttributeValue("JVMMAX(M)", Toolkit.isEmpty(vos[i].getJvmmax())?"0":vos[i].getJvmmax());
			vosH[i].setAttributeValue("JVMTOTAL(M)", Toolkit.isEmpty(vos[i].getJvmtotal())?"0":vos[i].getJvmtotal());
			vosH[i].setAttributeValue("JVMFREE(M)", Toolkit.isEmpty(vos[i].getJvmfree())?"0":vos[i].getJvmfree());
			vosH[i].setAttributeValue("JVMUSED(M)", Toolkit.isEmpty(vos[i].getJvmused())?"0":vos[i].getJvmused());
		    // Restart count and last restart time are added as columns only in debug mode.
		    if(ClientEnv.getInstance().isDebug()){
		    	vosH[i].setAttributeValue("重启次数", new Integer(vos[i].getRestartTimes()));
		    	vosH[i].setAttributeValue("上次重启时间", vos[i].getLastRestartDate());	    	
		    }
		    // Check cost is shown with an "ms" suffix, e.g. 15 becomes "15ms".
		    vosH[i].setAttributeValue("上次端口检查耗时", vos[i].getLastcheckcost()+"ms");
		    vosH[i].setAttributeValue("可管理", vos[i].isWAS()?"是":"否");
		}
		return vosH;
	}
	
	public void setUrl(String url)
	{
		this.url=url;
	}
	
	public void setDomain(String domain){
		this.domain=domain;
	}
	
	/**
	 * Builds a "queryDBInfo" request the same way as getHttpServer and maps each DbSourceInfo to
	 * one display row.
	 */
	public HashVO[] getDBServer(){
		RequestInfo entry = new RequestInfo();
		entry.setServiceName("processmonitor");
		entry.setMethodName("queryDBInfo");
		entry.setDomain(ResourceManager.getInstance().getDomain(domain));
		DbSourceInfo[] vos=(DbSourceInfo[])URLCommuniatcor.remoteCall(entry,entry.getDomain().getRequestURL());
		HashVO[] vosH=new HashVO[vos.length];
		for(int i=0;i<vosH.length;i++){
			vosH[i]=new HashVO();
			vosH[i].setAttributeValue("数据源", vos[i].getDatasourcename());
			vosH[i].setAttributeValue("数据库类型", vos[i].getDbtype());
			vosH[i].setAttributeValue("连接字符串", vos[i].getUrl());
			// Pool size is shown as "min~max", e.g. 5 and 50 become "5~50".
			vosH[i].setAttributeValue("连接池大小", vos[i].getMinCon()+"~"+vos[i].getMaxCon());
			vosH[i].setAttributeValue("DBActiveSessions", vos[i].getActiveSession());
			// Missing check time or warning is shown as "n/a".
			vosH[i].setAttributeValue("最近检查时间", vos[i].getLastcheckts()==null?"n/a":vos[i].getLastcheckts());
			vosH[i].setAttributeValue("最新警告", vos[i].getLastcheckMsg()==null?"n/a":vos[i].getLastcheckMsg());
		}
		return vosH;
	}
	
	
}
