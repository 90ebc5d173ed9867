package com.seldabex.common.program;

import com.seldabex.common.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A parent class for all program classes.
 */
 
public abstract class Program
{
    private Hashtable _initParameters;

    /** Default constructor. */
    public Program() {
    }

	/**
	 * Initializes the Program object after it is created.
	 *
	 * @param initParameters Hashtable for initializing the Program.
	 *
	 * @exception ProgramException Thrown if Program cannot initialize. 
	 */
	public void init (Hashtable initParameters)
		throws ProgramException
    {
        String key;
        Enumeration e;

        Logger.debug ("Program initParameters");

        // A null table throws NullPointerException here. Each key and value is cast to String, so
        // a non-String entry throws ClassCastException before the table is stored.
        for (e = initParameters.keys (); e.hasMoreElements (); ) {
            key = (String)e.nextElement ();

            Logger.debug (key + " : " + (String)initParameters.get (key));
        }

        // Stored before checkInitialization so subclasses can read their parameters through
        // getInitParameter during the check.
        _initParameters = initParameters;

        checkInitialization ();
    }

    /**
     * Performs a check on the Program object to see if it has been initialized
     * correctly.  Throws a ProgramException if there is a problem with the
	 * initialization.
     * 
     * @exception ProgramException Thrown if the Program is not initialized correctly.
     */
    public abstract void checkInitialization()
        throws ProgramException;

    /**
     * Returns an initialization parameter from the init parameters.
     *
     * @param parameterName String that is the parameter name to be retrieved.
     *
     * @return The parameter value, or null if not set.
     */
    public String getInitParameter (String parameterName) {
        // Throws NullPointerException if called before init has stored the table.
        return (String)_initParameters.get (parameterName);
    }
}
