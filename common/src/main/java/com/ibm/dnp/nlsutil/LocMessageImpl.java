package com.ibm.dnp.nlsutil;

import java.util.Locale;
import java.util.logging.Level;

/**
 * A message constant with its inserts.
 */
public class LocMessageImpl implements LocMessage {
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

	private final MessageConst messageConst;
	private final Object[] arguments;

	/** @param messageConst the message */
	public LocMessageImpl(MessageConst messageConst) {
		this(messageConst, null);
	}

	/**
	 * @param messageConst the message
	 * @param arguments its inserts
	 */
	public LocMessageImpl(MessageConst messageConst, Object[] arguments) {
		this.messageConst = messageConst;
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	public MessageConst getMessageConst() {
		return messageConst;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public String format(MessageConst.CodeType type) {
		return format(messageConst, arguments, type, Locale.getDefault());
	}

	public String format(MessageConst.CodeType type, Locale locale) {
		return format(messageConst, arguments, type, locale);
	}

	public Level getLevel(MessageConst.CodeType type) {
		return level(messageConst, type);
	}

	@Override
	public String toString() {
		return format(null);
	}

	/** The formatting shared by the messages and the exceptions of this package. */
	static String format(MessageConst mc, Object[] args, MessageConst.CodeType type, Locale locale) {
		MessageCode code = mc == null ? null : mc.getMessageCode(type);
		return code == null ? String.valueOf(mc) : code.format(args, locale);
	}

	/** The severity shared by the messages and the exceptions of this package. */
	static Level level(MessageConst mc, MessageConst.CodeType type) {
		MessageCode code = mc == null ? null : mc.getMessageCode(type);
		String c = code == null ? "" : code.getCode();
		if (c.endsWith("I")) {
			return Level.INFO;
		}
		return c.endsWith("W") ? Level.WARNING : Level.SEVERE;
	}
}
