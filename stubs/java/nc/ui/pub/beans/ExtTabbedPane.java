package nc.ui.pub.beans;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import nc.ui.pub.beans.event.CloseTabEvent;
import nc.ui.pub.beans.event.CloseTabListener;

/**
 * Stand-in for the NC UI library's closable tabbed pane: its tab UI reports a click on a tab's close
 * mark, which fires closeTab to the listeners.
 */
public class ExtTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	private List<CloseTabListener> closeListeners = new ArrayList<CloseTabListener>();

	public ExtTabbedPane() {
		super();
	}

	public void addCloseTabListener(CloseTabListener l) {
		closeListeners.add(l);
	}

	public void fireCloseTab(int index) {
		CloseTabEvent e = new CloseTabEvent(this, index);
		for (CloseTabListener l : new ArrayList<CloseTabListener>(closeListeners)) {
			l.closeTab(e);
		}
	}
}
