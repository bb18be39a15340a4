/*
 * A chart point with movable float coordinates and an attached object.
 */
package nc.monitor.ui.graph;

/**
 * 图表上的点
 */
public interface IPoint {
	public float getX();

	public float getY();

	public Object getObj();

	public void setX(float x);

	public void setY(float y);
}
