/*
 * Stand-in for the queue-manager client's constants (com.ibm.mq.constants.CMQC): the
 * constants the program uses.
 */
package com.ibm.mq.constants;

public interface CMQC {
	/** Native encoding of numbers: integers and packed decimals reversed, floats IEEE reversed. */
	int MQENC_NATIVE = 546;
}
