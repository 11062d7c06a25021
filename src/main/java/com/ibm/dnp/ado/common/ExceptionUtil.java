package com.ibm.dnp.ado.common;

/**
 * An exception utilities class
 * 
 */
public class ExceptionUtil {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	/**
	 * Converts the stack trace from the specified Exception to a string.
	 * 
	 * @param ex Exception to get the stack trace for
	 * 
	 * @return A string with the exception trace, one line per 
	 * stack frame, prepended with a newline character ("\n").
	 */
	public static String stackTraceToString(Exception ex) {
		// Only this exception's own frames are included; the message and any causes are not. An
		// empty trace gives "", and a null ex throws.
		StackTraceElement [] trace = ex.getStackTrace();
		String ret = "";
		for (int i = 0; i < trace.length; i++) {
			// Every frame is preceded by a newline, so the result starts with "\n" and has no
			// trailing newline.
			ret += "\n" + trace[i].toString();
		}

		return ret;
	}
}
