/*
 * Shows a dialog for choosing log servers and a time range before log extraction. The constructor
 * lays out the widgets through lazy getters, and each getter creates its widget once and returns
 * the cached instance after that. The OK and Cancel buttons only record the choice in isOK and
 * hide the dialog, so the caller reads isOK, getWherePart and getSeleResource after the dialog is
 * hidden. Candidate servers come from the resource manager for the current stat's domain and the
 * "loganalyze" service, fetched once and cached.
 */
package nc.monitor.ui.loganalyze;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.pub.ItemChooserPanel;
import nc.monitor.ui.pub.ResourceManager;
import nc.monitor.ui.pub.StatContext;

public class OSQueryDlg extends JDialog {

    private static final long serialVersionUID = 1L;

    private JPanel jContentPane = null;

    private JPanel jPanel = null;
    private ItemChooserPanel itemChooserPanel = null;
    private JLabel jLabel = null;
    private JTextField jTextTsFrom = null;
    private JLabel jLabel1 = null;
    private JTextField jTextTsTo = null;
    private JButton jButtonOK = null;
    private JButton jButtonCancel = null;

    /**
     * Set to true only by OK and to false only by Cancel; closing the window any other way keeps
     * the last value, which starts as false.
     */
    private boolean isOK = false;
    /**
     * Cached result of getLogResources; it stays null until first requested.
     */
    private ServiceResource[] logResources = null;
    /**
     * Looks up the resources on the first call only, using the domain of the current stat context,
     * so a later change of domain is not seen by this dialog instance.
     */
    private ServiceResource[] getLogResources(){
    	if(logResources ==null){
    	    String domain = StatContext.getInstance().getCurStat().getDomain();
    	    logResources = ResourceManager.getInstance().getResourceBysService(domain, "loganalyze");
    	}
    	return logResources;
    }
    public OSQueryDlg(Frame owner) {
        super(owner);
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // The size is fixed and resizing is off because the inner panel places its children at
        // absolute bounds, which would not adapt to a new size.
        this.setSize(466, 334);
        this.setResizable(false);
        this.setContentPane(getJContentPane());
        this.setLocation(250, 100);
        this.setTitle("日志抽取条件对话框");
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
            jContentPane.add(getJPanel(), BorderLayout.CENTER);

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
            jLabel1 = new JLabel();
            jLabel1.setBounds(new Rectangle(267, 224, 12, 17));
            jLabel1.setText("~");
            jLabel = new JLabel();
            jLabel.setBounds(new Rectangle(68, 224, 64, 17));
            jLabel.setText("时间范围:");
            jPanel = new JPanel();
            // With a null layout each child is placed by its own setBounds call, so moving one
            // widget means checking the coordinates of its neighbours too.
            jPanel.setLayout(null);
            jPanel.add(getItemChooserPanel(), null);
            jPanel.add(jLabel, null);
            jPanel.add(getJTextTsFrom(), null);
            jPanel.add(jLabel1, null);
            jPanel.add(getJTextTsTo(), null);
            jPanel.add(getJButtonOK(), null);
            jPanel.add(getJButtonCancel(), null);
        }
        return jPanel;
    }

    /**
     * This method initializes itemChooserPanel
     * 
     * @return nc.monitor.ui.pub.ItemChooserPanel
     */
    private ItemChooserPanel getItemChooserPanel() {
        if (itemChooserPanel == null) {

            String left = "待查询的日志服务器";
            ServiceResource[] resources = getLogResources();
            // With exactly one server there is nothing to choose, so it starts on the selected
            // side and getSeleResource returns it without any user action; otherwise, including
            // when there are none, every server starts on the unselected left side.
            if(resources.length ==1){
            	 itemChooserPanel =
                     new ItemChooserPanel(left, new String[]{}, "已选服务器", resources);
                 itemChooserPanel.updateUI();
            	
            }else{
                 itemChooserPanel =
                    new ItemChooserPanel(left, resources, "已选服务器", new String[]{});
            }

            itemChooserPanel.setBounds(new Rectangle(62, 15, 361, 197));
        }
        return itemChooserPanel;
    }

    /**
     * This method initializes jTextTsFrom
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextTsFrom() {
        if (jTextTsFrom == null) {
            jTextTsFrom = new JTextField();
            jTextTsFrom.setBounds(new Rectangle(135, 223, 131, 21));
            // Both range fields start at Toolkit.getCurTime(), so an untouched dialog yields a
            // range whose two ends are the times the fields were created.
            jTextTsFrom.setText(Toolkit.getCurTime());
        }
        return jTextTsFrom;
    }

    /**
     * This method initializes jTextTsTo
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextTsTo() {
        if (jTextTsTo == null) {
            jTextTsTo = new JTextField();
            jTextTsTo.setBounds(new Rectangle(283, 224, 145, 21));
            jTextTsTo.setText(Toolkit.getCurTime());
        }
        return jTextTsTo;
    }

    /**
     * This method initializes jButtonOK
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonOK() {
        if (jButtonOK == null) {
            jButtonOK = new JButton();
            jButtonOK.setBounds(new Rectangle(139, 256, 70, 24));
            jButtonOK.setText("确 定");
            jButtonOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only records the choice and hides the dialog; reading the inputs is left to
                    // the caller.
                    isOK = true;
                    OSQueryDlg.this.setVisible(false);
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
            jButtonCancel.setBounds(new Rectangle(229, 256, 71, 25));
            jButtonCancel.setText("取 消");
            jButtonCancel
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        isOK = false;
                        OSQueryDlg.this.setVisible(false);
                    }
                });
        }
        return jButtonCancel;
    }

    public boolean isOK() {

        return isOK;
    }

    /**
     * Builds a filter on the ts column from the two fields and leaves out any field that is empty.
     * For example, from t1 and to t2 give ts>="t1" and ts<="t2", only to t2 gives ts<="t2", and
     * both empty give an empty string. The field text is inserted verbatim between double quotes.
     */
    public String getWherePart() {
        StringBuffer sb = new StringBuffer();
        if (!Toolkit.isEmpty(getJTextTsFrom().getText())) {
            sb.append("ts>=\"").append(
                getJTextTsFrom().getText());
            sb.append("\"");
        }
        if (!Toolkit.isEmpty(getJTextTsTo().getText())) {
            // The connector is needed only when a lower bound was already written.
            if (sb.length() > 0)
                sb.append(" and ");
            sb.append("ts<=\"").append(getJTextTsTo().getText());
            sb.append("\"");
        }
        return sb.toString();

    }

    /**
     * Returns the items on the chooser's selected side cast to ServiceResource, or null when
     * nothing is selected; each item on the right side has to be a ServiceResource for the cast to
     * succeed.
     */
    public ServiceResource[] getSeleResource() {
        Object[] objs = getItemChooserPanel().getRightData();
        if (Toolkit.isEmpty(objs))
            return null;
        else {
            ServiceResource[] resources = new ServiceResource[objs.length];
            for (int i = 0; i < resources.length; i++) {
                resources[i] = (ServiceResource) objs[i];

            }
            return resources;
        }

    }

}
