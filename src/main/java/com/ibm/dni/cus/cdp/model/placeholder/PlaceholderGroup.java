package com.ibm.dni.cus.cdp.model.placeholder;

import java.io.Serializable;

/**
 * A group of placeholders of a product whose values must be all equal or all different.
 */
public class PlaceholderGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String product;
	private final String name;
	private final String rule;

	public PlaceholderGroup(String product, String name, String rule) {
		this.product = product;
		this.name = name;
		this.rule = rule;
	}

	/** @return product.name */
	public String getCompleteName() {
		return product + "." + name;
	}

	/** @return "equal" or "notequal" */
	public String getRule() {
		return rule;
	}
}
