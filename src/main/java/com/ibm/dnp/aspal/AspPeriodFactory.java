/*
 * Parses date strings and date ranges, in GMT, into Date values and AspPeriod objects. newPeriod,
 * newDate and newDateTime reject null, then go through the protected parse helpers. Those helpers
 * share two SimpleDateFormat instances held by the factory and wrap any ParseException in an
 * IllegalArgumentException. Because SimpleDateFormat keeps mutable state, DEFAULT locks the format
 * it uses for each public call. A plain instance does no locking, so it suits use from a single
 * thread.
 */
package com.ibm.dnp.aspal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.SimpleTimeZone;

public class AspPeriodFactory {
	private static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	/**
	 * Shared instance. parseToDate reads the calendar that the preceding parse left inside
	 * date_format, so the lock on date_format must cover both steps; wrapping the whole newPeriod
	 * call does that.
	 */
	public static final AspPeriodFactory DEFAULT = new AspPeriodFactory() {
		@Override public final AspPeriod		newPeriod		( String from_date, String to_date ) {
			synchronized( this.date_format ) {
				return super.newPeriod(from_date, to_date);
			}
		}
		@Override public final Date				newDate			( String date ) {
			synchronized( this.date_format ) {
				return super.newDate(date);
			}
		}
		@Override public final Date				newDateTime		( String date_time ) {
			synchronized( this.date_time_format_utc ) {
				return super.newDateTime(date_time);
			}
		}
	};

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATE_TIME_PATTERN_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	protected final SimpleDateFormat	date_format; 
	protected final SimpleDateFormat	date_time_format_utc; 

	/**
	 * This method is overridable so subclasses can supply other formats. It runs from the
	 * constructor, before any subclass fields are set. Parsing is lenient by default, so
	 * 2011-02-30 rolls over to 2011-03-02.
	 */
	protected SimpleDateFormat createDateFormat () {
		SimpleDateFormat	date_format = new SimpleDateFormat(DATE_PATTERN);
		date_format.setTimeZone( new SimpleTimeZone(0,"GMT") );
		return date_format;
	}

	protected SimpleDateFormat createDateTimeFormatUTC () {
		SimpleDateFormat	date_format = new SimpleDateFormat(DATE_TIME_PATTERN_UTC);
		date_format.setTimeZone( new SimpleTimeZone(0,"GMT") ); 
		return date_format;
	}


	public			AspPeriod		newPeriod		( final String from_date, final String to_date ) throws RuntimeException {
		Objects.requireNonNull( from_date );
		Objects.requireNonNull( to_date );
		
		Date			from = parseFromDate(from_date);
		Date			to = parseToDate(to_date);
		
		return this.createPeriod(from,from_date,to,to_date);
	}
	
	public			Date			newDate			( final String date ) {
		Objects.requireNonNull( date );

		return parseDate(date);
	}
	
	public			Date			newDateTime		( final String date_time ) {
		Objects.requireNonNull( date_time );

		return parseDateTime(date_time);
	}

	
	protected				Date			parseDate		( final String date ) {
		try {
			Date	date_out = this.date_format.parse(date);
			
			return date_out;
		}
		catch( ParseException exc ) {
			throw new IllegalArgumentException(exc);
		}
	}

	protected				Date			parseFromDate	( final String from_date ) {
		return parseDate(from_date);
	}

	// Returns the day after to_date, so that the period end is exclusive
	protected				Date			parseToDate		( final String to_date ) {
		// Parsing sets the format's calendar to the parsed day at midnight GMT. Advancing that
		// same calendar by one day gives the exclusive end, e.g. 2011-03-31 becomes 2011-04-01,
		// with month and year ends rolling over.
		try {
			this.date_format.parse(to_date);
			Date	out;
			
			this.date_format.getCalendar().add( Calendar.DAY_OF_MONTH, 1 );
			out = this.date_format.getCalendar().getTime();
			
			return out;
		}
		catch( ParseException exc ) {
			throw new IllegalArgumentException(exc);
		}
	}

	protected				Date			parseDateTime	( final String date ) {
		try {
			Date	date_out = this.date_time_format_utc.parse(date);
			
			return date_out;
		}
		catch( ParseException exc ) {
			throw new IllegalArgumentException(exc);
		}
	}

	protected				AspPeriod		createPeriod	( final Date from_date, final String from_date_str, final Date to_date, final String to_date_str ) {
		return new AspPeriodImpl(from_date,from_date_str,to_date,to_date_str);
	}


	public				AspPeriodFactory() {
		super();
		this.date_format = this.createDateFormat();
		this.date_time_format_utc = this.createDateTimeFormatUTC();
	}
}
// vim: set ts=4 sw=4 :
