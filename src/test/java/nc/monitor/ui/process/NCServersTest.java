/*
 * Runs against an in-process monitor server and one client window. It walks through the process,
 * overview, database, thread and cache views in method-name order, and test b expects server1 to
 * be running, which only test a starts. Helper methods read and select rows of the current work
 * pane's table by column value. waitFor keeps clicking a button, usually 刷新, until a row matches.
 * The class teardown stops server1 and server2 with the work directory's stop script.
 */
package nc.monitor.ui.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import nc.monitor.TestEnv;
import nc.monitor.pub.ExTreeNode;
import nc.monitor.pub.HashVO;
import nc.monitor.servlet.MonitorServer;
import nc.monitor.ui.jgraph.globalview.DeployGraph;
import nc.monitor.ui.pub.MainFrame;
import nc.monitor.ui.pub.StatContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The watched NC servers, their overview and views, with the NC server stand-ins that the
 * processmonitor starts and the monitor server as the README starts it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NCServersTest {

	/**
	 * Shared by all tests: the work directory, the client window on domain port 9999, and the list
	 * of shown messages.
	 */
	static File work;

	static MainFrame mf;

	static List<String> messages;

	@BeforeClass
	public static void start() throws Exception {
		work = TestEnv.prepare();
		MonitorServer.start();
		messages = TestEnv.dismissMessages();
		mf = TestEnv.openClient("9999");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Both servers get the stop script whether or not they were started, and each script is
		// waited for before the next.
		for (String s : new String[] { "server1", "server2" }) {
			new ProcessBuilder("sh", new File(work, "nchome/bin/stopserver.sh").getPath(), s).start().waitFor();
		}
	}

	static void click(String name) throws Exception {
		TestEnv.click(name);
	}

	/**
	 * Opens a tree leaf the way a double-click does, on the event thread, and waits for that
	 * handler to return.
	 */
	static void open(ExTreeNode leaf) throws Exception {
		SwingUtilities.invokeAndWait(() -> mf.getButtonHandler().doDoubleclickTree(leaf));
	}

	/**
	 * Takes the i-th child of the parent of the first leaf of the given type, so leaf("进程", 1) is
	 * the second node beside it.
	 */
	static ExTreeNode leaf(String type, int i) {
		return (ExTreeNode) TestEnv.leaf(mf, type).getParent().getChildAt(i);
	}

	static JTable table() {
		return StatContext.getInstance().getWorkPane().getTable().getJTable();
	}

	/**
	 * Returns the first row whose column equals value, or null. A row with a null value in that
	 * column never matches.
	 */
	static HashVO row(String col, String value) {
		for (HashVO vo : TestEnv.rows()) {
			if (value.equals(vo.getStringValue(col))) {
				return vo;
			}
		}
		return null;
	}

	/**
	 * Selects each matching row in turn, so with duplicates the last match stays selected. No
	 * match leaves the selection unchanged.
	 */
	static void select(String col, String value) {
		HashVO[] rows = TestEnv.rows();
		for (int i = 0; i < rows.length; i++) {
			if (value.equals(rows[i].getStringValue(col))) {
				table().setRowSelectionInterval(i, i);
			}
		}
	}

	/** clicks until the current table has a row that passes */
	static HashVO waitFor(String button, Predicate<HashVO> p) throws Exception {
		// Checks the current rows before each click, so a table that already matches returns at
		// once. Gives up with null after 100 rounds of about 200 ms.
		for (int i = 0; i < 100; i++) {
			for (HashVO vo : TestEnv.rows()) {
				if (p.test(vo)) {
					return vo;
				}
			}
			click(button);
			Thread.sleep(200);
		}
		return null;
	}

	@Test
	public void a_processViewStartsAServerAndDumpsIt() throws Exception {
		// The first 进程 leaf lists the processes by 服务名, and server1 starts out stopped.
		open(leaf("进程", 0));
		assertEquals("停止", row("服务名", "server1").getStringValue("状态"));
		select("服务名", "server1");
		click("启动");
		assertNotNull(waitFor("刷新", vo -> "server1".equals(vo.getStringValue("服务名"))
				&& "运行".equals(vo.getStringValue("状态"))));
		select("服务名", "server1");
		// Waits up to 10 seconds for a message starting with ThreaDump, then expects exactly one
		// server1-threads file in nchome/temp.
		click("DUMPTHREAD");
		for (int i = 0; i < 50 && !messages.stream().anyMatch(m -> m.startsWith("ThreaDump")); i++) {
			Thread.sleep(200);
		}
		assertTrue(new File(work, "nchome/temp").list((d, n) -> n.startsWith("server1-threads")).length == 1);
		select("服务名", "server1");
		// Answered before 定时 is clicked; the chosen time then shows in the 重启定时 column.
		TestEnv.fillWhenShown(ScheduleDialog.class, "确定", "server1", "03:30");
		click("定时");
		assertEquals("03:30", row("服务名", "server1").getStringValue("重启定时"));
	}

	@Test
	public void b_overviewShowsTheServers() throws Exception {
		// The overview graph is searched for in the work pane after OVERVIEW is clicked from the
		// CPU view opened here.
		SwingUtilities.invokeAndWait(() -> mf.getButtonHandler().doDoubleclickTree(TestEnv.leaf(mf, "CPU")));
		click("OVERVIEW");
		DeployGraph graph = TestEnv.findType(StatContext.getInstance().getWorkPane(), DeployGraph.class);
		String tip = "";
		for (int i = 0; i < 50 && !(tip.contains("server1") && tip.contains("运行")); i++) {
			Thread.sleep(200);
			// Probes every cell with a mouse move at its centre and keeps the last tooltip that
			// names server1, skipping cells without bounds. The outer loop retries for about 10
			// seconds until that tooltip also shows 运行.
			for (Object cell : graph.getDescendants(graph.getRoots())) {
				if (graph.getCellBounds(cell) == null) {
					continue;
				}
				Rectangle r = graph.getCellBounds(cell).getBounds();
				String t = graph.getToolTipText(new MouseEvent(graph, MouseEvent.MOUSE_MOVED, 0, 0, r.x + r.width / 2,
						r.y + r.height / 2, 0, false));
				if (t != null && t.contains("server1")) {
					tip = t;
				}
			}
		}
		assertTrue(tip, tip.contains("server1") && tip.contains("运行"));
	}

	@Test
	public void c_databaseViewOpensTheConsole() throws Exception {
		open(leaf("进程", 1));
		// The second 进程 leaf lists data sources. Refreshing goes on until one reports active
		// sessions, and that one is expected to be design.
		HashVO ds = waitFor("刷新", vo -> vo.getDoubleValue("DBActiveSessions") > 0);
		assertEquals("design", ds.getStringValue("数据源"));
		select("数据源", "design");
		click("查询");
		// 查询 opens a console titled DB- followed by the data source name.
		assertEquals("DB-design", StatContext.getInstance().getCurStat().getTitle());
	}

	@Test
	public void d_databaseConsoleRunsSqlAndSections() throws Exception {
		open(TestEnv.leaf(mf, "数据库"));
		javax.swing.JTextArea editor = StatContext.getInstance().getWorkPane().getEditor().getJTextArea();
		// A delete statement is refused with a message instead of being run.
		editor.setText("delete from sm_user");
		click("执行");
		assertTrue(messages.contains("不能执行delete 操作！"));
		editor.setText("select user_name from sm_user order by cuserid");
		click("执行");
		// Ordered by cuserid, the first user name is 张三, and the 操作员 section yields three rows.
		assertEquals("张三", TestEnv.footRows()[0].getStringValue("user_name"));
		click("操作员");
		assertEquals(3, TestEnv.footRows().length);
		// a <link> item of the result row's popup, with the row's values
		StatContext.getInstance().getWorkPane().getFootTabbedPane().getTable().getJTable().setRowSelectionInterval(1, 1);
		// The action command is the <link> prefix plus the item name. With the second row
		// selected, the linked query's first row has the psnname 李四.
		SwingUtilities.invokeAndWait(() -> StatContext.getInstance().getCurStat().getEventHandler()
				.actionPerformed(new java.awt.event.ActionEvent(this, 0, "<link>人员信息")));
		assertEquals("李四", TestEnv.footRows()[0].getStringValue("psnname"));
	}

	@Test
	public void e_threadViewShowsSqlHistoryAndStack() throws Exception {
		open(leaf("线程", 0));
		// Waits for any row with a thread name, then selects that thread.
		HashVO t = waitFor("刷新", vo -> vo.getStringValue("线程名称") != null);
		select("线程名称", t.getStringValue("线程名称"));
		SwingUtilities.invokeAndWait(() -> StatContext.getInstance().getCurStat().getEventHandler().doRowSelected(null));
		// The sql foot tab's first row starts with the total count of executed statements.
		assertTrue(TestEnv.footRows()[0].getStringValue("sql").startsWith("sql执行数量总计="));
		// with the sql and stack tabs closed, choosing the thread shows nothing below
		SwingUtilities.invokeAndWait(() -> {
			nc.monitor.ui.pub.WorkTabbedPane foot = StatContext.getInstance().getWorkPane().getFootTabbedPane();
			// Always closes index 0 until no tab remains, because each close shifts the remaining
			// tabs down.
			while (foot.getTabCount() > 0) {
				foot.fireCloseTab(0);
			}
			StatContext.getInstance().getCurStat().getEventHandler().doRowSelected(null);
		});
		click("全局调试开");
		// After 全局调试开, refreshing goes on until some row shows 是 in 调试模式.
		assertNotNull(waitFor("刷新", vo -> "是".equals(vo.getStringValue("调试模式"))));
		// service threads are shown only when the filter asks; a cost threshold drops the rest
		click("服务线程调试开");
		click("刷新");
		// After 服务线程调试开 and a refresh, no row has n/a as its client address.
		assertTrue(java.util.Arrays.stream(TestEnv.rows()).noneMatch(vo -> "n/a".equals(vo.getStringValue("客户端地址"))));
		// A cost threshold of 99999999 in the view filter leaves no rows.
		TestEnv.fillWhenShown(nc.monitor.ui.mw.ViewFilterDlg.class, "确 定", "99999999");
		click("显示过虑");
		assertEquals(0, TestEnv.rows().length);
		// kill with no row selected is refused with a prompt.
		SwingUtilities.invokeAndWait(() -> StatContext.getInstance().getCurStat().getEventHandler()
				.actionPerformed(new java.awt.event.ActionEvent(this, 0, "kill")));
		assertTrue(messages.contains("请先选择一行要kill的线程！"));
	}

	@Test
	public void f_cacheViewListsRegionsAndSizes() throws Exception {
		open(TestEnv.leaf(mf, "缓存"));
		// Monitoring is started first, then refreshing goes on until a row for the sm_user region
		// appears.
		click("开始监控");
		HashVO region = waitFor("刷新", vo -> "sm_user".equals(vo.getStringValue("区域名称")));
		select("区域名称", "sm_user");
		click("查看占用空间");
		// a region far below 1M still shows its size
		assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("sm_user") && !m.endsWith("＝0.0M")));
		assertNotNull(region);
	}
}
