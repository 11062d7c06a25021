package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * Helpers to read and build broker message trees. Paths are element names separated by '/'; a
 * name starting with '@' is an attribute.
 */
public final class MbElementUtil {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private static final String CLASS = MbElementUtil.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** Element type of an attribute (the XML parser's name-value attribute). */
	private static final int TYPE_ATTRIBUTE = 50331904;

	/** Format of the dates in the messages, read in UTC. */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	private MbElementUtil() {
	}

	/**
	 * @param element the element
	 * @return the element and its subtree as text, one element a line, or "null"
	 */
	public static String toText(MbElement element) throws MbException {
		StringBuilder sb = new StringBuilder();
		if (element == null) {
			sb.append("null");
		} else {
			toText(element, sb, 0);
		}
		return sb.toString();
	}

	private static void toText(MbElement element, StringBuilder sb, int depth) throws MbException {
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(element.getName());
		Object value = element.getValue();
		if (value != null) {
			sb.append(" = ").append(value instanceof byte[] ? element.getValueAsString() : value.toString());
		}
		sb.append('\n');
		for (MbElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
			toText(c, sb, depth + 1);
		}
	}

	/**
	 * @param element the element, or null
	 * @return its value as text, or null when the element or its value is missing
	 */
	public static String getValueAsString(MbElement element) throws MbException {
		if (element == null || element.getValue() == null) {
			return null;
		}
		Object value = element.getValue();
		return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
	}

	/** @return the value of the element at the path below the given one as text, or null */
	public static String getValueAsString(MbElement element, String path) throws MbException {
		return getValueAsString(find(element, path));
	}

	/**
	 * @param element the element, or null
	 * @return its value as bytes (text in UTF-8), or null when the element or its value is missing
	 */
	public static byte[] getValueAsBinary(MbElement element) throws MbException {
		if (element == null || element.getValue() == null) {
			return null;
		}
		Object value = element.getValue();
		return value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** @return the value of the element at the path below the given one as bytes, or null */
	public static byte[] getValueAsBinary(MbElement element, String path) throws MbException {
		return getValueAsBinary(find(element, path));
	}

	/**
	 * @return the value of the element at the path, a date written yyyy-MM-ddTHH:mm:ss in UTC, or
	 *         null when it is missing or not such a date
	 */
	public static Date getValueAsDate(MbElement element, String path) throws MbException {
		String text = getValueAsString(element, path);
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			LOGGER.logp(java.util.logging.Level.WARNING, CLASS, "getValueAsDate", "Not a date [{0}]", text);
			return null;
		}
	}

	/**
	 * Finds each element along the path below the given one, creating the missing ones.
	 * @return the last element of the path
	 */
	public static MbElement create(MbElement element, String path) throws MbException {
		MbElement current = element;
		for (String step : path.split("/")) {
			if (step.isEmpty()) {
				continue;
			}
			MbElement next = current.getFirstElementByPath(step);
			if (next == null) {
				next = newChild(current, step, null);
			}
			current = next;
		}
		return current;
	}

	/**
	 * Finds or creates the elements along the path and sets the value of the last one,
	 * overwriting the value it had.
	 * @return the last element of the path
	 */
	public static MbElement create(MbElement element, String path, Object value) throws MbException {
		MbElement last = create(element, path);
		last.setValue(value);
		return last;
	}

	/** Appends a new child element of that name, even when one exists already. */
	public static MbElement add(MbElement element, String name) throws MbException {
		return newChild(element, name, null);
	}

	/** Appends a new child element of that name with a value, even when one exists already. */
	public static MbElement add(MbElement element, String name, Object value) throws MbException {
		MbElement child = newChild(element, name, null);
		child.setValue(value);
		return child;
	}

	private static MbElement newChild(MbElement parent, String name, Object value) throws MbException {
		if (name.startsWith("@")) {
			return parent.createElementAsLastChild(TYPE_ATTRIBUTE, name.substring(1), value);
		}
		return parent.createElementAsLastChild(MbElement.TYPE_NAME, name, value);
	}

	private static MbElement find(MbElement element, String path) throws MbException {
		return element == null ? null : element.getFirstElementByPath(path);
	}
}
