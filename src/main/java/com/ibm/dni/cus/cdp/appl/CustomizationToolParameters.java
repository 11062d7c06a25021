package com.ibm.dni.cus.cdp.appl;

import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.data.Product;
import com.ibm.dni.cus.cdp.model.data.Version;
import com.ibm.dni.cus.cdp.nls.MessageResource;
import com.ibm.dni.cus.cdp.util.MemoryUsageTrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The runtime parameters of the customization tool, read from the ini file (a properties file,
 * keys in README, part 006).
 */
public class CustomizationToolParameters {
	/** Debug output to standard output (-trace x24on). */
	public static boolean showThis = false;
	/** Order resource files by step first (ini key StepPriority). */
	public static boolean stepPriority = false;
	private static boolean traceOn = false;

	private final Database targetDatabase;
	private final Database currentDatabase;
	private Properties ini = new Properties();
	private File iniDir = new File(".");
	private Product[] currentProducts = new Product[0];
	private Product[] targetProducts = new Product[0];
	private final TreeMap<Object, MemoryUsageTrace> memoryUsage = new TreeMap<Object, MemoryUsageTrace>();
	private String operatingSystem = "";
	private String userid = "";

	public CustomizationToolParameters(Database targetDatabase, Database currentDatabase) {
		this.targetDatabase = targetDatabase;
		this.currentDatabase = currentDatabase;
	}

	public static boolean isTraceOn() {
		return traceOn;
	}

	public static void setTraceOn(boolean on) {
		traceOn = on;
	}

	/**
	 * Reads the ini file.
	 * @param path The ini file.
	 * @param targetDb The target database (migration mode) or <code>null</code>.
	 * @param currentDb The current database.
	 * @param mig <code>true</code> in migration mode.
	 * @param messages Collects the trace lines written before the trace file is open.
	 * @return The parameters, or <code>null</code> when the file cannot be read or lacks a key.
	 */
	public static CustomizationToolParameters readInifile(String path, Database targetDb, Database currentDb, boolean mig,
			ArrayList<String> messages) {
		CustomizationToolParameters p = new CustomizationToolParameters(targetDb, currentDb);
		File file = new File(path);
		try (InputStream in = new FileInputStream(file)) {
			p.ini.load(in);
		} catch (Exception e) {
			messages.add("Ini file not read: " + path + " " + e);
			System.out.println(MessageResource.getDefMessage("FileReadError", new Object[] {file.getAbsolutePath(), "ISO-8859-1"}));
			return null;
		}
		p.iniDir = file.getAbsoluteFile().getParentFile();
		stepPriority = Boolean.parseBoolean(p.ini.getProperty("StepPriority", "false"));
		p.currentProducts = p.products("Product", currentDb);
		if (mig) p.targetProducts = p.products("TargetProduct", targetDb);
		if (p.currentProducts.length == 0 || (mig && p.targetProducts.length != p.currentProducts.length)
				|| p.getCurrentDefDir().length() == 0) {
			messages.add("Ini file incomplete: " + path);
			return null;
		}
		messages.add("Ini file read: " + file.getAbsolutePath());
		return p;
	}

	/** Reads Product.1, Product.2, ... = productFile;instDir[;migDir]. */
	private Product[] products(String prefix, Database db) {
		ArrayList<Product> list = new ArrayList<Product>();
		for (int i = 1; ini.getProperty(prefix + "." + i) != null; i++) {
			String[] parts = ini.getProperty(prefix + "." + i).split(";");
			Product p = new Product(db, "", new Version("0"));
			p.setFileName(path(parts[0].trim()));
			p.setInstDir(parts.length > 1 ? path(parts[1].trim()) : new File(p.getFileName()).getParent());
			p.setMigDir(parts.length > 2 ? path(parts[2].trim()) : "");
			list.add(p);
		}
		return list.toArray(new Product[0]);
	}

	/** Relative paths in the ini file are relative to its directory. */
	private String path(String p) {
		if (p.length() == 0 || new File(p).isAbsolute()) return p;
		return new File(iniDir, p).getPath();
	}

	private String get(String key) {
		return ini.getProperty(key, "").trim();
	}

	public String getTraceFile() {
		return path(get("TraceFile"));
	}

	public String getDeploymentToolFile() {
		return path(get("DeploymentToolFile"));
	}

	/** @return the products named in the ini file for the database. */
	public Product[] getSvbSetData(Database database) {
		return database == targetDatabase && database != currentDatabase ? targetProducts : currentProducts;
	}

	public TreeMap<Object, MemoryUsageTrace> getMemoryUsage() {
		return memoryUsage;
	}

	public boolean isShowThis() {
		return showThis;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCurrentDefDir() {
		return path(get("CurrentDefDir"));
	}

	public String getDeploymentDir() {
		return path(get("DeploymentDir"));
	}

	public String getDeploymentDSHlq() {
		return ini.getProperty("DeploymentDSHlq", "CDP").trim();
	}

	public String getDeploymentDSprimary() {
		return ini.getProperty("DeploymentDSprimary", "5").trim();
	}

	public String getDeploymentDSsecondary() {
		return ini.getProperty("DeploymentDSsecondary", "5").trim();
	}

	public String getDeploymentDSblksize() {
		return ini.getProperty("DeploymentDSblksize", "27920").trim();
	}

	public String getDeploymentDSdirblk() {
		return ini.getProperty("DeploymentDSdirblk", "20").trim();
	}

	public String getTsoAllocOperands() {
		return get("TsoAllocOperands");
	}

	public String getBTDDFileName() {
		return ini.getProperty("BTDDFileName", "btdd.xml").trim();
	}

	public Database getCurrentDatabase() {
		return currentDatabase;
	}
}
