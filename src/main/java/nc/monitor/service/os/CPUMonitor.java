/*
 * Samples per-CPU usage on a loop and raises a warning when the CPUs stay busy. run loads column
 * names and thresholds from properties, then picks CPUWIN or CPUUNIX. Each round it runs the
 * command and reads one row per CPU. Rows that are nearly idle are dropped, and the rest are
 * logged and published as vosCur. Rows with less than 5% idle add to a counter, and the counter
 * triggers a warning at maxCheckTimes.
 */
package nc.monitor.service.os;

import java.util.ArrayList;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ISnapShot;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceResource;

public class CPUMonitor extends BaseMonitor implements IServer ,ISnapShot{
  /**
   * Seconds between samples; run multiplies this value by 1000.
   */
  private static int interval = 30;
  /**
   * Rows whose idle value is above 100 minus this value are skipped; with 1, idle 100 is dropped
   * and idle 99 is kept.
   */
  private static int busyThreshold = 1;
  /**
   * These column names are static, so initFldMap overwrites them for every instance; CPUUNIX reads
   * them as its column keys.
   */
  public static String USERSTR = "us";
  public static String SYSSTR = "sy";
  public static String WAITSTR = "wa";
  public static String IDLESTR = "idl";
  public static String CPUIDSTR = "cpu";
  /**
   * Cleared by stopServer; the loop ends after the current sleep.
   */
  private boolean isRuning = true;

  public void run(){
	  initFldMap();
      IMonitorCPU monitor = getMonitor();
      // On Windows the column names are fixed; on Unix they are the configured names that
      // initFldMap has just loaded.
      String[] flds = isWin()?new String[]{"deviceid", "loadpercentage"}:new String[]{USERSTR,SYSSTR,WAITSTR,IDLESTR,CPUIDSTR};
      monitor.setFlds(flds);
      HashVO voCur = null;
      ArrayList<HashVO> al=null;
      int checkTimes = 0;
      boolean hasEvent=false;
      while (isRuning) {
    	  // The counter survives only while every round has at least one busy row; a round with
    	  // none resets it at the start of the next round.
    	  if(!hasEvent){
    		  checkTimes=0;
    	  }
    	  hasEvent=false;
    	  // Example: two CPUs under 5% idle each round add 2 per round, so the count reaches 30
    	  // after 15 rounds and the warning is sent at the start of the 16th round.
    	  if (checkTimes >= maxCheckTimes) {
              sendMsg("[WARNING]cpu at server " + ServerEnv.getHostName()
                      + " is busy!");
              checkTimes = 0;
          }
          try {
              // If the command fails or its header is not found, run returns and sampling stops
              // for the life of this thread.
              monitor.begin();
          } catch (Exception e) {
              return;
          }
          al=new ArrayList<HashVO>();
          while (monitor.next()) {
              voCur = new HashVO();
              voCur.setAttributeValue("ts", Toolkit.getCurTime());
              voCur.setAttributeValue("host", ServerEnv.getHostName());
              voCur.setAttributeValue("cpuid", monitor.getCPUID());
              voCur.setAttributeValue("user",monitor.getUsertime());
              voCur.setAttributeValue("sys", monitor.getSystime());
              voCur.setAttributeValue("wait", monitor.getWaitTime());
              voCur.setAttributeValue("idle", monitor.getIdleTime());
              if (monitor.getIdleTime() > 100 - busyThreshold) {
                  continue;
              }
              if (monitor.getIdleTime() < 5) {
                  checkTimes++;
                  hasEvent=true;
              }
              al.add(voCur);
              logger(voCur.toString0());
          }
          // A round with no kept rows leaves the previous snapshot in vosCur.
          if(al.size()>0){
        	  vosCur=al.toArray(new HashVO[0]);
          }
          try {
              Thread.sleep(interval * 1000);
          } catch (Exception e) {
          }
      }
  }
  
  /**
   * CPU_CHECK_DURATION and CPU_LOG_THREDTHOLD must be present and numeric, otherwise parseInt
   * throws, and in run that ends the thread before any sampling.
   */
  private void initFldMap(){
      String osType = ServerEnv.getOStype();
      USERSTR =  ServerEnv.getInstance().getProperty(osType + "_CPU_USER");
	  SYSSTR =  ServerEnv.getInstance().getProperty(ServerEnv.getOStype() + "_CPU_SYS");
	  WAITSTR =  ServerEnv.getInstance().getProperty(ServerEnv.getOStype() + "_CPU_WAIT");
	  IDLESTR =  ServerEnv.getInstance().getProperty(ServerEnv.getOStype() + "_CPU_IDLE");
      CPUIDSTR = ServerEnv.getInstance().getProperty(ServerEnv.getOStype() + "_CPU_CPUNAME");
	  
	  interval=Integer.parseInt(ServerEnv.getInstance().getProperty("CPU_CHECK_DURATION"));
	  busyThreshold=Integer.parseInt(ServerEnv.getInstance().getProperty("CPU_LOG_THREDTHOLD"));
  }
  
  private IMonitorCPU getMonitor(){
      return isWin()?new CPUWIN():new CPUUNIX();
  }

  /**
   * Standalone entry: the first argument sets the interval, the second sets the busy threshold,
   * and the column names come from system properties.
   */
  public final static void main(String[] args) {
      if (args != null && args.length > 0) {
          if (args[0] != null)
              interval = Integer.valueOf(args[0]).intValue();
          if (args.length > 1 && args[1] != null)
              busyThreshold = Integer.valueOf(args[1]).intValue();
      }
      USERSTR = System.getProperty("UserStr");
      SYSSTR = System.getProperty("SysStr");
      WAITSTR = System.getProperty("WaitStr");
      IDLESTR = System.getProperty("IdleStr");
      CPUIDSTR = System.getProperty("CpuIdStr");
      new CPUMonitor().start();
  }
  @Override
  String getMonitorObj() {
	  return "cpu";
  }
  @Override
  public void startServer() {
	// The thread is started before it is named, so the name is applied to a thread that is already
	// running.
	this.start();
	this.setName("CPUMonitor");
  }
  @Override
  public void stopServer() {
	  isRuning=false;
  }
  public HashVO[] getCurStat(){
	  return super.getCurStat();
  }
  /**
   * No snapshot dump is offered for CPU, so this always returns null.
   */
  public Object dump(ServiceResource dumpResource) {
	  return null;
  }
@Override
public void refreshEnv() {
	initFldMap();
}
}
