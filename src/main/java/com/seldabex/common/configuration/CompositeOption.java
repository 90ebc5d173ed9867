package com.seldabex.common.configuration;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class holds a hierarchy of options
 */
public class CompositeOption extends Option
{
   /**
    * Maps each name to its option, or to a ListOption once the name repeats. The vector keeps
    * names in order of first appearance.
    */
   private Hashtable _subs = new Hashtable();
   private Vector _subso = new Vector();

  /**
   * Constructor for CompositeOption
   */
   public CompositeOption(Option opt) throws ConfigurationException
   {
	   super(opt.getName(), opt.getValue(), opt.isCaseSensitive());
   }
  /**
   * Constructor for CompositeOption
   */
   public CompositeOption(String name, String value, boolean cs) throws ConfigurationException
   {
	   super(name, value, cs);
   }

	/**
	 * Merge the children of the given option into this option.
	 * @param option - The CompositeOption whose children are added
	 */
   public void mergeOption(CompositeOption option) throws ConfigurationException
   {
   		if (option == null)	return;
   		
   		// Children are shared, not copied. Adding them here moves their parent to this option.
   		Enumeration e = option._subs.elements();
		while (e.hasMoreElements()) {
			Option o = (Option) e.nextElement();
			addOption(o);
		}

   }

	/**
	 * addOption
	 * @param option - the option to add as a child
	 */
   public void addOption(Option option) throws ConfigurationException
   {
   	if (option == null) return;
    String name = option.getName();
   	
   	// When the name repeats, the ListOption becomes the parent in the end.
   	option.setParent(this);
    
   	Object o = _subs.get(name);
   	
   	if ( o == null) {
   		//Do not have anything with this name
   		_subs.put(name, option);
   		_subso.add(name);
   		return;
   	}
   	   	
   	// A repeated name turns the stored entry into a ListOption holding both. The name is already
   	// in the order vector, so the vector is left as it is.
   	ListOption lo = ListOption.cast( (Option) o );
   	lo.addOption(option);
   	_subs.put(name, lo);
   	
   }
   
  /**
   * getChild - Returns the child Option with the name,
   * parses out any index (i.e. "name [ index ]")
   */
   public Option getChild(String name)
   {
   	// Example: "host[PROD]" looks up "host", then picks the list entry whose value matches "PROD".
   	Option.Index index = new Option.Index(name);
   	
   	Option ret = (Option) _subs.get(index.getName());
   	
   	if (ret == null) return null;
   	if (index.getIndex() == null) return ret;
   	
   	if (ret instanceof ListOption)
   		return ((ListOption)ret).getChild(index.getIndex());
   	
   	// A single option with an index matches only when its value compares equal.
   	if ( ret.compareTo(index.getIndex()) == 0) return ret;
   		
   	return null;
   }
   
  /**
   * getOption - Returns the Option stored in the tree
   * @param name The name of the parameter to find.
   * The parameter can be a path (i.e. name1"/"name2"/"name3)
   * or the value can be added (i.e. name1"/"name2 "[" value "]"
   */
   public Option getOption(String name) 
   {
   		// StringTokenizer skips empty tokens, so "a//b" behaves like "a/b", and "" returns this
   		// option.
   		if (name == null) return this;

   		Option ret = this;
   		
   		StringTokenizer st = new StringTokenizer(name, "/");

		String next;
  
   		while ((ret !=null) && st.hasMoreTokens())	{
   			next = st.nextToken();
   			ret = ret.getChild(next);
   		}
   		return ret;
   }

   
  /**
   * getChildCount - For use with the adapter for trees
   */
   public int getChildCount()
   {
   	return _subs.size();
   }
  /**
   * getOptionValue - Returns the value stored in the Option with the name, 
   * parses out any index (i.e. "name [ index ]")
   * @param name The name of the parameter to find.
   * The parameter can be a path (i.e. name1"/"name2"/"name3)
   * or the value can be added (i.e. name1"/"name2 "[" value "]"
   */
   public String getOptionValue(String name) throws ConfigurationException
   {
   	Option o = getOption(name);
   	return  (o == null) ? null : o.getValue();
   }
   
   
  /**
   * getAllNames - enumerate the names of children of this option
   */
   public Enumeration getAllNames()
   {
   	return _subso.elements();
   }
   
  /**
   * getAllProperties - Returns the all of the properties
   * the found in the hierarchy. The name will cenoted the path
   * and the value of the option will be included (if any)
   * in the name (i.e. name1"/"name2 "[" value "]"
   * @return Properties The properties that are defined by
   * This hierarchy
   */
   public Properties getAllProperties()
   {
   	// Returns null, not an empty Properties, when there are no children.
   	if (_subs.size() == 0) return null;

		Properties p = new Properties();
		String path = "";
		addChildrenTo(p, path);
		return p;
   		
   }
   
   protected void addTo(Properties props, String path)
   {
   	// A childless node is written as a plain entry, with no folder.
   	if (_subs.size() == 0)	{
   		
   		//If this node does not have any children then
   		//Do not create a folder to place the option under
   		
   		if (getValue() != null) {
   			props.put(path + getName(), getValue());
   		}
   		return;
   	}
   	
   	//If this node has children then create a folder
   	
   	if (getValue() == null) {
   		path += getName() + "/";
   	} else {
   		// Example: name "db" with value "X" gives the folder "db[X]/".
   		path += getName() + "[" + getValue() + "]/";
   	}

   	addChildrenTo(props, path);
   }

   protected void addChildrenTo(Properties props, String path)
   {
		// Hashtable order is unspecified, so property insertion order does not follow getAllNames.
		Enumeration vs = _subs.elements();
		
		while (vs.hasMoreElements()) {
			Option o =(Option) vs.nextElement();
			o.addTo(props, path);
		}
   }
	  
  
}
