/*
 * Implemented by views whose contents are reloaded by calling doRefresh.
 */
package nc.monitor.ui.pub;

/**
 * 需要定时刷新的对象
 */
public interface INeedRefreshObj {
	public void doRefresh();
}
