package nc.monitor.ui.pub;

/**
 * 
 * 刷新线程，用于定时刷新监控界面的线程
 * 
 *
 */
public class Refresher extends Thread{
	
	private int interval = 8;
	private INeedRefreshObj obj = null;
	private volatile boolean isRun = true;
	
	public void setInterval(int value) {
		this.interval = value;
	}
	
	public Refresher(INeedRefreshObj obj) {
		this.obj = obj;
	}

	/**
	 * Refreshes first, then sleeps for interval seconds, also after a failed refresh. Exceptions
	 * are dropped, and setRun(false) ends the loop once the current pass finishes.
	 */
	public void run(){
		while(isRun){
			try {
				obj.doRefresh();
			} catch (Exception e) {
			}
			try {
				Thread.sleep(interval * 1000);
			} catch (Exception e) {
			}
		}
	}

	public void setRun(boolean isRun) {
		this.isRun =isRun;
	}

	public boolean isRun() {
		return isRun;
	}
	
}
