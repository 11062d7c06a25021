package com.ibm.dni.cus.cdp.model.distribution;

import java.util.TreeSet;

/**
 * A group of servers of the current distribution that are deployed together.
 */
public class DistributionServerGroup {
	private final String name;
	private final TreeSet<String> servers = new TreeSet<String>();

	public DistributionServerGroup(String name) {
		this.name = name;
	}

	public Object key() {
		return name;
	}

	public TreeSet<String> getServers() {
		return servers;
	}
}
