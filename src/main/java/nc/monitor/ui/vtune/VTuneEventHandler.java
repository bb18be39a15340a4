/*
 * Drives the VTune view against the remote service named "vtune". setServiceResource opens a
 * work-pane tab and a Stat for the resource and loads its run history. After that, toolbar and
 * popup commands either refresh the history, start a new analysis on a background thread, or
 * download the selected result file and open it locally. Every request carries the domain and
 * resource stored by setServiceResource, so that method must run before any command.
 */
package nc.monitor.ui.vtune;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;

import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.ComponentCreator;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.ExceptionHandler;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

public class VTuneEventHandler extends DefaultEventHandler {
	private ServiceResource resource = null;

	private String domain = null;

	/**
	 * Inserts an empty tab titled with the resource's display name plus "-VTUNE", as adjusted by
	 * StatContext.getTitle. It then registers a Stat with the same title and queries the history
	 * to fill the new tab.
	 */
	@Override
	public void setServiceResource(String domain, ServiceResource resource,
			IClientController controller) {
		this.domain = domain;
		this.resource = resource;
		String title = resource.getDisplayName() + "-VTUNE";
		title = StatContext.getInstance().getTitle(title);
		StatContext
				.getInstance()
				.getWorkPane()
				.insertVOs(
						null,
						title,
						false,
						ComponentCreator.createPopMenu(
								new VTuneController().getPopFunctions(), this), VTuneController.getIcon());
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setResource(resource);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		
		StatContext.getInstance().refreshStat(stat);
		
		queryHistory();
	}
	
	
	
	/**
	 * Of the popup commands, only "打开文件" is handled.
	 */
	public void actionPerformed(ActionEvent e) {
		String name = e.getActionCommand();
		if (name.equals("打开文件")) {
			openFile();
			return;
		}
	}
	
	public void buttonClicked(ButtonEvent be) {
		if (be.getButtonObject().getName().equals("刷新")) {
			queryHistory();
			return;
		}
		
		if (be.getButtonObject().getName().equals("执行分析")) {
			// The dialog is modal, so setVisible(true) returns only after OK or Cancel. Cancel, or
			// closing the window, leaves isOK false and aborts.
			final VTuneSetDlg dlg=new VTuneSetDlg(mf);
			dlg.setModal(true);
			dlg.setVisible(true);
			if(!dlg.isOK())
				return;
			// exec blocks on the remote call, so it runs off the event thread. The message below
			// appears right away and does not wait, so results show only after a later refresh.
			Thread t=new Thread(){
				public void run(){
					exec(dlg);
				}
			};
			t.start();
			JOptionPane.showMessageDialog(mf, " 此过程时间较长,请等待一段时间在刷新看分析结果!");
			
			return;
		}
		

		if (be.getButtonObject().getName().equals("打开文件")) {
			openFile();
			return;
		}
	}
	
	/**
	 * Requires a selected row. The row's filename goes to the remote getFile method, and the
	 * returned bytes are written under ./temp and opened with the desktop's default application.
	 */
	private void openFile(){
		int iSelRow = StatContext.getInstance()
				.getWorkPane().getTable()
				.getJTable().getSelectedRow();
		if (iSelRow < 0) {
			return;
		}

		HashVOTableModel tm = (HashVOTableModel) StatContext.getInstance()
				.getWorkPane().getTable().getJTable().getModel();
		HashVO voSel = tm.getVoByrow(iSelRow);
		String fileName = voSel.getStringValue("filename");
		
	
		//从上送服务器取文件
		RequestInfo request = new RequestInfo();
		request.setDomain(ResourceManager.getInstance().getDomain(this.domain));
		request.setServiceName("vtune");
		request.setMethodName("getFile");
		request.setParameter(new Object[] { fileName });
		request.setParametertypes(new Class[]{String.class});
		request.setResource(resource);

		Object res = URLCommuniatcor.remoteCall(request, getDomain(this.domain)
				.getRequestURL());
		if (Toolkit.isEmpty(res)) {
			return ;
		}
		

		File filetemp=new File("./temp");
		if(!filetemp.exists())
			filetemp.mkdir();
		
		File tempfile = new File(filetemp, fileName);
		try {
			String basePath = filetemp.getCanonicalPath() + File.separator;
			// Keeps the write inside ./temp. A filename such as "../x" resolves outside basePath,
			// so nothing is written or opened.
			if (!tempfile.getCanonicalPath().startsWith(basePath)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		String tempfilename = tempfile.getPath();
		// The reply is cast to byte[]; a reply of any other type throws ClassCastException.
		Toolkit.writeFile(tempfilename, (byte[])res);
		
		try {
			Desktop.getDesktop().open(tempfile);
		} catch (Exception e) {
			ExceptionHandler.handleException(e);
		}
	}
	
	/**
	 * Sends duration, sleep and times as ints read from the dialog. The reply is ignored; results
	 * are seen only through queryHistory.
	 */
	private void exec(VTuneSetDlg dlg){
		RequestInfo request = new RequestInfo();
		request.setDomain(ResourceManager.getInstance().getDomain(this.domain));
		request.setServiceName("vtune");
		request.setMethodName("runVtune");
		request.setParameter(new Object[] { dlg.getDuration(),dlg.getSleep(),dlg.getTimes()});
		request.setParametertypes(new Class[]{int.class,int.class,int.class});
		request.setResource(resource);

		URLCommuniatcor.remoteCall(request, getDomain(this.domain)
				.getRequestURL());
	}
	
	/**
	 * Replaces the current tab's rows only when the reply from queryLog is a HashVO array; an
	 * empty reply, or one of any other type, leaves the table as it was.
	 */
	private void queryHistory(){
		RequestInfo request = new RequestInfo();
		request.setDomain(ResourceManager.getInstance().getDomain(this.domain));
		request.setServiceName("vtune");
		request.setMethodName("queryLog");
		request.setResource(resource);

		Object res = URLCommuniatcor.remoteCall(request, getDomain(this.domain)
				.getRequestURL());
		if (Toolkit.isEmpty(res)) {
			return ;
		} 
	
		
		if (res instanceof HashVO[]) {
			StatContext.getInstance().getWorkPane().updateVosCurIdx((HashVO[]) res);
		}
		return;
	}
}
