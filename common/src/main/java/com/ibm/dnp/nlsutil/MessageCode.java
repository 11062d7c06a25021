package com.ibm.dnp.nlsutil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * One message of a message catalogue: its code (such as <code>DNPA1104E</code>, whose last letter
 * I, W or E gives the severity), the resource bundle that holds its text and the key of the text in
 * that bundle. The text is a {@link MessageFormat} pattern with <code>{0}</code> style inserts.
 */
public class MessageCode {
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

	private final String code;
	private final String bundleName;
	private final String key;
	private final ClassLoader classLoader;
	private final boolean flag;
	private final Object extra;

	/**
	 * @param code the message code
	 * @param bundleName the base name of the resource bundle holding the text
	 * @param key the key of the text in the bundle
	 * @param classLoader the class loader that loads the bundle (null: this class's)
	 * @param flag kept as given
	 * @param extra kept as given
	 */
	public MessageCode(String code, String bundleName, String key, ClassLoader classLoader, boolean flag, Object extra) {
		this.code = code;
		this.bundleName = bundleName;
		this.key = key;
		this.classLoader = classLoader != null ? classLoader : MessageCode.class.getClassLoader();
		this.flag = flag;
		this.extra = extra;
	}

	/** @return the message code */
	public String getCode() {
		return code;
	}

	/** @return the key of the text in the bundle */
	public String getKey() {
		return key;
	}

	/** @return the text pattern in the default locale */
	public String getMessageText() {
		return getMessageText(Locale.getDefault());
	}

	/**
	 * @param locale the locale of the text
	 * @return the text pattern, or null when the bundle or the key is missing
	 */
	String getMessageText(Locale locale) {
		try {
			return ResourceBundle.getBundle(bundleName, locale, classLoader).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * @param args the inserts, may be null
	 * @return the code and the formatted text in the default locale
	 */
	public String format(Object[] args) {
		return format(args, Locale.getDefault());
	}

	/**
	 * @param args the inserts, may be null
	 * @param locale the locale of the text
	 * @return the code and the formatted text; the code and the inserts when the text is missing
	 */
	public String format(Object[] args, Locale locale) {
		String pattern = getMessageText(locale == null ? Locale.getDefault() : locale);
		if (pattern == null) {
			StringBuilder sb = new StringBuilder(code);
			for (int i = 0; args != null && i < args.length; i++) {
				sb.append(i == 0 ? " " : ", ").append(args[i]);
			}
			return sb.toString();
		}
		return code + " " + new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale).format(args == null ? new Object[0] : args);
	}

	@Override
	public String toString() {
		return code;
	}
}
