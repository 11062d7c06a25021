/*
 * Holds a period's two dates and their strings in final fields, all four of which the constructor
 * requires to be non-null, and tests whether a date lies in the half-open range.
 */
package com.ibm.dnp.aspal;

import java.util.Date;
import java.util.Objects;

public final class AspPeriodImpl implements AspPeriod {
	private static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	private final Date		from_date;
	private final String	from_date_str;
	private final Date		to_date;
	private final String	to_date_str;

	@Override
	public final Date getFromDate() {
		return this.from_date;
	}

	@Override
	public final String getFromDateString() {
		return this.from_date_str;
	}

	@Override
	public final Date getToDateExclusive() {
		return this.to_date;
	}

	@Override
	public final String getToDateString() {
		return this.to_date_str;
	}

	/**
	 * A date equal to from_date counts as inside, and a date equal to to_date does not. If the two
	 * dates are the same, the period contains no date.
	 */
	@Override
	public final boolean isWithin( final Date date ) {
		Objects.requireNonNull(date);

		return !date.before(this.from_date) && date.before(this.to_date);
	}

	@Override
	public final String	toString() {
		StringBuilder		builder = new StringBuilder(50);

		builder.append("AspPeriod[").append(this.from_date_str).append(';').append(this.to_date_str).append(']');

		return builder.toString();
	}

	/**
	 * Equality compares only the two dates, not the strings, and accepts any AspPeriod
	 * implementation. So, under lenient parsing, periods written with different text for the same
	 * days are equal.
	 */
	@Override
	public final boolean equals( final Object obj ) {
		if( obj == this )
			return true;
		//
		if( obj instanceof AspPeriod == false )
			return false;
		//
		AspPeriod	other = AspPeriod.class.cast(obj);
		//
		return	this.from_date.equals(other.getFromDate()) &&
				this.to_date.equals(other.getToDateExclusive());
	}

	@Override
	public final int hashCode() {
		// XOR of the two date hashes, which stays consistent with equals because both use exactly
		// the two dates.
		return this.from_date.hashCode() ^ this.to_date.hashCode(); 
	}
	
	public AspPeriodImpl( final Date from_date, final String from_date_str, final Date to_date, final String to_date_str ) {
		super();
		//
		Objects.requireNonNull(from_date);
		Objects.requireNonNull(from_date_str);
		Objects.requireNonNull(to_date);
		Objects.requireNonNull(to_date_str);
		//
		this.from_date = from_date;
		this.from_date_str = from_date_str;
		this.to_date = to_date;
		this.to_date_str = to_date_str;
	}
}
// vim: set ts=4 sw=4 :
