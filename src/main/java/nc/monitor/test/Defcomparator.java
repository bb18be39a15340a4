/*
 * Orders files oldest first by modification time; equal times return -1.
 */
package nc.monitor.test;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间由小到大比较文件
 */
public class Defcomparator implements Comparator<File> {
	public int compare(File file1, File file2) {
		return file1.lastModified() > file2.lastModified() ? 1 : -1;
	}
}
