/*
 * Base for query engines over HashVO records. Subclasses load records from a file and implement
 * query. filter keeps only the records that satisfy every condition. match compares a field value
 * numerically when both sides parse as doubles, otherwise as text ignoring case, and then applies
 * the operator.
 */
package nc.monitor.service.loganalyze;

import java.io.File;
import java.util.ArrayList;

import nc.monitor.pub.HashVO;

/**
 * 查询引擎：读入记录，保留满足全部条件的记录。比较不区分大小写，两边都是数字时按数字比较。
 */
public abstract class AbstraceEngine {

	public abstract HashVO[] loadVOs(String filePath) throws Exception;

	public abstract HashVO[] query(File file, Filter[] filter) throws Exception;

	public HashVO[] filter(HashVO[] vos, Filter[] filters) {
		// A null input gives null, not an empty array.
		if (vos == null) {
			return null;
		}
		ArrayList<HashVO> al = new ArrayList<HashVO>();
		for (int i = 0; i < vos.length; i++) {
			boolean pass = true;
			// Stops at the first failing condition; null or empty filters keep every record.
			for (int j = 0; pass && filters != null && j < filters.length; j++) {
				pass = match(vos[i].getStringValue(filters[j].getFld()), filters[j]);
			}
			if (pass) {
				al.add(vos[i]);
			}
		}
		return al.toArray(new HashVO[al.size()]);
	}

	private boolean match(String value, Filter filter) {
		// A record that lacks the field never passes the condition.
		if (value == null) {
			return false;
		}
		int c;
		try {
			// Both sides must parse as numbers. For example, 10 against 9 compares as 10 > 9,
			// while as text "10" would sort before "9".
			c = Double.compare(Double.parseDouble(value), Double.parseDouble(filter.getValue()));
		} catch (Exception e) {
			c = value.compareToIgnoreCase(filter.getValue());
		}
		String oper = filter.getOper();
		if (oper.equals(">=")) {
			return c >= 0;
		} else if (oper.equals("<=")) {
			return c <= 0;
		} else if (oper.equals(">")) {
			return c > 0;
		} else if (oper.equals("<")) {
			return c < 0;
		}
		// Any other operator, = included, is treated as equality.
		return c == 0;
	}
}
