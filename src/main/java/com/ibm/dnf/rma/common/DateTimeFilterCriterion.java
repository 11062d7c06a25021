package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * A date/time criterion of a filter.
 *
 * @param <T> the date type of the bounds
 */
public class DateTimeFilterCriterion<T extends Date> implements DateTimeFilterCriterionIf {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private T start;
	private T end;
	private boolean notSet;

	/**
	 * A criterion without bounds.
	 *
	 * @param notSet true to select rows without a value, false to select rows with one
	 */
	public DateTimeFilterCriterion(boolean notSet) {
		this.notSet = notSet;
	}

	/**
	 * @param start the first instant, or null for a range open to the past
	 * @param end the end of the range, or null for a range open to the future
	 */
	public DateTimeFilterCriterion(T start, T end) {
		this.start = start;
		this.end = end;
	}

	public T getStart() {
		return this.start;
	}

	public T getEnd() {
		return this.end;
	}

	public boolean isNotSet() {
		return this.notSet;
	}

	@Override
	public String toString() {
		return "{Start=" + StringUtil.toString(this.start) + ",End=" + StringUtil.toString(this.end)
			+ ",NotSet=" + this.notSet + "}";
	}
}
