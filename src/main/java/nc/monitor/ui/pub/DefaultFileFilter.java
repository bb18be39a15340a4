/*
 * File-chooser filter accepting directories and files whose names end with one of the given
 * extensions, ignoring case.
 */
package nc.monitor.ui.pub;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 按扩展名过滤文件，目录总是显示
 */
public class DefaultFileFilter extends FileFilter {

	private String[] extensions = null;

	private String description = null;

	public DefaultFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			// The dot is added here, so extensions are given without it: "log" matches "A.LOG".
			if (name.endsWith("." + extensions[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
