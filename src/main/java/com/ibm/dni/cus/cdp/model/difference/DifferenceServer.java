/*
 * Holds the differences found for one server stage, sorted into separate maps: resource sets to be
 * created, removed or changed on the source or target side, admin resource sets, placeholders
 * whose value changed, and resource files by name. Callers fill the maps through the getters or
 * swap them whole through the setters, then use isEmpty to see whether any difference remains and
 * toString or toStringFormatted to report it. Identity rests on the name alone: equals, hashCode,
 * key and the static provideKey all derive from it, so a server can be looked up by name without
 * an instance.
 */
package com.ibm.dni.cus.cdp.model.difference;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.bundle.ResourceFile;
import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.util.TreeMap;

/**
 * 
 * Class including all differences on serverstage (eg. prod1, test1 ...)
 * 
 * contains resources bundles
 *
 */

public class DifferenceServer extends ClonableModelObject  implements DifferenceObjectWithResources {

	private static final long serialVersionUID = -303809261810436078L;
	/**
	 * Class name handed to TraceWriter so trace lines from isEmpty name their source.
	 */
	final static String sourceClazz = DifferenceServer .class.getName();
	
	
	//name of server
	private String name = "";

	//contains source or target
	private String type = "";
	
	/**
	 * Set only by the constructor and read through isPrimaryServer; nothing in this class changes
	 * it later.
	 */
	private boolean primaryServer = false;
	
	/**
	 * No comparator is given, so each TreeMap sorts by the keys' natural order and the keys must
	 * be mutually comparable; the reports list entries in that key order.
	 */
	private TreeMap<Object, ResourceSet> resourceSetsCreated = new TreeMap<Object, ResourceSet> ();
	private TreeMap<Object, ResourceSet> resourceSetsRemoved = new TreeMap<Object, ResourceSet> ();
	private TreeMap<Object, ResourceSet> resourceSetsChangedSource = new TreeMap<Object, ResourceSet> ();
	private TreeMap<Object, ResourceSet> resourceSetsChangedTarget = new TreeMap<Object, ResourceSet> ();
	private TreeMap<Object,ResourceSet> resourceSetsAdmin = new TreeMap<Object,ResourceSet> ();

	
	//contains differences
	private TreeMap<Object, Placeholder> placeholdersWithChangedValue  = new TreeMap<Object, Placeholder> ();
	
	//contains ResourceFiles
	private TreeMap<String, ResourceFile> resourceFiles = new TreeMap<String, ResourceFile>();
	
	/**
	 * The type is not set here and stays an empty string until setType is called.
	 */
	public DifferenceServer(boolean primaryServer, String name) {
		this.primaryServer = primaryServer;
		this.name = name;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}


	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Builds a one-string dump: "name(type)" followed by one bracketed, comma-separated section
	 * per category, each closed by "]\n". With name "prod1", type "source" and only two created
	 * sets, the first lines read "prod1(source) ResourcesetsToBeCreated[a,b]\n". The value at
	 * index i is found by turning the key set into an array and taking element i, so entries
	 * appear in TreeMap key order.
	 */
	public String toString() { 
		String serverProperties = name + "(" +  type + ")";
		
		
		serverProperties += " ResourcesetsToBeCreated[";
		for (int i = 0; i  < this.resourceSetsCreated.keySet().size(); i++) {
			serverProperties += this.resourceSetsCreated.get(this.resourceSetsCreated.keySet().toArray()[i]);
			if (i < this.resourceSetsCreated.keySet().size() - 1) {
				serverProperties += ",";
			}
		}
		serverProperties += "]\n";
		
		serverProperties += " ResourcesetsToBeRemoved[";
		for (int i = 0; i  < this.resourceSetsRemoved.keySet().size(); i++) {
			serverProperties += this.resourceSetsRemoved.get(this.resourceSetsRemoved.keySet().toArray()[i]);
			if (i < this.resourceSetsRemoved.keySet().size() - 1) {
				serverProperties += ",";
			}
		}
		serverProperties += "]\n";
		
		serverProperties += " ResourcesetsToBeChangedSource[";
		for (int i = 0; i  < this.resourceSetsChangedSource.keySet().size(); i++) {
			serverProperties += this.resourceSetsChangedSource.get(this.resourceSetsChangedSource.keySet().toArray()[i]);
			if (i < this.resourceSetsChangedSource.keySet().size() - 1) {
				serverProperties += ",";
			}
		}
		serverProperties += "]\n";
		
		serverProperties += " ResourcesetsToBeChangedTarget[";
		for (int i = 0; i  < this.resourceSetsChangedTarget.keySet().size(); i++) {
			serverProperties += this.resourceSetsChangedTarget.get(this.resourceSetsChangedTarget.keySet().toArray()[i]);
			if (i < this.resourceSetsChangedTarget.keySet().size() - 1) {
				serverProperties += ",";
			}
		}
		serverProperties += "]\n";
		
		serverProperties += " PlaceholdersWithChangedValues[";
		for (int i = 0; i  < this.placeholdersWithChangedValue.keySet().size(); i++) {
			serverProperties += this.placeholdersWithChangedValue.get(this.placeholdersWithChangedValue.keySet().toArray()[i]);
			if (i < this.placeholdersWithChangedValue.keySet().size() - 1) {
				serverProperties += ",";
			}
		}
		serverProperties += "]\n";
		
		// Unlike the other sections, admin sets are printed through toStringDiff, and this last
		// section gets no trailing newline.
		serverProperties += "  ResourcesetsAdmin: [";
		for (int i = 0; i  < this.resourceSetsAdmin.size(); i++) {
			serverProperties += this.resourceSetsAdmin.get(this.resourceSetsAdmin.keySet().toArray()[i]).toStringDiff();
			if (i < this.resourceSetsAdmin.size() - 1) {
				serverProperties += ",";
			}
		}
		serverProperties += "]";
		
		return serverProperties;
	}

	/**
	 * Multi-line report: the name alone on the first line (the type is left out), then a heading
	 * per category with one entry per line. Each entry is indented three spaces, except
	 * changed-target entries, which get four. Resource sets print through toStringFormatted and
	 * placeholders through toExtString.
	 */
	public String toStringFormatted() { 
		String serverProperties = name +  CDPConstants.NewLine;
		
		serverProperties += " ResourcesetsToBeCreated:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsCreated.keySet().size(); i++) {
			serverProperties += "   " + this.resourceSetsCreated.get(this.resourceSetsCreated.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		serverProperties += " ResourcesetsToBeRemoved:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsRemoved.keySet().size(); i++) {
			serverProperties += "   " + this.resourceSetsRemoved.get(this.resourceSetsRemoved.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		serverProperties += " ResourcesetsToBeChangedSource:" +  CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsChangedSource.keySet().size(); i++) {
			serverProperties += "   " + this.resourceSetsChangedSource.get(this.resourceSetsChangedSource.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		serverProperties += " ResourcesetsToBeChangedTarget:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsChangedTarget.keySet().size(); i++) {
			serverProperties += "    " + this.resourceSetsChangedTarget.get(this.resourceSetsChangedTarget.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		serverProperties += " PlaceholdersWithChangedValues:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.placeholdersWithChangedValue.keySet().size(); i++) {
			serverProperties += "   " + this.placeholdersWithChangedValue.get(this.placeholdersWithChangedValue.keySet().toArray()[i]).toExtString() + CDPConstants.NewLine;
		}
		
		serverProperties += "  ResourcesetsAdmin:" + CDPConstants.NewLine;
		for (int i = 0; i  < this.resourceSetsAdmin.size(); i++) {
			serverProperties += "   " + this.resourceSetsAdmin.get(this.resourceSetsAdmin.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
		}
		
		return serverProperties; 
	}


	/**
	 * returns true if differences are empty
	 */
	public boolean isEmpty() {
		
		String methodName = "isEmtpy";

		// Adds up the sizes of five maps; the admin sets and the resource files are left out of
		// the sum, so a server holding only those still counts as empty. With two created sets and
		// one changed placeholder, the total is 3, "Differences detected: 3" is traced and false
		// is returned.
		if  (resourceSetsCreated.size() + resourceSetsRemoved.size() + resourceSetsChangedSource.size() + resourceSetsChangedTarget.size() + placeholdersWithChangedValue.size() == 0) {
			return true;
		} 
		else {
			TraceWriter.trace("Differences detected: " + String.valueOf(resourceSetsCreated.size() + resourceSetsRemoved.size() + resourceSetsChangedSource.size() + resourceSetsChangedTarget.size() + placeholdersWithChangedValue.size()), sourceClazz, methodName);
			return false;
		}
	}
	

	/**
	 * Two servers are equal when their names match; type, primary flag and map contents are not
	 * compared.
	 */
	public boolean equals (Object obj) {
		boolean equal = false;
		if (!(obj instanceof DifferenceServer)) equal = false;
		else {
			DifferenceServer ds = (DifferenceServer) obj;
			if (name.equals(ds.getName())) equal = true;
		}
		return equal;
	}

	/**
	 * Consistent with equals because both depend only on the name; a null name hashes to 0.
	 */
	public int hashCode () {
		return name == null ? 0 : name.hashCode();
	}
	
	/**
	 * Returns the live map rather than a copy, so callers add or remove entries directly; each
	 * setter swaps in the caller's map object.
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

	public TreeMap<Object, ResourceSet> getResourceSetsChangedSource() {
		return resourceSetsChangedSource;
	}

	public void setResourceSetsChangedSource(
			TreeMap<Object, ResourceSet> resourceSetsChangedSource) {
		this.resourceSetsChangedSource = resourceSetsChangedSource;
	}

	public TreeMap<Object, ResourceSet> getResourceSetsChangedTarget() {
		return resourceSetsChangedTarget;
	}

	public void setResourceSetsChangedTarget(
			TreeMap<Object, ResourceSet> resourceSetsChangedTarget) {
		this.resourceSetsChangedTarget = resourceSetsChangedTarget;
	}

	/**
	 * Static, so a caller can build the lookup key for a server from its name alone; key() uses
	 * the same rule, and the two always agree for an instance.
	 */
	public static Object provideKey(String name) {
		return name;
	}
	
	public Object key() {
		return provideKey(this.name);
	}

	public boolean isPrimaryServer() {
		return primaryServer;
	}

	/**
	 * Keyed by String, unlike the Object-keyed maps above. Neither isEmpty nor the reports read
	 * this map.
	 */
	public TreeMap<String, ResourceFile> getResourceFiles() {
		return resourceFiles;
	}

	public void setResourceFiles(TreeMap<String, ResourceFile> resourceFiles) {
		this.resourceFiles = resourceFiles;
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
