/*
 * Works out, from a customization definition, which resource sets each assigned bundle places on
 * the instance, on a server, an OU or a server-OU pair, with placeholder values taken from the
 * matching definition object. mapFromDefinition must run first to fill the per-scope maps;
 * buildDifference then compares two filled distributions scope by scope into a Difference.
 * checkList compares this distribution against an empty one so that all of its sets count as
 * created.
 */
package com.ibm.dni.cus.cdp.model.distribution;

import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.bundle.SVB;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.definition.Definition;
import com.ibm.dni.cus.cdp.model.definition.DefinitionElement;
import com.ibm.dni.cus.cdp.model.definition.DefinitionOu;
import com.ibm.dni.cus.cdp.model.definition.DefinitionSVB;
import com.ibm.dni.cus.cdp.model.definition.DefinitionServer;
import com.ibm.dni.cus.cdp.model.difference.Difference;
import com.ibm.dni.cus.cdp.model.difference.DifferenceInstance;
import com.ibm.dni.cus.cdp.model.difference.DifferenceObjectWithResources;
import com.ibm.dni.cus.cdp.model.difference.DifferenceOu;
import com.ibm.dni.cus.cdp.model.difference.DifferenceServer;
import com.ibm.dni.cus.cdp.model.difference.DifferenceServerOu;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.MessageWriter;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The resource sets a customization definition puts on the instance, on each server, OU and
 * server-OU pair, with the placeholder values of their place filled in.
 */
public class Distribution {
	/**
	 * Passed as the source class to the message and trace writers.
	 */
	static final String sourceClazz = Distribution.class.getName();

	/**
	 * The distributed instance: its name and resource sets.
	 */
	public static class Instance {
		private String name = "";

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	private final Database database;
	private final Instance instance = new Instance();
	/**
	 * Resource sets on the instance, keyed by resource set key.
	 */
	private final TreeMap<Object, ResourceSet> instanceSets = new TreeMap<Object, ResourceSet>();
	/**
	 * Per server name, the server-scope sets keyed by resource set key; ouSets does the same per
	 * OU name.
	 */
	private final TreeMap<Object, TreeMap<Object, ResourceSet>> serverSets = new TreeMap<Object, TreeMap<Object, ResourceSet>>();
	private final TreeMap<Object, DefinitionServer> servers = new TreeMap<Object, DefinitionServer>();
	private final TreeMap<Object, TreeMap<Object, ResourceSet>> ouSets = new TreeMap<Object, TreeMap<Object, ResourceSet>>();
	/**
	 * Maps a server-OU pair key to its {server, OU} names so buildDifference can rebuild the pair.
	 */
	private final TreeMap<Object, String[]> serverOuNames = new TreeMap<Object, String[]>();
	private final TreeMap<Object, TreeMap<Object, ResourceSet>> serverOuSets = new TreeMap<Object, TreeMap<Object, ResourceSet>>();
	/**
	 * Replaced by whatever map the definition returns when mapping.
	 */
	private HashMap<String, String> switches = new HashMap<String, String>();

	public Distribution(Database database) {
		this.database = database;
	}

	public Database getDatabase() {
		return database;
	}

	public Instance getInstance() {
		return instance;
	}

	public boolean mapFromDefinition(Definition definition, boolean check, boolean current, boolean admin) {
		return mapFromDefinition(definition, check, current, admin, false);
	}

	/**
	 * Places the resource sets of every assigned bundle by their scope.
	 * @return <code>false</code> when an assigned bundle is unknown.
	 */
	public boolean mapFromDefinition(Definition definition, boolean check, boolean current, boolean admin, boolean full) {
		boolean ok = true;
		instance.setName(definition.getInstance().getName());
		switches = definition.getCustomizationControlSwitches();
		// The definition's server objects are kept so buildDifference can read their type and
		// primary flag.
		servers.putAll(definition.getServers());
		// Every OU and server gets an empty map up front, so one without any resource set still
		// takes part in the difference, and the gets further down never return null.
		for (DefinitionOu ou : definition.getOus().values()) {
			ouSets.put(ou.getName(), new TreeMap<Object, ResourceSet>());
		}
		for (DefinitionServer s : definition.getServers().values()) {
			serverSets.put(s.getName(), new TreeMap<Object, ResourceSet>());
		}
		for (DefinitionElement element : definition.getElements().values()) {
			DefinitionServer server = definition.getServers().get(element.getServer());
			DefinitionOu ou = definition.getOus().get(element.getOu());
			// An element naming an undefined server or OU is skipped without message, unlike an
			// unknown bundle.
			if (server == null || ou == null) continue;
			for (DefinitionSVB b : element.getBundles().values()) {
				SVB svb = database.getSvbSet().provideMatchingSVBComplete(b.getCompleteName());
				if (svb == null) {
					MessageWriter.print("ParseUnknownSVB", new Object[] {b.getCompleteName(), server.getName(), ou.getName()}, sourceClazz,
							"mapFromDefinition");
					ok = false;
					// The loop goes on so that every unknown bundle is reported, not just the
					// first.
					continue;
				}
				for (ResourceSet rs : svb.getResourceSets().values()) {
					ResourceSet copy = rs.copyFor(b.getPureId());
					for (Placeholder ph : copy.getReferencedPlaceholders().values()) {
						TreeMap<Object, Placeholder> source;
						// The placeholder's scope picks the source of its value; any scope other
						// than instance, server, ou and bundle reads the element's own
						// placeholders.
						if (ph.getScope().equals("instance")) source = definition.getInstance().getPlaceholders();
						else if (ph.getScope().equals("server")) source = server.getPlaceholders();
						else if (ph.getScope().equals("ou")) source = ou.getPlaceholders();
						else if (ph.getScope().equals("bundle")) source = b.getPlaceholders();
						else source = element.getPlaceholders();
						Placeholder value = source.get(ph.key());
						// A placeholder missing from its source keeps the value the set already
						// had.
						if (value != null) ph.setValue(value.getValue());
					}
					Object key = copy.key();
					// Sets are placed by their own scope; any scope other than instance, server
					// and ou goes to the server-OU pair. A later set with the same key in the same
					// place replaces the earlier one.
					if (copy.getScope().equals("instance")) {
						instanceSets.put(key, copy);
					} else if (copy.getScope().equals("server")) {
						serverSets.get(server.getName()).put(key, copy);
					} else if (copy.getScope().equals("ou")) {
						ouSets.get(ou.getName()).put(key, copy);
					} else {
						Object so = DifferenceServerOu.provideKey(server.getName(), ou.getName());
						serverOuNames.put(so, new String[] {server.getName(), ou.getName()});
						// A pair's map is created only when the pair receives a set, so pairs
						// without sets do not appear, unlike servers and OUs.
						serverOuSets.computeIfAbsent(so, k -> new TreeMap<Object, ResourceSet>()).put(key, copy);
					}
				}
			}
		}
		TraceWriter.trace("Distribution of " + instance.getName() + ": " + instanceSets.size() + " instance sets, " + serverSets.size()
				+ " servers, " + ouSets.size() + " OUs, " + serverOuSets.size() + " server-OU pairs", sourceClazz, "mapFromDefinition");
		return ok;
	}

	/**
	 * Fingerprint of a set: its version, then "|key=value" for each referenced placeholder in key
	 * order, e.g. version V with a=x and b=y gives "V|a=x|b=y"; equal fingerprints mean unchanged.
	 */
	private static String values(ResourceSet rs) {
		String s = rs.getVersion().toString();
		for (Placeholder ph : rs.getReferencedPlaceholders().values()) s += "|" + ph.key() + "=" + ph.getValue();
		return s;
	}

	/** Fills the created, removed and changed sets of one object of the difference. */
	private static void compare(TreeMap<Object, ResourceSet> from, TreeMap<Object, ResourceSet> to, DifferenceObjectWithResources d) {
		// A null map counts as empty, so an object known on one side only yields all-created or
		// all-removed sets.
		if (from == null) from = new TreeMap<Object, ResourceSet>();
		if (to == null) to = new TreeMap<Object, ResourceSet>();
		for (Object key : to.keySet()) {
			ResourceSet t = to.get(key);
			ResourceSet f = from.get(key);
			if (f == null) {
				d.getResourceSetsCreated().put(key, t);
			} else if (!values(f).equals(values(t))) {
				d.getResourceSetsChangedSource().put(key, f);
				d.getResourceSetsChangedTarget().put(key, t);
				for (Placeholder ph : t.getReferencedPlaceholders().values()) {
					Placeholder old = f.getReferencedPlaceholders().get(ph.key());
					if (old != null && !old.getValue().equals(ph.getValue())) {
						ph.setOldValue(old.getValue());
						d.getPlaceholdersWithChangedValue().put(ph.key(), ph);
					}
				}
			}
		}
		// Sets only in from are removed.
		for (Object key : from.keySet()) {
			if (!to.containsKey(key)) d.getResourceSetsRemoved().put(key, from.get(key));
		}
	}

	/**
	 * Builds the deployment difference from the current to the target distribution.
	 * @param mig <code>true</code> in migration mode.
	 */
	public static Difference buildDifference(Distribution current, Distribution target, boolean mig) {
		Difference d = new Difference();
		DifferenceInstance di = new DifferenceInstance(target.instance.getName());
		compare(current.instanceSets, target.instanceSets, di);
		d.setInstance(di);
		TreeMap<Object, DifferenceServer> servers = new TreeMap<Object, DifferenceServer>();
		// Union of both server maps; on the same key the target entry wins, so the type comes from
		// the target for a server in both.
		TreeMap<Object, DefinitionServer> all = new TreeMap<Object, DefinitionServer>(current.servers);
		all.putAll(target.servers);
		for (DefinitionServer s : all.values()) {
			DefinitionServer ts = target.servers.get(s.key());
			// The primary flag shown is the target's; the current primary server is recorded
			// separately below.
			DifferenceServer ds = new DifferenceServer(ts != null && ts.isPrimaryServer(), s.getName());
			ds.setType(s.getType());
			compare(current.serverSets.get(s.getName()), target.serverSets.get(s.getName()), ds);
			servers.put(ds.key(), ds);
			// If several servers carry the flag, the last in key order is the one set.
			if (ts != null && ts.isPrimaryServer()) d.setTargetPrimaryServer(s.getName());
			DefinitionServer cs = current.servers.get(s.key());
			if (cs != null && cs.isPrimaryServer()) d.setCurrentPrimaryServer(s.getName());
		}
		d.setServers(servers);
		TreeMap<Object, DifferenceOu> ous = new TreeMap<Object, DifferenceOu>();
		// OU names are the union of both distributions' OUs and both databases' system OUs, so a
		// system OU without sets still gets an empty difference.
		TreeMap<Object, Object> ouNames = new TreeMap<Object, Object>();
		for (Object k : current.ouSets.keySet()) ouNames.put(k, k);
		for (Object k : target.ouSets.keySet()) ouNames.put(k, k);
		for (Object k : current.database.systemOus.keySet()) ouNames.put(k, k);
		for (Object k : target.database.systemOus.keySet()) ouNames.put(k, k);
		for (Object name : ouNames.keySet()) {
			DifferenceOu dou = new DifferenceOu((String) name);
			compare(current.ouSets.get(name), target.ouSets.get(name), dou);
			ous.put(dou.key(), dou);
		}
		d.setOus(ous);
		TreeMap<Object, DifferenceServerOu> serverOus = new TreeMap<Object, DifferenceServerOu>();
		// Union of pair names, target entry winning on the same key; sets are looked up by
		// dso.key(), which must match the pair key used in mapFromDefinition.
		TreeMap<Object, String[]> soNames = new TreeMap<Object, String[]>(current.serverOuNames);
		soNames.putAll(target.serverOuNames);
		for (String[] so : soNames.values()) {
			DifferenceServerOu dso = new DifferenceServerOu(so[0], so[1]);
			compare(current.serverOuSets.get(dso.key()), target.serverOuSets.get(dso.key()), dso);
			serverOus.put(dso.key(), dso);
		}
		d.setServerOus(serverOus);
		// Both system OU maps are copied into new TreeMaps before being handed to the difference.
		d.setSourceSystemOus(new TreeMap<Object, com.ibm.dni.cus.cdp.model.data.SystemOu>(current.database.systemOus));
		d.setTargetSystemOus(new TreeMap<Object, com.ibm.dni.cus.cdp.model.data.SystemOu>(target.database.systemOus));
		d.setSourceCustCtrlSw(current.switches);
		d.setTargetCustCtrlSw(target.switches);
		return d;
	}

	/**
	 * Prints the resources this distribution creates, per server and resource class.
	 * @return <code>false</code> when the report fails.
	 */
	public boolean checkList(PrintStream stream, Database sourceDatabase, Database targetDatabase) {
		// The empty distribution shares this database, so every set of this one appears as created
		// and the source and target system OUs are the same.
		return buildDifference(new Distribution(database), this, false).checkList(stream, null, database);
	}
}
