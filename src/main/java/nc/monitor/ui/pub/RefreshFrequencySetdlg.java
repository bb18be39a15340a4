/*
 * Lets the user pick a refresh interval of 3 to 60 seconds with a slider, echoing the current
 * value in a label. OK sets isOK to true and Cancel, labelled as stop, sets it to false. Both only
 * hide the dialog, so getValue and isOK can be read once it returns. Closing through the window
 * button leaves isOK as it was.
 */
package nc.monitor.ui.pub;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * 
 * 设置监控资源刷新间隔对话框
 * 
 */
public class RefreshFrequencySetdlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JSlider jSlider = null;

	private JLabel jLabel = null;

	private JButton jButtonOK = null;
	/**
	 * Holds the last button choice; it starts false, so a dialog closed without pressing either
	 * button reports false.
	 */
	private boolean isOK = false;

	private JButton jButtonCancel = null;

	/**
	 * Creates the dialog for the given owner
	 */
	public RefreshFrequencySetdlg(Frame owner) {
		super(owner);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(355, 166);
		setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setContentPane(getJContentPane());
		setLocation(250, 200);
		setTitle("刷新频率设置");
		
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
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(65, 47, 228, 17));
			// Matches the slider's default of 5; once the slider moves, the listener replaces it
			// with text in a slightly different format.
			jLabel.setText("刷新时间间隔为 5 秒");
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.add(getJSlider(), null);
			jPanel.add(jLabel, null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jSlider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider() {
		if (jSlider == null) {
			jSlider = new JSlider();
			jSlider.setBounds(new Rectangle(59, 21, 238, 16));
			// Maximum, minimum and value are set in this order, leaving the slider at range 3..60
			// with value 5.
			jSlider.setMaximum(60);
			jSlider.setMinimum(3);
			jSlider.setValue(5);
			jSlider.addChangeListener(
			        
					new javax.swing.event.ChangeListener() {

						// Fires on every slider change, including while dragging, so the label
						// always shows the current number of seconds.
						public void stateChanged(javax.swing.event.ChangeEvent e) {
							jLabel.setText("刷新时间间隔为: " + jSlider.getValue()
									+ " 秒");
						}

					});
		}
		return jSlider;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(130, 85, 64, 27));
			jButtonOK.setText("确 定");
			jButtonOK.addActionListener(
			        		
					new java.awt.event.ActionListener() {

						public void actionPerformed(
								java.awt.event.ActionEvent e) {
							isOK = true;
							RefreshFrequencySetdlg.this.setVisible(false);
						}

					});
		}
		return jButtonOK;
	}

	/**
	 * Returns the slider position in seconds, between 3 and 60, whichever button was pressed; isOK
	 * tells whether OK was chosen.
	 */
	public int getValue() {
		return jSlider.getValue();
	}

	public boolean isOK() {
		return isOK;
	}

	/**
	 * This method initializes jButtonCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(209, 84, 68, 28));
			jButtonCancel.setText("停 止");
			jButtonCancel.addActionListener(
			        		
					new java.awt.event.ActionListener() {

						public void actionPerformed(
								java.awt.event.ActionEvent e) {
							isOK = false;
							RefreshFrequencySetdlg.this.setVisible(false);
						}

					});
		}
		return jButtonCancel;
	}

}
