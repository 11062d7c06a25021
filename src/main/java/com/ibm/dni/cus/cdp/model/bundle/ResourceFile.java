/*
 * Holds one template file of a resource set: where the file lies, its code page, its purpose, the
 * file type and the step of that type in which it is deployed, the versions it migrates between,
 * the system OUs it is limited to and several order values. The setters for purpose, type and step
 * store whatever they are given and return whether it is valid, so a caller can keep the value and
 * still report it. setStep takes the file type so it can fill in and check the step against that
 * type's steps. getToolPlaceholders also reads through the stored type.
 */
package com.ibm.dni.cus.cdp.model.bundle;

import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.data.FileType;
import com.ibm.dni.cus.cdp.model.data.Step;
import com.ibm.dni.cus.cdp.model.data.Version;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * A template file of a resource set, deployed in a step of its file type for a purpose.
 */
public class ResourceFile extends ClonableModelObject {
	private static final long serialVersionUID = 1L;
	/**
	 * The values setPurpose accepts; any other value is still stored, and only the return value
	 * tells the caller it is invalid.
	 */
	private static final String[] Purposes = {"create", "remove", "modify", "migrate"};
	private ResourceSet resource;
	private String fileName = "";
	private String fileDir = "";
	private String ccsid = "";
	private String explanation = "";
	private String purpose = "create";
	private FileType type = null;
	private String step = "";
	/**
	 * getFromVersions hands out this map itself, so callers fill it in place.
	 */
	private TreeMap<Object, Version> fromVersions = new TreeMap<Object, Version>();
	private Version toVersion = null;
	private ArrayList<String> systemOus = null;
	private HashMap<String, String> customizationControlSwitches = new HashMap<String, String>();
	private int readOrder = 0;
	private int order = 0;
	private long finalOrder = 0;
	private String server = "";
	private String ou = "";

	public ResourceFile(ResourceSet resource) {
		this.resource = resource;
	}

	void setResource(ResourceSet resource) {
		this.resource = resource;
	}

	public ResourceSet getResource() {
		return resource;
	}

	/**
	 * The file name is the key under which ResourceSet.copyFor files the copy, so two files of one
	 * set with the same name would replace each other there.
	 */
	public Object key() {
		return fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	/**
	 * Joins directory and name with the platform separator, e.g. "templates" and "a.xml" give
	 * "templates/a.xml" where the separator is '/'.
	 */
	public String getCompleteFilePath() {
		return new File(fileDir, fileName).getPath();
	}

	public String getCcsid() {
		return ccsid;
	}

	public void setCcsid(String ccsid) {
		this.ccsid = ccsid;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getPurpose() {
		return purpose;
	}

	/** @return <code>false</code> for a purpose other than create, remove, modify or migrate. */
	public boolean setPurpose(String purpose) {
		// A null or empty purpose becomes "create", so the default passes the check below; an
		// unknown value such as "delete" is stored and the method returns false.
		if (purpose == null || purpose.length() == 0) purpose = "create";
		this.purpose = purpose;
		return Arrays.asList(Purposes).contains(purpose);
	}

	public FileType getType() {
		return type;
	}

	public boolean setType(FileType type) {
		// A null type is stored as well; getToolPlaceholders and toString both handle it.
		this.type = type;
		return type != null;
	}

	public String getStep() {
		return step;
	}

	/**
	 * Sets the step; an empty step means the first step of the file type.
	 * @return <code>false</code> when the file type has no such step.
	 */
	public boolean setStep(FileType fileType, String step) {
		// An empty step is replaced by the step with the lowest order, e.g. steps with orders 3
		// and 1 give the one with order 1; if the type has no steps, the empty value stays and the
		// check below returns false.
		if ((step == null || step.length() == 0) && !fileType.getSteps().isEmpty()) {
			Step first = null;
			for (Step s : fileType.getSteps().values()) {
				// The strict comparison keeps the first step met on a tie of orders.
				if (first == null || s.getOrder() < first.getOrder()) first = s;
			}
			step = first.getName();
		}
		// The step is stored even when the type does not have it, so the caller can report the bad
		// name.
		this.step = step;
		return fileType.getSteps().containsKey(step);
	}

	public TreeMap<Object, Version> getFromVersions() {
		return fromVersions;
	}

	public Version getToVersion() {
		return toVersion;
	}

	public void setToVersion(Version toVersion) {
		this.toVersion = toVersion;
	}

	/** @return the system OUs the file is limited to, or <code>null</code> for all. */
	public ArrayList<String> getSystemOus() {
		return systemOus;
	}

	public void setSystemOus(ArrayList<String> systemOus) {
		this.systemOus = systemOus;
	}

	public void setCustomizationControlSwitches(HashMap<String, String> switches) {
		this.customizationControlSwitches = switches;
	}

	public int getReadOrder() {
		return readOrder;
	}

	public void setReadOrder(int readOrder) {
		this.readOrder = readOrder;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public long getFinalOrder() {
		return finalOrder;
	}

	public void setFinalOrder(long finalOrder) {
		this.finalOrder = finalOrder;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getOu() {
		return ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	/** @return the placeholders the deployment tools of the file type use. */
	public TreeMap<Object, Placeholder> getToolPlaceholders() {
		// A missing type yields a fresh empty map, so callers can iterate without a null check.
		return type == null ? new TreeMap<Object, Placeholder>() : type.getPlaceholders();
	}

	public String toString() {
		// E.g. file "a.xml" with purpose "create", no type and an empty step prints
		// "a.xml(create,,)".
		return fileName + "(" + purpose + "," + (type == null ? "" : type.getCompleteName()) + "," + step + ")";
	}
}
