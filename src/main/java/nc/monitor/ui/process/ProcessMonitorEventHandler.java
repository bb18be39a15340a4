/*
 * Drives a process-monitoring view that lists either middleware servers or database sources. isMW
 * picks between the two by checking whether the resource's display name starts with "DB".
 * setServiceResource is the entry point: it stores the domain and resource, opens a work tab with
 * a popup menu, records a Stat, loads rows through a ClientStub built from the resource's request
 * URL, and draws line charts. Action names arrive from actionPerformed or buttonClicked and are
 * routed by btnClick. Server actions read the selected row's "服务名", send a text command through
 * getClient, log a Stat and call doRefresh to reload the table and chart models.
 */
package nc.monitor.ui.process;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.graph.DefaultDataModel;
import nc.monitor.ui.graph.IDataModel;
import nc.monitor.ui.graph.LineCharPanel;
import nc.monitor.ui.pub.ComponentCreator;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.monitor.ui.pub.TablePanel;
import nc.monitor.ui.pub.WorkTabbedPane;
import nc.ui.pub.ButtonEvent;

public class ProcessMonitorEventHandler extends DefaultEventHandler {

	/**
	 * Table of the tab that setServiceResource opened, captured after that tab is inserted;
	 * doRefresh hands it to updateVosByTp so refreshed rows go to this table.
	 */
	private TablePanel tp;

	/**
	 * Captured in setServiceResource; the chart methods insert their panels into its foot tabbed
	 * pane, so they depend on that call having run first.
	 */
	private WorkTabbedPane workPane = null;

	/**
	 * Set by setServiceResource, then passed to every ClientStub and used by doQuery to look up
	 * database resources.
	 */
	private String domain = null;// 监控的域名通过 设置域可以找到哪个nc环境名

	/**
	 * Null until setServiceResource runs; isMW and getClient both dereference it.
	 */
	private ServiceResource resource = null;// 默认的

	/**
	 * @return the resource
	 */
	public ServiceResource getResource() {
		return resource;
	}

	/**
	 * called then button announce action
	 * @see nc.monitor.ui.pub.DefaultEventHandler#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Saving the chart is handled by the base class; every other action command is treated as
		// a button name and routed through btnClick.
		if (e.getActionCommand().equals("保存图片")) {
			super.saveGragh();
			return;
		} else {
			String name = e.getActionCommand();
			btnClick(name);
		}
	}

	/**
	 * called then nc button clicked
	 * @see nc.monitor.ui.pub.DefaultEventHandler#buttonClicked(nc.ui.pub.ButtonEvent)
	 */
	public void buttonClicked(ButtonEvent be) {
		// Toolbar buttons are matched by component name rather than action command, so their names
		// must equal the strings tested in btnClick.
		String name = be.getButtonObject().getName();
		btnClick(name);
	}

	/**
	 * 按钮事件处理
	 * @param name
	 */
	public void btnClick(String name) {
		// Names are compared exactly, and a name matching no branch does nothing. Start, stop,
		// restart, both dumps and refresh each run on a new thread so the remote command does not
		// block the caller. Schedule, the thread views and query run on the calling thread because
		// they open dialogs or other views. Nothing prevents two quick clicks from sending the
		// same command twice.
		if (name.equals("全局线程监控")) {
			doThreadViewAll();
			return;
		}
		if (name.equals("线程监控")) {
			// 选中的应用服务器或是节点
			doThreadView();
			return;
		}
		if (name.equals("服务状态")) {
			// Reopens the service-state view for the node currently selected in the tree, using
			// the base-class handler.
			doDoubleclickTree(StatContext.getInstance().getTreePanel()
					.getSelNode());
			return;
		}
		if (name.equals("启动")) {
			Thread t = new Thread() {
				public void run() {
					startupServer();
				}
			};
			t.start();
			return;
		}
		if (name.equals("停止")) {
			Thread t = new Thread() {
				public void run() {
					stopServer();
				}
			};
			t.start();
			return;
		}
		if (name.equals("重启")) {
			Thread t = new Thread() {
				public void run() {
					restartServer();
				}
			};
			t.start();
			return;
		}
		if (name.equals("定时")) {
			schedule();
			return;
		}
		if (name.equals("DUMPTHREAD")) {

			Thread t = new Thread() {
				public void run() {
					dumpthread();
				}
			};
			t.start();
			return;
		}
		if (name.equals("DUMPHEAP")) {
			Thread t = new Thread() {
				public void run() {
					dumpjvm();
				}
			};
			t.start();
			return;
		}
		if (name.equals("刷新")) {
			Thread t = new Thread() {
				public void run() {
					doRefresh();
				}
			};
			t.start();
			return;
		}
		if (name.equals("自动刷新设置")) {
			doRefreshAutoSet();
			return;
		}
		if (name.equals("查询")) {
			doQuery();
		}
	}

	/**
	 * 打开所选数据源的数据库监控
	 */
	private void doQuery() {
		// Takes the selected row's "数据源", resolves that name under service "dbmonitor" in this
		// handler's domain, and asks the handler of that resource to process it, which opens a
		// database monitor view.
		int iRow = StatContext.getInstance().getWorkPane().getTable()
				.getJTable().getSelectedRow();

		if (iRow < 0) {
			JOptionPane.showMessageDialog(this.mf, "选择一行需要查询的数据库！");
			return;
		}
		HashVO vo = null;
		if (iRow > -1) {
			HashVOTableModel model = (HashVOTableModel) StatContext
					.getInstance().getWorkPane().getTable().getJTable()
					.getModel();
			vo = model.getVoByrow(iRow);
		}
		// vo is set here, because a negative row index returned earlier.
		String dbsourceName = vo.getStringValue("数据源");
		ServiceResource dbresource = ResourceManager.getInstance()
				.getResourceByDispName(this.domain, "dbmonitor", dbsourceName);

		Stat stat = new Stat();
		stat.setResource(dbresource);
		stat.setDomain(this.domain);
		// 找到该数据库监控的handler
		DefaultEventHandler handler = stat.getEventHandler();
		handler.process(this.domain, dbresource, stat.getController(),
				null);
	}
	/**
	 * 显示图片
	 * @param vos
	 */
	private void showImage(HashVO[] vos) {
		if (isMW()) {// 由中间件监控进入
			showMwImage(vos);
		} else { // 数据库监控
			showDBImage(vos);
		}
	}

	/**
	 * 显示数据库监控图片
	 * @param vos
	 */
	private void showDBImage(HashVO[] vos) {
		if (Toolkit.isEmpty(vos))
			return;
		// At most two columns are used. For 5 rows, colnum = 2 and rows = ceil(5 / 2.0) = 3; for a
		// single row, colnum = 1 and rows = 1. The empty check above prevents division by zero.
		int colnum = vos.length > 2 ? 2 : vos.length;
		int rows = Math.round((float) Math.ceil(vos.length / (double) colnum));

		graghPanel = ComponentCreator.createGraphPanel(this);
		graghPanel.setLayout(new GridLayout(rows, colnum, 3, 3));

		for (int i = 0; i < vos.length; i++) {
			String dbsourcename = vos[i].getStringValue("数据源");
			// A chart panel is added only when addModel returns true for this data-source key.
			// After that, getModel supplies the same model that updateModel will feed.
			boolean isAdd = super.addModel(dbsourcename,
					getDefaultModelforDB(dbsourcename));

			if (isAdd) {
				LineCharPanel linechart = new LineCharPanel();
				linechart.setDataModel(super.getModel(dbsourcename));
				graghPanel.add(linechart);
			}

		}
		// After the panel goes in under "DBActiveSessions", updateModel pushes each row's value of
		// that column into the model keyed by the row's "数据源".
		this.workPane.getFootTabbedPane().insertPanel(this.graghPanel,
				"DBActiveSessions", false);
		super.updateModel(vos, new String[] { "DBActiveSessions" }, "数据源");

	}

	/**
	 * 显示中间件监控图片
	 */
	private void showMwImage(HashVO[] vos) {
		if (Toolkit.isEmpty(vos))
			return;
		int colnum = vos.length > 2 ? 2 : vos.length;
		int rows = Math.round((float) Math.ceil(vos.length / (double) colnum));

		graghPanel = ComponentCreator.createGraphPanel(this);
		graghPanel.setLayout(new GridLayout(rows, colnum, 3, 3));

		for (int i = 0; i < vos.length; i++) {
			// 给出应用服务器的效果图
			String serverName = vos[i].getStringValue("服务名");
			// The server's maximum heap, read as a string, becomes the chart's upper bound through
			// Toolkit.getdouble in getDefaultModel.
			String totalHeap = vos[i].getStringValue("JVMMAX(M)");
			// 以JVM最大堆作为图表最大值
			boolean isAdd = super.addModel(serverName, getDefaultModel(
					serverName, totalHeap));

			if (isAdd) {
				LineCharPanel linechart = new LineCharPanel();
				linechart.setDataModel(super.getModel(serverName));
				graghPanel.add(linechart);
			}

		}
		this.workPane.getFootTabbedPane().insertPanel(this.graghPanel,
				"JVMUSED", false);
		// Feeds the used and total heap columns into the model of each server, matched by "服务名".
		super.updateModel(vos, new String[] { "JVMUSED(M)", "JVMTOTAL(M)" },
				"服务名");

	}

	/**
	 * The model keeps up to 100 points, and its ceiling is the parsed heap maximum. Colors are
	 * assigned per series name, blue for used and red for total.
	 */
	public IDataModel getDefaultModel(String title, String totalheap) {
		DefaultDataModel model = new DefaultDataModel();
		// 默认参数
		model.setMaxCount(100);
		model.setMaxValue((float) Toolkit.getdouble(totalheap));
		model.setTitle(title);
		model.setColor("jvmused(M)", Color.blue);
		model.setColor("jvmtotal(M)", Color.RED);
		return model;
	}

	public IDataModel getDefaultModelforDB(String title) {
		DefaultDataModel model = new DefaultDataModel();
		// 默认参数
		model.setMaxCount(100);
		model.setMaxValue(30.0F);// 最大连接数30
		model.setTitle(title);
		model.setColor("DBActiveSessions", Color.red);

		return model;
	}

	/**
	 * A tab-separated header row for JVM figures, giving server name, time and the max, total,
	 * free and used sizes in megabytes.
	 */
	public String getJvmCaption() {
		return "servername\t time\t\tmax(M)\t\ttotal(M)\tfree(M)\t\tused(M)";
	}

	/**
	 * Sends "dumpThreads <server>"; for example, server "s1" gives "dumpThreads s1". If the
	 * command throws, its message is shown and the method carries on. res then stays null and
	 * becomes "", so the status line, the Stat log, the refresh and the final dialog still run.
	 */
	private void dumpthread() {
		// 选中的应用服务器或是节点
		JTable table = StatContext.getInstance().getWorkPane().getTable()
				.getJTable();
		int iSelRow = table.getSelectedRow();
		if (iSelRow < 0) {
			JOptionPane.showMessageDialog(this.mf, "请先选择一行要管理的中间件！");
			return;
		}
		String servername = ((HashVOTableModel) table.getModel()).getValue(
				iSelRow, "服务名").toString();
		String cmd = "dumpThreads " + servername;
		Object res = null;
		StatContext.getInstance().getHelpMsgPanel().setText("正在执行命令 " + cmd);
		try {
			res = getClient().command(cmd);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.mf, e.getMessage());
		}
		if (res == null) {
			res = "";
		}
		StatContext.getInstance().getHelpMsgPanel().setText(
				"命令 " + cmd + " 执行完毕\t" + res.toString());

		Stat stat = new Stat();
		stat.setCommand(cmd);
		StatContext.getInstance().refreshStat(stat);
		doRefresh();// 重置状态

		JOptionPane.showMessageDialog(this.mf, "ThreaDump 已经完成！"
				+ "javacore文件生成在\nwebshpere安装目录\\profiles\\<AppSrvX>下");

	}

	/**
	 * 生成所选服务器的堆转储文件
	 */
	private void dumpjvm() {
		// 选中的应用服务器或是节点
		JTable table = StatContext.getInstance().getWorkPane().getTable()
				.getJTable();
		int iSelRow = table.getSelectedRow();
		if (iSelRow < 0) {
			JOptionPane.showMessageDialog(this.mf, "请先选择一行要管理的中间件！");
			return;
		}
		String servername = ((HashVOTableModel) table.getModel()).getValue(
				iSelRow, "服务名").toString();
		// Same flow as dumpthread but with "generateHeapDump". The text the command returns is
		// shown as the location of the dump file.
		String cmd = "generateHeapDump " + servername;
		Object res = null;
		StatContext.getInstance().getHelpMsgPanel().setText("正在执行命令 " + cmd);
		try {
			res = getClient().command(cmd);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.mf, e.getMessage());
		}
		if (res == null) {
			res = "";
		}
		StatContext.getInstance().getHelpMsgPanel().setText(
				"命令 " + cmd + " 执行完毕\t\t" + res.toString());

		Stat stat = new Stat();
		stat.setCommand(cmd);
		StatContext.getInstance().refreshStat(stat);
		doRefresh();// 重置状态

		JOptionPane.showMessageDialog(this.mf, "heapDump 已经完成！" + "文件生成在："
				+ res.toString());
	}

	private void schedule() {
		// The dialog is created before the selection check; it is only shown when a row is
		// selected.
		ScheduleDialog dialog = new ScheduleDialog(mf, true);
		// 选中的应用服务器或是节点
		JTable table = StatContext.getInstance().getWorkPane().getTable()
				.getJTable();
		int iSelRow = table.getSelectedRow();
		if (iSelRow < 0) {
			JOptionPane.showMessageDialog(this.mf, "请先选择一行要管理的中间件！");
			return;
		}
		String servername = ((HashVOTableModel) table.getModel()).getValue(
				iSelRow, "服务名").toString();
		dialog.setServer(servername);
		// The dialog is constructed as modal, so setVisible blocks until it closes. Only a
		// confirmed close leads to sending the command string the dialog builds.
		dialog.setVisible(true);
		if (dialog.isCloseOK()) {
			String cmd = dialog.getcmd();
			StatContext.getInstance().getHelpMsgPanel().setText("正在执行命令 " + cmd);
			try {
				getClient().command(cmd);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this.mf, e.getMessage());
			}
			StatContext.getInstance().getHelpMsgPanel().setText(
					"命令 " + cmd + " 执行完毕");

			// log
			Stat stat = new Stat();
			stat.setCommand(cmd);
			StatContext.getInstance().refreshStat(stat);
			// 刷新状态
			doRefresh();
		}
	}

	/**
	 * 重启服务器
	 */
	private void restartServer() {
		// 选中的应用服务器或是节点
		JTable table = StatContext.getInstance().getWorkPane().getTable()
				.getJTable();
		int iSelRow = table.getSelectedRow();
		if (iSelRow < 0) {
			JOptionPane.showMessageDialog(this.mf, "请先选择一行要管理的中间件！");
			return;
		}
		String servername = ((HashVOTableModel) table.getModel()).getValue(
				iSelRow, "服务名").toString();
		// The four server commands share one pattern: selected "服务名", a verb prefix, status text
		// before and after, a Stat log and a refresh. They differ only in the verb: restart,
		// shutdown or startup.
		String cmd = "restart " + servername;
		// 显示要执行的命令
		StatContext.getInstance().getHelpMsgPanel().setText("正在执行命令 " + cmd);
		try {
			getClient().command(cmd);
		} catch (Exception e) {
			// A failed command only shows its message; the status line still reports completion,
			// and the Stat and refresh still follow.
			JOptionPane.showMessageDialog(this.mf, e.getMessage());
		}
		StatContext.getInstance().getHelpMsgPanel().setText(
				"命令 " + cmd + " 执行完毕");

		// log
		Stat stat = new Stat();
		stat.setCommand(cmd);
		StatContext.getInstance().refreshStat(stat);
		doRefresh();
	}

	private void stopServer() {
		// 选中的应用服务器或是节点
		JTable table = StatContext.getInstance().getWorkPane().getTable()
				.getJTable();
		int iSelRow = table.getSelectedRow();
		if (iSelRow < 0) {
			JOptionPane.showMessageDialog(this.mf, "请先选择一行要管理的中间件！");
			return;
		}
		String servername = ((HashVOTableModel) table.getModel()).getValue(
				iSelRow, "服务名").toString();
		String cmd = "shutdown " + servername;
		// 显示要执行的命令
		StatContext.getInstance().getHelpMsgPanel().setText("正在执行命令 " + cmd);
		try {
			getClient().command(cmd);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.mf, e.getMessage());
		}
		StatContext.getInstance().getHelpMsgPanel().setText(
				"命令 " + cmd + " 执行完毕");

		// log
		Stat stat = new Stat();
		stat.setCommand(cmd);
		StatContext.getInstance().refreshStat(stat);
		doRefresh();
	}

	/**
	 * 启动服务器
	 */
	private void startupServer() {
		// 选中的应用服务器或是节点
		JTable table = StatContext.getInstance().getWorkPane().getTable()
				.getJTable();
		int iSelRow = table.getSelectedRow();
		if (iSelRow < 0) {
			JOptionPane.showMessageDialog(this.mf, "请先选择一行要管理的中间件！");
			return;
		}
		String servername = ((HashVOTableModel) table.getModel()).getValue(
				iSelRow, "服务名").toString();
		String cmd = "startup " + servername;
		// 显示要执行的命令
		StatContext.getInstance().getHelpMsgPanel().setText("正在执行命令 " + cmd);
		try {
			getClient().command(cmd);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.mf, e.getMessage());
		}
		StatContext.getInstance().getHelpMsgPanel().setText(
				"命令 " + cmd + " 执行完毕");

		// log
		Stat stat = new Stat();
		stat.setCommand(cmd);
		StatContext.getInstance().refreshStat(stat);
		doRefresh();
	}

	@Override
	/**
	 * 刷新应用服务器状态
	 */
	public void doRefresh() {
		// 刷新表格界面执行一次相关命令
		HashVO[] vos = null;
		// The source follows isMW: HTTP servers for middleware, DB servers otherwise. The chart
		// models are updated before the table.
		if (isMW()) {
			try {
				vos = getClient().getHttpServer();
			} catch (Exception e) {
				// A fetch failure writes a status message and returns early, so the table and
				// charts keep their previous data.
				StatContext.getInstance().getHelpMsgPanel().setText(
						"command " + "showserverdetail all" + " over!");
				return;
			}
			super.updateModel(vos,
					new String[] { "JVMUSED(M)", "JVMTOTAL(M)" }, "服务名");
		} else {
			try {
				vos = getClient().getDBServer();
			} catch (Exception e) {
				StatContext.getInstance().getHelpMsgPanel().setText(
						"command " + "showserverdetail all" + " over!");
				return;
			}

			super.updateModel(vos,
					new String[] { "DBActiveSessions" }, "数据源");

		}
		// Writes into the table captured by setServiceResource rather than the current tab.
		StatContext.getInstance().getWorkPane().updateVosByTp(this.tp, vos);
	}

	/**
	 * mw监控，选中特定的服务器显示某一应用服务器的线程
	 */
	private void doThreadView() {
		// Resolves the selected server's display name under "mwmonitor" in the domain of the
		// current Stat. It then calls setServiceResource on the handler that Stat supplies, which
		// opens a separate view for that one server.
		int iRow = StatContext.getInstance().getWorkPane().getTable()
				.getJTable().getSelectedRow();
		if (iRow < 0) {
			JOptionPane.showMessageDialog(this.mf, "请先选择一行要管理的中间件！");
			return;
		}
		HashVO vo = null;
		if (iRow > -1) {
			HashVOTableModel model = (HashVOTableModel) StatContext
					.getInstance().getWorkPane().getTable().getJTable()
					.getModel();
			vo = model.getVoByrow(iRow);
		}

		String resourceDisplayName = vo.getStringValue("服务名");
		String domainName = StatContext.getInstance().getCurStat().getDomain();

		// 重新定义new ServiceResource
		ServiceResource resource = ResourceManager.getInstance()
				.getResourceByDispName(domainName, "mwmonitor",
						resourceDisplayName);

		Stat stat = new Stat();
		stat.setResource(resource);
		stat.setDomain(domainName);

		// 找到该应用服务器的handler
		DefaultEventHandler handler = stat.getEventHandler();
		handler.setServiceResource(domainName, resource, stat
				.getController());
	}

	/**
	 * 列出所有的资源，
	 */
	private void doThreadViewAll() {
		// Prefers a resource named "ALL". Otherwise it falls back to the first "mwmonitor"
		// resource in the domain, and does nothing when the domain has none.
		String domainName = StatContext.getInstance().getCurStat().getDomain();
		// 如果没找到，则使用缺省的配置
		ServiceResource resource = ResourceManager.getInstance()
				.getResourceByDispName(domainName, "mwmonitor", "ALL");
		if (resource == null) {
			ServiceResource[] resources = ResourceManager.getInstance()
					.getResourceBysService(domainName, "mwmonitor");
			if (Toolkit.isEmpty(resources))
				return;
			resource = resources[0];
		}

		Stat stat = new Stat();
		stat.setResource(resource);
		stat.setDomain(domainName);

		// 找到该应用服务器的handler
		DefaultEventHandler handler = stat.getEventHandler();
		handler.setServiceResource(domainName, resource, stat
				.getController());

	}

	/**
	 * Row selection has no effect in this view.
	 */
	@Override
	public void doRowSelected(MouseEvent evt) {

	}

	/**
	 * 通信所用到的资源
	 */
	public void setServiceResource(String domain, ServiceResource resource,
			IClientController controller) {
		this.domain = domain;
		this.resource = resource;
		// For example, display name "X" gives "X-进程监控", which StatContext.getTitle then adjusts
		// before it is used as the tab title and help message.
		String title = resource.getDisplayName() + "-进程监控";
		title = StatContext.getInstance().getTitle(title);
		JPopupMenu popMenu = ComponentCreator.createPopMenu(
				new ProcessController().getPopFunctions(resource), this);
		// The tab is opened with no rows; the fetched rows are filled in further down with
		// updateVosCurIdx.
		StatContext.getInstance().getWorkPane().insertVOs(null, title, true,
				popMenu, ProcessController.getIcon());
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setResource(resource);
		stat.setController(controller);
		stat.setCommand("serverdetail");
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);

		HashVO[] vos = null;
		// If the fetch throws, vos stays null. The current tab is still updated with null, and the
		// method then returns at the empty check without drawing charts.
		try {
			if (isMW()) {// 中间件
				vos = getClient().getHttpServer();
			} else {
				vos = getClient().getDBServer();
			}

		} catch (Exception e) {
			StatContext.getInstance().getHelpMsgPanel().setText(
					"command " + "showserverdetail all" + " over!"
							+ e.getMessage());

		}
		StatContext.getInstance().getWorkPane().updateVosCurIdx(vos);
		// Captured only after insertVOs, so both refer to the tab just opened; doRefresh and the
		// chart methods rely on them.
		this.tp = StatContext.getInstance().getWorkPane().getTable();
		this.workPane = StatContext.getInstance().getWorkPane();
		this.workPane.getSplit().setDividerLocation(200);

		if (Toolkit.isEmpty(vos)) {
			return;
		}

		if (!isMW()) {// 监控数据库
			// In database mode, the list is fetched a second time just before the charts are
			// built.
			vos = getClient().getDBServer();
		}

		// 默认显示，需要采用定时器来刷新画面
		showImage(vos);

	}

	public boolean isMW(){
		// The prefix test is case-sensitive. "DBMain" counts as database monitoring; "dbMain" or
		// "AppSrv1" count as middleware.
		return !(this.getResource().getDisplayName().startsWith("DB"));
	}
	/**
	 * 通过设置不同的url 设置不同的server
	 * 
	 * @return
	 */
	public ClientStub getClient() {
		// A new stub is built on every call, taking its URL from the current resource and its
		// domain from the stored field, so it reflects the latest setServiceResource call.
		ClientStub client = new ClientStub();
		client.setUrl(this.resource.getRequestUrl());
		client.setDomain(this.domain);
		return client;
	}

}
