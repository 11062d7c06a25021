package com.ibm.dni.cus.cdp.model.bundle;

import java.io.Serializable;

/**
 * A server type a service bundle may be assigned to; a mandatory one gets the bundle on every
 * server of that type.
 */
public class AllowedServerType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private boolean mandatory = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String toString() {
		return name + (mandatory ? "(mandatory)" : "");
	}
}
