/*
 * Compares a current and a target definition and keeps the result in two forms: placeholder
 * differences of the instance and of added or changed servers and OUs as objects, and removed
 * servers and OUs and bundle assignment changes as prebuilt text. buildDifference fills everything
 * in one pass, and toString joins it in a fixed order.
 */
package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

/**
 * The difference of a target definition to the current one: the instance placeholders, the servers
 * and OUs added or changed, the assignments added or removed.
 */
public class DefinitionDifference {
	private DefinitionDifferenceServer instance;
	private final TreeMap<Object, DefinitionDifferenceServer> addedServers = new TreeMap<Object, DefinitionDifferenceServer>();
	private final TreeMap<Object, DefinitionDifferenceServer> changedServers = new TreeMap<Object, DefinitionDifferenceServer>();
	private final TreeMap<Object, DefinitionDifferenceOu> addedOus = new TreeMap<Object, DefinitionDifferenceOu>();
	private final TreeMap<Object, DefinitionDifferenceOu> changedOus = new TreeMap<Object, DefinitionDifferenceOu>();
	/**
	 * Prebuilt lines appended by buildDifference, for example "  - server S1" for a server absent
	 * from the target.
	 */
	private String removed = "";
	private String assignments = "";

	public static DefinitionDifference buildDifference(Definition current, Definition target) {
		return buildDifference(current, target, false);
	}

	/**
	 * @param mig <code>true</code> in migration mode (the definitions belong to different levels).
	 */
	public static DefinitionDifference buildDifference(Definition current, Definition target, boolean mig) {
		DefinitionDifference d = new DefinitionDifference();
		// The instance entry always exists and is named after the target instance, even when
		// nothing differs.
		d.instance = new DefinitionDifferenceServer(target.getInstance().getName(), current.getInstance().getPlaceholders(),
				target.getInstance().getPlaceholders());
		for (DefinitionServer s : target.getServers().values()) {
			DefinitionServer old = current.getServers().get(s.key());
			DefinitionDifferenceServer ds = new DefinitionDifferenceServer(s.getName(), old == null ? null : old.getPlaceholders(),
					s.getPlaceholders());
			if (old == null) {
				d.addedServers.put(ds.key(), ds);
			} else if (!ds.isEmpty() || !old.getType().equals(s.getType()) || old.isPrimaryServer() != s.isPrimaryServer()) {
				d.changedServers.put(ds.key(), ds);
			}
		}
		for (DefinitionOu o : target.getOus().values()) {
			DefinitionOu old = current.getOus().get(o.key());
			DefinitionDifferenceOu dou = new DefinitionDifferenceOu(o.getName(), old == null ? null : old.getPlaceholders(),
					o.getPlaceholders());
			if (old == null) {
				d.addedOus.put(dou.key(), dou);
			} else if (!dou.isEmpty()) {
				d.changedOus.put(dou.key(), dou);
			}
		}
		// Removal is found by key, so a server moved to a new key shows once as added and once as
		// removed.
		for (DefinitionServer s : current.getServers().values()) {
			if (!target.getServers().containsKey(s.key())) d.removed += "  - server " + s.getName() + "\n";
		}
		for (DefinitionOu o : current.getOus().values()) {
			if (!target.getOus().containsKey(o.key())) d.removed += "  - OU " + o.getName() + "\n";
		}
		// For each target element, a bundle new to it gives a "+" line and an existing bundle
		// gives its placeholder difference, followed by the element's own placeholder difference;
		// an element missing from the current definition compares its placeholders against null.
		for (DefinitionElement e : target.getElements().values()) {
			DefinitionElement old = current.getElements().get(e.key());
			for (DefinitionSVB b : e.getBundles().values()) {
				DefinitionSVB ob = old == null ? null : old.getBundles().get(b.key());
				if (ob == null) {
					d.assignments += "  + " + e.key() + " " + b.getCompleteId() + "\n";
				} else {
					d.assignments += new DefinitionDifferenceServer(e.key() + " " + b.getCompleteId(), ob.getPlaceholders(),
							b.getPlaceholders()).toExtString("  " + e.key() + " " + b.getCompleteId() + " ");
				}
			}
			// The element key must be a String here, or the cast throws ClassCastException.
			d.assignments += new DefinitionDifferenceServer((String) e.key(), old == null ? null : old.getPlaceholders(),
					e.getPlaceholders()).toExtString("  " + e.key() + " ");
		}
		// A second pass over the current elements lists each bundle the target no longer has on
		// that element, or every bundle of the element when the element itself is gone.
		for (DefinitionElement e : current.getElements().values()) {
			DefinitionElement te = target.getElements().get(e.key());
			for (DefinitionSVB b : e.getBundles().values()) {
				if (te == null || !te.getBundles().containsKey(b.key())) d.assignments += "  - " + e.key() + " " + b.getCompleteId() + "\n";
			}
		}
		return d;
	}

	/** @return the difference of the instance placeholders. */
	public DefinitionDifferenceServer getInstance() {
		return instance;
	}

	public TreeMap<Object, DefinitionDifferenceServer> getAddedServers() {
		return addedServers;
	}

	public TreeMap<Object, DefinitionDifferenceServer> getChangedServers() {
		return changedServers;
	}

	public TreeMap<Object, DefinitionDifferenceOu> getAddedOus() {
		return addedOus;
	}

	public TreeMap<Object, DefinitionDifferenceOu> getChangedOus() {
		return changedOus;
	}

	/** @return the difference as text; empty when the definitions do not differ. */
	public String toString() {
		// Text order: instance, added servers, changed servers, added OUs, changed OUs, then
		// removed and assignments; within each group TreeMap key order applies.
		String s = instance.toExtString("  instance ");
		for (DefinitionDifferenceServer ds : addedServers.values()) s += "  + server " + ds.getName() + "\n" + ds.toExtString("    ");
		for (DefinitionDifferenceServer ds : changedServers.values()) s += "  * server " + ds.getName() + "\n" + ds.toExtString("    ");
		for (DefinitionDifferenceOu dou : addedOus.values()) s += "  + OU " + dou.getName() + "\n" + dou.toExtString("    ");
		for (DefinitionDifferenceOu dou : changedOus.values()) s += "  * OU " + dou.getName() + "\n" + dou.toExtString("    ");
		return s + removed + assignments;
	}

	public String toExtString() {
		return "+ added, - removed, * changed\n" + toString();
	}
}
