/*
 * Builds the log-database toolbar and popup menu from LogDBSql entries. Entries whose names start
 * with "<link>" become popup functions, and the rest become children of the scripts button. The
 * event handler is created once and reused.
 */
package nc.monitor.ui.logdb;

import java.util.ArrayList;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.ClientEnv;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class LogDbController extends DefaultController {

	private LogDBEventHandler eventHandler = null;

	@Override
	public ButtonObject[] getButtons() {
		ButtonObject boview = getBtn("常用脚本");
		ButtonObject[] btns = LogDBSql.getInstance().getButtons();
		ArrayList<ButtonObject> al = new ArrayList<ButtonObject>();
		for (int i = 0; i < btns.length; i++) {
			if (!btns[i].getName().startsWith("<link>"))
				al.add(btns[i]);
		}
		btns = al.toArray(new ButtonObject[al.size()]);

		addChildButton(boview, btns);
		ButtonObject boExec = getBtn("执行");
		
		ButtonObject boImport=getBtn("导入");
		addChildButton(boImport, getBtns(new String[]{"导入NCLOGS","导入CPU","导入MEMORY","导入JVM"}));
		// Dev mode drops the config and tool buttons and puts the import group first.
		if(ClientEnv.getInstance().isDev())
		return new ButtonObject[] { boImport,getBtn("重新导入"), boview,
				boExec, getBtn("清空"), BOEXIT };
		else
			return new ButtonObject[] {BOCONFIG, BOTOOL,boview,
					boExec,boImport,getBtn("重新导入"), getBtn("清空"), BOEXIT }; 
	}

	@Override
	public DefaultEventHandler getEventHandler() {
		if (eventHandler == null)
			eventHandler = new LogDBEventHandler();
		return eventHandler;
	}

	public String[] getPopFunctions() {
		String[] funcs = LogDBSql.getInstance().getItems();
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 0; i < funcs.length; i++) {
			if (funcs[i].startsWith("<link>"))
				al.add(funcs[i]);
		}
		funcs = al.toArray(new String[al.size()]);
		// Four fixed export and detail entries follow the "<link>" items. For example, two link
		// items give length 6, with the fixed entries at indexes 2 to 5.
		String[] functions = new String[funcs.length + 4];
		System.arraycopy(funcs, 0, functions, 0, funcs.length);
		functions[functions.length - 4] = "导出sql";
		functions[functions.length - 3] = "导出xml";
		functions[functions.length - 2] = "导出文本";
		functions[functions.length - 1] = "详细";
		return functions;
	}

	public Icon getIcon() {
		return Toolkit.getIcon("image/database.png");
	}
}
