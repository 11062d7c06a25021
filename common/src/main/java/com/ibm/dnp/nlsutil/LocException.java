/*
 * Carries a message constant and its inserts as a checked exception. Text and severity come from
 * the static helpers of LocMessageImpl, the same ones its plain messages use, so both render
 * alike.
 */
package com.ibm.dnp.nlsutil;

import java.util.Locale;
import java.util.logging.Level;

/**
 * A checked exception that carries a message of a catalogue with its inserts.
 */
public class LocException extends Exception implements LocMessage {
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

	private static final long serialVersionUID = 1L;

	private final MessageConst messageConst;
	private final Object[] arguments;

	public LocException(MessageConst mc) {
		this(mc, null, null);
	}

	public LocException(MessageConst mc, Object[] arguments) {
		this(mc, arguments, null);
	}

	public LocException(MessageConst mc, Throwable cause) {
		this(mc, null, cause);
	}

	public LocException(MessageConst mc, Object[] arguments, Throwable cause) {
		super(cause);
		this.messageConst = mc;
		// A null insert array becomes an empty one, so getArguments and the formatting never see
		// null.
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	public MessageConst getMessageConst() {
		return messageConst;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public String format(MessageConst.CodeType type) {
		return LocMessageImpl.format(messageConst, arguments, type, Locale.getDefault());
	}

	public String format(MessageConst.CodeType type, Locale locale) {
		return LocMessageImpl.format(messageConst, arguments, type, locale);
	}

	public Level getLevel(MessageConst.CodeType type) {
		return LocMessageImpl.level(messageConst, type);
	}

	@Override
	public String getMessage() {
		// When no code is found for the null type, the text falls back to String.valueOf of the
		// constant.
		return format(null);
	}
}
