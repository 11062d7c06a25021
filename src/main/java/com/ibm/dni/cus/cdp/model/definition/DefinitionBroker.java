/*
 * Holds one server's message broker within a customization definition: its name, its server name
 * as key, execution groups and broker archives in sorted maps, and placeholders. toExtString
 * renders it for the definition listing with the indentation constants from CDPConstants.
 */
package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.data.BrokerArchive;
import com.ibm.dni.cus.cdp.model.data.ExecutionGroup;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

/**
 * The message broker of a server in a customization definition with its execution groups and
 * broker archives.
 */
public class DefinitionBroker extends ClonableModelObject implements DefinitionObjectWithPlaceholders, CDPConstants {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String servername = "";
	private TreeMap<Object, ExecutionGroup> executionGroups = new TreeMap<Object, ExecutionGroup>();
	private TreeMap<Object, BrokerArchive> brokerArchives = new TreeMap<Object, BrokerArchive>();
	private TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	public DefinitionBroker() {
	}

	public DefinitionBroker(String name) {
		this.name = name;
	}

	/** Brokers are kept by the name of their server. */
	public Object key() {
		return servername;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public TreeMap<Object, ExecutionGroup> getExecutionGroups() {
		return executionGroups;
	}

	/**
	 * The setters keep the given map itself, so later changes by the caller show up here.
	 */
	public void setExecutionGroups(TreeMap<Object, ExecutionGroup> executionGroups) {
		this.executionGroups = executionGroups;
	}

	public TreeMap<Object, BrokerArchive> getBrokerArchives() {
		return brokerArchives;
	}

	public void setBrokerArchives(TreeMap<Object, BrokerArchive> brokerArchives) {
		this.brokerArchives = brokerArchives;
	}

	public TreeMap<Object, Placeholder> getPlaceholders() {
		return placeholders;
	}

	/**
	 * Prints the broker line, then each execution group indented twice, followed by the text of
	 * its archives; only archives reached through the groups are listed, not the broker's own
	 * archive map.
	 */
	public String toExtString() {
		String s = INDENT2 + name + " (" + servername + ")" + NewLine;
		for (ExecutionGroup eg : executionGroups.values()) {
			s += INDENT2 + INDENT2 + eg.getName() + NewLine;
			for (BrokerArchive bar : eg.getBrokerArchives().values()) {
				s += bar.toExtString();
			}
		}
		return s;
	}
}
