/*
 * Checked exception that keeps a caller-supplied message; toString puts a fixed text prefix and a
 * newline before that message.
 */
package nc.monitor.Exception;

public class RemoteException extends Exception {

	private static final long serialVersionUID = 1L;

	private String msg = null;

	@Override
	public String toString() {
		return "\u8fdc\u7a0b\u8c03\u7528\u5f02\u5e38:\n" + msg;
	}

	public RemoteException(String msg) {
		this.msg = msg;
	}

	@Override
	public String getMessage() {
		return msg;
	}

}
