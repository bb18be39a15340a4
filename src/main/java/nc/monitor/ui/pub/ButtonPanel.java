/*
 * A fixed-size panel holding one ButtonBar whose initial buttons come from the current state in
 * StatContext. The constructor registers the panel with StatContext so that other code can swap
 * the buttons later through setButtons.
 */
package nc.monitor.ui.pub;

import java.awt.BorderLayout;
import java.awt.Dimension;

import nc.ui.pub.ButtonBar;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.UIPanel;

public class ButtonPanel extends UIPanel{

    private static final long serialVersionUID = 538542L;

    private ButtonBar buttonBar = null;
	
	public ButtonPanel() {
		super();
		initialize();
		// Registration happens after initialize, so the button bar already exists when setButtons
		// is reached through the context.
		StatContext.getInstance().setButtonPanel(this);
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(603, 44));
		this.setPreferredSize(new Dimension(603, 53));
		this.add(getButtonBar(), BorderLayout.CENTER);
	}

	public ButtonBar getButtonBar() {
		if(buttonBar == null){
			buttonBar = new ButtonBar(this);
			buttonBar.setSize(300, 30);
			buttonBar.removeAll();
			buttonBar.setButtons(this.getButtons());
		}
		return buttonBar;
	}

	public ButtonObject[] getButtons(){
		return StatContext.getInstance().getCurStat().getBos();
	};
	
	public void setButtons(ButtonObject[] buttons){
		// This depends on buttonBar, which getButtonBar creates during construction.
		buttonBar.setButtons(buttons);
	}
}
