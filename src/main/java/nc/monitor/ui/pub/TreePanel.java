/*
 * Shows the monitored domains as a tree: a root, one node per domain, one node per resource type
 * under it, and one leaf per service resource. refreshTree adds a domain and its children from
 * ResourceManager and installs a new model, while updateModel resets the tree to the bare root.
 * Selecting a node writes its value object to the shared help panel, and a single press writes the
 * node's details there. Double presses and right presses go to the MainFrame's button handler. The
 * panel registers itself with StatContext when built.
 */
package nc.monitor.ui.pub;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import nc.monitor.pub.ExTreeNode;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServiceResource;

/**
 * 左侧监控域资源树面板.
 */
public class TreePanel extends JPanel implements TreeSelectionListener, MouseListener{

	private static final long serialVersionUID = 5385423994026138666L;
	private JTree UITree = null;
		private MainFrame mf=null;

	public TreePanel(){
		initialize();
		// Registration makes this panel reachable through StatContext.getTreePanel.
		StatContext.getInstance().setTreePanel(this);

	}
	public void mouseClicked(MouseEvent e)
	{

	}

	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	/**
	 * Must be called before any double or right press, because both dereference mf.
	 */
	public void setMainFrame(MainFrame mf){
		this.mf=mf;
	}

	private void initialize() {
		//panel layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);
		this.setLayout(gridLayout);

		//panel Style
		this.setSize(new Dimension(162, 157));

		JScrollPane js = new JScrollPane();
		js.setViewportView(getJTree());
		this.add(js, null);
		getJTree().addTreeSelectionListener(this);
		getJTree().addMouseListener(this);
		// Replaces the model built in getJTree with another root-only model.
		updateModel();
	}

	private JTree getJTree(){
		if (UITree == null) {
			UITree = new JTree(createTreeModel());
			UITree.setCellRenderer(new DefTreeCellRender());
		}
		return UITree;
	}

	/**
	 * 创建只含根节点的树模型.
	 * @return DefaultTreeModel
	 */
	private DefaultTreeModel createTreeModel()
	{
		ExTreeNode root= new ExTreeNode("监控域","监控域",null);
		return	new DefaultTreeModel(root);
	}

	/**
	 * 将树重置为只含根节点的模型
	 */
	public void updateModel()
	{
		getJTree().setModel(createTreeModel());
	}

	/**
	 * 将当前模型重新设置到树上并刷新显示
	 */
	public void  refreshModel()
	{
		// Keeps the current model unless its root is not an ExTreeNode. updateUI then reinstalls
		// the tree's UI delegate so the display is rebuilt.
		DefaultTreeModel  model = (DefaultTreeModel) getJTree().getModel();
		if(model==null||!(model.getRoot() instanceof ExTreeNode)){
			ExTreeNode root= new ExTreeNode("监控域","监控域",null);
		    model = new DefaultTreeModel(root);
		}
		getJTree().setModel(model);
		getJTree().updateUI();
	}

	public void valueChanged(TreeSelectionEvent e) {
		// Reacts only to selection changes coming from this panel's own tree.
		if(e.getSource()==getJTree())
			doTreeAction(e);
	}

	private void doTreeAction(TreeSelectionEvent e) {
		if(getSelNode()==null)
        	return;

		HashVO vo=getSelNode().getvo();
		// Needs the help panel registered in StatContext; a node without a value object shows an
		// empty message.
		StatContext.getInstance().getHelpMsgPanel().setText(vo==null?"":vo.toString());
	}

	public void mousePressed(MouseEvent e) {
		int count = e.getClickCount();
		//先判断右键,右键可能带来取消SEL的问题
		//当然如果是双击了是归属第二个之列
		if(count>0&&getSelNode()==null)
		{
			return;
		}

		// Double presses are handled before the button check, so a right double press counts as a
		// double press.
		if(count==2)
		{
        	mf.getButtonHandler().doDoubleclickTree(getSelNode());
        	return;
		}

		int mods=e.getModifiers();
        //得到右键
		if((mods&InputEvent.BUTTON3_MASK)!=0)
		{
			mf.getButtonHandler().doRigthClickTree(getSelNode(),e);
        	return;
		}
		//显示信息
		if(count==1)
			showNodeMsg();
	}

	private void showNodeMsg() {
		ExTreeNode node=getSelNode();
		StringBuffer sb=new StringBuffer();
		// Nodes that are not leaves show their domain's connection details, or their name when no
		// domain is set. Leaves show their resource's fields with the password masked, or their
		// name when no resource is set.
		if(!node.isLeaf()){
			if(node.getDomain()!=null){
				sb.append("domainname="+node.getDomain().getName());
				sb.append(";address="+node.getDomain().getHost());
				sb.append(";port="+node.getDomain().getPort());
				sb.append(";username="+node.getDomain().getUsername());
			}else
				sb.append(node.getNodeName());
		}
		else{
			ServiceResource resource=node.getResource();
			if(resource==null)
				sb.append(node.getNodeName());
			else{
				sb.append("name="+resource.getDisplayName());
				sb.append(";inst="+resource.getInstanceName());
				sb.append(";username="+resource.getUserName());
				sb.append(";password="+"***");
				sb.append(";host="+resource.getHost());
				sb.append(";port="+resource.getPort());
				sb.append(";requesturl="+resource.getRequestUrl());
				sb.append(";servicename="+resource.getServiceDesc().getServiceName());
			}
		}

		StatContext.getInstance().getHelpMsgPanel().setText(sb.toString());
	}

	/**
	 * 取出tree,提供右键功能的菜单.
	 * @return JTree
	 */
	public JTree getTreeUI() {
		return getJTree();
	}

	/**
	 * Returns null when nothing is selected; the cast assumes every node in the tree is an
	 * ExTreeNode.
	 */
	public ExTreeNode getSelNode(){
		TreePath selPath= getJTree().getSelectionPath();
		if(selPath==null)
			return null;

		ExTreeNode  treeNode=(ExTreeNode)selPath.getLastPathComponent();
		return treeNode;
	}

	/**
	 * 添加一个指定Domain连接及其下的服务和资源节点
	 */
	public void refreshTree(String domainName){
		//当前服务级别
         ExTreeNode domainNode = new ExTreeNode(domainName, domainName, null);
         // Each service node and resource node below receives this same domain object.
         domainNode.setDomain(ResourceManager.getInstance().getDomain(domainName));

        //获得根结点
        ExTreeNode root = null;

         // A new root is made only when the model is null; otherwise the domain is added under the
         // existing root.
         if(getJTree().getModel() == null)
        	root = new ExTreeNode("监控域", "监控域", null);
         else
    		 root = (ExTreeNode) getJTree().getModel().getRoot();

         //检查是否有相同名字的domain
         if(checkDuplicateName())
        	 return;

         root.add(domainNode);

         //添加孩子节点
         ResourceClientCfg[] resoureTypes = ResourceManager.getInstance().getDinstinctResource(domainName);

				if (!Toolkit.isEmpty(resoureTypes)) {
					ExTreeNode nodeService = null;
					ExTreeNode nodeResource = null;
					for (int i = 0; i < resoureTypes.length; i++) {
						// A service missing from the client plug-in file has no type node.
						if (resoureTypes[i] == null) continue;
						nodeService = new ExTreeNode(resoureTypes[i].getName(), resoureTypes[i].getName(), null);
						//取得domain级别配置
						nodeService.setDomain(domainNode.getDomain());
						domainNode.add(nodeService);
						ServiceResource[] resources = ResourceManager.getInstance().getResourceBysService(domainName,
																										  resoureTypes[i].
																										  getServiceName());
						if (!Toolkit.isEmpty(resources)) {
							for (int j = 0; j < resources.length; j++) {
								nodeResource = new ExTreeNode(resources[j]);
								//取得domain级别配置
								nodeResource.setDomain(domainNode.getDomain());
								nodeService.add(nodeResource);
							}
						}
					}
				}
				// Installing a new model over the same root makes the tree show the nodes just
				// added.
				getJTree().setModel(new DefaultTreeModel(root));
	}

	//检查domain名字是否重复
	private boolean	checkDuplicateName()
	{
	  return false;
	}

}
