/*
 * Integration test with two monitor servers. This JVM runs the center on port 9999, and a second
 * JVM, started from a copy of conf with the port changed to 9998, is the agent. The test waits for
 * the agent's resources in the center's register and reaches the agent through the center. It then
 * checks that a saved configuration is copied to the agent's conf and that a refused login on the
 * agent shows up as a message at the center. Last, it checks that the same call fails once the
 * agent process has ended.
 */
package nc.monitor.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nc.monitor.TestEnv;
import nc.monitor.pub.HashVO;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.pub.Domain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A second monitor server, started in its own working directory, registers with this center.
 */
public class AgentTest {

	static final Domain ADMIN = TestEnv.domain("9999", "admin", "admin");

	static Process agent;

	static File agentDir;

	@BeforeClass
	public static void start() throws Exception {
		File work = TestEnv.prepare();
		MonitorServer.start();
		// The agent folder lies beside the work folder, so prepare's cleanup does not touch it; it
		// is deleted here instead, to remove an earlier run's output.
		agentDir = new File(work.getParentFile(), "work-agent");
		TestEnv.delete(agentDir.toPath());
		TestEnv.copy(new File(work, "conf").toPath(), new File(agentDir, "conf").toPath());
		File xml = new File(agentDir, "conf/services.xml");
		// replaceFirst changes only the first port element, which becomes the agent's listening
		// port.
		Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replaceFirst("<port>9999</port>", "<port>9998</port>"));
		agent = TestEnv.startServer(agentDir, 9998);
	}

	@AfterClass
	public static void stop() {
		agent.destroy();
	}

	static ServiceResource agentResource(String service) {
		ServiceResource[] all = (ServiceResource[]) RemoteCallServletTest.call(null, "serviceregister",
				"getAllResources", null, null);
		for (ServiceResource r : all) {
			// The 9998 port in the request URL tells the agent's resource apart from the center's
			// own resource of the same service.
			if (r.getServiceName().equals(service) && r.getRequestUrl().contains(":9998/")) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void agentRegistersAndAnswersThroughTheCenter() throws Exception {
		ServiceResource cpu = null;
		// Registration happens in the background, so this polls up to 60 times at half-second
		// steps.
		for (int i = 0; i < 60 && cpu == null; i++) {
			Thread.sleep(500);
			cpu = agentResource("cpumonitor");
		}
		assertNotNull(cpu);
		RequestInfo r = TestEnv.request(ADMIN, "cpumonitor", "getCurStat", null, null);
		r.setResource(cpu);
		Object answer = null;
		// Early calls may return something other than rows while the agent is still starting,
		// hence the retries.
		for (int i = 0; i < 20 && !(answer instanceof HashVO[]); i++) {
			Thread.sleep(500);
			answer = URLCommuniatcor.remoteCall(r, ADMIN.getRequestURL());
		}
		assertEquals("all", ((HashVO[]) answer)[0].getStringValue("cpuid"));

		// a saved configuration reaches the agent
		String content = (String) RemoteCallServletTest.call(ADMIN, "config", "getCfgFile", null, null);
		RemoteCallServletTest.call(ADMIN, "config", "updateCfgFile", new Class[] { String.class },
				new Object[] { content.replace("LOG_QUERY_THREAD_NUM=2", "LOG_QUERY_THREAD_NUM=4") });
		// The file is read right after the call with no wait, so the agent's copy must be written
		// by the time updateCfgFile returns.
		assertTrue(Files.readString(new File(agentDir, "conf/monitor.properties").toPath()).contains(
				"LOG_QUERY_THREAD_NUM=4"));

		// a message on the agent (a refused login there) reaches the center's messageprocessor
		URLCommuniatcor.remoteCall(TestEnv.request(TestEnv.domain("9998", "admin", "wrong"), "cpumonitor",
				"getCurStat", null, null), "http://localhost:9998/remotecall");
		HashVO[] msgs = (HashVO[]) RemoteCallServletTest.call(ADMIN, "messageprocessor", "getMsg",
				new Class[] { String.class }, new Object[] { "2000-01-01 00:00:00" });
		// Messages since the early time given are read, and the refused login is expected as the
		// first of them.
		assertEquals("[WARNING]security check error.username=admin", msgs[0].getStringValue("message"));

		// the answer came from the agent: without it the same call fails
		agent.destroy();
		agent.waitFor();
		// waitFor ensures the process has ended before this call, so the failure shows that the
		// earlier answer depended on the agent.
		assertFalse(URLCommuniatcor.remoteCall(r, ADMIN.getRequestURL()) instanceof HashVO[]);
	}
}
