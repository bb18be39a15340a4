/*
 * One resource entry of the client plugin configuration; Stat looks it up by service name and
 * instantiates the class named by controller.
 */
package nc.monitor.ui.pub;

/**
 * 客户端插件配置中的一个resource
 */
public class ResourceClientCfg {

	/**
	 * Fully qualified name of an IClientController class with a no-argument constructor.
	 */
	private String controller = null;

	private String name = null;

	private String displayorder = null;

	private String serviceName = null;

	public String getController() {
		return controller;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
