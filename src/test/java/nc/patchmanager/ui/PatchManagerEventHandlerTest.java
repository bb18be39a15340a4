/*
 * Starts a monitor server on port 9999 in this JVM and an agent server process on 9998 with its
 * own copied conf and nchome, then drives the patch manager view through its buttons. Patches are
 * uploaded, checked for refusals, applied to both homes, rolled back, downloaded, listed in the
 * operation log, deployed and compared. The static fields are shared by the helpers and the
 * after-class hook: messages gathers the texts of dismissed dialogs, and waitFor and the
 * assertions consume them so that a later wait cannot match an earlier message.
 */
package nc.patchmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import nc.monitor.TestEnv;
import nc.monitor.pub.HashVO;
import nc.monitor.servlet.MonitorServer;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.StatContext;
import nc.patchmanager.service.FileVO;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The patch manager view of the service center, with an agent node.
 */
public class PatchManagerEventHandlerTest {

	/**
	 * Set only once startServer runs; if the test fails before that, stop throws
	 * NullPointerException on the null process.
	 */
	static Process agent;

	static List<String> messages;

	@AfterClass
	public static void stop() {
		agent.destroy();
	}

	/**
	 * Builds the smallest jar the upload accepts: a META-INF/packmetadata.xml carrying the id, and
	 * a version.properties under modules/uap. For example, jar(dir, "p1", "2") gives p1.jar, and
	 * after it is applied, version(home) reads "version=2".
	 */
	static File jar(File dir, String id, String version) throws Exception {
		File f = new File(dir, id + ".jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f))) {
			out.putNextEntry(new JarEntry("META-INF/packmetadata.xml"));
			out.write(("<packmetadata><id>" + id + "</id><needdeploy>true</needdeploy><needrecreatedloginjar>false"
					+ "</needrecreatedloginjar><applyversion>6.0</applyversion></packmetadata>").getBytes());
			out.putNextEntry(new JarEntry("modules/uap/"));
			out.putNextEntry(new JarEntry("modules/uap/classes/nc/uap/version.properties"));
			out.write(("version=" + version + "\n").getBytes());
		}
		return f;
	}

	/**
	 * Calls the patchmanager upload service directly as admin, bypassing the file chooser, and
	 * returns the remote result; the test treats null as a refusal.
	 */
	static Object upload(String name, File jar) throws Exception {
		FileVO vo = new FileVO();
		vo.setName(name);
		vo.setContent(Files.readAllBytes(jar.toPath()));
		return URLCommuniatcor.remoteCall(TestEnv.request(TestEnv.domain("9999", "admin", "admin"), "patchmanager",
				"upload", new Class[] { FileVO.class }, new Object[] { vo }), "http://localhost:9999/remotecall");
	}

	static String version(File home) throws Exception {
		return Files.readString(new File(home, "modules/uap/classes/nc/uap/version.properties").toPath()).trim();
	}

	/**
	 * Ids are compared with "*" removed, so a marked row such as "p1*" still matches; if no row
	 * matches, the selection is left as it was, and if several match, the last one stays selected.
	 */
	static void select(String id) {
		HashVO[] rows = TestEnv.rows();
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].getStringValue("id").replace("*", "").equals(id)) {
				StatContext.getInstance().getWorkPane().getTable().getJTable().setRowSelectionInterval(i, i);
			}
		}
	}

	/**
	 * Waits up to 100 times 100 ms for a message containing prefix, then asserts and removes every
	 * match in one step, so the next wait for the same text needs a new message; the list is the
	 * assertion text for diagnosis.
	 */
	static void waitFor(String prefix) throws Exception {
		for (int i = 0; i < 100 && messages.stream().noneMatch(m -> m.contains(prefix)); i++) {
			Thread.sleep(100);
		}
		assertTrue(messages.toString(), messages.removeIf(m -> m.contains(prefix)));
	}

	@Test
	public void uploadApplyRollBackDeployAndCompare() throws Exception {
		File work = TestEnv.prepare();
		File home = new File(work, "nchome");
		File agentDir = new File(work.getParentFile(), "work-agent");
		TestEnv.delete(agentDir.toPath());
		TestEnv.copy(new File(work, "conf").toPath(), new File(agentDir, "conf").toPath());
		TestEnv.copy(home.toPath(), new File(agentDir, "nchome").toPath());
		File agentHome = new File(agentDir, "nchome");
		File xml = new File(agentDir, "conf/services.xml");
		// replaceFirst changes only the first port entry, moving the agent to 9998 so that both
		// servers can listen at once.
		Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replaceFirst("<port>9999</port>", "<port>9998</port>"));
		File prop = new File(agentDir, "conf/monitor.properties");
		// Points the agent's configuration at its own nchome copy, so that apply and rollback
		// results can be checked separately in each home.
		Files.writeString(prop.toPath(), Files.readString(prop.toPath()).replace(home.getPath(), agentHome.getPath()));
		// The agent's digest lines give modules/uap and modules/pub versions; the comparison at
		// the end expects modules/uap to be reported and modules/pub not.
		Files.writeString(new File(agentHome, "bin/digest.cache").toPath(), "modules/uap=2\nmodules/pub=1\n");
		MonitorServer.start();
		// this JVM is the client too: answers that are refusals show their message
		nc.monitor.service.center.ServerEnv.isRunning = false;
		agent = TestEnv.startServer(agentDir, 9998);
		messages = TestEnv.dismissMessages();
		TestEnv.openView("9999", "patchmanager");
		File jars = new File(work, "jars");
		jars.mkdirs();

		TestEnv.chooseWhenShown(jar(jars, "p1", "2"));
		TestEnv.click("补丁上传");
		waitFor("补丁已上传！");
		select("p1");
		assertEquals("p1.jar", TestEnv.rows()[0].getStringValue("补丁名"));
		// a stored id is refused, and the stored patch stays as it was
		File other = new File(work, "other");
		other.mkdirs();
		// The && runs remove only after a null answer, so both the refusal and its "same id!"
		// message are required; the second p1 carries version 9 so that a replaced patch would
		// show.
		assertTrue(upload("p1.jar", jar(other, "p1", "9")) == null && messages.remove("same id!"));
		// so is a jar without its packmetadata.xml
		File plain = new File(other, "plain.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(plain))) {
			out.putNextEntry(new JarEntry("modules/uap/classes/a.txt"));
		}
		assertTrue(upload("plain.jar", plain) == null && messages.remove("invalid patch: no packmetadata!"));

		// the agent registers before the apply reaches it
		for (int i = 0; i < 100 && !new File(agentDir, "logs").exists(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		select("p1");
		TestEnv.click("补丁应用");
		// After the apply, both homes hold version=2, and the replaced file, version=1, is kept
		// under patch/backup/p1.
		waitFor("应用此补丁需重新部署");
		assertEquals("version=2", version(home));
		assertEquals("version=2", version(agentHome));
		assertEquals("version=1",
				Files.readString(new File(work, "patch/backup/p1/modules/uap/classes/nc/uap/version.properties").toPath()).trim());

		TestEnv.chooseWhenShown(jar(jars, "p2", "3"));
		TestEnv.click("补丁上传");
		waitFor("补丁已上传！");
		// apply times are kept to the second
		Thread.sleep(1100);
		select("p2");
		TestEnv.click("补丁应用");
		waitFor("应用此补丁需重新部署");
		// p1 is rolled back while p2, applied later, is still in place; the resulting message must
		// name p2. Then p2 and p1 are rolled back in turn, which restores version=1 in both homes
		// and leaves no META-INF there.
		select("p1");
		TestEnv.click("补丁回滚");
		assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.contains("p2")));
		select("p2");
		TestEnv.click("补丁回滚");
		select("p1");
		TestEnv.click("补丁回滚");
		assertEquals("version=1", version(home));
		assertEquals("version=1", version(agentHome));
		assertFalse(new File(home, "META-INF").exists() || new File(agentHome, "META-INF").exists());

		// the download goes into the chosen folder under the patch's name
		File down = new File(work, "down");
		down.mkdirs();
		select("p1");
		TestEnv.chooseWhenShown(down);
		TestEnv.click("补丁下载");
		assertTrue(new File(down, "p1.jar").length() > 0);

		// The query range is wide enough to cover every entry; at least four rows are expected,
		// one of them a rollback.
		TestEnv.fillWhenShown(QueryOperLogDlg.class, "确定", "2000-01-01 00:00:00", "2099-01-01 00:00:00");
		TestEnv.click("操作日志");
		assertTrue(StatContext.getInstance().getCurStat().getTitle().endsWith("-操作日志"));
		assertTrue(TestEnv.rows().length >= 4);
		assertTrue(java.util.Arrays.stream(TestEnv.rows()).anyMatch(r -> r.toString0().contains("rollback a patch")));
		StatContext.getInstance().getWorkPane().setSelectedIndex(0);

		TestEnv.click("部署");
		// Waits up to about 30 seconds for the second deploy log; both deploy_0.log and
		// deploy_1.log must report that the deploy finished.
		for (int i = 0; i < 300 && !new File(work, "patchlog/deploy_1.log").exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(new File(work, "patchlog/deploy_0.log").toPath()).contains("deploy finished"));
		assertTrue(Files.readString(new File(work, "patchlog/deploy_1.log").toPath()).contains("deploy finished"));

		TestEnv.click("服务器代码版本比较");
		nc.monitor.ui.pub.DefaultEventHandler handler = StatContext.getInstance().getCurStat().getEventHandler();
		String report = "";
		// Polls the comparison frame's text pane, treating a frame that is not yet open as empty
		// text, until the report mentions modules/uap or about ten seconds pass.
		for (int i = 0; i < 100 && !report.contains("modules/uap"); i++) {
			Thread.sleep(100);
			report = handler.frame == null ? ""
					: TestEnv.findType(handler.frame.getContentPane(), javax.swing.JTextPane.class).getText();
		}
		assertTrue(report, report.contains("modules/uap"));
		assertFalse(report.contains("modules/pub"));

		// an index that cannot be read is not replaced by an upload
		File index = new File(nc.patchmanager.service.Env.PATCH_INDEX_FILE);
		// Cuts the index down to its first 40 characters; the p3 upload must then return null and
		// leave the file exactly as cut.
		Files.writeString(index.toPath(), Files.readString(index.toPath()).substring(0, 40));
		String broken = Files.readString(index.toPath());
		assertTrue(upload("p3.jar", jar(jars, "p3", "4")) == null);
		assertEquals(broken, Files.readString(index.toPath()));
	}
}
