package com.ibm.dni.cus.cdp.model;

import java.io.Serializable;

/**
 * Base class of the model objects of the CDP tool. Its clone is a field by field copy;
 * subclasses re-attach or copy what must not be shared.
 */
public abstract class ClonableModelObject implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
