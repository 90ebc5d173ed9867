package com.seldabex.common.context;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Wrapper class to retrieve properties from multiple Property files
 * The basic idea is to add each property file as a new property group.
 * Once all the property files are added, users can retrieve properties.
 * You need to mention whichs group you want the properties from.
 *
 * One instance is stored within a Context under the class name.
 */
public class PropertiesManager {
  //map of group names->Properties objects
  private Hashtable groups = new Hashtable();

  /**
   * One instance is kept per context, stored under this class name. The second lookup inside the
   * class-wide lock makes sure callers going through this method create only one instance per
   * context. Note that all contexts share that one lock.
   */
  public static PropertiesManager getInstance(Context context) {
    Object instance = context.getAttribute(PropertiesManager.class.getName());
    if (instance == null) {
      synchronized (PropertiesManager.class) {
        instance = context.getAttribute(PropertiesManager.class.getName());
        if (instance == null) {

          instance = new PropertiesManager();
          context.setAttribute(PropertiesManager.class.getName(), instance);

        }
      }
    }
    return (PropertiesManager) instance;
  }

  /**
   * Adds a particular properties group to the Manager.  The key is the name of
   * the group, and the props are the set of properties that are being stored into
   * that group.
   *
   * @param key   The name of the group to access these properties.
   * @param props Set of properties contained in the group.
   */
  public void addGroup(String key, Properties props) {
    // Adding an existing group name replaces the earlier group. Hashtable rejects a null key or
    // null props with a NullPointerException.
    groups.put(key, props);
  }

  /**
   * Retrieves a particular property with the given key name from the group
   *
   * @param group The name of the group to look in for the property.
   * @param key   the name of the property to access.
   * @throws java.lang.IllegalArgumentException if group doesn't exist
   */
  public String getProperty(String group, String key) {
    // An unknown group throws, but a missing key in a known group returns null.
    Properties p = (Properties) groups.get(group);
    if (p != null) {
      return p.getProperty(key);
    }
    else {
      throw new IllegalArgumentException("Error finding property: group [" + group + "] doesn't exist");
    }
  }

  public Iterator getPropertyKeys(String group) {
    Properties p = (Properties) groups.get(group);
    if (p != null) {
      // Only keys held directly in the Properties are listed; defaults are not.
      return p.keySet().iterator();
    }
    else {
      throw new IllegalArgumentException("Error finding property keys: group [" + group + "] doesn't exist");
    }
  }
}
