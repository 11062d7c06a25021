/* Stand-in for the message broker's plug-in API: a date value in a message tree. */
package com.ibm.broker.plugin;

/** Stand-in for a date value; the month counts from 0, as java.util.Calendar counts it (the callers pass Calendar fields). */
public class MbDate {
	final int year;
	final int month;
	final int day;

	public MbDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	java.sql.Date toSql() {
		return java.sql.Date.valueOf(java.time.LocalDate.of(year, month + 1, day));
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d", year, month + 1, day);
	}
}
