/*
 * Pairs ItemVO property names with column labels by position, for example processName under 服务 and
 * value under 值, for the bean table.
 */
package nc.monitor.ui.conf;

import nc.monitor.ui.serviceconfig.BeanTableFormat;

public class MonitorTableFormat extends BeanTableFormat
{
	private static String[] propertyNames = new String[] { "processName", "key", "memo", "value" };
	private static String[] columnLabels = new String[] { "服务", "属性",  "说明", "值" };
	
	public MonitorTableFormat() 
	{
		super(MonitorTableFormat.propertyNames, MonitorTableFormat.columnLabels);
	}
}
