/* Stand-in for the message broker's plug-in API: a message tree. */
package com.ibm.broker.plugin;

/** Stand-in for a broker message: a tree under a root element named "Root". */
public class MbMessage {
	private MbElement root;

	/** Creates an empty message. */
	public MbMessage() {
		root = new MbElement(MbElement.TYPE_NAME, "Root", null);
	}

	/** Creates a deep copy of a message. */
	public MbMessage(MbMessage message) throws MbException {
		root = message.root.copy();
	}

	public MbElement getRootElement() throws MbException {
		return root;
	}

	/** Removes the whole tree of the message. */
	public void clearMessage() throws MbException {
		root = new MbElement(MbElement.TYPE_NAME, "Root", null);
	}

	@Override
	public String toString() {
		return root.toString();
	}
}
