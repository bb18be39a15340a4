/*
 * Builds one grouped cell per middleware server entry to show its host: an icon, a text label with
 * the host name and a numbered badge. Hosts are laid out in columns of getNumInLine entries. Each
 * host is pushed down by the servers on the hosts above it in the same column, using the host
 * indexes and per-host server counts kept by the DataSourceModel.
 */
package nc.monitor.ui.jgraph.deploy.cell;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import nc.monitor.service.process.MwServerInfo;
import nc.monitor.ui.jgraph.globalview.DataSourceModel;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 *	服务主机结点 
 *
 */
public class HostCell extends UICell {
	private MwServerInfo[] mwServerInfos = null;
	private Map<DefaultGraphCell, Object> attributes = null;
	private DataSourceModel dsModel = null;
	public static int pointWidth = 20;
	public static int pointHeight = 20;
	public static Color darkBlue_host = new Color(0,105,169);
	public static Color darkBlue2_host = new Color(8,63,102);
	public static int serverTextBehindX = 30;
	public static int serverTextLowerY = 30;
	public HostCell(DataSourceModel dsModel){
		mwServerInfos = dsModel.getGvm().getMwServerInfo();
		attributes = dsModel.getAttributes();
		this.dsModel = dsModel;
	} 
	public static final String hostImage = "nc/monitor/ui/jgraph/deploy/resources/host2.gif";
	/**
	 * 计算结点图标左上角的X坐标值。
	 * 
	 * @param index：服务主机所对应的图标索引。
	 * @return int：结点图标左上角的X坐标值。
	 */
	private int computeX(int index) {
		
		// Index 5 with 3 hosts per column lands in column 1, so x = start + 1 * interval.
		return layout.getHostStartX() + index / layout.getNumInLine() * layout.getHostIntervalX();
				
	}
	
	
   /**
	 * 计算结点图标左上角的Y坐标值。
	 * 
	 * @param index：服务主机所对应的图标索引。
	 * @return int：结点图标左上角的Y坐标值。
	 */
	private int computeY(int index) {
		int height = 0;
		int seqInLine = index % layout.getNumInLine();
		// The first host in a column gets offset 0; createCell adds getHostStartY.
		if(seqInLine == 0) return 0;
		
		//累计同一行中位于该主机之前的各主机上的MwServer个数
		int startIndex = index - seqInLine;
		Set<String> hostNames = dsModel.getHostIndexes().keySet();
		Iterator<String> it = hostNames.iterator();
		while(it.hasNext()){
			String hostName = it.next();
			if(dsModel.getHostIndexes().get(hostName) >= startIndex &&
					dsModel.getHostIndexes().get(hostName) < index ){
				height += dsModel.getServerNumOnhost().get(hostName) ;
			}
		}
		return height * layout.getServerinterval() + seqInLine * layout.getHostHeight();
	}

	
	public DefaultGraphCell createCell(int i) {
		// Indexes past the server array return null. The host name must be in getHostIndexes,
		// since its Integer is unboxed, and servers on the same host get the same position.
		if(i >= mwServerInfos.length) return null;
		
		String hostName = mwServerInfos[i].getHostName();
		int hostIndex = dsModel.getHostIndexes().get(hostName);
		int x = computeX(hostIndex);
		int y = computeY(hostIndex) + layout.getHostStartY(); 
		
		DefaultGraphCell gm = new DefaultGraphCell();
		AttributeMap hostMap = gm.getAttributes();
		
		
		setImagIcon(hostMap, hostImage);
		
		attributes.put(gm, createBounds(hostMap, x, y, layout.getHostWidth(), layout.getHostHeight()));
		
		DefaultGraphCell hostTextCell = createHostTextCell(mwServerInfos[i].getHostName(), x, y);
		
		DefaultGraphCell hostNumCell = createHostNumCell(hostIndex, x, y);
		
		// The group's user object is the host name, and the icon, label and badge become its
		// children in that order.
		DefaultGraphCell uiGroup = new DefaultGraphCell(mwServerInfos[i].getHostName());

		uiGroup.add(gm);
		uiGroup.add(hostTextCell);
		uiGroup.add(hostNumCell);
		return uiGroup;
}
	
	private DefaultGraphCell createHostTextCell(String name,int x, int y){
		DefaultGraphCell gm = new DefaultGraphCell();
		AttributeMap hostMap = gm.getAttributes();
		
		GraphConstants.setValue(hostMap, name);
		GraphConstants.setForeground(hostMap, Color.white);
		GraphConstants.setBackground(hostMap, darkBlue_host);
		// The label is inset serverTextBehindX from each side and serverTextLowerY from the top,
		// and is 40 pixels shorter than the host.
		attributes.put(gm, createBounds(hostMap, x +serverTextBehindX, y + serverTextLowerY,
				layout.getHostWidth()- 2 * serverTextBehindX, 
				layout.getHostHeight() - 40));
		return gm;
	}
	
	private DefaultGraphCell createHostNumCell(int hostIndex,int x, int y){
		// Badges count from 1, so host index 0 shows 1.
		DefaultGraphCell gm = new DefaultGraphCell(Integer.valueOf(hostIndex + 1));
		AttributeMap hostMap = gm.getAttributes();
		

		GraphConstants.setBackground(hostMap, darkBlue2_host);
		GraphConstants.setForeground(hostMap, Color.white);
		// Bold 18 point is derived from jgraph's default font only when that font is set.
		if(GraphConstants.DEFAULTFONT != null)
			GraphConstants.setFont(hostMap, GraphConstants.DEFAULTFONT.deriveFont(Font.BOLD, 18));
		attributes.put(gm, createBounds(hostMap, x + 10, y + 10, pointWidth, pointHeight));
		
		return gm;
	}

}
