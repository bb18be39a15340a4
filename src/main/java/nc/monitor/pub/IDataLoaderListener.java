/*
 * Callback for each DataloaderEvent from Text2HashVO. An exception thrown here stops the load and
 * propagates out of convertToVO.
 */
package nc.monitor.pub;

/**
 * 数据装载监听
 */
public interface IDataLoaderListener {
	public void processEvent(DataloaderEvent event) throws Exception;
}
