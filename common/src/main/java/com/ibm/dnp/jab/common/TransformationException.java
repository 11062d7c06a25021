package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Thrown when a message can't be transformed from or into its external form.
 */
public class TransformationException extends LocException {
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

	/**
	 * @param mc the message
	 * @param arguments the inserts of the message
	 */
	public TransformationException(MessageConst mc, Object... arguments) {
		super(mc, arguments);
	}
}
