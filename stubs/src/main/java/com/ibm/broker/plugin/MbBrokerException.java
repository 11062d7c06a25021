/* Stand-in for the message broker's plug-in API. */
package com.ibm.broker.plugin;

/** Stand-in: an unchecked exception raised by the broker itself, with a message key and a nested exception. */
public class MbBrokerException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String messageKey;
	private final MbException nested;

	public MbBrokerException(String messageKey, String text, MbException nested) {
		super(text, nested);
		this.messageKey = messageKey;
		this.nested = nested;
	}

	/** @return the message key */
	public String getMessageKey() {
		return messageKey;
	}

	/** @return the nested broker exception, or null */
	public MbException getNestedException() {
		return nested;
	}
}
