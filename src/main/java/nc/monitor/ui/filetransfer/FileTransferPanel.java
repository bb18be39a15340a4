/*
 * Swing panel for browsing a remote server's file system over HTTP and downloading the selected
 * files into a local directory. Each remote operation builds a RequestInfo for the "filetransfer"
 * service with a method name, attaches a Domain holding the username and password read fresh from
 * the fields, and posts it to the URL built from the host and port fields. Connect asks the server
 * for a starting path and lists it. Double-clicks then move up through the synthetic ".." entry or
 * into directories, and each move replaces the list model. Download runs on its own thread: the
 * server first expands the selection into a list of files, then each file is fetched over its own
 * connection and written beneath the local directory while two progress bars advance.
 */
package nc.monitor.ui.filetransfer;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.filetransfer.FileInfo;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.Domain;
import nc.monitor.ui.pub.ExceptionHandler;
import nc.monitor.ui.pub.StatContext;
import nc.vo.pub.lang.UFDateTime;

/**
 * 远程文件下载界面..
 * 文件下载也需要用户密码认证
 */

public class FileTransferPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JLabel jLabel1 = null;

	private JTextField jTextUsername = null;

	private JLabel jLabel2 = null;

	private JPasswordField jPassword = null;

	private JButton jButtonConnect = null;

	private JLabel remoteCurPath = null;

	private JTextField jTextRemoteCurPath = null;

	private JScrollPane jScrollPane = null;

	private JButton jButtonDownload = null;

	private JList jListFiles = null;

	/**
	 * Percentage bar for the current file, 0 to 100, reset to 0 before each file and hidden until
	 * a download starts.
	 */
	private JProgressBar jProgressBar = null;
	// 进度状态显示..
	private JLabel labelProcess = null;

	private JLabel jLabel = null;

	private JTextField jTextHost = null;

	private JLabel jLabel3 = null;

	private JTextField jTextPort = null;

	private JLabel jLabel4 = null;

	private JTextField jTextLocalDir = null;

	/**
	 * Counts files rather than bytes; download sets its maximum to the number of files to fetch.
	 */
	private JProgressBar jProgressBarFile = null;

	/**
	 * Shows the running "downloaded i of n files" text during a download.
	 */
	private JLabel totalProgress = null;

	/**
	 * This is the default constructor
	 */
	public FileTransferPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		totalProgress = new JLabel();
		totalProgress.setBounds(new Rectangle(51, 513, 486, 17));
		totalProgress.setName("totalProgress");
		totalProgress.setText("");
		jLabel4 = new JLabel();
		jLabel4.setBounds(new Rectangle(35, 394, 106, 17));
		jLabel4.setText("默认本地存储路径");
		jLabel3 = new JLabel();
		jLabel3.setBounds(new Rectangle(215, 16, 34, 21));
		jLabel3.setText("端口:");
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(36, 18, 62, 17));
		jLabel.setText("远程地址:");
		labelProcess = new JLabel();
		labelProcess.setBounds(new Rectangle(51, 464, 641, 17));
		labelProcess.setName("labelProcess");
		labelProcess.setText("");
		remoteCurPath = new JLabel();
		remoteCurPath.setBounds(new Rectangle(35, 51, 89, 17));
		remoteCurPath.setText("远程当前路径");
		jLabel2 = new JLabel();
		jLabel2.setBounds(new Rectangle(434, 19, 38, 17));
		jLabel2.setText("密码");
		jLabel1 = new JLabel();
		jLabel1.setBounds(new Rectangle(305, 18, 47, 17));
		jLabel1.setText("用户名");
		this.setSize(734, 556);
		// With no layout manager, each component is placed only by its setBounds rectangle, so
		// moving one means editing those coordinates.
		this.setLayout(null);
		this.add(jLabel1, null);
		this.add(getJTextUsername(), null);
		this.add(jLabel2, null);
		this.add(getJPassword(), null);
		this.add(getJButtonConnect(), null);
		this.add(remoteCurPath, null);
		this.add(getJTextRemoteCurPath(), null);
		this.add(getJScrollPane(), null);
		this.add(getJButtonDownload(), null);
		this.add(getJProgressBar(), null);
		this.add(labelProcess, null);
		this.add(jLabel, null);
		this.add(getJTextHost(), null);
		this.add(jLabel3, null);
		this.add(getJTextPort(), null);
		this.add(jLabel4, null);
		this.add(getJTextLocalDir(), null);
		this.add(getJProgressBarFile(), null);
		this.add(totalProgress, null);
	}

	/**
	 * This method initializes jTextUsername	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextUsername() {
		if (jTextUsername == null) {
			jTextUsername = new JTextField();
			jTextUsername.setBounds(new Rectangle(356, 16, 73, 21));
		}
		return jTextUsername;
	}

	/**
	 * This method initializes jPassword	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJPassword() {
		if (jPassword == null) {
			jPassword = new JPasswordField();
			jPassword.setBounds(new Rectangle(472, 16, 69, 21));
		}
		return jPassword;
	}

	/**
	 * This method initializes jButtonConnect	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonConnect() {
		if (jButtonConnect == null) {
			jButtonConnect = new JButton();
			jButtonConnect.setBounds(new Rectangle(571, 14, 70, 25));
			jButtonConnect.setText("连 接");
			// This runs on the event thread, so the blocking remote calls inside doconnect freeze
			// the UI until they return.
			jButtonConnect.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doconnect();
				}
			});
		}
		return jButtonConnect;
	}

	/**
	 * This method initializes jTextRemoteCurPath	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextRemoteCurPath() {
		if (jTextRemoteCurPath == null) {
			jTextRemoteCurPath = new JTextField();
			jTextRemoteCurPath.setBounds(new Rectangle(126, 50, 332, 21));
		}
		return jTextRemoteCurPath;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(30, 79, 582, 304));
			jScrollPane.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
			jScrollPane.setViewportView(getJListFiles());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jButtonDownload	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonDownload() {
		if (jButtonDownload == null) {
			jButtonDownload = new JButton();
			jButtonDownload.setBounds(new Rectangle(222, 426, 76, 29));
			jButtonDownload.setText("下 载");
			jButtonDownload.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Runs the network transfer on a new thread so the event dispatch thread keeps
					// repainting the progress bars; every click starts its own thread.
					Thread t = new Thread()
					{
						public void run()
						{
							download();
						}
					};
					t.start();
				}
			});
		}
		return jButtonDownload;
	}

	/**
	 * This method initializes jListFiles	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListFiles() {
		if (jListFiles == null) {
			jListFiles = new JList();
			// Multiple selection lets download send several entries to the server in one request.
			jListFiles.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			jListFiles.setVisibleRowCount(10);
			MouseListener mouseListener = new MouseAdapter() {
			     public void mouseClicked(MouseEvent mouseEvent) {
			         JList theList = (JList) mouseEvent.getSource();
			         // Only double-clicks navigate. locationToIndex returns -1 when the list is
			         // empty, and the index check guards against that.
			         if (mouseEvent.getClickCount() == 2) {
			             int index = theList.locationToIndex(mouseEvent.getPoint());
			             if (index >= 0) {
			                 Object o = theList.getModel().getElementAt(index);
			                 doSelectFile(o);
			             }
			         }
			     }
			 };
			 jListFiles.addMouseListener(mouseListener);
		}
		return jListFiles;
	}

	/**
	 * This method initializes jProgressBar	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setMaximum(100);
			jProgressBar.setMinimum(0);
			jProgressBar.setBounds(new Rectangle(51, 492, 513, 14));
			jProgressBar.setVisible(false);
		}
		return jProgressBar;
	}
	/**
	 * 双击列表项: ".." 返回上级目录, 目录则进入该目录..
	 * @param o
	 */
	public void doSelectFile(Object o)
	{
		if(Toolkit.isEmpty(o)) return;
		FileInfo fileinfo = (FileInfo)o;
		// ".." entries are created by getFile with only a filename set, so they are recognized by
		// name and not by path.
		if(fileinfo.getFilename().equals("..")) //返回上级目录..
		{
			String parent = getParentFile(getJTextRemoteCurPath().getText());
			// A null parent means the server returned no String. The path field is cleared and the
			// roots are listed; getAllRoot adds no ".." entry, so the top level offers no way
			// further up.
			if(parent == null)
				{
				getJTextRemoteCurPath().setText(null);
				getJListFiles().setModel(new FileListModel(getAllRoot()));
				return;
				}
			getJTextRemoteCurPath().setText(parent);
			getJListFiles().setModel(new FileListModel(getFile(parent, 1)));
			return;
		}
		
		// Double-clicking a plain file does nothing; only directories are entered, using their
		// absolute path as the new current path.
		if(!fileinfo.isDIR()) return;  //不是目录则不处理..
		
		getJTextRemoteCurPath().setText(fileinfo.getAbsFilePath());
		getJListFiles().setModel(new FileListModel(getFile(fileinfo.getAbsFilePath(), 2)));
		
	}
	/**
	 * 获得所有的根节点..
	 * @return
	 */
	private FileInfo [] getAllRoot()
	{
		// Any response other than a FileInfo[] yields null, which FileListModel shows as an empty
		// list.
		RequestInfo request = new RequestInfo();
		request.setMethodName("getRoot");
		request.setServiceName("filetransfer");
		Domain domain = new Domain();
		domain.setUsername(getJTextUsername().getText());
		domain.setPassword(new String(getJPassword().getPassword()));
		request.setDomain(domain);
		
		Object res = URLCommuniatcor.remoteCall(request,getUrl());
		if(res instanceof FileInfo[])
			return (FileInfo[]) res;
		return null;
	}
	
	private FileInfo [] getSelectFile()
	{
		// Casts each selected entry to FileInfo; the array is empty, not null, when nothing is
		// selected.
		Object [] fileinfos = getJListFiles().getSelectedValues();
		if(fileinfos == null) return null;
		FileInfo [] files = new FileInfo[fileinfos.length];
		for(int i =0;i<files.length;i++)
		{
			files[i]  = (FileInfo) fileinfos[i];
		}
		return files;
	}
	
	private FileInfo [] getAllNeedDownloadFiles(FileInfo [] files)
	{
		if(Toolkit.isEmpty(files)) return null;
		// Sends the whole selection in one call and returns the server's list of files to fetch.
		// Each returned entry supplies the relative path, absolute path, filename and modification
		// time that download uses.
		RequestInfo request = new RequestInfo();
		request.setMethodName("getDownFileInfo");
		request.setServiceName("filetransfer");
		Domain domain = new Domain();
		domain.setUsername(getJTextUsername().getText());
		domain.setPassword(new String(getJPassword().getPassword()));
		request.setDomain(domain);
		request.setParameter(new Object[]{files});
		
		Object res = URLCommuniatcor.remoteCall(request,getUrl());
		if(res instanceof FileInfo[])
			return (FileInfo[]) res;
		return null;
	}
	
	protected void download() {
		//1. 获取目录..
		//2. 获取所有的文件列表..
		FileInfo [] selFiles = getSelectFile();
		if(Toolkit.isEmpty(selFiles))
			return ;
		FileInfo [] allDownFiles = getAllNeedDownloadFiles(selFiles);
		if(Toolkit.isEmpty(allDownFiles)) return;
		
		String basepath = getJTextLocalDir().getText();
		// mkdirs also creates any missing parents of the chosen local directory.
		File file = new File(basepath);
		if(!file.exists())
			file.mkdirs();  //当前目录不存在的话,就新建这个目录..
		// Used only as the reference directory for the containment checks below.
		File baseDir = new File(basepath + "/");
		int bufferSize = 8192;
		String localPath = null;
		long begin = System.currentTimeMillis();
		getJProgressBar().setVisible(true);
		getJProgressBarFile().setVisible(true);
		// The file bar counts whole files, so with 5 files to fetch its range is 0 to 5.
		getJProgressBarFile().setMaximum(allDownFiles.length);
		totalProgress.setVisible(true);
		labelProcess.setVisible(true);
		for(int i =0;i<allDownFiles.length;i++)
		{
			FileInfo fileinfo = allDownFiles[i];
			// This is the destination directory for one file, not including its name. With base
			// "dl" and relative path "logs", it is "dl/logs"; the filename is appended after the
			// server replies.
			localPath = basepath + "/" + fileinfo.getRelativePath();  //路径.. 不包含文件名..
			File disDir = new File(localPath);
			try
			{
				// The check runs before mkdirs, so a relative path such as "../x" is rejected
				// before any directory is created outside the base.
				if(!isWithinDir(baseDir, disDir))
					throw new IOException("下载路径超出本地存储目录: " + localPath);
			}
			catch(IOException e)
			{
				// Returning here skips the remaining files as well as the reset and the completion
				// dialog at the end of the method.
				ExceptionHandler.handleException(e);
				return ;
			}
			if(!disDir.exists())
				disDir.mkdirs();//创建目录..
			RequestInfo request = new RequestInfo();
			request.setMethodName("downloadFile");
			request.setServiceName("filetransfer");
			Domain domain = new Domain();
			domain.setUsername(getJTextUsername().getText());
			domain.setPassword(new String(getJPassword().getPassword()));
			request.setDomain(domain);
			request.setParameter(new Object[]{fileinfo.getAbsFilePath()});
			DataOutputStream fileOut = null;
			ObjectOutputStream  outPut = null;
			DataInputStream inputStream = null;
			try
			{
				// Each file gets a fresh connection to the same URL, carrying its own downloadFile
				// request.
				URL url = new  URL(getUrl());
				URLConnection con = url.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
	
				// The request object must be written before getInputStream is called, because with
				// HTTP that call sends the request and output can no longer be written.
				outPut = new ObjectOutputStream(con.getOutputStream());  //send request object..
				outPut.writeObject(request);
				inputStream = new DataInputStream(con.getInputStream());  //receive data..
				
				byte []  buf = new byte[bufferSize];
				// 流方式下载文件.
				int passedlen = 0;
				long totalLen = 0;
	        	int read = 0;
	        	// The reply is read in a fixed order: a UTF filename, a long byte count, then raw
	        	// file bytes until the end of the stream.
	        	localPath  = localPath + "/" + inputStream.readUTF();   //absfilePath.. 
	        	// The server-supplied filename is checked again after joining, because it can
	        	// contain ".." or separators even when the directory passed the first check.
	        	if(!isWithinDir(baseDir, new File(localPath)))
	        		throw new IOException("下载路径超出本地存储目录: " + localPath);
	        	fileOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(localPath))); 
	    		totalLen = inputStream.readLong();
	    		getJProgressBar().setValue(0);
	    		labelProcess.setText("文件的长度为:"+ totalLen +"字节 .开始接收文件!");
				// Reads until read returns -1 at end of stream; each chunk is written at once
				// through the buffered output.
				while (true) {
					if(inputStream != null)
						read = inputStream.read(buf);
					passedlen +=  read;
					if(read ==-1) break;
					fileOut.write(buf, 0, read);
					// The +1 avoids division by zero for an empty file, and the long cast keeps
					// passedlen*100 from overflowing int. With totalLen 1999 and passedlen 1000,
					// the result is 100000/2000 = 50.
					int percent =(int)(((long)passedlen*100)/(totalLen+1));
					labelProcess.setText("现在第["+(i+1) + "/"+allDownFiles.length+"]文件,文件["+allDownFiles[i].getRelativePath() + "/" + allDownFiles[i].getFilename()+"],文件大小 " + totalLen/1024 + "KB, 文件下载了" + percent + "%");
					getJProgressBar().setValue(percent);
				}
			}
			catch(Exception e)
			{
				ExceptionHandler.handleException(e);
				return ;
			}
			finally
			{
				// Each close has its own try, so a stream left null by an early failure, or a
				// close that throws, does not stop the others from being closed.
				try
				{
					try
					{
						fileOut.close();
					}
					catch(Exception  e)
					{}
					try
					{
						outPut.close();
					}
					catch(Exception  e)
					{}
					try
					{
						inputStream.close();
					}
					catch(Exception  e)
					{}

				}
				catch(Exception e)
				{}
			}
			// Copies the server's modification time onto the local file, converted to milliseconds
			// through UFDateTime, but only if the file was created.
			if(new File(localPath).exists())
				new File(localPath).setLastModified(new UFDateTime(fileinfo.getLast_modify()).getMillis());
			totalProgress.setText("已经下载["+(i+1)+"]个文件,共[" + allDownFiles.length+"]个文件.");
			getJProgressBarFile().setValue(i);
			getJProgressBar().setValue(0);
		}
		// Hides and clears all progress widgets once every file has been processed.
		getJProgressBar().setVisible(false);
		getJProgressBarFile().setVisible(false);
		getJProgressBarFile().setValue(0);
		labelProcess.setVisible(false);
		labelProcess.setText("");
		totalProgress.setText("");
		totalProgress.setVisible(false);
		long end = System.currentTimeMillis();
		// Elapsed time uses integer seconds, so 2500 ms is shown as 2s.
		JOptionPane.showMessageDialog(StatContext.getInstance().getMf(), "下载文件完成!" + "共耗时:" + (end -begin)/1000+"s");
	}
	/**
	 * Canonical paths resolve "." and ".." before comparing. The separator added to the prefix
	 * keeps base "/data/dl" from accepting "/data/dl2/f", while "/data/dl/a/f" and "/data/dl"
	 * itself count as inside.
	 */
	private static boolean isWithinDir(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	private String getUrl()
	{
		return "http://" +getJTextHost().getText() + ":" + getJTextPort().getText()+"/remotecall";
	}
	
	protected void doconnect() {
		// A null argument asks the server for a starting path; if the server returns none, the
		// view is left unchanged.
		String curFile = getParentFile(null);
		if(curFile == null) return;
		// Strips one trailing dot, so a starting path ending in "app/." becomes "app/".
		curFile = curFile.replaceAll("\\.$", "");
		getJTextRemoteCurPath().setText(curFile);
		FileInfo [] infos = getFile(curFile,0);
		getJListFiles().setModel(new FileListModel(infos));
	}
	public String getParentFile(String filename)
	{
		RequestInfo request = new RequestInfo();
		request.setMethodName("getParentFile");
		request.setParameter(new Object[]{filename});
		request.setServiceName("filetransfer");
		Domain domain = new Domain();
		domain.setUsername(getJTextUsername().getText());
		domain.setPassword(new String(getJPassword().getPassword()));
		request.setDomain(domain);
		
		Object res = URLCommuniatcor.remoteCall(request,getUrl());
		// Any non-String response becomes null, which doSelectFile treats as having reached the
		// top.
		if(res instanceof String)
			return (String) res;
		return null;
	}
	
	public FileInfo [] getFile(String filename,int pos)
	{
		RequestInfo request = new RequestInfo();
		request.setMethodName("getFile");
		request.setParameter(new Object []{filename,new Integer(0)});
		request.setServiceName("filetransfer");
		Domain domain = new Domain();
		domain.setUsername(getJTextUsername().getText());
		domain.setPassword(new String(getJPassword().getPassword()));
		request.setDomain(domain);
		
		Object res = URLCommuniatcor.remoteCall(request,getUrl());
		// A null response gives a null listing, which FileListModel shows as empty.
		if(res == null) return null;
		FileInfo [] srcfiles = (FileInfo[]) res;
		// Directories are sorted ahead of files, and then a ".." entry is placed at index 0, so
		// the listing for 3 remote entries has 4 items.
		Toolkit.sort(srcfiles, new Defcomparator());
		
		FileInfo pinfo = new FileInfo();
		pinfo.setFilename("..");
		
		FileInfo [] files = new FileInfo[srcfiles.length+1];
		files[0] = pinfo;
		for(int i =0;i<srcfiles.length;i++)
		{
			files[i+1] = srcfiles[i];
		}
		return files;
	}
	
	
	/**
	 * Orders directories before files. Two entries of the same kind compare equal, so their
	 * relative order is left to Toolkit.sort.
	 */
	class Defcomparator implements Comparator
	{

		public int compare(Object o1, Object o2) {
			FileInfo file1 = (FileInfo)o1;
			FileInfo file2 = (FileInfo)o2;
			return file1.isDIR() == file2.isDIR() ? 0 : (file1.isDIR()? -1 : 1) ;
		}
		
	}

	/**
	 * This method initializes jTextHost	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextHost() {
		if (jTextHost == null) {
			jTextHost = new JTextField();
			jTextHost.setBounds(new Rectangle(98, 17, 114, 21));
		}
		return jTextHost;
	}

	/**
	 * This method initializes jTextPort	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextPort() {
		if (jTextPort == null) {
			jTextPort = new JTextField();
			jTextPort.setBounds(new Rectangle(254, 16, 45, 21));
		}
		return jTextPort;
	}

	/**
	 * This method initializes jTextLocalDir	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextLocalDir() {
		if (jTextLocalDir == null) {
			jTextLocalDir = new JTextField();
			jTextLocalDir.setBounds(new Rectangle(143, 393, 290, 21));
			// The default is a "download" folder under the process working directory. mkdir
			// creates only that last level, and its result is printed to standard output.
			String filepath = new File(".").getAbsolutePath()+"/download";
			
			if(!new File(filepath).exists())
			{
				try
				{
					boolean b = new File(filepath).mkdir();
					System.out.println("mkdir " + filepath + "  " + b);
				}
				catch(Exception e)
				{
					ExceptionHandler.handleException(e);
				}
			}
			jTextLocalDir.setText(filepath);
		}
		return jTextLocalDir;
	}

	/**
	 * This method initializes jProgressBarFile	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getJProgressBarFile() {
		if (jProgressBarFile == null) {
			jProgressBarFile = new JProgressBar();
			jProgressBarFile.setBounds(new Rectangle(53, 540, 510, 14));
			jProgressBarFile.setVisible(false);
		}
		return jProgressBarFile;
	}


}
