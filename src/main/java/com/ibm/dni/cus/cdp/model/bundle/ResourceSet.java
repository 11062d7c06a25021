/*
 * Holds one resource set of a service bundle: its name, version, scope, resource class, the
 * resource names it creates, an optional scope restriction, the placeholders it references, its
 * broker archives and its resource files keyed by file name. copyFor makes a copy for one
 * assignment of the bundle that shares most values with the original but gets its own placeholder
 * and file maps with cloned entries, the cloned files pointing at the copy. The package-visible
 * dependencyOrder and prerequisiteOrder are written by SVB.calculateResourceSetOrders, and SVB
 * reads the prerequisite resources to check and order the sets of one bundle.
 */
package com.ibm.dni.cus.cdp.model.bundle;

import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.data.BrokerArchive;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.data.ResourceClass;
import com.ibm.dni.cus.cdp.model.data.Version;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * A set of resources of one resource class that a service bundle creates, with the files that
 * create, modify, migrate or remove them.
 */
public class ResourceSet extends ClonableModelObject {
	private static final long serialVersionUID = 1L;
	/**
	 * The values setScope accepts; any other value is still stored and only the return value tells
	 * the caller.
	 */
	private static final String[] Scopes = {"instance", "server", "ou", "ou-server"};
	/**
	 * toString, toStringFormatted and getDatabase all go through the bundle, so they need it to be
	 * set.
	 */
	private SVB bundle;
	private String bundleId = "";
	private String name = "";
	private Version version = new Version("0");
	private String scope = "ou-server";
	private ResourceClass resourceclass = null;
	private String description = "";
	private TreeMap<Object, String> resourceNames = new TreeMap<Object, String>();
	private ResourceSetScopeRestriction restriction = null;
	private TreeMap<Object, Placeholder> referencedPlaceholders = new TreeMap<Object, Placeholder>();
	private TreeMap<Object, BrokerArchive> brokerArchiveDefinitions = new TreeMap<Object, BrokerArchive>();
	private TreeMap<Object, ResourceFile> files = new TreeMap<Object, ResourceFile>();
	private TreeMap<Object, String> prerequisiteResources = new TreeMap<Object, String>();
	private HashMap<String, String> customizationControlSwitches = new HashMap<String, String>();
	private int readOrder = 0;
	private int resourceFileReadOrder = 0;
	/**
	 * Package-visible so SVB can write it while ordering the sets; SVB.calculateResourceSetOrders
	 * sets it to -1 before its first round.
	 */
	long dependencyOrder = 0;
	long prerequisiteOrder = 0;

	public ResourceSet(SVB bundle) {
		this.bundle = bundle;
	}

	/**
	 * Copies the set with its own placeholders and files, for one assignment of its bundle.
	 * @param bundleId The id of the bundle instance ("" for a single bundle).
	 * @return The copy.
	 */
	public ResourceSet copyFor(String bundleId) {
		try {
			// The clone is a field by field copy, so the copy at first shares every map of the
			// original; only the placeholders and files are replaced below, so resource names,
			// broker archives, prerequisites, restriction and switches stay shared between
			// original and copy.
			ResourceSet copy = (ResourceSet) clone();
			copy.bundleId = bundleId;
			copy.referencedPlaceholders = new TreeMap<Object, Placeholder>();
			for (Placeholder ph : referencedPlaceholders.values()) {
				// Each placeholder is cloned and filed under its own key, so a change to a value
				// in the copy does not reach the placeholder object of the original.
				copy.referencedPlaceholders.put(ph.key(), (Placeholder) ph.clone());
			}
			copy.files = new TreeMap<Object, ResourceFile>();
			for (ResourceFile f : files.values()) {
				ResourceFile fc = (ResourceFile) f.clone();
				// Without this, each cloned file would still name the original set as its
				// resource.
				fc.setResource(copy);
				copy.files.put(fc.key(), fc);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// On failure the original itself is returned, so changes made to the result then alter
			// the original.
			return this;
		}
	}

	public SVB getBundle() {
		return bundle;
	}

	public String getBundleId() {
		return bundleId;
	}

	public Database getDatabase() {
		return bundle.getDatabase();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object key() {
		return name;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	/** @return <code>false</code> for a scope other than instance, server, ou or ou-server. */
	public boolean setScope(String scope) {
		// An empty or null scope becomes "ou-server", the default; any other unknown value is
		// stored and the method returns false.
		if (scope == null || scope.length() == 0) scope = "ou-server";
		this.scope = scope;
		return java.util.Arrays.asList(Scopes).contains(scope);
	}

	public String getScope() {
		return scope;
	}

	public ResourceClass getResourceclass() {
		return resourceclass;
	}

	/** @return <code>false</code> when the class is not one of the database. */
	public boolean setResourceclass(Database database, ResourceClass resourceclass) {
		this.resourceclass = resourceclass;
		// The class is stored even when the database does not hold it; membership is tested among
		// the values of the database's class map.
		return database.getResourceclasses().containsValue(resourceclass);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public TreeMap<Object, String> getResourceNames() {
		return resourceNames;
	}

	public void setResourceNames(TreeMap<Object, String> resourceNames) {
		this.resourceNames = resourceNames;
	}

	public ResourceSetScopeRestriction getRestriction() {
		return restriction;
	}

	public void setRestriction(ResourceSetScopeRestriction restriction) {
		this.restriction = restriction;
	}

	public TreeMap<Object, Placeholder> getReferencedPlaceholders() {
		return referencedPlaceholders;
	}

	public void setReferencedPlaceholders(TreeMap<Object, Placeholder> referencedPlaceholders) {
		this.referencedPlaceholders = referencedPlaceholders;
	}

	public TreeMap<Object, BrokerArchive> getBrokerArchiveDefinitions() {
		return brokerArchiveDefinitions;
	}

	public void setBrokerArchiveDefinitions(TreeMap<Object, BrokerArchive> brokerArchiveDefinitions) {
		this.brokerArchiveDefinitions = brokerArchiveDefinitions;
	}

	public TreeMap<Object, ResourceFile> getFiles() {
		return files;
	}

	public void setFiles(TreeMap<Object, ResourceFile> files) {
		this.files = files;
	}

	/**
	 * The keys are names of other sets of the same bundle; SVB.check reports the ones the bundle
	 * lacks and SVB.calculateResourceSetOrders ignores them.
	 */
	TreeMap<Object, String> getPrerequisiteResources() {
		return prerequisiteResources;
	}

	public void setPrerequisiteResources(TreeMap<Object, String> prerequisiteResources) {
		this.prerequisiteResources = prerequisiteResources;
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

	public int getResourceFileReadOrder() {
		return resourceFileReadOrder;
	}

	public void setResourceFileReadOrder(int resourceFileReadOrder) {
		this.resourceFileReadOrder = resourceFileReadOrder;
	}

	public long getDependencyOrder() {
		return dependencyOrder;
	}

	public long getPrerequisiteOrder() {
		return prerequisiteOrder;
	}

	public String toString() {
		// E.g. bundle "P.B", set "rs1" and an empty bundle id give "P.B.rs1(" + version + ")";
		// bundle id "2" makes it "P.B.2.rs1(...)".
		return bundle.getCompleteName() + (bundleId.length() > 0 ? "." + bundleId : "") + "." + name + "(" + version + ")";
	}

	/** @return the set with its resource names, one line. */
	public String toStringDiff() {
		return toString() + " " + resourceNames.keySet();
	}

	/** @return the set with its class and resource names, for reports. */
	public String toStringFormatted() {
		// Here the bundle id is put in parentheses instead, and the resource names are joined by
		// ", " in the key order of the map.
		return bundle.getCompleteName() + (bundleId.length() > 0 ? "(" + bundleId + ")" : "") + " " + name + " level " + version
				+ " [" + (resourceclass == null ? "" : resourceclass.getCompleteName()) + "] " + String.join(", ", resourceNames.values());
	}
}
