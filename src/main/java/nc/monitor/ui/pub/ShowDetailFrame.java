/*
 * Shows a block of text in a scrollable styled pane and lets the user search it. search paints
 * every match of the keyword red at 14 points and scrolls roughly to the line of the first match.
 * Components are built lazily by the getJ... methods, all reached from initialize through
 * getJContentPane. Showing or hiding the frame resets the keyword field, clears the text and
 * restores the fixed size and position, so callers must call setVisible(true) before setText and
 * setKeyWords. While the frame is visible, every update call re-runs search.
 */
package nc.monitor.ui.pub;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import nc.monitor.pub.Toolkit;

/**
 * 程序的详细信息显示界面.
 */
public class ShowDetailFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JPanel jPanel1 = null;

	private JPanel jPanel2 = null;

	private JScrollPane jScrollPane = null;

	/**
	 * Always holds a DefaultStyledDocument, which getStyledDocument needs before character
	 * attributes can be set on it.
	 */
	private JTextPane jEditorPane = null;

	private JTextField jTextFieldSearch = null;

	private JButton jButtonSearch = null;

	private JButton jButtonClose = null;

	public ShowDetailFrame() {
		super();
		initialize();
	}

	private void initialize() {
		// reset restores this same size and location each time visibility changes, so a size the
		// user chose does not survive hiding and showing.
		setSize(527, 438);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setContentPane(getJContentPane());
		setTitle("详细信息");
		setLocation(250, 100);
		getJScrollPane().setAutoscrolls(false);
	}

	/**
	 * This method initializes jContentPane.
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.setSize(new Dimension(640, 394));
			// The north panel stays empty; the search field and buttons sit in the south panel and
			// the text in the center.
			jContentPane.add(getJPanel(), BorderLayout.NORTH);
			jContentPane.add(getJPanel1(), BorderLayout.SOUTH);
			jContentPane.add(getJPanel2(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel.
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1.
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new FlowLayout());
			jPanel1.add(getJTextFieldSearch(), null);
			jPanel1.add(getJButtonSearch(), null);
			jPanel1.add(getJButtonClose(), null);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanel2.
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			// BOTH with weights of 1.0 makes the scroll pane fill the center panel as the frame is
			// resized.
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.add(getJScrollPane(), gridBagConstraints);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jScrollPane.
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPane.setAutoscrolls(false);
			jScrollPane.setViewportView(getJEditorPane());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jEditorPane.
	 *
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getJEditorPane() {
		if (jEditorPane == null) {
			jEditorPane = new JTextPane();
			jEditorPane.setDocument(new DefaultStyledDocument());
		}
		return jEditorPane;
	}

	/**
	 * This method initializes jTextFieldSearch.
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldSearch() {
		if (jTextFieldSearch == null) {
			jTextFieldSearch = new JTextField();
			// focusGained, search, reset and the close button compare against or restore this
			// exact placeholder, so changing it means changing every copy.
			jTextFieldSearch.setText("输入需要搜索的关键字");
			jTextFieldSearch.setSize(200, 20);
			jTextFieldSearch.setPreferredSize(new Dimension(300, 20));
			jTextFieldSearch.addFocusListener(new FocusAdapter() {

				public void focusLost(FocusEvent e) {
					Toolkit.isEmpty(jTextFieldSearch.getText());
				}

				public void focusGained(FocusEvent e) {
					// Clears the field only while it still begins with the placeholder, so a
					// keyword already typed survives refocusing.
					if (jTextFieldSearch.getText().startsWith("输入需要搜索的关键字"))
						jTextFieldSearch.setText("");
				}
			});
		}
		return jTextFieldSearch;
	}

	/**
	 * This method initializes jButtonSearch.
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonSearch() {
		if (jButtonSearch == null) {
			jButtonSearch = new JButton();
			jButtonSearch.setText("搜 索");
			jButtonSearch.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					search();
				}
			});
		}
		return jButtonSearch;
	}

	/**
	 * Highlights each non-overlapping match by merging red 14-point attributes into the existing
	 * ones, so "aa" in "aaa" marks only offset 0. It then sets the vertical scroll bar to the
	 * first match's share of its maximum. Highlights are never removed here; they go away only
	 * when the text is replaced. Returns without touching the scroll bar when Toolkit.isEmpty
	 * reports the text empty.
	 */
	public void search() {
		String keyword = jTextFieldSearch.getText();
		String text = getJEditorPane().getText();
		if (Toolkit.isEmpty(text))
			return;
		JScrollBar bar = getJScrollPane().getVerticalScrollBar();
		// Stays -1 when the keyword is empty or still the placeholder, and no highlighting or line
		// math happens.
		int value = -1;
		if (!Toolkit.isEmpty(keyword) && !keyword.startsWith("输入需要搜索的关键字")) {
			MutableAttributeSet attr = new SimpleAttributeSet();
			StyleConstants.setForeground(attr, Color.red);
			StyleConstants.setFontSize(attr, 14);
			StyledDocument doc = getStyledDocument(getJEditorPane());
			for (int pos = text.indexOf(keyword); pos > -1; pos = text.indexOf(keyword, pos + keyword.length())) {
				doc.setCharacterAttributes(pos, keyword.length(), attr, false);
			}

			int iLineAt = Toolkit.getLineAt(text, keyword);
			int iLineCount = Toolkit.getTotalLine(text);
			// If getLineAt returns 3, getTotalLine returns 10 and the bar's maximum is 1000, value
			// is 3 * 1000 / 10 = 300.
			value = ((iLineAt * bar.getMaximum()) / iLineCount);
		}

		// Values above 50 are cut to 80 percent, so 300 becomes 240 and the match sits lower in
		// the view than its exact share. Values of 50 or less are kept.
		if (value > 50)
			value = (value * 8) / 10;
		// A keyword absent from the text scrolls to the top and overrides any computed value.
		if (text.indexOf(keyword) < 0)
			value = 0;
		bar.setValue(value);
	}

	/**
	 * This method initializes jButtonClose.
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new JButton();
			jButtonClose.setText("关闭");
			jButtonClose.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Restores the placeholder and clears the text before hiding;
					// setVisible(false) then runs reset as well.
					getJTextFieldSearch().setText("输入需要搜索的关键字");
					getJEditorPane().setText(null);
					setVisible(false);
				}
			});
		}
		return jButtonClose;
	}

	/**
	 * Opens the frame on its own with no text loaded.
	 */
	public static final void main(String[] args) {
		ShowDetailFrame frame = new ShowDetailFrame();
		frame.setVisible(true);
	}

	public void setText(String text) {
		getJEditorPane().setText(text);
	}

	public void setKeyWords(String keyword) {
		getJTextFieldSearch().setText(keyword);
	}

	/**
	 * Throws IllegalArgumentException when the editor's document is not a StyledDocument; the pane
	 * built by getJEditorPane always holds one.
	 */
	protected static final StyledDocument getStyledDocument(JEditorPane editor) {
		Document document = editor.getDocument();
		if (document instanceof StyledDocument)
			return (StyledDocument) document;
		else
			throw new IllegalArgumentException("document must be StyledDocument");
	}

	/**
	 * reset runs before the visibility change both when showing and when hiding, so text and
	 * keyword set earlier are discarded.
	 */
	public void setVisible(boolean b) {
		reset();
		super.setVisible(b);
	}

	private void reset() {
		getJTextFieldSearch().setText("输入需要搜索的关键字");
		getJEditorPane().setText(null);
		setSize(527, 438);
		setLocation(250, 100);
		repaint();
	}

	/**
	 * Re-applies the search whenever update runs while the frame is visible, keeping highlights
	 * and scroll position tied to the current keyword.
	 */
	public void update(Graphics g) {
		super.update(g);
		if (isVisible()) {
			search();
		}
	}

}
