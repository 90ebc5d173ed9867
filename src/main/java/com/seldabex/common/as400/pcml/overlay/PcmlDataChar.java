/*
 * A text field decoded on each getValue from length bytes at offset with the system's CCSID;
 * padding is kept, and PcmlOverlay's string getters trim it.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.ibm.as400.access.AS400Text;

public class PcmlDataChar extends PcmlData
{
	public PcmlDataChar(PcmlOverlayHandler handler, PcmlDataDescriptor descriptor, PcmlOverlay parent, int start, int length)
	{
		super(handler, descriptor, parent, start, length);
	}
	
	public Object getValue()
	{
		AS400Text text = new AS400Text(length, handler.getSystem());
		return text.toObject(handler.getBytes(), offset);
	}
}
