/*
 * State of one work tab: title, help text, domain, resource, controller, command and refresher.
 * The controller is created lazily from the plugin configuration for the resource's service and
 * then cached, and buttons and event handling are delegated to it. refreshStat merges another
 * state's non-null fields into this one, and close stops the refresher.
 */
package nc.monitor.ui.pub;

import nc.monitor.service.center.ServiceResource;
import nc.ui.pub.ButtonObject;

/**
 * 一个工作页签的状态：标题、帮助信息、监控域、资源、控制器和刷新线程
 */
public class Stat {

	private String title = null;

	private String helpMsg = null;

	private String domain = null;

	private ServiceResource resource = null;

	private IClientController controller = null;

	private String command = null;

	private Refresher refresher = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHelpMsg() {
		return helpMsg;
	}

	public void setHelpMsg(String helpMsg) {
		this.helpMsg = helpMsg;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public ServiceResource getResource() {
		return resource;
	}

	public void setResource(ServiceResource resource) {
		this.resource = resource;
	}

	/**
	 * 控制器按资源的服务名从客户端插件配置创建，创建后保留；没有资源或没有配置时为缺省控制器
	 */
	public IClientController getController() {
		if (controller != null) {
			return controller;
		}
		if (resource == null) {
			// Without a resource, each call returns a fresh DefaultController and nothing is
			// cached, so a resource set later still gets its configured controller.
			return new DefaultController();
		}
		ResourceClientCfg cfg = ResourceManager.getInstance().getResourceCfg(resource.getServiceName());
		try {
			// The configured class is loaded by name and built with its no-argument constructor.
			// Any failure is shown to the user and falls back to a DefaultController, which is
			// then cached.
			controller = cfg == null ? new DefaultController()
					: (IClientController) Class.forName(cfg.getController()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			ExceptionHandler.handleException(e);
			controller = new DefaultController();
		}
		return controller;
	}

	public void setController(IClientController controller) {
		this.controller = controller;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Refresher getRefresher() {
		return refresher;
	}

	public void setRefresher(Refresher refresher) {
		this.refresher = refresher;
	}

	public String getServiceName() {
		return resource == null ? null : resource.getServiceName();
	}

	public ButtonObject[] getBos() {
		return getController().getButtons();
	}

	public DefaultEventHandler getEventHandler() {
		return getController().getEventHandler();
	}

	/**
	 * 用另一个状态中不为空的属性覆盖本状态
	 */
	public void refreshStat(Stat other) {
		// Null and self are ignored; null fields in the other state never clear values here, so
		// this method cannot reset a field to null.
		if (other == null || other == this) {
			return;
		}
		if (other.title != null) {
			title = other.title;
		}
		if (other.helpMsg != null) {
			helpMsg = other.helpMsg;
		}
		if (other.domain != null) {
			domain = other.domain;
		}
		if (other.resource != null) {
			resource = other.resource;
		}
		if (other.controller != null) {
			controller = other.controller;
		}
		if (other.command != null) {
			command = other.command;
		}
		if (other.refresher != null) {
			refresher = other.refresher;
		}
	}

	/**
	 * 页签关闭时停止刷新
	 */
	public void close() {
		if (refresher != null) {
			refresher.setRun(false);
		}
	}
}
