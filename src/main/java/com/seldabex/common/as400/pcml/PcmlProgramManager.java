package com.seldabex.common.as400.pcml;

import com.ibm.as400.access.AS400;
import com.seldabex.common.as400.AS400ConnectionException;
import com.seldabex.common.as400.AS400InterfaceManager;
import com.seldabex.common.log.Logger;
import com.seldabex.common.program.ProgramException;
import com.seldabex.common.program.ProgramManager;

import java.util.Hashtable;

/**
 * Subitem of program that deals with PCML based program calls
 */
public class PcmlProgramManager extends ProgramManager
{

    /**
     * Pool used by call(String, Hashtable); it stays null until setConnectionPool is called.
     */
    private AS400InterfaceManager _connectionPool = null;

    /**
     * Setter for the connection pool
     *
     * @param as400InterfaceManager
     *          as400InterfaceManager
     */
    public void setConnectionPool(AS400InterfaceManager as400InterfaceManager) {
        _connectionPool = as400InterfaceManager;
    }

    /**
     * Getter for the connection pool
     *
     * @return as400InterfaceManager
     */
    public AS400InterfaceManager getConnectionPool() {
        return (_connectionPool);
    }

    /**
     * Enter method to call based on program description
     *
     * @param programGroup
     *          Group used to look up the program name
     * @param programDescription
     *          Name description for a generic program call to be performed
     * @param programArguments
     *          Hashtable of named arguments to be used in the program call
     * @return Hashtable of output values returned from the call
     * @throws ProgramException
     */
    public Hashtable call(String programGroup, String programDescription, Hashtable programArguments) throws ProgramException, PcmlCallException {
        // The group and description are resolved to a full program name before the call, so lookup
        // failures come from lookupProgramName.
        programDescription = this.lookupProgramName(programGroup, programDescription);
        return this.call(programDescription, programArguments);
    }

    /**
     * Enter method to call based on the full program name
     *
     * @param programName
     *          Name of program to call
     * @param programArguments
     *          Hashtable of named arguments to be used in the program call
     * @return Hashtable of output values returned from the call
     * @throws ProgramException
     */
    public Hashtable call(String programName, Hashtable programArguments) throws ProgramException {
        Hashtable retVal = null;
        AS400 as400 = null;

        try {
            // A missing pool and a missing connection are both raised as PcmlCallException, then
            // rewrapped below, so callers only see ProgramException.
            if (_connectionPool == null) {
                throw new PcmlCallException("Check your configuration file. Cannot find connection pool");
            }

            as400 = this._connectionPool.getConnection();
            if (as400 == null) {
                throw new PcmlCallException("Cannot obtain a connection from pool, verify your configuration");
            }

            retVal = this.call(as400, programName, programArguments);
        } catch (AS400ConnectionException acex) {
            Logger.error(this, acex, acex.getMessage());
            throw new ProgramException(acex);
        } catch (ProgramException pex) {
            // Rethrown as is, so it is not wrapped a second time.
            throw pex;
        } catch (PcmlCallException ex) {
            throw new ProgramException(ex);
        } finally {
            // The connection goes back to the pool after success and after every failure. as400 is
            // null when getConnection failed or was never reached, so nothing is returned then.
            if (as400 != null && _connectionPool != null)
                _connectionPool.returnConnection(as400);
        }

        return retVal;
    }

    /**
     * Actual call to ProgramCalldocument
     *
     * @param as400 As400 object representing connection to back end
     * @param programDescription
     *          Name description for a generic program call to be performed
     * @param programArguments
     *          Hashtable of named arguments to be used in the program call
     * @return Hashtable of output values returned from the call
     * @throws ProgramException
     * @throws PcmlCallException
     */
    public Hashtable call(AS400 as400, String programDescription, Hashtable programArguments) throws ProgramException, PcmlCallException {
        PcmlProgram pgm = null;
        Hashtable retval = null;

        try {
            // createProgram throws ProgramException for an unknown program and for one that cannot
            // be created, so the null check below is only a guard.
            pgm = (PcmlProgram)this.createProgram(programDescription);
            if (pgm == null) {
                throw new PcmlCallException("Check your pcml configuration. Cannot find program " + programDescription);
            } else {
                retval = pgm.call(as400, programArguments);
            }
        } catch (ProgramException pex) {
            // The description is logged here because the rethrown exception does not carry it.
            Logger.error(this, pex, "Error while creating program [" + programDescription + "], nested error is; " + pex.getMessage());
            throw pex;
        } catch (PcmlCallException ex) {
            throw ex;
        }

        return retval;
    }
}
