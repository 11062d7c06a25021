package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.EventHandlerIf;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores the events of a broker node: each event becomes an event-store request, the RFH2
 * folder ComIbmDni/{OU, Function/DniEvent/Store/Request/Event} of a new message, that leaves on
 * the node's event terminal for the event flow. The Event holds Code, Text, the Parameter
 * inserts, Date (yyyy-MM-ddTHH:mm:ss UTC), Service, SystemId, Component, SearchKey, Schema,
 * Instance and the nested event as Nested/Event.
 */
public class EventHandler implements EventHandlerIf {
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

	private static final String CLASS = EventHandler.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	private final MbNode node;
	private final String schemaName;
	private final String eventTerminal;
	private final String instanceName;
	private final String mqOutTerminal;

	/**
	 * @param node the node whose terminal leads to the event flow
	 * @param schemaName the database schema of the event store
	 * @param eventTerminal the terminal the requests leave on
	 * @param instanceName the instance
	 * @param mqOutTerminal the node's queue output terminal (the event flow puts the requests)
	 */
	public EventHandler(MbNode node, String schemaName, String eventTerminal, String instanceName,
			String mqOutTerminal) {
		this.node = node;
		this.schemaName = schemaName;
		this.eventTerminal = eventTerminal;
		this.instanceName = instanceName;
		this.mqOutTerminal = mqOutTerminal;
	}

	public void store(String ou, EventData data, boolean transactional) throws IllegalArgumentException,
			EventException {
		LOGGER.entering(CLASS, "store", new Object[] {ou, data, transactional});
		if (data == null || data.getEventId() == null) {
			throw new IllegalArgumentException("No event");
		}
		try {
			MbMessageAssembly request = ConfigurationHandler.newRequest();
			MbElement root = request.getMessage().getRootElement();
			MbElement dni = MbElementUtil.create(root.createElementAsLastChild("MQHRF2"), "ComIbmDni");
			MbElementUtil.create(dni, "OU", ou);
			write(MbElementUtil.create(dni, "Function/DniEvent/Store/Request/Event"), data);
			ConfigurationHandler.propagate(node, eventTerminal, request);
		} catch (MbException e) {
			LOGGER.logp(Level.SEVERE, CLASS, "store", "Event not stored [{0}]", e);
			throw new EventException(JabMessages.EVENT_STORE_FAILED_2,
					new Object[] {code(data.getEventId()).getCode(), e.getMessage()}, e);
		}
		LOGGER.exiting(CLASS, "store");
	}

	public void store(String ou, List<EventData> list, boolean transactional) throws IllegalArgumentException,
			EventException {
		for (EventData data : list) {
			store(ou, data, transactional);
		}
	}

	private void write(MbElement event, EventData data) throws MbException {
		MessageCode code = code(data.getEventId());
		MbElementUtil.create(event, "Code", code.getCode());
		MbElementUtil.create(event, "Text", code.format(data.getParameters()));
		if (data.getParameters() != null) {
			for (Object p : data.getParameters()) {
				MbElementUtil.add(event, "Parameter", p == null ? null : p.toString());
			}
		}
		Date date = data.getDate() != null ? data.getDate() : new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		MbElementUtil.create(event, "Date", format.format(date));
		addIfSet(event, "Service", data.getService());
		addIfSet(event, "SystemId", data.getSystemId());
		addIfSet(event, "Component", data.getComponent());
		addIfSet(event, "SearchKey", data.getSearchKey());
		addIfSet(event, "Schema", schemaName);
		addIfSet(event, "Instance", instanceName);
		if (data.getNested() != null && data.getNested().getEventId() != null) {
			write(MbElementUtil.create(event, "Nested/Event"), data.getNested());
		}
	}

	private static void addIfSet(MbElement event, String name, String value) throws MbException {
		if (value != null) {
			MbElementUtil.create(event, name, value);
		}
	}

	private static MessageCode code(MessageConst mc) {
		return mc.getMessageCode(MessageConst.CodeType.EVENT);
	}
}
