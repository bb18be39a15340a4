/*
 * Supplies the toolbar buttons and the event handler for a view.
 */
package nc.monitor.ui.pub;

import nc.ui.pub.ButtonObject;

public interface IClientController {
	public ButtonObject[] getButtons() ;
	public DefaultEventHandler getEventHandler() ;
}
