/*
 * Integration tests against the monitor server started in this JVM on port 9999. Each request is
 * built by TestEnv and sent through URLCommuniatcor. The tests cover the resource register and
 * password check, refused credentials, errors returned as RemoteException objects, file transfer,
 * CPU and memory samples, saving the configuration, setting the administrator from the console,
 * and the byte stream of the direct log query. All tests share the one server and working
 * directory, prepared once before the class.
 */
package nc.monitor.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nc.monitor.Exception.RemoteException;
import nc.monitor.Exception.SecurityNotPermissionException;
import nc.monitor.TestEnv;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.IConfigConst;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.filetransfer.FileInfo;
import nc.monitor.ui.pub.Domain;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitor server hosted as the README starts it, called through URLCommuniatcor.
 */
public class RemoteCallServletTest {

	static final String URL = "http://localhost:9999/remotecall";

	static final Domain ADMIN = TestEnv.domain("9999", "admin", "admin");

	@BeforeClass
	public static void start() throws Exception {
		File work = TestEnv.prepare();
		File prop = new File(work, "conf/monitor.properties");
		// Written before MonitorServer.start, so the server starts with CHECK_DURATION=1;
		// cpuAndMemorySamples relies on samples arriving within its 1.5 second sleep.
		Files.writeString(prop.toPath(), Files.readString(prop.toPath()).replace("CHECK_DURATION=5", "CHECK_DURATION=1"));
		MonitorServer.start();
	}

	/**
	 * Failures come back as returned objects such as RemoteException, not as thrown exceptions, so
	 * callers test the type of the result.
	 */
	static Object call(Domain d, String service, String method, Class<?>[] types, Object[] params) {
		return URLCommuniatcor.remoteCall(TestEnv.request(d, service, method, types, params), URL);
	}

	static List<String> services(ServiceResource[] res) {
		List<String> names = new ArrayList<String>();
		for (ServiceResource r : res) {
			names.add(r.getServiceName());
		}
		return names;
	}

	@Test
	public void resourcesAndPasswordCheck() {
		// getAllResources is called with no domain and still answers, unlike the cpumonitor call
		// with no domain below.
		List<String> names = services((ServiceResource[]) call(null, "serviceregister", "getAllResources", null, null));
		assertTrue(names.containsAll(List.of("cpumonitor", "memorymonitor", "securitycheck", "config")));
		Class<?>[] types = { String.class, String.class };
		assertEquals(Boolean.TRUE, call(ADMIN, "securitycheck", "checkPassword", types, new Object[] { "admin", "admin" }));
		assertEquals(Boolean.FALSE, call(ADMIN, "securitycheck", "checkPassword", types, new Object[] { "admin", "x" }));
	}

	@Test
	public void refusedCredentials() {
		assertTrue(call(TestEnv.domain("9999", "admin", "wrong"), "cpumonitor", "getCurStat", null,
				null) instanceof SecurityNotPermissionException);
		// A null domain is refused with the same exception type as a wrong password.
		assertTrue(call(null, "cpumonitor", "getCurStat", null, null) instanceof SecurityNotPermissionException);
		// a server-to-server call is trusted only from a node's address, and loopback is this node
		RequestInfo r = TestEnv.request(null, "cpumonitor", "getCurStat", null, null);
		r.setServer2Server(true);
		// The test treats "not a RemoteException" as the call being accepted.
		assertFalse(URLCommuniatcor.remoteCall(r, URL) instanceof RemoteException);
	}

	@Test
	public void unknownServiceAndThrowingMethod() {
		Object o = call(ADMIN, "nosuchservice", "x", null, null);
		// An unknown service and a query text that cannot be parsed both return RemoteException,
		// but not SecurityNotPermissionException, so the credentials passed.
		assertTrue(o instanceof RemoteException && !(o instanceof SecurityNotPermissionException));
		o = call(ADMIN, "loganalyze", "query", new Class[] { String.class }, new Object[] { "nonsense" });
		assertTrue(o instanceof RemoteException && !(o instanceof SecurityNotPermissionException));
	}

	@Test
	public void servletAdaptService() {
		Object o = call(ADMIN, "filetransfer", "getRoot", null, null);
		// The first root entry is expected to have the path "/".
		assertEquals("/", ((FileInfo[]) o)[0].getAbsFilePath());
	}

	@Test
	public void cpuAndMemorySamples() throws Exception {
		// Gives the samplers time to record at least one sample after the server start.
		Thread.sleep(1500);
		HashVO[] cpu = (HashVO[]) call(ADMIN, "cpumonitor", "getCurStat", null, null);
		assertEquals("all", cpu[0].getStringValue("cpuid"));
		HashVO[] mem = (HashVO[]) call(ADMIN, "memorymonitor", "getCurStat", null, null);
		assertTrue(mem[0].getDoubleValue("free") > 0);
		assertTrue(mem[0].getStringValue("total").matches("\\d+"));
		// Relative paths resolve against the prepared working directory, which is where the server
		// writes its logs.
		assertTrue(new File("logs/cpu").list().length > 0 && new File("logs/memory").list().length > 0);
	}

	@Test
	public void configFileIsSavedAndReloaded() throws Exception {
		String content = (String) call(ADMIN, "config", "getCfgFile", null, null);
		content = content.replace("LOG_QUERY_THREAD_NUM=2", "LOG_QUERY_THREAD_NUM=3");
		call(ADMIN, "config", "updateCfgFile", new Class[] { String.class }, new Object[] { content });
		// Both the saved file and the server's loaded properties show the new value, so
		// updateCfgFile writes and reloads within one call.
		assertTrue(Files.readString(new File(IConfigConst.PROPCONFIGFILE).toPath()).contains("LOG_QUERY_THREAD_NUM=3"));
		assertEquals("3", nc.monitor.service.center.ServerEnv.getInstance().getProperty("LOG_QUERY_THREAD_NUM"));
	}

	@Test
	public void consoleSetsTheAdministrator() throws Exception {
		java.io.InputStream in = System.in;
		// Feeds the user name and password as two console lines; System.in is restored in finally,
		// so later code reads the real input.
		System.setIn(new java.io.ByteArrayInputStream("boss\nsecret\n".getBytes()));
		try {
			nc.monitor.service.security.SecurityConfig.main(new String[0]);
		} finally {
			System.setIn(in);
		}
		java.util.Properties p = new java.util.Properties();
		p.load(new java.io.FileReader(IConfigConst.SECURITY_CONF_FILE));
		assertEquals("boss", p.getProperty("user"));
		// The stored password is encoded, so it is compared after decoding with the same Encode
		// class.
		assertEquals("secret", new nc.vo.framework.rsa.Encode().decode(p.getProperty("password")));
	}

	@Test
	public void directLogQueryStreamsItsRecords() throws Exception {
		File dir = new File(new File(IConfigConst.BASEDIR), "nchome/nclogs/server1");
		dir.mkdirs();
		// one result file of about 300 KB, more than a UTF string holds
		StringBuilder log = new StringBuilder();
		// Each line is about 194 bytes (34 fixed, up to 4 digits, 6 for "$$msg=", 150 x's, 1
		// newline), so 1500 lines make about 291,000 bytes.
		for (int i = 0; i < 1500; i++) {
			log.append("$$ts=2026-12-17 10:00:00$$callid=a" + i + "$$msg=" + "x".repeat(150) + "\n");
		}
		Files.writeString(new File(dir, "msql-log.log").toPath(), log);
		// The connection is opened directly rather than through URLCommuniatcor, so the reply's
		// byte layout can be read as it is.
		java.net.URLConnection con = new java.net.URL(URL).openConnection();
		con.setDoOutput(true);
		new java.io.ObjectOutputStream(con.getOutputStream()).writeObject(TestEnv.request(ADMIN, "directlogquery",
				"query", null, new Object[] { "select record from nclogs where ts>=\"2026-01-01 00:00:00\"" }));
		java.io.DataInputStream in = new java.io.DataInputStream(con.getInputStream());
		// The reply starts with a long count of result files, 1 here. Each file follows as an int
		// length and UTF-8 bytes, and a final "0x99" string ends the stream.
		assertEquals(1, in.readLong());
		String records = readString(in);
		assertTrue(records.startsWith("$$ts=2026-12-17 10:00:00$$callid=a") && records.contains("callid=a1499$$"));
		assertEquals("0x99", readString(in));
	}

	static String readString(java.io.DataInputStream in) throws Exception {
		// Reads an int length and then exactly that many bytes; readUTF could not be used, because
		// its two-byte length stops at 65535.
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}
}
