package nc.ui.pub.beans;

import javax.swing.JFrame;

/**
 * Stand-in for the NC UI library's frame base.
 */
public class UIFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public UIFrame() {
		super();
	}
}
