/*
 * A tree cell renderer that lets the default renderer prepare each cell, then replaces the icon
 * for leaves that carry a resource. The icon is chosen from the resource's service name, with each
 * known name mapped to the static icon of one controller. Any other leaf falls back to the default
 * leaf icon. Non-leaf nodes, and leaves without a resource, keep whatever the default renderer
 * chose.
 */
package nc.monitor.ui.pub;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import nc.monitor.pub.ExTreeNode;
import nc.monitor.pub.Toolkit;
import nc.monitor.ui.cache.CacheController;
import nc.monitor.ui.conf.ConfController;
import nc.monitor.ui.cpu.CPUController;
import nc.monitor.ui.db.DBController;
import nc.monitor.ui.loganalyze.LogController;
import nc.monitor.ui.memory.MemoryController;
import nc.monitor.ui.message.MessageController;
import nc.monitor.ui.mw.MwThreadController;
import nc.monitor.ui.process.ProcessController;
import nc.monitor.ui.security.SecurityController;
import nc.monitor.ui.vtune.VTuneController;
import nc.patchmanager.ui.PatchManagerController;

public class DefTreeCellRender extends DefaultTreeCellRenderer{
	
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// This must run first because it resets text, colours and the default icon. The same
		// component paints every cell, so without the reset a previous leaf's custom icon would
		// carry over.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Every value in the tree model must be an ExTreeNode, otherwise this cast throws
		// ClassCastException.
		ExTreeNode node = (ExTreeNode)value;
		
		if(leaf && node.getResource()!=null){
			String servicename = node.getResource().getServiceName();		
			Icon icon = null;
			// Names are tested in order with Toolkit.isEqual and the first match wins. For
			// example, "dbmonitor" fails the first six tests and gets DBController.getIcon().
			if(Toolkit.isEqual(servicename, "cpumonitor")){
				icon = CPUController.getIcon();
			}else if(Toolkit.isEqual(servicename, "memorymonitor")){
				icon = MemoryController.getIcon();
			}else if(Toolkit.isEqual(servicename, "securitycheck")){
				icon = SecurityController.getIcon();
			}else if(Toolkit.isEqual(servicename, "processmonitor")){
				icon = ProcessController.getIcon();
			}else if(Toolkit.isEqual(servicename, "mwmonitor")){
				icon = MwThreadController.getIcon();
			}else if(Toolkit.isEqual(servicename, "loganalyze")){
				icon = LogController.getIcon();
			}else if(Toolkit.isEqual(servicename, "dbmonitor")){
				icon = DBController.getIcon();
			}else if(Toolkit.isEqual(servicename, "messageprocessor")){
				icon = MessageController.getIcon();
			}else if(Toolkit.isEqual(servicename, "vtune")){
				icon = VTuneController.getIcon();
			}else if(Toolkit.isEqual(servicename, "config")){
				icon = ConfController.getIcon();
			}else if(Toolkit.isEqual(servicename, "cache")){
				icon = CacheController.getIcon();
			}else if(Toolkit.isEqual(servicename, "patchmanager")){
				icon = PatchManagerController.getIcon();
			}else{
				// Unrecognised service names get the renderer's standard leaf icon.
				icon = getLeafIcon();
			}
		
			setIcon(icon);
		}

		return this;
	}

}
