package nc.monitor.servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import nc.monitor.service.center.ServerEnv;

/**
 * Stand-in for the servlet container's configuration: starts Jetty on the port of the service
 * configuration and maps the /remotecall servlet, whose init() starts the monitor server.
 */
public class MonitorServer {

	public static Server start() throws Exception {
		Server server = new Server(Integer.parseInt(ServerEnv.getInstance().getLocalSocket().getPort()));
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(new RemoteCallServlet());
		holder.setInitOrder(0);
		context.addServlet(holder, "/remotecall");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start().join();
	}
}
