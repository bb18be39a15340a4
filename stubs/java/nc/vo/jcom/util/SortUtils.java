package nc.vo.jcom.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.comparators.NullComparator;

/**
 * Stand-in for the NC library's sort helper: a stable sort in place that records, for each new row,
 * the row it came from.
 */
public class SortUtils {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void sort(List objects, int[] oldRowIndexes, Comparator c) {
		List<Integer> idx = new ArrayList<Integer>();
		for (int i = 0; i < objects.size(); i++) {
			idx.add(i);
		}
		final List src = new ArrayList(objects);
		final Comparator nc = new NullComparator(c);
		Collections.sort(idx, (a, b) -> nc.compare(src.get(a), src.get(b)));
		for (int i = 0; i < idx.size(); i++) {
			objects.set(i, src.get(idx.get(i)));
			if (oldRowIndexes != null && i < oldRowIndexes.length) {
				oldRowIndexes[i] = idx.get(i);
			}
		}
	}
}
