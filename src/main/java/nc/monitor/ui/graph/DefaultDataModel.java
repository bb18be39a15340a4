package nc.monitor.ui.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

import nc.monitor.pub.Toolkit;

/**
 * Keeps one bounded point list per indicator, keyed by the lower-cased name, and tells listeners
 * after each change.
 */
public class DefaultDataModel implements IDataModel{
	private Hashtable<String,LinkedList<IPoint>> points=new Hashtable<String,LinkedList<IPoint>>();
	private String title=null;
	private float maxValue;
	private int maxcount=100;
	private ArrayList<String> alIndNames=new ArrayList<String>();
	ArrayList<IModelChangeListener> alListener=new ArrayList<IModelChangeListener>();
	private Hashtable<String,Color> hColor=new Hashtable<String,Color>();
	

	/**
	 * Stores pts under the lower-cased indName, and does not add it to getIndNames. A list that
	 * Toolkit.isEmpty reports as empty removes the entry and its name instead.
	 */
	public void setPoints(String indName, LinkedList<IPoint> pts) {
		if(Toolkit.isEmpty(pts)){
			this.points.remove(indName.toLowerCase());
			alIndNames.remove(indName.toLowerCase());
		}else{
			this.points.put(indName.toLowerCase(), pts);
		}
		
		firedChanged();
	}

	public void setMaxCount(int max) {
		this.maxcount=max;		
	}
	public int getMaxCount() {
		return maxcount;
	}


	public LinkedList<IPoint> getPoints(String indexName) {		
		return points.get(indexName.toLowerCase());
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title=title;		
	}

	public float getMaxValue() {
		return this.maxValue;
	}
	public void setMaxValue(float maxValue){
		this.maxValue=maxValue;
	}

	public void addPoint(String indName, IPoint point) {
		// A name is registered only on its first point, so getIndNames keeps first-seen order with
		// no duplicates.
		LinkedList<IPoint> alPoint=points.get(indName.toLowerCase());
		if(alPoint==null){
			alPoint=new LinkedList<IPoint>();
			points.put(indName.toLowerCase(), alPoint);
			alIndNames.add(indName.toLowerCase());
		}
		// From maxcount on the oldest points are dropped before appending, so with 100 the list
		// stays at 100, also after maxcount is lowered.
		while(alPoint.size()>=maxcount){
			alPoint.remove(0);
		}
		alPoint.add(point);
		firedChanged();
	}
	/**
	 * Listeners run on the calling thread, in registration order.
	 */
	private void firedChanged(){
		for(int i=0;i<alListener.size();i++){
			alListener.get(i).dataChanged();
		}
	}

	public void addModelChangedListener(IModelChangeListener l) {
		alListener.add(l);
		
	}

	/**
	 * This returns the live list, so callers see names added later.
	 */
	public ArrayList<String> getIndNames() {
		return alIndNames;
	}

	public void setColor(String indName, Color color) {
		hColor.put(indName.toLowerCase(), color);		
	}

	public Color getColor(String indName) {
		return hColor.get(indName.toLowerCase());
	}

	

	
}
