/*
 * Result of the AspAccessor service list queries: the service IDs together with a package tag and
 * an archive tag.
 */
package com.ibm.dnp.aspal;

import java.util.List;

public interface AspServiceList {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public long getPackageTag();
	public long getArchiveTag();
	public List<AspServiceID> getServices();
}
// vim: set ts=4 sw=4 :
