/*
 * Supplies the VTune view's toolbar buttons, its one popup command and its icon, and lazily
 * creates a single VTuneEventHandler per controller to handle them. The button and popup names
 * here must match the strings VTuneEventHandler compares against.
 */
package nc.monitor.ui.vtune;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class VTuneController extends DefaultController {
	private DefaultEventHandler eventHandler = null;

	@Override
	public ButtonObject[] getButtons() {
		return new ButtonObject[] { BOCONFIG, BOTOOL,getBtn("执行分析"),
				getBtn("打开文件"),getBtn("刷新"), BOEXIT };
	}

	@Override
	public DefaultEventHandler getEventHandler() {
		if (eventHandler == null)
			eventHandler = new VTuneEventHandler();
		return eventHandler;
	}
	
	public static Icon getIcon() {
		return Toolkit.getIcon("image/intel.png");
	}
	
	public String[] getPopFunctions() {
		return new String[]{"打开文件"};
	}

}
