/*
 * Drives the cache monitoring pane. setServiceResource opens a titled pane for one service
 * resource, registers it with StatContext and loads the first statistics. Button clicks become
 * RequestInfo calls to the remote cache service, each sent through URLCommuniatcor.remoteCall to
 * the request URL of the object getDomain returns for the stored domain. Replies fill the work
 * pane table, or a message box for the size query.
 */
package nc.monitor.ui.cache;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import nc.bs.framework.mx.thread.Result;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

public class CacheEventHandler extends DefaultEventHandler {

	/**
	 * Both fields are set by setServiceResource and read by every remote call, so it must run
	 * before any button is used.
	 */
	private ServiceResource resource = null;
	private String domain = null;

	public CacheEventHandler() {
		super();
	}

	public void setServiceResource(String domain, ServiceResource resource,
			IClientController controller) {
		this.domain = domain;
		this.resource = resource;
		// For a resource displayed as web1, the title starts as web1-Cache before StatContext
		// adjusts it.
		String title = resource.getDisplayName() + "-" + "Cache";
		title = StatContext.getInstance().getTitle(title);
		StatContext.getInstance().getWorkPane().insertVOs(null, title, false,
				null, CacheController.getIcon());
		// 通知管理类
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setResource(resource);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);
		// Runs last, after domain and resource are stored, so the new pane is filled at once.
		queryMonitor();
	}

	public void buttonClicked(ButtonEvent be) {
		// Dispatches on the button's label text; a click on any other button does nothing here.
		if (be.getButtonObject().getName().equals("开始监控")) {
			startMonitor();
		} else if (be.getButtonObject().getName().equals("停止监控")) {
			stopMonitor();
		} else if (be.getButtonObject().getName().equals("刷新")) {
			queryMonitor();
		} else if (be.getButtonObject().getName().equals("查看占用空间")) {
			querySize();
		}
	}

	private void querySize() {
		JTable table = StatContext.getInstance().getWorkPane().getTable()
				.getJTable();
		int iSelRow = table.getSelectedRow();
		// getSelectedRow returns -1 when no row is selected, so the user is asked to pick a region
		// first.
		if (iSelRow < 0) {
			JOptionPane.showMessageDialog(mf, "请先选择一行要查看的region！");
			return;
		}
		HashVOTableModel ml = (HashVOTableModel) table.getModel();
		HashVO voSel = ml.getVoByrow(iSelRow);
		String regionName = voSel.getStringValue("区域名称");
		RequestInfo request = new RequestInfo();
		request.setDomain(getDomain(domain));
		request.setMethodName("getSize");
		request.setParameter(new String[] { resource.getDisplayName(),
				regionName });
		request.setParametertypes(new Class[] { String.class, String.class });
		request.setServiceName("cache");
		Object res = URLCommuniatcor.remoteCall(request, getDomain(domain)
				.getRequestURL());
		// remoteCall returns null on a failure or on a remote exception.
		if (res == null) {
			return;
		}
		// The reply must be a numeric string. For example, 2048000 / 1024 = 2000, and / 1000 =
		// 2.0, which is shown as 2.0M.
		double d = Long.parseLong((String) res) / 1024.0 / 1000;
		JOptionPane.showMessageDialog(mf, regionName + "占用内存空间＝" + d + "M");
	}

	private void queryMonitor() {
		RequestInfo request = new RequestInfo();
		request.setDomain(getDomain(domain));
		request.setMethodName("queryStat");
		request.setParameter(new String[] { resource.getDisplayName() });
		request.setParametertypes(new Class[] { String.class });
		request.setServiceName("cache");
		Object res = URLCommuniatcor.remoteCall(request, getDomain(domain)
				.getRequestURL());
		HashVO[] vos = null;

		// On an empty reply, vos stays null, and the table is updated with null after the message.
		if (Toolkit.isEmpty(res)) {
			JOptionPane.showMessageDialog(mf, "没有启动缓存监控或者没有使用缓存！");
		} else {
            vos = getHashVO((Result[]) res);
		}
		StatContext.getInstance().getWorkPane().updateVosCurIdx(vos);
	}

	private HashVO[] getHashVO(Result[] results) {
		// A null or empty array gives an empty HashVO array.
		if (results == null || results.length == 0) {
			return new HashVO[0];
		}
		HashVO[] vos = new HashVO[results.length];
		// Column names come from the first result only and are applied to every row.
		String[] flds = results[0].getAttributeNames();
		for (int i = 0; i < results.length; i++) {
			vos[i] = new HashVO();
			for (int j = 0; j < flds.length; j++) {
				vos[i].setAttributeValue(flds[j], results[i].getAttributeValue(flds[j]));
			}
		}
		return vos;
	}

	/**
     * 停止缓存监控
	 */
	private void stopMonitor() {
		RequestInfo request = new RequestInfo();
		request.setDomain(getDomain(domain));
		request.setMethodName("stopMonitor");
		request.setParameter(new String[] { resource.getDisplayName() });
		request.setParametertypes(new Class[] { String.class });
		request.setServiceName("cache");
		// The reply is ignored, so errors surface only through remoteCall's own handling.
		URLCommuniatcor.remoteCall(request, getDomain(domain)
				.getRequestURL());

	}

	private void startMonitor() {
		RequestInfo request = new RequestInfo();
		request.setDomain(getDomain(domain));
		request.setMethodName("startMonitor");
		request.setParameter(new String[] { resource.getDisplayName() });
		request.setParametertypes(new Class[] { String.class });
		request.setServiceName("cache");
		URLCommuniatcor.remoteCall(request, getDomain(domain)
				.getRequestURL());
	}
}
