package com.ibm.dni.cus.cdp.util;

/**
 * This class records the memory usage of the JVM at a named point of the run.
 */
public class MemoryUsageTrace {
	private static long counter = 0;
	private final String name;
	private final String timeStamp;
	private final long total;
	private final long free;

	/**
	 * Records the memory usage now.
	 * @param name Name of the point of the run.
	 */
	public MemoryUsageTrace(String name) {
		this.name = name;
		synchronized (MemoryUsageTrace.class) {
			counter++;
			// The counter keeps two records of the same millisecond apart.
			this.timeStamp = System.currentTimeMillis() + "." + counter;
		}
		Runtime rt = Runtime.getRuntime();
		this.total = rt.totalMemory();
		this.free = rt.freeMemory();
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String toString() {
		return "Memory usage " + name + " at " + timeStamp + ": total=" + total + " free=" + free + " used=" + (total - free);
	}
}
