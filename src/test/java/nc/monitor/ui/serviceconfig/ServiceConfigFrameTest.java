/*
 * Opens the service configuration frame on the prepared configuration and saves twice. The first
 * save has a mismatched password confirmation: it must be refused and leave the service config
 * file unchanged. The second has matching passwords while a snapshot cell is still in edit mode.
 * XMLPersistence then reads back the saved user, password, socket port and mwmonitor dump scope,
 * and a last frame is built over an empty property file.
 */
package nc.monitor.ui.serviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nc.monitor.TestEnv;
import nc.monitor.pub.IConfigConst;
import nc.monitor.service.center.ServiceDesc;

import org.junit.Test;

public class ServiceConfigFrameTest {

	@Test
	public void saveIsReadBackAndAMismatchedPasswordIsRefused() throws Exception {
		TestEnv.prepare();
		List<String> messages = TestEnv.dismissMessages();
		ServiceConfigFrame frame = new ServiceConfigFrame();
		frame.setVisible(true);
		// The file's text before any save, compared after the refused save.
		String before = Files.readString(new File(IConfigConst.SERVICECFGFILE).toPath());
		// service center port, user, host, password, confirmation, then this server's host and port
		TestEnv.fillWhenShown(ServiceConfigFrame.class, "保存", "9999", "admin3", "localhost", "p3", "p4").join();
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("两次输入密码不一致，请重新输入密码", messages.get(0));
		assertEquals(before, Files.readString(new File(IConfigConst.SERVICECFGFILE).toPath()));

		// a snapshot item still being typed when 保存 is clicked
		SortableTable table = TestEnv.findType(frame, SortableTable.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				// Leaves the mwmonitor row's cell in edit mode with mwmonitor|服务器1 typed. The
				// saved dump item's scope is expected to be 服务器1.
				if ("mwmonitor".equals(table.getValueAt(i, 0))) {
					// The 快照项目 column is looked up by header and converted to its view index, so
					// the edit targets it even if columns are reordered.
					table.editCellAt(i, table.convertColumnIndexToView(table.getColumn("快照项目").getModelIndex()));
					((JTextField) table.getEditorComponent()).setText("mwmonitor|服务器1");
				}
			}
		});
		TestEnv.fillWhenShown(ServiceConfigFrame.class, "保存", "9999", "admin3", "localhost", "p3", "p3", "localhost",
				"9997").join();
		for (int i = 0; i < 50 && messages.size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals("保存成功", messages.get(1));
		DataObject data = new XMLPersistence().readConfig();
		assertEquals("admin3", data.getServiceCenter().getUser());
		assertEquals("p3", data.getServiceCenter().getPassword());
		assertEquals("9997", data.getSocket().getPort());
		// More than ten service descriptions are read back after the save.
		assertTrue(data.getServiceDescs().length > 10);
		for (ServiceDesc sd : data.getServiceDescs()) {
			if (sd.getServiceName().equals("mwmonitor")) {
				assertEquals("服务器1", sd.getDumpItems()[0].getScope());
			}
		}

		// an empty property file opens with an empty table
		Files.writeString(new File(IConfigConst.PROPCONFIGFILE).toPath(), "");
		// The frame is built and disposed at once; the check is that this does not throw.
		new ServiceConfigFrame().dispose();
	}
}
