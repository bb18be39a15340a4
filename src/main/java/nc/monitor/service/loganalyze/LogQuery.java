/*
 * Turns a query string into result files on local disk. SampleParser yields a folder, a select
 * field and where filters; the folder tree is walked for log-like files, keeping those modified at
 * or after a "ts >=" or "ts >" bound, plus msql or mwsummary logs whose last "$$" line carries a
 * later ts. The list is then optionally narrowed by file name and ordered oldest first.
 * QueryThreadManager searches it in threads and serializes matching HashVO batches into a
 * temporary directory, whose paths are returned; downObject and delDir let callers read those
 * batches back and remove the directory.
 */
package nc.monitor.service.loganalyze;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.StringTokenizer;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ISnapShot;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceResource;

public class LogQuery implements IServer,ISnapShot {
	/**
	 * Matched as substrings, so e.g. "app.log.zip" is dropped by ".zip"; isExcludeFile also drops
	 * any name without "log".
	 */
	private static String[] EXCLUDEFILE = new String[]{"nc-log.log",".lck", ".zip",".rar",".tar",".jar"};
	
	public LogQuery(){
		
	}
	
	/**
	 * 其调用方法包括:
	 * 通过logdir nc-log,进行查询(直接查询),本地
	 * 通过logdir nc-log,进行查询(直接查询),远程 
	 * 通过logdir nc-log,进行查询(异步查询),本地
	 * 通过logdir nc-log,异步查询,远程
	 * 
	 */
	public String[] query(String queryStr)throws Exception{
		/**
		 * 解析结果:
		 * filePath
		 * select字段
		 * where过滤条件
		 */
		ArrayList<Object> al = new SampleParser().parse(queryStr);
		/**
		 * 第一个参数为查询文件夹
		 */
		File file = new File(al.get(0).toString());
		// SampleParser.parse puts the folder at index 0, the select HashVO at 1 and the Filter
		// array at 2.
		Filter[] filters = (Filter[])al.get(2);
		//获得所有的有效时间内的文件
		ArrayList<File> effFile = getEffFile(file,filters,null);
		// No candidate file gives an empty array, while the later empty checks return null;
		// callers see both.
		if(Toolkit.isEmpty(effFile))return new String[0];
		//处理select字段
		HashVO fist = (HashVO)al.get(1);
		if(fist!=null){
			// The select field doubles as a file-name fragment; "record" or empty means no name
			// filtering, while e.g. "select msql from nclogs" keeps only paths containing "msql".
			String fileNamelike = fist.getRootName();
			//如果不为空,不等于record,true
			if(!Toolkit.isEmpty(fileNamelike) && !Toolkit.isEqual(fileNamelike, "record")){	
				//按文件名过滤
				filterFileByName(effFile, fileNamelike);
			}
		}
		//按修改时间排序，由小到大
		sortFile(effFile);
		
		if(Toolkit.isEmpty(effFile))return null;
		//多线程处理
		QueryThreadManager manager = new QueryThreadManager(effFile,filters);
		// Blocks until every worker thread reports finished.
		File[] files = manager.startQuery();
		//查询完成，files写在本地目录下面
		if(Toolkit.isEmpty(files))return null;	
		//排序
		Toolkit.sort(files, new Defcomparator());
		// Canonical paths are what DirectLogQuery later passes to downObject and uses to find the
		// directory to delete.
		String[] fileNames = new String[files.length];
		for(int i=0;i<fileNames.length;i++){
			fileNames[i] = files[i].getCanonicalPath();
		}
		return fileNames;
	}
	/**
	 * Case-insensitive substring test on the canonical path with slashes normalized; i is stepped
	 * back after each removal so the element that shifts into slot i is still checked. The
	 * fragment "m" additionally requires "mwsummary" or "msql" in the path.
	 */
	private void filterFileByName(ArrayList<File> files,String filenameLike){
		if(Toolkit.isEmpty(files) || Toolkit.isEmpty(filenameLike))return;
		filenameLike = filenameLike.toLowerCase().replace("\\", "/");
		boolean bKeyWord = filenameLike.equalsIgnoreCase("m");//特殊描述
		String filename = null;
		for(int i=0;i<files.size();i++){
			try{
				filename = files.get(i).getCanonicalPath().toLowerCase().replace("\\", "/");
			}catch(Exception e){
				
			}
			if(filename.indexOf(filenameLike)<0){
				files.remove(i);
				i--;//直接删除
			}else if(bKeyWord && filename.indexOf("mwsummary")<0 && filename.indexOf("msql")<0){
				files.remove(i);
				i--;
			}
		}
	}
	/**
	 * 获得所有的 过滤条件的文件
	 * @param file 
	 * @param filter
	 * @param al
	 * @return
	 */
	private  ArrayList<File> getEffFile(File file,Filter[] filters,ArrayList<File> al){
		if(file==null)return null;
		if(al==null)al = new ArrayList<File>();
		//没有过滤条件
		if(Toolkit.isEmpty(filters)){
			return getAllListFiles(file,al);
		}
		/**
		 * 找到时间filter
		 */
		String querytime = null;
		// Only the first ts filter with >= or > sets the bound; upper bounds such as ts<= do not
		// prune files here.
		for(int i=0;i<filters.length;i++){
			if(filters[i].getFld().equals("ts") && (filters[i].getOper().equals(">=")||filters[i].getOper().equals(">"))){//val>=10			
				querytime = filters[i].getValue();
				break;
			}	
		}//end for
		if(querytime==null){
			return getAllListFiles(file,al);
		}
		File[] files = file.listFiles();
		if(Toolkit.isEmpty(files))return null;
		// Subdirectories add to the same list al, so their files accumulate in the caller's
		// result; the return value of the recursive call is not needed.
		for(int i=0;i<files.length;i++){
			if(files[i].isDirectory()){
				getEffFile(files[i],filters,al);
			}else{
				if(!isExcludeFile(files[i].getName())){//不是过滤文件				
					long lastModifiedtime = files[i].lastModified();
					String strDate= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastModifiedtime));
					/**
					 * 只要文件时间不小于要查询的时间就行
					 */
					if(querytime.compareTo(strDate)<=0){
						al.add(files[i]);
					}
					else{
						/**
						 * 某些文件最后修改时间小于要查询的时间,但文件里面却有可能包含要查询的日志
						 */
						if(checkFileTsError(files[i])){//检查文件时间是否错误
 							System.out.println(files[i].getAbsolutePath() + " file's timestap is not updated!");
							al.add(files[i]);
						}
					}
				}
			}
		}
		return al;
	}
	/**
	 * 判断文件时间戳是否更新过!
	 * @param file
	 * @return
	 */
	private boolean checkFileTsError(File file){
		if(file==null)return false;
		// When CHECKFILE_TS_ERROR_ONLYFORWINDOWS is "true", the check runs only if the OS type
		// contains "win".
		String onlyforwin = ServerEnv.getInstance().getProperty("CHECKFILE_TS_ERROR_ONLYFORWINDOWS");
		if(ServerEnv.getOStype().toLowerCase().indexOf("win")<0 && Toolkit.isEqual(onlyforwin, "true"))return false;//如果不是window，并且确实需要只是window上用的，当然也没必要处理
		String filename = file.getName();
		// Only names ending in "log" and containing "msql" or "mwsummary" are read.
		if(!filename.endsWith("log") || (filename.indexOf("msql")<0 && filename.indexOf("mwsummary")<0))return false;
		String filets =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
		LineNumberReader lineReader = null;
		try{
			lineReader = new LineNumberReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(file))));
			String curline = null;
			String lastline = null;
			while((curline = lineReader.readLine())!=null){
				lastline = curline;
			}
			if(!Toolkit.isEmpty(lastline)){
				lastline = lastline.trim();
				if(!lastline.startsWith("$$"))return false;
				// The last line must start with "$$" and is split on '$' into key=value parts; the
				// first "ts" part decides, e.g. last line "$$ts=2009-02-19 10:00:00$$x=1" against
				// file time "2009-02-19 09:00:00" returns true.
				StringTokenizer  st = new StringTokenizer(lastline,"$$",false);
				StringTokenizer st2 = null;		
				while(st.hasMoreTokens()){
					String ele = st.nextToken();
					st2 = new StringTokenizer(ele,"=");
					if(st2.hasMoreTokens() && Toolkit.isEqual(st2.nextToken(), "ts")){
						if(st2.hasMoreTokens()){
							return st2.nextToken().compareTo(filets)>0;
						}
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				lineReader.close();
			}catch(Exception e){
				
			}
		}		
		return false;
	}
	
	private boolean isExcludeFile(String filename){
		for(int i=0;i<EXCLUDEFILE.length;i++){
			if(filename.indexOf(EXCLUDEFILE[i])>-1){//如果包含过虑字符串的,就不要了
				return true;
			}
		}
		//排除掉不是log文件的,不包含log的.true
		if(filename.indexOf("log")< 0)return true;
		return false;
	}
	
	private ArrayList<File> getAllListFiles(File file,ArrayList<File> al){
		File[] files = file.listFiles();
		if(al==null)al = new ArrayList<File>();
		for(int i=0;i<files.length;i++){
			if(files[i].isDirectory()){
				getAllListFiles(files[i],al);
			}else{
				if(!isExcludeFile(files[i].getName())){//不是排除文件				
					al.add(files[i]);
				}
			}
		}
		return al;
	}
	
	public Object dump(ServiceResource dumpResource){
		return null;
	}
	
	public long getCurTs(){
		return System.currentTimeMillis();
	}
	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc){
		ServiceResource resource = new ServiceResource();
		
		//添加agent的host信息
		resource.setDisplayName(ServerEnv.getHostName());
		resource.setHost(ServerEnv.getHostName());
		resource.setPort(ServerEnv.getInstance().getLocalSocket().getPort());
		resource.setRequestUrl(ServerEnv.getInstance().getLocalUrl());
		resource.setServiceName(serviceDesc.getServiceName());
		resource.setServiceDesc(serviceDesc);
		return new ServiceResource[]{resource};
	}
	
	public void startServer(){
	}
	
	public void stopServer(){
	}

	/**
	 * 反序列化为HashVO
	 * @param fileName
	 * @return
	 */
	public Object downObject(String fileName){
		// Reads back the single object serialized by QueryThreadManager.writeOut, a HashVO array;
		// any failure prints the stack trace and returns null.
		if(fileName==null) return null;
		ObjectInputStream ois = null;
		try{
			ois = new ObjectInputStream(new FileInputStream(fileName));
			return ois.readObject();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(ois!=null){
				try{
					ois.close();
				}catch(Exception e){
					
				}
			}
		}
		return null;
	}
	
	/**
	 * 直接删文件(非异步按每个文件顺序删除),删除文件夹
	 * @param dir
	 */
	public void  delDir(String dir){
		// Deletes only the direct entries of dir and then dir itself, which fits the flat
		// batch-file layout written by QueryThreadManager; the result of the final delete is
		// printed.
		if(dir==null)return;
		if(!new File(dir).exists())return;
		File fdir = new File(dir);
		File[] files = fdir.listFiles();
		for(int i=0;i<files.length;i++){
			files[i].delete();
		}
		boolean b = new File(dir).delete();
		System.out.println("delete the file "+dir+" "+b);
	}
	
	class Defcomparator implements Comparator{
		public int compare(Object o1, Object o2) {
			File file1 = (File)o1;
			File file2 = (File)o2;
			// Ascending by lastModified, used both for the candidate logs and for the result batch
			// files.
			return file1.lastModified()>file2.lastModified()?1:-1;//true return 1
		}
	}
	
	private void sortFile(ArrayList<File> effFile){
		//按修改时间由小到大排列
		Toolkit.sort(effFile, new Defcomparator());
	}
		
	public static final void main(String[] args) {
		LogQuery query = new LogQuery();
		query.startServer();
		try{			
			query.query("select record from d:/nc55code/nclogs where ts>=\"2009-01-01 14:45:48\"  and ts<=\"2009-02-19 14:45:48\" and userid=\"0001551000000008U0C4\"");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void refreshEnv() {
		
	}
}
