package com.ibm.dni.cus.cdp.nls;

/**
 * This class is used to provide presentation services to CDP tool messages (INFO,ERROR,ALERT).
 */
public class MessageWriter {
	/**
	 * Put a message to the output stream. The parameter list
	 * must satisfy the requirements of the call
	 * <code>MessageResource.getDefMessage(key, parms)</code>.
	 * @param key Key into the messages database.
	 * @param parms Parameters for the string reference to the messages database.
	 * @param indent Indentation of the new line characters
	 * @param replaceFlag Flag passed to the line limiting.
	 * @param sourceClass Source class for the trace entry.
	 * @param sourceMethod Source method for the trace entry.
	 * @return The traced text.
	 */
	public static String print(String key, Object[] parms, int indent,
			boolean replaceFlag, String sourceClass, String sourceMethod) {
		// The text is limited to 72 - indent columns before it is indented, so the indented line
		// targets 72 columns. For example, indent 2 allows 70 characters of text.
		String text =
		        DescriptorResource.indentString(
		                DescriptorResource.limitString(
		                        MessageResource.getDefMessage(key, parms),
		                                72 - indent,
		                                replaceFlag),
		                        indent);

		// Ends a pending activity dot line first, so the message starts on a line of its own.
		TextWriter.disturbActivity(System.out);
		// Dump the message with proper indentation to sys out
		System.out.println(text);
		// The returned text carries the "Message shown: " prefix, unlike the text printed to the
		// console.
		text = "Message shown: " + text;
		// dup to trace the shown message text
		TraceWriter.trace(text, sourceClass, sourceMethod);
		return text;
	}

	/**
	 * Overloaded <code>print(String, Object[], int, boolean, String, String)</code> method where
	 * replace flag defaults to <code>false</code>.
	 * @param key Key into the messages database.
	 * @param parms Parameters for the string reference to the messages database.
	 * @param indent Indentation of the new line characters*
	 * @see MessageWriter#print(String, Object[], int, boolean, String, String)
	 */
	public static String print(String key, Object[] parms,
			int indent) {
		// The trace entry gets null source class and method.
		return print(key, parms, indent, false, null, null);
	}

	/**
	 * Overloaded <code>print(String, Object[], int, boolean, String, String)</code> method where
	 * indent defaults to TextWriter.defaultIndent and replace flag defaults
	 * to <code>false</code>.
	 * @param key Key into the messages database.
	 * @param parms Parameters for the string reference to the messages database.
	 * @param sourceClass Source class for the trace entry.
	 * @param sourceMethod Source method for the trace entry.
	 * @see MessageWriter#print(String, Object[], int, boolean, String, String)
	 */
	public static String print(String key, Object[] parms,
			String sourceClass, String sourceMethod) {
		return print(key, parms, TextWriter.defaultIndent, false, sourceClass,
				sourceMethod);
	}

	/**
	 * Overloaded <code>print(String, Object[], int, boolean, String, String)</code> method where
	 * indent defaults to TextWriter.defaultIndent and replace flag defaults
	 * to <code>false</code>.
	 * @param key Key into the messages database.
	 * @param parms Parameters for the string reference to the messages database
	 * @see MessageWriter#print(String, Object[], int, boolean, String, String)
	 * @see TextWriter#defaultIndent
	 */
	public static String print(String key, Object[] parms) {
		return print(key, parms, TextWriter.defaultIndent, false, null, null);
	}

	/**
	 * Test the formatter for messages.
	 * @param args None, yet
	 */
	public static void main(String[] args) {
		MessageWriter.print("ParseException", new Object[] {
		        new Integer(37), "XXX", "Error message"});
	}
};
