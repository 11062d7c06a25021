/* Stand-in for the message broker's plug-in API. */
package com.ibm.broker.plugin;

/** Stand-in: an input node, called over and over by the broker with a new assembly each time. */
public interface MbInputNodeInterface {
	int run(MbMessageAssembly assembly) throws MbException;
}
