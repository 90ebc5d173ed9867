/*
 * Holds named attributes for an application, either in its own Hashtable or by forwarding every
 * read and write to a delegate Context once one is set. setContext and append move the local
 * entries into the delegate and drop the table, so at most one of _context and _attributes is in
 * use afterwards. init(Hashtable) works out an environment and a configuration file, loads an
 * XmlConfiguration and passes it to init(Configuration). That method creates each listed
 * initializer, runs doConfig on it, and then runs doValidate on each created instance that is a
 * ContextValidator. dumpContext prints any Context's attributes sorted by name.
 */
package com.seldabex.common.context;

import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.configuration.Configuration;
import com.seldabex.common.configuration.XmlConfiguration;
import com.seldabex.common.helper.ResourceLoader;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/*
 * Simple Context
 *
 *  A simple implementation of a Context.  attributes are stored in a Hashtable
 *  unless a delegate context has been set.
 *
 */
 
public class SimpleContext implements Context, ContextConstants
{
    // Delegate context
    protected Context		_context;
    
    // Initialization parameters passed to init(Hashtable)
    protected Hashtable		_init;	

    /**
     * Local store, used only while no delegate is set; it becomes null once setContext or append
     * hands its entries over.
     */
    protected Hashtable		_attributes;

    public SimpleContext()
    {
	_context = null;
	_attributes = new Hashtable(); 	
    }
    public SimpleContext(Context delegator)
    {
	setContext(delegator);
    }

public SimpleContext(Hashtable attributes)
{
	_context = null;
	_attributes = attributes;
}


public void setContext(Context delegator)
{
    if (delegator == null) return;

    // Entries held by a previous delegate are copied into the new one while the old delegate is
    // locked, so switching delegates keeps the existing attributes.
    if (_context != null)
    {
	synchronized(_context)
	{
	    String names[] = _context.getAttributeNames();
	    for (int i =0; i < names.length; i++)
	    {
		delegator.setAttribute(names[i], _context.getAttribute(names[i]));
	    }
	}
    }

    _context = delegator;
    
    // Local entries are copied only after the switch, and then the table is dropped, so all later
    // reads and writes go through the delegate.
    if (_attributes != null)
    {
	Enumeration e = _attributes.keys();
	while (e.hasMoreElements())
	{
	    String name = (String)e.nextElement();
	    delegator.setAttribute(name, _attributes.get(name));
	}
    }
    _attributes = null;
}

/**
 * Chains another context behind the current one. An existing delegate is wrapped together with
 * context in a ContextAppender. Otherwise the local table is wrapped in a new SimpleContext that
 * becomes the appender's first part.
 */
public void append(Context context)
{
	if (context == null) return;
	
	if (_context != null)
	{
		_context = new ContextAppender(_context, context);
		return;
	}

	_context = new ContextAppender(new SimpleContext(_attributes), context);	
	_attributes = null;
}


/**
 * Returns quietly unless both the environment and the file name end up set. Any failure while
 * loading or applying the configuration is printed and swallowed, so the caller never sees an
 * exception.
 */
public void init(Hashtable inits)
{
	_init = inits;	

	try {
		String environment = (String)inits.get(ENVIRONMENT);
		String filename = (String)inits.get(CONFIGURATION);

		// System properties override the init parameters
		environment = System.getProperty(ENVIRONMENT, environment);
		filename = System.getProperty(CONFIGURATION, filename);

		if (environment == null || filename == null) return;

		ContextHelper.logger().debug("System Configuration File: " + filename);

		XmlConfiguration conf = new XmlConfiguration();
		conf.load(environment, filename);

		// Initializers run before the configuration is stored, so during doConfig the
		// CONFIGURATION attribute does not yet hold this load's XmlConfiguration.
		init(conf);
		
		setAttribute(CONFIGURATION, conf);
	} catch (Throwable t) {
		t.printStackTrace();
	}

}

/**
 * Each CompositeOption's value names a class, and each created instance is recorded with that
 * name. A failure for one entry is logged, and the loop moves on to the next.
 */
public void init(Configuration conf)
{
	Map initializerMap = new Hashtable();

	Enumeration e = conf.getContexts();
	while(e.hasMoreElements())
	{
	    CompositeOption co = (CompositeOption)e.nextElement();
	    String initializer = co.getValue();
	    try {
		Object obj = ResourceLoader.loadClass(initializer).newInstance();
		initializerMap.put(obj, initializer);
		if (obj instanceof ContextInitializer)
		{
		    ContextHelper.logger().info("Initializing context:  " + initializer);
		    ContextInitializer ci = (ContextInitializer)obj;
		    ci.doConfig(this, co);
		    ContextHelper.logger().info("...done initializing context");
		    continue;
		}
		// Reached only when the ResourceLoader instance is not a ContextInitializer. The class is
		// then loaded again with Class.forName, that instance is also recorded, and it is
		// configured if it is one.
		obj = Class.forName(initializer).newInstance();
		initializerMap.put(obj, initializer);
		if (obj instanceof ContextInitializer)
		{
		    ContextHelper.logger().info("Initializing context*:  " + initializer);
		    ContextInitializer ci = (ContextInitializer)obj;
		    ci.doConfig(this, co);
		    ContextHelper.logger().info("...done initializing context*");
		}
	    } catch (Throwable ex)
	    {
		ContextHelper.logger().error("Unable to initialize context: " + initializer, ex);
	    } 
	}
	
	// Validation starts only after every initializer has run. Because the keys are instances, each
	// created object is checked once, in no guaranteed order.
	Iterator iter = initializerMap.keySet().iterator();
	while (iter.hasNext())
	{
	    Object obj = iter.next();
	    try {
		if (obj instanceof ContextValidator)
		{    
		    ContextHelper.logger().info("Validating context:  " + initializerMap.get(obj).toString());
		    ((ContextValidator)obj).doValidate(this);
		    ContextHelper.logger().info("...done validating context");
		}
	    } catch (Throwable ex)
	    {
		ContextHelper.logger().error("Unable to validate context: " + initializerMap.get(obj), ex);
	    } 
	}
}

/**
 * Reads go to the delegate whenever one is set; otherwise a missing name in the local table gives
 * null.
 */
public Object getAttribute(String name)
{
    if(_context != null)
	return _context.getAttribute(name);
    return _attributes.get(name);
}


/**
 * Return a list of all existing attributes
 *
 * @return String[]
 */
public String[] getAttributeNames()
{
    if (_context != null)
	return _context.getAttributeNames();
    
    // Locking the table while copying keeps its size() equal to the number of keys enumerated.
    synchronized(_attributes)
    {
	String names[] = new String[_attributes.size()];
	int i = 0;
	Enumeration e = _attributes.keys();
	while (e.hasMoreElements())
	{
	    names[i] = (String)e.nextElement();
	    i++;
	}
	return names;
    }
}

/**
 * Set an runtime object attribute
 *
 * @param  name attribute name
 * @param  value attribute object value
 */
public void setAttribute(String name, Object value) {
    if (_context != null)
	_context.setAttribute(name, value);
    else
	_attributes.put(name, value);
}


/**
 * Remove an runtime object attribute
 *
 * @param  name attribute name
 * @return the removed value
 */
public Object removeAttribute(String name)
{
    if (_context != null)
	return _context.removeAttribute(name);
    else
	return _attributes.remove(name);
}

/**
 * Cast a context to an object that <strong>isInstance</strong> of <code>type</code>
 *
 * @param  type target class
 * @return  the instance of the target
 */
public Object cast(Class type)
{
    // Checks this object first and then the delegate. Only when there is no delegate is the local
    // table offered, e.g. cast(Hashtable.class) returns it. Any other type throws
    // ClassCastException.
    if (type.isInstance(this))
        return this;

    if (_context != null)
	return _context.cast(type);
    
    if (type.isInstance(_attributes))
        return _attributes;

    throw new ClassCastException();
}

/**
 * Print all attributes, sorted by name
 *
 * @param  context The Context
 * @param  pw output stream.
 */
public static void dumpContext(Context context, PrintStream pw)
{
	String names[] = context.getAttributeNames();

	// Exchange sort by String.compareTo, e.g. [b, c, a] becomes [a, c, b] and then [a, b, c]. An
	// empty array skips the loop because its bound is -1.
	for (int i = 0; i < names.length -1; i++) {
		for (int j = i + 1; j < names.length; j++) {
			if (names[j].compareTo(names[i]) < 0) {
				String tmp = names[i];
				names[i] = names[j];
				names[j] = tmp;
			}
     		}
	}
	

	for (int i = 0; i < names.length; i++) {
		pw.print(names[i]);
		pw.print("=");
		Object o = context.getAttribute(names[i]);
		// Only null and String values are printed as values; anything else shows just its
		// bracketed class name.
		if (o == null) {
			pw.println("[null]");
		} else if (o instanceof String) {
			pw.println("\"" + o + "\"");
		} else {
			pw.println("[" + o.getClass().getName() + "]");
		}	
	}

}


}
