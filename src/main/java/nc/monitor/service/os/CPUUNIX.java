package nc.monitor.service.os;

/**
 * Parses mpstat output, one row per CPU, using the column names held in CPUMonitor.
 */
public class CPUUNIX extends CmdMonitor implements IMonitorCPU{
	  int user;
	  int wait;
	  int sys;
	  int idle;
	  String cpuid;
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
		  * Each value is parsed with Integer.valueOf, so a decimal or non-numeric cell throws
		  * NumberFormatException here.
		  */
		 public boolean next(){
			  if(!super.next()){
				  return false;
			  }
			  cpuid=getValueByFld(CPUMonitor.CPUIDSTR).toString();
			  user=Integer.valueOf(getValueByFld(CPUMonitor.USERSTR).toString()).intValue();
			  sys=Integer.valueOf(getValueByFld(CPUMonitor.SYSSTR).toString()).intValue();
			  wait=Integer.valueOf(getValueByFld(CPUMonitor.WAITSTR).toString()).intValue();
			  idle=Integer.valueOf(getValueByFld(CPUMonitor.IDLESTR).toString()).intValue();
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
		/**
		 * The header row is found by the idle column name, so that name must appear within the
		 * first 20 output lines.
		 */
		@Override
		String getIdFiled() {
			return CPUMonitor.IDLESTR;
		}

}
