/*
 * Converts a sectioned properties file to a list of ItemVO and back. read walks the lines once,
 * carrying the current section, section comment and pending comment into each key=value item.
 * getPropString writes a header only when it differs from the previous item's, and writeFile saves
 * the text as UTF-8.
 */
package nc.monitor.ui.conf;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import nc.monitor.pub.Toolkit;

/**
 * 读写属性配置文件，保留说明和顺序。格式：
 * "#[服务]段说明" 开始一段，"#说明" 为下一个属性的说明，"属性=值" 为一项。
 */
public class PropPersistence {

	public List<ItemVO> readFile(String filename) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"))) {
			return read(reader);
		} catch (Exception e) {
			e.printStackTrace();
			// An unreadable file yields an empty list instead of an error.
			return new ArrayList<ItemVO>();
		}
	}

	private List<ItemVO> read(BufferedReader reader) throws Exception {
		List<ItemVO> items = new ArrayList<ItemVO>();
		String processName = null;
		String parentMemo = null;
		String memo = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("#[") && line.indexOf(']') > 0) {
				// "#[web]Front end" gives section "web" and section comment "Front end"; the
				// pending comment is cleared so it does not attach to the next key.
				processName = line.substring(2, line.indexOf(']'));
				parentMemo = Toolkit.isEmpty(line.substring(line.indexOf(']') + 1)) ? null
						: line.substring(line.indexOf(']') + 1);
				memo = null;
			} else if (line.startsWith("#")) {
				// A plain comment replaces any pending one, so only the last comment before a key
				// is kept.
				memo = line.substring(1);
			} else if (line.indexOf('=') > 0) {
				ItemVO item = new ItemVO();
				item.setProcessName(processName);
				item.setParentMemo(parentMemo);
				item.setMemo(memo);
				// Splits at the first '=', so "url=a=b" gives key "url" and value "a=b"; lines
				// with no '=', or with '=' first, are skipped.
				item.setKey(line.substring(0, line.indexOf('=')).trim());
				item.setValue(line.substring(line.indexOf('=') + 1).trim());
				items.add(item);
				memo = null;
			}
		}
		return items;
	}

	public String getPropString(List<ItemVO> items) {
		StringBuffer sb = new StringBuffer();
		String section = null;
		for (int i = 0; items != null && i < items.size(); i++) {
			ItemVO item = items.get(i);
			String cur = "#[" + (item.getProcessName() == null ? "" : item.getProcessName()) + "]"
					+ (item.getParentMemo() == null ? "" : item.getParentMemo());
			// Items of one section must be adjacent; if a section reappears later, it gets a
			// second header.
			if (!cur.equals(section)) {
				sb.append(cur).append("\n");
				section = cur;
			}
			if (item.getMemo() != null) {
				sb.append("#").append(item.getMemo()).append("\n");
			}
			sb.append(item.getKey()).append("=").append(item.getValue() == null ? "" : item.getValue()).append("\n");
		}
		return sb.toString();
	}

	public void writeFile(String filename, List<ItemVO> items) {
		try (FileOutputStream out = new FileOutputStream(filename)) {
			out.write(getPropString(items).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
