/*
 * Serves remote calls: each GET or POST body is one serialized RequestInfo, which dispatch checks
 * and routes, and invoke writes the resulting object back as a serialized reply. Dispatch first
 * looks up the named service. It then requires a security check unless the call is
 * server-to-server from a known node address. Next it forwards to another URL if the resource
 * names one other than the local URL. Otherwise it hands the response to an HTTP-adapting service
 * or reflectively calls the named method. Failures go back as RemoteException objects rather than
 * HTTP errors, and init starts the monitoring services.
 */
package nc.monitor.servlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.monitor.Exception.RemoteException;
import nc.monitor.Exception.SecurityNotPermissionException;
import nc.monitor.pub.IConfigConst;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceRegister;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.security.SecurityCheck;
import nc.monitor.ui.pub.Domain;

/**
 * /remotecall：读入一个RequestInfo，做安全检查，按资源转发或调用服务的方法，写回结果。
 * init()启动监控服务端。
 */
public class RemoteCallServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void init() throws ServletException {
		ServerEnv.isRunning = true;
		IConfigConst.init();
		ServerEnv.getInstance().loadProp();
		ServiceHolder.getInstance().startServers();
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		invoke(req, resp);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		invoke(req, resp);
	}

	private void invoke(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Object result = null;
		try {
			// The whole body is read as one Java-serialized RequestInfo; a body of any other type
			// fails the cast and is returned as a RemoteException.
			RequestInfo info = (RequestInfo) new ObjectInputStream(req.getInputStream()).readObject();
			result = dispatch(info, req, resp);
		} catch (Exception e) {
			e.printStackTrace();
			result = new RemoteException(e.toString());
		}
		// Services that wrote their own reply return EmptyObject, and writing a serialized object
		// as well would append to their output.
		if (result instanceof EmptyObject) {
			return;
		}
		ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
		out.writeObject(result);
		out.flush();
	}

	private Object dispatch(RequestInfo info, HttpServletRequest req, HttpServletResponse resp) throws Exception {
		IServer server = ServiceHolder.getInstance().getServer(info.getServiceName());
		if (server == null) {
			return new RemoteException("服务没有启动:" + info.getServiceName());
		}
		// 服务之间的调用只接受服务中心和已注册代理的地址
		if (!(info.isServer2Server() && isNodeAddr(req.getRemoteAddr()))) {
			// Calls not passing the node test need the securitycheck service to accept the service
			// name with the domain's credentials. A null domain passes null credentials to check,
			// and a missing checker rejects the call.
			SecurityCheck check = (SecurityCheck) ServiceHolder.getInstance().getServer("securitycheck");
			Domain domain = info.getDomain();
			if (check == null || !check.check(info.getServiceName(), domain == null ? null : domain.getUsername(),
					domain == null ? null : domain.getPassword())) {
				return new SecurityNotPermissionException(info.getServiceName());
			}
		}
		ServiceResource resource = info.getResource();
		// When the resource names a request URL different from this server's local URL, the
		// RequestInfo is sent there and that server's result is returned.
		if (resource != null && resource.getRequestUrl() != null
				&& !resource.getRequestUrl().equals(ServerEnv.getInstance().getLocalUrl())) {
			return URLCommuniatcor.remoteCall(info, resource.getRequestUrl());
		}
		// HTTP-adapting services get the response directly and may return EmptyObject to suppress
		// the serialized reply.
		if (server instanceof IHttpServletAdapt) {
			return ((IHttpServletAdapt) server).invoke(info, resp);
		}
		// Null parameter types or values mean a no-argument call.
		Class<?>[] types = info.getParametertypes() == null ? new Class[0] : info.getParametertypes();
		Object[] params = info.getParameter() == null ? new Object[0] : info.getParameter();
		// getMethod finds only public methods with exactly these declared parameter types; a
		// mismatch throws NoSuchMethodException, which invoke turns into a RemoteException.
		Method method = server.getClass().getMethod(info.getMethodName(), types);
		try {
			return method.invoke(server, params);
		} catch (InvocationTargetException e) {
			// An exception thrown by the service is unwrapped: a RemoteException goes back as is,
			// and any other is wrapped with its toString text.
			Throwable cause = e.getCause();
			cause.printStackTrace();
			return cause instanceof RemoteException ? cause : new RemoteException(cause.toString());
		}
	}

	/**
	 * 本机、服务中心或已注册代理的地址
	 */
	private boolean isNodeAddr(String addr) throws Exception {
		// Candidate hosts are this machine, the service center's host, and each registered remote
		// host with its port stripped.
		List<String> hosts = new ArrayList<String>();
		hosts.add(ServerEnv.getLocalAddr());
		hosts.add(ServerEnv.getInstance().getConfig().getServiceCenter().getHost());
		ServiceRegister register = (ServiceRegister) ServiceHolder.getInstance().getServer("serviceregister");
		for (String hostPort : register.getRemoteHost()) {
			// Cuts at the last colon, so an entry "node1:9000" gives "node1".
			hosts.add(hostPort.substring(0, hostPort.lastIndexOf(':')));
		}
		for (String host : hosts) {
			// Each host name is resolved to all its addresses and compared as text with the
			// caller's address, so a name matches through any of its IPs.
			for (InetAddress a : InetAddress.getAllByName(host)) {
				if (a.getHostAddress().equals(addr)) {
					return true;
				}
			}
		}
		return false;
	}
}
