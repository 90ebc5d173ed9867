package com.seldabex.common.log;

/**
 * Logger adapter <br/>
 *
 */
public class CategoryAdapter {
	/**
	 * Binds one adapter to one category. Every call forwards the category, and a null category
	 * means the adapter's own default channel.
	 */
	private LoggerAdapter _adapter;
	private String _category;
	
	/**
	 * Default constructor
	 * @param logger LoggerAdapter
	 * @param category category
	 */
	public CategoryAdapter(LoggerAdapter logger, String category)
	{
		_adapter = logger;
		_category = category;
		// A null adapter falls back to DefaultLogger, which writes to System.out.
		if (_adapter == null)
			_adapter = new DefaultLogger();
	}
	
	/**
	 * Debug message
	 * @param message message
	 */
	public void debug(String message)
	{
		_adapter.debug(message, _category);
	}
	
	/**
	 * Debug exception
	 * @param exception exception
	 */
	public void debug(Throwable exception)
	{
		// A null exception throws NullPointerException while the trace is built.
		_adapter.debug(Logger.stackTraceToStringMessage(exception), _category);
	}
	
	/**
	 * Debug exception
	 * @param message message
	 * @param exception exception
	 */
	public void debug(String message, Throwable exception)
	{
		// The message is printed on its own line ahead of the stack trace.
		_adapter.debug(Logger.stackTraceToStringMessage(exception,message), _category);
	}

	/**
	 * Info
	 * @param message message
	 */
	public void info(String message)
	{
		_adapter.info(message, _category);
	}
	
	/**
	 * Info exception
	 * @param exception exception
	 */
	public void info(Throwable exception)
	{
		_adapter.info(Logger.stackTraceToStringMessage(exception), _category);
	}
	
	/**
	 * Info exception
	 * @param message message
	 * @param exception exception
	 */
	public void info(String message, Throwable exception)
	{
		_adapter.info(Logger.stackTraceToStringMessage(exception,message), _category);
	}

	/**
	 * Error
	 * @param message message
	 */
	public void error(String message)
	{
		_adapter.error(message, _category);
	}
	
	/**
	 * Error exception
	 * @param exception exception
	 */
	public void error(Throwable exception)
	{
		_adapter.error(Logger.stackTraceToStringMessage(exception), _category);
	}
	
	/**
	 * Error exception
	 * @param message message
	 * @param exception exception
	 */
	public void error(String message, Throwable exception)
	{
		_adapter.error(Logger.stackTraceToStringMessage(exception,message), _category);
	}

	/**
	 * Fatal
	 * @param message message
	 */
	public void fatal(String message)
	{
		_adapter.fatal(message, _category);
	}
	
	/**
	 * Fatal exception
	 * @param exception exception
	 */
	public void fatal(Throwable exception)
	{
		_adapter.fatal(Logger.stackTraceToStringMessage(exception), _category);
	}
	
	/**
	 * fatal exception
	 * @param message message
	 * @param exception exception
	 */
	public void fatal(String message, Throwable exception)
	{
		_adapter.fatal(Logger.stackTraceToStringMessage(exception,message), _category);
	}

	/**
	 * Warn
	 * @param message message
	 */
	public void warn(String message)
	{
		_adapter.warn(message, _category);
	}
	
	/**
	 * Warn exception
	 * @param exception exception
	 */
	public void warn(Throwable exception)
	{
		_adapter.warn(Logger.stackTraceToStringMessage(exception), _category);
	}
	
	/**
	 * Warn exception
	 * @param message message
	 * @param exception exception
	 */
	public void warn(String message, Throwable exception)
	{
		_adapter.warn(Logger.stackTraceToStringMessage(exception,message), _category);
	}

    /**
     * Checks if debug option is enabled
     * @return boolean result
     */
    public boolean isDebugEnabled()
    {
        // Lets callers skip building costly debug text. The answer depends on the adapter and this
        // category.
        return _adapter.isDebugEnabled(_category);
    }

    /**
     * Checks if info option is enabled
     * @return boolean result
     */
    public boolean isInfoEnabled()
    {
        return _adapter.isInfoEnabled(_category);
    }    
}
