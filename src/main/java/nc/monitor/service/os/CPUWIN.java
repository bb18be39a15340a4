/*
 * Runs the configured Windows command and reads the "deviceid" and "loadpercentage" columns per
 * CPU. Only the load is reported, so idle is derived from it, and system and wait time are always
 * 0.
 */
package nc.monitor.service.os;

import nc.monitor.service.center.ServerEnv;

public class CPUWIN extends CmdMonitor implements IMonitorCPU {
    String procCmd=null;
	int user;
	int idle;
	String cpuid;
	String[] fields=null;		     
    public int getIdleTime() {
        // Idle is derived from the load: a load of 30 gives an idle value of 70.
        return 100 - user;
    }
    public int getSystime() {
        return 0;
    }
    public int getUsertime() {
        return user;
    }
    public int getWaitTime() {
        return 0;
    }
    public String getCPUID(){
        return cpuid;
    }
    public CPUWIN() {
        super();
        // The command is read once, here, so a changed property needs a new instance; CPUMonitor
        // creates one each time run starts.
        procCmd=ServerEnv.getInstance()
        .getProperty("WINDOWS_CPU_COMMAND");
    }
    public void begin() throws Exception{
        execmd();
    }
    public boolean next(){
         if(!super.next()){
             return false;
         }
         cpuid=getValueByFld("deviceid").toString();
         // The load is parsed as an integer, so the command must print whole numbers.
         user=Integer.valueOf(getValueByFld("loadpercentage").toString()).intValue();
         return true;
    }
    @Override
    String getCmd() {
    	return procCmd;
    }
	@Override
	String[] getFileds() {
		return fields;
	}
	@Override
	String getIdFiled() {
		return "deviceid";
	}
	public void setFlds(String[] flds) {
		fields=flds;
	}
}
