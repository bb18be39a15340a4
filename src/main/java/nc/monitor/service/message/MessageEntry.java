/*
 * Serializable message for the message processor: a time text, the message body, the resource that
 * raised it, a flag asking for a snapshot, and a HashVO of key data. MessageProcessor.receive
 * reads the first four of these.
 */
package nc.monitor.service.message;

import java.io.Serializable;

import nc.monitor.pub.HashVO;
import nc.monitor.service.center.ServiceResource;

/**
 * 一条消息：时间、内容、产生消息的资源，以及是否需要快照
 */
public class MessageEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ts = null;

	private String msg = null;

	/**
	 * May be null; the processor then logs an empty service name and uses no handler or snapshot
	 * items.
	 */
	private ServiceResource msgResource = null;

	/**
	 * When true, receive takes a snapshot even if the service's handler is not SNAPSHOT.
	 */
	private boolean needDump = false;

	private HashVO voKeyInfo = null;

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ServiceResource getMsgResource() {
		return msgResource;
	}

	public void setMsgResource(ServiceResource msgResource) {
		this.msgResource = msgResource;
	}

	public boolean isNeedDump() {
		return needDump;
	}

	public void setNeedDump(boolean needDump) {
		this.needDump = needDump;
	}

	public HashVO getVoKeyInfo() {
		return voKeyInfo;
	}

	public void setVoKeyInfo(HashVO voKeyInfo) {
		this.voKeyInfo = voKeyInfo;
	}
}
