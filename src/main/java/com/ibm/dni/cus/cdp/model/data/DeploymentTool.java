package com.ibm.dni.cus.cdp.model.data;

import java.io.Serializable;

/**
 * A deployment tool of a file type: a template filled in per aggregated file. Its variables
 * name the placeholders that receive the file name, the two paths and the file content.
 */
public class DeploymentTool implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String name = "";
	protected String path = "";
	protected String type = "";
	protected String nameVar = "";
	protected String path1Var = "";
	protected String path2Var = "";
	protected String contentVar = "";
	protected String ccsid = "";
	protected String explanation = "";

	public DeploymentTool(String name, String path, String type, String nameVar, String path1Var, String path2Var,
			String contentVar, String ccsid, String explanation) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.nameVar = nameVar;
		this.path1Var = path1Var;
		this.path2Var = path2Var;
		this.contentVar = contentVar;
		this.ccsid = ccsid;
		this.explanation = explanation;
	}

	public Object key() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/** @return "job" or "script" */
	public String getType() {
		return type;
	}

	public String getNameVar() {
		return nameVar;
	}

	public String getPath1Var() {
		return path1Var;
	}

	public String getPath2Var() {
		return path2Var;
	}

	public String getContentVar() {
		return contentVar;
	}

	public String getCcsid() {
		return ccsid;
	}

	public String getExplanation() {
		return explanation;
	}
}
