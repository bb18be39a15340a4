/*
 * Starts the monitor server as a separate process on port 9999, in a fresh work-server directory
 * holding a copy of the prepared conf. The client window is then built from scratch and the tests
 * run in method-name order. Each test relies on what the earlier ones left: a adds the domain
 * named test, b resets its password, c sets the administrator admin2, and d deletes the domain. bb
 * stops the server during a dialog and starts it again at its end, so the later tests find it
 * running. Messages the client shows are collected in a shared list.
 */
package nc.monitor.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import nc.monitor.TestEnv;
import nc.monitor.pub.ExTreeNode;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Xml2HashVO;
import nc.monitor.pub.IConfigConst;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.security.SecurityResetDlg;
import nc.monitor.ui.security.SecuritySetDlg;
import nc.vo.framework.rsa.Encode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The client as a user starts it, against a monitor server started as the README says.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientServerTest {

	/**
	 * The current server process; bb replaces the first one after destroying it.
	 */
	static Process server;

	static File dir;

	static MainFrame mf;

	static List<String> messages;

	@BeforeClass
	public static void start() throws Exception {
		File work = TestEnv.prepare();
		// work-server sits beside the prepared work directory and is emptied before conf is copied
		// in, so each run starts from the same configuration.
		dir = new File(work.getParentFile(), "work-server");
		TestEnv.delete(dir.toPath());
		TestEnv.copy(new File(work, "conf").toPath(), new File(dir, "conf").toPath());
		server = TestEnv.startServer(dir, 9999);
		messages = TestEnv.dismissMessages();
	}

	@AfterClass
	public static void stop() {
		// Destroys whichever server process is current, including the one bb restarted.
		server.destroy();
	}

	@Test
	public void a_addDomainShowsItsServicesAndSavesIt() throws Exception {
		// a wrong port first: the dialog stays open with its message
		TestEnv.fillWhenShown(MonitorDomainCfgDlg.class, "确定", "localhost", "1", "admin", "admin", "test");
		// The correct answer is registered only after the port error has been shown, by a thread
		// that spins with yield, so the first answer is used for the wrong port.
		new Thread(() -> {
			while (!messages.contains("输入的服务中心地址或者端口错误!")) {
				Thread.yield();
			}
			TestEnv.fillWhenShown(MonitorDomainCfgDlg.class, "确定", "localhost", "9999", "admin", "admin", "test");
		}).start();
		// A fresh Stat is made current before the frame is built.
		StatContext.getInstance().refreshStat(new Stat());
		mf = new MainFrame();
		assertTrue(messages.contains("输入的服务中心地址或者端口错误!"));
		ExTreeNode root = (ExTreeNode) mf.getTree().getTreeUI().getModel().getRoot();
		ExTreeNode domain = (ExTreeNode) root.getChildAt(0);
		assertEquals("test", domain.getNodeName());
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < domain.getChildCount(); i++) {
			types.add(((ExTreeNode) domain.getChildAt(i)).getNodeName());
		}
		assertTrue(types.containsAll(List.of("CPU", "内存", "配置", "安全")));
		// The saved domain file keeps port 9999 and stores the password encoded; Encode decodes it
		// back to admin.
		HashVO saved = Xml2HashVO.convertToVO(IConfigConst.CLIENTDOMAINFILE, "domain")[0];
		assertEquals("9999", saved.getStringValue("port"));
		assertNotEquals("admin", saved.getStringValue("password"));
		assertEquals("admin", new Encode().decode(saved.getStringValue("password")));
	}

	@Test
	public void b_cpuViewAsksAgainForAWrongPassword() throws Exception {
		// the overview's refresher would ask too: its tab is closed first
		SwingUtilities.invokeAndWait(() -> StatContext.getInstance().getWorkPane().fireCloseTab(0));
		Thread.sleep(5500);
		// With the domain's password set to wrong, opening CPU makes SecurityResetDlg ask again.
		// It is answered with admin/admin, which the domain then keeps.
		ResourceManager.getInstance().getDomain("test").setPassword("wrong");
		TestEnv.fillWhenShown(SecurityResetDlg.class, "确 定", "admin", "admin");
		ExTreeNode cpuType = null;
		ExTreeNode domain = (ExTreeNode) ((ExTreeNode) mf.getTree().getTreeUI().getModel().getRoot()).getChildAt(0);
		// Picks the CPU type node among the domain's children; the last match wins, and no match
		// leaves it null.
		for (int i = 0; i < domain.getChildCount(); i++) {
			if ("CPU".equals(((ExTreeNode) domain.getChildAt(i)).getNodeName())) {
				cpuType = (ExTreeNode) domain.getChildAt(i);
			}
		}
		final ExTreeNode cpu = (ExTreeNode) cpuType.getChildAt(0);
		SwingUtilities.invokeAndWait(() -> mf.getButtonHandler().doDoubleclickTree(cpu));
		assertEquals("admin", ResourceManager.getInstance().getDomain("test").getPassword());
		HashVOTableModel model = (HashVOTableModel) StatContext.getInstance().getWorkPane().getTable().getJTable()
				.getModel();
		assertEquals("all", model.getData()[0].getStringValue("cpuid"));
		// The CPU view's bar holds exactly these six buttons, in this order.
		assertEquals(List.of("配置", "工具", "自动刷新设置", "刷新", "清空", "退出"), buttons());
	}

	@Test
	public void bb_aServerThatStopsChangesNothingHere() throws Exception {
		// the server stops while the new administrator is typed
		new Thread(() -> {
			// Spins until a SecuritySetDlg is showing, then destroys the server and waits for it
			// to exit before filling the dialog. The change is therefore sent while no server
			// runs. An interrupt during the wait is ignored.
			while (java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w instanceof SecuritySetDlg && w.isShowing())) {
				Thread.yield();
			}
			try {
				server.destroy();
				server.waitFor();
			} catch (InterruptedException e) {
			}
			TestEnv.fillWhenShown(SecuritySetDlg.class, "确 定", "admin2", "pw2", "pw2");
		}).start();
		SwingUtilities.invokeAndWait(() -> mf.getButtonHandler().doDoubleclickTree(TestEnv.leaf(mf, "安全")));
		// The failed change leaves the domain's username and password and the saved admin entry at
		// admin.
		assertTrue(messages.contains("密码设置失败!"));
		assertEquals("admin", ResourceManager.getInstance().getDomain("test").getUsername());
		assertEquals("admin", ResourceManager.getInstance().getDomain("test").getPassword());
		assertEquals("admin", Xml2HashVO.convertToVO(IConfigConst.CLIENTDOMAINFILE, "domain")[0].getStringValue("admin"));
		// the CPU view opens empty
		closeTabs();
		// With the server down, the CPU view opens with no rows.
		SwingUtilities.invokeAndWait(() -> mf.getButtonHandler().doDoubleclickTree(TestEnv.leaf(mf, "CPU")));
		assertEquals(0, TestEnv.rows().length);
		closeTabs();
		// Restarts the server in the same directory and port, for the tests that follow.
		server = TestEnv.startServer(dir, 9999);
	}

	/**
	 * Closes every work pane tab on the event thread, always at index 0 since the rest shift down.
	 */
	static void closeTabs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			while (StatContext.getInstance().getWorkPane().getTabCount() > 0) {
				StatContext.getInstance().getWorkPane().fireCloseTab(0);
			}
		});
	}

	@Test
	public void c_securityViewSetsTheAdministrator() throws Exception {
		// Answered with admin2 and a matching password pair. The server then accepts checkPassword
		// for admin2/pw2, called with no domain, and the saved domain's admin entry becomes
		// admin2.
		TestEnv.fillWhenShown(SecuritySetDlg.class, "确 定", "admin2", "pw2", "pw2");
		SwingUtilities.invokeAndWait(() -> mf.getButtonHandler().doDoubleclickTree(TestEnv.leaf(mf, "安全")));
		assertTrue(messages.contains("密码设置成功!"));
		RequestInfo r = TestEnv.request(null, "securitycheck", "checkPassword", new Class[] { String.class,
				String.class }, new Object[] { "admin2", "pw2" });
		assertEquals(Boolean.TRUE, URLCommuniatcor.remoteCall(r, "http://localhost:9999/remotecall"));
		assertEquals("admin2", Xml2HashVO.convertToVO(IConfigConst.CLIENTDOMAINFILE, "domain")[0].getStringValue("admin"));
	}

	@Test
	public void cb_configViewSavesAValueOnTheServer() throws Exception {
		SwingUtilities.invokeAndWait(() -> mf.getButtonHandler().doDoubleclickTree(TestEnv.leaf(mf, "配置")));
		// Finds the config table inside the selected tab. Column 1 holds the property name and
		// column 3 its value, so LOG_QUERY_THREAD_NUM is set to 5.
		javax.swing.JTable table = TestEnv.findType((java.awt.Container) StatContext.getInstance().getWorkPane()
				.getSelectedComponent(), nc.monitor.ui.serviceconfig.SortableTable.class);
		for (int i = 0; i < table.getRowCount(); i++) {
			if ("LOG_QUERY_THREAD_NUM".equals(table.getValueAt(i, 1))) {
				table.setValueAt("5", i, 3);
			}
		}
		TestEnv.click("保存配置");
		assertTrue(messages.toString(), messages.contains("配置保存完毕!"));
		// The value must reach the server's own monitor.properties under work-server.
		assertTrue(java.nio.file.Files.readString(new File(dir,
				"conf/monitor.properties").toPath()).contains("LOG_QUERY_THREAD_NUM=5"));
	}

	@Test
	public void cc_refreshConfigReloadsTheDomains() throws Exception {
		TestEnv.click("刷新配置");
		ExTreeNode root = null;
		// Polls for up to 5 seconds until the reloaded tree has a domain node with children.
		for (int i = 0; i < 50 && (root == null || root.getChildCount() == 0 || root.getChildAt(0).getChildCount() == 0); i++) {
			Thread.sleep(100);
			root = (ExTreeNode) mf.getTree().getTreeUI().getModel().getRoot();
		}
		assertEquals("test", ((ExTreeNode) root.getChildAt(0)).getNodeName());
		assertTrue(root.getChildAt(0).getChildCount() > 0);
	}

	@Test
	public void d_deleteDomainRemovesItFromTreeAndFile() throws Exception {
		ExTreeNode root = (ExTreeNode) mf.getTree().getTreeUI().getModel().getRoot();
		SwingUtilities.invokeAndWait(() -> {
			// Row 1 is the domain node below the root. doDel on a new handler must remove it from
			// the tree and remove the client domain file.
			mf.getTree().getTreeUI().setSelectionRow(1);
			new DefaultEventHandler(mf).doDel();
		});
		assertEquals(0, root.getChildCount());
		assertFalse(new File(IConfigConst.CLIENTDOMAINFILE).exists());
	}

	/**
	 * The text of every button in the current button bar, in order. Each component is cast to
	 * JButton.
	 */
	static List<String> buttons() {
		List<String> names = new ArrayList<String>();
		for (java.awt.Component c : StatContext.getInstance().getButtonPanel().getButtonBar().getComponents()) {
			names.add(((JButton) c).getText());
		}
		return names;
	}
}
