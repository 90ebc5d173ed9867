package com.seldabex.common.program;

import com.seldabex.common.context.Context;

/**
 * Describes the context interface.
 */
 
public interface ProgramContext extends Context
{
// Global Variables
	
	/** Used to store contexts. */
	String PROGRAM_MANAGER_CONTEXT = "application.program.manager.context";

	/** Used to store contexts. */
	String PROGRAM_MANAGER = "application.program.manager";

	/**
	 * Get the program manager
	 *
	 * @return the program manager in the current context
	 */
	ProgramManager getProgramManager();

	/**
	 * Set the program manager to the current context
	 *
	 * @param programManager the program manager
	 */
	void setProgramManager(ProgramManager programManager);
}
