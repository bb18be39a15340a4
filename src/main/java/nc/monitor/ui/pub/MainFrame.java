/*
 * Main window of the monitor client: a button bar at the top, a help panel at the bottom, and a
 * split pane in the centre with a tree on the left and a work panel on the right. The constructor
 * initializes configuration, then builds the layout, stores the frame in StatContext and attaches
 * a DefaultEventHandler to the button bar. Outside dev mode it loads locally saved domains and
 * calls the handler's add action when there are none. Each domain that has resources and passes a
 * remote password check then gets its own GlobalViewEventhandler.
 */
package nc.monitor.ui.pub;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import nc.monitor.pub.IConfigConst;
import nc.monitor.pub.Toolkit;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.jgraph.globalview.GlobalViewEventhandler;
import nc.ui.pub.beans.UIFrame;

public class MainFrame extends UIFrame {
	private static final long serialVersionUID = 5385423994026138663L;

	// 所有组件在此声明
	private JPanel jPanel = null;
	private ButtonPanel buttonPanel = null;
	private HelpPanel helpPanel = null;
	private JSplitPane jSplitPane = null;
	private WorkPanel workPanel = null;
	private TreePanel treePanel = null;

	/**
	 * 框架构造子
	 *  
	 */
	public MainFrame() {
		super();

		// Runs before initialize, so configuration is set up before any component is built or any
		// domain is loaded.
		IConfigConst.init();

		initialize();
	}

	/**
	 * 初始化部件
	 */
	private void initialize() {
		this.setSize(new Dimension(800, 600));
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.setPreferredSize(new java.awt.Dimension(300, 300));
		this.setMinimumSize(new java.awt.Dimension(300, 300));
		this.setResizable(true);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Building the content pane also creates the button panel, so getButtonPanel below returns
		// that same cached instance rather than a new one.
		this.setContentPane(getJPanel());
		this.setTitle("monitor client console");
		StatContext.getInstance().setFrame(this);
		DefaultEventHandler eh = new DefaultEventHandler(this);
		getButtonPanel().getButtonBar().addButtonListener(eh);
		// In dev mode setup stops here, and no domain is loaded or checked.
		if(ClientEnv.getInstance().isDev())return;

		ResourceManager.getInstance().loadDomainFromlocal();
		// With no saved domains the handler's add action runs first. The domain list is read only
		// afterwards, so any domain that action registers is included.
		if (ResourceManager.getInstance().getDomainNum() == 0) {
			eh.doAdd();
		}
		String[] domains = ResourceManager.getInstance().getDomains();
		if (Toolkit.isEmpty(domains)) {
			return;
		}
		// A domain is skipped when it has no resources or fails the password check.
		for (int i = 0; i < domains.length; i++) {
			if (!ResourceManager.getInstance().isHasResource(domains[i])) {
				continue;
			}
			if (!check(domains[i])) {
				continue;
			}
			GlobalViewEventhandler eh2 = new GlobalViewEventhandler();
			eh2.setServiceResource(domains[i], null, null);
		}

	}

	/**
	 * 远程校验域的用户名和密码
	 */
	private boolean check(String domainName) {
		Domain domain = ResourceManager.getInstance().getDomain(domainName);

		RequestInfo request = new RequestInfo();
		request.setDomain(domain);
		request.setServiceName("securitycheck");
		request.setMethodName("checkPassword");
		request.setParameter(new Object[] { domain.getUsername(), domain.getPassword() });
		request.setParametertypes(new Class[] { String.class, String.class });
		// Sends the domain's username and password to the remote securitycheck service's
		// checkPassword method at the domain's request URL.
		Object obj = URLCommuniatcor.remoteCall(request, request.getDomain().getRequestURL());

		// Any reply that is not a Boolean, including null, counts as a failed check.
		if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue();
		}
		return false;
	}

	/**
	 * 返回JFrameContentPanel特性值 @return JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getButtonPanel(), BorderLayout.NORTH);
			jPanel.add(getHelpPanel(), BorderLayout.SOUTH);
			jPanel.add(getJSplitPane(), BorderLayout.CENTER);
		}
		return jPanel;
	}

	/**
	 * 返回 ButtonPanel.
	 * 
	 * @return ButtonPanel
	 */
	private ButtonPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new ButtonPanel();
		}
		return buttonPanel;
	}

	/**
	 * 返回 HelpPanel.
	 * 
	 * @return HelpPanel
	 */
	private HelpPanel getHelpPanel() {
		if (helpPanel == null) {
			helpPanel = new HelpPanel();
		}
		return helpPanel;
	}

	/**
	 * This method initializes JSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	public JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			// In dev mode the divider is placed at 0 with zero width, no left component is set and
			// one-touch expansion is off, so the work panel fills the pane. Otherwise the tree
			// gets 140 pixels.
			jSplitPane.setDividerLocation(ClientEnv.getInstance().isDev()?0:140);
			jSplitPane.setDividerSize(ClientEnv.getInstance().isDev()?0:2);
			jSplitPane.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
			jSplitPane.setRightComponent(getWorkPanel1());
			if (ClientEnv.getInstance().isDev()) {//去掉树形界面
			}else{
				jSplitPane.setLeftComponent(getTreePanel());
			}
			jSplitPane.setOneTouchExpandable(ClientEnv.getInstance().isDev()?false:true);
		}
		return jSplitPane;
	}

	/**
	 * This method initializes WorkPanel
	 * 
	 * @return WorkPanel
	 */
	private WorkPanel getWorkPanel1() {
		if (workPanel == null) {
			workPanel = new WorkPanel();
		}
		return workPanel;
	}

	/**
	 * This method initializes TreePanel
	 * 
	 * @return TreePanel
	 */
	private TreePanel getTreePanel() {
		if (treePanel == null) {
			treePanel = new TreePanel();
			treePanel.setMainFrame(this);
		}
		return treePanel;
	}

	public static final void main(String[] args) {
		Stat stat = new Stat();
		StatContext.getInstance().refreshStat(stat);
		try {
			// If the look and feel cannot be set, the exception is ignored and the current look
			// and feel stays.
			UIManager.setLookAndFeel("com.birosoft.liquid.LiquidLookAndFeel");
		} catch (Exception ex) {
		}
		MainFrame mainFrame = new MainFrame();
		// Written fully qualified because the imported Toolkit is the project's own class. The
		// frame is then resized to the full screen size, replacing the 800x600 set in initialize.
		int mainFrame_w = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
		int mainFrame_h = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
		mainFrame.setSize(mainFrame_w, mainFrame_h);
		mainFrame.setVisible(true);
	}

	public IFuncEventHandler getButtonHandler() {
		// Installs a fresh Stat when none is current, so getEventHandler is always called on a
		// non-null Stat.
		if (StatContext.getInstance().getCurStat() == null) {
			Stat stat = new Stat();
			StatContext.getInstance().refreshStat(stat);
		}
		return StatContext.getInstance().getCurStat().getEventHandler();
	}

	public TreePanel getTree() {
		return this.getTreePanel();
	}

	public WorkPanel getWorkPanel() {
		// Returns the field directly. It is already set once construction ends, because initialize
		// builds the split pane through getWorkPanel1.
		return workPanel;
	}

	
}
