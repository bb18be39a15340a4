package nc.vo.jcom.io;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NC library's file helper: lists the files below a folder, recursively.
 */
public class FileUtil {

	public static List<File> listFiles(File dir, FileFilter filter) {
		List<File> result = new ArrayList<File>();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				result.addAll(listFiles(files[i], filter));
			}
			if (filter == null || filter.accept(files[i])) {
				result.add(files[i]);
			}
		}
		return result;
	}
}
