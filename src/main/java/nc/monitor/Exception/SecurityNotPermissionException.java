/*
 * Permission-denied variant of RemoteException whose toString and getMessage both return the same
 * fixed text, ignoring the message passed to the constructor.
 */
package nc.monitor.Exception;

public class SecurityNotPermissionException extends RemoteException {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {

		return "\u6ca1\u6709\u64cd\u4f5c\u6743\u9650\uff0c\u8bf7\u548c\u7ba1\u7406\u5458\u8054\u7cfb\uff01";
	}

	@Override
	public String getMessage() {

		return "\u6ca1\u6709\u64cd\u4f5c\u6743\u9650\uff0c\u8bf7\u548c\u7ba1\u7406\u5458\u8054\u7cfb\uff01";
	}

	public SecurityNotPermissionException(String msg) {
		super(msg);
	}
}
