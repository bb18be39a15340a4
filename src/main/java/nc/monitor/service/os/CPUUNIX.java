/*
 * Reads mpstat output through CmdMonitor. The header is located by the configured idle column
 * name, and each following row fills the CPU id plus the user, system, wait and idle values.
 * setFlds must supply the column list before begin runs.
 */
package nc.monitor.service.os;

public class CPUUNIX extends CmdMonitor implements IMonitorCPU{
	  int user;
	  int wait;
	  int sys;
	  int idle;
	  String cpuid;
	  /**
	   * Column names to index, set by CPUMonitor before begin; CmdMonitor reads them through
	   * getFileds.
	   */
	  String[] fields=null;		
		//空闲时间
		public int getIdleTime() {
			return idle;
		}
		//系统态时间
		public int getSystime() {
			return sys;
		}
		//用户态时间
		public int getUsertime() {
			return user;
		}

	  //等待时间
	  public int getWaitTime() {
		  return wait;
	  }
	  
	  public String getCPUID(){
		  return cpuid;
	  }
	  public CPUUNIX() {
		  super();
	  }
	  public void begin() throws Exception{
		  execmd();
	  }
		 /**
		  * Each value is parsed as a decimal, since Linux mpstat prints "0.50", and cut to an int.
		  */
		 public boolean next(){
			  if(!super.next()){
				  return false;
			  }
			  cpuid=getValueByFld(CPUMonitor.CPUIDSTR).toString();
			  user=(int)Double.parseDouble(getValueByFld(CPUMonitor.USERSTR).toString());
			  sys=(int)Double.parseDouble(getValueByFld(CPUMonitor.SYSSTR).toString());
			  wait=(int)Double.parseDouble(getValueByFld(CPUMonitor.WAITSTR).toString());
			  // Example: "97.50" is cut to 97, so values are truncated rather than rounded.
			  idle=(int)Double.parseDouble(getValueByFld(CPUMonitor.IDLESTR).toString());
			  return true; 
		  }
		public void setFlds(String[] flds) {
			fields=flds;
		}
		
		@Override
		String getCmd() {
			return "mpstat";
		}
		@Override
		String[] getFileds() {
			return fields;
		}
		@Override
		String getIdFiled() {
			// The header line is the first line whose text contains the idle column name, compared
			// case-insensitively.
			return CPUMonitor.IDLESTR;
		}

}
