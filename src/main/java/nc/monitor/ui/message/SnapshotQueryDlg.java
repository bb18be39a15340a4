/*
 * Dialog that asks for one start time as text and reports whether the user confirmed it. The
 * constructor builds the content pane through lazy getters, so the text field already holds its
 * default before the dialog is first shown. Each button only records the choice in isOK and hides
 * the dialog. The caller then reads isOK() and getTime(), and can show the same dialog again with
 * its field state kept.
 */
package nc.monitor.ui.message;

import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SnapshotQueryDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JLabel 开始时间 = null;

	private JTextField jText = null;

	private JButton jButtonOK = null;

	private JButton jButtonCancel = null;
	/**
	 * Starts false and is changed only by the two buttons, so closing the window from its frame
	 * leaves whatever value the last showing set.
	 */
	private boolean isOK = false;

	/**
	 * Returns the raw field text with no parsing or format check, so the caller must handle
	 * whatever the user typed.
	 */
	public String getTime() {
		return getJText().getText();
	}

	public SnapshotQueryDlg(Frame owner) {
		super(owner);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Size, position and non-resizable state are fixed because the inner panel places its
		// children with absolute bounds.
		this.setSize(368, 175);
		this.setLocation(new java.awt.Point(250, 200));
		this.setResizable(false);
		this.setTitle("快照抽取条件设置");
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
			开始时间 = new JLabel();
			开始时间.setText("开始时间");
			开始时间.setBounds(new java.awt.Rectangle(54, 35, 63, 17));
			jPanel = new JPanel();
			// Null layout: each child is placed only by its own setBounds call, so any new
			// component needs explicit bounds.
			jPanel.setLayout(null);
			jPanel.add(开始时间, null);
			jPanel.add(getJText(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJText() {
		if (jText == null) {
			jText = new JTextField();
			jText.setBounds(new java.awt.Rectangle(127, 34, 159, 21));
			// default start time: one day ago
			long time = new Date().getTime() - 24 * 60 * 60 * 1000;
			// 24*60*60*1000 = 86,400,000 ms, which fits in an int before being subtracted from the
			// long. The default is computed once, when the field is first created, and is
			// formatted in the default time zone.
			String ftime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(time));
			jText.setText(ftime);
		}
		return jText;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new java.awt.Rectangle(93, 75, 78, 31));
			jButtonOK.setText("确 定");
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Hides rather than disposes, so the field keeps its text for the next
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
			jButtonCancel.setBounds(new java.awt.Rectangle(200, 76, 76, 32));
			jButtonCancel.setText("取 消");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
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

}
