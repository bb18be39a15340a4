/*
 * Dialog collecting filter criteria for a thread list: a minimum cost time in milliseconds, an
 * operator code, an operator name, a client address and a show-service flag. The constructor
 * builds every component through lazy getters, then moves the window to a fixed position. The
 * buttons and the window close only set isOK and hide the dialog, so field contents persist
 * between showings. Callers show it, check isOK(), and read the values through the public getters.
 * The 默 认 button clears every field to its initial state and reports confirmation, so the caller
 * applies the cleared values.
 */
package nc.monitor.ui.mw;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.monitor.pub.Toolkit;

public class ViewFilterDlg extends JDialog {
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JTextField jTextCostTime = null;

	private JLabel jLabelcotime = null;

	private JLabel jLabel = null;

	private JCheckBox jCheckBoxShowService = null;

	private JButton jButtonOK = null;

	private JButton jButtonCancel = null;
	/**
	 * Starts false. OK and the default button set it true, while Cancel and closing from the
	 * window frame set it false.
	 */
	private boolean isOK = false;

	private JLabel 操作员编码 = null;

	private JTextField jTextUsercode = null;

	private JLabel jLabel1 = null;

	private JTextField jTextUsername = null;

	private JLabel lable3 = null;

	private JTextField jTextAddress = null;
	private JButton jButtonDefault = null;

	public ViewFilterDlg(Frame owner) {
		super(owner);
		initialize();
		this.setLocation(250, 100);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(364, 250);
		this.setContentPane(getJContentPane());
		this.setTitle("过虑条件设置");
		// 用窗口按钮关闭时与"关闭"相同
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				// JDialog's default close operation already hides the window, so this handler only
				// needs to reset the flag.
				isOK = false;
			}
		});
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new java.awt.BorderLayout());
			jContentPane.add(getJPanel(), java.awt.BorderLayout.CENTER);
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
			lable3 = new JLabel();
			lable3.setBounds(new java.awt.Rectangle(63, 114, 71, 17));
			lable3.setText("客户端地址:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new java.awt.Rectangle(62, 83, 70, 17));
			jLabel1.setText("操作员姓名:");
			操作员编码 = new JLabel();
			操作员编码.setBounds(new java.awt.Rectangle(59, 53, 72, 17));
			操作员编码.setText("操作员编码:");
			jLabel = new JLabel();
			jLabel.setBounds(new java.awt.Rectangle(263, 24, 38, 17));
			jLabel.setText(" ms");
			jLabelcotime = new JLabel();
			jLabelcotime.setBounds(new java.awt.Rectangle(62, 23, 66, 17));
			jLabelcotime.setText("线程耗时>=");
			jPanel = new JPanel();
			// Null layout: each component is placed by its own bounds, or by its location and
			// size, so any new control needs explicit placement.
			jPanel.setLayout(null);
			jPanel.add(getJTextCostTime(), null);
			jPanel.add(jLabelcotime, null);
			jPanel.add(jLabel, null);
			jPanel.add(getJCheckBoxShowService(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
			jPanel.add(操作员编码, null);
			jPanel.add(getJTextUsercode(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(getJTextUsername(), null);
			jPanel.add(lable3, null);
			jPanel.add(getJTextAddress(), null);
			jPanel.add(getJButtonDefault(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextCostTime
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextCostTime() {
		if (jTextCostTime == null) {
			jTextCostTime = new JTextField();
			jTextCostTime.setBounds(new java.awt.Rectangle(132, 21, 126, 21));
			// Matches the value getCostTime returns for an empty field and the value the default
			// button restores.
			jTextCostTime.setText("0");
		}
		return jTextCostTime;
	}

	/**
	 * This method initializes jCheckBoxShowService
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxShowService() {
		if (jCheckBoxShowService == null) {
			jCheckBoxShowService = new JCheckBox();
			jCheckBoxShowService.setBounds(new java.awt.Rectangle(65, 142, 111,
					21));
			jCheckBoxShowService.setSelected(false);
			jCheckBoxShowService.setText("显示服务");
		}
		return jCheckBoxShowService;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new java.awt.Rectangle(67, 172, 69, 26));
			jButtonOK.setText("确 定");
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Hides rather than disposes, so the entered values remain for the next
					// showing.
					isOK = true;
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
			jButtonCancel.setBounds(new java.awt.Rectangle(151, 171, 66, 27));
			jButtonCancel.setText("关闭");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Also only hides, so the typed text is kept even though the result is
					// reported as not confirmed.
					isOK = false;
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * @return the isOK
	 */
	public boolean isOK() {
		return isOK;
	}

	public long getCostTime() {
		// Empty text yields 0. Any other text must parse as a long, or Long.parseLong throws
		// NumberFormatException to the caller; for example, "1.5" or " 5" throws.
		String txt = getJTextCostTime().getText();
		return Toolkit.isEmpty(txt) ? 0 : Long.parseLong(txt);
	}

	public boolean isShowService() {
		return getJCheckBoxShowService().isSelected();
	}

	public String getUserCode() {
		// These three getters return the raw text, possibly empty, with no trimming or validation.
		return getJTextUsercode().getText();
	}

	public String getUserName() {
		return getJTextUsername().getText();
	}

	public String getAddress() {
		return getJTextAddress().getText();
	}

	/**
	 * This method initializes jTextUsercode
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextUsercode() {
		if (jTextUsercode == null) {
			jTextUsercode = new JTextField();
			jTextUsercode.setName("jTextUsercode");
			jTextUsercode.setLocation(new java.awt.Point(132, 51));
			jTextUsercode.setSize(new java.awt.Dimension(126, 21));
		}
		return jTextUsercode;
	}

	/**
	 * This method initializes jTextUsername
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextUsername() {
		if (jTextUsername == null) {
			jTextUsername = new JTextField();
			jTextUsername.setSize(new java.awt.Dimension(125, 21));
			jTextUsername.setLocation(new java.awt.Point(132, 80));
		}
		return jTextUsername;
	}

	/**
	 * This method initializes jTextAddress
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextAddress() {
		if (jTextAddress == null) {
			jTextAddress = new JTextField();
			jTextAddress.setSize(new java.awt.Dimension(125, 21));
			jTextAddress.setLocation(new java.awt.Point(132, 113));
		}
		return jTextAddress;
	}

	/**
	 * This method initializes jButtonDefault
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonDefault() {
		if (jButtonDefault == null) {
			jButtonDefault = new JButton();
			jButtonDefault.setBounds(new java.awt.Rectangle(232, 172, 63, 26));
			jButtonDefault.setText("默 认");
			jButtonDefault.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Restores each input to the value it had when first built, then reports
					// confirmation, so the caller reads and applies the cleared fields.
					getJTextAddress().setText("");
					getJTextCostTime().setText("0");
					getJTextUsercode().setText("");
					getJTextUsername().setText("");
					getJCheckBoxShowService().setSelected(false);
					isOK = true;
					setVisible(false);
				}
			});
		}
		return jButtonDefault;
	}

}
