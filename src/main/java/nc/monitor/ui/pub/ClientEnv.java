/*
 * A lazily created singleton that reads the "debug" and "dev" system properties once. An absent
 * property gives false, and otherwise Boolean.parseBoolean gives true only for "true", ignoring
 * case.
 */
package nc.monitor.ui.pub;

public class ClientEnv {
	private static ClientEnv m_inst = null;
	
	private boolean isDebug = false;
	private boolean isDev = false;
	
	public static ClientEnv getInstance(){
		if(m_inst == null)
			m_inst = new ClientEnv();
		return m_inst;
	}
	
	private ClientEnv(){
		String debug = System.getProperty("debug");
		isDebug = (debug==null)?false:Boolean.parseBoolean(debug);

		String dev = System.getProperty("dev");
		isDev = (dev==null)?false:Boolean.parseBoolean(dev);
	}
	
	public boolean isDebug(){
		return isDebug;
	}
	
	public boolean isDev(){
		return isDev;
	}
	
}
