package nc.ui.pub;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import nc.ui.pub.beans.ExtTabbedPane;

/**
 * Stand-in for the NC UI library's tab look: paints a close mark on each tab and reports a click on
 * it to the ExtTabbedPane.
 */
public class MyTabbedPaneUI extends BasicTabbedPaneUI {

	private static final int MARK = 8;

	private MouseAdapter closeListener = new MouseAdapter() {
		public void mouseReleased(MouseEvent e) {
			int idx = tabForCoordinate(tabPane, e.getX(), e.getY());
			if (idx >= 0 && getCloseRect(idx).contains(e.getPoint()) && tabPane instanceof ExtTabbedPane) {
				((ExtTabbedPane) tabPane).fireCloseTab(idx);
			}
		}
	};

	public void installUI(JComponent c) {
		super.installUI(c);
		c.addMouseListener(closeListener);
	}

	public void uninstallUI(JComponent c) {
		c.removeMouseListener(closeListener);
		super.uninstallUI(c);
	}

	protected int calculateTabWidth(int tabPlacement, int tabIndex, java.awt.FontMetrics metrics) {
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + MARK + 6;
	}

	public Rectangle getCloseRect(int idx) {
		Rectangle r = getTabBounds(tabPane, idx);
		return new Rectangle(r.x + r.width - MARK - 5, r.y + (r.height - MARK) / 2, MARK, MARK);
	}

	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect) {
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		Rectangle c = getCloseRect(tabIndex);
		g.setColor(java.awt.Color.DARK_GRAY);
		g.drawLine(c.x, c.y, c.x + c.width, c.y + c.height);
		g.drawLine(c.x, c.y + c.height, c.x + c.width, c.y);
	}
}
