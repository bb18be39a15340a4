/*
 * Builds the legend and title cells shown beside the deployment view and stores their bounds in
 * dsModel's shared attribute map. The legend has one group cell per color, each holding a colored
 * swatch and a left-aligned text cell. computeX puts all legend rows in one column to the right of
 * the host columns, and computeY gives each row its y. The title shows the domain name followed by
 * -OverView, in a bold 16-point font when a default font is set.
 */
package nc.monitor.ui.jgraph.deploy.cell;

import java.awt.Color;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingConstants;

import nc.monitor.ui.jgraph.globalview.DataSourceModel;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class MemoCell extends UICell {

	private Map<DefaultGraphCell, Object> attributes = null;
	private DataSourceModel dsModel = null;

	/**
	 * colors and colorNames are parallel arrays: entry i of colorNames labels the swatch at entry
	 * i of colors, and the legend loop runs over colors.length, so colorNames must be at least as
	 * long.
	 */
	private Color[] colors = new Color[] { new Color(163, 11, 40),
			Color.green.brighter().brighter(), Color.blue, Color.orange,
			Color.lightGray, new Color(100, 180, 100) };
	private String[] colorNames = new String[] { "报警", "线程数", "已使用JVM", "可用JVM",
			"可扩展JVM", "数据库会话数" };

	public static int memoWidth = 80;
	public static int memoHeight = 15;
	public static int titleWidth = 150;
	public static int titleHeight = 30;

	public MemoCell(DataSourceModel dsModel) {
		this.dsModel = dsModel;
		attributes = dsModel.getAttributes();
	}

	// 图例
	public Vector<DefaultGraphCell> createColorMemoCell() {
		Vector<DefaultGraphCell> memoCells = new Vector<DefaultGraphCell>();
		for (int i = 0; i < colors.length; i++) {
			DefaultGraphCell gm = new DefaultGraphCell();
			AttributeMap memoMap = gm.getAttributes();
			GraphConstants.setBackground(memoMap, colors[i]);
			attributes.put(gm, createBounds(memoMap, computeX(), computeY(i),
					memoWidth, memoHeight));
			DefaultGraphCell gmText = new DefaultGraphCell(colorNames[i]);
			AttributeMap memoTextMap = gmText.getAttributes();
			GraphConstants.setHorizontalAlignment(memoTextMap,
					SwingConstants.LEFT);
			// The label starts 110 right of the swatch, which is memoWidth 80 wide, leaving a gap
			// of 30.
			attributes.put(gmText, createBounds(memoTextMap, computeX() + 110,
					computeY(i), memoWidth, memoHeight));

			DefaultGraphCell memo = new DefaultGraphCell();
			memo.add(gm);
			memo.add(gmText);

			memoCells.add(memo);
		}
		return memoCells;
	}

	// 标题栏
	public DefaultGraphCell createTitle() {
		TileObject to = new TileObject();
		// A null domain name gives the text "null" instead of failing.
		to.setName(dsModel.getGvm().getDomainName() + "-OverView");
		DefaultGraphCell gm = new DefaultGraphCell(to);
		AttributeMap titleMap = gm.getAttributes();

		if (GraphConstants.DEFAULTFONT != null) {
			GraphConstants.setFont(titleMap, GraphConstants.DEFAULTFONT
					.deriveFont(java.awt.Font.BOLD, 16f));
		}
		GraphConstants.setBounds(titleMap, titleMap.createRect(layout
				.getTitleX(), layout.getLine1Y() + layout.getLineHeight() + 30,
				titleWidth, titleHeight));

		dsModel.getAttributes().put(gm, titleMap);

		return gm;
	}

	// 图着计算x坐标
	public int computeX() {
		int hostNum = dsModel.getHostIndexes().size();
		// Uses the same rounded-up column count as the line cell, then moves past the arrow and
		// line spacing plus 20; 5 hosts at 2 per line give 3 columns.
		int dbStartX = (hostNum % layout.getNumInLine() == 0 ? hostNum
				/ layout.getNumInLine() : (hostNum / layout.getNumInLine() + 1))
				* layout.getHostIntervalX()
				+ layout.getHostStartX()
				+ layout.getArrowwidth() + layout.getLineInterval() + 20;
		return dbStartX;
	}

	// 计算Y坐标
	public int computeY(int i) {
		int dbNum = dsModel.getGvm().getDbServerinfo().length;// db个数
		int dbEndY = 0;
		// dbEndY estimates where the database entries end, based on the largest server count; for
		// any count other than 1, 2 or 3 it stays 0.
		int startY = (layout.getGraphHeight()) / (dbNum + 1);

		if (dsModel.getMaxServerNum() == 1) {
			dbEndY = layout.getHostStartY() + dbNum * 100;
		} else if (dsModel.getMaxServerNum() == 2) {
			startY = (layout.getGraphHeight()) / (dbNum + 2) - 30;
			dbEndY = startY * dbNum + 100;
		} else if (dsModel.getMaxServerNum() == 3) {
			startY = (layout.getGraphHeight()) / (dbNum + 2);
			dbEndY = startY * dbNum + 100;
		}
		// Rows normally start at line1Y + lineHeight + 70 and go up 20 per row. When the database
		// entries reach below row i, rows shift by k instead: with line1Y + lineHeight = 500 and
		// dbEndY 560, k = -30 / 20 = -1 in integer division, so row 0 lands at 570 + 20 = 590.
		if (dbEndY > layout.getLineHeight() + layout.getLine1Y() - i * 20 + 30) {
			int k = (layout.getLineHeight() + layout.getLine1Y() + 30 - dbEndY) / 20;
			return layout.getLineHeight() + layout.getLine1Y() + 70 + (i - k)
					* 20;
		} else {
			return layout.getLineHeight() + layout.getLine1Y() - i * 20 + 70;
		}
	}

	/**
	 * User object of the title cell; its toString returns the name, which becomes the cell's
	 * label.
	 */
	public class TileObject {
		// 名称
		String name = "NC部署图";
		// 提示
		String toolTipText = null;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getToolTipText() {
			return toolTipText;
		}

		public void setToolTipText(String toolTipText) {
			this.toolTipText = toolTipText;
		}

		@Override
		public String toString() {
			return name;
		}
	}

}
