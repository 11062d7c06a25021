/* Stand-in for the message broker's plug-in API: the broker a node runs in. */
package com.ibm.broker.plugin;

/** Stand-in for the broker: its name comes from the system property "broker.name" (default "BROKER"). */
public class MbBroker {
	private final String name;

	MbBroker(String name) {
		this.name = name;
	}

	public String getName() throws MbException {
		return name;
	}
}
