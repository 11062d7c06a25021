package com.ibm.dnp.nlsutil;

import java.util.logging.Logger;

/**
 * Writes catalogue messages to a logger.
 */
public final class LogUtil {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private LogUtil() {
		// static only
	}

	/**
	 * Logs the message at the level its code gives, with the exception when it is one.
	 * @param logger the logger
	 * @param className the source class
	 * @param method the source method
	 * @param msg the message
	 */
	public static void log(Logger logger, String className, String method, LocMessage msg) {
		if (msg instanceof Throwable) {
			logger.logp(msg.getLevel(null), className, method, msg.format(null), (Throwable) msg);
		} else {
			logger.logp(msg.getLevel(null), className, method, msg.format(null));
		}
	}
}
