/*
 * These are the three messaging service types a section can belong to. AspSection reports one, and
 * AspSNServiceProfile takes one to pick its signing, non-repudiation and copy sections.
 */
package com.ibm.dnp.aspal;

public enum AspMessagingServiceType {
	AGNOSTIC(), INTERACT(), FILEACT();
	private static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";
}
// vim: set ts=4 sw=4 :
