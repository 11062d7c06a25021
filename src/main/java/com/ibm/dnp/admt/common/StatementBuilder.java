package com.ibm.dnp.admt.common;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Builds one SQL statement together with the values of its parameters, in the order of
 * the markers. Timestamps are handed to the database in UTC.
 */
public class StatementBuilder
{
	private final StringBuilder sql = new StringBuilder(200);

	private final List<SqlParam> params = new ArrayList<SqlParam>();

	private final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

	/**
	 * One parameter value: a string or a timestamp.
	 */
	public static class SqlParam
	{
		private final String string;
		private final Timestamp timestamp;

		public SqlParam(String value)
		{
			this(value, null);
		}

		private SqlParam(String string, Timestamp timestamp)
		{
			this.string = string;
			this.timestamp = timestamp;
		}

		public static SqlParam forTimestamp(Timestamp value)
		{
			return new SqlParam(null, value);
		}

		@Override
		public String toString()
		{
			return timestamp != null ? String.valueOf(timestamp) : string;
		}
	}

	/**
	 * @return the SQL text, to be appended to
	 */
	public StringBuilder sql()
	{
		return sql;
	}

	/**
	 * @return the UTC calendar the timestamps are set with
	 */
	public Calendar getCalendar()
	{
		return calendar;
	}

	/**
	 * Adds the value of the next parameter marker.
	 */
	public void add(SqlParam param)
	{
		params.add(param);
	}

	/**
	 * Sets the parameter values on the statement.
	 */
	public void provideParams(PreparedStatement ps) throws SQLException
	{
		for (int i = 0; i < params.size(); i++)
		{
			SqlParam param = params.get(i);
			if (param.timestamp != null)
				ps.setTimestamp(i + 1, param.timestamp, calendar);
			else
				ps.setString(i + 1, param.string);
		}
	}

	/**
	 * @return the SQL text followed by the parameter values
	 */
	@Override
	public String toString()
	{
		return sql + " " + params;
	}
}
