/*
 * A binary integer field decoded on each getValue from the shared buffer at offset.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Bin8;
import com.seldabex.common.as400.pcml.PcmlCallException;

public class PcmlDataInteger extends PcmlData
{
	public PcmlDataInteger(PcmlOverlayHandler handler, PcmlDataDescriptor descriptor, PcmlOverlay parent, int start, int length)
	{
		super(handler, descriptor, parent, start, length);
	}

	public Object getValue() throws PcmlCallException
	{
		// Length is the byte width: 2 gives a Short, 4 an Integer and 8 a Long; other widths pass
		// parse and fail only here. A Long read through getIntValue keeps just its low 32 bits.
		switch (length)
		{
		case 2:
			AS400Bin2 fc2 = new AS400Bin2();
			return fc2.toObject(handler.getBytes(), offset);
		case 4:
			AS400Bin4 fc4 = new AS400Bin4();
			return fc4.toObject(handler.getBytes(), offset);
		case 8:
			AS400Bin8 fc8 = new AS400Bin8();
			return fc8.toObject(handler.getBytes(), offset);
		}
		throw new PcmlCallException("Unsupported data type");
	}
}
