/*
 * The SQL count is the size of the entry list; the total cost sums each entry's cost as of the
 * call.
 */
package nc.bs.framework.mx.thread;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Stand-in for the NC server's SQL history of one request thread, oldest statement first.
 */
public class SqlHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private LinkedList<SqlEntry> sqlEntrys = new LinkedList<SqlEntry>();

	private int countOfConn;

	public LinkedList<SqlEntry> getSqlEntrys() {
		return sqlEntrys;
	}

	public int getCountOfSql() {
		return sqlEntrys.size();
	}

	public long getSnapShottotalCostTime() {
		long total = 0;
		for (SqlEntry e : sqlEntrys) {
			total += e.getCostTime();
		}
		return total;
	}

	public int getCountOfConn() {
		return countOfConn;
	}

	public void setCountOfConn(int countOfConn) {
		this.countOfConn = countOfConn;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("sql count=" + getCountOfSql() + ", cost=" + getSnapShottotalCostTime() + "ms");
		for (SqlEntry e : sqlEntrys) {
			sb.append("\n  ").append(e);
		}
		return sb.toString();
	}
}
