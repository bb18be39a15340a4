/*
 * Builds the database column of the deployment view: one cell per data source, placed right of the
 * arrow, plus a stack of session bars beside it whose number and colour follow that source's
 * active sessions and last check message. The cells' tooltips look up the current DbSourceInfo
 * from the DataSourceModel by data source name. reCreateDbSession swaps an existing session group
 * for one rebuilt from current data in the graph's layout cache.
 */
package nc.monitor.ui.jgraph.deploy.cell;

import java.awt.Color;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.db.DbSourceInfo;
import nc.monitor.ui.jgraph.globalview.DataSourceModel;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * 数据库服务结点。
 *  
 * 
 *
 */
public class DbCell extends UICell{
	/**
	 * These sizes are static, and createCell overwrites dbWidth and dbHeight with the icon's size,
	 * so the change affects every DbCell and the session bars built afterwards.
	 */
	public static int dbWidth = 80;
	public static int dbHeight = 80;
	public static int dbSessionBehindX = 10;
	public static int dbSessionWidth	= 15;
	public static final String dbImage="nc/monitor/ui/jgraph/deploy/resources/db.gif";

	private Map<DefaultGraphCell, Object> attributes = null;
	private DataSourceModel dsModel = null;
	private DbSourceInfo[] dbs = null;
	
	public DbCell(DataSourceModel dsModel){
		this.dsModel = dsModel;
		this.dbs = dsModel.getGvm().getDbServerinfo();
		attributes = dsModel.getAttributes();
	}
	/**
	 * This constructor leaves dsModel, dbs and attributes null, so the compute and create methods
	 * need an instance made with the DataSourceModel constructor.
	 */
	public DbCell(DbSourceInfo[] dbServerinfo) {
	}
	public int computeX(int i) {	

		int hostNum = dsModel.getHostIndexes().size();
		// Sits 3 pixels right of the arrow and uses the same rounded-up host column count as
		// ArrowCell.computeX.
		int dbStartX = (hostNum % layout.getNumInLine()== 0 ? hostNum / layout.getNumInLine() : 
			hostNum / layout.getNumInLine() + 1) * layout.getHostIntervalX() + layout.getHostStartX() + layout.getLineInterval() + layout.getArrowwidth() + 3;  
		
		return dbStartX;
		
	}

	
	public int computeY(int i) {
		
		// Uses the same spacing as ArrowCell.computeY without its 12-pixel offset; dbs is the
		// array taken at construction, not fetched again.
		int dbNum = dbs.length;
		int startY = layout.getGraphHeight() / (dbNum + 2);
		int intervalY = layout.getGraphHeight() / (dbNum + 1);
		if(dsModel.getMaxServerNum() == 1){
			return layout.getHostStartY() + i * 100;
		}else if(dsModel.getMaxServerNum() == 2){
			intervalY = layout.getGraphHeight() / (dbNum + 2) - 30;
		}else if(dsModel.getMaxServerNum() == 3){
			intervalY = layout.getGraphHeight() / (dbNum + 2);
		}else if(dsModel.getMaxServerNum() > 4){
			startY = intervalY;
		}
		return startY + intervalY * i ;
	}

	
	public DefaultGraphCell createCell(int i) {
		
		DefaultGraphCell gm = new DbDefaultGraphCell(dbs[i]);
		AttributeMap dbMap = gm.getAttributes();
		
		// When an icon is found, its size replaces the static defaults; the bounds add 20 pixels
		// of height, so an 80x80 icon gets 80x100 bounds.
		ImageIcon img = setImagIcon(dbMap,dbImage);
		if(img != null){
			dbWidth = img.getIconWidth();
			dbHeight = img.getIconHeight();
		}
		attributes.put(gm, createBounds(dbMap, computeX(i), computeY(i), dbWidth, dbHeight+ 20));
		
		return gm;
	}
	
	
	public DefaultGraphCell createDBSessionCell(int i){
		
		// Bars split dbHeight evenly and stack upward from the icon's bottom: with height 80 and 4
		// sessions, each bar is 20 high and bar 0 starts 60 below the icon top. Zero sessions
		// creates no bars and returns an empty group.
		int session = dsModel.getGvm().getDbServerinfo()[i].getActiveSession(); 
		DefaultGraphCell sessionCells = new SessionDefaultGraphCell(dsModel.getGvm().getDbServerinfo()[i]);
		int sessonHeight = session == 0 ? dbHeight : dbHeight / session ;
		for(int k =0; k< session;k++){
			DefaultGraphCell gm = new DefaultGraphCell();
			AttributeMap dbMap = gm.getAttributes();  
			
			// A non-empty last check message colours every bar dark red; otherwise the bars are
			// dark green.
			if(!Toolkit.isEmpty(dsModel.getGvm().getDbServerinfo()[i].getLastcheckMsg())){
				Color color = new Color(163,11,40);
				GraphConstants.setGradientColor(dbMap,color);
			}else{
				GraphConstants.setGradientColor(dbMap, Color.green.darker().darker());
			}
			GraphConstants.setVerticalAlignment(dbMap, SwingConstants.BOTTOM);
			// Bars are placed dbSessionBehindX pixels right of the icon's right edge.
			attributes.put(gm, createBounds(dbMap, 
					(computeX(i) + dbWidth + dbSessionBehindX), computeY(i) + dbHeight - sessonHeight *(k + 1), dbSessionWidth , sessonHeight));
			sessionCells.add(gm);
		}
		return sessionCells;
	}
	
	/**
	 * Inner class so that tooltips can read dsModel. The name from toString selects the current
	 * entry, so duplicate names resolve to the first match, and a name no longer present yields no
	 * tooltip.
	 */
	public class DbDefaultGraphCell extends DefaultGraphCell{

		
		private static final long serialVersionUID = 4760018247961048684L;

		public DbDefaultGraphCell(DbSourceInfo userObject) {
			super(userObject, null);
		}
		
		@Override
		public String toString() {			
			return ((DbSourceInfo)getUserObject()).getDatasourcename();
		}
		public String getToolTipText() {
			DbSourceInfo[] dbs = dsModel.getGvm().getDbServerinfo();
			for(int i =0; i < dbs.length; i++){
				if(dbs[i].getDatasourcename().equals(this.toString())){
	    			return  dbs[i].getToolTipText();
	    		}
			}
			return null;
		}
	}
	public class SessionDefaultGraphCell extends DefaultGraphCell{

		private static final long serialVersionUID = -26869298986672549L;

		public SessionDefaultGraphCell(DbSourceInfo userObject) {
			super(userObject, null);
		}

		@Override
		public String toString() {
			return null;
		}

		/**
		 * toString returns null here, so the match uses the name of the stored DbSourceInfo
		 * instead.
		 */
		public String getToolTipText() {			
			DbSourceInfo[] dbs = dsModel.getGvm().getDbServerinfo();
			for(int i =0 ; i < dbs.length; i++){
				if(dbs[i].getDatasourcename().equals(((DbSourceInfo)getUserObject()).getDatasourcename())){
	    			return  dbs[i].getToolTipText();
	    		}
			}
			return null;
		}

	}
	
	/**
	 * Only a SessionDefaultGraphCell may be passed, or the cast fails. For each source with a
	 * matching name, the old group is removed from the layout cache with its descendants and a
	 * group built from current session data is inserted.
	 */
	public void reCreateDbSession(JGraph graph, Object graphCell){
		SessionDefaultGraphCell sessionCell = (SessionDefaultGraphCell)graphCell;
		DbSourceInfo userObject = (DbSourceInfo) sessionCell.getUserObject();
		DbSourceInfo[] dbs = dsModel.getGvm().getDbServerinfo();
		for(int i =0; i < dbs.length; i++){
			if(dbs[i].getDatasourcename().equals(userObject.getDatasourcename())){
				Object[] sessions = new Object[]{sessionCell};
				graph.getGraphLayoutCache().remove(sessions, true, false);
				graph.getGraphLayoutCache().insert(createDBSessionCell(i));
			}
		}
	}
}
