package com.seldabex.common.as400.pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.AS400Helper;

import java.util.Hashtable;

/**
 * A program that is called repeatedly, accumulating the output of each call,
 * until the returned header reports that no more data is available.
 */
public abstract class PcmlMultipleRequestResponseProgram extends PcmlProgram
{
	/**
	 * Blank constructor.
	 */
	public PcmlMultipleRequestResponseProgram()
	{
		super();
	}
	
	/**
	 * Creates a program for the given <B>program_name</B> with PCML attributes
	 * contained within the <B>pcml_source_file</B> file.
	 * @param pcml_source_file the filename to parse
	 * @param program_name the program defined by the PCML attributes to retrieve
	 */
	public PcmlMultipleRequestResponseProgram(String pcml_source_file, String program_name) throws PcmlCallException
	{
		super(pcml_source_file, program_name);
	}
	
	/**
	 * Calls the program until the header indicates that there is no more data.
	 * @param as400 an established connection to the host
	 * @param input a table containing the request parameters (keys
	 * are parameter names set in the PCML file, and values should be
	 * expected to fit the PCML parameter type)
	 * @return the output accumulated over all of the calls
	 * @exception PcmlCallException thrown when an error occurs 
	 * (this is normal if the host returns an error)
	 **/
	public Hashtable call(AS400 as400, Hashtable input) throws PcmlCallException
	{
		// A null input becomes an empty table, so initializeInput and setInput always receive a
		// table.
		if (input == null)
			input = new Hashtable();
			
		Hashtable output = new Hashtable();
		
		try {
			// The system is set once, so every chunk of the loop runs over the same connection.
			getDocument().setSystem(as400);
			// This runs once, before the first call. setInput reads the same table on every pass,
			// so accumulateOutput must update it, for example with the next offset. Otherwise each
			// pass sends the same request.
			initializeInput(input);
			
			PcmlProgramHeader header = null;
			do {
				/**
				 * Read and set the parameters
				 */
				setInput(getDocument(), input);
				
				/**
				 * Call the document
				 */
				if (getDocument().callProgram(getProgram()))
					accumulateOutput(getDocument(), input, output);
				else
					handleErrors();
			
				/**
				 * Extract the header and throw a pcml exception if an error occurs.
				 */
				header = extractHeader(getDocument());
				// An error in any chunk ends the whole call, and the output gathered so far is
				// discarded. The exception does not carry the header.
				if (header.hasError())
					throw new PcmlCallException(decipherError(header));
			} 
			while (header.hasMore());
			
			return output;
		}
		catch (PcmlCallException pce) {
			// Logged and rethrown as it is, so the catch below does not wrap it a second time.
			AS400Helper.logger().error(pce);
			throw pce;
		}
		catch (Exception ex) {
			// Any other failure, including PcmlException, is wrapped with its cause kept.
			AS400Helper.logger().error(ex);
			throw new PcmlCallException("Failed to execute pcml call", ex);
		}
	}
	
	/**
	 * This method should perform the required initialization of the input 
	 * parameters.  For example, it may read at an offset that it had
	 * read before is needs to do so again.  It will be called before 
	 * the setInput, call, and accumulateOutput inputs are done.
	 * @param input a hashtable containing the values for the program parameters.
	 */
	protected abstract void initializeInput(Hashtable input);
	
	/**
	 * Subclasses can be multiple request/response programs by appending the
	 * output of each call to <b>output</b>.
	 * @param pcml the program call representing this object
	 * @param input the values sent to the call
	 * @param output the table the results are accumulated into
	 * @exception PcmlCallException thrown if accumulation of object fails
	 */
	protected abstract void accumulateOutput(ProgramCallDocument pcml, Hashtable input, Hashtable output)
		throws PcmlCallException, PcmlException;
}
