/*
 * Supplies the button set and one lazily created event handler for the configuration view. The
 * save button is fetched by its label, and ConfEventHandler.buttonClicked matches that same label
 * to trigger saving.
 */
package nc.monitor.ui.conf;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class ConfController extends DefaultController
{
	private ConfEventHandler eventHandler=null;

	@Override
	public ButtonObject[] getButtons()
	{
		return new ButtonObject[]{BOCONFIG,BOTOOL,getBtn("保存配置"),BOEXIT};
	}

	@Override
	public DefaultEventHandler getEventHandler()
	{
		if(eventHandler==null)
		{
			eventHandler=new ConfEventHandler();
		}
		return eventHandler;
	}

	public static Icon getIcon()
	{
		return Toolkit.getIcon("image/conf.png");
	}
}
