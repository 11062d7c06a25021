/*
 * Formats and parses UTC dates through three shared SimpleDateFormat instances. Because
 * SimpleDateFormat is not thread-safe, every method locks the formatter it uses. The Swift methods
 * also lock on the class.
 */
package com.ibm.dnp.fh.common;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility providing synchronized access to shared SimpleDateFormat instances.
 * 
 */
public final class DateUtil 
{
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * Created once in the static block and reused by every caller, so they must only be used while
	 * holding their own lock.
	 */
	protected static DateFormat dniDateTimeFormat; 
	protected static DateFormat swDateFormat; 
	protected static DateFormat swDateTimeFormat;

	static
	{	
		dniDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		dniDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		swDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		swDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// The quoted 'Z' is plain text; it only reads as a correct UTC marker because the time
		// zone is set to UTC below.
		swDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		swDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	private DateUtil() {
		super();
	}
	
	/**
	 * Generate date time field in UTC, i.e., yyyy-MM-ddTHH:mm:ss
	 * 
	 * @param date  date to format
	 * @return formatted string for date parameter
	 */
	public static String formatDniDateTime(Date date)
	{
		synchronized(dniDateTimeFormat)
		{
			return (date == null) ? null : dniDateTimeFormat.format(date);
		}
	}
	
	
	/**
	 * If the text does not match the pattern, parse with a ParsePosition returns null instead of
	 * throwing, so callers must check for null.
	 */
	public static synchronized Date parseSwiftDate(String dateStr)
	{
		synchronized(swDateFormat)
		{
			return swDateFormat.parse(dateStr, new ParsePosition(0));
		}
	}
	
	public static synchronized Date parseSwiftDateTime(String dateStr)
	{
		synchronized(swDateTimeFormat)
		{
			return swDateTimeFormat.parse(dateStr, new ParsePosition(0));
		}
	}
	
	public static synchronized String formatSwiftDate(Date date)
	{
		synchronized(swDateFormat)
		{
			return (date == null) ? null : swDateFormat.format(date);
		}
	}
	
	public static synchronized String formatSwiftDateTime(Date date)
	{
		synchronized(swDateTimeFormat)
		{
			return (date == null) ? null : swDateTimeFormat.format(date);
		}
	}
}
