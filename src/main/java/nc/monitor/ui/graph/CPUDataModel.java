/*
 * Implements IDataModel with methods that ignore their arguments and return null, zero or nothing,
 * so the model never reports any series, points, colours, title or limits.
 */
package nc.monitor.ui.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class CPUDataModel implements IDataModel{
	private int maxCount=100;
	/**
	 * Both arrays are sized from maxCount when the object is built, which is 100 entries; changing
	 * maxCount afterwards does not resize them.
	 */
	private double[] cpuDatas=new double[maxCount];
	private Date[] timeStamps=new Date[maxCount];

	public void addModelChangedListener(IModelChangeListener l) {
		
	}

	public void addPoint(String indName, IPoint point) {
		
	}

	public Color getColor(String indName) {
		return null;
	}

	public ArrayList<String> getIndNames() {
		return null;
	}

	public int getMaxCount() {
		return 0;
	}

	public float getMaxValue() {
		return 0;
	}

	public LinkedList<IPoint> getPoints(String indName) {
		return null;
	}

	public String getTitle() {
		return null;
	}

}
