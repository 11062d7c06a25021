package com.ibm.dni.cus.cdp.model.bundle;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.appl.CustomizationToolParameters;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.Tree;
import com.ibm.dni.cus.cdp.model.data.BrokerArchive;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.data.FileType;
import com.ibm.dni.cus.cdp.model.data.Product;
import com.ibm.dni.cus.cdp.model.data.ProductFile;
import com.ibm.dni.cus.cdp.model.data.ResourceClass;
import com.ibm.dni.cus.cdp.model.data.Version;
import com.ibm.dni.cus.cdp.model.definition.Definition;
import com.ibm.dni.cus.cdp.model.definition.DefinitionElement;
import com.ibm.dni.cus.cdp.model.definition.DefinitionSVB;
import com.ibm.dni.cus.cdp.model.definition.DefinitionServer;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.DescriptorResource;
import com.ibm.dni.cus.cdp.nls.MessageWriter;
import com.ibm.dni.cus.cdp.nls.TextWriter;
import com.ibm.dni.cus.cdp.nls.TraceWriter;
import com.ibm.dni.cus.cdp.util.ExceptionUtilities;
import com.ibm.dni.cus.cdp.util.FileSystemUtilities;
import com.ibm.dni.cus.cdp.util.XMLEntityResolver;
import com.ibm.dni.cus.cdp.util.XMLErrorHandler;
import com.ibm.dni.cus.cdp.util.XMLInitializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class belongs to the Model part of the Model-View-Controller
 * pattern.  It retrieves the data from a set of service bundle definition
 * files and provides access to the data.
 * It is always complete, i.e. when one or more service bundle definition
 * files are processed all information is read. 
 */

public class SVBSet extends ClonableModelObject implements CDPConstants
{
	private static final long serialVersionUID = -8409643167274393652L;

	
	// CLASS FIELDS
	private static final String sourceClazz = SVBSet.class.getName();


	// CONSTANTS
	final static String SchemaFileName = "/com/ibm/dni/cus/cdp/xsd/dnicustsvbdef.xsd";
	final static String CommonSchema = "/com/ibm/dni/cus/cdp/xsd/dnicustcommon.xsd";


	
	/**
	 * This class represents the maximum values.
	 */
	public class MaxValues
	{
	    // OBJECT FIELDS
	    public long maxSVBOrder = 0;
	    /**
	     * All values are maxima over the bundles read. maxSVBOrder is the largest prerequisite
	     * depth among them.
	     */
	    public long maxResOrder = 0;
	    public long maxFileOrder  = 0;
	    public long maxResFileReadOrder  = 0;
	    public long maxResSetReadOrder  = 0;

	    /**
	     * This constructor creates the max values with read order.
	     */
	    public MaxValues (long maxSVBOrder, long maxResOrder, long maxFileOrder, long maxResFileReadOrder, long maxResSetReadOrder)
	    {
	        this.maxSVBOrder = maxSVBOrder;
	        this.maxResOrder = maxResOrder;
	        this.maxFileOrder = maxFileOrder;
	        this.maxResFileReadOrder = maxResFileReadOrder;
	        this.maxResSetReadOrder = maxResSetReadOrder;
	    }
	}
	

	// CLASS FIELDS
	private static boolean parseError = false;
	/**
	 * This cache is shared by all SVBSet instances. Nothing in this class removes entries, so a
	 * file is parsed at most once as long as its cached bundle can be cloned.
	 */
	private static TreeMap<String, SVB> svbCache = new TreeMap<String, SVB>();  // cache of parsed definition files

	
	// OBJECT FIELDS
	private TreeMap<Object, SVB> bundles = new TreeMap<Object, SVB>();  // key: svb.key(), entry: SVB object; SVBs must have different names
    /**
     * This field is not serialized. After deserialization it stays null until setDatabase is
     * called.
     */
    private transient Database database = null;


	/**
	 * Constructor to be used by other classes in order to create an empty
	 * set of service bundles.
	 * @param database	    the database containing product data
	 */
	public SVBSet(Database database)
	{
		this.database = database;
	}



	// INSTANCE METHODS

	/**
	 * This method provides the data set.
	 * @return a TreeMap containing the service bundle information
	 */
	public TreeMap<Object, SVB> getBundles()
	{
		return this.bundles;
	}


	/**
	 * This method provides a text form of the descriptor list. This may be used
	 * for monitoring purposes.
	 * @return a String containing information about all registered service bundles
	 */
	public String toString()
	{
		// Entries are listed in key order, separated by commas.
		String result = "[";
		for (int i = 0; i < this.bundles.size(); i++)
		{
			result = result + this.bundles.get(this.bundles.keySet().toArray()[i]);
			if (i < this.bundles.size() - 1)
			{
				result += ",";
			}
		}

		return result + "]";
	}


	/**
	 * This method determines the service bundle matching to a service bundle
	 * reference by namespace and name.
	 * A copy of the SVB is returned.
	 * @param    nameSpace    the nameSpace of a SVB
	 * @param    name    the name of a SVB
	 * @return  the service bundle or null, if it is not known
	 */
	public SVB provideMatchingSVB (String nameSpace, String name)
	{
		// Example: namespace "P" and name "X" are looked up as "P.X".
		return this.provideMatchingSVBComplete(nameSpace + "." + name);
	}


	/**
	 * This method determines the service bundle matching to a service bundle
	 * reference by namespace and name.
	 * A copy of the SVB is returned.
	 * @param    completeReference    the complete reference of a svb
	 * @return  the service bundle or null, if it is not known
	 */
	public SVB provideMatchingSVBComplete (String completeReference)
	{
		// The search runs by complete name, namespace.name, in key order. The first match wins.
		SVB theBundle = null;
		for (int i = 0; theBundle == null && i < this.bundles.size(); i++)
		{
			SVB theCandidate = this.bundles.get(this.bundles.keySet().toArray()[i]);
			if (theCandidate.getCompleteName().equals(completeReference))
			{
				try
				{
				    theBundle = (SVB) theCandidate.clone();
				}
				catch (Exception e)
				{
					ExceptionUtilities.handleException(e);
					// If cloning fails, the caller gets the stored instance itself, so changes to
					// it show up in this set.
					theBundle = theCandidate;
				}
			}
		}

		TraceWriter.trace ("Service bundle got: " + theBundle);
		return theBundle;
	}



	/**
	 * This method reads the service bundle descriptor file and retrieves the
	 * configuration information.
	 * If there are problems during the read phase, a null object is returned and the 
	 * program may be stopped.
	 */
	public MaxValues readServiceBundles (Database database, boolean migrate)
	{
	    return this.readServiceBundles (database, migrate, true);
	}
	
	/**
	 * This method reads the service bundle descriptor file and retrieves the
	 * configuration information.
	 * If there are problems during the read phase, a null object is returned and the 
	 * program may be stopped.
	 */
	public MaxValues readServiceBundles (Database database, boolean migrate, boolean checkFiles)
	{
		// Reads every definition file of every product. It then checks that all prerequisites
		// exist and that they form no cycle, and computes the maximum order values. It returns
		// null on any error. Bundles read before the error stay in this set.
		String method = "readServiceBundles";
		MaxValues maxValues = new SVBSet.MaxValues (0,0,0,0,0);
		boolean hasError = false;

		try
		{
			// These three vectors are parallel. Index i of instDirs and migDirs belongs to
			// definition file i.
			Vector<Object> definitionFiles = new Vector<Object>();
			Vector<String> instDirs = new Vector<String>();
			Vector<String> migDirs = new Vector<String>();

			// process each product
			
			for (Product product : this.database.getProducts().values())
			{
			    // load the definition file of all service bundles supplied by the product
			    Iterator<?> iterator = product.getSvbDefinitionFiles().values().iterator();
			    while (iterator.hasNext())
			    {
			        definitionFiles.add (iterator.next());
			        instDirs.add (product.getInstDir());
			        migDirs.add (product.getMigDir());
			    }									
			}

			// read the required service bundle definition files
			for (int i = 0; i < definitionFiles.size(); i++)
			{
			    ProductFile definitionFile = (ProductFile) definitionFiles.elementAt(i);
				File parsedFile = new File (definitionFile.getPath());
				// The products come from this.database, while parsing uses the database parameter.
				SVB bundleData = this.readServiceBundle (parsedFile.getAbsolutePath(), database, instDirs.elementAt(i), migDirs.elementAt(i), definitionFile.getCcsid(), migrate, checkFiles);
				if (bundleData != null)
				{
					if (bundleData.getMaxResourceSetOrder() > maxValues.maxResOrder)
					{
						maxValues.maxResOrder = bundleData.getMaxResourceSetOrder();
					}
					if (bundleData.getMaxResourceFileOrder() > maxValues.maxFileOrder)
					{
						maxValues.maxFileOrder = bundleData.getMaxResourceFileOrder();
					}
					if (bundleData.getMaxResFileReadOrder() > maxValues.maxResFileReadOrder)
					{
						maxValues.maxResFileReadOrder = bundleData.getMaxResFileReadOrder ();
					}
					if (bundleData.getMaxResSetReadOrder() > maxValues.maxResSetReadOrder)
					{
						maxValues.maxResSetReadOrder = bundleData.getMaxResSetReadOrder ();
					}
					bundleData.setDefinitionFile (parsedFile.getAbsolutePath());
					// When two bundles share a key, the first one read is kept. The second is only
					// reported and does not count as an error.
					if (this.bundles.get(bundleData.key()) == null)
					{
						this.bundles.put (bundleData.key(), bundleData);
						TraceWriter.trace ("Service bundle inserted: " + bundleData, SVBSet.sourceClazz, method);
					}
					else
					{
						MessageWriter.print ("SVBAlreadyExists",
								new Object[] {bundleData.getCompleteName()}, SVBSet.sourceClazz, method);
					}
				}
				else
				{
					hasError = true;
				}
			}

			// find out prerequisite related surprises
			for (int i = 0; i < this.bundles.size(); i++)
			{
				// A prerequisite is looked up by its complete key. An unknown one is an error, so
				// the trees below are not built.
				SVB bundleData = this.bundles.get(this.bundles.keySet().toArray()[i]);
				for (int k = 0; k < bundleData.getPrerequisiteBundles().length; k++)
				{
					String prereqBundleReference = bundleData.getPrerequisiteBundles()[k];
					if (this.bundles.get (SVB.provideCompleteKey(prereqBundleReference)) == null)
					{
						MessageWriter.print ("SVBPrereqBundleMissing",
								new Object[] {prereqBundleReference}, SVBSet.sourceClazz, method);
						hasError = true;
					}
				}
			}

			// find out the ordering constraints by buiding trees
			Tree bundleDependencies = new Tree ("Dependency Trees");

			// the bundles without prerequisites are the roots of the trees
			for (Iterator<SVB> it = this.bundles.values().iterator(); !hasError && it.hasNext(); )
			{
				// Roots are the bundles without prerequisites. A bundle that only occurs inside a
				// cycle is never reached from a root.
				SVB bundle =  it.next();
				if (bundle.getPrerequisiteBundles().length == 0)
				{
					bundleDependencies.addChild (new Tree (bundle));
				}
			}
			
			// span the dependent bundles below each root
			for (Iterator it = bundleDependencies.childrenIterator(); !hasError && it.hasNext(); )
			{
				Tree child = (Tree) it.next();
				// Each root starts with an empty path.
				hasError = !spanBundlesDependencyTree (child, this.bundles, new TreeMap<Object, SVB>());
			}

			// finally determine the required prerequisite depth for the suitable order among service bundles
			maxValues.maxSVBOrder = 0;
			for (Iterator it2 = bundleDependencies.childrenIterator(); !hasError && it2.hasNext(); )
			{
				Tree child = (Tree) it2.next();
				long maxChildBundleDepth = investigateBundlesDependencyTree (child, 0L);
				if (maxChildBundleDepth > maxValues.maxSVBOrder)
				{
					maxValues.maxSVBOrder = maxChildBundleDepth; 
				}
			}
		}

		catch (Exception e)
		{
			maxValues = null;
			ExceptionUtilities.handleException(e);
		}

		if (hasError)
		{
			maxValues = null;
		}

		return maxValues;
	}



	/**
	 * This method collects the prereq bundle of the given service bundle.
	 */
	public void collectPrereqBundles(SVB bundleInfo, TreeMap<Object, Object> bundleCandidates)
	{
		// loop through the direct prerequisite bundles
		for (int j = 0; j < bundleInfo.getPrerequisiteBundles().length; j++)
		{
			// The prerequisites are looked up by complete name. Unknown ones are skipped and not
			// reported.
			SVB candidate = this.provideMatchingSVBComplete(bundleInfo.getPrerequisiteBundles()[j]);
			if (candidate != null)
			{
				// A bundle never collects itself.
				if (!candidate.getCompleteName().equals(bundleInfo.getCompleteName()))
				{
					// Bundles already collected are not followed again, which ends the recursion
					// on shared prerequisites.
					if (bundleCandidates.get(candidate.key()) == null)
					{
						bundleCandidates.put (candidate.key(), candidate);
						collectPrereqBundles(candidate, bundleCandidates);
					}
				}
			}
		}
	}



	/**
	 * This method collects the all the dependent service bundle of the 
	 * given service bundle.
	 */
	public void collectDependentBundles(SVB bundleInfo, TreeMap<Object, SVB> bundleCandidates)
	{
		// loop through all bundles to find the dependents
		for (int j = 0; j < this.bundles.size(); j++)
		{
			// Collects every bundle that requires this one, directly or through other bundles. A
			// dependent reached twice is stored again under the same key.
			SVB svbCandidate = this.bundles.get(this.bundles.keySet().toArray()[j]);
			if (!svbCandidate.getCompleteName().equals(bundleInfo.getCompleteName()))
			{
				for (int m = 0; m < svbCandidate.getPrerequisiteBundles().length; m++)
				{
					if (bundleInfo.getCompleteName().equals(svbCandidate.getPrerequisiteBundles()[m]))
					{
						// the current service bundle is a prerequisite of the candidate,
						// collect it
						bundleCandidates.put (svbCandidate.key(), svbCandidate);
						
						// now collect the dependents of the candidate and leave the loop
						// but remember that there are other loops looking for dependents
						collectDependentBundles(svbCandidate, bundleCandidates);
						// One matching prerequisite is enough to count the candidate.
						break;
					}
				}
			}
		}
	}



	/**
	 * This method collects the mandatory service bundles required for the
	 * named server type for all service bundles with the given visibility.
	 */
	public void collectMandatoryBundles (String visibility, TreeMap<Object, SVB> bundleCandidates, String serverType)
	{
		// loop through all bundles to find out if they are applicable for the type asked for
		for (int j = 0; j < this.bundles.size(); j++)
		{
			// A bundle counts as mandatory only if one of its allowed server types has exactly
			// this name and is marked mandatory.
			boolean mandatory = false;
			SVB svbCandidate = this.bundles.get(this.bundles.keySet().toArray()[j]);

			// does the bundle support and require the particular server type?
			for (int k = 0; !mandatory && k < svbCandidate.getAllowedServerTypes().length; k++)
			{
				if (svbCandidate.getAllowedServerTypes()[k].getName().equals(serverType))
				{
					if (svbCandidate.getAllowedServerTypes()[k].isMandatory())
					{
						mandatory = true;
					}
				}
			}

			// The visibility must match exactly as well.
			if (mandatory)
			{
				// does the bundle have the correct visibility property?
				if (svbCandidate.getVisibility().equals(visibility))
				{
					// this has to be a candidate
					bundleCandidates.put (svbCandidate.key(), svbCandidate);
				}
			}
		}
	}



	/**
	 * This method checks if the validity rules for configuration unit correspond to
	 * the validity rules defined by service bundles.
	 * @param    unit    the customization unit to be checked
	 * @return a boolean flag indicating success or error
	 */
	public boolean checkRules (Definition unit)
	{
		// A bundle's rule is checked against every other bundle that elements of the unit
		// reference through it. The counts below are kept per referenced bundle key. Every
		// violation is reported, and any one of them makes the result false.
		boolean allGood = true;

		// copy the required trees
		TreeMap ous = new TreeMap (unit.getOus());
		// These are copies of the unit's maps. relevantObjectInfos points at one of them for the
		// kind of object the rule counts.
		TreeMap servers = new TreeMap (unit.getServers());
		TreeMap elements = new TreeMap (unit.getElements());
		TreeMap relevantObjectInfos = new TreeMap ();
		
		// loop through the defined service bundles to investigate if they have rules
		for (int j = 0; j < this.bundles.size(); j++)
		{
			SVB svbCandidate = this.bundles.get(this.bundles.keySet().toArray()[j]);
			if (svbCandidate.getRule() != null)
			{
				TreeMap ruleRelatedServerCounts;  // bundles involved; each bundle has servernames (values are relevant and involved ones) and their count
				TreeMap ruleRelatedOUCounts;  // bundles involved; each bundle has oulist (values are relevant and involved ones) and their count
				TreeMap ruleRelatedOUserverCounts;  // bundles involved; each bundle has ou.servername (values are relevant and involved ones) and their count

				// a rule is defined for the svb, apply it
				ruleRelatedServerCounts= new TreeMap();  // each bundle has servernames and their count
				ruleRelatedOUCounts = new TreeMap();  // each bundle has ousbset and their count
				ruleRelatedOUserverCounts = new TreeMap();  // each bundle has ou.serorname and their count
				
				if (svbCandidate.getRule().getObjectType().equals("serverInstance") ||
					svbCandidate.getRule().getObjectType().equals("serverInstance") ||
					svbCandidate.getRule().getObjectType().equals("serverInstance") )
				{
					MessageWriter.print ("SVBRuleViolation5",
							new Object[] {svbCandidate.getRule().getObjectType(), svbCandidate.getCompleteName()});
					allGood = false;
				}
				else
				{
					// collect the required rule related object occurrences
					
					for (int i = 0; i < unit.getElements().size(); i++)
					{
						// Each element is counted once for every referenced bundle it carries,
						// under its OU, its server and its server.OU pair.
						DefinitionElement definition = unit.getElements().get(unit.getElements().keySet().toArray()[i]);

						// get the referenced bundles of the element
						TreeMap dealingBundles = svbCandidate.getReferencedBundles(definition.getBundles());

						// collect service bundle reference per ou per server
						// get the matching bundle discriminants
						for (int k = 0; k < dealingBundles.size(); k++)
						{
							DefinitionSVB dealingBundle = (DefinitionSVB) dealingBundles.get(dealingBundles.keySet().toArray()[k]);
							TreeMap relevantOUValue = (TreeMap) ruleRelatedOUCounts.get(dealingBundle.key());
							if (relevantOUValue == null)
							{
								relevantOUValue = new TreeMap();
								ruleRelatedOUCounts.put (dealingBundle.key(), relevantOUValue);
							}
							Integer ouCounts = (Integer) relevantOUValue.get(definition.getOu());
							if (ouCounts == null)
							{
								ouCounts = new Integer (0);
							}
							ouCounts = new Integer (ouCounts.intValue()+1);
							relevantOUValue.put (definition.getOu(), ouCounts);
							
							TreeMap relevantServerValue = (TreeMap) ruleRelatedServerCounts.get(dealingBundle.key());
							if (relevantServerValue == null)
							{
								relevantServerValue = new TreeMap();
								ruleRelatedServerCounts.put (dealingBundle.key(), relevantServerValue);
							}
							Integer serverCounts = (Integer) relevantServerValue.get(definition.getServer());
							if (serverCounts == null)
							{
								serverCounts = new Integer (0);
							}
							serverCounts = new Integer (serverCounts.intValue()+1);
							relevantServerValue.put (definition.getServer(), serverCounts);
							
							TreeMap relevantOUServerValue = (TreeMap) ruleRelatedOUserverCounts.get(dealingBundle.key());
							if (relevantOUServerValue == null)
							{
								relevantOUServerValue = new TreeMap();
								ruleRelatedOUserverCounts.put (dealingBundle.key(), relevantOUServerValue);
							}
							// The pair key puts the server first, as "server.ou". The key built on
							// the next line must keep the same form.
							Integer ouServerCounts = (Integer) relevantOUServerValue.get(definition.getServer() + "." + definition.getOu());
							if (ouServerCounts == null)
							{
								ouServerCounts = new Integer (0);
							}
							ouServerCounts = new Integer (ouServerCounts.intValue()+1);
							relevantOUServerValue.put (definition.getServer() + "." + definition.getOu(), ouServerCounts);							
						}
					}
					
					
					// Now search the selected space of all ous, servers or elements for gaps and surprises
					
					boolean multiplyOperation = false;
					TreeMap occurances = null;
					
					// The plain types count distinct objects, while the Instance types also check
					// each object's own count. The ou-server types use the combined server.OU
					// counts.
					if (svbCandidate.getRule().getObjectType().equals("server") )	// <Rule objectType="server"> and <Rule objectType="serverInstance">
					{
						occurances = ruleRelatedServerCounts;
						relevantObjectInfos = servers;
					}	
					else if (svbCandidate.getRule().getObjectType().equals("serverInstance") )	// <Rule objectType="server"> and <Rule objectType="serverInstance">
					{
						occurances = ruleRelatedServerCounts;
						relevantObjectInfos = servers;
						multiplyOperation = true;
					}	
					else if (svbCandidate.getRule().getObjectType().equals("ou") )	// <Rule objectType="ou"> and <Rule objectType="ouInstance">
					{
						occurances = ruleRelatedOUCounts;
						relevantObjectInfos = ous;
					}	
					else if (svbCandidate.getRule().getObjectType().equals("ouInstance") )	// <Rule objectType="ou"> and <Rule objectType="ouInstance">
					{
						occurances = ruleRelatedOUCounts;
						relevantObjectInfos = ous;
						multiplyOperation = true;
					}	
					else if (svbCandidate.getRule().getObjectType().equals("ou-server") )	// <Rule objectType="ou-server"> and <Rule objectType="ou-serverInstance">
					{
						occurances = ruleRelatedOUserverCounts;
						relevantObjectInfos = elements;
					}	
					else if (svbCandidate.getRule().getObjectType().equals("ou-serverInstance") )	// <Rule objectType="ou-server"> and <Rule objectType="ou-serverInstance">
					{
						occurances = ruleRelatedOUserverCounts;
						relevantObjectInfos = elements;
						multiplyOperation = true;
					}	
					else
					{
						// An unknown object type gets an empty count map, so the occurrence checks
						// below do nothing for it.
						occurances = new TreeMap();  // makes no sense but prevents failures
					}
					
					// check if the objects found are the correct ones regarding the rule
					
					for (Iterator iter = occurances.keySet().iterator(); iter.hasNext();)
					{
						String svbName = (String) iter.next();
						
						TreeMap relevantOCValue = (TreeMap) occurances.get(svbName);
						// check to somehow meet the cardinality criteria or repeatition occurance of the objects found
						int mixedOccurance = 0;
						String occuredObjectsString = "";
						for (Iterator iterator2 = relevantOCValue.keySet().iterator(); iterator2.hasNext(); )
						{
							String invalidObjectCheck = (String) iterator2.next();
							occuredObjectsString = occuredObjectsString + invalidObjectCheck; 
							if (iterator2.hasNext())
							{
								occuredObjectsString = occuredObjectsString + ", "; 
							}
							
							// With a bounded max, only the number of distinct objects is counted
							// and compared after the loop. Example: with max 2, a bundle
							// referenced on servers S1, S2 and S3 counts 3 and fails. With an
							// unbounded max, each object's own count is compared instead.
							// mixedOccurance then holds the count of the last object seen.
							int occurrences = ((Integer) relevantOCValue.get(invalidObjectCheck)).intValue();
							// in case of multiplySearch check the occurance per object again
							if (svbCandidate.getRule().getMaxOccurs() < Integer.MAX_VALUE)
							{
								// just count the number of objects
								// no check possible immediately
								mixedOccurance++;
							}
							else	// check the number of occurance / (number of occurance per object)
							{
								mixedOccurance = occurrences;
								if (occurrences < svbCandidate.getRule().getMinOccurs() || occurrences > svbCandidate.getRule().getMaxOccurs())
								{
									allGood = false;
									// Rule violation
									MessageWriter.print ("SVBRuleViolation4",
											new Object[] {svbName,
											new Integer (occurrences),
											new Integer (svbCandidate.getRule().getMinOccurs()),
											new Integer(svbCandidate.getRule().getMaxOccurs()),
											invalidObjectCheck});
								}
							}
							
							// additional multiplyOperation check of the single object
							if (multiplyOperation &&
								(occurrences < svbCandidate.getRule().getMinOccurs() || occurrences > svbCandidate.getRule().getMaxOccurs()))
							{
								// Rule violation
								allGood = false;
								// The Instance types compare each object's own count even when the
								// max is bounded. Example: min 2 with one element on S1 fails for
								// S1.
								if (svbCandidate.getRule().getMaxOccurs() == Integer.MAX_VALUE)
								{
									MessageWriter.print ("SVBRuleViolation3",
											new Object[] {svbName,
											new Integer (occurrences),
											new Integer (svbCandidate.getRule().getMinOccurs()),
											invalidObjectCheck});
								}
								else
								{
									MessageWriter.print ("SVBRuleViolation4",
											new Object[] {svbName,
											new Integer (occurrences),
											new Integer (svbCandidate.getRule().getMinOccurs()),
											new Integer(svbCandidate.getRule().getMaxOccurs()),
											invalidObjectCheck});
								}
							}
						}
						// The distinct-object count is compared only while nothing has failed yet.
						// After the first violation in this call, later bundles skip this check.
						if (allGood && !multiplyOperation &&
								(mixedOccurance < svbCandidate.getRule().getMinOccurs() ||
								mixedOccurance > svbCandidate.getRule().getMaxOccurs()))
						{
							// Rule violation
							allGood = false;
							if (svbCandidate.getRule().getMaxOccurs() == Integer.MAX_VALUE)
							{
								MessageWriter.print ("SVBRuleViolation1",
										new Object[] {svbName,
										new Integer (mixedOccurance),
										new Integer (svbCandidate.getRule().getMinOccurs()),
										svbCandidate.getRule().getObjectType(),
										occuredObjectsString});	
							}
							else
							{
								MessageWriter.print ("SVBRuleViolation2",
										new Object[] {svbName,
										new Integer (mixedOccurance),
										new Integer (svbCandidate.getRule().getMinOccurs()),
										new Integer(svbCandidate.getRule().getMaxOccurs()),
										svbCandidate.getRule().getObjectType(),
										occuredObjectsString});
							}
						}
					}

					// perform further check since min-Occurance > 0
					if (svbCandidate.getRule().getMinOccurs() > 0)
					{
						// With a positive minimum, every object of the counted kind in the unit
						// must carry the bundle. This holds even for objects that no element
						// references.
						AllowedServerType[] allowedServerTypes = svbCandidate.getAllowedServerTypes();
						
						for (Iterator iter = relevantObjectInfos.keySet().iterator(); iter.hasNext();)
						{
							boolean invalidObject = false;
							String invalidObjectCheck = (String) iter.next();
							// only server need additional checks
							boolean serverCheck = false;
							if (svbCandidate.getRule().getObjectType().equals("server"))
							{
								DefinitionServer serverDefinition =(DefinitionServer) relevantObjectInfos.get(invalidObjectCheck);
								for (int i = 0; i < allowedServerTypes.length ; i++)
								{
									// Only objectType "server" limits the objects to servers whose
									// type the bundle allows. The Instance and OU types check
									// every object.
									if (serverDefinition.getType().equals(allowedServerTypes[i].getName()))
									{
										serverCheck = true;
									}
								}
							}
							else
							{
								serverCheck = true;
							}
							
							if (serverCheck)
							{
								// With no counts at all, every relevant object is missing the
								// bundle.
								if (occurances.size() == 0)
								{
									invalidObject = true;
								}
								else
								{
									// check the object occurance in the list of objects occurances per svb 
									// and cardinality of svb
									boolean isGroupOK = true;
									for (Iterator iter2 = occurances.keySet().iterator(); isGroupOK && iter2.hasNext();)
									{
										String svbName = (String) iter2.next();
										TreeMap relevantOCValue = (TreeMap) occurances.get(svbName);
										// Each object must appear in the counts of every
										// referenced bundle. The first bundle lacking it is enough
										// to report the object.
										if (!relevantOCValue.containsKey(invalidObjectCheck))
										{
											isGroupOK = false;
											invalidObject = true;			
										}
									}
								}
							}
							if (invalidObject)
							{
								// Rule violation
								allGood = false;

								if (svbCandidate.getRule().getMaxOccurs() == Integer.MAX_VALUE)
								{
									MessageWriter.print ("SVBRuleViolation1",
											new Object[] {svbCandidate.getPureName(),
											"0",
											new Integer (svbCandidate.getRule().getMinOccurs()),
											svbCandidate.getRule().getObjectType(),
											invalidObjectCheck});	
								}
								else
								{
									MessageWriter.print ("SVBRuleViolation2",
											new Object[] {svbCandidate.getPureName(),
											"0",
											new Integer (svbCandidate.getRule().getMinOccurs()),
											new Integer(svbCandidate.getRule().getMaxOccurs()),
											svbCandidate.getRule().getObjectType(),
											invalidObjectCheck});
								}
							}
						}
					}
				}
			}
		}
		
		return allGood;
	}




	// INSTANCE METHODS

	/**
	 * This method sets the database.
	 */
	public void setDatabase (Database database)
	{
	    // This is needed after deserialization, because the database field is transient.
	    this.database = database;
	}




	// TOP LEVEL HELPER METHODS
	// -----------------------

	public static HashMap<String, String> processCustomizationControlSection(Node ruSvbNode)
	{
	    // Reads only the first CustomizationControl child. Each of its children whose toString
	    // contains "#text" is skipped. Every other child becomes a switch keyed by its node name.
	    // An empty element gives a null value, and a repeated name keeps the last value.
	    String method = "processCustomizationControlSection";

		int idx = 0;
		HashMap<String, String> controlSettings = new HashMap<String, String>();

		for ( ;idx < ruSvbNode.getChildNodes().getLength() ;idx++) {
			Node theCCNode = ruSvbNode.getChildNodes().item(idx);
			
		    if (theCCNode.getNodeName().equals("CustomizationControl"))
		    {
		        // collect the children, the value may be undefined - null value for Java
		        for (int cn = 0; cn < theCCNode.getChildNodes().getLength(); cn++)
		        {
		            Node theCCSwitchNode = theCCNode.getChildNodes().item(cn);
		            if (theCCSwitchNode != null)
		            {
			            if (!theCCSwitchNode.toString().contains("#text"))
			            {
				            String switchName = theCCSwitchNode.getNodeName();
				            String switchValue = (theCCSwitchNode.getFirstChild() != null ? theCCSwitchNode.getFirstChild().getNodeValue() : null);
				            controlSettings.put(switchName, switchValue);
				            TraceWriter.trace("Customization Control Switch:" + switchName + " value:" + switchValue, SVBSet.sourceClazz, method);
			            }
		            }
		        }
		        break; // there is only one node to read
		    }
		}  // for

		return controlSettings;
	}



	// HELPER METHODS
	// --------------

	/**
	 * This method reads the root node of the document and extracts the information required
	 * to build the service bundle.
	 * The service bundle built is returned except there are errors not tolerable.
	 */
	private SVB processSVBSection (Document xmlDocument, Database database, String definitionFile, String instDir, String migDir, boolean migrate, boolean checkFiles)
	{
		// Builds the bundle from the first ServiceBundle element. Any section that returns null,
		// any parse flag and any exception make the result null. Each error has already been
		// reported by the method that found it.
		String method = "processSVBSection";
		TraceWriter.trace ("Entry *  <" + instDir+ ">" + "<" + definitionFile + ">", SVBSet.sourceClazz, method);

		String svbVisibility = "private";
		SVB serviceBundle = null;
		String svbName = "";
		String version = "";
		String nameSpace = "";
		boolean multiple = false;
		

		// The static flag is only ever set to true by processServicesSection and
		// processRuleSection. It must therefore be reset before each bundle, or one bad file would
		// reject every bundle parsed after it.
		SVBSet.parseError = false;

		NodeList list = xmlDocument.getElementsByTagName("ServiceBundle");
		if (list.getLength() > 0)
		{
			String traceMessage = "";
			Node svbSection = list.item(0);
			
			// the bundle name is the file name without extension
			int lastSeparator = definitionFile.lastIndexOf(File.separator);
			// The bundle name is the file name up to its first dot. Example: ".../DEF.svb.xml"
			// gives "DEF".
			svbName = definitionFile.substring(lastSeparator + 1, definitionFile.indexOf('.', lastSeparator));
			traceMessage = traceMessage + " SVB name=" + svbName;
			
			// namespace for product providing this
			Node nsNode = svbSection.getAttributes().getNamedItem("svbset");
			if (nsNode != null)
			{
				nameSpace = nsNode.getNodeValue();
				traceMessage = traceMessage + " nameSpace:" + nameSpace;
			}

			//visibility - public or private
			Node vNode = svbSection.getAttributes().getNamedItem("visibility");
			if (vNode != null)
			{
				svbVisibility = vNode.getNodeValue();
				traceMessage = traceMessage + " visibility:" + svbVisibility;
			}

			//multiple
			Node mNode = svbSection.getAttributes().getNamedItem("multiple");
			if (mNode != null)
			{
				// Boolean(String) yields true only for "true", ignoring case. Any other value
				// gives false.
				multiple = new Boolean (mNode.getNodeValue()).booleanValue();
				traceMessage = traceMessage + " multiple:" + String.valueOf(multiple);
			}

			//level
			Node verNode = svbSection.getAttributes().getNamedItem("level");
			if (verNode != null)
			{
				version = verNode.getNodeValue();
				traceMessage = traceMessage + " version:" + version;
			}

			serviceBundle = new SVB(svbName, this.database);
			serviceBundle.setDefinitionFile(definitionFile);
			serviceBundle.setVersion (new Version(version));
			serviceBundle.setProduct (nameSpace);
			serviceBundle.setMultiple (multiple);
			TraceWriter.trace (traceMessage + " instantiated.", SVBSet.sourceClazz, method);
			
			// The version and visibility are checked before any section is read. A bundle failing
			// either is dropped without parsing its sections.
			if (serviceBundle.getVersion().isError())
			{
				MessageWriter.print ("ParseInvalidBundleVersion", 
						new Object[] {version, serviceBundle.getCompleteName()});
				serviceBundle = null;
			}

			// SVB visibility 
			else if (!serviceBundle.setVisibility(svbVisibility))
			{
				// SVB Visibility value invalid
				MessageWriter.print ("ParseInvalidSVBVisibility", 
						new Object[] {svbVisibility, svbName});
				serviceBundle = null;
			}
			else
			{
				try
				{
					// process the description element
					String explanation = processExplanationSection(svbSection, serviceBundle);
					if (explanation == null)
					{
						serviceBundle = null;
						TraceWriter.trace ("Exit * null", SVBSet.sourceClazz, method);
						return null;
					}
					else
					{
						serviceBundle.setExplanation(explanation);
					}

					TextWriter.indicateActivity();	// avoid long gaps without user feedback
					
					// process the allowed server types section
					serviceBundle.setAllowedServerTypes( processServerTypesSection(svbSection, serviceBundle) );

					TextWriter.indicateActivity();	// avoid long gaps without user feedback
					
					// process the services section
					serviceBundle.setServices ( processServicesSection(svbSection, serviceBundle) );

					TextWriter.indicateActivity();	// avoid long gaps without user feedback
					
					// process the prerequisites section
					String[] prereqBundles = processPrerequisitesSection(svbSection, serviceBundle);
					// A null list means a prerequisite had no namespace, was listed twice or named
					// the bundle itself. The bundle is dropped and its resource sets are not read.
					if (prereqBundles == null)
					{
						serviceBundle = null;
					}
					else
					{
						TextWriter.indicateActivity();	// avoid long gaps without user feedback
						
						serviceBundle.setPrerequisiteBundles (prereqBundles);
						// temp test
						if (serviceBundle.getPureName().equals("DNxSVB01"))
						{
							System.out.println(SVBSet.sourceClazz +"."+ method + ":" + serviceBundle.getPureName());
						}

						// process customizationcontroleswitches
						// for internal use
						serviceBundle.setCustomizationControlSwitches (processCustomizationControlSection(svbSection));
						
						// process resource sets section
						TreeMap<Object, ResourceSet> resources = processResourceSetsSection(svbSection, database, serviceBundle, instDir, migDir, migrate, checkFiles);
						
						TextWriter.indicateActivity();	// avoid long gaps without user feedback
						
						if (resources == null)
						{
							serviceBundle = null;
						}
						else
						{
							serviceBundle.setResources (resources);

							// process the rule section
							SVBRule rule = processRuleSection(svbSection, serviceBundle);
							serviceBundle.setRule (rule);
							// processServicesSection also sets this flag, so a duplicate service
							// only rejects the bundle here, after the resource sets have been
							// read.
							if (SVBSet.parseError)
							{
								serviceBundle = null;
							}
						}
					}
				}
				catch (Exception e)
				{
					ExceptionUtilities.handleException(e);
					serviceBundle = null;
				}
			}
		}
		else
		{
			MessageWriter.print ("ParseDefFileError", new Object[] {definitionFile}, SVBSet.sourceClazz, method);
			// fatal error, an SVB must contain one service bundle
		}
		
		TraceWriter.trace ("Exit * " + (serviceBundle != null ? serviceBundle.toString () : "null"), SVBSet.sourceClazz, method);
		return serviceBundle;
	}



	/**
	 * This method is called to read the <explanation> subtree from the
	 * available definition file and to write the data into the given service bundle.
	 */
	private String processExplanationSection(Node svbSection, SVB serviceBundle)
	{
		String method = "processExplanationSection";
		TraceWriter.trace ("Entry * " + (serviceBundle != null ? serviceBundle.toString () : "null"), SVBSet.sourceClazz, method);

		String profileKey = "";
		String explanation = null;

		// search for an description element
		Node descriptionElem = null;
		for (int idx = 0 ;idx < svbSection.getChildNodes().getLength() ;idx++) {
			Node theNode = svbSection.getChildNodes().item(idx);
			if (theNode.getNodeName().equals("Description"))
			{
				descriptionElem = theNode;
				break;
			}
		}

		if (descriptionElem != null)
		{
			if (descriptionElem.getChildNodes().getLength() > 0)
			{
				Node keyNode = descriptionElem.getChildNodes().item(0);
				if (keyNode.getNodeValue().length() > 0)
				{
					profileKey = keyNode.getNodeValue();
				}
			}
		}

		// derive the text to be used as explanation
		explanation = DescriptorResource.getTextForKey(profileKey, serviceBundle.getDefinitionFile());
		if (explanation == null)
		{
			// there is no suitable explanation
			MessageWriter.print ("SVBExplanationKeyNotFound", new Object[] 
                   {serviceBundle.getProduct(), serviceBundle.getPureName(), profileKey}, 
                   SVBSet.sourceClazz, method);
			
			explanation = null;
		}
		
		TraceWriter.trace ("Exit * " + (explanation != null ? explanation : "null"), SVBSet.sourceClazz, method);
		return explanation;
	}



	/**
	 * This method is called to read the <rule> element from the
	 * available definition file and process it.
	 */
	private SVBRule processRuleSection (Node svbSection, SVB serviceBundle)
	{
		// Reads the first Rule element only. Without a Rule element the result is null and no
		// error is set.
		String method = "processRuleSection";
		TraceWriter.trace ("Entry * " + (serviceBundle != null ? serviceBundle.toString () : "null"), SVBSet.sourceClazz, method);

		SVBRule rule = null;
		Node ruleNode = null;

		// search for a rule element
		for (int idx = 0 ;idx < svbSection.getChildNodes().getLength() ;idx++) {
			Node theNode = svbSection.getChildNodes().item(idx);
			if (theNode.getNodeName().equals("Rule"))
			{
				ruleNode = theNode;
				break;
			}
		}

		if (ruleNode != null)
		{
			// search for attributes
			String traceMessage = "";
			String thisType = "";  
			boolean minOccurrencesGiven = false;
			boolean maxOccurrencesGiven = false;
			// The defaults are min 1 and max unbounded, stored as Integer.MAX_VALUE.
			int minOccurs = 1;  // at least one occurrence per object context, default is minOccurs=1
			int maxOccurs = Integer.MAX_VALUE;  // unlimited occurrences per object context
			
			// type attribute
			Node typeNode = ruleNode.getAttributes().getNamedItem("objectType");  
			if (typeNode != null)
			{
				thisType = typeNode.getNodeValue();
				traceMessage = traceMessage + " Rule type=" + thisType; 
			}

			// min occurances per object
			Node minNode = ruleNode.getAttributes().getNamedItem("minOccursPerObject");
			if (minNode != null)
			{
				String minStringValue = minNode.getNodeValue();
				traceMessage = traceMessage + " Rule min=" + minStringValue;
				try
				{
					minOccurs = new Integer (minStringValue).intValue();
					// A minimum of 0 counts as not given. So min="0" may be combined with an
					// explicit max.
					if (minOccurs != 0)
						minOccurrencesGiven = true;
				}
				catch (Throwable t)
				{
					// no op - minOccurrencesGiven should be false
					TraceWriter.trace(traceMessage + " Exception caught:" + t.getMessage().toString() + t.getStackTrace().toString(), 
							SVBSet.sourceClazz, method);
				}
			}

			// max occurances on object
			Node maxNode = ruleNode.getAttributes().getNamedItem("maxOccursOnObject");
			if (maxNode != null)
			{
				String maxStringValue = maxNode.getNodeValue();
				traceMessage = traceMessage + " Rule max=" + maxStringValue;
				try
				{
					// "unbounded" keeps Integer.MAX_VALUE and counts as not given. A value that
					// does not parse also keeps the default and counts as not given.
					if (maxStringValue.equals("unbounded"))
					{
						// maxValue is fixed Integer.MAX_VALUE (unlimited occurrences)
					}
					else
					{
						maxOccurs = new Integer (maxStringValue).intValue();
						maxOccurrencesGiven = true;
					}
				}
				catch (Throwable t)
				{
					// no op - maxOccurrencesGiven keeps false
					TraceWriter.trace(traceMessage + " Exception caught:" + t.getMessage().toString() + t.getStackTrace().toString(),
							SVBSet.sourceClazz, method);
				}
			}

			// all data collected, create the rule object
			rule = new SVBRule();
			boolean allGood = true;
			// The non-short-circuit & makes all three setters run even after one has rejected its
			// value.
			allGood = allGood & rule.setObjectType(thisType);
			allGood = allGood & rule.setMinOccurs(minOccurs); 
			allGood = allGood & rule.setMaxOccurs(maxOccurs);
			TraceWriter.trace (traceMessage + " instantiated", SVBSet.sourceClazz, method);

			// a valid rule must not give both a minimum and a maximum explicitly
			if (allGood && (!minOccurrencesGiven || !maxOccurrencesGiven))
			{
				// This branch is reached when all setters accepted their values and at most one
				// bound was given explicitly. The range is then checked. Example: max="2" alone
				// gives 1..2 and passes, while min="3" with max="2" is never reached here because
				// both are given.
				if (!allGood || rule.getMaxOccurs() < rule.getMinOccurs())
				{
					MessageWriter.print ("FatalRuleError", 
							new Object[] {thisType, 
							              new Integer (minOccurs),
							              new Integer(maxOccurs)}, 
							SVBSet.sourceClazz, method);
					rule = null;
					SVBSet.parseError = true;
				}
			}
			else
			{
				// This branch is reached when a setter rejected a value or when a nonzero min and
				// a numeric max were both given. Example: min="2" max="5" is rejected, and min="0"
				// max="5" is accepted.
				MessageWriter.print ("FatalRuleError1", 
						new Object[] {thisType, 
									  new Integer (minOccurs),
									  new Integer(maxOccurs)}, 
						SVBSet.sourceClazz, method);
				rule = null;
				SVBSet.parseError = true;
			}
		}

		TraceWriter.trace ("Exit * " + (rule != null ? rule : "null"), SVBSet.sourceClazz, method);
		return rule;
	}




	/**
	 * This method is called to read the <ServerTypeList> subtree from the
	 * available definition file and to build the allowed server types.
	 */
	private AllowedServerType[] processServerTypesSection (Node svbSection, SVB serviceBundle)
	{
		// Server types are keyed by name, so a repeated type replaces the earlier one. A missing
		// type attribute gives the name "".
		String method = "processServerTypesSection";
		TraceWriter.trace ("Entry * " + (serviceBundle != null ? serviceBundle.toString () : "null"), SVBSet.sourceClazz, method);

		String traceMessage = "";
		Node typeListElement = null;
		TreeMap<String, AllowedServerType> types = new TreeMap<String, AllowedServerType>();

		// search for a server type list element
		for (int idx = 0 ;idx < svbSection.getChildNodes().getLength() ;idx++) {
			Node theNode = svbSection.getChildNodes().item(idx);
			if (theNode.getNodeName().equals("ServerTypeList"))
			{
				typeListElement = theNode;
				break;
			}
		}

		if (typeListElement != null)
		{
			// check the server type elements included, the node name of the children is important
			for (int idx = 0 ;idx < typeListElement.getChildNodes().getLength() ;idx++) {
				Node theNode = typeListElement.getChildNodes().item(idx);
				
				if (theNode.getNodeName().equals("ServerType"))
				{
					// handle the server type element
					String serverTypeString = "";
					boolean mandatory = false;

					Node typeNode = theNode.getAttributes().getNamedItem("type");
					if (typeNode != null)
					{
						serverTypeString = typeNode.getNodeValue();
						traceMessage = traceMessage + " Server type=" + serverTypeString;
					}

					// and there may be a mandatory attribute
					typeNode = theNode.getAttributes().getNamedItem("mandatory");
					if (typeNode != null)
					{
						String stringValue = typeNode.getNodeValue();
						traceMessage = traceMessage + "Server type mandatory=" + stringValue;
						
						try
						{
							// mandatory is true only for "true", ignoring case.
							mandatory = new Boolean (stringValue).booleanValue();
						}
						catch (Throwable t)
						{
							// no op - mandatory is false
						}
					}

					AllowedServerType type = new AllowedServerType();
					type.setName(serverTypeString);
					type.setMandatory(mandatory);
					types.put (type.getName(), type);
					TraceWriter.trace (traceMessage + " instantiated", SVBSet.sourceClazz, method);
				}
			}
		}

		// convert the tree into an array
		StringBuffer bufdure = null;
		if (CustomizationToolParameters.isTraceOn())
		{
		    bufdure = new StringBuffer();
		}

		// The array is sorted by type name, because the map is a TreeMap.
		AllowedServerType[] result = new AllowedServerType[types.size()];
		for (int i = 0; i < types.size(); i++)
		{
			result[i] = types.get(types.keySet().toArray()[i]);
			if (bufdure != null)
			{
			    bufdure.append(result[i]).append(",");
			}
		}

		TraceWriter.trace ("Exit * " + (bufdure != null ? bufdure.toString() : "null"), SVBSet.sourceClazz, method);
		return result;
	}



	/**
	 * This method is called to read the <ServiceList> subtree from the
	 * available definition file and to build the services of the given service bundle.
	 */
	private TreeMap<Object, Service> processServicesSection (Node svbSection, SVB serviceBundle)
	{
		// A missing id gives the name "". A repeated service key sets the static parse flag and
		// keeps the first service.
		String method = "processServicesSection";
		TraceWriter.trace ("Entry * " + (serviceBundle != null ? serviceBundle.toString () : "null"), SVBSet.sourceClazz, method);

		String traceMessage = "";
		Node svcListElement = null;
		TreeMap<Object, Service> services = new TreeMap<Object, Service>();

		// search for a service list element
		for (int idx = 0 ;idx < svbSection.getChildNodes().getLength() ;idx++) {
			Node theNode = svbSection.getChildNodes().item(idx);
			if (theNode.getNodeName().equals("ServiceList"))
			{
				svcListElement = theNode;
				break;
			}
		}

		if (svcListElement != null)
		{
			// check the service elements included, the node name of the children is important
			for (int idx = 0 ;idx < svcListElement.getChildNodes().getLength() ;idx++) {
				Node theNode = svcListElement.getChildNodes().item(idx);
				
				if (theNode.getNodeName().equals("Service"))
				{
					// handle the service element
					String id = "";
					String description = "";

					Node typeNode = theNode.getAttributes().getNamedItem("id");
					if (typeNode != null)
					{
						id = typeNode.getNodeValue();
					}
					traceMessage = " Service id=" + id;

					// and there may be a description attributes
					typeNode = theNode.getAttributes().getNamedItem("description");
					if (typeNode != null)
					{
						description = typeNode.getNodeValue();
						traceMessage = traceMessage + " description:" + description;
					}

					// add the service to the collection of services
					Service service = new Service();
					service.setName(id);
					service.setExplanation(description);
					TraceWriter.trace (traceMessage + " instantiated.", SVBSet.sourceClazz, method);

					if (services.containsKey(service.key()))
					{
						MessageWriter.print ("ServicesAlreadyDefined",
								new Object[] {service.getName(), serviceBundle.getPureName()}, 
								SVBSet.sourceClazz, method);
						SVBSet.parseError = true;
					}
					else
					{
						services.put (service.key(), service);
					}

				}
			}
		}

		TraceWriter.trace ("Exit * " + (services != null ? " constains " + services.size() + " services." : "null"), SVBSet.sourceClazz, method);
		return services;
	}




	/**
	 * This method is called to read the <PrerequisiteList> subtree from the
	 * available definition file and to write the data into the given service bundle.
	 */
	private String[] processPrerequisitesSection (Node svbSection, SVB serviceBundle)
	{
		// Returns the complete prerequisite references as namespace.name in document order.
		// Returns null on the first missing namespace, duplicate or self reference.
		String method = "processPrerequisitesSection";
		TraceWriter.trace ("Entry * " + (serviceBundle != null ? serviceBundle.toString () : "null"), SVBSet.sourceClazz, method);

		String traceMessage = "";
		Node prereqListElement = null;
		Vector<String> temp = new Vector<String>();

		// search for a prerequisitelist element
		for (int idx = 0 ;idx < svbSection.getChildNodes().getLength() ;idx++) {
			Node theNode = svbSection.getChildNodes().item(idx);
			if (theNode.getNodeName().equals("PrerequisiteList"))
			{
				prereqListElement = theNode;
				break;
			}
		}

		if (prereqListElement != null)
		{
			// check if there are <use> elements included, the node name of the children is important
			String useProdValue = "";
			for (int idx = 0 ;idx < prereqListElement.getChildNodes().getLength() ;idx++) {
				Node theNode = prereqListElement.getChildNodes().item(idx);
				
				if (theNode.getNodeName().equals("Use"))
				{
					// handle the use element

					//product attribute
					Node prodNode = theNode.getAttributes().getNamedItem("svbset");			
					if (prodNode != null)
					{
						// A Use element sets the namespace only for SVB elements that follow it.
						// Example: <Use svbset="P"/><SVB name="X"/> gives "P.X".
						useProdValue = prodNode.getNodeValue();
						traceMessage = traceMessage + " Use product=" + useProdValue;
					}
				}
				else if (theNode.getNodeName().equals("SVB"))
				{
					// handle the prerequisiste element
					String typeValue = "";
					String prodValue = "";

					Node typeNode = theNode.getAttributes().getNamedItem("name");
					if (typeNode != null)
					{
						typeValue = typeNode.getNodeValue();
						traceMessage = traceMessage + " Prereq SVB id=" + typeValue;
					}

					// and the product attribute
					typeNode = theNode.getAttributes().getNamedItem("svbset");
					if (typeNode != null)
					{
						prodValue = typeNode.getNodeValue();
					}
					if (prodValue.length() == 0 && useProdValue.length() > 0)
					{
						prodValue = useProdValue;
					}
					traceMessage = traceMessage + " Prereq SVB prod=" + prodValue;
					TraceWriter.trace (traceMessage, SVBSet.sourceClazz, method);

					boolean continueLoop = true;
					if (prodValue.length() == 0)
					{
						continueLoop = false;
						MessageWriter.print ("ParseSVBNamespaceMissing", 
								new Object[] {serviceBundle.getCompleteName(), typeValue}, 
								SVBSet.sourceClazz, method);
						return null;
					}


					if (continueLoop) 
					{
						String completeReference = prodValue + "." + typeValue;
						// The self check compares against the bundle's own complete name.
						if (temp.contains(completeReference) ||
								completeReference.equals(serviceBundle.getCompleteName()))
						{
							// an prerequsitive bundle may be specified once only
							MessageWriter.print ("ParseMultiplePrereqs",
									new Object[] {completeReference, serviceBundle.getCompleteName()}, 
									SVBSet.sourceClazz, method);
							return null;
						}
						else
						{
							// add the data to be collected from the list of prerequisite elements
							temp.add (completeReference);
						}
					}
				} // if for use or svb
			}
		}

		// convert the vector into an array
		String prereqList = "";
		
		String[] result = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++)
		{
			result[i] = temp.elementAt(i);
			prereqList = prereqList + temp.elementAt(i) + ",";
		}

		TraceWriter.trace ("Exit *  " + prereqList, SVBSet.sourceClazz, method);
		return result;
	}



	/**
	 * This method is called to read the <ResourceSetList> subtree from the
	 * available definition file and to write the data into the given service bundle.
	 * If the operation succeeds, a number of resource sets are added to the collection
	 * sets of resource sets. In case of errors, no resource set is added.
	 */
	private TreeMap<Object, ResourceSet> processResourceSetsSection(Node svbSection, Database database, SVB serviceBundle, String instDir, String migDir, boolean migrate, boolean checkFiles)
	throws Exception
	{
		// Every resource set is read even after an error, so all errors are reported in one pass.
		// Any error makes the result null.
		String method = "processResourceSetsSection";
		TraceWriter.trace ("Entry * " + (serviceBundle != null ? serviceBundle.toString () : "null"), SVBSet.sourceClazz, method);

		TreeMap<Object, ResourceSet> resourceSets = new TreeMap<Object, ResourceSet>();
		boolean failed = false;
		Node refNode = null;

		// search for a resourcesetlist element
		for (int idx = 0 ;idx < svbSection.getChildNodes().getLength() ;idx++) {
			Node theNode = svbSection.getChildNodes().item(idx);
			
			if (theNode.getNodeName().equals("ResourceSetList"))
			{
				refNode = theNode;
				break;
			}
		}

		NodeList resourceSetsNodeList = null;
		if (refNode != null)
		{
			resourceSetsNodeList = refNode.getChildNodes ();
		}

		int x = 0;
		while (resourceSetsNodeList != null && x < resourceSetsNodeList.getLength()){

			String errText = "Resource set";
			refNode = resourceSetsNodeList.item(x);
			if (refNode.getNodeName().equals("ResourceSet"))
			{
				String resId = "";
				String resClass = "";
				// The resource class namespace defaults to the bundle's product.
				String resResourceclassProd = serviceBundle.getProduct();
				String scope = "";
				String level = "";

				// id
				Node resIdNode = refNode.getAttributes().getNamedItem("id");
				if (resIdNode != null)
				{
					resId = resIdNode.getNodeValue();
				}
				errText = errText + " id=" + resId;
				
				// resource class
				Node resClassNode = refNode.getAttributes().getNamedItem("resourceclass");
				if (resClassNode != null)
				{
					resClass = resClassNode.getNodeValue();
					errText = errText + " resourceclass:" + resClass;
				}				

				// resource class produkt
				Node resSysProdNode = refNode.getAttributes().getNamedItem("resourceclass_svbset");
				if (resSysProdNode != null)
				{
					resResourceclassProd = resSysProdNode.getNodeValue();
					errText = errText + " resResourceclassProd:" + resResourceclassProd;
				}				
				
				// scope
				Node scopeNode = refNode.getAttributes().getNamedItem("scope");
				if (scopeNode != null)
				{
					scope = scopeNode.getNodeValue();
					errText = errText + " scope:" + scope;
				}				

				// level
				Node levelNode = refNode.getAttributes().getNamedItem("level");
				if (levelNode != null)
				{
					level = levelNode.getNodeValue();
					errText = errText + " level:" + level;
				}				

				// A ResourceSet without an id is skipped without a message.
				if (resId.length() > 0)
				{
					ResourceClass resourceclass = database.getResourceclass(resResourceclassProd, resClass);
					ResourceSet resourceSet = new ResourceSet(serviceBundle);
					resourceSet.setName(resId);
					resourceSet.setVersion(new Version(level));
					TraceWriter.trace (errText + " instantiated.", 0, SVBSet.sourceClazz, method);

					// An invalid level is reported, but the set is still processed so its other
					// errors show up too.
					if (resourceSet.getVersion().isError())
					{
						// level (resource set version) invalid
						MessageWriter.print ("ParseInvalidResVersion", 
								new Object[] {level, resId, serviceBundle.getCompleteName()}, SVBSet.sourceClazz, method);
						failed = true;
					}

					if (resourceclass != null && resourceSet.setResourceclass(database, resourceclass))
					{
						// assign the class to the resource set
						if  (resourceSet.setScope(scope))
						{
							// temp test
							if (serviceBundle.getPureName().equals("DNxSVB01"))
							{
								System.out.println(SVBSet.sourceClazz +"."+ method + ":" + resourceSet.getName());
							}
							
							// process customizationControlSwitches
							// for internal use
							resourceSet.setCustomizationControlSwitches (processCustomizationControlSection(refNode));

							// process the data
							for (int k = 0; refNode.getChildNodes() != null && k < refNode.getChildNodes().getLength(); k++)
							{
								Node childNode = refNode.getChildNodes().item(k);
								if (childNode.getNodeName().equals("Description"))
								{
									String description = processResourceSetDescription (childNode,
											serviceBundle, resourceSet);
									if (description == null)
									{
										failed = true;
									}
									else
									{
										resourceSet.setDescription (description);
									}
								}
								else if (childNode.getNodeName().equals("ResourceList"))
								{
									TreeMap<Object, String> resourceNames = processResourceSetResources (childNode);
									resourceSet.setResourceNames (resourceNames);
								}
								else if (childNode.getNodeName().equals("Restriction"))
								{
									// at this place the restriction section of the resource set is processed
									ResourceSetScopeRestriction restriction =
										this.processResourceSetRestriction (childNode,
												resourceSet, serviceBundle );
									if (restriction == null)
									{
										failed = true;
									}
									else
									{
										resourceSet.setRestriction(restriction);
									}
								}
								else if (childNode.getNodeName().equals("ReferencedPlaceholderList"))
								{
									TreeMap<Object, Placeholder> placeholders =
										this.processResourceSetPlaceholders (childNode, 
												serviceBundle, resourceSet.getName()); 
									if (placeholders == null)
									{
										failed = true;
									}
									else
									{
										resourceSet.setReferencedPlaceholders(placeholders);
									}
								}
								else if (childNode.getNodeName().equals("BrokerArchiveDefinitionList"))
								{
									TreeMap<Object, BrokerArchive> definitions =
										this.processResourceSetBrokerArchives (childNode, 
												serviceBundle, resourceSet); 
									if (definitions == null)
									{
										failed = true;
									}
									else
									{
										resourceSet.setBrokerArchiveDefinitions(definitions);
									}
								}
								else if (childNode.getNodeName().equals("FileList"))
								{
									TreeMap<Object, ResourceFile> files = 
										this.processResourceSetFiles (childNode, resourceSet, serviceBundle, instDir, migDir, migrate, checkFiles);
									if (files == null)
									{
										failed = true;
									}
									else
									{
										resourceSet.setFiles(files);
									}
								}
								else if (childNode.getNodeName().equals("PrerequisiteSetList"))
								{
									TreeMap<Object, String> prereqResourceSets =
										this.processResourceSetPrereqs (childNode); 
									if (prereqResourceSets == null)
									{
										failed = true;
									}
									else
									{
										resourceSet.setPrerequisiteResources(prereqResourceSets);
									}
								}
							}

							// A repeated key is reported but not treated as a failure. The later
							// set replaces the earlier one.
							if (resourceSets.get(resourceSet.key()) != null)
							{
								MessageWriter.print ("ParseMultipleResources", 
										new Object[] {resourceSet.getName(), serviceBundle.getCompleteName()}, SVBSet.sourceClazz, method);
							}
							TraceWriter.trace ("Resource: " + resourceSet, 0, SVBSet.sourceClazz, method);
							// actually integrate the built resource set into the set of resource sets
							resourceSets.put (resourceSet.key(), resourceSet);
							TextWriter.indicateActivity();	// avoid long gaps without user feedback
						}
						else
						{
							// Invalid scope value
							MessageWriter.print ("ParseInvalidScope", 
									new Object[] {scope, resId, serviceBundle.getCompleteName()}, 
									SVBSet.sourceClazz, method);
							failed = true;
						}
						// set the read order to show the position of the section inside the file
						resourceSet.setReadOrder (serviceBundle.getResourceSetReadOrder());
						// The read order is assigned even when the scope is invalid. The bundle
						// maximum is the counter after the increment. Example: a counter starting
						// at 0 gives three sets the orders 0, 1 and 2, and the maximum becomes 3.
						serviceBundle.setResourceSetReadOrder (serviceBundle.getResourceSetReadOrder() + 1);
						if (serviceBundle.getResourceSetReadOrder() > serviceBundle.getMaxResSetReadOrder())
						{
							serviceBundle.setMaxResSetReadOrder (serviceBundle.getResourceSetReadOrder());
						}
						
						if (CustomizationToolParameters.showThis)
						{
							System.out.println ("SVBSet.processResourceSetsSection " + serviceBundle.getPureName()+" Resource set "+ resourceSet.getName()+
									" MaxResSetReadOrder " + serviceBundle.getMaxResSetReadOrder()+
									" ResourceSet Read Order: "+resourceSet.getReadOrder()
									);
						}
					}
					else
					{
						// the resource class is not defined or is undefined
						MessageWriter.print ("ParseInvalidSubsystem",
								new Object[] {resResourceclassProd + "." + resClass, resId, serviceBundle.getCompleteName()}, 
								SVBSet.sourceClazz, method);
						failed = true;
					}
				}
			}
			x++;
		}

		if (failed)
		{
			resourceSets = null;
		}
		
		TraceWriter.trace ("Resource sets contain " + (resourceSets == null ? "null" : String.valueOf(resourceSets.size())) + " elements", SVBSet.sourceClazz, method);
		return resourceSets;
	}



	/**
	 * This method is called to read the <Description> sub tree from the
	 * available definition file and to write the data into the given svb.
	 */
	private String processResourceSetDescription (Node theDescriptionNode,
			SVB serviceBundle, ResourceSet resourceSet)
	{
		// The key is the value of the first child node. An empty key is still looked up, and a
		// null text is reported and returned.
		String method = "processResourceSetDescription";
		TraceWriter.trace ("Entry * " + (serviceBundle != null ? serviceBundle.toString () : "null"), SVBSet.sourceClazz, method);
		String keyValue = "";
		String explanation = null;

		if (theDescriptionNode != null)
		{
			if (theDescriptionNode.getChildNodes().getLength() > 0)
			{
				Node keyNode = theDescriptionNode.getChildNodes().item(0);
				if (keyNode.getNodeValue().length() > 0)
				{
					keyValue = keyNode.getNodeValue();
				}
			}
		}

		// look for the real explanation
		explanation = DescriptorResource.getTextForKey(keyValue, serviceBundle.getDefinitionFile());
		if ( explanation == null )
		{
			// there is no suitable explanation
			MessageWriter.print ("ResourceSetExplanationKeyNotFound",
					new Object[] {serviceBundle.getProduct(), serviceBundle.getPureName(), resourceSet.getName(), keyValue}, 
					SVBSet.sourceClazz, method);
			explanation = null;
		}

		TraceWriter.trace ("Exit *  " + explanation, SVBSet.sourceClazz, method);
		return explanation;
	}




	/**
	 * This method is called to read the <resource> element in the resource list
	 * available in the given xml document subtree and to build a tree of the defined
	 * names.
	 * @param   theResourceListNode    the node of the <ResourceList> element
	 * @return  the tree with the defined resources
	 */
	private TreeMap<Object, String> processResourceSetResources (Node theResourceListNode)
	{
		String method = "processResourceSetResources";
		TraceWriter.trace ("Entry * " + (theResourceListNode != null ? theResourceListNode.getNodeName() : "null"), SVBSet.sourceClazz, method);
		TreeMap<Object, String> resources = new TreeMap<Object, String> ();

		if (theResourceListNode != null)
		{
			for (int k = 0; k < theResourceListNode.getChildNodes().getLength(); k++)
			{
				Node theNode = theResourceListNode.getChildNodes().item(k);
				if (theNode.getNodeName().equals("Resource"))
				{
					String resourceValue = null;
					if (theNode.getChildNodes().getLength() > 0)
					{
						Node valueNode = theNode.getChildNodes().item(0);
						if (valueNode.getNodeValue().length() > 0)
						{
							resourceValue = valueNode.getNodeValue();
							// Names are stored as both key and value, so repeats collapse and the
							// map is sorted by name. Empty values are ignored.
							resources.put (resourceValue, resourceValue);
						}
					}
				}
			}
		}
		
		TraceWriter.trace ("Resource sets contain " + (resources == null ? "null" : String.valueOf(resources.size())) + " elements", SVBSet.sourceClazz, method);
		return resources;
	}

	
	

	/**
	 * This method is called to read the <Restriction> element in the resource set
	 * available in the given xml document subtree and to build a restriction object with
	 * all parts collected.
	 * @param   theRestrictionNode the reference node of the <Restriction> element
	 * @param   resourceSet    the reference object
	 * @param   serviceBundle    the reference service bundle for which the resource set is defined
	 * @return  the <Restriction> object with the data collected or null in case of errors
	 */
	private ResourceSetScopeRestriction processResourceSetRestriction
	(Node theRestrictionNode, ResourceSet resourceSet, SVB serviceBundle)
	throws Exception
	{
		String method = "processResourceSetResources";
		TraceWriter.trace ("Entry * " + (theRestrictionNode != null ? theRestrictionNode.getNodeName() : "null"), SVBSet.sourceClazz, method);
		
		// This local flag hides the static one. Errors here reach the caller only through the null
		// result.
		boolean parseError = false;
		String traceMessage = "Resource set restriction";
		ResourceSetScopeRestriction restriction = new ResourceSetScopeRestriction (resourceSet);

		if (theRestrictionNode != null)
		{
			// check for attributes
			Node attrNode = theRestrictionNode.getAttributes().getNamedItem("type");
			if (attrNode != null)
			{
				String typeValue = attrNode.getNodeValue();
				traceMessage += " type=" + typeValue;
				if (!restriction.setType(typeValue))
				{
					// invalid restriction type
					parseError = true;
					MessageWriter.print ("ParseInvalidRestrictionType", 
							new Object[] {typeValue, resourceSet.getName(), serviceBundle.getCompleteName()}, 
							SVBSet.sourceClazz, method);
				}
			}

			String useProductValue = "";
			for (int i = 0; i < theRestrictionNode.getChildNodes().getLength(); i++)
			{
				Node refNode = theRestrictionNode.getChildNodes().item(i);
				// A Use element sets the default namespace for the Placeholder elements that
				// follow it.
				if (refNode.getNodeName().equals("Use"))
				{
					// use namespace node located
					Node useProductNode = refNode.getAttributes().getNamedItem("svbset");
					if (useProductNode != null)
					{
						useProductValue = useProductNode.getNodeValue();
						traceMessage += " Use product=" + useProductValue;
					}
				}
				else if (refNode.getNodeName().equals("Placeholder"))
				{
					String placeholderValue = "";
					String nameSpaceValue = "";

					attrNode = refNode.getAttributes().getNamedItem("name");
					if (attrNode != null)
					{
						placeholderValue = attrNode.getNodeValue();
					}
					traceMessage += " Restriction placeholder name=" + placeholderValue;

					attrNode = refNode.getAttributes().getNamedItem("svbset");
					if (attrNode != null)
					{
						nameSpaceValue = attrNode.getNodeValue();
					}
					if (nameSpaceValue.length() == 0 && useProductValue.length() > 0)
					{
						nameSpaceValue = useProductValue;
					}
					traceMessage += " nameSpace:" + nameSpaceValue;
					TraceWriter.trace (traceMessage, SVBSet.sourceClazz, method);
					
					if (nameSpaceValue.length() == 0)
					{
						parseError = true;
						MessageWriter.print ("ParseResourceSetNamespaceMissing", 
								new Object[] {resourceSet.getName(), placeholderValue}, 
								SVBSet.sourceClazz, method);
					}
					
					// no further placeholders are resolved after an error
					if (!parseError)
					{
						
						// retrieve the object from the repository
						Placeholder resourceProperty = this.database.getPlaceholder(nameSpaceValue, placeholderValue);
						// A placeholder given twice in one restriction is an error.
						if (resourceProperty != null)
						{
							if (restriction.getPlaceholders().containsKey(resourceProperty.key()))
							{
								MessageWriter.print ("PlaceholderAlreadyDefined2",
										new Object[] {resourceProperty.getPureName(), resourceSet.getName(), serviceBundle.getPureName()}, 
										SVBSet.sourceClazz, method);
								parseError = true;
							}
							else
							{
								restriction.getPlaceholders().put(resourceProperty.key(), resourceProperty);
							}
						}
						else
						{
							// if the placeholder has not been registered, it is undefined
							MessageWriter.print ("ParsePropertyUnknown", 
									new Object[] {Placeholder.provideKey(nameSpaceValue, placeholderValue), resourceSet.getName()}, 
									SVBSet.sourceClazz, method);
							parseError = true;
						}
					}
				}
			}			
		}

		if (parseError)
		{
			restriction = null;
		}

		TraceWriter.trace ("Restriction: " + (restriction != null ? restriction.toString() : "null"), SVBSet.sourceClazz, method);
		return restriction;
	}



	/**
	 * This method is called to read the <ReferencedPlaceholderList> element in the resource set
	 * available in the given xml document subtree and to collect the names and namespaces of the placeholders
	 * which are required by the resource set. 
	 * @param   theSectionNode the reference node of the <ReferencedPlaceholderList> element
	 * @param   serviceBundle    the reference service bundle for which the resource set is defined
	 * @param   resourceSetName  the name of the resource set
	 * @return  the <Placeholder> objects collected with a set of required placeholders, if success, null otherwise
	 */
	private TreeMap<Object, Placeholder> processResourceSetPlaceholders (Node theSectionNode,
			SVB serviceBundle, String resourceSetName)
	throws Exception
	{
		// Every Placeholder element is checked even after an error, so all of them are reported.
		// Any error makes the result null.
		String method = "processResourceSetPlaceholders";
		TraceWriter.trace ("Entry * " + (theSectionNode != null ? theSectionNode.getNodeName() : "null"),
				SVBSet.sourceClazz, method);
		
		
		boolean success = true;
		TreeMap<Object, Placeholder> resultSet = new TreeMap<Object, Placeholder> ();
		String useProductString = "";

		if (theSectionNode != null)
		{
			for (int k = 0; k < theSectionNode.getChildNodes().getLength(); k++)
			{
				String traceMessage = "Referenced placeholder ";
				Node refNode = theSectionNode.getChildNodes().item(k);
				if (refNode.getNodeName().equals("Use"))
				{
					Node attrNode = refNode.getAttributes().getNamedItem("svbset");
					if (attrNode != null)
					{
						String nsValue = attrNode.getNodeValue();
						traceMessage += " Use product=" + nsValue;
						// The namespace from Use applies to the Placeholder elements that follow
						// it.
						useProductString = nsValue;
					}
				}
				else if (refNode.getNodeName().equals("Placeholder"))
				{
					String thePlaceholderName = "";
					String thePlaceholderAlias = "";
					String theNameSpace = "";
					boolean theMandatoryStatus = false;

					// name (reference)
					Node refColNode = refNode.getAttributes().getNamedItem("name");
					if (refColNode != null)
					{
						thePlaceholderName = refColNode.getNodeValue();
					}
					traceMessage = traceMessage + " name=" + thePlaceholderName;

					// alias (alias name to be used in a file)
					refColNode = refNode.getAttributes().getNamedItem("alias");
					if (refColNode != null)
					{
						thePlaceholderAlias = refColNode.getNodeValue();
						if (thePlaceholderAlias.length() > 0)
						{
							traceMessage = traceMessage + " alias:" + thePlaceholderAlias;
						}
					}

					// namespace (namespace the placeholder is defined in)
					refColNode = refNode.getAttributes().getNamedItem("svbset");
					if (refColNode != null)
					{
						theNameSpace = refColNode.getNodeValue();
					}
					if (theNameSpace.length() == 0 && useProductString.length() > 0)
					{
						theNameSpace = useProductString;
					}
					traceMessage = traceMessage + " name space:" + theNameSpace;
					
					boolean continueLoop = true;
					if (theNameSpace.length() == 0)
					{
						continueLoop = false;
						success = false;
						MessageWriter.print ("ParseSVBNamespaceMissing", 
								new Object[] {serviceBundle.getCompleteName(), thePlaceholderName}, 
								SVBSet.sourceClazz, method);
					}

					if (continueLoop)
					{
						// mandatory status
						refColNode = refNode.getAttributes().getNamedItem("mandatory");
						if (refColNode != null)
						{
							theMandatoryStatus = new Boolean (refColNode.getNodeValue()).booleanValue();
							traceMessage = traceMessage + " mandatory:" + theMandatoryStatus;
						}

						// retrieve the object from the repository
						Placeholder resourceProperty = this.database.getPlaceholder(theNameSpace, thePlaceholderName);
						// Mandatory and alias are written into the object returned by the database
						// lookup. A missing mandatory attribute sets it to false.
						if (resourceProperty != null)
						{
							// the mandatory status of the placeholder is adjusted to the
							// declaration in the resource set
							if (theMandatoryStatus)
							{
								resourceProperty.setMandatory (true);	
							}
							else
							{
								resourceProperty.setMandatory (false);	
							}

							resourceProperty.setAlias (thePlaceholderAlias);
							// The same placeholder twice in one list is an error.
							if (resultSet.containsKey(resourceProperty.key()))
							{
								TraceWriter.trace (traceMessage, SVBSet.sourceClazz, method);
								MessageWriter.print ("PlaceholderAlreadyDefined",
										new Object[] {resourceProperty.getPureName(), resourceSetName, serviceBundle.getCompleteName()}, 
										SVBSet.sourceClazz, method);
								success = false;
							}
							else
							{
								resultSet.put (resourceProperty.key(), resourceProperty);
								TraceWriter.trace (traceMessage + " registered.",
										SVBSet.sourceClazz, method);
							}
						}
						else
						{
							// if the placeholder has not been registered, it is undefined
							TraceWriter.trace (traceMessage, SVBSet.sourceClazz, method);
							MessageWriter.print ("ParsePropertyUnknown", 
									new Object[] {Placeholder.provideKey(theNameSpace, thePlaceholderName), serviceBundle.getCompleteName()}, 
									SVBSet.sourceClazz, method);
							success = false;
						}
					}
					else
					{
						// A missing namespace is reported twice: once as a missing namespace and
						// once as an unknown placeholder.
						TraceWriter.trace (traceMessage, SVBSet.sourceClazz, method);
						MessageWriter.print ("ParsePropertyUnknown", 
								new Object[] {Placeholder.provideKey(theNameSpace, thePlaceholderName), serviceBundle.getCompleteName()}, 
								SVBSet.sourceClazz, method);
						success = false;
					}
				}
			}
		}

		if (!success)
		{
			resultSet = null;
		}

		TraceWriter.trace ("Placeholders contain " + (resultSet == null ? "null" : String.valueOf(resultSet.size())) + " elements", SVBSet.sourceClazz, method);
		return resultSet;
	}



	/**
	 * This method is called to read the <BrokerArchiveDefinitionList> element in the resource set
	 * available in the given xml document subtree and to integrate the BrokerArchive objects defined
	 * in the input file with the Broker Archive objects referenced in the resource set currently
	 * processed.
	 * @param   theSectionNode the reference node of the <BrokerArchiveDefinitionList> element
	 * @param   serviceBundle    the reference service bundle for which the resource set is defined
	 * @param   resourceSet    the reference object
	 * @return  the <Broker Archive> reference objects with the data collected
	 */
	private TreeMap<Object, BrokerArchive> processResourceSetBrokerArchives (Node theSectionNode,
			SVB serviceBundle, ResourceSet resourceSet)
	throws Exception
	{
		// A missing additionalinstances, commitcount or commitinterval attribute defaults to "1".
		// Archives with the same key replace each other without a message.
		String method = "processResourceSetBrokerArchives";
		TraceWriter.trace ("Entry * " + (theSectionNode != null ? theSectionNode.getNodeName() : "null"), SVBSet.sourceClazz, method);
		
		TreeMap<Object, BrokerArchive> resultSet = new TreeMap<Object, BrokerArchive> ();
		String commitCount = "";
		String commitInterval = "";
		String additionalInstances = "";
		
		if (theSectionNode != null)
		{
			for (int k = 0; k < theSectionNode.getChildNodes().getLength(); k++)
			{
				String traceMessage = "Broker Archive";
				Node refNode = theSectionNode.getChildNodes().item(k);
				if (refNode.getNodeName().equals("BrokerArchiveDefinition"))
				{
					// name
					String theBrokerArchiveName = "";
					String defaultExecGroup = "";
					Node refWorkNode = refNode.getAttributes().getNamedItem("name");
					if (refWorkNode != null)
					{
						theBrokerArchiveName = refWorkNode.getNodeValue();
					}
					traceMessage = traceMessage + " name=" + theBrokerArchiveName;

					// Default execution group
					refWorkNode = refNode.getAttributes().getNamedItem("defaultexecutiongroup");
					if (refWorkNode != null)
					{
						defaultExecGroup = refWorkNode.getNodeValue();
						traceMessage = traceMessage + " Default Execution Group:" + defaultExecGroup;
					}
					
					// additional instances
					refWorkNode = refNode.getAttributes().getNamedItem("additionalinstances");
					if (refWorkNode != null)
					{
						additionalInstances = refWorkNode.getNodeValue();
					}
					else
					{
						additionalInstances = "1";
					}
					traceMessage = traceMessage + " additionalInstances:" + additionalInstances;

					// commit count
					refWorkNode = refNode.getAttributes().getNamedItem("commitcount");
					if (refWorkNode != null)
					{
						commitCount = refWorkNode.getNodeValue();
					}
					else
					{
						commitCount = "1";
					}
					traceMessage = traceMessage + " commitCount:" + commitCount;
					
					// commit interval
					refWorkNode = refNode.getAttributes().getNamedItem("commitinterval");
					if (refWorkNode != null)
					{
						commitInterval = refWorkNode.getNodeValue();
					}
					else
					{
						commitInterval = "1";
					}
					traceMessage = traceMessage + " commitInterval:" + commitInterval;
										
					// create the broker archive object with the resource set reference and add it to the resultset
					BrokerArchive definition = new BrokerArchive (theBrokerArchiveName,
							resourceSet, defaultExecGroup, additionalInstances, commitCount, commitInterval, "none");
					resultSet.put (definition.key(), definition);
					TraceWriter.trace (traceMessage + " instantiated and registered.",
							SVBSet.sourceClazz, method);
				}
			}
		}

		TraceWriter.trace ("Exit *  BrokerArchives contain " + (resultSet == null ? "null" : String.valueOf(resultSet.size())) + " elements", SVBSet.sourceClazz, method);
		return resultSet;
	}



	/**
	 * This method is called to read the <PrerequisiteSetList> element in the resource set
	 * available in the given xml document subtree and to collect the names of the
	 * prerequisite resource sets referenced in the list.
	 * @param   theSectionNode the reference node of the <PrerequisiteSetList> element
	 * @return  the names of the prerequisite resource sets
	 */
	private TreeMap<Object, String> processResourceSetPrereqs (Node theSectionNode)
	{
		// Never returns null. Empty names are ignored, and repeated names collapse into one entry.
		String method = "processResourceSetPrereqs";
		TreeMap<Object, String> resultSet = new TreeMap<Object, String> ();

		if (theSectionNode != null)
		{
			for (int k = 0; k < theSectionNode.getChildNodes().getLength(); k++)
			{
				Node refNode = theSectionNode.getChildNodes().item(k);
				if (refNode.getNodeName().equals("ResourceSet"))
				{
					String prereqSetValue = null;
					if (refNode.getChildNodes().getLength() > 0)
					{
						Node valueNode = refNode.getChildNodes().item(0);
						if (valueNode.getNodeValue().length() > 0)
						{
							prereqSetValue = valueNode.getNodeValue();
							resultSet.put (prereqSetValue, prereqSetValue);
							TraceWriter.trace ("Prereq found:" + valueNode.getNodeValue(), SVBSet.sourceClazz, method);
						}
					}
				}
			}
		}

		return resultSet;
	}



	/**
	 * This method is called to read the <FileList> element in the resource set
	 * available in the given xml document subtree and to build a tree of
	 * the ResourceFile objects with all defined information.
	 * @param   nodeInControlFile the reference node of the <FileList> element
	 * @param   resourceSet    the reference resourceset object
	 * @param   serviceBundle    the reference service bundle for which the resource set is defined
	 * @return  the ResourceFile objects collected if successful or null in case of errors
	 */
	private TreeMap<Object, ResourceFile> processResourceSetFiles 
	(Node nodeInControlFile, ResourceSet resourceSet, 
			SVB serviceBundle, String instDir, String migDir, boolean migrate, boolean checkFiles)
	throws Exception
	{
		// Every File element is checked even after an error, so all errors are reported. Any error
		// makes the result null.
		String method = "processResourceSetFiles";
		TraceWriter.trace ("Entry * " + (nodeInControlFile != null ? nodeInControlFile.getNodeName() : "null"), SVBSet.sourceClazz, method);
		
		TreeMap<Object, ResourceFile> resultSet = new TreeMap<Object, ResourceFile> ();
		// Once set, failed stays true for the rest of the list.
		boolean failed = false;
		String fileName = "";
		if (nodeInControlFile != null)
		{
			for (int j = 0; j < nodeInControlFile.getChildNodes().getLength(); j++)
			{
				String traceMessage = "Resource file";
				Node refNode = nodeInControlFile.getChildNodes().item(j);
				if (refNode.getNodeName().equals("File"))
				{
					fileName = "";
					String fileSubDir = "";
					String codePage = "";
					String purposeValue = "";
					String stepValue = "";
					String fileTypeName = "";
					String fileTypeNameSpace = "";
					String explanation = "";
					boolean descriptionError = false;

					String fromLevels = "";
					String toLevel = "";
					String systemOus = "";

					// Filename
					Node refOptionNode = refNode.getAttributes().getNamedItem("name");
					if (refOptionNode != null)
					{
						fileName = refOptionNode.getNodeValue();
					}
					traceMessage += " name=" + fileName;
					
					// SubDir
					refOptionNode = refNode.getAttributes().getNamedItem("subdir");
					if (refOptionNode != null)
					{
						fileSubDir = refOptionNode.getNodeValue();
						traceMessage += " subdir:" + fileSubDir;
					}

					// CCSID
					refOptionNode = refNode.getAttributes().getNamedItem("ccsid");
					if (refOptionNode != null)
					{
						codePage = refOptionNode.getNodeValue();
						traceMessage += " ccsid:" + codePage;
					}
					
					// purpose
					refOptionNode = refNode.getAttributes().getNamedItem("purpose");
					if (refOptionNode != null)
					{
						purposeValue = refOptionNode.getNodeValue();
						traceMessage += " purpose:" + purposeValue;
					}
					
					// step
					refOptionNode = refNode.getAttributes().getNamedItem("step");
					if (refOptionNode != null)
					{
						stepValue = refOptionNode.getNodeValue();
						traceMessage += " step:" + stepValue;
					}										

					// filetype
					refOptionNode = refNode.getAttributes().getNamedItem("type");
					if (refOptionNode != null)
					{
						fileTypeName = refOptionNode.getNodeValue();
						traceMessage += " fileType:" + fileTypeName;
					}
					
					// filetype namespace
					refOptionNode = refNode.getAttributes().getNamedItem("type_svbset");
					if (refOptionNode != null)
					{
						fileTypeNameSpace = refOptionNode.getNodeValue();
						traceMessage += " nameSpace:" + fileTypeNameSpace;
					}
					
					// description link
					refOptionNode = refNode.getAttributes().getNamedItem("description");
					if (refOptionNode != null)
					{
						// retrieve key and value
						String explanationKey = refOptionNode.getNodeValue();
						traceMessage += " description:" + explanationKey;
						String explanationText = DescriptorResource.getTextForKey(explanationKey, serviceBundle.getDefinitionFile());
						if (explanationText == null)
						{
							// there is no suitable explanation
							MessageWriter.print ("ResourceFileExplanationKeyNotFound",
									new Object[] {serviceBundle.getProduct(), serviceBundle.getPureName(),
									fileName, explanationKey}, 
									SVBSet.sourceClazz, method);
							descriptionError = true;
						}
						else
						{
							explanation = explanationText;
						}
					}

					// migration file related attributes
					refOptionNode = refNode.getAttributes().getNamedItem("fromLevels");
					if (refOptionNode != null)
					{
						fromLevels = refOptionNode.getNodeValue();
						traceMessage += " fromLevels:" + fromLevels;
					}

					refOptionNode = refNode.getAttributes().getNamedItem("toLevel");
					if (refOptionNode != null)
					{
						toLevel = refOptionNode.getNodeValue();
						traceMessage += " toLevel:" + toLevel;
					}

					refOptionNode = refNode.getAttributes().getNamedItem("system_ous");
					if (refOptionNode != null)
					{
						systemOus = refOptionNode.getNodeValue();
						traceMessage += " SystemOus:" + systemOus;
					}

					
					// A File element without a name is skipped without a message.
					if (fileName.length() > 0)
					{
						// file name must be present
						ResourceFile resourceFile = new ResourceFile (resourceSet);
						resourceFile.setFileName (fileName);
						boolean ccsidInvalid = false;
						// A code page counts as valid only if the database knows a converter for
						// it.
						if (Database.getConverter(codePage) == null)
						{
							ccsidInvalid = true;
						}
						resourceFile.setCcsid(codePage);
						resourceFile.setExplanation (explanation);

						// The file directory starts as the installation directory plus the
						// optional subdir. It may be moved to the migration directory below.
						resourceFile.setFileDir(FileSystemUtilities.mountDirPath(new String [] {instDir, fileSubDir}));
						TraceWriter.trace (traceMessage + " instantiated.", 0, SVBSet.sourceClazz, method);
						
						if (ccsidInvalid)
						{
							// code page invalid
							MessageWriter.print ("ParseInvalidCCSID", 
									new Object[] {codePage, fileName, resourceSet.getName(), serviceBundle.getCompleteName()}, 
									SVBSet.sourceClazz, method);
						}
						
						boolean purposeInvalid = false;
						if (!resourceFile.setPurpose(purposeValue))
						{
							// purpose invalid
							purposeInvalid = true;
							MessageWriter.print ("ParseInvalidPurpose", 
									new Object[] {purposeValue, fileName, resourceSet.getName(), serviceBundle.getCompleteName()}, 
									SVBSet.sourceClazz, method);
						}

						boolean fileTypeInvalid = false;
						boolean stepInvalid = false;
						
						// for documentation a file type is stored for all file purposes
						if (fileTypeNameSpace.length() == 0)
						{
							// The file type namespace defaults to the bundle's product. The type
							// is looked up in the bundle's own database.
							fileTypeNameSpace = serviceBundle.getProduct();
						}
						FileType fileType = serviceBundle.getDatabase().getFileType(fileTypeNameSpace, fileTypeName);
						if (fileType == null || !resourceFile.setType(fileType))
						{
							fileTypeInvalid = true;
							MessageWriter.print ("ParseInvalidType", 
									new Object[] {fileTypeNameSpace + "." + fileTypeName, 
									fileName, resourceSet.getName(), serviceBundle.getCompleteName()}, 
									SVBSet.sourceClazz, method);
						}
						// An unknown file type is reported both as an invalid type and as an
						// invalid step.
						if (fileType == null || !resourceFile.setStep(fileType, stepValue))
						{
							// file type not known or step invalid
							stepInvalid = true;
							MessageWriter.print ("ParseInvalidStep", 
									new Object[] {stepValue, fileName, resourceSet.getName(), serviceBundle.getCompleteName()}, 
									SVBSet.sourceClazz, method);
						}

						boolean duplicate = false;
						// Files with the same key are not allowed within one resource set.
						if (resultSet.get(resourceFile.key()) != null)
						{
							// we are not allowed to define multiple resource files with the same name, path, step per file set
							duplicate = true;
							
							MessageWriter.print ("ParseMultipleResourceFiles", 
									new Object[] {resourceFile.getFileName()}, 
									SVBSet.sourceClazz, method);
						}

						// set the customizationControlSwitches.
						// for internal use
						resourceFile.setCustomizationControlSwitches (processCustomizationControlSection(refNode));

						if (resourceFile.getResource().getResourceclass().isIgnorePurpose() && checkFiles)
						{
							// administrative files may exist in the base installation directory or in the migration directory
							if ( FileSystemUtilities.checkFilePath (resourceFile.getCompleteFilePath(), "File.name", 0, true, true)
									== null )
							{
								TraceWriter.trace ("Admin file not found in resource file directory: " + resourceFile.getCompleteFilePath(),
										SVBSet.sourceClazz, method);
								// The migration directory is searched by file name only; the
								// subdir is not used there. A file found in neither place is only
								// traced, not treated as an error.
								if (migDir.length() > 0)
								{
									String migDirTestFile = migDir + File.separatorChar + resourceFile.getFileName();
									TraceWriter.trace ("Search in MigDir: " + migDirTestFile,
											SVBSet.sourceClazz, method);
									if ( FileSystemUtilities.checkFilePath (migDirTestFile, 
											"File.name", 0, true, true) == null )
									{
										TraceWriter.trace ("Admin file not found in Migration Dir: " + migDirTestFile,
												SVBSet.sourceClazz, method);
									}
									else
									{
										// file found now in migration dir, correct the file directory settings
										resourceFile.setFileDir(migDir);
										TraceWriter.trace ("Admin file found in Migration Dir: " + migDirTestFile,
												SVBSet.sourceClazz, method);
									}
								}
								else
								{
									TraceWriter.trace ("Admin file not found: " + resourceFile.getCompleteFilePath(),
											SVBSet.sourceClazz, method);
								}
							}
						}
						
						if (migrate && resourceFile.getPurpose().equals("migrate") && checkFiles)
						{
							// migration files may exist in the base installation directory or in the migration directory
							if ( FileSystemUtilities.checkFilePath (resourceFile.getCompleteFilePath(), "File.name", 0, true, true)
									== null )
							{
								TraceWriter.trace ("Migration file not found in resource file directory: " + resourceFile.getCompleteFilePath(),
										SVBSet.sourceClazz, method);
								if (migDir.length() > 0)
								{
									String migDirTestFile = migDir + File.separatorChar + resourceFile.getFileName();
									TraceWriter.trace ("Search in MigDir: " + migDirTestFile, SVBSet.sourceClazz, method);
									if ( FileSystemUtilities.checkFilePath (migDirTestFile, 
											"File.name", 0, true, true)
											== null )
									{
										TraceWriter.trace ("Migration file not found in MigDir: " + migDirTestFile,
												SVBSet.sourceClazz, method);
									}
									else
									{
										// file found now in migration dir, correct the file directory settings
										resourceFile.setFileDir(migDir);
										TraceWriter.trace ("Migration file found in Migration Dir: " + migDirTestFile,
												SVBSet.sourceClazz, method);
									}
								}
								else
								{
									TraceWriter.trace ("Migration file not found: " + resourceFile.getCompleteFilePath(),
											SVBSet.sourceClazz, method);
								}
							}
						}
						
						boolean migrateVersionsInvalid = false;
						// A migration file needs a valid to level and at least one valid from
						// level. When the to level is not among the from levels, it must also be
						// no higher than the resource set level and above every from level.
						// Example: from levels 1 and 2 with to level 2 pass, because 2 is among
						// them. From level 1 with to level 2 passes for a set at level 2 but fails
						// for a set at level 1.
						if (resourceFile.getPurpose().equals("migrate"))
						{
							// to part
							Version toLevelVersion = new Version (toLevel);
							if (toLevelVersion.isError())
							{
								MessageWriter.print ("ParseInvalidMigrateVersion", 
										new Object[] {toLevel, resourceFile.getFileName()}, 
										SVBSet.sourceClazz, method);
								migrateVersionsInvalid = true;
							}
							else
							{
								resourceFile.setToVersion(toLevelVersion);

								// from part
								StringTokenizer tokens = new StringTokenizer (fromLevels, ",");
								// From levels are comma separated. Repeated strings collapse into
								// one entry.
								while (tokens.hasMoreTokens())
								{
									String fromLevelString = tokens.nextToken();
									Version fromLevelVersion = new Version (fromLevelString);
									if (fromLevelVersion.isError())
									{
										MessageWriter.print ("ParseInvalidMigrateVersion", 
												new Object[] {fromLevelString, resourceFile.getFileName()}, 
												SVBSet.sourceClazz, method);
										migrateVersionsInvalid = true;
									}
									else
									{
										resourceFile.getFromVersions().put(fromLevelString, fromLevelVersion);
									}
								}
								// now check semantics
								String oldVersion = "n/a";
								if (!migrateVersionsInvalid)
								{
									if (resourceFile.getFromVersions().isEmpty())
									{
										oldVersion = DescriptorResource.getDescriptorString("VersionReasonNoFrom");
										migrateVersionsInvalid = true;
									}
									else if (resourceFile.getToVersion().containsMatchAll())
									{
										oldVersion = DescriptorResource.getDescriptorString("VersionReasonToMatchall");
										migrateVersionsInvalid = true;
									}
									else
									{
										if (!resourceFile.getFromVersions().containsValue(resourceFile.getToVersion()))
										{
											if (resourceFile.getToVersion().compareTo(resourceSet.getVersion()) > 0)
											{
												oldVersion = DescriptorResource.getDescriptorString("VersionReasonToGreater");
												migrateVersionsInvalid = true;
											}
											else
											{
												for (Version singularResult : resourceFile.getFromVersions().values())
												{
													// A to level equal to or below any from level fails.
													if (resourceFile.getToVersion().compareTo(singularResult) <= 0)
													{
														oldVersion = DescriptorResource.getDescriptorString("VersionReasonToSmaller");
														migrateVersionsInvalid = true;
													}
												}
											}
										}
									}
								}
								if (migrateVersionsInvalid)
								{
									// fatal issue, migration is not possible any more for the transfer process
									MessageWriter.print ("ParseInvalidMigrateVersions", 
											new Object[] {fromLevels, toLevel, resourceSet.getVersion(), 
											resourceFile.getFileName(), oldVersion, resourceSet.getName()}, 
											SVBSet.sourceClazz, method);
									migrateVersionsInvalid = true;
								}
							}
						}
						// end of migration handling //
						
						// build System OU List
						if(!(systemOus.length() == 0)){
							
							ArrayList<String> systemOusArr = new ArrayList<String>();
							
							// The values are split on commas without trimming. Example: "A,B"
							// gives [A, B].
							String[] systemOusArray = systemOus.split(",");
							for (int i = 0; i < systemOusArray.length; i++) {
								systemOusArr.add(systemOusArray[i]);
							}
							
							resourceFile.setSystemOus(systemOusArr);
							
						}
						
						
						// supplement administrative information, regardless if anything has gone wrong, to
						// build a correct tree when first read try had errors
						resourceFile.setReadOrder (resourceSet.getResourceFileReadOrder());
						// The file read order counter belongs to the resource set, but the maximum
						// it raises is kept on the bundle.
						resourceSet.setResourceFileReadOrder (resourceSet.getResourceFileReadOrder()+1);
						if (resourceSet.getResourceFileReadOrder() > serviceBundle.getMaxResFileReadOrder())
						{
							serviceBundle.setMaxResFileReadOrder (resourceSet.getResourceFileReadOrder());
						}
						
						resourceFile.setCustomizationControlSwitches (processCustomizationControlSection(refNode));

						// go ahead if everything is ok with the basic definition elements
						if ( !(descriptionError || ccsidInvalid || purposeInvalid || stepInvalid || fileTypeInvalid || 
								duplicate || migrateVersionsInvalid )		)
						{
							// A file goes into the result only when none of its checks failed.
							TraceWriter.trace ("Resource File put to collection of resource files: " + resourceFile, 
									SVBSet.sourceClazz, method);
							resultSet.put (resourceFile.key(), resourceFile);
						}
						else
						{
							failed = true;
						}
						
						// flag the parent resource class when it contains resources to be transferred
						if (!failed && fileType.isTransfered() && 
								resourceSet.getResourceclass().getParentResourceClass() != null &&
								resourceSet.getResourceclass().getParentResourceClass().length() > 0)
						{
							if (CustomizationToolParameters.isTraceOn())
							{
								TraceWriter.trace("Resourceclass["+resourceSet.getResourceclass().getName()+
										"] has a parentResourceClass["+resourceSet.getResourceclass().getParentResourceClass()+
										"] and the resource files are to be transferred to deployment data.", SVBSet.sourceClazz, method);
							}
							Object parentResourceClassKey = ResourceClass.provideKey(resourceSet.getResourceclass().getProduct(), 
									resourceSet.getResourceclass().getParentResourceClass());
							ResourceClass parentResourceClass = database.getResourceclasses().get(parentResourceClassKey);
							// UPDATE FLAG
							parentResourceClass.setContainsResourcesToTransfer(true);
						}
					}
				}
			}
		}

		// One failed file discards the whole list.
		if (failed)
		{
			resultSet = null;
		}

		TraceWriter.trace ("ResourceFiles contain " + (resultSet == null ? "null" : String.valueOf(resultSet.size())) + " elements", SVBSet.sourceClazz, method);
		return resultSet;
	}

	/**
	 * Reads the definition file guaranteeing
	 * correct encoding.
	 * @param definitionFile	the file to be read
	 * @param codeSetName       the code page name
	 * @return this string or an empty one in case of errors
	 * @throws IOException
	 */
	private String readDefinitionFile(String definitionFile, String codeSetName) throws IOException
	{
		String defData = "";
		int maxLength = 0;
		int actLength = 0;
		String jvmCodePage = null;
		char[] theContent = null;

		// get the encoding for the code page name
		jvmCodePage = Database.getConverter(codeSetName);

		// The whole file is reread with a buffer that grows by 100000 chars until one read returns
		// fewer chars than the buffer holds. Example: a file of 150000 chars fills the first
		// buffer of 100000 exactly, so it is read again into 200000 chars. That read returns
		// 150000 and the loop ends.
		while (actLength >= maxLength)
		{
			maxLength += 100000;
			theContent = new char[maxLength];

			// The stream is opened again on every pass, so each pass starts reading at the
			// beginning of the file.
			FileInputStream defFileStream = new FileInputStream (definitionFile);
			InputStreamReader streamReader = null;
			// use the predetermined code page to convert the data
			// but skip this, if intrinsic strategy should have been used
			if (jvmCodePage != null)
			{
				// The file's code page is used when a converter name is known for it. Otherwise
				// the platform default encoding of InputStreamReader applies.
				streamReader = new InputStreamReader (defFileStream, jvmCodePage);
			}
			else
			{
				// let Java find out the best Unicode converter to be used
				streamReader = new InputStreamReader (defFileStream);
			}
			
			try
			{
				actLength = streamReader.read(theContent);
			}
			catch (Exception e)
			{
				ExceptionUtilities.handleException(e, true);
		        MessageWriter.print ("FileReadError", new Object[] {definitionFile, streamReader.getEncoding()});
		        defData = "";
				break;
		    }
			finally
			{
				try
				{
					streamReader.close();
				}
				catch (IOException e)
				{
					// no op - the content has been read already
				}
			}
		}
		
		// Only the chars actually read are kept, not the rest of the buffer.
		defData = new String(theContent, 0, actLength);
		
		return defData;
	}
	
	private SVB readServiceBundle(String definitionFile, Database database, String instDir, String migDir, String ccsidNumber, boolean migrate, boolean checkFiles)
	{
		// Reads one definition file into a bundle, using the class-wide cache. Returns null when
		// reading, parsing, checking or ordering fails.
		String method = "readServiceBundle";
		TraceWriter.trace ("Entry * ", SVBSet.sourceClazz, method);


		TextWriter.startActivity();
		SVB serviceBundle = null;
		Object cachedDefinition = null;

		// first look into the cache before running start expensive read actions
		cachedDefinition = SVBSet.svbCache.get(definitionFile);
		// The cache is keyed by the absolute path of the definition file. A hit returns a clone,
		// so callers do not work on the cached instance. A failed clone leaves the bundle null,
		// and the file is then parsed again.
		try
		{
			if (cachedDefinition != null)
				serviceBundle = (SVB) ((SVB) cachedDefinition).clone();
		}
		catch (Throwable t)
		{
			// no op - service bundle keeps null
		}
		
		if (serviceBundle == null)
		{
			// service bundle has not been found in the cache
			// perform real processing

			try
			{
				TraceWriter.trace("Read data from file: " + definitionFile + "with CCSID:" + "[" + ccsidNumber + "]", SVBSet.sourceClazz, method);
				// The file is decoded with its own code page here. The parser then gets the text
				// re-encoded as UTF-8 bytes.
				String defData = this.readDefinitionFile(definitionFile, ccsidNumber);
				
				if (defData.length() > 0)
				{
					TextWriter.indicateActivity();	// avoid long gaps without user feedback
					
					// Instantiate the Document Builder Factory
					DocumentBuilderFactory documentFactory = XMLInitializer.initializeFactory (SchemaFileName);
					// Without a schema-backed factory nothing is parsed, and the bundle stays
					// null.
					boolean parseError = (documentFactory == null ? true : false);

					if (!parseError)
					{
						// Use the Factory to instantiate a Document Builder
						DocumentBuilder builder = documentFactory.newDocumentBuilder();

						// Setup error logging
						builder.setErrorHandler (new XMLErrorHandler (definitionFile));

						// Specify the directory to take the schema file from
						builder.setEntityResolver (new XMLEntityResolver (CommonSchema));

						// in case of Unicode content load data from the byte array
						serviceBundle = processSVBSection (builder.parse(new ByteArrayInputStream(defData.getBytes("UTF-8"))), 
								database, definitionFile, instDir, migDir, migrate, checkFiles);
	
						TextWriter.indicateActivity();	// avoid long gaps without user feedback
						
						if (serviceBundle != null)
						{
							serviceBundle.supplementReferencedPlaceholders();
							MessageWriter.print ("SVBDataRead", 
									new Object[] {serviceBundle.getCompleteName(), serviceBundle.getVersion(), serviceBundle.getDefinitionFile()}, SVBSet.sourceClazz, method);
						}
						else
						{
							MessageWriter.print ("SVBDataReadError", new Object[] {definitionFile}, SVBSet.sourceClazz, method);
						}

						TextWriter.indicateActivity();	// avoid long gaps without user feedback
						
					}
				}
			}

			catch (Exception e)
			{
				ExceptionUtilities.handleException(e);
				serviceBundle = null;
			}


			// The check and the resource set order calculation run only for freshly parsed
			// bundles. Cached bundles passed both before they were stored.
			if (serviceBundle == null || !serviceBundle.check())
			{
				serviceBundle = null;
			}
			else
			{
				// calculate the order among the resourcesets inside of the service bundles
				if (!serviceBundle.calculateResourceSetOrders())
				{
					serviceBundle = null;
				}
			}

			if (serviceBundle != null)
			{
				// store a defensive copy into the cache
				Object svbCopy = serviceBundle;
				try
				{
					// The cache stores a clone of the returned bundle. If cloning fails, the
					// returned instance itself is stored.
					svbCopy = ((SVB) svbCopy).clone();
				}
				catch (Throwable t)
				{
					// no op
				}
				// The key is the definition file set in processSVBSection. That is the same
				// absolute path used for the lookup above.
				SVBSet.svbCache.put(((SVB) svbCopy).getDefinitionFile(), (SVB) svbCopy);
			}
		}
		TextWriter.stopActivity();

		TraceWriter.trace ("Exit * " + (serviceBundle == null ? " svb is null" : serviceBundle.getCompleteName()) +
				"\n" + (serviceBundle == null ? "" : serviceBundle.toString()), SVBSet.sourceClazz, method);
		return serviceBundle;
	}



	/**
	 * This method finds all direct referenced service bundles for the current
	 * bundle in the tree and adds them to the bundles already found.
	 * If a prerequisite cycle is detected, the return value is false.
	 */
	private boolean spanBundlesDependencyTree(Tree actTree, TreeMap<Object, SVB> svbSet, TreeMap<Object, SVB> parentTreeBundles)
	{
		// Builds the tree of dependents below one bundle. A child is every bundle that names the
		// current bundle's complete name as a prerequisite. A bundle with several prerequisites is
		// added below each of them. parentTreeBundles holds the bundles on the path below the
		// root. The root itself is not in it, because the caller starts with an empty map.
		String method = "spanBundlesDependencyTree";

		// determine the bundle from the actual tree root
		SVB currentBundle = (SVB) actTree.getRoot();
		String completeName = currentBundle.getCompleteName();
		boolean allGood = true;

		for (Iterator iter = svbSet.values().iterator(); iter.hasNext(); )
		{
			SVB aPossiblesvb = (SVB) iter.next();
			boolean preReqCandidate = false;
			for (int j = 0; !preReqCandidate && j < aPossiblesvb.getPrerequisiteBundles().length; j++)
			{
				if (aPossiblesvb.getPrerequisiteBundles()[j].equals(completeName))
				{
					preReqCandidate = true;
				}
			}

			if (preReqCandidate)
			{
				// A candidate that is already on the path means the prerequisites form a cycle.
				// The remaining candidates of this level are then skipped.
				if (parentTreeBundles.containsKey(aPossiblesvb.key()))
				{
					allGood = false;
					MessageWriter.print ("SVBPrereqCycle",
							new Object[] {aPossiblesvb.getCompleteName()}, SVBSet.sourceClazz, method);
					// by the way, give up investigating further
					break;
				}
				else
				{
					Tree child = new Tree (aPossiblesvb);
					actTree.addChild (child);
					// go down in the tree
					TreeMap<Object, SVB> newParentTreeBundles = new TreeMap<Object, SVB>();
					// Each child gets its own copy of the path, so bundles in sibling branches do
					// not count as ancestors of each other.
					newParentTreeBundles.putAll(parentTreeBundles);
					newParentTreeBundles.put (aPossiblesvb.key(), aPossiblesvb);

					TraceWriter.trace ("svb dependeny tree: parent:" + aPossiblesvb.getCompleteName(),
							SVBSet.sourceClazz, method);
					// The recursive call comes first in the expression, so deeper levels are still
					// spanned after an earlier branch has failed. Their cycles get reported as
					// well.
					allGood = spanBundlesDependencyTree (child, svbSet, newParentTreeBundles) && allGood;
				}
			}
		}

		return allGood;
	}



	/**
	 * This method recursively investiates the dependency tree to 
	 * come up with a order among all service bundle, to first service bundles
	 * on the top and at the leaves.
	 */
	private long investigateBundlesDependencyTree (Tree actTree, long initialOrder)
	{
		// Walks one dependency tree depth first and sets two numbers on each bundle. The
		// dependency order is the deepest level at which the bundle occurs below a root. The
		// prerequisite order is the height of the tree below it. Example: A is a root, B requires
		// A, C requires B and D requires A. That gives the tree A(B(C), D). The dependency orders
		// are A=0, B=1, C=2 and D=1. The prerequisite orders are C=0, D=0, B=1 and A=max(1+1,
		// 0+1)=2. The return value is the bundle's prerequisite order, so a parent adds one to it.
		String method = "investigateBundlesDependencyTree";

		// determine the bundle from the actual tree root
		SVB currentBundle = (SVB) actTree.getRoot();

		// set the dependency order to the tree order and correct the prerequisite order
		if (initialOrder > currentBundle.getDependencyOrder())
		{
			// A bundle with several prerequisites occurs in several branches, and each branch
			// reaches it at a different depth. The value is only ever raised, so the bundle keeps
			// the deepest level found.
			currentBundle.setDependencyOrder (initialOrder);
		}
		
		// investigate the children
		if (actTree.numberOfChildren() > 0)
		{
			for (Iterator it = actTree.childrenIterator(); it.hasNext(); )
			{
				long childsInternalOrder = investigateBundlesDependencyTree ((Tree) it.next(), initialOrder+1);
				// Only raised, never lowered. A bundle visited again through another root keeps
				// the highest height computed so far.
				if (childsInternalOrder+1 > currentBundle.getPrerequisiteOrder())
				{
					currentBundle.setPrerequisiteOrder (childsInternalOrder+1);
					TraceWriter.trace("SVB" + currentBundle.getCompleteName() + " set order" + (childsInternalOrder+1), 
							SVBSet.sourceClazz, method);
				}
			}
		}
		else
		{
			// A leaf gets 0 only while its order is still negative. A value set earlier through
			// another branch is kept.
			if (currentBundle.getPrerequisiteOrder() < 0)
			{
				currentBundle.setPrerequisiteOrder(0);
				TraceWriter.trace("SVB" + currentBundle.getCompleteName() + " set order 0", SVBSet.sourceClazz, method);
			}
		}
		
		String traceString = "Investigate Tree for SVB " + currentBundle.getPureName() + 
				" DepOrder >" + currentBundle.getDependencyOrder() + "<, PreReqOrder >" + currentBundle.getPrerequisiteOrder();
		if (CustomizationToolParameters.showThis)
		{
			System.out.println (traceString);
		}
		TraceWriter.trace (traceString, SVBSet.sourceClazz, method);
		return currentBundle.getPrerequisiteOrder();
	}




    /** 
     * The start method to test the functionality.
     * Please provide the following command line arguments:
     * -idir followed by the installation base directory
     * @param   args    the command line arguments
     */
    public static void main(String[] args)
    {
    	String instDir = "";
    	// Arguments come in option/value pairs. An odd count is rejected, and unknown options are
    	// skipped with their value.
    	int i = 0;
    	
    	// check the option input 
    	if (args.length % 2 != 0)
        {
    		System.err.println ("Error: Wrong number of arguments.");
    		System.err.println ("Usage: java SVBSet [-e <encoding>] "+
    				            "[-idir <instBaseDirectory>]");
    		System.exit(1);
        }

    	// get the options and option values from the input line
    	while (i < args.length)
        {
        	// Option names are matched ignoring case.
        	if ( args[i].toLowerCase().equals("-idir") )
    		{
        		instDir = args[i+1];
        	}
        	else if ( args[i].toLowerCase().equals("-ddir") )
    		{
    			// accepted, but not used
    		}
    		i = i + 2;
    	}
  
    	// check the mandatory elements
    	boolean missingValue = false;
		if (instDir.length() == 0)
		{
			System.err.println ("Error: Missing mandatory option: -idir");
			missingValue = true;
		}
		if (missingValue)
		{
    		System.err.println ("Usage: java SVBSet [-e <encoding>] "+
    				            "[-idir <instBaseDirectory>]");
    		System.exit(1);
		}
    	
        //  do the action                      
        try
        {
            Database database = new Database ();
            System.out.println("**** Retrieving ProductsData ...\n");
            
            // do the product and version configuration in order to select the
            // srvie bundle definition nase on code sets
            Product cdpProduct = new Product (database, "", new Version ("0"));
            Product [] ruProducts = {cdpProduct};
            
            // passing information to the related objects
            CustomizationToolParameters appData = new CustomizationToolParameters (
                    database, database);
            boolean rc = Product.readProducts (ruProducts, database.getProducts(), 
                    appData);
            
	        if (!rc)
	        {
				System.out.println ("\nError\n");
	            System.exit(0);
	        }
	        else
	        {
	            // aggregate the data of all the products
	            long filecount = database.aggregateProducts();
	            if (filecount < 0)
	            {
	                System.out.println ("\nError\n");
	                System.exit(0);
	            }
	        }
            
            
            System.out.println ("\n**** Reading definition files ...\n");
            
            SVBSet readSVBs = new SVBSet (database);
            readSVBs.readServiceBundles(database, false);
            for (int j = 0; j < readSVBs.getBundles().size(); j++)
            {
            	SVB theSVB = readSVBs.getBundles().get(readSVBs.getBundles().keySet().toArray()[j]);
            	System.out.println (theSVB);
            }
         
            System.out.println ("\n");
        }
        catch (Exception e)
        {
            ExceptionUtilities.handleException(e);
        }
    }   
}
