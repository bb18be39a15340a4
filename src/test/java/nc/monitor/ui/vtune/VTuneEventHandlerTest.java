/*
 * Runs the VTune view against a live monitor server on port 9999. The vtune fixture is copied into
 * a fresh work folder, and an analysis is started through the settings dialog. The table is then
 * refreshed until a result row appears, and that row's logged sample table is checked and opened.
 */
package nc.monitor.ui.vtune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import nc.monitor.TestEnv;
import nc.monitor.pub.HashVO;
import nc.monitor.servlet.MonitorServer;
import nc.monitor.ui.pub.StatContext;

import org.junit.Test;

public class VTuneEventHandlerTest {

	static void click(String name) throws Exception {
		TestEnv.click(name);
	}

	@Test
	public void runListAndOpenAnAnalysis() throws Exception {
		File work = TestEnv.prepare();
		TestEnv.copy(new File(TestEnv.BASE, "vtune").toPath(), new File(work, "vtune").toPath());
		MonitorServer.start();
		List<String> messages = TestEnv.dismissMessages();
		TestEnv.openView("9999", "vtune");
		assertEquals(0, TestEnv.rows().length);

		// duration, times, sleep
		TestEnv.fillWhenShown(VTuneSetDlg.class, "确 定", "1", "2", "0");
		click("执行分析");
		HashVO[] rows = new HashVO[0];
		// Polls at most 100 times with 100 ms pauses, about ten seconds; if no row has shown by
		// then, rows[0] throws ArrayIndexOutOfBoundsException rather than failing an assertion.
		for (int i = 0; i < 100 && rows.length == 0; i++) {
			Thread.sleep(100);
			click("刷新");
			rows = TestEnv.rows();
		}
		assertEquals("2", rows[0].getStringValue("times"));
		String file = rows[0].getStringValue("filename");
		String table = Files.readString(new File(work, "vtune/log/" + file).toPath());
		assertTrue(table.startsWith("sample\tpid\tcommand"));

		// Opening acts on the selected row, so the first row is selected before the click.
		StatContext.getInstance().getWorkPane().getTable().getJTable().setRowSelectionInterval(0, 0);
		click("打开文件");
		assertEquals(table, Files.readString(new File(work, "temp/" + file).toPath()));
		// this machine has no desktop program for it: the failure is shown
		assertTrue(messages.size() >= 2);
	}
}
