/*
 * Supplies the security module's toolbar buttons, among them the "管理员设置" button that
 * SecurityEventHandler reacts to, plus the module icon; all controllers share one static event
 * handler.
 */
package nc.monitor.ui.security;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class SecurityController extends DefaultController {

	private static SecurityEventHandler eventHandler = new SecurityEventHandler();

	@Override
	public ButtonObject[] getButtons() {
		return new ButtonObject[] { BOCONFIG, BOTOOL, this.getBtn("管理员设置"),
				BOEXIT };
	}

	@Override
	public DefaultEventHandler getEventHandler() {
		return eventHandler;
	}
	
	public static Icon getIcon()
	{
		return Toolkit.getIcon("image/protect.png");
	}


}
