/*
 * Holds one deployment step of a file type as built by Product.readFileType: a name, an order from
 * which Database takes the highest step, two usage texts and two optional files.
 */
package com.ibm.dni.cus.cdp.model.data;

import java.io.Serializable;

/**
 * A deployment step of a file type.
 */
public class Step implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final long order;
	private String usageDescription = "";
	private String depUsageDescription = "";
	/**
	 * Files appended at commit and at deploy; either is null when the product file names none.
	 */
	private ProductFile appendCommitFile = null;
	private ProductFile appendDeployFile = null;

	public Step(String name, long order, String depUsageDescription, ProductFile appendCommitFile, ProductFile appendDeployFile) {
		this.name = name;
		this.order = order;
		this.depUsageDescription = depUsageDescription;
		this.appendCommitFile = appendCommitFile;
		this.appendDeployFile = appendDeployFile;
	}

	public String getName() {
		return name;
	}

	public long getOrder() {
		return order;
	}

	public String getUsageDescription() {
		return usageDescription;
	}

	/**
	 * The only setter; readFileType fills it from the usage attribute right after construction.
	 */
	public void setUsageDescription(String usageDescription) {
		this.usageDescription = usageDescription;
	}

	public String getDepUsageDescription() {
		return depUsageDescription;
	}

	public ProductFile getAppendCommitFile() {
		return appendCommitFile;
	}

	public ProductFile getAppendDeployFile() {
		return appendDeployFile;
	}
}
