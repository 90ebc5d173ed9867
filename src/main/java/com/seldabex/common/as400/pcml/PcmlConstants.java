/*
 * Holds the fixed strings for PCML element tags, attribute names, usage words and data types, plus
 * byte codes for the three usage words and an inherit case, so code that reads PCML can compare
 * against one shared spelling.
 */
package com.seldabex.common.as400.pcml;

/**
 * Constants used for parsing PCML files.
 *
 */
public interface PcmlConstants
{
	/**
	 * Element names; TAG_STRUCT and ATTRIBUTE_STRUCT share the text "struct", so which one applies
	 * depends on whether an element or an attribute is being read.
	 */
	public static final String TAG_PROGRAM	                = "program";
	public static final String TAG_STRUCT	                = "struct";
	public static final String TAG_DATA		                = "data";
	public static final String ATTRIBUTE_NAME	            = "name";
	public static final String ATTRIBUTE_USAGE              = "usage";
	public static final String ATTRIBUTE_COUNT              = "count";
	public static final String ATTRIBUTE_TYPE	            = "type";
	public static final String ATTRIBUTE_LENGTH             = "length";
	public static final String ATTRIBUTE_PRECISION          = "precision";
	public static final String ATTRIBUTE_INIT               = "init";
	public static final String ATTRIBUTE_STRUCT             = "struct";
	public static final String ATTRIBUTE_MINVRM             = "minvrm";
	public static final String ATTRIBUTE_MAXVRM             = "maxvrm";
	public static final String ATTRIBUTE_OFFSET             = "offset";
	public static final String ATTRIBUTE_OFFSETFROM         = "offsetfrom";
	public static final String ATTRIBUTE_OUTPUTSIZE         = "outputsize";
	public static final String ATTRIBUTE_CCSID              = "ccsid";
	public static final String ATTRIBUTE_PASSBY             = "passby";
	public static final String ATTRIBUTE_BIDISTRINGTYPE     = "bidistringtype";
	
	/**
	 * The three text values an ATTRIBUTE_USAGE attribute is compared against, matched by the byte
	 * codes below.
	 */
	public static final String INPUT                        = "input";
	public static final String OUTPUT                       = "output";
	public static final String INPUTOUTPUT                  = "inputoutput";
	
	/**
	 * The text values compared against an ATTRIBUTE_TYPE attribute.
	 */
	public static final String TYPE_CHAR 	                = "char";
	public static final String TYPE_BYTE	                = "byte";
	public static final String TYPE_INT   	                = "int";
	public static final String TYPE_PACKED                  = "packed";
	public static final String TYPE_ZONED	                = "zoned";
	public static final String TYPE_FLOAT	                = "float";
    public static final String TYPE_DOUBLE                  = "double";
    
    /*
     * Usage values
     */
    public static final byte USAGE_INHERIT              = 0;
    /**
     * Codes 1 to 3 line up with INPUT, OUTPUT and INPUTOUTPUT; 3 equals 1 | 2, so a bitwise test
     * for either 1 or 2 also matches the input-output code.
     */
    public static final byte USAGE_INPUT                = 1;
    public static final byte USAGE_OUTPUT               = 2;
    public static final byte USAGE_INPUTOUTPUT          = 3; 
}
