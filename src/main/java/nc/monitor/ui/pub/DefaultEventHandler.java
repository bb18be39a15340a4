/*
 * Base event handler for the monitor UI. Toolbar clicks, action commands and table row events
 * arrive here, and any command it does not handle itself goes to the event handler of the current
 * stat held by the StatContext singleton. It keeps a registry of data models keyed by identifier,
 * which updateModel feeds with points taken from HashVO rows. It exports the work pane's foot
 * table through a file chooser. Other views open by creating a specialised handler and calling its
 * setServiceResource; that method, process and doRefresh are empty here for subclasses to fill.
 */
package nc.monitor.ui.pub;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import nc.monitor.pub.ExTreeNode;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.HashVO2Sql;
import nc.monitor.pub.HashVO2Text;
import nc.monitor.pub.HashVO2XML;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.filetransfer.FileTransEventHandler;
import nc.monitor.ui.graph.DefaultPoint;
import nc.monitor.ui.graph.IDataModel;
import nc.monitor.ui.jgraph.globalview.GlobalViewEventhandler;
import nc.monitor.ui.logdb.LogDBEventHandler;
import nc.ui.pub.ButtonEvent;
import nc.ui.pub.IButtonListener;

public class DefaultEventHandler implements IFuncEventHandler ,IButtonListener , ActionListener,INeedRefreshObj {

	/**
	 * Owner for every dialog shown here; it stays null when the no-argument constructor is used.
	 */
	protected MainFrame mf = null ;
	private RefreshFrequencySetdlg refreshSetDlg = null ;
	
	/**
	 * Parallel lists: the model at index i belongs to the identifier at index i, and addModel
	 * appends to both together so they stay aligned.
	 */
	private ArrayList alModel = new ArrayList();
	private ArrayList alModelIdentifiler = new ArrayList();
	
	/**
	 * Must be set before saveGragh runs, since that method reads its size and paints it.
	 */
	public JPanel graghPanel = null ;
	public ShowDetailFrame frame = null ;
	
	/**
	 * Creates the detail frame on first use and reuses the same frame afterwards.
	 */
	public ShowDetailFrame getShowDetailFrame(){
		if (frame == null) {
            frame = new ShowDetailFrame();
        }
		return frame ;
	}

	/**
	 * A linear search rejects a duplicate identifier, returning false and keeping the first model;
	 * otherwise the model and identifier are appended at the same index.
	 */
	public boolean addModel(String identifier, IDataModel model) {
		for(int i=0;i<alModelIdentifiler.size();i++){
			if(Toolkit.isEqual((String)alModelIdentifiler.get(i), identifier)){
				return false ;
			}
		}
		alModel.add(model);
		alModelIdentifiler.add(identifier);
		return true;
	}
	
	/**
	 * Returns the model at the index of the first matching identifier, or null when none is
	 * registered.
	 */
	public IDataModel getModel(String identifier) {
		for(int i=0;i<alModelIdentifiler.size();i++){
			if(Toolkit.isEqual((String)alModelIdentifiler.get(i), identifier)){
				return (IDataModel) alModel.get(i);
			}
		}
		return null ;
	}
	
	/**
	 * Each row's identiferfld value picks a model, and rows with no registered model are skipped.
	 * Each field adds one point under the field name, with x -1 and y parsed by Toolkit.getdouble,
	 * e.g. row {id:"cpu", load:"0.75"} with valueFlds {"load"} adds (-1, 0.75) to model "cpu".
	 */
	public void updateModel(HashVO[] vos ,String[] valueFlds ,String identiferfld) {
		if(Toolkit.isEmpty(vos)){
			return ;
		}
		for(int i=0;i<vos.length;i++){
			IDataModel m = this.getModel(vos[i].getStringValue(identiferfld));
			if(m != null){
				for(int j=0;j<valueFlds.length;j++){
					m.addPoint(valueFlds[j],new DefaultPoint(-1f, (float)Toolkit.getdouble(vos[i].getStringValue(valueFlds[j])),null));
				}
			}
		}
	}

	/**
	 * Buttons are matched by their display name. Unmatched names are passed to the current stat's
	 * handler, unless that is this handler, so a current stat must exist for them.
	 */
	public void buttonClicked(ButtonEvent be) {

		String name = be.getButtonObject().getName() ;
		
		if(name.equals("增加监控域")){
			doAdd() ;
			return ;
		}
		
		if(name.equals("删除配置")){
			doDel() ;
			return ;
		}
		
		if(name.equals("导出")){
			doExport("xml");
			return ;
		}
		
		if(name.equals("日志数据库")){
			doLogDB();
			return ;
		}
		
		if(name.equals("文件下载")){
			doFileDownload();
			return ;
		}
		
		if(name.equals("退出")){
			doExit() ;
			return ;
		}
		
		if(name.equals("刷新配置")){
			doRefreshCfg() ;
			return ;
		}
		
		if(name.equals("OVERVIEW")){
			doOverView() ;
			return ;
		}
		
		// Stops forwarding when this handler is the current one, as doRowSelected does.
		if(StatContext.getInstance().getCurStat().getEventHandler()==this){
			return ;
		}
		StatContext.getInstance().getCurStat().getEventHandler().buttonClicked(be) ;
	}
	
	/**
	 * The domain comes from the current stat if there is one, else from the tree's selected node;
	 * if neither has one, the user is told and nothing opens.
	 */
	private void doOverView(){
		GlobalViewEventhandler handler = new GlobalViewEventhandler() ;
		
		String domain = StatContext.getInstance().getCurStat()==null?null:StatContext.getInstance().getCurStat().getDomain() ;
		
		if(domain==null){
			Domain d = StatContext.getInstance().getTreePanel().getSelNode().getDomain() ;
			if(d==null){
				JOptionPane.showMessageDialog(mf, "请先选择一个监控域!");
				return ;
			}
			else{
				domain = d.getName() ;
			}
		}
		
		handler.setServiceResource(domain ,null ,null) ;
	}

	private void doFileDownload(){
		DefaultEventHandler handler = new FileTransEventHandler() ;
		handler.setServiceResource(null ,null ,null) ;
	}
	
	/**
	 * Runs on a separate thread so the event thread returns at once; the tree model is reloaded
	 * before the local domains.
	 */
	private void doRefreshCfg(){
		Thread t = new Thread(){
			public void run(){
				StatContext.getInstance().getTreePanel().updateModel();
				ResourceManager.getInstance().loadDomainFromlocal();
			}
		};
		t.start();
	}
	
	/**
	 * Only OK exits; any other answer, including closing the dialog, keeps the application
	 * running.
	 */
	private void doExit(){
		int r = JOptionPane.showConfirmDialog(mf, "是否确定退出?") ;
		if(r != JOptionPane.OK_OPTION){
			return ;
		}
		
		System.exit(0) ;
	}
	
	private void doLogDB(){
		DefaultEventHandler handler = new LogDBEventHandler() ;
		handler.setServiceResource(null ,null ,null);
	}

    /**
     * 将查询结果按指定格式导出
     */
    public void doExport(String type) {
    	// The cast expects the foot table's model to be a HashVOTableModel; getData gives an empty
    	// array rather than null when it holds no rows.
    	HashVOTableModel tm = (HashVOTableModel) 
    			StatContext.getInstance().getWorkPane().getFootTabbedPane().getTable().getJTable().getModel() ;
    	HashVO[] vos = tm.getData() ;
    	File file = this.writeToFile(vos,type) ;
    	if(file != null){
    		JOptionPane.showMessageDialog(mf, "导出完毕！文件为："+file.getAbsoluteFile()); // @notranslate
    	}
    }
    
    /**
     * Returns null when no file is chosen. A null type means "xml". An unknown type writes nothing
     * but still returns the file. Exceptions are shown in a dialog, and null is returned.
     */
    public File writeToFile(HashVO[] vos ,String type) {
    	File file = null ;
        try {
            /*
             * JFileChooser 类代表一个用来选择文件的对话框。
             * contrutor 的参数是给定最开始的文件选择区域
             */
            final JFileChooser chooser = new JFileChooser("."); 
 
            //为文件设定标题
            chooser.setDialogTitle("导入文件为");
 
            chooser.showOpenDialog(mf);
            
        	file= chooser.getSelectedFile(); 
        	if(file==null){
        		return null ;
        	}
        	if (file != null && file.exists()) 
         	    file.createNewFile();
        	
        	type = (type==null?"xml":type) ;
        	if(type.equals("xml")){
        		HashVO2XML.writeToXmlFile(file, vos, "record") ;
        	}
        	else if(type.equals("txt")){
        		// Text export separates values with "$$".
        		HashVO2Text.writeToFile(file, vos, "$$") ;
        	}
        	else if(type.equals("sql")){
        		HashVO2Sql.writeToFile(file, vos) ;
        	}
        }
        catch(Exception e){
        	JOptionPane.showMessageDialog(mf, e.getMessage()); // @notranslate
        	return null ;
        }
        return file ;
    }

	
	/**
	 * Keeps the main frame as the parent for dialogs.
	 */
	public DefaultEventHandler(MainFrame mainFrame) {
		super();
		this.mf = mainFrame ;
	}
	
	/**
	 * The modal dialog blocks at setVisible until closed; only on OK is a Domain built from its
	 * fields, its resources loaded, and the domain list then saved locally.
	 */
	public void doAdd(){
		MonitorDomainCfgDlg dialog = new MonitorDomainCfgDlg(mf) ;
		dialog.setModal(true);
		dialog.setVisible(true);
		
		if(dialog.isOk()){
			Domain domain = new Domain() ;
			domain.setHost(dialog.getHost());
			domain.setPort(dialog.getPort());
			domain.setName(dialog.getDomainName());
			domain.setUsername(dialog.getUser());
			domain.setPassword(dialog.getPassword());
			ResourceManager.getInstance().loadResource(domain);
			
			ResourceManager.getInstance().saveDomainToLocal();
		}
	}
	
	/**
	 * The base handler has no resources to report and returns null.
	 */
	public ServiceResource[] queryResource(){
		return null ;
	}
	
	/**
	 * The root node is never deleted. After confirmation the node leaves the tree, the tree is
	 * refreshed, then the domain is removed from ResourceManager by node code.
	 */
	public void doDel(){
		ExTreeNode selNode = StatContext.getInstance().getTreePanel().getSelNode() ;
		
		if(selNode.isRoot()){
			return ;
		}
		
		int r = JOptionPane.showConfirmDialog(mf, "是否确定删除监控域?") ;
		if(r != JOptionPane.OK_OPTION){
			return ;
		}
		
		selNode.removeFromParent() ;
		this.mf.getTree().refreshModel() ;
		ResourceManager.getInstance().deleteDomain(selNode.getNodeCode()) ;
	}
	
	/**
	 * Only leaves open a view. The domain name is read from the leaf's grandparent, so leaves must
	 * sit two levels below their domain node. An already open resource (index above -1) just has
	 * its tab selected; otherwise the new stat's handler opens it.
	 */
	public void doDoubleclickTree(ExTreeNode selNode){
		if(!selNode.isLeaf()){
			return ;
		}
		
		ServiceResource resource = selNode.getResource() ;
		
		Stat stat = new Stat() ;
		stat.setResource(resource) ;
		String domain = ((ExTreeNode)(selNode.getParent().getParent())).getNodeName() ;
		stat.setDomain(domain) ;
		
		int idx = StatContext.getInstance().getResourceIdx(resource) ;
		
		if(idx>-1){
			StatContext.getInstance().getWorkPane().setSelectedIndex(idx) ;
		}
		else{
			DefaultEventHandler handler = stat.getEventHandler() ;
			IClientController controller = stat.getController() ;
			handler.setServiceResource(domain ,resource, controller);
		}
	}
		
	/**
	 * Leaves mf null, so dialogs raised by this instance get no owner frame.
	 */
	public DefaultEventHandler() {
		super();
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void doRigthClickTree(ExTreeNode selNode ,MouseEvent evt){
		
	}
	
	/**
	 * "保存图片" is handled here, and every other command goes to the current stat's handler,
	 * unless that is this handler.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("保存图片")){
			this.saveGragh() ;
			
			return ;
		}
		
		if(StatContext.getInstance().getCurStat().getEventHandler()==this){
			return ;
		}
		StatContext.getInstance().getCurStat().getEventHandler().actionPerformed(e) ;
	}

	/**
	 * Paints graghPanel into an offscreen image of its current size and writes it as JPEG only
	 * when the dialog is approved with a file chosen; the filter lists gif and jpg, but the format
	 * written is always jpg.
	 */
	public void saveGragh(){
		
		BufferedImage bi = 
			(BufferedImage) graghPanel.createImage(graghPanel.getWidth(),graghPanel.getHeight());

		graghPanel.paint( bi.getGraphics() );
		
		
		JFileChooser chooser = new JFileChooser(".");
		String[] ss = {"gif","jpg"};
		DefaultFileFilter filter = new DefaultFileFilter(ss,"JPEG & GIF Images") ;
		chooser.setFileFilter(filter) ;
		
		

        /*
         * 为文件设定标题
         */
		chooser.setDialogTitle("保存为");
		
		int returnVal = chooser.showOpenDialog(mf);
		File file = chooser.getSelectedFile() ;
		
 

		if(returnVal == JFileChooser.APPROVE_OPTION && file!=null) {
			try{
			 	ImageIO.write(bi, "jpg", file);
			}
			catch(Exception ex){
				ExceptionHandler.handleException(ex);
			}
			return ;
		}
	}
	
	/**
	 * Returning when the current handler is this one stops the call from forwarding to itself
	 * without end.
	 */
	public void doRowSelected(MouseEvent evt){
		if(StatContext.getInstance().getCurStat().getEventHandler()==this){
			return ;
		}
		
		StatContext.getInstance().getCurStat().getEventHandler().doRowSelected(evt) ;
	}

	/**
	 * Empty hook that subclasses override.
	 */
	public void process(String domain ,ServiceResource resource, IClientController controller, Object o){
		;
	}
	
	/**
	 * Empty here; doOverView, doLogDB, doFileDownload and doDoubleclickTree call it on a fresh
	 * handler to open its view.
	 */
	public void setServiceResource(String domain ,ServiceResource resource, IClientController controller){
		;
	}

	/**
	 * An exception from getSelectedRow is swallowed and leaves -1; with no selected row an empty
	 * HashVO is shown instead of nothing.
	 */
	public void doRowDoubleClick(MouseEvent evt ,JTable table) {
		int iSelRow = -1 ;
		HashVO voSel = null ;
		HashVOTableModel tm = null ;
		try{
			iSelRow = table.getSelectedRow() ;
		}
		catch(Exception ex){;}
		
		if(iSelRow>-1){
			tm = (HashVOTableModel) table.getModel() ;
			voSel = tm.getVoByrow(iSelRow) ;
		} else{
			voSel = new HashVO() ;
		}
		this.showMsgDetail(voSel) ;
	}
	
	/**
	 * A null row is ignored; otherwise the frame is shown and given the row's XML form from
	 * toXml0.
	 */
	public void showMsgDetail(HashVO vo){
		if(vo ==null){
			return ;
		}
		getShowDetailFrame().setVisible(true);
		frame.repaint() ;
		frame.setText(vo.toXml0()) ;
	}
	
	/**
	 * The current refresher is stopped before the dialog result is checked, so Cancel turns
	 * auto-refresh off. On OK a new Refresher bound to this handler is attached through a Stat
	 * carrying only that refresher, given the dialog value as interval, and started.
	 */
	public void doRefreshAutoSet(){
		RefreshFrequencySetdlg dlg = this.getRefreshSetDlg() ;
		dlg.setVisible(true) ;
		
		Refresher refresher = StatContext.getInstance().getCurStat().getRefresher() ;
		if(refresher != null){
			refresher.setRun(false); 
		}
		
		
		if(!dlg.isOK()){
			return ;
		}
		
		refresher = new Refresher(this) ;

		Stat stat = new Stat() ;
		stat.setRefresher(refresher);
		StatContext.getInstance().getCurStat().refreshStat(stat) ;
		
		refresher.setInterval(dlg.getValue()) ;
		refresher.setRun(true) ;
		refresher.start();
	}
	
	/**
	 * Built once as a modal dialog and reused on later calls.
	 */
	public RefreshFrequencySetdlg getRefreshSetDlg() {
		if(refreshSetDlg == null){
			refreshSetDlg = new RefreshFrequencySetdlg(mf) ;
			refreshSetDlg.setModal(true) ;
		}
		return refreshSetDlg;
	}
	
	/**
	 * 到一般没有实现刷新的资源，这个方法是供定时执行.
	 * 有实现刷新的资源，重写这个方法
	 */
	public void doRefresh(){
		
	}
	

	/**
	 * Looks up the current stat's domain name in ResourceManager.
	 */
	public Domain getDomain(){
		return ResourceManager.getInstance().getDomain(StatContext.getInstance().getCurStat().getDomain()) ;
	}
	
	/**
	 * A null name falls back to the current stat's domain.
	 */
	public Domain getDomain(String domainName){
		if(domainName == null){
			return this.getDomain() ;
		}
		return ResourceManager.getInstance().getDomain(domainName) ;
	}
}
