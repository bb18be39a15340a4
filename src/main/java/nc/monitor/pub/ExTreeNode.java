/*
 * Swing tree node that carries a code, a name, a description, an optional HashVO payload, a
 * ServiceResource and a Domain; nodes are found by code through a recursive search of the subtree.
 */
package nc.monitor.pub;

import javax.swing.tree.DefaultMutableTreeNode;

import nc.monitor.service.center.ServiceResource;
import nc.monitor.ui.pub.Domain;

/**
 * 带编码、服务资源和域信息的树节点
 * 
 */
public class ExTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private HashVO m_vo = null;

	private String m_nodeDesc = null;

	private String m_nodeName = null;

	private String m_nodeCode = null;
	
	private ServiceResource resource=null;
	
	private Domain domain=null;

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	/**
	 * Leaves the user object and every field null until the setters fill them.
	 */
	public ExTreeNode() {
		super(null);
	}

	public String getNodeCode() {
		return m_nodeCode;
	}

	public void setNodeCode(String code) {
		m_nodeCode = code;
	}

	public String getNodeDesc() {
		return m_nodeDesc;
	}

	public void setNodeDesc(String desc) {
		m_nodeDesc = desc;
	}

	public String getNodeName() {
		return m_nodeName;
	}

	public void setNodeName(String name) {
		m_nodeName = name;
	}

	public HashVO getvo() {
		return m_vo;
	}

	public void setvo(HashVO m_vo) {
		this.m_vo = m_vo;
	}

	public ExTreeNode(String code, String name, ServiceResource resource) {
		super(name);
		m_nodeCode = code;
		m_nodeDesc = name;
		m_nodeName = name;
		this.resource=resource;
	}
	
	/**
	 * The resource must be non-null; its display name becomes the user object and also fills the
	 * code, description and name.
	 */
	public ExTreeNode(ServiceResource resource){
		super(resource.getDisplayName());
		m_nodeCode=resource.getDisplayName();
		m_nodeDesc=resource.getDisplayName();
		m_nodeName=resource.getDisplayName();
		this.resource=resource;
	}

	/**
	 * A node counts as a value node exactly when a HashVO has been attached.
	 */
	public boolean isValueNode() {

		if (m_vo == null) {
			return false;
		}
		return true;
	
	}

	/**
	 * Depth-first pre-order search that returns the first node, this one included, whose code
	 * matches; every child must be an ExTreeNode or the cast fails.
	 */
	public ExTreeNode getNodeBycode(String code) {
		if (Toolkit.isEqual(code, getNodeCode())) {
			return this;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ExTreeNode node = (ExTreeNode) this.getChildAt(i);
			ExTreeNode node2 = node.getNodeBycode(code);
			if (node2 != null) {
				return node2;
			}
		}
		return null;

	}

	public ServiceResource getResource() {
		return resource;
	}

	public void setResource(ServiceResource resource) {
		this.resource = resource;
	}

}
