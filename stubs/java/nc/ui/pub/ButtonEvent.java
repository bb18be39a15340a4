package nc.ui.pub;

import java.util.EventObject;

/**
 * Stand-in for the NC UI library's button event.
 */
public class ButtonEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private ButtonObject buttonObject;

	public ButtonEvent(Object source, ButtonObject buttonObject) {
		super(source);
		this.buttonObject = buttonObject;
	}

	public ButtonObject getButtonObject() {
		return buttonObject;
	}
}
