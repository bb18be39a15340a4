/*
 * Carries one change to the work tabs to StatContext.changed: a type string, the source
 * ChangeEvent, the tab index and the Stat involved.
 */
package nc.monitor.ui.pub;

import javax.swing.event.ChangeEvent;

/**
 * 程序的界面变化事件.
 */
public class WorkChangeEvent {
	//关闭页面事件
	public static final String CLOSED = "CLOSED";
	public static final String NEW = "NEW";
	public static final String SWITCH = "SWITCH";
	/**
	 * StatContext.changed has no branch for EDIT, so such an event only refreshes the help and
	 * button panels.
	 */
	public static final String EDIT = "EDIT";

	private String eventType = null;
	//事件产生源.
	private ChangeEvent event = null;
	//当前属性页索引
	private int tbidx = -1;

	private Stat stat;

	public WorkChangeEvent(String eventType, ChangeEvent e, int tbidx,
						   Stat stat) {
		this.eventType = eventType;
		this.event = e;
		this.tbidx = tbidx;
		this.stat = stat;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public ChangeEvent getEvent() {
		return event;
	}

	public void setEvent(ChangeEvent e) {
		this.event = e;
	}

	public Stat getStat() {
		return stat;
	}

	public void setStat(Stat stat) {
		this.stat = stat;
	}

	public int getTbidx() {
		return tbidx;
	}

	public void setTbidx(int tbidx) {
		this.tbidx = tbidx;
	}
}
