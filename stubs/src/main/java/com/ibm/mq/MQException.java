/*
 * Stand-in for the queue-manager client's exception (com.ibm.mq.MQException).
 */
package com.ibm.mq;

/**
 * A failed queue manager call, with its completion and reason code.
 */
public class MQException extends Exception {
	private static final long serialVersionUID = 1L;

	/** Completion code: 2 failed. */
	public int completionCode;
	/** Reason code of the failure. */
	public int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQ call failed: completion code " + completionCode + ", reason " + reasonCode
			+ (source != null ? " (" + source + ")" : ""));
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
}
