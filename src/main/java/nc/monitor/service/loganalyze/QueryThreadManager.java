/*
 * Coordinates a threaded search over a list of files. pickFile and recordRes are synchronized so
 * the QueryThread instances, each given this manager, share the file queue and the result buffer.
 * Matches are buffered and serialized in batches of logentryCacheNum HashVOs into files named 0,
 * 1, 2… under a fresh ./logs/temp directory. startQuery polls until every thread is finished,
 * writes the remainder and returns the directory listing.
 */
package nc.monitor.service.loganalyze;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Random;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.ServerEnv;

/**
 * 查询线程管理
 *
 */
public class QueryThreadManager {
	private ArrayList<File> alFile = null;
	private Filter[] filters = null;
	private File resDir = null;
	private ArrayList<HashVO> alRes = new ArrayList<HashVO>();
	/**
	 * Defaults to 2000 and is overridden by the LOGENTRY_CACHE_NUMBER property in the constructor.
	 */
	private int logentryCacheNum = 2000;
	/**
	 * Name of the batch file the current buffer will be written to.
	 */
	private int serial = 0;
	
	public File[] startQuery(){
		//将查询结果放到本地temp目录下
		mkdir();
		// Thread count comes from LOG_QUERY_THREAD_NUM, default 1.
		QueryThread[] threads = new QueryThread[this.getThreadNum()];
		try{
			for(int i=0;i<threads.length;i++){
				threads[i] = new QueryThread(this);
				threads[i].start();//多线程处理
			}
			boolean isFinished = false;
			// Checks once a second; the inner loop stops at the first unfinished thread, so the
			// outer loop exits only after a pass in which every thread reports finished.
			while(true){
				if(isFinished)break;//结束
				for(int i=0;i<threads.length;i++){
					isFinished = threads[i].isFinish();
					if(!isFinished)break;//还有没结束的线程
				}
				Thread.sleep(1000); 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Writes the last partial batch; e.g. 4500 matches with a cache of 2000 give files 0, 1
		// and 2 holding 2000, 2000 and 500.
		if(alRes.size()>0){
			writeOut(alRes.toArray(new HashVO[alRes.size()]),String.valueOf(serial));
			alRes.clear();
		}
		// If nothing was recorded the directory was never created, so listFiles returns null.
		return resDir.listFiles();
	}
	/**
	 * 多个文件，多个线程处理如下方法
	 * @return
	 */
	public synchronized File pickFile(){
		if(alFile.size()==0)return null;
		File file = alFile.get(0);
		alFile.remove(0);
		return file;
	}
	
	public Filter[] getFilters(){
		return filters;
	}
	
	public QueryThreadManager(ArrayList<File> file ,Filter[] filters){
		this.alFile = file;
		this.filters = filters;
		String cacheNum = ServerEnv.getInstance().getProperty("LOGENTRY_CACHE_NUMBER");
		logentryCacheNum = cacheNum==null?2000:Integer.parseInt(cacheNum);
	}
	
	private int getThreadNum(){
		String num = ServerEnv.getInstance().getProperty("LOG_QUERY_THREAD_NUM");
		return num==null?1:Integer.parseInt(num);
	}
	
	private void  mkdir(){
		long time = System.currentTimeMillis();
		if(!new File("./logs").exists())
			new File("./logs").mkdir();
		if(!new File("./logs/temp").exists())
			new File("./logs/temp").mkdir();
		// Only the name is chosen here, with a random suffix below 100; writeOut creates the
		// directory on first use.
		String filedir = "./logs/temp/temp-" + time + "-" + new Random().nextInt(100);
		resDir = new File(filedir);
	}

	public  File  getDir(){
		return resDir;
	}
	public synchronized void recordRes(HashVO[] vos){
		if(Toolkit.isEmpty(vos))return;
		for(int i=0;i<vos.length;i++){
			addToList(vos[i]);
		}		
	}
	private void addToList(HashVO  hashVO){
		// The buffer is flushed when the entry after a full batch arrives, then serial advances
		// for the next file.
		if(alRes.size()==this.logentryCacheNum){
			writeOut(alRes.toArray(new HashVO[alRes.size()]),String.valueOf(serial));
			serial = serial + 1;
			alRes = new ArrayList<HashVO>();
		}
		alRes.add(hashVO);
	}
	
	
	/**
	 * 序列化到结果目录下，目录不存在时先创建
	 * @param o
	 * @param fileName
	 */
	public void writeOut(Object o,String fileName){
		if(!getDir().exists())
			getDir().mkdir();
		String  filename = getDir()+"//"+fileName;
		ObjectOutputStream oos = null;
		File file = new File(filename);
		try{
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(o);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(oos!=null){
				try{
					oos.close();
				}catch(Exception e){
					
				}
			}
		}		
	}
	
}
