package nc.ui.pub.beans.event;

/**
 * Stand-in for the NC UI library's tab close listener.
 */
public interface CloseTabListener {
	public void closeTab(CloseTabEvent e);
}
