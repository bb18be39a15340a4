/*
 * Turns parsed log records into rows for the log database. processData fills numeric fields from
 * the message text, derives the server from the file path and renames file and rownum to filename
 * and rowcount. Records whose file name contains "summary" also produce a separate summary record,
 * parsed from semicolon-separated name=value pairs. Summary records are buffered and written in
 * batches of up to 1000 to the table given through setObject. Call setObject before any batch is
 * written and call flush at the end, or the last buffered summaries are never inserted.
 */
package nc.monitor.ui.loganalyze;

import java.util.ArrayList;
import java.util.StringTokenizer;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.ui.logdb.LogDB;
import nc.monitor.ui.logdb.LogDBCfg;

/**
 * 处理NCLOG的业务类
 * 插入特定的列: server---日志文件所在目录名
 */

public class NCLogProcessData implements IProcessData{
	/**
	 * Each keyword is looked for in the message as "|keyword=", and its value is copied into a
	 * field of the same name only when it is numeric.
	 */
	private static final String[] KEYWORDS = {"costtime","flowsize","rownum","rowcount","defcol","defcol1","defcol2","defcol3","defcol4","defcol5"};
	/**
	 * Summary records wait here until 1000 have built up or flush is called; only the synchronized
	 * processData and flush reach it.
	 */
	private ArrayList<HashVO> al = new ArrayList<HashVO>(1000);
	/**
	 * Set by setObject; every batch insert builds its SQL against this table name.
	 */
	private String summaryTable = null;
	private String[] detailflds = null;
	private String[] summaryflds = null;
	
	/**
	 * The order of steps matters: server and the summary test both read "file", so they must run
	 * before file is moved into filename.
	 */
	public synchronized void processData(HashVO vo) {
		initFldValue(vo);
		vo.setAttributeValue("server", getServer(vo.getStringValue("file")));
		// For summary logs getSumVO also rewrites this record's msg with its newlines removed, so
		// the detail row below stores that version.
		if (isSummary(vo))
			addToList(getSumVO(vo));
		
		if (vo.getAttributeValue("file")!=null){
			vo.setAttributeValue("filename", vo.getStringValue("file"));
			vo.setAttributeValue("file", null);
		}
		// The value moves from rownum to rowcount, so a rownum found by initFldValue is stored as
		// rowcount.
		if (vo.getAttributeValue("rownum")!=null){
			vo.setAttributeValue("rowcount", vo.getStringValue("rownum"));
			vo.setAttributeValue("rownum", null);
		}
		
		vo.trimFld(detailflds, "msg");
		//log的msg不能超过2000个字符
		String msg = vo.getStringValue("msg");
		// When LogDBCfg.isAccess() returns false, a message of 2000 or more characters is cut to
		// its first 2000.
		if (!LogDBCfg.getInstance().isAccess() && msg!=null && msg.length()>=2000){
			vo.setAttributeValue("msg", msg.substring(0,2000));
		}
		
	}
	
	/**
	 * The detail and summary field lists come from the DDL once per instance and are reused for
	 * every record.
	 */
	public NCLogProcessData(){
		detailflds = Toolkit.getFldsByDDL(LogDBCfg.getInstance().getDdlLogDetailOfNCLOG("logdetail"));
		summaryflds = Toolkit.getFldsByDDL(LogDBCfg.getInstance().getDdlsummaryOfNCLOG("summary"));	
	}
	
	/**
	 * 解析出以下字段(如果msg中有此值)：readfrombytes、readfromcount、writetoclientbytes
	 */
	private HashVO getSumVO(HashVO vo){
		//关键字是： readfrombytes、readfromcount、writetoclientbytes
		String msg = vo.getStringValue("msg");
		// Newlines are removed first, so a pair that spans a line break is joined before the text
		// is split on ";".
		msg = msg.replace("\n", "");
		vo.setAttributeValue("msg", msg);
		// Example: "readfrombytes=10;writetoclientbytes=20ms" gives readfrombytes "10" and
		// writetoclientbytes "20". An empty name is skipped, and a name with no "=" gets a null
		// value.
		StringTokenizer st = new StringTokenizer(msg,";");
		HashVO voTarget = new HashVO();
		while(st.hasMoreElements()){
			String fld = null, fldvalue = null;
			String ele = st.nextToken().trim();
			StringTokenizer st1 = new StringTokenizer(ele,"=");
			if (st1.hasMoreTokens())
				fld = st1.nextToken();
			if (Toolkit.isEmpty(fld))
				continue;
			if (st1.hasMoreElements())
				fldvalue = trimMeasure(st1.nextToken());
			voTarget.setAttributeValue(fld.trim(), fldvalue);
		}
		

		// writetoclientbytes is the check that the message really is a summary: if it is missing
		// or not numeric, every parsed pair is dropped and only the msg is kept.
		String sendBytes = voTarget.getStringValue("writetoclientbytes");
		if (!Toolkit.isNum(sendBytes)){
			voTarget = new HashVO();
			voTarget.setAttributeValue("msg", msg);
			System.out.println("format error" + vo.toString0());
		}
		
		// callid and server are copied from the source record whether or not parsing succeeded, so
		// every summary row can be joined back to its detail record.
		voTarget.setAttributeValue("callid", vo.getStringValue("callid"));
		voTarget.setAttributeValue("server", vo.getStringValue("server"));
		voTarget.trimFld(summaryflds, null);
		return voTarget;
	}
	
	/*
	 * 判断此日志是否是统计日志
	 */
	private boolean isSummary(HashVO vo){
		// Only the file name decides this: any path that contains "summary" counts, for example
		// "summary.log".
		String filename = vo.getStringValue("file");
		if (filename.indexOf("summary")>-1)
			return true;
		else
			return false;
	}
	
	/**
	 * 初始化关键字段的值
	 * 处理流程：找到固定的字符串，把相应的值放入字段中
	 * @param vo
	 */
	public void initFldValue(HashVO vo){
		// msg must be present, because indexOf is called on it directly.
		String message = vo.getStringValue("msg");
		String swords = null;
		for (int i = 0; i < KEYWORDS.length; i++) {
			// Example: "test|costtime=23ms|" finds "|costtime=" at 4 and the next "|" at 18. The
			// substring from 14 to 18 is "23ms", which trimMeasure turns into "23".
			swords = "|" + KEYWORDS[i] + "=";
			int iPos = message.indexOf(swords);
			int iEndPos = -1;
			if (iPos > -1) {
				// The search starts one past the leading "|" so the keyword's own delimiter is not
				// matched as the end.
				iEndPos = message.indexOf("|", iPos + 1);
				// 值位于消息末尾时没有结束的'|'
				if (iEndPos < 0)
					iEndPos = message.length();
				String value = message.substring(iPos+swords.length(),iEndPos);
				String cost = trimMeasure(value);
				// Values that are not numeric once "ms" is removed are ignored, which leaves the
				// field unset.
				if (Toolkit.isNum(cost))
					vo.setAttributeValue(KEYWORDS[i], trimMeasure(value));
			}
		}
	
	}
	
	/**
	 * 把值'100ms'取出前面的数字
	 * @param value
	 * @return
	 */
	public String trimMeasure(String value){
		// Values without "ms" are returned unchanged, even untrimmed. With "ms", the text is
		// trimmed and cut before the first "ms", so " 100ms " gives "100".
		int iPosMeasure = value.indexOf("ms");
		if (iPosMeasure>-1){
			value = value.trim();
			value = value.substring(0,value.indexOf("ms"));
		}
		return value;
	}
	
	
	/**
	 * One SQL statement is built per record and all run as a single batch; on an exception the
	 * stack trace is printed and the batch is not retried.
	 */
	private void insertDB(HashVO[] vos){
		if (Toolkit.isEmpty(vos))
			return;
		LogDB db = LogDB.getLogDB();
		String[] sqls = new String[vos.length];
		for (int i = 0; i < vos.length; i++) {
			sqls[i] = vos[i].toSql(summaryTable);
		}
		try {
			db.executeBatch(sqls);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void addToList(HashVO vo){
		// The buffer is written out before the new record is added, so it never holds more than
		// 1000 entries.
		if (al.size()>=1000){
			insertDB(al.toArray(new HashVO[al.size()]));
			al.clear();
		}
		
		al.add(vo);
	}
	
	/**
	 * Small manual check: prints "23" for the costtime parsed from the sample message.
	 */
	public static final void main(String[] args){
		NCLogProcessData process = new NCLogProcessData();
		HashVO vo= new HashVO();
		vo.setAttributeValue("msg", "test|costtime=23ms|");
		vo.setAttributeValue("callid", "1234422502272-1429");
		vo.setAttributeValue("file", "summary.log");
		process.initFldValue(vo);
		System.out.println(vo.getStringValue("costtime"));
	}

	public void setObject(Object o) {
		// A null argument leaves the earlier table name in place.
		if (o!=null)
			summaryTable = (String)o;
		
	}

	/**
	 * Writes whatever is still buffered; call it after the last record, since batches otherwise go
	 * out only when the buffer fills.
	 */
	public synchronized void flush(){
		if (al.size()>0){
			insertDB(al.toArray(new HashVO[al.size()]));
			al.clear();
		}
	}
	
	private String getServer(String path){
		// Backslashes become "/" so Windows and Unix paths are handled alike.
		path = path.replace("\\", "/");
		if (path.lastIndexOf("/")>-1)
			path = path.substring(0, path.lastIndexOf("/"));
		// Returns the last directory name. "D:\logs\srv1\a.log" becomes "D:/logs/srv1" and then
		// "srv1"; a path with no "/" is returned whole.
		return path.substring(path.lastIndexOf("/")+1,path.length());
	}
}
