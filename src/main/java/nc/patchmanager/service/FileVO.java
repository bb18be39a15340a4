/*
 * Serializable holder for one file of a patch: its bytes, a size kept as a separate field, a name,
 * a patch id and a backup flag, all set and read through plain accessors.
 */
package nc.patchmanager.service;

import java.io.Serializable;

/**
 * 一个文件：内容、大小、名称、补丁号和是否备份
 */
public class FileVO implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private byte[] content = null;

	/**
	 * Nothing here keeps the size in step with content; it stays 0 until set.
	 */
	private long fileSize = 0;

	private String name = null;

	private String id = null;

	private boolean backup = false;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isBackup() {
		return backup;
	}

	public void setBackup(boolean backup) {
		this.backup = backup;
	}
}
