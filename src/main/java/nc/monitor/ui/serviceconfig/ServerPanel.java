/*
 * A Swing form with absolute positions in two sections: service center connection settings (host,
 * port, user, password and its confirmation) and local server settings (host and port), filled
 * from a DataObject. Each component is made on the first call to its private factory method,
 * taking its initial text from the argument; later calls return the same component and ignore the
 * argument. The public getters hand out the components so the caller can read what the user typed.
 * Nothing here writes the entries back to the DataObject or compares the two password fields.
 */
package nc.monitor.ui.serviceconfig;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ServerPanel extends JPanel {

	private static final long serialVersionUID = -7307244925726694256L;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JLabel jLabel6 = null;
	private JLabel titleLabel1 = null;
	private JLabel titleLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JTextField cport = null;
	private JTextField cuser = null;
	private JTextField chost = null;
	private JTextField host = null;
	private JTextField port = null;
	private JPasswordField password;
	private JPasswordField passwordConfirm;
	private JLabel passConfirmLabel = null;
	/**
	 * data, its service center and its socket must all be non-null, or this constructor throws a
	 * NullPointerException.
	 */
	public ServerPanel(DataObject data){
		super();
		setLayout(null);
		
		// Positions come from each component's bounds, so the add order and indentation only group
		// the sections; the service center rows sit at y 100 to 220 under a title at y 60, the
		// local server rows at y 290 and 320 under a title at y 250.
		add(getTitleLabel1());
			add(getJLabel());
			add(getJLabel1());
			add(getJLabel2());
			add(getJLabel3());
			add(getPassConfirmLabel());
			add(getJTipLabel1());
			add(getJTextField(data.getServiceCenter().getPort()));
			add(getJTextField1(data.getServiceCenter().getUser()));
			add(getJTextField2(data.getServiceCenter().getHost()));
			add(getPassword(data.getServiceCenter().getPassword()));
			// Both password fields start with the same stored password, so they match until the
			// user edits one.
			add(getPasswordConfirm(data.getServiceCenter().getPassword()));
		add(getTitleLabel2());
			add(getJLabel4());
			add(getJLabel5());
			add(getJTextField3(data.getSocket().getHost()));
			add(getJTextField4(data.getSocket().getPort()));
	}
	private JLabel getTitleLabel1()
	{
		if(titleLabel1==null)
		{
			titleLabel1 = new JLabel();
			titleLabel1.setText("Service Center");
			titleLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
			titleLabel1.setLocation(150, 60);
			titleLabel1.setSize(new Dimension(150, 35));
		}
		return titleLabel1;
	}
	private JLabel getTitleLabel2()
	{
		if(titleLabel2==null)
		{
			titleLabel2 = new JLabel();
			titleLabel2.setText("Local Server");
			titleLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
			titleLabel2.setLocation(150, 250);
			titleLabel2.setSize(new Dimension(150, 35));
		}
		return titleLabel2;
	}
	private JLabel getJLabel4()
	{
		if(jLabel4==null)
		{
			jLabel4 = new JLabel();
			jLabel4.setText("Host：");
			jLabel4.setBounds(240, 290, 100, 22);
		}
		return jLabel4;
	}
	private JLabel getJLabel5()
	{
		if(jLabel5==null)
		{
			jLabel5 = new JLabel();
			jLabel5.setText("Port：");
			jLabel5.setBounds(240, 320, 100, 22);
		}
		return jLabel5;
	}
	private JTextField getJTextField3(String host)
	{
		if(this.host==null)
		{
			this.host = new JTextField(host);
			this.host.setBounds(300, 290, 120, 22);
		}
		return this.host;
	}
	private JTextField getJTextField4(String port)
	{
		if(this.port==null)
		{
			this.port = new JTextField(port);
			this.port.setBounds(300, 320,  120, 22);
		}
		return this.port;
	}
	/**
	 * Declared as JTextField because JPasswordField is a subclass of it; the public no-argument
	 * getPassword returns the same component typed as JPasswordField.
	 */
	private JTextField getPassword(String pass)
	{
		if(this.password==null)
		{
			this.password = new JPasswordField(pass);
			this.password.setBounds(300, 190,  120, 22);
		}
		return this.password;
	}
	private JTextField getPasswordConfirm(String pass)
	{
		if(this.passwordConfirm==null)
		{
			this.passwordConfirm = new JPasswordField(pass);
			this.passwordConfirm.setBounds(300, 220,  120, 22);
		}
		return this.passwordConfirm;
	}
	private JTextField getJTextField(String port)
	{
		if(cport==null)
		{
			cport = new JTextField(port);
			cport.setBounds(300, 130, 120, 22);
		}
		return cport;
	}
	private JTextField getJTextField1(String user)
	{
		if(cuser==null)
		{
			cuser = new JTextField(user);
			cuser.setBounds(300, 160, 120, 22);
		}
		return cuser;
	}
	private JTextField getJTextField2(String host)
	{
		if(chost==null)
		{
			chost = new JTextField(host);
			chost.setBounds(300, 100, 120, 22);
		}
		return chost;
	}
	/**
	 * This method initializes jLabel3
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel3() {
		if(jLabel3 == null) {
			// The text given to the constructor is replaced at once by setText; the labels below
			// follow the same pattern.
			jLabel3 = new JLabel("host");
			jLabel3.setText("host：");
			jLabel3.setBounds(240, 100, 100, 22);
		}
		return jLabel3;
	}
	/**
	 * This method initializes jLabel6
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getJTipLabel1() {
		// Sits to the right of the host field at x 420 and starts with empty text; no method in
		// this class changes that text.
		if(jLabel6 == null) {
			jLabel6 = new JLabel();
			jLabel6.setText("");
			jLabel6.setBounds(420, 100, 280, 22);
		}
		return jLabel6;
	}
	private JLabel getJLabel() {
		if(jLabel == null) {
			jLabel = new JLabel("port");
			jLabel.setText("Port：");
			jLabel.setBounds(240, 130, 100, 22);
		}
		return jLabel;
	}
	private JLabel getJLabel1() {
		if(jLabel1 == null) {
			jLabel1 = new JLabel("user");
			jLabel1.setText("用户：");
			jLabel1.setBounds(240, 160, 100, 22);
		}
		return jLabel1;
	}
	private JLabel getJLabel2() {
		if(jLabel2 == null) {
			jLabel2 = new JLabel("password");
			jLabel2.setText("密码：");
			jLabel2.setBounds(240, 190, 100, 22);
		}
		return jLabel2;
	}
	/**
	 * This method initializes passConfirmLabel
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getPassConfirmLabel() {
		if(passConfirmLabel == null) {
			passConfirmLabel = new JLabel("password");
			passConfirmLabel.setText("密码确认：");
			// Placed 25 pixels left of the other labels, at x 215 instead of 240.
			passConfirmLabel.setBounds(215, 220, 100, 22);
		}
		return passConfirmLabel;
	}
	/**
	 * These getters return the components themselves, so getText gives the current entry; the
	 * constructor creates every one of them, so none is null afterwards.
	 */
	public JTextField getCport() {
		return cport;
	}
	public JTextField getCuser() {
		return cuser;
	}
	public JTextField getChost() {
		return chost;
	}
	public JTextField getHost() {
		return host;
	}
	public JTextField getPort() {
		return port;
	}
	/**
	 * Overloads the private one-argument factory; use getPassword() to read the entry, since
	 * calling the other form only returns the existing field.
	 */
	public JPasswordField getPassword() {
		return password;
	}
	public JPasswordField getPasswordConfirm() {
		return passwordConfirm;
	}

}
