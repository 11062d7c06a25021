package com.ibm.dni.cus.cdp.nls;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class provides the translatable descriptor texts (prompts, headers, help texts)
 * of the CDP tool from the bundle <code>com/ibm/dni/cus/cdp/nls/DescriptorResource.properties</code>,
 * and the explanation texts of service bundles from the properties file beside each
 * service bundle definition file.
 */
public class DescriptorResource {
	private static final String BUNDLE_NAME = "com.ibm.dni.cus.cdp.nls.DescriptorResource";
	private static ResourceBundle bundle = null;
	/** Explanation texts per service bundle definition file. */
	private static HashMap<String, Properties> explanations = new HashMap<String, Properties>();

	private static synchronized ResourceBundle getBundle() {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
		}
		return bundle;
	}

	/**
	 * Returns the descriptor text for the key.
	 * @param key Key into the descriptors database.
	 * @return The text, or the key itself when it is unknown.
	 */
	public static String getDescriptorString(String key) {
		return getDescriptorString(key, null);
	}

	/**
	 * Returns the descriptor text for the key with the parameters inserted.
	 * @param key Key into the descriptors database.
	 * @param parms Parameters inserted at {0}, {1}, ... or <code>null</code>.
	 * @return The text, or the key itself when it is unknown.
	 */
	public static String getDescriptorString(String key, Object[] parms) {
		String text;
		try {
			text = getBundle().getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
		if (parms != null) {
			text = MessageFormat.format(text, parms);
		}
		return text;
	}

	/**
	 * Returns the first character of the descriptor text for the key.
	 * @param key Key into the descriptors database.
	 * @return The character, or blank when the text is empty.
	 */
	public static char getDescriptorCharacter(String key) {
		String text = getDescriptorString(key);
		return text.length() > 0 ? text.charAt(0) : ' ';
	}

	/**
	 * Indents every line of the text.
	 * @param s The text.
	 * @param indent Indentation of each line.
	 * @return The indented text.
	 */
	public static String indentString(String s, int indent) {
		return indentString(s, indent, indent);
	}

	/**
	 * Indents the first line of the text by <code>indent</code> and the following
	 * lines by <code>indent2</code>.
	 * @param s The text.
	 * @param indent Indentation of the first line.
	 * @param indent2 Indentation of the following lines.
	 * @return The indented text.
	 */
	public static String indentString(String s, int indent, int indent2) {
		if (s == null) return null;
		String[] lines = s.split("\n", -1);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) b.append('\n');
			int n = (i == 0 ? indent : indent2);
			for (int j = 0; j < n; j++) b.append(' ');
			b.append(lines[i]);
		}
		return b.toString();
	}

	/**
	 * Wraps the text at blanks so that no line is longer than <code>width</code>.
	 * A word longer than the width is cut.
	 * @param s The text.
	 * @param width Maximal line length.
	 * @param replaceFlag When <code>true</code>, tabulators are replaced by blanks first.
	 * @return The wrapped text.
	 */
	public static String limitString(String s, int width, boolean replaceFlag) {
		if (s == null) return null;
		if (replaceFlag) s = s.replace('\t', ' ');
		if (width < 1) width = 1;
		StringBuffer b = new StringBuffer();
		String[] lines = s.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) b.append('\n');
			String line = lines[i];
			while (line.length() > width) {
				int cut = line.lastIndexOf(' ', width);
				if (cut <= 0) {
					b.append(line, 0, width).append('\n');
					line = line.substring(width);
				} else {
					b.append(line, 0, cut).append('\n');
					line = line.substring(cut + 1);
				}
			}
			b.append(line);
		}
		return b.toString();
	}

	/**
	 * Returns the explanation text of a service bundle element. The texts of a definition
	 * file <code>dir/NAME.xml</code> stand in <code>dir/NAME.properties</code>.
	 * @param key Key of the text.
	 * @param definitionFile Path of the service bundle definition file.
	 * @return The text, or <code>null</code> when the key or the file is missing.
	 */
	public static synchronized String getTextForKey(String key, String definitionFile) {
		if (key == null || definitionFile == null) return null;
		Properties texts = explanations.get(definitionFile);
		if (texts == null) {
			texts = new Properties();
			int dot = definitionFile.lastIndexOf('.');
			String name = (dot > definitionFile.lastIndexOf(File.separatorChar) ? definitionFile.substring(0, dot) : definitionFile)
					+ ".properties";
			if (new File(name).isFile()) {
				try (InputStream in = new FileInputStream(name)) {
					texts.load(in);
				} catch (Exception e) {
					TraceWriter.trace("Explanations not read: " + name + " " + e);
				}
			}
			explanations.put(definitionFile, texts);
		}
		return texts.getProperty(key);
	}
}
