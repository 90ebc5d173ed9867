package com.seldabex.common.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logger API <br/>
 *
 */
public class Logger {

	/**
	 * Global adapter shared by all static calls. setLogger replaces it for every later call.
	 */
	private static LoggerAdapter _adapter;
	
	static {
		// The field is still null when the class initializes, so commons-logging is the starting
		// adapter until setLogger is called, e.g. by constructing Log4jLogger.
		if (_adapter == null) _adapter = new CommonsLogger();
	}

	public static void setLogger(LoggerAdapter adapter)
	{
		_adapter = adapter;
	}
	
	/**
	 * Sets log category
	 * @param category Log category (any string)
	 * @return CategoryAdapter object
	 */	
	public static CategoryAdapter cat(String category )
	{
		// The current adapter is captured now. A later setLogger does not affect CategoryAdapters
		// already handed out.
		return new CategoryAdapter(_adapter, category);
	}	
	
	/**
	 * Sets log category
	 * @param source source object
	 * @return CategoryAdapter object
	 */	
	public static CategoryAdapter cat(Object source )
	{
		// The category is the runtime class name of source, so subclasses log under their own
		// name. A null source throws NullPointerException.
		return new CategoryAdapter(_adapter, source.getClass().getName());
	}

	/**
	 * Debug message
	 * @param message message
	 */	
	public static void debug(String message) {
		// A null category sends the message to the adapter's default channel.
		_adapter.debug(message, null);
	}
		
	/**
	 * Debug exception
	 * @param t exception
	 */	
	public static void debug(Throwable t) {
		_adapter.debug(stackTraceToStringMessage(t), null);
	}
	
	/**
	 * Debug exception
	 * @param message message
	 * @param t exception
	 */	
	public static void debug(String message, Throwable t) {
		// Here a String first argument is the message. debug(String, String), by contrast, treats
		// its first argument as the category.
		_adapter.debug(stackTraceToStringMessage(t, message), null);		
	}	
	
	/**
	 * Error
	 * @param message message
	 */	
	public static void error(String message) {
		_adapter.error(message, null);		
	}
	
	/**
	 * Error exception
	 * @param message message
	 * @param exception exception
	 */	
	public static void error(String message, Throwable exception) {
		_adapter.error(stackTraceToStringMessage(exception, message), null);
	}
	
	/**
	 * Error exception
	 * @param exception exception
	 */	
    public static void error(Throwable exception)
    {
        _adapter.error(stackTraceToStringMessage(exception), null);        
    }
    
	/**
	 * Fatal
	 * @param message message
	 */	
    public static void fatal(String message)
    {
        _adapter.fatal(message, null);
    }
    
	/**
	 * Fatal exception
	 * @param exception exception
	 */	
    public static void fatal(Throwable exception)
    {
        _adapter.fatal(stackTraceToStringMessage(exception), null);
    }
    
    /**
	 * Fatal exception
	 * @param message message
	 * @param exception exception
	 */	
    public static void fatal(String message, Throwable exception)
    {
        _adapter.fatal(stackTraceToStringMessage(exception, message), null);
    }

	/**
	 * Info
	 * @param message message
	 */	
	public static void info(String message) {
		_adapter.info(message, null);		
	}
	
	/**
	 * Info
	 * @param message message
	 * @param exception exception
	 */	
	public static void info(String message, Throwable exception) {
		_adapter.info(stackTraceToStringMessage(exception, message), null);
	}
	
	/**
	 * Info exception
	 * @param exception exception
	 */	
    public static void info(Throwable exception)
    {
        _adapter.info(stackTraceToStringMessage(exception), null);
    }
    
	/**
	 * Warn
	 * @param message message
	 */	
    public static void warn(String message)
    {
        _adapter.warn(message, null);
    }

	/**
	 * Warn
	 * @param message message
	 * @param exception exception
	 */	    
    public static void warn(String message, Throwable exception)
    {
        _adapter.warn(stackTraceToStringMessage(exception, message), null);
    }
    
	/**
	 * Warn exception
	 * @param exception exception
	 */	    
    public static void warn(Throwable exception)
    {
        _adapter.warn(stackTraceToStringMessage(exception), null);
    }
    
    /**
     * Checks if debug option is enabled for specific category
     * @param category category
     * @return boolean result
     */   
    public static boolean isDebugEnabled(String category)
    {
        // The category goes straight to the adapter, and null means its default channel.
        return _adapter.isDebugEnabled(category);
    }
    
    /**
     * Checks if debug option is enabled for specific object
     * @param obj object
     * @return boolean result
     */    
    public static boolean isDebugEnabled(Object obj)
    {
        // The category is the runtime class name, matching cat(Object) and the Object overloads.
        return isDebugEnabled(obj.getClass().getName());
    }    
    
    /**
     * Checks if info option is enabled for specific category
     * @param category category
     * @return boolean result
     */    
    public static boolean isInfoEnabled(String category)
    {
        return _adapter.isInfoEnabled(category);
    }
    
    /**
     * Checks if info option is enabled for specific object
     * @param obj object
     * @return boolean result
     */
    public static boolean isInfoEnabled(Object obj)
    {
        return isInfoEnabled(obj.getClass().getName());
    }    
    
    /**
     * Stack trace to string message
     * @param exception exception
     * @return string message
     */    
    public static String stackTraceToStringMessage(Throwable exception)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // A null exception throws NullPointerException. The result holds the full trace, including
        // causes.
        exception.printStackTrace(printWriter);
        return stringWriter.toString();        
    }
    
    /**
     * Stack trace to string message
     * @param exception exception
     * @param message message
     * @return string message
     */    
    public static String stackTraceToStringMessage(Throwable exception, String message)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The message goes on its own line first, and a null message prints as "null".
        printWriter.println(message);
        exception.printStackTrace(printWriter);
        return stringWriter.toString();        
    }
    
    /**
     * Debug message
     * @param obj Object (category)
     * @param message message
     */    
    public static void debug(Object obj, String message)
    {
        // The category is the runtime class name of obj. A null obj throws NullPointerException.
        _adapter.debug(message, obj.getClass().getName());
    }
    
    /**
     * Debug message
     * @param cat category
     * @param message message
     */    
    public static void debug(String cat, String message)
    {
        // With two String arguments the first is the category, not the message. A null literal
        // first argument also resolves here, because String is more specific than Object.
        _adapter.debug(message, cat);
    }

    /**
     * Debug exception
     * @param cat category
     * @param exception exception
     * @param message message
     */    
    public static void debug(String cat, Throwable exception, String message)
    {
        // The argument order is category, exception, message, while the two-argument overloads
        // take the message before the exception.
        _adapter.debug(stackTraceToStringMessage(exception, message), cat);
    } 
    
    /**
     * Debug exception
     * @param obj Object (category)
     * @param exception exception
     */    
    public static void debug(Object obj, Throwable exception)
    {
        _adapter.debug(stackTraceToStringMessage(exception), obj.getClass().getName());
    }
    
    /**
     * Debug exception 
     * @param obj Object (category)
     * @param exception exception
     * @param message message
     */    
    public static void debug(Object obj, Throwable exception, String message)
    {
        _adapter.debug(stackTraceToStringMessage(exception, message), obj.getClass().getName());
    }
    
    /**
     * Error
     * @param obj Object (category)
     * @param message message
     */    
    public static void error(Object obj, String message)
    {
        _adapter.error(message, obj.getClass().getName());
    }
    
    /**
     * Error
     * @param cat category
     * @param message message
     */    
    public static void error(String cat, String message)
    {
        // Same rule as debug(String, String): the first argument is the category.
        _adapter.error(message, cat);
    }

    /**
     * Error exception
     * @param cat category
     * @param exception exception
     * @param message message
     */    
    public static void error(String cat, Throwable exception, String message)
    {
        _adapter.error(stackTraceToStringMessage(exception, message), cat);
    }    
    
    /**
     * Error exception
     * @param obj Object (category)
     * @param exception exception
     */    
    public static void error(Object obj, Throwable exception)
    {
        _adapter.error(stackTraceToStringMessage(exception), obj.getClass().getName());
    }
    
    /**
     * Error exception
     * @param obj Object (category)
     * @param exception exception
     * @param message message
     */    
    public static void error(Object obj, Throwable exception, String message)
    {
        _adapter.error(stackTraceToStringMessage(exception, message), obj.getClass().getName());
    }    
    
    /**
     * Fatal
     * @param obj Object (category)
     * @param message message
     */    
    public static void fatal(Object obj, String message)
    {
        _adapter.fatal(message, obj.getClass().getName());
    }
    
    /**
     * Fatal
     * @param cat category
     * @param message message
     */    
    public static void fatal(String cat, String message)
    {
        // Same rule as debug(String, String): the first argument is the category.
        _adapter.fatal(message, cat);
    }
    
    /**
     * Fatal
     * @param cat category
     * @param exception exception
     * @param message message
     */    
    public static void fatal(String cat, Throwable exception, String message)
    {
        _adapter.fatal(stackTraceToStringMessage(exception, message), cat);
    }    
    
    /**
     * Fatal
     * @param obj Object (category)
     * @param exception exception
     */    
    public static void fatal(Object obj, Throwable exception)
    {
        _adapter.fatal(stackTraceToStringMessage(exception), obj.getClass().getName());
    }
    
    /**
     * Fatal
     * @param obj Object (category)
     * @param exception exception
     * @param message message
     */    
    public static void fatal(Object obj, Throwable exception, String message)
    {
        _adapter.fatal(stackTraceToStringMessage(exception, message), obj.getClass().getName());
    }        
    
    /**
     * Info
     * @param obj Object (category)
     * @param message message
     */    
    public static void info(Object obj, String message)
    {
        _adapter.info(message, obj.getClass().getName());
    }
    
    /**
     * Info 
     * @param cat category
     * @param message message
     */    
    public static void info(String cat, String message)
    {
        // Same rule as debug(String, String): the first argument is the category.
        _adapter.info(message, cat);
    } 
    
    /**
     * Info exception
     * @param obj Object (category)
     * @param exception exception
     */    
    public static void info(Object obj, Throwable exception)
    {
        _adapter.info(stackTraceToStringMessage(exception), obj.getClass().getName());
    }
    
    /**
     * Info exception
     * @param obj Object (category)
     * @param exception exception
     * @param message message 
     */    
    public static void info(Object obj, Throwable exception, String message)
    {
        _adapter.info(stackTraceToStringMessage(exception, message), obj.getClass().getName());
    }
    
    /**
     * Info exception
     * @param cat category
     * @param exception exception
     * @param message message 
     */    
    public static void info(String cat, Throwable exception, String message)
    {
        _adapter.info(stackTraceToStringMessage(exception, message), cat);
    }           
    
    /**
     * Warn
     * @param obj Object (category)
     * @param message message
     */    
    public static void warn(Object obj, String message)
    {
        _adapter.warn(message, obj.getClass().getName());
    }
    
    /**
     * Warn
     * @param cat category
     * @param message message
     */    
    public static void warn(String cat, String message)
    {
        // Same rule as debug(String, String): the first argument is the category.
        _adapter.warn(message, cat);
    }
    
    /**
     * Warn exception
     * @param cat category
     * @param exception exception
     * @param message message
     */    
    public static void warn(String cat, Throwable exception, String message)
    {
        _adapter.warn(stackTraceToStringMessage(exception, message), cat);
    }    
    
    /**
     * Warn exception
     * @param obj Object (category)
     * @param exception exception
     */    
    public static void warn(Object obj, Throwable exception)
    {
        _adapter.warn(stackTraceToStringMessage(exception), obj.getClass().getName());
    }
    
    /**
     * Warn exception
     * @param obj Object (category)
     * @param exception exception
     * @param message message
     */    
    public static void warn(Object obj, Throwable exception, String message)
    {
        _adapter.warn(stackTraceToStringMessage(exception, message), obj.getClass().getName());
    }          
}
