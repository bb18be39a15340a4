/*
 * Controller for the file download view: offers the config, tool and exit buttons, creates its
 * event handler on first request and reuses it afterwards, and loads the tab icon.
 */
package nc.monitor.ui.filetransfer;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

/**
 * 远程文件下载控制器..
 */

public class FileTransController extends DefaultController {
	
	//事件处理器.
	private FileTransEventHandler eventHandler = null;

	@Override
	public ButtonObject[] getButtons() {
		return new ButtonObject [] {
				BOCONFIG,BOTOOL,BOEXIT
		};
	}

	@Override
	public DefaultEventHandler getEventHandler() {
		if(eventHandler == null)
		{
			eventHandler = new FileTransEventHandler();
		}
		return eventHandler;
	}

	public static Icon getIcon() {
		return Toolkit.getIcon("image/download.png");
	}

}
