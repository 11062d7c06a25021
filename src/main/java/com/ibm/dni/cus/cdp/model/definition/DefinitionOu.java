/*
 * Holds one OU's name, which is also its key, and its OU-scope placeholders. acquireOuPlaceholders
 * collects the placeholders referenced by bundles on elements with this OU, and check reports
 * missing or malformed values under the "OuPropertyValue" message. The database field is transient
 * and is not serialized; setDatabase can supply it.
 */
package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

/**
 * An organisation unit (OU) of a customization definition with its placeholders.
 */
public class DefinitionOu extends ClonableModelObject implements DefinitionObjectWithPlaceholders, CDPConstants {
	private static final long serialVersionUID = 1L;
	private transient Database database;
	private String name = "";
	private TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	public DefinitionOu(Database database) {
		this.database = database;
	}

	public static Object provideKey(String name) {
		return name;
	}

	public Object key() {
		return provideKey(name);
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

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
		return DefinitionPlaceholders.check(placeholders, name, "OuPropertyValue", genDef);
	}

	/** Adds the OU placeholders the bundles assigned on this OU reference. */
	public void acquireOuPlaceholders(Definition definition) {
		// The OU name filters elements while the null server admits elements on any server; a
		// placeholder key already in the map keeps its value.
		DefinitionPlaceholders.acquire(definition, placeholders, "ou", null, name, null);
	}

	public String toString() {
		return name + " " + placeholders.values() + "\n";
	}

	public String toExtString() {
		return name + NewLine + DefinitionPlaceholders.toExtString(placeholders);
	}
}
