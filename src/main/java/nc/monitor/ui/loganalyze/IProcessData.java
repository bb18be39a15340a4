/*
 * Hook applied to each log record before import, then flushed once at the end.
 */
package nc.monitor.ui.loganalyze;

import nc.monitor.pub.HashVO;

/**
 * 导入日志数据库前对每条记录的处理
 */
public interface IProcessData {
	public void processData(HashVO vo);

	/**
	 * 结束时候做的数据处理
	 */
	public void flush();

	public void setObject(Object obj);
}
