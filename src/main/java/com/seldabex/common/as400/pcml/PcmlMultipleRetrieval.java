package com.seldabex.common.as400.pcml;

import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

import java.util.Hashtable;

/**
 * A multiple request/response program basically makes repeated calls and appends to a list.  For the interface to
 * work, there has to be some piece of information which is associated with this object that indicates the status of
 * the object.  An example would be an index or a list of things that have already been received.
 */
public interface PcmlMultipleRetrieval  
{
	/**
	 * This method will perform the required initialization of the input parameters.  For example, it may read at an
	 * offset that it had read before and needs to do so again.  It will be called before the setInput,
	 * call, and accumulateOutput steps are done, but after the input has been cloned.  It is assumed that the client
	 * will make and retain a clone if this object needs to have a current status remembered.
	 * 
	 * @param input contains the values for the program parameters.
	 */
	public void initializeInput(Hashtable input);
	
	/**
	 * Gets the result of the call and appends the results of the call to the append information.
	 * 
	 * @param output will index to the area to accumulate
	 */
	public void accumulateOutput(ProgramCallDocument pcml, Hashtable input, Hashtable output)
		throws PcmlCallException, PcmlException;

}
