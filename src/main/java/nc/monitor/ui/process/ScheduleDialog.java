/*
 * A Swing dialog that collects a restart time for a server named by the caller and builds a
 * "clock" command string from it. The caller fills the server with setServer, shows the dialog,
 * and after it is hidden checks isCloseOK before reading getcmd. Every component is created lazily
 * by its getter the first time initialize asks for the content pane.
 */
package nc.monitor.ui.process;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ScheduleDialog extends JDialog {

	 /**
	  * Only the OK button sets this to true, and Cancel resets it to false. Closing through the
	  * title bar leaves it unchanged, so it stays false unless OK was pressed earlier.
	  */
	 private boolean isOk = false;
	public boolean isCloseOK(){
		return isOk;
	}
    private static final long serialVersionUID = 1L;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JTextField jTextServerName = null;
	private JLabel jLabel1 = null;
	private JTextField jTextTime = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	public ScheduleDialog() {
		super();
		initialize();
	}

	public ScheduleDialog(JFrame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initialize();
	}

	public void setServer(String server){
		getJTextServerName().setText(server);
	}
	
	/**
	 * The two field texts are joined with spaces and not validated. For example, server "s1" and
	 * time "02:30" give "clock s1 02:30", and an untouched time field passes "hh:mm" through as
	 * is.
	 */
	public String getcmd(){
		return "clock "+this.getJTextServerName().getText()+" "+this.getJTextTime().getText();
	}
	
	private void initialize() {
		this.setSize(new Dimension(362, 172));
		this.setTitle("定时重启设置");
		this.setResizable(false);
		this.setContentPane(getJPanel());
		// Closing from the window frame disposes the dialog without going through either button
		// listener.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setLocation(250,200);
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(61, 53, 61, 18));
			jLabel1.setText("重启定时");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(37, 19, 91, 18));
			jLabel.setText("serverName");
			jPanel = new JPanel();
			// With a null layout, each component's setBounds fixes its position. The non-resizable
			// dialog keeps those fixed positions in view.
			jPanel.setLayout(null);
			jPanel.add(jLabel, null);
			jPanel.add(getJTextServerName(), null);
			jPanel.add(jLabel1, null);
			jPanel.add(getJTextTime(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
		}
		return jPanel;
	}

	private JTextField getJTextServerName() {
		if (jTextServerName == null) {
			jTextServerName = new JTextField();
			jTextServerName.setBounds(new Rectangle(133, 17, 101, 22));
			// The field is both disabled and read-only, so only setServer can change the server
			// name placed in the command.
			jTextServerName.setEnabled(false);
			jTextServerName.setEditable(false);
		}
		return jTextServerName;
	}

	private JTextField getJTextTime() {
		if (jTextTime == null) {
			jTextTime = new JTextField();
			jTextTime.setBounds(new Rectangle(133, 53, 101, 22));
			jTextTime.setText("hh:mm");
		}
		return jTextTime;
	}

	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(76, 98, 67, 25));
			jButtonOK.setText("确定");
			jButtonOK.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					// The dialog is only hidden, not disposed, and the field text is still there
					// for getcmd afterwards.
					setVisible(false);
					isOk = true;
				}
				
			});
		}
		return jButtonOK;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(165, 99, 68, 24));
			jButtonCancel.setText("取消");
			jButtonCancel.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					isOk = false;
					setVisible(false);
				}
				
			});
		}
		return jButtonCancel;
	}

}
