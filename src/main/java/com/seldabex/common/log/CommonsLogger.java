package com.seldabex.common.log;

/**
 * Wrapper for jakarta commons-logging <br/>
 *
 */

public class CommonsLogger implements LoggerAdapter  {

	/**
	 * Fallback log, used whenever the category is null.
	 */
	static org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog("com.seldabex.common.log.CommonsLogger");

	/**
	 * Debug
	 * @param str message
	 */	
	public void debug(String str, String cat) {
		org.apache.commons.logging.Log _log = log;
		// A non-null category looks up the log of that name on each call, so output follows that
		// category's configuration.
		if (cat != null)
			_log = org.apache.commons.logging.LogFactory.getLog(cat);		
		_log.debug(str);
	}

	/**
	 * Error
	 * @param str message
	 */	
	public void error(String str, String cat) {
		org.apache.commons.logging.Log _log = log;
		if (cat != null)
			_log = org.apache.commons.logging.LogFactory.getLog(cat);
		_log.error(str);
	}

	/**
	 * Fatal
	 * @param str message
	 */	
	public void fatal(String str, String cat) {
		org.apache.commons.logging.Log _log = log;
		if (cat != null)
			_log = org.apache.commons.logging.LogFactory.getLog(cat);
		_log.fatal(str);
	}

	/**
	 * Info
	 * @param str message
	 */	
	public void info(String str, String cat) {
		org.apache.commons.logging.Log _log = log;
		if (cat != null)
			_log = org.apache.commons.logging.LogFactory.getLog(cat);
		_log.info(str);
	}

	/**
	 * Warn
	 * @param str message
	 */	
	public void warn(String str, String cat) {
		org.apache.commons.logging.Log _log = log;
		if (cat != null)
			_log = org.apache.commons.logging.LogFactory.getLog(cat);
		_log.warn(str);
	}

    /**
     * Checks if debug option is enabled
     * @return boolean result
     */	
    public boolean isDebugEnabled(String cat)
    {
        org.apache.commons.logging.Log _log = log;
        if (cat != null)
            _log = org.apache.commons.logging.LogFactory.getLog(cat);        
        // Reports the level of the same log that the message methods would use for this category.
        return _log.isDebugEnabled();
    }

    /**
     * Checks is info option is enabled
     * @return boolean result
     */  
    public boolean isInfoEnabled(String cat)
    {
        org.apache.commons.logging.Log _log = log;
        if (cat != null)
            _log = org.apache.commons.logging.LogFactory.getLog(cat);        
        return _log.isInfoEnabled();
    }    
}
