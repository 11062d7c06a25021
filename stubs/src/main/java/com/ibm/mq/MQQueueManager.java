/*
 * Stand-in for the queue-manager client's connection (com.ibm.mq.MQQueueManager).
 * No queue manager server can be had: this one keeps its queues as directories under
 * the directory the system property dnp.mq.dir names (default: "mq" in the working
 * directory), one directory per queue manager, one subdirectory per queue.
 */
package com.ibm.mq;

import java.io.File;
import java.util.logging.Logger;

/**
 * A connection to a queue manager whose queues are directories; a message put on a queue
 * is stored there as a text file.
 */
public class MQQueueManager {
	private static final String CLASS = MQQueueManager.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** The system property naming the directory of the queue managers. */
	public static final String DIR_PROPERTY = "dnp.mq.dir";

	/** MQCC_FAILED */
	static final int FAILED = 2;

	private final String name;
	private final File dir;
	private boolean connected = true;

	/**
	 * Connects to the queue manager.
	 * @param name the queue manager name
	 * @throws MQException reason 2058 (name error) when the name is empty, 2059 (not
	 *         available) when its directory cannot be made
	 */
	public MQQueueManager(String name) throws MQException {
		LOGGER.entering(CLASS, "<init>", name);
		if (name == null || name.trim().isEmpty())
			throw new MQException(FAILED, 2058, name);
		this.name = name.trim();
		String root = System.getProperty(DIR_PROPERTY);
		if (root == null || root.isEmpty())
			root = new File(System.getProperty("user.dir"), "mq").getPath();
		dir = new File(root, this.name);
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new MQException(FAILED, 2059, dir);
		LOGGER.exiting(CLASS, "<init>");
	}

	/**
	 * Opens a queue.
	 * @param queueName the queue name
	 * @param openOptions the open options (MQOO_*), kept by the queue
	 * @return the open queue
	 * @throws MQException reason 2018 after disconnect, 2085 (unknown object) when the
	 *         queue's directory cannot be made
	 */
	public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		if (!connected)
			throw new MQException(FAILED, 2018, name);
		if (queueName == null || queueName.trim().isEmpty() || queueName.contains("/") || queueName.contains(File.separator))
			throw new MQException(FAILED, 2085, queueName);
		File queueDir = new File(dir, queueName.trim());
		if (!queueDir.isDirectory() && !queueDir.mkdirs())
			throw new MQException(FAILED, 2085, queueName);
		return new MQQueue(name, queueName.trim(), queueDir, openOptions);
	}

	/** Ends the use of the queue manager object. */
	public void close() throws MQException {
		connected = false;
	}

	/** Ends the connection. */
	public void disconnect() throws MQException {
		connected = false;
	}
}
