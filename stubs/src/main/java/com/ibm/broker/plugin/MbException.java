/* Stand-in for the message broker's plug-in API: the checked exception of every broker call. */
package com.ibm.broker.plugin;

/**
 * Stand-in for the broker's checked exception. It carries where it was raised, the message
 * catalogue and key, a trace text, the inserts and the exceptions nested in it.
 */
public class MbException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String className;
	private final String methodName;
	private final String messageSource;
	private final String messageKey;
	private final String traceText;
	private final Object[] inserts;
	private final MbException[] nested;

	public MbException(String className, String methodName, String messageSource, String messageKey,
			String traceText, Object[] inserts) {
		this(className, methodName, messageSource, messageKey, traceText, inserts, null);
	}

	MbException(String className, String methodName, String messageSource, String messageKey,
			String traceText, Object[] inserts, Throwable cause) {
		super(cause);
		this.className = className;
		this.methodName = methodName;
		this.messageSource = messageSource;
		this.messageKey = messageKey;
		this.traceText = traceText;
		this.inserts = inserts == null ? new Object[0] : inserts.clone();
		this.nested = cause instanceof MbException ? new MbException[] {(MbException) cause} : new MbException[0];
	}

	/** @return the trace text given when the exception was made */
	public String getTraceText() {
		return traceText;
	}

	/** @return the exceptions nested in this one, never null */
	public MbException[] getNestedExceptions() {
		return nested.clone();
	}

	/** @return the message key in the catalogue */
	public String getMessageKey() {
		return messageKey;
	}

	@Override
	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		sb.append(messageSource == null || messageSource.isEmpty() ? "" : messageSource + ":");
		sb.append(messageKey);
		if (traceText != null && !traceText.isEmpty()) {
			sb.append(' ').append(traceText);
		}
		if (inserts.length > 0) {
			sb.append(' ').append(java.util.Arrays.toString(inserts));
		}
		sb.append(" (").append(className).append('.').append(methodName).append(')');
		return sb.toString();
	}
}
