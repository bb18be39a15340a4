/*
 * Controller for the thread view that supplies its toolbar buttons, popup function names and a
 * lazily created event handler. The button set depends on the current station's command.
 * "showncjvm" gets only config, refresh and exit, while any other command also gets tool buttons
 * and a 监控设置 button carrying six debug entries.
 */
package nc.monitor.ui.mw;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonObject;

public class MwThreadController extends DefaultController {

	private MwThreadEventHandler eventHandler = null;

	@Override
	public ButtonObject[] getButtons() {
		String cmd = StatContext.getInstance().getCurStat().getCommand();
		if (cmd != null && cmd.equals("showncjvm"))
			return new ButtonObject[] { BOCONFIG, BOREFRESH, BOEXIT };
		// getBtn, getBtns and addChildButton are inherited from DefaultController. Only the parent
		// 监控设置 button is placed in the returned array; the six entries are passed to it through
		// addChildButton.
		ButtonObject boview = getBtn("监控设置");
		ButtonObject[] bsub = getBtns(new String[] { "全局调试开", "全局调试关", "选择调试用户",
				"取消用户调试", "服务线程调试开", "服务线程调试关" });
		addChildButton(boview, bsub);
		return new ButtonObject[] { BOCONFIG, BOTOOL, boview, getBtn("汇总显示"),
				getBtn("显示过虑"), getBtn("联查数据库"), getBtn("联查操作员"), BOREFRESH,
				BOEXIT };
	}

	@Override
	public DefaultEventHandler getEventHandler() {
		// Created on first request and reused, so every caller shares one handler.
		if (eventHandler == null)
			eventHandler = new MwThreadEventHandler();
		return eventHandler;
	}

	/**
	 * Builds a new array on each call, so callers may change it without affecting later calls.
	 */
	public String[] getPopFunctions() {
		String[] func = { "联查数据库", "联查操作员", "kill" };
		return func;
	}

	/**
	 * @return the icon
	 */
	public static Icon getIcon() {
		return Toolkit.getIcon("image/thread.png");
	}
}
