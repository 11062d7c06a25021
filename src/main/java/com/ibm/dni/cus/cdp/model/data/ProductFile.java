package com.ibm.dni.cus.cdp.model.data;

import java.io.File;
import java.io.Serializable;

/**
 * A file shipped with a product: a service bundle definition file or a template.
 */
public class ProductFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String path;
	private final String ccsid;

	public ProductFile(String path, String ccsid) {
		this.path = path;
		this.ccsid = ccsid;
	}

	public String getPath() {
		return path;
	}

	public String getCcsid() {
		return ccsid;
	}

	public String getName() {
		return new File(path).getName();
	}
}
