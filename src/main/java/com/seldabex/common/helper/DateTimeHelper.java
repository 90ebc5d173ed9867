package com.seldabex.common.helper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Handles DateTime convertions 
 * <br/>
 *
 */
public class DateTimeHelper {

    /**
     * The quoted 'Z' is literal text, so this pattern neither writes nor reads a time zone. DF
     * therefore works in UTC, set below.
     */
    public static final  String UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String UTCDT = "yyyy-MM-dd";
    public static final String T400 = "yyyy-MM-dd-HH.mm.ss.SSS";
    public static final String T400Z = "yyyy-MM-dd-HH.mm.ss.SSSz";
    public static final String CYMD = "yyyyMMdd";
    public static final String CYMDZ = "yyyyMMddz";
    public static final String MMDDYYYY = "MM/dd/yyyy";
    public static final String MMDDYYYYZ = "MM/dd/yyyyz";
    
    /**
     * SimpleDateFormat keeps mutable state between calls, which is why every use of a shared
     * formatter locks on the formatter itself.
     */
    public static final SimpleDateFormat DF = new SimpleDateFormat(UTC);
    public static final SimpleDateFormat DFUTCDT = new SimpleDateFormat(UTCDT);
    public static final SimpleDateFormat DF400 = new SimpleDateFormat(T400);
    public static final SimpleDateFormat DF400Z = new SimpleDateFormat(T400Z);
    public static final SimpleDateFormat DFCYMD = new SimpleDateFormat(CYMD);
    public static final SimpleDateFormat DFCYMDZ = new SimpleDateFormat(CYMDZ);
    public static final SimpleDateFormat DFMMDDYYYY = new SimpleDateFormat(MMDDYYYY);
    public static final SimpleDateFormat DFMMDDYYYYZ = new SimpleDateFormat(MMDDYYYYZ);

    static {
        DF.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    /**
     * Converts string to date
     * @param date date converted to string
     * @return date object
     */
    public static Date getUTCDate(String date){
        // Null or unparseable input gives the current date, not null and not an exception.
        Date result = null;
        try{
            synchronized (DFUTCDT) {
                result = DFUTCDT.parse(date);
            }
        }catch(Exception e){
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }

    /**
     * Returns UTC string date
     * @return UTC formatted date
     */
    public static String getUTCDate(){
        return getUTCDate(new Date());
    }

    /**
     * Formats UTC date to UTC string date
     * @param dt UTC date
     * @return UTC formatted date
     */
    public static String getUTCDate(Date dt){
        synchronized (DFUTCDT) {
            return DFUTCDT.format(dt);
        }
    }

    /**
     * returns current UTC time
     * @return UTC formatted date
     */    
    public static  String getUTCTime(){
        return getUTCTime(new Date());
    }

    /**
     * Formats UTC time
     * @param dt Date object
     * @return UTC formatted date
     */    
    public static  String getUTCTime(Date dt){
        synchronized (DF) {
            return DF.format(dt);
        }
    }    
    
    /**
     * returns current time for as400
     * @return as400 formatted time
     */    
    public static  String get400Time(){
        return get400Time(new Date());        
    }
    
    /**
     * reformats time for as400
     * @param dt Date object
     * @return as400 formatted time
     */    
    public static  String get400Time(Date dt){
        synchronized (DF400) {
        		// Pads the three millisecond digits to six, e.g. seconds "05.123" become
        		// "05.123000".
        		return DF400.format(dt) + "000";
		}
    }    

    /**
     * returns current yyyyMMdd time
     * @return yyyyMMdd time
     */
    public static  String getCYMDTime(){
        return getCYMDTime(new Date());        
    }
    
    /**
     * reformats time
     * @param dt Date object
     * @return yyyyMMdd formatted time
     */
    public static  String getCYMDTime(Date dt){
        synchronized (DFCYMD) {
            return DFCYMD.format(dt);
        }
    }

    /**
     * reformats time to MMDDYYYY
     * @param dt Date object
     * @return MM/dd/yyyy formatted time
     */
    public static String getMMDDYYYY(Date dt)
    {
    	// Null in, null out, while the parse methods fall back to the current date.
    	if (dt == null)
    		return null;
    	
    	synchronized (DFMMDDYYYY) {
    		return DFMMDDYYYY.format(dt);
    	}
    }

    /**
     * Converts string to date
     * @param time date converted to string
     * @return date object
     */
    public static Date getUTCTime(String time){
        Date result = null;
        try{
            synchronized (DF) {
                result = DF.parse(time);
            }
        }catch(Exception e){
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }

    /**
     * reformats time for as400
     * @param time
     * @return time as400
     */        
    public static Date get400Time(String time){
        Date result = null;
        try{
            // The T400 pattern is 23 characters long, so this drops any digits after the
            // milliseconds, such as the "000" added by get400Time(Date). Shorter or null input
            // ends in the catch and gives the current date.
            time = time.substring(0, 23);
            synchronized (DF400) {
            		result = DF400.parse(time);
			}
        }catch(Exception e){
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }
    
        /**
     * reformats time for as400
     * @param time
     * @return time as400
     */        
    public static Date get400Time(String time, TimeZone tz){
        Date result = null;
        try{
            time = time.substring(0, 23);
            synchronized (DF400Z) {
            		// Appends the zone's display name so the trailing z field of T400Z reads it. A
            		// null zone gives the current date.
            		result = DF400Z.parse(time + tz.getDisplayName());
			}
        }catch(Exception e){
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }    

    /**
     * reformats time 
     * @param time
     * @return formatted time
     */    
    public static Date getCYMDTime(String time){
        Date result = null;
        try{
            synchronized (DFCYMD) {
                result = DFCYMD.parse(time);
            }
        }catch(Exception e){
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }    

    /**
     * reformats time 
     * @param time
     * @param tz time zone
     * @return formatted time
     */    
    public static Date getCYMDTime(String time, TimeZone tz){
        Date result = null;
        try{
            // The zone's display name fills the trailing z field. Any failure, including a null
            // zone, gives the current date.
            synchronized (DFCYMDZ) {
                result = DFCYMDZ.parse(time + tz.getDisplayName());
            }
        }catch(Exception e){
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }
    
    /**
     * reformats MMDDYYYY time 
     * @param time
     * @return formatted time
     */    
    public static Date getMMDDYYYYTime(String time){
    	// Only null passes through as null; other unparseable text still gives the current date.
    	if (time == null)
    		return null;
    	
        Date result = null;
        try{
            synchronized (DFMMDDYYYY) {
                result = DFMMDDYYYY.parse(time);
            }
        }catch(Exception e){
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }    

    /**
     * reformats time 
     * @param time
     * @param tz time zone
     * @return formatted time
     */    
    public static Date getMMDDYYYYTime(String time, TimeZone tz){
    	if (time == null)
    		return null;
    	
        Date result = null;
        try{
            synchronized (DFMMDDYYYYZ) {
                result = DFMMDDYYYYZ.parse(time + tz.getDisplayName());
            }
        }catch(Exception e){
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }

	/**
	 * Converts java.util.Date to Timestamp
	 * @param date java.util.Date
	 * @return Converted date
	 */	
	public static final Timestamp toTimestamp(java.util.Date date)
	{
		return ( date == null ) ? null : new Timestamp(date.getTime());
	}
	
	/**
	 * Converts a MM/dd/yyyy formatted date string to Timestamp
	 * @param date MM/dd/yyyy formatted date
	 * @return Converted date
	 */
	public static final Timestamp toTimestamp(String date) 
	{
		return toTimestamp(date, DFMMDDYYYY);
	}

	/**
	 * Converts the date given as a string & with given date format to Timestamp
	 *
	 * @param date The string to be converted to Timestamp
	 * @param sdf date format of the string
	 * @return a Timestamp, if parsed otherwise null
	 */
	public static final Timestamp toTimestamp(String date, SimpleDateFormat sdf) 
	{
		Date dateObj;
		try {
			// Unlike the other parsers here, null input, a null format or a parse failure gives
			// null rather than the current date.
			if (date != null && sdf != null) {
				synchronized (sdf) {
					dateObj = sdf.parse(date);
				}
				return(new Timestamp(dateObj.getTime()));
			} else {
				return(null);
			}
		} catch (Exception ex) {
			return(null);
		}
	}
}
