/*
 * Pairs an OU name with the products it serves; Product.read fills the list, and Database keys OUs
 * by name, so a later OU of the same name replaces an earlier one.
 */
package com.ibm.dni.cus.cdp.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An organisation unit the system needs for the products it lists.
 */
public class SystemOu implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final List<String> products = new ArrayList<String>();

	public SystemOu(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<String> getProducts() {
		return products;
	}

	public Object key() {
		return name;
	}

	public String toString() {
		return name;
	}
}
