/*
 * Serializable address and credentials of a monitoring domain's service center; RequestInfo
 * carries it so the servlet can check the username and password.
 */
package nc.monitor.ui.pub;

import java.io.Serializable;

/**
 * 监控域：服务中心的地址和管理员
 */
public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = null;

	private String host = null;

	private String port = null;

	private String username = null;

	private String password = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Joins host and port into the servlet's /remotecall address over plain HTTP; a null host or
	 * port is written as the text null.
	 */
	public String getRequestURL() {
		return "http://" + host + ":" + port + "/remotecall";
	}
}
