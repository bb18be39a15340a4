/*
 * Handlers for double-click and right-click on a tree node; right-click also receives the mouse
 * event.
 */
package nc.monitor.ui.pub;

import java.awt.event.MouseEvent;

import nc.monitor.pub.ExTreeNode;

/**
 * 树的功能事件
 */
public interface IFuncEventHandler {
	public void doDoubleclickTree(ExTreeNode selNode);

	public void doRigthClickTree(ExTreeNode selNode, MouseEvent evt);
}
