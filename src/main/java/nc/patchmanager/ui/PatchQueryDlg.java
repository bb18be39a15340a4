/*
 * Collects filter values for a patch archive query as plain text: a begin and end time, patch ID,
 * patch name, an applied flag and a module name. Each field and button is built on first use by
 * its own getter, and getJPanelCfg places them in a six-row label/field grid with OK and Cancel
 * below. A caller shows the dialog and, once it is hidden, checks isOk and reads the public
 * getters.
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

public class PatchQueryDlg  extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jPanelCfg = null;
	private JLabel patchApplyLb = null;
	private JTextField beginTimeTxt = null;
	private JLabel patchNameLb = null;
	private JTextField endTimeTxt = null;
	private JLabel idLb = null;
	private JLabel moduleLb = null;
	private JTextField idTxt = null;
	private JLabel endTimeLb = null;
	private JTextField patchNameTxt = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	private JLabel beginTimeLb = null;
	private JTextField applyTxt = null;
	private JTextField moduleTxt = null;
	/**
	 * Only the OK button sets this; Cancel and closing the window leave it false.
	 */
	private boolean isOk = false;
	
	public PatchQueryDlg(Frame owner) {
		super(owner);
		initialize();
	}
	
	private void initialize(){
		this.setSize(353, 262);
		this.setResizable(false);
		// Closing through the window frame disposes the dialog, while OK and Cancel only hide it,
		// so it can be shown again with the values already entered.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle("补丁档案查询");
		this.setContentPane(getJPanelCfg());
		this.setLocation(250, 200);
	}
	private JPanel getJPanelCfg() {
		if(jPanelCfg == null){
			beginTimeLb = new JLabel("起始时间：");
			beginTimeLb.setHorizontalAlignment(SwingConstants.RIGHT);
			endTimeLb = new JLabel("终止时间：");
			endTimeLb.setHorizontalAlignment(SwingConstants.RIGHT);
			idLb = new JLabel("补丁ID：");
			idLb.setHorizontalAlignment(SwingConstants.RIGHT);
			patchNameLb = new JLabel("补丁名称：");
			patchNameLb.setHorizontalAlignment(SwingConstants.RIGHT);
			patchApplyLb = new JLabel("是否已应用：");
			patchApplyLb.setHorizontalAlignment(SwingConstants.RIGHT);
			moduleLb = new JLabel("模块名称：");
			moduleLb.setHorizontalAlignment(SwingConstants.RIGHT);
			
			//GUI构建
			JPanel centerPnl = new JPanel();
			// Six rows of label/field pairs with 10-pixel gaps; the 80-pixel right border narrows
			// the field column.
			centerPnl.setLayout(new GridLayout(6, 2 ,10,10));
			centerPnl.setBorder(new EmptyBorder(10, 0, 0, 80));
			centerPnl.add(beginTimeLb);
			centerPnl.add(getBeginTimeTxt());
			centerPnl.add(endTimeLb);
			centerPnl.add(getEndTimeTxt());
			centerPnl.add(idLb);
			centerPnl.add(getIdTxt());
			centerPnl.add(patchNameLb);
			centerPnl.add(getPatchNameTxt());
			centerPnl.add(patchApplyLb);
			centerPnl.add(getApplyTxt());
			centerPnl.add(moduleLb);
			centerPnl.add(getModuleTxt());
			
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
			// Defaults to one week before now: 7*24*60*60*1000 = 604,800,000 ms, which still fits
			// in an int, so the product does not overflow before being subtracted.
			beginTimeTxt.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7*24*60*60*1000)));
			beginTimeTxt.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return beginTimeTxt;
	}

	private JTextField getEndTimeTxt() {
		if(endTimeTxt == null){
			endTimeTxt = new JTextField();
			// Defaults to the current time as returned by Toolkit.getCurTime.
			endTimeTxt.setText(Toolkit.getCurTime());
			endTimeTxt.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return endTimeTxt;
	}

	private JTextField getIdTxt() {
		if(idTxt == null){
			idTxt = new JTextField();
			idTxt.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return idTxt;
	}

	private JTextField getPatchNameTxt() {
		if(patchNameTxt == null){
			patchNameTxt = new JTextField();
			patchNameTxt.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return patchNameTxt;
	}

	private JTextField getApplyTxt() {
		if(applyTxt == null){
			applyTxt = new JTextField();
			applyTxt.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return applyTxt;
	}

	private JTextField getModuleTxt() {
		if(moduleTxt == null){
			moduleTxt = new JTextField();
			moduleTxt.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return moduleTxt;
	}
	
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setText("确定");
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The flag is set before hiding, so code that runs once the dialog disappears
					// already sees the confirmed state.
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
					// Hides without touching isOk, so the entered values count as not confirmed.
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}
	
	/**
	 * Getters return the raw text with no trimming or date parsing, and because they build the
	 * field on demand they also work before the panel exists.
	 */
	public String getBeginTime(){
		return getBeginTimeTxt().getText();
	}
	
	public String getEndTime(){
		return getEndTimeTxt().getText();
	}

	public String getId(){
		return getIdTxt().getText();
	}
	
	public String getPatchName(){
		return getPatchNameTxt().getText();
	}

	/**
	 * This is a free text field rather than a checkbox, so whatever the user types is returned
	 * unchanged.
	 */
	public String getApply(){
		return getApplyTxt().getText();
	}
	
	public String getModule(){
		return getModuleTxt().getText();
	}

	public boolean isOk() {
		return isOk;
	}
	
	/**
	 * Standalone launcher for viewing the layout; JDialog accepts a null owner frame.
	 */
	public static void main(String[] args) {
		PatchQueryDlg pqd = new PatchQueryDlg(null);
		pqd.setVisible(true);
	}

}
