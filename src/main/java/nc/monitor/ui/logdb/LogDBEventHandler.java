/*
 * Turns log-database toolbar and menu commands into work-pane actions. Fixed commands execute
 * editor SQL, render the result table as text, or clear the text. Configured script names become
 * SQL appended to the editor and run at once. Import commands drop and recreate a target table
 * from LogDBCfg DDL, then let the user pick a file or directory. The matching log files under it
 * are collected, sorted oldest first, and loaded on a worker thread. Results of type HashVO[] open
 * as tabs carrying a popup menu from LogDbController. filebase remembers the last import path so a
 * reload can skip the chooser.
 */
package nc.monitor.ui.logdb;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.HashVO2Text;
import nc.monitor.pub.Text2HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.db.DBEventHandler;
import nc.monitor.ui.loganalyze.CPUProcessData;
import nc.monitor.ui.loganalyze.IProcessData;
import nc.monitor.ui.loganalyze.JVMProcessData;
import nc.monitor.ui.loganalyze.MemoryProcessData;
import nc.monitor.ui.loganalyze.NCLogProcessData;
import nc.monitor.ui.pub.ComponentCreator;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.IClientController;
import nc.monitor.ui.pub.ProgressBarDlg;
import nc.monitor.ui.pub.Stat;
import nc.monitor.ui.pub.StatContext;
import nc.ui.pub.ButtonEvent;

public class LogDBEventHandler extends DBEventHandler {
	/**
	 * Substring matches, not exact names, so "server.log.zip" is skipped because it contains
	 * ".zip".
	 */
	private static String[] EXCLUDEFILE = new String[] { "nc-log.log",".lck",".zip",".rar",".tar",".jar" };

	/**
	 * Starts at the user's home directory and afterwards holds the absolute path of the last
	 * import choice. A reload reuses it without a dialog unless it still equals the home
	 * directory.
	 */
	private String filebase = System.getProperty("user.home");

	public void actionPerformed(ActionEvent e) {
		String name = e.getActionCommand();
		execBtn(name);
	}

	public void buttonClicked(ButtonEvent be) {
		String name = be.getButtonObject().getName();
		execBtn(name);
	}

	/**
	 * The selected row of the foot table is read first so a script template can be filled from its
	 * values. If reading the selection throws, -1 is kept and an empty HashVO is used instead.
	 */
	private void execBtn(String name) {
		int iSelRow = -1;
		HashVO voSel = null;
		HashVOTableModel tm = null;
		try {
			iSelRow = StatContext.getInstance().getWorkPane()
					.getFootTabbedPane().getTable().getJTable().getSelectedRow();
		} catch (Exception e) {
		}
		if (iSelRow > -1) {
			tm = (HashVOTableModel) StatContext.getInstance().getWorkPane()
					.getFootTabbedPane().getTable().getJTable().getModel();
			voSel = tm.getVoByrow(iSelRow);
		} else {
			voSel = new HashVO();
		}

		// The lookup happens before the name checks. The three fixed commands are tested first and
		// always win, but a configured script sharing an import command's name would run as SQL
		// instead.
		String sql = LogDBSql.getInstance().getSql(name, voSel);
		if (name.equals("执行")) {
			doExec(null);
			return;
		} else if (name.equals("文本显示")) {
			doTxt();
			return;
		} else if (name.equals("清空")) {
			StatContext.getInstance().getWorkPane().updateTextCurIdex(null);
			return;
		} else if (!Toolkit.isEmpty(sql)) {
			// A newline is added only when the editor already has text, so each appended script
			// starts on its own line.
			if (!Toolkit.isEmpty(StatContext.getInstance().getWorkPane()
					.getEditor().getJTextArea().getText()))
				StatContext.getInstance().getWorkPane().getEditor()
						.getJTextArea().append("\n");
			StatContext.getInstance().getWorkPane().getEditor().getJTextArea().append(sql);
			doExec(sql);
			return;
		}else if(name.equals("导入NCLOGS")){
			doImportNCLOGS(false);
			return;
		}else if(name.equals("导入CPU")){
			doImportCPU();
			return;
		}else if(name.equals("导入MEMORY")){
			doImportMEMORY();
			return;
		}else if(name.equals("导入JVM")){
			doImportJVM();
			return;
		}else if(name.equals("重新导入")){
			doImportNCLOGS(true);
			return;
		}
		// Names nobody above handled go to the DBEventHandler implementation.
		super.execBtn(name, null);
	}

	/**
	 * A failed drop is ignored because the table may not exist yet. A failed create is only
	 * printed, and the import still runs.
	 */
	private void doImportJVM() {
		try{
			this.getLogDB().exec("drop table jvmlog");}catch(Exception e){}
		try {
			this.getLogDB().exec(LogDBCfg.getInstance().getDdlJVM("jvmlog"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		doImport(new JVMProcessData(),"jvmlog",false);
	}

	private void doImportMEMORY() {
		try{
			this.getLogDB().exec("drop table memorylog");}catch(Exception e){}
		try {
			this.getLogDB().exec(LogDBCfg.getInstance().getDdlMEMORY("memorylog"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		doImport(new MemoryProcessData(),"memorylog",false);
	}

	private void doImportCPU() {
		try{
		this.getLogDB().exec("drop table cpulog");}catch(Exception e){}
		try {
			this.getLogDB().exec(LogDBCfg.getInstance().getDdlCPU("cpulog"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		doImport(new CPUProcessData(),"cpulog",false);
	}

	/**
	 * Drops all three tables, then recreates them before importing. The summary table is created
	 * as "summary", not LogDBCfg's default "logsummary".
	 */
	private void doImportNCLOGS(boolean isReload){
		NCLogProcessData processor=new NCLogProcessData();
		processor.setObject("summary");
		//drop table first
		try{
		this.getLogDB().exec("drop table summary");}catch(Exception e){}
		try{
		this.getLogDB().exec("drop table logdetail");}catch(Exception e){}
		try{this.getLogDB().exec("drop table clientlog");}catch(Exception e){}
		
		try {
			this.getLogDB().exec(LogDBCfg.getInstance().getDdlLogDetailOfNCLOG("logdetail"));
			this.getLogDB().exec(LogDBCfg.getInstance().getDdlsummaryOfNCLOG("summary"));
			// The clientlog text column type follows the connected product: "memo" for Access,
			// varchar2(4000) for anything else.
			if(this.getLogDB().getConn().getMetaData().getDatabaseProductName().toLowerCase().indexOf("access")<0)
				this.getLogDB().exec("create table clientlog(callid varchar(40),msg varchar2(4000))");
			else
				this.getLogDB().exec("create table clientlog(callid varchar(40),msg memo)");
		} catch (Exception e) {
			e.printStackTrace();
		}
		doImport(processor,"logdetail",isReload);
	}

	/**
	 * The chooser is skipped only for a reload whose filebase is a remembered path other than the
	 * home directory. For example, the first reload, when filebase is still the home directory,
	 * shows the dialog. A cancelled or empty choice returns before any import.
	 */
	private void doImport(final IProcessData processor,final String tablename,boolean isReload) {
		File file = null;
		if (!isReload || (isReload
				&& (filebase == null || filebase.equals(System
						.getProperty("user.home"))))) {
			JFileChooser chooser = new JFileChooser(filebase);
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setDialogTitle("选择导入日志文件的目录");
			int returnVal = chooser.showOpenDialog(mf);
			file = chooser.getSelectedFile();
			if (file == null)
				return;
			if (returnVal != JFileChooser.APPROVE_OPTION)
				return;
		}
		file = file == null ? new File(filebase) : file;
		// The file list is built on the calling thread, so the worker only parses and loads.
		final ArrayList<File> al = getAllListFiles(file, null);
		// 启动另外一个线程导入数据
		Thread t = new Thread() {
			public void run() {
				importData(al,processor,tablename,true);
			}
		};
		t.start();
		// Set after the worker starts, so the next reload reads from this path.
		filebase = file.getAbsolutePath();
	}

	/**
	 * Each file is loaded on its own. An exception is printed, shown in a dialog when progress is
	 * visible, and the loop moves to the next file. Progress advances to i+1 after each file
	 * whether it succeeded or not.
	 */
	private void importData(ArrayList<File> al,IProcessData processor,String tablename,boolean showProgressbar) {
		if (Toolkit.isEmpty(al))
			return;
		long begints = System.currentTimeMillis();
		ProgressBarDlg dlg = null;
		if (showProgressbar) {
			dlg = new ProgressBarDlg(mf);
			dlg.setRange(0, al.size());
			dlg.setVisible(true);
			dlg.setModal(false);
		}
		DataLoadListener loaderListener = null;
		for (int i = 0; i < al.size(); i++) {
			try {
				StringBuffer sb = new StringBuffer("正在导入第[");
				sb.append(i + 1).append(
						"]个文件,[" + al.get(i).getName() + "],共[" + al.size()
								+ "]个文件");
				if (showProgressbar)
					dlg.setmsg(sb.toString());
				else
					System.out.println(sb.toString());

				// Names containing "clientlog.log" go to ClientLog2HashVO with table "clientlog"
				// and no processor. Every other file is parsed by Text2HashVO with the "$$"
				// separator into the given table.
				boolean isClientlog=al.get(i).getName().indexOf("clientlog.log")>-1;
				if(isClientlog){//客户端日志单独处理
					ClientLog2HashVO loader=new ClientLog2HashVO();
					loaderListener=new DataLoadListener(null);
					loaderListener.setTablename("clientlog");
					loader.addListener(loaderListener);
					loader.loadData(al.get(i));
				}else{
					Text2HashVO loader = new Text2HashVO();
					loaderListener = new DataLoadListener(processor);
					loaderListener.setTablename(tablename);
					loader.addListener(loaderListener);
					loader.convertToVO(al.get(i).getAbsolutePath(), "$$");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (showProgressbar)
					JOptionPane.showMessageDialog(mf, e.getMessage());
			}
			if (showProgressbar)
				dlg.setValue(i + 1);
		}
		if (dlg != null)
			dlg.setVisible(false);
		long endts = System.currentTimeMillis();
		String endmsg = "导入完毕!costtime=" + (endts - begints) + "ms";
		if (dlg != null)
			JOptionPane.showMessageDialog(mf, endmsg);
		else
			System.out.println(endmsg);
	}

	/**
	 * Every recursive call adds to the same list. A plain file argument yields at most that one
	 * file, subject to the name filter.
	 */
	private ArrayList<File> getAllListFiles(File file, ArrayList<File> al) {
		File[] files = null;
		if (file.isDirectory())
			files = file.listFiles();
		else
			files = new File[] { file };

		if (al == null)
			al = new ArrayList<File>();

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				getAllListFiles(files[i], al);
			else{
				if(!isExcludeFile(files[i].getName()))
					al.add(files[i]);
			}
		}
		sortFile(al);
		return al;
	}

	/**
	 * Accepts a name only if it contains "log" and none of the excluded substrings. For example,
	 * "app.log" passes, "nc-log.log" is excluded, and "readme.txt" fails.
	 */
	private boolean isExcludeFile(String filename) {
		for (int i = 0; i < EXCLUDEFILE.length; i++) {
			if (filename.indexOf(EXCLUDEFILE[i]) > -1)
				return true;
		}
		if(filename.indexOf("log")<0) return true;
		return false;
	}

	/**
	 * A null sql means: run the editor selection, or all editor text when nothing is selected. On
	 * failure only the error dialog appears and the status is not updated. The tab is titled with
	 * the first 20 characters of the SQL.
	 */
	public void doExec(String sql) {
		if (sql == null)
			sql = StatContext.getInstance().getWorkPane().getEditor()
					.getJTextArea().getSelectedText();
		if (sql == null)
			sql = StatContext.getInstance().getWorkPane().getEditor()
					.getJTextArea().getText();
		long begin = System.currentTimeMillis();
		LogDB db = getLogDB();
		Object res = null;
		try {
			res = db.exec(sql);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(mf, e.getMessage());
			return;
		}
		if (res != null && res instanceof HashVO[]) {
			JPopupMenu popMenu = ComponentCreator.createPopMenu(
					new LogDbController().getPopFunctions(), this);
			StatContext.getInstance().getWorkPane().getFootTabbedPane()
					.insertVOs((HashVO[]) res,
							sql.length() > 20 ? sql.substring(0, 20) : sql,
							false, popMenu, null);
		}
		long end = System.currentTimeMillis();
		Stat stat = new Stat();
		stat.setHelpMsg("sql exec over! cost time=" + (end - begin) + "ms");
		StatContext.getInstance().refreshStat(stat);
	}

	/**
	 * Reads the rows of the current foot table and shows them joined with the "$$" separator in a
	 * new "文本" tab.
	 */
	private void doTxt() {
		HashVOTableModel tm = (HashVOTableModel) StatContext.getInstance()
				.getWorkPane().getFootTabbedPane().getTable().getJTable()
				.getModel();
		HashVO[] vos = tm.getData();
		String text = HashVO2Text.getText(vos, "$$");
		StatContext.getInstance().getWorkPane().getFootTabbedPane()
				.insertText(text, "文本", false, null);

	}

	/**
	 * Opens a titled, empty text tab and sets the status. The controller argument is used when
	 * non-null, otherwise a new LogDbController.
	 */
	public void setServiceResource(String domain, ServiceResource resource,
			IClientController controller) {
		String title = "日志数据库";
		title = StatContext.getInstance().getTitle(title);
		StatContext.getInstance().getWorkPane().insertText(null, title, true,
				new LogDbController().getIcon());
		Stat stat = new Stat();
		stat.setTitle(title);
		stat.setHelpMsg(title);
		stat.setController(controller == null ? new LogDbController()
				: controller);
		StatContext.getInstance().refreshStat(stat);
	}

	
	public LogDB getLogDB() {
		LogDB db = LogDB.getLogDB();
		return db;
	}
	
	/**
	 * 按文件最后修改时间排序
	 * @param effFile
	 */
	private void sortFile(ArrayList<File> effFile) {
		Toolkit.sort(effFile, new Defcomparator());
    }
	
	/**
	 * Orders files by last-modified time, oldest first.
	 */
	class Defcomparator implements Comparator {
		public int compare(Object o1, Object o2) {
			File file1 = (File) o1;
			File file2 = (File) o2;
			return file1.lastModified() > file2.lastModified() ? 1 : -1;
		}
	}

	@Override
	public void doRefresh() {
		
	}
}
