/*
 * Query engine for text files of $$ records: it loads every record through Text2HashVO, then
 * applies the base class conditions to them.
 */
package nc.monitor.service.loganalyze;

import java.io.File;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Text2HashVO;

/**
 * 从$$文本文件读取记录的查询引擎
 */
public class TextQueryEngine extends AbstraceEngine {

	public HashVO[] loadVOs(String filePath) throws Exception {
		return new Text2HashVO().convertToVO(filePath, "$$");
	}

	public HashVO[] query(File file, Filter[] filter) throws Exception {
		return super.filter(loadVOs(file.getCanonicalPath()), filter);
	}
}
