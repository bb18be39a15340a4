/*
 * Builds the black line cell of the deployment view and stores its bounds in the attribute map it
 * shares with dsModel. Index 0 places the line at the layout's fixed first-line x. Any other index
 * places it just past the last column of hosts. Every index uses the layout's first-line y.
 */
package nc.monitor.ui.jgraph.deploy.cell;

import java.awt.Color;
import java.util.Map;

import nc.monitor.ui.jgraph.globalview.DataSourceModel;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class LineCell extends UICell {

	private Map<DefaultGraphCell, Object> attributes = null;// 属性
	private DataSourceModel dsModel = null;// 任务关键信息

	public LineCell(DataSourceModel dsModel) {
		this.dsModel = dsModel;
		attributes = dsModel.getAttributes();
	}

	// 计算x坐标
	public int computeX(int index) {
		if (index == 0) {
			return layout.getLine1X();
		}

		int hostNum = dsModel.getHostIndexes().size();// 总节点数目
		// Host columns are rounded up: 7 hosts at 3 per line give 3 columns, so x = 3 *
		// hostIntervalX + hostStartX + line2XBefore.
		int line2X = (hostNum % layout.getNumInLine() == 0 ? hostNum
				/ layout.getNumInLine() : (hostNum / layout.getNumInLine() + 1))
				* layout.getHostIntervalX()
				+ layout.getHostStartX()
				+ layout.getLine2XBefore();

		return line2X;
	}

	// y坐标
	public int computeY(int index) {
		return layout.getLine1Y();
	}

	// 建立该单元格
	public DefaultGraphCell createCell(int index) {
		// 建立一条线1
		DefaultGraphCell line1 = new DefaultGraphCell();
		AttributeMap lineMap = line1.getAttributes();
		// 线宽度
		GraphConstants.setLineWidth(lineMap, layout.getLineWidth());
		GraphConstants.setBackground(lineMap, Color.black);

		attributes.put(line1, createBounds(lineMap, computeX(index),
				computeY(index), layout.getLineWidth(), layout.getLineHeight()));

		return line1;
	}

}
