/*
 * Struct node and parser: parse walks the struct's child descriptors in order, creates a node for
 * each through createDataType and places it right after the previous one, so the struct's length
 * is the sum of its children's sizes. Children are kept by name, and dotted paths descend into
 * nested structs. Counts and lengths given by name are resolved from fields already parsed,
 * searching this struct, then the enclosing structs, then the PCML document. The typed getters
 * return null or 0 for an unknown name and throw when a path or index does not fit.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.ibm.as400.data.Descriptor;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.pcml.PcmlCallException;

import java.util.Enumeration;
import java.util.Hashtable;

public class PcmlOverlay extends PcmlData
{
	/**
	 * Name to child node, filled in parse order; during parse it holds only the fields before the
	 * one being built, and a repeated name keeps the later node.
	 */
	Hashtable		m_children;

	public PcmlOverlay(PcmlOverlayHandler handler, PcmlDataDescriptor dd,
			PcmlOverlay parent, int start)
	{
		super(handler, dd, parent, start, 0);
		m_children = new Hashtable();
	}

	/**
	 * For "a.b.c", a is looked up here and "b.c" is handed to that child; a missing first part
	 * gives null, a part naming an array or leaf throws, and a name starting with a dot is looked
	 * up whole.
	 */
	public PcmlData getChild(String name) throws PcmlCallException
	{
		int pos = name.indexOf(".");
		if (pos > 0)
		{
			PcmlData child = (PcmlData) m_children.get(name.substring(0,
					pos));
			return child == null ? null : child.getChild(name
					.substring(pos + 1));
		}

		return (PcmlData) m_children.get(name);
	}

	/**
	 * Each child's parse must finish before the next child is created, because its size sets the
	 * next start and a later count or length may read its value. Placement is purely sequential.
	 */
	public int parse() throws PcmlCallException
	{

		int next_pos = offset;
		Descriptor dd = descriptor.getDescriptor();
		Enumeration e = dd.getChildren();
		while (e.hasMoreElements())
		{
			Descriptor cdd = (Descriptor) e.nextElement();
			String name = cdd.getName();

			PcmlData child = createDataType(new PcmlDataDescriptor(cdd),
					next_pos);
			m_children.put(name, child);
			next_pos += child.parse();
		}
		setLength(next_pos - offset);
		return length;
	}

	public PcmlData createDataType(PcmlDataDescriptor pdd, int start) throws PcmlCallException
	{
		return createDataType(pdd, start, true);
	}
	
	/**
	 * PcmlDataArray passes createArray false so each element becomes a single node. Here a count
	 * below 1 means the count is a name, resolved through resolveIntegerValue.
	 */
	public PcmlData createDataType(PcmlDataDescriptor pdd, int start, boolean createArray) throws PcmlCallException
	{
		if (pdd.isArray() && createArray)
		{
			int count = pdd.getCount();
			if (count < 1)
			{
				count = resolveIntegerValue(pdd.getCountId());
			}
			return new PcmlDataArray(handler, pdd, this, start, count);
		}
		
		// Only char and byte resolve a named length; for the numeric kinds a named length stays 0.
		int length = pdd.getLength();
		switch (pdd.getDataType())
		{
		case PcmlDataDescriptor.CHAR:
			if (length < 1)
			{
				length = resolveIntegerValue(pdd.getLengthId());
			}
			return new PcmlDataChar(handler, pdd, this, start, length);
		case PcmlDataDescriptor.INT:
			return new PcmlDataInteger(handler, pdd, this, start, length);
		case PcmlDataDescriptor.PACKED:
			return new PcmlDataPacked(handler, pdd, this, start, length);
		case PcmlDataDescriptor.ZONED:
			return new PcmlDataZoned(handler, pdd, this, start, length);
		case PcmlDataDescriptor.FLOAT:
			return new PcmlDataFloat(handler, pdd, this, start, length);
		case PcmlDataDescriptor.BYTE:if (length < 1)
		{
			length = resolveIntegerValue(pdd.getLengthId());
		}
		return new PcmlDataByte(handler, pdd, this, start, length);
		case PcmlDataDescriptor.STRUCT:
			// A struct member becomes a new overlay over the named struct definition, filled later
			// when the caller parses it.
			return handler.createOverlay(pdd.getStruct(), this, start);
		default:
			throw new PcmlCallException("Unsupported data type: "
					+ pdd.getDataTypeString());
		}
	}

	/**
	 * Searches this struct's parsed children, then each enclosing overlay, then the document's own
	 * value; a found child that is not numeric throws from getIntValue.
	 */
	int resolveIntegerValue(String name) throws PcmlCallException
	{
		PcmlData child = getChild(name);
		if (child != null)
		{
			return child.getIntValue();
		}
		else
		{
			if (parent == null)
			{
				// We've reached the top std calling program, check the pcml
				// document level
				try
				{
					return handler.getDocument().getIntValue(name);
				}
				catch (PcmlException ex)
				{
					throw new PcmlCallException("Cannot find name " + name, ex);
				}

			}
			else
			{
				return parent.resolveIntegerValue(name);
			}
		}
	}

	public Object getValue(String name, int index) throws PcmlCallException
	{
		PcmlData child = getChild(name);
		return child == null ? null : child.getChild(index).getValue();
	}

	public Object getValue(String name) throws PcmlCallException
	{
		PcmlData child = getChild(name);
		return child == null ? null : child.getValue();
	}
	
	/**
	 * A result of 0 for an unknown name cannot be told apart from a stored zero.
	 */
	public int getIntValue(String name, int index) throws PcmlCallException
	{
		PcmlData child = getChild(name);
		return child == null ? 0 : child.getChild(index).getIntValue();
	}
	
	public int getIntValue(String name) throws PcmlCallException
	{
		PcmlData child = getChild(name);
		return child == null ? 0 : child.getIntValue();
	}
	
	/**
	 * The result is trimmed, so padding blanks on char fields are removed; indexed forms expect
	 * name to be an array.
	 */
	public String getStrValue(String name, int index) throws PcmlCallException
	{
		PcmlData child = getChild(name);
		String ret = child == null ? null : child.getChild(index).getStrValue();
		
		return ret == null ? null : ret.trim();
	}
	
	public String getStrValue(String name) throws PcmlCallException
	{
		PcmlData child = getChild(name);
		String ret = child == null ? null : child.getStrValue();
		return ret == null ? null : ret.trim();
	}
	
	public ProgramCallDocument getDocument()
	{
		return handler.getDocument();
	}
}
