package com.seldabex.common.configuration;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class holds a hierarchy of options.  The option is actually a set
 * of options with all of the same name.  However, one value can denote the
 * default instance (in addition to the specific instances).  
 * All of the options in the list must have the same name. 
 */
public class ListOption extends Option
{
  /** The default entry */
   private Option _default = null;
   
   /**
    * Keys are option values, already upper-cased for case-insensitive options. The vector keeps
    * insertion order, and the default entry is held apart.
    */
   private Hashtable _vals = new Hashtable();
   private Vector _valso = new Vector();

  /**
   * Constructor for ListOption
   */
   public ListOption(Option opt) throws ConfigurationException
   {
    // The list itself never has a value, and getValue always returns null.
    super(opt.getName(), null, opt.isCaseSensitive());
    addOption(opt);
   }

	/**
	 * Merge the option with this option.
	 * @param option - The option should have the same name
	 */
   public void addOption(Option option) throws ConfigurationException
   {
   	if (option == null) return;

   	if (!option.getName().equals(getName()))
   		throw new ConfigurationException("Options in a list must have same name");

   	option.setParent(this);
   		
   	if (option instanceof ListOption) {
   		ListOption loption = (ListOption) option;
   		
   		// The other list's default and entries are added one by one, with the checks below.
   		if (loption._default != null) addOption(loption._default);
   		for (int i = 0; i < loption._valso.size(); i++)
   			addOption((Option) loption._vals.get(loption._valso.elementAt(i)));
   		return;
   	}

   	// An option without a value becomes the single default entry.
   	if (option.getValue() == null) {
   		if (_default != null) throw new ConfigurationException("Already have a default option!");
   		_default = option;
   		return;
   	}
   	
   	// Duplicates are found with compareTo, so on case-insensitive options "abc" and "ABC" clash.
   	Option o = getChild(option.getValue());
   	
   	if (o != null) throw new ConfigurationException("Duplicated option!");

   	 _vals.put(option.getValue(), option);
   	_valso.add(option.getValue());
   	
   }
   
  /**
   * getChild - Returns the Option whose value matches name, or the default when name is null
   */
   public Option getChild(String name)
   {
   	// A linear scan by compareTo, not a hash lookup.
   	if (name == null) return _default;
   	
   	Enumeration e = _vals.elements();
   	Option o;
   	
   	while (e.hasMoreElements()) {
   		o =((Option) e.nextElement());
   		if (o.compareTo(name) == 0)
   			return o;
   	}
   	
   	return null;
   }
   
   public String getValue()
   {
   	return null;
   }
   
   public Enumeration getAllValues()
   {
   	return _valso.elements();
   }
	
	/**
   * getChildCount - For use with the adapter for trees
   */
   public int getChildCount()
   {
   	return _vals.size();
   }
   
   protected void addTo(Properties props, String path)
   {
   	path += getName();
   	
   	// Example: for list "srv", default children go under "srv/" and the entry with value "A" under
   	// "srv[A]/".
   	if (_default != null) {
   		String lpath = path + "/";
   		_default.addChildrenTo(props, lpath);
   	}

		Enumeration vs = this._vals.elements();
		
		while (vs.hasMoreElements()) {
			Option o =(Option) vs.nextElement();
			String lpath = path + "[" + o.getValue() + "]/";
			o.addChildrenTo(props, lpath);
			
		}
   	
   }
   
   /**
    * Returns null instead of throwing when wrapping fails.
    */
   public static ListOption cast(Option o)
   {
	if (o == null) return null;
	if (o instanceof ListOption) return ((ListOption) o);
	try  {
		return new ListOption(o);
	} catch (Exception e) {}
	return null;
   }

}
