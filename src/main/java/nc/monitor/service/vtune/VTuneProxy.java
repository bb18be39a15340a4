/*
 * Runs a VTune batch script as a child command and records each run in an XML index log under
 * ./vtune/log. It can list those records and serve result files from the same directory. runVtune
 * builds the command line, waits for the CommandThread, and then logs a HashVO of the run's
 * parameters and output file name. queryLog reads index log files back into HashVOs with
 * Text2HashVO, using "$$" as the separator. The logger is one static instance, configured on first
 * use; all paths depend on the working directory.
 */
package nc.monitor.service.vtune;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Text2HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.service.center.ServiceDesc;
import nc.monitor.service.center.ServiceResource;
import nc.monitor.service.loganalyze.LogXmlFormater;

/**
 * VTune代理类
 */
public class VTuneProxy implements IServer {

	ServiceResource resource = null;
	private static Logger logger = null;

	public ServiceResource[] getServerResouce(ServiceDesc serviceDesc) {
		if (this.resource == null) {
			resource = new ServiceResource();
			resource.setDisplayName(ServerEnv.getHostName());
			resource.setHost(ServerEnv.getLocalAddr());

			resource.setPort(ServerEnv.getInstance().getLocalSocket().getPort());
			resource.setRequestUrl(ServerEnv.getInstance().getLocalUrl());
			resource.setServiceName(serviceDesc.getServiceName());
			resource.setServiceDesc(serviceDesc);
		}
		return new ServiceResource[] { resource };
	}

	public void startServer() {

	}

	public void stopServer() {

	}

	public void runVtune(int duration, int sleep, int times) {
		// The absolute path of "." ends in a "." segment, so the script path still resolves inside
		// the working directory.
		String filepath = new File(".").getAbsolutePath();
		// Script arguments, in order: duration, sleep, times, the vtune directory, and the output
		// file name.
		String cmdLine = filepath + "/vtune/run.bat " + duration + " " + sleep + " " + times;
		cmdLine += " " + filepath + "\\vtune";
		// Spaces become underscores and colons become hyphens, because Windows file names cannot
		// contain colons.
		String filename = Toolkit.getCurTime().replace(" ", "_").replace(":",
				"-")
				+ ".xls";
		cmdLine += " " + filename;
		System.out.println(cmdLine);
		Thread t = new CommandThread(cmdLine);
		String begintime = Toolkit.getCurTime();
		t.start();

		try {
			// Blocks the caller until the command thread ends; an interruption is ignored and
			// logging still happens.
			t.join();
		} catch (Exception ex) {

		}
		HashVO vo = new HashVO();
		vo.setAttributeValue("begintime", begintime);
		vo.setAttributeValue("duration", duration + "s");
		vo.setAttributeValue("sleep", sleep + "s");
		vo.setAttributeValue("times", times);
		vo.setAttributeValue("filename", filename);
		getLogger().info(vo.toString0());
	}

	public byte[] getFile(String filename) {

		// only plain file names inside the log directory are served
		if (filename != null && (filename.indexOf("..") >= 0
				|| filename.indexOf('/') >= 0 || filename.indexOf('\\') >= 0)) {
			return null;
		}
		// A null name passes the check and resolves to the literal file "./vtune/log/null".
		String cFilename = "./vtune/log/" + filename;
		return Toolkit.getFileBytes(cFilename);
	}

	public HashVO[] queryLog() {

		File file = new File("./vtune/log/");

		// A missing directory yields null, whereas an empty directory yields an empty array.
		if (!file.exists()) {
			return null;
		}
		ArrayList<HashVO> al = new ArrayList<HashVO>();

		File[] files = file.listFiles();
		HashVO[] vos = null;
		for (int i = 0; i < files.length; i++) {

			// FileHandler keeps a lock file next to index.log; names containing "lck" are skipped
			// along with directories.
			if (files[i].isDirectory()
					|| files[i].getName().indexOf("lck") > -1) {
				continue;
			}
			// Only files whose names contain "index.log" hold run records.
			if (files[i].getName().indexOf("index.log") < 0) {
				continue;
			}
			try {
				vos = new Text2HashVO().convertToVO(files[i].getCanonicalPath(),
						"$$");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (Toolkit.isEmpty(vos)) {
				continue;
			}
			for (int j = 0; j < vos.length; j++) {
				al.add(vos[j]);
			}

		}
		return al.toArray(new HashVO[al.size()]);
	}

	public static final void main(String[] args) {
		VTuneProxy proxy = new VTuneProxy();
		proxy.queryLog();
	}

	/**
	 * Creates the log directory when it is missing, then configures the logger only once. It drops
	 * the logger's existing handlers and adds an appending XML file handler on index.log, with
	 * count 1 and a limit of 2*1000*1024 = 2,048,000 bytes.
	 */
	public static Logger getLogger() {

		try {
			File f = new File("./vtune/log");
			if (!f.exists()) {
				f.mkdir();
			}
			if (logger == null) {
				logger = Logger.getLogger("vtune");
				Handler[] handler = logger.getHandlers();
				if (handler != null) {
					for (int i = 0; i < handler.length; i++) {
						logger.removeHandler(handler[i]);
					}
				}
				FileHandler fh1 = new FileHandler("./vtune/log/index.log",
						2 * 1000 * 1024, 1, true);
				fh1.setFormatter(new LogXmlFormater());
				logger.addHandler(fh1);
				// The parent of "vtune" is the root logger, so clearing its handlers also stops
				// console output for other loggers that rely on root.
				Handler[] h = logger.getParent().getHandlers();
				for (int i = 0; i < h.length; i++) {
					logger.getParent().removeHandler(h[i]);
				}
			}
			return logger;
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure callers receive null, and the next call tries the configuration again
			// because logger may still be unset.
			return null;
		}

	}

	public void refreshEnv() {
	}

}
