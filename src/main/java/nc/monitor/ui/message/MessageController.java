/*
 * Builds the message monitor's toolbar and icon and supplies its event handler. The four getBtn
 * labels are the exact strings that MessageEventHandler.buttonClicked matches, so renaming one
 * side disables that button.
 */
package nc.monitor.ui.message;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class MessageController extends DefaultController {

    private DefaultEventHandler eventHandler = null;

    public MessageController() {
        super();
    }

    @Override
    public ButtonObject[] getButtons() {
        return new ButtonObject[] { BOCONFIG, BOTOOL,
                getBtn("同步消息"),
                getBtn("删除服务器端消息"),
                getBtn("删除本地消息"),
                getBtn("执行快照"),
                BOEXIT };
    }

    @Override
    public DefaultEventHandler getEventHandler() {
        // The handler is created once and reused, so its resource, domain and keyword state
        // persist across calls.
        if (eventHandler == null) {
            eventHandler = new MessageEventHandler();
        }
        return eventHandler;
    }

    public static Icon getIcon() {
        return Toolkit.getIcon("image/alert.png");
    }

}
