package com.ibm.dnf.rma.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Renders values for the toString output of the model.
 */
public final class StringUtil {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private StringUtil() {
		super();
	}

	/**
	 * Strings are quoted, dates given in UTC as yyyy-MM-dd'T'HH:mm:ss, anything else as
	 * String.valueOf gives it.
	 *
	 * @param data the value
	 * @return its text
	 */
	public static String toString(Object data) {
		if (data instanceof String) {
			return "'" + data + "'";
		}
		if (data instanceof Date) {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format((Date) data);
		}
		return String.valueOf(data);
	}
}
