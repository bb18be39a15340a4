/*
 * Builds a Swing window that loads the monitoring configuration into a DataObject through
 * XMLPersistence and edits it across four tabs: server connection fields, a sortable table of
 * service descriptors, a MonitorPanel for the property file and a Mailconfig panel. Components are
 * created lazily by their getters, but readFromXML must run before the content pane is built
 * because the server panel and the service table both read this.data. Saving checks the password
 * confirmation and the snapshot item format. It then copies the table rows and server fields back
 * into data, writes it, and saves the property and mail panels. Exit asks for confirmation and
 * ends the JVM.
 */
package nc.monitor.ui.serviceconfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import nc.monitor.pub.IConfigConst;
import nc.monitor.ui.conf.MonitorPanel;

public class ServiceConfigFrame extends JFrame implements ActionListener
	{
	
private static final long serialVersionUID = 7445874811410358958L;
private JPanel jContentPane;
private JTabbedPane jTabbedPane = null;
private JPanel jPanel = null;
private JPanel servicePanel = null;
/**
 * Its model is always a ServiceTableModel, which actionPerformed and saveToXML rely on when they
 * cast getModel().
 */
private SortableTable jTable = null;
private JMenuBar jMenuBar = null;
private JButton saveButton = null;
private JButton exitButton = null;
/**
 * Loaded once in the constructor and shared by ServerPanel and the table model. saveToXML
 * overwrites its fields and writes it back.
 */
private DataObject data;
/**
 * Assigned only inside getServerPanel. actionPerformed and saveToXML dereference it, which works
 * because the constructor builds every tab first.
 */
private ServerPanel serverPanel;
private MonitorPanel monitorPanel = null;
private Mailconfig mailConfig = null;

/**
 * The same lazily created instance is added as the mail tab and later saved, so callers must not
 * replace it.
 */
public Mailconfig getMailConfigPanel()
	{
	if(mailConfig == null){
		mailConfig = new Mailconfig();
	}
	return mailConfig;
	}

public ServiceConfigFrame()
	{
	super();
	// Runs before the tabs are built, since getMonitorPanel reads IConfigConst.PROPCONFIGFILE.
	IConfigConst.init();
	this.setSize(new Dimension(900,600));
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
	this.setLocation((int) screenSize.getWidth()/8, (int) screenSize.getHeight()/5);
	
	//从配置文件初始化
	this.readFromXML();
	
	// Built only after readFromXML, because getServerPanel and getJTable read this.data and would
	// fail on a null value.
	this.getContentPane().add(getJContentPane());
	// The menu bar holds the two buttons directly rather than menus.
	this.setJMenuBar(getJJMenuBar());

	this.setLocation(50, 50);
	this.setTitle("监控服务配置");
	
	}
private JPanel getJContentPane()
	{
	if (jContentPane == null)
		{
		jContentPane = new JPanel();
		jContentPane.setLayout(new BorderLayout());
		jContentPane.add(getJTabbedPane(), BorderLayout.CENTER);
		}
	return jContentPane;
	}

private JMenuBar getJJMenuBar()
	{
	if (jMenuBar == null)
		{
		jMenuBar = new JMenuBar();
		jMenuBar.add(getSaveButton());
		jMenuBar.add(getExitButton());

		}
	return jMenuBar;
	}

/**
 * This method initializes jTabbedPane	
 * 	
 * @return javax.swing.JTabbedPane	
 */
private JTabbedPane getJTabbedPane()
	{
	if (jTabbedPane == null)
		{
		jTabbedPane = new JTabbedPane();
		// The tab order here is the order shown. Building the server tab is also what sets the
		// serverPanel field used on save.
		jTabbedPane.addTab("服务器", null, this.getServerPanel(), null);
		jTabbedPane.addTab("服务", null, this.getServicePanel(), null);
		jTabbedPane.addTab("属性配置", null, this.getMonitorPanel(),null);
		jTabbedPane.addTab("邮件配置", null, this.getMailConfigPanel(), null);
		}
	return jTabbedPane;
	}

/**
 * This method initializes jPanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getServerPanel()
	{
	if (jPanel == null)
		{
		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout());
		// The fields that ServerPanel shows from data are read back one by one in saveToXML.
		serverPanel = new ServerPanel(this.data);
		jPanel.add(new JScrollPane(serverPanel), BorderLayout.CENTER);
		}
	return jPanel;
	}

/**
 * This method initializes servicePanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getServicePanel()
	{
	if (servicePanel == null)
		{
		servicePanel = new JPanel();
		servicePanel.setLayout(new BorderLayout());
		servicePanel.add(new JScrollPane(getJTable()), BorderLayout.CENTER);
		}
	return servicePanel;
	}

/**
 * This method initializes jTable	
 * 	
 * @return SortableTable	
 */
private SortableTable getJTable()
	{
	if (jTable == null)
		{
		ServiceTableFormat stf = new ServiceTableFormat();
		// ServiceTableFormat supplies the column labels used as lookup keys below.
		// JTable.getColumn throws IllegalArgumentException if a label is renamed in only one
		// place.
		ServiceTableModel dtm = new ServiceTableModel(this.data.getServiceDescs(),
				stf);
		jTable = new SortableTable(dtm);
		jTable.setRowHeight(18);
		// Columns share the table width but never shrink below the minimum widths set next.
		jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable.getColumn("快照项目").setMinWidth(250);
		jTable.getColumn("实现类").setMinWidth(200);
		jTable.getColumn("服务").setMinWidth(120);
		// Keeping view column 0 fixed as the service column matters because
		// ServiceTableCellRenderer reads the service name with getValueAt(row, 0).
		jTable.getTableHeader().setReorderingAllowed(false);
	
		this.setColumnEditor();
		//设置单元格渲染器
		this.setColumnRenderer();
	
		//启动排序事件监听
		jTable.addSortListener();
		}
	return jTable;
	}

private void setColumnRenderer()
	{
	ServiceTableCellRenderer stRenderer = new ServiceTableCellRenderer();
	// Registering for Boolean.class too replaces JTable's check-box renderer, so any column the
	// model reports as Boolean is shown as text.
	jTable.setDefaultRenderer(Object.class,stRenderer);
	jTable.setDefaultRenderer(Boolean.class,stRenderer);
	
	}

private void setColumnEditor()
	{
	JComboBox editor = new JComboBox();
	// The empty choice lets the user clear the message handling mode. DefaultCellEditor stores the
	// selected string itself as the cell value.
	editor.addItem("");
	editor.addItem("SNAPSHOT");
	editor.addItem("WARNING");
	DefaultCellEditor handler = new DefaultCellEditor(editor);
	TableColumn column = jTable.getColumn("消息处理方式");
	column.setCellEditor(handler);
	}

/**
 * This method initializes saveButton	
 * 	
 * @return javax.swing.JButton	
 */
private JButton getSaveButton()
	{
	if (saveButton == null)
		{
		saveButton = new JButton("保存");
		// This is the same grey the cell renderer uses for read-only cells.
		Color color = new Color(0xEEEEEE);
		saveButton.setBackground(color);
		saveButton.setBorder(BorderFactory.createEmptyBorder(2, 5,2,5));
		saveButton.setBorderPainted(false);
		saveButton.setFocusable(false);
		// Both buttons share this frame as their listener, and actionPerformed tells them apart.
		saveButton.addActionListener(this);
		}
	return saveButton;
	}

/**
 * This method initializes exitButton	
 * 	
 * @return javax.swing.JButton	
 */
private JButton getExitButton()
	{
	if (exitButton == null)
		{
		exitButton = new JButton("退出");
		Color color = new Color(0xEEEEEE);
		exitButton.setBackground(color);
		exitButton.setBorder(BorderFactory.createEmptyBorder(2, 5,2,5));
		exitButton.setBorderPainted(false);
		exitButton.setFocusable(false);
		exitButton.addActionListener(this);
		}
	return exitButton;
	}

public void actionPerformed(ActionEvent e) {
	// Buttons are told apart by their caption text, so a caption change in getSaveButton or
	// getExitButton must also be made here.
	if(e.getActionCommand().equals("保存")){
		// Committing an open edit first moves the typed value into the model. Without this, the
		// last edited cell would be skipped by the checks and by saveToXML.
		if(jTable.isEditing()){ //关掉编辑状态 
			jTable.getCellEditor().stopCellEditing(); 
		} 
		// A mismatch returns before anything is written.
		if(!this.serverPanel.getPassword().getText().equals(this.serverPanel.getPasswordConfirm().getText())){
			JOptionPane.showMessageDialog(this,"两次输入密码不一致，请重新输入密码", "information dialog", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// checkDumpItems returns true when some snapshot item lacks a service or scope, so true
		// means the save is rejected.
		if(((ServiceTableModel) jTable.getModel()).checkDumpItems()){
			JOptionPane.showMessageDialog(this,"快照项目必须符合（服务|范围）格式", "information dialog", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The XML configuration, the property file and the mail settings are written in this
		// order, and only after both checks pass.
		this.saveToXML();
		this.getMonitorPanel().saveToFile();
		this.getMailConfigPanel().save();
		String message = "保存成功";
		// Any port other than "9999" adds the reminder. For example, "8080" produces the longer
		// message, while "9999" produces the short one.
		if(this.serverPanel.getCport().getText() == null || !this.serverPanel.getCport().getText().equals("9999")){
			message = "保存成功。\n请同时修改/config/server.xml文件Port值";
		}
		JOptionPane.showMessageDialog(this,message, "information dialog", JOptionPane.INFORMATION_MESSAGE);

	}
	else if(e.getActionCommand().equals("退出")){
		// Only YES ends the JVM. NO or closing the dialog leaves the frame open.
		int  returnval=JOptionPane.showConfirmDialog(this,"退出?","Exit System",JOptionPane.YES_NO_OPTION);
		  if(returnval==JOptionPane.YES_OPTION)
		      System.exit(0);
	}
}

private MonitorPanel getMonitorPanel()
	{
	if(monitorPanel == null){
		// Bound to the property file path that IConfigConst.init prepared in the constructor.
		monitorPanel = new MonitorPanel(IConfigConst.PROPCONFIGFILE);
	}
	return monitorPanel;
	}

private void readFromXML(){
	XMLPersistence sloder = new XMLPersistence();
	// Replaces data wholesale. It is called only from the constructor, before any component is
	// built.
	this.data = sloder.readConfig();
}

private void saveToXML(){
	// The table's current rows, edits included, replace the stored descriptor array.
	this.data.setServiceDescs(((ServiceTableModel) jTable.getModel()).getData());
	// The port and password fields are copied as raw text, with no numeric or empty-value check.
	this.data.getServiceCenter().setHost(this.serverPanel.getChost().getText());
	this.data.getServiceCenter().setPort(this.serverPanel.getCport().getText());
	this.data.getServiceCenter().setUser(this.serverPanel.getCuser().getText());
	this.data.getServiceCenter().setPassword(this.serverPanel.getPassword().getText());
	this.data.getSocket().setHost(this.serverPanel.getHost().getText());
	this.data.getSocket().setPort(this.serverPanel.getPort().getText());
	XMLPersistence sloder = new XMLPersistence();
	sloder.writeConfig(this.data);
	
}

	public static void main(String[] args)
		{
		JFrame frame = new ServiceConfigFrame();
		
		 // Closing the window disposes the frame without the confirmation that the exit button
		 // asks for.
		 frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		 
		 frame.setVisible(true); 
		 
		 frame.setResizable(false); 
		}

}
