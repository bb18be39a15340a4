/*
 * Unpacks a patch jar into a directory and packs a directory back into a jar, with entry names
 * relative to the directory and separated by "/". Unpacking skips entries under META_INF and
 * aborts on any entry whose resolved path leaves the target directory. Packing streams each file
 * that FileUtil lists into its own entry, and adds directory entries only when asked.
 */
package nc.patchmanager.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import nc.vo.jcom.io.FileUtil;

/**
 * 补丁包的解包和打包；条目名相对目录，以"/"分隔
 */
public class JarUtil {

	/**
	 * 解包到目录；META-INF下的条目(补丁的元数据)不解出，同备份的文件；会落到目录外的条目被拒绝
	 */
	public static void unjar(File jar, File destDir) throws IOException {
		// The trailing separator makes the prefix test match whole path segments, so a sibling
		// such as "/dest2" does not pass for "/dest".
		String root = destDir.getCanonicalPath() + File.separator;
		try (JarInputStream in = new JarInputStream(new FileInputStream(jar), false)) {
			JarEntry entry;
			while ((entry = in.getNextJarEntry()) != null) {
				if (entry.getName().startsWith(RespositoryManager.META_INF)) {
					continue;
				}
				File file = new File(destDir, entry.getName());
				// The canonical form resolves ".." segments, so an entry such as "../x" lands
				// outside root and aborts the unpack; files written before it stay on disk.
				if (!(file.getCanonicalPath() + File.separator).startsWith(root)) {
					throw new IOException("非法的补丁文件路径:" + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created here because a jar may hold a file entry without a
				// separate entry for its folder.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					in.transferTo(out);
				}
			}
		}
	}

	/**
	 * 把目录下的文件打成包
	 */
	public static void jar(File srcDir, File destJar, boolean withDir) throws IOException {
		String root = srcDir.getCanonicalPath();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(destJar))) {
			for (File file : FileUtil.listFiles(srcDir, null)) {
				// Cuts off root plus one separator: for root "/p" and file "/p/a/b.txt" the name
				// is "a/b.txt".
				String name = file.getCanonicalPath().substring(root.length() + 1).replace(File.separatorChar, '/');
				if (file.isDirectory()) {
					// A trailing "/" marks a directory entry; without withDir only files are
					// written.
					if (withDir) {
						out.putNextEntry(new JarEntry(name + "/"));
					}
					continue;
				}
				out.putNextEntry(new JarEntry(name));
				try (InputStream in = new FileInputStream(file)) {
					in.transferTo(out);
				}
			}
		}
	}
}
