/*
 * Chooses the toolbar buttons and right-click functions of the process monitor view. Resources
 * whose display name starts with "DB" get a query toolbar; others get monitoring buttons, plus a
 * management menu when the instance name is null or "was". getEventHandler creates one
 * ProcessMonitorEventHandler on first use and returns it afterwards.
 */
package nc.monitor.ui.process;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonObject;

/**
 * 进程监控的按钮与右键功能控制
 */
public class ProcessController extends DefaultController{
    private ProcessMonitorEventHandler eventHandler=null;
	
    @Override
    public ButtonObject[] getButtons() {
    	// Any display name not starting with "DB" is treated as a middleware server.
    	boolean isMw=!(getEventHandler().getResource().getDisplayName().startsWith("DB"));
    	
    	// Both submenus are built on every call even when the returned toolbar omits them.
    	ButtonObject bomanager= getBtn("管理");
    	addChildButton(bomanager, getBtns(new String[]{"启动","停止","重启","定时","DUMPTHREAD","DUMPHEAP"}));
    	ButtonObject boview=getBtn("监控");
    	addChildButton(boview, getBtns(new String[]{"线程监控","全局线程监控"}));
		// The instance name comes from the current StatContext resource, not from the event
		// handler's resource.
		String instName=StatContext.getInstance().getCurStat().getResource().getInstanceName();
		if(isMw){
			// A non-null name other than "was" gets monitoring only; null or "was" also gets the
			// management menu.
			if(instName!=null&&(!instName.equals("was"))){
				return new ButtonObject[]{
		            	BOCONFIG,BOTOOL,
		            	boview,
		            	getBtn("自动刷新设置"),
		           	    getBtn("刷新"),
		            	BOEXIT
			        };	
			}else{
				return new ButtonObject[]{
		            	BOCONFIG,BOTOOL,
		            	bomanager,
		            	boview,
		            	getBtn("自动刷新设置"),
		           	    getBtn("刷新"),
		            	BOEXIT
			        };	
			}
        }else{

    	return new ButtonObject[]{
            	BOCONFIG,BOTOOL,            	
            	getBtn("查询"),
            	getBtn("自动刷新设置"),
           	    getBtn("刷新"),
            	BOEXIT
        };
        }		
	}

	



	@Override
	public ProcessMonitorEventHandler getEventHandler() {
		// Created on first call and reused, so getButtons and later callers share one handler.
		if(eventHandler==null)
		    eventHandler=new ProcessMonitorEventHandler();
		return eventHandler;
	}
	
	public String[] getPopFunctions(ServiceResource resource){
		String instName=resource.getInstanceName();
		// Same rule as the toolbar: only a null or "was" instance name gets start, stop, restart,
		// scheduling and dump functions.
		if(instName!=null&&(!instName.equals("was"))){
			return new String[]{"线程监控","全局线程监控"};
		}
		return new String[]{"启动","停止","重启","定时","DUMPTHREAD","DUMPHEAP","线程监控","全局线程监控"};
	}
	
	public static Icon getIcon(){
	   return Toolkit.getIcon("image/jc.png");	
	}




	
}
