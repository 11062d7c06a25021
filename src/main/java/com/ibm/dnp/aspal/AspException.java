/*
 * ASP error type built on LocException, carrying a message constant, optional message arguments
 * and an optional cause. The three shorter constructors all delegate to the full one, passing null
 * for whichever of the arguments or cause they omit.
 */
package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

public class AspException extends LocException {
	private static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public AspException(MessageConst const_in, Object[] args_in, Throwable cause_in) {
		super(const_in, args_in, cause_in);
	}

	public AspException(MessageConst const_in, Object[] args_in) {
		this(const_in, args_in, null);
	}

	public AspException(MessageConst const_in, Throwable cause_in) {
		this(const_in, null, cause_in);
	}

	public AspException(MessageConst const_in) {
		this(const_in, null, null);
	}

}
// vim: set ts=4 sw=4 :
