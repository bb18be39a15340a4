package nc.bs.framework.codesync.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NC code-sync client's digest reader. The digest file holds one
 * "name=version" line per code resource; a missing file gives an empty map.
 */
public class Util {

	@SuppressWarnings("rawtypes")
	public static Map<String, Comparable> readFromFile(String path) {
		Map<String, Comparable> digest = new HashMap<String, Comparable>();
		if (path == null || !new File(path).exists()) {
			return digest;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int pos = line.indexOf('=');
				if (pos > 0 && !line.startsWith("#")) {
					digest.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}
}
