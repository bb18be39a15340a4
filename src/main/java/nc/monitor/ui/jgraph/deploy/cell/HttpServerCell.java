/*
 * Builds the single web server cell of the deployment view. It is a raised light grey box whose
 * position and size all come from the layout, with the model's web server Socket as its user
 * object. Its bounds are stored in the DataSourceModel's shared attribute map.
 */
package nc.monitor.ui.jgraph.deploy.cell;

import java.awt.Color;
import java.util.Map;

import javax.swing.BorderFactory;

import nc.monitor.service.center.Socket;
import nc.monitor.ui.jgraph.globalview.DataSourceModel;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * 
 * 代表web服务器
 * 
 *
 */
public class HttpServerCell extends UICell {  
	private Map<DefaultGraphCell, Object> attributes = null;
	private DataSourceModel dsModel = null;
	
	public HttpServerCell(DataSourceModel dsModel){
		attributes = dsModel.getAttributes();
		this.dsModel = dsModel;
	}
	

	public static Color lightBlue_httpServer = new Color(165,198,218);
	public static Color httpServer = Color.lightGray;
	/**
	 * 计算结点图标左上角的X坐标值。
	 * 
	 * @return int：结点图标左上角的X坐标值。
	 */
	public int computeX(){
		return layout.getHttpServerX();
	}

	
   /**
	 * 计算结点图标左上角的Y坐标值。
	 * 
	 * @return int：结点图标左上角的Y坐标值。
	 */
	public int computeY() {
		return layout.getHttpServerY();
	}

	/**
	 * 获得web服务器结点图形的长度。
	 * 
	 * @return int：结点图形的长度。
	 */
	public int getWidth(){
		return layout.getHttpWidth();
	}
	
	/**
	 * 获得web服务器结点图形的宽度
	 * 
	 * @return int：结点图形的宽度。
	 */
	public int getHeight(){
		return layout.getHttpHeight();
	}
	
	
	/**
	 * Each call creates a new cell and adds another entry to the shared map.
	 */
	public DefaultGraphCell createCell() {
		DefaultGraphCell gm = new WebDefaultGraphCell(dsModel.getGvm().getWebServerInfo());
		AttributeMap dbMap = gm.getAttributes();
		
		GraphConstants.setBorder(dbMap, BorderFactory.createRaisedBevelBorder());
		GraphConstants.setBackground(dbMap, httpServer);
		attributes.put(gm, createBounds(dbMap, computeX(), computeY(), getWidth(), getHeight()));
		return gm;
		
	}

	
	public class WebDefaultGraphCell extends DefaultGraphCell{

		private static final long serialVersionUID = -6426893497563939054L;

		public WebDefaultGraphCell(Socket socket) {
			
			super(socket, null);
		}

		/**
		 * The label is fixed regardless of the socket held as user object.
		 */
		@Override
		public String toString() {
			return "APACHE";
		}
	}
}
