package com.seldabex.common.as400.pcml;

import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

/**
 * Most sub-systems have standard header/footer information that should be 
 * named the same format.  This class will parse those fields from a standard header:
 * <code><pre>
 *   &lt;struct name="header"&gt;
 *     &lt;data name="trnStatus"  type="char" length="1" /&gt;
 *     &lt;data name="errorFld"   type="char" length="10" /&gt;
 *     &lt;data name="errorSev"   type="char" length="1" /&gt;
 *     &lt;data name="errorMsg"   type="char" length="80" /&gt;
 *     &lt;data name="addBuffer"  type="char" length="1" /&gt;
 *   &lt;/struct&gt;
 * </pre></code>
 * </p>
 */
public class SeldabexPcmlProgramHeader extends PcmlProgramHeader
{
	/**
	 * Blank constructor.  Sub-classes will eventually need
	 * a no-argument constructor.
	 */
	public SeldabexPcmlProgramHeader()
	{
	}

    /**
     * This constructor can be used by sub-systems to allow easy access to standard
     * header information.
     * @param pcml the program document used by the {@link com.seldabex.common.as400.pcml.PcmlProgram}
     * @param prefix the absolute path to the header
     */
    public SeldabexPcmlProgramHeader(ProgramCallDocument pcml, String prefix) throws PcmlException
    {
    	super(pcml, prefix);
    }

	/**
	 * This method will be invoked by the constructor to actually extract needed
	 * information.
	 * @param pcml the program document used by the {@link com.seldabex.common.as400.pcml.PcmlProgram}
	 * @param prefix the absolute path to the header
	 */
	public void extract(ProgramCallDocument pcml, String prefix) throws PcmlException
	{
		/**
		 * Extract the transaction status.
		 */
		_status = (String) pcml.getValue(prefix + ".trnStatus");
		
		/**
		 * Extract the error_field - if any.
		 */
		_errorField = (String) pcml.getValue(prefix + ".errorFld");
		// A missing error field becomes "", so the split below never sees null.
		if (_errorField != null)
			_errorField = _errorField.trim();
		else
			_errorField = "";
		
		/**
		 * Extract the error_severity - if any.
		 */
		_errorSeverity = (String) pcml.getValue(prefix + ".errorSev");
		_errorMessage = (String) pcml.getValue(prefix + ".errorMsg");
		// Any severity other than "I" or "W", in any case, marks an error. A null severity never
		// does.
		if (_errorSeverity != null && (!_errorSeverity.equalsIgnoreCase("I") && !_errorSeverity.equalsIgnoreCase("W")))
			_errorFlag = true;
			
		// The error field holds a code followed by a field name. For example, "ABC123 NAME" gives
		// the code "ABC123" and the field "NAME". With no space, the whole value is the code and
		// the field keeps that value too.
		if (_errorFlag) {
			int pos = _errorField.indexOf(' ');
			if (pos < 0)
				_errorCode = _errorField;
			else {
				_errorCode = _errorField.substring(0, pos);
				_errorField = _errorField.substring(pos + 1);
			}
		}
		
		/**
		 * Extract whether more objects are being held.
		 */
		String v = (String) pcml.getValue(prefix + ".addBuffer");
		// Only a value starting with an uppercase "Y" means more data. A null value or "y" does
		// not.
		_moreFlag = (v != null && v.startsWith("Y"));
	}

}
