/*
 * Routes console requests. A path starting with /details redirects the browser to the program
 * console page and carries the programName parameter along. Any other path, including none, is
 * forwarded inside the application to the manager console page. POST requests go through the same
 * GET handling.
 */
package com.seldabex.common.as400.pcml;

import com.seldabex.common.helper.ServletHelper;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Program manager instrospection servlet
 */
public class PcmlProgramManagerServlet extends HttpServlet
{
	/**
	 * Both pages are resolved against the application context: the first by the request
	 * dispatcher, the second by ServletHelper before the redirect.
	 */
	private static final String CONSOLE_URL = "/console/PcmlProgramManagerConsole.jsp";
	private static final String PROGRAM_CONSOLE_URL = "/console/PcmlProgramConsole.jsp";

	/**
	 * POST handler
	 *
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doPost (HttpServletRequest req, HttpServletResponse res) throws java.io.IOException, ServletException {
		doGet (req, res);
	}

	/**
	 * GET handler
	 *
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @throws IOException
	 * @throws ServletException
	 */

	public void doGet (HttpServletRequest req, HttpServletResponse res) throws java.io.IOException, ServletException {
		ServletContext context  = this.getServletContext();

		// The path info is the part of the URL after the servlet mapping, so a request for the
		// servlet root gives null and shows the manager console.
		String action = req.getPathInfo();
		String url = CONSOLE_URL;

		//handle PCML program details display
		if (action != null && action.startsWith("/details")) {
			String programName = req.getParameter("programName");
			url = ServletHelper.toAbsolute(req, PROGRAM_CONSOLE_URL);
			// The name is UTF-8 URL-encoded so that spaces and reserved characters survive in the
			// query string.
			url += "?programName=" + (programName == null ? null : URLEncoder.encode(programName, "UTF-8"));
			res.sendRedirect(url);

			// The redirect has already committed the response, so returning here keeps the forward
			// below from also writing to it.
			return;
		}

		RequestDispatcher rd = context.getRequestDispatcher(url);

		// A null dispatcher leaves the response untouched.
		if (rd != null) {
			rd.forward(req, res);
		}
	}
}
