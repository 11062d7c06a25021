/* Stand-in for the message broker's plug-in API: base class of nodes. */
package com.ibm.broker.plugin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the base class of broker nodes. A node makes its terminals in its constructor;
 * the flow (here the runner or a test) connects the output terminals and calls the node.
 */
public abstract class MbNode {
	private final Map<String, MbInputTerminal> inputTerminals = new LinkedHashMap<String, MbInputTerminal>();
	private final Map<String, MbOutputTerminal> outputTerminals = new LinkedHashMap<String, MbOutputTerminal>();
	private final Map<String, String> attributes = new HashMap<String, String>();

	public MbInputTerminal createInputTerminal(String name) throws MbException {
		MbInputTerminal t = new MbInputTerminal(name);
		inputTerminals.put(name, t);
		return t;
	}

	public MbOutputTerminal createOutputTerminal(String name) throws MbException {
		MbOutputTerminal t = new MbOutputTerminal(name);
		outputTerminals.put(name, t);
		return t;
	}

	/** @return the output terminal of that name, or null */
	public MbOutputTerminal getOutputTerminal(String name) {
		return outputTerminals.get(name);
	}

	/** @return the input terminal of that name, or null */
	public MbInputTerminal getInputTerminal(String name) {
		return inputTerminals.get(name);
	}

	/** @return the names of the output terminals, in the order they were made */
	public Set<String> getOutputTerminalNames() {
		return outputTerminals.keySet();
	}

	/** @return the broker, named by the system property "broker.name" (default "BROKER") */
	public MbBroker getBroker() throws MbException {
		return new MbBroker(System.getProperty("broker.name", "BROKER"));
	}

	/** @return the label of the node in its flow: here the simple name of its class */
	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Prepares a statement in the broker's SQL against a data source (see {@link MbSQLStatement}).
	 */
	public MbSQLStatement createSQLStatement(String dataSource, String statement) throws MbException {
		return new MbSQLStatement(dataSource, statement);
	}

	public void setAttribute(String name, String value) throws MbException {
		attributes.put(name, value);
	}

	public String getAttribute(String name) throws MbException {
		return attributes.get(name);
	}

	/** Called when the node is deleted from its flow. */
	public void onDelete() {
		// nothing to free
	}
}
