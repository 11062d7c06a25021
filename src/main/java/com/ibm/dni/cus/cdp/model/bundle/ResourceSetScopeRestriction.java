package com.ibm.dni.cus.cdp.model.bundle;

import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * Restricts a resource set to the objects whose placeholders are all set ("set") or differ
 * from the other objects ("unique").
 */
public class ResourceSetScopeRestriction implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ResourceSet resourceSet;
	private String type = "";
	private final TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	public ResourceSetScopeRestriction(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}

	public boolean setType(String type) {
		this.type = type;
		return type.equals("set") || type.equals("unique");
	}

	public TreeMap<Object, Placeholder> getPlaceholders() {
		return placeholders;
	}

	public String toString() {
		return "Restriction " + type + " of " + resourceSet.getName() + " " + placeholders.keySet();
	}
}
