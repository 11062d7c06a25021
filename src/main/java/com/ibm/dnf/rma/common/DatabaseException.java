/*
 * Carries an RMA database error as a localizable message constant with its arguments, passing both
 * to LocException through three constructors.
 */
package com.ibm.dnf.rma.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * An exception that will contain an RMA database error message.
 */
public class DatabaseException extends LocException {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private static final long serialVersionUID = -1L;

	/**
	 * @see LocException#LocException(MessageConst)
	 */
	public DatabaseException(MessageConst msg) {
		super(msg);
	}

	/**
	 * @see LocException#LocException(MessageConst,Object[])
	 */
	public DatabaseException(MessageConst msg, Object arg) {
		// A single argument goes into a one-element array. A call with an Object[] picks the next
		// constructor instead, and so does a bare null, since Java prefers the more specific
		// Object[] overload.
		super(msg, new Object[] {arg});
	}

	/**
	 * @see LocException#LocException(MessageConst,Object[])
	 */
	public DatabaseException(MessageConst msg, Object[] args) {
		super(msg, args);
	}
}
