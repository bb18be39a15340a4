/*
 * Sends one serialized object to a URL and reads one serialized object back in a single blocking
 * round trip. Outside server mode it also acts on the reply: a security-permission exception opens
 * a reset dialog and retries the call, and a remote exception is shown to the user and turned into
 * null.
 */
package nc.monitor.servlet;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

import nc.monitor.Exception.RemoteException;
import nc.monitor.Exception.SecurityNotPermissionException;
import nc.monitor.service.center.ServerEnv;
import nc.monitor.ui.pub.StatContext;
import nc.monitor.ui.security.SecurityResetDlg;

public class URLCommuniatcor {

	public URLCommuniatcor() {

	}

	public static Object remoteCall(Object invokeobj, String strUrl) {
		ObjectOutputStream outPut = null;
		ObjectInputStream input = null;
		Object oIn = null;
		try {
			URL url = new URL(strUrl);
			URLConnection con = url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			// The request body must be written before getInputStream, which sends the request and
			// then waits for the reply.
			outPut = new ObjectOutputStream(con.getOutputStream());
			outPut.writeObject(invokeobj);
			input = new ObjectInputStream(con.getInputStream());
			oIn = input.readObject();
			outPut.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// 服务端运行时不弹出提示框
			if (ServerEnv.isRunning) {
				// A return here still runs the finally block, and in server mode that block skips
				// all dialogs.
				return oIn;
			}
			ex.printStackTrace();
			JOptionPane.showMessageDialog(StatContext.getInstance().getMf(),
					ex.getMessage());
		} finally {
			try {
				if (outPut != null) {
					outPut.close();
				}
			} catch (Exception ex) {
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception ex) {
			}
			if (oIn != null && !ServerEnv.isRunning) {
				// 安全激活
				if (oIn instanceof SecurityNotPermissionException) {
					SecurityResetDlg dlg = new SecurityResetDlg(null);
					dlg.setModal(true);
					dlg.setVisible(true);
					if (dlg.isOK()) {
						// Each confirmed reset repeats the whole call, and this return replaces
						// any value returned from the try or catch.
						return URLCommuniatcor.remoteCall(invokeobj, strUrl);
					}
				} else if (oIn instanceof RemoteException) {
					RemoteException remoteEx = (RemoteException) oIn;
					JOptionPane.showMessageDialog(StatContext.getInstance()
							.getMf(), remoteEx.getMessage());
					return null;
				}
			}

		}
		return oIn;
	}
}
