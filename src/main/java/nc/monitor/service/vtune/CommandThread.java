/*
 * Runs one command line on this thread and waits for it to exit, copying its output and error to
 * standard output while it runs.
 */
package nc.monitor.service.vtune;

import java.io.InputStream;

/**
 * 执行命令行，读掉输出和错误输出以免阻塞，等待命令结束
 */
public class CommandThread extends Thread {

	private String cmdLine = null;

	public CommandThread(String cmdLine) {
		this.cmdLine = cmdLine;
	}

	public void run() {
		try {
			Process proc = Runtime.getRuntime().exec(cmdLine);
			// The child gets no input, and closing its stdin lets a command that reads it see end
			// of stream.
			proc.getOutputStream().close();
			Thread err = drain(proc.getErrorStream());
			drain(proc.getInputStream()).join();
			err.join();
			proc.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Thread drain(final InputStream in) {
		Thread t = new Thread() {
			public void run() {
				try {
					in.transferTo(System.out);
				} catch (Exception e) {
				}
			}
		};
		t.start();
		return t;
	}
}
