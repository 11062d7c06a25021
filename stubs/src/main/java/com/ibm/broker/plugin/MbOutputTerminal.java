/* Stand-in for the message broker's plug-in API: an output terminal of a node. */
package com.ibm.broker.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an output terminal. What the flow connects to it is given as {@link Connection}s;
 * {@link #propagate} runs them in turn, on the caller's thread, and returns when they have
 * finished. An exception of a connection goes back to the propagating node (a Java exception
 * wrapped in {@link MbJavaException}); an unconnected terminal does nothing.
 */
public class MbOutputTerminal {
	/** What a terminal can be connected to: the next node's input, a printer, a test's probe. */
	public interface Connection {
		void receive(MbMessageAssembly assembly) throws MbException;
	}

	private final String name;
	private final List<Connection> connections = new ArrayList<Connection>();

	MbOutputTerminal(String name) {
		this.name = name;
	}

	public String getName() throws MbException {
		return name;
	}

	/** Connects the terminal to a receiver. */
	public void connect(Connection connection) {
		connections.add(connection);
	}

	public void propagate(MbMessageAssembly assembly) throws MbException {
		for (Connection c : connections) {
			try {
				c.receive(assembly);
			} catch (MbException | MbBrokerException e) {
				throw e;
			} catch (RuntimeException e) {
				throw new MbJavaException(MbOutputTerminal.class.getName(), "propagate", e);
			}
		}
	}
}
