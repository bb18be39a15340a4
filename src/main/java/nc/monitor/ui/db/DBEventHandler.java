/*
 * Handles the buttons, menu actions and external requests of a database monitoring panel. Commands
 * arrive through actionPerformed, buttonClicked or process and go to execBtn, which reads the
 * selected result row, asks DBConfig for SQL built from that row, and either runs a fixed command
 * (execute, export, link to threads, details, clear) or appends the generated SQL to the editor
 * and runs it remotely. Query results go to the tabs of the shared StatContext work pane.
 * setServiceResource must run first, because it registers the Stat whose resource execSql reads
 * and stores the domain used by doLinkThread.
 */
package nc.monitor.ui.db;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import nc.bs.framework.mx.thread.RequestEntry;
import nc.bs.framework.mx.thread.SqlEntry;
import nc.bs.framework.mx.thread.ThreadEntry;
import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.ComponentCreator;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

public class DBEventHandler extends DefaultEventHandler {
	/**
	 * Set by setServiceResource and read only by doLinkThread to resolve the remote domain; it
	 * stays null until a resource has been set.
	 */
	private String domain = null;

	public void actionPerformed(ActionEvent e) {
		String name = e.getActionCommand();
		execBtn(name, null);
	}

	/**
	 * The "日志" button is left to the superclass; every other button goes through execBtn together
	 * with its event.
	 */
	public void buttonClicked(ButtonEvent be) {
		String name = be.getButtonObject().getName();
		if (name.equals("日志")) {
			super.buttonClicked(be);
		} else {
			execBtn(name, be);
		}
	}

	/**
	 * Chooses the action by trimmed button name. SQL is built from the selected row before the
	 * fixed commands are checked, so any name that DBConfig maps to SQL is run as a query unless
	 * it is one of the five fixed commands.
	 */
	public void execBtn(String name, ButtonEvent be) {
		int iSelRow = -1;
		HashVO voSel = null;
		HashVOTableModel tm = null;
		try {
			// A missing component anywhere in this chain is swallowed and leaves iSelRow at -1, so
			// an empty HashVO is used instead of a row.
			iSelRow = StatContext.getInstance().getWorkPane()
					.getFootTabbedPane().getTable().getJTable()
					.getSelectedRow();
		} catch (Exception e) {
		}

		if (iSelRow > -1) {
			tm = (HashVOTableModel) StatContext.getInstance().getWorkPane()
					.getFootTabbedPane().getTable().getJTable().getModel();
			voSel = tm.getVoByrow(iSelRow);
		} else {
			voSel = new HashVO();
		}

		// Adds the current resource's user name so that SQL built by DBConfig can refer to it.
		if (StatContext.getInstance().getCurStat().getResource() != null)
			voSel.setAttributeValue("username", StatContext.getInstance()
					.getCurStat().getResource().getUserName());

		// 根据选择获得的数据来设置sql
		String sql = DBConfig.getInstance().getSql(name, voSel);

		// 如果是执行则执行sql
		if (name.trim().equals("执行")) {
			doExec();
			return;
		} else if (name.trim().equals("导出xml")) {
			doExport("xml");
			return;
		} else if (name.trim().equals("导出文本")) {
			doExport("txt");
			return;
		} else if (name.trim().equals("导出sql")) {
			doExport("sql");
			return;
		} else if (name.trim().equals("联查线程")) {
			doLinkThread();
			return;
		}
		else if (!Toolkit.isEmpty(sql)) {
			// A newline is added only when the editor already holds text, so each generated
			// statement starts on its own line; it then runs with isUPdate false and opens a new
			// result tab.
			if (!Toolkit.isEmpty(StatContext.getInstance().getWorkPane()
					.getEditor().getJTextArea().getText()))
				StatContext.getInstance().getWorkPane().getEditor()
						.getJTextArea().append("\n");
			StatContext.getInstance().getWorkPane().getEditor().getJTextArea()
					.append(sql);
			execSql(sql, false);
			return;
		}

		// Reached only when DBConfig produced no SQL for this name.
		if (name.trim().equals("详细")) {
			if (voSel == null)
				return;
			super.doRowDoubleClick(null, StatContext.getInstance()
					.getWorkPane().getFootTabbedPane().getTable().getJTable());
		} else if (name.trim().equals("清空")) {
			// Passing null clears the text of the current editor tab.
			StatContext.getInstance().getWorkPane().updateTextCurIdex(null);
		}
	}
	
	/**
	 * Finds the server threads behind the selected row and shows a text report about them. Without
	 * a selection it does nothing.
	 */
	private void doLinkThread(){
		int iSelRow = -1;
		HashVO voSel = null;
		HashVOTableModel tm = null;
		try {
			iSelRow = StatContext.getInstance().getWorkPane()
					.getFootTabbedPane().getTable().getJTable()
					.getSelectedRow();
		} catch (Exception e) {
		}
		if(iSelRow <= -1)
			return;
		tm = (HashVOTableModel) StatContext.getInstance().getWorkPane().getFootTabbedPane().getTable().getJTable().getModel();
        voSel = tm.getVoByrow(iSelRow);
        // The identifier is expected to be "servername#threadname"; when it is empty, the row's
        // SQL text is used for matching instead.
        String ident = voSel.getStringValue("client_identifier");
        String sql_text = null;
        String servername = null;
        String threadname = null;
        // client_identifier 以 servername#线程名 开头
        if(Toolkit.isEmpty(ident)){
        	sql_text = voSel.getStringValue("sql_text");
        	if(Toolkit.isEmpty(sql_text))
        		sql_text = voSel.getStringValue("sql_fulltext");
        	if(Toolkit.isEmpty(sql_text)){
        		JOptionPane.showMessageDialog(mf, "client_identifer,sql_text,sql_fulltext都为空！");
        		return;
        	}
        }else{
        	// Without '#' the identifier is taken as the server name alone. Tokens after the
        	// second are ignored.
        	StringTokenizer st = new StringTokenizer(ident,"#");
        	// For example, "srv1#Thread-5" gives servername "srv1" and threadname "Thread-5".
        	servername = st.nextToken();
        	threadname = st.hasMoreTokens() ? st.nextToken() : null;
        }
        
		RequestEntry entry = new RequestEntry();
		entry.setCmd("QUERY");

		// Without a server name the query goes to "ALL", so a search by SQL text asks every
		// server.
		servername = Toolkit.isEmpty(servername) ? "ALL" : servername;
		RequestInfo request = new RequestInfo();
		request.setServiceName("mwmonitor");
		request.setMethodName("mwCall");
		// The parameter values and parameter types must stay in the same order.
		request.setParameter(new Object[] { servername, entry });
		request.setParametertypes(new Class[] { String.class,
				RequestEntry.class });
		request.setDomain(super.getDomain(this.domain));
		Object oIn = URLCommuniatcor.remoteCall(request, request.getDomain()
				.getRequestURL());
		if (oIn == null){
			return;
		}

		//遍历所有的服务器
		ArrayList<ThreadEntry> al = new ArrayList<ThreadEntry>(); 
		// A reply covering several servers arrives as a list; entries that are not ThreadEntry
		// arrays are skipped, and the matches from each server are merged.
		if (oIn instanceof ArrayList) {//多个服务器的返回结果
			ArrayList<Object> alt = (ArrayList) oIn;
			ArrayList<ThreadEntry> altemp = new ArrayList<ThreadEntry>();
			for (int i = 0; i < alt.size(); i++) {
				if (!(alt.get(i) instanceof ThreadEntry[]))
					continue;
				altemp = getThreadEntrys(threadname,sql_text,(ThreadEntry[]) alt.get(i));
				for(int j=0;j<altemp.size();j++)
					al.add(altemp.get(j));
			}
		}else if (oIn instanceof ThreadEntry[]) {
			al = getThreadEntrys(threadname, sql_text,(ThreadEntry[]) oIn);
		}else{
			// Any other reply, such as an error object, is shown as a message, and no report is
			// built.
			JOptionPane.showMessageDialog(mf, oIn.toString());
			return;
		}
		
		// The report starts with the search criteria and the match count, followed by one block
		// per thread with its state, stack and SQL history.
		StringBuffer sb = new StringBuffer();
		sb.append("联查条件:\t client_identifier=" + ident + ";sql_text=" + sql_text+"\n");
		sb.append("共联查到"+al.size()+"个线程。\n");
		for(int i=0;i<al.size();i++){
			sb.append("************************************\n\n");
			sb.append("服务:"+al.get(i).getServername());
			sb.append("\n线程名称:"+al.get(i).getThreadName());
			sb.append("\n线程状态:"+al.get(i).getStats());
			sb.append("\n当前事件:"+al.get(i).getThreadEvent());
			sb.append("\n耗时:"+al.get(i).getCostTime());
			sb.append("\n性能统计:"+al.get(i).getStatistics());
			sb.append("\n远程调用方法:"+al.get(i).getRemoteCallMethod());
			sb.append("\n客户端地址:"+al.get(i).getRemoteAddr());
			sb.append("\n操作员:"+al.get(i).getRemoteUser());
			sb.append("\n调试模式:"+(al.get(i).isDebug()?"是":"否"));
			sb.append("\n＝＝＝线程堆栈：\n");
			sb.append(al.get(i).getStackTrace());
			sb.append("\n＝＝＝SQL堆栈：\n");
			sb.append(al.get(i).getSqlHistory().toString());
		}
		
		HashVO vo = new HashVO();
		vo.setAttributeValue("linkthread", sb.toString());
		super.showMsgDetail(vo);
	}

	/**
	 * Matches by thread name when tname is given. Otherwise it compares the SQL with the last
	 * statement of each thread that is still running (end time <= 0), with newlines, tabs and
	 * spaces removed. For example, "select *\n from t" and "select * from t" both become
	 * "select*fromt".
	 */
	public ArrayList<ThreadEntry> getThreadEntrys(String tname, String sql,
			ThreadEntry[] entrys) {
		ArrayList<ThreadEntry> al = new ArrayList<ThreadEntry>();
		if (Toolkit.isEmpty(entrys))
			return al;

		if (!Toolkit.isEmpty(sql)) {
			sql = sql.replace("\n", "");
			sql = sql.replace("\t", "");
			 sql = sql.replace(" ", "");
		}

		for (int i = 0; i < entrys.length; i++) {
			if (!Toolkit.isEmpty(tname)) {
				if (Toolkit.isEqual(entrys[i].getThreadName(), tname))
					al.add(entrys[i]);
			} else if (Toolkit.isEmpty(sql)) {
				// With neither a thread name nor SQL, this returns on the first entry, so the
				// result is empty.
				return al;
			} else if (!Toolkit.isEmpty(entrys[i].getSqlHistory()
					.getSqlEntrys())) {
				SqlEntry sqlentry = entrys[i].getSqlHistory().getSqlEntrys()
						.getLast();
				if (sqlentry.getEndTime() <= 0) {
					String curSql = sqlentry.getSqltext();
					curSql = curSql.replace("\n", "");
					curSql = curSql.replace("\t", "");
					 curSql = curSql.replace(" ", "");
					if (Toolkit.isEqual(curSql, sql))
						al.add(entrys[i]);
				}

			}
		}
		return al;
	}

	/**
	 * Runs the selected text, or the whole editor when nothing is selected. Only a leading
	 * "delete" (trimmed, any case) is refused. The statement runs with isUPdate true, so its rows
	 * replace those in the current tab when one exists.
	 */
	public void doExec() {
		String sql = StatContext.getInstance().getWorkPane().getEditor()
				.getJTextArea().getSelectedText();
		if (sql == null) {
			sql = StatContext.getInstance().getWorkPane().getEditor()
					.getJTextArea().getText();
		}
		if (sql != null && sql.length() > 0
				&& sql.toLowerCase().trim().startsWith("delete")) {
			JOptionPane.showMessageDialog(mf, "不能执行delete 操作！");
			return;
		}

		execSql(sql, true);
	}

	/**
	 * Sends the SQL to the "exec" method of the current resource's service, shows the returned
	 * rows and records the time taken in a new Stat.
	 */
	public void execSql(String sql, boolean isUPdate) {
		long begin = System.currentTimeMillis();
		RequestInfo request = new RequestInfo();
		request.setDomain(this.getDomain());
		request.setMethodName("exec");
		ServiceResource resource = StatContext.getInstance().getCurStat()
				.getResource();
		request.setParameter(new String[] { resource.getDisplayName(), sql });
		request.setParametertypes(new Class[] { String.class, String.class });
		request.setServiceName(StatContext.getInstance().getCurStat()
				.getResource().getServiceName());
		Object res = URLCommuniatcor.remoteCall(request, this.getDomain()
				.getRequestURL());
		// Remote failures are returned as the result value rather than thrown, and they stop
		// processing before the Stat is recorded.
		if (res instanceof RemoteException) {
			JOptionPane.showMessageDialog(null, ((RemoteException) res)
					.getMessage());
			return;
		}

		if (res != null && res instanceof HashVO[]) {
			JPopupMenu popMenu = ComponentCreator
					.createPopMenu(new DBController().getPopFunctions(), this);
			// Tab titles are the first 20 characters of the SQL; a 35-character query shows only
			// its first 20.
			if (isUPdate
					&& StatContext.getInstance().getWorkPane()
							.getFootTabbedPane().getTabCount() > 0)
				StatContext.getInstance().getWorkPane().getFootTabbedPane()
						.updateVosCurIdx((HashVO[]) res,
								(sql.length() > 20 ? sql.substring(0, 20) : sql));
			else
				StatContext.getInstance().getWorkPane().getFootTabbedPane()
						.insertVOs((HashVO[]) res,
								(sql.length() > 20 ? sql.substring(0, 20) : sql),
								false, popMenu, null);
		}

		// The elapsed time covers the remote call and the table update. It is recorded for any
		// result that is not a RemoteException, even one without rows.
		long end = System.currentTimeMillis();
		Stat stat = new Stat();
		stat.setCommand(sql);
		stat.setHelpMsg("sql:" + sql + " cost time=" + (end - begin) + "ms");
		StatContext.getInstance().refreshStat(stat);
	}

	/**
	 * Registers the resource, then runs obj as SQL when given; obj is cast to String, so a
	 * non-null obj must be a String.
	 */
	public void process(String domain, ServiceResource resource,
			IClientController controller, Object obj) {
		setServiceResource(domain, resource, controller);
		if (obj != null) {
			if (!Toolkit.isEmpty(StatContext.getInstance().getWorkPane()
					.getEditor().getJTextArea().getText()))
				StatContext.getInstance().getWorkPane().getEditor()
						.getJTextArea().append("\n");
			StatContext.getInstance().getWorkPane().getEditor()
					.getJTextArea().append((String) obj);
			execSql((String) obj, false);
		}
	}

	/**
	 * Opens an editor tab titled from the resource's display name and makes a new Stat current;
	 * later calls to execSql read the resource and service name from that Stat.
	 */
	public void setServiceResource(String domain, ServiceResource resource,
			IClientController controller) {
		String title = "DB-" + resource.getDisplayName();
		title = StatContext.getInstance().getTitle(title);

		StatContext.getInstance().getWorkPane()
				.insertText(null, title, true, DBController.getIcon());

		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setResource(resource);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);
		this.domain = domain;
	}

	/**
	 * Selecting a row triggers nothing in this handler.
	 */
	public void doRowSelected(MouseEvent evt) {
	}

	/**
	 * Refresh does nothing in this handler.
	 */
	public void doRefresh() {
	}

}
