package nc.bs.framework.mx.thread;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Stand-in for the NC server's monitor result row: named values in order.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public void setAttributeValue(String name, Object value) {
		values.put(name, value);
	}

	public String[] getAttributeNames() {
		return values.keySet().toArray(new String[0]);
	}

	public Object getAttributeValue(String name) {
		return values.get(name);
	}
}
