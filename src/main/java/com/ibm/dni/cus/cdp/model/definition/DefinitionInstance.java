/*
 * Holds the instance name and the instance-scope placeholders of a definition.
 * acquireInstancePlaceholders adds those referenced by any bundle assigned on any element, check
 * reports missing or malformed values under the "InstancePropertyValue" message, and the string
 * methods print the name with its values.
 */
package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

/**
 * The instance of a customization definition with its instance placeholders.
 */
public class DefinitionInstance extends ClonableModelObject implements DefinitionObjectWithPlaceholders, CDPConstants {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TreeMap<Object, Placeholder> getPlaceholders() {
		return placeholders;
	}

	public boolean check(boolean check, boolean genDef, boolean addVal) {
		return DefinitionPlaceholders.check(placeholders, name, "InstancePropertyValue", genDef);
	}

	/** Adds the instance placeholders the assigned bundles reference. */
	public void acquireInstancePlaceholders(Definition definition) {
		// Null server, OU and bundle mean no filter, so every element and bundle of the definition
		// contributes; values already in the map stay.
		DefinitionPlaceholders.acquire(definition, placeholders, "instance", null, null, null);
	}

	public String toString() {
		return name + " " + placeholders.values() + "\n";
	}

	public String toExtString() {
		return name + NewLine + DefinitionPlaceholders.toExtString(placeholders);
	}
}
