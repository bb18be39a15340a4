/*
 * Renders every service table cell as plain text, white when editable and light grey when not. The
 * test matches ServiceTableModel.isCellEditable: the model's unEditable columns, plus the start
 * column for the serviceregister and messageprocessor rows. The table model must implement
 * UnEditable, or the cast throws ClassCastException.
 */
package nc.monitor.ui.serviceconfig;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ServiceTableCellRenderer extends DefaultTableCellRenderer{

	private static final long serialVersionUID = 2787830340208610449L;

	/**
	 * isSelected and hasFocus are ignored, so selected cells keep the editability background.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ){
		boolean editable = true;
		String[] unEditableCols = ((UnEditable)table.getModel()).getUnEditableCols();
		for(int i=0;i<unEditableCols.length;i++){
			if(table.getColumnName(column).equals(unEditableCols[i])){
				editable = false;
				break;
			}
		}
		
		if(table.getColumnName(column).equals("是否启动")){
			if(table.getValueAt(row, 0).equals("serviceregister") || table.getValueAt(row, 0).equals("messageprocessor")){
				editable = false;
			}
		}
		if(editable)
			this.setBackground(Color.white);
		else
			this.setBackground(new Color(0xEEEEEE));
		// A null value is shown as an empty cell.
		if(value != null)
			this.setText(value.toString());
		else
			this.setText(null);
		return this;
	}
	
	
	
}
