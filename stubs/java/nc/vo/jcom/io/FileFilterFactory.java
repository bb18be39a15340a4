package nc.vo.jcom.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Stand-in for the NC library's file filters.
 */
public class FileFilterFactory {

	public static FileFilter fileFileFilter() {
		return File::isFile;
	}
}
