/*
 * Contract a chart reads from: points per named series, the series names, a title, a max value for
 * scaling, a point cap, per-series colours and change listeners.
 */
package nc.monitor.ui.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;

public interface IDataModel {
	
	LinkedList<IPoint> getPoints(String indName);
	
	ArrayList<String> getIndNames();
	
	String getTitle();
	float getMaxValue();
	int getMaxCount();
	
	void addPoint(String indName,IPoint point);
	
	void addModelChangedListener(IModelChangeListener l);
	
	Color getColor(String indName);
}
