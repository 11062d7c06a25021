/* Stand-in for the message broker's plug-in API: a timestamp value in a message tree. */
package com.ibm.broker.plugin;

/** Stand-in for a timestamp; the month counts from 0 as in java.util.Calendar, the fraction is in milliseconds. */
public class MbTimestamp {
	final int year;
	final int month;
	final int day;
	final int hour;
	final int minute;
	final int second;
	final int fraction;

	public MbTimestamp(int year, int month, int day, int hour, int minute, int second, int fraction) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.fraction = fraction;
	}

	java.sql.Timestamp toSql() {
		return java.sql.Timestamp.valueOf(
				java.time.LocalDateTime.of(year, month + 1, day, hour, minute, second, fraction * 1000000));
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02dT%02d:%02d:%02d.%03d", year, month + 1, day, hour, minute, second, fraction);
	}
}
