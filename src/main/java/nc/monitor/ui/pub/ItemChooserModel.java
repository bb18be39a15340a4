/*
 * Observable model for a two-list chooser: items move between a left and a right list, and the
 * right list can be reordered. Each mutating method calls setChanged and then notifyObservers,
 * except when it returns early on null input (or empty input for forward and backward).
 */
package nc.monitor.ui.pub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;

public class ItemChooserModel extends Observable{
	
	/**
	 * Lists may hold duplicates; remove takes only the first occurrence.
	 */
	private ArrayList left = new ArrayList() ;
	private ArrayList right = new ArrayList() ;

	public ItemChooserModel(Object[] leftItems, Object[] rightItems) {
		
		if (leftItems != null) 
			left.addAll(Arrays.asList(leftItems));
		if (rightItems != null) 
			right.addAll(Arrays.asList(rightItems));
	}

	public void allLeftToRight() {
		right.addAll(left);
		left.clear() ;
		this.setChanged() ;
		this.notifyObservers();
	}

	public void allRightToLeft() {
		left.addAll(right);
		right.clear() ;
		this.setChanged() ;
		this.notifyObservers();
	}
	/**
	 * 将右侧列表中的选中项下移一位
	 * @param toBeMoved 待移动的对象
	 * @return int[] 移动后的位置
	 */
	public int[] backward(Object[] toBeMoved) {
		if (toBeMoved == null || toBeMoved.length == 0) {
			return new int[0];
		}
		
		//在反序的列表上做上移，即原列表中的下移
		ArrayList temp = new ArrayList();
		for (int i = 0; i < right.size(); i++) 
			temp.add(right.get(right.size() - 1 - i));
			
		Object[] reversed = new Object[toBeMoved.length];
		for (int i = 0; i < toBeMoved.length; i++) 
			reversed[i] = toBeMoved[toBeMoved.length - 1 - i];
		toBeMoved = reversed ;
		
		int[] indics = getIndexOf(temp, toBeMoved);
		
		temp.removeAll(Arrays.asList(toBeMoved));
		// The block goes one place before its first member in the reversed list, clamped to 0.
		temp.addAll(indics[0] - 1 < 0 ? 0 : indics[0] - 1,Arrays.asList(toBeMoved)) ;
		
		for (int i = 0; i < right.size(); i++) 
			right.set(i, temp.get(right.size() - 1 - i));

		this.setChanged() ;
		this.notifyObservers();
		return getIndexOf(right, toBeMoved);
	}
	/**
	 * 将右侧列表中的选中项上移一位
	 * @param toBeMoved 待移动的对象
	 * @return int[] 移动后的位置
	 */
	public int[] forward(Object[] toBeMoved) {
		if (toBeMoved == null || toBeMoved.length == 0) {
			return new int[0];
		}
		// Indices come back sorted, so indics[0] is the topmost moved item, e.g. right [a,b,c,d]
		// moving {c,d}: indices [2,3], remove gives [a,b], insert at 1 gives [a,c,d,b].
		int[] indics = getIndexOf(right, toBeMoved);
		
		right.removeAll(Arrays.asList(toBeMoved));
		right.addAll(indics[0] - 1 < 0 ? 0 : indics[0] - 1,Arrays.asList(toBeMoved)) ;
		
		this.setChanged() ;
		this.notifyObservers();
		return getIndexOf(right, toBeMoved);
	}
	/**
	 * 获取一组对象在列表中的位置
	 * @param al 列表
	 * @param objs 对象
	 * @return int[] 升序排列的位置
	 */
	protected int[] getIndexOf(ArrayList al, Object[] objs) {
		// Sorting means the result no longer lines up with objs; an object not in the list gives
		// -1, which sorts first.
		int[] indics = new int[objs.length];
		for (int i = 0; i < indics.length; i++) {
			indics[i] = al.indexOf(objs[i]);
		}
		Arrays.sort(indics) ;
		return indics;
	}
	/**
	 * 获得 left 特性值。
	 * @return Object[]
	 */
	public Object[] getLeftData() {
		// toArray returns a new array, so changing it leaves the model untouched.
		return left.toArray();
	}

	/**
	 * 获得 right 特性值。
	 * @return Object[]
	 */
	public Object[] getRightData() {
		return right.toArray();
	}

	/**
	 * Only items actually removed from left are appended to right, so unknown items are ignored;
	 * observers are notified even when nothing moved.
	 */
	public void leftToRight(Object[] toBeMoved) {
		if (toBeMoved == null) {
			return ;
		}
		for (int i = 0; i < toBeMoved.length; i++) {
			if (left.remove(toBeMoved[i])){
				right.add(toBeMoved[i]) ;
			}
		}
		this.setChanged() ;
		this.notifyObservers();
	}

	public void rightToLeft(Object[] toBeRemoved) {
		if (toBeRemoved == null) {
			return ;
		}
		for (int i = 0; i < toBeRemoved.length; i++) {
			if(right.remove(toBeRemoved[i])){
				left.add(toBeRemoved[i]);
			}
		}
		this.setChanged() ;
		this.notifyObservers();
	}
}
