/*
 * Records, for one OU, which placeholders of a target definition are new and which carry a
 * different value than in the current definition. The constructor does the whole comparison once;
 * the getters and toExtString only read the two key-sorted maps afterwards, and isEmpty tells a
 * caller whether this OU has anything to report.
 */
package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

/**
 * The difference of one OU between two definitions: placeholders
 * created and placeholders whose value changed.
 */
public class DefinitionDifferenceOu {
	private final String name;
	private final TreeMap<Object, Placeholder> placeholdersCreated = new TreeMap<Object, Placeholder>();
	private final TreeMap<Object, Placeholder> placeholdersChanged = new TreeMap<Object, Placeholder>();

	public DefinitionDifferenceOu(String name, TreeMap<Object, Placeholder> current, TreeMap<Object, Placeholder> target) {
		this.name = name;
		for (Placeholder ph : target.values()) {
			// A null current map means the OU had no placeholders before, so every target
			// placeholder lands in placeholdersCreated; placeholders present only in current are
			// not recorded at all.
			Placeholder old = current == null ? null : current.get(ph.key());
			if (old == null) {
				placeholdersCreated.put(ph.key(), ph);
			} else if (!old.getValue().equals(ph.getValue())) {
				placeholdersChanged.put(ph.key(), ph);
			}
		}
	}

	public String getName() {
		return name;
	}

	public Object key() {
		return name;
	}

	public TreeMap<Object, Placeholder> getPlaceholdersCreated() {
		return placeholdersCreated;
	}

	public TreeMap<Object, Placeholder> getPlaceholdersChanged() {
		return placeholdersChanged;
	}

	boolean isEmpty() {
		return placeholdersCreated.isEmpty() && placeholdersChanged.isEmpty();
	}

	/**
	 * Created lines come first with "+ ", then changed lines with "* ", each group in key order;
	 * with no differences the result is the empty string.
	 */
	String toExtString(String indent) {
		String s = "";
		for (Placeholder ph : placeholdersCreated.values()) s += indent + "+ " + ph.getCompleteName() + " = " + ph.getValue() + "\n";
		for (Placeholder ph : placeholdersChanged.values()) s += indent + "* " + ph.getCompleteName() + " = " + ph.getValue() + "\n";
		return s;
	}
}
