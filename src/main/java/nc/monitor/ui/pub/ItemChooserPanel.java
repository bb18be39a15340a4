/*
 * Two-list chooser panel: items move between a left and a right JList through six buttons, and the
 * right list can also be reordered up and down. Every button press goes through one shared
 * ActionListener, which dispatches by event source to a connEtoC wrapper; the wrapper calls the
 * matching handler and prints any Throwable. Handlers only read the current selection and call
 * ItemChooserModel. The panel registers as the model's observer, and update reloads both lists
 * from the model's data. Components are created lazily by getters and placed by absolute bounds,
 * because the layout is null.
 */
package nc.monitor.ui.pub;

import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ItemChooserPanel extends JPanel implements java.util.Observer {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the item data. It stays null unless the four-argument constructor ran, and every
	 * button handler dereferences it.
	 */
	ItemChooserModel model = null;
	/**
	 * Label texts, read by getLLable and getRLabel when the labels are first built. They must be
	 * set before initialize runs, or the labels stay blank.
	 */
	String LeftTitle = null;
	String RightTitle = null;

	private JButton ivjAllLToR = null;
	private JButton ivjAllRToL = null;
	private JButton ivjDown = null;
	private JList ivjLList = null;
	private JScrollPane ivjLScroll = null;
	private JButton ivjLToR = null;
	private JList ivjRList = null;
	private JScrollPane ivjRScroll = null;
	private JButton ivjRToL = null;
	private JButton ivjUp = null;
	private JLabel ivjLLable = null;
	private JLabel ivjRLabel = null;

	/**
	 * Identity comparison works because each getter caches its component, so the button that fired
	 * is the very object the getter returns. The checks are independent ifs, but a source can
	 * match only one button.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == ItemChooserPanel.this.getLToR())
				connEtoC1(e);
			if (e.getSource() == ItemChooserPanel.this.getAllLToR())
				connEtoC2(e);
			if (e.getSource() == ItemChooserPanel.this.getRToL())
				connEtoC3(e);
			if (e.getSource() == ItemChooserPanel.this.getAllRToL())
				connEtoC4(e);
			if (e.getSource() == ItemChooserPanel.this.getUp())
				connEtoC5(e);
			if (e.getSource() == ItemChooserPanel.this.getDown())
				connEtoC6(e);
		}
	}

	/**
	 * One instance of this handler is registered on all six buttons by initConnections.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	/**
	 * ItemChooserPanel 构造子。
	 */
	public ItemChooserPanel() {
		super();
		// Builds all components, but the titles and the model stay null, so the labels have no
		// text.
		initialize();
	}

	/**
	 * ItemChooserPanel 构造子。
	 * 
	 * @param layout
	 *            java.awt.LayoutManager
	 */
	protected ItemChooserPanel(LayoutManager layout) {
		// Unlike the public constructors, the protected ones never call initialize. No child
		// component is created or added, and the model stays null.
		super(layout);
	}

	/**
	 * ItemChooserPanel 构造子。
	 * 
	 * @param layout
	 *            java.awt.LayoutManager
	 * @param isDoubleBuffered
	 *            boolean
	 */
	protected ItemChooserPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public ItemChooserPanel(String LeftTitle, Object[] LeftData,
			String RightTitle, Object[] RightData) {
		super();
		// Titles are stored before initialize because the lazy label getters read them during it.
		this.LeftTitle = LeftTitle;
		this.RightTitle = RightTitle;
		model = new ItemChooserModel(LeftData, RightData);
		initialize();
		// initialize only creates empty lists, so the data is pushed in afterwards. A null
		// RightData leaves the right list empty, while the model still receives it as given.
		getLList().setListData(LeftData);
		if (RightData != null)
			getRList().setListData(RightData);
		// The panel is registered with the model last, so only later model notifications reach
		// update, which replaces both lists' contents.
		model.addObserver(this);
	}

	/**
	 * ItemChooserPanel 构造子。
	 * 
	 * @param isDoubleBuffered
	 *            boolean
	 */
	protected ItemChooserPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public void allLToR_ActionPerformed(java.awt.event.ActionEvent e) {
		model.allLeftToRight();
	}

	public void allRToL_ActionPerformed(java.awt.event.ActionEvent e) {
		model.allRightToLeft();
	}

	/**
	 * Any Throwable from the handler goes to handleException, which prints it, so it never
	 * propagates to the event dispatch thread.
	 */
	private void connEtoC1(java.awt.event.ActionEvent event) {
		try {
			this.lToR_ActionPerformed(event);
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	private void connEtoC2(java.awt.event.ActionEvent event) {
		try {
			this.allLToR_ActionPerformed(event);
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	private void connEtoC3(java.awt.event.ActionEvent event) {
		try {
			this.rToL_ActionPerformed(event);
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	private void connEtoC4(java.awt.event.ActionEvent event) {
		try {
			this.allRToL_ActionPerformed(event);
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	private void connEtoC5(java.awt.event.ActionEvent event) {
		try {
			this.up_ActionPerformed(event);
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	private void connEtoC6(java.awt.event.ActionEvent event) {
		try {
			this.down_ActionPerformed(event);
		} catch (java.lang.Throwable e) {
			handleException(e);
		}
	}

	public void down_ActionPerformed(java.awt.event.ActionEvent e) {
		// The selected right-list items are passed to backward, and the indices it returns are
		// reselected so the moved items stay highlighted. up_ActionPerformed does the same with
		// forward.
		int[] s = model.backward(getRList().getSelectedValues());
		getRList().setSelectedIndices(s);
	}

	/**
	 * 返回 AllLToR 特性值。
	 * 
	 * @return JButton
	 */
	private JButton getAllLToR() {
		// Built once on the first call and cached. If setup throws, the exception is only printed,
		// and the field may stay null or partly configured; later calls return that same object.
		if (ivjAllLToR == null) {
			try {
				ivjAllLToR = new JButton();
				ivjAllLToR.setName("AllLToR");
				ivjAllLToR.setText(">>");
				// Bounds are absolute pixels because of the null layout. The button column at
				// x=140 sits between the left scroll pane (x 5 to 125) and the right scroll pane
				// (x 203 to 323).
				ivjAllLToR.setBounds(140, 76, 48, 22);
				ivjAllLToR.setActionCommand("AllLToR");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjAllLToR;
	}

	/**
	 * 返回 AllRToL 特性值。
	 * 
	 * @return JButton
	 */
	private JButton getAllRToL() {
		if (ivjAllRToL == null) {
			try {
				ivjAllRToL = new JButton();
				ivjAllRToL.setName("AllRToL");
				ivjAllRToL.setText("<<");
				ivjAllRToL.setBounds(140, 150, 48, 22);
				ivjAllRToL.setActionCommand("AllRToL");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjAllRToL;
	}

	/**
	 * 返回 Down 特性值。
	 * 
	 * @return JButton
	 */
	private JButton getDown() {
		if (ivjDown == null) {
			try {
				ivjDown = new JButton();
				ivjDown.setName("Down");
				ivjDown.setText("\u25BC");
				// Up and Down sit at x of about 336 to 338, just right of the right scroll pane,
				// which ends at x=323.
				ivjDown.setBounds(338, 116, 49, 22);
				ivjDown.setActionCommand("Down");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjDown;
	}

	public Object[] getLeftData() {
		return model.getLeftData();
	}

	/**
	 * 返回 LLable 特性值。
	 * 
	 * @return JLabel
	 */
	private JLabel getLLable() {
		if (ivjLLable == null) {
			try {
				ivjLLable = new JLabel();
				ivjLLable.setName("LLable");
				ivjLLable.setText(LeftTitle);
				ivjLLable.setBounds(5, 5, 134, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLLable;
	}

	/**
	 * 返回 LList 特性值。
	 * 
	 * @return JList
	 */
	private JList getLList() {
		if (ivjLList == null) {
			try {
				ivjLList = new JList();
				ivjLList.setName("LList");
				ivjLList.setBounds(0, 0, 160, 120);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLList;
	}

	/**
	 * 返回 LScroll 特性值。
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane getLScroll() {
		if (ivjLScroll == null) {
			try {
				ivjLScroll = new JScrollPane();
				ivjLScroll.setName("LScroll");
				ivjLScroll.setBounds(5, 30, 120, 150);
				// getLScroll is re-entered here, but the field is already assigned, so the call
				// returns it at once instead of recursing.
				getLScroll().setViewportView(getLList());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLScroll;
	}

	/**
	 * 返回 LToR 特性值。
	 * 
	 * @return JButton
	 */
	private JButton getLToR() {
		if (ivjLToR == null) {
			try {
				ivjLToR = new JButton();
				ivjLToR.setName("LToR");
				ivjLToR.setText(">");
				ivjLToR.setBounds(140, 39, 48, 26);
				ivjLToR.setActionCommand("LToR");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLToR;
	}

	public Object[] getRightData() {
		return model.getRightData();
	}

	/**
	 * 返回 RLabel 特性值。
	 * 
	 * @return JLabel
	 */
	private JLabel getRLabel() {
		if (ivjRLabel == null) {
			try {
				ivjRLabel = new JLabel();
				ivjRLabel.setName("RLabel");
				ivjRLabel.setText(RightTitle);
				ivjRLabel.setBounds(203, 5, 140, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRLabel;
	}

	/**
	 * 返回 RList 特性值。
	 * 
	 * @return JList
	 */
	private JList getRList() {
		if (ivjRList == null) {
			try {
				ivjRList = new JList();
				ivjRList.setName("RList");
				ivjRList.setBounds(0, 0, 120, 200);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRList;
	}

	/**
	 * 返回 RScroll 特性值。
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane getRScroll() {
		if (ivjRScroll == null) {
			try {
				ivjRScroll = new JScrollPane();
				ivjRScroll.setName("RScroll");
				ivjRScroll.setBounds(203, 30, 120, 150);
				getRScroll().setViewportView(getRList());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRScroll;
	}

	/**
	 * 返回 RToL 特性值。
	 * 
	 * @return JButton
	 */
	private JButton getRToL() {
		if (ivjRToL == null) {
			try {
				ivjRToL = new JButton();
				ivjRToL.setName("RToL");
				ivjRToL.setText("<");
				ivjRToL.setBounds(140, 113, 48, 22);
				ivjRToL.setActionCommand("RToL");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRToL;
	}

	/**
	 * 返回 Up 特性值。
	 * 
	 * @return JButton
	 */
	private JButton getUp() {
		if (ivjUp == null) {
			try {
				ivjUp = new JButton();
				ivjUp.setName("Up");
				ivjUp.setText("\u25B2");
				ivjUp.setBounds(336, 58, 49, 22);
				ivjUp.setActionCommand("Up");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjUp;
	}

	/**
	 * 每当部件抛出异常时被调用
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
		// Prints the stack trace to standard error and rethrows nothing, so callers go on with
		// whatever state they had reached.
		exception.printStackTrace();
	}

	/**
	 * 初始化类连接。
	 */
	private void initConnections() throws java.lang.Exception {
		getLToR().addActionListener(ivjEventHandler);
		getAllLToR().addActionListener(ivjEventHandler);
		getRToL().addActionListener(ivjEventHandler);
		getAllRToL().addActionListener(ivjEventHandler);
		getUp().addActionListener(ivjEventHandler);
		getDown().addActionListener(ivjEventHandler);
	}

	/**
	 * 初始化类。
	 */
	private void initialize() {
		try {
			setName("ItemChooserPanel");
			// With a null layout each child is placed by its own setBounds. The names passed as
			// constraints to add play no part in positioning.
			setLayout(null);

			// The panel is 200x100, while its children reach about x=387 and y=180. main sizes its
			// frame from this 200x100.
			setSize(200, 100);

			// Each add calls a lazy getter first, so initConnections below finds every button
			// already built.
			this.add(getLLable(), getLLable().getName());
			this.add(getLScroll(), getLScroll().getName());
			this.add(getLToR(), getLToR().getName());
			this.add(getAllLToR(), getAllLToR().getName());
			this.add(getRToL(), getRToL().getName());
			this.add(getAllRToL(), getAllRToL().getName());
			this.add(getRScroll(), getRScroll().getName());
			this.add(getRLabel(), getRLabel().getName());
			this.add(getUp(), getUp().getName());
			this.add(getDown(), getDown().getName());
			// If any add throws, the remaining adds and all listener wiring are skipped, leaving
			// only a printed stack trace.
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	public void lToR_ActionPerformed(java.awt.event.ActionEvent e) {
		// Passes the selected values, not their indices. The list contents change only when the
		// model notifies update.
		model.leftToRight(getLList().getSelectedValues());
	}

	/**
	 * 测试驱动程序 main() 方法。
	 */

	public static void main(String[] arg) {
		try {
			JFrame frame = new JFrame();
			String[] LeftData = { "a", "b", "c", "d", "e", "f" };
			String[] RightData = { "A", "B", "C", "D", "E", "F" };
			ItemChooserPanel aUIPanel1;
			aUIPanel1 = new ItemChooserPanel("left", LeftData, "Right",
					RightData);
			frame.setContentPane(aUIPanel1);
			// The frame first takes the panel's 200x100. After show creates the native window,
			// getInsets reports the border sizes, and adding them makes the frame large enough for
			// that content size.
			frame.setSize(aUIPanel1.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			frame.show();
			java.awt.Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame
					.getHeight()
					+ insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err
					.println("nc.ui.pub.beans.UIPanel 的 main() 中发生异常");
			exception.printStackTrace(System.out);
		}
	}

	public void rToL_ActionPerformed(java.awt.event.ActionEvent e) {
		model.rightToLeft(getRList().getSelectedValues());
	}

	public void up_ActionPerformed(java.awt.event.ActionEvent e) {
		int[] s = model.forward(getRList().getSelectedValues());
		getRList().setSelectedIndices(s);
	}

	public void update(java.util.Observable observable, Object arg) {
		// Both arguments are ignored, and both lists are reloaded in full from the model.
		// setListData installs a new list model, which also clears the current selection.
		getLList().setListData(model.getLeftData());
		getRList().setListData(model.getRightData());
	}
}
