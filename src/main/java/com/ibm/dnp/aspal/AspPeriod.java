/*
 * A date range that includes its start date and excludes its end date, exposed both as Date values
 * and as strings.
 */
package com.ibm.dnp.aspal;

import java.util.Date;

public interface AspPeriod {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	public Date getFromDate();
	public String getFromDateString();

	/**
	 * When built by AspPeriodFactory, this date is the day after the one in getToDateString, e.g.
	 * the string 2011-03-31 pairs with 2011-04-01 at midnight GMT.
	 */
	public Date getToDateExclusive();
	public String getToDateString();


	public boolean isWithin( Date date ); // >= getFromDate() && < getToDateExclusive();

}
// vim: set ts=4 sw=4 :
