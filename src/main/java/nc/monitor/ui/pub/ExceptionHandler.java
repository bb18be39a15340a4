/*
 * Prints the trace and shows the message in a dialog over StatContext's main frame.
 */
package nc.monitor.ui.pub;

import javax.swing.JOptionPane;

/**
 * 客户端异常处理：打印并提示
 */
public class ExceptionHandler {

	public static void handleException(Exception e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(StatContext.getInstance().getMf(), e.getMessage());
	}
}
