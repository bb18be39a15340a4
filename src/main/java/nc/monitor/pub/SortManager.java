/*
 * Mouse listener on a JTable header that sorts the model's HashVO rows by the clicked column,
 * toggling direction when the same column is clicked again. It reorders HashVOTableModel.getData()
 * in place through Toolkit.sort and then fires a data-changed event, so view row numbers stay
 * equal to model row numbers.
 */
package nc.monitor.pub;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.JTable;

import nc.monitor.ui.pub.HashVOTableModel;

/**
 * 点击表头排序，升序降序交替。直接对模型的数据排序，因为处理类按视图行号取模型行。
 */
public class SortManager extends MouseAdapter {

	private JTable table = null;

	private int sortColumn = -1;

	private boolean ascending = true;

	public SortManager(JTable table) {
		this.table = table;
		// The client property marks the table, so a second SortManager for the same table
		// registers no listener and never reacts.
		if (table.getClientProperty(SortManager.class) == null) {
			table.putClientProperty(SortManager.class, this);
			table.getTableHeader().addMouseListener(this);
		}
	}

	public void mouseClicked(MouseEvent e) {
		int col = table.columnAtPoint(e.getPoint());
		// Clicks outside any column, and tables whose model is not a HashVOTableModel, are
		// ignored.
		if (col < 0 || !(table.getModel() instanceof HashVOTableModel)) {
			return;
		}
		col = table.convertColumnIndexToModel(col);
		// Example: clicking column 2 sorts ascending, clicking it again sorts descending, and then
		// clicking column 3 sorts ascending.
		ascending = col == sortColumn ? !ascending : true;
		sortColumn = col;
		HashVOTableModel model = (HashVOTableModel) table.getModel();
		final String fld = model.getColumnName(col);
		Toolkit.sort(model.getData(), new Comparator<HashVO>() {
			public int compare(HashVO a, HashVO b) {
				int c = compareValue(a.getStringValue(fld), b.getStringValue(fld));
				return ascending ? c : -c;
			}
		});
		model.fireTableDataChanged();
	}

	private static int compareValue(String a, String b) {
		if (a == null || b == null) {
			// Null sorts before any value. Two numeric strings compare as numbers ("9" before
			// "10"); otherwise they compare as strings.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
