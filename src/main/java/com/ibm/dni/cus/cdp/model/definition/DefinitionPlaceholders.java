package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.bundle.SVB;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.MessageWriter;

import java.util.TreeMap;

/**
 * Helpers shared by the objects of a definition: collecting the placeholders the assigned
 * bundles reference, checking and printing their values.
 */
final class DefinitionPlaceholders implements CDPConstants {
	private DefinitionPlaceholders() {
	}

	/**
	 * Adds to <code>target</code> the placeholders of the scope referenced by the resource sets of
	 * the bundles assigned in the matching elements; values already there stay.
	 */
	static void acquire(Definition def, TreeMap<Object, Placeholder> target, String scope, String server, String ou,
			DefinitionSVB only) {
		for (DefinitionElement element : def.getElements().values()) {
			if (server != null && !element.getServer().equals(server)) continue;
			if (ou != null && !element.getOu().equals(ou)) continue;
			for (DefinitionSVB b : element.getBundles().values()) {
				if (only != null && b != only) continue;
				SVB svb = def.getDatabase().getSvbSet().provideMatchingSVBComplete(b.getCompleteName());
				if (svb == null) continue;
				for (ResourceSet rs : svb.getResourceSets().values()) {
					for (Placeholder ph : rs.getReferencedPlaceholders().values()) {
						if (ph.getScope().equals(scope) && !target.containsKey(ph.key())) {
							try {
								Placeholder copy = (Placeholder) ph.clone();
								copy.setValue(ph.getInitValue());
								copy.setNewPh(true);
								target.put(copy.key(), copy);
							} catch (CloneNotSupportedException e) {
								target.put(ph.key(), ph);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Checks the values: a mandatory placeholder needs a value unless only defaults are generated,
	 * and a value must match the pattern.
	 */
	static boolean check(TreeMap<Object, Placeholder> phs, String owner, String message, boolean genDef) {
		boolean ok = true;
		for (Placeholder ph : phs.values()) {
			if ((ph.getValue().length() == 0 && ph.isMandatory() && !genDef) || (ph.getValue().length() > 0 && !ph.checkValue())) {
				MessageWriter.print(message, new Object[] {ph.getValue(), ph.getCompleteName(), owner, ph.getPattern()});
				ok = false;
			}
		}
		return ok;
	}

	static String toExtString(TreeMap<Object, Placeholder> phs) {
		String s = "";
		for (Placeholder ph : phs.values()) {
			s += INDENT2 + INDENT2 + ph.getCompleteName() + " = " + ph.getValue() + NewLine;
		}
		return s;
	}
}
