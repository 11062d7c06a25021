/*
 * Reads one product's XML file into its lists and maps: readProducts calls the private read for
 * each product, which walks the root's child elements by tag and hands FileType elements to
 * readFileType and Placeholder elements to readPlaceholder. The name and version come from the
 * file's root and replace those given to the constructor, and relative paths are resolved against
 * instDir, so setFileName and setInstDir must be called before reading. Database.aggregateProducts
 * later merges the package-private collections of all read products in readOrder.
 */
package com.ibm.dni.cus.cdp.model.data;

import com.ibm.dni.cus.cdp.appl.CustomizationToolParameters;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.model.placeholder.PlaceholderGroup;
import com.ibm.dni.cus.cdp.nls.MessageWriter;
import com.ibm.dni.cus.cdp.nls.TraceWriter;
import com.ibm.dni.cus.cdp.util.ExceptionUtilities;
import com.ibm.dni.cus.cdp.util.XMLInitializer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A product (service bundle set): its server types, resource classes, file types with steps and
 * tools, system OUs, placeholders, placeholder groups, code pages and service bundle definition
 * files, read from the product file named in the ini file (format in README, part 006).
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	static final String sourceClazz = Product.class.getName();

	private transient Database database;
	private String name;
	private Version version;
	private String fileName = "";
	private String instDir = "";
	private String migDir = "";
	/**
	 * Position of the product in the array passed to readProducts, starting at 1; it stays 0 when
	 * reading failed, and Database sorts products by it before merging.
	 */
	int readOrder = 0;
	final ArrayList<String> serverTypes = new ArrayList<String>();
	private final TreeMap<Object, ResourceClass> resourceclasses = new TreeMap<Object, ResourceClass>();
	final TreeMap<Object, FileType> fileTypes = new TreeMap<Object, FileType>();
	final ArrayList<SystemOu> systemOus = new ArrayList<SystemOu>();
	final TreeMap<Object, Placeholder> placeholders = new TreeMap<Object, Placeholder>();
	private final TreeMap<Object, PlaceholderGroup> placeholderGroups = new TreeMap<Object, PlaceholderGroup>();
	private final TreeMap<Object, ProductFile> svbDefinitionFiles = new TreeMap<Object, ProductFile>();

	public Product(Database database, String name, Version version) {
		this.database = database;
		this.name = name;
		this.version = version;
	}

	/**
	 * Reads the product file of every product and registers the products in the map.
	 * @param products The products named in the ini file.
	 * @param map The product map of the database.
	 * @param ctp The runtime parameters.
	 * @return <code>false</code> when a product file cannot be read.
	 */
	public static boolean readProducts(Product[] products, TreeMap<Object, Product> map, CustomizationToolParameters ctp) {
		return readProducts(products, map, ctp, false);
	}

	/**
	 * @param target <code>true</code> when the products are those of the target (migration) database.
	 */
	public static boolean readProducts(Product[] products, TreeMap<Object, Product> map, CustomizationToolParameters ctp,
			boolean target) {
		boolean ok = true;
		// Every product is attempted even after a failure, so each unreadable file is reported,
		// and the result is false if any one failed.
		for (int i = 0; i < products.length; i++) {
			Product p = products[i];
			if (!p.read()) {
				MessageWriter.print("FileReadError", new Object[] {p.getFileName(), "UTF-8"}, sourceClazz, "readProducts");
				ok = false;
			} else {
				// Products are registered under the name read from the file, so a later product
				// with the same name replaces the earlier one in the map.
				p.readOrder = i + 1;
				map.put(p.getName(), p);
				TraceWriter.trace("Product read: " + p.getName() + (target ? " (target)" : ""), sourceClazz, "readProducts");
			}
		}
		return ok;
	}

	/**
	 * Returns the default only when the attribute is missing; a present but empty attribute yields
	 * an empty string.
	 */
	private static String attr(Element e, String name, String dflt) {
		return e.hasAttribute(name) ? e.getAttribute(name) : dflt;
	}

	/**
	 * Returns null for a missing or empty path; a relative path is joined to instDir, so
	 * "tpl/run.sh" with instDir "/opt/p" gives "/opt/p/tpl/run.sh", and an absolute path is kept
	 * as given.
	 */
	private ProductFile file(String path, String ccsid) {
		if (path == null || path.length() == 0) return null;
		File f = new File(path);
		return new ProductFile(f.isAbsolute() ? path : new File(instDir, path).getPath(), ccsid);
	}

	private boolean read() {
		try {
			// A parse error, a missing file or a non-numeric order attribute ends in the catch
			// below and makes the read fail.
			Document doc = XMLInitializer.initializeFactory().newDocumentBuilder().parse(new File(fileName));
			Element root = doc.getDocumentElement();
			name = root.getAttribute("name");
			version = new Version(root.getAttribute("level"));
			NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
				Element e = (Element) nodes.item(i);
				String tag = e.getTagName();
				if (tag.equals("ServerType")) {
					serverTypes.add(e.getAttribute("name"));
				} else if (tag.equals("ResourceClass")) {
					ResourceClass rc = new ResourceClass();
					rc.product = name;
					rc.name = e.getAttribute("name");
					rc.order = Long.parseLong(attr(e, "order", "0"));
					rc.parentResourceClass = attr(e, "parent", "");
					rc.ignorePurpose = Boolean.parseBoolean(attr(e, "ignorePurpose", "false"));
					rc.fullDeploy = Boolean.parseBoolean(attr(e, "fullDeploy", "false"));
					rc.productFileName = fileName;
					// A repeated class name within the file replaces the earlier entry here; the
					// same key in two products makes Database.aggregateProducts return -1.
					resourceclasses.put(rc.key(), rc);
				} else if (tag.equals("FileType")) {
					readFileType(e);
				} else if (tag.equals("SystemOu")) {
					SystemOu ou = new SystemOu(e.getAttribute("name"));
					// The products attribute is a comma list whose entries are trimmed, so "A, B"
					// yields A and B; without it the OU serves only this product.
					for (String p : attr(e, "products", name).split(",")) ou.getProducts().add(p.trim());
					systemOus.add(ou);
				} else if (tag.equals("Placeholder")) {
					Placeholder ph = readPlaceholder(e);
					placeholders.put(ph.key(), ph);
				} else if (tag.equals("PlaceholderGroup")) {
					PlaceholderGroup g = new PlaceholderGroup(name, e.getAttribute("name"), attr(e, "rule", "equal"));
					placeholderGroups.put(g.getCompleteName(), g);
				} else if (tag.equals("Converter")) {
					// Writes into the static code page table shared by every Database, so a CCSID
					// defined here is known everywhere afterwards, and for a repeated CCSID the
					// last product read wins.
					Database.converters.put(e.getAttribute("ccsid"), e.getAttribute("charset"));
				} else if (tag.equals("ServiceBundleFile")) {
					// Definition files default to code page 1208 and are keyed by their resolved
					// path.
					ProductFile pf = file(e.getAttribute("path"), attr(e, "ccsid", "1208"));
					svbDefinitionFiles.put(pf.getPath(), pf);
				}
			}
			// A file whose root has no name attribute counts as unreadable.
			return name.length() > 0;
		} catch (Exception e) {
			ExceptionUtilities.handleException(e, true);
			return false;
		}
	}

	private void readFileType(Element e) {
		FileType ft = new FileType();
		ft.product = name;
		ft.name = e.getAttribute("name");
		ft.defaultExtension = attr(e, "extension", "");
		ft.aggregated = Boolean.parseBoolean(attr(e, "aggregated", "false"));
		ft.transfered = Boolean.parseBoolean(attr(e, "transfered", "true"));
		ft.customerToolsAllowed = Boolean.parseBoolean(attr(e, "customerToolsAllowed", "false"));
		ft.usageDescription = attr(e, "usage", "");
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
			Element c = (Element) nodes.item(i);
			if (c.getTagName().equals("Step")) {
				// Database takes the highest order of all steps; appendCommit and appendDeploy
				// become null through file when the attributes are absent.
				Step s = new Step(c.getAttribute("name"), Long.parseLong(attr(c, "order", "0")), attr(c, "deployUsage", ""),
						file(c.getAttribute("appendCommit"), "1208"), file(c.getAttribute("appendDeploy"), "1208"));
				s.setUsageDescription(attr(c, "usage", ""));
				ft.getSteps().put(s.getName(), s);
			} else if (c.getTagName().equals("DeploymentTool")) {
				ProductFile pf = file(c.getAttribute("path"), "1208");
				// A tool without a path attribute gets an empty path; the type defaults to script
				// and the code page to 1208.
				DeploymentTool t = new DeploymentTool(c.getAttribute("name"), pf == null ? "" : pf.getPath(),
						attr(c, "type", "script"), attr(c, "nameVar", ""), attr(c, "path1Var", ""), attr(c, "path2Var", ""),
						attr(c, "contentVar", ""), attr(c, "ccsid", "1208"), attr(c, "explanation", ""));
				ft.getDeploymentTools().put(t.key(), t);
			} else if (c.getTagName().equals("Placeholder")) {
				Placeholder ph = readPlaceholder(c);
				// Placeholders nested in a file type are marked as tool placeholders and kept with
				// the file type, not with the product.
				ph.setToolPh(true);
				ft.getPlaceholders().put(ph.key(), ph);
			}
		}
		fileTypes.put(ft.key(), ft);
	}

	private Placeholder readPlaceholder(Element e) {
		// The name space is the svbset attribute, defaulting to this product's name.
		Placeholder ph = new Placeholder(attr(e, "svbset", name), e.getAttribute("name"));
		ph.setScope(attr(e, "scope", "instance"));
		ph.setPattern(attr(e, "pattern", ""));
		ph.setInitValue(attr(e, "init", ""));
		ph.setVisibility(attr(e, "visibility", "public"));
		ph.setRetrievalMethod(attr(e, "retrievalMethod", ""));
		ph.setGroup(attr(e, "group", ""));
		// The group's product defaults to this product only when a group is given; without a group
		// it is empty.
		ph.setGroup_product(attr(e, "group_svbset", e.hasAttribute("group") ? name : ""));
		ph.setExplanation(attr(e, "explanation", ""));
		ph.setValueChangeDescription(attr(e, "valueChangeDescription", ""));
		HashMap<String, String> ccs = new HashMap<String, String>();
		String sw = attr(e, "switches", "");
		// Parses "key=value" pairs split by commas with both sides trimmed, so "a=1, b = 2" gives
		// a to 1 and b to 2; pieces with no '=' or starting with '=' are dropped, and an empty
		// attribute gives an empty map.
		for (String pair : sw.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) ccs.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		ph.setCustomizationControlSwitches(ccs);
		return ph;
	}

	public String getInstDir() {
		return instDir;
	}

	public void setInstDir(String instDir) {
		this.instDir = instDir;
	}

	public String getMigDir() {
		return migDir;
	}

	public void setMigDir(String migDir) {
		this.migDir = migDir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getName() {
		return name;
	}

	public Version getVersion() {
		return version;
	}

	public TreeMap<Object, PlaceholderGroup> getPlaceholderGroups() {
		return placeholderGroups;
	}

	public TreeMap<Object, ResourceClass> getResourceclasses() {
		return resourceclasses;
	}

	public TreeMap<Object, ProductFile> getSvbDefinitionFiles() {
		return svbDefinitionFiles;
	}

	public Database getDatabase() {
		return database;
	}

	public String toString() {
		return name + " " + version + " (" + fileName + ")";
	}
}
