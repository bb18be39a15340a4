/*
 * Writes records as text, one line per record, with each attribute prefixed by sep; e.g. sep "$$"
 * gives "$$id=1$$name=x". Text2HashVO reads this shape back. writeToFile overwrites the file using
 * the platform default charset.
 */
package nc.monitor.pub;

import java.io.File;
import java.io.FileOutputStream;

/**
 * HashVO写成文本：每条一行，每个属性为 sep+name=value
 */
public class HashVO2Text {

	public static String getText(HashVO[] vos, String sep) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; vos != null && i < vos.length; i++) {
			String[] names = vos[i].getAttributeNames();
			for (int j = 0; j < names.length; j++) {
				sb.append(sep).append(names[j]).append("=").append(vos[i].getStringValue(names[j]));
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	public static void writeToFile(File f, HashVO[] vos, String sep) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(getText(vos, sep).getBytes());
		}
	}
}
