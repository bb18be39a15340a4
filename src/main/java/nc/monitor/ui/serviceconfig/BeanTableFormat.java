/*
 * Column definition for a table: the property name and label at the same index describe one
 * column, and the column count comes from the labels.
 */
package nc.monitor.ui.serviceconfig;

/**
 * 表格的列：属性名与列标题按下标对应
 */
public class BeanTableFormat {

	private String[] propertyNames = null;

	private String[] columnLabels = null;

	public BeanTableFormat(String[] propertyNames, String[] columnLabels) {
		this.propertyNames = propertyNames;
		this.columnLabels = columnLabels;
	}

	/**
	 * propertyNames must be at least as long as columnLabels for getPropertyName to work on every
	 * column.
	 */
	public int getColumnCount() {
		return columnLabels.length;
	}

	public String getColumnName(int column) {
		return columnLabels[column];
	}

	public String getPropertyName(int column) {
		return propertyNames[column];
	}

	public String[] getPropertyNames() {
		return propertyNames;
	}
}
