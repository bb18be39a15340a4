/*
 * Calls addcount on the shared TestThread instance in an endless loop.
 */
package nc.monitor.test;

public class Thread1 extends Thread{
	public void run() {
		while(true){
			TestThread.getInst().addcount();		}
	}
}
