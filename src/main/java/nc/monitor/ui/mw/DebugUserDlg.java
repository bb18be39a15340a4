/*
 * Dialog for picking one user from a remote user table, queried through a "dbmonitor" service of
 * the current station's domain. When the combo box is built, loadDataSource fills it with a
 * placeholder followed by each resource's display name and keeps the resources array. loadData
 * later maps the selected combo index back onto that array. The 全部 and 查询 buttons build a WHERE
 * fragment and call loadData, which sends the SQL in a remote "exec" call and replaces the table
 * model with the returned rows. Callers then check isOK() and read getSelectOperator().
 */
package nc.monitor.ui.mw;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;
import nc.monitor.ui.pub.Domain;
import nc.monitor.ui.pub.HashVOTableModel;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.StatContext;

public class DebugUserDlg extends JDialog {
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JComboBox jComboBoxDataSource = null;

	private JScrollPane jScrollPane = null;

	private JTable jTable = null;

	private JButton jButtonOK = null;

	private JButton jButtonCancel = null;
	/**
	 * Set to true only by the OK button. Cancel hides the dialog without touching it, so the flag
	 * keeps any earlier value.
	 */
	private boolean isOK = false;
	/**
	 * Filled by loadDataSource. Entry i corresponds to combo item i+1 because item 0 is the
	 * placeholder.
	 */
	private ServiceResource[] resources = null;
	private JButton jButtonAll = null;
	private JTextField jTextUser = null;
	private JButton jButtonFilter = null;

	public DebugUserDlg(Frame owner) {
		super(owner);
		initialize();
	}

	public DebugUserDlg(JFrame owner, boolean modal)
			throws HeadlessException {
		super(owner, modal);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(514, 360);
		this.setContentPane(getJContentPane());
		this.setLocation(230, 160);
		this.setTitle("选择用户对话框");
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
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.add(getJComboBoxDataSource(), null);
			jPanel.add(getJScrollPane(), null);
			jPanel.add(getJButtonOK(), null);
			jPanel.add(getJButtonCancel(), null);
			jPanel.add(getJButtonAll(), null);
			jPanel.add(getJTextUser(), null);
			jPanel.add(getJButtonFilter(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jComboBoxDataSource
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxDataSource() {
		if (jComboBoxDataSource == null) {
			jComboBoxDataSource = new JComboBox();
			jComboBoxDataSource.setBounds(new java.awt.Rectangle(27, 10, 151,
					26));
			// loadDataSource calls getJComboBoxDataSource itself. This works because the field is
			// already assigned, so the nested call returns this box instead of building another.
			loadDataSource();
			jComboBoxDataSource.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
				}
			});
		}
		return jComboBoxDataSource;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new java.awt.Rectangle(24, 41, 457, 237));
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			// Starts with the default empty model until loadData replaces it with a
			// HashVOTableModel.
			jTable = new JTable();
		}
		return jTable;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new java.awt.Rectangle(155, 287, 74, 27));
			jButtonOK.setName("OK");
			jButtonOK.setText("确定");
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					setVisible(false);
					isOK = true;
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
			jButtonCancel.setBounds(new java.awt.Rectangle(254, 287, 73, 27));
			jButtonCancel.setText("取消");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}

	public String getSelectOperator() {
		// Returns null when no row is selected. Otherwise it reads the cuserid column of that
		// row's HashVO, and the cast expects the model installed by loadData.
		int iSelRow = getJTable().getSelectedRow();
		if (iSelRow < 0)
			return null;
		HashVOTableModel model = ((HashVOTableModel) getJTable().getModel());
		HashVO vo = model.getVoByrow(iSelRow);
		return vo.getStringValue("cuserid");
	}

	/**
	 * 刷新查询数据
	 */
	public void loadData(String wherePart) {
		ServiceResource resource = null;
		int idx = getJComboBoxDataSource().getSelectedIndex();
		// 没有dbmonitor数据源时无法查询
		if (Toolkit.isEmpty(resources)) {
			JOptionPane.showMessageDialog(this, "没有数据源!");
			return;
		}
		// Example: with resources A and B the combo holds [placeholder, A, B], so picking B gives
		// idx 2 and resources[1]. The placeholder (idx 0) or no selection (-1) falls back to
		// resources[0], and a lone resource is used whatever is selected.
		if (resources != null && resources.length == 1) {
			resource = resources[0];
		} else if (idx < 1) {
			resource = resources[0];
		} else {
			resource = resources[idx - 1];
		}
		// The request names the dbmonitor service's exec method with two String arguments: the
		// chosen resource's display name and the SQL text.
		RequestInfo request = new RequestInfo();
		Domain domain = ResourceManager.getInstance().getDomain(
				StatContext.getInstance().getCurStat().getDomain());
		request.setDomain(domain);
		request.setMethodName("exec");
		String datasource = resource.getDisplayName();
		// wherePart is appended as given, so callers must pass a complete condition; an empty
		// string would leave the statement ending in "where".
		String sql = "select user_code,user_name,cuserid from sm_user where " + wherePart;
		request.setParameter(new Object[] { datasource, sql });
		request.setParametertypes(new Class[] { String.class, String.class });
		request.setServiceName("dbmonitor");
		// The remote result is either a RemoteException object or the rows. An exception is shown
		// to the user, and the table then keeps its previous rows.
		Object oIn = URLCommuniatcor.remoteCall(request, domain.getRequestURL());
		if (oIn instanceof RemoteException) {
			JOptionPane.showMessageDialog(this, oIn.toString());
			return;
		}
		// Any other result is cast to HashVO[] and wrapped in a new model, which also clears the
		// previous row selection.
		HashVOTableModel tm = new HashVOTableModel((HashVO[]) oIn);
		getJTable().setModel(tm);
	}

	// 加载数据源
	private void loadDataSource() {
		// Looks up resources for the current station's domain. When none exist the combo stays
		// empty, and loadData later reports the missing data source.
		String domain = StatContext.getInstance().getCurStat().getDomain();
		resources = ResourceManager.getInstance().getResourceBysService(domain,
				"dbmonitor");
		if (Toolkit.isEmpty(resources))
			return;
		// The placeholder goes first, so resource i appears at index i+1, the offset that loadData
		// subtracts.
		getJComboBoxDataSource().addItem("选择数据源...");
		for (int i = 0; i < resources.length; i++) {
			getJComboBoxDataSource().addItem(resources[i].getDisplayName());
		}
	}

	/**
	 * @return the isOK
	 */
	public boolean isOK() {
		return isOK;
	}

	/**
	 * This method initializes jButtonAll
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonAll() {
		if (jButtonAll == null) {
			jButtonAll = new JButton();
			jButtonAll.setBounds(new java.awt.Rectangle(189, 12, 65, 24));
			jButtonAll.setText("全部");
			jButtonAll.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Lists rows with dr=0 and applies no text filter from the user field.
					String wherepart = " dr=0 ";
					loadData(wherepart);
				}
			});
		}
		return jButtonAll;
	}

	/**
	 * This method initializes jTextUser
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextUser() {
		if (jTextUser == null) {
			jTextUser = new JTextField();
			jTextUser.setBounds(new java.awt.Rectangle(264, 12, 132, 24));
			jTextUser.setText("用户编码或者用户名称");
			// Makes the hint text act as a placeholder. Gaining focus always clears the field,
			// including real input, and losing focus with an empty field restores the hint.
			jTextUser.addFocusListener(new java.awt.event.FocusAdapter() {
				public void focusLost(java.awt.event.FocusEvent e) {
					if (Toolkit.isEmpty(jTextUser.getText()))
						jTextUser.setText("用户编码或者用户名称");
				}

				public void focusGained(java.awt.event.FocusEvent e) {
					jTextUser.setText("");
				}
			});
		}
		return jTextUser;
	}

	/**
	 * This method initializes jButtonFilter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonFilter() {
		if (jButtonFilter == null) {
			jButtonFilter = new JButton();
			jButtonFilter.setBounds(new java.awt.Rectangle(398, 12, 72, 24));
			jButtonFilter.setText("查询");
			jButtonFilter.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					String user = getJTextUser().getText();
					// 1=1 keeps the WHERE valid when no filter is given and lets the filter clause
					// start with "and". The hint text itself counts as no filter.
					String wherepart = "1=1";
					if (!Toolkit.isEmpty(user) && !user.equals("用户编码或者用户名称")) {
						// escape quotes so the text stays inside the SQL literal
						String escaped = user.replace("'", "''");
						// Example: input ab'c becomes ab''c, giving user_code like '%ab''c%' or
						// user_name like '%ab''c%'.
						wherepart = wherepart + " and (user_code like '%" + escaped
								+ "%' or user_name like '%" + escaped + "%') ";
					}
					loadData(wherepart);
				}
			});
		}
		return jButtonFilter;
	}

}
