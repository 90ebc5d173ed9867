/*
 * Extends SimpleContext so that init, when the inits table holds a servlet context under
 * system.servlet.context, wraps it in a ServletContextAdapter and stores it before the inherited
 * initialization runs.
 */
package com.seldabex.common.context;

import java.util.Hashtable;

import javax.servlet.ServletContext;

public class DefaultContext extends SimpleContext {
  public DefaultContext() {
  }

  public DefaultContext(Context delegator) {
    super(delegator);
  }

  public DefaultContext(Hashtable attributes) {
    super(attributes);
  }

  /**
   * (cmd)<br>
   * initialize the context;
   */
  public void init(Hashtable inits) {
    // extract servlet context
    ServletContext sctx = (ServletContext) inits.get(ContextConstants.SERVLET_CONTEXT);

    // Without a servlet context entry, only the inherited init runs; inits must not be null, since
    // it is read here first.
    if (sctx != null) {
      setContext(new ServletContextAdapter(sctx));
      setAttribute(ContextConstants.CONTEXT, _context);
    }

    // invoke super version
    super.init(inits);
  }
}
