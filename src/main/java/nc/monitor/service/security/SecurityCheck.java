/*
 * Keeps one username and password pair from the security config file and checks callers of
 * registered services against it. startServer loads the pair and decodes the password with Encode.
 * check finds the service through the ServiceRegister held by ServiceHolder and lets it through
 * when it needs no check. Otherwise it compares credentials and sends a warning MessageEntry on a
 * mismatch. setSecurity replaces the pair in memory and rewrites the file. getServerResouce builds
 * its ServiceResource lazily, and check attaches that resource to warnings.
 */
package nc.monitor.service.security;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import nc.monitor.pub.IConfigConst;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceRegister;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.message.MessageEntry;
import nc.monitor.service.message.MsgSender;
import nc.vo.framework.rsa.Encode;

/**
 * 安全认证 类
 */
public class SecurityCheck implements IServer {

	String username = null;

	String password = null;

	ServiceResource resource = null;

	public void startServer() {

		Properties prop = new Properties();
		// On a missing or unreadable file the error is only printed; prop stays empty, so both
		// fields become null.
		try (FileInputStream in = new FileInputStream(IConfigConst.SECURITY_CONF_FILE)) {
			prop.load(in);

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.username = prop.getProperty("user");
		this.password = prop.getProperty("password");
		// The file holds the encoded form, so decoding here lets comparisons use the plain
		// password.
		this.password=new Encode().decode(password);
	}

	public void stopServer() {
	}

	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {

		// Built only on the first call, from that call's serviceDesc; later calls reuse it
		// whatever descriptor they pass.
		if (this.resource == null) {
			resource = new ServiceResource();
			resource.setDisplayName(ServerEnv.getHostName());
			resource.setHost(ServerEnv.getLocalAddr());

			resource.setPort(ServerEnv.getInstance().getLocalSocket().getPort());
			resource.setRequestUrl(ServerEnv.getInstance().getLocalUrl());
			resource.setServiceName(serviceDesc.getServiceName());
			resource.setServiceDesc(serviceDesc);
		}
		return new ServiceResource[] { resource };
	}

	/**
	 * 认证。 认证失败时发送报警。
	 */
	public boolean check(String serviceName, String username, String password) {
		// The registry is stored under its lowercased simple class name, "serviceregister".
		Object obj = ServiceHolder.getInstance().getServer(
				ServiceRegister.class.getSimpleName().toLowerCase());
		// An absent registry or an unknown service name fails the check without sending a warning.
		if (obj == null) {
			return false;
		}
		ServiceRegister register = (ServiceRegister) obj;
		ServiceDesc serviceDesc = register.getServiceByname(serviceName);
		if (serviceDesc == null) {
			return false;
		}
		if (!serviceDesc.isNeedSecurityCheck()) {
			return true;
		}
		boolean b = (Toolkit.isEqual(this.username, username) && Toolkit.isEqual(this.password, password));
		if (!b) {
			MessageEntry entry = new MessageEntry();
			entry.setMsg("[WARNING]security check error.username=" + username);
			// resource is still null here if getServerResouce has never been called.
			entry.setMsgResource(resource);
			entry.setTs(Toolkit.getCurTime());
			MsgSender.send(entry);
		}
		return b;
	}

	public static final void main(String[] args) {
		SecurityCheck check = new SecurityCheck();
		check.startServer();
	}

	/**
	 * Same comparison as check, but without the registry lookup or the warning.
	 */
	public boolean checkPassword(String username, String password) {
		if (Toolkit.isEqual(this.username, username)
				&& Toolkit.isEqual(this.password, password)) {
			return true;
		} else {
			return false;
		}
	}
 
	public void setSecurity(String username, String password) {
		this.username = username;
		// The in-memory pair changes before the write, so it stays active even if writing the file
		// fails.
		this.password = password;

		DataOutputStream out = null;
		try {
			String fileName = IConfigConst.SECURITY_CONF_FILE;
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("user=").append(username);
			// Writes the two properties startServer reads; writeBytes keeps only the low eight
			// bits of each char.
			sb.append("\npassword=").append(new Encode().encode(password));
			out = new DataOutputStream(new FileOutputStream(fileName));
			out.writeBytes(sb.toString());
			out.flush();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	public void refreshEnv() {
	}

}
