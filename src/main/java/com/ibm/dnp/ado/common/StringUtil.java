package com.ibm.dnp.ado.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * String helpers for trace output and request parameters.
 * 
 */
public class StringUtil {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Generates the trace form of an object: byte[] as hex literal, String in quotes,
	 * Date in UTC, anything else by its own toString ("null" for null).
	 * 
	 * @param data the object to print.
	 * @return data as a String.
	 */
	public static String toString(Object data) {
		StringBuilder buffer = new StringBuilder();
		if (data instanceof byte[]) {
			buffer.append("x'");
			for (byte value : (byte[]) data) {
				buffer.append(String.format("%1$02x", value));
			}
			buffer.append("'");
		} else if (data instanceof String) {
			buffer.append("'").append((String) data).append("'");
		} else if (data instanceof Date) {
			DateFormat format = new SimpleDateFormat(TIMESTAMP_PATTERN);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			buffer.append(format.format((Date) data));
		} else {
			buffer.append(String.valueOf(data));
		}
		return buffer.toString();
	}

	/**
	 * @param s the string to check.
	 * @return true if s is null or has no characters.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
