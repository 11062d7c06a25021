package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.appl.CustomizationToolParameters;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.bundle.AllowedServerType;
import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.bundle.SVB;
import com.ibm.dni.cus.cdp.model.data.BrokerArchive;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.data.ExecutionGroup;
import com.ibm.dni.cus.cdp.model.data.SystemOu;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.DescriptorResource;
import com.ibm.dni.cus.cdp.nls.MessageWriter;
import com.ibm.dni.cus.cdp.nls.TextWriter;
import com.ibm.dni.cus.cdp.nls.TraceWriter;
import com.ibm.dni.cus.cdp.util.ExceptionUtilities;
import com.ibm.dni.cus.cdp.util.FileSystemUtilities;
import com.ibm.dni.cus.cdp.util.SystemUtilities;
import com.ibm.dni.cus.cdp.util.XMLEntityResolver;
import com.ibm.dni.cus.cdp.util.XMLErrorHandler;
import com.ibm.dni.cus.cdp.util.XMLInitializer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Deployment definition is a hierarchical deployment specification.<br>
 * A deployment is build from an ordered list of service levels and its properties (passed by a <B>SVB</B> collection in the XML).<br>
 * These objects are placed in servers belonging to a node within a Business OU (passed by an <B>AssignmentList</B> collection in the XML).<br>
 * <P>
 * The deployment definition contains the application specific customization placeholders. The placeholders combine the customization
 * values necessary for a customized application.
 */
public class Definition extends ClonableModelObject implements CDPConstants {

	// Serialization ID
	private static final long serialVersionUID = 7108877835871110480L;

	/**
	 * Source clazz (class name)
	 */
	final static String sourceClazz = Definition.class.getName();

	private String fileName = ""; // Deployment definition file name
	/**
	 * This is a classpath resource path used to validate the definition file when it is read.
	 */
	final String SchemaFileName = "/com/ibm/dni/cus/cdp/xsd/dnicustdefdoc.xsd"; // XML schema file
	/**
	 * This is handed to the entity resolver for schemas referenced by the definition schema.
	 */
	final static String CommonSchema = "/com/ibm/dni/cus/cdp/xsd/dnicustcommon.xsd"; // XML schema file

	private DefinitionInstance instance = new DefinitionInstance(); // Instance object
	/**
	 * All collections are TreeMaps, so toString, the checks and the written XML follow key order,
	 * not document order.
	 */
	private TreeMap<Object, DefinitionServer> servers = new TreeMap<Object, DefinitionServer>(); // Server collection
	private TreeMap<Object, DefinitionOu> ous = new TreeMap<Object, DefinitionOu>(); // Business OU collection
	private TreeMap<Object, DefinitionBroker> brokers = new TreeMap<Object, DefinitionBroker>(); // ESB Broker/EG/Bars collection
	private TreeMap<Object, DefinitionElement> elements = new TreeMap<Object, DefinitionElement>(); // Element assignment collection

	
	/**
	 * The database is transient and is not serialized with the definition. clone() re-attaches it.
	 */
	private transient Database database = null; // Reference to the meta data base
	
	// Customization control switches can be enabled in CDD file
	private HashMap<String, String> customizationControlSwitches = new HashMap<String, String>();

	
	/**
	 * Constructor
	 */
	public Definition(String fileName, Database database) {
		// Save deployment meta data base
		this.fileName = fileName;
		this.database = database;
	}

	/**
	 * @return elements
	 */
	public TreeMap<Object, DefinitionElement> getElements() {
		// This returns the live map, so changes made by callers change the definition.
		return elements;
	}

	/**
	 * @return string including all details of the deployment definition
	 */
	public String toString() {
		// Dump contents of instance, server, OU, and business OU collections
		String deploy = "Instance:\n  " + this.instance;

		deploy += "Servers:\n";
		Iterator<DefinitionServer> iserver = this.servers.values().iterator();
		while (iserver.hasNext()) {
			deploy += "  " + iserver.next().toString();
		}

		deploy += "OUs:\n";
		Iterator<DefinitionOu> iou = this.ous.values().iterator();
		while (iou.hasNext()) {
			deploy += "  " + iou.next().toString();
		}

		deploy += "Assignments:\n";
		for (DefinitionElement element : this.elements.values()) {
			deploy += "  " + element.toString();
		}

		deploy += "Brokers:\n";
		for (DefinitionBroker broker : this.brokers.values()) {
			deploy += " " + broker.toExtString();
		}
		
		// Drops one trailing newline. For example, "...Brokers:\n" with no brokers becomes
		// "...Brokers:".
		if (deploy.length () > 0) {
			if (deploy.charAt (deploy.length () - 1) == '\n') {
				deploy = deploy.substring (0, deploy.length () - 1);
			}
		}

		return deploy;
	}

	/**
	 * @return string including all extended details of the deployment definition
	 */
	public String toExtString() {
		// Dump contents of instance, server, OU, and business OU collections including their elements
		String deploy = DescriptorResource.getDescriptorString ("InstanceHeader") + "\n  " + this.instance.toExtString();

		deploy += DescriptorResource.getDescriptorString ("ServersHeader") + "\n";
		Iterator<DefinitionServer> iserver = this.servers.values().iterator();
		while (iserver.hasNext()) {
			deploy += INDENT2 + iserver.next().toExtString();
		}

		deploy += DescriptorResource.getDescriptorString ("OusHeader") + "\n";
		Iterator<DefinitionOu> iou = this.ous.values().iterator();
		while (iou.hasNext()) {
			deploy += INDENT2 + iou.next().toExtString();
		}

		deploy += DescriptorResource.getDescriptorString ("ServerOuHeader") + "\n";
		for (DefinitionElement element : this.elements.values()) {
			deploy += " " + element.toExtString();
		}
		
		deploy += DescriptorResource.getDescriptorString ("BrokersHeader") + "\n";
		for (DefinitionBroker broker : this.brokers.values()) {
			deploy += " " + broker.toExtString();
		}
		
		if (deploy.length () > 0) {
			if (deploy.charAt (deploy.length () - 1) == '\n') {
				deploy = deploy.substring (0, deploy.length () - 1);
			}
		}
		
		return deploy;
	}

	/**
	 * @return instance
	 */
	public DefinitionInstance getInstance() {
		return instance;
	}

	/**
	 * @param instance the value to set
	 */
	public void setInstance(DefinitionInstance instance) {
		this.instance = instance;
	}

	/**
	 * @return servers
	 */
	public TreeMap<Object, DefinitionServer> getServers() {
		return servers;
	}

	/**
	 * @param servers the value to set
	 */
	public void setServers(TreeMap<Object, DefinitionServer> servers) {
		this.servers = servers;
	}

	/**
	 * @return ous
	 */
	public TreeMap<Object, DefinitionOu> getOus() {
		return ous;
	}

	/**
	 * @param ous the value to set
	 */
	public void setOus(TreeMap<Object, DefinitionOu> ous) {
		this.ous = ous;
	}

	/**
	 * @param elements the value to set
	 */
	public void setElements(TreeMap<Object, DefinitionElement> elements) {
		this.elements = elements;
	}

	/**
	 * Get first server of the requested type in the collection
	 * 
	 * @return first server of the requested type
	 */
	public String getPrimaryServer(String type) {
		// This is not the server flagged as primary. It is the first server of the given type in
		// key order, or "" if there is none.
		String pServer = "";
		Iterator<DefinitionServer> iserver = this.servers.values().iterator();
		while (pServer.length() == 0 && iserver.hasNext()) {
			DefinitionServer server = iserver.next();
			if (server.getType().equals(type)) {
				pServer = server.getName();
			}
		}

		return pServer;
	}

	/**
	 * @return fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the value to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return database
	 */
	public Database getDatabase() {
		return database;
	}

	/**
	 * @param database the value to set
	 */
	public void setDatabase(Database database) {
		this.database = database;
	}
	
	
	/**
	 * @return brokers
	 */
	public TreeMap<Object, DefinitionBroker> getBrokers() {
		return brokers;
	}

	/**
	 * @param brokers the value to set
	 */
	public void setBrokers(TreeMap<Object, DefinitionBroker> brokers) {
		this.brokers = brokers;
	}

	/**
	 * @return customizationControlSwitches
	 */
	public HashMap<String, String> getCustomizationControlSwitches() {
		return customizationControlSwitches;
	}

	/**
	 * @param customizationControlSwitches the value to set
	 */
	public void setCustomizationControlSwitches(HashMap<String, String> customizationControlSwitches) {
		this.customizationControlSwitches = customizationControlSwitches;
	}

	/**
	 * Check for all object of the instance collections that info is valid
	 * 
	 * @param check deep check indicator
	 * @param bftCheck breadth-first check indicator after default value generation
	 * @param genDef only check partial for default generation
	 * @return completion state (false not complete or error)
	 */
	public boolean check(boolean check, boolean bftCheck, boolean genDef) {
		return check(check, bftCheck, genDef, false);
	}
	
	/**
	 * Check for all object of the instance collections that info is valid
	 * 
	 * @param check deep check indicator
	 * @param bftCheck breadth-first check indicator after default value generation
	 * @param genDef only check partial for default generation
	 * @param addVal check more for additional validations
	 * @return completion state (false not complete or error)
	 */
	public boolean check(boolean check, boolean bftCheck, boolean genDef, boolean addVal) {
		// Check instance
		String methodName = "check";
		// Failures only clear retCode and never stop the checks, so every problem gets its own
		// message.
		boolean retCode = true;

		if (!this.instance.check(check, genDef, addVal)) {
			retCode = false;
		}
		
		TextWriter.indicateActivity();
		// Check server collection 
		int primField = 0;
		Iterator<DefinitionServer> iserver = this.servers.values().iterator();
		while (iserver.hasNext()) {
			DefinitionServer server = iserver.next();
			if (server.isPrimaryServer()) {
				primField++;
			}
			if (!server.check(check, genDef, addVal)) {
				MessageWriter.print("LayoutServerError", new Object[] { server.getName() }, sourceClazz, methodName);					
				retCode = false;
			}
		}
		
		// Exactly one primary server is required as soon as any server exists. Zero or two primary
		// servers both fail, while an empty server list passes.
		if (this.servers.size() > 0 && primField != 1) {
			MessageWriter.print("LayoutPrimaryServerError", null, sourceClazz, methodName);					
			retCode = false;
		}

		TextWriter.indicateActivity();
		// Check business OU collection
		Iterator<DefinitionOu> iou = this.ous.values().iterator();
		while (iou.hasNext()) {
			DefinitionOu ou = iou.next();
			if (!ou.check(check, genDef, addVal)) {
				MessageWriter.print("LayoutBOUError", new Object[] { ou.getName() }, sourceClazz, methodName);					
				retCode = false;
			}
		}

		if (!genDef) {
			// Collect possible product
			Vector<String> products = new Vector<String>();
			TextWriter.indicateActivity();
			Iterator<DefinitionElement> ielement = this.elements.values().iterator();
			while (ielement.hasNext()) {
				DefinitionElement element = ielement.next();
				Iterator<DefinitionSVB> ibundle = element.getBundles().values().iterator();
				while (ibundle.hasNext()) {
					DefinitionSVB bundle = ibundle.next();
					if (!products.contains(bundle.getProduct())) {
						products.add(bundle.getProduct());
					}
				}
			}

			// Check if all mandatory ous are defined
			TextWriter.indicateActivity();
			// A system OU is mandatory only if one of its products is used by some assigned
			// bundle. For example, an OU listing products "A" and "B" is required once any bundle
			// has product "B".
			Iterator<SystemOu> isysou = this.database.systemOus.values().iterator();
			while (isysou.hasNext()) {
				SystemOu sysou = isysou.next();
				DefinitionOu defou = this.ous.get(DefinitionOu.provideKey(sysou.getName()));
				boolean found = false;
				Iterator<String> iprod = sysou.getProducts().iterator();
				while (iprod.hasNext()) {
					String product = iprod.next();
					if (products.contains(product)) {
						found = true;
					}
				}

				if (defou == null && found) {
					MessageWriter.print("MandatoryOuMissing", new Object[] { sysou }, sourceClazz, methodName);
					retCode = false;
				}
			}
		}

		TextWriter.indicateActivity();
		// Check element assignment collection
		Iterator<DefinitionElement> ielement = this.elements.values().iterator();
		while (ielement.hasNext()) {
			DefinitionElement element = ielement.next();
			DefinitionServer elementServer = this.servers.get(DefinitionServer.provideKey(element.getServer()));
			if (elementServer != null && !element.check(this, check, bftCheck, genDef, elementServer.getType(), addVal)) {
				MessageWriter.print("LayoutElementError", new Object[] { element.getServer() + "-" + element.getOu() }, sourceClazz, methodName);					
				retCode = false;
			}
		}

		// Check element assignment collection
		ielement = this.elements.values().iterator();
		// Each element must refer to a defined server and a defined OU. Both are reported, not
		// only the first one missing.
		while (ielement.hasNext()) {
			DefinitionElement element = ielement.next();
			if (this.servers.get(element.getServer()) == null) {
				MessageWriter.print("LayoutElementServerError", new Object[] { element.getServer(), element.getServer() + "-" + element.getOu() }, sourceClazz, methodName);
				retCode = false;
			}
			if (this.ous.get(element.getOu()) == null) {
				MessageWriter.print("LayoutElementBOUError", new Object[] { element.getOu(), element.getServer() + "-" + element.getOu() }, sourceClazz, methodName);
				retCode = false;
			}
		}

		TextWriter.indicateActivity();
		// Check whether all bundles are allowed for the server type
		ielement = this.elements.values().iterator();
		while (ielement.hasNext()) {
			DefinitionElement element = ielement.next();
			DefinitionServer server = this.servers.get(element.getServer());
			if (server != null) {
				Iterator<DefinitionSVB> ibundle = element.getBundles().values().iterator();
				while (ibundle.hasNext()) {
					DefinitionSVB bundle = ibundle.next();
					SVB mbun = this.database.getSvbSet().provideMatchingSVBComplete(bundle.getCompleteName());
					// Bundles not found in the database are not checked against the server type
					// here.
					if (mbun != null) {
						AllowedServerType allowedServerTypes[] = mbun.getAllowedServerTypes();
						boolean found = false;
						for (int i = 0; !found && i < allowedServerTypes.length; i++) {
							if (server.getType().equals(allowedServerTypes[i].getName())) {
								found = true;
							}
						}
						if (!found) {
							MessageWriter.print("LayoutTypeMismatch", new Object[] { bundle.getCompleteName(), server.getName(), server.getType() }, sourceClazz, methodName);
							retCode = false;
						}
					}
				}
			} else {
				// An element whose server is unknown fails here without a further message, because
				// the loop above has already reported it.
				retCode = false;
			}
		}
		
		if (!genDef) {
			// Check SVB relational rules
			TextWriter.indicateActivity();
			// SVB relational rules are skipped when only checking for default generation.
			if (!this.database.getSvbSet().checkRules(this)) {
				retCode = false;
			}
		}

		return retCode;
	}

	/**
	 * Read deployment definition from XML file
	 * 
	 * @param check deep check indicator
	 * @param reportError report problems
	 * @param bar consider BAR section
	 * @return completion state (false not complete or error)
	 */
	public boolean readDefinition(boolean check, boolean reportError, boolean bar) {
		// retCode means failure here and is inverted on return.
		boolean retCode = false;
		String xmlString = "";

		try {
			// Build area for the parser, schema validator, error handler, and resolver (handle varying name spaces)
			DocumentBuilderFactory dbf= XMLInitializer.initializeFactory(this.SchemaFileName);
			// Without a factory the method returns false, and the file is not read.
			if (dbf == null) {
				retCode = true;
			} else {
				// Prepare the DOM document
				xmlString = FileSystemUtilities.readDefinitionFile(reportError, this.fileName);

				DocumentBuilder db= dbf.newDocumentBuilder();
				db.setErrorHandler(new XMLErrorHandler(this.fileName));
				db.setEntityResolver(new XMLEntityResolver(CommonSchema));
				// The file contents, already read into a string, are handed to the parser as UTF-8
				// bytes.
				Document document= db.parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));
	
				// Process the deployment definition section
				retCode = !processDefinitionSection(document, check, bar);
			}
		} catch (Exception e) {
			// Handle the exception
			ExceptionUtilities.handleException(e);
			retCode = true;
		}

		return !retCode;
	}

	/**
	 * Write deployment definition in XML file
	 * 
	 * @param bundle add bundle contents
	 * @param write write XML file
	 * @param addPrint additional print
	 * @param ctp customization tool parameters
	 * @param title title of the file
	 * @return completion state (false not complete or error)
	 */
	public boolean writeDefinition(boolean bundle, boolean write, boolean addPrint, CustomizationToolParameters ctp, String title) {
		boolean retCode = false;
		TextWriter.startActivity();

		// Build area for parser, schema validator, error handler, and resolver (handle varying name spaces)
		DocumentBuilderFactory dbf= XMLInitializer.initializeFactory();

		try {
			DocumentBuilder db= dbf.newDocumentBuilder();
			db.setErrorHandler(new XMLErrorHandler(this.fileName));
			Document document= db.newDocument();
			
			// Build deployment definition section
			buildDefinitionSection (document, this, bundle,  addPrint, true, ctp, title);

			// Write into the physical deployment definition file
			FileSystemUtilities.writeDefinitionFile (document, this, write);
		} catch (Exception e) {
			// Handle the exception
			ExceptionUtilities.handleException(e);
			retCode = true;
		}

		// This is always reached because exceptions are caught above, which keeps startActivity
		// and stopActivity paired.
		TextWriter.stopActivity();
		return !retCode;
	}

	/**
	 * Determine the BARs to add to and to remove from the brokers of the deploy definition
	 * @param bd target deploy definition
	 * @param activeSvb active service bundles
	 * @param barsToAdd BARs that should be added
	 * @param barsToRemove BARs that should be removed
	 * @return BARs changed indicator
	 */
	public static boolean checkBrokerBARs (Definition bd, TreeMap<String, SVB> activeSvb, TreeMap<Object, BrokerArchive> barsToAdd, TreeMap<Object, BrokerArchive> barsToRemove) {
		boolean retCode = false;

		// Loop over all active servers
		Iterator<String> iServer = activeSvb.keySet ().iterator ();
		while (iServer.hasNext ()) {
			String svbKey= iServer.next ();
			// Keys have the form "server.bundle", as built by getAssignedSvbAndPh. The server name
			// is the text before the first '.', so "srvA.Payments" gives "srvA". A key without '.'
			// makes substring throw StringIndexOutOfBoundsException.
			String serverName= svbKey.substring (0, svbKey.indexOf ('.'));
			SVB bundle = activeSvb.get (svbKey);

			// Loop over all resource sets
			Iterator<ResourceSet> iResourceSet = bundle.getResourceSets().values().iterator();
			while (bundle != null && iResourceSet.hasNext ()) {
				ResourceSet resourceSet= iResourceSet.next();

				// This is reset for each resource set, so all new BARs of one resource set go into
				// one execution group.
				String executionGroupName= new String ();

				// Check of resource set contains BAR definitions
				TreeMap<Object, BrokerArchive> barDefinitionSet= resourceSet.getBrokerArchiveDefinitions();
				if (!barDefinitionSet.isEmpty()) {
					TraceWriter.trace ("BAR files of SVB:" + bundle.getCompleteName () + " : " + barDefinitionSet.toString ());
					TreeMap<Object, BrokerArchive> barSetToAdd= new TreeMap<Object, BrokerArchive>();
					// Every BAR of the set starts as a candidate to add, and those already hosted
					// are taken out below. That removal is by BAR name, so the definition set is
					// expected to be keyed by name.
					barSetToAdd.putAll (barDefinitionSet);

					// Loop over all new found BAR files
					Iterator<BrokerArchive> iBarFiles= barDefinitionSet.values ().iterator ();
					while (iBarFiles.hasNext()) {
						BrokerArchive barDef= iBarFiles.next();
						String barKey= barDef.getName();

						// Look for an existing BAR
						for (DefinitionBroker broker : bd.getBrokers().values()) {
							// Loop over all hosted BAR files
							if (broker.getServername().equals(serverName)) {
								Iterator<BrokerArchive> iHostedBarFiles= broker.getBrokerArchives ().values ().iterator ();
								while (iHostedBarFiles.hasNext()) {
									BrokerArchive barFile= iHostedBarFiles.next();

									if (barKey.equals(barFile.getName())) {
										// An already hosted BAR is kept and only rebound to the
										// resource set of the current definition.
										barFile.setResourceSet(barDef.getResourceSet());
										// The first hosted match fixes the execution group for all
										// new BARs of this resource set.
										if (executionGroupName.length () == 0) {
											executionGroupName= barFile.getExecutionGroup();
											TraceWriter.trace ("New BAR assigned to ExecutionGroup " + executionGroupName);
										}
										barSetToAdd.remove(barKey);
									}
								}
							}
						}
					}
					
					// Loop over all add BAR file
					Iterator<BrokerArchive> iBarAdd= barSetToAdd.values ().iterator ();
					while (iBarAdd.hasNext()) {
						BrokerArchive barDef= iBarAdd.next();
						// If no BAR is hosted yet, the group of the first BAR to add (in key
						// order) is used for all the others of this resource set.
						if (executionGroupName.length () <= 0) {
							executionGroupName= barDef.getExecutionGroup();
						}
							
						// The add action copies the definition's instance and commit settings but
						// uses the group chosen above, with action "add".
						BrokerArchive addAction= new BrokerArchive(barDef.getName(), barDef.getResourceSet(), 
								executionGroupName, barDef.getAdditionalInstances (), 
								barDef.getCommitCount (), barDef.getCommitInterval (), "add");
						// The key is "server.barName", for example "srvA.orders". supplementBroker
						// splits it again at the first '.'.
						barsToAdd.put(serverName + "." + addAction.getName(), addAction);
						retCode = true;
					}
				}
			}
			
			TraceWriter.trace ("BARs to add=" + barsToAdd.toString ());
		}

		// Loop over all known brokers
		Iterator<DefinitionBroker> iBroker = bd.getBrokers().values().iterator();
		while (iBroker.hasNext()) {
			DefinitionBroker broker= iBroker.next();

			// Loop over all active servers
			TreeMap<Object, BrokerArchive> completArchiveSet= new TreeMap<Object, BrokerArchive>();
			Iterator<String> iActiveServer= activeSvb.keySet().iterator();
			while (iActiveServer.hasNext ()) {
				String svbKey= iActiveServer.next ();
				String serverName= svbKey.substring (0, svbKey.indexOf ('.'));
				SVB serviceBundle = activeSvb.get (svbKey);

				// Loop over all resource sets
				Iterator<ResourceSet> iResourceSet=  serviceBundle.getResourceSets().values().iterator();
				while (serviceBundle != null && iResourceSet.hasNext()) {
					ResourceSet resourceSet= iResourceSet.next();
					
					TreeMap<Object, BrokerArchive> barDefinitionSet= resourceSet.getBrokerArchiveDefinitions();
					if (broker.getServername().equals(serverName)) {
						completArchiveSet.putAll(barDefinitionSet);
					}
				}
				
				// Show progress
				TextWriter.indicateActivity();
			}

			// Loop over all hosted BAR files
			Iterator<BrokerArchive> iHostedBarFiles= broker.getBrokerArchives ().values ().iterator ();
			while (iHostedBarFiles.hasNext()) {
				BrokerArchive barFile= iHostedBarFiles.next();

				// The removal pass compares by key(), while the add pass above compares by name.
				if (!completArchiveSet.containsKey(barFile.key())) {
					// The key is "server.barKey" and is split at the first '.' in
					// supplementBroker.
					String errorKey= broker.getServername() + "." + barFile.key();
					barsToRemove.put(errorKey, barFile);
					retCode = true;
				}
			}
			
			TraceWriter.trace ("BARs to remove=" + barsToRemove.toString ());
			TextWriter.indicateActivity();
		}

		// Returns true if anything is to be added or removed.
		return retCode;
	}
	
	
	/**
	 * For all servers which belong to an element collect the assigned service bundles with BAR definitions
	 * and their referenced place holders
	 * @param bd target deploy definition
	 * @param ssb computed set of service bundles
	 * @param esbPlaceholders collection of esb ensemble placeholders
	 * @param supplyEG indicator whether to create new broker object
	 */
	public static void getAssignedSvbAndPh (Definition bd, TreeMap<String, SVB> ssb, TreeMap<Object, Placeholder> esbPlaceholders, boolean supplyEG) {
		// Loop over all definition elements
		String brokerName= "";
		// brokerName is kept across elements. An element whose server has no such placeholder uses
		// the value found for an earlier element, or "" for the first one.
		for (DefinitionElement element : bd.getElements().values()) {

			// Get server of the element
			DefinitionServer server = bd.getServers().get(element.getServer());
			if (server.getPlaceholders().get("com.ibm.dni.DNIvMBRK") != null) {
				brokerName= server.getPlaceholders().get("com.ibm.dni.DNIvMBRK").getValue ();
			}

			TextWriter.indicateActivity();
			// Loop over all service bundles of one element
			 for (DefinitionSVB dbundle : element.getBundles().values()) {

				 TextWriter.indicateActivity();
				// Select service bundle from definition database using namespace and name
				SVB mbun=  bd.getDatabase().getSvbSet().provideMatchingSVB(dbundle.getProduct(), dbundle.getName()); 

				// Key of server and bundle name
				String key= element.getServer() + "." + dbundle.getName ();
				Iterator<ResourceSet> iesResourceSet= (mbun == null) ? null : mbun.getResourceSets().values().iterator();
				while (mbun != null && iesResourceSet.hasNext()) {
					ResourceSet resourceSet= iesResourceSet.next();

					// Check of resource set contains BAR definitions
					if (!resourceSet.getBrokerArchiveDefinitions().isEmpty()) {
						// Referenced placeholders are collected from every resource set with BARs,
						// even when the key is already recorded.
						esbPlaceholders.putAll (resourceSet.getReferencedPlaceholders ());
						if (!ssb.containsKey (key)) {
							ssb.put (key, mbun);
							boolean found= false;
							// Every existing broker of this server is renamed to brokerName.
							for (DefinitionBroker setBroker : bd.getBrokers().values()) {
								if (setBroker.getServername().equals(element.getServer())) {
									setBroker.setName (brokerName);
									found= true;
								}
								
							}
							
							if (!found && supplyEG) {
								DefinitionBroker newBroker= new DefinitionBroker(brokerName);
								newBroker.setServername(element.getServer());
								// New brokers are keyed by server name, which is how
								// supplementBroker finds them.
								bd.getBrokers().put(element.getServer(), newBroker);
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * Mask clone with respect to non-cloneable objects
	 * 
	 * @return cloned object 
	 */
	public Object clone() throws CloneNotSupportedException {
		Object cloned = super.clone();
		((Definition)cloned).setDatabase(this.database);
		Iterator<DefinitionElement> ielement = ((Definition)cloned).getElements().values().iterator();
		while (ielement.hasNext()) {
			DefinitionElement elem= ielement.next();
			Iterator<DefinitionSVB> ibun = elem.getBundles().values().iterator();
			while (ibun.hasNext()) 
			{
				DefinitionSVB bun = ibun.next();
				// Every bundle reached through the clone's elements is bound to this definition's
				// database.
				bun.setDatabase(this.database);
			}
		}
		Iterator<DefinitionOu> iou = ((Definition)cloned).getOus().values().iterator();
		while (iou.hasNext()) 
		{
			iou.next().setDatabase(this.database);
		}
		return cloned;
	}

	/**
	 * Main routine / main entry
	 * 
	 * @param args Returns arguments
	 */
	public static void main(String[] args) {
		// Check argument size to be odd
		if (args.length % 2 != 0) {
			System.err.println("Error: Wrong number of arguments.");
			System.err.println("Usage: java LayoutParser -fimp <filename> [-fexp <map_back_filename>] -idir <path_to_df_files> [-e <encoding>]");
			System.exit(1);
		}

		// Protect against invalid arguments and call deployment definition object
		int index= 0;
		String fileImport= "";
		String fileExport= "";
		String idf= "";
		while (index < args.length) {
			// Option names are matched without regard to case.
			if (args[index].toLowerCase().equals("-fimp")) {
				fileImport= args[index+1];
			} else if (args[index].toLowerCase().equals("-fexp")) {
				fileExport= args[index+1];
			} else if (args[index].toLowerCase().equals("-idir")) {
				idf= args[index+1];
			}

			// Unknown options such as -e are skipped together with their value.
			index= index+2;
		}

		boolean invalidArg = false;
		if (fileImport.length() == 0) {
			System.err.println("Error: Missing mandatory option: -fimp");
			invalidArg= true;
		}

		if (idf.length () == 0) {
			System.err.println("Error: Missing mandatory option: -idir");
			invalidArg= true;
		}

		if (invalidArg) {
			System.err.println("Usage: java LayoutParser -fimp <filename> [-fexp <map_back_filename>] -idir <path_to_df_files> [-e <encoding>]");
			System.exit(1);
		}
		
		// Retrieve meta data base, create deployment definition, parse the XML, and check the contents
		System.out.println("Reading definition files ...");
		Database metaData = new Database ();
		metaData.getSvbSet().readServiceBundles(metaData, false);
		Definition depDef= new Definition (fileImport, metaData);

		System.out.println("Parsing XML file " + fileImport + " ...");
		// Reads without default generation and without the BAR section. A failed read is not
		// stopped here, and the dump and check still run.
		depDef.readDefinition(false, true, false);
		System.out.println (depDef.toString ());
		System.out.println ("Check: " + depDef.check (true, true, false));

		// Use export file if available
		if (fileExport.length () > 0) {
			System.out.println("Writing XML file " + fileExport + " ...");

			Definition co;
			try {
				// If cloning fails, the original object is written and its file name is changed to
				// the export name.
				co = (Definition) depDef.clone ();
			} catch (Exception ex) {
				co = depDef;
			}
			
			co.setFileName (fileExport);
			co.writeDefinition(false, true, true, new CustomizationToolParameters(null, null), "test");			
		}
	}

	/**
	 * Process place holders from XML section
	 * 
	 * @param children child nodes of current XML section
	 * @param placeholders collection of place holders
	 * @param ownerKey key to the owner object of the place holder
	 * @param genDef only check partial for default generation
	 * @return completion state (false not complete or error)
	 */
	private boolean processPlaceholders(NodeList children, TreeMap<Object, Placeholder> placeholders, String ownerKey, boolean genDef) {
		// A "Use" child sets the default svbset for the Placeholder children that follow it. An
		// svbset given on the Placeholder itself takes precedence, and a placeholder with neither
		// is an error.
		String methodName = "processPlaceholders";
		boolean retCode = true;
		String nspace = "";

		TraceWriter.trace("Available placeholders for " + ownerKey + ": " + placeholders.values(), sourceClazz, methodName);
		// Process nodes
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			boolean process= true;

			// Get namespace attribute
			if (node.getNodeName().equals("Use")) {
				Node opRef = node.getAttributes().getNamedItem("svbset");
				if (opRef != null) {
					String nameSpace= opRef.getNodeValue();
					TraceWriter.trace("Use product=" + nameSpace, sourceClazz, methodName);
					nspace= nameSpace;
				}
			}

			// Get place holder with its name, namespace and value
			else if (node.getNodeName().equals("Placeholder")) {
				// Save key info for the place holder
				String phName = "";
				String phValue = "";
				String phNspace = "";
				String msg = "";

				Node propName = node.getAttributes().getNamedItem("name");
				if (propName != null) {
					phName= propName.getNodeValue();
					msg= "Placeholder name=" + phName;
				} else {
					retCode = false;
					process= false;
					MessageWriter.print("ParsePropertyName", new Object[] { ownerKey }, sourceClazz, methodName);
				}

				Node propValue = node.getAttributes().getNamedItem("value");
				if (propValue != null) {
					phValue= propValue.getNodeValue();
					msg += " value:" + phValue;
				}
	
				Node propNamespace = node.getAttributes().getNamedItem("svbset");
				if (propNamespace != null) {
					phNspace= propNamespace.getNodeValue();
				}

				if (phNspace.length() == 0 && nspace.length() > 0) {
					phNspace= nspace;
				}

				TraceWriter.trace(msg + " nameSpace:" + phNspace);
				if (phNspace.length() == 0) {
					retCode = false;
					process= false;
					MessageWriter.print("ParsePropertyNamespaceMissing", new Object[] { phName, ownerKey }, sourceClazz, methodName);
				}
				
				if (process) {
					// Check whether system managed place holder was used
					Placeholder sysph = this.database.getPlaceholder (phNspace, phName);
					// Private system placeholders may not be set in the document, so using one is
					// an error.
					if (sysph != null && sysph.getVisibility().equals("private")) {
						retCode = false;
						MessageWriter.print("ParsePropertySystem", new Object[] { Placeholder.provideKey (phNspace, phName), ownerKey }, sourceClazz, methodName);
					} else {
						boolean knownPH = false;
						boolean isRevent= false;
	
						// A place holder not provided by the owner's service bundles is not relevant
						Placeholder ph= placeholders.get(Placeholder.provideKey (phNspace, phName));
						if (ph == null && !genDef) {
							isRevent= true;
						}
						
						if (ph == null) {
							// Falls back to the database. A placeholder found only there is
							// updated below but is not added to the owner's collection by this
							// method.
							ph = this.database.getPlaceholder (phNspace, phName);
							if (ph != null) {
								ph.setNewPh(true);
							} else {
								TraceWriter.trace ("Place holder " + phName + " not in data base.", sourceClazz, methodName);
							}
	
							if (!genDef) {
								knownPH= (ph == null) ? true : false;
							}
						}
	
						// A placeholder found in neither place is only reported when genDef is
						// off, and is an error when genDef is on. A placeholder found only in the
						// database while genDef is off is reported as not relevant, gets its
						// value, and is not an error.
						if (ph == null) {
							Object[] parmVal = new Object[] { Placeholder.provideKey (phNspace, phName), ownerKey };
							if (knownPH) {
								MessageWriter.print("ParsePropertyUnknown", parmVal, sourceClazz, methodName);
							} else {
								if (isRevent) {
									MessageWriter.print("ParsePropertyNotRelevant", parmVal, sourceClazz, methodName);							
								} else {
									retCode = false;
									MessageWriter.print("ParsePropertyUnknownOrNotRelevant", parmVal, sourceClazz, methodName);							
								}
							}
						} else {
							Object[] parmVal = new Object[] { Placeholder.provideKey (phNspace, phName), ownerKey };
							if (isRevent) {
								MessageWriter.print("ParsePropertyNotRelevant", parmVal, sourceClazz, methodName);							
							}
							
							// Get existing place holder with its new value or pre-set value
							if (phValue.length () > 0) {
								ph.setValue (phValue);
							} else {
								if (ph.getInitValue().length () > 0) {
									ph.setValue (ph.getInitValue());
									TraceWriter.trace ("Placeholder's value pre-set:" + ph.getCompleteName() + " preSet value:" + ph.getInitValue(), sourceClazz, methodName);
								}
							}
							
							ph.setNewPh(false);
						}
					}
				}
			}
		}

		nspace= "";
		return retCode;
	}

	/**
	 * Process deployment definition section
	 * 
	 * @param document deployment definition document
	 * @param genDef only check partial for default generation
	 * @param bar consider BAR section
	 * @return completion state (false not complete or error)
	 */
	private boolean processDefinitionSection(Document document, boolean genDef, boolean bar) {
		String methodName = "processDefinitionSection";
		TraceWriter.trace("Entry * ", sourceClazz, methodName);

		boolean retCode = true;
		TextWriter.startActivity();

		// Get section for the customization control switches
		processCustomizationControlSection(document.getElementsByTagName("CustomizationControl"));

		// Get section for instance
		if (retCode && !processInstanceSection(document.getElementsByTagName("Instance"))) {
			retCode = false;
		}

		// Get section for servers
		TextWriter.indicateActivity();
		if (retCode && !processServersSection(document.getElementsByTagName("ServerList"))) {
			retCode = false;
		}

		// Get section for business OUs
		TextWriter.indicateActivity();
		if (retCode && !processOusSection(document.getElementsByTagName("OUList"))) {
			retCode = false;
		}

		// Get section for element assignment
		TextWriter.indicateActivity();
		if (retCode && !processRelationsSection(document.getElementsByTagName("AssignmentList"), getInstance().getName(), genDef)) {
			retCode = false;
		}
		
		// Get section for broker archives
		TextWriter.indicateActivity();
		if (retCode && !processBARSection(document.getElementsByTagName("BrokerList"))) {
			retCode = false;
		}

		// Determine rest of objects using real and logical relations of the objects in the respective collection
		TextWriter.indicateActivity();
		if (retCode) {
			if (!genDef) {
				// Check whether all services bundles which are declared as system default are assigned
				Iterator<DefinitionElement> idElement = this.getElements().values().iterator();
				while (idElement.hasNext()) {
					DefinitionElement element= idElement.next();
					DefinitionServer server= this.getServers().get(DefinitionServer.provideKey(element.getServer()));
					if (server == null) {
						// Server of the element is not defined
						MessageWriter.print("LayoutElementServerError", new Object[] { element.getServer(), element.key() });
						retCode = false;
						// The first element whose server is missing, or whose bundles cannot be
						// supplemented, stops this loop. retCode false then skips all placeholder
						// processing below.
						break;
						
					} else if (!element.supplementServiceBundles (this, server.getType())) {
						retCode = false;
						break;
						
					} else {
						TextWriter.indicateActivity();
					}
				}
				
				// Determine rest of elements which must be set up
				if (this.getServers().size() * this.getOus().size() > this.getElements ().size()) {
					TreeMap<Object, DefinitionElement> newElementMap= new TreeMap<Object, DefinitionElement>();
					Iterator<DefinitionServer> iDefinitionServer = this.servers.values().iterator();
					while (iDefinitionServer.hasNext()) {
						DefinitionServer server= iDefinitionServer.next();
						Iterator<DefinitionOu> iDefinitionOU = this.ous.values().iterator();
						while (iDefinitionOU.hasNext()) {
							DefinitionOu ou= iDefinitionOU.next();
							
							Object key= DefinitionElement.provideKey (server.getName(), ou.getName());
							if (this.getElements ().get(key) == null) {
								DefinitionElement element= new DefinitionElement (this.database);
								element.setServer(server.getName());
								element.setOu(ou.getName());
								
								if (!element.supplementServiceBundles (this, server.getType())) {
									retCode = false;
									// The break leaves only the OU loop. The remaining servers are
									// still visited, and the elements gathered so far are still
									// merged below.
									break;

								} else {
									// Generated combinations that receive no bundle are dropped.
									if (element.getBundles().size() > 0) {
										newElementMap.put(element.key(), element);
									}
								}

								TextWriter.indicateActivity();
							}
						}
					}
					
					// New elements are gathered in a separate map and merged only after all
					// combinations have been visited.
					this.getElements ().putAll (newElementMap);
				}
			}
			
			// Load instance place holder from meta data base
			this.getInstance().acquireInstancePlaceholders(this);
			TextWriter.indicateActivity();
		}
		
		// Determine place holders which are derived from object attributes
		if (retCode) {
			// Get property section for the instance
			TreeMap<Object, Placeholder> sysProp = supplementSystemPlaceholders(this.getInstance(), "instance");
			if (sysProp != null) {
				this.getInstance().getPlaceholders().putAll(sysProp);
				// System-derived values are put into the owner's collection first. A non-empty
				// value given in the document for the same placeholder is applied on top of them
				// by processPlaceholders.
				if (!processPlaceholdersOfInstanceSection(this.getInstance(), document.getElementsByTagName("Instance"), genDef)) {
					retCode = false;
				}
			} else {
				retCode = false;
			}

			// Get property section for the server
			TextWriter.indicateActivity();
			Iterator<DefinitionServer> iServer = this.servers.values().iterator();
			while (iServer.hasNext()) {
				DefinitionServer server = iServer.next();
				server.acquireServerPlaceholders(this);
				sysProp = supplementSystemPlaceholders(server, "server");
				if (sysProp != null) {
					server.getPlaceholders().putAll(sysProp);
					if (!processPlaceholdersOfServer(server, document.getElementsByTagName("ServerList"), genDef)) {
						retCode = false;
					}
				} else {
					retCode = false;
				}
				
				TextWriter.indicateActivity();
			}

			// Get property section for the OU
			Iterator<DefinitionOu> iOU = this.ous.values().iterator();
			while (iOU.hasNext()) {
				DefinitionOu ou = iOU.next();
				ou.acquireOuPlaceholders(this);
				sysProp = supplementSystemPlaceholders(ou, "ou");
				if (sysProp != null) {
					ou.getPlaceholders().putAll(sysProp);
					if (!processPlaceholdersOfOu(ou, document.getElementsByTagName("OUList"), genDef)) {
						retCode = false;
					}
				} else {
					retCode = false;
				}
				
				TextWriter.indicateActivity();
			}

			// Get property section for OU-server combination
			Iterator<DefinitionElement> iDefinitionElement = this.elements.values().iterator();
			while (iDefinitionElement.hasNext()) {
				DefinitionElement element = iDefinitionElement.next();
				element.acquireElementPlaceholders(this);
				sysProp = supplementSystemPlaceholders(element, "ou-server");
				if (sysProp != null) {
					element.getPlaceholders().putAll(sysProp);
					if (!processPlaceholdersOfRelation(element, document.getElementsByTagName("AssignmentList"), genDef)) {
						retCode = false;
					}
				} else {
					retCode = false;
				}
				
				TextWriter.indicateActivity();

				// Get section for service bundles
				Iterator<DefinitionSVB> iServiceBundle = element.getBundles().values().iterator();
				while (iServiceBundle.hasNext()) {
					DefinitionSVB serviceBundle = iServiceBundle.next();
					serviceBundle.acquireBundlePlaceholders(this);
					sysProp = supplementSystemPlaceholders(serviceBundle, "bundle");
					if (sysProp != null) {
						serviceBundle.getPlaceholders().putAll(sysProp);
						if (!processPlaceholdersOfBundle(element, serviceBundle, document.getElementsByTagName("AssignmentList"), genDef)) {
							retCode = false;
						}
					} else {
						retCode = false;
					}
				}
			}
		}

		// Collect instance and broker relevant place holder in the respective broker objects
		if (retCode) {
			// Collect the assigned service bundles with BAR definitions and their referenced place holders
			TreeMap<String, SVB> ssb= new TreeMap<String, SVB>();
			TreeMap<Object, Placeholder> esbPlaceholders = new TreeMap<Object, Placeholder>();
			
			// This runs with supplyEG true, so every server holding a bundle with BAR definitions
			// gets a broker keyed by its server name if it has none yet. This must happen before
			// the placeholders are collected, so that new brokers receive them too.
			getAssignedSvbAndPh (this, ssb, esbPlaceholders, true);
			TextWriter.indicateActivity();

			// Supplement broker relevant place holder
			collectBrokerRelevantPlaceholders(this, esbPlaceholders);
			TextWriter.indicateActivity();
			
			if (bar) {
				TraceWriter.trace("Supplement BAR section.", sourceClazz, methodName);
				// Calculate BARs to add or delete and apply them to the brokers
				TreeMap<Object, BrokerArchive> barsToAdd= new TreeMap<Object, BrokerArchive>();
				TreeMap<Object, BrokerArchive> barsToRemove= new TreeMap<Object, BrokerArchive>();
				// Adds and removals are both computed against the parsed brokers before either is
				// applied, so the computation never sees its own changes.
				checkBrokerBARs (this, ssb, barsToAdd, barsToRemove);
				
				supplementBroker (barsToAdd, barsToRemove);
				
				// Prepare for removal of empty broker
				ArrayList<Object> emptyBroker= new ArrayList<Object>();
				
				// Collect brokers without execution groups
				Iterator<DefinitionBroker> iBroker = this.getBrokers().values().iterator();
				while (iBroker.hasNext()) {
					DefinitionBroker broker= iBroker.next();
					if (broker.getExecutionGroups().isEmpty()) {
						emptyBroker.add(broker.key());
					}
				}
				
				// Cleanup of empty broker
				Iterator<Object> iEmptyBroker = emptyBroker.iterator();
				while (iEmptyBroker.hasNext()) {
					this.getBrokers().remove(iEmptyBroker.next());
				}
			}
		}
	
		TextWriter.stopActivity();
		TraceWriter.trace("Exit * returns " + retCode, sourceClazz, methodName);
		return retCode;
	}

	/**
	 * Build deployment definition section
	 * 
	 * @param document deployment definition document
	 * @param depdef deployment definition
	 * @param bundle add bundle contents
	 * @param addPrint additional print
	 * @param show show activity
	 * @param ctp customization tool parameters
	 * @param title title of the file
	 */
	private static void buildDefinitionSection(Document document, Definition depdef, boolean bundle, boolean addPrint, boolean show, CustomizationToolParameters ctp, String title) {
		String methodName = "buildDefinitionSection";
		TraceWriter.trace("Entry * ", sourceClazz, methodName);

		// Get current date and time as timestamp of the file
		Calendar now= GregorianCalendar.getInstance();
		// Date and time use the default locale in medium style.
		DateFormat formatDate = DateFormat.getDateInstance(DateFormat.MEDIUM);
		DateFormat formatTime = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		Object args[] = new Object[3];
		args[0] = formatDate.format(now.getTime()) + " " + formatTime.format(now.getTime());

		// User and operating system
		args[1] = ctp.getUserid ();
		args[2] = ctp.getOperatingSystem ();

		// Build the comments (date, user), title and deployment definition hierarchy
		Comment comment = document.createComment(" " + DescriptorResource.getDescriptorString("DefinitionCreated", args) + " ");
	
		Comment titleComment = document.createComment(" " + title + " ");

		Element cdd= document.createElement ("CustomizationDefinition");
		// In the written file, both comments precede the root element, with the title first and
		// the creation note second.
		document.appendChild (titleComment);
		document.appendChild (comment);
		document.appendChild (cdd);

		// Build customization control section
		buildCustomizationControlSection (cdd, document, depdef);
		
		// Build instance section
		buildInstanceSection (cdd, document, depdef, addPrint, bundle);

		// Build server section
		if (show) {
			TextWriter.indicateActivity();
		}

		buildServersSection (cdd, document, depdef, addPrint, show);

		// Build business OU section
		if (show) {
			TextWriter.indicateActivity();
		}
		
		buildBousSection (cdd, document, depdef, addPrint, show);

		// Build OU-server relation section
		if (show) {
			TextWriter.indicateActivity();
		}
		
		buildRelationsSection (cdd, document, depdef, bundle, addPrint, show);

		// Build broker section
		buildBARSection(cdd, document, depdef, show);

		if (show) {
			TextWriter.indicateActivity();
		}
		
		TraceWriter.trace("Exit * ", sourceClazz, methodName);
	}


	/**
	 * Process customization control switch section from XML section
	 * 
	 * @param xmlSection XML section
	 * @return indicator whether a switch was found
	 */
	private boolean processCustomizationControlSection (NodeList xmlSection) {
		String methodName = "processCustomizationControlSection";
		TraceWriter.trace("Entry * " + ((xmlSection != null) ? xmlSection.toString() : "null"), sourceClazz, methodName);

		String msg= "";
		boolean retCode= false;
		
		// Process customization control node
		if ((xmlSection != null) && (xmlSection.getLength() > 0)) {
			// Only the first CustomizationControl element is read.
			Node instanceNode = xmlSection.item(0);
			if (instanceNode.getNodeName().equals ("CustomizationControl")) {
				
				// Loop over all switches
				for (int i= 0; i < instanceNode.getChildNodes().getLength(); i++) {
					Node node = instanceNode.getChildNodes().item(i);
					if (node != null) {
						// Filter Comments
						if (node.toString().startsWith ("[#")) {
							// Junk, nothing to do
						} else {
							// Get name of this switch and assigned value
							String name= node.getNodeName();
							msg= " Customization Control Switch:" + name;
	
							String value= "";
							if ((node.getFirstChild() != null) && (node.getFirstChild().getNodeValue() != null)) {
								value= node.getFirstChild().getNodeValue();
							}
							msg= msg + " value:" + value;
	
							// Put this switch in collection
							if ((name.length() > 0) && (value.length() > 0))	{
								msg= msg + " added to collection!";
								this.customizationControlSwitches.put(name, value);
							}
							if (CustomizationToolParameters.showThis) {
								System.out.println(msg);
							}
	
							retCode= true;
							TraceWriter.trace(msg, sourceClazz, methodName);
						}
					}
				}
			}
		}

		TraceWriter.trace("Exit * returns " + retCode, sourceClazz, methodName);
		return retCode;		
	}
	

	/**
	 * Build customization control section of the CDD document.
	 * 
	 * @param parentElem parent XML element
	 * @param document document XML file
	 * @param depdef deployment definition
	 */
	private static void buildCustomizationControlSection (Element parentElem, Document document, Definition depdef) {
		String methodName = "buildCustomizationControlSection";
		
		// Get collection of all customization control switches
		HashMap<String, String> ccswitches= depdef.getCustomizationControlSwitches();
		if (ccswitches.size() > 0) {
			Element ccsElem= document.createElement ("CustomizationControl");
			
			// Switches are written in HashMap order, which is unspecified. Each name becomes an
			// element name, so a name that is not a valid XML name makes createElement throw a
			// DOMException.
			for (int i=0; i<ccswitches.size(); i++) {
				String name= (String) ccswitches.keySet().toArray()[i];
				String value= ccswitches.get(name);

				TraceWriter.trace("CustomizationControlSection: switchName:["+name+"] switchValue["+value+"]", sourceClazz, methodName);

				Element csElem= document.createElement (name);
				Node csValue= document.createTextNode (value);
				csElem.appendChild (csValue);
				ccsElem.appendChild(csElem);
			}
			
			parentElem.appendChild (ccsElem);
		}
	}
	
	
	
	/**
	 * Process on instance section from XML section
	 * 
	 * @param instance XML section
	 * @return completion state (false not complete or error)
	 */
	private boolean processInstanceSection(NodeList instance) {
		String methodName = "processInstanceSection";
		TraceWriter.trace("Entry * " + ((instance != null) ? instance.toString() : "null"), sourceClazz, methodName);

		boolean retCode= true;
		// The instance is always replaced. With no Instance element, it is an empty instance and
		// the method returns true.
		DefinitionInstance instanceSection = new DefinitionInstance();
		
		// Process instance node
		if ((instance != null) && (instance.getLength() > 0)) {
			Node instanceNode = instance.item(0);
			if (instanceNode.getNodeName().equals("Instance")) {
				Node propName = instanceNode.getAttributes().getNamedItem("name");
				if (propName != null) {
					String instName= propName.getNodeValue();
					TraceWriter.trace("Instance name=" + instName, sourceClazz, methodName);
					instanceSection.setName(instName);
				} else {
					MessageWriter.print("InstanceNameEmpty", null, sourceClazz, methodName);
					retCode= false;
				}
			}
		}

		setInstance(instanceSection);
		TraceWriter.trace("Exit * returns " + retCode, sourceClazz, methodName);
		return retCode;
	}

	/**
	 * Build instance section of the CDD document.
	 * 
	 * @param parentElem parent XML element
	 * @param document document XML file
	 * @param depdef deployment definition
	 * @param addPrint additional print
	 * @param bundle add bundle contents
	 */
	private static void buildInstanceSection(Element parentElem, Document document, Definition depdef, boolean addPrint, boolean bundle) {
		// Create instance node
		Element instance = document.createElement("Instance");
		instance.setAttribute("name", depdef.instance.getName());
		parentElem.appendChild(instance);

		// Create placeholder section
		buildPlaceholders(instance, document, depdef.instance, depdef.getCustomizationControlSwitches(), addPrint);
	}

	/**
	 * Process place holder for the instance section from XML section
	 * 
	 * @param instance instance object
	 * @param xmlSection XML section
	 * @param genDef only check partial for default generation
	 * @return completion state (false not complete or error)
	 */
	private boolean processPlaceholdersOfInstanceSection(DefinitionInstance instance, NodeList xmlSection, boolean genDef) {
		boolean retCode= true;
		
		// Process instance node
		if ((xmlSection != null) && (xmlSection.getLength () == 1)) {
			Node instanceNode = xmlSection.item(0);
			if (instanceNode.getNodeName().equals("Instance")) {
				// Process placeholder data
				if (!processPlaceholders (instanceNode.getChildNodes(), instance.getPlaceholders(), instance.getName(), genDef)) {
					retCode= false;
				}
			}
		}
		
		return retCode;		
	}

	/**
	 * Process servers section from XML section
	 * 
	 * @param servers XML section
	 * @return completion state (false not complete or error)
	 */
	private boolean processServersSection(NodeList servers) {
		String methodName = "processServersSection";
		TraceWriter.trace("Entry * " + ((servers != null) ? servers.toString() : "null"), sourceClazz, methodName);

		boolean retCode = true;
		TreeMap<Object, DefinitionServer> serverSection = new TreeMap<Object, DefinitionServer>();

		// Process servers node
		for (int i = 0; (servers != null) && (i < servers.getLength()); i++) {
			Node serversNode = servers.item(i);
			if (serversNode.getNodeName().equals("ServerList")) {
				NodeList serverList= serversNode.getChildNodes();
				for (int k = 0; (serverList != null) && (k < serverList.getLength()); k++) {
					Node serverNode = serverList.item(k);
					if (serverNode.getNodeName().equals("Server")) {
						// Save key info for this server
						String svrName = "";
						String svrType = "";
						boolean isPrimServ = false;
						String msg = "";

						Node propName = serverNode.getAttributes().getNamedItem("name");
						if (propName != null) {
							svrName= propName.getNodeValue();
							msg= "Server name=" + svrName;

							Node propType = serverNode.getAttributes().getNamedItem("type");
							if (propType != null) {
								svrType= propType.getNodeValue();
								msg += " type:" + svrType;

								Node isPrimary = serverNode.getAttributes().getNamedItem("primaryServer");
								if (isPrimary != null) {
									// Only "true", in any case, marks a primary server; any other
									// text is false. The attribute is read only when a type
									// attribute exists.
									isPrimServ= new Boolean(isPrimary.getNodeValue()).booleanValue();
									msg += " primaryServer:" + isPrimServ;
								}
							} else {
								TraceWriter.trace(msg + " server type attribute not found.", sourceClazz, methodName);
								retCode = false;
								MessageWriter.print("ServerTypeEmpty", new Object[] { svrName }, sourceClazz, methodName);
							}
						} else {
							TraceWriter.trace(msg + " server type is empty.", sourceClazz, methodName);
							retCode = false;
							MessageWriter.print("ServerNameEmpty", null, sourceClazz, methodName);
						}
						
						// Process one element (server node)
						DefinitionServer element = new DefinitionServer(svrName);
						if (getDatabase().getServerType(svrType) == null) {
							TraceWriter.trace(msg + " server type is invalid.", sourceClazz, methodName);
							retCode = false;
							MessageWriter.print("ParseServerTypeError", new Object[] { element.getName(), svrType }, sourceClazz, methodName);
						} else {
							element.setType(svrType);
						}
						element.setPrimaryServer(isPrimServ);
						
						// Ensure that the server occurs only once in the collection
						if (serverSection.get(element.key()) != null) {
							TraceWriter.trace(msg + " server already exists.", sourceClazz, methodName);
							retCode = false;
							MessageWriter.print("ParseMultipleServer", new Object[] { element.getName() }, sourceClazz, methodName);
						}

						// Add this server to the collection
						serverSection.put(element.key(), element);
						TraceWriter.trace(msg + " instantiated and registered.", sourceClazz, methodName);
					}
				}
			}
		}

		// Put the collection of servers into the definition
		setServers(serverSection);

		TraceWriter.trace("Exit * returns " + retCode, sourceClazz, methodName);
		return retCode;
	}

	/**
	 * Build server section of the CDD document.
	 * 
	 * @param parentElem parent XML element
	 * @param document document XML file
	 * @param depdef deployment definition
	 * @param addPrint additional print
	 * @param show show activity
	 */
	private static void buildServersSection(Element parentElem, Document document, Definition depdef, boolean addPrint, boolean show) {
		String methodName= "buildServersSection";
		
		// Create server list node
		Element servers = document.createElement("ServerList");
		parentElem.appendChild(servers);

		// Loop over all servers
		Iterator<DefinitionServer> iServer = depdef.servers.values().iterator();
		while (iServer.hasNext()) {
			DefinitionServer server = iServer.next();

			// Create servers node
			Element serverElem = document.createElement("Server");
			serverElem.setAttribute("name", server.getName());
			serverElem.setAttribute("type", server.getType());
			String isPrimServStr= "false";
			if (server.isPrimaryServer()) {
				isPrimServStr= "true";
			}
			serverElem.setAttribute("primaryServer", isPrimServStr);			
			servers.appendChild(serverElem);
			TraceWriter.trace("Create server section [" + server.getName() + "]", sourceClazz, methodName);

			// Create placeholder section for each server
			buildPlaceholders (serverElem, document, server, depdef.getCustomizationControlSwitches(), addPrint);
			if (show) {
				TextWriter.indicateActivity();
			}
		}
	}
	
	/**
	 * Process place holder for the server section from XML section
	 * 
	 * @param server server object
	 * @param xmlSection XML section
	 * @param genDef only check partial for default generation
	 * @return completion state (false not complete or error)
	 */
	private boolean processPlaceholdersOfServer (DefinitionServer server, NodeList xmlSection, boolean genDef) {
		boolean retCode= true;
		
		// Process server node
		for (int i=0; (xmlSection != null) && (i < xmlSection.getLength()); i++) {
			Node serversNode = xmlSection.item(i);
			if (serversNode.getNodeName().equals("ServerList")) {
				// Loop over all server instances
				NodeList serverList= serversNode.getChildNodes();
				for (int k = 0; (serverList != null) && (k < serverList.getLength()); k++) {
					Node serverNode = serverList.item(k);
					if (serverNode.getNodeName().equals("Server")) {
						Node propName = serverNode.getAttributes().getNamedItem("name");
						String svrName= "";
						if (propName != null) {
							svrName= propName.getNodeValue();
							TraceWriter.trace("Server name=" + svrName);
						}
						
						// Process place holder data
						if (server.getName().equals(svrName)) {
							// Process placeholder data
							if (!processPlaceholders (serverNode.getChildNodes(), server.getPlaceholders(), server.getName(), genDef)) {
								retCode= false;
							}
						}
					}
				}
			}			
		}
		
		return retCode;
	}
	
	/**
	 * Process business OUs from XML section
	 * 
	 * @param ous XML section
	 * @return completion state (false not complete or error)
	 */
	private boolean processOusSection(NodeList ous) {
		String methodName= "processOusSection";
		TraceWriter.trace("Entry * " + ((ous != null) ? ous.toString() : "null"), sourceClazz, methodName);

		boolean retCode = true;
		TreeMap<Object, DefinitionOu> ousSection = new TreeMap<Object, DefinitionOu>();

		// Process OU list node
		for (int i = 0; (ous != null) && (i < ous.getLength()); i++) {
			Node ousNode = ous.item(i);
			if (ousNode.getNodeName().equals("OUList")) {
				// Loop over all business OUs
				NodeList ouList= ousNode.getChildNodes();
				for (int k = 0; (ouList != null) && (k < ouList.getLength()); k++) {
					Node ouNode = ouList.item(k);
					if (ouNode.getNodeName().equals("OU")) {
						// Save key info for this OU
						DefinitionOu ou = new DefinitionOu(this.database);
						Node propName = ouNode.getAttributes().getNamedItem("name");
						if (propName != null) {
							String ouName= propName.getNodeValue();
							TraceWriter.trace("OU name=" + ouName, sourceClazz, methodName);
							ou.setName(ouName);
						} else {
							retCode = false;
							MessageWriter.print("BOUNameEmpty", null, sourceClazz, methodName);
						}
						
						// Ensure that the OU occurs only once in the collection
						if (ousSection.get(ou.key()) != null) {
							retCode = false;
							MessageWriter.print("ParseMultipleBOU", new Object[] { ou.getName() }, sourceClazz, methodName);
						}

						// Add this OU to the collection
						ousSection.put(ou.key(), ou);
					}
				}
			}
		}

		setOus(ousSection);
		TraceWriter.trace("Exit * returns " + retCode, sourceClazz, methodName);
		return retCode;
	}


	/**
	 * Build business OU section of the CDD document.
	 * 
	 * @param parentElem parent XML element
	 * @param document document XML file
	 * @param depdef deployment definition
	 * @param addPrint additional print
	 * @param show show activity
	 */
	private static void buildBousSection(Element parentElem, Document document, Definition depdef, boolean addPrint, boolean show) {
		String methodName= "buildBousSection";
		
		// Create ous node
		Element ous = document.createElement("OUList");
		parentElem.appendChild(ous);

		// Loop over all business OUs
		Iterator<DefinitionOu> iOu = depdef.ous.values().iterator();
		while (iOu.hasNext()) {
			DefinitionOu ou = iOu.next();

			// Create ou node
			Element ouElem = document.createElement("OU");
			ouElem.setAttribute("name", ou.getName());
			ous.appendChild(ouElem);
			TraceWriter.trace( "Create business OU section [" + ou.getName ()  + "]", sourceClazz, methodName);

			// Create placeholder section for OU
			buildPlaceholders (ouElem, document, ou, depdef.getCustomizationControlSwitches(), addPrint);
			if (show) {
				TextWriter.indicateActivity();
			}			
		}
	}
	
	/**
	 * Process place holder for the OU section from XML section
	 * 
	 * @param ou OU object
	 * @param xmlSection XML section
	 * @param genDef only check partial for default generation
	 * @return completion state (false not complete or error)
	 */
	private boolean processPlaceholdersOfOu (DefinitionOu ou, NodeList xmlSection, boolean genDef) {
		boolean retCode= true;
		
		// Process OU list node
		for (int i=0; (xmlSection != null) && (i < xmlSection.getLength()); i++) {
			Node ouNode = xmlSection.item(i);
			if (ouNode.getNodeName().equals("OUList")) {
				// Loop over all OU instances
				NodeList ouList= ouNode.getChildNodes();
				for (int k = 0; (ouList != null) && (k < ouList.getLength()); k++) {
					Node ouInstance = ouList.item(k);
					if (ouInstance.getNodeName().equals("OU")) {
						Node propName = ouInstance.getAttributes().getNamedItem("name");
						String ouName= "";
						if (propName != null) {
							ouName= propName.getNodeValue();
							TraceWriter.trace("OU name=" + ouName);
						}
						
						// Process place holder data
						if (ouName.equals(ou.getName())) {
							// Process placeholder data
							if (!processPlaceholders (ouInstance.getChildNodes(), ou.getPlaceholders(), ou.getName(), genDef)) {
								retCode= false;
							}
						}
					}
				}
			}			
		}
		
		return retCode;
	}

	/**
	 * Process relations from XML section
	 * 
	 * @param assignments XML section
	 * @param instance instance name
	 * @param genDef only check partial for default generation
	 * @return completion state (false not complete or error)
	 */
	private boolean processRelationsSection(NodeList assignments, String instance, boolean genDef) {
		String methodName= "processRelationsSection";
		TraceWriter.trace("Entry * " + ((assignments != null) ? assignments.toString() : "null"), sourceClazz, methodName);

		boolean retCode = true;
		TreeMap<Object, DefinitionElement> assignmentSection = new TreeMap<Object, DefinitionElement>();

		// Process assignment list node
		for (int i = 0; (assignments != null) && (i < assignments.getLength()); i++) {
			Node assListNode = assignments.item(i);
			if (assListNode.getNodeName().equals("AssignmentList")) {
				// Loop over all assignment instances
				NodeList assList= assListNode.getChildNodes();
				for (int k = 0; (assList != null) && (k < assList.getLength()); k++) {
					Node assNode = assList.item(k);
					if (assNode.getNodeName().equals("Assignment")) {
						String defProd = "";
						String msg = "";
						String server = "";
						String ou = "";

						// Save key info for this assignment
						Node propName = assNode.getAttributes().getNamedItem("server");
						if (propName != null) {
							String svName= propName.getNodeValue();
							TraceWriter.trace("server=" + svName, sourceClazz, methodName);
							server= svName;
						} else {
							// A missing server or ou attribute fails without a message, and the
							// assignment is skipped.
							retCode = false;
						}
						
						propName = assNode.getAttributes().getNamedItem("ou");
						if (propName != null) {
							String ouName= propName.getNodeValue();
							TraceWriter.trace("OU=" + ouName, sourceClazz, methodName);
							ou= ouName;
						} else {
							retCode = false;
						}

						// Process one element (assignment relation section)
						if ((server.length () > 0) && (ou.length () > 0)) {
							// Process element
							DefinitionElement element = new DefinitionElement(this.database);
							element.setServer(server);
							element.setOu(ou);

							// Ensure that the server OU combination occurs only once in the collection
							if (assignmentSection.get(element.key()) != null) {
								MessageWriter.print("ParseMultipleComponent", new Object[] { element.getServer() + "-" + element.getOu() }, sourceClazz, methodName);
								retCode = false;
							}

							// Put the assignment in the collection
							assignmentSection.put(element.key(), element);

							// Process the attached service bundles to assignment
							NodeList assItems = assNode.getChildNodes();
							for (int l = 0; (assItems != null) && (l < assItems.getLength()); l++) {
								Node aiNode = assItems.item(l);
								// Get namespace attribute
								if (aiNode.getNodeName().equals("Use")) {
									Node opRef = aiNode.getAttributes().getNamedItem("svbset");
									if (opRef != null) {
										String nameSpace= opRef.getNodeValue();
										TraceWriter.trace("Use product=" + nameSpace, sourceClazz, methodName);
										defProd= nameSpace;
									}
								}

								// Get service bundle with its name and namespace
								else if (aiNode.getNodeName().equals("SVB")) {
									// Save key info for the bundle
									String busName= "";
									String nSpace= "";
									String busId= "";

									Node propNode = aiNode.getAttributes().getNamedItem("name");
									if (propNode != null) {
										busName= propNode.getNodeValue();
									}
									msg= "SVB name=" + busName;

									propNode = aiNode.getAttributes().getNamedItem("svbset");
									if (propNode != null) {
										nSpace= propNode.getNodeValue();
									}
									propNode = aiNode.getAttributes().getNamedItem("id");
									if (propNode != null) busId= propNode.getNodeValue();
									
									if (nSpace.length() == 0 && defProd.length() > 0) {
										nSpace= defProd;
									}

									TraceWriter.trace(msg + " nameSpace:" + nSpace);
	
									if (nSpace.length() == 0) {
										retCode = false;
										MessageWriter.print("ParseSVBNamespaceMissing", new Object[] { busName, element.getServer() + "-" + element.getOu() }, sourceClazz, methodName);
									}

									SVB bundle = this.database.getSvbSet().provideMatchingSVB(nSpace, busName);
									
									// Check matching SVBs and key parameters
									String compName= nSpace + "." + busName;

									// An unknown bundle is an error, but the remaining bundles of
									// the assignment are still read.
									if (bundle == null) {
										retCode = false;
										MessageWriter.print("ParseUnknownSVB", new Object[] { compName, server, ou }, sourceClazz, methodName);
									} else if (bundle.isMultiple () && busId.length () == 0) {
										retCode = false;
										MessageWriter.print("ParseInvalidSVBId1", new Object[] { compName, server, ou }, sourceClazz, methodName);
									} else if (!bundle.isMultiple() && busId.length () > 0) {
										retCode = false;
										MessageWriter.print("ParseInvalidSVBId2", new Object[] { compName, server, ou }, sourceClazz, methodName);
									} else {	
										// Process service bundle
										DefinitionSVB bun = new DefinitionSVB(nSpace, busName, this.database);
										bun.setId(busId);

										// Ensure that a service bundle occurs only once in the respective component
										if (element.getBundles().get(bun.key()) != null) {
											retCode = false;
											MessageWriter.print("ParseSVBExists", new Object[] { compName, server, ou }, sourceClazz, methodName);
										} else {
											// Add this SVB to the map by id
											element.getBundles().put(bun.key(), bun);
											TraceWriter.trace(bun.getCompleteName() + " instantiated and registered.", sourceClazz, methodName);
										}
									}
								}
							}
							
							// The default svbset is reset so that it does not carry over into the
							// next assignment.
							defProd= "";
						}
					}
				}
			}
		}

		setElements(assignmentSection);
		TraceWriter.trace("Exit * returns " + retCode, sourceClazz, methodName);
		return retCode;
	}

	/**
	 * Build relation section of the CDD document.
	 * 
	 * @param parentElem parent XML element
	 * @param document document XML file
	 * @param depdef deployment definition
	 * @param bundle add bundle contents
	 * @param addPrint additional print
	 * @param show show activity
	 */
	private static void buildRelationsSection(Element parentElem, Document document, Definition depdef, boolean bundle, boolean addPrint, boolean show) {
		String methodName= "buildRelationsSection";
		
		// Create relations node
		Element relations= document.createElement ("AssignmentList");
		parentElem.appendChild(relations);

		// Loop over all elements (ou-server combinations)
		Iterator<DefinitionElement> ielement = depdef.elements.values().iterator();
		while (ielement.hasNext()) {
			DefinitionElement element = ielement.next();

			// Create assignment node
			Element assignment = document.createElement("Assignment");
			assignment.setAttribute("server", element.getServer());
			assignment.setAttribute("ou", element.getOu());
			relations.appendChild(assignment);
			TraceWriter.trace("Create OU-server combination section [" + element.getOu () + "." + element.getServer () + "]", sourceClazz, methodName);

			// Create placeholder section for OU-server combination
			buildPlaceholders (assignment, document, element, depdef.getCustomizationControlSwitches(), addPrint);

			// Get contents of service bundles
			Iterator<DefinitionSVB> ibundle = element.getBundles().values().iterator();
			while (ibundle.hasNext()) 
			{
				DefinitionSVB bun = ibundle.next();
				// Bundles not found in the database are not written.
				SVB bundleMaster = depdef.database.getSvbSet().getBundles().get(SVB.provideCompleteKey (bun.getCompleteName()));
				// Only public bundles unless bundle contents are requested
				if (bundleMaster != null 
						&& (bundleMaster.getVisibility().equals("public") || bundle)) {
					// Create comment (explanation) for the bundle
					if (addPrint && bundleMaster.getExplanation().length() > 0) {
						Comment bundleComment = document.createComment(bundleMaster.getExplanation());
						assignment.appendChild(bundleComment);
					}

					// Create assignment node element for bundle
					Element ass =  document.createElement("SVB");
					ass.setAttribute("svbset", bun.getProduct());
					ass.setAttribute("name", bun.getName());
					// The id attribute and the bundle placeholders are written only for multiple
					// bundles. Placeholders of single bundles are not written here.
					if (bundleMaster.isMultiple()) 	{
						ass.setAttribute("id", bun.getPureId());
					}
					assignment.appendChild(ass);
				
					// Create place holder for multiple service bundles 
					if (bundleMaster.isMultiple()) 	{
						buildPlaceholders (ass, document, bun, depdef.getCustomizationControlSwitches(), addPrint);
					}
				}
			}
			
			// Show progress
			if (show) {
				TextWriter.indicateActivity();
			}
		}
	}

	/**
	 * Process place holder for the element section from XML section
	 * 
	 * @param element deployment element
	 * @param xmlSection XML section
	 * @param genDef only check partial for default generation
	 * @return completion state (false not complete or error)
	 */
	private boolean processPlaceholdersOfRelation (DefinitionElement element, NodeList xmlSection, boolean genDef) {
		boolean retCode= true;
		
		// Process assignment list node
		for (int i=0; (xmlSection != null) && (i < xmlSection.getLength()); i++) {
			Node assListNode = xmlSection.item(i);
			if (assListNode.getNodeName().equals("AssignmentList")) {
				// Loop over all assignment instances
				NodeList assList= assListNode.getChildNodes();
				for (int k = 0; (assList != null) && (k < assList.getLength()); k++) {
					Node assNode = assList.item(k);
					if (assNode.getNodeName().equals("Assignment")) {
						String server= "";
						String ou= "";

						// Get key info for this assignment
						Node propName = assNode.getAttributes().getNamedItem("server");
						if (propName != null) {
							String sName= propName.getNodeValue();
							TraceWriter.trace("server=" + sName);
							server= sName;
						}
						
						propName = assNode.getAttributes().getNamedItem("ou");
						if (propName != null) {
							String ouName= propName.getNodeValue();
							TraceWriter.trace("OU=" + ouName);
							ou= ouName;
						}
						
						// Process place holder data
						if (element.getServer ().equals (server) && element.getOu ().equals (ou)) {
							// Process placeholder data
							String eName= element.getServer () + "-" + element.getOu ();
							// Placeholder children of the Assignment node are read here, while its
							// SVB children are ignored by processPlaceholders.
							if (!processPlaceholders (assNode.getChildNodes(), element.getPlaceholders(), eName, genDef)) {
								retCode= false;
							}
						}
					}
				}
			}			
		}
		
		return retCode;
	}
	

	/**
	 * Process place holder for the bundle section from XML section
	 * 
	 * @param element deployment element
	 * @param bundle deployment bundle
	 * @param xmlSection XML section
	 * @param genDef only check partial for default generation
	 * @return completion state (false not complete or error)
	 */
	private boolean processPlaceholdersOfBundle (DefinitionElement element, DefinitionSVB bundle, NodeList xmlSection, boolean genDef) {
		String methodName= "processPlaceholdersOfBundle";
		
		String msg= "";
		boolean retCode= true;
		
		// Process assignment list node
		for (int i=0; (xmlSection != null) && (i < xmlSection.getLength()); i++) {
			Node assListNode = xmlSection.item(i);
			if (assListNode.getNodeName().equals("AssignmentList")) {
				// Loop over all assignment instances
				NodeList assList= assListNode.getChildNodes();
				for (int k = 0; (assList != null) && (k < assList.getLength()); k++) {
					Node assNode = assList.item(k);
					if (assNode.getNodeName().equals("Assignment")) {
						String server= "";
						String ou= "";

						// Get key info for this assignment
						Node propName = assNode.getAttributes().getNamedItem("server");
						if (propName != null) {
							String sName= propName.getNodeValue();
							msg= "Server=" + sName;
							server= sName;
						}
						
						propName = assNode.getAttributes().getNamedItem("ou");
						if (propName != null) {
							String ouName= propName.getNodeValue();
							msg += "OU=" + ouName;
							ou= ouName;
						}
						
						// Process place holder data
						if (element.getServer ().equals (server) && element.getOu ().equals (ou)) {
							// Get service bundles
							String defProd= "";
							NodeList bundleList= assNode.getChildNodes();
							for (int l = 0; (bundleList != null) && (l < bundleList.getLength()); l++) {
								Node bundleNode = bundleList.item(l);
								// Get namespace attribute
								if (bundleNode.getNodeName().equals("Use")) {
									Node opRef = bundleNode.getAttributes().getNamedItem("svbset");
									if (opRef != null) {
										String nameSpace= opRef.getNodeValue();
										msg += "Use product=" + nameSpace;
										defProd= nameSpace;
									}
								} else if (bundleNode.getNodeName().equals("SVB")) {
									// Get service bundle with its name and namespace
									String busName= "";
									String nSpace= "";
									String busId= "";
		
									Node propNode = bundleNode.getAttributes().getNamedItem("name");
									if (propNode != null) {
										busName= propNode.getNodeValue();
									}
									msg += "SVB name=" + busName;
		
									propNode = bundleNode.getAttributes().getNamedItem("svbset");
									if (propNode != null) {
										nSpace= propNode.getNodeValue();
									}
									propNode = bundleNode.getAttributes().getNamedItem("id");
									if (propNode != null) busId= propNode.getNodeValue();
									
									if (nSpace.length() == 0 && defProd.length() > 0) {
										nSpace= defProd;
									}
		
									msg += " nameSpace:" + nSpace;
									// A bundle is matched by svbset, name and pure id. Only the
									// matching SVB node's placeholders are applied.
									if (bundle.getProduct ().equals (nSpace) && bundle.getName ().equals (busName) && bundle.getPureId ().equals (busId)) {
										// Process placeholder data
										String bName= element.getServer () + "." + 
											element.getOu () + "." + bundle.getCompleteId ();
										
										if (!processPlaceholders (bundleNode.getChildNodes(), bundle.getPlaceholders(), bName, genDef)) {
											retCode= false;
										}
									}
								}
							}
						}
					}
				}
			}			
		}
		
		// msg accumulates over all assignments and is traced once at the end.
		TraceWriter.trace (msg, sourceClazz, methodName);
		return retCode;
	}

	/**
	 * Process broker archive section from XML section
	 * 
	 * @param assignments XML section
	 * @return completion state (false not complete or error)
	 */
	private boolean processBARSection(NodeList assignments) {
		String methodName= "processBARSection";
		TraceWriter.trace("Entry * " + ((assignments != null) ? assignments.toString() : "null"), sourceClazz, methodName);

		boolean retCode= true;
		TreeMap<Object, DefinitionBroker> barSection= new TreeMap<Object, DefinitionBroker>();
		
		// Process broker list node
		for (int i = 0; (assignments != null) && (i < assignments.getLength()); i++) {
			Node assListNode = assignments.item(i);
			if (assListNode.getNodeName().equals("BrokerList")) {
				// Loop over all broker instances
				NodeList brokerList= assListNode.getChildNodes();
				for (int k = 0; (brokerList != null) && (k < brokerList.getLength()); k++) {
					// Save key info for this server
					Node brokers = brokerList.item(k);
					if (brokers.getNodeName().equals("Broker")) {
						DefinitionBroker broker= new DefinitionBroker();
						Node propNode= brokers.getAttributes().getNamedItem("servername");
						if (propNode != null) {
							String sName= propNode.getNodeValue();
							
							TraceWriter.trace("Server name=" + sName, sourceClazz, methodName);
							broker.setServername(sName);
						} else {
							retCode= false;
							MessageWriter.print("BrokerServerNameEmpty", null, sourceClazz, methodName);
						}
						
						// Collect execution group
						TreeMap<Object, ExecutionGroup> executioGroupMap= new TreeMap<Object, ExecutionGroup>();
						// name is not reset for each group. A group without a name attribute
						// reuses the previous group's name, or "" for the first group.
						String name= "";
						TreeMap<Object, BrokerArchive> barMap= new TreeMap<Object, BrokerArchive>();
						
						// Loop over the execution group lists
						NodeList execGroupList= brokers.getChildNodes();
						for (int m = 0; (execGroupList != null) && (m < execGroupList.getLength()); m++) {
							Node execGroup = execGroupList.item(m);
							if (execGroup.getNodeName().equals("ExecutionGroupList")) {
								// Collect bars assigned to an execution group
								NodeList execGroupBarList= execGroup.getChildNodes();
								for (int s = 0; (execGroupBarList != null) && (s < execGroupBarList.getLength()); s++) {
									Node execGroupBar = execGroupBarList.item(s);
									
									if (execGroupBar.getNodeName().equals("ExecutionGroup")) {
										Node propName = execGroupBar.getAttributes().getNamedItem("name");
										if (propName != null) {
											String execGroupName= propName.getNodeValue();
											
											TraceWriter.trace("Execution group name=" + execGroupName, sourceClazz, methodName);
											name= execGroupName;
										} else {
											retCode= false;
											MessageWriter.print("ExecutionGroupNameEmpty", null, sourceClazz, methodName);
										}
										
										TreeMap<Object, BrokerArchive> newBARMap= new TreeMap<Object, BrokerArchive>();
										NodeList execGroupBar2NewBarList= execGroupBar.getChildNodes();
										for (int n = 0; (execGroupBar2NewBarList != null) && 
											(n < execGroupBar2NewBarList.getLength()); n++) {
											Node execGroupSubBar = execGroupBar2NewBarList.item(n);

											String newBarName= "";
											String addInstances= "";
											String cmtCount= "";
											String cmtInterval= "";
											if (execGroupSubBar.getNodeName().equals("BrokerArchive")) {
												propNode = execGroupSubBar.getAttributes().getNamedItem("name");
												if (propNode != null) {
													newBarName= propNode.getNodeValue();
												}

												String msgBA= "Broker archive name=" + newBarName;

												propNode = execGroupSubBar.getAttributes().getNamedItem("additionalinstances");
												if (propNode != null) {
													addInstances= propNode.getNodeValue();
													msgBA += " additionalInstances: " + addInstances;
												}
												
												propNode = execGroupSubBar.getAttributes().getNamedItem("commitcount");
												if (propNode != null) {
													cmtCount= propNode.getNodeValue();
													msgBA += " commitCount: " + cmtCount;
												}

												propNode = execGroupSubBar.getAttributes().getNamedItem("commitinterval");
												if (propNode != null) {
													cmtInterval= propNode.getNodeValue();
													msgBA += " commitInterval: " + cmtInterval;
												}

												// Duplicate BARs are detected only within one
												// execution group. If the same BAR appears in two
												// groups of one broker, it ends up once in the
												// broker's BAR map, taken from the later group.
												if (newBARMap.containsKey(newBarName)) {
													retCode= false;
													MessageWriter.print("ParseMultipleBars", new Object[] { newBarName, name, broker.getName () }, sourceClazz, methodName);												
												} else {
													// Parsed BARs get action "none". Their resource set
													// is null when no bundle in the database defines the
													// archive.
													BrokerArchive newbar= new BrokerArchive(newBarName, 
														findResourceSetOfBAR (this.database, newBarName), name, addInstances, 
														cmtCount, cmtInterval, "none");
													
													newBARMap.put(newBarName, newbar);
													TraceWriter.trace(msgBA + " action:" + "none" + " instantiated and registered.", sourceClazz, methodName);
												}
											}										
										}
																				
										if (executioGroupMap.containsKey(name)) {
											retCode= false;
											MessageWriter.print("ParseMultipleExecutionGroup", new Object[] { name, broker.getName () }, sourceClazz, methodName);																
										} else {
											// Build new execution group from raw broker definition
											executioGroupMap.put(name, new ExecutionGroup(name, newBARMap));
											barMap.putAll(newBARMap);
										}
									}
								}
							}
						}
						
						broker.setExecutionGroups(executioGroupMap);
						broker.setBrokerArchives(barMap);
						
						// A second broker with the same key is reported and dropped, and the first
						// one stays.
						if (barSection.containsKey (broker.key())) {
							retCode= false;
							MessageWriter.print("ParseMultipleBroker", new Object[] { broker.key () }, sourceClazz, methodName);																
						} else {
							barSection.put(broker.key(), broker);
						}
					}
				}
			}			
		}
		
		setBrokers(barSection);		
		TraceWriter.trace("Exit * returns " + retCode, sourceClazz, methodName);
		return retCode;
	}
	
	
	/**
	 * Search in database if the resource set that contains the broker archive exists.
	 * 
	 * @param database database with all resource sets
	 * @param archiveName name of the broker archive
	 * @return resource set that contains the broker archive or null if it does not exist
	 */
	private static ResourceSet findResourceSetOfBAR (Database database, Object archiveName) {
		ResourceSet resourceSetFound= null;
		// This is a linear scan over all bundles. The first match in bundle key order, then
		// resource set key order, wins; the result is null when there is none.
		Iterator<SVB> iserviceBundle = database.getSvbSet().getBundles().values().iterator();
		while (iserviceBundle.hasNext()) {
			SVB serviceBundle= iserviceBundle.next();
			
			TextWriter.indicateActivity();
			Iterator<ResourceSet> iResourceSet= serviceBundle.getResourceSets().values().iterator();
			while (serviceBundle != null && iResourceSet.hasNext()) {
				ResourceSet resourceSet= iResourceSet.next();
			
				if ((!resourceSet.getBrokerArchiveDefinitions().isEmpty()) && resourceSet.getBrokerArchiveDefinitions().containsKey(archiveName)) {
					return resourceSet;
				}
			}
		}
		
		return resourceSetFound;
	}

	/**
	 * Build broker archive section of the CDD document.
	 * 
	 * @param parentElem parent XML element
	 * @param document document XML file
	 * @param depdef deployment definition
	 * @param show show activity
	 */
	private static void buildBARSection(Element parentElem, Document document, Definition depdef, boolean show) {
		// Create broker section node
		Element bars= document.createElement ("BrokerList");
		parentElem.appendChild(bars);
		
		// Loop over all brokers
		Iterator<DefinitionBroker> iBroker= depdef.brokers.values().iterator();
		while (iBroker.hasNext()) {
			DefinitionBroker broker= iBroker.next();
			
			// Create server node
			Element server = document.createElement("Broker");
			server.setAttribute("servername", broker.getServername());
			bars.appendChild(server);
			
			// Create execution groups from broker
			Element execGroupGrpNode = document.createElement("ExecutionGroupList");
			server.appendChild(execGroupGrpNode);
			
			// Loop over all execution groups
			Iterator<Object> iExecGroup= broker.getExecutionGroups().keySet().iterator();
			while (iExecGroup.hasNext()) {
				// Execution group keys must be Strings for this cast to succeed.
				String key= (String) iExecGroup.next();

				// Create execution group node
				Element execGroupNode = document.createElement("ExecutionGroup");
				execGroupNode.setAttribute("name", key);
				execGroupGrpNode.appendChild(execGroupNode);

				// BARs are written from each execution group, not from the broker's own BAR map.
				// Broker placeholders are not written.
				Iterator<BrokerArchive> ibar = broker.getExecutionGroups().get(key).getBrokerArchives().values().iterator();
				while (ibar.hasNext()) {
					BrokerArchive bar= ibar.next();

					// Create bar node
					Element barNode = document.createElement("BrokerArchive");
					barNode.setAttribute("name", bar.getName());
					barNode.setAttribute("additionalinstances", bar.getAdditionalInstances ());
					barNode.setAttribute("commitcount", bar.getCommitCount ());
					barNode.setAttribute("commitinterval", bar.getCommitInterval ());
					execGroupNode.appendChild(barNode);
				}
			}
			
			// Show progress
			if (show) {
				TextWriter.indicateActivity();
			}
		}
	}

	/**
	 * Supplement the system place holders whose values are retrieved from the object
	 * 
	 * @param object from which the place holder values are retrieved
	 * @param filterName kind of system place holders
	 * @return system place holders with values, null on error
	 */
	private TreeMap<Object, Placeholder> supplementSystemPlaceholders (Object object, String filterName) {
		TreeMap<Object, Placeholder> ph= new TreeMap<Object, Placeholder>();
		
		// Find properties delivered by the matching object
		ph = this.database.getSystemPlaceholders (filterName);
		Iterator<Placeholder> iPh= ph.values ().iterator ();
		while (iPh.hasNext()) {
			Placeholder oldPH= iPh.next ();
			Placeholder newPH= null;
			try {
				newPH= (Placeholder)oldPH.clone();
				// The retrieval method is looked up by name as a public method with no parameters
				// on the object's runtime class. Its result is stored through toString(), so a
				// missing method or a null result ends in the catch block below.
				Method method= object.getClass().getMethod (newPH.getRetrievalMethod(), (Class[]) null);
				newPH.setValue(method.invoke (object, (Object[]) null).toString());
				
				// The clone is stored under its own key and replaces the entry being iterated.
				// Replacing the value of an existing TreeMap key is not a structural change, so
				// the iterator stays valid. The clone's key() must therefore equal the key of the
				// entry it was cloned from.
				ph.put(newPH.key(), newPH);
			} catch (Exception e)	{
				// Handle the exception
				ExceptionUtilities.handleException(e);
				// Any failure makes the whole result null. Every caller treats null as an error
				// for that object and then skips the document placeholders of that object.
				ph= null;
			}
		}
		
		return ph;
	}

	
	/**
	 * Build place holder of an object
	 * 
	 * @param parent parent node of the place holder
	 * @param document document which represents the XML file
	 * @param object for which an place holder should be build
	 * @param ccSwitches collection of customization control switches which must be applied
	 * @param addPrint additional print
	 */
	private static void buildPlaceholders (Element parent, Document document, DefinitionObjectWithPlaceholders object, HashMap<String, String> ccSwitches, boolean addPrint) {
		String methodName= "buildPlaceholders";
		
		String msg= "";
		// validPH is recomputed only when switches exist, so with no switches every placeholder
		// passes.
		boolean validPH= true;
		Iterator<Placeholder> iProperties= object.getPlaceholders().values().iterator();
		while (iProperties.hasNext()) {			
			Placeholder ph= iProperties.next();

			msg= " Place holder[" + ph.getCompleteName() + "]";

			if (!ccSwitches.isEmpty()) {
				boolean applyPH= false;

				// A placeholder that has no switches of its own always passes the switch filter.
				if (ph.getCustomizationControlSwitches().isEmpty()) {
					applyPH= true;
				} else {
					applyPH= SystemUtilities.checkCCS(ccSwitches, ph.getCustomizationControlSwitches());
					msg= msg + " CCSCheeck passed[" + String.valueOf (applyPH) + "] ";
					if (CustomizationToolParameters.showThis) {
						System.out.println (msg);
					}
				}

				validPH= applyPH;
			}
			
			if (validPH) {	
				// Private placeholders are only traced and never written.
				if (ph.getVisibility().equals("public")) {
					// Create comment (explanation) for the place holder
					if (addPrint && ph.getExplanation().length() > 0) {
						Comment phComment = document.createComment(ph.getExplanation());
						parent.appendChild(phComment);
					}
					// Mark new place holder
					if (ph.isNewPh()) {
						// The "NEW" comment, like the explanation comment, is placed just before
						// its Placeholder element.
						Comment isNewPh = document.createComment("NEW");
						parent.appendChild(isNewPh);						
					}
					// Create place holder node 
					Element placeHolder = document.createElement("Placeholder");
					placeHolder.setAttribute("name", ph.getPureName());
					placeHolder.setAttribute("svbset", ph.getNameSpace());
					placeHolder.setAttribute("value", ph.getValue());
					parent.appendChild(placeHolder);
					msg= msg + " Value[" + ph.getValue() + "] created";
				} else {
					msg= msg + " Value[" + ph.getValue() + "] is private, not visible in CDD.";
				}
			}

			TraceWriter.trace (msg, sourceClazz, methodName);
		}
	}
	
	/**
	 * Collect all place holders which are referenced in the respective broker as well as in all objects which
	 * belong to the affinity collection of an broker.
	 * 
	 * @param deploymentDefinition definition of the CDD including the instance, servers, bar definition and all placeholder
	 * @param referedPlaceholders broker relevant place holder definition
	 */
	private static void collectBrokerRelevantPlaceholders (Definition deploymentDefinition, TreeMap<Object, Placeholder> referedPlaceholders) {
		// Supplement all place holder
		TreeMap<Object, Placeholder> instancePlaceholders= deploymentDefinition.getInstance().getPlaceholders();
		TreeMap<Object, Placeholder> brokerPlaceholders= new TreeMap<Object, Placeholder>();
		
		Iterator<Placeholder> iInstancePlaceholders= instancePlaceholders.values ().iterator ();
		while (iInstancePlaceholders.hasNext()) {
			Placeholder instancePH= iInstancePlaceholders.next();
			
			// Only instance placeholders referenced by BAR resource sets are collected.
			if (referedPlaceholders.containsKey(instancePH.key())) {
				brokerPlaceholders.put(instancePH.key(), instancePH);
				TraceWriter.trace ("Collect broker relevant placeholder " + " Instance:" + deploymentDefinition.getInstance().getName() + 
						" Placeholder: " + instancePH.key() + " value:" + instancePH.getValue());
			}
		}

		Iterator<DefinitionBroker> iBroker= deploymentDefinition.brokers.values().iterator();
		while (iBroker.hasNext()) {
			DefinitionBroker broker= iBroker.next();

			// All brokers share the same instance placeholder objects.
			broker.getPlaceholders().putAll(brokerPlaceholders);
			
			// The server is looked up by the broker's plain server name.
			DefinitionServer server = deploymentDefinition.servers.get(broker.getServername());
			if (server != null)	{
				Iterator<Placeholder> iServerPlaceholders= server.getPlaceholders().values().iterator();
				while (iServerPlaceholders.hasNext()) {
					Placeholder serverPH= iServerPlaceholders.next();
					
					if (referedPlaceholders.containsKey(serverPH.key())) {
						// A server placeholder replaces an instance placeholder that has the same
						// key.
						broker.getPlaceholders().put(serverPH.key(), serverPH);
						TraceWriter.trace ("Collect broker relevant placeholder " + " Broker:" + broker.getName() + " Server:" +
								server.getName () + " Placeholder: " + serverPH.key() + " value:" + serverPH.getValue());
					}
				}
			}
		}
	}
	
	/**
	 * Supplement the deployment broker object with the respective bar definitions.
	 * 
	 * @param barsToAdd bars which should be added to the broker definition
	 * @param barsToRemove bars which should be removed from the broker definition
	 */
	private void supplementBroker(TreeMap<Object, BrokerArchive> barsToAdd, TreeMap<Object, BrokerArchive> barsToRemove) {
	
		// Loop over all add actions 
		Iterator<Object> iaBar= barsToAdd.keySet().iterator();
		while (iaBar.hasNext()) {
			String addKey= (String) iaBar.next();
			BrokerArchive action= barsToAdd.get(addKey);
			// The key is split at the first '.', so "srvA.orders" gives broker key "srvA".
			String serverName= addKey.substring(0, addKey.indexOf('.'));
			
			// Adjust broker if it exists
			if (this.brokers.containsKey(serverName)) {
				DefinitionBroker broker= this.brokers.get(serverName); 
				TraceWriter.trace("Extending broker:" + broker.getName() + "[" + broker.toString() + "]");
				
				// Read current execution groups
				TreeMap<Object, ExecutionGroup> executionGroups= broker.getExecutionGroups();
				if (executionGroups.containsKey (action.getExecutionGroup())) {
					TraceWriter.trace("Put BAR into existing EG(" + action.getExecutionGroup() + ")" + action.toString());
					executionGroups.get (action.getExecutionGroup()).getBrokerArchives().put(action.key(), action);
				} else {
					ExecutionGroup newExecutionGroup= new ExecutionGroup (action.getExecutionGroup()); 
					newExecutionGroup.getBrokerArchives().put(action.getName(), action);
					TraceWriter.trace("Put BAR into new EG(" + action.getExecutionGroup() + ")" + newExecutionGroup.toString());

					executionGroups.put(newExecutionGroup.key(), newExecutionGroup);
				}
			}
		}
		
		TextWriter.indicateActivity();		

		// Loop over all remove actions 
		Iterator<Object> idBar= barsToRemove.keySet().iterator();
		while (idBar.hasNext()) {
			String delKey= (String) idBar.next();
			BrokerArchive action= barsToRemove.get(delKey);
			String serverName= delKey.substring(0, delKey.indexOf('.'));
			
			// Adjust broker if it exists
			if (this.brokers.containsKey(serverName)) {
				DefinitionBroker broker= this.brokers.get(serverName); 
				TraceWriter.trace("Remove BARs from broker:" + broker.getName() + "[" + broker.toString() + "]");
				
				// Read current execution groups
				TreeMap<Object, ExecutionGroup> executionGroups= broker.getExecutionGroups();
				if (executionGroups.containsKey (action.getExecutionGroup())) {
					TraceWriter.trace("Delete BAR from EG(" + action.getExecutionGroup() + ")" + action.toString());
					// The BAR is removed from its group by name.
					executionGroups.get (action.getExecutionGroup()).getBrokerArchives().remove(action.getName());
					
					// An emptied execution group is removed here. Brokers left without groups are
					// removed by the caller.
					if (executionGroups.get (action.getExecutionGroup()).getBrokerArchives ().isEmpty ()) {
						TraceWriter.trace("Remove empty EG:" + action.getExecutionGroup());
						executionGroups.remove (action.getExecutionGroup());
					}
				} else {					
					// A missing group is only traced and is not reported as an error.
					TraceWriter.trace("Error del EG not found:" + action.getExecutionGroup() + "[" + action.toString() + "]");
				}
			}			
		}
	}
}
