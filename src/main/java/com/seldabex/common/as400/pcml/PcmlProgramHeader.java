package com.seldabex.common.as400.pcml;

import com.ibm.as400.data.Descriptor;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.helper.FileLoader;
import com.seldabex.common.log.Logger;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Holds status/error information about a particular PCML call.  Additionally
 * intended for use with warning messages since an exception isn't thrown for non-
 * error situations.
 *
 * <p>
 * <b>Major Features</b>
 * <ul>
 * <li>Convenience class to hold header information.
 * <li>Easy separation of warning versus error situations.
 * <li>Fill in optional severity to make testing for an
 * error easy.
 * <li>Works regardless of name of header.
 * <li>Works for old and new PCML structures
 * </ul>
 */
public class PcmlProgramHeader
implements Serializable
{

	/** True if there is an error situation. */
	protected boolean _errorFlag = false;
	/** True if there are more results to be retrieved from the PCML call. */
	protected boolean _moreFlag = false;
	/** Holds a status message. */
	protected String _status = "";
	/** Holds an indication of which field was involved in an error. */
	protected String _errorField = "";
	/** Holds an error code identifying the error scenario. */
	protected String _errorCode = "";
	/** Holds the full error message text. */
	protected String _errorMessage = "";
	/** Holds the severity from the severity field (normally E or W). */
	protected String _errorSeverity = "";
	/** True if there is a warning. */
	protected boolean _warningFlag;
	/** Holds the text of the warning message. */
	protected String _warningMessage;


	/**
	 * Shared by all headers and loaded once by the static block: the default mapping and the
	 * mapping for the old format.
	 */
	private static Properties headerFields = new Properties();
	private static Properties oldHeaderFields = new Properties();
	
	
	/** Attribute holding the name of the pcml structure holding the header information. */
	public static final String HEADER_NAME = "HEADER_NAME"; 
	
	/** The attribute defining the name of the transaction section of the header. */
	public static final String TRANS = "TRANS";
	/** The attribute defining the name of the status section of the header. */
	public static final String STATUS = "STATUS";
	/** The attribute defining the name of the error field section of the header. */
	public static final String ERROR_FLD = "ERROR_FLD";
	/** The attribute defining the name of the error id section of the header. */
	public static final String ERROR_ID = "ERROR_ID";
	/** The attribute defining the name of the error message section of the header. */
	public static final String ERROR_MSG = "ERROR_MSG";
	/** The attribute defining the name of the error severity section of the header. */
	public static final String ERROR_SEV = "ERROR_SEV";
    /** The attribute defining the name of the "more results" flag section of the header. */
    public static final String ADD_BUFFER = "ADD_BUFFER";
	
    /** Property file which holds custom mappings for the header. */
    private Properties headerProperties = null;

	/**
	 * The default mapping comes from default-pcml-header.properties in this package; any failure
	 * falls back to the built-in names below.
	 */
	static
	{
	    InputStream is = null;
	    try
	    {
            is = FileLoader.getResourceAsInputStream( PcmlProgramHeader.class.getPackage().getName().replace('.','/') + "/default-pcml-header.properties");
            headerFields.load(is);
	    }
	    catch (Exception e)
	    {
	        Logger.error(PcmlProgramHeader.class.getName(), e);
			headerFields.put(HEADER_NAME, "Header");
			headerFields.put(TRANS, "apiTrans");
			headerFields.put(STATUS, "apiTrnStat");
			headerFields.put(ERROR_ID, "apiErrID");
			headerFields.put(ERROR_FLD, "apiErrFld");
			headerFields.put(ERROR_MSG, "apiErrMsg");
			headerFields.put(ERROR_SEV, "apiErrSev");
			headerFields.put(ADD_BUFFER, "apiAddBuff");

	    }
	    finally
	    {
	        if (is != null) { try { is.close(); } catch (Exception ex) {} }
	    }

	    // The old mapping has no fallback; if its file fails to load it stays empty.
	    try
	    {
	        is = FileLoader.getResourceAsInputStream( PcmlProgramHeader.class.getPackage().getName().replace('.','/') + "/old-pcml-header.properties");
            oldHeaderFields.load(is);
	    }
	    catch (Exception e)
	    {
	        Logger.error(PcmlProgramHeader.class.getName(), e);
	    }
	    finally
	    {
            if (is != null) { try { is.close(); } catch (Exception ex) {} }
	    }
	}

    /** Construct an empty PcmlProgramHeader. */
    public PcmlProgramHeader()
    { }

	/** Construct a new PcmlProgramHeader. */
	public PcmlProgramHeader(ProgramCallDocument pcml, String path)
	throws PcmlException
	{
        extract( pcml, path );
	}
	
	/** Construct a new PcmlProgramHeader. */
	public PcmlProgramHeader(ProgramCallDocument pcml, String path, Properties headerProperties)
	throws PcmlException
	{
	    // Set before extract, which picks its mapping from it.
	    this.headerProperties = headerProperties;
        extract( pcml, path );
	}
	
	public void extract(ProgramCallDocument pcml, String path)
	throws PcmlException
	{
        // Mapping choice: custom properties win; else the default mapping if the document has the
        // TRANS field, e.g. PGM.Header.apiTrans under the built-in names; else the old mapping.
        Properties headerMapping = headerFields;

        if (headerProperties != null)
        {
            headerMapping = headerProperties;
        }
        else if ( pcml.getDescriptor().getDescriptor( path + "." + headerFields.get( TRANS ) ) != null )
        {
            headerMapping = headerFields;
        }
        else // no header properties and no default fields found - old
        {
            headerMapping = oldHeaderFields;
            Logger.debug(this, "Using old header field format");
        }
	    
		// Every key read here must be in the chosen mapping; a missing one makes the name end in
		// ".null".
		this._status = (String)pcml.getValue(path + "." + headerMapping.get( STATUS ));

		this._errorField = (String)pcml.getValue(path + "." + headerMapping.get( ERROR_FLD ));
		this._errorSeverity = (String)pcml.getValue(path + "." + headerMapping.get( ERROR_SEV ));

		if (this._errorField != null)
		{
			this._errorField = this._errorField.trim();
		}

        String v = (String)pcml.getValue(path + "." + headerMapping.get( ADD_BUFFER ));
		// Only a value starting with an upper-case "Y" means more results; null or anything else
		// means none.
		this._moreFlag = (v != null && v.startsWith("Y"));
		
		// look up errid element outside of field to try to support
		// old and new pcml format
		Descriptor d = pcml.getDescriptor().getDescriptor( path + "." + headerMapping.get( ERROR_ID ));
		// If the error-id element exists it gives the code; otherwise the trimmed error field is
		// split at its first space, e.g. "E123 CUSTNO" gives code "E123" and field "CUSTNO"; with
		// no space the whole field is both.
		if (d != null)
		{
			this._errorCode = (String)pcml.getValue(path + "." + headerMapping.get( ERROR_ID ));
		}
		else
		{
			// fill in errorfield as error code if error code type 
			// embedded in errorfield
			if (this._errorField == null) { this._errorField = ""; }
			int pos = this._errorField.indexOf(' ');
			if (pos < 0)
			{
				this._errorCode = this._errorField;
			}
			else
			{
				this._errorCode = this._errorField.substring(0,pos);
				this._errorField = this._errorField.substring(pos+1);
			}
		}

		String errorMessage = (String)pcml.getValue(path + "." + headerMapping.get( ERROR_MSG ));

		// severity can be blank when no error exists.
		if (this._errorSeverity != null && this._errorSeverity.trim().length() > 0)
		{
			this._errorSeverity = this._errorSeverity.trim();
			if (this._errorSeverity.equalsIgnoreCase("E"))
			{
				this._errorFlag = true;
				this._errorMessage = errorMessage;
			}
			else if (this._errorSeverity.equalsIgnoreCase("W"))
			{
				_warningFlag = true;
				_warningMessage = errorMessage;
			}
		}		
		
	}
	
	/**
	 * This flag indicates that more results might be obtained from the underlying
	 * PCML call.  This might occur if you have to execute PCML repeatedly to retrieve
	 * all the results you want out of the PCML procedure.
	 *
	 * @return True if there are more results to be returned.
	 */
	public boolean hasMore()
	{ return this._moreFlag; }

	/**
	 * Any error was detected.
	 *
	 * @return true if there was an error; false otherwise.
	 */
	public boolean hasError()
	{ return this._errorFlag; }

	/**
	 * Get an appropriate error message.
	 *
	 * @return Returns a short error message for this error situation.
	 * Null will be returned in the non-error situation.
	 */
	public String getError()
	{ return this._errorFlag ? this._errorMessage : null; }

	/**
	 * Get the severity string.
	 *
	 * @return The severity in the error situation; empty otherwise.
	 */
	public String getErrorSeverity()
	{ return this._errorFlag ? this._errorSeverity: ""; }	

	/**
	 * Get the error field.
	 *
	 * @return The field which caused the error
	 */
	public String getErrorField()
	{ return this._errorFlag ? this._errorField : ""; }	

	/**
	 * Get the error code.
	 *
	 * @return The error code returned after the PCML call.
	 */
	public String getErrorCode()
	{ return this._errorFlag ? this._errorCode : ""; }

	/**
	 * Get the status code (normally returned even in the non-error situation).
	 *
	 * @return The response code (whether error or not) returned from the PCML call.
	 */
	public String getStatus()
	{ return this._status; }

	/**
	 * Whether the call returned a warning.
	 *
	 * @return true if a warning occurred, false if not
	 */	
	public boolean hasWarning()
	{ return this._warningFlag; }
	
	/**
	 * Get the warning message.
	 *
	 * @return The warning message or errors that don't cause failure
	 */	
	public String getWarning()
	{ return this._warningFlag ? this._warningMessage: ""; }	
	
	/**
	 * Returns details of the error (if any) or a simple "OK" message.
	 *
	 * @return A string holding any error details.
	 */
	public String toString()
	{
		if (this.hasError())
		{
			return "ERROR: Sev[" + getErrorSeverity() + "]"
			+ " Code[" + getErrorCode() + "]"
			+ " Field[" + getErrorField() + "]"
			+ " Msg[" + getError() + "]";
		}
		else if (hasWarning())
		{
			// getErrorSeverity returns empty unless there is an error, so warnings print "Sev[]".
			return "WARNING: Sev[" + getErrorSeverity() + "]"
			+ " Msg[" + getWarning() + "]";	
		}
		else
		{
			return "OK: Status[" + getStatus() + "]";
		}
	}
}
