/* Stand-in for the vendor JVM's dump API (com.ibm.jvm.Dump): a thread dump written to the log. */
package com.ibm.jvm;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the JVM's dump API: only the Java dump, written as a thread dump to the log. */
public class Dump {
	private static final Logger LOGGER = Logger.getLogger(Dump.class.getName());

	private Dump() {
	}

	/** Writes the stack of every live thread to the log at level SEVERE. */
	public static void JavaDump() {
		StringBuilder sb = new StringBuilder("Java dump:\n");
		for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
			sb.append(info);
		}
		LOGGER.log(Level.SEVERE, sb.toString());
	}
}
