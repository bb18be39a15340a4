/*
 * Shows the global deployment view as a zoomable JGraph in a panel with a toolbar and keeps it in
 * step with a GlobalViewModel. The constructor wraps the model in a DataSourceModel, has a
 * GraphCellFactory build the cells and inserts them before any listener is attached. Later
 * dataChanged notifications refresh the maxima and have the factory edit the existing cells. Key
 * presses on the graph drive copy, cut, paste, undo and JPEG export, and a right click opens a
 * small popup menu.
 */
package nc.monitor.ui.jgraph.globalview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;

import nc.monitor.ui.graph.IModelChangeListener;

import org.jgraph.JGraph;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphUndoManager;

public class DeployPanel extends JPanel implements GraphSelectionListener, KeyListener, IModelChangeListener {

	private static final long serialVersionUID = -6210114207789521435L;

	/**
	 * Holds the Undo action.
	 */
	protected Action undo;

	/**
	 * Holds the Redo action.
	 */
	protected Action redo;

	/**
	 * Holds the Delete action.
	 */
	protected Action remove;

	/**
	 * Holds the Group action.
	 */
	protected Action group;

	/**
	 * Holds the Ungroup action.
	 */
	protected Action ungroup;

	/**
	 * Holds the Move To Front action.
	 */
	protected Action tofront;

	/**
	 * Holds the Move To Back action.
	 */
	protected Action toback;

	/**
	 * Holds the Cut action.
	 */
	protected Action cut;

	/**
	 * Holds the Copy action.
	 */
	protected Action copy;

	/**
	 * Holds the Paste action.
	 */
	protected Action paste;

	/**
	 * Holds the Refresh action.
	 */
	protected Action refresh;

	/**
	 * Holds the Export action.
	 */
	protected Action export;

	/**
	 * Local Undo Manager.
	 */
	protected GraphUndoManager undoManager;

	// The main graph
	private JGraph graph;

	/**
	 * Created in insertIntoModel and kept so that dataChanged can reach both the factory and the
	 * DataSourceModel it was built on.
	 */
	private GraphCellFactory gcf;

	public DeployPanel(GlobalViewModel gvm) {
		this.graph = new DeployGraph(new DefaultGraphModel());
		// Cells are inserted before the undo manager exists and is registered in installListeners,
		// so the initial content is not an undoable edit and ctrl+Z cannot remove it.
		insertIntoModel(gvm);
		// The Undo Manager
		undoManager = new GraphUndoManager();
		graph.setMarqueeHandler(createMarqueeHandler());
		// Build GUI
		populateContentPane();
		// Register Listeners
		installListeners(graph);

	}

	/**
	 * Registers the listeners necessary for interfacing with the component tree
	 * and model.
	 */
	private void installListeners(JGraph graph) {
		// Register UndoableEditListener
		graph.getSelectionModel().addGraphSelectionListener(this);
		// From here on every model edit is recorded, which undo() depends on.
		graph.getModel().addUndoableEditListener(undoManager);
		graph.addKeyListener(this);
		// The graph shows tool tips only once it is registered with the shared ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(graph);
	}

	/**
	 * Creates the GUI and installs it into the frame.
	 */
	private void populateContentPane() {
		setLayout(new BorderLayout());
		add(createToolBar(), BorderLayout.NORTH);
		add(new JScrollPane(graph), BorderLayout.CENTER);
	}

	/**
	 * Creates the ToolBar.
	 */
	private Component createToolBar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		// Icons are loaded through this class's loader from the deploy resources folder, so those
		// images must be on the classpath with this class.
		URL exportUrl = this.getClass().getClassLoader()
				.getResource("nc/monitor/ui/jgraph/deploy/resources/save.gif");
		ImageIcon exportIcon = new ImageIcon(exportUrl);
		export = new AbstractAction("", exportIcon) {
			private static final long serialVersionUID = -280255456422844026L;

			public void actionPerformed(ActionEvent e) {
				exportFile();
			}
		};
		export.setEnabled(true);
		toolbar.add(export).setToolTipText("输出为文件(ctrl+s)");
		toolbar.addSeparator();

		URL zoomUrl = this.getClass().getClassLoader().getResource("nc/monitor/ui/jgraph/deploy/resources/zoom.gif");
		ImageIcon zoomIcon = new ImageIcon(zoomUrl);
		toolbar.add(new AbstractAction("", zoomIcon) {

			private static final long serialVersionUID = -2779954477672800429L;

			public void actionPerformed(ActionEvent e) {
				// Resets to 1 regardless of the scale taken from DataSourceModel at construction.
				graph.setScale(1);
			}
		}).setToolTipText("恢复显示比例");

		URL zoomInUrl = this.getClass().getClassLoader()
				.getResource("nc/monitor/ui/jgraph/deploy/resources/zoomin.gif");
		ImageIcon zoomInIcon = new ImageIcon(zoomInUrl);
		toolbar.add(new AbstractAction("", zoomInIcon) {

			private static final long serialVersionUID = 1222459562409558456L;

			public void actionPerformed(ActionEvent e) {
				// Zoom in multiplies by 1.5 and zoom out halves, so the two do not cancel: 1
				// becomes 1.5, then 0.75.
				graph.setScale(1.5 * graph.getScale());
			}
		}).setToolTipText("放大");

		URL zoomOutUrl = this.getClass().getClassLoader()
				.getResource("nc/monitor/ui/jgraph/deploy/resources/zoomout.gif");
		ImageIcon zoomOutIcon = new ImageIcon(zoomOutUrl);
		toolbar.add(new AbstractAction("", zoomOutIcon) {

			private static final long serialVersionUID = -1227080019612090698L;

			public void actionPerformed(ActionEvent e) {
				graph.setScale(graph.getScale() / 2);
			}
		}).setToolTipText("缩小");
		return toolbar;
	}

	/**
	 * Wraps another action and replays its events with the graph as source, for actions that find
	 * their target component through the event source, as Swing's TransferHandler actions do.
	 */
	public class EventRedirector extends AbstractAction {

		private static final long serialVersionUID = 3906672640504878528L;

		/**
		 * Holds the action that actually performs the action on the graph.
		 */
		protected Action action;

		/**
		 * Constructs an event redirector action for the given action.
		 * 
		 * @param a
		 *            Action to redirect events for.
		 */
		public EventRedirector(Action a, ImageIcon icon) {
			super("", icon);
			action = a;
		}

		/**
		 * Redirects the given event to the graph component.
		 */
		public void actionPerformed(ActionEvent e) {
			e = new ActionEvent(graph, e.getID(), e.getActionCommand(), e.getModifiers());
			action.actionPerformed(e);
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	//
	// MarqueeHandler that Connects Everything Together
	//
	// ///////////////////////////////////////////////////////////////////////

	private BasicMarqueeHandler createMarqueeHandler() {
		return new MyMarqueeHandler();
	}

	/**
	 * When DataSourceModel's constructor returns, its host and server maps and maxima are already
	 * filled for the factory to use. insert reads the per-cell attributes from dataSource's
	 * attribute map after generateCells has run.
	 */
	private void insertIntoModel(GlobalViewModel gvm) {
		DataSourceModel dataSource = new DataSourceModel(gvm);
		gcf = new GraphCellFactory(dataSource);
		graph.setScale(gcf.getDsModel().getScale());
		// From this registration on, changes on the GlobalViewModel call dataChanged.
		dataSource.getGvm().addModelChangedListener(this);
		Object[] cells = gcf.generateCells(graph.getModel());
		graph.getModel().insert(cells, dataSource.getAttributes(), null, null, null);
	}

	public class MyMarqueeHandler extends BasicMarqueeHandler {

		protected JComponent highlight = new JPanel();

		public MyMarqueeHandler() {
			highlight = createHighlight();
		}

		/**
		 * Hook to return the Component that represents the highlight. This
		 * message is invoked from paint, the Component is then drawn into the
		 * Graphics of the DiagramView.
		 */
		protected JComponent createHighlight() {
			JPanel pane = new JPanel();
			pane.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			pane.setVisible(false);
			pane.setOpaque(false);
			return pane;
		}

		/**
		 * Returning true lets this handler take the whole gesture instead of the graph's own
		 * selection handling. Shift-clicks always go to the graph, while right clicks always come
		 * here so that mousePressed can open the popup.
		 */
		public boolean isForceMarqueeEvent(MouseEvent event) {
			if (event.isShiftDown())
				return false;
			if (SwingUtilities.isRightMouseButton(event))
				return true;
			return super.isForceMarqueeEvent(event);
		}

		public void mousePressed(final MouseEvent event) {
			// Popup Menu
			if (SwingUtilities.isRightMouseButton(event)) {
				// cell is null when the click hits empty space, and createPopupMenu then leaves
				// out Edit.
				Object cell = graph.getFirstCellForLocation(event.getX(), event.getY());
				JPopupMenu menu = createPopupMenu(event.getPoint(), cell);
				menu.show(graph, event.getX(), event.getY());
			} else
				super.mousePressed(event);
		}
	}

	/**
	 * Edit appears only over a cell, and Insert only while something is selected; both start
	 * editing at the clicked cell. With no cell and an empty selection, the menu is shown with no
	 * items.
	 */
	public JPopupMenu createPopupMenu(final Point pt, final Object cell) {
		JPopupMenu menu = new JPopupMenu();
		if (cell != null) {
			menu.add(new AbstractAction("Edit") {

				private static final long serialVersionUID = 5527671244544463647L;

				public void actionPerformed(ActionEvent e) {
					graph.startEditingAtCell(cell);
				}
			});
		}
		if (!graph.isSelectionEmpty()) {
			menu.addSeparator();
			menu.add(new AbstractAction("Insert") {

				private static final long serialVersionUID = -2322195004058740397L;

				public void actionPerformed(ActionEvent e) {
					graph.startEditingAtCell(cell);
				}

			});
		}
		return menu;
	}

	public void valueChanged(GraphSelectionEvent e) {
		// The editing actions are not built for this view, so there is nothing to enable.
		if (group == null) {
			return;
		}
		group.setEnabled(graph.getSelectionCount() > 1);
		boolean selected = !graph.isSelectionEmpty();
		ungroup.setEnabled(selected);

		tofront.setEnabled(selected);
		toback.setEnabled(selected);
	}

	@Override
	public void dataChanged() {
		// The maxima are raised first because the factory shares this DataSourceModel when it
		// edits every descendant of the graph roots. The host and server indexes computed at
		// construction are not recomputed.
		gcf.getDsModel().resetMax();
		gcf.editCells(this.graph, graph.getDescendants(graph.getRoots()));
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Each clipboard action gets an event whose source is the graph, because TransferHandler
		// actions act on the event's source component. Copy needs a selection, but cut and paste
		// only need Ctrl, and Delete acts only once the remove action has been set.
		Action a = null;
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			if (!graph.isSelectionEmpty() && remove != null) {
				remove.actionPerformed(null);
			}
		}
		// Copy
		else if (e.getKeyCode() == KeyEvent.VK_C) {
			if (e.isControlDown() && !graph.isSelectionEmpty()) {
				a = TransferHandler.getCopyAction();
				a.actionPerformed(new ActionEvent(graph, e.getID(), null, e.getModifiers()));
			}
		}
		// Paste
		else if (e.getKeyCode() == KeyEvent.VK_V) {
			if (e.isControlDown()) {
				a = TransferHandler.getPasteAction();
				a.actionPerformed(new ActionEvent(graph, e.getID(), null, e.getModifiers()));
			}
		}
		// Cut
		else if (e.getKeyCode() == KeyEvent.VK_X) {
			if (e.isControlDown()) {
				a = TransferHandler.getCutAction();
				a.actionPerformed(new ActionEvent(graph, e.getID(), null, e.getModifiers()));
			}
		}
		// Undo
		else if (e.getKeyCode() == KeyEvent.VK_Z) {
			if (e.isControlDown()) {
				undo();
			}
		}// output
		else if (e.getKeyCode() == KeyEvent.VK_S) {
			if (e.isControlDown()) {
				exportFile();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * Undo the last change to the diagram if possible.
	 */
	public void undo() {
		// GraphUndoManager throws when there is nothing left to undo, and this catch reduces that
		// to a line on stderr.
		try {
			undoManager.undo(graph.getGraphLayoutCache());
		} catch (Exception e1) {
			System.err.println(e1);
		}
	}

	/**
	 * Writes the graph as deploy.jpeg inside a directory the user picks, overwriting any existing
	 * file of that name; cancelling the chooser does nothing.
	 */
	private void exportFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 设置只能选择目录
		String filePath = "";
		int result = chooser.showOpenDialog(null);
		if (result == JFileChooser.APPROVE_OPTION) {
			filePath = chooser.getSelectedFile().getPath();
		} else {
			return;
		}
		OutputStream out = null;
		try {
			File file = new File(filePath, "deploy.jpeg");

			// A failed createNewFile is only logged. The FileOutputStream below then either opens
			// the file or throws FileNotFoundException, which leaves out null so the method
			// returns.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			out = new FileOutputStream(file);

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (out == null) {
			return;
		}
		Color bg = null;
		bg = graph.getBackground();

		// Renders the whole graph on its own background colour with an inset of 1.
		BufferedImage img = graph.getImage(bg, 1);
		try {
			ImageIO.write(img, "jpeg", out);
			out.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Runs after a failed write too, and any error from closing is ignored.
			try {
				out.close();
			} catch (IOException e1) {
			}
		}
	}

}
