/*
 * Writes records as a UTF-8 XML file. The root element is always <root>, each record becomes a tag
 * element, and each attribute becomes a child element whose name is sanitized and whose text is
 * escaped. Failures are printed and swallowed.
 */
package nc.monitor.pub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * HashVO写成XML：一个根元素，每个HashVO一个tag元素，每个属性一个子元素
 */
public class HashVO2XML {

	public static void writeToXmlFile(String path, HashVO[] vos, String tag) {
		writeToXmlFile(new File(path), vos, tag);
	}

	public static void writeToXmlFile(File f, HashVO[] vos, String tag) {
		// Creates missing parent directories so writing into a new folder works.
		if (f.getAbsoluteFile().getParentFile() != null) {
			f.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");
			for (int i = 0; vos != null && i < vos.length; i++) {
				w.write("  <" + tag + ">\n");
				String[] names = vos[i].getAttributeNames();
				for (int j = 0; j < names.length; j++) {
					// Characters other than word characters, dot and hyphen become "_", and a name
					// not starting with a letter or "_" gets a "_" prefix, e.g. "1st col" becomes
					// "_1st_col".
					String name = names[j].replaceAll("[^\\w.-]", "_");
					if (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_') {
						name = "_" + name;
					}
					// Element text only needs &, < and > escaped.
					w.write("    <" + name + ">" + escape(vos[i].getStringValue(names[j])) + "</" + name + ">\n");
				}
				w.write("  </" + tag + ">\n");
			}
			w.write("</root>\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
