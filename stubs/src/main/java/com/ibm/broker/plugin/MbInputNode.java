/* Stand-in for the message broker's plug-in API: base class of input nodes. */
package com.ibm.broker.plugin;

/** Stand-in for the base class of input nodes; the runner calls {@code run} as the broker would. */
public abstract class MbInputNode extends MbNode {
	/** Asks the broker for another thread to call {@code run} on; this stand-in runs on one thread. */
	public void dispatchThread() throws MbException {
		// one thread only
	}
}
