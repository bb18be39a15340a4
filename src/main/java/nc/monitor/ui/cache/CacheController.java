/*
 * Supplies the cache monitoring screen's toolbar buttons and its icon, along with a lazily created
 * CacheEventHandler.
 */
package nc.monitor.ui.cache;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class CacheController extends DefaultController {

	private CacheEventHandler eventHandler = null;

	public ButtonObject[] getButtons() {
		// The start, stop and space labels must match the names that
		// CacheEventHandler.buttonClicked compares against.
		return new ButtonObject[] { BOCONFIG, BOTOOL, getBtn("开始监控"),
				getBtn("停止监控"),getBtn("查看占用空间"), BOREFRESH, BOEXIT };
	}

	public DefaultEventHandler getEventHandler() {
		// One handler is created on the first call and reused for every later call.
		if (eventHandler == null) {
			eventHandler = new CacheEventHandler();
		}
		return eventHandler;
	}

	public static Icon getIcon() {
		return Toolkit.getIcon("image/mem.png");
	}

}
