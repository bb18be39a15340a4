/*
 * Answers a "query" request by running the log query locally through the "loganalyze" service and,
 * when that finds nothing on a service center, on each registered remote host until one returns
 * result files. The stream carries the file count, then each file's HashVO entries as one
 * newline-joined string, then the "0x99" end marker. An empty result is sent as a zero count and
 * the marker. The finally block then deletes the result directory on whichever side produced the
 * files.
 */
package nc.monitor.service.loganalyze;

import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.comn.NetObjectOutputStream;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceRegister;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.servlet.EmptyObject;
import nc.monitor.servlet.IHttpServletAdapt;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;

public class DirectLogQuery implements IHttpServletAdapt, IServer{

	/**
	 * Only the method name "query" writes to the response; its first parameter is cast to String
	 * and used as the query text.
	 */
	public Object invoke(RequestInfo request, HttpServletResponse response) throws Exception {
		if(request.getMethodName().equals("query")){
			NetObjectOutputStream  out = new NetObjectOutputStream(response.getOutputStream(),true);
			if(Toolkit.isEmpty(request.getParameter())){//不做处理
				writeNull(out);
				return new EmptyObject();
			}
			query((String)request.getParameter()[0],out);//按查询条件搜索
		}
		return new EmptyObject();
	}
	/**
	 * Writes the empty-result frame (a zero count, then the end marker) and finishes the stream;
	 * any exception while writing is swallowed.
	 */
	private void writeNull(NetObjectOutputStream out){
		try{
			out.writeLong(0);
			out.writeObject("0x99");
			out.flush();
			out.finish();
		}catch(Exception e){
			
		}
	}

	/**
	 * 直接查询数据并写出. 
	 * @param querycon
	 * @param out
	 * @throws Exception
	 */
	public void query(String querycon,NetObjectOutputStream out)throws Exception{
		// Stays null when the local query finds files; a non-null value later switches both the
		// download and the cleanup to that remote host.
		String targeturl = null;
		LogQuery logquery = (LogQuery)ServiceHolder.getInstance().getServer("loganalyze");
		if(logquery==null){
			writeNull(out);
			return ;
		}
		String[] files = logquery.query(querycon);//本地查询
		try {
			//远程查询
			if (Toolkit.isEmpty(files)) {
				// Only a service center searches remote hosts; any other node answers empty at
				// once.
				if (!ServerEnv.getInstance().isServiceCenter()) {
					writeNull(out);
					return;
				}
				ServiceRegister sg = (ServiceRegister) ServiceHolder
						.getInstance().getServer("serviceregister");
				String[] remotes = sg.getRemoteHost();
				if (!Toolkit.isEmpty(remotes)) {
					// 取出远程地址Url
					for (int i = 0; i < remotes.length; i++) {
						targeturl = "http://" + remotes[i] + "/remotecall";
						files = queryRemoteLog(targeturl, querycon);
						// 找到就退出
						if (!Toolkit.isEmpty(files))
							break;
					}
				}
			}
			//如果远程也找不到
			if (Toolkit.isEmpty(files)) {
				writeNull(out);
				return;
			}
			/**
			 * 文件数目
			 */
			out.writeLong(files.length);
			HashVO[] vos = null;
			for (int i = 0; i < files.length; i++) {
				String logentry = null;
				// A fresh buffer per file makes each written string hold only that file's entries,
				// one per line; a file with no entries writes no string, so the reader can see
				// fewer strings than the count.
				StringBuffer sb = new StringBuffer();
				if (Toolkit.isEmpty(targeturl)) {// 为空,直接查询,则调用本地方法
					vos = (HashVO[]) logquery.downObject(files[i]);
				} else {
					// 远程查询的远程文件
					vos = downObjectRemote(targeturl, files[i]);
				}
				if (!Toolkit.isEmpty(vos)) {
					for (int j = 0; j < vos.length; j++) {
						logentry = vos[j].toString0();
						sb.append(logentry).append("\n");
					}
					out.writeObject(sb.toString());
				}
			}		
			out.writeObject("0x99");// 结束符
			out.flush();
			out.finish();// 开始写进去，flush出去。
		} finally {
			/**
			 * 本地和远程查询结果都为空时直接返回
			 */
			if (Toolkit.isEmpty(files)) {
				return;
			}
			// The finally block also runs after the early returns inside try, hence the repeated
			// empty check; the directory is the first path up to its last slash once backslashes
			// are normalized, e.g. "C:\logs\temp\temp-1-5\0" gives "C:/logs/temp/temp-1-5".
			String filename = files[0].replace("\\", "/");
			String dir = filename.lastIndexOf("/") > -1 ? filename.substring(0,
					filename.lastIndexOf("/")) : filename;
			if (Toolkit.isEmpty(targeturl)) {// 为空,直接查询,则调用本地方法
				logquery.delDir(dir);//删除本地目录
			}else{
				delRemoteFile(targeturl, dir);
			}
		}
		}
	

	public void delRemoteFile(final String targeturl,final String dirName)
	{
		RequestInfo info = new RequestInfo();
		info.setMethodName("delDir");
		info.setServiceName("loganalyze");
		info.setParameter(new String[] { dirName });
		info.setParametertypes(new Class[] { String.class });
		URLCommuniatcor.remoteCall(info, targeturl);
	}
	
	/**
	 * A null reply becomes an empty array, which the loop above treats as a file with no entries.
	 */
	private HashVO[] downObjectRemote(String targeturl, String fileName) {
		RequestInfo info = new RequestInfo();
		info.setMethodName("downObject");
		info.setServiceName("loganalyze");
		info.setParameter(new String[] { fileName });
		info.setParametertypes(new Class[] { String.class });
		Object res = URLCommuniatcor.remoteCall(info, targeturl);
		if (res == null)
			return new HashVO[0];
		return (HashVO[]) res;
	}
	private String[] queryRemoteLog(String targeturl, String sql) {
		RequestInfo info = new RequestInfo();
		info.setMethodName("query");
		info.setServiceName("loganalyze");
		info.setParameter(new String[]{sql});
		info.setParametertypes(new Class[]{String.class});
		Object res = URLCommuniatcor.remoteCall(info,targeturl);
		if (res == null)
			return new String[0];
		return (String[])res;
	}

	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
		return null;
	}
	public void startServer() {
	}
	public void stopServer() {
	}
	public void refreshEnv() {
	}
}
