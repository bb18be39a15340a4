/*
 * Holds the single work tab pane in a one-row grid and registers itself with StatContext so that
 * getWorkPane can reach the tabs.
 */
package nc.monitor.ui.pub;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 中间显示面板区域.
 */
public class WorkPanel extends JPanel {

	private static final long serialVersionUID = 5385423994026138664L;
	private WorkTabbedPane jTabbedPane = null;

	public WorkPanel () {
		initialize();
		StatContext.getInstance().setWorkPane(this);

	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);
		this.setLayout(gridLayout);

		this.setSize(new Dimension(456, 199));
		this.add(getTabbedPane(), null);
	}

	public WorkTabbedPane getTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new WorkTabbedPane();
			jTabbedPane.setTabPlacement(JTabbedPane.TOP);
			// StatContext receives the tab pane's state events, and the tab pane also listens to
			// its own ChangeEvents.
			jTabbedPane.addStatChangeListener(StatContext.getInstance());
			jTabbedPane.addChangeListener(jTabbedPane);
		}
		return jTabbedPane;
	}
}
