/*
 * Writes two SQL log lines and one JVM log line into a prepared work directory, starts the monitor
 * server and opens the log-extraction view for port 9999. It then drives the NCLOG, CPU and JVM
 * buttons through their query dialogs. Each extraction lands in the local LogDB, which the test
 * polls instead of watching the UI.
 */
package nc.monitor.ui.loganalyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nc.monitor.TestEnv;
import nc.monitor.pub.HashVO;
import nc.monitor.servlet.MonitorServer;
import nc.monitor.ui.logdb.LogDB;

import org.junit.Test;

/**
 * The log extraction view (日志抽取) against the monitor server.
 */
public class LogEventhandlerTest {

	/**
	 * Polls the local log database up to 100 times, 200 ms apart (about 20 seconds), until the
	 * query returns a row. A query that throws, for instance while the table does not exist yet,
	 * counts as no rows. Returns an empty array if nothing appears in time.
	 */
	static HashVO[] waitForRows(String sql) throws Exception {
		HashVO[] vos = new HashVO[0];
		for (int i = 0; i < 100 && vos.length == 0; i++) {
			Thread.sleep(200);
			try {
				vos = LogDB.getLogDB().queryVOBySql(sql);
			} catch (Exception e) {
			}
		}
		return vos;
	}

	@Test
	public void extractNcCpuAndJvmLogs() throws Exception {
		File work = TestEnv.prepare();
		File nclogs = new File(work, "nchome/nclogs/server1");
		nclogs.mkdirs();
		// The SQL log sits under nchome/nclogs/server1, so the extracted rows carry server1 as
		// their server. Its two lines differ in time, caller id and cost.
		Files.writeString(new File(nclogs, "msql-log.log").toPath(),
				"$$ts=2026-12-17 10:00:00$$userid=1001$$callid=c1$$msg=select 1|costtime=12ms|\n"
						+ "$$ts=2026-12-17 11:00:00$$userid=1002$$callid=c2$$msg=select 2|costtime=40ms|\n");
		new File(work, "logs/mw").mkdirs();
		// A single JVM sample with jvmused=156, the value read back after the JVM extraction.
		Files.writeString(new File(work, "logs/mw/jvm-vm.log.0").toPath(),
				"$$ts=2026-12-17 10:00:00$$servername=server1$$jvmmax=512$$jvmtotal=256$$jvmfree=100$$jvmused=156$$threadpoolused=2\n");
		MonitorServer.start();
		// The returned list fills as messages are shown; the refusal below is awaited as its first
		// entry.
		List<String> messages = TestEnv.dismissMessages();
		TestEnv.openView("9999", "loganalyze");

		// a missing from-time is refused with its message
		TestEnv.fillWhenShown(NCLogQueryDlg.class, "确定", "", "", "", "logdetail", "summary", "", "");
		TestEnv.click("NCLOG");
		// Waits up to 5 seconds for the refusal before the next answer for the dialog is
		// registered.
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(messages.get(0).length() > 0);
		// From 10:30 on, only the second line (callid c2, logged at 11:00) falls in the range, so
		// exactly one detail row is expected.
		TestEnv.fillWhenShown(NCLogQueryDlg.class, "确定", "2026-12-17 10:30:00", "2099-01-01 00:00:00", "",
				"logdetail", "summary", "", "");
		HashVO[] detail = waitForRows("select callid, server from logdetail");
		assertEquals(1, detail.length);
		assertEquals("c2", detail[0].getStringValue("callid"));
		assertEquals("server1", detail[0].getStringValue("server"));
		// the line gave no rownum: an empty int column
		assertEquals(0, LogDB.getLogDB().queryVOBySql("select * from logdetail")[0].getAttributeValue("rowcount"));

		// The range covers every CPU sample, and the first extracted row is expected to have the
		// cpuid "all".
		TestEnv.fillWhenShown(OSQueryDlg.class, "确 定", "2000-01-01 00:00:00", "2099-01-01 00:00:00");
		TestEnv.click("CPU");
		assertEquals("all", waitForRows("select cpuid from cpulog")[0].getStringValue("cpuid"));

		TestEnv.fillWhenShown(JVMQueryDlg.class, "确 定", "2000-01-01 00:00:00", "2099-01-01 00:00:00", "server1");
		TestEnv.click("JVM");
		assertEquals("156", waitForRows("select jvmused from jvmlog")[0].getStringValue("jvmused"));
	}
}
