/*
 * Modal dialog that lets the user pick one database monitor resource of the current domain.
 * initCombox fills the combo from ResourceManager's "dbmonitor" resources for the current Stat's
 * domain; callers then show the dialog, check isOK and read getSelectResource. The combo index
 * maps straight into the resources array, so items must be added only by initCombox.
 */
package nc.monitor.ui.db;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.StatContext;

public class DBConnDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JComboBox jComboBoxDb = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;

	/**
	 * Stays false until OK is pressed and is reset by Cancel; closing through the window frame
	 * leaves the last value unchanged.
	 */
	private boolean isOK = false;
	/**
	 * Parallel to the combo items: item i shows the display name of resources[i].
	 */
	ServiceResource[] resources=null;
	public boolean isOK() {
		return isOK;
	}
	public DBConnDlg(Frame owner) {
		super(owner);
		initialize();
	}

	private void initialize() {
		this.setSize(300, 163);
		this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setModal(true);
		this.setContentPane(getJContentPane());
		this.setLocation(250,200);
		this.setTitle("选择数据源");
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(32, 36, 72, 18));
			jLabel.setText("选择数据库");
			jPanel = new JPanel();
			// Null layout, so every child is placed by the fixed bounds set in its getter.
			jPanel.setLayout(null);
			jPanel.add(jLabel, null);
			jPanel.add(getJComboBoxDb(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
		}
		return jPanel;
	}

	private JComboBox getJComboBoxDb() {
		if (jComboBoxDb == null) {
			jComboBoxDb = new JComboBox<String>();
			jComboBoxDb.setBounds(new Rectangle(114, 31, 152, 27));
		}
		return jComboBoxDb;
	}

	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(55, 81, 66, 19));
			jButtonOK.setText("确定");
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Hiding rather than disposing lets a modal setVisible(true) call return to
					// the caller, which can still read the selection afterwards.
					DBConnDlg.this.setVisible(false);
					isOK = true;
				}
			});
		}
		return jButtonOK;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(145, 80, 70, 21));
			jButtonCancel.setText("取消");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DBConnDlg.this.setVisible(false);
					isOK = false;
				}
			});
		}
		return jButtonCancel;
	}

	public void initCombox()
	{
		String domain=StatContext.getInstance().getCurStat().getDomain();
		resources=ResourceManager.getInstance().getResourceBysService(domain, "dbmonitor");
		// With no resources the combo stays empty, and getSelectResource then sees index -1 and
		// returns null.
		if(Toolkit.isEmpty(resources))
			return ;
		for(int i=0;i<resources.length;i++)
		{
			this.getJComboBoxDb().addItem(resources[i].getDisplayName());
		}
	}

	public DBConnDlg(JFrame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		// initialize calls setModal(true), so the dialog ends up modal whatever modal argument is
		// passed.
		initialize();
	}

	public ServiceResource getSelectResource() {
		int isel = this.getJComboBoxDb().getSelectedIndex();
		if (isel > -1)
			return resources[isel];
		return null;
	}

}
