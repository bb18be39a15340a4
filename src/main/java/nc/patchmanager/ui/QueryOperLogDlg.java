/*
 * Asks for the time range of an operation log query through two text fields, prefilled with one
 * day ago and the current time, plus OK and Cancel buttons. Components are created on first use by
 * their getters and assembled in getJPanelCfg. After the dialog is hidden, a caller checks isOk
 * and then reads getBeginTime and getEndTime.
 */
package nc.patchmanager.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import nc.monitor.pub.Toolkit;

public class QueryOperLogDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelCfg = null;
	private JTextField beginTimeTxt = null;
	private JTextField endTimeTxt = null;
	private JLabel endTimeLb = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	private JLabel beginTimeLb = null;
	/**
	 * Set only by OK; Cancel and closing the window leave it false.
	 */
	private boolean isOk = false;
	
	public QueryOperLogDlg(Frame owner) {
		super(owner);
		initialize();
	}
	
	private void initialize(){
		this.setSize(353, 190);
		this.setResizable(false);
		// Window-frame close disposes the dialog, whereas OK and Cancel merely hide it.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle("操作日志查询");
		this.setContentPane(getJPanelCfg());
		this.setLocation(250, 200);
	}
	private JPanel getJPanelCfg() {
		if(jPanelCfg == null){
			beginTimeLb = new JLabel("起始时间：");
			beginTimeLb.setHorizontalAlignment(SwingConstants.RIGHT);
			endTimeLb = new JLabel("终止时间：");
			endTimeLb.setHorizontalAlignment(SwingConstants.RIGHT);
			
			//GUI构建
			JPanel centerPnl = new JPanel();
			// Three rows hold only two label/field pairs, so the third row stays empty and adds
			// vertical space above the buttons.
			centerPnl.setLayout(new GridLayout(3, 2 ,10,10));
			centerPnl.setBorder(new EmptyBorder(20, 0, 0, 80));
			centerPnl.add(beginTimeLb);
			centerPnl.add(getBeginTimeTxt());
			centerPnl.add(endTimeLb);
			centerPnl.add(getEndTimeTxt());
			
			JPanel southPnl = new JPanel();
			southPnl.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 15));
			southPnl.add(getJButtonOK());
			southPnl.add(getJButtonCancel());
			
			jPanelCfg = new JPanel();
			jPanelCfg.setLayout(new BorderLayout());
			jPanelCfg.add(centerPnl, BorderLayout.CENTER);
			jPanelCfg.add(southPnl, BorderLayout.SOUTH);
		}
		
		return jPanelCfg;
	}

	private JTextField getBeginTimeTxt() {
		if(beginTimeTxt == null){
			beginTimeTxt = new JTextField();
			// Defaults to one day before now: 24*60*60*1000 = 86,400,000 ms subtracted from the
			// current time.
			beginTimeTxt.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 24*60*60*1000)));
			beginTimeTxt.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return beginTimeTxt;
	}

	private JTextField getEndTimeTxt() {
		if(endTimeTxt == null){
			endTimeTxt = new JTextField();
			endTimeTxt.setText(Toolkit.getCurTime());
			endTimeTxt.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return endTimeTxt;
	}

	
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setText("确定");
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The flag is set before hiding so the confirmed state is visible as soon as
					// the dialog disappears.
					isOk = true;
					setVisible(false);
				}
			});
		}
		return jButtonOK;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText("取消");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Leaves isOk untouched, so the range counts as not confirmed.
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}
	
	/**
	 * Returns the typed text as is; no date format check is made here, and the field is created on
	 * demand if the panel was not yet built.
	 */
	public String getBeginTime(){
		return getBeginTimeTxt().getText();
	}
	
	public String getEndTime(){
		return getEndTimeTxt().getText();
	}

	public boolean isOk() {
		return isOk;
	}
	
	/**
	 * Standalone launcher for checking the layout, with a null owner frame.
	 */
	public static void main(String[] args) {
		QueryOperLogDlg qold = new QueryOperLogDlg(null);
		qold.setVisible(true);
	}

}
