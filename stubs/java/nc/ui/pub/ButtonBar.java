/*
 * setButtons clears and rebuilds the bar. fire notifies a copy of the listener list, so a listener
 * added or removed during a notification takes effect only on the next click.
 */
package nc.ui.pub;

import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Stand-in for the NC UI library's button bar: one button per ButtonObject. A button with children
 * opens a menu of them and fires nothing itself; a leaf fires buttonClicked.
 */
public class ButtonBar extends JPanel {

	private static final long serialVersionUID = 1L;

	private List<IButtonListener> listeners = new ArrayList<IButtonListener>();

	public ButtonBar(Container parent) {
		super(new FlowLayout(FlowLayout.LEFT));
	}

	public void addButtonListener(IButtonListener l) {
		listeners.add(l);
	}

	public void setButtons(ButtonObject[] bos) {
		removeAll();
		for (int i = 0; bos != null && i < bos.length; i++) {
			final ButtonObject bo = bos[i];
			final JButton button = new JButton(bo.getName());
			button.setToolTipText(bo.getHint());
			if (bo.getChildren().isEmpty()) {
				button.addActionListener(e -> fire(bo));
			} else {
				final JPopupMenu menu = new JPopupMenu();
				for (final ButtonObject child : bo.getChildren()) {
					JMenuItem item = new JMenuItem(child.getName());
					item.setToolTipText(child.getHint());
					item.addActionListener(e -> fire(child));
					menu.add(item);
				}
				button.addActionListener(e -> menu.show(button, 0, button.getHeight()));
			}
			add(button);
		}
		revalidate();
		repaint();
	}

	private void fire(ButtonObject bo) {
		ButtonEvent e = new ButtonEvent(this, bo);
		for (IButtonListener l : new ArrayList<IButtonListener>(listeners)) {
			l.buttonClicked(e);
		}
	}
}
