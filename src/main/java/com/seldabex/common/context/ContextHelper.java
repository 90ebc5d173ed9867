package com.seldabex.common.context;

import com.seldabex.common.configuration.Configuration;
import com.seldabex.common.log.CategoryAdapter;
import com.seldabex.common.log.Logger;

import javax.servlet.ServletContext;

/**
 * <p><b>(enum)</p><br>
 * finds and retrieves system context and configuration objects.</p>
 *
 * <p><b>(usage)</b><br>
 * Use <code>setConfiguration()</code> to store a
 * <code>Configuration</code> object in a context. The configuration object can be
 * retrieved through a <code>ServletContext</code> object.</p>
 * <p>method results....</p>
 * <table><tbody>
 * <tr><td>setContext<td><td>stores the context object in the servlet context object</td></tr>
 * <tr><td>getContext<td><td>retrieves the context object from the servlet context object</td></tr>
 * <tr><td>setConfiguration<td><td>stores a <code>Configuration</code> object in the context</td></tr>
 * <tr><td>getConfiguration<td><td>retrieves the <code>Configuration</code> object stored in the context</td></tr>
 * </tbody></table>
 */
public class ContextHelper implements ContextConstants {

  /**
   * <p><b>(fn)</b><br>
   * retrieves the context stored in a servlet context object
   *
   * @param sc the servlet context
   * @return the stored context, or null if none
   */
  public static Context getContext(ServletContext sc) {
    // Returns null when nothing is stored. A stored object that is not a Context throws
    // ClassCastException.
    return (Context) sc.getAttribute(CONTEXT);
  }

  /**
   * <p><b>(cmd)</b><br>
   * set the context to a servlet context object
   *
   * @param sc set servlet context object
   * @param context set attribute to the current context
   */
  public static void setContext(ServletContext sc, Context context) {
    sc.setAttribute(CONTEXT, context);
  }

  /**
   * <p><b>(fn)</b><br>
   * retrieves the configuration object from the context stored in the servlet context object
   *
   * @param sc the servlet context
   * @return the configuration found, or null if there is no context
   */
  public static Configuration getConfiguration(ServletContext sc) {
    Context ctx = getContext(sc);

    if (ctx == null) {
      return null;
    }

    // The configuration is read from the stored Context, not from the servlet context itself.
    return (Configuration) ctx.getAttribute(CONFIGURATION);
  }

  /**
   * <p><b>(cmd)</b><br>
   * set the configuration to the current context
   *
   * @param ctx  the set attribute to the current context
   * @param conf the configuration object for custom values in the global system
   */
  public static void setConfiguration(Context ctx, Configuration conf) {
    ctx.setAttribute(CONFIGURATION, conf);
  }

  /**
   * <p><b>(cmd)</b><br>
   * set the configuration to the context stored in the servlet context object
   *
   * @param sc the servlet context holding the context
   * @param conf the configuration to be stored
   */
  public static void setConfiguration(ServletContext sc, Configuration conf) {
    // If no Context is stored in the servlet context, this fails with a NullPointerException.
    setConfiguration(getContext(sc), conf);
  }

  public static CategoryAdapter logger() {
    // All callers share the one category named after this package.
    return Logger.cat("com.seldabex.common.context");
  }
}

// EOF
