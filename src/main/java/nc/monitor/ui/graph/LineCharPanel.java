/*
 * Swing panel that draws a line chart of an IDataModel. setDataModel registers the panel as the
 * model's listener, each model change calls dataChanged, which refreshes the stored size and
 * schedules a repaint, and paint renders into an offscreen image before copying it to the screen.
 * Each paint draws a border, then the title followed by every series name with its newest y value,
 * then one polyline per series. The polylines are scaled so that getMaxValue maps to the full
 * height and getMaxCount points span the full width.
 */
package nc.monitor.ui.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JPanel;

import nc.monitor.pub.Toolkit;

public class LineCharPanel extends JPanel implements IModelChangeListener {

	private static final long serialVersionUID = 1L;
	public static final Color STRCOLOR = Color.black;
	public static final Color ROWCOLOR = new Color(46, 139, 87);
	public static final Color BGCOLOR = Color.white;
	private BufferedImage bimg;
	private Graphics2D big;
	private Font font;
	private Line2D graphLine;
	private Rectangle graphOutlineRect;
	private int w;
	private int h;
	
	private IDataModel dataModel=null;
	
	/**
	 * Registers this panel with the model so that each later change repaints it; switching to
	 * another model does not unregister from the earlier one.
	 */
	public void setDataModel(IDataModel dataModel){
		this.dataModel=dataModel;
		dataModel.addModelChangedListener(this);
		draw();
	}
	
	public IDataModel getModel(){
		return dataModel;
	}
	
	public LineCharPanel() {
		font = new Font("Times New Roman", Font.PLAIN, 10);
		graphLine = new Line2D.Float();
		graphOutlineRect = new Rectangle();
		initialize();
	}

	private void initialize() {
		try {
			getSize();
			setBackground(BGCOLOR);
			setSize(200, 200);
		} catch (Throwable ivjExc) {
			ivjExc.printStackTrace();
		}
	}

	public void draw() {
		
		Dimension d = this.getSize();
		this.w = d.width;
		this.h = d.height;
		repaint();
	}

	private float hv;// 每个百分点的高度
	private float xv;// 刻度值长度
	
	@Override
	public void paint(Graphics g) {
		Color lineColor = null;
		Dimension d = this.getSize();
		if (this.w != d.width || this.h != d.height) {
			this.w = d.width;
			this.h = d.height;
		}
		// 刷新坐标数据
		hv = h / 100.0f;
		// xv is the horizontal step per point: with width 400 and a max count of 100, point j is
		// drawn at x = 4j.
		xv = getModel() == null ? 0 : w / (getModel().getMaxCount() + 0f);
		// 双缓存
		bimg = (BufferedImage) createImage(w, h);
		big = bimg.createGraphics();
		// 画边框
		big.setFont(font);
		big.setBackground(BGCOLOR);
		big.clearRect(0, 0, w, h);
		big.setColor(ROWCOLOR);
		graphOutlineRect.setRect(0.0D, 0.0D, w - 1, h - 1);
		big.draw(graphOutlineRect);		
		
		// Without a model or series, the method stops here.
		if(getModel()==null)return;
		ArrayList<String> indNames=getModel().getIndNames();
		if(Toolkit.isEmpty(indNames)){
			return;
		}
		
		
		//显示标题
		big.setColor(STRCOLOR);
		String title=getModel().getTitle()+":";
		big.drawString(title, 2, 10);
		// Labels start after the title at an estimated 8 pixels per title character, and each
		// label then advances by 6 pixels per character; for example, title "CPU:" puts the first
		// label at x = 32.
		float pos = title.toCharArray().length*8;
		for(int i=0;i<indNames.size();i++){
			lineColor = getModel().getColor(indNames.get(i));
			big.setColor(lineColor);
			String strValue=indNames.get(i);
			// getLast requires every named series to exist and hold at least one point; the label
			// shows that series' newest y value.
			strValue=strValue+"="+this.getModel().getPoints(strValue).getLast().getY()+" ";
			big.drawString(strValue, pos, 10);
			int strlength=strValue.toCharArray().length;
			pos+=strlength*6;
		}
		
		LinkedList<IPoint> points = null;
		lineColor=null;
		for(int i=0;i<indNames.size();i++){
			points = getModel().getPoints(indNames.get(i));
			int count = points.size();
			lineColor = getModel().getColor(indNames.get(i));
			big.setColor(lineColor);
			// 画点及折线图
			for (int j = 1; j < count; j++) {
				// Y is taken as a percentage of getMaxValue and inverted, since screen y grows
				// downward: with h = 200, max 50 and y = 25, y0 = 200 - 25/50*100*2 = 100.
				float y0 = h - points.get(j - 1).getY() / getModel().getMaxValue() *100F* hv;
				float y1 = h - points.get(j).getY()/ getModel().getMaxValue() *100F* hv;
				float x0 = (j - 1) * xv;
				// 反向赋值
				float x1 = j * xv;
				// Each point's x is replaced by its drawn pixel position, so the model's points
				// carry screen coordinates after a paint; the point at index 0 keeps its own x.
				points.get(j).setX(x1);
				graphLine.setLine(x0, y0, x1, y1);
				big.draw(graphLine);
			}
		}
		
		
		// 双缓存交换数据
		
		g.drawImage(bimg, 0, 0, this);
	}
	/**
	 * Called by the model after each change; draw stores the current size and schedules a repaint
	 * before updateUI.
	 */
	public void dataChanged(){
		draw();
		this.updateUI();
		
	}
	
	

}
