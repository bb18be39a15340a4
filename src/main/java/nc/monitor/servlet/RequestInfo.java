/*
 * Serializable message carried by one remote call; the servlet reads it to pick the service and
 * method, supply arguments and credentials, and decide whether to forward.
 */
package nc.monitor.servlet;

import java.io.Serializable;

import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.pub.Domain;

/**
 * 远程调用请求：服务名、方法名、参数类型、参数、监控域(用户名密码)和目标资源
 */
public class RequestInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceName = null;

	private String methodName = null;

	private Object[] parameter = null;

	/**
	 * Matched by index with parameter and used to find the method; null on both sides means a
	 * no-argument call.
	 */
	private Class<?>[] parametertypes = null;

	private Domain domain = null;

	/**
	 * When its request URL is set and differs from the receiver's local URL, the call is forwarded
	 * there.
	 */
	private ServiceResource resource = null;

	/**
	 * The security check is skipped only when this is true and the caller's address belongs to a
	 * known node.
	 */
	private boolean server2Server = false;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Object[] getParameter() {
		return parameter;
	}

	public void setParameter(Object[] parameter) {
		this.parameter = parameter;
	}

	public Class<?>[] getParametertypes() {
		return parametertypes;
	}

	public void setParametertypes(Class<?>[] parametertypes) {
		this.parametertypes = parametertypes;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public ServiceResource getResource() {
		return resource;
	}

	public void setResource(ServiceResource resource) {
		this.resource = resource;
	}

	public boolean isServer2Server() {
		return server2Server;
	}

	public void setServer2Server(boolean server2Server) {
		this.server2Server = server2Server;
	}
}
