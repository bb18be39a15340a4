/*
 * Runs the message pipeline end to end, with a GreenMail SMTP server on port 3025. The copied
 * configuration is edited first: mail.properties gets that port, the securitycheck service's
 * msghandle gets a WARNING prefix, and the thread check runs every second with no cost allowance.
 * The monitor server and server1 are then started, and a failed login and the thread check each
 * yield a message, read back through messageprocessor remote calls; the login failure also arrives
 * as mail. The message view is then driven to sync, show a snapshot file, take a manual snapshot
 * and delete messages on the server and locally.
 */
package nc.monitor.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import nc.monitor.TestEnv;
import nc.monitor.pub.HashVO;
import nc.monitor.servlet.MonitorServer;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.StatContext;

import org.junit.AfterClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Messages from the services to the center's messageprocessor, and the message view.
 */
public class MessageEventHandlerTest {

	/**
	 * Set by the test so the class teardown finds the stop script in the same work directory.
	 */
	static File work;

	@AfterClass
	public static void stop() throws Exception {
		// Stops server1, which the test started through processmonitor; this runs even when the
		// test fails before its own shutdown call.
		new ProcessBuilder("sh", new File(work, "nchome/bin/stopserver.sh").getPath(), "server1").start().waitFor();
	}

	/**
	 * Calls the named service method on the monitor server's remotecall endpoint as admin/admin in
	 * domain 9999, and returns the call's result.
	 */
	static Object call(String service, String method, Class<?>[] types, Object[] params) {
		return URLCommuniatcor.remoteCall(TestEnv.request(TestEnv.domain("9999", "admin", "admin"), service, method,
				types, params), "http://localhost:9999/remotecall");
	}

	/**
	 * Replaces every occurrence of from with to in the file; if from is absent the file is written
	 * back unchanged.
	 */
	static void edit(Path p, String from, String to) throws Exception {
		Files.writeString(p, Files.readString(p).replace(from, to));
	}

	/**
	 * Asks messageprocessor for every message since an early fixed from-time, up to 100 times 200
	 * ms apart. Returns the whole array as soon as any message contains the text, or null after
	 * about 20 seconds.
	 */
	static HashVO[] waitForMsg(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			HashVO[] vos = (HashVO[]) call("messageprocessor", "getMsg", new Class[] { String.class },
					new Object[] { "2000-01-01 00:00:00" });
			for (HashVO vo : vos) {
				if (vo.getStringValue("message").contains(text)) {
					return vos;
				}
			}
			Thread.sleep(200);
		}
		return null;
	}

	@Test
	public void warningsSnapshotsMailAndTheMessageView() throws Exception {
		work = TestEnv.prepare();
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		smtp.setUser("monitor@localhost", "monitor@localhost", "secret");
		smtp.start();
		edit(new File(work, "conf/mail.properties").toPath(), "smtpport=25", "smtpport=3025");
		Path services = new File(work, "conf/services.xml").toPath();
		String xml = Files.readString(services);
		// Searches for <msghandle> only after the securitycheck service's name, so only that
		// service's first handler is changed. The next line splices WARNING in right after the
		// opening tag.
		int i = xml.indexOf("<msghandle>", xml.indexOf("<serviceName>securitycheck</serviceName>"));
		Files.writeString(services, xml.substring(0, i) + "<msghandle>WARNING" + xml.substring(i + "<msghandle>".length()));
		Path prop = new File(work, "conf/monitor.properties").toPath();
		// A one-second interval and a zero maximum cost make the thread check report a thread
		// warning with a snapshot soon after the server runs.
		edit(prop, "MW_THREAD_CHECK_INTERVAL=60", "MW_THREAD_CHECK_INTERVAL=1");
		edit(prop, "MW_THREAD_CHECK_MAXCOSTTIME=30", "MW_THREAD_CHECK_MAXCOSTTIME=0");
		MonitorServer.start();
		call("processmonitor", "startup", new Class[] { String.class }, new Object[] { "server1" });

		// a refused login is kept and, with WARNING, mailed
		URLCommuniatcor.remoteCall(TestEnv.request(TestEnv.domain("9999", "admin", "wrong"), "cpumonitor", "getCurStat",
				null, null), "http://localhost:9999/remotecall");
		// The wrong password is refused. Its message is awaited before the mailbox is checked, and
		// the mail body must name the user admin.
		assertTrue(waitForMsg("security check error") != null);
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		assertTrue(smtp.getReceivedMessages()[0].getContent().toString().contains("security check error.username=admin"));

		// MwMonitor's CHECK finds a thread over the limits: a message with the threads' snapshot
		HashVO thread = null;
		// The last matching message is kept, since thread warnings can pile up while the check
		// runs every second.
		for (HashVO vo : waitForMsg("[WARNING]thread")) {
			if (vo.getStringValue("message").startsWith("[WARNING]thread")) {
				thread = vo;
			}
		}
		// The message's snapshotfile names the file whose content querySnapshot returns, and that
		// content must mention server1.
		HashVO[] files = (HashVO[]) call("messageprocessor", "querySnapshot", new Class[] { String.class },
				new Object[] { thread.getStringValue("snapshotfile") });
		assertTrue(files[0].getStringValue("content").contains("server=server1"));
		call("processmonitor", "shutdown", new Class[] { String.class }, new Object[] { "server1" });

		// the message view: sync, select, snapshot now, delete
		List<String> messages = TestEnv.dismissMessages();
		TestEnv.openView("9999", "messageprocessor");
		// Registered before 同步消息 is clicked, since the dialog opens from that click. The early
		// from-time makes the sync fetch every stored message.
		TestEnv.fillWhenShown(SnapshotQueryDlg.class, "确 定", "2000-01-01 00:00:00");
		TestEnv.click("同步消息");
		// Waits up to 10 seconds for a message starting with 同步完毕.
		for (int j = 0; j < 100 && messages.stream().noneMatch(m -> m.startsWith("同步完毕")); j++) {
			Thread.sleep(100);
		}
		HashVO[] rows = TestEnv.rows();
		int withSnapshot = -1;
		// Takes the last thread-warning row, matching the choice made on the server side above.
		for (int j = 0; j < rows.length; j++) {
			if (rows[j].getStringValue("消息").startsWith("[WARNING]thread")) {
				withSnapshot = j;
			}
		}
		assertEquals("是", rows[withSnapshot].getStringValue("是否有快照"));
		StatContext.getInstance().getWorkPane().getTable().getJTable().setRowSelectionInterval(withSnapshot, withSnapshot);
		// doRowSelected is called directly on the event thread for the selected row, and the foot
		// table then shows a snapshot file whose name starts with mwmonitor-.
		SwingUtilities.invokeAndWait(() -> StatContext.getInstance().getCurStat().getEventHandler().doRowSelected(null));
		assertTrue(TestEnv.footRows()[0].getStringValue("快照文件").startsWith("mwmonitor-"));

		TestEnv.click("执行快照");
		assertTrue(waitForMsg("[INFO]manual snapshot") != null);
		TestEnv.click("删除服务器端消息");
		// After 删除服务器端消息, the server returns no messages at all for the same early from-time.
		assertEquals(0, ((HashVO[]) call("messageprocessor", "getMsg", new Class[] { String.class },
				new Object[] { "2000-01-01 00:00:00" })).length);
		TestEnv.click("删除本地消息");
		assertEquals(0, TestEnv.rows().length);
		smtp.stop();
	}
}
