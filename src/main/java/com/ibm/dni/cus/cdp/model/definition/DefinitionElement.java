/*
 * Holds, for one server-OU pair, the assigned service bundles and the pair's own placeholders,
 * both in key-sorted maps. supplementServiceBundles fills in mandatory and prerequisite bundles
 * from the database's bundle set, acquireElementPlaceholders pulls in the "ou-server" placeholders
 * those bundles reference, and check validates the values of the element and of each bundle. The
 * database is transient, so it is not serialized with the element.
 */
package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.bundle.SVB;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.MessageWriter;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * An assignment of service bundles to a server-OU pair, with its placeholders.
 */
public class DefinitionElement extends ClonableModelObject implements DefinitionObjectWithPlaceholders, CDPConstants {
	private static final long serialVersionUID = 1L;
	private transient Database database;
	private String server = "";
	private String ou = "";
	private TreeMap<Object, DefinitionSVB> bundles = new TreeMap<Object, DefinitionSVB>();
	private TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();

	public DefinitionElement(Database database) {
		this.database = database;
	}

	/**
	 * Server and OU are joined by a hyphen, e.g. server "s1" and OU "ou2" give "s1-ou2"; key()
	 * uses the same form so a lookup built here finds the stored element.
	 */
	public static Object provideKey(String server, String ou) {
		return server + "-" + ou;
	}

	public Object key() {
		return provideKey(server, ou);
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

	public TreeMap<Object, DefinitionSVB> getBundles() {
		return bundles;
	}

	public TreeMap<Object, Placeholder> getPlaceholders() {
		return placeholders;
	}

	/**
	 * Checks the placeholder values of the element and its bundles.
	 */
	public boolean check(Definition definition, boolean check, boolean bftCheck, boolean genDef, String serverType, boolean addVal) {
		// Messages name the element by its key and each bundle by its complete id.
		boolean ok = DefinitionPlaceholders.check(placeholders, (String) key(), "ServerPropertyValue", genDef);
		for (DefinitionSVB b : bundles.values()) {
			// The call stands before "&& ok" so it still runs, and prints its messages, for every
			// bundle after an earlier failure.
			ok = DefinitionPlaceholders.check(b.getPlaceholders(), b.getCompleteId(), "ServerPropertyValue", genDef) && ok;
		}
		return ok;
	}

	/**
	 * Adds the bundles mandatory for the server type and the prerequisites of the assigned bundles.
	 * @return <code>false</code> when a prerequisite must be assigned several times and has no id.
	 */
	public boolean supplementServiceBundles(Definition definition, String serverType) {
		TreeMap<Object, SVB> mandatory = new TreeMap<Object, SVB>();
		database.getSvbSet().collectMandatoryBundles("public", mandatory, serverType);
		database.getSvbSet().collectMandatoryBundles("private", mandatory, serverType);
		// wanted starts as the mandatory bundles; the prerequisites of assigned and of mandatory
		// bundles are then added to it.
		TreeMap<Object, Object> wanted = new TreeMap<Object, Object>(mandatory);
		for (DefinitionSVB b : new ArrayList<DefinitionSVB>(bundles.values())) {
			SVB svb = database.getSvbSet().provideMatchingSVBComplete(b.getCompleteName());
			// An assigned bundle the database does not know contributes no prerequisites and gets
			// no message here.
			if (svb != null) database.getSvbSet().collectPrereqBundles(svb, wanted);
		}
		for (SVB svb : new ArrayList<SVB>(mandatory.values())) {
			database.getSvbSet().collectPrereqBundles(svb, wanted);
		}
		boolean ok = true;
		// A wanted bundle counts as present when any assigned bundle has the same complete name,
		// whatever its id.
		for (Object o : wanted.values()) {
			SVB svb = (SVB) o;
			boolean present = false;
			for (DefinitionSVB b : bundles.values()) {
				if (b.getCompleteName().equals(svb.getCompleteName())) present = true;
			}
			if (!present) {
				// A bundle allowed several times needs an id that this code cannot choose, so it
				// is reported and not added, and the method returns false; any other missing
				// bundle is added without id under its product and pure name.
				if (svb.isMultiple()) {
					MessageWriter.print("ParseInvalidSVBId1", new Object[] {svb.getCompleteName(), server, ou});
					ok = false;
				} else {
					DefinitionSVB b = new DefinitionSVB(svb.getProduct(), svb.getPureName(), database);
					bundles.put(b.key(), b);
				}
			}
		}
		return ok;
	}

	/** Adds the OU-server placeholders the bundles of this element reference. */
	public void acquireElementPlaceholders(Definition definition) {
		DefinitionPlaceholders.acquire(definition, placeholders, "ou-server", server, ou, null);
	}

	public String toString() {
		return key() + " " + bundles.values() + " " + placeholders.values() + "\n";
	}

	public String toExtString() {
		String s = INDENT2 + server + " - " + ou + NewLine + DefinitionPlaceholders.toExtString(placeholders);
		for (DefinitionSVB b : bundles.values()) {
			s += INDENT2 + INDENT2 + b.getCompleteId() + NewLine;
			for (Placeholder ph : b.getPlaceholders().values()) {
				s += INDENT2 + INDENT2 + INDENT2 + ph.getCompleteName() + " = " + ph.getValue() + NewLine;
			}
		}
		return s;
	}
}
