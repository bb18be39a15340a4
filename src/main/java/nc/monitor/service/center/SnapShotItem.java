/*
 * Serializable pair naming a service and a scope; ServiceDesc holds a list of these as its dump
 * items.
 */
package nc.monitor.service.center;

import java.io.Serializable;

/**
 * 快照项：service|scope
 */
public class SnapShotItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String service = null;

	private String scope = null;

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
