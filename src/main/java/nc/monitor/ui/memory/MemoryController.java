/*
 * Builds the memory monitor's toolbar and icon and supplies its event handler. The three getBtn
 * labels are the strings that MemoryEventHandler.buttonClicked compares against, so the two must
 * change together.
 */
package nc.monitor.ui.memory;

import javax.swing.Icon;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.DefaultController;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.ui.pub.ButtonObject;

public class MemoryController extends DefaultController {
    private DefaultEventHandler eventHandler = null;

    public MemoryController() {
        super();
    }

    @Override
    public ButtonObject[] getButtons() {
        return new ButtonObject[] { BOCONFIG, BOTOOL,
                getBtn("自动刷新设置") ,
                getBtn("刷新"),
                getBtn("清空") ,
               BOEXIT};
    }

    @Override
    public DefaultEventHandler getEventHandler() {
        // The handler is created on first request and reused after that, so its resource and chart
        // state stay with this controller.
        if (eventHandler == null) {
            eventHandler = new MemoryEventHandler();
        }
        return eventHandler;
    }

    public static Icon getIcon() {
        return Toolkit.getIcon("image/mem.png");
    }

}
