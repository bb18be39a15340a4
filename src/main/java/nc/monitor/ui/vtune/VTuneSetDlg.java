/*
 * Dialog that collects three integers for a VTune run: the number of collections, the pause
 * between collections and the duration of each, the last two labeled in seconds. OK and Cancel
 * only set isOK and hide the dialog, so the caller reads isOK and the getters after a modal
 * setVisible(true) returns. Components are created lazily by their getters and placed with
 * absolute bounds on a panel with a null layout.
 */
package nc.monitor.ui.vtune;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.monitor.pub.Toolkit;

public class VTuneSetDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JLabel jLabel = null;

	private JTextField jTextDuration = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	private JTextField jTextTimes = null;

	private JLabel jLabel3 = null;

	private JLabel jLabel4 = null;

	private JTextField jTextSleep = null;

	private JButton jButtonOK = null;

	private JButton jButtonCancel = null;

	/**
	 * Stays false unless OK is pressed; closing the window leaves it unchanged.
	 */
	private boolean isOK = false;

	/**
	 * @return the isOK
	 */
	public boolean isOK() {
		return isOK;
	}

	public VTuneSetDlg(Frame owner) {
		super(owner);
		initialize();

	}

	/**
	 * Fixed at 400 by 204, not resizable, and placed at (250, 200); the absolute child bounds in
	 * getJPanel are laid out within this size.
	 */
	private void initialize() {
		this.setSize(400, 204);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setTitle("VTune分析设置");
		this.setContentPane(getJContentPane());
		this.setLocation(250, 200);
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
		// With a null layout, every child needs explicit bounds. From the top, the rows are times
		// (y 20), sleep (y 60), duration (y 91), then the buttons (y about 126).
		if (jPanel == null) {
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(21, 58, 168, 17));
			jLabel4.setText("每次收集信息之间时间间隔:");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(315, 61, 18, 17));
			jLabel3.setText("秒");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(98, 22, 89, 17));
			jLabel2.setText("收集信息次数:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(322, 95, 18, 17));
			jLabel1.setText("秒");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(46, 91, 139, 17));
			jLabel.setText("每次收集信息持续时间:");
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.add(jLabel, null);
			jPanel.add(getJTextDuration(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(jLabel2, null);
			jPanel.add(getJTextTimes(), null);
			jPanel.add(jLabel3, null);
			jPanel.add(jLabel4, null);
			jPanel.add(getJTextSleep(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextDuration
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextDuration() {
		if (jTextDuration == null) {
			jTextDuration = new JTextField();
			jTextDuration.setBounds(new Rectangle(193, 91, 121, 21));
			// Default duration is 10.
			jTextDuration.setText("10");
		}
		return jTextDuration;
	}

	/**
	 * This method initializes jTextTimes
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextTimes() {
		if (jTextTimes == null) {
			jTextTimes = new JTextField();
			jTextTimes.setBounds(new Rectangle(193, 20, 116, 21));
			// Default number of collections is 3.
			jTextTimes.setText("3");
		}
		return jTextTimes;
	}

	/**
	 * This method initializes jTextSleep
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextSleep() {
		if (jTextSleep == null) {
			jTextSleep = new JTextField();
			jTextSleep.setBounds(new Rectangle(193, 60, 118, 21));
			// Default pause between collections is 5.
			jTextSleep.setText("5");
		}
		return jTextSleep;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(96, 126, 73, 26));
			jButtonOK.setText("确 定");
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Hides rather than disposes, so the caller can still read the fields once
					// setVisible(true) returns.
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
			jButtonCancel.setBounds(new Rectangle(201, 125, 73, 27));
			jButtonCancel.setText("取 消");
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Clearing isOK here makes the caller's isOK check fail, even if the dialog
					// was earlier closed with OK.
					isOK = false;
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}

	public int getTimes() {
		return getIntValue(getJTextTimes().getText());
	}

	public int getDuration() {
		return getIntValue(getJTextDuration().getText());
	}

	public int getSleep() {
		return getIntValue(getJTextSleep().getText());
	}

	/**
	 * Text that Toolkit.isEmpty treats as empty becomes 0. Non-numeric text such as "abc" makes
	 * Integer.parseInt throw NumberFormatException, which reaches the caller of getTimes,
	 * getDuration or getSleep.
	 */
	public int getIntValue(String value) {
		value = (Toolkit.isEmpty(value)) ? "0" : value;
		return Integer.parseInt(value);
	}

}
