/*
 * Modal Swing dialog that collects a time range and a server name, then turns the filled fields
 * into a where condition for extracting log records. The caller shows it, which blocks until OK or
 * Cancel hides it, then checks isOK before calling getWherePart. Widgets come from getter methods
 * that create their component on first call and return the same one after, so the layout code and
 * getWherePart read the same text fields.
 */
package nc.monitor.ui.loganalyze;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.monitor.pub.Toolkit;

public class JVMQueryDlg extends JDialog {
    private static final long serialVersionUID = 1L;

    private JPanel jContentPane = null;

    private JPanel jPanel = null;

    private JLabel jLabel = null;

    private JTextField jTextTsFrom = null;

    private JLabel jLabel1 = null;

    private JTextField jTextTsTo = null;

    private JLabel ServerName = null;

    private JTextField jTextServerName = null;

    private JButton jButtonOK = null;

    private JButton jButtonCancel = null;

    private boolean isOK = false; // 标识是点击的确定还是取消

    public JVMQueryDlg(Frame owner) {
        // The whole widget tree is built during construction, so the dialog is complete before the
        // caller first shows it.
        super(owner);
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        this.setSize(438, 183);
        // Because the dialog is modal, setVisible(true) does not return to the caller until one of
        // the buttons hides it.
        this.setModal(true);
        this.setResizable(false);
        this.setContentPane(getJContentPane());
        this.setLocation(250, 150);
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
            ServerName = new JLabel();
            ServerName.setBounds(new java.awt.Rectangle(13, 60, 79, 17));
            ServerName.setText("ServerName:");
            jLabel1 = new JLabel();
            jLabel1.setBounds(new java.awt.Rectangle(234, 29, 15, 17));
            jLabel1.setText("~");
            jLabel = new JLabel();
            jLabel.setBounds(new java.awt.Rectangle(33, 29, 64, 17));
            jLabel.setText("时间范围:");
            jPanel = new JPanel();
            // With a null layout every label, field and button is placed only by its setBounds
            // rectangle, so moving one means editing its coordinates by hand.
            jPanel.setLayout(null);
            jPanel.add(jLabel, null);
            jPanel.add(getJTextTsFrom(), null);
            jPanel.add(jLabel1, null);
            jPanel.add(getJTextTsTo(), null);
            jPanel.add(ServerName, null);
            jPanel.add(getJTextServerName(), null);
            jPanel.add(getJButtonOK(), null);
            jPanel.add(getJButtonCancel(), null);
        }
        return jPanel;
    }

    /**
     * This method initializes jTextTsFrom
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextTsFrom() {
        if (jTextTsFrom == null) {
            jTextTsFrom = new JTextField();
            jTextTsFrom.setBounds(new java.awt.Rectangle(98, 28, 133, 21));
            // Both time fields start filled with Toolkit.getCurTime(), so leaving them untouched
            // still adds both time bounds to the condition.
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
            jTextTsTo.setBounds(new java.awt.Rectangle(250, 29, 142, 21));
            jTextTsTo.setText(Toolkit.getCurTime());
        }
        return jTextTsTo;
    }

    /**
     * This method initializes jTextServerName
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextServerName() {
        if (jTextServerName == null) {
            jTextServerName = new JTextField();
            // This field has no default text, so the server condition is left out unless the user
            // types a name.
            jTextServerName.setBounds(new java.awt.Rectangle(99, 59, 162, 21));
        }
        return jTextServerName;
    }

    /**
     * This method initializes jButtonOK
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonOK() {
        if (jButtonOK == null) {
            jButtonOK = new JButton();
            jButtonOK.setBounds(new java.awt.Rectangle(103, 97, 71, 24));
            jButtonOK.setText("确 定");
            jButtonOK.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // isOK has to be set before hiding, because hiding the modal dialog is what
                    // returns control to the caller that reads it.
                    isOK = true; // 设为true
                    setVisible(false);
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
            jButtonCancel.setBounds(new java.awt.Rectangle(201, 96, 78, 25));
            jButtonCancel.setText("取 消");
            jButtonCancel
                    .addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            // Cancel only hides the dialog and does not touch isOK.
                            setVisible(false);
                        }
                    });
        }
        return jButtonCancel;
    }

    /**
     * Tells the caller whether OK was pressed; it stays false when the dialog is closed by Cancel
     * or by the window without OK ever being pressed.
     */
    public boolean isOK() {
        return isOK;
    }

    /**
     * 得到 Where部分
     */
    public String getWherePart() {
        // Each field that Toolkit.isEmpty does not report as empty adds one quoted condition, with
        // " and " added only when something precedes it; from A, to empty and server s1 give
        // ts>="A" and servername="s1", and all fields empty give an empty string.
        StringBuffer sb = new StringBuffer();
        if (!Toolkit.isEmpty(this.getJTextTsFrom().getText())) {
            sb.append("ts>=\"").append(quote(this.getJTextTsFrom().getText()));
            sb.append("\"");
        }
        if (!Toolkit.isEmpty(this.getJTextTsTo().getText())) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append("ts<=\"").append(quote(this.getJTextTsTo().getText()));
            sb.append("\"");
        }
        if (!Toolkit.isEmpty(this.getJTextServerName().getText())) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append("servername=\"").append(quote(this.getJTextServerName().getText()));
            sb.append("\"");
        }
        return sb.toString();
    }

    // 转义双引号，避免输入内容破坏条件语句
    private static String quote(String s) {
        // Example: the input a"b comes out as a""b, with each double quote written twice.
        return s.replace("\"", "\"\"");
    }

}
