/*
 * Normalises memory-log records: the constructor loads the memorylog field list once, then
 * processData strips every "M" from total (so "512M" becomes "512") and trims the record to those
 * fields, skipping records without total.
 */
package nc.monitor.ui.loganalyze;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.ui.logdb.LogDBCfg;

public class MemoryProcessData implements IProcessData{
	
	String[] memoryFlds = null;
	public MemoryProcessData(){
		memoryFlds = Toolkit.getFldsByDDL(LogDBCfg.getInstance().getDdlMEMORY("memorylog"));
	}
	
	public void processData(HashVO vo) {
		String value = vo.getStringValue("total");
		if (value == null)
			return;
		value =value.replace("M", "");
		vo.setAttributeValue("total", value);
		vo.trimFld(memoryFlds, null);
	}

	public void setObject(Object o) {
		
	}

	public void flush() {
		
	}
}
