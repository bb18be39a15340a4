/*
 * Bean table model over ItemVO rows that blocks editing of the service, key and description
 * columns, leaving only the value column to the base class's rule.
 */
package nc.monitor.ui.conf;

import java.util.List;

import nc.monitor.ui.serviceconfig.BeanTableModel;
import nc.monitor.ui.serviceconfig.UnEditable;

public class MonitorTableModel extends BeanTableModel implements UnEditable
{
	private static final long serialVersionUID = 2202364169300974007L;
	String[] unEditableCols = { "服务",  "属性", "说明" };
	
	public MonitorTableModel(List<ItemVO> objects, MonitorTableFormat format) 
	{
		super(objects, format);
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		for (int i = 0; i < unEditableCols.length; i++) {
			// Matching is by column label, so these entries must equal MonitorTableFormat's
			// labels.
			if (getColumnName(columnIndex).equals(unEditableCols[i]))
				return false;
		}
		return super.isCellEditable(rowIndex, columnIndex);
	}

	public String[] getUnEditableCols() {
		return unEditableCols;
	}

}
