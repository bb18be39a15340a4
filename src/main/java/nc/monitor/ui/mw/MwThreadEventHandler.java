/*
 * Drives a middleware thread-monitoring view: it queries a remote "mwmonitor" service for thread
 * entries, turns them into table rows and reacts to buttons and popup commands on those rows.
 * setServiceResource builds the tabs and runs the first query. viewThread then fills threadEntrys
 * and the main table through getThreadHashVO and filter. killThread, doRowSelected and the link-up
 * actions find the selected row's ThreadEntry again by service and thread name. Operator code and
 * name columns come from an "operator" table in the local log database, which initOperatorMap can
 * fill from each dbmonitor data source.
 */
package nc.monitor.ui.mw;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import nc.bs.framework.mx.thread.RequestEntry;
import nc.bs.framework.mx.thread.SqlEntry;
import nc.bs.framework.mx.thread.ThreadEntry;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.db.DBConfig;
import nc.monitor.ui.db.DBConnDlg;
import nc.monitor.ui.logdb.LogDB;
import nc.monitor.ui.logdb.LogDBCfg;
import nc.monitor.ui.pub.ComponentCreator;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.ExceptionHandler;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.monitor.ui.pub.WorkTabbedPane;
import nc.ui.pub.ButtonEvent;

/**
 * 中间件性能监控事件处理类
 */
public class MwThreadEventHandler extends DefaultEventHandler{
	
	/**
	 * Entries from the last query after filterEntry; null until listThreadAll or listThreadSingle
	 * has run.
	 */
	private ThreadEntry[] threadEntrys=null;
	
	/**
	 * Data source picked in the last DBConnDlg; cancelling the dialog later keeps the earlier
	 * choice.
	 */
	private ServiceResource dbResource=null;
	
	/**
	 * Created lazily by getViewFilterDlg; while null, filter and filterEntry hide service threads
	 * and apply no other criterion.
	 */
	private ViewFilterDlg viewfilter=null;
	
	private String domain=null;
	
	/**
	 * Middleware resource whose display name goes with every mwCall.
	 */
	private ServiceResource resource=null;
	
	private WorkTabbedPane workPane=null;
	
	/**
	 * True once the operator table holds rows for this domain; gates initUserInfo.
	 */
	private boolean isOperatorMapInited=false;
	
	/**
	 * Cleared when no dbmonitor resource exists or the user declines syncing, so later
	 * initOperatorMap calls return at once.
	 */
	private boolean isNeedSynOperator=true;
	
	public void process(ServiceResource resource, Object obj)
	{
		// Only the resource is kept; obj is not used.
		this.resource=resource;
	}
	
	/**
	 * The same modal dialog is reused, so its filter settings persist between refreshes.
	 */
	public ViewFilterDlg getViewFilterDlg(){
		if (viewfilter==null){
			viewfilter=new ViewFilterDlg(mf);
			viewfilter.setModal(true);
		}
		return viewfilter;
	}
	
	public void actionPerformed(ActionEvent e)
	{	
		// Popup commands are matched by literal label; any other command is ignored.
		if (e.getActionCommand().equals("联查数据库"))
		{
			doLinkThread();
		}
		else if (e.getActionCommand().equals("kill"))
		{
			killThread();
		}else if (e.getActionCommand().equals("联查操作员"))
		{
			linkUser();	
		}
	}
	
	//转义sql字符串常量中的单引号
	private static String escapeSql(String value){
		// Doubles each quote so the value stays one literal, e.g. a'b becomes a''b; null passes
		// through.
		if (value==null)
			return null;
		return value.replace("'", "''");
	}
	
	/**
	 * Kills the database session of the selected thread: it needs debug mode and a non-empty SQL
	 * history, looks the session up in v$session by client identifier, then issues a kill for it.
	 */
	private void killThread(){
		JTable table=StatContext.getInstance().getWorkPane().getTable().getJTable();
		int iSelRow = table.getSelectedRow();  	
		if (iSelRow < 0)
		{
			JOptionPane.showMessageDialog(mf, "请先选择一行要kill的线程！");
			return;
		}
		HashVOTableModel ml = (HashVOTableModel) workPane.getTable().getJTable().getModel();
		HashVO voSel = ml.getVoByrow(iSelRow);
		String isDebugMode=voSel.getStringValue("调试模式");
		// Only the value "否" is rejected; any other text proceeds.
		if (Toolkit.isEqual(isDebugMode.trim(), "否")){
			JOptionPane.showMessageDialog(mf, "只有调试模式的的线程可以被kill！");
			return;
		}
		String threadname=voSel.getStringValue("线程名称");
		String servername=voSel.getStringValue("服务");
		// Same "service#thread" form as doLinkThread, e.g. service s1 and thread t2 give "s1#t2".
		String identifier=servername+"#"+threadname;
		ThreadEntry entry=null;
		// Both names are compared because table rows carry no direct link to threadEntrys.
		for (int i=0;i<threadEntrys.length;i++){
			if (Toolkit.isEqual(threadEntrys[i].getServername(), servername) && Toolkit.isEqual(threadname,threadEntrys[i].getThreadName())){
				entry=threadEntrys[i];
				break;
			}
		}
		LinkedList<SqlEntry> sqlentrys=entry.getSqlHistory().getSqlEntrys();
		if (Toolkit.isEmpty(sqlentrys)){
			JOptionPane.showMessageDialog(mf, "只有正在执行sql的线程可以被kill！");
			return;
		}
		//取数据源
		String datasource=sqlentrys.get(0).getDataSource();
		String sql="select sid,serial# from v$session where client_identifier='"+escapeSql(identifier)+"'";
		RequestInfo request=new RequestInfo();
		// This request is reused for the kill statement below; only its parameters change.
		request.setDomain(this.getDomain(domain));
		request.setMethodName("exec");
		request.setParameter(new String[]{datasource,sql});
		request.setParametertypes(new Class[]{String.class,String.class});
		request.setServiceName("dbmonitor");
		Object res=URLCommuniatcor.remoteCall(request, request.getDomain().getRequestURL());
		if (Toolkit.isEmpty(res) || !(res instanceof HashVO[])){
			JOptionPane.showMessageDialog(mf, "只有正在执行sql的线程可以被kill！");
			return ;
		}
		// Only the first matching session row is used.
		HashVO vo=((HashVO[])res)[0];
		String sid=vo.getStringValue("sid");
		String serial=vo.getStringValue("serial#");
		// Returns without a message when either column is empty.
		if (Toolkit.isEmpty(sid) || Toolkit.isEmpty(serial)){
			return;
		}
		// Oracle kill form, e.g. sid 12 and serial 345 give '12,345'.
		sql="alter system kill session '"+sid+","+serial+"'";
		request.setParameter(new String[]{datasource,sql});
		res=URLCommuniatcor.remoteCall(request, request.getDomain().getRequestURL());
		// Success is reported only when the service answers with a HashVO array.
		if (!(res instanceof HashVO[]))
			return;
		JOptionPane.showMessageDialog(mf, "kill the thread success！");
	}
	
	
	/**
	 * Looks up personnel records whose name equals the selected row's operator name on a chosen
	 * data source and shows every returned row as XML in the detail frame.
	 */
	private void linkUser(){
		JTable table=StatContext.getInstance().getWorkPane().getTable().getJTable();
		int iSelRow = table.getSelectedRow();	
		if (iSelRow < 0)
		{
			JOptionPane.showMessageDialog(mf, "请先选择一行要联查的线程！");
			return;
		}
		setLinkDataSource();
		if (dbResource == null)
			return;
		HashVOTableModel ml = (HashVOTableModel) workPane.getTable().getJTable().getModel();
		HashVO voSel = ml.getVoByrow(iSelRow);
		// Filled by initUserInfo, "n/a" when no operator matched.
		String username=voSel.getStringValue("操作员姓名");
		String sql="select * from bd_psnbasdoc where psnname='"+escapeSql(username)+"'";
		RequestInfo request=new RequestInfo();
		request.setDomain(this.getDomain(domain));
		request.setMethodName("exec");
		request.setParameter(new String[]{dbResource.getDisplayName(),sql});
		request.setParametertypes(new Class[]{String.class,String.class});
		request.setServiceName("dbmonitor");
		Object res=URLCommuniatcor.remoteCall(request, request.getDomain().getRequestURL());
		if (!(res instanceof HashVO[])){
			return;
		}
		HashVO[] vosRes=(HashVO[])res;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vosRes.length; i++)
		{
			sb.append(vosRes[i].toXml0());
		}
		// The detail frame is shown before its text is set.
		super.getShowDetailFrame().setVisible(true);
		frame.repaint();
		frame.setText(sb.toString());
	}
	
	public void buttonClicked(ButtonEvent be)
	{
		// Toolbar buttons are matched by name; the two link-up buttons reach the same methods as
		// the popup commands.
		String name = be.getButtonObject().getName();
		
		if (name.equals("刷新"))
		{
			doRefresh();
		}
		else if (name.equals("联查数据库"))
		{
			doLinkThread();
		}
		else if (name.equals("汇总显示"))
		{
			this.totalShowThread();
		}
		else if (name.equals("全局调试开"))
		{
			this.debugGlobal(true);
		}
		else if (name.equals("全局调试关"))
		{
			this.debugGlobal(false);
		}
		else if (name.equals("选择调试用户"))
		{
			this.debugUser();
		}
		else if (name.equals("取消用户调试"))
		{
			this.removeDebugUser();
		}
		else if (name.equals("服务线程调试开"))
		{
			this.debugService(true);
		}
		else if (name.equals("服务线程调试关"))
		{
			this.debugService(false);
		}
		else if (name.equals("联查操作员"))
		{
			linkUser();	
		}else if (name.equals("显示过虑")){
			showFilter();
		}
				
	}
	
	private void showFilter(){
		// The dialog is modal, so this blocks until it closes; only OK triggers a refresh.
		this.getViewFilterDlg().setVisible(true);
		if(!getViewFilterDlg().isOK())
			return;
		doRefresh();
	}
	
	/**
	 * Builds link SQL from the DBConfig "link" template, filling client_identifier with
	 * "service#thread" and username from the chosen data source, and opens it through doLinkDB.
	 */
	private void doLinkThread()
	{
		JTable table=workPane.getTable().getJTable();
		int iSelRow = table.getSelectedRow();	
		if (iSelRow < 0)
		{
			JOptionPane.showMessageDialog(mf, "请先选择一行要联查的线程！");
			return;
		}
		setLinkDataSource();
		if (dbResource == null)
			return;
		HashVO volink=new HashVO();
		HashVOTableModel ml = (HashVOTableModel) workPane.getTable().getJTable().getModel();
		HashVO voSel = ml.getVoByrow(iSelRow);
		String threadname=voSel.getStringValue("线程名称");
		String servername=voSel.getStringValue("服务");
		String identifier=servername+"#"+threadname;
		volink.setAttributeValue("client_identifier", identifier);
		volink.setAttributeValue("username", dbResource.getUserName());
		doLinkDB(DBConfig.getInstance().getSql("link", volink));
	}
	
	private void setLinkDataSource(){
		// Modal dialog; on cancel or no selection dbResource stays as it was.
		DBConnDlg dlg = new DBConnDlg(mf, true);
		dlg.initCombox();
		dlg.setModal(true);
		dlg.setVisible(true);
		if (!dlg.isOK() || dlg.getSelectResource() == null)
			return;
		this.dbResource=dlg.getSelectResource();
	}
	
	private void removeDebugUser(){
		// Debug commands go through mwCall and their result is ignored.
		RequestEntry entry=new RequestEntry();
		entry.setCmd("REMOVE_DEBUG_USER");
		mwCall(entry);
	}

	

	@Override
	public void doRefresh() {
		this.viewThread();
	}
	
	@Override
	public void setServiceResource(String domain,ServiceResource resource,IClientController controller){
		this.domain=domain;
		this.resource=resource;
		String title = domain + "-" + resource.getDisplayName() + "-线程监控";
		title=StatContext.getInstance().getTitle(title);
		JPopupMenu popMenu=ComponentCreator.createPopMenu(new MwThreadController().getPopFunctions(),this);
		StatContext.getInstance().getWorkPane().insertVOs(null, title, true, popMenu,MwThreadController.getIcon());
		StatContext.getInstance().getWorkPane().getFootTabbedPane().insertVOs(null, "sql堆栈", false, null, null);
		StatContext.getInstance().getWorkPane().getFootTabbedPane().insertText("threadstack", "Thread堆栈", false, null);
		StatContext.getInstance().getWorkPane().getSplit().setDividerLocation(300);
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setResource(resource);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);
		// workPane must be set before viewThread, because the list methods write to it.
		workPane=StatContext.getInstance().getWorkPane();
		// Runs before the first query so that query can already fill operator columns.
		initOperatorMap();
		viewThread();
	}
	
	/**
	 * Ensures the log database has operator rows for this domain, offering to copy them from
	 * sm_user of each dbmonitor data source when none exist.
	 */
	private void initOperatorMap(){
		if (!isNeedSynOperator)
			return;
		//检查domain是否有数据
		try{
			// Any failure here is taken as a missing table, so the table is created and the map
			// stays uninitialised.
			HashVO[] vos=LogDB.getLogDB().queryVOBySql("select top 1 * from operator where domain='"+escapeSql(domain)+"'");
			isOperatorMapInited=vos.length > 0;
		}catch(Exception e){
			isOperatorMapInited=false;
			//如果出错，不管什么原因，都创建表
			try{
				// DDL failures are swallowed; a later query will fail again instead.
				LogDB.getLogDB().exec(LogDBCfg.getInstance().getOperatorDDL()[0].getStringValue("operator"));
			}catch(Exception e1){}
		}
		if (isOperatorMapInited)
			return;
		//如果数据库中没有数据，则检查是否有数据源信息，如果有，则依次找
		//需要初始化
		ServiceResource[] resources=ResourceManager.getInstance().getResourceBysService(domain, "dbmonitor");
		if ( Toolkit.isEmpty(resources)){
			this.isNeedSynOperator=false;
			return;
		}
		int choice=JOptionPane.showConfirmDialog(mf, domain+"没有操作员信息,是否需要同步操作员信息?");
		// Cancel and No both stop the sync.
		if (choice!=JOptionPane.YES_OPTION){
			this.isOperatorMapInited=false;
			this.isNeedSynOperator=false;
			return;
		}
		// A resource whose call does not return a HashVO array is skipped; the map counts as
		// initialised once any batch succeeds.
		for (int i=0;i<resources.length;i++){
			RequestInfo request=new RequestInfo();
			request.setDomain(this.getDomain(domain));
			request.setMethodName("exec");
			request.setParameter(new String[]{resources[i].getDisplayName(),"select cuserid,user_name,user_code from sm_user"});
			request.setParametertypes(new Class[]{String.class,String.class});
			request.setServiceName("dbmonitor");
			Object res=URLCommuniatcor.remoteCall(request, request.getDomain().getRequestURL());
			if (! (res instanceof HashVO[])){
				continue;
			}
			HashVO[] vos=(HashVO[])res;
			String[] sqls=new String[vos.length];
			for (int j=0;j<vos.length;j++){
				// The domain column lets rows of several domains share one table.
				vos[j].setAttributeValue("domain", domain);
				sqls[j]=vos[j].toSql("operator");
				}
			try{
				LogDB.getLogDB().executeBatch(sqls);
				this.isOperatorMapInited=true;
			}catch(Exception e){
				ExceptionHandler.handleException(e);
			}
		}
	}
	
	/**
	 * 将操作员ID转成操作员姓名和操作员编码,vos中所有的HashVO都包括<br>
	 * 操作编码和操作姓名
	 * @param vos
	 */
	public void initUserInfo(HashVO[] vos){
		if (Toolkit.isEmpty(vos)) return;
		if (!isOperatorMapInited) return;
		String[] operatorIds=new String[vos.length];
		for (int i=0;i<vos.length;i++){
			operatorIds[i]=vos[i].getStringValue("操作员");
		}
		// Restricts the lookup to the ids present in this batch.
		String wherePart=Toolkit.getWherePartByKeys("cuserid", operatorIds);
		HashVO[] vosOperator=null;
		try{
		 String sql="select cuserid,user_code,user_name from operator where domain='"+escapeSql(domain)+"' and "+wherePart;
		 vosOperator=LogDB.getLogDB().queryVOBySql(sql);
		}catch(Exception e){
			ExceptionHandler.handleException(e);
			return;
		}
		for (int i=0;i<vos.length;i++){
			vos[i].setAttributeValue("操作员编码", "n/a");
			vos[i].setAttributeValue("操作员姓名", "n/a");
			for (int j=0;j<vosOperator.length;j++){
				if (Toolkit.isEqual(vos[i].getStringValue("操作员"), vosOperator[j].getStringValue("cuserid"))){
					vos[i].setAttributeValue("操作员编码",vosOperator[j].getStringValue("user_code"));
					vos[i].setAttributeValue("操作员姓名", vosOperator[j].getStringValue("user_name"));
				}
			}
		}
	}
	
	/**
	 * Returns a single space for no entries; otherwise each entry's text followed by a separator
	 * line.
	 */
	protected String getTotalThreadInfo(ThreadEntry[] entrys){
		if (Toolkit.isEmpty(entrys))
			return " ";
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<entrys.length;i++){
				sb.append(entrys[i].toString());
				sb.append("\n==========\n");
		}
		return sb.toString();
	}
	
	public void totalShowThread(){
		super.getShowDetailFrame().setVisible(true);
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		frame.repaint();
		// Shows only the entries kept by the last query's filterEntry.
		frame.setText(this.getTotalThreadInfo(threadEntrys));
	}
	
	private void debugUser(){
		DebugUserDlg dlg=new DebugUserDlg(mf,true);
		dlg.setModal(true);
		dlg.setVisible(true);
		if (!dlg.isOK())
			return;
		// 操作员信息
		String userid = dlg.getSelectOperator();
		// No command is sent when the dialog yields no operator.
		if (userid==null)
			return;
		RequestEntry entry=new RequestEntry();
		entry.setCmd("DEBUG_USER");
		entry.setUserid(userid);
		mwCall(entry);
	}

	
	private void debugGlobal(boolean debugOn){
		RequestEntry entry=new RequestEntry();
		entry.setCmd("DEBUG_GLOBAL");
		// The global switch uses setDebugOn, while the service switch below uses setDebugService.
		entry.setDebugOn(debugOn);
		mwCall(entry);
	}

	private void debugService(boolean debugOn){
		RequestEntry entry=new RequestEntry();
		entry.setCmd("DEBUG_SERVICE");
		entry.setDebugService(debugOn);
		mwCall(entry);
	}
	

	/**
	 * 获取线程相关信息
	 * @param entrys
	 * @return
	 */
	private  HashVO[] getThreadHashVO(ThreadEntry[] entrys){
		if (Toolkit.isEmpty(entrys))
			return new HashVO[0];
		HashVO[] vos=new HashVO[entrys.length];
		for (int i=0;i<vos.length;i++){
			vos[i]=new HashVO();
			vos[i].setAttributeValue("服务", entrys[i].getServername());
			vos[i].setAttributeValue("线程名称", entrys[i].getThreadName());
			vos[i].setAttributeValue("线程状态", entrys[i].getStats());
			vos[i].setAttributeValue("当前事件", entrys[i].getThreadEvent());
			vos[i].setAttributeValue("耗时", entrys[i].getCostTime());
			vos[i].setAttributeValue("性能统计", entrys[i].getStatistics());
			vos[i].setAttributeValue("远程调用方法", entrys[i].getRemoteCallMethod());
			vos[i].setAttributeValue("客户端地址", entrys[i].getRemoteAddr());
			vos[i].setAttributeValue("操作员", entrys[i].getRemoteUser());
			vos[i].setAttributeValue("调试模式", entrys[i].isDebug()?"是":"否");
		}
		if (isOperatorMapInited)
			this.initUserInfo(vos);
		return filter(vos);
	}

	/**
	 * Sends the command with the resource display name to the mwmonitor service's mwCall method
	 * and returns the raw reply.
	 */
	private  Object mwCall(RequestEntry entry){
		RequestInfo request=new RequestInfo();
		request.setServiceName("mwmonitor");
		request.setMethodName("mwCall");
		request.setParameter(new Object[]{resource.getDisplayName(),entry});
		request.setParametertypes(new Class[]{String.class,RequestEntry.class});
		request.setDomain(super.getDomain(domain));
		Object oIn = URLCommuniatcor.remoteCall(request, request.getDomain().getRequestURL());
		return oIn;
	}

	/**
	 * Queries on a separate thread and waits at most 10 seconds; after that the caller returns
	 * while the thread may still finish and update workPane later.
	 */
	protected void viewThread() {
		Thread t=new Thread(){
			public void run(){
				RequestEntry entry=new RequestEntry();
				entry.setCmd("QUERY");
				Object oIn = mwCall(entry);
				if (oIn == null)
					oIn = new ThreadEntry[0];
				// A list reply holds several ThreadEntry arrays and is merged; anything else is
				// treated as one array.
				if (oIn instanceof ArrayList){
					listThreadAll(oIn);
				}else{
					listThreadSingle(oIn);
				}	
			}
		};
		t.start();
		try {
			t.join(10000);
		} catch (Exception e) {
			
		}
	}
	
	//汇总显示在主界面
	private void listThreadAll(Object oThread){
		if (Toolkit.isEmpty(oThread))
			return;
		ArrayList al=(ArrayList)oThread;
		ArrayList alThreadEntry=new ArrayList();
		ArrayList alHashVO=new ArrayList();
		ThreadEntry[] singleEntrys=null;
		HashVO[] vos=null;
		for (int i=0;i<al.size();i++){
			if (!(al.get(i) instanceof ThreadEntry[]))
				continue;
			singleEntrys=(ThreadEntry[]) al.get(i);
			vos=getThreadHashVO(singleEntrys);
			addToAl(alThreadEntry,singleEntrys);
			addToAl(alHashVO,vos);
		}
		vos=(HashVO[]) alHashVO.toArray(new HashVO[alHashVO.size()]);
		this.threadEntrys=(ThreadEntry[]) alThreadEntry.toArray(new ThreadEntry[alThreadEntry.size()]);
		// Only the service-thread rule is applied to threadEntrys, so it can hold entries whose
		// rows filter dropped.
		this.threadEntrys = filterEntry(threadEntrys);
		workPane.updateVosCurIdx(vos);
		workPane.getFootTabbedPane().updateVosCurIdx(null);
		workPane.getFootTabbedPane().updateTextCurIdex(null);
	}
	
	/**
	 * Drops entries whose isService is true unless the filter dialog asks to show services; the
	 * other filter criteria are not applied here.
	 */
	private ThreadEntry[] filterEntry(ThreadEntry[] entrys){
		boolean isShowService=false;
		if (this.viewfilter!=null)	
			isShowService=this.viewfilter.isShowService();
		
		ArrayList<ThreadEntry> al=new ArrayList<ThreadEntry>();
		for (int i=0;i<entrys.length;i++){
			if (entrys[i].isService() && !isShowService)
				continue;
			al.add(entrys[i]);
		}
		return al.toArray(new ThreadEntry[al.size()]);
	}
	
	/**
	 * Appends each element in order; a null or empty array adds nothing.
	 */
	private void addToAl(ArrayList al,Object[] objs){
		if (Toolkit.isEmpty(objs))
			return;
		if (al==null)
			al=new ArrayList();
		for (int i=0;i<objs.length;i++)
			al.add(objs[i]);
	}

	/**
	 * Replies that are not ThreadEntry arrays leave the table unchanged.
	 */
	private void listThreadSingle(Object oThread) {
		HashVO[] vos = null;
		if (oThread instanceof ThreadEntry[]) {
			this.threadEntrys = (ThreadEntry[]) oThread;
			this.threadEntrys = filterEntry(threadEntrys);
			vos = this.getThreadHashVO(threadEntrys);
			workPane.updateVosCurIdx(vos);
			workPane.getFootTabbedPane().updateVosCurIdx(null);
			workPane.getFootTabbedPane().updateTextCurIdex(null);
		}
	}
	
	
	private HashVO[] filter(HashVO[] vos){
		if (Toolkit.isEmpty(vos))
			return new HashVO[0];
		boolean isShowService=false;
		long costtimethreshold=0;
		String usercode=null;
		String username=null;
		String address=null;
		if (this.viewfilter!=null){
			isShowService=this.viewfilter.isShowService();
			costtimethreshold=this.viewfilter.getCostTime();
			usercode=this.viewfilter.getUserCode();
			username=this.viewfilter.getUserName();
			address=this.viewfilter.getAddress();
		}
		// Each row must pass every active criterion to be kept.
		ArrayList<HashVO> al=new ArrayList();
		for (int i=0;i<vos.length;i++){
			if (!isShowService)
				if (Toolkit.isEqual(vos[i].getStringValue("客户端地址"), "n/a"))
					continue;
			if (vos[i].getDoubleValue("耗时") < costtimethreshold)
				continue;
			if (!Toolkit.isEmpty(usercode))
				if (!Toolkit.isEqual(vos[i].getStringValue("操作员编码"), usercode))
					continue;
			if (!Toolkit.isEmpty(username))
				if (!Toolkit.isEqual(vos[i].getStringValue("操作员姓名"), username))
					continue;
			if (!Toolkit.isEmpty(address))
				if (vos[i].getStringValue("客户端地址").indexOf(address)  < 0)
					continue;
			al.add(vos[i]);
		}
		return al.toArray(new HashVO[al.size()]);
	}
	
	/**
	 * Fills the foot tabs for the selected thread: a summary row, then its SQL history in reverse
	 * list order, plus its stack trace.
	 */
	public void doRowSelected(MouseEvent evt){
		int iSelRow = workPane.getTable().getJTable().getSelectedRow();
		if ( iSelRow < 0)
			return;
		HashVOTableModel tm=(HashVOTableModel)workPane.getTable().getJTable().getModel();
		HashVO voSel = tm.getVoByrow(iSelRow);
		String tName=voSel.getStringValue("线程名称");
		String serverName=voSel.getStringValue("服务");
		ThreadEntry selEntry=null;
		// Found by thread and service name, as in killThread.
		for (int i=0;i<threadEntrys.length;i++){
			if (Toolkit.isEqual(threadEntrys[i].getThreadName(), tName) && Toolkit.isEqual(threadEntrys[i].getServername(), serverName)){
				selEntry=threadEntrys[i];
				break;
			}
		}
		LinkedList<SqlEntry> sqlentrys=selEntry.getSqlHistory().getSqlEntrys();
		// One extra slot holds the summary row at index 0.
		HashVO[] vos=new HashVO[sqlentrys.size()+1];
		//固定放一行在最前面,描述sql总的执行情况
		vos[0]=new HashVO();
		StringBuffer sb=new StringBuffer("sql执行数量总计=");
		sb.append(selEntry.getSqlHistory().getCountOfSql());
		sb.append(";");
		sb.append("sql执行时间总计=");
		sb.append(selEntry.getSqlHistory().getSnapShottotalCostTime());
		sb.append("ms;");
		sb.append("占用数据库连接数总计=");
		sb.append(selEntry.getSqlHistory().getCountOfConn());
		vos[0].setAttributeValue("sql",sb.toString());
		vos[0].setAttributeValue("执行状态","\t");
		vos[0].setAttributeValue("执行耗时","\t");
		vos[0].setAttributeValue("读取记录数","\t");
		vos[0].setAttributeValue("数据库连接ID","\t");
		vos[0].setAttributeValue("数据源","\t");
		// Reverses the list: with 3 entries vos has 4 slots, vos[1] takes index 2 and vos[3] takes
		// index 0.
		for (int i=1;i<vos.length;i++){
			vos[i]=new HashVO();
			vos[i].setAttributeValue("sql", sqlentrys.get(vos.length-i-1).getSqltext());	
			vos[i].setAttributeValue("数据库连接ID", sqlentrys.get(vos.length-i-1).getConnectioinId());	
			vos[i].setAttributeValue("数据源", sqlentrys.get(vos.length-i-1).getDataSource());	
			// An end time of 0 marks a statement still running.
			vos[i].setAttributeValue("执行状态", sqlentrys.get(vos.length-i-1).getEndTime()==0?"正在执行":"执行完毕");	
			vos[i].setAttributeValue("执行耗时", sqlentrys.get(vos.length-i-1).getCostTime()+"ms");
			vos[i].setAttributeValue("读取记录数", sqlentrys.get(vos.length-i-1).getRownum());
		}
		workPane.getFootTabbedPane().updateVosCurIdx(vos,"sql堆栈");
		String stackTrace=selEntry.getStackTrace();
		workPane.getFootTabbedPane().updateTextCurIdex(stackTrace,"Thread堆栈");
	}	
	
	private void doLinkDB(String sql)
	{
		// The selection is checked again, since the data-source dialog ran in between.
		JTable table=workPane.getTable().getJTable();
		int iSelRow = table.getSelectedRow();	
		if (iSelRow < 0)
		{
			JOptionPane.showMessageDialog(mf, "请先选择一行要联查的线程！");
			return;
		}	
			
		// A fresh Stat carrying the chosen data source supplies the database handler that runs the
		// link SQL.
		Stat stat = new Stat();
		stat.setResource(dbResource);
		stat.setDomain(domain);
	
		DefaultEventHandler handler = stat.getEventHandler();
		handler.process(domain, dbResource, stat.getController(), sql);
	}
}
