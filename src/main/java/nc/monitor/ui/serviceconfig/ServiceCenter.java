/*
 * Serializable host, port and administrator login of a service center, all kept as strings.
 */
package nc.monitor.ui.serviceconfig;

import java.io.Serializable;

/**
 * 服务中心：地址、端口和管理员
 */
public class ServiceCenter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host = null;

	/**
	 * Stored as text; nothing here checks that it is a number.
	 */
	private String port = null;

	private String user = null;

	private String password = null;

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

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
