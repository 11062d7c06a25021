/*
 * Holds one product file type as filled in by Product.readFileType, which sets the package-private
 * fields directly and adds steps, deployment tools and tool placeholders to the three maps.
 * Database then indexes file types by key(), looks up steps here by name and, when a placeholder
 * is not among the product ones, searches these tool placeholders.
 */
package com.ibm.dni.cus.cdp.model.data;

import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * A type of resource file of a product with its deployment steps and tools.
 */
public class FileType implements Serializable {
	private static final long serialVersionUID = 1L;
	String product = "";
	String name = "";
	String defaultExtension = "";
	boolean aggregated = false;
	/**
	 * Defaults match those readFileType uses when the attributes are absent: not aggregated,
	 * transferred, no customer tools.
	 */
	boolean transfered = true;
	boolean customerToolsAllowed = false;
	String usageDescription = "";
	/**
	 * Keyed by step name, so a second step of the same name in one file type replaces the first.
	 */
	private final TreeMap<Object, Step> steps = new TreeMap<Object, Step>();
	private final TreeMap<Object, DeploymentTool> deploymentTools = new TreeMap<Object, DeploymentTool>();
	private final TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	/**
	 * Builds the lookup key "product.name", the same text getCompleteName returns; product "P1"
	 * and name "jobs" give "P1.jobs", and Database.getFileType relies on this form.
	 */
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

	public String getDefaultExtension() {
		return defaultExtension;
	}

	public boolean isAggregated() {
		return aggregated;
	}

	public boolean isTransfered() {
		return transfered;
	}

	public boolean isCustomerToolsAllowed() {
		return customerToolsAllowed;
	}

	public String getUsageDescription() {
		return usageDescription;
	}

	/** @return the steps by name */
	public TreeMap<Object, Step> getSteps() {
		return steps;
	}

	public TreeMap<Object, DeploymentTool> getDeploymentTools() {
		return deploymentTools;
	}

	/** @return the placeholders the tools of this type use */
	public TreeMap<Object, Placeholder> getPlaceholders() {
		return placeholders;
	}

	public String toString() {
		return getCompleteName();
	}
}
