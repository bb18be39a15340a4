/*
 * Handles the log-analysis toolbar commands. Each of NCLOG, CPU, MEMORY and JVM starts a worker
 * thread that shows a query dialog, prepares tables in the local LogDB and builds a select
 * statement from the dialog's where part. It then starts one LogQueryClient per chosen host to
 * pull matching records into those tables. Runs over several hosts first compare host clocks
 * through the remote loganalyze service and stop if two differ by more than twenty seconds, then
 * block in checkFinish until every client is done. The domain of the current Stat, registered by
 * setServiceResource, selects the remote endpoint for these calls.
 */
package nc.monitor.ui.loganalyze;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.logdb.LogDB;
import nc.monitor.ui.logdb.LogDBCfg;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.Domain;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

public class LogEventhandler extends DefaultEventHandler
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String name = e.getActionCommand();
		execBtn(name);

	}

	@Override
	public void buttonClicked(ButtonEvent be)
	{
		String name = be.getButtonObject().getName();
		execBtn(name);
	}

	/**
	 * Dispatches on the command name from either event source. The four query commands each run on
	 * a fresh thread, so the caller returns at once while dialogs and remote calls proceed. The 清空
	 * command clears the current text pane in place, and any other name does nothing.
	 */
	private void execBtn(String name)
	{
		if (name.equals("NCLOG"))
		{

			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					doNCLog();
				}
			};
			t.start();
			return;

		}

		if (name.equals("CPU"))
		{
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					doCPU();
				}
			};

			t.start();
			return;

		}

		if (name.equals("MEMORY"))
		{
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					doMemory();
				}
			};

			t.start();
			return;

		}

		if (name.equals("JVM"))
		{
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					doJVM();
				}
			};

			t.start();
			return;

		}

		if (name.equals("清空"))
		{

			StatContext.getInstance().getWorkPane().updateTextCurIdex(null);
			return;
		}

	}

	private void doMemory()
	{
		doOSQuery("memory");
	}

	/**
	 * Needs a running processmonitor service in the current domain and uses only the first such
	 * resource. The jvmlog table is dropped and recreated on every run, so earlier results are
	 * lost. Unlike the OS and NCLOG paths, it skips the clock check and does not wait for the
	 * client, so no final completion line is printed.
	 */
	private void doJVM()
	{
		String domainName = StatContext.getInstance().getCurStat().getDomain();
		ServiceResource[] resource = ResourceManager.getInstance()
				.getResourceBysService(domainName, "processmonitor");
		if (Toolkit.isEmpty(resource))
		{
			JOptionPane.showMessageDialog(mf, "process service is not started!");
			return;
		}
		JVMQueryDlg dlg = new JVMQueryDlg(mf);
		dlg.setModal(true);
		dlg.setVisible(true);
		if (!dlg.isOK())
			return;
		StatContext.getInstance().getWorkPane().updateTextCurIdex(null);

		LogDB db = getLogDB();
		boolean isExistDetail = isTableExist("jvmlog");
		try
		{
			if (isExistDetail)
				db.exec("drop table jvmlog");
			String ddl = LogDBCfg.getInstance().getDdlJVM("jvmlog");
			System.out.println(ddl);
			db.exec(ddl);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(mf, e.getMessage());
			return;
		}
		StatContext.getInstance().getWorkPane().appendTextCurIdex("jvmlog" + "成功创建.");

		StringBuffer sb = new StringBuffer();
		// Reads from the remote jvm source; the dialog's where part is appended only when it is
		// non-empty.
		sb.append("select record from ").append("jvm");
		if (!Toolkit.isEmpty(dlg.getWherePart()))
			sb.append(" where ").append(dlg.getWherePart());

		String sql = sb.toString();
		StatContext.getInstance().getWorkPane().appendTextCurIdex("日志抽取开始......");
		StatContext.getInstance().getWorkPane().appendTextCurIdex("查询：" + sql);

		JTextArea jText = StatContext.getInstance().getWorkPane().getEditor().getJTextArea();
		LogQueryClient queryclient = new LogQueryClient();
		queryclient.setResource(resource[0]);
		queryclient.setSql(sql);
		queryclient.setTableName("jvmlog");
		queryclient.setWorkTextArea(jText);
		queryclient.setDataProcessor(new JVMProcessData());
		queryclient.start();

	}

	private void doCPU()
	{
		doOSQuery("cpu");
	}

	/**
	 * Shared by the CPU and MEMORY commands: "cpu" maps to table cpulog and any other type to
	 * memorylog, and the same type string names the remote source in the select. The target table
	 * is dropped and recreated on each run; a failure there shows a message and aborts before any
	 * query starts.
	 */
	private void doOSQuery(String type)
	{
		String tablename = type.equals("cpu") ? "cpulog" : "memorylog";

		OSQueryDlg dlg = new OSQueryDlg(mf);
		dlg.setModal(true);
		dlg.setVisible(true);
		if (!dlg.isOK())
			return;
		StatContext.getInstance().getWorkPane().updateTextCurIdex(null);

		// 在开始之前，检查所有主机是否同步时间
		ServiceResource[] resources = dlg.getSeleResource();
		// Returns quietly when the dialog yields no hosts, after the text pane was already
		// cleared.
		if (Toolkit.isEmpty(resources))
			return;

		StatContext.getInstance().getWorkPane().appendTextCurIdex("开始检查服务器时间是否同步......");
		String res = checkTimeSync(resources);
		if (res != null)
		{

			StatContext.getInstance().getWorkPane().appendTextCurIdex(res);
			StatContext.getInstance().getWorkPane().appendTextCurIdex("请先调整服务器时间!");
			return;
		} else
		{

			StatContext.getInstance().getWorkPane().appendTextCurIdex("检查服务器时间同步完成.");
		}

		LogDB db = getLogDB();
		boolean isExistDetail = isTableExist(tablename);
		try
		{

			if (isExistDetail)
				db.exec("drop table " + tablename);

			String ddl = type.equals("cpu") ? LogDBCfg.getInstance().getDdlCPU(tablename) : LogDBCfg
					.getInstance().getDdlMEMORY(tablename);
			System.out.println(ddl);
			db.exec(ddl);

		}
		catch (Exception e)
		{

			e.printStackTrace();
			JOptionPane.showMessageDialog(mf, e.getMessage());
			return;
		}
		StatContext.getInstance().getWorkPane().appendTextCurIdex(tablename + "成功创建.");

		StringBuffer sb = new StringBuffer();
		sb.append("select record from ").append(type);
		if (!Toolkit.isEmpty(dlg.getWherePart()))
			sb.append(" where ").append(dlg.getWherePart());

		String sql = sb.toString();
		StatContext.getInstance().getWorkPane().appendTextCurIdex("日志抽取开始......");
		StatContext.getInstance().getWorkPane().appendTextCurIdex("查询：" + sql);
		JTextArea jText = StatContext.getInstance().getWorkPane().getEditor().getJTextArea();
		LogQueryClient[] threads = new LogQueryClient[resources.length];

		// One processor instance is shared by every client thread, so its state spans the rows of
		// all hosts.
		IProcessData processor = type.equals("memory") ? new MemoryProcessData()
				: new CPUProcessData();
		for (int i = 0; i < threads.length; i++)
		{
			threads[i] = new LogQueryClient();
			threads[i].setResource(resources[i]);
			threads[i].setSql(sql);
			threads[i].setTableName(tablename);
			threads[i].setWorkTextArea(jText);
			threads[i].setDataProcessor(processor);
			threads[i].start();

		}
		// Blocks this worker thread until all clients finish.
		checkFinish(threads);
	}

	/**
	 * Polls once a second until every client reports isFinish, and each scan stops at the first
	 * unfinished client. Because the sleep follows the scan, the loop sleeps one more second after
	 * all are done before printing the final line. Returns without a message when the array is
	 * null or empty.
	 */
	private void checkFinish(LogQueryClient[] clients)
	{
		if (Toolkit.isEmpty(clients))
			return;
		boolean isFinish = false;
		while (!isFinish)
		{
			isFinish = true;
			for (int i = 0; i < clients.length; i++)
			{
				if (!clients[i].isFinish())
				{
					isFinish = false;
					break;
				}
			}
			try
			{
				Thread.sleep(1000);

			}
			catch (Exception e)
			{
			}
		}
		StatContext.getInstance().getWorkPane().appendTextCurIdex("全部查询结束!");
	}

	/**
	 * Unlike the OS path, existing detail and summary tables are kept and appended to unless the
	 * dialog asks for recover mode. The text pane is cleared only after the dialog closes with OK
	 * and hosts were chosen.
	 */
	private void doNCLog()
	{
		NCLogQueryDlg dlg = new NCLogQueryDlg(mf);
		dlg.setModal(true);
		dlg.setVisible(true);
		if (!dlg.isCloseOK())
			return;

		// 在开始之前，检查所有主机是否同步时间
		ServiceResource[] resources = dlg.getSeleResource();
		if (Toolkit.isEmpty(resources))
			return;

		StatContext.getInstance().getWorkPane().updateTextCurIdex(null);
		StatContext.getInstance().getWorkPane().appendTextCurIdex("开始检查服务器时间是否同步......");
		String res = checkTimeSync(resources);
		if (res != null)
		{

			StatContext.getInstance().getWorkPane().appendTextCurIdex(res);
			StatContext.getInstance().getWorkPane().appendTextCurIdex("请先调整服务器时间!");
			return;
		} else
		{

			StatContext.getInstance().getWorkPane().appendTextCurIdex("检查服务器时间同步完成.");
		}

		// 判断是否已经创建
		LogDB db = getLogDB();
		// 得到详细表
		String tableName = dlg.getDetailTableName();
		// The existence flags are taken before any creation, so the recover step below drops and
		// rebuilds only tables that existed beforehand; a table created here is not rebuilt.
		boolean isExistDetail = isTableExist(tableName);
		if (!isExistDetail)
			try
			{
				StatContext.getInstance().getWorkPane()
						.appendTextCurIdex(tableName + " 不存在,创建表.....");
				String ddl = LogDBCfg.getInstance().getDdlLogDetailOfNCLOG(tableName);
				System.out.println(ddl);
				db.exec(ddl);
				StatContext.getInstance().getWorkPane().appendTextCurIdex(tableName + "成功创建.");

			}
			catch (Exception e)
			{
				// A creation failure is only printed, and extraction still proceeds.
				e.printStackTrace();

			}
		boolean isExistsum = isTableExist(dlg.getSumTableName());
		if (!isExistsum)
			try
			{
				StatContext.getInstance().getWorkPane()
						.appendTextCurIdex(dlg.getSumTableName() + " 不存在,创建表.....");
				String ddl = LogDBCfg.getInstance().getDdlsummaryOfNCLOG(dlg.getSumTableName());
				System.out.println(ddl);
				db.exec(ddl);
				StatContext.getInstance().getWorkPane().appendTextCurIdex(dlg.getSumTableName() + "成功创建.");

			}
			catch (Exception e)
			{
				e.printStackTrace();

			}

		// 是否重新生成表
		boolean isRecover = dlg.isRecoverMode();
		if (isRecover)
		{
			try
			{
				if (isExistDetail)
				{
					StatContext.getInstance().getWorkPane()
							.appendTextCurIdex(dlg.getDetailTableName() + "重建此表.....");
					db.exec("drop table " + dlg.getDetailTableName());
					db.exec(LogDBCfg.getInstance().getDdlLogDetailOfNCLOG(tableName));
				}
				if (isExistsum)
				{
					StatContext.getInstance().getWorkPane()
							.appendTextCurIdex(dlg.getSumTableName() + "重建此表.....");
					db.exec("drop table " + dlg.getSumTableName());
					db.exec(LogDBCfg.getInstance().getDdlsummaryOfNCLOG(dlg.getSumTableName()));

				}

			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
			StatContext.getInstance().getWorkPane().appendTextCurIdex("表重新生成完毕.");
		}

		// 进行抽取......
		LogQueryClient[] threads = new LogQueryClient[resources.length];

		String filenamelike = dlg.getFileNameLike();
		// An empty file-name pattern falls back to selecting the record column, giving "select
		// record from nclogs where ..." with the where part appended unconditionally.
		filenamelike = Toolkit.isEmpty(filenamelike) ? "record" : filenamelike;
		JTextArea jText = StatContext.getInstance().getWorkPane().getEditor().getJTextArea();

		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(filenamelike).append(" from nclogs where ")
				.append(dlg.getWherePart());
		String sql = sb.toString();

		StatContext.getInstance().getWorkPane().appendTextCurIdex("日志抽取开始......");
		StatContext.getInstance().getWorkPane().appendTextCurIdex("查询：" + sql);
		StatContext.getInstance().getWorkPane().appendTextCurIdex("进行日志抽取的线程数为 " + threads.length);
		IProcessData processor = new NCLogProcessData();
		// The processor receives the summary table name, and one instance serves all hosts.
		processor.setObject(dlg.getSumTableName());
		for (int i = 0; i < threads.length; i++)
		{
			threads[i] = new LogQueryClient();
			threads[i].setResource(resources[i]);
			threads[i].setSql(sql);
			threads[i].setTableName(tableName);
			threads[i].setWorkTextArea(jText);
			threads[i].setDataProcessor(processor);
			threads[i].start();

		}
		checkFinish(threads);
	}

	/**
	 * Opens a new text tab for each selected service, titled from its display name passed through
	 * StatContext.getTitle. It registers a Stat holding the domain, resource and controller, and
	 * the domain stored here is what later getCurStat().getDomain() calls resolve.
	 */
	@Override
	public void setServiceResource(String domain, ServiceResource resource,
			IClientController controller)
	{
		// 每选择一个服务生成一个单独的分析界面......
		String title = resource.getDisplayName() + "-" + "日志抽取";
		title = StatContext.getInstance().getTitle(title);
		StatContext.getInstance().getWorkPane()
				.insertText(null, title, false, LogController.getIcon());

		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setResource(resource);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);

	}

	/**
	 * True when the configured existence query returns at least one row. A query exception is
	 * printed and treated as absent, which leads callers to attempt creation.
	 */
	public boolean isTableExist(String tableName)
	{
		LogDB db = getLogDB();
		String sql = LogDBCfg.getInstance().getTableExistSql(tableName);
		HashVO[] vos = null;
		try
		{
			vos = db.queryVOBySql(sql);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;

		}

		if (vos.length > 0)
			return true;
		return false;
	}

	public static LogDB getLogDB()
	{
		return LogDB.getLogDB();
	}

	// 检查各个主机时间是否同步
	private String checkTimeSync(ServiceResource[] resources)
	{
		// No comparison is possible with zero or one host, so null is returned as "in sync";
		// otherwise the result is null or the mismatch message.
		if (Toolkit.isEmpty(resources) || resources.length == 1)
			return null;

		RequestInfo info = new RequestInfo();
		String domainName = StatContext.getInstance().getCurStat().getDomain();
		Domain domain = ResourceManager.getInstance().getDomain(domainName);
		info.setDomain(domain);
		info.setMethodName("getCurTs");
		info.setServiceName("loganalyze");

		// Each host's reported time is shifted back by the time elapsed since begints, so hosts
		// queried later are compared as if sampled at the start.
		long begints = System.currentTimeMillis();
		long endts = 0;
		long lastResourceTs = 0l;
		long curResourceTs = 0l;
		for (int i = 0; i < resources.length; i++)
		{
			// lastResourceTs is set once, from the first host's adjusted time, and never changes
			// afterward, so every later host is compared against the first.
			if (lastResourceTs == 0 && curResourceTs > 0)
				lastResourceTs = curResourceTs;

			info.setResource(resources[i]);
			Object res = URLCommuniatcor.remoteCall(info, domain.getRequestURL());
			String resTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
					((Long) res).longValue()));
			StatContext.getInstance().getWorkPane()
					.appendTextCurIdex("host[" + resources[i].getHost() + "] current time=" + resTime);
			endts = System.currentTimeMillis();
			// Example: the first host returns 1,000,000 at 200 ms elapsed, giving 999,800. A later
			// host returns 1,030,500 at 500 ms elapsed, giving 1,030,000. The difference of 30,200
			// ms exceeds the limit below.
			curResourceTs = ((Long) res).longValue() - (endts - begints);
			if (lastResourceTs != 0l)
			{
				long diff = Math.abs(curResourceTs - lastResourceTs);
				// The limit is 20,000 ms, and the first host over it ends the check.
				if (diff > 20 * 1000)
					return resources[i - 1].getDisplayName() + " 和 "
							+ resources[i].getDisplayName() + " 服务器时间相差" + diff + "ms";

			}

		}

		return null;
	}

	@Override
	public void doRefresh()
	{
	}

}
