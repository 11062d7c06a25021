package com.ibm.dni.cus.cdp.nls;

import com.ibm.dni.cus.cdp.appl.CustomizationToolParameters;

import java.io.PrintWriter;

/**
 * This class writes the trace entries of the CDP tool into the trace file.
 * Nothing is written while tracing is off or no trace file is open.
 */
public class TraceWriter {
	/** The open trace file, set by the tool when tracing is requested. */
	public static PrintWriter printWriter = null;

	/**
	 * Write a trace entry without source information.
	 * @param text Text of the entry.
	 */
	public static void trace(String text) {
		trace(text, 0, null, null);
	}

	/**
	 * Write a trace entry indented by <code>indent</code>.
	 * @param text Text of the entry.
	 * @param indent Indentation of the entry.
	 */
	public static void trace(String text, int indent) {
		trace(text, indent, null, null);
	}

	/**
	 * Write a trace entry with its source class and method.
	 * @param text Text of the entry.
	 * @param sourceClass Source class of the entry.
	 * @param sourceMethod Source method of the entry.
	 */
	public static void trace(String text, String sourceClass, String sourceMethod) {
		trace(text, 0, sourceClass, sourceMethod);
	}

	/**
	 * Write a trace entry indented by <code>indent</code> with its source class and method.
	 * @param text Text of the entry.
	 * @param indent Indentation of the entry.
	 * @param sourceClass Source class of the entry.
	 * @param sourceMethod Source method of the entry.
	 */
	public static synchronized void trace(String text, int indent, String sourceClass, String sourceMethod) {
		if (printWriter == null || !CustomizationToolParameters.isTraceOn()) {
			return;
		}
		String source = (sourceClass == null ? "" : sourceClass + "." + (sourceMethod == null ? "" : sourceMethod) + ": ");
		printWriter.println(DescriptorResource.indentString(source + text, indent));
		printWriter.flush();
	}

	/**
	 * Pad or cut a string to the given length.
	 * @param s The string.
	 * @param length The length of the result.
	 * @return The adjusted string.
	 */
	public static String adjustString(String s, int length) {
		StringBuffer b = new StringBuffer(s == null ? "" : s);
		while (b.length() < length) b.append(' ');
		return b.substring(0, length);
	}
}
