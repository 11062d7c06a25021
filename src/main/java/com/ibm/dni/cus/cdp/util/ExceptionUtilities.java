package com.ibm.dni.cus.cdp.util;

import com.ibm.dni.cus.cdp.appl.CustomizationToolParameters;
import com.ibm.dni.cus.cdp.nls.MessageWriter;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class reports exceptions caught by the CDP tool: the message <code>FatalError</code>
 * to the console and the stack trace to the trace file.
 */
public class ExceptionUtilities {
	static final String sourceClazz = ExceptionUtilities.class.getName();

	/**
	 * Reports the exception on the console and in the trace.
	 * @param t The exception.
	 */
	public static void handleException(Throwable t) {
		handleException(t, false);
	}

	/**
	 * Reports the exception in the trace, and on the console unless <code>silent</code>.
	 * @param t The exception.
	 * @param silent <code>true</code> to write the trace entry only.
	 */
	public static void handleException(Throwable t, boolean silent) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		TraceWriter.trace(sw.toString(), sourceClazz, "handleException");
		if (!silent) {
			MessageWriter.print("FatalError", new Object[] {String.valueOf(t)}, sourceClazz, "handleException");
			if (CustomizationToolParameters.showThis) {
				t.printStackTrace(System.out);
			}
		}
	}
}
