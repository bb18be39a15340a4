/*
 * Formats a log record as its bare message plus the platform line separator, one record per line.
 */
package nc.monitor.service.loganalyze;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * 日志格式：每条记录一行，即记录的消息($$name=value...)
 */
public class LogXmlFormater extends Formatter {

	public String format(LogRecord record) {
		return record.getMessage() + System.lineSeparator();
	}
}
