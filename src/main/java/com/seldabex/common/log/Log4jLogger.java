package com.seldabex.common.log;

/**
 * Wrapper for apache log4j logger <br/>
 * 
 */
public class Log4jLogger implements LoggerAdapter {

/**
 * Used when no category is given. Otherwise a log4j logger named after the category is looked up
 * on each call.
 */
private org.apache.log4j.Logger _category = 
		org.apache.log4j.Logger.getLogger("com.seldabex.common.log.Log4jLogger");

public Log4jLogger() {
	// Each new instance replaces Logger's global adapter, so construction alone switches all later
	// static Logger calls to log4j. CategoryAdapters created earlier keep their old adapter.
	Logger.setLogger(this);	
}

	/**
	 * Debug
	 * @param str message
	 */	
	public void debug(String str, String cat) {
		org.apache.log4j.Logger _cat = _category;
		if (cat != null)
			_cat = org.apache.log4j.Logger.getLogger(cat);	
		_cat.debug(str);
	}

	/**
	 * Error
	 * @param str message
	 */	
	public void error(String str, String cat) {
		org.apache.log4j.Logger _cat = _category;
		if (cat != null)
			_cat = org.apache.log4j.Logger.getLogger(cat);			
		_cat.error(str);
	}

	/**
	 * Fatal
	 * @param str message
	 */	
	public void fatal(String str, String cat) {
		org.apache.log4j.Logger _cat = _category;
		if (cat != null)
			_cat = org.apache.log4j.Logger.getLogger(cat);		
		_cat.fatal(str);
	}

	/**
	 * Info
	 * @param str message
	 */	
	public void info(String str, String cat) {
		org.apache.log4j.Logger _cat = _category;
		if (cat != null)
			_cat = org.apache.log4j.Logger.getLogger(cat);	
		_cat.info(str);		
	}

	/**
	 * Warn
	 * @param str message
	 */	
	public void warn(String str, String cat) {
		org.apache.log4j.Logger _cat = _category;
		if (cat != null)
			_cat = org.apache.log4j.Logger.getLogger(cat);	
		_cat.warn(str);		
	}
	
    /**
     * Checks if debug option is enabled
     * @return boolean result
     */	
    public boolean isDebugEnabled(String cat)
    {
        org.apache.log4j.Logger _cat = _category;
        if (cat != null)
            _cat = org.apache.log4j.Logger.getLogger(cat);
        return _cat.isDebugEnabled();
    }

    /**
     * Checks is info option is enabled
     * @return boolean result
     */	
    public boolean isInfoEnabled(String cat)
    {
        org.apache.log4j.Logger _cat = _category;
        if (cat != null)
            _cat = org.apache.log4j.Logger.getLogger(cat);
        return _cat.isInfoEnabled();
    }
}
