package com.ibm.dnp.refdata.impl;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * The BIC directory could not be read. The cause is the error of the database.
 */
public class RefDataException extends LocException {

	private static final String COPYRIGHT =
		"\n" +
		" Licensed materials - Property of Example Corp\n" +
		"\n" +
		" 5655-FIN\n" +
		" 5724-D96\n" +
		"\n" +
		" (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n" +
		"\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Corp.\n";

	private static final long serialVersionUID = 1L;

	/**
	 * @param mc the message
	 * @param cause the error that made the look-up fail
	 */
	public RefDataException(MessageConst mc, Throwable cause) {
		super(mc, cause);
	}
}
