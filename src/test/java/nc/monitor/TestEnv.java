package nc.monitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import nc.monitor.pub.IConfigConst;
import nc.monitor.servlet.RequestInfo;
import nc.monitor.ui.pub.Domain;

/**
 * Test working directory (surefire's target/work): a fresh copy of the repository's conf/.
 */
public class TestEnv {

	public static final File BASE = new File(System.getProperty("basedir", "../.."));

	public static File prepare() throws Exception {
		File work = new File(System.getProperty("user.dir"));
		for (String name : new String[] { "conf", "logs", "logdb", "temp", "patch", "patchlog", "vtune", "nchome" }) {
			delete(new File(work, name).toPath());
		}
		copy(new File(BASE, "conf").toPath(), new File(work, "conf").toPath());
		new File(work, "conf/clientdomain.xml").delete();
		// the NC installation stand-in, copied, at its absolute path
		File home = new File(work, "nchome");
		copy(new File(BASE, "stubs/nchome").toPath(), home.toPath());
		for (String name : new String[] { "nclogs", "temp", "db/ncdb.mv.db" }) {
			delete(new File(home, name).toPath());
		}
		Path prop = new File(work, "conf/monitor.properties").toPath();
		Files.writeString(prop, Files.readString(prop).replace("stubs/nchome", home.getPath()));
		IConfigConst.init();
		return work;
	}

	public static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public static void delete(Path p) throws Exception {
		if (Files.exists(p)) {
			try (Stream<Path> s = Files.walk(p)) {
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	public static Domain domain(String port, String user, String password) {
		Domain d = new Domain();
		d.setName("test");
		d.setHost("localhost");
		d.setPort(port);
		d.setUsername(user);
		d.setPassword(password);
		return d;
	}

	public static RequestInfo request(Domain d, String service, String method, Class<?>[] types, Object[] params) {
		RequestInfo r = new RequestInfo();
		r.setDomain(d);
		r.setServiceName(service);
		r.setMethodName(method);
		r.setParametertypes(types);
		r.setParameter(params);
		return r;
	}

	public static AbstractButton find(Container c, String text) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText())) {
				return (AbstractButton) comp;
			}
			if (comp instanceof Container) {
				AbstractButton b = find((Container) comp, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Waits for a showing window that the function answers with an action for, then runs the action
	 * on the event thread once the window's dialog loop has begun.
	 */
	static Thread whenShown(final java.util.function.Function<Window, Runnable> action) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				for (Window w : Window.getWindows()) {
					Runnable r = w.isShowing() ? action.apply(w) : null;
					if (r != null) {
						pause(300);
						SwingUtilities.invokeLater(r);
						return;
					}
				}
				pause(100);
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Waits for a showing window of the class, fills its text fields in their order and clicks the
	 * button with this text.
	 */
	public static Thread fillWhenShown(final Class<?> windowClass, final String button, final String... texts) {
		return whenShown(w -> {
			AbstractButton b = windowClass.isInstance(w) ? find(w, button) : null;
			if (b == null) {
				return null;
			}
			java.util.List<javax.swing.text.JTextComponent> fields = textFields(w);
			return () -> {
				for (int j = 0; j < texts.length; j++) {
					fields.get(j).setText(texts[j]);
				}
				b.doClick();
			};
		});
	}

	/** The text fields below the container, in their order. */
	public static java.util.List<javax.swing.text.JTextComponent> textFields(Container c) {
		java.util.List<javax.swing.text.JTextComponent> fields = new java.util.ArrayList<>();
		for (Component comp : c.getComponents()) {
			if (comp instanceof javax.swing.JTextField) {
				fields.add((javax.swing.text.JTextComponent) comp);
			} else if (comp instanceof Container) {
				fields.addAll(textFields((Container) comp));
			}
		}
		return fields;
	}

	/**
	 * Starts the monitor server as the README does, in its own working directory that holds its
	 * conf/, and waits until it answers on the port.
	 */
	public static Process startServer(File dir, int port) throws Exception {
		Process p = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"nc.monitor.servlet.MonitorServer").directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "server.log")).start();
		for (int i = 0; i < 100; i++) {
			try (java.net.Socket s = new java.net.Socket("localhost", port)) {
				return p;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		return p;
	}

	/**
	 * Reads and closes every message box that shows from now on; answers OK to a question.
	 */
	public static java.util.List<String> dismissMessages() {
		final java.util.List<String> messages = new java.util.concurrent.CopyOnWriteArrayList<String>();
		Thread t = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof javax.swing.JDialog
							&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane) {
						javax.swing.JOptionPane p = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane()
								.getComponent(0);
						// a modal window may show before its dialog loop has begun
						pause(300);
						messages.add(String.valueOf(p.getMessage()));
						try {
							SwingUtilities.invokeAndWait(() -> {
								p.setValue(javax.swing.JOptionPane.OK_OPTION);
								w.setVisible(false);
							});
						} catch (Exception e) {
						}
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return messages;
	}

	/**
	 * The client as MainFrame.main starts it, adding the domain "test" of the server on this port.
	 */
	public static nc.monitor.ui.pub.MainFrame openClient(String port) {
		fillWhenShown(nc.monitor.ui.pub.MonitorDomainCfgDlg.class, "确定", "localhost", port, "admin", "admin", "test");
		nc.monitor.ui.pub.StatContext.getInstance().refreshStat(new nc.monitor.ui.pub.Stat());
		nc.monitor.ui.pub.MainFrame mf = new nc.monitor.ui.pub.MainFrame();
		mf.setVisible(true);
		// the tree is filled by a worker thread
		javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) mf.getTree().getTreeUI().getModel().getRoot();
		for (int i = 0; i < 100 && (root.getChildCount() == 0 || root.getChildAt(0).getChildCount() == 0); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			root = (javax.swing.tree.TreeNode) mf.getTree().getTreeUI().getModel().getRoot();
		}
		return mf;
	}

	/** The first resource leaf under the service type of this name, in the first domain. */
	public static nc.monitor.pub.ExTreeNode leaf(nc.monitor.ui.pub.MainFrame mf, String type) {
		javax.swing.tree.TreeNode domain = ((javax.swing.tree.TreeNode) mf.getTree().getTreeUI().getModel().getRoot())
				.getChildAt(0);
		for (int i = 0; i < domain.getChildCount(); i++) {
			if (type.equals(((nc.monitor.pub.ExTreeNode) domain.getChildAt(i)).getNodeName())) {
				return (nc.monitor.pub.ExTreeNode) domain.getChildAt(i).getChildAt(0);
			}
		}
		return null;
	}

	/** The rows of the current tab's table. */
	public static nc.monitor.pub.HashVO[] rows() {
		return ((nc.monitor.ui.pub.HashVOTableModel) nc.monitor.ui.pub.StatContext.getInstance().getWorkPane()
				.getTable().getJTable().getModel()).getData();
	}

	/**
	 * The client started with -Ddev=true, with the domain "test" of the server on this port loaded
	 * as the tree loads it, and the view of the service's first resource opened as a double click
	 * opens it.
	 */
	public static void openView(String port, String service) throws Exception {
		System.setProperty("dev", "true");
		nc.monitor.ui.pub.StatContext.getInstance().refreshStat(new nc.monitor.ui.pub.Stat());
		new nc.monitor.ui.pub.MainFrame().setVisible(true);
		nc.monitor.ui.pub.ResourceManager.getInstance().loadResource(domain(port, "admin", "admin"));
		final nc.monitor.service.center.ServiceResource r = nc.monitor.ui.pub.ResourceManager.getInstance()
				.getResourceBysService("test", service)[0];
		SwingUtilities.invokeAndWait(() -> {
			nc.monitor.ui.pub.Stat stat = new nc.monitor.ui.pub.Stat();
			stat.setResource(r);
			stat.getEventHandler().setServiceResource("test", r, stat.getController());
		});
	}

	/** Chooses this file in the next file chooser that shows. */
	public static void chooseWhenShown(final File file) {
		whenShown(w -> {
			javax.swing.JFileChooser c = w instanceof javax.swing.JDialog ? findType(w, javax.swing.JFileChooser.class)
					: null;
			return c == null ? null : () -> {
				c.setSelectedFile(file);
				c.approveSelection();
			};
		});
	}

	public static <T> T findType(Container c, Class<T> type) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp)) {
				return type.cast(comp);
			}
			T t = comp instanceof Container ? findType((Container) comp, type) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Clicks a button of the current tab's handler, as the button bar does. */
	public static void click(String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> nc.monitor.ui.pub.StatContext.getInstance().getCurStat().getEventHandler()
				.buttonClicked(new nc.ui.pub.ButtonEvent(nc.monitor.ui.pub.StatContext.getInstance().getButtonPanel(),
						new nc.ui.pub.ButtonObject(name, name, name))));
	}

	/** The rows of the current tab's foot table. */
	public static nc.monitor.pub.HashVO[] footRows() {
		return ((nc.monitor.ui.pub.HashVOTableModel) nc.monitor.ui.pub.StatContext.getInstance().getWorkPane()
				.getFootTabbedPane().getTable().getJTable().getModel()).getData();
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
