package com.ibm.dni.cus.cdp.model.data;

import com.ibm.dni.cus.cdp.model.bundle.SVBSet;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The in-memory meta data of one installation level: the products with their resource classes,
 * file types, server types, system OUs and placeholders, and the service bundles.
 */
public class Database {
	/** Multiples that build the order key of a resource file, per level. */
	public long ProductOrderMultiple = 100000;
	public long StepOrderMultiple = 10000;
	public long SVBOrderMultiple = 1000;
	public long ResOrderMultiple = 100;
	public long FileOrderMultiple = 10;
	public long ResSetOrderMultiple = 1;

	/** Resource classes of all products by complete name. */
	public TreeMap<Object, ResourceClass> resourceclasses = new TreeMap<Object, ResourceClass>();
	/** System OUs by name. */
	public TreeMap<Object, SystemOu> systemOus = new TreeMap<Object, SystemOu>();

	/** Code pages: CCSID to Java charset name. */
	static final HashMap<String, String> converters = new HashMap<String, String>();
	static {
		converters.put("", Charset.defaultCharset().name());
		converters.put("1208", "UTF-8");
		converters.put("819", "ISO-8859-1");
		converters.put("1252", "windows-1252");
		converters.put("437", "IBM437");
		converters.put("37", "IBM037");
		converters.put("1047", "IBM1047");
		converters.put("500", "IBM500");
	}

	private final TreeMap<Object, Product> products = new TreeMap<Object, Product>();
	private final TreeMap<Object, FileType> fileTypes = new TreeMap<Object, FileType>();
	private final TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();
	private final ArrayList<String> serverTypes = new ArrayList<String>();
	/** Resource classes in deployment order. */
	private final ArrayList<ResourceClass> chain = new ArrayList<ResourceClass>();
	private final SVBSet svbSet;

	public Database() {
		svbSet = new SVBSet(this);
	}

	/**
	 * @param ccsid The CCSID of a file.
	 * @return The Java charset name, or <code>null</code> when the CCSID is unknown.
	 */
	public static String getConverter(String ccsid) {
		String name = converters.get(ccsid == null ? "" : ccsid.trim());
		return (name != null && Charset.isSupported(name)) ? name : null;
	}

	public TreeMap<Object, Product> getProducts() {
		return products;
	}

	/**
	 * Joins the data of all products read into this database.
	 * @return The highest step order, or -1 when two products define the same object.
	 */
	public long aggregateProducts() {
		long maxStep = 0;
		resourceclasses.clear();
		systemOus.clear();
		fileTypes.clear();
		placeholders.clear();
		serverTypes.clear();
		chain.clear();
		ArrayList<Product> ordered = new ArrayList<Product>(products.values());
		ordered.sort((a, b) -> a.readOrder - b.readOrder);
		for (Product p : ordered) {
			ArrayList<ResourceClass> classes = new ArrayList<ResourceClass>(p.getResourceclasses().values());
			classes.sort((a, b) -> Long.compare(a.getOrder(), b.getOrder()));
			for (ResourceClass rc : classes) {
				if (resourceclasses.put(rc.key(), rc) != null) return -1;
				chain.add(rc);
			}
			for (FileType ft : p.fileTypes.values()) {
				if (fileTypes.put(ft.key(), ft) != null) return -1;
				for (Step s : ft.getSteps().values()) {
					if (s.getOrder() > maxStep) maxStep = s.getOrder();
				}
			}
			for (SystemOu ou : p.systemOus) {
				systemOus.put(ou.key(), ou);
			}
			for (Placeholder ph : p.placeholders.values()) {
				if (placeholders.put(ph.key(), ph) != null) return -1;
			}
			for (String st : p.serverTypes) {
				if (!serverTypes.contains(st)) serverTypes.add(st);
			}
		}
		return maxStep;
	}

	public SVBSet getSvbSet() {
		return svbSet;
	}

	public FileType getFileType(String product, String name) {
		return fileTypes.get(FileType.provideKey(product, name));
	}

	public FileType getFileTypeForCompleteName(String completeName) {
		return fileTypes.get(completeName);
	}

	public Step getStep(FileType fileType, String name) {
		return fileType == null ? null : fileType.getSteps().get(name);
	}

	public Placeholder getPlaceholder(String nameSpace, String name) {
		Placeholder ph = placeholders.get(Placeholder.provideKey(nameSpace, name));
		if (ph == null) {
			for (FileType ft : fileTypes.values()) {
				ph = ft.getPlaceholders().get(Placeholder.provideKey(nameSpace, name));
				if (ph != null) break;
			}
		}
		try {
			// Every user gets an own copy, so settings made for one resource set stay there.
			return ph == null ? null : (Placeholder) ph.clone();
		} catch (CloneNotSupportedException e) {
			return ph;
		}
	}

	/**
	 * @param filter scope instance, server, ou, ou-server or bundle.
	 * @return The placeholders of that scope whose value the tool retrieves from the owner object.
	 */
	public TreeMap<Object, Placeholder> getSystemPlaceholders(String filter) {
		TreeMap<Object, Placeholder> result = new TreeMap<Object, Placeholder>();
		for (Placeholder ph : placeholders.values()) {
			if (ph.getScope().equals(filter) && ph.getRetrievalMethod().length() > 0) {
				result.put(ph.key(), ph);
			}
		}
		return result;
	}

	public ResourceClass getResourceclass(String product, String name) {
		return resourceclasses.get(ResourceClass.provideKey(product, name));
	}

	public TreeMap<Object, ResourceClass> getResourceclasses() {
		return resourceclasses;
	}

	public ResourceClass getFirstResourceclass() {
		return chain.isEmpty() ? null : chain.get(0);
	}

	/**
	 * @return The resource class after the named one in deployment order, or <code>null</code>.
	 */
	public ResourceClass getNextResourceclass(String completeName) {
		for (Iterator<ResourceClass> it = chain.iterator(); it.hasNext(); ) {
			if (it.next().getCompleteName().equals(completeName)) {
				return it.hasNext() ? it.next() : null;
			}
		}
		return null;
	}

	/**
	 * @return The type name when it is a known server type, else <code>null</code>.
	 */
	public String getServerType(String type) {
		return serverTypes.contains(type) ? type : null;
	}

	/**
	 * @return The name of the system OU that serves the product, or "" when there is none.
	 */
	public String getSystemOu(String product) {
		for (SystemOu ou : systemOus.values()) {
			if (ou.getProducts().contains(product)) return ou.getName();
		}
		return "";
	}
}
