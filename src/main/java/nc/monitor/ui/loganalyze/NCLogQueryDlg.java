/*
 * Modal-style conditions dialog for pulling log data: the user picks log servers, a time range, an
 * operator, a file-name filter, a custom condition, the target detail and summary tables and
 * append or overwrite mode. Widgets are built lazily by getters on first use and placed with
 * absolute bounds. After the dialog is hidden, callers check isCloseOK and then read the public
 * getters, including getWherePart, which assembles the filter expression from the fields.
 */
package nc.monitor.ui.loganalyze;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.mw.DebugUserDlg;
import nc.monitor.ui.pub.ItemChooserPanel;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.StatContext;

/**
 * NC日志查询
 */

public class NCLogQueryDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private ItemChooserPanel itemChooserPanel = null;
	private JLabel jLabel1 = null;
	private JTextField jTextTsFrom = null;
	private JLabel jLabel2 = null;
	private JTextField jTextTsTo = null;
	private JLabel jLabel3 = null;
	private JButton jButtonOperator = null;
	private JTextField jTextOperator = null;
	private JLabel jLabel4 = null;
	private JTextField jTextTable = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	/**
	 * True only after OK passes check(); Cancel sets it back to false, and closing the window
	 * leaves it at its last value.
	 */
	private boolean isOK = false;
	
	/**
	 * Cached on first call to getLogResources, so the server list reflects the domain current at
	 * that moment.
	 */
	private ServiceResource[] logResources = null;
	/**
	 * Owner frame, used as the parent for message boxes and the operator chooser.
	 */
	private JFrame mf = null;
	private JLabel jLabel = null;
	private JTextField jTextLogsummary = null;
	private JRadioButton jRadioAppend = null;
	private JRadioButton jRadioRecover = null;
	private JLabel CallID = null;
	private JLabel jLabel5 = null;
	private JTextField jTextDef = null;
	private JTextField jTextFileNamelike = null;

	public NCLogQueryDlg(JFrame owner) {
		super(owner);
		mf = owner;
		initialize();
	}

	/**
	 * This method initializes this	
	 * 	
	 * @return void
	 */
	private void initialize() {
		// Fixed size and position; the null layout in getJPanel relies on this size, which is why
		// resizing is disabled.
		this.setSize(449, 481);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setContentPane(getJContentPane());
		this.setLocation(250,100);
		this.setTitle("日志抽取条件对话框");
		initTs();
		initTable();
		// The group makes the two mode buttons exclusive; overwrite is preselected in
		// getJRadioRecover.
		ButtonGroup bg = new ButtonGroup();
		bg.add(this.getJRadioAppend());
		bg.add(this.getJRadioRecover());
		
	}
	
	private void initTs(){
	}
	
	private void initTable(){
	}
	
	/**
	 * 所有日志服务器
	 */
	private ServiceResource[] getLogResources(){
		// Servers are looked up by the current statistics domain and the "loganalyze" service.
		if (logResources==null){
			String domain = StatContext.getInstance().getCurStat().getDomain();
			logResources = ResourceManager.getInstance().getResourceBysService(domain,"loganalyze");
		}
		return logResources;
	}
	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// Every widget has hard-coded bounds because the panel uses a null layout; moving one
			// means adjusting its neighbours by hand.
			jLabel5 = new JLabel();
			jLabel5.setBounds(new Rectangle(44, 321, 70, 17));
			jLabel5.setText("自定义条件:");
			CallID = new JLabel();
			CallID.setBounds(new Rectangle(43, 288, 129, 17));
			CallID.setText("日志文件全名包含(like):");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(234, 354, 71, 18));
			jLabel.setText("统计日志表");
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(46, 353, 68, 17));
			jLabel4.setText("原始日志表");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(42, 256, 58, 17));
			jLabel3.setText("操作员：");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(252, 220, 14, 17));
			jLabel2.setText("~");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(43, 219, 67, 17));
			jLabel1.setText("时间范围：");
			jPanel = new JPanel();
			// A null layout places each child purely by its setBounds values.
			jPanel.setLayout(null);
			jPanel.add(getItemChooserPanel(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(getJTextTsFrom(), null);
			jPanel.add(jLabel2, null);
			jPanel.add(getJTextTsTo(), null);
			jPanel.add(jLabel3, null);
			jPanel.add(getJButtonOperator(), null);
			jPanel.add(getJTextOperator(), null);
			jPanel.add(jLabel4, null);
			jPanel.add(getJTextTable(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
			jPanel.add(jLabel, null);
			jPanel.add(getJTextLogsummary(), null);
			jPanel.add(getJRadioAppend(), null);
			jPanel.add(getJRadioRecover(), null);
			jPanel.add(CallID, null);
			jPanel.add(jLabel5, null);
			jPanel.add(getJTextDef(), null);
			jPanel.add(getJTextFileNamelike(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes itemChooserPanel	
	 * 	
	 * @return nc.monitor.ui.pub.ItemChooserPanel	
	 */
	private ItemChooserPanel getItemChooserPanel() {
		// The panel is created once; later calls return the same instance with the user's
		// selection intact.
		if (itemChooserPanel == null) {
			String left = "待查询的日志服务器";
			ServiceResource[] resources = getLogResources();
			// A single server is placed straight into the selected list so the user need not move
			// it; otherwise every server starts unselected.
			if (resources.length==1){
				itemChooserPanel = new ItemChooserPanel(left,new String[0],"已选服务器",resources);
				itemChooserPanel.updateUI();
			}else
				itemChooserPanel = new ItemChooserPanel(left,resources,"已选服务器",new String[0]);
			itemChooserPanel.setBounds(new Rectangle(42, 10, 348, 190));
		}
		return itemChooserPanel;
	}

	/**
	 * This method initializes jTextTsFrom	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextTsFrom() {
		if (jTextTsFrom == null) {
			jTextTsFrom = new JTextField();
			jTextTsFrom.setBounds(new Rectangle(112, 218, 135, 21));
			// Both ends of the time range start at the current time from Toolkit.getCurTime.
			jTextTsFrom.setText(Toolkit.getCurTime());
		}
		return jTextTsFrom;
	}

	/**
	 * This method initializes jTextTsTo	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextTsTo() {
		if (jTextTsTo == null) {
			jTextTsTo = new JTextField();
			jTextTsTo.setLocation(new Point(270, 219));
			jTextTsTo.setSize(new Dimension(135, 21));
			jTextTsTo.setText(Toolkit.getCurTime());
		}
		return jTextTsTo;
	}

	/**
	 * This method initializes jButtonOperator	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOperator() {
		if (jButtonOperator == null) {
			jButtonOperator = new JButton();
			jButtonOperator.setBounds(new Rectangle(111, 254, 118, 22));
			jButtonOperator.setText("选择操作员>>");
			jButtonOperator.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					chooseOperator();
				}
			});
		}
		return jButtonOperator;
	}

	/**
	 * This method initializes jTextOperator	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextOperator() {
		if (jTextOperator == null) {
			jTextOperator = new JTextField();
			jTextOperator.setBounds(new Rectangle(242, 254, 161, 21));
		}
		return jTextOperator;
	}

	/**
	 * This method initializes jTextTable	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextTable() {
		if (jTextTable == null) {
			jTextTable = new JTextField();
			jTextTable.setBounds(new Rectangle(114, 352, 97, 21));
			jTextTable.setName("log");
			// Default detail table name; check() rejects an empty value.
			jTextTable.setText("logdetail");
		}
		return jTextTable;
	}

	/**
	 * This method initializes jButtonOK	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(170, 408, 67, 23));
			jButtonOK.setText("确定");
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// check() returns an empty string when every required field is filled; any
					// text is shown to the user and the dialog stays open.
					String msg = check();
					if (!Toolkit.isEmpty(msg)){
						JOptionPane.showMessageDialog(mf,msg);
						return ;
					}
					isOK = true;
					// Hiding rather than disposing keeps the field values readable through the
					// getters.
					setVisible(false);
				}
			});
		}
		return jButtonOK;
	}

	private String check(){
		// Servers, start time, detail table and summary table are required; the end time,
		// operator, file filter and custom condition are optional.
		StringBuffer sb = new StringBuffer();
		if (Toolkit.isEmpty(getSeleResource()))
			sb.append("日志服务器必选!\n");
		if (Toolkit.isEmpty(getFromTs()))
			sb.append("开始时间必输！\n");
		if (Toolkit.isEmpty(getDetailTableName()))
			sb.append("结果写入的表名必输！\n");
		if (Toolkit.isEmpty(getSumTableName()))
			sb.append("结果写入的表名必输！\n");	
		return sb.toString();
	}
	/**
	 * This method initializes jButtonCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(247, 408, 64, 23));
			jButtonCancel.setText("取消");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Marks the dialog as not accepted so callers that test isCloseOK skip the
					// extraction.
					setVisible(false);
					isOK = false;
				}
			});
		}
		return jButtonCancel;
	}
	
	/**
	 * 所有选择的日志服务器
	 */
	public ServiceResource[] getSeleResource(){
		// Reads the right-hand (selected) list of the chooser panel.
		Object[] objs = getItemChooserPanel().getRightData();
		// Returns null, not an empty array, when nothing is selected; check() treats both as
		// missing.
		if (Toolkit.isEmpty(objs))
			return null;
		ServiceResource[] resources = new ServiceResource[objs.length];
		for (int i = 0; i < resources.length; i++) {
			resources[i]=(ServiceResource)objs[i];
		}
		return resources;
	}
	
	private void chooseOperator(){
		// The chooser is opened with its second argument true, and its result is read after
		// setVisible returns.
		DebugUserDlg dlg = new DebugUserDlg(mf,true);
		dlg.setVisible(true);
		// When the chooser is not confirmed, the operator field keeps its previous text.
		if (!dlg.isOK())
			return;
		getJTextOperator().setText(dlg.getSelectOperator());
	}
	
	public String getOperator(){
		return this.getJTextOperator().getText();
	}
	
	public String getFromTs(){
		return getJTextTsFrom().getText();
	}
	
	public String getToTs(){
		return getJTextTsTo().getText();
	}
	
	public String getDetailTableName(){
		return this.getJTextTable().getText();
	}
	
	public String getSumTableName(){
		return getJTextLogsummary().getText();
	}
	
	public String getFileNameLike(){
		return getJTextFileNamelike().getText();
	}
	
	public String getDef(){
		return getJTextDef().getText();
	}
	
	/**
	 * Callers should test this before using any of the other getters.
	 */
	public boolean isCloseOK(){
		return this.isOK;
	}
	
	/**
	 * True for overwrite mode, which is the default; false means the append button is selected.
	 */
	public boolean isRecoverMode(){
		return getJRadioRecover().isSelected();
	}
	/**
	 * This method initializes jTextLogsummary	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextLogsummary() {
		if (jTextLogsummary == null) {
			jTextLogsummary = new JTextField();
			jTextLogsummary.setBounds(new Rectangle(308, 352, 98, 21));
			// Default summary table name; it is also the component name.
			jTextLogsummary.setText("summary");
			jTextLogsummary.setName("summary");
		}
		return jTextLogsummary;
	}

	/**
	 * This method initializes jRadioAppend	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioAppend() {
		if (jRadioAppend == null) {
			jRadioAppend = new JRadioButton();
			jRadioAppend.setBounds(new Rectangle(197, 379, 86, 21));
			jRadioAppend.setText("追加模式");
		}
		return jRadioAppend;
	}

	/**
	 * This method initializes jRadioRecover	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioRecover() {
		if (jRadioRecover == null) {
			jRadioRecover = new JRadioButton();
			jRadioRecover.setBounds(new Rectangle(106, 379, 83, 21));
			// Preselected, so overwrite is the mode unless the user switches to append.
			jRadioRecover.setSelected(true);
			jRadioRecover.setText("覆盖模式");
		}
		return jRadioRecover;
	}

	/**
	 * This method initializes jTextDef	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextDef() {
		if (jTextDef == null) {
			jTextDef = new JTextField();
			jTextDef.setBounds(new Rectangle(118, 321, 285, 21));
		}
		return jTextDef;
	}

	/**
	 * 获得日志抽取的where条件
	 */
	public String getWherePart(){
		// The start condition is always written; check() ensures it is not empty when OK was
		// pressed.
		StringBuffer sb = new StringBuffer("ts>=\"");
		sb.append(getFromTs());
		sb.append("\" ");
		// Example: from A, to B, operator u1 and custom X give: ts>="A"  and ts<="B" and
		// userid="u1"  and X. Each optional part is added only when its field is non-empty.
		if (!Toolkit.isEmpty(getToTs())){
			sb.append(" and ts<=\"").append(getToTs());
			sb.append("\" ");
		}
		if (!Toolkit.isEmpty(getOperator())){
			sb.append("and userid=\"").append(getOperator());
			sb.append("\" ");
		}
		
		// The custom condition is appended as typed, with no quoting, so it must already be valid
		// expression syntax.
		if (!Toolkit.isEmpty(getDef())){
			sb.append(" and ").append(getDef());
		}
		
		// The file-name filter is not part of this string; it is read on its own through
		// getFileNameLike.
		return sb.toString();
		
	}
	/**
	 * This method initializes jTextFileNamelike	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFileNamelike() {
		if (jTextFileNamelike == null) {
			jTextFileNamelike = new JTextField();
			jTextFileNamelike.setBounds(new Rectangle(179, 287, 158, 21));
		}
		return jTextFileNamelike;
	}

}
