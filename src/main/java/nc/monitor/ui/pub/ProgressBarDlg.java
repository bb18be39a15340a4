/*
 * Shows a progress dialog with one message label above a progress bar. The constructor builds
 * every component, so setmsg, setValue, setRange and setProgressBarvisible can be called straight
 * away. They only forward to the label or bar and do no range checking of their own.
 */
package nc.monitor.ui.pub;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 
 * 带状态的进度条对话框组件
 * 
 */
public class ProgressBarDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JProgressBar jProgressBar = null;

	private JLabel jLabelMsg = null;

	/**
	 * Creates the dialog for the given owner
	 */
	public ProgressBarDlg(Frame owner) {
		super(owner);
		initialize();
		// Position and title are set after initialize, which has already sized the dialog and
		// installed its content pane.
		setLocation(250, 100);
		setTitle("执行进度");
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(486, 126);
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
			jLabelMsg = new JLabel();
			// With a null layout the label and bar show only through these fixed bounds; the label
			// reads "begin" until setmsg replaces it.
			jLabelMsg.setBounds(new Rectangle(30, 29, 433, 17));
			jLabelMsg.setText("begin");
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.add(getJProgressBar(), null);
			jPanel.add(jLabelMsg, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setBounds(new Rectangle(27, 51, 437, 14));
		}
		return jProgressBar;
	}

	public void setmsg(String msg) {
		jLabelMsg.setText(msg);
	}

	public void setValue(int value) {
		jProgressBar.setValue(value);
	}

	/**
	 * Sets the minimum and then the maximum of the bar; a later setValue is drawn relative to this
	 * range, so 2 within 0..4 fills half the bar.
	 */
	public void setRange(int begin, int end) {
		jProgressBar.setMinimum(begin);
		jProgressBar.setMaximum(end);
	}

	/**
	 * 是否显示进度指示条
	 * 
	 * @param b
	 */
	public void setProgressBarvisible(boolean b) {
		jProgressBar.setVisible(b);
	}

}
