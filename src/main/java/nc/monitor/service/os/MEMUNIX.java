/*
 * Reads one row of vmstat to get free memory and the paging-in and paging-out values, using the
 * column names held in MemMonitor's static fields. fields[0] also serves as the header search key,
 * so setFields must run before init. getTotalMemory runs a separate command chosen by OS type and
 * returns the first line it prints.
 */
package nc.monitor.service.os;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

import nc.monitor.service.center.ServerEnv;

public class MEMUNIX extends CmdMonitor implements IMonitorMemory {
	  String[] fields=null;
	  double free,pi,po;
	  String getCmd(){
		  return "vmstat";
	  }
	  String[] getFileds(){
		  return fields;
	  }
	  String getIdFiled(){
		  // The first configured field is the text that execmd searches for to find the header
		  // line.
		  return fields[0];
	  }
	  public double getFreeMemory() {
		  return free;
	  }
	  public double getPi() {
		  return pi;
	  }
	  public double getPo() {
		  return po;
	  }
	  public void init() throws Exception {
		try{
			execmd();
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		 // Only the first data row after the header is read, and then the process is closed.
		 next();
		 free=Double.valueOf(getValueByFld(MemMonitor.FREESTR).toString()).doubleValue();
		 pi=Double.valueOf(getValueByFld(MemMonitor.PISTR).toString()).doubleValue();
		 po=Double.valueOf(getValueByFld(MemMonitor.POSTR).toString()).doubleValue();
		 close();
	  }
		
	public String getTotalMemory() {
		try{
			String totalmemorycmd=ServerEnv.getInstance()
				.getProperty(ServerEnv.getOStype()+"_TOTAL_MEMORY_CMD");			
			// Reuses the base class's process and reader fields, so the close in finally destroys
			// this process.
			proc = Runtime.getRuntime().exec(totalmemorycmd);
			proc.getOutputStream().close();
			InputStreamReader ir = new InputStreamReader(proc
				.getInputStream());
			input = new LineNumberReader(ir);
			return input.readLine();
		}catch(Exception ex){
			ex.printStackTrace();
			// Returns "n/a" when the command cannot be run or read.
			return "n/a";
		}finally{
			close();
		}
	}

	public void setFields(String[] flds) {
		fields=flds;
	}
}
