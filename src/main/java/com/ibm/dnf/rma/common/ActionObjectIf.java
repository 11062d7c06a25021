package com.ibm.dnf.rma.common;

/**
 * The object an audited action was taken on.
 */
public interface ActionObjectIf {
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * @return the object id stored in the log records
	 */
	public int getId();
}
