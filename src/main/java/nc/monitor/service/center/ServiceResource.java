/*
 * Serializable description of one resource that a service publishes: display name, host, port,
 * request URL, service and instance names, user, and the ServiceDesc it came from. Services
 * produce these in getServerResouce, and ServiceRegister collects them locally and from agents.
 * toString returns the display name, so a tree node shows that text, or null when it is unset.
 */
package nc.monitor.service.center;

import java.io.Serializable;

/**
 * 服务发布的资源：客户端树上的一个叶子
 */
public class ServiceResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String displayName = null;

	private String host = null;

	/**
	 * Kept as a string, like the port in Socket.
	 */
	private String port = null;

	private String requestUrl = null;

	private String serviceName = null;

	private String instanceName = null;

	private String userName = null;

	/**
	 * Sent along with the resource when it is serialized between hosts.
	 */
	private ServiceDesc serviceDesc = null;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public ServiceDesc getServiceDesc() {
		return serviceDesc;
	}

	public void setServiceDesc(ServiceDesc serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public String toString() {
		return displayName;
	}
}
