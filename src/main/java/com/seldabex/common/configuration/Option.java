package com.seldabex.common.configuration;

import java.util.Properties;

/**
 * This class holds a name/value configuration option
 */
public class Option
{
	private String _name;
	private String _value;
	private boolean _caseSensitive;
	/**
	 * Set by the container that adds this option, and null for a root.
	 */
	private Option _parent  = null;
	
    
   /**
    * Constructor
    * @param name The name for the Option
 * @throws ConfigurationException Thrown if the name is null
    */
	public Option(String name)  throws ConfigurationException
	{
		this(name, null, true );
	}
   /**
    * Constructor
    * @param name The name for the Option
    * @param value The value for the option
 * @throws ConfigurationException Thrown if the name is null
    */
	public Option(String name, String value)  throws ConfigurationException
	{
		this(name, value, true );
	}
   /**
    * Constructor
    * @param name The name for the Option
    * @param value The value for the option
    * @param fCaseSensitive Are comparisons case sensitive?
 * @throws ConfigurationException Thrown if the name is null
    */
	public Option(String name, String value, boolean fCaseSensitive)  throws ConfigurationException
	{
    	if (name == null) {
			throw new ConfigurationException("Name of an option is required");
    	}
    	
		_name = name;
		_value = value;
		// When case-insensitive, the value is stored upper-cased ("prod" becomes "PROD"), so
		// getValue returns that form. The name keeps its case.
		if (_value != null && !fCaseSensitive) _value = _value.toUpperCase();
		_caseSensitive = fCaseSensitive;
	}

	/**
	 * @return Returns the parent.
	 */
	public Option getParent() {
		return _parent;
	}
	/**
	 * @param parent The parent to set.
	 */
	public void setParent(Option parent) {
		_parent = parent;
	}
	
   /**
    * getName
    * @return The name of the parm
    */
    public String getName()
    {
    	return _name;
    }
   
   /**
    * getValue
    * @return The value of the parm
    */
    public String getValue()
    {
    	return _value;
    }
    
   /**
    * getChild - Returns a child option with the name
    * @return The option with name, null if there is no such child
    */
    public Option getChild(String name)
    {
    	return null;
    }
    
   /**
    * compareTo - Compares the value of this option to the given value
    * @return 0 if equal, negative if less than, positive if greater
    */
    public int compareTo(String value)
    {
    	// A null argument ranks this option as greater, and a null stored value ranks it as less.
    	if (value == null) return 1;
    	if (_value == null) return -1;
    	// Only the argument needs upper-casing, because the stored value already was.
    	if (!_caseSensitive) return _value.compareTo(value.toUpperCase());
    	return _value.compareTo(value);
    }
   
   /**
 * @return Returns the _caseSensitive.
 */
	public boolean isCaseSensitive()
	{
		return _caseSensitive;
	}


   protected void addTo(Properties props, String path)
   {
   	 // Writes "path + name = value". A plain option has no children to add.
   	 if (_value != null) {
       	props.put(path + _name, _value);
   	 }
   	
   	 path += getName() + "/";
   	 addChildrenTo(props, path);
   }
   
   protected void addChildrenTo(Properties props, String path)
   {
   }
 
  /**
   * addOption - Add the specified option to the hierarchy under the
   * option found at namepath.  Nothing is added if that path does not exist.
   * 
   * @param parent - The parent option, where the service option will be located
   * @param namepath - The path delimited by "/".  Note: this is not an index (i.e. not []) but an actual element path
   * @param opt - The new option to add to the hierarchy.
   * 
 * @throws ConfigurationException Thrown on errors
   */
  public static void addOption(CompositeOption parent, String namepath, Option opt)
		throws ConfigurationException
   {
   	// A null namepath targets the parent itself.
   	Option p = parent.getOption(namepath);
   	
   	if (p == null) return;
   	if (p instanceof CompositeOption) {
   		((CompositeOption) p).addOption(opt);
   	} else if (p instanceof ListOption) {
   		((ListOption) p).addOption(opt);
   	} else {
		// A plain option cannot hold children.
		throw new ConfigurationException("Cannot add an option to " + namepath);
   	}
   }
   
	public static class Index
	{
		String _name;
		String _index;
		
		public Index(String name)
		{
			// Examples: "host[PROD]" gives "host" and "PROD". "[PROD]" gives a null name. "host]"
			// gives "host" with no index. "host" gives "host" with no index.
			if (name.endsWith("]")) {
				int lb = name.indexOf("[");
				if (lb < 0) {
					//Bad index
					_name = name.substring(0, name.length() - 1);
					_index = null;
				} else {
					_index = name.substring(lb + 1, name.length() - 1);
					_name = (lb > 0) ? name.substring(0, lb) : null;
				}
			} else {
				_index = null;
				
				_name = name;
			}
		}
		
		
		public String getName() {
			return _name;
		}
		public String getIndex() {
			return _index;
		}
	}

	
}
