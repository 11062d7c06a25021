/*
 * Common view of every profile section: its name, its messaging service type, the
 * getMustBeUnderstoodBy list, an activation time, and a string lookup of a value by path.
 */
package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocException;

import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathException;

public interface AspSection {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";
	
	public String getName();
	public AspMessagingServiceType getMessagingServiceType();

	public List<String> getMustBeUnderstoodBy();

	public Date getActivationDateTime();
	
	/**
	 * Evaluating the path can raise XPathException as well as LocException, so callers must handle
	 * both.
	 */
	public String getValueAsString( String path ) throws XPathException, LocException;

}	
// vim: set ts=4 sw=4 :
