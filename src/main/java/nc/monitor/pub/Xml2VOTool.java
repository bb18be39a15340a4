/*
 * Line-oriented reader that turns each element named by the target HashVO's root name in a text
 * file into a HashVO of attribute values. convert feeds each line to process, which opens and
 * closes records on the begin and end tags. processEle then splits tokens into field=value pairs
 * and rejoins quoted values that whitespace broke apart. All parsing state lives in fields of a
 * shared singleton instance.
 */
package nc.monitor.pub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * xml转化为VO的工具类
 * 
 */
public class Xml2VOTool {

	private static Xml2VOTool tool = null;

	private BufferedReader reader = null;

	private HashVO targetVO = null;

	private ArrayList<HashVO> results = new ArrayList<HashVO>();

	private HashVO currWorkVO = null;

	private boolean isWorking = false;// 是否处于解析过程中

	/**
	 * Holds a partial attribute across tokens until its closing quote arrives.
	 */
	private String workEle = null;

	/**
	 * Last child element name seen; it prefixes that element's attributes and is cleared when a
	 * new record begins.
	 */
	private String curTag = null;

	public static Xml2VOTool getTool() {
		if (tool == null) {
			tool = new Xml2VOTool();
		}
		return tool;
	}

	public HashVO[] convert(String filename, HashVO vo) throws Exception {
		results = new ArrayList<HashVO>();
		targetVO = vo;
		openFile(filename);
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				process(line);
			}
		} finally {
			closeFile();
		}
		HashVO[] vos = results.toArray(new HashVO[results.size()]);
		return vos;
	}

	private void openFile(String filename) throws Exception {
		reader = new BufferedReader(new FileReader(new File(filename)));
	}

	private void closeFile() {
		if (reader != null) {
			try {
				reader.close();
				reader = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tags match only at the very start of the line, so indented root tags are not seen; the end
	 * check runs first so that a closing line is never tokenized.
	 */
	protected void process(String line) {
		if (line.startsWith(getEndTag())) {// 一个VO已经完整了，加入结果集中
			results.add(currWorkVO);
			isWorking = false;
			return;
		}
		if (line.startsWith(getBeginTag())) {
			curTag = null;
			currWorkVO = new HashVO();
			isWorking = true;
		}
		if (isWorking == false && !line.startsWith(getBeginTag())) {
			return;
		}
		StringTokenizer st = new StringTokenizer(line);
		while (st.hasMoreTokens()) {
			processEle(st.nextToken());
		}
	}

	private String getBeginTag() {
		return "<" + targetVO.getRootName();
	}

	private String getEndTag() {
		return "</" + targetVO.getRootName() + ">";
	}

	private void processEle(String ele) {
		if (ele.startsWith(getBeginTag())) {
			return;
		}
		if (ele.startsWith("<")) {// 元素的开始标记
			curTag = trim(ele);
			return;
		}
		if (ele.startsWith(">") || ele.endsWith("<") || ele.endsWith(">")
				|| ele.endsWith("/>")) {
			ele = trim(ele);
			if (ele.length() == 0) {// 单独的结束符号
				return;
			}
		}
		// 处理属性被分割开的情况
		if (ele.indexOf("\"") > -1 && !ele.endsWith("\"")) {
			workEle = ele;
			return;
		} else {
			if (workEle == null) {
				workEle = ele;
			}
		}
		// Example: name="a b" arrives as name="a (stored above) and then b", which has its only
		// quote at the end, so the two are joined with a space.
		if (ele.endsWith("\"") && (!ele.startsWith("\"")
				&& ele.indexOf("\"") == ele.length() - 1)) {
			workEle = workEle + " " + ele;
		}
		if (workEle != null && workEle.indexOf("\"") > 0
				&& !workEle.endsWith("\"") && ele.indexOf("\"") < 0) {
			workEle = workEle + " " + ele;
			return;
		}

		// Example: inside <col id="5"/>, curTag is col and the token trims to id="5", so it is
		// stored under col-id with the quotes kept in the value.
		StringTokenizer stEle = new StringTokenizer(workEle, "=");
		String fld = stEle.nextElement().toString();
		String value = stEle.hasMoreElements() ? stEle.nextToken() : null;
		if (value != null) {
			fld = (curTag == null ? fld : curTag.concat("-").concat(fld));
			currWorkVO.setAttributeValue(fld, value);
		}
		// 属性已处理完, 下一个属性重新开始
		workEle = null;
	}

	private String trim(String ele) {
		if (ele == null) {
			return ele;
		}
		ele = ele.trim();
		if (ele.endsWith("/>")) {
			ele = ele.substring(0, ele.length() - 2);
		}
		if (ele.startsWith("<")) {
			ele = ele.substring(1, ele.length());
		}
		if (ele.endsWith(">")) {
			ele = ele.substring(0, ele.length() - 1);
		}
		return ele;
	}

	public final static void main(String[] args) {
		try {
			getTool().convert("d:/test.xml", new HashVO());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
