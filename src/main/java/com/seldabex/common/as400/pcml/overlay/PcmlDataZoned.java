/*
 * A zoned-decimal field stored one digit per byte, so the inherited parse advances by length;
 * getValue decodes a BigDecimal using the descriptor's precision as decimal places.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.ibm.as400.access.AS400ZonedDecimal;

public class PcmlDataZoned extends PcmlData
{
	public PcmlDataZoned(PcmlOverlayHandler handler, PcmlDataDescriptor descriptor, PcmlOverlay parent, int start, int length)
	{
		super(handler, descriptor, parent, start, length);
	}
	
	public Object getValue()
	{
		AS400ZonedDecimal zd = new AS400ZonedDecimal(length, descriptor.getPrecision());
		return zd.toObject(handler.getBytes(), offset);
	}
}
