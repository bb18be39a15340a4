/*
 * Serializable host and port pair, with the port as a string. Inside this package it shadows
 * java.net.Socket, and ServerEnv.getLocalSocket returns this type.
 */
package nc.monitor.service.center;

import java.io.Serializable;

/**
 * 主机和端口
 */
public class Socket implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host = null;

	private String port = null;

	public Socket(String host, String port) {
		this.host = host;
		this.port = port;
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
}
