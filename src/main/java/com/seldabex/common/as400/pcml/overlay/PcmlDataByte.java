/*
 * A raw byte field; getValue returns a new array holding length bytes copied from the shared
 * buffer at offset.
 */
package com.seldabex.common.as400.pcml.overlay;

public class PcmlDataByte extends PcmlData
{
	public PcmlDataByte(PcmlOverlayHandler handler, PcmlDataDescriptor descriptor, PcmlOverlay parent, int start, int length)
	{
		super(handler, descriptor, parent, start, length);
	}

	public Object getValue()
	{
		byte[] ret = new byte[length];
		System.arraycopy(handler.getBytes(), offset, ret, 0, length);
		return ret;
	}
}
