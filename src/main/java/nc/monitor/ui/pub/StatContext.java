/*
 * Keeps one shared instance that tracks the Stat of each open work tab and which one is current.
 * It pushes the current Stat's help message and buttons to the registered help and button panels.
 * Tab events reach changed, which adds, removes or selects a Stat by tab title and then calls
 * refreshStat. WorkPanel and TreePanel register themselves from their constructors, and
 * getWorkPane needs a WorkPanel set first.
 */
package nc.monitor.ui.pub;

import java.util.ArrayList;
import java.util.StringTokenizer;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;

/**
 * 界面及样式的管理环境
 * StatContext.java
 */
public class StatContext implements StatChangeListener {


	private static StatContext context=null;

	//记录App的全部栈信息,
	//new :StatContext.changed(WorkChangeEvent event)
	//close:StatContext.changed(WorkChangeEvent event)
	private ArrayList<Stat> alStat = new ArrayList<Stat>();

	//记录当前的工作状态
	//new :StatContext.changed(WorkChangeEvent event)
	//swicth:StatContext.changed(WorkChangeEvent event)
	private Stat curWorkStat=null;

	//工作状态
	private WorkChangeEvent event=null;

	//工作面版,用于refresh,swicth
	private WorkPanel workPanel = null;

	private ButtonPanel buttonPanel=null;
	private HelpPanel helpPanel=null;

	//左侧菜单面版
	private TreePanel treePanel = null;

	private MainFrame mf=null;

	/**
	 * Creates the single shared instance on the first call and returns it afterwards.
	 */
	public static StatContext getInstance(){
		if(context==null){
			context=new StatContext();
		}
		return context;
	}

	/**
	 * 界面状态变化事件.
	 * @param event WorkChangeEvent
	 */
	public void changed(WorkChangeEvent event) {
		this.event = event;
		String eventtype = event.getEventType();

		//关闭界面
		if (eventtype.equals(WorkChangeEvent.CLOSED)) {
			closedPane();
		}
		//增加界面
		else if (eventtype.equals(WorkChangeEvent.NEW)) {
			newPane();
		}
		//属性页切换
		else if (eventtype.equals(WorkChangeEvent.SWITCH)) {
			switchPane();
		}
		refreshStat(null);
	}

	private void switchPane() {
		String title = null;
		String tabTitle = null;
		try {
			// getTitleAt throws for an index out of range; that exception is swallowed here.
			// tabTitle then stays null, no Stat matches, and the current one is kept.
			tabTitle = getWorkPane().getTitleAt(event.getTbidx());
		}
		catch (Exception e) {
		}
		for (int i = 0; i < alStat.size(); i++) {
			//查报在面板中当前状态
			title = alStat.get(i).getTitle();
			//如果相同代表状态切换,需要记录当前位置.
			if (title.equals(tabTitle)) {
				curWorkStat = alStat.get(i);
				return;
			}
		}//end for alstat
	}

	private void newPane() {
		alStat.add(event.getStat());
		curWorkStat = event.getStat();
	}

	private void closedPane() {
		String title = null;
		// The title is read from the tab pane, so this must run while the closed tab is still
		// present.
		String tabTitle = getWorkPane().getTitleAt(event.getTbidx());
		for (int i = 0; i < alStat.size(); i++) {
			title = alStat.get(i).getTitle();
			if (title.equals(tabTitle)) {
				alStat.get(i).close();
				alStat.remove(i);
				if (alStat.size() != 0) {
					// Picks the new current Stat. With [A,B,C,D], closing B (i=1) selects A,
					// closing A selects B, and closing D selects C. With [A,B,C], closing B
					// selects C.
					if ( (alStat.size() - 1) != i && i > 0)
						curWorkStat = alStat.get(i - 1);
					else
						curWorkStat = alStat.get(i);
				}
				else
					curWorkStat = null;
				return;
			}
		}
	}

	public void refreshStat(Stat stat) {
		// A given stat becomes current only when none is current; a non-null stat then refreshes
		// the current one, which may be itself.
		if (curWorkStat == null) {
			curWorkStat = stat;
		}
		if (stat != null) {
			curWorkStat.refreshStat(stat);
		}
		//刷新帮助消息
		if (helpPanel != null) {
			if (curWorkStat == null) {
				helpPanel.setText(null);
			}
			else
			{
				helpPanel.setText(curWorkStat == null ? null : curWorkStat.getHelpMsg());
			}
		}
		//刷新按钮
		if (buttonPanel != null) {
			if (curWorkStat == null) {
				// With no current Stat, the button panel gets the buttons of a fresh default Stat.
				buttonPanel.setButtons( (new Stat()).getBos());
			}
			else {
				buttonPanel.setButtons(curWorkStat.getBos());
			}
		}
	}

	public WorkTabbedPane getWorkPane() {
		return workPanel.getTabbedPane();
	}

	public Stat getCurStat() {
		return curWorkStat;
	}

	/**
	 * Returns a title no open Stat uses by appending or bumping a #n suffix recursively. With open
	 * titles Log and Log#1, Log becomes Log#1 and then Log#2.
	 */
	public String getTitle(String title) {
		for (int i = 0; i < alStat.size(); i++) {
			if (Toolkit.isEqual(alStat.get(i).getTitle(), title))
				title = getTitle(addOne(title));
		}
		return title;
	}

	public String addOne(String title) {
		// Splits on '#', so Log#4 gives Log#5 and Log gives Log#1. An empty title makes
		// nextElement throw NoSuchElementException, and a non-numeric part after '#' makes
		// parseInt throw NumberFormatException.
		StringTokenizer st = new StringTokenizer(title, "#");
		String temp = st.nextElement().toString();
		int num = 0;
		if (st.hasMoreElements()) {
			num = Integer.parseInt(st.nextElement().toString());
			return temp + "#" + (num + 1);
		}

		return title + "#1";
	}

	public void setWorkPane(WorkPanel panel){
		this.workPanel=panel;
	}

	public void setHelpMsgPanel(HelpPanel panel){
		this.helpPanel=panel;
	}

	public HelpPanel getHelpMsgPanel(){
		return helpPanel;
	}

	public void setButtonPanel(ButtonPanel buttonPanel){
		this.buttonPanel=buttonPanel;
	}

	public ButtonPanel getButtonPanel(){
		return buttonPanel;
	}


	public TreePanel getTreePanel() {
		return treePanel;
	}
	public void setTreePanel(TreePanel treePanel) {
		this.treePanel = treePanel;
	}
	/**
	 * @return 返回 service。
	 */
	public String getService() {
		// This method and getController both need a current Stat.
		return getCurStat().getServiceName();
	}
	/**
	 * @return 返回 controller。
	 */
	public IClientController getController() {
		return getCurStat().getController();
	}
	/**
	 * @return 返回 mf。
	 */
	public MainFrame getMf() {
		return mf;
	}
	/**
	 * @param frame
	 *            要设置的 mf。
	 */
	public void setFrame(MainFrame frame) {
		this.mf = frame;
	}

	/**
	 * 根据资源对象,查找其所在状态的索引号
	 * @param resource
	 * @return 索引号,找不到时为-1
	 */
	public int getResourceIdx(ServiceResource resource) {
		if(Toolkit.isEmpty(alStat))
			return -1;
		for(int i = 0;i <alStat.size();i++)
		{
			// Compares by reference, so an equal but distinct resource object is not found.
			if(alStat.get(i).getResource() == resource)
				return  i;
		}
		return -1;

	}
}
