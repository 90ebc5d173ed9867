package com.seldabex.common.log;

/**
 * Logger adapter <br/>
 *
 */
public interface LoggerAdapter {
	/**
	 * Debug message
	 * @param str message
	 * @param category category can be null
	 */
	public void debug(String str, String category);
	/**
	 * Error message
	 * @param str message
	 * @param category category can be null
	 */	
	public void error(String str, String category);
	/**
	 * Fatal message
	 * @param str message
	 * @param category category can be null
	 */	
	public void fatal(String str, String category);
	/**
	 * Info message
	 * @param str message
	 * @param category category can be null
	 */	
	public void info(String str, String category);
	/**
	 * Warn message
	 * @param str message
	 * @param category category can be null
	 */	
	public void warn(String str, String category);
	
    /**
     * Checks if debug option is enabled for specific category
     * @param category category
     * @return boolean result
     */
    public boolean isDebugEnabled(String category);
    
    /**
     * Checks if info option is enabled for specific category
     * @param category category
     * @return boolean result
     */
    public boolean isInfoEnabled(String category);
}
