/*
 * Checks that JarUtil.unjar rejects a jar entry named "../escaped.txt" with an IOException and
 * writes nothing into the parent of the destination folder.
 */
package nc.patchmanager.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

public class JarUtilTest {

	@Test
	public void unjarRefusesAnEntryOutsideTheFolder() throws Exception {
		File dir = Files.createTempDirectory("unjar").toFile();
		File jar = new File(dir, "evil.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("../escaped.txt"));
			out.write(1);
		}
		File dest = new File(dir, "home");
		dest.mkdirs();
		try {
			JarUtil.unjar(jar, dest);
			// fail() throws AssertionError, which the IOException catch does not take, so a jar
			// that unpacks fails the test.
			fail();
		} catch (IOException e) {
			assertFalse(new File(dir, "escaped.txt").exists());
		}
	}
}
