package nc.ui.pub.beans.event;

import java.util.EventObject;

/**
 * Stand-in for the NC UI library's tab close event.
 */
public class CloseTabEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int tabIndex;

	public CloseTabEvent(Object source, int tabIndex) {
		super(source);
		this.tabIndex = tabIndex;
	}

	public int getTabIndex() {
		return tabIndex;
	}
}
