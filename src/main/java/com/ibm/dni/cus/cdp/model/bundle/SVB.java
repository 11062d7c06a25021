/*
 * Models a service bundle: a named part of a product with its allowed server types, services,
 * prerequisite bundles, assignment rule and resource sets keyed by set name. check reports a
 * bundle that allows no server type or whose sets name prerequisite sets the bundle lacks.
 * calculateResourceSetOrders gives every set a dependency order one above its highest prerequisite
 * set, and getMaxResourceSetOrder reads the orders that calculation writes.
 * supplementReferencedPlaceholders adds restriction placeholders that a set does not reference to
 * its referenced ones as optional placeholders. Errors are printed through MessageWriter with this
 * class name as source.
 */
package com.ibm.dni.cus.cdp.model.bundle;

import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.data.Version;
import com.ibm.dni.cus.cdp.model.definition.DefinitionSVB;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.MessageWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * A service bundle: a named unit of function of a product (svbset), assigned in a customization
 * definition to server-OU pairs, made of resource sets.
 */
public class SVB extends ClonableModelObject {
	private static final long serialVersionUID = 1L;
	/**
	 * The class name passed to MessageWriter as the source of every message of this class.
	 */
	static final String sourceClazz = SVB.class.getName();
	private final String name;
	/**
	 * Not serialized, so after deserialization it is null and getDatabase, also reached through
	 * ResourceSet.getDatabase, returns null.
	 */
	private transient Database database;
	private String definitionFile = "";
	private String product = "";
	private Version version = new Version("0");
	private String visibility = "public";
	private boolean multiple = false;
	private String explanation = "";
	private AllowedServerType[] allowedServerTypes = new AllowedServerType[0];
	private TreeMap<Object, Service> services = new TreeMap<Object, Service>();
	private String[] prerequisiteBundles = new String[0];
	private HashMap<String, String> customizationControlSwitches = new HashMap<String, String>();
	private TreeMap<Object, ResourceSet> resourceSets = new TreeMap<Object, ResourceSet>();
	private SVBRule rule = null;
	private int resourceSetReadOrder = 0;
	private int maxResSetReadOrder = 0;
	private int maxResFileReadOrder = 0;
	private long dependencyOrder = 0;
	private long prerequisiteOrder = -1;

	public SVB(String name, Database database) {
		this.name = name;
		this.database = database;
	}

	/** @return the key of a complete reference "product.name". */
	public static Object provideCompleteKey(String completeName) {
		// The complete name itself is the key, so key() of a bundle and a key made from a
		// reference "product.name" compare equal.
		return completeName;
	}

	public Object key() {
		return provideCompleteKey(getCompleteName());
	}

	public String getDefinitionFile() {
		return definitionFile;
	}

	public void setDefinitionFile(String definitionFile) {
		this.definitionFile = definitionFile;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getPureName() {
		return name;
	}

	public String getCompleteName() {
		// E.g. product "P" and name "B" give "P.B"; an empty product gives ".B".
		return product + "." + name;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public String getVisibility() {
		return visibility;
	}

	/** @return <code>false</code> for a value other than public or private. */
	public boolean setVisibility(String visibility) {
		this.visibility = visibility;
		// The value is stored even when it is neither public nor private, so the caller can report
		// it.
		return visibility.equals("public") || visibility.equals("private");
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public AllowedServerType[] getAllowedServerTypes() {
		return allowedServerTypes;
	}

	public void setAllowedServerTypes(AllowedServerType[] allowedServerTypes) {
		this.allowedServerTypes = allowedServerTypes;
	}

	public void setServices(TreeMap<Object, Service> services) {
		this.services = services;
	}

	public String[] getPrerequisiteBundles() {
		return prerequisiteBundles;
	}

	public void setPrerequisiteBundles(String[] prerequisiteBundles) {
		this.prerequisiteBundles = prerequisiteBundles;
	}

	public void setCustomizationControlSwitches(HashMap<String, String> switches) {
		this.customizationControlSwitches = switches;
	}

	public TreeMap<Object, ResourceSet> getResourceSets() {
		return resourceSets;
	}

	public void setResources(TreeMap<Object, ResourceSet> resourceSets) {
		this.resourceSets = resourceSets;
	}

	public SVBRule getRule() {
		return rule;
	}

	public void setRule(SVBRule rule) {
		this.rule = rule;
	}

	public Database getDatabase() {
		return database;
	}

	public int getResourceSetReadOrder() {
		return resourceSetReadOrder;
	}

	public void setResourceSetReadOrder(int order) {
		this.resourceSetReadOrder = order;
	}

	public int getMaxResSetReadOrder() {
		return maxResSetReadOrder;
	}

	public void setMaxResSetReadOrder(int order) {
		this.maxResSetReadOrder = order;
	}

	public int getMaxResFileReadOrder() {
		return maxResFileReadOrder;
	}

	public void setMaxResFileReadOrder(int order) {
		this.maxResFileReadOrder = order;
	}

	/** @return the highest order among the resource sets of the bundle. */
	public long getMaxResourceSetOrder() {
		long max = 0;
		// Reads the orders that calculateResourceSetOrders writes; before that each is 0, and a
		// bundle without sets gives 0.
		for (ResourceSet rs : resourceSets.values()) max = Math.max(max, rs.dependencyOrder);
		return max;
	}

	/** @return the number of files of the largest resource set. */
	public long getMaxResourceFileOrder() {
		long max = 0;
		// Counts files rather than reading any order field: sets with 2 and 5 files give 5.
		for (ResourceSet rs : resourceSets.values()) max = Math.max(max, rs.getFiles().size());
		return max;
	}

	public long getDependencyOrder() {
		return dependencyOrder;
	}

	public void setDependencyOrder(long order) {
		this.dependencyOrder = order;
	}

	public long getPrerequisiteOrder() {
		return prerequisiteOrder;
	}

	public void setPrerequisiteOrder(long order) {
		this.prerequisiteOrder = order;
	}

	/**
	 * Checks the bundle: it allows a server type and its resource sets name only sets of the bundle
	 * as prerequisites.
	 * @return <code>true</code> when the bundle is valid.
	 */
	public boolean check() {
		boolean ok = true;
		// A bundle with no allowed server type is reported with an empty first argument and the
		// complete bundle name.
		if (allowedServerTypes.length == 0) {
			MessageWriter.print("ParseServerTypeError", new Object[] {"", getCompleteName()}, sourceClazz, "check");
			ok = false;
		}
		for (ResourceSet rs : resourceSets.values()) {
			for (Object prereq : rs.getPrerequisiteResources().keySet()) {
				// Each prerequisite must be a key of this bundle's sets; checking goes on after a
				// miss so that every missing set gets its own message.
				if (!resourceSets.containsKey(prereq)) {
					MessageWriter.print("SVBPrereqBundleMissing", new Object[] {getCompleteName() + "." + prereq}, sourceClazz, "check");
					ok = false;
				}
			}
		}
		return ok;
	}

	/**
	 * Orders the resource sets: a set comes after the sets of its PrerequisiteSetList.
	 * @return <code>false</code> on a prerequisite cycle.
	 */
	public boolean calculateResourceSetOrders() {
		// Starting at -1 makes every set count as changed in the first round, and a prerequisite
		// not yet reached adds 0 + 1 at most.
		for (ResourceSet rs : resourceSets.values()) rs.dependencyOrder = -1;
		boolean changed = true;
		int rounds = 0;
		while (changed) {
			changed = false;
			// Without a cycle the orders settle in at most n + 1 rounds for n sets, e.g. A needs B
			// needs C in key order A, B, C settles in 4 rounds for 3 sets; a cycle raises its
			// orders each round, so the count passes n + 1 and the cycle is reported.
			if (rounds++ > resourceSets.size() + 1) {
				MessageWriter.print("SVBPrereqCycle", new Object[] {getCompleteName()}, sourceClazz, "calculateResourceSetOrders");
				return false;
			}
			for (ResourceSet rs : resourceSets.values()) {
				long order = 0;
				for (Object prereq : rs.getPrerequisiteResources().keySet()) {
					ResourceSet p = resourceSets.get(prereq);
					// A prerequisite the bundle lacks is skipped here; check reports it.
					if (p != null) order = Math.max(order, p.dependencyOrder + 1);
				}
				if (order != rs.dependencyOrder) {
					rs.dependencyOrder = order;
					changed = true;
				}
			}
		}
		// Only on success does each set's prerequisite order become its dependency order.
		for (ResourceSet rs : resourceSets.values()) rs.prerequisiteOrder = rs.dependencyOrder;
		return true;
	}

	/**
	 * Gives the restriction placeholders that a resource set does not reference itself to it as
	 * optional referenced placeholders.
	 */
	public void supplementReferencedPlaceholders() {
		for (ResourceSet rs : resourceSets.values()) {
			if (rs.getRestriction() == null) continue;
			for (Placeholder ph : rs.getRestriction().getPlaceholders().values()) {
				if (!rs.getReferencedPlaceholders().containsKey(ph.key())) {
					// The restriction's own placeholder object is marked optional and put in by
					// reference, so restriction and set then share it; a set that already
					// references the key keeps its own.
					ph.setMandatory(false);
					rs.getReferencedPlaceholders().put(ph.key(), ph);
				}
			}
		}
	}

	/**
	 * @param bundles The bundles of a definition element.
	 * @return The bundles of the element that are instances of this bundle.
	 */
	public TreeMap<Object, DefinitionSVB> getReferencedBundles(TreeMap<Object, DefinitionSVB> bundles) {
		TreeMap<Object, DefinitionSVB> result = new TreeMap<Object, DefinitionSVB>();
		for (DefinitionSVB b : bundles.values()) {
			// Matches by complete name only, so every instance of a multiple bundle is returned,
			// each under its own key.
			if (b.getCompleteName().equals(getCompleteName())) result.put(b.key(), b);
		}
		return result;
	}

	public String toString() {
		ArrayList<String> sets = new ArrayList<String>();
		for (ResourceSet rs : resourceSets.values()) sets.add(rs.getName());
		// E.g. a multiple public bundle with sets rs1 and rs2 prints "P.B(" + version +
		// ",public,multiple) sets=[rs1, rs2]".
		return getCompleteName() + "(" + version + "," + visibility + (multiple ? ",multiple" : "") + ") sets=" + sets;
	}
}
