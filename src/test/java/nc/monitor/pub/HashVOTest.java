/*
 * Unit tests for HashVO and its converters. They cover resources read from XML through Xml2HashVO,
 * case-insensitive lookup and SQL rendering on one HashVO, and a round trip through HashVO2Text
 * and Text2HashVO with "$$" as the record separator.
 */
package nc.monitor.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class HashVOTest {

	@Test
	public void xmlReadsAttributeAndChildElementForms() throws Exception {
		// The first resource gives its fields as attributes and the second as child elements; the
		// padded " memorymonitor " must come back trimmed.
		String xml = "<root><resource servicename=\"cpumonitor\" name=\"CPU\"/>"
				+ "<resource><servicename> memorymonitor </servicename><name>内存</name></resource></root>";
		HashVO[] vos = Xml2HashVO.convertToVO(new ByteArrayInputStream(xml.getBytes("UTF-8")), "resource");
		assertEquals(2, vos.length);
		assertEquals("cpumonitor", vos[0].getStringValue("servicename"));
		assertEquals("memorymonitor", vos[1].getStringValue("servicename"));
		assertEquals("内存", vos[1].getStringValue("name"));
		assertEquals("resource", vos[1].getRootName());
	}

	@Test
	public void namesKeepOrderAndMatchWithoutCaseNullRemoves() {
		HashVO vo = new HashVO();
		vo.setAttributeValue("cpuid", "all");
		// Lookup ignores case, so "CPUID" finds "cpuid"; a value that is not a number, such as
		// "it's", reads as 0.0.
		vo.setAttributeValue("idle", 95);
		vo.setAttributeValue("msg", "it's");
		assertEquals("all", vo.getStringValue("CPUID"));
		assertEquals(95.0, vo.getDoubleValue("idle"), 0);
		assertEquals(0.0, vo.getDoubleValue("msg"), 0);
		// Columns follow insertion order, the number is left unquoted and the single quote inside
		// the string is doubled.
		assertEquals("insert into t(cpuid,idle,msg) values('all',95,'it''s')", vo.toSql("t"));
		// Setting null under a differently cased name removes the attribute rather than storing
		// null, as the remaining names show.
		vo.setAttributeValue("IDLE", null);
		assertArrayEquals(new String[] { "cpuid", "msg" }, vo.getAttributeNames());
		assertNull(vo.getAttributeValue("idle"));
	}

	@Test
	public void textRecordsRoundTripWithMultiLineValues() throws Exception {
		HashVO a = new HashVO();
		a.setAttributeValue("ts", "2026-12-17 10:00:00");
		// The newline checks that one record may span lines, so the reader splits on the separator
		// and not on line ends; "x=y" checks that only the first "=" splits the name from the
		// value.
		a.setAttributeValue("msg", "first line\nsecond line");
		HashVO b = new HashVO();
		b.setAttributeValue("ts", "2026-12-17 10:00:01");
		b.setAttributeValue("msg", "x=y");
		File f = File.createTempFile("log", ".log");
		Files.write(f.toPath(), HashVO2Text.getText(new HashVO[] { a, b }, "$$").getBytes());
		HashVO[] vos = new Text2HashVO().convertToVO(f.getPath(), "$$");
		assertEquals(2, vos.length);
		assertEquals("first line\nsecond line", vos[0].getStringValue("msg"));
		assertEquals("x=y", vos[1].getStringValue("msg"));
		assertEquals(b.toString0(), vos[1].toString0());
	}
}
