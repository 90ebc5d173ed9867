package com.seldabex.common.program;

/**
 * A simple interface for those support to condition a program manager object.
 */
 
public interface ProgramContainer
{
	/**
	 * Get the program manager
	 *
	 * @return the program manager in the current container  
	 */
	ProgramManager getProgramManager();

	/**
	 * Set the program manager to the current container
	 *
	 * @param programManager program manager which want to put into the current container
	 */
	void setProgramManager(ProgramManager programManager);
}
