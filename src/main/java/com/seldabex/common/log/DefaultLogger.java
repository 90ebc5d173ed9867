package com.seldabex.common.log;

/**
 * Default logger <br/>
 * Writes log messages to System.out
 *
 */
public class DefaultLogger implements LoggerAdapter {

	/**
	 * Debug
	 * @param str message
	 */	
	public void debug(String str, String cat) {
		print(str, cat, "debug");
	}

	/**
	 * Error
	 * @param str message
	 */	
	public void error(String str, String cat) {
		print(str, cat, "error");
	}

	/**
	 * Fatal
	 * @param str message
	 */	
	public void fatal(String str, String cat) {
		print(str, cat, "fatal");
	}

	/**
	 * Info
	 * @param str message
	 */	
	public void info(String str, String cat) {
		print(str, cat, "info");		
	}

	/**
	 * Warn
	 * @param str message
	 */	
	public void warn(String str, String cat) {
		print(str, cat, "warn");		
	}
	
    /**
     * Checks if debug option is enabled
     * @return boolean result
     */	
    public boolean isDebugEnabled(String cat)
    {
        // Every level is always reported as enabled, so guarded debug and info messages are always
        // built and printed.
        return true;
    }    

    /**
     * Checks is info option is enabled
     * @return boolean result
     */	
    public boolean isInfoEnabled(String category)
    {
        return true;
    }
    
	private void print(String msg, String cat, String channel)
	{
		// Output looks like "[warn-my.Cat] text", or "[warn] text" when the category is null.
		String out = "[" + channel;
		if (cat != null) out += "-" + cat;
		out += "]" + " " + msg;
		System.out.println(out);
	}
}
