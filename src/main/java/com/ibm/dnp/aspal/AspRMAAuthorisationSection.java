/*
 * RMA authorisation section: a feature flag, a bootstrapping flag with two AspPeriod ranges, a
 * start exchange date given both as a Date and as a String, and a plain list of request type
 * names.
 */
package com.ibm.dnp.aspal;

import java.util.Date;
import java.util.List;

public interface AspRMAAuthorisationSection extends AspSection {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public boolean getRMAFeatureUsed();
	public boolean getBootstrappingUsed();
	public AspPeriod getBootstrapPeriod();
	public AspPeriod getBootstrapValidityPeriod();
	public Date getStartExchangeDate();
	public String getStartExchangeDateString();
	public List<String> getRequestTypeList();
	
}	
// vim: set ts=4 sw=4 :
