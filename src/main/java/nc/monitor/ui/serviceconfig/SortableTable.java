/*
 * JTable that sorts its model when a header is clicked, if the model is an ISortableTableModel.
 * Clicking the current sort column flips the direction, and any other column sorts ascending.
 * addSortListener must be called for sorting to work.
 */
package nc.monitor.ui.serviceconfig;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import nc.ui.pub.beans.table.ISortableTableModel;

/**
 * 点击表头排序的表格，升序降序交替
 */
public class SortableTable extends JTable {

	private static final long serialVersionUID = 1L;

	private boolean ascending = false;

	public SortableTable(TableModel model) {
		super(model);
	}

	public void addSortListener() {
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
				if (col < 0 || !(getModel() instanceof ISortableTableModel)) {
					return;
				}
				ISortableTableModel model = (ISortableTableModel) getModel();
				// The first click on column 2 sorts it ascending, and a second click on it sorts
				// descending.
				ascending = model.getSortColumn() == col ? !ascending : true;
				// Stops any edit first so the edited value is committed before rows move.
				if (isEditing()) {
					getCellEditor().stopCellEditing();
				}
				model.sortByColumn(col, ascending, new int[getRowCount()]);
				repaint();
			}
		});
	}
}
