package com.ibm.dnp.fh.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringUtil
{
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	protected static DateFormat timestampFormat;
	
	static 
	{
		timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Generates proper string output based on object type (incl. byte[], String, Date).
	 * Note if given byte[] and this is not correct, will result in odd data.
	 * 
	 * @param data Object intended to be in given format.
	 * @return data as a String.
	 */
	public static String toString(Object data)
	{	
		StringBuilder buffer = new StringBuilder();
		
		// Example: {0x0A, (byte) 0xFF} gives "x'0aff'"; negative bytes print as two unsigned hex
		// digits.
		if (data instanceof byte[]) // Hex literal form
		{
			buffer.append("x'");
			for (byte value : (byte[]) data)
			{
				buffer.append(String.format("%1$02x", value));
			}
			buffer.append("'");
		}
		else if (data instanceof String)
		{
			// Embedded quotes are appended as they are.
			buffer.append("'").append((String) data).append("'");
		}
		else if (data instanceof Date)
		{
			// Same pattern and UTC zone as DateUtil.formatDniDateTime.
			synchronized (timestampFormat)
			{
				buffer.append(timestampFormat.format((Date) data));
			}
		}
		else
		{
			// null yields the text "null"; other types use their own toString.
			buffer.append(String.valueOf(data));
		}
		
		return buffer.toString();
	}
}
