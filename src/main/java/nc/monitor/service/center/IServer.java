/*
 * Contract that services implement: start, stop, refresh after a configuration change, and
 * describe their resources for a given ServiceDesc.
 */
package nc.monitor.service.center;

/* 
* 功能说明：所有服务都应该实现该接口
*/public interface IServer {
	public abstract void startServer();
	public abstract void stopServer();
	public abstract ServiceResource[] getServerResouce(ServiceDesc serviceDesc);
	
	public abstract void refreshEnv();
}
