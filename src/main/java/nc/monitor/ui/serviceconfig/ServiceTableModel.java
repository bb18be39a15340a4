/*
 * Table model over ServiceDesc beans that adds editing rules and converts snapshot item arrays to
 * and from text. SnapShotItem[] columns are shown as service|scope pairs joined by commas and are
 * parsed back through XMLPersistence.getDumpItems on edit. getData returns the current rows for
 * saving, and checkDumpItems flags items with a missing part.
 */
package nc.monitor.ui.serviceconfig;

import java.util.List;

import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.SnapShotItem;

public class ServiceTableModel extends BeanTableModel implements UnEditable
	{

	private static final long serialVersionUID = -4811464126590217694L;
	/**
	 * Matched against column labels, and read by ServiceTableCellRenderer to grey out the same
	 * columns.
	 */
	String[] unEditableCols = {"服务","实现类","是否域内单例"};

	public ServiceTableModel(ServiceDesc[] objects, BeanTableFormat btf)
		{
		super(objects, btf);
		}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
		{
		
		// The start column is locked for these two services before the general column list is
		// checked. Column 0 holds the service name.
		if(this.getColumnName(columnIndex).equals("是否启动")){
			if(this.getValueAt(rowIndex, 0).equals("serviceregister") || this.getValueAt(rowIndex, 0).equals("messageprocessor")){
				return false;
			}
		}
		for(int i=0;i<this.unEditableCols.length;i++){
			if(this.getColumnName(columnIndex).equals(this.unEditableCols[i]))
				return false;
		}
		return super.isCellEditable(rowIndex, columnIndex);
		}

	public Class getColumnClass(int columnIndex) {
		Class columnClass =  super.getColumnClass(columnIndex);
		// Reporting String makes the table edit and render snapshot items as text. getValueAt and
		// setValueAt call super.getColumnClass to still detect the array column.
		if(columnClass == SnapShotItem[].class)
			return String.class;
		return columnClass;
	}
	
	public Object getValueAt(int row, int column) {
		// For items (a, x) and (b, y) this returns "a|x,b|y". A null array gives null, and an
		// empty array gives "".
		if(super.getColumnClass(column) == SnapShotItem[].class){
			SnapShotItem[] objs = (SnapShotItem[]) super.getValueAt(row, column);
			if(objs == null)
				return null;
			StringBuffer sb = new StringBuffer();
			// The index is advanced inside the body so that a comma goes only between items, never
			// after the last.
			for(int i=0;i<objs.length;){
				sb.append(objs[i].getService());
				sb.append("|");
				sb.append(objs[i].getScope());
				i++;
				if(i<objs.length)
					sb.append(",");
			}
			return sb.toString();
		}
		else
			return super.getValueAt(row, column);
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(super.getColumnClass(columnIndex) == SnapShotItem[].class){
			// Assumes the edited value is a String, as the text editor supplies, and stores the
			// parsed array.
			SnapShotItem[] value = XMLPersistence.getDumpItems((String)aValue);
			super.setValueAt(value, rowIndex, columnIndex);
		}
		else
			super.setValueAt(aValue, rowIndex, columnIndex);
	}
	
	
	public ServiceDesc[] getData()
		{
		List<ServiceDesc> objects = super.getObjects();
		ServiceDesc[] data = new ServiceDesc[objects.size()];
		// The presized array is filled and returned by toArray.
		return objects.toArray(data);
		}
	public String[] getUnEditableCols(){
		return this.unEditableCols;
	}
	public void setUnEditableCols(String[] unEditableCols){
		this.unEditableCols = unEditableCols;
	}
	
	/**
	 * Rows with no snapshot items are skipped. It returns true at the first item with a null scope
	 * or service.
	 */
	public boolean checkDumpItems(){
		ServiceDesc[] sds = getData();
		for(int i=0;i<sds.length;i++){
			SnapShotItem[] items = sds[i].getDumpItems();
			if(items != null){
				for(int j=0;j<items.length;j++){
					if(items[j].getScope() == null || items[j].getService() == null)
							return true;
				}
			}
		}
		return false;
	}

	}
