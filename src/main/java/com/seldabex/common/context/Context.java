package com.seldabex.common.context;

import com.seldabex.common.configuration.Configuration;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * (class)<br>
 * define a global context a user environment. It used to store any number of name=value pairs;
 * The simplest implementation would be an internal Hashtable keeping any value=object pairs.
 * However, more sofisticated context might contains a collection of different context, each
 * manages certain type of object. For instance, a root context.
 */
public interface Context extends Serializable {
  /**
   * (cmd)<br>
   * initialize the context with the given inits options; the key is the info type, and the
   * value is detailed options
   * 
   * @param inits the data used to initialize this context
   */
  public void init(Hashtable inits);

  /**
   * (cmd)<br>
   * initialize the context with options configuration
   * 
   * @param options the options configuration used to initialize the context
   */
  public void init(Configuration options);

  /**
   * (fn)<br>
   * return the object associated with the name; or return null if no matches
   * 
   * @param name the name of the object
   * @return the associated object; or null if no such object exist
   */
  public Object getAttribute(String name);

  /**
   * (fn)<br>
   * return all attribute names
   * 
   * @return the list of names
   */
  public String[] getAttributeNames();

  /**
   * (cmd)<br>
   * assoist the name with the given object; if any previous object is assocated with the name,
   * the previous one is removed
   * 
   * @param name the name used for the object
   * @param value the object that will be associated with the name
   */
  public void setAttribute(String name, Object value);

  /**
   * (cmd)<br>
   * remove the attribute associated with the key; if the entry is not found, returns null
   * otherwise the old attribute is returned.
   * 
   * @param name the key of the attribute to be removed
   * @return the orginal object associated with the name or null if no such entry exist
   */
  public Object removeAttribute(String name);

  /**
   * (fn)<br>
   * cast to the given class; return the object that can be casted to the given class.
   * 
   * @param type the class to be cast to
   * @returns the object that can be cast to type
   * @exception ClassCastException if the context cannot be cast to the given class
   */
  public Object cast(Class type);
}
