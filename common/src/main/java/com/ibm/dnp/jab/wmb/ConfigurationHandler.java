package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbOutputTerminal;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.ConfigurationHandlerIf;
import com.ibm.dnp.jab.common.JabMessages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The configuration of a broker node, asked of the configuration flow through the node's
 * terminals: the common properties on one, the records of the system OU on another and all
 * other records on a third. A request travels in the LocalEnvironment of the propagated message,
 * under ComIbmDni/Request (one Filter element for each filter map); the flow answers in the same
 * tree under ComIbmDni/Properties: Common/&lt;name&gt; for the common properties, and
 * &lt;OU&gt;/&lt;CT&gt;/&lt;CO&gt;/&lt;attribute&gt; for each record.
 */
public class ConfigurationHandler implements ConfigurationHandlerIf {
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

	private static final String CLASS = ConfigurationHandler.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** Pseudo attributes naming a record's organisational unit, type and object. */
	static final String OU = "DNPJ.INT.OU";
	static final String CT = "DNPJ.INT.CT";
	static final String CO = "DNPJ.INT.CO";

	/** The organisational unit of the system's own records. */
	private static final String SYSTEM_OU = "SYSOU";

	private final MbNode node;
	private final String commonTerminal;
	private final String cpnTerminal;
	private final String scpnTerminal;

	/**
	 * @param node the node whose terminals lead to the configuration flow
	 * @param commonTerminal the terminal asking for the common properties
	 * @param cpnTerminal the terminal asking for records of the organisational units
	 * @param scpnTerminal the terminal asking for records of the system OU
	 * @throws ConfigurationException when the common properties cannot be had
	 */
	public ConfigurationHandler(MbNode node, String commonTerminal, String cpnTerminal, String scpnTerminal)
			throws ConfigurationException {
		LOGGER.entering(CLASS, "<init>", new Object[] {commonTerminal, cpnTerminal, scpnTerminal});
		this.node = node;
		this.commonTerminal = commonTerminal;
		this.cpnTerminal = cpnTerminal;
		this.scpnTerminal = scpnTerminal;
		getCommonProperties();
		LOGGER.exiting(CLASS, "<init>");
	}

	public Map<String, String> getCommonProperties() throws ConfigurationException {
		LOGGER.entering(CLASS, "getCommonProperties");
		Map<String, String> common = new LinkedHashMap<String, String>();
		try {
			MbElement answer = ask(node, commonTerminal, null, "ComIbmDni/Properties/Common");
			for (MbElement e = answer == null ? null : answer.getFirstChild(); e != null; e = e.getNextSibling()) {
				common.put(e.getName(), MbElementUtil.getValueAsString(e));
			}
		} catch (MbException e) {
			throw failure(commonTerminal, e);
		}
		if (common.isEmpty()) {
			throw failure(commonTerminal, null);
		}
		LOGGER.exiting(CLASS, "getCommonProperties", common);
		return common;
	}

	/** @return the time the configuration last changed (common property LastUpdate), or null */
	public Date getLastUpdate() {
		try {
			String text = getCommonProperties().get("LastUpdate");
			if (text != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				return format.parse(text);
			}
		} catch (ConfigurationException | ParseException e) {
			LOGGER.logp(Level.WARNING, CLASS, "getLastUpdate", "No last update [{0}]", e);
		}
		return null;
	}

	/**
	 * @param filters each map lists attributes a record must have (a null value: the attribute
	 *            must be present); a record is returned when it matches one of the maps
	 * @return the matching records by "OU:CT:CO", each with its pseudo attributes and attributes
	 */
	public Map<String, Map<String, String>> getConfiguration(List<Map<String, String>> filters)
			throws ConfigurationException {
		LOGGER.entering(CLASS, "getConfiguration", filters);
		Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
		boolean system = true;
		for (Map<String, String> filter : filters) {
			system &= SYSTEM_OU.equals(filter.get(OU));
		}
		String terminal = system ? scpnTerminal : cpnTerminal;
		try {
			MbElement answer = ask(node, terminal, filters, "ComIbmDni/Properties");
			for (MbElement ou = answer == null ? null : answer.getFirstChild(); ou != null; ou = ou.getNextSibling()) {
				for (MbElement ct = ou.getFirstChild(); ct != null; ct = ct.getNextSibling()) {
					for (MbElement co = ct.getFirstChild(); co != null; co = co.getNextSibling()) {
						Map<String, String> record = new LinkedHashMap<String, String>();
						record.put(OU, ou.getName());
						record.put(CT, ct.getName());
						record.put(CO, co.getName());
						for (MbElement a = co.getFirstChild(); a != null; a = a.getNextSibling()) {
							record.put(a.getName(), MbElementUtil.getValueAsString(a));
						}
						result.put(ou.getName() + ":" + ct.getName() + ":" + co.getName(), record);
					}
				}
			}
		} catch (MbException e) {
			throw failure(terminal, e);
		}
		LOGGER.exiting(CLASS, "getConfiguration", result.keySet());
		return result;
	}

	/**
	 * Propagates a request on a terminal and reads the answer the flow wrote.
	 * @param filters the filters to send as ComIbmDni/Request/Filter, or null
	 * @return the answer folder at the path in the LocalEnvironment, or null when there is none
	 */
	static MbElement ask(MbNode node, String terminal, List<Map<String, String>> filters, String answerPath)
			throws MbException {
		MbMessageAssembly request = newRequest();
		if (filters != null) {
			MbElement r = MbElementUtil.create(request.getLocalEnvironment().getRootElement(), "ComIbmDni/Request");
			for (Map<String, String> filter : filters) {
				MbElement f = MbElementUtil.add(r, "Filter");
				for (Map.Entry<String, String> test : filter.entrySet()) {
					MbElementUtil.add(f, test.getKey(), test.getValue());
				}
			}
		}
		return propagate(node, terminal, request).getLocalEnvironment().getRootElement()
				.getFirstElementByPath(answerPath);
	}

	/** @return a request assembly: an empty message and local environment on the current input */
	static MbMessageAssembly newRequest() throws MbException {
		MessageContext context = MessageContext.getInstance();
		if (context != null) {
			return context.getEmptyAssembly();
		}
		return new MbMessageAssembly(new MbMessage(), new MbMessage(), new MbMessage(), new MbMessage());
	}

	/** Propagates the request on the node's terminal of that name. */
	static MbMessageAssembly propagate(MbNode node, String terminal, MbMessageAssembly request) throws MbException {
		MbOutputTerminal out = node.getOutputTerminal(terminal);
		if (out != null) {
			out.propagate(request);
		}
		return request;
	}

	private static ConfigurationException failure(String terminal, Exception cause) {
		LOGGER.logp(Level.SEVERE, CLASS, "failure", "No configuration from terminal [{0}]", new Object[] {terminal, cause});
		return new ConfigurationException(JabMessages.CONFIGURATION_NOT_AVAILABLE_1, new Object[] {terminal}, cause);
	}
}
