package com.seldabex.common.as400.pcml;

import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.XmlException;
import com.seldabex.common.exception.CascadingException;

public class PcmlCallException extends CascadingException
{
	/**
	 * Contains the header information that was previously retrieved.
	 */
	private PcmlProgramHeader header;

	public PcmlCallException(String message)
    {
		super(message);
		
		this.header = null;
    }
    
    /**
     * Keeps the header read from the host so the caller can inspect it with getHeader.
     */
    public PcmlCallException(String message, PcmlProgramHeader header) {
    	this(message);
		this.header = header;
    }
    
    /**
     * The header stays null on this path.
     */
    public PcmlCallException(String message, Throwable cause) {
    	super(message, cause);
    }
	
	public static PcmlCallException from(PcmlException pe)
	{
		// The cast requires every PcmlException passed in to be an XmlException. The nested
		// exception is used only to name its class in the fallback message.
		Throwable exception = ((XmlException) pe).getException();
		if (exception == null)
			exception = pe;
			
		String msg = ((XmlException) pe).getMessage();
		// Without a message, the text carries the class name of the nested exception, or of pe
		// itself.
		if (msg == null)
			msg = "PcmlException <<" + exception.getClass().getName() + ">>";
		
		return new PcmlCallException(msg, pe);
	}
	
	/**
	 * Returns the outputted header read from the host in case it is required
	 * for decipheration of the message.
	 * @return this object's header or null if none is available.
	 */
	public PcmlProgramHeader getHeader() {
		return header;
	}
}
