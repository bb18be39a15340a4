/*
 * Immutable condition made of a field, an operator and a value. The constructor strips one pair of
 * surrounding double quotes and turns each doubled quote inside into a single one.
 */
package nc.monitor.service.loganalyze;

import java.io.Serializable;

/**
 * 查询条件：字段、操作符(>=,<=,>,<,=)和值；值两边的双引号去掉
 */
public class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fld = null;

	private String oper = null;

	private String value = null;

	public Filter(String fld, String oper, String value) {
		this.fld = fld;
		this.oper = oper;
		// Example: the six characters "a""b" become a"b; a single quote character is shorter than
		// 2 and is kept as it is.
		if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1).replace("\"\"", "\"");
		}
		this.value = value;
	}

	public String getFld() {
		return fld;
	}

	public String getOper() {
		return oper;
	}

	public String getValue() {
		return value;
	}
}
