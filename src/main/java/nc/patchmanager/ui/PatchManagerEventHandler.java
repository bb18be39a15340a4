/*
 * Drives a Swing patch-management tab: it loads patch records from the remote "patchmanager"
 * service, maps them into display rows keyed by Chinese column labels, and handles the button and
 * popup actions that upload, download, delete, apply, roll back, deploy or query patches. Every
 * remote request goes through callRemoteMethod, which packs the method name, parameter types and
 * arguments with the domain and resource stored by setServiceResource. That method also captures
 * the shared work pane that getSelectPatch and checkPatch read, so it must run before any action.
 * Applied patches show with a "*" before their id, and every action that sends an id strips it
 * first.
 */
package nc.patchmanager.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.pub.Xml2HashVO;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.loganalyze.Filter;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.ComponentCreator;
import nc.monitor.ui.pub.DefaultEventHandler;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.monitor.ui.pub.WorkTabbedPane;
import nc.patchmanager.service.FileVO;
import nc.ui.pub.ButtonEvent;

public class PatchManagerEventHandler extends DefaultEventHandler implements Comparator<HashVO>{
	/**
	 * Start directory for the file choosers; upload and download overwrite it with the last chosen
	 * path so the next dialog opens there.
	 */
	private String filebase = ".";
	private ServiceResource resource = null;
	private String domain = null;
	private WorkTabbedPane workPane = null;

	/**
	 * The tab is inserted and its Stat refreshed before the work pane is captured and updateData
	 * fills the rows, so the pane that holds the new tab is the one the actions later read.
	 */
	public void setServiceResource(String domain, ServiceResource resource,
			IClientController controller) {
		this.resource = resource;
		this.domain = domain;
		String title = resource.getDisplayName() + "-patch";
        title = StatContext.getInstance().getTitle(title);
		// This handler is passed to the menu builder along with the controller's popup functions;
		// actionPerformed handles four of their commands.
		JPopupMenu popMenu = ComponentCreator.createPopMenu(new PatchManagerController().getPopFunctions(), this);
		StatContext.getInstance().getWorkPane().insertVOs(null, title, false, popMenu, PatchManagerController.getIcon());
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setResource(resource);
		stat.setController(controller);
		stat.setHelpMsg(title);
		stat.setDomain(domain);
		StatContext.getInstance().refreshStat(stat);
		workPane = StatContext.getInstance().getWorkPane();
		updateData();
	}

	public void updateData() {
		updateData(null);
	}
	
	/**
	 * Converts each remote record into a display row with localized column names and replaces the
	 * rows of the work pane's current tab.
	 */
	public void updateData(Filter[] filters) {	
		// The parameter type is Filter[].class, so the remote lookup matches an array parameter.
		// A null filters value requests the unfiltered list.
		Object response = this.callRemoteMethod("queryPatchInfo", 
				new Class[]{Filter[].class}, 
				new Object[]{filters});
		HashVO[] vos = null;
		List<HashVO> newVos = null;
		// A RemoteException response is shown to the user and the table is left as it was.
		if (response instanceof RemoteException) {
			JOptionPane.showMessageDialog(mf, response.toString());
			return;
		}
		// Any other response is taken to be a HashVO array.
		vos = (HashVO[]) response;
		// A null or empty result leaves newVos null, which falls through to the empty-array update
		// below.
		if(!Toolkit.isEmpty(vos)){
			newVos = new ArrayList<HashVO>();
			for(HashVO vo : vos){
				HashVO newVO = new HashVO();
				// Applied patches are marked by prefixing the id, so an applied patch with id 42
				// is displayed as *42.
				if(vo.getStringValue("apply").equals("true")){
					newVO.setAttributeValue("id", "*"+vo.getStringValue("id"));
				}else{
					newVO.setAttributeValue("id", vo.getStringValue("id"));
				}
				newVO.setAttributeValue("补丁名", vo.getStringValue("patchname"));
				newVO.setAttributeValue("已应用", vo.getStringValue("apply"));
				newVO.setAttributeValue("已备份", vo.getStringValue("backup"));
				newVO.setAttributeValue("适用版本", vo.getStringValue("applyversion"));				
				// A missing apply time shows as "0"; the other optional text columns below show
				// the literal text "null" instead.
				newVO.setAttributeValue("应用时间", (vo.getStringValue("applytime")==null?"0":vo.getStringValue("applytime")) );
				newVO.setAttributeValue("模块", vo.getStringValue("modules")==null?"null":vo.getStringValue("modules"));
				newVO.setAttributeValue("资源", vo.getStringValue("resource")==null?"null":vo.getStringValue("resource"));
				newVO.setAttributeValue("需部署", vo.getStringValue("needdeploy"));
				newVO.setAttributeValue("需重新生成LoginJar", vo.getStringValue("needrecreatedloginjar"));
				newVO.setAttributeValue("生成时间", vo.getStringValue("time"));
				newVO.setAttributeValue("上传时间", vo.getStringValue("ts"));
				newVO.setAttributeValue("提供者", vo.getStringValue("provider")==null?"null":vo.getStringValue("provider"));
				newVO.setAttributeValue("部门", vo.getStringValue("department")==null?"null":vo.getStringValue("department"));
				newVO.setAttributeValue("描述", vo.getStringValue("description")==null?"null":vo.getStringValue("description"));
				newVO.setAttributeValue("依赖", vo.getStringValue("dependinfo")==null?"null":vo.getStringValue("dependinfo"));
				newVos.add(newVO);
			}
			
		}
		// The table always receives an array; with no rows it gets an empty array, which clears
		// it.
		if(Toolkit.isEmpty(newVos)){
			StatContext.getInstance().getWorkPane().updateVosCurIdx(new HashVO[0]);
		}else{
			StatContext.getInstance().getWorkPane().updateVosCurIdx(newVos.toArray(new HashVO[0]));
		}
	}

	/**
	 * Dispatches on the button name; a name matching none of the ten labels does nothing.
	 */
	public void buttonClicked(ButtonEvent be) {
		if (be.getButtonObject().getName().equals("补丁删除")) 
			delPatch();
		else if (be.getButtonObject().getName().equals("补丁上传")) 
			uploadPatch();
		else if (be.getButtonObject().getName().equals("补丁下载")) 
			downloadPatch();
		else if (be.getButtonObject().getName().equals("档案查询")) 
			queryPatch();
		else if (be.getButtonObject().getName().equals("补丁应用")) 
			applyPatch();
		else if (be.getButtonObject().getName().equals("补丁回滚")) 
			rollbackPatch();
		else if (be.getButtonObject().getName().equals("操作日志")) 
			queryOperLog();
		else if (be.getButtonObject().getName().equals("部署")) 
			deploy();
		else if (be.getButtonObject().getName().equals("生成ncloginjar")) 
			genLoginJar();
		else if (be.getButtonObject().getName().equals("服务器代码版本比较")) 
			versionCompare();
	}

	/**
	 * Only delete, download, apply and roll back are reachable through this path; the other
	 * actions come only from buttons.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("补丁删除")) 
			delPatch();
		else if (e.getActionCommand().equals("补丁下载")) 
			downloadPatch();
		else if (e.getActionCommand().equals("补丁应用")) 
			applyPatch();
		else if (e.getActionCommand().equals("补丁回滚")) 
			rollbackPatch();
	}

	private void delPatch(){
		HashVO voSel = this.getSelectPatch();
		// getSelectPatch has already warned the user and returned null when no row is selected.
		if(!Toolkit.isEmpty(voSel)){
			String isApply = voSel.getStringValue("已应用");
			// An applied patch must be rolled back before it can be deleted.
			if(isApply.equals("true")){
				JOptionPane.showMessageDialog(mf, "应用的补丁不能删除！");
				return;
			}else{
				int iReturn = JOptionPane.showConfirmDialog(null, "补丁删除将会把这个补丁从补丁档案库中删除，无法恢复，是否删除？","note", JOptionPane.YES_NO_OPTION);
				if(iReturn==JOptionPane.YES_OPTION){
					String id = voSel.getStringValue("id");
					if(id.startsWith("*")) id = id.substring(1);
					Object result = this.callRemoteMethod("delPatch", 
							new Class[]{String.class}, 
							new Object[]{id});
					// The list is refreshed only on Boolean.TRUE; false, null or an exception
					// object leaves the table unchanged with no message.
					if(Boolean.TRUE.equals(result)){
						JOptionPane.showMessageDialog(mf, "补丁已删除！");
						updateData();
					}
				}else
					return;
			}
		}
	}
	
	/**
	 * Reads a chosen jar fully into memory and sends it as a FileVO, after checkPatch has
	 * validated its metadata and id.
	 */
	private void uploadPatch() {
		JFileChooser chooser = new JFileChooser(filebase);
		chooser.addChoosableFileFilter(new PatchFileFilter());
		// Directories stay selectable for navigation, but checkPatch returns false for anything
		// that is not a regular .jar file.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setDialogTitle("选择上传补丁文件");
		int returnVal = chooser.showSaveDialog(mf);
		File file = chooser.getSelectedFile();
		if (file == null)
			return;
		else if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		else {
			try {
				if(checkPatch(file.getCanonicalPath())){
					FileVO patch = new FileVO();
					patch.setContent(Toolkit.getFileBytes(file.getCanonicalPath()));
					patch.setFileSize(patch.getContent().length);
					patch.setName(file.getName());
					Object result = this.callRemoteMethod("upload", 
							new Class[]{FileVO.class}, 
							new Object[]{patch});
					// The result is cast to Boolean once it is non-null, and the list is refreshed
					// only when it is true.
					if(result!=null&&(Boolean)result){
						JOptionPane.showMessageDialog(mf, "补丁已上传！");
						updateData();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached after any approved selection, even when checkPatch rejected the file or an
		// IOException occurred.
		filebase = file.getAbsolutePath();
	}
	
	/**
	 * Fetches the selected patch's bytes from the service and writes them to a path chosen by the
	 * user.
	 */
	private void downloadPatch(){
		HashVO voSel = this.getSelectPatch();
		if(!Toolkit.isEmpty(voSel)){
			JFileChooser chooser = new JFileChooser(filebase);
			chooser.addChoosableFileFilter(new PatchFileFilter());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle("选择补丁文件保存路径");
			int returnVal = chooser.showOpenDialog(mf);
			File file = chooser.getSelectedFile();
			// A directory selection saves the file under the patch-name column; a non-directory
			// selection gets ".jar" appended when it lacks that suffix.
			if (file == null)
				return;
			else if (returnVal != JFileChooser.APPROVE_OPTION)
				return;
			else if(file.isDirectory()){
				// 保存到选择的目录下，文件名为补丁名
				file = new File(file, voSel.getStringValue("补丁名"));
			}else {
				if(!file.getName().endsWith(".jar")){
					try {
						file = new File(file.getCanonicalPath()+".jar");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The start directory is updated before the remote call, so it changes even if nothing
			// is downloaded.
			filebase = file.getAbsolutePath();
			String id = voSel.getStringValue("id");
			if(id.startsWith("*")) id = id.substring(1);
			// The remote method name is sent exactly as written here; a null result means nothing
			// is written.
			FileVO patch = (FileVO)this.callRemoteMethod("downdload", 
						new Class[]{String.class}, 
						new Object[]{id});
			if(patch!=null){
				try {
					Toolkit.writeFile(file.getCanonicalPath(), patch.getContent());
					JOptionPane.showMessageDialog(mf, "补丁已下载！\n下载路径为： "+file.getCanonicalPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds filters only from the dialog fields that were filled in and reloads the list through
	 * updateData.
	 */
	private void queryPatch(){
		PatchQueryDlg dlg = new PatchQueryDlg(mf);
		dlg.setModal(true);
		dlg.setVisible(true);
		if(dlg.isOk()){
			// For example, entering only a begin time and a module yields two filters, ts >= begin
			// time and modules = module; the other fields add exact-match filters on id, patchname
			// and apply.
			List<Filter> filters = new ArrayList<Filter>();
			String beginTime = dlg.getBeginTime();
			if(!Toolkit.isEmpty(beginTime)){
				Filter beginTimeFilter = new Filter("ts", ">=", beginTime);
				filters.add(beginTimeFilter);
			}
			String endTime = dlg.getEndTime();
			if(!Toolkit.isEmpty(endTime)){
				Filter endTimeFilter = new Filter("ts", "<=", endTime);
				filters.add(endTimeFilter);
			}
			String id = dlg.getId();
			if(!Toolkit.isEmpty(id)){
				Filter idFilter = new Filter("id", "=", id);
				filters.add(idFilter);
			}
			String name = dlg.getPatchName();
			if(!Toolkit.isEmpty(name)){
				Filter nameFilter = new Filter("patchname", "=", name);
				filters.add(nameFilter);
			}
			String apply = dlg.getApply();
			if(!Toolkit.isEmpty(apply)){
				Filter applyFilter = new Filter("apply", "=", apply);
				filters.add(applyFilter);
			}			
			String module = dlg.getModule();
			if(!Toolkit.isEmpty(module)){
				Filter moduleFilter = new Filter("modules", "=", module);
				filters.add(moduleFilter);
			}
			// With no filled field the unfiltered list is requested.
			if(!Toolkit.isEmpty(filters)){
				updateData(filters.toArray(new Filter[0]));
			}else{
				updateData();
			}
		}
		dlg.dispose();
	}
	
	/**
	 * Chooser filter that keeps directories visible and otherwise shows only files whose extension
	 * is jar in any letter case.
	 */
	private class PatchFileFilter extends FileFilter {
		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f);
			if (extension != null) {
				if (extension.equals("jar")) {
					return true;
				} else {
					return false;
				}
			}

			return false;
		}

		@Override
		public String getDescription() {
			return "jar";
		}

		/**
		 * Returns the lower-cased text after the last dot, or null when there is no dot, the dot
		 * is first or the dot is last: "a.JAR" gives "jar", while ".jar" and "x." give null.
		 */
		private String getExtension(File f) {
			String ext = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');

			if (i > 0 && i < s.length() - 1) {
				ext = s.substring(i + 1).toLowerCase();
			}
			return ext;
		}
	};

	/**
	 * Applying an already-applied patch is allowed after confirmation.
	 */
	private void applyPatch(){
		HashVO voSel = this.getSelectPatch();
		if(!Toolkit.isEmpty(voSel)){
			String isApply = voSel.getStringValue("已应用");
			if(isApply.equals("true")){
				if(JOptionPane.NO_OPTION==JOptionPane.showConfirmDialog(null, "补丁已经应用，是否继续？","note", JOptionPane.YES_NO_OPTION))
					return;
			}
			String id = voSel.getStringValue("id");
			if(id.startsWith("*")) id = id.substring(1);
			Object result = this.callRemoteMethod("applyPatch",
					new Class[]{String.class},
					new Object[]{id});
			// The deploy and login-jar notices come from the selected row's flags and are shown
			// whether or not the apply call returned true.
			String msg = "";
			if(Toolkit.isEqual(voSel.getStringValue("需部署"), "true")){
				msg += " 应用此补丁需重新部署.\n";
			}
			if(Toolkit.isEqual(voSel.getStringValue("需重新生成LoginJar"), "true")){
				msg += " 应用此补丁需重新生成LoginJar .\n";
			}
			if(Boolean.TRUE.equals(result)){
				updateData();
			}
			if(!Toolkit.isEmpty(msg)){
				JOptionPane.showMessageDialog(mf, msg);
			}
		}
	}
	/**
	 * Rollback is refused unless the selected row's applied flag is exactly "true".
	 */
	private void rollbackPatch(){
		HashVO voSel = this.getSelectPatch();
		if(!Toolkit.isEmpty(voSel)){
			String isApply = voSel.getStringValue("已应用");
			if(Toolkit.isEmpty(isApply)||!isApply.equals("true")){
				JOptionPane.showMessageDialog(mf, "补丁没有应用！");
				return;
			}
			String id = voSel.getStringValue("id");
			if(id.startsWith("*")) id = id.substring(1);
			Object result = this.callRemoteMethod("rollback",
					new Class[]{String.class},
					new Object[]{id});
			// Same notice handling as applyPatch, but with rollback wording.
			String msg = "";
			if(Toolkit.isEqual(voSel.getStringValue("需部署"), "true")){
				msg += " 回滚此补丁需重新部署.\n";
			}
			if(Toolkit.isEqual(voSel.getStringValue("需重新生成LoginJar"), "true")){
				msg += " 回滚此补丁需重新生成LoginJar .\n";
			}
			if(Boolean.TRUE.equals(result)){
				updateData();
			}
			if(!Toolkit.isEmpty(msg)){
				JOptionPane.showMessageDialog(mf, msg);
			}
		}
	}
	
	/**
	 * Queries the operation log for the chosen time range and shows it, newest first, in a new
	 * tab.
	 */
	private void queryOperLog(){
		QueryOperLogDlg dlg = new QueryOperLogDlg(mf);
		dlg.setModal(true);
		dlg.setVisible(true);
		if(dlg.isOk()){
			String beginTime = dlg.getBeginTime();
			String endTime = dlg.getEndTime();
			Object response = this.callRemoteMethod("queryOperLog", 
					new Class[]{String.class, String.class}, 
					new Object[]{beginTime, endTime});
			HashVO[] vos = null;
			// Created before the response is checked, so an empty result still opens an empty tab.
			List<HashVO> newVos = new ArrayList<HashVO>();
			if (response instanceof RemoteException) {
				JOptionPane.showMessageDialog(mf, response.toString());
				return;
			}
			vos = (HashVO[]) response;
			if(!Toolkit.isEmpty(vos)){
				for(HashVO vo : vos){
					// Records with an empty operation are skipped.
					if(Toolkit.isEmpty(vo.getStringValue("operation"))) continue;
					HashVO newVO = new HashVO();
					newVO.setAttributeValue("操作时间", vo.getStringValue("ts"));
					newVO.setAttributeValue("操作", vo.getStringValue("operation"));
					newVO.setAttributeValue("补丁ID", vo.getStringValue("id"));
					newVO.setAttributeValue("补丁名", vo.getStringValue("patchname"));
					newVO.setAttributeValue("已备份", vo.getStringValue("backup"));
					newVos.add(newVO);
				}
			}
			// Sorted with this handler's compare, which puts later operation times first.
			Collections.sort(newVos, this);
			// 操作日志显示在新的页签中，补丁列表保持不变
			String title = StatContext.getInstance().getTitle(StatContext.getInstance().getCurStat().getTitle() + "-操作日志");
			StatContext.getInstance().getWorkPane().insertVOs(newVos.toArray(new HashVO[0]), title, false, null,
					PatchManagerController.getIcon());
		}
		dlg.dispose();
	}
	
	/**
	 * After confirmation, runs the remote deploy on a new thread, saves each byte-array result as
	 * a log file and shows a detail view.
	 */
	private void deploy(){
		int iReturn = JOptionPane.showConfirmDialog(null, "耗时操作，是否继续？","提示",
				JOptionPane.YES_NO_OPTION);
		if(iReturn==JOptionPane.YES_OPTION){	
			new Thread(new Runnable(){
				@Override
				public void run() {
					Object[] results = (Object[])callRemoteMethod("deployAll",
							new Class[]{},
							new Object[]{});
					HashVO vo = new HashVO();
					vo.setAttributeValue("结果", "完成");
					// Relative to the process working directory; the folder is created only when
					// there are results to write.
					String logDir = "./patchlog/";
					if(!Toolkit.isEmpty(results)){
						if(!new File(logDir).exists()){
							new File(logDir).mkdirs();
						}
						// Files are named by result position, so deploy_0.log holds the first
						// result; non-byte-array entries are skipped and leave a gap in the
						// numbering.
						for(int i=0;i<results.length;i++){
							if(results[i] instanceof byte[]){
								byte[] content = (byte[])results[i];
								Toolkit.writeFile(logDir+"deploy_"+i+".log", 
										content);
							}
						}
						// Only the first result's bytes are shown in the detail view, decoded with
						// the platform default charset; a failed first result is shown as it is.
						vo.setAttributeValue("日志", results[0] instanceof byte[]
								? new String((byte[])results[0]) : String.valueOf(results[0]));
					}
					showMsgDetail(vo);
				}
			}).start();
		}else{
			return;
		}
	}

	
	/**
	 * Same flow as deploy, calling genLoginJarAll and writing genLoginJar_<index>.log files.
	 */
	private void genLoginJar(){
		int iReturn = JOptionPane.showConfirmDialog(null, "耗时操作，是否继续？","提示",
				JOptionPane.YES_NO_OPTION);
		if(iReturn==JOptionPane.YES_OPTION){
			new Thread(new Runnable(){
				public void run() {
					Object[] results = (Object[])callRemoteMethod("genLoginJarAll",
							new Class[]{},
							new Object[]{});
					HashVO vo = new HashVO();
					vo.setAttributeValue("结果", "完成");
					String logDir = "./patchlog/";
					if(!Toolkit.isEmpty(results)){
						if(!new File(logDir).exists()){
							new File(logDir).mkdirs();
						}
						for(int i=0;i<results.length;i++){
							if(results[i] instanceof byte[]){
								byte[] content = (byte[])results[i];
								Toolkit.writeFile(logDir+"genLoginJar_"+i+".log", 
										content);
							}
						}
						vo.setAttributeValue("日志", results[0] instanceof byte[]
								? new String((byte[])results[0]) : String.valueOf(results[0]));
					}
					showMsgDetail(vo);
				}
			}).start();
		}else{
			return;
		}
	}
	
	/**
	 * Runs without confirmation on a new thread; an empty comparison result is shown as a message
	 * that every version matches the service center.
	 */
	private void versionCompare(){
		new Thread(new Runnable(){
			public void run() {
				String result = (String) callRemoteMethod("compareVersion",
						new Class[] {}, new Object[] {});
				HashVO vo = new HashVO();
				if (Toolkit.isEmpty(result))
					vo.setAttributeValue("比较结果", "所有版本与服务中心相同！");
				else
					vo.setAttributeValue("比较结果", result);
				showMsgDetail(vo);
			}
		}).start();
	}
	
	/**
	 * Returns the row at the table's selected index from the HashVOTableModel, or null after a
	 * warning when nothing is selected.
	 */
	private HashVO getSelectPatch(){
		int iSelRow = workPane.getTable().getJTable().getSelectedRow();
		if (iSelRow < 0) {
			JOptionPane.showMessageDialog(mf, "请先选择一行！");
			return null;
		}
		HashVOTableModel tm = (HashVOTableModel)workPane.getTable().getJTable().getModel();
		return tm.getVoByrow(iSelRow);
	}
	
	/**
	 * Accepts an upload only when it is a regular file ending in ".jar" (case-sensitive, unlike
	 * PatchFileFilter), contains META-INF/packmetadata.xml, and the first metadata record's id is
	 * not already listed.
	 */
	private boolean checkPatch(String file){
		File patchFile = new File(file);
		if(patchFile.isFile()&&patchFile.getName().endsWith(".jar")){
			JarFile jarFile = null;
			try {
				jarFile = new JarFile(patchFile);
				InputStream in = null;
				Enumeration<JarEntry> en = jarFile.entries();
				while(en.hasMoreElements()){
					JarEntry jarEntry = en.nextElement();
					if(jarEntry.getName().equals("META-INF/packmetadata.xml")){
						in = jarFile.getInputStream(jarEntry);
						break;
					}
				}
				// A jar without the metadata entry, or with no records in it, returns false
				// without a message.
				if(in!=null){
					HashVO[] patchInfos = Xml2HashVO.convertToVO(in, "packmetadata");
					if(!Toolkit.isEmpty(patchInfos)){
						String id = patchInfos[0].getStringValue("id");
						HashVOTableModel tm = (HashVOTableModel)workPane.getTable().getJTable().getModel();
						HashVO[] currPatches = tm.getData();
						if(!Toolkit.isEmpty(currPatches)){
							for(HashVO patchInfo : currPatches){
								String currId = patchInfo.getStringValue("id");
								// A substring test on the displayed ids: a new id 12 is rejected
								// when *12, 12 or 123 is listed.
								if(currId.indexOf(id)>-1){
									JOptionPane.showMessageDialog(mf, "id已经存在！");
									return false;
								}
							}
						}
						
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (jarFile != null) {
					try {
						jarFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Any exception while reading the jar is printed and also ends here with false; the
		// finally block has already closed the jar.
		return false;
	}
	
	/**
	 * Returns whatever remoteCall yields; callers test for RemoteException, Boolean.TRUE or null
	 * themselves.
	 */
	private Object callRemoteMethod(String method, Class<?>[] paramTypes, Object[] params) {
		RequestInfo request = new RequestInfo();
		// The stored domain name is resolved twice: through ResourceManager for the request body
		// and through getDomain for the target URL.
		request.setDomain(ResourceManager.getInstance().getDomain(this.domain));
		request.setServiceName("patchmanager");
		request.setMethodName(method);
		request.setParameter(params);
		request.setParametertypes(paramTypes);
		request.setResource(resource);
		return URLCommuniatcor.remoteCall(request, this.getDomain(this.domain).getRequestURL());
	}
	
	/**
	 * Reloads the unfiltered list, so any filters from queryPatch are dropped.
	 */
	public void doRefresh(){
		updateData();
	}

	@Override
	public int compare(HashVO o1, HashVO o2) {
		String ts1 = o1.getStringValue("操作时间");
		String ts2 = o2.getStringValue("操作时间");
        // Descending string order, which matches time order only when every timestamp uses the
        // same fixed-width format.
        return ts2.compareTo(ts1);
	}
}
