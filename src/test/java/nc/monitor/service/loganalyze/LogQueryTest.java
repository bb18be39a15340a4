/*
 * Tests log querying. LogQuery runs a query text against log files under the prepared
 * nchome/nclogs folder, and downObject fetches each result file it names as HashVO rows.
 * NCLogProcessData then reshapes one such row into the detail columns.
 */
package nc.monitor.service.loganalyze;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nc.monitor.TestEnv;
import nc.monitor.pub.HashVO;
import nc.monitor.ui.loganalyze.NCLogProcessData;

import org.junit.Test;

public class LogQueryTest {

	/**
	 * Collects the callid of every row in every result file and sorts them, so the assertions do
	 * not depend on file or thread order; a null file list gives an empty list.
	 */
	static List<String> callids(String query) throws Exception {
		LogQuery q = new LogQuery();
		List<String> ids = new ArrayList<String>();
		String[] files = q.query(query);
		for (int i = 0; files != null && i < files.length; i++) {
			for (HashVO vo : (HashVO[]) q.downObject(files[i])) {
				ids.add(vo.getStringValue("callid"));
			}
		}
		ids.sort(null);
		return ids;
	}

	@Test
	public void queryFiltersByTimeQuotedValueAndFileName() throws Exception {
		File work = TestEnv.prepare();
		File dir = new File(work, "nchome/nclogs/server1");
		dir.mkdirs();
		// Three records one hour apart for two users; each starts with "$$" and holds name=value
		// fields.
		String lines = "$$ts=2026-12-17 10:00:00$$userid=U1$$callid=a$$msg=x\n"
				+ "$$ts=2026-12-17 11:00:00$$userid=U1$$callid=b$$msg=y z\n"
				+ "$$ts=2026-12-17 12:00:00$$userid=U2$$callid=c$$msg=w\n";
		Files.writeString(new File(dir, "msql-log.log").toPath(), lines);
		// The same records with callids prefixed by "o", so rows from this file can be told apart.
		Files.writeString(new File(dir, "other-log.log").toPath(), lines.replace("callid=", "callid=o"));
		// "msql" limits the query to msql-log.log, so only "b" and "c" match; the bound ">="
		// includes the equal time.
		assertEquals(List.of("b", "c"), callids("select msql from nclogs where ts>=\"2026-12-17 11:00:00\""));
		assertEquals(List.of("a"), callids("select msql from nclogs where ts<\"2026-12-17 11:00:00\" and userid=\"U1\""));
		// "record" reads both files: three records each gives 6.
		assertEquals(6, callids("select record from nclogs where ts>=\"2026-01-01 00:00:00\"").size());
	}

	@Test
	public void ncLogRowsAreTrimmedToTheDetailColumns() throws Exception {
		TestEnv.prepare();
		HashVO vo = new HashVO();
		vo.setAttributeValue("ts", "2026-12-17 10:00:00");
		vo.setAttributeValue("callid", "c1");
		// The folder name in this path becomes the server column, as asserted below.
		vo.setAttributeValue("file", new File("nclogs/server1/msql-log.log").getPath());
		vo.setAttributeValue("extra", "e");
		vo.setAttributeValue("msg", "select 1|costtime=12ms|rownum=3|");
		new NCLogProcessData().processData(vo);
		assertArrayEquals(new String[] { "ts", "callid", "msg", "costtime", "server", "filename", "rowcount" },
				vo.getAttributeNames());
		// The attribute that is not a detail column is appended to msg as "extra=e;" instead of
		// staying a column of its own.
		assertEquals("select 1|costtime=12ms|rownum=3|extra=e;", vo.getStringValue("msg"));
		assertEquals("server1", vo.getStringValue("server"));
	}
}
