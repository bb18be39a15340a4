/*
 * Dialog that tells the user the administrator credentials were rejected and asks for them again.
 * On OK, with both fields filled, it writes the name and password into the Domain of StatContext's
 * current Stat, saves the domains locally, marks itself accepted and hides. Cancel marks it not
 * accepted and hides. isOK reports the outcome once the dialog is hidden.
 */
package nc.monitor.ui.security;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.Domain;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.StatContext;

public class SecurityResetDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JTextField jTextUsername = null;
	private JLabel jLabel1 = null;
	private JPasswordField jPasswordField = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	/**
	 * False until a valid OK. Closing the dialog with the window's close button leaves it
	 * unchanged.
	 */
	private boolean isOK=false;
	private JLabel jLabel2 = null;

	public boolean isOK() {
		return isOK;
	}

	public SecurityResetDlg(Frame owner) {
		super(owner);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The size is fixed and resizing is disabled. The inner panel uses absolute coordinates,
		// so its contents would not follow a resize.
		this.setSize(396, 205);
		this.setLocation(new Point(250,100));
		this.setResizable(false);
		// Closing via the window disposes the dialog without touching isOK.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setContentPane(getJContentPane());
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
		// Built once. Because the layout is null, every child must get explicit bounds here or in
		// its getter; a child without bounds stays invisible at zero size.
		if (jPanel == null) {
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(40,14,287,17));
			jLabel2.setText("没有权限!管理员用户或者密码错误!请重新输入:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(126,75,34,17));
			jLabel1.setText("密码:");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(77,42,91,17));
			jLabel.setText("管理员用户名:");
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.add(jLabel, null);
			jPanel.add(getJTextUsername(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(getJPasswordField(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
			jPanel.add(jLabel2, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextUsername
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextUsername() {
		// These lazy getters return the same field on every call, which lets the OK handler read
		// the entered text by calling them again.
		if (jTextUsername == null) {
			jTextUsername = new JTextField();
			jTextUsername.setBounds(new Rectangle(183,41,129,21));
		}
		return jTextUsername;
	}

	/**
	 * This method initializes jPasswordField
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJPasswordField() {
		if (jPasswordField == null) {
			jPasswordField = new JPasswordField();
			jPasswordField.setBounds(new Rectangle(182,73,129,21));
		}
		return jPasswordField;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(105,118,73,23));
			jButtonOK.setText("确 定");
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String username = getJTextUsername().getText();
					// getPassword returns a char array, which is turned into a String for the
					// emptiness check and for Domain.
					String password = new String(getJPasswordField().getPassword());
					// Both the name and the password must be non-empty; otherwise a message is
					// shown and the dialog stays open.
					if(Toolkit.isEmpty(username)||Toolkit.isEmpty(password))
					{
						JOptionPane.showMessageDialog(getOwner(), "administrator name or password can't be null!");
						return;
					}
					isOK = true;
					// The Domain is looked up by the domain name of StatContext's current Stat, so
					// the dialog must be confirmed while that Stat is the active one.
					Domain domain = ResourceManager.getInstance().getDomain(StatContext.getInstance().getCurStat().getDomain());
					domain.setUsername(username);
					domain.setPassword(password);
					ResourceManager.getInstance().saveDomainToLocal();
					
					setVisible(false);
				}
			});
		}
		return jButtonOK;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(192,116,71,25));
			jButtonCancel.setText("取 消");
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cancel resets the flag, so a dialog reused after an earlier OK reports
					// false.
					isOK = false;
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}

}
