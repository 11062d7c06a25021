/*
 * Names a service a bundle provides, keyed by its name.
 */
package com.ibm.dni.cus.cdp.model.bundle;

import java.io.Serializable;

/**
 * A service a service bundle provides.
 */
public class Service implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String explanation = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public Object key() {
		return name;
	}

	public String toString() {
		// The explanation is added only when non-empty, e.g. "S (text)" or just "S".
		return name + (explanation.length() > 0 ? " (" + explanation + ")" : "");
	}
}
