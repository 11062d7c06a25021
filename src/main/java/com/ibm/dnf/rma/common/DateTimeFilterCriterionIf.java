package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * A date/time criterion of a filter: a range, or whether the value is set at all.
 */
public interface DateTimeFilterCriterionIf {
	public final static String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * @return the first instant of the range, or null for a range open to the past
	 */
	public Date getStart();

	/**
	 * @return the end of the range, or null for a range open to the future
	 */
	public Date getEnd();

	/**
	 * Only read when start and end are both null.
	 *
	 * @return true to select rows without a value, false to select rows with one
	 */
	public boolean isNotSet();
}
