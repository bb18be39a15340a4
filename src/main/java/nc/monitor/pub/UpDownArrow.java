/*
 * Fixed 12-pixel square Icon that draws a blue vertical line with a two-stroke head; the direction
 * constant chooses which end of the line gets the head.
 */
package nc.monitor.pub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public class UpDownArrow implements Icon {

	private int size = 12;

	public static final int UP = 0;

	public static final int DOWN = 1;

	private int direction;

	public UpDownArrow(int direction) {
		this.direction = direction;
	}

	public int getIconHeight() {
		return size;
	}

	public int getIconWidth() {
		return size;
	}

	public void paintIcon(Component component, Graphics g,
			int x, int y) {
		Color bg = (Color) UIManager.get("controlDkShadow");
		// UP joins the head strokes at the lower end of the shaft (y + 10 for size 12); any other
		// value, including DOWN, joins them at the top y.
		if (direction == UP) {
			g.setColor(Color.BLUE);
			g.drawLine(x + 5, y, x + 5, y + size - 2);
			g.drawLine(x + 3, y + size - 5, x + 5, y + size - 2);
			g.drawLine(x + 7, y + size - 5, x + 5, y + size - 2);
			g.setColor(bg);
		} else {
			g.setColor(Color.BLUE);
			g.drawLine(x + 5, y, x + 5, y + size - 2);
			g.drawLine(x + 3, y + 2, x + 5, y);
			g.drawLine(x + 7, y + 2, x + 5, y);
			g.setColor(Color.BLUE);
		}
	}

}
