/*
 * Defines one handler that takes a RequestInfo and the servlet response and returns an object.
 */
package nc.monitor.servlet;

import javax.servlet.http.HttpServletResponse;

public interface IHttpServletAdapt {
	public Object invoke(RequestInfo info, HttpServletResponse response) throws Exception;
}
