package com.ibm.dnp.aspal;

import java.util.Date;

/**
 * Adds the publication time as both a Date and a string; neither getter declares a checked
 * exception.
 */
public interface AspVersionInfoSection extends AspSection {

	static final String COPYRIGHT =
		"\n Licensed materials - Property of Acme\n" +
		"\n 5655-FIN\n 5724-D96\n" +
		"\n (C) Copyright Acme Corp. 2002, 2011  All Rights Reserved.\n" +
		"\n US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Acme Corp.\n";

	// get the publication date/time of the profile package
	public Date getPublicationDateTime();

	// get the publication date/time of the profile package as string
	public String getPublicationDateTimeString();

}
