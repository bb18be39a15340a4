/*
 * Sends both GET and POST to one handler, which loads a named class and prints the location its
 * code came from, such as a jar or a directory; nothing is written to the response.
 */
package nc.monitor.test;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		invoke(req, resp);

	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		invoke(req, resp);
	}

	private void invoke(HttpServletRequest req, HttpServletResponse resp) {
		try {

			// Class.forName throws if the class is not on the servlet's class path, and that
			// exception is caught and printed below.
			URL url = Class.forName("nc.bs.dao.BaseDAO").getProtectionDomain()
					.getCodeSource().getLocation();
			System.out.println("###url=" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
