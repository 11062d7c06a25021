/*
 * Holds how often a bundle may be assigned per object type, 1 to unbounded by default; each setter
 * stores its value and returns whether it is valid.
 */
package com.ibm.dni.cus.cdp.model.bundle;

import java.io.Serializable;
import java.util.Arrays;

/**
 * How often a service bundle may be assigned per object (server, OU or OU-server pair).
 */
public class SVBRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String[] ObjectTypes = {"server", "serverInstance", "ou", "ouInstance", "ou-server", "ou-serverInstance"};
	private String objectType = "";
	private int minOccurs = 1;
	/**
	 * Integer.MAX_VALUE stands for unbounded, and toString prints it so.
	 */
	private int maxOccurs = Integer.MAX_VALUE;

	public boolean setObjectType(String objectType) {
		this.objectType = objectType;
		return Arrays.asList(ObjectTypes).contains(objectType);
	}

	public boolean setMinOccurs(int minOccurs) {
		this.minOccurs = minOccurs;
		// Zero is accepted, so a bundle may be left unassigned.
		return minOccurs >= 0;
	}

	public boolean setMaxOccurs(int maxOccurs) {
		this.maxOccurs = maxOccurs;
		return maxOccurs >= 1;
	}

	public String getObjectType() {
		return objectType;
	}

	public int getMinOccurs() {
		return minOccurs;
	}

	public int getMaxOccurs() {
		return maxOccurs;
	}

	public String toString() {
		// E.g. object type "ou", minimum 0 and the default maximum give "Rule ou 0..unbounded".
		return "Rule " + objectType + " " + minOccurs + ".." + (maxOccurs == Integer.MAX_VALUE ? "unbounded" : String.valueOf(maxOccurs));
	}
}
