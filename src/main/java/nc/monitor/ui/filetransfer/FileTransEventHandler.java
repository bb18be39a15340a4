/*
 * Once the service resource is set, opens a new download panel in the work pane under a title
 * adjusted by StatContext. It then refreshes the status with that title as text and help message,
 * using the given controller or a new FileTransController when none is given.
 */
package nc.monitor.ui.filetransfer;

import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;

/**
 * 远程文件下载事件处理器..
 */

public class FileTransEventHandler extends DefaultEventHandler {

	@Override
	public void setServiceResource(String domain,
			ServiceResource resource, IClientController controller) {
		String title = "文件下载";
		title = StatContext.getInstance().getTitle(title);
		StatContext.getInstance().getWorkPane().insertPanel(new FileTransferPanel(), title, false, FileTransController.getIcon());
		
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setHelpMsg(title);
		stat.setController(controller==null ? new FileTransController() : controller);
		StatContext.getInstance().refreshStat(stat);
	}

}
