package com.seldabex.common.log;

/**
 * Traceable object <br/>
 *
 */
public interface Traceable {
	/**
	 * Debug 
	 * @param methodName method name
	 */	
	void debug(String methodName);
}
