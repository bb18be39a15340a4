/*
 * Implementers return a string array naming the columns that stay uneditable.
 */
package nc.monitor.ui.serviceconfig;

/**
 * 有不可编辑列的表格模型
 */
public interface UnEditable {
	public String[] getUnEditableCols();
}
