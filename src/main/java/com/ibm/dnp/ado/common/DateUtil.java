package com.ibm.dnp.ado.common;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date utilities, especially for parsing/formatting dates ADO deals with.
 * 
 */
public final class DateUtil {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	protected static DateFormat dniDateTimeFormat =	// yyyy-MM-dd'T'HH:mm:ss
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	protected static DateFormat dniDateFormat =	// yyyy-MM-dd
			new SimpleDateFormat("yyyy-MM-dd");
	protected static DateFormat dniTimeFormat =	// HH:mm:ss
			new SimpleDateFormat("HH:mm:ss");
	protected static DateFormat swDateFormat =	// yyyy-MM-dd
			new SimpleDateFormat("yyyy-MM-dd");
	protected static DateFormat swDateTimeFormat =	// yyyy-MM-dd'T'HH:mm:ss'Z'
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
	static {
		// Every format reads and writes UTC whatever the JVM default zone is. The 'Z' in
		// swDateTimeFormat is a quoted literal, so it only describes the output correctly because
		// of this zone.
		dniDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dniDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dniTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		swDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		swDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	private DateUtil() { }
	
	/**
	 * Parses a date-time string in DniDateTime format.
	 * @param s - String with date-time to parse
	 * @return An initialized Date or Timestamp object
	 */
	public static synchronized Date parseDniDateTime(String s) {
		// SimpleDateFormat instances are not thread-safe and these are shared statics, so each use
		// is guarded by a lock on the format.
		synchronized (dniDateTimeFormat) {
			// Parsing with a ParsePosition returns null on unparsable input instead of throwing. s
			// must not be null.
			Date dt = dniDateTimeFormat.parse(s, new ParsePosition(0));
			// Index 20 is just past "yyyy-MM-ddTHH:mm:ss." (19 characters plus the dot), so the
			// substring is the fractional digits.
			if (dt != null && s.length() > 20) {	// check fractional seconds, if present
				int us = 0;
				try { us = Integer.valueOf(s.substring(20)); }
				catch (NumberFormatException e) {/* ignored */}
				// Values below 1000 are added as milliseconds: ".123" adds 123 ms. Larger values
				// are taken as microseconds: ".123456" gives a Timestamp with nanos 123456000.
				// Unparsable digits leave us at 0.
				if (us < 1000) {
					dt = new Date(dt.getTime() + us % 1000);
				} else {
					dt = new Timestamp(dt.getTime());
					((Timestamp)dt).setNanos(us * 1000);
				}
			}
			return dt;
		}
	}

	/**
	 * Parses a date string in DniDate format.
	 * @param s - String with date to parse
	 * @return An initialized Date object
	 */
	public static synchronized Date parseDniDate(String s) {
		synchronized (dniDateFormat) {
			return dniDateFormat.parse(s, new ParsePosition(0));
		}
	}

	/**
	 * Parses a time string in DniTime format.
	 * @param s - String with time to parse
	 * @return An initialized Date (time) object
	 */
	public static synchronized Date parseDniTime(String s) {
		synchronized (dniTimeFormat) {
			return dniTimeFormat.parse(s, new ParsePosition(0));
		}
	}

	/**
	 * Converts a Date or Timestamp object to DniDateTime format.
	 * @param dt - A Date or Timestamp object
	 * @param forCallback - If true, omits the fractional seconds from the
	 * resulting string
	 * @return null, if the input date time is null, or a string in 
	 * DniDateTime format, otherwise
	 */
	public static synchronized String formatDniDateTime(Date dt, 
			boolean forCallback) {
		synchronized (dniDateTimeFormat) {
			String s = null;
			if (dt != null) {
				s = dniDateTimeFormat.format(dt);
				if (!forCallback) {
					if (dt instanceof Timestamp) {	// microseconds
						// Example: nanos 123456789 gives 123456, written as ".123456". Plain Dates
						// get three digits instead: a time ending in 123 ms gives ".123".
						long us = ((Timestamp)dt).getNanos() / 1000 % 1000000;
						s += String.format(".%06d", us);
					} else {	// millis
						long ms = dt.getTime() % 1000; 
						s += String.format(".%03d", ms);
					}
				}
			}
			return s;
		}
	}

	/**
	 * Parses a date-time string in SwDateTime format.
	 * @param s - String with date-time to parse
	 * @return An initialized Date object
	 */
	public static synchronized Date parseSwiftDateTime(String s) {
		synchronized (swDateTimeFormat) {
			return swDateTimeFormat.parse(s, new ParsePosition(0));
		}
	}

	/**
	 * Converts the specified Date object to SwDate format.
	 * @param dt - A Date object, or null
	 * @return null, if the input date is null, or a string in
	 * SwDate format, otherwise
	 */
	public static synchronized String formatSwiftDate(Date dt) {
		if (dt == null)
			return null;
		synchronized (swDateFormat) {
			return swDateFormat.format(dt);
		}
	}

	/**
	 * Converts the specified Date/Timestamp object to SwDateTime format.
	 * @param dt - A Date or Timestamp object, or null
	 * @return null, if the input date-time is null, or a string in
	 * SwDateTime format, otherwise
	 */
	public static synchronized String formatSwiftDateTime(Date dt) {
		if (dt == null)
			return null;
		synchronized (swDateTimeFormat) {
			return swDateTimeFormat.format(dt);
		}
	}

}
