/*
 * Holds one stored event of an authorisation as a mutable bean: an OU, an event id, a date and its
 * parameter values. Only toString does more than get or set, building a one-line brace form from
 * the fields through StringUtil.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * An event stored about an authorisation (table DNI_EVENT).
 */
public class EventRecord {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private String ou;
	private String eventId;
	private Date date;
	private String[] parameterValues;

	public String getOu() {
		return this.ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	public String getEventId() {
		return this.eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String[] getParameterValues() {
		return this.parameterValues;
	}

	public void setParameterValues(String[] parameterValues) {
		this.parameterValues = parameterValues;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("Ou=").append(StringUtil.toString(this.ou));
		sb.append(",EventId=").append(StringUtil.toString(this.eventId));
		// StringUtil writes the date in UTC to whole seconds, so two events a few milliseconds
		// apart print the same text.
		sb.append(",Date=").append(StringUtil.toString(this.date));
		// Arrays.toString does not quote its items, unlike the string fields above: values "a" and
		// "b" print as [a, b], and a null array prints as null.
		sb.append(",ParameterValues=").append(java.util.Arrays.toString(this.parameterValues));
		return sb.append("}").toString();
	}
}
