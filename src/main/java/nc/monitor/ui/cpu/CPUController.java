/*
 * Supplies the CPU monitor's toolbar buttons and icon, and hands out one CPUEventHandler that is
 * created on first request and reused afterwards.
 */
package nc.monitor.ui.cpu;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class CPUController extends DefaultController
{
	private CPUEventHandler eventHandler=null;

	@Override
	public ButtonObject[] getButtons() {
		// The three labels passed to getBtn are the names CPUEventHandler.buttonClicked compares
		// against, so they must stay identical.
		return new ButtonObject[]{BOCONFIG,BOTOOL,
				getBtn("自动刷新设置"),getBtn("刷新"),getBtn("清空"),BOEXIT};
	}

	public static  Icon getIcon()
	{
		return Toolkit.getIcon("image/cpu.png");
	}

	@Override
	public DefaultEventHandler getEventHandler()
	{
		if(eventHandler==null)
		{
			eventHandler=new CPUEventHandler();
		}
		return eventHandler;
	}
}
