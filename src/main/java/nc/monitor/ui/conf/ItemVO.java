/*
 * One key=value line of a sectioned configuration file, with its section and comments, as read and
 * written by PropPersistence.
 */
package nc.monitor.ui.conf;

/**
 * 属性配置中的一项：所属服务、属性、说明、值和所在段的说明
 */
public class ItemVO {

	/**
	 * Section name from the enclosing "#[...]" header; null for items before any header.
	 */
	private String processName = null;

	private String key = null;

	private String memo = null;

	private String value = null;

	/**
	 * Text after the "]" of the section header, or null when it is empty.
	 */
	private String parentMemo = null;

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParentMemo() {
		return parentMemo;
	}

	public void setParentMemo(String parentMemo) {
		this.parentMemo = parentMemo;
	}
}
