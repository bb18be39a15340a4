/*
 * Base for deployment-graph cells; it gives each cell the shared Layout and helpers that put an
 * icon and bounds into a jgraph attribute map.
 */
package nc.monitor.ui.jgraph.deploy.cell;

import java.net.URL;

import javax.swing.ImageIcon;

import nc.monitor.ui.jgraph.globalview.Layout;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
 * 部署图结点的基类：布局常量、图标和位置
 */
public abstract class UICell {

	protected Layout layout = Layout.getInstance();

	/**
	 * 设置类路径上的图标，没有时返回null
	 */
	public ImageIcon setImagIcon(AttributeMap map, String resourcePath) {
		// Resolved through UICell's class loader, so the path is relative to the class-path root.
		URL url = UICell.class.getClassLoader().getResource(resourcePath);
		if (url == null) {
			return null;
		}
		ImageIcon icon = new ImageIcon(url);
		GraphConstants.setIcon(map, icon);
		return icon;
	}

	/**
	 * 把位置写入结点自己的属性表并设为不透明(jgraph只绘制不透明结点的颜色)，返回该属性表
	 */
	public AttributeMap createBounds(AttributeMap map, int x, int y, int w, int h) {
		GraphConstants.setBounds(map, map.createRect(x, y, w, h));
		GraphConstants.setOpaque(map, true);
		return map;
	}
}
