/*
 * A serializable holder for a service center, a socket and an array of service descriptions;
 * ServerPanel reads the service center and socket when it builds its fields, so both must be set
 * before such a panel is created.
 */
package nc.monitor.ui.serviceconfig;

import java.io.Serializable;

import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.Socket;

public class DataObject implements Serializable {
	private static final long serialVersionUID = -7496578999118921597L;
	private ServiceCenter serviceCenter=null;
	private Socket socket=null;
	/**
	 * Each getter returns the stored reference, and every field is null until its setter runs.
	 */
	private ServiceDesc[] serviceDescs=null;
	public DataObject()
	{
	}
	public ServiceCenter getServiceCenter() {
		return serviceCenter;
	}
	public void setServiceCenter(ServiceCenter serviceCenter) {
		this.serviceCenter = serviceCenter;
	}
	public Socket getSocket() {
		return socket;
	}
	public void setSocket(Socket socket) {
		this.socket = socket;
	}
	public ServiceDesc[] getServiceDescs() {
		return serviceDescs;
	}
	public void setServiceDescs(ServiceDesc[] serviceDescs) {
		this.serviceDescs = serviceDescs;
	}
}
