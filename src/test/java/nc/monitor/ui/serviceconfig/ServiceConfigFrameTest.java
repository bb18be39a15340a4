package nc.monitor.ui.serviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nc.monitor.TestEnv;
import nc.monitor.pub.IConfigConst;

import org.junit.Test;

public class ServiceConfigFrameTest {

	@Test
	public void saveIsReadBackAndAMismatchedPasswordIsRefused() throws Exception {
		TestEnv.prepare();
		List<String> messages = TestEnv.dismissMessages();
		ServiceConfigFrame frame = new ServiceConfigFrame();
		frame.setVisible(true);
		String before = Files.readString(new File(IConfigConst.SERVICECFGFILE).toPath());
		// service center port, user, host, password, confirmation, then this server's host and port
		TestEnv.fillWhenShown(ServiceConfigFrame.class, "保存", "9999", "admin3", "localhost", "p3", "p4").join();
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("两次输入密码不一致，请重新输入密码", messages.get(0));
		assertEquals(before, Files.readString(new File(IConfigConst.SERVICECFGFILE).toPath()));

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
		assertTrue(data.getServiceDescs().length > 10);
	}
}
