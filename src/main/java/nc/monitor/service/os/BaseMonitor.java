/*
 * Shared base for the CPU and memory monitor threads. It supplies a lazily created file logger, a
 * single ServiceResource describing this host, and alert sending. Subclasses supply getMonitorObj,
 * which names the log directory and file and selects the service name. vosCur holds the latest
 * samples that getCurStat returns, and sendMsg does nothing until getServerResouce has set
 * monitorResource.
 */
package nc.monitor.service.os;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.loganalyze.LogXmlFormater;
import nc.monitor.service.message.MessageEntry;
import nc.monitor.service.message.MsgSender;

abstract class BaseMonitor extends Thread {
  private Logger logger = null;
  /**
   * Rotation limits: each log file holds up to 2,048,000 bytes, and five files are kept.
   */
  private static int LOGFILESIZE = 2048000;
  private static int LOGFILECOUNT = 5;
  protected HashVO[] vosCur = null;
  protected ServiceResource monitorResource = null;
  /**
   * Number of busy CPU rows that CPUMonitor counts before it sends a warning.
   */
  protected final static int maxCheckTimes = 30;
  
  @SuppressWarnings("deprecation")
  public Logger getLogger() {
      try {
          if (logger == null) {
              // The logger is named from the host name plus the monitor object, so each monitor
              // kind gets its own logger.
              logger = Logger.getLogger(ServerEnv.getHostName() + getMonitorObj());
              // Only the cpu and memory directories are created here, and the handler path below
              // uses getMonitorObj as its directory.
              if (!(new File("./logs/cpu")).exists()) {
                  (new File("./logs/cpu")).mkdirs();
              }
              if (!(new File("./logs/memory")).exists()) {
                  (new File("./logs/memory")).mkdirs();
              }
              FileHandler h1 = new FileHandler("./logs/" + getMonitorObj() + "/" + getMonitorObj() + "-" + ServerEnv.getHostName() + ".log", LOGFILESIZE, LOGFILECOUNT, true);
              h1.setFormatter(new LogXmlFormater());
              logger.addHandler(h1);
              // Removes every handler of the parent logger, so records go only to the file; this
              // change affects every logger that shares that parent.
              Handler[] h=logger.getParent().getHandlers();
              for(int i=0;i<h.length;i++){
            	  logger.getParent().removeHandler(h[i]);
              }
          }
          return logger;
      } catch (Exception ex) {
          ex.printStackTrace();
      }
      return logger;
  }

  public void logger(String info) {
      if ((info == null) || (info.length() == 0))
          return;
      getLogger().info(info);
  }

  public boolean isWin(){
	  return ServerEnv.getOStype().equals("WIN");
  }

  
  abstract String getMonitorObj();
  
  /**
   * The resource describes this host, and it is also stored for later use by sendMsg.
   */
  public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
	  ServiceResource resource=new ServiceResource();
	  resource.setDisplayName(ServerEnv.getHostName());
	  resource.setHost(ServerEnv.getLocalAddr());
	  resource.setPort(ServerEnv.getInstance().getLocalSocket().getPort());
	  resource.setRequestUrl(ServerEnv.getInstance().getLocalUrl());

      //TODO think more about this. If there are more cpu service, this implementation
      //is in valid.
      resource.setServiceName(getMonitorObj().equals("cpu")?"cpumonitor":"memorymonitor");
	  resource.setServiceDesc(serviceDesc);
	  monitorResource=resource;
	  return new ServiceResource[]{resource};
  }
  
  public HashVO[] getCurStat(){
	  return vosCur;
  }
  public void sendMsg(String msg){
	  if(monitorResource==null){
		  return;
	  }
	  MessageEntry entry=new MessageEntry();
	  entry.setMsg(msg);
	  entry.setMsgResource(monitorResource);
	  HashVO vo=new HashVO();
	  // The "machine" key holds a one-element array containing the host name.
	  vo.setAttributeValue("machine", new String[]{
		ServerEnv.getHostName()
	  });
	  entry.setTs(Toolkit.getCurTime());
	  entry.setVoKeyInfo(vo);
	  MsgSender.send(entry);
  }
}
