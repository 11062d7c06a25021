package com.ibm.dnp.jab.common;

import java.io.Serializable;
import java.util.Date;

import com.ibm.dnp.nlsutil.MessageConst;

/**
 * An event to be stored by the event service: the message that identifies it with its inserts, when
 * and where it happened, and a nested event that tells its cause.
 */
public class EventData implements Serializable {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private static final long serialVersionUID = 1L;

	private MessageConst eventId;
	private Object[] parameters;
	private Date date;
	private Date logDate;
	private String ou;
	private String service;
	private String systemId;
	private String component;
	private String searchKey;
	private HeaderFields headerFields;
	private EventData nested;

	/** An empty event. */
	public EventData() {
	}

	/**
	 * An event that happens now.
	 *
	 * @param eventId the message that identifies the event
	 * @param parameters the inserts of the message
	 */
	public EventData(MessageConst eventId, Object[] parameters) {
		this.eventId = eventId;
		this.parameters = parameters;
		this.date = new Date();
	}

	public MessageConst getEventId() {
		return eventId;
	}

	public void setEventId(MessageConst eventId) {
		this.eventId = eventId;
	}

	public Object[] getParameters() {
		return parameters;
	}

	public void setParameters(Object[] parameters) {
		this.parameters = parameters;
	}

	/** @return the time the event happened */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/** @return the time the event was logged */
	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	/** @return the organizational unit */
	public String getOu() {
		return ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	/** @return the system the event happened on */
	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	/** @return the key events are searched by */
	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	/** @return the header fields of the message the event is about, may be null */
	public HeaderFields getHeaderFields() {
		return headerFields;
	}

	public void setHeaderFields(HeaderFields headerFields) {
		this.headerFields = headerFields;
	}

	/** @return the event that caused this one, may be null */
	public EventData getNested() {
		return nested;
	}

	public void setNested(EventData nested) {
		this.nested = nested;
	}
}
