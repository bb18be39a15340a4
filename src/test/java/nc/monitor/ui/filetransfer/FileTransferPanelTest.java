/*
 * Drives the file transfer panel against a server started in this JVM. It logs in, lists the
 * server's working directory, enters a data folder and downloads a file and a subfolder into a
 * local folder. It then checks that an entry whose name climbs out of that folder is refused, and
 * that a wrong password leaves the shown path unchanged. Message boxes are closed by
 * dismissMessages, and their texts are read to check the outcomes.
 */
package nc.monitor.ui.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import nc.monitor.TestEnv;
import nc.monitor.service.filetransfer.FileInfo;
import nc.monitor.servlet.MonitorServer;

import org.junit.Test;

public class FileTransferPanelTest {

	@Test
	public void connectBrowseAndDownload() throws Exception {
		File work = TestEnv.prepare();
		File data = new File(work, "data");
		new File(data, "sub").mkdirs();
		Files.writeString(new File(data, "sub/a.txt").toPath(), "aaa");
		Files.writeString(new File(data, "b.txt").toPath(), "bb");
		// A fixed modification time lets the test check that the download keeps the remote
		// timestamp.
		new File(data, "b.txt").setLastModified(1700000000000L);
		MonitorServer.start();
		// Started before any click, so modal message boxes do not block the test thread.
		List<String> messages = TestEnv.dismissMessages();

		FileTransferPanel panel = new FileTransferPanel();
		List<JTextComponent> f = TestEnv.textFields(panel);
		File local = new File(work, "download-test");
		// Removes an earlier run's download, so the reads below see only this one.
		TestEnv.delete(local.toPath());
		// user, password, remote path, host, port, local folder
		f.get(0).setText("admin");
		f.get(1).setText("admin");
		f.get(3).setText("localhost");
		f.get(4).setText("9999");
		f.get(5).setText(local.getPath());
		TestEnv.find(panel, "连 接").doClick();
		// the server's working directory
		assertEquals(work.getAbsolutePath(), new File(f.get(2).getText()).getPath());
		// The list is found by its index among the panel's components, so a change to the panel
		// layout breaks this line.
		JList<?> list = (JList<?>) ((JScrollPane) panel.getComponent(7)).getViewport().getView();
		// Entry 0 is the parent link, and entries from 1 on are FileInfo; the first of these is
		// expected to be a directory.
		assertEquals("..", list.getModel().getElementAt(0).toString());
		assertTrue(((FileInfo) list.getModel().getElementAt(1)).isDIR());
		FileInfo dataDir = null;
		for (int i = 1; i < list.getModel().getSize(); i++) {
			if (list.getModel().getElementAt(i).toString().equals("data")) {
				dataDir = (FileInfo) list.getModel().getElementAt(i);
			}
		}
		panel.doSelectFile(dataDir);
		assertEquals(data.getCanonicalPath(), new File(f.get(2).getText()).getCanonicalPath());
		// Selects every entry except "..".
		list.setSelectionInterval(1, list.getModel().getSize() - 1);
		panel.download();
		assertEquals("aaa", Files.readString(new File(local, "sub/a.txt").toPath()));
		assertEquals("bb", Files.readString(new File(local, "b.txt").toPath()));
		assertEquals(1700000000000L, new File(local, "b.txt").lastModified());
		assertTrue(messages.get(messages.size() - 1).startsWith("下载文件完成!"));

		// a list entry whose name leaves the chosen folder is refused
		FileInfo evil = new FileInfo();
		evil.setDIR(true);
		// Joined under the local folder, this name would resolve outside it.
		evil.setFilename("../../escape");
		evil.setAbsFilePath(new File(data, "sub").getPath());
		list.setModel(new FileListModel(new FileInfo[] { evil }));
		list.setSelectedIndex(0);
		panel.download();
		// The refusal message may show after download returns, so the test waits before reading
		// the last message.
		Thread.sleep(300);
		assertTrue(messages.get(messages.size() - 1).startsWith("下载路径超出本地存储目录"));
		assertFalse(new File(work, "escape").exists());

		// a wrong password is refused
		f.get(1).setText("wrong");
		assertNull(panel.getParentFile(null));
		TestEnv.find(panel, "连 接").doClick();
		// After the refused login, the remote path still shows the data folder.
		assertEquals(data.getCanonicalPath(), new File(f.get(2).getText()).getCanonicalPath());
	}
}
