/*
 * Supplies the patch-manager screen's toolbar buttons, its event handler, the function names
 * offered on a popup, and the screen icon loaded through Toolkit.
 */
package nc.patchmanager.ui;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class PatchManagerController extends DefaultController {

	private DefaultEventHandler eventHandler = null;
	
	@Override
	public ButtonObject[] getButtons() {
		ButtonObject btn = getBtn("档案管理");
		
		// The upload, download and delete buttons go under btn through addChildButton, so they are
		// not entries of the returned top-level array.
		addChildButton(btn, getBtns(new String[]{"补丁上传","补丁下载","补丁删除"}));
		return new ButtonObject[]{
				BOCONFIG,BOTOOL,
				btn,
				getBtn("档案查询"),
				getBtn("补丁应用"),
				getBtn("补丁回滚"),
				getBtn("操作日志"),
				getBtn("部署"),
				getBtn("生成ncloginjar"),
				getBtn("服务器代码版本比较"),
				BOEXIT
				};
	}

	@Override
	public DefaultEventHandler getEventHandler() {
		// Built on first call and reused afterwards, so repeated calls share one handler.
		if(null == eventHandler){
			eventHandler = new PatchManagerEventHandler();
		}
		return eventHandler;
	}

	public String[] getPopFunctions() {
		return new String[]{"补丁下载", "补丁删除", "补丁回滚", "补丁应用"};
	}

	public static Icon getIcon(){
		return Toolkit.getIcon("image/patch.png");
	}
}
