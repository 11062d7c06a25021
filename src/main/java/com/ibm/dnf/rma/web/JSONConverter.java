package com.ibm.dnf.rma.web;

import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Converts the JSON data of the RMA web requests.
 */
public final class JSONConverter {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private static final String CLAZZ = JSONConverter.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	private JSONConverter() {
		super();
	}

	/**
	 * Returns null when payload is not valid JSON; the error is only logged.
	 *
	 * @param payload the JSON text
	 * @return the parsed value, or null
	 */
	public static JsonValue parseInputData(final String payload) {
		LOGGER.entering(CLAZZ, "parseInputData");
		JsonValue jsonParameters = null;
		try {
			jsonParameters = new JsonParser().parse(payload);
		} catch (final ParseException e) {
			LOGGER.logp(Level.WARNING, CLAZZ, "parseInputData", "Failed to parse data [{0}]", e);
		}
		LOGGER.exiting(CLAZZ, "parseInputData", jsonParameters);
		return jsonParameters;
	}
}
