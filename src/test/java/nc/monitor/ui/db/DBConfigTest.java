/*
 * Checks how DBConfig parses the file at DBCFGPATH: each section starts with a "#name" line, its
 * lines are joined with a leading space each, and "[field]" markers are filled from a HashVO row.
 */
package nc.monitor.ui.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import nc.monitor.TestEnv;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.IConfigConst;

import org.junit.Test;

public class DBConfigTest {

	@Test
	public void sectionsKeepTheLastOneJoinLinesAndReplaceFields() throws Exception {
		TestEnv.prepare();
		Files.writeString(new File(IConfigConst.DBCFGPATH).toPath(),
				"#link\nselect 1\n#users\nselect a,b\nfrom t where id=[id] and n='[name]'\n#<link>last\nselect [id]\n");
		DBConfig config = new DBConfig();
		assertArrayEquals(new String[] { "link", "users", "<link>last" }, config.getItems());
		assertEquals(2, config.getButtons().length);
		HashVO row = new HashVO();
		row.setAttributeValue("id", "7");
		row.setAttributeValue("name", "x");
		// Each joined line gains a leading space, which gives " select a,b ..."; "[id]" becomes 7
		// and "'[name]'" becomes 'x'.
		assertEquals(" select a,b from t where id=7 and n='x'", config.getSql("users", row));
		assertEquals(" select 7", config.getSql("<link>last", row));
	}
}
