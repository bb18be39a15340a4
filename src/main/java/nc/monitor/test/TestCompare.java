/*
 * Lists a fixed log directory, orders the files with Toolkit.sort and Defcomparator, and prints
 * each file's name with its last-modified time.
 */
package nc.monitor.test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import nc.monitor.pub.Toolkit;

public class TestCompare {

	public TestCompare() {
	}

	public static final void main(String[] args) {
		new TestCompare();

		File file = new File("d:/monitor/server/logs");
		File[] files = file.listFiles();
		Toolkit.sort(files, new Defcomparator());
		for (int i = 0; i < files.length; i++) {
			long lastModifiedtime = files[i].lastModified();
			// lastModified is milliseconds since the epoch, so it is wrapped in a Date before
			// being formatted to the second.
			String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(lastModifiedtime));
			System.out.println(files[i].getName() + " " + strDate);
		}
	}
}
