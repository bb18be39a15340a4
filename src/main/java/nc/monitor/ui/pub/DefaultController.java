/*
 * The default IClientController, which supplies the top-level buttons and a new
 * DefaultEventHandler on each call. The shared button tree is built once when the class loads. Its
 * contents depend on the ClientEnv flags read at that moment.
 */
package nc.monitor.ui.pub;

import nc.monitor.pub.Toolkit;
import nc.ui.pub.ButtonObject;

public class DefaultController implements IClientController{
	/**
	 * These buttons are public, static and reassignable, so every instance and any other class
	 * share the same objects and their children.
	 */
	public static ButtonObject BOCONFIG = new ButtonObject("配置","配置","config");
	public static ButtonObject BOEXIT = new ButtonObject("退出","退出","exit");
	public static ButtonObject BOREFRESH;
	public static ButtonObject BOTOOL;
	static{
		BOCONFIG.addChildButton(new ButtonObject("增加监控域","增加监控域","add"));
		BOCONFIG.addChildButton(new ButtonObject("删除配置","删除配置","del"));
		BOCONFIG.addChildButton(new ButtonObject("刷新配置","刷新配置","refresh"));
		BOREFRESH = new ButtonObject("刷新","刷新","refresh");
		BOTOOL = new ButtonObject("工具","工具","tool");
		BOTOOL.addChildButton(new ButtonObject("日志数据库","日志数据库","日志数据库"));
		// The file-download child exists only when the "debug" property was true at class load.
		// Changing the property later has no effect.
		if(ClientEnv.getInstance().isDebug()){
			BOTOOL.addChildButton(new ButtonObject("文件下载","文件下载","文件下载"));
		}
		BOTOOL.addChildButton(new ButtonObject("OVERVIEW","OVERVIEW","OVERVIEW"));
	}

	@Override
	public ButtonObject[] getButtons() {
		// Dev mode returns a freshly built log-database button plus exit. Otherwise the shared
		// config, tool and exit buttons are returned.
		if(ClientEnv.getInstance().isDev()){
			return new ButtonObject[]{getBtn("日志数据库"),BOEXIT};	
		}
		else{
			return new ButtonObject[]{BOCONFIG,BOTOOL,BOEXIT};
		}
	}
	
	@Override
	public DefaultEventHandler getEventHandler(){
		return new DefaultEventHandler();
	}
	
	public static void addChildButton(ButtonObject parent,ButtonObject[] children){
		if((children == null) || (parent==null)) return;
		for(int i=0;i<children.length;i++)
			parent.addChildButton(children[i]);
	}

	public ButtonObject getBtn(String name){
		// The same string is passed as all three constructor arguments.
		return new ButtonObject(name,name,name);
	}
	
	public ButtonObject[] getBtns(String[] functions){
		// Empty input yields an empty array, not null. For example, {"a","b"} gives two buttons
		// built by getBtn.
		if(Toolkit.isEmpty(functions)){
			return new ButtonObject[0];
		}
		ButtonObject[] btns = new ButtonObject[functions.length];
		for(int i=0;i<btns.length;i++)
			btns[i] = getBtn(functions[i]);
		return btns;
	}
	
}
