/*
 * Carries a localized database error built from a message constant, with optional substitution
 * arguments and an optional cause, by passing every constructor straight to LocException. The
 * single-argument constructors wrap the value in a one-element array so they reuse the array
 * forms.
 */
package com.ibm.dnp.ado.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * An exception that will contain a ADO database error message.
 * 
 */
public class DatabaseException extends LocException {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";
	/**
	 * Fixed serial version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -1L;

	/**
	 * @see LocException#LocException(MessageConst)
	 */
	public DatabaseException(MessageConst msg) {
		super(msg);
	}

	/**
	 * @see LocException#LocException(MessageConst,Throwable)
	 */
	public DatabaseException(MessageConst msg, Throwable throwable) {
		super(msg, throwable);
	}

	/**
	 * @see LocException#LocException(MessageConst,Object[])
	 */
	public DatabaseException(MessageConst msg, Object arg) {
		// A null argument still yields a one-element array holding null, not a null array.
		super(msg, new Object[] {arg});
	}

	/**
	 * @see LocException#LocException(MessageConst,Object[],Throwable)
	 */
	public DatabaseException(MessageConst msg, Object arg, Throwable cause) {
		super(msg, new Object[] {arg}, cause);
	}

	/**
	 * @see LocException#LocException(MessageConst,Object[])
	 */
	public DatabaseException(MessageConst msg, Object[] args) {
		super(msg, args);
	}

	/**
	 * @see LocException#LocException(MessageConst,Object[],Throwable)
	 */
	public DatabaseException(MessageConst msg, Object[] args, Throwable cause) {
		super(msg, args, cause);
	}

}
