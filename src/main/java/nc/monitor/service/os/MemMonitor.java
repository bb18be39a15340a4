/*
 * Samples memory figures on a background thread through an OS-specific IMonitorMemory and keeps
 * the latest sample as a one-element HashVO array. run first loads field names and the interval
 * from ServerEnv properties, picks the Windows or Unix collector, and reads total memory once. It
 * then loops until stopServer clears isRuning: init, fill timestamp, host, total, free, pi and po,
 * log the record, store it in vosCur, and sleep. The static names and interval are shared by every
 * instance and are rewritten by initFldMap and main.
 */
package nc.monitor.service.os;

import nc.monitor.pub.HashVO;
import nc.monitor.pub.Toolkit;
import nc.monitor.service.center.IServer;
import nc.monitor.service.center.ServerEnv;

/**
 * 内存监控代理
 */
public class MemMonitor extends BaseMonitor implements IServer {

	/**
	 * Sampling period in seconds; run multiplies it by 1000, so 30 gives a 30000 ms sleep.
	 */
	private static int interval = 30;

	public static String FREESTR = "free";

	public static String PISTR = "pi";

	public static String POSTR = "po";

	private volatile boolean isRuning = true;

	protected String total = null;
	
	protected String totalmemorycmd = null;

	public void run() {

		this.initFldMap();
		IMonitorMemory monitor = getMonitor();

		// Windows collectors get the literal names; other systems get the names loaded by
		// initFldMap.
		String[] flds = isWin()?new String[] { "free","total" }
				: new String[] { FREESTR, PISTR, POSTR };

		monitor.setFields(flds);

		// Read once before the loop, so later samples repeat this value, or "n/a" when it is null.
		total = monitor.getTotalMemory();

		HashVO voCur = new HashVO();

		while (isRuning) {
			try {
				// A failing init ends the thread for good, without clearing isRuning.
				monitor.init();
			} catch (Exception e2) {
				return;
			}

			voCur.setAttributeValue("ts", Toolkit.getCurTime());
			voCur.setAttributeValue("host", ServerEnv.getHostName());
			voCur.setAttributeValue("total", total == null ? "n/a" : total);
			voCur.setAttributeValue("free", monitor.getFreeMemory());
			voCur.setAttributeValue("pi", monitor.getPi());
			voCur.setAttributeValue("po", monitor.getPo());

			this.logger(voCur.toString0());
			// The same voCur instance is reused each pass, so earlier readers of vosCur see it
			// overwritten.
			vosCur = new HashVO[] { voCur };
			try {
				Thread.sleep(interval * 1000);
			} catch (Exception e) {
			}
		}
	}

	private IMonitorMemory getMonitor() {
		return isWin() ? new MEMWIN()
				: new MEMUNIX();
	}

	public void initFldMap() {
		String osType = ServerEnv.getOStype();
		FREESTR = ServerEnv.getInstance().getProperty(osType + "_MEM_FREE");
		PISTR = ServerEnv.getInstance().getProperty(ServerEnv.getOStype() + "_MEM_PI");
		POSTR = ServerEnv.getInstance().getProperty(ServerEnv.getOStype() + "_MEM_PO");

		// Integer.parseInt throws on a missing or non-numeric property, which ends run before the
		// loop starts.
		interval = Integer.parseInt(ServerEnv.getInstance().getProperty("MEM_CHECK_DURATION"));
	}

	public static final void main(String[] args) {
		if (args != null && args.length > 0 && args[0] != null) {
			// An optional first argument sets the interval in seconds; Integer.valueOf throws on
			// non-numeric text.
			interval = Integer.valueOf(args[0]);
		}

		FREESTR = System.getProperty("FreeStr");
		PISTR = System.getProperty("PiStr");
		POSTR = System.getProperty("PoStr");

		new MemMonitor().start();

	}

	@Override
	String getMonitorObj() {
		return "memory";
	}

	public void startServer() {
		// Thread.start throws IllegalThreadStateException if this thread was already started.
		this.start();
		this.isRuning = true;
		this.setName("MemMonitor");
	}

	public void stopServer() {
		// The loop sees the volatile flag only after the current sleep ends, because the thread is
		// not interrupted.
		isRuning = false;
	}

	public HashVO[] getCurStat() {
		return super.getCurStat();
	}

	public void refreshEnv() {
		// A new interval takes effect at the next sleep; the field list already passed to
		// setFields is not sent again.
		this.initFldMap();
	}

}
