/*
 * Drives the global overview page for one domain. It queries the process monitor service for web
 * server, middleware server and database details and puts them into a GlobalViewModel, which a
 * DeployPanel displays. It then starts a Refresher that calls doRefresh with interval 5 to query
 * again. The model is built once and reused after that: each refresh replaces only the middleware
 * and database data, and the web server data is fetched only on the first build.
 */
package nc.monitor.ui.jgraph.globalview;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.center.Socket;
import nc.monitor.service.db.DbSourceInfo;
import nc.monitor.service.process.MwServerInfo;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.Refresher;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

/**
 * 全局视图监控eventhandler
 */
public class GlobalViewEventhandler extends DefaultEventHandler {

	/**
	 * 全局视图的模型
	 */
	private GlobalViewModel gvmodel = null;

	/**
	 * 当前应用所属域名
	 */
	private String domain = null;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public void setServiceResource(String domain, ServiceResource service,
			IClientController controller) {
		// The domain must be set before getGvModel below, because the first model build resolves
		// the service address from it.
		this.domain = domain;
		String title = domain + "-" + "overview";
		title = StatContext.getInstance().getTitle(title);
		dpanel = new DeployPanel(getGvModel());
		StatContext.getInstance().getWorkPane()
				.insertPanel(dpanel, title, false, GlobalViewController.getIcon());
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		stat.setController(controller == null ? new GlobalViewController()
				: controller);
		((GlobalViewController) stat.getController()).setEventhandler(this);
		StatContext.getInstance().refreshStat(stat);
		// The refresher is attached to the current Stat, which is the one just refreshed, and
		// started with interval 5, so doRefresh keeps being called while it runs.
		Refresher refresher = new Refresher(this);
		Stat newstat = new Stat();
		newstat.setRefresher(refresher);
		StatContext.getInstance().getCurStat().refreshStat(newstat);
		refresher.setInterval(5);
		refresher.setRun(true);
		refresher.start();
	}

	@Override
	public void doRefresh() {
		// The returned model is ignored; the call is made for its side effect of querying
		// middleware and database data again into the model that the panel holds.
		getGvModel();
	}

	private GlobalViewModel getGvModel() {
		RequestInfo entry = null;
		if (gvmodel == null)
		{
			gvmodel = new GlobalViewModel(); 
			//将webserver信息单独查询获取
			entry = new RequestInfo();
			entry.setServiceName("processmonitor");
			entry.setMethodName("getWebServer");
			// Falls back to the current Stat's domain when neither setDomain nor
			// setServiceResource has supplied one.
			if (domain == null)
				domain = StatContext.getInstance().getCurStat().getDomain();
			entry.setDomain(ResourceManager.getInstance().getDomain(
					domain));
			Object res = URLCommuniatcor.remoteCall(entry, entry.getDomain().getRequestURL());
			Socket webserverinfo = null;
			// Any reply that is not a Socket, including null, leaves the web server info null.
			if (res instanceof Socket)
				webserverinfo = (Socket)res;
			gvmodel.setWebServerInfo(webserverinfo);
			gvmodel.setDomainName(domain);
		}
		//middleware
		entry = new RequestInfo();
		entry.setServiceName("processmonitor");
		entry.setMethodName("queryServerInfo");
		entry.setDomain(ResourceManager.getInstance().getDomain(
				domain));
		MwServerInfo[] vosMw = (MwServerInfo[]) URLCommuniatcor.remoteCall(entry, 
				entry.getDomain().getRequestURL());
		if (!Toolkit.isEmpty(vosMw))
			for (int i = 0;i<vosMw.length;i++)
			{
				// Master servers are labelled with a "(P)" suffix, e.g. "srv1" becomes "srv1(P)".
				if (vosMw[i].isMaster())
					vosMw[i].setServerName(vosMw[i].getServerName() + "(P)");
			}
		gvmodel.setMwServerInfo(vosMw);
		//	database
		entry = new RequestInfo();
		entry.setServiceName("processmonitor");
		entry.setMethodName("queryDBInfo");
		entry.setDomain(ResourceManager.getInstance().getDomain(
				domain));
		DbSourceInfo[] vosDb = (DbSourceInfo[]) URLCommuniatcor.remoteCall(entry, 
				entry.getDomain().getRequestURL());
		gvmodel.setDbServerinfo(vosDb);
		return gvmodel;
	}
	
	@Override
	public void buttonClicked(ButtonEvent be) {
		// Only the auto-refresh settings button is handled here; every other button goes to the
		// default handler.
		if (be.getButtonObject().getName().equals("自动刷新设置")) {
			doRefreshAutoSet();
		} else {
			super.buttonClicked(be);
		}
	}
	
	private DeployPanel dpanel = null;
}
