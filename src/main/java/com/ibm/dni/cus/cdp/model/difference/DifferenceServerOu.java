/*
 * Holds the differences found for one server and organisational unit pair, in the same categories
 * as the server-level holder: resource sets to be created, removed or changed on the source or
 * target side, admin sets, and placeholders with changed values. The maps are filled through live
 * getters or replaced by setters. isEmpty decides whether any difference remains, and toString and
 * toStringFormatted report the contents. The instance is identified by the key "server.ou", which
 * the static provideKey also builds from the two parts.
 */
package com.ibm.dni.cus.cdp.model.difference;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.util.TreeMap;

/**
 * 
 * Class including all differences between bundles on server / OU stage (eg. prod1/BANKA)
 * 
 * contains resources bundles
 *
 */

public class DifferenceServerOu extends ClonableModelObject  implements DifferenceObjectWithResources  {

	private static final long serialVersionUID = -189502105449094837L;
	/**
	 * Class name passed to TraceWriter when isEmpty reports a count.
	 */
	final static String sourceClazz = DifferenceServerOu .class.getName();
	
	
	/**
	 * Both parts are set only by the constructor; they form the key and head both reports.
	 */
	private String server = "";
	private String ou = "";

	/**
	 * TreeMaps without a comparator, so keys sort by natural order and must be mutually
	 * comparable; the reports follow that order.
	 */
	private TreeMap<Object, ResourceSet> resourceSetsCreated = new TreeMap<Object, ResourceSet> ();
	private TreeMap<Object, ResourceSet> resourceSetsRemoved = new TreeMap<Object, ResourceSet> ();
	private TreeMap<Object, ResourceSet> resourceSetsChangedTarget = new TreeMap<Object, ResourceSet> ();
	private TreeMap<Object, ResourceSet> resourceSetsChangedSource = new TreeMap<Object, ResourceSet> ();
	private TreeMap<Object, Placeholder> placeholdersWithChangedValue  = new TreeMap<Object, Placeholder> ();
	private TreeMap<Object,ResourceSet> resourceSetsAdmin = new TreeMap<Object,ResourceSet> ();
	
	public DifferenceServerOu(String server, String ou ) {
		this.server = server;
		this.ou = ou;
	}
	
	
	/**
	 * Joins the two parts with a dot, so "prod1" and "BANKA" give "prod1.BANKA"; key() applies the
	 * same rule to this instance's fields.
	 */
	public static Object provideKey (String srv, String ou) {
		return srv + "." + ou;
	}
	
	public Object key() {
		return provideKey (server, ou);
	}
	

	/**
	 * returns true if differences are empty
	 */
	public boolean isEmpty() {
		
		String methodName = "isEmtpy";

		// Only five maps are summed; admin sets do not count. Any nonzero total is traced with its
		// value before false is returned, for example "Differences detected: 4".
		if  (resourceSetsCreated.size() + resourceSetsRemoved.size() + resourceSetsChangedSource.size() + resourceSetsChangedTarget.size() + placeholdersWithChangedValue.size() == 0) {
			return true;
		} 
		else {
			TraceWriter.trace("Differences detected: " + String.valueOf(resourceSetsCreated.size() + resourceSetsRemoved.size() + resourceSetsChangedSource.size() + resourceSetsChangedTarget.size() + placeholdersWithChangedValue.size()), sourceClazz, methodName);
			return false;
		}
	}
	
	
	/**
	 * Starts with "(server,ou)[" and lists the categories as created, removed, changed target,
	 * then changed source. That order differs from toStringFormatted, which puts changed source
	 * before changed target.
	 */
	public String toString() {
		String serverOuProperties = "(" + server + "," + ou + ")[";
		
		serverOuProperties += " ResourcesetsToBeCreated[";
		for (int i = 0; i  < this.resourceSetsCreated.keySet().size(); i++) {
			serverOuProperties += this.resourceSetsCreated.get(this.resourceSetsCreated.keySet().toArray()[i]);
			if (i < this.resourceSetsCreated.keySet().size() - 1) {
				serverOuProperties += ",";
			}
		}
		serverOuProperties += "]\n";
		
		serverOuProperties += " ResourcesetsToBeRemoved[";
		for (int i = 0; i  < this.resourceSetsRemoved.keySet().size(); i++) {
			serverOuProperties += this.resourceSetsRemoved.get(this.resourceSetsRemoved.keySet().toArray()[i]);
			if (i < this.resourceSetsRemoved.keySet().size() - 1) {
				serverOuProperties += ",";
			}
		}
		serverOuProperties += "]\n";
		
		serverOuProperties += " ResourcesetsToBeChangedTarget[";
		for (int i = 0; i  < this.resourceSetsChangedTarget.keySet().size(); i++) {
			serverOuProperties += this.resourceSetsChangedTarget.get(this.resourceSetsChangedTarget.keySet().toArray()[i]);
			if (i < this.resourceSetsChangedTarget.keySet().size() - 1) {
				serverOuProperties += ",";
			}
		}
		serverOuProperties += "]\n";
		
		serverOuProperties += " ResourcesetsToBeChangedSource[";
		for (int i = 0; i  < this.resourceSetsChangedSource.keySet().size(); i++) {
			serverOuProperties += this.resourceSetsChangedSource.get(this.resourceSetsChangedSource.keySet().toArray()[i]);
			if (i < this.resourceSetsChangedSource.keySet().size() - 1) {
				serverOuProperties += ",";
			}
		}
		serverOuProperties += "]\n";
		
		serverOuProperties += " PlaceholdersWithChangedValues[";
		for (int i = 0; i  < this.placeholdersWithChangedValue.keySet().size(); i++) {
			serverOuProperties += this.placeholdersWithChangedValue.get(this.placeholdersWithChangedValue.keySet().toArray()[i]);
			if (i < this.placeholdersWithChangedValue.keySet().size() - 1) {
				serverOuProperties += ",";
			}
		}
		serverOuProperties += "]\n";
		
		serverOuProperties += "  ResourcesetsAdmin: [";
		// Admin sets print through toStringDiff, and this section ends without a newline.
		for (int i = 0; i  < this.resourceSetsAdmin.size(); i++) {
			serverOuProperties += this.resourceSetsAdmin.get(this.resourceSetsAdmin.keySet().toArray()[i]).toStringDiff();
			if (i < this.resourceSetsAdmin.size() - 1) {
				serverOuProperties += ",";
			}
		}
		serverOuProperties += "]";
		
		return serverOuProperties;
	}
	
	/**
	 * Heads the report with "server.ou", the same text the key holds, followed by one heading per
	 * category and one indented line per entry.
	 */
	public String toStringFormatted() {
		String serverOuProperties = server + "." + ou +  CDPConstants.NewLine;
		
		serverOuProperties += " ResourcesetsToBeCreated:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsCreated.keySet().size(); i++) {
			serverOuProperties += "   " + this.resourceSetsCreated.get(this.resourceSetsCreated.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		serverOuProperties += " ResourcesetsToBeRemoved:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsRemoved.keySet().size(); i++) {
			serverOuProperties += "   " + this.resourceSetsRemoved.get(this.resourceSetsRemoved.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		serverOuProperties += " ResourcesetsToBeChangedSource:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsChangedSource.keySet().size(); i++) {
			serverOuProperties += "   " + this.resourceSetsChangedSource.get(this.resourceSetsChangedSource.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		serverOuProperties += " ResourcesetsToBeChangedTarget:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsChangedTarget.keySet().size(); i++) {
			// Changed-target entries get four spaces of indent, where the other categories get
			// three.
			serverOuProperties += "    " + this.resourceSetsChangedTarget.get(this.resourceSetsChangedTarget.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		serverOuProperties += " PlaceholdersWithChangedValues:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.placeholdersWithChangedValue.keySet().size(); i++) {
			serverOuProperties += "   " + this.placeholdersWithChangedValue.get(this.placeholdersWithChangedValue.keySet().toArray()[i]).toExtString() + CDPConstants.NewLine;
		}
		
		serverOuProperties += "  ResourcesetsAdmin:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsAdmin.size(); i++) {
			serverOuProperties += "   " + this.resourceSetsAdmin.get(this.resourceSetsAdmin.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		return serverOuProperties;
	}
	
	
	/**
	 * Builds an instance with all maps empty and prints it, so the output shows only the header
	 * and empty brackets for each category.
	 */
	public static void main (String[] args) {
		DifferenceServerOu dso = new DifferenceServerOu("SERV1", "BANKA");
		System.out.println(dso.toString());			
	}
	
	
	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}


	/**
	 * @return the ou
	 */
	public String getOu() {
		return ou;
	}


	/**
	 * The getters hand out the live maps, so changes made by callers show up in isEmpty and in
	 * both reports.
	 */
	public TreeMap<Object, ResourceSet> getResourceSetsCreated() {
		return resourceSetsCreated;
	}

	public void setResourceSetsCreated(TreeMap<Object, ResourceSet> resourceSetsCreated) {
		this.resourceSetsCreated = resourceSetsCreated;
	}

	public TreeMap<Object, ResourceSet> getResourceSetsRemoved() {
		return resourceSetsRemoved;
	}

	public void setResourceSetsRemoved(TreeMap<Object, ResourceSet> resourceSetsRemoved) {
		this.resourceSetsRemoved = resourceSetsRemoved;
	}

	public TreeMap<Object, ResourceSet> getResourceSetsChangedTarget() {
		return resourceSetsChangedTarget;
	}

	public void setResourceSetsChangedTarget(
			TreeMap<Object, ResourceSet> resourceSetsChangedTarget) {
		this.resourceSetsChangedTarget = resourceSetsChangedTarget;
	}

	public TreeMap<Object, ResourceSet> getResourceSetsChangedSource() {
		return resourceSetsChangedSource;
	}

	public void setResourceSetsChangedSource(
			TreeMap<Object, ResourceSet> resourceSetsChangedSource) {
		this.resourceSetsChangedSource = resourceSetsChangedSource;
	}


	public TreeMap<Object, ResourceSet> getResourceSetsAdmin() {
		return resourceSetsAdmin;
	}


	public void setResourceSetsAdmin(TreeMap<Object, ResourceSet> resourceSetsAdmin) {
		this.resourceSetsAdmin = resourceSetsAdmin;
	}


	public TreeMap<Object, Placeholder> getPlaceholdersWithChangedValue() {
		return placeholdersWithChangedValue;
	}


	public void setPlaceholdersWithChangedValue(
			TreeMap<Object, Placeholder> placeholdersWithChangedValue) {
		this.placeholdersWithChangedValue = placeholdersWithChangedValue;
	}
	
	
}
