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
		for (String name : new String[] { "conf", "logs", "logdb", "temp", "patch", "patchlog" }) {
			delete(new File(work, name).toPath());
		}
		copy(new File(BASE, "conf").toPath(), new File(work, "conf").toPath());
		new File(work, "conf/clientdomain.xml").delete();
		IConfigConst.init();
		return work;
	}

	public static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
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

	/**
	 * Clicks the button with this text in the first window of the class that shows, from another
	 * thread, since the window may be modal.
	 */
	public static Thread clickWhenShown(final Class<?> windowClass, final String text) {
		Thread t = new Thread() {
			public void run() {
				for (int i = 0; i < 200; i++) {
					for (Window w : Window.getWindows()) {
						AbstractButton b = w.isShowing() && windowClass.isInstance(w) ? find(w, text) : null;
						if (b != null) {
							SwingUtilities.invokeLater(b::doClick);
							return;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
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
}
