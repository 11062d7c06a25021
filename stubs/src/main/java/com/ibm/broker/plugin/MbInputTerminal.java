/* Stand-in for the message broker's plug-in API: an input terminal of a node. */
package com.ibm.broker.plugin;

/** Stand-in for an input terminal: it names where a message came into a node. */
public class MbInputTerminal {
	private final String name;

	MbInputTerminal(String name) {
		this.name = name;
	}

	public String getName() throws MbException {
		return name;
	}
}
