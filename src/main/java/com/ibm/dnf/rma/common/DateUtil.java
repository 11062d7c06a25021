package com.ibm.dnf.rma.common;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Parses the dates of the RMA messages.
 */
public final class DateUtil {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private DateUtil() {
		super();
	}

	/**
	 * @param dateStr a date as yyyy-MM-dd, read in UTC
	 * @return the date, or null when the text is not one
	 */
	public static Date parseSwiftDate(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return dateStr == null ? null : format.parse(dateStr.trim(), new ParsePosition(0));
	}
}
