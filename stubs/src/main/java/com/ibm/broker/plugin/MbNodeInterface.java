/* Stand-in for the message broker's plug-in API. */
package com.ibm.broker.plugin;

/** Stand-in: a node that processes each message arriving on one of its input terminals. */
public interface MbNodeInterface {
	void evaluate(MbMessageAssembly assembly, MbInputTerminal inTerminal) throws MbException;
}
