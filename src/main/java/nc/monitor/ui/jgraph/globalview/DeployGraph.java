/*
 * Read-only jgraph whose tooltip comes from the cell under the mouse. It asks the cell and then
 * its user object for getToolTipText by reflection, and it climbs to parent cells until one of
 * them answers.
 */
package nc.monitor.ui.jgraph.globalview;

import java.awt.event.MouseEvent;

import javax.swing.tree.TreeNode;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphModel;

/**
 * 部署图：鼠标所在结点(或其上级结点、结点的对象)的提示文字作为提示
 */
public class DeployGraph extends JGraph {

	private static final long serialVersionUID = 1L;

	public DeployGraph(GraphModel model) {
		super(model);
		setEditable(false);
	}

	public String getToolTipText(MouseEvent e) {
		Object cell = getFirstCellForLocation(e.getX(), e.getY());
		while (cell != null) {
			String text = toolTipOf(cell);
			if (text == null && cell instanceof org.jgraph.graph.DefaultGraphCell) {
				text = toolTipOf(((org.jgraph.graph.DefaultGraphCell) cell).getUserObject());
			}
			if (text != null) {
				return text;
			}
			cell = cell instanceof TreeNode ? ((TreeNode) cell).getParent() : null;
		}
		return null;
	}

	/**
	 * An object without a public no-argument getToolTipText, or one that throws or returns a
	 * non-String, yields null.
	 */
	private String toolTipOf(Object obj) {
		try {
			return (String) obj.getClass().getMethod("getToolTipText").invoke(obj);
		} catch (Exception e) {
			return null;
		}
	}
}
