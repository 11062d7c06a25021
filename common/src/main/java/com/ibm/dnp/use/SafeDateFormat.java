package com.ibm.dnp.use;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date format that many threads may share: each thread formats and parses with its own
 * {@link SimpleDateFormat} of the same pattern. Times are given in UTC.
 */
public class SafeDateFormat {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private final ThreadLocal<SimpleDateFormat> format;

	/**
	 * @param pattern the pattern, as {@link SimpleDateFormat} takes it
	 */
	public SafeDateFormat(final String pattern) {
		format = ThreadLocal.withInitial(() -> {
			final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf;
		});
	}

	/**
	 * @param date the date
	 * @return the date as text
	 */
	public String format(final Date date) {
		return format.get().format(date);
	}

	/**
	 * @param text the text
	 * @return the date the text gives
	 * @throws ParseException if the text is null or does not match the pattern
	 */
	public Date parse(final String text) throws ParseException {
		if (text == null) {
			throw new ParseException("no date text", 0);
		}
		return format.get().parse(text);
	}
}
