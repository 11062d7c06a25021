package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

/**
 * A service bundle assigned to a server-OU pair; a bundle that may be assigned several times
 * carries an id.
 */
public class DefinitionSVB extends ClonableModelObject implements DefinitionObjectWithPlaceholders {
	private static final long serialVersionUID = 1L;
	private final String product;
	private final String name;
	private String id = "";
	private transient Database database;
	private TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	public DefinitionSVB(String product, String name, Database database) {
		this.product = product;
		this.name = name;
		this.database = database;
	}

	public String getProduct() {
		return product;
	}

	public String getName() {
		return name;
	}

	public String getCompleteName() {
		return product + "." + name;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getPureId() {
		return id;
	}

	/** @return product.name, followed by .id when the bundle has one. */
	public String getCompleteId() {
		return getCompleteName() + (id.length() > 0 ? "." + id : "");
	}

	public Object key() {
		return getCompleteId();
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public TreeMap<Object, Placeholder> getPlaceholders() {
		return placeholders;
	}

	/** Adds the bundle placeholders this bundle references. */
	public void acquireBundlePlaceholders(Definition definition) {
		DefinitionPlaceholders.acquire(definition, placeholders, "bundle", null, null, this);
	}

	public String toString() {
		return getCompleteId() + (placeholders.isEmpty() ? "" : " " + placeholders.values());
	}
}
