/*
 * Callback that models such as GlobalViewModel call after their data is set.
 */
package nc.monitor.ui.graph;

/**
 * 数据模型变化监听
 */
public interface IModelChangeListener {
	public void dataChanged();
}
