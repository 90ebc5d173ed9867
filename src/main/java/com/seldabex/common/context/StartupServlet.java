package com.seldabex.common.context;

import com.seldabex.common.helper.ResourceLoader;
import com.seldabex.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A startup servlet that populates the servlet context with
 * application specific data
 *
 * Initial parameters are <code>system.context</code> <em>class name</em>
 * <code>system.configuration</code> <em>config file</em>
 * <code>system.environment</code> <em>environment</em>
 * <em>name</em> <em>value</em>
 *
 * <pre>&lt;servlet&gt;
 * &lt;servlet-name&gt;
 * StartupServlet
 * &lt;/servlet-name&gt;
 * &lt;servlet-class&gt;
 * com.seldabex.common.context.StartupServlet
 * &lt;/servlet-class&gt;
 * &lt;init-param&gt;
 * &lt;param-name&gt;system.context&lt;/param-name&gt;
 * &lt;param-value&gt;com.seldabex.common.context.SimpleContext&lt;/param-value&gt;
 * &lt;/init-param&gt;
 * &lt;init-param&gt;
 * &lt;param-name&gt;system.configuration&lt;/param-name&gt;
 * &lt;param-value&gt;/path/to/config.xml&lt;/param-value&gt;
 * &lt;/init-param&gt;
 * &lt;/servlet&gt;
 * &lt;servlet-mapping&gt;
 * &lt;servlet-name&gt;
 * StartupServlet
 * &lt;/servlet-name&gt;
 * &lt;url-pattern&gt;
 * /servlet/startup
 * &lt;/url-pattern&gt;
 * &lt;/servlet-mapping&gt;
 */
public class StartupServlet extends HttpServlet implements ContextConstants
{

/**
 * Initialization
 *
 * @throws ServletException if application context is not found.
 */

public void init() throws ServletException {
	// Collects every servlet init parameter, plus the ServletContext, into the table passed to
	// Context.init.
	Hashtable params = new Hashtable();

	ServletContext context = getServletContext();
	ServletConfig config = getServletConfig();

	Context application = null;

	String impl  = config.getInitParameter(CONTEXT);
	if (impl == null)
	    throw new ServletException("Initial paramter 'context' is required.");
	// Put before the loop, so an init parameter named system.servlet.context would replace it.
	params.put(SERVLET_CONTEXT, context);

	// Get any other paramaters that may be required by the context

	Enumeration e = config.getInitParameterNames();
	while (e.hasMoreElements()) {
		String name = (String)e.nextElement();
		String value = config.getInitParameter(name);
		params.put(name, value);	
	}	
	try {
		application = (Context)ResourceLoader.loadClass(impl).newInstance();
		
		// Both links are made before init runs. Initializers can then reach the ServletContext,
		// and the application is already registered in the ServletContext while it initializes.
		application.setAttribute(SERVLET_CONTEXT, context);
		context.setAttribute(CONTEXT, application);
					
		application.init(params);

		Logger.debug(this, "Created application context based on " + impl);
	} catch (Exception ex)
	{
	    // Only exceptions thrown here surface. SimpleContext.init catches its own failures and
	    // only prints them.
	    throw new ServletException("Unable to create applictaion conext "  + impl, ex);
	}

}

/**
 * POST gives the same attribute listing as GET.
 */
public void doPost(HttpServletRequest req, HttpServletResponse res)
						throws IOException, ServletException
{
	doGet(req, res);
}

public void doGet(HttpServletRequest req, HttpServletResponse res)
						throws IOException, ServletException
{
	ServletContext context = getServletContext();
	PrintStream ps = new PrintStream(res.getOutputStream());
	Context application = (Context)context.getAttribute(CONTEXT);			
	if (application != null)
	{
	    ps.print("Application Context: ");
	    ps.println(escapeHtml(application.getClass().getName()));
	    ps.println("<hr><pre>");
	    // The dump goes to a buffer first so the whole text can be escaped once. Attribute names
	    // and string values may contain markup.
	    ByteArrayOutputStream buf = new ByteArrayOutputStream();
	    PrintStream dump = new PrintStream(buf);
	    SimpleContext.dumpContext(application, dump);
	    dump.flush();
	    ps.print(escapeHtml(buf.toString()));
	    ps.println("</pre>");
	} else {
	    ps.println("Cannot find a program context.");
	    ps.println("Please check your configuration file.");
	}
}

/**
 * Replaces the five HTML-sensitive characters, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
 */
private static String escapeHtml(String s)
{
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		switch (c) {
		case '<': sb.append("&lt;"); break;
		case '>': sb.append("&gt;"); break;
		case '&': sb.append("&amp;"); break;
		case '"': sb.append("&quot;"); break;
		case '\'': sb.append("&#39;"); break;
		default: sb.append(c);
		}
	}
	return sb.toString();
}

}
