/*
 * Until end(rownum) stamps endTime, getCostTime counts against the current clock; toString joins
 * text, source, cost and rows.
 */
package nc.bs.framework.mx.thread;

import java.io.Serializable;

/**
 * Stand-in for the NC server's record of one SQL statement run by a request thread.
 */
public class SqlEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sqltext;

	private String connectioinId;

	private String dataSource;

	private long startTime;

	private long endTime;

	private int rownum;

	public SqlEntry(String sqltext, String connectioinId, String dataSource) {
		this.sqltext = sqltext;
		this.connectioinId = connectioinId;
		this.dataSource = dataSource;
		this.startTime = System.currentTimeMillis();
	}

	public String getSqltext() {
		return sqltext;
	}

	public String getConnectioinId() {
		return connectioinId;
	}

	public String getDataSource() {
		return dataSource;
	}

	/** 0 while the statement runs */
	public long getEndTime() {
		return endTime;
	}

	public void end(int rownum) {
		this.rownum = rownum;
		this.endTime = System.currentTimeMillis();
	}

	public long getCostTime() {
		return (endTime == 0 ? System.currentTimeMillis() : endTime) - startTime;
	}

	public int getRownum() {
		return rownum;
	}

	public String toString() {
		return sqltext + " [" + dataSource + "," + getCostTime() + "ms," + rownum + "rows]";
	}
}
