/*
 * A repeated field: count elements of one descriptor, placed one after another.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.seldabex.common.as400.pcml.PcmlCallException;

public class PcmlDataArray extends PcmlData
{
	PcmlData[] m_children;
	
	public PcmlDataArray(PcmlOverlayHandler handler, PcmlDataDescriptor descriptor, PcmlOverlay parent, int offset, int count)
	{
		super(handler, descriptor, parent, offset, 0);
		m_children = new PcmlData[count];
	}

	/**
	 * Elements are built with createArray false so the descriptor yields one element rather than
	 * another array; three 4-byte elements from offset 10 give length 12.
	 */
	int parse() throws PcmlCallException
	{
		int next_pos =  offset;
		
		for (int i = 0; i < m_children.length; i++)
		{
			PcmlData child = parent.createDataType(descriptor, next_pos, false);
			m_children[i] = child;
			next_pos += child.parse();
		}
		length = next_pos - offset;
		return length;
	}
	
	/**
	 * Slots are null before parse; an out-of-range index falls through to the base, which throws.
	 */
	public PcmlData getChild(int index) throws PcmlCallException
	{
		try
		{
			return m_children[index];
		}
		catch(Throwable t)
		{
			return super.getChild(index);
		}				
	}
}
