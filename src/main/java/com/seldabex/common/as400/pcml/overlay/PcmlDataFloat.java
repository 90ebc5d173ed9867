/*
 * A floating-point field decoded on each getValue from the shared buffer at offset.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.ibm.as400.access.AS400Float4;
import com.ibm.as400.access.AS400Float8;
import com.seldabex.common.as400.pcml.PcmlCallException;

public class PcmlDataFloat extends PcmlData
{
	public PcmlDataFloat(PcmlOverlayHandler handler, PcmlDataDescriptor descriptor, PcmlOverlay parent, int start, int length)
	{
		super(handler, descriptor, parent, start, length);
	}

	public Object getValue() throws PcmlCallException
	{
		// Length is the byte width: 4 gives a Float and 8 a Double; any other length passes parse
		// and only fails here.
		switch (length)
		{
		case 4:
			AS400Float4 fc4 = new AS400Float4();
			return fc4.toObject(handler.getBytes(), offset);
		case 8:
			AS400Float8 fc8 = new AS400Float8();
			return fc8.toObject(handler.getBytes(), offset);
		}
		throw new PcmlCallException("Unsupported data type");
	}
}
