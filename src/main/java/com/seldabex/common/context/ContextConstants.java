package com.seldabex.common.context;

/**
 * (cmd)<br>
 * declare a set of attribute names used in the config system.<br>
 */
public interface ContextConstants {
  /**
   * All keys share the "system." prefix. CONTEXT is the key under which ContextHelper stores the
   * Context in the servlet context.
   */
  public static final String CONTEXT = "system.context";
  public static final String ENVIRONMENT = "system.environment";
  public static final String CONFIGURATION = "system.configuration";
  public static final String SERVLET_CONTEXT = "system.servlet.context";
  public static final String SERVLET_SESSION = "system.servlet.session";
  public static final String SECURITY_USER = "system.security.user";
  public static final String SECURITY_USERNAME = "system.security.username";
}
