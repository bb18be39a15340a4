package nc.ui.pub.beans.table;

import javax.swing.table.TableModel;

/**
 * Stand-in for the NC UI library's sortable table model.
 */
public interface ISortableTableModel extends TableModel {
	public void sortByColumn(int column, boolean ascending, int[] oldRowIndexes);

	public int getSortColumn();
}
