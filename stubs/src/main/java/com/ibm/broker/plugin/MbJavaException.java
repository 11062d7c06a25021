/* Stand-in for the message broker's plug-in API. */
package com.ibm.broker.plugin;

/** Stand-in: wraps a Java throwable that left code run by the broker (for example a downstream node). */
public class MbJavaException extends MbException {
	private static final long serialVersionUID = 1L;

	private final Throwable throwable;

	public MbJavaException(String className, String methodName, Throwable throwable) {
		super(className, methodName, "", "JavaException", String.valueOf(throwable), null, throwable);
		this.throwable = throwable;
	}

	/** @return the wrapped throwable */
	public Throwable getThrowable() {
		return throwable;
	}
}
