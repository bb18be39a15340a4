/*
 * Reads free and total memory from the configured Windows command through CmdMonitor, using the
 * "free" and "total" columns of the first data row. Paging values are always 0, and setFields must
 * supply the column list before either method runs.
 */
package nc.monitor.service.os;

import nc.monitor.service.center.ServerEnv;

public class MEMWIN extends CmdMonitor implements IMonitorMemory {
	 String[] fields = null;
	  double free;
	  String total;
	  String getCmd(){
		return ServerEnv.getInstance()
		.getProperty("WINDOWS_MEM_COMMAND"); 
	  }
	  String[] getFileds(){
		  return fields;
	  }
	  String getIdFiled(){
		  return fields[0];
	  }
	  public double getFreeMemory() {
		  return free;
	  }
	  public double getPi() {
		  return 0d;
	  }
	  public double getPo() {
		  return 0d;
	  }
	  public void init() throws Exception {
		execmd();
		 next();
		 // Example: a "free" value of "2048" becomes 2048.0.
		 free=Double.valueOf(getValueByFld("free").toString()).doubleValue();
		 close();
	  }
		
	public String getTotalMemory() {
		try{
			// Runs the same command again and returns "0" when starting it or finding its header
			// fails.
			execmd();
		}catch(Exception ex){
			return "0";
		}
		 next();
		 total=getValueByFld("total").toString();
		 close();
		 return total;
	}

	public void setFields(String[] flds) {
		fields=flds;
	}
}
