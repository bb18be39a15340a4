/*
 * Exposes NC patch operations as a remote service: repository upload, download, delete and query
 * go to RespositoryManager, apply and rollback go to PatchHandler, and version checks go to
 * CodeVersionCompare, whose background thread runs only on the service center host. Script runs go
 * through callBatch, which maps the requested script to a local deploy or login patch script by
 * file name. It then writes a wrapper callforpatch script in the NC bin directory, launches it,
 * and polls for a flag file before returning the captured log. deployAll and genLoginJarAll run
 * the script locally first and then on every host listed by the serviceregister service, over HTTP
 * remotecall. Operations are logged to ./logs/patch/patch.log through one lazily built logger.
 */
package nc.patchmanager.service;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import nc.bs.framework.codesync.client.Util;
import nc.monitor.Exception.RemoteException;
import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceHolder;
import nc.monitor.service.center.ServiceRegister;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.loganalyze.Filter;
import nc.monitor.service.loganalyze.LogXmlFormater;
import nc.monitor.service.process.MonitorEnv;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.servlet.URLCommuniatcor;

/**
 * NC补丁管理服务端类
 */
public class PatchManager implements IServer {

	//标识此服务的资源描述
	public static ServiceResource resource = null;

	private static Logger logger = null;

	/**
	 * 设置当前此服务在本系统内的资源描述，只在服务中心主机启动此服务
	 */
	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {

		// Non-center hosts return null, so only the service center registers a resource and
		// assigns the static resource field.
		if (!ServerEnv.getInstance().isServiceCenter()) {
			return null;
		}

		resource = new ServiceResource();
		resource.setDisplayName(ServerEnv.getHostName());
		resource.setHost(ServerEnv.getLocalAddr());
		resource.setPort(ServerEnv.getInstance().getLocalSocket().getPort());
		resource.setRequestUrl(ServerEnv.getInstance().getLocalUrl());
        resource.setServiceName(serviceDesc.getServiceName());
        resource.setServiceDesc(serviceDesc);

		return new ServiceResource[]{resource};
	}

	/**
	 * 同步新的环境参数
	 */
	public void refreshEnv(){
		// The property is in minutes and is turned into milliseconds; the default "60" gives 60 *
		// 60 * 1000 = 3,600,000 ms, and a non-numeric value makes parseLong throw
		// NumberFormatException.
		CodeVersionCompare.sleepInterval = Long.parseLong(ServerEnv.getInstance().getProp().getProperty("VERSION_COMPARE_INTERVAL", "60")) * 60 * 1000;
		PatchHandler.applyNeedServerDown = Boolean.parseBoolean(ServerEnv.getInstance().getProp().getProperty("APPLYPATCH_NEED_SERVERDOWN", "false"));
	}

	/**
	 * 如果是服务中心打开CodeVersionCompare线程来检测版本
	 */
	public void startServer() {
	    if(!ServerEnv.getInstance().isServiceCenter()){
	        return;
	    }
		// The static run flag is set before the thread starts; stopServer clears the same flag.
		CodeVersionCompare.setRun(true);
		new CodeVersionCompare().start();
	}
	
	/**
	 * 停止服务时关闭检测线程
	 */
	public void stopServer() {
		CodeVersionCompare.setRun(false);
	}

	/**
	 * The synchronized methods lock this instance, so repository and patch calls made through it
	 * run one at a time.
	 */
	public synchronized boolean upload(FileVO patch) throws RemoteException {
		return RespositoryManager.getInstance().upload(patch);
	}

	public synchronized FileVO downdload(String id) {
		return RespositoryManager.getInstance().downdload(id);
	}

	public synchronized boolean delPatch(String id) {
		return RespositoryManager.getInstance().delPatch(id);
	}

	public synchronized HashVO[] queryPatchInfo(Filter[] filters) {
		return RespositoryManager.getInstance().queryPatch(filters);
	}

	public synchronized boolean applyPatch(String id) throws RemoteException {
		return PatchHandler.getInstance().applyPatch(id);
	}
	
	/**
	 * Unlike applyPatch(String), this overload is not synchronized on this instance.
	 */
	public void applyPatch(FileVO patch) throws RemoteException {
		PatchHandler.getInstance().applyPatch(patch);
	}

	public synchronized boolean rollback(String id) throws RemoteException {
		return PatchHandler.getInstance().rollback(id);
	}
	
	public void rollback(List<String> backupClass, FileVO backup) throws RemoteException{
	    PatchHandler.getInstance().rollback(backupClass, backup);
	}

	public synchronized HashVO[] queryOperLog(String beginTime, String endTime){
		return RespositoryManager.getInstance().queryOperLog(beginTime, endTime);
	}
	
	// 在NC bin目录下启动生成的callforpatch脚本，启动失败时返回false
	private boolean execCmd(String cmd) {
	    try {
                String command = null;
                // OS type 0 takes the Windows branch; any other value uses the shell script.
                if (MonitorEnv.getInstance().getOStype() == 0) { 
                   // start /D makes NC bin the working directory; exec does not wait for the
                   // script, so callBatch detects completion through the flag file.
                   command = "cmd /c start /D \"" + getCanonicalPath(Env.NC_BIN_DIR)
                           + "/\" callforpatch.bat";
                   Runtime.getRuntime().exec(command);
                } else {
                    command = getCanonicalPath(Env.NC_BIN_DIR) + "/callforpatch.sh";
                    // chmod and sh are separate exec calls with no waitFor between them.
                    Runtime.getRuntime().exec("chmod 755 " + command);
                    Runtime.getRuntime().exec("sh " + command);
                }
                
                // The command is logged only if every exec call returned without an exception; the
                // cmd argument is not used, because the path is always built from NC_BIN_DIR.
                log(command);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
	}
	
	public synchronized Object[] deployAll() {
        // The local result always takes index 0 of the returned array.
        Object result = callBatch(Env.NC_DEPLOY_PATCH);
        // On a WAS server only the local script runs.
        if (!MonitorEnv.getInstance().isWasServer()) {
          Object[] result1 = callRemoteNodes("callBatch", new Class[] { String.class }, new Object[] {Env.NC_DEPLOY_PATCH });
          if (!Toolkit.isEmpty(result1)) {
              // With two remote hosts the result is [local, remote0, remote1]; with none, or no
              // registry, it is a single-element array.
              Object[] results = new Object[result1.length + 1];
              results[0] = result;
              for (int i = 0; i < result1.length; i++) {
                  results[i + 1] = result1[i];
              }
              return results;
          }
        }
        return new Object[] { result };
    }

    public synchronized Object[] genLoginJarAll() {
        // Unlike deployAll, this fans out to remote hosts whatever the server type.
        Object result1 = callBatch(Env.NC_LOGIN_PATCH);
        Object[] result2 = callRemoteNodes("callBatch", new Class[] { String.class }, new Object[] {Env.NC_LOGIN_PATCH });
        if (!Toolkit.isEmpty(result2)) {
            Object[] results = new Object[result2.length + 1];
            results[0] = result1;
            for (int i = 0; i < result2.length; i++) {
                results[i + 1] = result2[i];
            }
            return results;
        }
        return new Object[] { result1 };
    }
	
	public byte[] callBatch(String batFile) {
	    // 服务中心传来的是它自己的脚本路径，按脚本名换成本机的脚本
	    batFile = getLocalScript(batFile);
	    if (!isPatchScript(batFile)) {
	        return null;
	    }
	    if (!new File(Env.PATCH_TEMP_DIR).exists()) {
	        new File(Env.PATCH_TEMP_DIR).mkdirs();
	    }
	    String tmpFlag = getCanonicalPath(Env.PATCH_TEMP_DIR + "callforpatchflag.tmp");
	    String callforpatchLog = getCanonicalPath(Env.NC_BIN_DIR + "callforpatch.log");
	    
	    // The old flag is removed so the poll loop cannot stop on a previous run's flag, and the
	    // old log is removed so the returned bytes come only from this run.
	    if (new File(tmpFlag).exists()) {
	        new File(tmpFlag).delete();
	    }
	    
	    if (new File(callforpatchLog).exists()) {
            new File(callforpatchLog).delete();
        }
	    
	    createBat(batFile);
	    // execCmd returns false only when launching throws.
	    if (!execCmd("callforpatch")) {
	        return null;
	    }
	    // 等待脚本执行完毕后生成的标志文件，线程被中断时不再等待
	    do {
	        try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // The interrupt status is restored so callers can still see it.
                Thread.currentThread().interrupt();
                return null;
            }
	    } while (!new File(tmpFlag).exists());
	    
	    // The flag and the wrapper are deleted so the next run starts from nothing.
	    new File(tmpFlag).delete(); 
	    
	    if (MonitorEnv.getInstance().getOStype() == 0) {
	        new File(Env.NC_BIN_DIR + "callforpatch.bat").delete();
	    } else {
	        new File(Env.NC_BIN_DIR + "callforpatch.sh").delete();
	    }
	    
	    return Toolkit.getFileBytes(callforpatchLog);
	}
	
	public void createBat(String batFile) {
        if (!isPatchScript(batFile)) {
            return;
        }
        String tmpFlag = getCanonicalPath(Env.PATCH_TEMP_DIR + "callforpatchflag.tmp");
        String callforpatchLog = getCanonicalPath(Env.NC_BIN_DIR + "callforpatch.log");
        
        String newBat = getCanonicalPath(Env.NC_BIN_DIR + "callforpatch");
        // The extension is appended below, so the Env script constants and the incoming path are
        // base paths without .bat or .sh.
        batFile = getCanonicalPath(batFile);
        
        StringBuffer sb = new StringBuffer();
        if (MonitorEnv.getInstance().getOStype() == 0) {
            newBat += ".bat";
            if (new File(newBat).exists()) {
                new File(newBat).delete();
            }
            sb.append("@echo on");
            sb.append(System.getProperty("line.separator"));
            // The Windows wrapper sends the script's stdout to callforpatch.log, then writes the
            // flag variable into the flag file that callBatch polls for.
            sb.append("call \"" + batFile + ".bat\" > " + callforpatchLog);
            sb.append(System.getProperty("line.separator"));
            sb.append("set flag = \"finish\"");
            sb.append(System.getProperty("line.separator"));
            sb.append("set flag > " + tmpFlag);
            sb.append(System.getProperty("line.separator"));
            
            Toolkit.writeFile(newBat, sb.toString().getBytes());
        } else {
            newBat += ".sh";
            if (new File(newBat).exists()) {
                new File(newBat).delete();
            }
            // The Unix wrapper has no interpreter line, which is why execCmd runs it with sh; it
            // redirects output to the log and then touches the flag file.
            sb.append(batFile + ".sh > " + callforpatchLog);
            sb.append(System.getProperty("line.separator"));
            sb.append("touch " + tmpFlag);
            sb.append(System.getProperty("line.separator"));
            Toolkit.writeFile(newBat, sb.toString().getBytes());
        }
    }
	
	private String getLocalScript(String batFile) {
		// Only file names are compared, so a service-center path whose name matches the deploy
		// script maps to the local NC_DEPLOY_PATCH whatever its directory.
		String name = batFile == null ? null : new File(batFile).getName();
		if (Toolkit.isEqual(name, new File(Env.NC_DEPLOY_PATCH).getName())) {
			return Env.NC_DEPLOY_PATCH;
		}
		return Toolkit.isEqual(name, new File(Env.NC_LOGIN_PATCH).getName()) ? Env.NC_LOGIN_PATCH : null;
	}

	private boolean isPatchScript(String batFile) {
		if (batFile == null) {
			return false;
		}
		// Canonical forms let relative or ".." spellings of the same script path match.
		String path = getCanonicalPath(batFile);
		return path.equals(getCanonicalPath(Env.NC_DEPLOY_PATCH))
				|| path.equals(getCanonicalPath(Env.NC_LOGIN_PATCH));
	}

	private String getCanonicalPath(String path) {
		// If canonicalization fails, the input path is returned unchanged.
		String str = path;
		try {
			str = new File(path).getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	public synchronized String compareVersion() {
	   // Each call builds a fresh CodeVersionCompare, separate from the background thread's
	   // instance.
	   return new CodeVersionCompare().compareVersion();
	}

    public Map<String, Comparable> getDigest() {
        return Util.readFromFile(Env.NC_VERSION_DIGEST);
    }
    
    /**
     * Being static synchronized, fan-outs lock the class and run one at a time; null is returned
     * when there is no registry service or it lists no remote hosts.
     */
    public static synchronized Object[] callRemoteNodes(String method, Class<?>[] paramTyes, Object[] params){
        Object[] results = null;
        ServiceRegister sg = (ServiceRegister) ServiceHolder.getInstance().getServer("serviceregister");
        
        if (!Toolkit.isEmpty(sg)) {
            String[] remotes = sg.getRemoteHost();
            if (!Toolkit.isEmpty(remotes)) {
                results = new Object[remotes.length];
                for (int i=0;i<remotes.length;i++){
                    // Hosts are called in sequence, and each result slot matches its host's index.
                    results[i] = callRemoteNode(remotes[i], method, paramTyes, params);
                }
            }
            return results;
        } else {
            return results;
        }
    }

    public static synchronized Object callRemoteNode(String remote, String method, Class<?>[] paramTyes, Object[] params){
        RequestInfo request = new RequestInfo();
        request.setMethodName(method);
        request.setServiceName("patchmanager");
        request.setParametertypes(paramTyes);
        request.setParameter(params);
        request.setServer2Server(true);
        String url = ("http://" + remote + "/remotecall");
        return URLCommuniatcor.remoteCall(request, url);
    }
    
    public static Logger getLogger() {
        try {
            // The directories are made relative to the working directory and checked on every
            // call.
            if (!new File("./logs").exists()) {
                new File("./logs").mkdir();
            }
            if (!new File("./logs/patch").exists()) {
                new File("./logs/patch").mkdir();
            }

            // The logger is built once and cached in the static field.
            if (logger == null) {
                logger = Logger.getLogger("remotecall");
                // Existing handlers are removed so the file handler below is the only one.
                Handler[] handler = logger.getHandlers();
                if (handler != null) {
                    for (int i = 0; i < handler.length; i++) {
                        logger.removeHandler(handler[i]);
                    }
                }

                // A rotating handler with 2,048,000 bytes per file, two files, in append mode.
                FileHandler fh1 = new FileHandler("./logs/patch/patch.log", 2048000, 2, true);

                fh1.setFormatter(new LogXmlFormater());

                logger.addHandler(fh1);

                // Removing the parent's handlers stops patch entries from reaching the parent's
                // output, and it also removes those handlers for every other logger that uses that
                // parent.
                Handler h[] = logger.getParent().getHandlers();
                for (int i = 0; i < h.length; i++) {
                    logger.getParent().removeHandler(h[i]);
                }

            }

            return logger;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 记录操作日志
     *
     * @param msg
     */
    public static void log(String msg) {
        HashVO vo = new HashVO();
        // Each entry carries a ts timestamp and the operation text.
        vo.setAttributeValue("ts", Toolkit.getCurTime());
        vo.setAttributeValue("operation", msg);
        getLogger().info(vo.toString0());
    }
    
	public static void main(String[] args) {
		byte[] content = Toolkit.getFileBytes("d:/a.log");
		String str = new String(content);
		System.out.println(str);
		
	}
}
