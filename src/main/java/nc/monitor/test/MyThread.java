/*
 * Runs five rounds, each opening a new DBExecutor, running one fixed update statement, printing
 * the round number and pausing five seconds; a failing round is printed and the loop moves on.
 */
package nc.monitor.test;

import nc.monitor.service.db.DBExecutor;

class MyThread implements Runnable {
	Thread t;

	public MyThread() {
	}

	// 线程的入口点

	public void run() {
		for (int i = 0; i < 5; i++) {
			try {
				DBExecutor executor = new DBExecutor(
						"oracle.jdbc.OracleDriver",
						"jdbc:oracle:thin:@127.0.0.1:1521:ora10g",
						"nc55",
						"<db-password>");
				executor.executeUpdate("update tb set owner=1");
				System.out.println(i);
				Thread.sleep(5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void throwException() throws Throwable {
		throw new Exception("Thread Exception from MyThread");
	}
}
