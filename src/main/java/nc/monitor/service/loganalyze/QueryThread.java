/*
 * Worker that keeps taking files from a shared QueryThreadManager until it returns null. It
 * queries each file with an engine chosen by extension, tags every hit with the file path and
 * hands the hits back. finish is volatile and set in finally, so the manager can poll isFinish
 * even after an unexpected error.
 */
package nc.monitor.service.loganalyze;

import java.io.File;

import nc.monitor.pub.HashVO;

/**
 * 查询线程：从管理器取文件直到取完，XML文件用XmlQueryEngine，其余用TextQueryEngine
 */
public class QueryThread extends Thread {

	private QueryThreadManager manager = null;

	private volatile boolean finish = false;

	public QueryThread(QueryThreadManager manager) {
		this.manager = manager;
	}

	public boolean isFinish() {
		return finish;
	}

	public void run() {
		try {
			File file;
			while ((file = manager.pickFile()) != null) {
				try {
					AbstraceEngine engine = file.getName().toLowerCase().endsWith(".xml") ? XmlQueryEngine.getInst()
							: new TextQueryEngine();
					HashVO[] vos = engine.query(file, manager.getFilters());
					for (int i = 0; vos != null && i < vos.length; i++) {
						vos[i].setAttributeValue("file", file.getPath());
					}
					manager.recordRes(vos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			finish = true;
		}
	}
}
