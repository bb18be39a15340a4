/*
 * Pairs each ServiceDesc property with a column label by position, so both arrays must keep the
 * same length and order.
 */
package nc.monitor.ui.serviceconfig;

public class ServiceTableFormat extends BeanTableFormat
{
	private static String[] propertyNames = { "serviceName",
			"implementClass", "single", "start", "needSecurityCheck", "msgHandler", "dumpItems" };
	private static String[] columnLabels = { "服务", "实现类", "是否域内单例","是否启动", "是否安全检查","消息处理方式",
		"快照项目" };

	public ServiceTableFormat()
	{
		super(ServiceTableFormat.propertyNames,
				ServiceTableFormat.columnLabels);
	}

}
