/*
 * Defines the log analysis screen's toolbar buttons and supplies its event handler and icon.
 */
package nc.monitor.ui.loganalyze;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class LogController extends DefaultController {
    private LogEventhandler eventHandler = null;

    @Override
    public ButtonObject[] getButtons() {
        ButtonObject boquery = getBtn("抽取");
        // The extract button gets four child entries, one for each log type: NCLOG, CPU, MEMORY
        // and JVM.
        addChildButton(boquery, super.getBtns(new String[]{"NCLOG", "CPU", "MEMORY", "JVM"}));
        // The order of this array is the order the toolbar buttons are returned in.
        return new ButtonObject[]{BOCONFIG, BOTOOL, boquery, getBtn("清空"), BOEXIT};
    }

    @Override
    public DefaultEventHandler getEventHandler() {
        // The handler is created on first request and reused, so every caller gets the same
        // instance.
        if (eventHandler == null) {
            eventHandler = new LogEventhandler();
        }
        return eventHandler;
    }

    public static Icon getIcon() {
        return Toolkit.getIcon("image/log.png");
    }
}
