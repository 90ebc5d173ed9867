package com.seldabex.common.context;

import com.seldabex.common.configuration.Configuration;

import java.util.Hashtable;

/**
 * (class)<br>
 * combine two contexts together with a delegator pattern; if the item is not found in the primary context,
 * the secondary context is used.
 */
public class ContextAppender implements Context {
  /**
   * All writes and both init methods go to the primary. The secondary is only read from, plus the
   * removal case below.
   */
  private Context _primary;
  private Context _secondary;

  /**
   * (hook)<br>
   * create a new context appender
   * 
   * @param primary the primary context
   * @param secondary the secondary context
   */
  public ContextAppender(Context primary, Context secondary) {
    _primary = primary;
    _secondary = secondary;
  }

  /**
   * (cmd)<br>
   * initialize the primary context with the given inits options; the key is the info type, and the value is
   * detailed options
   * 
   * @param inits the data used to initialize this context
   */
  public void init(Hashtable inits) {
    _primary.init(inits);
  }

  /**
   * (cmd)<br>
   * initialize the primary context with options configuration
   * 
   * @param options the options configuration used to initialize the context
   */
  public void init(Configuration options) {
    _primary.init(options);
  }

  /**
   * (cmd)<br>
   * append another context to this appender
   * 
   * @param another the couterpart of this context
   */
  public void append(Context another) {
    // A null context is ignored and leaves the chain unchanged.
    if (another == null)
      return;

    // append another; the lock is this appender, because _secondary itself is replaced
    synchronized (this) {
      // Each append nests the secondary one level deeper. After append(c), lookups try the
      // primary, then the old secondary, then c.
      _secondary = new ContextAppender(_secondary, another);
    }
  }

  /**
   * (fn)<br>
   * return the object associated with the name, looking in the primary context first and then in the
   * secondary one; or return null if no matches
   * 
   * @param name the name of the object
   * @return the associated object; or null if no such object exist
   */
  public Object getAttribute(String name) {

    // direct retrieval
    // A null value in the primary counts as missing, so the lookup falls through to the secondary.
    Object o = _primary.getAttribute(name);
    if (o != null)
      return o;

    // combined context
    return _secondary.getAttribute(name);
  }

  /**
   * (fn)<br>
   * return all attribute names
   * 
   * @return the list of names
   */
  public String[] getAttributeNames() {
    String[] primaryNames = _primary.getAttributeNames();
    String[] secondaryNames = _secondary.getAttributeNames();

    // The two lists are joined without removing duplicates; a name present in both appears twice.
    String[] names = new String[primaryNames.length + secondaryNames.length];

    System.arraycopy(primaryNames, 0, names, 0, primaryNames.length);
    System.arraycopy(secondaryNames, 0, names, primaryNames.length, secondaryNames.length);

    return names;
  }

  /**
   * (cmd)<br>
   * assoist the name with the given object in the primary context
   * 
   * @param name the name used for the object
   * @param value the object that will be associated with the name
   */
  public synchronized void setAttribute(String name, Object value) {
    _primary.setAttribute(name, value);
  }

  /**
   * (cmd)<br>
   * remove the attribute associated with the key from the primary context; only if it was found there,
   * it is removed from the secondary context too, and the result of that removal is returned when it
   * is not null.
   * 
   * @param name the key of the attribute to be removed
   * @return null if the primary context has no such entry; otherwise the secondary's removed object,
   * or the primary's when the secondary had none
   */
  public synchronized Object removeAttribute(String name) {

    // remove primary attribute
    Object o = _primary.removeAttribute(name);
    // The secondary is touched only when the primary held the name. An entry that exists only in
    // the secondary is kept.
    if (o == null)
      return o;

    // remove secondary attribute
    Object s = _secondary.removeAttribute(name);

    return (s != null) ? s : o;
  }

  /**
   * (fn)<br>
   * cast to the given class; return the object that can be casted to the given class, trying this appender,
   * then the primary and then the secondary context.
   * 
   * @param type the class to be cast to
   * @returns the object that can be cast to type
   * @exception ClassCastException if the context cannot be cast to the given class
   */
  public Object cast(Class type) {

    // The order is this appender, then the primary, then the secondary. A ClassCastException from
    // the secondary reaches the caller.
    if (type.isInstance(this))
      return this;

    try {
      return _primary.cast(type);
    } catch (ClassCastException cce) {

    }

    return _secondary.cast(type);
  }
}
