/*
 * Static factory helpers for the monitor UI that build split panes, tabbed panes, editor, table
 * and graph panels, and popup menus. Every item of a created popup menu reports to the single
 * DefaultEventHandler passed in.
 */
package nc.monitor.ui.pub;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

import nc.monitor.pub.Toolkit;
import nc.ui.pub.ButtonObject;

public class ComponentCreator {

	/**
	 * The result is a vertical split with the caller's component on top and an empty
	 * WorkTabbedPane below. The divider starts 150 pixels down and can be collapsed with one
	 * touch.
	 */
	public static JSplitPane createJSplitPane(Component topComp){
	    JSplitPane jSplitPane = new JSplitPane();
	    jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
	    jSplitPane.setDividerSize(2);
	    jSplitPane.setDividerLocation(150);
	    jSplitPane.setBottomComponent(createJTabbedPaneBottom(null,null));
	    jSplitPane.setTopComponent(topComp);
	    jSplitPane.setOneTouchExpandable(true);
	    return jSplitPane;
	}
	
	public static WorkTabbedPane createJTabbedPaneBottom(String title,Component comp){
		WorkTabbedPane jTabbedPaneBottom = new WorkTabbedPane();
		jTabbedPaneBottom.setTabPlacement(WorkTabbedPane.TOP);
		// A tab is skipped only when title and component are both null. If just one of them is
		// null, a tab is still added.
		if(!(title==null && comp==null))
			jTabbedPaneBottom.addTab(title, comp);
		return jTabbedPaneBottom;
	}
	
	public static EditorPanel createNewEditorPanel(){
		return new EditorPanel();
	}
	
	public static TablePanel createNewTablePanel(){
		return new TablePanel();
	}	

	public static JPanel createGraphPanel(final DefaultEventHandler eventHandler){
		JPanel panel = new JPanel();
		MouseAdapter mouseAdapter = new MouseAdapter(){
			public void mousePressed(MouseEvent evt){
				// The menu is rebuilt on every mouse press and holds a single item, whose action
				// goes to eventHandler.
				JPopupMenu popMenu = ComponentCreator.createPopMenu(new String[]{"保存图片"}, eventHandler);
				int mods = evt.getModifiers();
				// show the popup menu on right click
				if ((mods & MouseEvent.BUTTON3_MASK ) != 0){
					popMenu.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}
		};
		panel.addMouseListener(mouseAdapter);
		return panel;
	}

	/**
	 * A null parent or null children array is ignored, and children are attached in array order.
	 */
	public static void addChildButton(ButtonObject parent,ButtonObject[] children){
		if((children == null) || (parent==null)) return;
		for(int i=0;i<children.length;i++)
			parent.addChildButton(children[i]);
	}
	
	public static JPopupMenu createPopMenu(String[] functions,DefaultEventHandler eventHandler){
		// When Toolkit.isEmpty reports no functions, this returns null rather than an empty menu,
		// so callers must check before showing it.
		if(Toolkit.isEmpty(functions))
			return null;
		JPopupMenu pop = new JPopupMenu();
		for (int i=0;i<functions.length;i++) {
			JMenuItem item = new JMenuItem(functions[i]);
			item.addActionListener(eventHandler);
			pop.add(item);
		}
		return pop;
	}


}
