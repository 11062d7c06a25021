/*
 * Holds an execution group's name, its action and its broker archives in a sorted map;
 * setOverallAction pushes one action down to the group and every archive, while setAction changes
 * only the group.
 */
package com.ibm.dni.cus.cdp.model.data;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * An execution group of a broker with its broker archives.
 */
public class ExecutionGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private String action = "none";
	/**
	 * Archives sorted by key; the two-argument constructor copies the entries of the given map
	 * into this one, so later changes to that map are not seen here, but the archive objects
	 * themselves are shared.
	 */
	private final TreeMap<Object, BrokerArchive> brokerArchives = new TreeMap<Object, BrokerArchive>();

	public ExecutionGroup(String name) {
		this.name = name;
	}

	public ExecutionGroup(String name, TreeMap<Object, BrokerArchive> bars) {
		this.name = name;
		this.brokerArchives.putAll(bars);
	}

	public String getName() {
		return name;
	}

	public Object key() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Sets the action of the group and of all its archives.
	 */
	public void setOverallAction(String action) {
		this.action = action;
		for (BrokerArchive bar : brokerArchives.values()) {
			bar.setAction(action);
		}
	}

	public TreeMap<Object, BrokerArchive> getBrokerArchives() {
		return brokerArchives;
	}

	public String toString() {
		return "EG " + name + " action=" + action + " " + brokerArchives.values();
	}
}
