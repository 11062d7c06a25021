package com.ibm.dni.cus.cdp.nls;

import java.io.PrintStream;

/**
 * This class is used to provide presentation services to CDP tool text messages,
 * but the context is limited to text usage, messages are handled with
 * the classes below.
 *
 * @see MessageResource
 * @see MessageWriter
 */
public class TextWriter {

	/**
	 * Source class name for trace messages.
	 */
	static final String sourceClazz = TextWriter.class.getName();

	/**
	 * Values for indentation distance of new lines.
	 */
	public final static int defaultIndent = 2;

	/**
	 * Indentation steps grow by 2 columns each.
	 */
	public final static int defaultIndent2 = 4;

	public final static int defaultIndent3 = 6;

	public final static int defaultIndent4 = 8;

	public final static int defaultIndent5 = 10;

	/**
	 * Small dot for console output with default indentation.
	 */
	private final static String indDot = generateDot(defaultIndent);

	/**
	 * Small dot for console output without indentation.
	 */
	private final static String dot = generateDot(0);

	/**
	 * Number of dots printed by the current activity.
	 */
	private static int activityDotCount = 0;

	/**
	 * Last time logged when the next dot should be output.
	 */
	private static long activityMillis = 0;

	/**
	 * Activity indicator for proper output formatting.
	 */
	public static boolean activityStarted = false;

	/**
	 * Write a descriptor to the output stream. The parameter list
	 * must satisfy the requirements of the call
	 * <code>DescriptorResource.getDescriptorString(key, parms)</code>.
	 * @param outStream Stream used for output.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters for the string reference to the descriptors database.
	 * @param indent Indentation of the new line characters
	 * @param replaceFlag Flag passed to the line limiting.
	 */
	public static String println(PrintStream outStream, String key,
			Object[] parms, int indent, int indent2,
			boolean replaceFlag) {
		// Use the biggest indentation, all indentations are checked
		// separately.
		String text =
				DescriptorResource.indentString(DescriptorResource
						.limitString(DescriptorResource.getDescriptorString(
						key, parms),
								72
										- ((indent > indent2) ? indent : indent2),
								replaceFlag), indent, indent2);

		// The width is 72 minus the larger indent. For example, indent 2 and indent2 6 allow 66
		// characters. The activity dot line is ended before printing so the text starts on a fresh
		// line.
		disturbActivity(outStream);
		// Dump the descriptor item with proper indentation to sys out
		outStream.println(text);
		// The returned text carries the "Text printed:" prefix.
		text = "Text printed:\n" + text;
		// dup to trace the shown message text
		TraceWriter.trace(text, 0);
		return text;
	}

	/**
	 * Overloaded <code>println(outStream, String, Object[], int, int, boolean)</code> method where
	 * replace flag defaults to <code>true</code>.
	 * @param outStream Stream used for output.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters for the string reference to the descriptors database.
	 * @param indent Indentation of the new line characters*
	 * @see TextWriter#println(PrintStream, String, Object[], int, int, boolean)
	 */
	public static String println(PrintStream outStream, String key,
			Object[] parms, int indent, int indent2) {
		// println overloads default the replace flag to true, while the print overloads default it
		// to false.
		return println(outStream, key, parms, indent, indent2, true);
	}

	/**
	 * Overloaded <code>println(outStream, String, Object[], int, int, boolean)</code> method where
	 * the indent is the same and the replace flag defaults to <code>true</code>.
	 * @param outStream Stream used for output.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters for the string reference to the descriptors database.
	 * @param indent Indentation of the new line characters*
	 * @see TextWriter#println(PrintStream, String, Object[], int, int, boolean)
	 */
	public static String println(PrintStream outStream, String key,
			Object[] parms, int indent) {
		return println(outStream, key, parms, indent, indent);
	}

	/**
	 * Write a descriptor to the output stream. The parameter list
	 * must satisfy the requirements of the call
	 * <code>DescriptorResource.getDescriptorString(key, parms)</code>.
	 * @param outStream Stream used for output.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters for the string reference to the descriptors database.
	 * @param indent Indentation of the new line characters
	 * @param replaceFlag Flag passed to the line limiting.
	 */
	public static void print(PrintStream outStream, String key,
			Object[] parms, int indent, int indent2,
			boolean replaceFlag) {
		// Use the biggest indentation, all indentations are checked
		// separately.
		String text =
				DescriptorResource.indentString(DescriptorResource
						.limitString(DescriptorResource.getDescriptorString(
						key, parms),
								72
										- ((indent > indent2) ? indent : indent2),
								replaceFlag), indent, indent2);

		// dump the dscriptor item with indentation to sys out
		outStream.print(text);
		// print does not call disturbActivity, so the text continues on the current line even
		// after activity dots.
		TraceWriter.trace("Text printed:\n" + text);
	}

	/**
	 * Overloaded <code>print(outStream, String, Object[], int, int, boolean)</code> method where
	 * replace flag defaults to <code>false</code>.
	 * @param outStream Stream used for output.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters for the string reference to the descriptors database.
	 * @param indent Indentation of the new line characters*
	 * @see TextWriter#print(PrintStream, String, Object[], int, int, boolean)
	 */
	public static void print(PrintStream outStream, String key,
			Object[] parms, int indent, int indent2) {
		print(outStream, key, parms, indent, indent2, false);
	}

	/**
	 * Overloaded <code>print(outStream, String, Object[], int, int, boolean)</code> method where
	 * the indent is the same and the replace flag defaults to <code>false</code>.
	 * @param outStream Stream used for output.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters for the string reference to the descriptors database.
	 * @param indent Indentation of the new line characters*
	 * @see TextWriter#print(PrintStream, String, Object[], int, int, boolean)
	 */
	public static void print(PrintStream outStream, String key,
			Object[] parms, int indent) {
		print(outStream, key, parms, indent, indent);
	}

	/**
	 * Writes the text to the <code>PrintStream</code> specified
	 * in <code>outStream</code>.
	 * @param outStream Stream used for output.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters for the string reference to the descriptors database.
	 * @see TextWriter#println(PrintStream, String, Object[], int, int, boolean)
	 */
	public static void println(PrintStream outStream, String key,
			Object[] parms) {
		// Indent 0 gives the full 72-character width.
		println(outStream, key, parms, 0);
	}

	/**
	 * Writes the text to the <code>PrintStream</code> specified
	 * in <code>outStream</code>.
	 * @param outStream Stream used for output.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters for the string reference to the descriptors database.
	 * @see TextWriter#print(PrintStream, String, Object[], int, int, boolean)
	 */
	public static void print(PrintStream outStream, String key,
			Object[] parms) {
		print(outStream, key, parms, 0);
	}

	/**
	 * Write a text to the output stream. The text must immediately be displayable
	 * with all characters fitting local code page.
	 * @param outStream Stream used for output.
	 * @param text Text to be output.
	 * @param indent Indentation of the new line characters
	 * @param replaceFlag Flag passed to the line limiting.
	 */
	public static void println(PrintStream outStream, String text,
			int indent, int indent2, boolean replaceFlag) {
		// The width is 72 minus the larger indent, as in the descriptor variant.
		final String methodName = "println";
		// Use the biggest indentation, all indentations are checked
		// separately.
		String result =
				DescriptorResource
						.indentString(DescriptorResource
								.limitString(text, 72
								- ((indent > indent2) ? indent          : indent2),
												replaceFlag),
												indent,
												indent2);

		// Dump the text with proper indentation to output stream
		disturbActivity(outStream);
		outStream.println(result);
		TraceWriter.trace("Text printed:" + "\n" + result, sourceClazz,
				methodName);
	}

	/**
	 * Overloaded <code>println(PrintStream, String, int, int, boolean)</code> method where
	 * replace flag defaults to <code>true</code>.
	 * @param outStream Stream used for output.
	 * @param text Text to be printed out.
	 * @param indent Indentation of the new line characters
	 * @see TextWriter#println(PrintStream, String, int, int, boolean)
	 */
	public static void println(PrintStream outStream, String text,
			int indent, int indent2) {
		println(outStream, text, indent, indent2, true);
	}

	/**
	 * Overloaded <code>println(PrintStream, String, int , int, boolean)</code> method where
	 * the indent is the same and the replace flag defaults to <code>true</code>.
	 * @param outStream Stream used for output.
	 * @param text Text to be printed out.
	 * @param indent Indentation of the new line characters
	 * @see TextWriter#println(PrintStream, String, int, int, boolean)
	 */
	public static void println(PrintStream outStream, String text,
			int indent) {
		println(outStream, text, indent, indent);
	}

	/**
	 * Write a text to the output stream. The text must immediately be displayable
	 * with all characters fitting local code page.
	 * @param outStream Stream used for output.
	 * @param text Text to be output.
	 * @param indent Indentation of the new line characters
	 * @param replaceFlag Flag passed to the line limiting.
	 */
	public static void print(PrintStream outStream, String text,
			int indent, int indent2, boolean replaceFlag) {
		// The width is 72 minus the larger indent. Like the other print variants, this does not
		// end a dot line first.
		final String methodName = "print";
		// Use the biggest indentation, all indentations are checked
		// separately.
		String result =
				DescriptorResource
						.indentString(DescriptorResource
								.limitString(text, 72
								- ((indent > indent2) ? indent          : indent2),
												replaceFlag),
												indent,
												indent2);

		// Dump the text with proper indentation to output stream
		outStream.print(result);
		TraceWriter.trace("Text printed:" + "\n" + result, sourceClazz,
				methodName);
	}

	/**
	 * Write a line of <code>72 - indent</code> copies of the character specified
	 * into the supplied output stream, indented by <code>indent</code>.
	 * @param outStream Stream used for output.
	 * @param number Character used to write the line.
	 * @param indent Indentation of the new line characters
	 */
	public static void println(PrintStream outStream, char number,
			int indent) {
		final String methodName = "println";
		int counter;
		String result = "";
		// Writes 72 - indent characters, so with the indentation the line spans 72 columns. For
		// example, indent 4 gives 68 characters. An indent above 72 gives an empty line.
		for (counter = 0; counter < 72 - indent; counter++) {
			result += number;
		}

		result =
				DescriptorResource.indentString(result, indent);

		// Dump the text with proper indentation to output stream
		outStream.println(result);
		TraceWriter.trace("Text printed:" + "\n" + result, sourceClazz,
				methodName);
	}

	/**
	 * Overloaded <code>print(PrintStream, String, int, int, boolean)</code> method where
	 * replace flag defaults to <code>false</code>.
	 * @param outStream Stream used for output.
	 * @param text Text to be printed out.
	 * @param indent Indentation of the new line characters
	 * @see TextWriter#print(PrintStream, String, int, int, boolean)
	 */
	public static void print(PrintStream outStream, String text,
			int indent, int indent2) {
		print(outStream, text, indent, indent2, false);
	}

	/**
	 * Overloaded <code>print(PrintStream, String, int , int, boolean)</code> method where
	 * the indent is the same and the replace flag defaults to <code>false</code>.
	 * @param outStream Stream used for output.
	 * @param text Text to be printed out.
	 * @param indent Indentation of the new line characters
	 * @see TextWriter#print(PrintStream, String, int, int, boolean)
	 */
	public static void print(PrintStream outStream, String text,
			int indent) {
		print(outStream, text, indent, indent);
	}

	/**
	 * Write a text to the output stream. The text must immediately be displayable
	 * with all characters fitting local code page.
	 * @param outStream Stream used for output.
	 * @param text Text to be output.
	 */
	public static void println(PrintStream outStream, String text) {
		println(outStream, text, 0);
	}

	/**
	 * Write a text to the output stream. The text must immediately be displayable
	 * with all characters fitting local code page.
	 * @param outStream Stream used for output.
	 * @param text Text to be output.
	 */
	public static void print(PrintStream outStream, String text) {
		print(outStream, text, 0);
	}

	/**
	 * Write an object to the output stream. The see above <code>println(PrintStream,String)</code>
	 * method for more information.
	 * @param outStream Stream used for output.
	 * @param obj Object to be output.
	 */
	public static void println(PrintStream outStream, Object obj) {
		// A null obj throws NullPointerException here.
		println(outStream, obj.toString(), 0);
	}

	/**
	 * Write an object to the output stream. The see above <code>print(PrintStream,String)</code>
	 * method for more information.
	 * @param outStream Stream used for output.
	 * @param obj Object to be output.
	 */
	public static void print(PrintStream outStream, Object obj) {
		print(outStream, obj.toString(), 0);
	}

	/**
	 * Start the activity indication by resetting the dot count
	 * and the timer.
	 */
	public static void startActivity() {
		activityDotCount = 0;
		// A non-zero activityMillis enables indicateActivity. The first dot appears only once more
		// than 500 ms have passed.
		activityMillis = System.currentTimeMillis();
	}

	/**
	 * Stop the displayal of the "." so that the user
	 * sees the results of his activity.
	 * @see TextWriter#startActivity()
	 */
	public static void stopActivity() {
		// A line break is only written if dots were printed, so stopping an idle activity prints
		// nothing.
		if (activityDotCount > 0) {
			System.out.println();
		}
		activityDotCount = 0;
		// Zero disables indicateActivity until the next startActivity call.
		activityMillis = 0;
		activityStarted = false;
	}

	/**
	 * Method indicates, that work is being done, by printing out a
	 * dot onto the console output stream. The current time is
	 * checked and once in a while the activity (.) is shown to the console.
	 * @see MessageWriter
	 */
	public static void indicateActivity() {
		long currentTime = System.currentTimeMillis();
		// At most one dot per 500 ms. Time is only checked when this method is called, so no dots
		// appear between calls.
		if (activityMillis > 0 &&
						currentTime - activityMillis > 500) {
			activityMillis = currentTime;
			// The count runs 0 to 70, so a line holds 71 dots before a new line is started.
			if (activityDotCount > 70) {
				activityDotCount = 0;
				System.out.println();
				activityStarted = false;
			}
			// The first dot of each line carries the default indentation.
			if (activityDotCount == 0) {
				System.out.print(indDot);
			} else {
				System.out.print(dot);
			}
			activityStarted = true;
			activityDotCount++;
		}
	}

	/**
	 * System out was already used for different output usage,
	 * therefore the activity indication output must take care for
	 * a new start.
	 * @param outStream Stream used for the other output.
	 */
	public static void disturbActivity(PrintStream outStream) {
		// Only output to System.out disturbs the dot line. Other streams leave it alone.
		if (outStream == System.out) {
			if (activityStarted) {
				System.out.println();
			}
			// Resetting the count makes the next dot start indented on a new line.
			activityDotCount = 0;
			activityStarted = false;
		}
	}

	/**
	 * Build a small internal point according to the indentation
	 * of the supplied indentation parameter.
	 * @param indent Amount of indentation.
	 * @return The generated dot with the specified indentation as a string.
	 */
	private static String generateDot(int indent) {
		String temp;
		temp = ".";
		// Left-pads the dot to indent + 1 characters. For example, indent 2 gives "  .".
		while (temp.length() < indent + 1) {
			temp = " " + temp;
		}
		return temp;
	}

	/**
	 * Test the formatter
	 */
	public static void main(String[] args) {

		Object[] params = new Object[] {new Integer(37), "XXX", "Error message"};

		println(System.out, "ParseException", params);

	}

};
