/*
 * Scrollable table over a HashVOTableModel whose clicks go to the current tab's event handler. A
 * right click shows the popup menu if one is set, a double click opens row detail, and any other
 * click reports a row selection.
 */
package nc.monitor.ui.pub;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * 表格面板：单击通知当前处理类选中了行，双击显示明细，右键弹出菜单
 */
public class TablePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTable jTable = null;

	private JPopupMenu popMenu = null;

	public TablePanel() {
		super(new BorderLayout());
		add(new JScrollPane(getJTable()), BorderLayout.CENTER);
	}

	public JTable getJTable() {
		// Built once; the constructor calls this, so the listener is attached only once.
		if (jTable == null) {
			jTable = new JTable(new HashVOTableModel(null));
			jTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (SwingUtilities.isRightMouseButton(evt)) {
						if (popMenu != null) {
							popMenu.show(evt.getComponent(), evt.getX(), evt.getY());
						}
					} else if (evt.getClickCount() == 2) {
						// Swing delivers the first click of a double click separately, so
						// doRowSelected has already run for it.
						StatContext.getInstance().getCurStat().getEventHandler().doRowDoubleClick(evt, jTable);
					} else {
						StatContext.getInstance().getCurStat().getEventHandler().doRowSelected(evt);
					}
				}
			});
		}
		return jTable;
	}

	public void setPopMenu(JPopupMenu popMenu) {
		this.popMenu = popMenu;
	}
}
