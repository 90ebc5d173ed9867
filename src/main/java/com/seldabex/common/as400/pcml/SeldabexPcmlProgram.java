package com.seldabex.common.as400.pcml;

import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

public abstract class SeldabexPcmlProgram extends PcmlProgram
{
	/**
	 * Subclasses should set the information themselves.
	 */
	public SeldabexPcmlProgram()
	{
		super();
	}
	
	/**
	 * Creates a program object for the given <B>program</B> referenced within
	 * the PCML file found in <B>fileName</B>.
	 * @param fileName the PCML filename
	 * @param program the PCML program (same in the PCML file)
	 */
	public SeldabexPcmlProgram(String fileName, String program) throws PcmlCallException
	{
		super(fileName, program);
	}
	
	/**
	 * This method will read the header information from the PCML structure that is marked
	 * by the <b>header</b> member.
	 */
	public PcmlProgramHeader extractHeader(ProgramCallDocument pcml, String header) throws PcmlException
	{
		// A null name falls back to "header", the struct name used by the standard header layout.
		// The name is passed through getQualifiedName before the header is read.
		if (header == null)
			header = "header";
		
		return new SeldabexPcmlProgramHeader(pcml, getQualifiedName(header));
	}
}
