/*
 * Contract for one CPU sample: set the field names, call begin, then step through the CPUs with
 * next and read the times of the current one.
 */
package nc.monitor.service.os;

/**
 * 一次CPU采样：执行命令后每个CPU一行
 */
public interface IMonitorCPU {
	public void setFlds(String[] flds);

	public void begin() throws Exception;

	public boolean next();

	public String getCPUID();

	public int getUsertime();

	public int getSystime();

	public int getWaitTime();

	public int getIdleTime();
}
