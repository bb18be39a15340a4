/*
 * Builds JGraph cells for each middleware server in dsModel's server list and later updates them
 * in place from fresh server data. For server i, the create methods look up its host and server
 * positions by name, turn them into coordinates with computeX and computeY, and store each cell's
 * bounds in dsModel's shared attribute map. The server, label, JVM and thread cells carry a map
 * with the server name and list index. The change methods pass that map to getServer to find the
 * current record, then resize the bars or recolor the label through the graph's layout cache.
 */
package nc.monitor.ui.jgraph.deploy.cell;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingConstants;

import nc.monitor.pub.Toolkit;
import nc.monitor.service.process.MwServerInfo;
import nc.monitor.ui.jgraph.globalview.DataSourceModel;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class ServerCell extends UICell {
	// 服务器图片
	public static final String serverImage = "nc/monitor/ui/jgraph/deploy/resources/server2.gif";
	// 服务器在机器前面
	public static int serverTextBehindX = 7;
	// 服务器在机器下届
	public static int serverTextLowerY = 20;
	public static Color darkRed_server = new Color(163, 11, 40);
	public static Color gray_server = Color.lightGray;
	public static Color jvm_used = Color.blue;
	public static Color jvm_total = Color.orange;
	public static Color jvm_max = Color.lightGray;
	public static Color thread_server = Color.green;

	private MwServerInfo[] mwServerInfos = null;
	private Map<DefaultGraphCell, Object> attributes = null;
	private DataSourceModel dsModel = null;

	public ServerCell(DataSourceModel dsModel) {
		this.dsModel = dsModel;
		mwServerInfos = dsModel.getGvm().getMwServerInfo();
		attributes = dsModel.getAttributes();
	}

	public DefaultGraphCell createCell(int i) {
		if (i >= mwServerInfos.length) {
			return null;
		}
		String hostName = mwServerInfos[i].getHostName();
		// Positions come from dsModel's index maps, keyed by host name and then by server name; a
		// name missing from either map makes the unboxing throw a NullPointerException.
		int hostIndex = dsModel.getHostIndexes().get(hostName);
		int serverIndex = dsModel.getServerIndexes().get(hostName).get(
				mwServerInfos[i].getServerName());

		int x = computeX(hostIndex, serverIndex);
		int y = computeY(hostIndex, serverIndex);

		// Raises the layout's line height so that line1Y + lineHeight stays at least one server
		// interval below this server. With line1Y 50, lineHeight 300 and interval 40, a server at
		// y 320 exceeds 310, so lineHeight becomes 310 and the sum becomes 360.
		if (y > layout.getLineHeight() + layout.getLine1Y()
				- layout.getServerinterval()) {
			layout
					.setLineHeight(y - layout.getLine1Y()
							+ layout.getServerinterval());
		}

		// 服务器
		DefaultGraphCell gm = new DefaultGraphCell();
		AttributeMap serverMap = gm.getAttributes();
		setImagIcon(serverMap, serverImage);

		attributes.put(gm, createBounds(gm.getAttributes(), x, y, layout
				.getServerWidth(), layout.getServerHeight()));

		Map<String, Object> server = getServerObjectMap(i);

		// The returned group holds the server image and its name label; its user object map of
		// server name and list index is how the tooltip and changeServerColor find the server
		// again.
		DefaultGraphCell serverCell = new ServerDefaultGraphCell(server);
		serverCell.add(gm);
		DefaultGraphCell serverTextCell = createServerTextCell(i, x, y);// 服务器名称
		serverCell.add(serverTextCell);

		return serverCell;
	}

	private DefaultGraphCell createServerTextCell(int i, int x, int y) {
		// A non-empty check message makes the label red, as on refresh.
		Color color = !Toolkit.isEmpty(mwServerInfos[i].getCheckMessage()) ? darkRed_server
				: gray_server;
		Map<String, Object> server = getServerObjectMap(i);

		DefaultGraphCell gm = new ServerTextDefaultGraphCell(server);
		AttributeMap serverMap = gm.getAttributes();
		// The label fill is a gradient from a much darker to a much lighter shade of the status
		// color; changeServerColor repeats these same steps on refresh.
		GraphConstants.setBackground(serverMap, color.darker().darker());
		GraphConstants.setGradientColor(serverMap, color.brighter().brighter());
		GraphConstants.setVerticalAlignment(serverMap, SwingConstants.BOTTOM);
		attributes.put(gm, createBounds(gm.getAttributes(), x
				+ serverTextBehindX, y + serverTextLowerY, layout
				.getServerTextWidth(), layout.getServerTextHeight()));
		return gm;
	}

	public DefaultGraphCell createJVMCell(int i) {
		if (i >= mwServerInfos.length) {
			return null;
		}
		String hostName = mwServerInfos[i].getHostName();
		int hostIndex = dsModel.getHostIndexes().get(hostName);
		int serverIndex = dsModel.getServerIndexes().get(hostName).get(
				mwServerInfos[i].getServerName());

		int x = computeX(hostIndex, serverIndex);
		int y = computeY(hostIndex, serverIndex);

		Map<String, Object> server = getServerObjectMap(i);
		// The host and server indexes are also stored, because changeJVMBounds reads them back to
		// recompute x.
		server.put("hostIndex", hostIndex);
		server.put("serverIndex", serverIndex);
		DefaultGraphCell gm = new JvmDefaultGraphCell(server);
		gm.add(createJVMuserdCell(i, x, y));
		gm.add(createJVMtotalCell(i, x, y));
		gm.add(createJVMmaxCell(i, x, y));

		return gm;
	}

	private Map<String, Object> getServerObjectMap(int i) {
		// Each call makes a new map, so each cell gets its own user object; the list index i lets
		// getServer try that slot first.
		Map<String, Object> server = new HashMap<String, Object>();
		server.put("serverName", mwServerInfos[i].getServerName());
		server.put("i", i);
		return server;
	}

	// server jvm已使用
	private DefaultGraphCell createJVMuserdCell(int i, int x, int y) {
		Color color = jvm_used;
		// A zero maximum is replaced by 1 in dsModel itself, so the division has a nonzero
		// divisor, and later callers see 1.
		if (dsModel.getMaxJVM() == 0) {
			dsModel.setMaxJVM(1);
		}
		// Widths scale linearly to serverJvmMaxWidth: with a width of 100 and a maximum of 512,
		// 128 used gives 25, truncated toward zero by the cast.
		int jvmUsed = (int) (layout.getServerJvmMaxWidth()
				* Toolkit.getdouble(mwServerInfos[i].getJvmused()) / dsModel
				.getMaxJVM());
		DefaultGraphCell gm = new JvmUsedCell();
		AttributeMap serverMap = gm.getAttributes();
		GraphConstants.setGradientColor(serverMap, color);
		attributes.put(gm, createBounds(gm.getAttributes(), x
				+ serverTextBehindX, y + serverTextLowerY
				+ layout.getServerTextHeight() / 10, jvmUsed, layout
				.getServerTextHeight() / 4));
		return gm;
	}

	// server jvm总计
	private DefaultGraphCell createJVMtotalCell(int i, int x, int y) {
		Color color = jvm_total;
		if (dsModel.getMaxJVM() == 0) {
			dsModel.setMaxJVM(1);
		}
		int jvmUsed = (int) (layout.getServerJvmMaxWidth()
				* Toolkit.getdouble(mwServerInfos[i].getJvmused()) / dsModel
				.getMaxJVM());
		int jvmTotal = (int) (layout.getServerJvmMaxWidth()
				* Toolkit.getdouble(mwServerInfos[i].getJvmtotal()) / dsModel
				.getMaxJVM());
		DefaultGraphCell gm = new JvmTotalCell();
		AttributeMap serverMap = gm.getAttributes();
		GraphConstants.setGradientColor(serverMap, color);
		// The total segment starts where the used segment ends, so it covers only total minus
		// used; a total of 256 starts at +25 and is 25 wide.
		attributes.put(gm, createBounds(gm.getAttributes(), x
				+ serverTextBehindX + jvmUsed, y + serverTextLowerY
				+ layout.getServerTextHeight() / 10, jvmTotal - jvmUsed,
				layout.getServerHeight() / 6));
		return gm;
	}

	// server jvm最大值
	private DefaultGraphCell createJVMmaxCell(int i, int x, int y) {
		Color color = jvm_max;
		if (dsModel.getMaxJVM() == 0) {
			dsModel.setMaxJVM(1);
		}
		int jvmMax = (int) (layout.getServerJvmMaxWidth()
				* Toolkit.getdouble(mwServerInfos[i].getJvmmax()) / dsModel
				.getMaxJVM());
		int jvmTotal = (int) (layout.getServerJvmMaxWidth()
				* Toolkit.getdouble(mwServerInfos[i].getJvmtotal()) / dsModel
				.getMaxJVM());
		DefaultGraphCell gm = new JvmMaxCell();
		AttributeMap serverMap = gm.getAttributes();
		GraphConstants.setGradientColor(serverMap, color);
		// The max segment continues from the end of the total segment, so the three cells form one
		// bar split into used, total and max parts.
		attributes.put(gm, createBounds(gm.getAttributes(), x
				+ serverTextBehindX + jvmTotal, y + serverTextLowerY
				+ layout.getServerTextHeight() / 10, jvmMax - jvmTotal, layout
				.getServerHeight() / 6));
		return gm;
	}

	// 线程数
	public DefaultGraphCell createThread(int i) {
		if (i >= mwServerInfos.length) {
			return null;
		}
		String hostName = mwServerInfos[i].getHostName();
		int hostIndex = dsModel.getHostIndexes().get(hostName);
		int serverIndex = dsModel.getServerIndexes().get(hostName).get(
				mwServerInfos[i].getServerName());

		int x = computeX(hostIndex, serverIndex);
		int y = computeY(hostIndex, serverIndex);

		Map<String, Object> server = getServerObjectMap(i);

		Color color = thread_server;
		if (dsModel.getMaxThread() == 0) {
			dsModel.setMaxThread(1);
		}
		// This is integer arithmetic: with a width of 100, 30 threads used and a maximum of 60,
		// the bar is 100 * 30 / 60 = 50; the product is taken before dividing, so the result
		// truncates only once.
		int thread = layout.getServerJvmMaxWidth()
				* Toolkit.getInt(mwServerInfos[i].getThreadPoolUsed())
				/ dsModel.getMaxThread();
		DefaultGraphCell gm = new ThreadDefaultGraphCell(server);
		AttributeMap serverMap = gm.getAttributes();
		GraphConstants.setGradientColor(serverMap, color);
		// The thread bar sits a third of the label height lower than the JVM bars.
		attributes.put(gm, createBounds(gm.getAttributes(), x
				+ serverTextBehindX, y + serverTextLowerY
				+ layout.getServerTextHeight() / 10
				+ layout.getServerTextHeight() / 3, thread, layout
				.getServerHeight() / 6));
		return gm;
	}

	// 计算x坐标
	private int computeX(int hostIndex, int serverIndex) {
		// Hosts fill columns of numInLine each, and column hostIndex / numInLine moves right by
		// hostIntervalX; with 3 per line, host 4 is in column 1. serverIndex does not affect x.
		return layout.getHostStartX()
				+ (hostIndex / layout.getNumInLine())
				* layout.getHostIntervalX() + layout.getServerBehind();
	}

	// 计算y坐标
	private int computeY(int hostIndex, int serverIndex) {
		int height = 0;// 服务器数总和
		int seqInLine = hostIndex % layout.getNumInLine();
		if (seqInLine == 0) {
			// serverIndex counts from 1, so a host's first server sits directly below it with no
			// extra interval.
			return (serverIndex - 1) * layout.getServerinterval()
					+ layout.getHostHeight() + layout.getHostStartY()
					+ layout.getServerLower();// host上第一个服务器
		} else {
			// 启始
			int startIndex = hostIndex - seqInLine;

			// For a later host in the column, each server of the hosts above it in that column
			// (indexes startIndex up to hostIndex - 1) adds one interval, and each host adds one
			// host height. With 3 per line, host 4 has startIndex 3; if host 3 holds 2 servers,
			// server 1 of host 4 is at 2 * serverinterval + 2 * hostHeight + hostStartY +
			// serverLower.
			Set<String> hostNames = dsModel.hostIndexes.keySet();
			Iterator<String> it = hostNames.iterator();
			while (it.hasNext()) {
				String hostName = it.next();
				if (dsModel.hostIndexes.get(hostName) >= startIndex
						&& dsModel.hostIndexes.get(hostName) < hostIndex) {
					height += dsModel.serverNumOnhost.get(hostName);
				}
			}
			return (height + serverIndex - 1) * layout.getServerinterval()
					+ (seqInLine + 1) * layout.getHostHeight()
					+ layout.getHostStartY() + layout.getServerLower();
		}
	}

	/**
	 * Returns true only when jvmmax is not negative and used <= total <= max, the order in which
	 * the three JVM segments are laid end to end.
	 */
	public boolean checkJVM(int i) {
		if (Toolkit.getdouble(mwServerInfos[i].getJvmmax()) < 0) {
			return false;
		}
		if (Toolkit.getdouble(mwServerInfos[i].getJvmused()) > Toolkit
				.getdouble(mwServerInfos[i].getJvmtotal())
				|| Toolkit.getdouble(mwServerInfos[i].getJvmtotal()) > Toolkit
						.getdouble(mwServerInfos[i].getJvmmax())) {
			return false;
		}
		return true;
	}

	/**
	 * Group cell for a server; toString returns null so it draws no label, and its tooltip is
	 * looked up from the current server list on each call.
	 */
	public class ServerDefaultGraphCell extends DefaultGraphCell {
		private static final long serialVersionUID = 5701867757879554339L;

		public ServerDefaultGraphCell() {
			super(null);
		}

		public ServerDefaultGraphCell(Map<String, Object> server) {
			super(server, null);
		}

		@Override
		public String toString() {
			return null;
		}

		public String getToolTipText() {
			Map userObject = (Map) getUserObject();
			String serverName = (String) userObject.get("serverName");
			MwServerInfo server = getServer(serverName, (Integer) userObject
					.get("i"));
			if (server == null) {
				return null;
			}
			return server.getToolTipText();
		}
	}

	/**
	 * Label cell whose text is the server name from its user object map.
	 */
	public class ServerTextDefaultGraphCell extends DefaultGraphCell {
		public ServerTextDefaultGraphCell(Map serverMap) {
			super(serverMap);
		}

		@Override
		public String toString() {
			return (String) ((Map) getUserObject()).get("serverName");
		}
	}

	public class JvmDefaultGraphCell extends DefaultGraphCell {
		private static final long serialVersionUID = 5701867757879554339L;

		public JvmDefaultGraphCell() {
			super(null);
		}

		public JvmDefaultGraphCell(Map userObject) {
			super(userObject, null);
		}

		@Override
		public String toString() {
			return null;
		}
	}

	/**
	 * JvmUsedCell, JvmTotalCell and JvmMaxCell add no behavior; their types let changeJVMBounds
	 * tell the three segments apart.
	 */
	class JvmUsedCell extends DefaultGraphCell {
		private static final long serialVersionUID = 5040008504463889232L;

	}

	class JvmTotalCell extends DefaultGraphCell {
		private static final long serialVersionUID = 5398373444371663149L;
	}

	class JvmMaxCell extends DefaultGraphCell {
		private static final long serialVersionUID = 5798392214531356616L;
	}

	// JVM修改位置与颜色
	@SuppressWarnings("unchecked")
	public void changeJVMBounds(JGraph graph, Object graphCell) {
		// The cast expects a cell built by createJVMCell, whose map holds the hostIndex and
		// serverIndex read here.
		JvmDefaultGraphCell jvmCell = (JvmDefaultGraphCell) graphCell;
		Map userObject = (Map) jvmCell.getUserObject();
		int serverIndex = (Integer) userObject.get("serverIndex");
		int hostIndex = (Integer) userObject.get("hostIndex");
		String serverName = (String) userObject.get("serverName");
		Iterator it = jvmCell.getChildren().iterator();

		int x = computeX(hostIndex, serverIndex);
		computeY(hostIndex, serverIndex);
		MwServerInfo server = getServer(serverName, (Integer) userObject
				.get("i"));
		// If no server of that name remains, the bars keep their old size.
		if (server == null) {
			return;
		}
		int jvmMax = (int) (layout.getServerJvmMaxWidth()
				* Toolkit.getdouble(server.getJvmmax()) / dsModel.getMaxJVM());
		int jvmTotal = (int) (layout.getServerJvmMaxWidth()
				* Toolkit.getdouble(server.getJvmtotal()) / dsModel.getMaxJVM());
		int jvmUsed = (int) (layout.getServerJvmMaxWidth()
				* Toolkit.getdouble(server.getJvmused()) / dsModel.getMaxJVM());

		// Each segment keeps its current y from its stored bounds; only x and width change, so a
		// changed value shifts the later segments along.
		while (it.hasNext()) {
			DefaultGraphCell cell = (DefaultGraphCell) it.next();
			Object bounds = cell.getAttributes().get("bounds");
			Rectangle2D rec = (Rectangle2D) bounds;
			if (cell instanceof JvmUsedCell) {
				GraphConstants.setBounds(cell.getAttributes(), cell
						.getAttributes().createRect(x + serverTextBehindX,
								rec.getY(), jvmUsed,
								layout.getServerTextHeight() / 4));
			} else if (cell instanceof JvmTotalCell) {
				GraphConstants.setBounds(cell.getAttributes(), cell
						.getAttributes().createRect(x + serverTextBehindX
								+ jvmUsed, rec.getY(), jvmTotal - jvmUsed,
								layout.getServerHeight() / 6));
			} else if (cell instanceof JvmMaxCell) {
				GraphConstants.setBounds(cell.getAttributes(), cell
						.getAttributes().createRect(x + serverTextBehindX
								+ jvmTotal, rec.getY(), jvmMax - jvmTotal,
								layout.getServerHeight() / 6));
			}

			// editCell hands the new attributes to the graph's layout cache so the view redraws
			// with them.
			graph.getGraphLayoutCache().editCell(cell, cell.getAttributes());
		}
	}

	private MwServerInfo getServer(String serverName, int i) {
		MwServerInfo[] servers = dsModel.getGvm().getMwServerInfo();
		// Index i is tried first, then a name scan follows, so the cell still finds its server if
		// positions changed, or the list has shrunk below i.
		if (i < servers.length && servers[i].getServerName().equals(serverName)) {
			return servers[i];
		}
		for (int k = 0; k < servers.length; k++) {
			if (servers[k].getServerName().equals(serverName)) {
				return servers[k];
			}
		}
		return null;
	}

	public class ThreadDefaultGraphCell extends DefaultGraphCell {
		private static final long serialVersionUID = 6620567041962207285L;

		public ThreadDefaultGraphCell(Map<String, Object> userObject) {
			super(userObject, null);
		}

		@Override
		public String toString() {
			return null;
		}
	}

	// 修改Thread图形
	@SuppressWarnings("unchecked")
	public void changeThreadBound(JGraph graph, Object graphCell) {
		ThreadDefaultGraphCell threadCell = (ThreadDefaultGraphCell) graphCell;
		Map userObject = (Map) threadCell.getUserObject();
		String serverName = (String) userObject.get("serverName");
		MwServerInfo server = getServer(serverName, (Integer) userObject
				.get("i"));
		if (server == null) {
			return;
		}
		if (dsModel.getMaxThread() == 0) {
			dsModel.setMaxThread(1);
		}
		int thread = layout.getServerJvmMaxWidth()
				* Toolkit.getInt(server.getThreadPoolUsed())
				/ dsModel.getMaxThread();
		Object bounds = threadCell.getAttributes().get("bounds");
		Rectangle2D rec = (Rectangle2D) bounds;
		// Only the width changes; x, y and height are kept from the cell's current bounds.
		GraphConstants.setBounds(threadCell.getAttributes(), threadCell
				.getAttributes().createRect(rec.getX(), rec.getY(), thread,
						rec.getHeight()));
		graph.getGraphLayoutCache().editCell(threadCell,
				threadCell.getAttributes());
	}

	// 改变服务器颜色
	@SuppressWarnings("unchecked")
	public void changeServerColor(JGraph graph, Object graphCell) {
		ServerDefaultGraphCell serverCell = (ServerDefaultGraphCell) graphCell;
		// Only the first label child is recolored, and the loop stops after it; if that label's
		// server is gone, the method returns without changes.
		Iterator it = serverCell.getChildren().iterator();
		while (it.hasNext()) {
			DefaultGraphCell cell = (DefaultGraphCell) it.next();

			if (!(cell instanceof ServerTextDefaultGraphCell)) {
				continue;
			}
			Map userObject = (Map) cell.getUserObject();
			String serverName = (String) userObject.get("serverName");
			MwServerInfo server = getServer(serverName, (Integer) userObject
					.get("i"));
			if (server == null) {
				return;
			}
			Color color = !Toolkit.isEmpty(server.getCheckMessage()) ? darkRed_server
					: gray_server;
			GraphConstants.setBackground(cell.getAttributes(), color.darker()
					.darker());
			GraphConstants.setGradientColor(cell.getAttributes(), color
					.brighter().brighter());
			graph.getGraphLayoutCache().editCell(cell, cell.getAttributes());
			break;
		}
	}
}
