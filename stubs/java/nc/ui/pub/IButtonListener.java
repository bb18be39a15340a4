package nc.ui.pub;

/**
 * Stand-in for the NC UI library's button listener.
 */
public interface IButtonListener {
	public void buttonClicked(ButtonEvent e);
}
