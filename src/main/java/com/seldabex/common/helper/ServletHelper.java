package com.seldabex.common.helper;

import javax.servlet.http.HttpServletRequest;

/**
 * Servlet resource locator helper <br/>
 */
public class ServletHelper {

    /**
     * Converts path to absolute
     * @param req Servlet Request
     * @param url URL
     * @return Absolute path
     */
	public static String toAbsolute(HttpServletRequest req, String url) {
		// Keeps the request URI up to the end of the context path, e.g. URI "/app/sub/p.jsp",
		// context "/app" and url "img/a.gif" give "/app/img/a.gif". A root context ("") gives
		// "/img/a.gif".
		StringBuffer burl = new StringBuffer(req.getRequestURI());
		String context = req.getContextPath();
		// 1. If the request URI contains the context, cut it right after the context
		int i = burl.toString().indexOf(context);
		if (i < 0) {
			// 2. otherwise start from the context path
			burl.setLength(0);
			burl.append(context);
		}	else
			burl.setLength(i + context.length());

		if (!url.startsWith("/")) burl.append("/");
		burl.append(url);
		return burl.toString();
	}

	/**
	 * Returns absolute path
	 * @param req HttpServletRequest
	 * @param url Relative URL
	 * @return Absolute path
	 */	
	public static String relativeToAbsolute(HttpServletRequest req, String url) {
		// Leading-slash URLs resolve against the context path, and others against the current
		// directory, e.g. "/app/sub/p.jsp" with "b.jsp" gives "/app/sub/b.jsp".
		if (url.startsWith("/")) return toAbsolute(req, url);
		
		StringBuffer burl = new StringBuffer(req.getRequestURI());
		String context = req.getContextPath();
		// Go to the beginning of file name (down slash)
		int i = burl.toString().lastIndexOf("/");
		if (i < 0) {
			// otherwise start from the context path
			burl.setLength(0);
			burl.append(context);
			burl.append("/");
		}	else
			burl.setLength(i + 1);
			
		burl.append(url);
		return burl.toString();
	}
	
}
