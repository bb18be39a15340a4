/*
 * Serializable bean for one configured service. It holds the name that ServiceHolder and remote
 * requests use as a key, and the class that ServiceHolder instantiates by reflection. Its flags
 * decide whether that class is started, and it also carries a security flag, the message handler
 * kind and snapshot items.
 */
package nc.monitor.service.center;

import java.io.Serializable;

/**
 * 服务描述：服务配置文件中的一个service
 */
public class ServiceDesc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceName = null;

	/**
	 * The class must implement IServer and have a no-argument constructor.
	 */
	private String implementClass = null;

	/**
	 * When false, ServiceHolder skips the service, except for serviceregister, and for
	 * messageprocessor on the service center.
	 */
	private boolean start = false;

	/**
	 * When true, the service is started only on the service center.
	 */
	private boolean single = false;

	private boolean needSecurityCheck = false;

	/** "", SNAPSHOT 或 WARNING */
	private String msgHandler = null;

	private SnapShotItem[] dumpItems = null;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getImplementClass() {
		return implementClass;
	}

	public void setImplementClass(String implementClass) {
		this.implementClass = implementClass;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public boolean isSingle() {
		return single;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	public boolean isNeedSecurityCheck() {
		return needSecurityCheck;
	}

	public void setNeedSecurityCheck(boolean needSecurityCheck) {
		this.needSecurityCheck = needSecurityCheck;
	}

	public String getMsgHandler() {
		return msgHandler;
	}

	public void setMsgHandler(String msgHandler) {
		this.msgHandler = msgHandler;
	}

	public SnapShotItem[] getDumpItems() {
		return dumpItems;
	}

	public void setDumpItems(SnapShotItem[] dumpItems) {
		this.dumpItems = dumpItems;
	}
}
