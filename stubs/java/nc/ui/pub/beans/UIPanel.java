package nc.ui.pub.beans;

import javax.swing.JPanel;

/**
 * Stand-in for the NC UI library's panel base.
 */
public class UIPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public UIPanel() {
		super();
	}
}
