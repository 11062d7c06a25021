package com.ibm.dni.cus.cdp.model.data;

import com.ibm.dni.cus.cdp.model.ClonableModelObject;

/**
 * A class of resources of a product (for example database or queue manager objects). The
 * classes of all products form one chain ordered by product order and class order.
 */
public class ResourceClass extends ClonableModelObject {
	private static final long serialVersionUID = 1L;
	String product = "";
	String name = "";
	long order = 0;
	String productFileName = "";
	String parentResourceClass = "";
	boolean ignorePurpose = false;
	boolean fullDeploy = false;
	boolean containsResourcesToTransfer = false;

	public ResourceClass() {
	}

	public static Object provideKey(String product, String name) {
		return product + "." + name;
	}

	public Object key() {
		return provideKey(product, name);
	}

	public String getName() {
		return name;
	}

	public String getCompleteName() {
		return product + "." + name;
	}

	public String getProduct() {
		return product;
	}

	public long getOrder() {
		return order;
	}

	public String getProductFileName() {
		return productFileName;
	}

	/** @return the name of the parent class in the same product, or "" */
	public String getParentResourceClass() {
		return parentResourceClass;
	}

	public boolean isIgnorePurpose() {
		return ignorePurpose;
	}

	public boolean isFullDeploy() {
		return fullDeploy;
	}

	public boolean isContainsResourcesToTransfer() {
		return containsResourcesToTransfer;
	}

	public void setContainsResourcesToTransfer(boolean b) {
		this.containsResourcesToTransfer = b;
	}

	/** A class of the current and one of the target database are the same when their names are. */
	public boolean equals(Object o) {
		return o instanceof ResourceClass && key().equals(((ResourceClass) o).key());
	}

	public int hashCode() {
		return key().hashCode();
	}

	public String toString() {
		return getCompleteName();
	}
}
