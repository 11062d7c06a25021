package com.ibm.dni.cus.cdp.nls;

import com.ibm.dni.cus.cdp.appl.CDPConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class is used for reading console input with attached text
 * <code>Descriptor<code>
 */
public class TextFromConsoleReader {
	/**
	 * Source class name for trace messages.
	 */
	private static final String sourceClazz = TextFromConsoleReader.class
			.getName();

	/**
	 * Shows prompt and reads from an already open buffer.
	 * This method supports translation of descriptor text strings.
	 * @param bufferedReader The input console stream passed by the caller.
	 * @param key The TranslatableDescriptor key.
	 * @param input Can be <code>null</code> if no parameters are required, otherwise fill with actual parameters.
	 * @return The input text from the console input stream.
	 * @see DescriptorResource#getDescriptorString(String, Object[])
	 * @see TextWriter#defaultIndent
	 */
	public static String readBuffered(BufferedReader bufferedReader,
			String key, Object[] input) {
		return readBuffered(bufferedReader, key, input, TextWriter.defaultIndent);
	}

	/**
	 * Shows prompt and reads from an already open buffer.
	 * This method supports translation of descriptor text strings.
	 * @param bufferedReader The input console stream passed by the caller.
	 * @param key The TranslatableDescriptor key.
	 * @param input Can be <code>null</code> if no parameters are required, otherwise fill with actual parameters.
	 * @param indent Indentation of the prompt.
	 * @return The input text from the console input stream.
	 * @see DescriptorResource#getDescriptorString(String, Object[])
	 */
	public static String readBuffered(BufferedReader bufferedReader,
			String key, Object[] input, int indent) {
		String sPrompt;
		String sInput = "";

		// The prompt is printed without a line break, so the input is typed on the same line.
		sPrompt =
				DescriptorResource.indentString(DescriptorResource
						.getDescriptorString(key, input), indent);
		TraceWriter
				.trace("text:[" + sPrompt + "]", sourceClazz, "readBuffered");
		System.out.print(sPrompt);
		try {
			// readLine returns null at end of stream. That null is passed on to the caller.
			sInput = bufferedReader.readLine();
			System.out.println();
		} catch (IOException ioException) {
			TraceWriter.trace(
					"java.io.IOException:" + ioException.getMessage(),
					sourceClazz, "readBuffered");
			// A failed read gives null, the same as end of input, so callers stop asking.
			sInput = null;
		} catch (Exception exception) {
			TraceWriter.trace("Exception:" + exception.getMessage(),
					sourceClazz, "readBuffered");
			sInput = "";
		}

		TraceWriter.trace("Read from console: [" + sInput + "]", sourceClazz,
				"readBuffered");

		if (sInput == null) {
			TraceWriter.trace("Result is null.", sourceClazz, "readBuffered");
		}

		return sInput;
	}

	/**
	 * Handles Answer YES/NO questions and forces a answer sequence.
	 * @param bufferedReader The input console stream passed by the caller.
	 * @return <code>true</code> if the user answers yes,
	 * <code>false</code> otherwise.
	 */
	public static boolean handleOverWriteDialog(BufferedReader bufferedReader) {
		// Asks again until the input is exactly the localized yes or no text. The comparison is
		// case-sensitive and does not trim.
		final String methodName = "handleOverWriteDialog";
		String input = "";
		boolean returnValue = false;

		String answerYes = DescriptorResource.getDescriptorString("AnswerYes");
		String answerNo = DescriptorResource.getDescriptorString("AnswerNo");

		// A null input ends the loop, so end of input stops the prompting.
		while (input != null && !input.equals(answerNo) &&
				!input.equals(answerYes)) {
			input = readBuffered(bufferedReader, "PressYesNo", null);
			if (input == null) {
				String text =
						DescriptorResource
								.indentString(DescriptorResource
										.getDescriptorString(
												"UnexpectedAnswer", (Object[]) null),
												TextWriter.defaultIndent);
				System.out
						.println(text + " <null>" + CDPConstants.NewLine);
				TraceWriter.trace("text:[" + text + "]", sourceClazz,
						methodName);
			} else {
				if (input != null && !input.equals(answerNo) &&
						!input.equals(answerYes)) {
					String text =
							DescriptorResource
									.indentString(DescriptorResource
											.getDescriptorString(
													"UnexpectedAnswer", (Object[]) null),
													TextWriter.defaultIndent);
					System.out.println(text + " <" + input + ">"
							+ CDPConstants.NewLine);
					TraceWriter.trace("text:[" + text + "]", sourceClazz,
							methodName);
				}
			}
		}

		// End of input is treated as a "no" answer.
		if (input == null) {
			input = "";
		}

		if (input.equals(answerYes)) {
			returnValue = true;
		}

		return returnValue;
	}

	/**
	 * Test method for console input.
	 * Command line arguments:
	 * <br><code>
	 * empty == No formatting is requested.
	 * </code>
	 */
	public static void main(String[] args) {
		BufferedReader bufferedReader =
				new BufferedReader(new InputStreamReader(System.in));
		Object[] parms =
				new Object[] {new Integer(37), "XXX", "Error message"};
		String result = TextFromConsoleReader.readBuffered(bufferedReader,
				"Test", parms);
		System.out.println("Value: " + result);
	}
};
