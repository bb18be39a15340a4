/*
 * Builds the database monitor toolbar and popup menu from the statements DBConfig loaded, and
 * hands out one lazily created DBEventHandler. Statement names starting with "<link>" go only to
 * the popup, and the rest are attached as children of the "监控" button.
 */
package nc.monitor.ui.db;

import java.util.ArrayList;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class DBController extends DefaultController
{
	private DBEventHandler handler=null;

	@Override
	public ButtonObject[] getButtons() {
		ButtonObject boview=getBtn("监控");
        ButtonObject[] btns=DBConfig.getInstance().getButtons();
        ArrayList<ButtonObject> al=new ArrayList<ButtonObject>();
        //entries prefixed with "<link>" belong to the popup menu, not the toolbar
        for(int i=0;i<btns.length;i++)
        	if(!btns[i].getName().startsWith("<link>"))
        		al.add(btns[i]);
        btns=al.toArray(new ButtonObject[al.size()]);
		addChildButton(boview,btns);
		return new ButtonObject[]{
				BOCONFIG,BOTOOL,boview,getBtn("执行"),getBtn("清空"),BOEXIT
		};
	}





	@Override
	public DefaultEventHandler getEventHandler()
	{
		if(handler==null)
			handler=new DBEventHandler();
		return handler;
	}

	public String[] getPopFunctions()
	{
		// Unlike getButtons, this reads every item name, including the first.
		String[] funcs=DBConfig.getInstance().getItems();
		 ArrayList<String> al=new ArrayList<String>();
	        //only the "<link>" entries are offered in the popup menu
	     for(int i=0;i<funcs.length;i++)
	       	if(funcs[i].startsWith("<link>"))
	       		al.add(funcs[i]);
	  	funcs=al.toArray(new String[al.size()]);
		// Five fixed actions follow the link entries, so two link entries give a seven-element
		// array with the fixed actions at indexes 2 to 6.
		String[] functions=new String[funcs.length+5];
		System.arraycopy(funcs, 0, functions, 0, funcs.length);
		functions[functions.length-5]="联查线程";
		functions[functions.length-4]="导出sql";
		functions[functions.length-3]="导出xml";
		functions[functions.length-2]="导出文本";
		functions[functions.length-1]="详细";
		return functions;
	}



	public static Icon getIcon() {
		return Toolkit.getIcon("image/database.png");
	}

}
