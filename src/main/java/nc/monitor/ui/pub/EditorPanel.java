/*
 * Panel holding one scrollable text area, which callers reach through getJTextArea to read or set
 * the text.
 */
package nc.monitor.ui.pub;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 文本编辑面板
 */
public class EditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextArea jTextArea = new JTextArea();

	public EditorPanel() {
		super(new BorderLayout());
		add(new JScrollPane(jTextArea), BorderLayout.CENTER);
	}

	public JTextArea getJTextArea() {
		return jTextArea;
	}
}
