/*
 * Ordered name-value record that serves as the row type for the loaders, writers, the table sorter
 * and query results. The names list keeps insertion order and the spelling first used, while the
 * values map is keyed by the lower-cased name; every setter path keeps the two in step. The typed
 * getters all read through getAttributeValue. The serializers toSql, toString0 and toXml0 walk
 * names in order, so output columns follow the order in which attributes were first set.
 */
package nc.monitor.pub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 有序的名称-值记录。属性名按插入顺序保存，取值时不区分大小写；设置为null即删除该属性。
 */
public class HashVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rootName = null;

	/**
	 * Holds the spelling first used; a later set with different case updates the value but keeps
	 * this spelling and position.
	 */
	private List<String> names = new ArrayList<String>();

	private HashMap<String, Object> values = new HashMap<String, Object>();

	public HashVO() {
	}

	private String key(String name) {
		return name == null ? null : name.toLowerCase();
	}

	public Object getAttributeValue(String name) {
		return values.get(key(name));
	}

	public void setAttributeValue(String name, Object value) {
		String k = key(name);
		if (value == null) {
			// Names are only touched when a value was present, so removing an absent name does
			// nothing; equalsIgnoreCase drops the entry whatever case it was stored under.
			if (values.remove(k) != null) {
				names.removeIf(n -> n.equalsIgnoreCase(name));
			}
			return;
		}
		// Re-setting an existing name keeps its position, e.g. set("A",1), set("b",2), set("a",3)
		// gives names [A,b] with A=3.
		if (!values.containsKey(k)) {
			names.add(name);
		}
		values.put(k, value);
	}

	public String getStringValue(String name) {
		Object value = getAttributeValue(name);
		if (value == null) {
			return null;
		}
		// String arrays are joined with commas, e.g. {"x","y"} becomes "x,y".
		if (value instanceof String[]) {
			return String.join(",", (String[]) value);
		}
		return value.toString();
	}

	/**
	 * 取数值，缺少或不是数字时返回0
	 */
	public Double getDoubleValue(String name) {
		Object value = getAttributeValue(name);
		if (value instanceof Number) {
			return Double.valueOf(((Number) value).doubleValue());
		}
		// Values that are not numbers go through Toolkit.getdouble, so " 12.5" gives 12.5, and
		// "abc" or a missing value gives 0.
		return Double.valueOf(Toolkit.getdouble(value == null ? null : value.toString()));
	}

	public boolean getBooleanValue(String name) {
		// Only text equal to "true" in any case counts; null and any other text give false.
		return "true".equalsIgnoreCase(getStringValue(name));
	}

	public String[] getAttributeNames() {
		// Returns a new array, so callers may set or remove attributes while looping over it, as
		// trimFld does.
		return names.toArray(new String[names.size()]);
	}

	public String getRootName() {
		return rootName;
	}

	public void setRoot(String rootName) {
		this.rootName = rootName;
	}

	/**
	 * 生成插入语句
	 */
	public String toSql(String table) {
		StringBuffer flds = new StringBuffer();
		StringBuffer vals = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				flds.append(",");
				vals.append(",");
			}
			String name = names.get(i);
			Object value = getAttributeValue(name);
			flds.append(name);
			// Numbers are written unquoted; anything else is single-quoted with inner quotes
			// doubled, e.g. O'Neil becomes 'O''Neil'.
			if (value instanceof Number) {
				vals.append(value);
			} else {
				vals.append("'").append(getStringValue(name).replace("'", "''")).append("'");
			}
		}
		return "insert into " + table + "(" + flds + ") values(" + vals + ")";
	}

	/**
	 * 一行文本：$$name=value$$name=value...
	 */
	public String toString0() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			sb.append("$$").append(names.get(i)).append("=").append(getStringValue(names.get(i)));
		}
		return sb.toString();
	}

	/**
	 * 可读的XML，每个属性一行
	 */
	public String toXml0() {
		// Falls back to "record" when no root name is set.
		String root = Toolkit.isEmpty(rootName) ? "record" : rootName;
		StringBuffer sb = new StringBuffer("<" + root + ">\n");
		for (int i = 0; i < names.size(); i++) {
			sb.append("  <").append(names.get(i)).append(">").append(escapeXml(getStringValue(names.get(i))))
					.append("</").append(names.get(i)).append(">\n");
		}
		return sb.append("</" + root + ">").toString();
	}

	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 只保留keepFlds中的属性(不区分大小写)；restFld不为空时，去掉的属性以name=value拼到该属性后面
	 */
	public void trimFld(String[] keepFlds, String restFld) {
		StringBuffer rest = new StringBuffer();
		// Takes a snapshot of the names first, because the loop below removes attributes.
		String[] all = getAttributeNames();
		for (int i = 0; i < all.length; i++) {
			boolean keep = false;
			for (int j = 0; keepFlds != null && j < keepFlds.length; j++) {
				if (all[i].equalsIgnoreCase(keepFlds[j])) {
					keep = true;
					break;
				}
			}
			if (!keep) {
				if (restFld != null) {
					// Example: keep {id}, restFld "note" on {id=1,a=x,b=y} gives {id=1,
					// note="a=x;b=y;"}, with note added at the end.
					rest.append(all[i]).append("=").append(getStringValue(all[i])).append(";");
				}
				setAttributeValue(all[i], null);
			}
		}
		if (restFld != null && rest.length() > 0) {
			// If restFld is kept, its old value is prefixed to the rest. If it is not kept, it was
			// already removed above, so old is null and its former value appears inside rest as
			// note=value;.
			String old = getStringValue(restFld);
			setAttributeValue(restFld, old == null ? rest.toString() : old + rest);
		}
	}

	public String toString() {
		return toString0();
	}
}
