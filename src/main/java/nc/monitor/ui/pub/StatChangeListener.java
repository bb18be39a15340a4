/*
 * Notified with a WorkChangeEvent when the client's work state changes.
 */
package nc.monitor.ui.pub;

/**
 * 界面状态变化监听
 */
public interface StatChangeListener {
	public void changed(WorkChangeEvent event);
}
