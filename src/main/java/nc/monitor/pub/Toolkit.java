/*
 * Static helpers for emptiness tests, lenient number parsing, SQL fragments, files, icons, line
 * lookup and a stable sort. None of them keep state.
 */
package nc.monitor.pub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 公共工具方法，客户端和服务端共用
 */
public final class Toolkit {

	private Toolkit() {
	}

	/**
	 * Empty means null, an empty string, a zero-length array of any type, or an empty collection
	 * or map; any other object, including " ", is not empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			return ((String) obj).length() == 0;
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		return false;
	}

	public static boolean isEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String getCurTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Trims first; null or unparseable text gives 0, e.g. " 3.5" gives 3.5.
	 */
	public static double getdouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Truncates toward zero: "7.9" gives 7 and "-2.5" gives -2.
	 */
	public static int getInt(String s) {
		return (int) getdouble(s);
	}

	public static boolean isNum(String s) {
		// Accepts only digits and dots, so signs and exponents are rejected.
		return !isEmpty(s) && s.matches("[0-9.]+");
	}

	/**
	 * 从 create table #tablename (col type(..), ...) 取列名
	 */
	public static String[] getFldsByDDL(String ddl) {
		List<String> flds = new ArrayList<String>();
		if (ddl == null || ddl.indexOf('(') < 0) {
			return new String[0];
		}
		// Takes the text between the first "(" and the last ")".
		String body = ddl.substring(ddl.indexOf('(') + 1, ddl.lastIndexOf(')'));
		int depth = 0;
		StringBuffer part = new StringBuffer();
		// The extra comma flushes the last part. depth keeps commas inside nested brackets from
		// splitting, so "create table #t (id int, amt numeric(10,2), primary key(id))" gives [id,
		// amt].
		for (char c : (body + ",").toCharArray()) {
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			}
			if (c == ',' && depth == 0) {
				String[] words = part.toString().trim().split("\\s+");
				String first = words[0].toLowerCase();
				if (first.length() > 0 && !first.equals("primary") && !first.equals("constraint")) {
					flds.add(words[0]);
				}
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		return flds.toArray(new String[flds.size()]);
	}

	/**
	 * fld in ('k1','k2',...)；没有值时为 1=2
	 */
	public static String getWherePartByKeys(String fld, String[] keys) {
		// The set drops duplicates and keeps order, and null keys are skipped; e.g. "pk" with
		// {"a","a",null,"b"} gives pk in ('a','b').
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for (int i = 0; keys != null && i < keys.length; i++) {
			if (keys[i] != null) {
				set.add("'" + keys[i].replace("'", "''") + "'");
			}
		}
		if (set.isEmpty()) {
			// An always-false condition, so an empty key list matches no rows.
			return "1=2";
		}
		return fld + " in (" + String.join(",", set) + ")";
	}

	/**
	 * 先从类路径，再从工作目录取图标；没有时返回null
	 */
	public static Icon getIcon(String path) {
		URL url = Toolkit.class.getClassLoader().getResource(path);
		if (url != null) {
			return new ImageIcon(url);
		}
		if (new File(path).exists()) {
			return new ImageIcon(path);
		}
		return null;
	}

	/**
	 * Returns the zero-based index of the first line containing keyword, and 0 when none does.
	 */
	public static int getLineAt(String text, String keyword) {
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].indexOf(keyword) >= 0) {
				return i;
			}
		}
		return 0;
	}

	public static int getTotalLine(String text) {
		// At least 1; the -1 limit keeps the empty tail, so "a\nb\n" counts 3.
		return Math.max(1, text.split("\n", -1).length);
	}

	public static byte[] getFileBytes(String path) {
		try {
			// Returns null on any read failure; getFileContent decodes with the default charset.
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			return null;
		}
	}

	public static String getFileContent(String path) {
		byte[] bytes = getFileBytes(path);
		return bytes == null ? null : new String(bytes);
	}

	public static void writeFile(String path, byte[] content) {
		// Null content writes nothing; write errors are printed, not thrown.
		if (content == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 稳定的归并排序；比较器只返回±1时也不会出错
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sort(Object[] objs, Comparator c) {
		if (objs == null || objs.length < 2) {
			return;
		}
		// The clone gives both arrays the same contents, because mergeSort alternates which array
		// it reads from and writes to at each level.
		Object[] tmp = objs.clone();
		mergeSort(tmp, objs, 0, objs.length, c);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sort(List list, Comparator c) {
		if (list == null) {
			return;
		}
		// Sorts a copy, then writes back with set, so the list must support set.
		Object[] objs = list.toArray();
		sort(objs, c);
		for (int i = 0; i < objs.length; i++) {
			list.set(i, objs[i]);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void mergeSort(Object[] src, Object[] dest, int low, int high, Comparator c) {
		if (high - low < 2) {
			return;
		}
		// The unsigned shift keeps the midpoint correct even if low+high overflows.
		int mid = (low + high) >>> 1;
		mergeSort(dest, src, low, mid, c);
		mergeSort(dest, src, mid, high, c);
		for (int i = low, p = low, q = mid; i < high; i++) {
			// Takes from the left half while it has elements and its element is not greater. Ties
			// therefore keep their original order, and only the sign of compare matters.
			if (q >= high || p < mid && c.compare(src[p], src[q]) <= 0) {
				dest[i] = src[p++];
			} else {
				dest[i] = src[q++];
			}
		}
	}
}
