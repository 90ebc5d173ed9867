/*
 * The entry point and shared context: it holds the PCML document, the system used for text
 * conversion, and the one byte buffer that every node reads. parseOverlay installs the buffer,
 * builds the root struct overlay and parses it. Values are decoded lazily from the current buffer,
 * so parsing another buffer with the same handler changes what earlier trees return.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.Descriptor;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.pcml.PcmlCallException;

public class PcmlOverlayHandler
{
	ProgramCallDocument pcml;

	AS400 system;

	byte[] m_buffer;

	public PcmlOverlayHandler(ProgramCallDocument pcml, AS400 system)
	{
		this.pcml = pcml;
		this.system = system;
		m_buffer = null;
	}

	public byte[] getBytes()
	{
		return m_buffer;
	}

	public AS400 getSystem()
	{
		return system;
	}

	public ProgramCallDocument getDocument()
	{
		return pcml;
	}

	public PcmlOverlay parseOverlay(String name, byte[] data)
			throws PcmlCallException
	{
		return parseOverlay(name, data, 0);
	}

	public PcmlOverlay parseOverlay(String name, byte[] data, int start)
			throws PcmlCallException
	{
		m_buffer = data;
		PcmlOverlay overlay = createOverlay(name, null, start);
		overlay.parse();
		return overlay;
	}

	/**
	 * Looks the struct up by name in the document; used for the root and for nested structs, which
	 * receive their parent so named values resolve upward.
	 */
	public PcmlOverlay createOverlay(String name, PcmlOverlay parent, int start) throws PcmlCallException
	{
		Descriptor d = pcml.getDescriptor().getDescriptor(
		name);
		if (d == null) {
			throw new PcmlCallException("Cannot find the struct "
					+ name);
		}
		return new PcmlOverlay(this, new PcmlDataDescriptor(d), parent, start);
	}
}
