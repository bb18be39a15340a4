/*
 * Panel holding a read-only two-row text area inside a scroll pane for help messages. Building it
 * lays out the components and then registers the instance with the StatContext singleton through
 * setHelpMsgPanel.
 */
package nc.monitor.ui.pub;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nc.ui.pub.beans.UIPanel;

public class HelpPanel extends UIPanel {
	private static final long serialVersionUID = 5385423994026138668L;
	private JScrollPane jScrollPane = null;
	private JTextArea jTextArea = null;

	/**
	 * This is the default constructor
	 */
	public HelpPanel() {
		super();
		initialize();
		// Registration comes after initialize, so the text area already exists once the panel is
		// registered.
		StatContext.getInstance().setHelpMsgPanel(this) ;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        this.setLayout(new BorderLayout());
        this.setSize(new Dimension(486,42));
        this.setEnabled(false);
        this.add(getJScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		// Creating the scroll pane also creates the text area as its view, so initialize builds
		// both.
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTextArea());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setRows(2);
			jTextArea.setEditable(false);
			jTextArea.setText("help msg:");
		}
		return jTextArea;
	}
	
	/**
	 * Replaces the whole text rather than appending to it.
	 */
	public void setText(String txt){
		this.getJTextArea().setText(txt) ;
	}

}
