/*
 * Holds one server: its name, fixed at construction and used as key, its server type, a primary
 * flag and its server-scope placeholders. acquireServerPlaceholders collects the placeholders
 * referenced by bundles assigned on this server, check reports missing or malformed values under
 * the "ServerPropertyValue" message, and the two string methods print the server with its type, a
 * primary marker and the values.
 */
package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

/**
 * A server of a customization definition: name, server type, primary flag and placeholders.
 */
public class DefinitionServer extends ClonableModelObject implements DefinitionObjectWithPlaceholders, CDPConstants {
	private static final long serialVersionUID = 1L;
	private final String name;
	private String type = "";
	private boolean primaryServer = false;
	private TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	public DefinitionServer(String name) {
		this.name = name;
	}

	public static Object provideKey(String name) {
		return name;
	}

	public Object key() {
		return provideKey(name);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isPrimaryServer() {
		return primaryServer;
	}

	public void setPrimaryServer(boolean primaryServer) {
		this.primaryServer = primaryServer;
	}

	public TreeMap<Object, Placeholder> getPlaceholders() {
		return placeholders;
	}

	public boolean check(boolean check, boolean genDef, boolean addVal) {
		return DefinitionPlaceholders.check(placeholders, name, "ServerPropertyValue", genDef);
	}

	/** Adds the server placeholders the bundles assigned on this server reference. */
	public void acquireServerPlaceholders(Definition definition) {
		// Only elements whose server equals this name contribute, on whatever OU; existing keys
		// keep their values.
		DefinitionPlaceholders.acquire(definition, placeholders, "server", name, null, null);
	}

	public String toString() {
		// For example, server "a" of type "t", primary, with no placeholders gives "a(t,primary)
		// []" and a newline.
		return name + "(" + type + (primaryServer ? ",primary" : "") + ") " + placeholders.values() + "\n";
	}

	public String toExtString() {
		// The same server gives "a (t, primary)", then NewLine, then one indented "name = value"
		// line per placeholder.
		return name + " (" + type + (primaryServer ? ", primary" : "") + ")" + NewLine + DefinitionPlaceholders.toExtString(placeholders);
	}
}
