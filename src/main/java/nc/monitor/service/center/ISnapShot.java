/*
 * Contract for producing a snapshot object of a given ServiceResource.
 */
package nc.monitor.service.center;

/* 
* 功能说明：对该接口的实现是对资源的snapshort
*/public interface ISnapShot {
	public Object dump(ServiceResource serviceResource);
}
