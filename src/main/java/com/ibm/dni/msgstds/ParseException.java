package com.ibm.dni.msgstds;

import com.ibm.dnp.nlsutil.LocException;

/**
 * A message could not be read. It carries the message and the inserts of the exception it wraps,
 * and the position in the message data where reading failed (-1 when unknown). Callers make their
 * own subclass of it.
 */
public abstract class ParseException extends LocException {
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

	private final int position;

	/**
	 * @param cause the exception that says why the message could not be read
	 * @param position the position in the message data, -1 when unknown
	 */
	public ParseException(LocException cause, int position) {
		super(cause.getMessageConst(), cause.getArguments(), cause);
		this.position = position;
	}

	/** @return the position in the message data where reading failed, -1 when unknown */
	public int getPosition() {
		return position;
	}
}
