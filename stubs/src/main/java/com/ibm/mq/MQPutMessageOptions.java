/*
 * Stand-in for the queue-manager client's put options (com.ibm.mq.MQPutMessageOptions).
 * The program puts with the default options only.
 */
package com.ibm.mq;

/**
 * Options of a put: the defaults.
 */
public class MQPutMessageOptions {
}
