package com.ibm.dnp.jab.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A command sent to a service: its name, its parameters and an optional payload.
 */
public class CommandData implements Serializable {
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

	/**
	 * A parameter of a command: a name with a text value, or with a list of nested parameters.
	 */
	public static class Parameter implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String name;
		private final Object value;

		/**
		 * @param name the name
		 * @param value the value, may be null
		 */
		public Parameter(String name, String value) {
			this.name = name;
			this.value = value;
		}

		/**
		 * @param name the name
		 * @param parameters the nested parameters
		 */
		public Parameter(String name, List<Parameter> parameters) {
			this.name = name;
			this.value = parameters;
		}

		public String getName() {
			return name;
		}

		/** @return the text value, the list of nested parameters, or null */
		public Object getValue() {
			return value;
		}

		@Override
		public String toString() {
			return value == null ? name : name + ":" + value;
		}
	}

	private final String name;
	private final List<Parameter> parameters;
	private byte[] payload;

	/**
	 * @param name the name of the command
	 * @param parameters the parameters by name; each value is given as its text, null stays null
	 */
	public CommandData(String name, Map<String, ?> parameters) {
		this.name = name;
		this.parameters = new ArrayList<Parameter>();
		if (parameters != null) {
			for (Map.Entry<String, ?> entry : parameters.entrySet()) {
				Object value = entry.getValue();
				this.parameters.add(new Parameter(entry.getKey(), value == null ? null : value.toString()));
			}
		}
	}

	/**
	 * @param name the name of the command
	 * @param parameters the parameters
	 */
	public CommandData(String name, List<Parameter> parameters) {
		this.name = name;
		this.parameters = parameters != null ? parameters : new ArrayList<Parameter>();
	}

	public String getName() {
		return name;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	/** @return the payload, null if none */
	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public String toString() {
		return name + parameters;
	}
}
