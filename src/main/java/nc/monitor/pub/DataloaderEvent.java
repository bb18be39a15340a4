/*
 * Carries one record and an event name from a loader to its listeners; Text2HashVO sends "add"
 * with each record and "end" with a null record.
 */
package nc.monitor.pub;

/**
 * 数据装载事件："add"一条记录，"end"结束
 */
public class DataloaderEvent {

	private HashVO vo = null;

	private String event = null;

	public DataloaderEvent(HashVO vo, String event) {
		this.vo = vo;
		this.event = event;
	}

	public HashVO getVo() {
		return vo;
	}

	public String getEvent() {
		return event;
	}
}
