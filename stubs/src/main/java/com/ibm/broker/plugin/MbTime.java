/* Stand-in for the message broker's plug-in API: a time value in a message tree. */
package com.ibm.broker.plugin;

/** Stand-in for a time of day; the fraction is in milliseconds. */
public class MbTime {
	final int hour;
	final int minute;
	final int second;
	final int fraction;

	public MbTime(int hour, int minute, int second, int fraction) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.fraction = fraction;
	}

	java.sql.Time toSql() {
		return java.sql.Time.valueOf(java.time.LocalTime.of(hour, minute, second));
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d:%02d.%03d", hour, minute, second, fraction);
	}
}
