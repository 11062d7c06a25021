/* Stand-in for the message broker's plug-in API. */
package com.ibm.broker.plugin;

/** Stand-in for the broker exception of this kind; it only differs from {@link MbException} by type. */
public class MbRecoverableException extends MbException {
	private static final long serialVersionUID = 1L;

	public MbRecoverableException(String className, String methodName, String messageSource, String messageKey,
			String traceText, Object[] inserts) {
		super(className, methodName, messageSource, messageKey, traceText, inserts);
	}
}
