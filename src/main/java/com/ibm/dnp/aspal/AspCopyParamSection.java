/*
 * A copy-parameter section of a service profile. Besides the AspSection basics, it exposes a
 * default usage, the section-wide copy settings as strings and flags, and a list of
 * per-request-type entries. Each CopySpecific entry is also an AspTypePattern and carries its own
 * usage value and copy field list.
 */
package com.ibm.dnp.aspal;

import java.util.List;

public interface AspCopyParamSection extends AspSection {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public String getCopyDefaultUsage();

	// Section parameters
	public String getCopyMode();
	public List<String> getThirdPartyList();
	public String getCopyScope();
	public boolean isThirdPartySelectable();
	public String getBypassMode();
	public String getAuthNotifInd();

	public AspTypeSpecificList<? extends CopySpecific> getCopySpecificList();



	/**
	 * This is the entry type of getCopySpecificList; the wildcard bound on that list lets an
	 * implementation return its own subtype.
	 */
	public static interface CopySpecific extends AspTypePattern {
		public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

		public String getRequestTypeUsage();
		public List<String> getCopyFieldList();
	}

}	
// vim: set ts=4 sw=4 :
