/*
 * Parses sep-delimited text files into records. A line starting with sep begins a new record, and
 * its segments split at the first "=" into name and value. Other lines are appended to the last
 * value. With no listeners the records are collected and returned. With listeners, each record
 * gets a "file" attribute and is handed to them, followed by an "end" event, and the returned
 * array is empty.
 */
package nc.monitor.pub;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * 文本转HashVO：以sep开头的行开始一条记录，按sep分段，每段在第一个"="处分为名称和值；
 * 不以sep开头的行接在上一个值后面。有监听时逐条通知，不保留记录。
 */
public class Text2HashVO {

	private ArrayList<IDataLoaderListener> al = new ArrayList<IDataLoaderListener>();

	public void addListener(IDataLoaderListener l) {
		al.add(l);
	}

	public HashVO[] convertToVO(String filePath, String sep) throws Exception {
		ArrayList<HashVO> alRes = new ArrayList<HashVO>();
		HashVO cur = null;
		String lastName = null;
		try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// A new record line first flushes the previous record.
				if (line.startsWith(sep)) {
					fire(cur, "add", filePath, alRes);
					cur = new HashVO();
					lastName = null;
					// Splits on sep literally and keeps empty trailing parts, e.g. "$$a=1$$b=x=y"
					// gives a=1 and b="x=y".
					String[] parts = line.substring(sep.length()).split(java.util.regex.Pattern.quote(sep), -1);
					for (int i = 0; i < parts.length; i++) {
						int pos = parts[i].indexOf('=');
						// A segment with no "=", or an empty name, is skipped.
						if (pos > 0) {
							lastName = parts[i].substring(0, pos);
							cur.setAttributeValue(lastName, parts[i].substring(pos + 1));
						}
					}
				} else if (cur != null && lastName != null) {
					// Continuation lines are joined with a newline. Lines before the first record,
					// or after a record line with no valid segment, are dropped.
					cur.setAttributeValue(lastName, cur.getStringValue(lastName) + "\n" + line);
				}
			}
		}
		// Flushes the last record. The "end" event reaches listeners only; without listeners a
		// null record adds nothing.
		fire(cur, "add", filePath, alRes);
		fire(null, "end", filePath, alRes);
		return alRes.toArray(new HashVO[alRes.size()]);
	}

	private void fire(HashVO vo, String event, String filePath, ArrayList<HashVO> alRes) throws Exception {
		if (al.isEmpty()) {
			if (vo != null) {
				alRes.add(vo);
			}
			return;
		}
		if (vo == null && "add".equals(event)) {
			return;
		}
		// Sets "file" only when it is absent or empty, so a "file" value from the text is kept.
		if (vo != null && Toolkit.isEmpty(vo.getAttributeValue("file"))) {
			vo.setAttributeValue("file", filePath);
		}
		for (int i = 0; i < al.size(); i++) {
			al.get(i).processEvent(new DataloaderEvent(vo, event));
		}
	}
}
