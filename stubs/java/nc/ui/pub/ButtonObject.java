package nc.ui.pub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NC UI library's button object: a name, a hint, a code and child buttons.
 */
public class ButtonObject {

	private String name;

	private String hint;

	private String code;

	private List<ButtonObject> children = new ArrayList<ButtonObject>();

	public ButtonObject(String name, String hint, String code) {
		this.name = name;
		this.hint = hint;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getHint() {
		return hint;
	}

	public String getCode() {
		return code;
	}

	public void addChildButton(ButtonObject child) {
		children.add(child);
	}

	public List<ButtonObject> getChildren() {
		return children;
	}
}
