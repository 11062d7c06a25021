/*
 * Identifies an ASP service by name, type and an optional CID. AspServiceIdentifier implements it
 * and supplies static compare and hashCode helpers that work on any implementation.
 */
package com.ibm.dnp.aspal;

public interface AspServiceID {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public String getName();
	public AspServiceType getType();
	
	public String getCID();		// optional - may be null
}
// vim: set ts=4 sw=4 :
