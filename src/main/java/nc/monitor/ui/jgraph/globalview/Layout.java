/*
 * Holds pixel sizes and positions for the global deployment view in one lazily created shared
 * instance, which UICell keeps in its layout field. Setters exist only for the column count, the
 * HTTP server position and width, the title x, the host start y and the line height. Any change
 * made through the instance therefore affects every later reader.
 */
package nc.monitor.ui.jgraph.globalview;

/**
 * 全局视图的布局常量(像素)
 */
public class Layout {

	private static Layout instance = null;

	/** 主机按服务器数由多到少排列 */
	private boolean sorted = true;

	/**
	 * Canvas of 1000 by 600 pixels by default.
	 */
	private int graphWidth = 1000;

	private int graphHeight = 600;

	/** 每列的主机数 */
	private int numInLine = 2;

	/**
	 * The web server icon sits at (60, 250), 80 by 80, left of the host columns, which start at x
	 * 200.
	 */
	private int httpServerX = 60;

	private int httpServerY = 250;

	private int httpWidth = 80;

	private int httpHeight = 80;

	private int titleX = 400;

	/**
	 * Hosts start at (200, 60) and are 260 by 120 each. Columns are 330 apart, leaving 330 - 260 =
	 * 70 pixels between hosts side by side.
	 */
	private int hostStartX = 200;

	private int hostStartY = 60;

	private int hostWidth = 260;

	private int hostHeight = 120;

	private int hostIntervalX = 330;

	/**
	 * Size of each server box and of its label inside a host, 100 by 16 by default.
	 */
	private int serverWidth = 100;

	private int serverHeight = 16;

	private int serverTextWidth = 100;

	private int serverTextHeight = 16;

	private int serverJvmMaxWidth = 100;

	private int serverinterval = 40;

	private int serverBehind = 10;

	private int serverLower = 40;

	/**
	 * The line starts at (150, 100) and is 2 wide and 400 tall by default; its height can be
	 * changed at run time.
	 */
	private int line1X = 150;

	private int line1Y = 100;

	private int lineWidth = 2;

	private int lineHeight = 400;

	private int lineInterval = 30;

	private int line2XBefore = 20;

	/**
	 * Arrow box at (160, 100), 70 by 40 by default.
	 */
	private int arrow1X = 160;

	private int arrow1Y = 100;

	private int arrowwidth = 70;

	private int arrowheight = 40;

	/**
	 * Synchronized so that two first callers on different threads cannot create two instances.
	 */
	public static synchronized Layout getInstance() {
		if (instance == null) {
			instance = new Layout();
		}
		return instance;
	}

	public boolean isSorted() {
		return sorted;
	}

	public int getGraphWidth() {
		return graphWidth;
	}

	public int getGraphHeight() {
		return graphHeight;
	}

	public int getNumInLine() {
		return numInLine;
	}

	public int getHttpServerX() {
		return httpServerX;
	}

	public int getHttpServerY() {
		return httpServerY;
	}

	public int getHttpWidth() {
		return httpWidth;
	}

	public int getHttpHeight() {
		return httpHeight;
	}

	public int getTitleX() {
		return titleX;
	}

	public int getHostStartX() {
		return hostStartX;
	}

	public int getHostStartY() {
		return hostStartY;
	}

	public int getHostWidth() {
		return hostWidth;
	}

	public int getHostHeight() {
		return hostHeight;
	}

	public int getHostIntervalX() {
		return hostIntervalX;
	}

	public int getServerWidth() {
		return serverWidth;
	}

	public int getServerHeight() {
		return serverHeight;
	}

	public int getServerTextWidth() {
		return serverTextWidth;
	}

	public int getServerTextHeight() {
		return serverTextHeight;
	}

	public int getServerJvmMaxWidth() {
		return serverJvmMaxWidth;
	}

	public int getServerinterval() {
		return serverinterval;
	}

	public int getServerBehind() {
		return serverBehind;
	}

	public int getServerLower() {
		return serverLower;
	}

	public int getLine1X() {
		return line1X;
	}

	public int getLine1Y() {
		return line1Y;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public int getLineInterval() {
		return lineInterval;
	}

	public int getLine2XBefore() {
		return line2XBefore;
	}

	public int getArrow1X() {
		return arrow1X;
	}

	public int getArrow1Y() {
		return arrow1Y;
	}

	public int getArrowwidth() {
		return arrowwidth;
	}

	public int getArrowheight() {
		return arrowheight;
	}

	/**
	 * Changes the shared instance, so every cell laid out afterwards uses the new value.
	 */
	public void setNumInLine(int numInLine) {
		this.numInLine = numInLine;
	}

	public void setHttpServerX(int httpServerX) {
		this.httpServerX = httpServerX;
	}

	public void setHttpServerY(int httpServerY) {
		this.httpServerY = httpServerY;
	}

	public void setHttpWidth(int httpWidth) {
		this.httpWidth = httpWidth;
	}

	public void setTitleX(int titleX) {
		this.titleX = titleX;
	}

	public void setHostStartY(int hostStartY) {
		this.hostStartY = hostStartY;
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}
}
