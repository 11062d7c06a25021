package com.ibm.dnp.nlsutil;

import java.util.Locale;
import java.util.logging.Level;

/**
 * A message of a catalogue with its inserts, to be formatted in a locale.
 */
public interface LocMessage {
	/** Copyright statement. */
	String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	/** @return the message constant */
	MessageConst getMessageConst();

	/** @return the inserts */
	Object[] getArguments();

	/**
	 * @param type the message wanted; null for whichever is set
	 * @return the text in the default locale
	 */
	String format(MessageConst.CodeType type);

	/**
	 * @param type the message wanted; null for whichever is set
	 * @param locale the locale
	 * @return the text in that locale
	 */
	String format(MessageConst.CodeType type, Locale locale);

	/**
	 * @param type the message wanted; null for whichever is set
	 * @return the severity that the code's last letter gives (I, W, E)
	 */
	Level getLevel(MessageConst.CodeType type);
}
