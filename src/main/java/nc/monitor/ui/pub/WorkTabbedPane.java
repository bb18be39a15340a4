/*
 * Hosts the work area's tabs, each holding a table, a text editor or any panel, optionally stacked
 * in a split pane above a second, empty tabbed pane. The insert methods build the content through
 * ComponentCreator and all go through addTab, which sends a NEW event to the registered
 * StatChangeListeners and selects the new tab. The update, append and lookup methods act either on
 * the selected tab or on the first tab whose title matches, using a split pane's top component
 * where needed. Closing a tab sends CLOSED to the same listeners, while tab switches go to the
 * StatContext singleton instead.
 */
package nc.monitor.ui.pub;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.SortManager;
import nc.monitor.pub.Toolkit;
import nc.ui.pub.MyTabbedPaneUI;
import nc.ui.pub.beans.ExtTabbedPane;
import nc.ui.pub.beans.event.CloseTabEvent;
import nc.ui.pub.beans.event.CloseTabListener;

public class WorkTabbedPane extends ExtTabbedPane implements
		CloseTabListener, ChangeListener {

	private static final long serialVersionUID = -5154435928212725041L;
	/**
	 * firedChanged notifies these listeners in registration order; a listener added twice is kept
	 * twice and notified twice.
	 */
	private ArrayList<StatChangeListener>  alListener = new ArrayList<StatChangeListener>();
	
	public void addStatChangeListener(StatChangeListener l)
	{
		this.alListener.add(l);
	}
	
	public WorkTabbedPane() {
		super();
		this.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);// 页签滚动布局
		// Registers itself so that the tab close action reaches closeTab below.
		addCloseTabListener(this);
	}

	public void addTab(String title, Component component, Icon icon) {
		// Listeners hear about the tab before it exists. The index passed is the tab count before
		// adding, minus one: with 3 tabs it passes 2, and the new tab lands at index 3.
		this.firedChanged(WorkChangeEvent.NEW,this.getTabCount() - 1,getAddStat(title,component));
		super.addTab(title, icon, component);
		// 选择新增的页签
		this.setSelectedIndex(getTabCount() - 1);
	}
	
	/**
	 * Builds the Stat sent with the NEW event; only the title is filled in.
	 */
	public Stat getAddStat(String title,Component comp)
	{
		Stat stat = new Stat();
		stat.setTitle(title);
		return stat;
	}
	
	public void firedChanged(String type,int tabidx,Stat stat)
	{
		// With no listeners, no event is built or sent.
		if (alListener.size() == 0)
			return;
		// The second argument is left null, unlike the SWITCH event built in stateChanged, which
		// carries the Swing ChangeEvent.
		WorkChangeEvent event = new WorkChangeEvent(type,null,tabidx,stat);
		for (int i=0;i<alListener.size();i++)
		{
			alListener.get(i).changed(event);
		}
	}

	/**
	 * 表格显示
	 */
	public void insertVOs(HashVO[] vos, String title, boolean bSplit,
			JPopupMenu popMenu, Icon icon) {
		TablePanel tp = ComponentCreator.createNewTablePanel();

		if (popMenu != null)
			tp.setPopMenu(popMenu);
		// With null or empty data the table keeps the model ComponentCreator gave it, and no
		// SortManager is created.
		if(!Toolkit.isEmpty(vos))
		{
			// The column count is taken from the first row only; more than 15 attribute names
			// turns off automatic column resizing.
			if(vos[0].getAttributeNames().length>15)
			{
				tp.getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			tp.getJTable().setModel(new HashVOTableModel(vos));
		}


		// In split mode the table sits on top and an empty bottom tabbed pane sits below;
		// getTable, getEditor and getFootTabbedPane later look for content in this layout.
		if (bSplit) {
			JSplitPane split = ComponentCreator.createJSplitPane(tp);
			split.setBottomComponent(ComponentCreator
					.createJTabbedPaneBottom(null,null));
			this.addTab(title, split, icon);
		} else {         //无下级界面
			this.addTab(title, tp, icon);
		}
		// The SortManager is created after the model is set and the tab added, so it is built over
		// the table's final model.
		if(!Toolkit.isEmpty(vos))
		{
			new SortManager(tp.getJTable());
		}

	}
	
	public void insertPanel(JPanel tp,String title,boolean bSplit,Icon icon) {

		if (bSplit) {
			JSplitPane split = ComponentCreator.createJSplitPane(tp);
			split.setBottomComponent(ComponentCreator
					.createJTabbedPaneBottom(null,null));
			this.addTab(title, split, icon);
		} else {
			// The panel is wrapped in a scroll pane whose preferred size is 300x500, while the
			// panel itself asks for 200x200.
			JScrollPane pane = new JScrollPane(tp);
			pane.setAutoscrolls(true);
			pane.getViewport().setSize(300,500);
			pane.setPreferredSize(new Dimension(300,500));
			tp.setPreferredSize(new Dimension(200,200));
			pane.revalidate();
			tp.revalidate();
			this.addTab(title, pane, icon);
		}

	}
	
	public void insertPanel(JPanel tp, String title, boolean bSplit) {
		insertPanel(tp, title, bSplit, null);
	}

	/**
	 * 文本显示
	 */
	public void insertText(String text, String title, boolean bSplit,
			Icon icon) {
		EditorPanel ep = ComponentCreator.createNewEditorPanel();
		if (!Toolkit.isEmpty(text)) {
			ep.getJTextArea().setText(text);
		}
		if (bSplit) {
			JSplitPane split = ComponentCreator.createJSplitPane(ep);
			split.setBottomComponent(ComponentCreator
					.createJTabbedPaneBottom(null,null));
			this.addTab(title, split, icon);
		} else {
			this.addTab(title, ep, icon);
		}
	}

	/**
	 * Works on the selected tab. If that tab is a split pane, the table must be its top component;
	 * otherwise the call does nothing.
	 */
	public void updateVosCurIdx(HashVO[] vos) {
		TablePanel tp = getTable();
		if (tp == null)
			return;
		updateVosByTp(tp, vos);
	}
	
	public void updateVosByTp(TablePanel tp,HashVO[] vos)
	{
		if (tp == null)
			return;
		// Null or empty data clears the table with an empty model and skips the resize and
		// SortManager steps.
		if(Toolkit.isEmpty(vos))
		{
			tp.getJTable().setModel(new HashVOTableModel(null));
			return;
		}
		// Unlike insertVOs, this also switches resizing back on for 15 or fewer columns, so a
		// table first loaded with wide data resizes again when reloaded with narrower data.
		if(vos[0].getAttributeNames().length>15)
		{
			tp.getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		else
		{
			tp.getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		}
		tp.getJTable().setModel(new HashVOTableModel(vos));
		if(!Toolkit.isEmpty(vos))
		{
			new SortManager(tp.getJTable());
		}
	}

	public void updateTextCurIdex(String text) {
		if (getEditor() == null)
			return;
		getEditor().getJTextArea().setText(text);
	}
	
	/**
	 * A newline is added only between entries: appending "a" to an empty area gives "a", then
	 * appending "b" gives "a\nb".
	 */
	public void appendTextCurIdex(String text) {
		if (getEditor() == null)
			return;
		if(Toolkit.isEmpty(getEditor().getJTextArea().getText()))
		{
			getEditor().getJTextArea().append(text);
		}
		else
		{
			getEditor().getJTextArea().append("\n" + text);
		}
	}

	/**
	 * Returns false only when no table was found, either by title or as the selected tab; empty
	 * data clears the table and returns true.
	 */
	public boolean updateVosCurIdx(HashVO[] vos, String title) {
		TablePanel tp = getTable(title);
		if (tp == null)
			return false;
		if(Toolkit.isEmpty(vos))
		{
			tp.getJTable().setModel(new HashVOTableModel(null));
			return true;
		}
		if(vos[0].getAttributeNames().length>15)
		{
			tp.getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		tp.getJTable().setModel(new HashVOTableModel(vos));
		// Renames the selected tab to the given title when the table is the selected component.
		// This also covers the fallback case, where the selected tab had a different title.
		if (tp == this.getSelectedComponent())
			this.setTitleAt(this.getSelectedIndex(), title);
		if(!Toolkit.isEmpty(vos))
		{
			new SortManager(tp.getJTable());
		}
		return true;
	}

	public void updateTextCurIdex(String text, String title) {
		if (getEditor(title) == null)
			return;
		getEditor(title).getJTextArea().setText(text);
	}

	/**
	 * Matching a title also selects that tab. Only a tab whose own component is a TablePanel
	 * matches, so split tabs are never found by title here; with no match, the selected tab is
	 * tried instead.
	 */
	public TablePanel getTable(String title) {
		int count = getTabCount();
		for (int i = 0; i < count; i++) {
			if (Toolkit.isEqual(title, getTitleAt(i))) {
				Component comp = getComponentAt(i);
				if (comp instanceof TablePanel) {
					this.setSelectedIndex(i);
					return (TablePanel) comp;
				}
			}
		}
		
		Component comp = getSelectedComponent();
		if(comp instanceof TablePanel)
		{
			return (TablePanel)comp;
		}
		return null;
	}

	/**
	 * Unlike getTable(String), this neither selects the matching tab nor falls back to the
	 * selected one.
	 */
	public EditorPanel getEditor(String title) {
		int count = getTabCount();
		for (int i = 0; i < count; i++) {
			if (Toolkit.isEqual(title, getTitleAt(i))) {
				Component comp = getComponentAt(i);
				if (comp instanceof EditorPanel) {
					return (EditorPanel) comp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the selected tab holds no EditorPanel, either directly or as a split
	 * pane's top component.
	 */
	public EditorPanel getEditor() {
		if (isSplit()) {
			Component comp = getSplit().getTopComponent();
			if (comp instanceof EditorPanel) {
				return (EditorPanel) comp;
			}
			return null;
		} else {
			Component comp = getSelectedComponent();
			if (comp instanceof EditorPanel) {
				return (EditorPanel) comp;
			}
			return null;
		}
	}

	public TablePanel getTable() {
		if (isSplit()) {
			Component comp = getSplit().getTopComponent();
			if (comp instanceof TablePanel) {
				return (TablePanel) comp;
			}
			return null;
		} else {
			Component comp = getSelectedComponent();
			if (comp instanceof TablePanel) {
				return (TablePanel) comp;
			}
			return null;
		}

	}

	public boolean isSplit() {
		return getSelectedComponent() instanceof JSplitPane;
	}

	public JSplitPane getSplit() {
		if (isSplit()) {
			return (JSplitPane) getSelectedComponent();
		}
		return null;
	}

	/**
	 * Returns the bottom pane only when the selected tab is a split pane whose bottom component is
	 * a WorkTabbedPane.
	 */
	public WorkTabbedPane getFootTabbedPane() {
		if (isSplit()) {
			Component comp = getSplit().getBottomComponent();
			if (comp instanceof WorkTabbedPane) {
				return (WorkTabbedPane) comp;
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * The event source must be a WorkTabbedPane, or the cast throws ClassCastException. The SWITCH
	 * event goes to StatContext rather than to alListener, and its index is -1 when no tab is
	 * selected.
	 */
	public void stateChanged(ChangeEvent e) {
		WorkTabbedPane pane = (WorkTabbedPane)e.getSource();
		int idx = pane.getSelectedIndex();
		
		WorkChangeEvent event = new WorkChangeEvent(WorkChangeEvent.SWITCH,e,idx,null);
		StatContext.getInstance().changed(event);

	}

	/**
	 * 加监听器时实现这个方法,用于关闭界面上的tab
	 */
	public void closeTab(CloseTabEvent e) {
		int tabNumber = e.getTabIndex();
		if (tabNumber < 0) {
			return;
		}

		// CLOSED is fired before the tab is removed, so listeners can still see the tab at that
		// index.
		firedChanged(WorkChangeEvent.CLOSED, tabNumber,null);
		
		this.removeTabAt(tabNumber);

	}
	
	/**
	 * Swing calls updateUI when the look and feel changes, so overriding it keeps MyTabbedPaneUI
	 * installed.
	 */
	public void updateUI()
	{
		setUI(new MyTabbedPaneUI());
	}

	
}
