package com.seldabex.common.context;

import com.seldabex.common.configuration.Configuration;
import com.seldabex.common.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Wraps an HttpSession. Attributes live in the session, so they end with the session. Per the
 * Servlet API, calls on an invalidated session throw IllegalStateException.
 */
public class SessionContextAdapter implements Context {
  private HttpSession _session = null;

  public SessionContextAdapter(HttpSession session) {
    _session = session;
  }

  public HttpSession getSession() {
    return _session;
  }

  /**
   * (cmd)<br>
   * a session context cannot be initialized; only logs an error
   * 
   * @param inits the data used to initialize this context
   */
  public void init(Hashtable inits) {
    // Nothing is initialized; the call only logs.
    Logger.error(this, "Cannot initialze a session context");
  }

  /**
   * (cmd)<br>
   * a session context cannot be initialized; only logs an error
   * 
   * @param options the options configuration used to initialize the context
   */
  public void init(Configuration options) {
    Logger.error(this, "Cannot initialze a session context");
  }

  /**
   * (fn)<br>
   * return the object associated with the name; or return null if no matches
   * 
   * @param name the name of the object
   * @return the associated object; or null if no such object exist
   */
  public Object getAttribute(String name) {
    return _session.getAttribute(name);
  }

  /**
   * (fn)<br>
   * return all attribute names
   * 
   * @return the list of names
   */
  public String[] getAttributeNames() {
    // 100 is only an initial capacity. The array's length equals the actual number of names.
    Vector v = new Vector(100);

    Enumeration e = _session.getAttributeNames();

    while (e.hasMoreElements()) {
      v.addElement(e.nextElement());
    }
    String[] names = new String[v.size()];

    v.copyInto(names);

    return names;
  }

  /**
   * (cmd)<br>
   * assoist the name with the given object; if any previous object is assocated with the name,
   * the previous one is removed
   * 
   * @param name the name used for the object
   * @param value the object that will be associated with the name
   */
  public void setAttribute(String name, Object value) {
    _session.setAttribute(name, value);
  }

  /**
   * (cmd)<br>
   * remove the attribute associated with the key; if the entry is not found, returns null
   * otherwise the old attribute is returned.
   * 
   * @param name the key of the attribute to be removed
   * @return the orginal object associated with the name or null if no such entry exist
   */
  public Object removeAttribute(String name) {
    // When the name is absent, null is returned and nothing is removed.
    Object o = getAttribute(name);
    if (o != null)
      _session.removeAttribute(name);

    return o;
  }

  /**
   * (fn)<br>
   * cast to the given class; return the session or this adapter if either can be
   * casted to the given class.
   * 
   * @param type the class to be cast to
   * @returns the object that can be cast to type
   * @exception ClassCastException if the context cannot be cast to the given class
   */
  public Object cast(Class type) {
    // The wrapped session is tried before the adapter, so cast(Object.class) returns the session.
    if (type.isInstance(_session))
      return _session;

    if (type.isInstance(this))
      return this;

    // Neither the session nor the adapter fits the requested type.
    throw new ClassCastException("Cannot cast to " + type.getName());
  }
}

// EOF
