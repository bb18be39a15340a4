/*
 * A Swing panel with absolute positions for editing outgoing mail settings: SMTP host, port,
 * account name and password. The constructor loads these from the properties file named by
 * IConfigConst.MAILCONFIGFILE and fills the fields. save copies the field values into the same
 * Properties object and writes it back to that file. The password is stored in the form produced
 * by Encode and decoded with the same class for display.
 */
package nc.monitor.ui.serviceconfig;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import nc.monitor.pub.IConfigConst;
import nc.monitor.pub.Toolkit;
import nc.monitor.ui.pub.ExceptionHandler;
import nc.vo.framework.rsa.Encode;

public class Mailconfig extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel jlabel1 = null;
	private JTextField jTextsSMTP = null;
	private JLabel jLabel = null;
	private JTextField jTextPort = null;
	private JLabel jLabel1 = null;
	private JTextField jTextUser = null;
	private JLabel jLabel2 = null;
	private JPasswordField jPassword = null;
	/**
	 * Loaded once in the constructor and reused by save, so keys read from the file that this
	 * panel does not edit are written back with their values.
	 */
	Properties prop = null;
	/**
	 * This is the default constructor
	 */
	public Mailconfig() {
		super();
		initialize();
		prop = new Properties();
		// A missing or unreadable file is ignored, leaving the properties empty, so the fields
		// start blank with port 25.
		try (FileInputStream in = new FileInputStream(IConfigConst.MAILCONFIGFILE)) {
			prop.load(in);
		} catch (Exception e) {
		}
		getJTextsSMTP().setText(prop.getProperty("smtphost"));
		// The default of 25 applies only when the key is absent; a key present with an empty value
		// leaves the port field empty.
		getJTextPort().setText(prop.getProperty("smtpport")==null?"25":prop.getProperty("smtpport"));
		getJTextUser().setText(prop.getProperty("username"));
		String password = prop.getProperty("password");
		// The decode step runs only when Toolkit.isEmpty does not report the stored password as
		// empty.
		if(!Toolkit.isEmpty(password)){
		    getJPassword().setText(new Encode().decode(password));
		}
	}
	
	public void save()
	{
		prop.setProperty("smtphost", getJTextsSMTP().getText());
		prop.setProperty("smtpport", getJTextPort().getText());
		prop.setProperty("username", getJTextUser().getText());
		// The password is always encoded before storing, even when the field is empty.
		prop.setProperty("password", new Encode().encode(new String(getJPassword().getPassword())));
		try (FileOutputStream out = new FileOutputStream(IConfigConst.MAILCONFIGFILE)) {
			// A failed write goes to ExceptionHandler, unlike a failed read in the constructor,
			// which is silent; the header text is written into the file as a comment.
			prop.store(out, "邮件配置");
		} catch (Exception e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		jLabel2 = new JLabel();
		jLabel2.setBounds(new Rectangle(139, 167, 31, 17));
		jLabel2.setText("密码:");
		jLabel1 = new JLabel();
		jLabel1.setBounds(new Rectangle(139, 126, 33, 17));
		jLabel1.setText("帐号:");
		jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(138, 88, 30, 17));
		jLabel.setText("端口:");
		jlabel1 = new JLabel();
		jlabel1.setText("发送邮件服务器(SMTP):");
		jlabel1.setBounds(new Rectangle(32, 45, 140, 17));
		this.setSize(517, 304);
		// With no layout manager, each component is placed only by its setBounds call.
		this.setLayout(null);
		this.add(jlabel1, null);
		this.add(getJTextsSMTP(), null);
		this.add(jLabel, null);
		this.add(getJTextPort(), null);
		this.add(jLabel1, null);
		this.add(getJTextUser(), null);
		this.add(jLabel2, null);
		this.add(getJPassword(), null);

	}

	/**
	 * This method initializes jTextsSMTP	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextsSMTP() {
		if (jTextsSMTP == null) {
			jTextsSMTP = new JTextField();
			jTextsSMTP.setBounds(new Rectangle(176, 45, 196, 21));
		}
		return jTextsSMTP;
	}

	/**
	 * This method initializes jTextPort	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextPort() {
		if (jTextPort == null) {
			jTextPort = new JTextField();
			jTextPort.setBounds(new Rectangle(177, 85, 98, 21));
			// The constructor overwrites this default with the stored or default port.
			jTextPort.setText("25");
		}
		return jTextPort;
	}

	/**
	 * This method initializes jTextUser	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextUser() {
		if (jTextUser == null) {
			jTextUser = new JTextField();
			jTextUser.setBounds(new Rectangle(176, 125, 127, 21));
		}
		return jTextUser;
	}

	/**
	 * This method initializes jPassword	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJPassword() {
		if (jPassword == null) {
			jPassword = new JPasswordField();
			jPassword.setBounds(new Rectangle(175, 166, 143, 21));
		}
		return jPassword;
	}

}
