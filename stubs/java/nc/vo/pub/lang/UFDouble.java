package nc.vo.pub.lang;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the NC value library's decimal.
 */
public class UFDouble implements Serializable, Comparable<UFDouble> {

	private static final long serialVersionUID = 1L;

	private BigDecimal value;

	public UFDouble(String s) {
		value = new BigDecimal(s.trim());
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public int compareTo(UFDouble o) {
		return value.compareTo(o.value);
	}

	public String toString() {
		return value.toPlainString();
	}
}
