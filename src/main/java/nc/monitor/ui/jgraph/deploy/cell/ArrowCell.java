/*
 * Builds the icon cell for the arrow drawn between the host columns and the database column of a
 * jgraph deployment view. computeX places the arrow just right of the last host column. computeY
 * spaces it vertically by database count and the model's maximum server count. createCell stores
 * the icon and bounds in the DataSourceModel's shared attribute map.
 */
package nc.monitor.ui.jgraph.deploy.cell;

import java.net.URL;
import java.util.Map;

import javax.swing.ImageIcon;

import nc.monitor.ui.jgraph.globalview.DataSourceModel;
import nc.monitor.ui.jgraph.globalview.GraphCellFactory;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * 任务数据源与主机结点之间的连接箭头结点。
 * 
 *
 */
public class ArrowCell extends UICell{
	private Map<DefaultGraphCell, Object> attributes = null;
	private DataSourceModel dsModel = null;
	public static int width = 70;
	public static int height = 40;	
	public static final String arrowImage = "nc/monitor/ui/jgraph/deploy/resources/arrow.gif";
	public ArrowCell(DataSourceModel dsModel){
		this.dsModel = dsModel;
		attributes = dsModel.getAttributes();
	}
	/**
	 * 计算结点图标左上角的X坐标值。
	 * 
	 * @param i：数据源选项所对应的图标索引。为-1时，使用布局中的第一个箭头位置。
	 * @return int：结点图标左上角的X坐标值。
	 */
	public int computeX(int i) {
		if (i == -1) {
			 return layout.getArrow1X();
		}
		int hostNum = dsModel.getHostIndexes().size();
		// The host column count is the host count divided by hosts per column, rounded up; for
		// example, 7 hosts with 3 per column give 3 columns, so x = 3 * host interval + host start
		// + line interval.
		int arrowX = (hostNum % layout.getNumInLine() == 0 ? hostNum / layout.getNumInLine() : hostNum / layout.getNumInLine() + 1) * layout.getHostIntervalX() + layout.getHostStartX() + layout.getLineInterval();
		return arrowX; 
	}

	/**
	 * 计算结点图标左上角的Y坐标值。
	 * 
	 * @param i：数据源选项所对应的图标索引。为-1时，使用布局中的第一个箭头位置。
	 * @return int：结点图标左上角的Y坐标值。
	 */
	public int computeY(int i) {
		if (i == -1) {
			return layout.getArrow1Y();
		}
		int dbNum = dsModel.getGvm().getDbServerinfo().length;
		// For a graph height of 600 and 4 databases, startY is 100 and the interval is 120. A
		// maximum server count of 3 makes the interval 100, so index 1 sits at 100 + 100 + 12 =
		// 212. A count of 4, or of 0 or less, keeps the defaults.
		int startY = layout.getGraphHeight() / (dbNum + 2);
		int intervalY = layout.getGraphHeight() / (dbNum + 1);
		if(dsModel.getMaxServerNum() == 1){
			return layout.getHostStartY() + i * 100 + 20;
		}else if(dsModel.getMaxServerNum() == 2){
			intervalY = layout.getGraphHeight() / (dbNum + 2) - 30;
		}else if(dsModel.getMaxServerNum() == 3){
			intervalY = layout.getGraphHeight() / (dbNum + 2);
		}else if(dsModel.getMaxServerNum() > 4){
			startY = intervalY;
		}
		return startY + intervalY * i + 12;
	}

	/**
	 * 针对某一数据源结点，创建箭头结点。
	 * 
	 * @param i：数据源选项所对应的图标索引。为-1时，使用布局中的第一个箭头位置。
	 */
	public DefaultGraphCell createCell(int i) {
		DefaultGraphCell arrow = new DefaultGraphCell();
		AttributeMap arorowMap = arrow.getAttributes();
		
		URL jgraphUrl = GraphCellFactory.class.getClassLoader().getResource(arrowImage);
		ImageIcon jgraphIcon = new ImageIcon(jgraphUrl);
		GraphConstants.setIcon(arorowMap, jgraphIcon);
		
		// The bounds from createBounds are stored in the model's shared attribute map, keyed by
		// the new cell.
		attributes.put(arrow, createBounds(arorowMap, computeX(i), computeY(i), layout.getArrowwidth(), layout.getArrowheight()));
		return arrow;	
	}
	
	
	
	

}
