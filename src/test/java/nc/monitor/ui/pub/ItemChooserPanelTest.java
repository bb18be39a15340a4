/*
 * Builds a panel with an empty left list and a, b, c on the right, taking as the right list the
 * last scroll pane that wraps a JList. The up arrow must move the selected c above b, and the down
 * arrow must move it back.
 */
package nc.monitor.ui.pub;

import static org.junit.Assert.assertArrayEquals;

import javax.swing.JList;
import javax.swing.JScrollPane;

import nc.monitor.TestEnv;

import org.junit.Test;

public class ItemChooserPanelTest {

	@Test
	public void upAndDownMoveTheChosenItem() {
		ItemChooserPanel panel = new ItemChooserPanel("服务器", new Object[0], "已选", new Object[] { "a", "b", "c" });
		JList<?> right = null;
		for (java.awt.Component c : panel.getComponents()) {
			if (c instanceof JScrollPane && ((JScrollPane) c).getViewport().getView() instanceof JList) {
				right = (JList<?>) ((JScrollPane) c).getViewport().getView();
			}
		}
		right.setSelectedIndex(2);
		TestEnv.find(panel, "\u25B2").doClick();
		assertArrayEquals(new Object[] { "a", "c", "b" }, panel.getRightData());
		TestEnv.find(panel, "\u25BC").doClick();
		assertArrayEquals(new Object[] { "a", "b", "c" }, panel.getRightData());
	}
}
