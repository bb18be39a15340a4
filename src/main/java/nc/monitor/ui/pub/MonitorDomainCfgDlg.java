/*
 * Collects a monitoring domain's name, service-center host, port, administrator and password in a
 * fixed-position form. The OK button first probes the service center with a remote getAllResources
 * call built from the host and port fields. Only when that call returns something does it set isOk
 * and hide the dialog; otherwise a message is shown and the dialog stays open. Cancel empties
 * every text field and hides without touching isOk. Both buttons only hide the dialog, so the
 * entered values stay readable through the getters afterwards.
 */
package nc.monitor.ui.pub;

import java.awt.Component;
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

import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;

/**
 * 
 * 增加监控域的对话框
 *
 */
public class MonitorDomainCfgDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jPanelCfg = null;
	private JLabel host = null;
	private JTextField jTextHost = null;
	private JLabel jlablePort = null;
	private JTextField jTextPort = null;
	private JLabel jLabelusername = null;
	private JTextField jTextUser = null;
	private JLabel jLabelPassword = null;
	private JPasswordField jPassword = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelDomain = null;
	private JTextField jTextDomainName = null;
	/**
	 * Set to true only by a successful OK probe and never reset, so it stays true across later
	 * Cancel clicks on the same instance; closing through the window button leaves it unchanged.
	 */
	private boolean isOk= false;

	public MonitorDomainCfgDlg(Frame owner) {
		super(owner);
		initialize();
	}

	private void initialize() {
		this.setSize(353, 262);
		setResizable(false);
		// Applies only to the window's close button; OK and Cancel call setVisible(false) instead,
		// which keeps the instance and its field values.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setTitle("增加监控域");
		this.setContentPane(getJPanelCfg());
		setLocation(250,200);
	}

	private JPanel getJPanelCfg() {
		// Built once, so later calls such as the one in clear() get the same panel back; with a
		// null layout every component shows only through the bounds set here or in its getter.
		if (jPanelCfg == null) {
			
			jLabelDomain = new JLabel();
			jLabelDomain.setBounds(new Rectangle(28, 9, 95, 25));
			jLabelDomain.setHorizontalAlignment(JLabel.RIGHT);
			jLabelDomain.setText("监控域名称：");
			jLabelPassword = new JLabel();
			jLabelPassword.setBounds(new Rectangle(26, 138, 97, 18));
			jLabelPassword.setHorizontalAlignment(JLabel.RIGHT);
			jLabelPassword.setText("管理员密码：");
			jLabelusername = new JLabel();
			jLabelusername.setBounds(new Rectangle(47, 104, 75, 18));
			jLabelusername.setHorizontalAlignment(JLabel.RIGHT);
			jLabelusername.setText("管理员：");
			jlablePort = new JLabel();
			jlablePort.setBounds(new Rectangle(53, 77, 68, 18));
			jlablePort.setHorizontalAlignment(JLabel.RIGHT);
			jlablePort.setText("端口：");
			host = new JLabel();
			host.setBounds(new Rectangle(28, 44, 93, 18));
		
			
			host.setHorizontalAlignment(JLabel.RIGHT);
			host.setText("服务中心地址：");
			jPanelCfg = new JPanel();
			jPanelCfg.setLayout(null);
			jPanelCfg.add(host, null);
			jPanelCfg.add(getJTextHost(), null);
			jPanelCfg.add(jlablePort, null);
			jPanelCfg.add(getJTextPort(), null);
			jPanelCfg.add(jLabelusername, null);
			jPanelCfg.add(getJTextUser(), null);
			jPanelCfg.add(jLabelPassword, null);
			jPanelCfg.add(getJPassword(), null);
			jPanelCfg.add(getJButtonOK(), null);
			jPanelCfg.add(getJButtonCancel(), null);
			jPanelCfg.add(jLabelDomain, null);
			jPanelCfg.add(getJTextDomainName(), null);
		}
		return jPanelCfg;
	}

	private JTextField getJTextHost() {
		if (jTextHost == null) {
			jTextHost = new JTextField();
			jTextHost.setBounds(new Rectangle(133, 42, 153, 22));
			jTextHost.setName("jTextHost");
		}
		return jTextHost;
	}


	private JTextField getJTextPort() {
		if (jTextPort == null) {
			jTextPort = new JTextField();
			jTextPort.setBounds(new Rectangle(134, 74, 154, 22));
			jTextPort.setName("jTextPort");
			jTextPort.setText("");
		}
		return jTextPort;
	}


	private JTextField getJTextUser() {
		if (jTextUser == null) {
			jTextUser = new JTextField();
			jTextUser.setBounds(new Rectangle(133, 104, 155, 22));
			jTextUser.setName("jTextUser");
		}
		return jTextUser;
	}


	private JPasswordField getJPassword() {
		if (jPassword == null) {
			jPassword = new JPasswordField();
			jPassword.setBounds(new Rectangle(133, 138, 154, 22));
			jPassword.setName("jTextPassword");
		}
		return jPassword;
	}

	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(91, 182, 75, 26));
			jButtonOK.setText("确定");
			jButtonOK.setName("jBtnOK");
			jButtonOK.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					
					String url = "http://"
							+ MonitorDomainCfgDlg.this.getHost()
							+ ":"
							+ MonitorDomainCfgDlg.this.getPort()
							+ "/remotecall";

					RequestInfo entry = new RequestInfo();
					entry.setServiceName("serviceregister");
					entry.setMethodName("getAllResources");
					// The returned resources are not kept; the call only tests that the service
					// center answers, and a null result is reported as a wrong address or port.
					Object obj = URLCommuniatcor.remoteCall(entry, url);
					if(obj== null){
						JOptionPane.showMessageDialog(MonitorDomainCfgDlg.this.getOwner(), "输入的服务中心地址或者端口错误!");
						return;
					}
					MonitorDomainCfgDlg.this.isOk = true;
					MonitorDomainCfgDlg.this.setVisible(false);
				}
			});
		}
		return jButtonOK;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(177, 182, 78, 26));
			jButtonCancel.setText("取消");
			jButtonCancel.setName("jBtnCancel");
			jButtonCancel.addActionListener(
			        
					new java.awt.event.ActionListener() {

						public void actionPerformed(
								java.awt.event.ActionEvent e) {
							// Emptying the fields before hiding means getters read after a Cancel
							// return empty strings.
							MonitorDomainCfgDlg.this.clear();
							MonitorDomainCfgDlg.this.setVisible(false);
						}

					});
		}
		return jButtonCancel;
	}
	public String getAddr() {
		return this.getJTextHost().getText();
	}
	public String getPort() {
		return this.getJTextPort().getText();
	}
	public String getUser() {
		return this.getJTextUser().getText();
	}
	/**
	 * Converts the password's char array to a String; getPassword below does the same.
	 */
	public String getPassWord() {
		return String.valueOf(this.getJPassword().getPassword());
	}

	private JTextField getJTextDomainName() {
		if (jTextDomainName == null) {
			jTextDomainName = new JTextField();
			jTextDomainName.setBounds(new Rectangle(134, 11, 150, 22));
		}
		return jTextDomainName;
	}
	
	/**
	 * 清除文本内容
	 *
	 */
	public void clear(){
		// Only JTextField instances are cleared, and JPasswordField is a subclass, so the password
		// box is emptied too while labels and buttons are skipped; setText(null) leaves a field
		// empty.
		Component[] comps = this.getJPanelCfg().getComponents();
		for(int i=0;i<comps.length;i++){
			if(comps[i] instanceof JTextField){
				JTextField field = (JTextField)comps[i];
				field.setText(null);
			}
		}
	}

	public String getDomainName() {
		return getJTextDomainName().getText();
	}

	public String getPassword() {
		return new String(getJPassword().getPassword());
	}

	public String getHost() {
		return this.getJTextHost().getText();
	}

	public boolean isOk() {
		return isOk;
	}
	
	
}
