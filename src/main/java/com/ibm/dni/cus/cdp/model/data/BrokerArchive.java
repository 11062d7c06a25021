/*
 * Holds one broker archive a resource set defines: its name, execution group, additional
 * instances, commit count, commit interval and action, all kept as strings. Only the resource set
 * and the action can change after construction. key() returns the name, so the archives of a map
 * are told apart by name alone. toString gives a short line, and toExtString gives an indented
 * report line built from the CDPConstants indent and line end.
 */
package com.ibm.dni.cus.cdp.model.data;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.nls.DescriptorResource;

import java.io.Serializable;

/**
 * A broker archive (BAR) deployed into an execution group of a broker, defined by a resource set.
 */
public class BrokerArchive implements Serializable, CDPConstants {
	private static final long serialVersionUID = 1L;
	private final String name;
	/**
	 * Not final, so a copied resource set can be attached to the archive through setResourceSet.
	 */
	private ResourceSet resourceSet;
	private final String executionGroup;
	private final String additionalInstances;
	private final String commitCount;
	private final String commitInterval;
	private String action;

	public BrokerArchive(String name, ResourceSet resourceSet, String executionGroup, String additionalInstances,
			String commitCount, String commitInterval, String action) {
		this.name = name;
		this.resourceSet = resourceSet;
		this.executionGroup = executionGroup;
		this.additionalInstances = additionalInstances;
		this.commitCount = commitCount;
		this.commitInterval = commitInterval;
		this.action = action;
	}

	/** The key is the archive name. */
	public Object key() {
		return name;
	}

	public String getName() {
		return name;
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public void setResourceSet(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}

	public String getExecutionGroup() {
		return executionGroup;
	}

	public String getAdditionalInstances() {
		return additionalInstances;
	}

	public String getCommitCount() {
		return commitCount;
	}

	public String getCommitInterval() {
		return commitInterval;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String toString() {
		return "BAR " + name + " eg=" + executionGroup + " action=" + action;
	}

	public String toExtString() {
		// The action "none" is left out of the report line; any other action is appended after a
		// space, e.g. "BAR x (additionalinstances=0 commitcount=1 commitinterval=5) deploy".
		return INDENT2 + INDENT2 + INDENT2 + "BAR " + name + " (additionalinstances=" + additionalInstances + " commitcount="
				+ commitCount + " commitinterval=" + commitInterval + ")" + (action.equals("none") ? "" : " " + action) + NewLine;
	}
}
