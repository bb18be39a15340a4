package nc.vo.pub.lang;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Stand-in for the NC value library's date and time, "yyyy-MM-dd HH:mm:ss" in the local zone.
 */
public class UFDateTime {

	private long millis;

	public UFDateTime(String s) {
		try {
			millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(s);
		}
	}

	public long getMillis() {
		return millis;
	}
}
