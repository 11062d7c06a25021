package com.ibm.dnf.rma.common;

/**
 * An action written to the audit log of an authorisation or a query/answer.
 */
public interface ActionIf {
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * @return the action id stored in the log records
	 */
	public String getId();
}
