/* Stand-in for the message broker's plug-in API. */
package com.ibm.broker.plugin;

/** Stand-in: raised when a bit stream cannot be parsed into a message tree. */
public class MbParserException extends MbRecoverableException {
	private static final long serialVersionUID = 1L;

	public MbParserException(String className, String methodName, String messageSource, String messageKey,
			String traceText, Object[] inserts) {
		super(className, methodName, messageSource, messageKey, traceText, inserts);
	}
}
