/*
 * Builds the main frame with no saved domain and the debug property set, cancelling the add-domain
 * dialog the frame opens. The tests read the button bar and the help panel to check that each
 * tab's Stat sets the help text and, through its controller, the buttons. They also check that
 * closing a tab hands both back to the tab that remains.
 */
package nc.monitor.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import nc.monitor.TestEnv;
import nc.monitor.pub.ExTreeNode;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.MyTabbedPaneUI;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainFrameTest {

	private static MainFrame mf;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.prepare();
		// Set before any frame is built.
		System.setProperty("debug", "true");
		// With no saved domain the add-domain dialog opens first; it is cancelled.
		TestEnv.fillWhenShown(MonitorDomainCfgDlg.class, "取消");
		// A blank Stat is current before the frame is built, and its bar shows 配置, 工具, 退出.
		StatContext.getInstance().refreshStat(new Stat());
		mf = new MainFrame();
		mf.setVisible(true);
	}

	private static List<String> barButtons() {
		List<String> names = new ArrayList<String>();
		for (Component c : StatContext.getInstance().getButtonPanel().getButtonBar().getComponents()) {
			names.add(((JButton) c).getText());
		}
		return names;
	}

	private static String helpText() {
		// Reads the text area inside the help panel's first component, a scroll pane.
		return ((JTextArea) ((javax.swing.JScrollPane) StatContext.getInstance().getHelpMsgPanel().getComponent(0))
				.getViewport().getView()).getText();
	}

	@Test
	public void windowOpensWithBarAndEmptyTree() {
		assertEquals(List.of("配置", "工具", "退出"), barButtons());
		ExTreeNode root = (ExTreeNode) mf.getTree().getTreeUI().getModel().getRoot();
		assertEquals("监控域", root.getNodeName());
		assertEquals(0, root.getChildCount());
		// -Ddebug=true: 工具 also offers 文件下载
		assertTrue(DefaultController.BOTOOL.getChildren().stream().anyMatch(b -> b.getName().equals("文件下载")));
	}

	/** A tab's own controller with its own buttons. */
	public static class TabController extends DefaultController {
		/**
		 * Offers only 刷新 and 退出, so the bar shows which tab's controller is active.
		 */
		public ButtonObject[] getButtons() {
			return new ButtonObject[] { getBtn("刷新"), BOEXIT };
		}
	}

	@Test
	public void switchingAndClosingTabs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			WorkTabbedPane pane = StatContext.getInstance().getWorkPane();
			// Each Stat is made current right after its panel is inserted. Selecting tab 0 later
			// brings back a's help, so a Stat stays with the tab added just before it.
			pane.insertPanel(new JPanel(), "a", false, null);
			Stat a = new Stat();
			a.setHelpMsg("help a");
			a.setController(new TabController());
			StatContext.getInstance().refreshStat(a);
			pane.insertPanel(new JPanel(), "b", false, null);
			Stat b = new Stat();
			b.setHelpMsg("help b");
			StatContext.getInstance().refreshStat(b);
			assertEquals("help b", helpText());
			// Tab b's Stat has no controller set, so the default bar is shown.
			assertEquals(List.of("配置", "工具", "退出"), barButtons());

			// Selecting tab a brings back its help text and its own controller's two buttons.
			pane.setSelectedIndex(0);
			assertEquals("help a", helpText());
			assertEquals(List.of("刷新", "退出"), barButtons());

			// a click on the close mark of tab "a"
			Rectangle r = ((MyTabbedPaneUI) pane.getUI()).getCloseRect(0);
			// A button-1 release two pixels inside the close rectangle closes tab a. Tab b moves
			// to index 0, and its help and the default bar return.
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false,
					MouseEvent.BUTTON1));
			assertEquals(1, pane.getTabCount());
			assertEquals("b", pane.getTitleAt(0));
			assertEquals("help b", helpText());
			assertFalse(barButtons().contains("刷新"));
			assertTrue(StatContext.getInstance().getResourceIdx(null) >= 0);
		});
	}
}
