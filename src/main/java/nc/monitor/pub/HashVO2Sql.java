/*
 * Writes records as insert statements, one per line ending in ";\n". Each record's root name is
 * the table, or "tablename" when none is set. The file is overwritten, and the bytes use the
 * platform default charset.
 */
package nc.monitor.pub;

import java.io.File;
import java.io.FileOutputStream;

/**
 * HashVO写成insert语句，每条一行
 */
public class HashVO2Sql {

	public static void writeToFile(File f, HashVO[] vos) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; vos != null && i < vos.length; i++) {
			String table = Toolkit.isEmpty(vos[i].getRootName()) ? "tablename" : vos[i].getRootName();
			sb.append(vos[i].toSql(table)).append(";\n");
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(sb.toString().getBytes());
		}
	}
}
