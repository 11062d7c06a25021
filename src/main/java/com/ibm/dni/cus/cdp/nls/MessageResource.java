package com.ibm.dni.cus.cdp.nls;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides the messages of the CDP tool from the catalogue
 * <code>com/ibm/dni/cus/cdp/nls/MessageResource.properties</code>.
 * Each entry is <code>key=ID|text|help</code>: the message id shown before the text and
 * used by the <code>explain</code> command, the text with {0} inserts and the help text.
 */
public class MessageResource {
	private static final String BUNDLE_NAME = "com.ibm.dni.cus.cdp.nls.MessageResource";
	private static ResourceBundle bundle = null;

	private static synchronized ResourceBundle getBundle() {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
		}
		return bundle;
	}

	private static String part(String entry, int index) {
		String[] parts = entry.split("\\|", 3);
		return index < parts.length ? parts[index] : null;
	}

	/**
	 * Returns the message for the key as "ID text" with the parameters inserted.
	 * @param key Key into the messages database.
	 * @param parms Parameters inserted at {0}, {1}, ... or <code>null</code>.
	 * @return The formatted message.
	 */
	public static String getDefMessage(String key, Object[] parms) {
		String entry;
		try {
			entry = getBundle().getString(key);
		} catch (MissingResourceException e) {
			return key + (parms == null ? "" : " " + java.util.Arrays.asList(parms));
		}
		String text = part(entry, 1);
		if (text == null) text = "";
		if (parms != null) {
			text = MessageFormat.format(text, parms);
		} else {
			text = MessageFormat.format(text, new Object[0]);
		}
		return part(entry, 0) + " " + text;
	}

	/**
	 * Finds the raw catalogue entry of a message id.
	 * @param id The message id, for example CDP0012E.
	 * @return The entry or <code>null</code> when the id is unknown.
	 */
	public static String findDefMessage(String id) {
		for (Enumeration<String> keys = getBundle().getKeys(); keys.hasMoreElements(); ) {
			String entry = getBundle().getString(keys.nextElement());
			if (id.equals(part(entry, 0))) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Returns the message text of a raw entry with its inserts unresolved.
	 * @param entry The raw entry from <code>findDefMessage</code>.
	 * @return "ID text" or <code>null</code>.
	 */
	public static String getDefMessageWithParms(String entry) {
		String text = part(entry, 1);
		return text == null ? null : part(entry, 0) + " " + text;
	}

	/**
	 * Returns the help text of a raw entry.
	 * @param entry The raw entry from <code>findDefMessage</code>.
	 * @return The help text or <code>null</code>.
	 */
	public static String getDefMessageHelp(String entry) {
		String help = part(entry, 2);
		return help == null || help.length() == 0 ? null : help;
	}
}
