/*
 * A non-repudiation section, laid out like the copy-parameter section. It has a default usage, a
 * response usage and a list of per-request-type NRSpecific entries, and each entry is an
 * AspTypePattern with its own usage.
 */
package com.ibm.dnp.aspal;

public interface AspNonRepudiationSection extends AspSection {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public String getNRDefaultUsage();
	
	public AspTypeSpecificList<? extends NRSpecific> getNRSpecificList();
	
	public String getNRResponseUsage();


	/**
	 * Adds just the request type usage to AspTypePattern, as the entry type of getNRSpecificList.
	 */
	public interface NRSpecific extends AspTypePattern {
		public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

		public String getRequestTypeUsage();
	}

}
// vim: set ts=4 sw=4 :
