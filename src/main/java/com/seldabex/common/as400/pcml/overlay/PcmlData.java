/*
 * Base node of a tree that lays PCML-described fields over a shared byte buffer: each node records
 * where its field starts and how many bytes it spans, and subclasses decode those bytes only when
 * a value is requested. Accessors that a node kind cannot answer throw PcmlCallException.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.seldabex.common.as400.pcml.PcmlCallException;

public class PcmlData
{
	protected PcmlDataDescriptor descriptor;
	
	protected PcmlOverlayHandler handler;
	
	/**
	 * Enclosing overlay; null only for the root, where resolveIntegerValue's upward search stops.
	 */
	protected PcmlOverlay parent;
	
	protected int offset;
	
	protected int length;
	
	public PcmlData(PcmlOverlayHandler handler, PcmlDataDescriptor descriptor, PcmlOverlay parent, int offset, int length)
	{
		this.descriptor = descriptor;
		this.handler = handler;
		this.offset = offset;
		this.length = length;
		this.parent = parent;
	}

	public void setLength(int length)
	{
		this.length = length;
	}
	
	public int getLength()
	{
		return length;
	}
	
	/**
	 * Returns the bytes this node occupies so the enclosing parser can advance its cursor.
	 */
	int parse() throws PcmlCallException
	{
		return length;
	}

	public int getIntValue() throws PcmlCallException
	{
		// Any Number is narrowed, so a packed 12.75 yields 12.
		Object o = getValue();
		if (o instanceof Number)
		{
			return ((Number)o).intValue();
		}
		throw new PcmlCallException("Not a number");
	}

	public String getStrValue() throws PcmlCallException
	{
		return getValue().toString();
	}
	
	public Object getValue() throws PcmlCallException
	{
		throw new PcmlCallException("Not a data node");
	}
	
	public PcmlData getChild(int index) throws PcmlCallException
	{
		throw new PcmlCallException("Not an array, or index is out of bound");
	}
	
	public PcmlData getChild(String name) throws PcmlCallException
	{
		throw new PcmlCallException("Not an struct, or name path is invalid " + name);
	}
}
