/*
 * Holds what the global view draws: the web server socket, domain name, middleware servers and
 * data sources. Only setDbServerinfo notifies listeners, so the other fields must be set before
 * the data sources for a notified view to see them all.
 */
package nc.monitor.ui.jgraph.globalview;

import java.util.ArrayList;
import java.util.List;

import nc.monitor.service.center.Socket;
import nc.monitor.service.db.DbSourceInfo;
import nc.monitor.service.process.MwServerInfo;
import nc.monitor.ui.graph.IModelChangeListener;

/**
 * 全局视图的数据：Web服务器、中间件服务器和数据源；数据源设置后通知监听者
 */
public class GlobalViewModel {

	private Socket webServerInfo = null;

	private String domainName = null;

	private MwServerInfo[] mwServerInfo = null;

	private DbSourceInfo[] dbServerinfo = null;

	/**
	 * Notified in registration order on the calling thread; a listener added twice is called
	 * twice.
	 */
	private List<IModelChangeListener> listeners = new ArrayList<IModelChangeListener>();

	public Socket getWebServerInfo() {
		return webServerInfo;
	}

	public void setWebServerInfo(Socket webServerInfo) {
		this.webServerInfo = webServerInfo;
	}

	/**
	 * True once a web server socket has been set.
	 */
	public boolean isHasHttpServer() {
		return webServerInfo != null;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public MwServerInfo[] getMwServerInfo() {
		return mwServerInfo;
	}

	public void setMwServerInfo(MwServerInfo[] mwServerInfo) {
		this.mwServerInfo = mwServerInfo;
	}

	public DbSourceInfo[] getDbServerinfo() {
		return dbServerinfo;
	}

	public void setDbServerinfo(DbSourceInfo[] dbServerinfo) {
		this.dbServerinfo = dbServerinfo;
		for (IModelChangeListener l : listeners) {
			l.dataChanged();
		}
	}

	public void addModelChangedListener(IModelChangeListener l) {
		listeners.add(l);
	}
}
