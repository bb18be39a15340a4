/*
 * Turns the monitored data in a DataSourceModel into JGraph cells for the overview diagram, and
 * later updates those cells in place. generateCells first recomputes layout constants on the
 * shared Layout singleton. It bases them on the host count, on whether an HTTP server is present,
 * and on the largest server count on any host. It then appends cells in a fixed order: the
 * optional HTTP server and its arrow, hosts, servers with their JVM and thread cells, databases,
 * two lines, and memos. Every per-kind cell helper is built from the same dsModel, so that model
 * must be set before cells are generated or edited.
 */
package nc.monitor.ui.jgraph.globalview;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import nc.monitor.service.db.DbSourceInfo;
import nc.monitor.service.process.MwServerInfo;
import nc.monitor.ui.jgraph.deploy.cell.ArrowCell;
import nc.monitor.ui.jgraph.deploy.cell.DbCell;
import nc.monitor.ui.jgraph.deploy.cell.HostCell;
import nc.monitor.ui.jgraph.deploy.cell.HttpServerCell;
import nc.monitor.ui.jgraph.deploy.cell.LineCell;
import nc.monitor.ui.jgraph.deploy.cell.MemoCell;
import nc.monitor.ui.jgraph.deploy.cell.ServerCell;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphModel;

public class GraphCellFactory {

	public GraphCellFactory(DataSourceModel dsmodel) {
		this.dsModel = dsmodel;
		initLayoutConst();
	}

	public Object[] generateCells(final GraphModel gm) {
		// Cleared so that each generation builds host cells from the current data instead of
		// reusing cells from an earlier graph.
		hostCells.clear();
		// Layout is derived again on every generation because the host count or the presence of an
		// HTTP server may have changed since construction.
		this.initLayoutConst();
		Vector<DefaultGraphCell> cells = new Vector<DefaultGraphCell>();
		if (dsModel.getGvm().isHasHttpServer())
			cells.addAll(createHttpServer());
		cells.addAll(createHostCells());
		cells.addAll(createServerCells());
		cells.addAll(createDbCells());
		cells.addAll(createLines());
		cells.addAll(createMemos());
		return cells.toArray();
	}

	private void initLayoutConst() {
		// hostNum counts distinct host indexes, not servers.
		this.hostNum = dsModel.getHostIndexes().size();
		Layout layout = Layout.getInstance();
		// numInLine is only set below five hosts; with five or more it keeps whatever value the
		// Layout singleton already holds.
		if (hostNum < 5)
			layout.setNumInLine(1);
		// With an HTTP server, its X is a tenth of the graph height for any host count, e.g.
		// height 600 gives 60; only the three-host case also moves the title to mid-width.
		if (dsModel.getGvm().isHasHttpServer())
		{
			switch (hostNum)
			{
				case 1:
				{
					layout.setHttpServerX(layout.getGraphHeight()/10);
				}break;
				case 2:
				{
					layout.setHttpServerX(layout.getGraphHeight()/10);
				}break;
				case 3:
				{
					layout.setHttpServerX(layout.getGraphHeight()/10);
					layout.setTitleX(layout.getGraphWidth() / 2);
				}break;
				case 4:
				{
					layout.setHttpServerX(layout.getGraphHeight()/10);
				}break;
				default:
				{
					layout.setHttpServerX(layout.getGraphHeight()/10);
				}break;
			}
		}else
		{
			// Without an HTTP server, its width and X are zeroed, and a single host moves the
			// title to a fifth of the graph width.
			layout.setHttpWidth(0);
			switch (hostNum)
			{
				case 1:
				{
					layout.setHttpServerX(0);
					layout.setTitleX(layout.getGraphWidth() / 5);
				}break;
				case 2:
				{
					layout.setHttpServerX(0);
				}break;
				case 3:
				{
					layout.setHttpServerX(0);
				}break;
				case 4:
				{
					layout.setHttpServerX(0);
				}break;
				default:
				{
					layout.setHttpServerX(0);
				}break;
			}
		}
		int maxServerNum = dsModel.getMaxServerNum();
		// More servers on the busiest host push the HTTP server lower and start hosts higher, e.g.
		// height 600 with 2 servers gives httpServerY 200 and hostStartY 100, while five or more
		// servers give 300 and 40.
		switch (maxServerNum)
		{
			case 1:
			{
				layout.setHttpServerY(layout.getGraphHeight()/4);
				layout.setHostStartY(layout.getGraphHeight()/5);
			}break;
			case 2:
			{
				layout.setHttpServerY(layout.getGraphHeight()/3);
				layout.setHostStartY(layout.getGraphHeight()/6);
			}break;
			case 3:
			{
				layout.setHttpServerY(layout.getGraphHeight()/3);
				layout.setHostStartY(layout.getGraphHeight()/8);
			}break;
			case 4:
			{
				layout.setHttpServerY(layout.getGraphHeight()/3);
				layout.setHostStartY(layout.getGraphHeight()/10);
			}break;
			default:
			{
				layout.setHttpServerY(layout.getGraphHeight()/2);
				layout.setHostStartY(layout.getGraphHeight()/15);
			}
		}
	}

	//create host cells
	private Vector<DefaultGraphCell> createHostCells() {
		MwServerInfo[] mwServerInfo = dsModel.getGvm().getMwServerInfo();
		if (dsModel == null || dsModel.getGvm().getMwServerInfo() == null)
			return new Vector<DefaultGraphCell>();
		DefaultGraphCell hostCell = null;
		MwServerInfo mwServer = null;
		HostCell hc = new HostCell(dsModel);
		for (int i = 0; i < mwServerInfo.length; i++) {
			mwServer = mwServerInfo[i];
			// One cell is made per distinct host name, created with the index of that host's first
			// server; later servers on the same host are skipped.
			if (hostCells.get(mwServer.getHostName()) == null) {
				hostCell = hc.createCell(i);
				hostCells.put(mwServer.getHostName(), hostCell);
			}
		}
		// Hashtable values come back in no defined order, so host cells are not in server order.
		return new Vector<DefaultGraphCell>(hostCells.values());
	}

	// create every server cells
	private Vector<DefaultGraphCell> createServerCells() {
		MwServerInfo[] mwServerInfo = dsModel.getGvm().getMwServerInfo();
		if (dsModel == null || dsModel.getGvm().getMwServerInfo() == null)
			return new Vector<DefaultGraphCell>();
		DefaultGraphCell serverCell = null;
		Vector<DefaultGraphCell> serverCells = new Vector<DefaultGraphCell>();
		ServerCell sc = new ServerCell(dsModel);
		for (int i = 0; i < mwServerInfo.length; i++) {
			serverCell = sc.createCell(i);
			serverCells.add(serverCell);
			// Each server yields its server cell and thread cell, plus a JVM cell only where
			// checkJVM allows, so it produces two or three cells.
			if (sc.checkJVM(i))
				serverCells.add(sc.createJVMCell(i));
			serverCells.add(sc.createThread(i));
		}
		return serverCells;
	}

	private Vector<DefaultGraphCell> createDbCells() {
		DbSourceInfo[] dbServerinfo = dsModel.getGvm().getDbServerinfo();
		if (dbServerinfo == null)
			return new Vector<DefaultGraphCell>();
		Vector<DefaultGraphCell> cells = new Vector<DefaultGraphCell>(
				2 * dbServerinfo.length);
		DbCell db = new DbCell(dsModel);
		ArrowCell arrow = new ArrowCell(dsModel);
		// Three cells per data source: the database, its session cell, and an arrow with the same
		// index.
		for (int i = 0; i < dbServerinfo.length; i++) {
			// 数据库图
			cells.add(db.createCell(i));
			// 数据库会话
			cells.add(db.createDBSessionCell(i));
			// 箭头
			cells.add(arrow.createCell(i));
		}
		return cells;
	}

	private Vector<DefaultGraphCell> createHttpServer() {
		Vector<DefaultGraphCell> others = new Vector<DefaultGraphCell>();
		HttpServerCell webCell = new HttpServerCell(dsModel);
		ArrowCell arrow = new ArrowCell(dsModel);
		others.add(webCell.createCell());
		// The arrow is created with index -1, outside the 0-based range that the database arrows
		// use.
		others.add(arrow.createCell(-1));
		return others;
	}

	private Vector<DefaultGraphCell> createLines() {
		Vector<DefaultGraphCell> others = new Vector<DefaultGraphCell>();
		LineCell line = new LineCell(dsModel);
		// There are always two line cells, with indexes 0 and 1, whatever the data.
		others.add(line.createCell(0));
		others.add(line.createCell(1));
		return others;
	}

	private Vector<DefaultGraphCell> createMemos() {
		Vector<DefaultGraphCell> memoCells = new Vector<DefaultGraphCell>();
		MemoCell memoCell = new MemoCell(dsModel);
		memoCells.addAll(memoCell.createColorMemoCell());
		memoCells.add(memoCell.createTitle());
		return memoCells;
	}

	// map containing the host cell as a value and the host name as a key
	private Map<String, DefaultGraphCell> hostCells = new Hashtable<String, DefaultGraphCell>();
	
	// DataSourceModel including the business data of graph
	private DataSourceModel dsModel = null;

	// number of hosts
	private int hostNum = 0;

	public DataSourceModel getDsModel() {
		return dsModel;
	}

	/**
	 * Replacing the model does not regenerate or edit cells; the next generateCells or editCells
	 * call uses it, and only generateCells recomputes the layout.
	 */
	public void setDsModel(DataSourceModel dsModel) {
		this.dsModel = dsModel;
	}
	
	//按最新数据更新已有单元的显示
	public void editCells(final JGraph graph, final Object[] cells) {
		// Updates existing cells against the current dsModel: server cells get a new color, thread
		// and JVM cells get new bounds, and database session cells are recreated, while other cell
		// kinds are left unchanged.
		ServerCell sc = new ServerCell(dsModel);
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] instanceof ServerCell.ServerDefaultGraphCell)
				sc.changeServerColor(graph, cells[i]);
			else if (cells[i] instanceof ServerCell.ThreadDefaultGraphCell)
				sc.changeThreadBound(graph, cells[i]);
			else if (cells[i] instanceof ServerCell.JvmDefaultGraphCell)
				sc.changeJVMBounds(graph, cells[i]);
			else if (cells[i] instanceof DbCell.SessionDefaultGraphCell) {
				DbCell dc = new DbCell(dsModel);
				dc.reCreateDbSession(graph, cells[i]);
			}
		}
	}
}
