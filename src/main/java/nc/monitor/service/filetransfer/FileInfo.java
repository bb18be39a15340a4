/*
 * Serializable description of one file or directory on the server: absolute and relative paths,
 * name, size, modification text and a directory flag. toString returns only the name, so any list
 * that renders entries through toString shows just the filename.
 */
package nc.monitor.service.filetransfer;

import java.io.Serializable;

/**
 * 服务器上的一个文件或目录
 */
public class FileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String absFilePath = null;

	private String filename = null;

	private long filesize = 0;

	private String last_modify = null;

	/**
	 * Directory flag, read through isDIR and set through setDIR.
	 */
	private boolean dIR = false;

	private String relativePath = null;

	public String getAbsFilePath() {
		return absFilePath;
	}

	public void setAbsFilePath(String absFilePath) {
		this.absFilePath = absFilePath;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getLast_modify() {
		return last_modify;
	}

	public void setLast_modify(String last_modify) {
		this.last_modify = last_modify;
	}

	public boolean isDIR() {
		return dIR;
	}

	public void setDIR(boolean dir) {
		this.dIR = dir;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	/**
	 * Returns null when no name was set.
	 */
	public String toString() {
		return filename;
	}
}
