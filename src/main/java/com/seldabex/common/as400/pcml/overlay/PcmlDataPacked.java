/*
 * A packed-decimal field whose length is its digit count; getValue decodes a BigDecimal using the
 * descriptor's precision as decimal places.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.ibm.as400.access.AS400PackedDecimal;

public class PcmlDataPacked extends PcmlData
{
	public PcmlDataPacked(PcmlOverlayHandler handler, PcmlDataDescriptor descriptor, PcmlOverlay parent, int start, int length)
	{
		super(handler, descriptor, parent, start, length);
	}

	public Object getValue()
	{
		AS400PackedDecimal pd = new AS400PackedDecimal(length, descriptor.getPrecision());
		return pd.toObject(handler.getBytes(), offset);
	}

	/**
	 * Packed storage holds two digits per byte plus a sign nibble, so 7 digits take 7/2+1 = 4
	 * bytes, and 6 digits also take 4.
	 */
	public int parse()
	{
		return length / 2 + 1;
	}
}
