/*
 * Forwards a message to the service center as a remote call of messageprocessor.receive over HTTP
 * at the center's host and port. Any failure is printed and not thrown, so callers never see a
 * delivery error.
 */
package nc.monitor.service.message;

import nc.monitor.service.center.ServerEnv;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.serviceconfig.ServiceCenter;

/**
 * 把消息交给服务中心的消息处理服务
 */
public class MsgSender {

	public static void send(MessageEntry entry) {
		try {
			ServiceCenter center = ServerEnv.getInstance().getConfig().getServiceCenter();
			RequestInfo request = new RequestInfo();
			request.setServiceName("messageprocessor");
			request.setMethodName("receive");
			request.setParametertypes(new Class[] { MessageEntry.class });
			request.setParameter(new Object[] { entry });
			request.setServer2Server(true);
			URLCommuniatcor.remoteCall(request, "http://" + center.getHost() + ":" + center.getPort() + "/remotecall");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
