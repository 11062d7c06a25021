/*
 * Stand-in for the queue-manager client's connection settings (com.ibm.mq.MQEnvironment).
 * Only the fields the program sets are here; the stand-in queue manager runs in this
 * process and does not read them.
 */
package com.ibm.mq;

/**
 * Process-wide settings for the next queue manager connection.
 */
public class MQEnvironment {
	/** Host of the queue manager. */
	public static String hostname;
	/** Port of the queue manager's listener. */
	public static int port;
	/** Server connection channel. */
	public static String channel;
	/** User of the connection. */
	public static String userID;
	/** Password of the user. */
	public static String password;
}
