package com.seldabex.common.program;

import com.seldabex.common.context.Context;

import java.util.Hashtable;

/**
 * A program used for branching based on the input parameters.
 *
 */
public class ProgramBranch extends Program
{

  /**
   * Input parameter used for branching.
   */
  public static final String INPUT_BRANCH = "branch";

  /**
   * Performs a check on a Program object to see if it has been initialized.
   * Throws a ProgramException if there is a problem.
   *
   */
  @Override
  public void checkInitialization() throws ProgramException {
    // nothing to be done here
  }

  /**
   * call the program to accomplish this logic
   *
   * @param context the current context
   * @param parameters the set of parameters to the program
   *
   * @return return hash table
	 *
	 * @exception ProgramException Thrown if the Program cannot be called.
   */
  public Hashtable call (Context context, Hashtable parameters)
    throws ProgramException
  {
    // Returns null for every input, so callers must handle a null result table.
    return null;

  }

}
