/*
 * Parses "select <field> from <source> where <cond> and <cond>…" into a list of folder path, a
 * HashVO whose root is the field, and a Filter array. The input is lowercased and split on
 * whitespace, with quoted values rejoined, and pushed on a stack. Popping from the end lets each
 * keyword take the operand that followed it in the text. Sources nclogs, cpu, memory and jvm map
 * to directories, and any other source is used as a path. Results accumulate in fields, so each
 * query needs a new instance, as LogQuery does.
 */
package nc.monitor.service.loganalyze;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServerEnv;

/**
 *
 *	最简单的语法,只能select一个字段 
 *
 */
public class SampleParser {

	private Stack<String> stSource = new Stack<String>();
	private Stack<String> stPicked = new Stack<String>();
	private ArrayList<Filter> alFilter = new ArrayList<Filter>();
	private HashVO vo = new HashVO();
	private String filePath = null;
	private static final String[] KEYWORDS = {"select","from","where","and"};
	/**
	 * Two-character operators come before their one-character prefixes, so "ts>=x" resolves to
	 * ">=" and not ">".
	 */
	private static final String[] OPERATOR = {">=","<=",">","<","="};
	
	public ArrayList<Object> parse(String queryStr){
		check(queryStr);
		queryStr = queryStr.toLowerCase();
		initStack(queryStr);
		pickStack();
		ArrayList<Object> al = new ArrayList<Object>();
		al.add(filePath);
		al.add(vo);
		al.add(alFilter.toArray(new Filter[alFilter.size()]));
		return al;
	}
	
	/**
	 * 初始化堆栈信息
	 * @param queryStr
	 */
	private void initStack(String queryStr){
		if(!check(queryStr)){//如果不是select 开头
			return;
		}
		StringTokenizer st = new StringTokenizer(queryStr);
		String ele = null;
		String workEle = null;
		while(st.hasMoreElements()){
			ele = st.nextToken();
			// A token whose quote opens but does not close starts a group; following tokens are
			// appended until one ends with a quote, e.g. ts>="2009-01-01 and 14:45:48" become one
			// element.
			if(ele.indexOf("\"")>0 && ele.lastIndexOf("\"")!=ele.length()-1){
				workEle = ele;
				continue;
			}else if(workEle!=null){
				workEle = workEle + " " + ele;
				if(!ele.endsWith("\"")){
					continue;
				}
			}
			if(workEle==null){
				workEle = ele;
			}			
			stSource.push(workEle);
			workEle = null;//赋值为空
		}

	}
	/**
	 * 弹出元素
	 */
	private void pickStack(){
		String ele = null;
		// For "select record from nclogs where userid="a"", userid="a" is pushed aside, where
		// turns it into a Filter, nclogs is taken by from, and record by select.
		while(!stSource.empty()){
			ele = stSource.pop();
			if(this.isKeyWord(ele)){
				processEle(ele);
			}else{
				stPicked.push(ele);//实体元素压入堆栈
			}
		}
	}
	/**
	 * 关键元素
	 * @param ele
	 */
	private void processEle(String ele){
		if(ele.equals("and"))
			and();
		else if(ele.equals("where"))
			where();
		else if(ele.equals("from"))
			from();
		else if(ele.equals("select"))
			select();
	}
	
	private void select(){
		vo.setRoot(stPicked.pop());	
	}
	private void from(){
		filePath = stPicked.pop();
		//加入新的功能直接在SampleParser.from方法中加

		//功能：从NC日志中查询
		if(Toolkit.isEqual(filePath, "nclogs")){
			// The NC log folder comes from the NC_LOG_DIR property.
			filePath = ServerEnv.getInstance().getProperty("NC_LOG_DIR");
		}
		//功能：从Linux/unix cpu中查询
		else if(Toolkit.isEqual(filePath, "cpu")){
			filePath = "./logs/cpu";
		}
		//功能：从Linux/unix memory中查询
		else if(Toolkit.isEqual(filePath, "memory")){
			filePath = "./logs/memory";
		}
		//功能：从JVM memory中查询
		else if(Toolkit.isEqual(filePath, "jvm")){
			filePath = "./logs/mw";
		}
	}
	private void where(){
		and();
	}
	private void and(){
		//ele = "val>=10"
		String ele = stPicked.pop();

		// Each operator character acts as a delimiter, so ts>="x y" splits into ts and "x y" with
		// its quotes kept; filters end up in reverse order of the query.
		StringTokenizer st = new StringTokenizer(ele,getOperator(ele));//分隔操作符号
		Filter filter = new Filter(st.nextToken(),getOperator(ele),st.nextToken());//new Filter(fld,oper,value)
		alFilter.add(filter);
	}
	

	private boolean check(String queryStr){
		if(queryStr==null || queryStr.length()==0)return false;
		//必须以select开头
		if(!queryStr.toLowerCase().startsWith("select"))return false;
		return true;
	}
	/**
	 * 见 KEYWORDS
	 * @param ele
	 * @return
	 */
	private boolean isKeyWord(String ele){
		for(int i=0;i<KEYWORDS.length;i++){
			if(ele.equals(KEYWORDS[i]))
				return true;
		}
		return false;
	}
	private String getOperator(String ele){
		for(int i=0;i<OPERATOR.length;i++){
			// The operator must come after at least one character, so a condition starting with
			// one yields null.
			if(ele.indexOf(OPERATOR[i])>0){
				return OPERATOR[i];
			}
		}
		return null;
	}

	
	public static final void main(String[] args) {
		SampleParser parser = new SampleParser();
		parser.parse("select record from xmltest where time>=\"2008-10-3 08:42:39\" and time<=\"2008-10-3 09:42:39\" and  cpu-cpu0%usr=\"80\"");
		
	}
}
