/*
 * Exercises locking. main starts three Thread1 workers that all call addcount on the one instance
 * from getInst. addcount holds the lock on the Hashtable h for a full second per increment, so the
 * counter rises about once a second in total. testnet separately resolves a fixed address and
 * compares it with the local host name.
 */
package nc.monitor.test;

import java.net.InetAddress;
import java.util.Hashtable;

import nc.monitor.pub.Toolkit;

public class TestThread extends Thread {
    public Integer count = 0;
    public static TestThread m_inst = null;
    public static TestThread getInst()
	{
		if (m_inst == null) {
			m_inst = new TestThread();
		}
		return m_inst;
	}
    public TestThread() {

	}

	public static final void main(String[] args) {
		Thread1 t1 = new Thread1();
		t1.start();
        Thread1 t2 = new Thread1();
        t2.start();
        Thread1 t3 = new Thread1();
        t3.start();
	}
    public Hashtable h = new Hashtable();
	public void run() {
		try{
		sleep(100000);
		}catch(Exception e){
			
		}
	}


	public void testnet(){
			String host = "10.1.79.53";
			String localhostname = null;
		boolean isIP = Toolkit.isNum(host);
		if (isIP) {
			try{
			InetAddress[] nets = InetAddress.getAllByName(host);
			 for(int i = 0,len = nets.length; i<len; i++){
			 System.out.println("nets"+i+nets[i].getHostName());
			 System.out.println("netscc"+i+nets[i].getCanonicalHostName());
			 }
			 localhostname = InetAddress.getLocalHost().getHostName();
			 System.out.println("host="+host);
			 System.out.println("local="+localhostname);
		}catch(Exception e){
		
			}
		}
		boolean b = Toolkit.isEqual(host,"localhost")||Toolkit.isEqual(host,localhostname);
		System.out.println(b);
	}

	public void addcount() {
			synchronized (h) {
				count++;
				try{
					// sleep is static, so it pauses the calling worker, not this thread object,
					// and the lock stays held while it sleeps.
					sleep(1000);
				}catch(Exception e){}
				System.out.println(count);
			}
	}

	public void subcount() {

		count--;
		System.out.println(count);

	}
}
