/*
 * A snapshot of one PCML data or struct element: the constructor reads each attribute of the
 * library Descriptor once and stores it parsed. Numeric attributes such as count, length, offset
 * and ccsid are kept in two forms: a literal number goes into the int field, while a non-numeric
 * value is kept as an id, the name of another field whose runtime value supplies the number.
 * PcmlOverlay reads these to pick a node kind and to resolve named lengths and counts.
 */
package com.seldabex.common.as400.pcml.overlay;

import com.ibm.as400.data.Descriptor;

public class PcmlDataDescriptor
{
	/**
	 * Type codes returned by getDataType; any unrecognised type string maps to UNSUPPORTED, which
	 * createDataType rejects.
	 */
	public static final int UNSUPPORTED = 0;
	public static final int CHAR = 1;
	public static final int INT = 2;
	public static final int PACKED = 3;
	public static final int ZONED = 4;
	public static final int FLOAT = 5;
	public static final int BYTE = 6;
	public static final int STRUCT = 7;
	
	/**
	 * Negative, so it cannot collide with the type codes above.
	 */
	public static final int TYPE = -1;
	
	public static final int MAX_STRING_LENGTH = 1024 * 1024;
	
	private static final String[] DATAATTRIBUTES =
		{ "name", "usage", "count", "minvrm", "maxvrm", "offset", "offsetfrom",
		"outputsize", "type", "length", "precision", "ccsid", "init",
		"struct", "passby", "bidistringtype" };
	
	
	private String m_name;
	private String m_usage;
	private int m_Count;
	private String m_CountId;
	private int m_Offset;
	private String m_OffsetId;
	private boolean m_OffsetfromFixed;
	private int m_Offsetfrom;
	private String m_OffsetfromId;
	private String m_Minvrm;
	private int m_MinvrmInt;
	private String m_Maxvrm;
	private int m_MaxvrmInt;
	private int m_Outputsize;
	private String m_OutputsizeId;
	private String m_TypeStr;
	private int m_Type;
	private int m_Length;
	private String m_LengthId;
	private int m_Precision;
	private int m_Ccsid;
	private String m_CcsidId;
	private String m_Init;
	private String m_StructId;
	private String m_PassbyStr;
	private int m_Passby;
	private String m_BidistringtypeStr;
	private int m_Bidistringtype;
	
	/**
	 * Kept so PcmlOverlay.parse can enumerate a struct's child descriptors.
	 */
	Descriptor m_descriptor;

	/**
	 * Every setter runs here, so a missing attribute leaves its fields at the defaults chosen in
	 * the matching setter.
	 */
	PcmlDataDescriptor(Descriptor d)
	{
		m_descriptor = d;
		m_name = d.getName();
		m_usage = d.getAttributeValue("usage");
		setCount(d.getAttributeValue("count"));
		setOffset(d.getAttributeValue("offset"));
		setOffsetfrom(d.getAttributeValue("offsetfrom"));
		setMinvrm(d.getAttributeValue("minvrm"));
		setMaxvrm(d.getAttributeValue("maxvrm"));
		setType(d.getAttributeValue("type"));
		setLength(d.getAttributeValue("length"));
		setPrecision(d.getAttributeValue("precision"));
		setCcsid(d.getAttributeValue("ccsid"));
		setInit(d.getAttributeValue("init"));
		setOutputsize(d.getAttributeValue("outputsize"));
		setStruct(d.getAttributeValue("struct"));
		setPassby(d.getAttributeValue("passby"));
		setBidiStringType(d.getAttributeValue("bidistringtype"));
	}

	public String getName()
	{
		return m_name;
	}

	public String getUsage()
	{
		return m_usage;
	}

	public int getCount()
	{
		return m_Count;
	}

	public String getCountId()
	{
		return m_CountId;
	}

	public int getLength()
	{
		return m_Length;
	}
	
	public String getLengthId()
	{
		return m_LengthId;
	}

	public String getOffsetId()
	{
		return m_OffsetId;
	}
	
	public int getOffset()
	{
		return m_Offset;
	}

	public int getOffsetFrom()
	{
		return m_Offsetfrom;
	}
	
	public String getOffsetFromId()
	{
		return m_OffsetfromId;
	}
	
	/**
	 * A count of "0" or lower with no id means a single element; count="5" and count="NREC" both
	 * make an array, the latter sized at parse time from field NREC.
	 */
	boolean isArray()
	{
		if (getCount() > 0)
		{
			return true;
		}
		if (m_CountId != null)
		{
			return true;
		}
		return false;
	}
	
	public final int getDataType()
	{
		return m_Type;
	}

	public final String getDataTypeString()
	{
		return m_TypeStr;
	}

	public final String getInit()
	{
		return m_Init;
	}
	
	public final int getPrecision()
	{
		return m_Precision;
	}

	public Descriptor getDescriptor()
	{
		return m_descriptor;
	}

	public final String getStruct()
	{
		return m_StructId;
	}
	
	/**
	 * "12" gives count 12 and no id; "ENTRIES" fails to parse, giving count 0 and id ENTRIES for
	 * createDataType to resolve by name.
	 */
	public void setCount(String count)
	{
		if (count == null || count.equals(""))
		{
			m_Count = 0;
			m_CountId = null;
		}
		else
		{
			try
			{
				m_Count = Integer.parseInt(count);
				m_CountId = null;
			}
			catch (NumberFormatException e)
			{
				m_Count = 0;
				m_CountId = count;
			}
		}
	}
	
	/**
	 * Same literal-or-name split as setCount.
	 */
	public void setCcsid(String ccsid)
	{
		if (ccsid == null || ccsid.equals(""))
		{
			m_Ccsid = 0;
			m_CcsidId = null;
		}
		else
		{
			try
			{
				m_Ccsid = Integer.parseInt(ccsid);
				m_CcsidId = null;
			}
			catch (NumberFormatException e)
			{
				m_Ccsid = 0;
				m_CcsidId = ccsid;
			}
		}
	}

	/**
	 * Empty is normalised to null so callers test only for null.
	 */
	public void setInit(String init)
	{
		if (init == null || init.equals(""))
		{
			m_Init = null;
		}
		else
		{
			m_Init = init;
		}
	}

	/**
	 * The node classes read length as bytes for char, byte, int and float and as digits for packed
	 * and zoned; a name id lets a char or byte field take its size from another field.
	 */
	public void setLength(String length)
	{
		if (length == null || length.equals(""))
		{
			m_Length = 0;
			m_LengthId = null;
		}
		else
		{
			try
			{
				m_Length = Integer.parseInt(length);
				m_LengthId = null;
			}
			catch (NumberFormatException e)
			{
				m_Length = 0;
				m_LengthId = length;
			}
		}
	}

	public void setMaxvrm(String maxvrm)
	{
		m_MaxvrmInt = Integer.MAX_VALUE;
		if (maxvrm == null || maxvrm.equals(""))
		{
			m_Maxvrm = null;
		}
		else
		{
			m_Maxvrm = maxvrm;
		}
	}

	public void setMinvrm(String minvrm)
	{
		m_MinvrmInt = Integer.MIN_VALUE;
		if (minvrm == null || minvrm.equals(""))
		{
			m_Minvrm = null;
		}
		else
		{
			m_Minvrm = minvrm;
		}
	}
	
	public void setOffset(String offset)
	{
		if (offset == null || offset.equals(""))
		{
			m_Offset = 0;
			m_OffsetId = null;
		}
		else
		{
			try
			{
				m_Offset = Integer.parseInt(offset);
				m_OffsetId = null;
			}
			catch (NumberFormatException e)
			{
				m_Offset = 0;
				m_OffsetId = offset;
			}
		}
	}
	
	/**
	 * An empty value yields -1, not the 0 the other numeric setters use, so absence differs from a
	 * literal "0"; a name still yields 0 plus the id.
	 */
	public void setOffsetfrom(String offsetfrom)
	{
		m_OffsetfromFixed = true;

		if (offsetfrom == null || offsetfrom.equals(""))
		{
			m_Offsetfrom = -1;
			m_OffsetfromId = null;
		}
		else
		{
			try
			{
				m_Offsetfrom = Integer.parseInt(offsetfrom);
				m_OffsetfromId = null;
			}
			catch (NumberFormatException e)
			{
				m_Offsetfrom = 0;
				m_OffsetfromId = offsetfrom;
			}
		}
	}
	
	private void setOutputsize(String outputsize)
	{
		if (outputsize == null || outputsize.equals(""))
		{
			m_Outputsize = 0;
		}
		else
		{
			try
			{
				m_Outputsize = Integer.parseInt(outputsize);
				m_OutputsizeId = null;
			}
			catch (NumberFormatException e)
			{
				m_Outputsize = 0;
				m_OutputsizeId = outputsize;
			}
		}
	}

	private void setPassby(String passby)
	{
		if (passby == null || passby.equals(""))
		{
			m_PassbyStr = null;
		}
		else
		{
			m_PassbyStr = passby;
		}
	}

	private void setBidiStringType(String type)
	{
		m_BidistringtypeStr = null;
	}

	/**
	 * A non-numeric precision becomes -1; packed and zoned nodes pass this value straight to the
	 * decoder as the number of decimal places.
	 */
	private void setPrecision(String precision)
	{
		if (precision == null || precision.equals(""))
		{
			m_Precision = 0;
		}
		else
		{
			try
			{
				m_Precision = Integer.parseInt(precision);
			}
			catch (NumberFormatException e)
			{
				m_Precision = -1;
			}
		}
	}

	private void setStruct(String struct)
	{
		if (struct == null || struct.equals(""))
		{
			m_StructId = null;
		}
		else
		{
			m_StructId = struct;
		}
	}

	/**
	 * Matching is exact and case-sensitive, so "CHAR" maps to UNSUPPORTED; the raw string is kept
	 * for error messages.
	 */
	private void setType(String type)
	{
		m_TypeStr = type;
		if (type == null)
		{
			// An absent type is neither a known kind nor UNSUPPORTED, so createDataType rejects it.
			m_Type = TYPE;
		}
		else if (type.equals("char"))
		{
			m_Type = CHAR;
		}
		else if (type.equals("int"))
		{
			m_Type = INT;
		}
		else if (type.equals("packed"))
		{
			m_Type = PACKED;
		}
		else if (type.equals("zoned"))
		{
			m_Type = ZONED;
		}
		else if (type.equals("float"))
		{
			m_Type = FLOAT;
		}
		else if (type.equals("byte"))
		{
			m_Type = BYTE;
		}
		else if (type.equals("struct"))
		{
			m_Type = STRUCT;
		}
		else
		{
			m_Type = UNSUPPORTED;
		}
	}	
}
