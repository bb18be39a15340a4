/*
 * Dialog that collects a new administrator name and a password entered twice for confirmation. On
 * OK it checks the input, writes the pair into the Domain of StatContext's current Stat without
 * saving it, hides itself and sets isOK. Saving and any rollback are left to the caller. Cancel
 * hides the dialog and clears isOK.
 */
package nc.monitor.ui.security;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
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

public class SecuritySetDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JTextField jTextUsername = null;
	private JLabel jLabel1 = null;
	private JPasswordField jPassword = null;
	private JLabel PasswordConfirm = null;
	private JPasswordField jPasswordConfirm = null;
	private JButton jButtonOK = null;
	/**
	 * Defaults to false and becomes true only after a valid OK.
	 */
	private boolean isOK;
	private JButton jButtonCancel = null;

	public SecuritySetDlg(Frame owner) {
		super(owner);
		initialize();
		this.setLocation(250,100);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The size is fixed and resizing is off, matching the absolute bounds used in getJPanel.
		this.setSize(356, 215);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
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
		// Because the layout is null, each label and field is placed only by the bounds set here
		// and in the getters.
		if (jPanel == null) {
			PasswordConfirm = new JLabel();
			PasswordConfirm.setBounds(new Rectangle(104,95,57,17));
			PasswordConfirm.setText("密码确认:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(125,59,33,17));
			jLabel1.setText("密码:");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(78,25,86,17));
			jLabel.setText("管理员用户名:");
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.add(jLabel, null);
			jPanel.add(getJTextUsername(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(getJPassword(), null);
			jPanel.add(PasswordConfirm, null);
			jPanel.add(getJPasswordConfirm(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextUsername
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextUsername() {
		if (jTextUsername == null) {
			jTextUsername = new JTextField();
			jTextUsername.setBounds(new Rectangle(165,23,127,21));
			jTextUsername.setActionCommand(null);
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
			jPassword.setBounds(new Rectangle(166,58,128,21));
		}
		return jPassword;
	}

	/**
	 * This method initializes jPasswordConfirm
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJPasswordConfirm() {
		if (jPasswordConfirm == null) {
			jPasswordConfirm = new JPasswordField();
			jPasswordConfirm.setBounds(new Rectangle(165,94,128,21));
		}
		return jPasswordConfirm;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(102,133,71,25));
			jButtonOK.setText("确 定");
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					String username = getJTextUsername().getText();
					
					// Only the name is required; an empty password passes as long as the
					// confirmation is also empty.
					if(Toolkit.isEmpty(username))
					{
						JOptionPane.showMessageDialog(getOwner(), "adminstrator name 不能为空!");
						return;
					}
					String password = new String(getJPassword().getPassword());
					
					String confirmpassword = new String(getJPasswordConfirm().getPassword());
					
					// On a mismatch both password fields are cleared and the dialog stays open for
					// another try; the name is kept.
					if(!Toolkit.isEqual(password, confirmpassword))
					{
						JOptionPane.showMessageDialog(getOwner(), "密码不一致");
						getJPassword().setText("");
						getJPasswordConfirm().setText("");
						return;
					}
					// The Domain is changed before the dialog hides, so the caller sees the new
					// values as soon as it resumes.
					setSecurity( username,  password);
					setVisible(false);
					// Set after hiding. For a modal dialog, the caller's setVisible(true) returns
					// only after this handler finishes, so the caller still reads true.
					isOK = true;
				}
			});
		}
		return jButtonOK;
	}
	
    /**
     * Changes only the in-memory Domain and saves nothing. SecurityEventHandler keeps the old
     * values to restore if the server rejects the new ones.
     */
    private void setSecurity(String username,String password)
    {
    	Domain domain = ResourceManager.getInstance().getDomain(StatContext.getInstance().getCurStat().getDomain());
    	domain.setPassword(password);
    	domain.setUsername(username);
    }

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(198,134,70,25));
			jButtonCancel.setText("取 消");
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Leaves the Domain untouched.
					setVisible(false);
					isOK = false;
				}
			});
		}
		return jButtonCancel;
	}
	/**
	 * Reports whether the dialog last closed through a valid OK.
	 */
	public boolean isOK() {
		return isOK;
	}

}
