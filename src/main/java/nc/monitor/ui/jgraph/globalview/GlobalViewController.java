/*
 * Supplies the global view's toolbar buttons (config, tool, an auto-refresh settings button and
 * exit), its single "save" popup function, its icon and its event handler. The event handler is a
 * GlobalViewEventhandler created on first request unless one was set earlier.
 */
package nc.monitor.ui.jgraph.globalview;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class GlobalViewController extends DefaultController {
	private GlobalViewEventhandler eventHandler = null;
	@Override
	public ButtonObject[] getButtons() {
		return new ButtonObject[]{BOCONFIG,BOTOOL,getBtn("自动刷新设置"),BOEXIT};
	}

	@Override
	public DefaultEventHandler getEventHandler() {
		if(eventHandler==null){
			eventHandler=new GlobalViewEventhandler();
		}
		return eventHandler;
	}
	public String[] getPopFunctions(){
		String[] fs={"保存"};
		return fs;
	}
	public static Icon getIcon(){
		return Toolkit.getIcon("image/overview.png");
	}
	public void setEventhandler(GlobalViewEventhandler eventhandler) {
		this.eventHandler = eventhandler;
	}
}
