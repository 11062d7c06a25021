/*
 * Stand-in for the queue-manager client's constants (com.ibm.mq.constants.MQConstants):
 * the constants the program uses.
 */
package com.ibm.mq.constants;

public interface MQConstants extends CMQC {
	/** Open the queue to put messages. */
	int MQOO_OUTPUT = 16;
}
