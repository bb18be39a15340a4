/*
 * Contract for one memory sample: set the field names, call init, then read free and total memory
 * and the pi and po values.
 */
package nc.monitor.service.os;

/**
 * 一次内存采样
 */
public interface IMonitorMemory {
	public void setFields(String[] flds);

	public void init() throws Exception;

	public double getFreeMemory();

	public double getPi();

	public double getPo();

	public String getTotalMemory();
}
