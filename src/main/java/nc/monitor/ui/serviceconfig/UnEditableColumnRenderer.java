/*
 * Renders read-only cells on light gray, alternating two shades by row, while selected cells keep
 * the table's selection colors.
 */
package nc.monitor.ui.serviceconfig;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 不可编辑列的渲染器：灰色底，隔行深浅不同
 */
public class UnEditableColumnRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The superclass call sets the text and the selection colors; only the background is
		// changed afterwards.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected) {
			setBackground(new Color(row % 2 == 0 ? 0xEEEEEE : 0xE4E4E4));
		}
		return this;
	}
}
