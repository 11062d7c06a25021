/*
 * Broker message-flow node that imports a package file of ASP service profiles into database
 * tables. Each message it evaluates names the package file, its directory and a digest in the
 * global environment. The node checks the file and its digests and clears inactive rows. It then
 * inserts one DNF_ASP row per recognised entry, plus template rows and, for SWIFTNet sections
 * using RMA, request-type filter rows, before flipping the active flag and propagating the
 * message. All SQL goes through execute and select, which pass values as Parameter elements in a
 * local environment to ESQL PASSTHRU statements on the configured data source. The accessor
 * factory service is looked up lazily on the first evaluate, and MessageContext must be
 * initialised with the current assembly before either SQL helper runs.
 */
package com.ibm.dnf.rms.asp;

import com.ibm.broker.plugin.MbBrokerException;
import com.ibm.broker.plugin.MbDate;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbFatalException;
import com.ibm.broker.plugin.MbInputTerminal;
import com.ibm.broker.plugin.MbJavaException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbRecoverableException;
import com.ibm.broker.plugin.MbSQLStatement;
import com.ibm.broker.plugin.MbTime;
import com.ibm.broker.plugin.MbTimestamp;
import com.ibm.broker.plugin.MbUserException;
import com.ibm.dni.trc.DnigTraceManager;
import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.AspFINCopyParamSection;
import com.ibm.dnp.aspal.AspRMAFilterSection;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.aspal.AspTypePattern;
import com.ibm.dnp.aspal.AspTypeSpecificList;
import com.ibm.dnp.aspal.impl.AspHelper;
import com.ibm.dnp.aspal.impl.AspServiceFileIdentifier;
import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ASP import message flow custom node.
 */
public class AspImportNode extends com.ibm.broker.plugin.MbNode 
	implements com.ibm.broker.plugin.MbNodeInterface 
{
    private static final String COPYRIGHT = "\n" + 
    " Licensed materials - Property of IBM\n\n" + 
    " 5655-FIN\n" + 
    " 5724-D96\n\n" + 
    " (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n\n" + 
    " US Government Users Restricted Rights - Use, duplication\n" + 
    " or disclosure restricted by GSA ADP Schedule Contract\n" + 
    " with IBM Corp.\n";

    /** Class name (qualified). */
    private static final String CLAZZ = AspImportNode.class.getName();

    /** The log */
    private Logger logger;

    /** Package name for DniG trace. */
    private static final String ASP_IMP_ROOT_PACKAGE_NAME = "com.ibm.dnf.rms.asp";

    /** Component name for DniG trace. */
    private static final String ASP_IMP_ROOT_COMPONENT_NAME = "DNFLAI";
    
    /** Node trace configuration path. */
    private static final String ASP_IMP_TRC_CONFIG_PATH = "ComIbmDni/Properties/SYSOU/DniLevelsTrace";

    /** Source release token, used to derive the build version. */
    private static final String ASP_IMP_CMVC_RELEASE = "src/dnf/rms/common/aspimp/jcode/com/ibm/dnf/rms/asp/AspImportNode.java, d.dnf.rms, d.dni311brab";
    
    /** DNI date format used for trace. */
    private static final DateFormat _dniDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    
    /** Format to parse date-time string tokens in file name. */
    private static final DateFormat _swiftDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss");

    /** Name of the node's input terminal. */
    public static final String TERMINAL_IN = "in";
    
    /** Name of the node's output terminal. */
    public static final String TERMINAL_OUT = "out";

	/** Data source name used for SQL statements. */
	private String dataSourceName;
	
	/** Database schema qualifier. */
	private String schemaName;

	/** ASP provisioning service, set in <code>setUp</code>. */
    private AspAccessorFactoryService aspService;

	/** Set by <code>setUp</code> to indicate whether setup was done. */
	private volatile boolean isSetUp = false;
	
	/** Absolute location where local environment data output to DB is to be written. */
    private static final String DATA_PATH = "Variables/Aspal";
    
    /** Relative location of parameters entity in the data path. */
	private static final String PARAMETER_NAME = "Parameter";

	/** Absolute location of parameters entity. */
	private static final String PARAMETER_PATH = DATA_PATH + "/" + PARAMETER_NAME; 

	/** Absolute location of result entity. */
	private static final String RESULT_PATH = DATA_PATH + "/Result"; 

	/** Absolute location of import parameters. */
	private static final String CMD_PARAM_PATH = "Variables/ComIbmDni/Function/DNF_L_ADM";

    /** Templates for SQL statements. */
    private static final String TEMPLATE_INSERT_DNFASP =
        "INSERT INTO %1$s.DNF_ASP " +
        "( PKG_DATA_ACTIVE, PKG_IMPORT_UTS, " +
        "PKG_NAME, ASP_SERVICE_NAME, " +
        "ASP_PROFILE_TYPE, ASP_SERVICE_MODE, ASP_VERSION, ASP_NAME, " +
        "ASP_DATA ) " +
        "VALUES ('N', ?, ?, ?, ?, ?, ?, ?, ?)";
    
	/** Templates for SQL statements. */
	private static final String TEMPLATE_INSERT_DNFASPTPL = 
		"SELECT ASP_TPL_ID FROM FINAL TABLE " +
		"( INSERT INTO %1$s.DNF_ASP_TPL " +
		"( ASP_TPL_ID, TPL_ACTIVATION_UTS, PKG_IMPORT_UTS, " +
		"START_TRIAL, START_MANDATORY, " +
		"ASP_PROFILE_TYPE, ASP_SERVICE_MODE, ASP_SERVICE_NAME, " +
		"ASP_RMA_USED, FINCOPY_BYPASS_RMA ) " +
		"VALUES ( " +
		"GENERATE_UNIQUE(), ?, ?, ?, ?, ?, ?, ?, ?, ? ) " +
		")";

    /** Templates for SQL statements. */
    private static final String TEMPLATE_INSERT_DNFASPTPL_ACTIVATION_NULL = 
        "SELECT ASP_TPL_ID FROM FINAL TABLE " +
        "( INSERT INTO %1$s.DNF_ASP_TPL " +
        "( ASP_TPL_ID, PKG_IMPORT_UTS, " +
        "START_TRIAL, START_MANDATORY, " +
        "ASP_PROFILE_TYPE, ASP_SERVICE_MODE, ASP_SERVICE_NAME, " +
        "ASP_RMA_USED, FINCOPY_BYPASS_RMA ) " +
        "VALUES ( " +
        "GENERATE_UNIQUE(), ?, ?, ?, ?, ?, ?, ?, ? ) " +
        ")";

	/** Templates for SQL statements. */
	private static final String TEMPLATE_INSERT_FC_DNFASPTPL = 
		"INSERT INTO %1$s.DNF_ASP_TPL " +
		"( ASP_TPL_ID, TPL_ACTIVATION_UTS, PKG_IMPORT_UTS, " +
		"ASP_PROFILE_TYPE, ASP_SERVICE_MODE, ASP_SERVICE_NAME, ASP_RMA_USED ) " +
        "VALUES ( " +
		"GENERATE_UNIQUE(), ?, ?, ?, ?, ?, ? )";

    /** Templates for SQL statements. */
    private static final String TEMPLATE_INSERT_FC_DNFASPTPL_ACTIVATION_NULL = 
        "INSERT INTO %1$s.DNF_ASP_TPL " +
        "( ASP_TPL_ID, PKG_IMPORT_UTS, " +
        "ASP_PROFILE_TYPE, ASP_SERVICE_MODE, ASP_SERVICE_NAME, ASP_RMA_USED ) " +
        "VALUES ( " +
        "GENERATE_UNIQUE(), ?, ?, ?, ?, ? )";

	/** Templates for SQL statements. */
	private static final String TEMPLATE_INSERT_DNFASPTPLRMAF =
		"INSERT INTO %1$s.DNF_ASP_TPL_RMAF " +
		"( ASP_TPL_ID, REQTYPE_LEN, REQTYPE_WILDCARD, REQTYPE ) " + 
		"VALUES ( ?, ?, ?, ? )";
	
    /** Templates for SQL statements. */
    private static String TEMPLATE_SWITCH_ACTIVE_DNFASP =
        "UPDATE %1$s.DNF_ASP SET " +
        "PKG_DATA_ACTIVE = " +
        "CASE PKG_DATA_ACTIVE WHEN 'Y' THEN 'N' ELSE 'Y' END";
    
    /** Templates for SQL statements. */
    private static String TEMPLATE_DELETE_DNFASP =
        "DELETE FROM %1$s.DNF_ASP WHERE PKG_DATA_ACTIVE='N'";

	
	// Constructors
	
    /**
	 * Constructor.
	 */
	public AspImportNode() 
		throws MbException 
	{
	    // The logger is created before the terminals so that every catch path below can log;
	    // evaluate later finds the output terminal by the same TERMINAL_OUT name used here.
	    logger = Logger.getLogger(CLAZZ);
		try {
			createInputTerminal(TERMINAL_IN);
			createOutputTerminal(TERMINAL_OUT);
		} catch (MbException exc) {
		    logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", exc);
		    // logMbException walks the nested exception tree so every level is logged before the
		    // original broker exception is rethrown unchanged.
		    logMbException("<init>", exc, 0);
			throw exc;
		} catch (Exception exc) {
		    logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", exc);
			// Any other exception or error is wrapped as a recoverable broker exception carrying
			// only its toString text; the full stack trace is kept only in the log line above.
			throw new MbRecoverableException(CLAZZ, "<init>", "", "Unhandled Exception", exc.toString(), null);
		} catch (Error err) {
		    logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", err);
			throw new MbRecoverableException(CLAZZ, "<init>", "", "Unhandled Error", err.toString(), null);
		}
	    logger.logp(Level.INFO, CLAZZ, "<init>", "ASPImport node created");
	}

	/**
	 * Evaluate input message.
	 * Reads the package file name, directory and digest from the import parameters
	 * in the global environment, verifies the ASP and package digests and deletes
	 * inactive ASP records.
	 * <p>
	 * Then, for each ASP in the package:
	 * <ul>
	 * <li>persist ASP streams;</li>
	 * <li>persist ASP service profile info, including RMA filters for SWIFTNet profiles.</li>
	 * </ul>
	 * Finally the active data is switched, the profile count is added to the import
	 * parameters and the message is propagated to the output terminal.
	 */
	public void evaluate(MbMessageAssembly assembly, MbInputTerminal terminal) 
		throws MbException
	{
	    // justSetUp records whether this call ran the one-time setup, so the Java, heap and build
	    // details further down are logged by that call only.
	    logger.entering(CLAZZ, "evaluate", new Object[] { assembly, terminal });
		// Flag used to track whether startup was done in this invocation
        boolean justSetUp = false;

		DnigTraceManager dniTrc = DnigTraceManager.getInstance();

        MbMessage mbIncomingMessage = assembly.getMessage();
        MbMessage mbNewMessage = new MbMessage(mbIncomingMessage);
        // Propagation uses workAssembly, which wraps a copy of the incoming message; all tree
        // reads and the added profile count below go through it.
        MbMessageAssembly workAssembly = new MbMessageAssembly(assembly, mbNewMessage);

		try {
			// Double-checked locking: the volatile isSetUp flag lets later calls skip the lock,
			// and the lock is on the class, so only one node instance runs setUp at a time. setUp
			// leaves isSetUp false when the service lookup fails, so the next message tries again.
			if (!isSetUp) {
				synchronized (AspImportNode.class) {
					// check again that isSetup is still false
					if (!isSetUp) {
						setUp();
						justSetUp = true;
					}
				}
			}

            // Both the node's package and the accessor library package are registered with the
            // trace manager under the same component name before levels are applied from the
            // message.
            if (!dniTrc.isRegistered(ASP_IMP_ROOT_PACKAGE_NAME)) {
                dniTrc.registerPackage(ASP_IMP_ROOT_PACKAGE_NAME, ASP_IMP_ROOT_COMPONENT_NAME);
            }
            if (!dniTrc.isRegistered("com.ibm.dnp.aspal")) {
                dniTrc.registerPackage("com.ibm.dnp.aspal", ASP_IMP_ROOT_COMPONENT_NAME);
            }
			// Trace levels are re-read from the global environment on every message, not only at
			// setup.
			updateTraceLevels(workAssembly);
			
			if (justSetUp) {
		        logger.logp(Level.INFO, CLAZZ, "evaluate", "Java V{0}, Vendor: {1}, Version: {2}",
		                new Object[] { System.getProperty("java.version"),
		                        System.getProperty("java.vendor"), System.getProperty("java.fullversion") });
		        logger.logp(Level.INFO, CLAZZ, "evaluate", "Heap Max: {0}, Free: {1}, Total: {2}",
		                new Object[] { String.valueOf(Runtime.getRuntime().maxMemory()),
		                        String.valueOf(Runtime.getRuntime().freeMemory()),
		                        String.valueOf(Runtime.getRuntime().totalMemory()) });

				logger.logp(Level.INFO, CLAZZ, "evaluate", "AspImportNode started, build: {0}", getBuildVersion());
			}
			
            // The incoming root element is rendered only when FINE logging is on; a failure to
            // render it is logged as a warning and does not stop the import.
            if (logger.isLoggable(Level.FINE)) {
                try {
                    logger.logp(Level.FINE, CLAZZ, "evaluate", "Parsing incoming message [{0}]", mbIncomingMessage.getRootElement());
                } catch (MbException mbExc) {
                    logger.logp(Level.WARNING, CLAZZ, "evaluate", "Failed to parse message [{0}]", mbExc);
                }
            }
            
            // Must run before execute or select, which take their empty and current assemblies
            // from MessageContext.
            MessageContext.initialize(assembly);
            
            MbElement mbGlobalEnv = workAssembly.getGlobalEnvironment().getRootElement();
            
            // read import parameters from the global environment
            String filename = null;
            String directory = null;
            String digest = null;
            
            MbElement cmdParamElement = null;
            MbElement cmdParamChild;
            
            // cmdParamElement is kept because the profile count is appended to it once the import
            // has finished.
            cmdParamElement = mbGlobalEnv.getFirstElementByPath(CMD_PARAM_PATH);

            // Children are matched by name ignoring case, so chFILENAME also counts; if a name
            // occurs twice the later sibling's value wins, and unknown children are ignored.
            for (cmdParamChild = cmdParamElement.getFirstChild();
            		cmdParamChild != null;
            		cmdParamChild = cmdParamChild.getNextSibling()) 
            {
            	if ("chFilename".equalsIgnoreCase(cmdParamChild.getName())) {
            		filename = MbElementUtil.getValueAsString(cmdParamChild);
            	}
            	else if ("chDirectory".equalsIgnoreCase(cmdParamChild.getName())) {
            		directory = MbElementUtil.getValueAsString(cmdParamChild);
            	}
            	else if ("chDigest".equalsIgnoreCase(cmdParamChild.getName())) {
            		digest = MbElementUtil.getValueAsString(cmdParamChild);
            	}
            }
            
            // A trailing slash is added so the file name can be appended directly: directory data
            // and file pkg give data/pkg, while data/ is left as it is.
            if (!directory.endsWith("/")) {
            	directory = directory + "/";
            }
            
            File f1 = new File(directory + filename);
            
            // Existence and readability are checked separately so the user gets reason 1 (message
            // 9612) or reason 2 (message 9613), each with the full path as its insert.
            if (!f1.exists()) {
            	throw new AspImportException(1,
            			"File does not exist",
            			new Object[] { directory + filename });
            }
            
            if (!f1.canRead()) {
            	throw new AspImportException(2,
            			"File not readable",
            			new Object[] { directory + filename });
            }
            
            // normalize the digest
            if (digest.length() == 79) {
            	// A 79-character digest has every '-' removed before the length check; digests of
            	// any other length are left as given.
            	String[] dig1 = digest.split("-");
            	digest = "";
            	for (int i = 0; i < dig1.length; i++) {
            		digest = digest + dig1[i];
            	}
            }
            
            // Only 44- or 64-character digests pass; others raise reason 3 (message 9614). A
            // 64-character value is lower-cased, so its case does not matter, while a 44-character
            // value keeps its case.
            if (digest.length() != 44 && digest.length() != 64) {
            	throw new AspImportException(3,
            			"Incorrect digest format",
            			new Object[] { digest });
            } else if (digest.length() == 64) {
            	digest = digest.toLowerCase();
            }
            
            logger.logp(Level.FINE, CLAZZ, "evaluate", "Checking digests...");

            // The tester is built on the full path. Entry digests are checked before the package
            // digest, and a mismatch in either surfaces as AspDigestVerificationError, which is
            // mapped to a user message below.
            AspDigestTester digestTester = new AspDigestTester(directory + filename);
            // Digest verification routine will check all ASP digests.
            logger.logp(Level.FINE, CLAZZ, "evaluate", "Checking ASP digests...");
            digestTester.verifyAspDigests();
            logger.logp(Level.FINE, CLAZZ, "evaluate", "Checking Package digest...");
            digestTester.verifyAspPackageDigest(digest);
            logger.logp(Level.FINE, CLAZZ, "evaluate", "Digests OK");

            // delete all data where pkg_data_active = 'N'
    		String sql = String.format(TEMPLATE_DELETE_DNFASP, schemaName);
            // Removing the rows left inactive by the previous import first means that, after the
            // switch below, DNF_ASP holds this import as active and the import that was active
            // before as inactive.
            execute(sql, null);
            
            logger.logp(Level.FINE, CLAZZ, "evaluate", "Obsolete ASP records deleted");
            
            logger.logp(Level.FINE, CLAZZ, "evaluate", "init ASP file provider [URL]", f1.toURL());
			// The digest tester doubles as the provider: it lists the entries, supplies their
			// streams and backs the accessor created below.
			AspProvider provider = digestTester;
			
			provider.getPackageTag();

            // request predictions scope from the accessor
            AspAccessor accessor = aspService.createAccessor(provider, 0);
			
			// process ASP profiles:
            int aspServiceProfileCount = 0;

            // One import timestamp is shared by every row written in this call, so all rows of one
            // package carry the same PKG_IMPORT_UTS.
            Timestamp importTimeStamp = new Timestamp(System.currentTimeMillis());

            // params is reused for every entry; its eight slots follow the eight '?' markers of
            // TEMPLATE_INSERT_DNFASP in order, and each slot is reassigned before each insert, so
            // no value carries over between entries.
            Object[] params = new Object[]{
                    null, // PKG_IMPORT_UTS
                    null, // PKG_NAME
                    null, // ASP_SERVICE_NAME
                    null, // ASP_PROFILE_TYPE
                    null, // ASP_SERVICE_MODE
                    null, // ASP_VERSION
                    null, // ASP_NAME
                    null // ASP_DATA
                }; 

            // prepare SQL statements for insert ASP, ASP_TPL and ASP_RMAF records
            String sqlInsertAsp = String.format(TEMPLATE_INSERT_DNFASP, schemaName);
            // Templates are formatted once per message with the schema name; the _na variants
            // leave TPL_ACTIVATION_UTS out of the column list for sections that have no activation
            // time.
            String sqlInsertAspTPLFC = String.format(TEMPLATE_INSERT_FC_DNFASPTPL, schemaName);
            String sqlInsertAspTPLFC_na = String.format(TEMPLATE_INSERT_FC_DNFASPTPL_ACTIVATION_NULL, schemaName);
            String sqlInsertAspTPL = String.format(TEMPLATE_INSERT_DNFASPTPL, schemaName);
            String sqlInsertAspTPL_na = String.format(TEMPLATE_INSERT_DNFASPTPL_ACTIVATION_NULL, schemaName);
            String sqlInsertAspRMAF = String.format(TEMPLATE_INSERT_DNFASPTPLRMAF, schemaName);
            String sqlSwitchActive = String.format(TEMPLATE_SWITCH_ACTIVE_DNFASP, schemaName);
            
			// Each listed entry name is turned into a service id; entries for which no id is found
			// are skipped and are not counted in aspServiceProfileCount.
			for (String aspEntry : (List<String>) (List) provider.getDirectory().getFileList()) {
				
				logger.logp(Level.FINE, CLAZZ, "evaluate", "handling ASP file [aspFilename]", aspEntry);
				
				// get the ASP ID
				AspServiceFileIdentifier asp_id = AspHelper.getServiceID(aspEntry);
				
				if (asp_id == null) continue;
				
		        aspServiceProfileCount++;
		        // Only the SWIFTNET type yields the SWIFTNet profile type; every other recognised
		        // type is stored as FINCopy.
		        String pp_type = "FINCopy";
				if(AspServiceType.SWIFTNET.equals(asp_id.getType())) pp_type = "SWIFTNet";

		        // Mode is Test for FINCopy test services and for SWIFTNet pilot services, and Live
		        // for all others.
		        String profileMode = "Live";
				// FIN Copy test and SWIFTNet pilot services are imported in test mode
				if (AspServiceType.FINCOPY_TEST.equals(asp_id.getType()) ||
						AspHelper.isSNPilotService(asp_id))
				{
					profileMode = "Test";
				}
				
				String servName = asp_id.getName();
				
				// Service names beginning with default collapse to default, so default_x gives
				// default; the TPS service gets its CID appended, so TPS with CID c1 gives TPS_c1;
				// other names are used as they are.
				String aspServiceName = servName; // not necessarily just servName
				
				if (aspServiceName.startsWith("default")) {
					aspServiceName = "default";
				} else if ("TPS".equals(servName)) {
					// pass CID, stored in ASP id as client
					aspServiceName = servName + "_" + asp_id.getCID();
				}
				
				// The whole entry is read into memory, and readStream closes the provider's stream
				// once it is done.
				byte[] aspStreamData = readStream(provider.getInputStream(aspEntry));

                String aspName = asp_id.getFilename();

                // the ASP version is the UTC date-time token in the file name
                Date versionDate;
                // SimpleDateFormat is not thread-safe, so the shared instance is locked while its
                // zone is set to UTC and the token is parsed. The token is the text between the
                // last underscore and the last dot of the file name, so for a_b_T.ext only T is
                // parsed, with pattern yyyy-MM-dd'T'HHmmss. A token that does not match throws a
                // ParseException, which ends up as an MbRecoverableException.
                synchronized (_swiftDateTimeFormat) {
                _swiftDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                versionDate = _swiftDateTimeFormat.parse(
                        aspName.substring(
                                aspName.lastIndexOf('_') + 1, aspName.lastIndexOf('.')
                            ));
                }
                Timestamp versionTimeStamp = new Timestamp(versionDate.getTime());

                // Slot order matches the column list of TEMPLATE_INSERT_DNFASP; PKG_DATA_ACTIVE is
                // fixed to 'N' in the SQL itself, so the new row stays inactive until the switch.
                params[0] = importTimeStamp; 
                params[1] = filename; 
                params[2] = aspServiceName; 
                params[3] = pp_type; 
                params[4] = profileMode;
                params[5] = versionTimeStamp;
                params[6] = aspEntry;
                params[7] = aspStreamData;
                
            	logger.logp(Level.FINE, CLAZZ, "evaluate", "insert DNF_ASP [statement]", sqlInsertAsp);
            	logger.logp(Level.FINE, CLAZZ, "evaluate", "insert DNF_ASP [parameters]", params);
	            execute(sqlInsertAsp, params);
	            
				// SWIFTNet profiles write one template row per RMA filter section; the select form
				// is used so that the generated ASP_TPL_ID can be read back for the filter rows.
				if("SWIFTNet".equals(pp_type)) {
					logger.logp(Level.FINE, CLAZZ, "evaluate", "SWIFTNet profile [service name]", servName);
		            
		            for (AspRMAFilterSection rmafs : (List<AspRMAFilterSection>) (List) accessor.getSNProfile(servName)
		            		.getAllRMAFilter()) {
		            	

		            	String tplQuerySql;
		            	Object[] tplQueryParams;
		            	
    					logger.logp(Level.FINE, CLAZZ, "evaluate", "insert to DNF_ASP_TPL");
		            	
						// startTrial and startActiveFilters go to setParameters as they are;
						// unless they are Timestamp or Time objects, they are stored as date-only
						// values.
						Date startTrial = rmafs.getStartTrial();
						Date startActiveFilters = rmafs.getStartMandatoryFilter();
						// use_rma becomes 'Y' only when the section reports the RMA feature as
						// used.
						String use_rma = "N";
						Timestamp activationTimeStamp = null;
						
						if(rmafs.getRMAFeatureUsed()) {
							use_rma = "Y";
						}
						
						AspTypeSpecificList lst = rmafs.getRequestTypeList();
						// is_rmafilter is 'Y' only for a request type list that exists and has at
						// least one item; it fills FINCOPY_BYPASS_RMA, the last marker of both
						// SWIFTNet template inserts.
						String is_rmafilter = (lst == null) ? "N" : "Y";
						if(lst != null) {
							is_rmafilter = lst.getItems().size() < 1 ? "N" : "Y"; 
						}

						// If Activation was not null...
						if(rmafs.getActivationDateTime() != null) {
							
							// With an activation time, it becomes TPL_ACTIVATION_UTS and the
							// nine-parameter template is used; otherwise the eight-parameter
							// template leaves that column out.
							activationTimeStamp = new Timestamp(rmafs.getActivationDateTime().getTime());
							
							// Use activation timestamp as TPL_ACTIVATION_UTS
			            	tplQuerySql = sqlInsertAspTPL;
			            	
			            	tplQueryParams = new Object[] { 
			            			activationTimeStamp,
									importTimeStamp, 
									startTrial, 
									startActiveFilters, 
									pp_type, 
									profileMode, 
									aspServiceName,
									use_rma,
									is_rmafilter
							};
						} else {
			            	tplQuerySql = sqlInsertAspTPL_na;

			            	tplQueryParams = new Object[] { 
									importTimeStamp, 
									startTrial, 
									startActiveFilters, 
									pp_type, 
									profileMode, 
									aspServiceName,
									use_rma,
									is_rmafilter
							};
						}

						logger.logp(Level.FINE, CLAZZ, "evaluate", "insert DNF_ASP_TPL [statement]", tplQuerySql);
						logger.logp(Level.FINE, CLAZZ, "evaluate", "insert DNF_ASP_TPL [parameters]", tplQueryParams);
						// select wraps the insert in SELECT ... FROM FINAL TABLE, so the generated
						// ASP_TPL_ID comes back in the returned assembly's local environment under
						// RESULT_PATH.
						MbMessageAssembly outAssembly = select(tplQuerySql, tplQueryParams);
						
						// If the RMA feature is used, store the request type filters of the template
		            	if(rmafs.getRMAFeatureUsed()) {
			            	logger.logp(Level.FINE, CLAZZ, "evaluate", "RMA feature used -> insert to DNF_ASP_TPL_RMAF");
			            	
							byte[] templateId = null;
							
							// The result is read from the assembly returned by select, not from
							// workAssembly.
							MbElement mbLocalEnv = getLocalEnvironment(outAssembly);
							
							MbElement resultElement = mbLocalEnv.getFirstElementByPath(RESULT_PATH);
							
						    if (resultElement != null) {
						        // fetch the result
				                if (logger.isLoggable(Level.FINE)) {
				                    String result = MbElementUtil.toText(resultElement);
				                    logger.logp(Level.FINE, CLAZZ, "evaluate", "Result: {0}", result);
				                }

				                // get the returned template Id
				                for (MbElement child = resultElement.getFirstChild(); child != null; child = child.getNextSibling()) {
				                	if (child.getName().equalsIgnoreCase("ASP_TPL_ID")) {
				                		templateId = MbElementUtil.getValueAsBinary(child);
				                		logger.logp(Level.FINE, CLAZZ, "evaluate", "ASP_TPL_ID", templateId);
				                	}
				                }
							}
							
							// insert all the filters for the template
		            		lst = rmafs.getRequestTypeList();
		            		
		            		// The list is fetched again here; a null list writes no filter rows
		            		// even when the RMA feature is used.
		            		if (lst != null) {
			            		for (AspTypePattern ptrn : (List<AspTypePattern>) lst.getItems()) {
			            			
			            			String tmp = ptrn.getPattern();
			            			
			            			int isWildcard = 0;
			            			int tmp_length = tmp.length();
			            			
			            			// Exact patterns are stored as they are, with wildcard flag 0.
			            			// For other patterns every '*' becomes a space and outer
			            			// spaces are trimmed, so abc* is stored as abc with length 3
			            			// and flag 1, while a*b becomes a b because inner spaces stay.
			            			if(!ptrn.isExact()) {
			            				isWildcard = 1;
			            				tmp = tmp.replace('*', ' ').trim();
			            				tmp_length = tmp.length(); 
			            			}

			            			// Order follows the markers of TEMPLATE_INSERT_DNFASPTPLRMAF:
			            			// template id, stored length, wildcard flag, pattern text.
			            			Object[] rmafParam = new Object[]{ templateId, tmp_length, isWildcard, tmp };
		        	            	logger.logp(Level.FINE, CLAZZ, "evaluate", "insert DNF_ASP_TPL_RMAF [statement]", sqlInsertAspRMAF);
		        	            	logger.logp(Level.FINE, CLAZZ, "evaluate", "insert DNF_ASP_TPL_RMAF [parameters]", rmafParam);
			        	            execute(sqlInsertAspRMAF, rmafParam);
			            		}
		            		}
		            	}
		            }
				}
				
				else if ("FINCopy".equals(pp_type)) {
					// FINCopy profiles are looked up by name, type and CID and write one template
					// row per FINCopy parameter section with no filter rows, so plain execute is
					// enough because no id is read back.
					logger.logp(Level.FINE, CLAZZ, "evaluate", "FINCopy profile service name = {0}, = {1}, CID = {2} ", 
							new Object[] {servName, profileMode, asp_id.getCID()});
		            
		            for (AspFINCopyParamSection s : (List<AspFINCopyParamSection>) (List) accessor.getFCProfile(
		            		new AspServiceIdentifier(servName, asp_id.getType(), asp_id.getCID())).getAllFINCopyParam()) {
		            	
		            	Object[] p;
		            	String tplQuerySql;

    					logger.logp(Level.FINE, CLAZZ, "evaluate", "insert to DNF_ASP_TPL");
    					
		            	// The RMA-used flag is the inverse of the section's bypass setting: bypass
		            	// gives 'N', no bypass gives 'Y'.
		            	String use_rma = s.isRMABypass() ? "N" : "Y";
		            	Timestamp ts = null;

		            	// If Activation was not null...
						if(s.getActivationDateTime() != null) {
			            	// With an activation time, the six-parameter template sets
			            	// TPL_ACTIVATION_UTS; without one, the five-parameter template leaves
			            	// that column out.
			            	ts = new Timestamp(s.getActivationDateTime().getTime());

			            	// ..use this timestamp for TPL_ACTIVATION_UTS
			            	tplQuerySql = sqlInsertAspTPLFC; 
			            	
			            	p = new Object[] { 
			            			ts,
									importTimeStamp, 
									pp_type, 
									profileMode,
									aspServiceName,
									use_rma
							};
						} else {
			            	tplQuerySql = sqlInsertAspTPLFC_na;

			            	p = new Object[] { 
									importTimeStamp, 
									pp_type, 
									profileMode,
									aspServiceName,
									use_rma
							};
						}
						logger.logp(Level.FINE, CLAZZ, "evaluate", "insert DNF_ASP_TPL [statement]", tplQuerySql);
						logger.logp(Level.FINE, CLAZZ, "evaluate", "insert DNF_ASP_TPL [parameters]", p);
			            execute(tplQuerySql, p);
		            }
				}
			}

			logger.logp(Level.FINE, CLAZZ, "evaluate", "Switch active data");
            // The switch has no WHERE clause, so it flips every DNF_ASP row: this import's rows go
            // from 'N' to 'Y' and the previously active rows from 'Y' to 'N'. The delete at the
            // start keeps older 'N' rows from being flipped back to 'Y'.
            execute(sqlSwitchActive, null);

            // The number of recognised entries is added as iAspServiceProfileCount under the
            // import parameters before propagation, so nodes further down the flow can read it.
            cmdParamElement.createElementAsLastChild(
                    MbElement.TYPE_NAME_VALUE, "iAspServiceProfileCount", aspServiceProfileCount);

            // Propagation is reached only when every step above succeeded; any failure leaves
            // through one of the catch blocks and nothing is propagated.
            getOutputTerminal(TERMINAL_OUT).propagate(workAssembly);
        } catch (AspImportException aie) {
        	// rethrow caught exception as MB exception
            logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Caught AspImportException", aie);
            // Reason codes map to user messages: 4 to 9610 without inserts, 5 (SQL failures from
            // execute and select) to 9611, 1 to 9612, 2 to 9613 and 3 to 9614. Any other reason
            // gives 9615 with the problem description. addMpu appends the DNFL message id after
            // the exception's own inserts.
            if (aie.getReason() == 4) {
                throw new MbUserException(
                        CLAZZ, "evaluate", "dnfccmsg", "9610", aie.getMessage(),
                        new Object[] { "DNFL9610E" });
            } else if (aie.getReason() == 5) {
                throw new MbUserException(
                        CLAZZ, "evaluate", "dnfccmsg", "9611", aie.getMessage(),
                        addMpu("DNFL9611E", aie.getParameters()));
            } else if (aie.getReason() == 1) {
            	// thrown when the specified <directory><filename> does not exist
                throw new MbUserException(
                        CLAZZ, "evaluate", "dnfccmsg", "9612", aie.getMessage(),
                        addMpu("DNFL9612E", aie.getParameters()));
            } else if (aie.getReason() == 2) {
            	// thrown when the specified <directory><filename> is not readable
                throw new MbUserException(
                        CLAZZ, "evaluate", "dnfccmsg", "9613", aie.getMessage(),
                        addMpu("DNFL9613E", aie.getParameters()));
            } else if (aie.getReason() == 3) {
            	// thrown when the digest has an incorrect format
                throw new MbUserException(
                        CLAZZ, "evaluate", "dnfccmsg", "9614", aie.getMessage(),
                        addMpu("DNFL9614E", aie.getParameters()));
            }
            // all other types of AspImportException
            throw new MbUserException(
                    CLAZZ, "evaluate", "dnfccmsg", "9615", aie.getMessage(),
                    new Object[] { aie.getProblemDescription(), "DNFL9615E" });
        } catch (AspDigestVerificationError dve) {
        	// rethrow caught exception as MB exception
            logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Caught AspDigestVerificationError", dve);

            // A package digest mismatch reports the expected digest (9601), an entry mismatch
            // reports the entry name (9602), and any other verification failure reports its
            // problem description (9603).
            if (dve.getReason() == AspDigestVerificationError.REASON_PACKAGE_DIGEST) {
                throw new MbUserException(
                        CLAZZ, "evaluate", "dnfccmsg", "9601", dve.getMessage(),
                        new Object[] { dve.getExpectedDigest(), "DNFL9601E" });
            } else if (dve.getReason() == AspDigestVerificationError.REASON_ENTRY_DIGEST) {
                throw new MbUserException(
                        CLAZZ, "evaluate", "dnfccmsg", "9602", dve.getMessage(),
                        new Object[] { dve.getAspEntry(), "DNFL9602E" });
            } 
            // all other types 
            throw new MbUserException(
                    CLAZZ, "evaluate", "dnfccmsg", "9603", dve.getMessage(),
                    new Object[] { dve.getProblemDescription(), "DNFL9603E" });
        } catch (AspRuntimeException are) {
        	// rethrow caught exception as MB exception
        	logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Caught AspRuntimeException", are);
           // The user response code supplies the catalogue number: characters 4 to 7 are taken, so
           // a code shaped like ABCD1234E gives 1234, and the full code is appended as the last
           // insert.
           String code = are.getMessageConst().getMessageCode(MessageConst.CodeType.USER_RSP).getCode();
            String dnpcamsg = code.substring(4, 8);
            throw new MbUserException(
                    CLAZZ, "evaluate", "dnpcamsg", dnpcamsg, are.getMessage(),
                    addMpu(code, are.getArguments()));
        } catch (AspException ae) {
        	// rethrow caught exception as MB exception
        	logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Caught AspException", ae);
            // Same mapping as for AspRuntimeException above, again using the dnpcamsg catalogue.
            String code = ae.getMessageConst().getMessageCode(MessageConst.CodeType.USER_RSP).getCode();
            String dnpcamsg = code.substring(4, 8);
            throw new MbUserException(
                    CLAZZ, "evaluate", "dnpcamsg", dnpcamsg, ae.getMessage(),
                    addMpu(code, ae.getArguments()));
        } catch (MbException ime) {
            // Broker exceptions pass through unchanged so their nested detail survives; other
            // exceptions become recoverable exceptions, while Errors become fatal ones.
            logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Caught MbException exception and rethrowing", ime);
            throw ime;
        } catch (MbBrokerException mbe) {
            logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Caught MbBrokerException exception and rethrowing", mbe);
            throw mbe;
        } catch (Exception exc) {
            logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Unhandled Exception", exc);
            throw new MbRecoverableException(CLAZZ, "evaluate", "", "Unhandled Exception", exc.toString(), null);
        } catch (Error err) {
            logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Unhandled Error", err);
            throw new MbFatalException(CLAZZ, "evaluate", "", "Unhandled Error", err.toString(), null);
        } finally {
	        // The exit is logged on every path, the throwing ones included.
	        logger.exiting(CLAZZ, "evaluate");
		}
	}

	/**
	 * Executes SQL statement.
	 * @param sql statement
	 * @param params If the statement contains parameter markers, an array of these parameter values must be specified
	 * @throws AspImportException thrown when SQL or MB error occurs when executing the statement 
	 */
	protected void execute(String sql, Object[] params) 
		throws AspImportException
	{
	    // Runs a statement that returns no rows. Values go in as Parameter elements of a fresh
	    // empty assembly's local environment and PASSTHRU reads them in element order, so params
	    // must follow the '?' markers in order; a null or empty array adds no elements.
	    logger.entering(CLAZZ, "execute", new Object[] { sql, Arrays.toString(params)});
		// define an SQL statement along with the parameter markers
        String dbParameters = "InputLocalEnvironment." + PARAMETER_PATH.replace('/', '.') + "[]";
		// Single quotes are doubled because the SQL is embedded in an ESQL string literal, so
		// VALUES ('N', ?) is written as VALUES (''N'', ?).
		String statement = "PASSTHRU('" + sql.replace("'", "''") + "'," + dbParameters + ")";

		MbSQLStatement sqlStatement = null;
        MbMessageAssembly inputAssembly = null;
		
		try {
		    inputAssembly = MessageContext.getInstance().getEmptyAssembly();
		    
		    if (params != null && params.length > 0) {
		        setParameters(inputAssembly, params);
		    }

		    if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CLAZZ, "execute", "Created assembly for statement [{0}]", inputAssembly);
		    }
		    
			sqlStatement = createSqlStatement(statement);
		} catch (MbException exc) {
		    // Failures while building the assembly or the statement become reason 5, which
		    // evaluate reports as message 9611; the broker exception itself only reaches the log.
		    logger.logp(Level.WARNING, CLAZZ, "execute", "Failed to prepare statement {0}; [{1}]", new String[] { statement, exc.toString() });
		    AspImportException ime = new AspImportException(5, "Failed to prepare statement");
			logger.throwing(CLAZZ, "execute", ime);
	        throw ime;
		}
		try {
			if (sqlStatement != null) {
			    // The statement does not throw on database errors (see createSqlStatement), so the
			    // SQL code is checked here: only a negative code counts as a failure, and its
			    // details become the exception's inserts.
			    sqlStatement.execute(inputAssembly);

			    int sqlCode = sqlStatement.getSQLCode();
			    if (sqlCode < 0) {
			        Object[] fparams = new Object[] { sql, String.valueOf(sqlCode), sqlStatement.getSQLState(),
			                String.valueOf(sqlStatement.getSQLNativeError()), sqlStatement.getSQLErrorText() };
	                logger.logp(Level.FINE, CLAZZ, "execute", "Failed to execute statement {0};code: {1}, state: {2}, native error: {3}, text: {4}", fparams);
			        AspImportException ime = new AspImportException(5, "Failed to execute SQL", fparams);
			        logger.throwing(CLAZZ, "execute", ime);
			        throw ime;
			    }
			}
		} catch (MbException exc) {
            logger.logp(Level.WARNING, CLAZZ, "execute", "Failed to execute statement {0}; [{1}]", new String[] { statement, exc.toString() });
		    AspImportException ime = new AspImportException(5, "Failed to execute statement");
			logger.throwing(CLAZZ, "execute", ime);
	        throw ime;
		}
        logger.exiting(CLAZZ, "execute");
	}
	
	protected MbMessageAssembly select(String sql, Object[] params) 
		throws AspImportException
	{
        // Parameters and result both sit in the output assembly's local environment, so both
        // references use OutputLocalEnvironment, and the ESQL SET stores the PASSTHRU result list
        // under Variables/Aspal/Result.
        logger.entering(CLAZZ, "select", new Object[] { sql, Arrays.toString(params)});
        
		// define an SQL statement along with the parameter markers
        String dbResult = "OutputLocalEnvironment." + RESULT_PATH.replace('/', '.') + "[]";
        String dbParameters = "OutputLocalEnvironment." + PARAMETER_PATH.replace('/', '.') + "[]";
		String statement = 
			"SET " + dbResult + " = PASSTHRU('" + sql.replace("'", "''") + "'," + dbParameters + ")";
		
		MbSQLStatement sqlStatement = null;
		MbMessageAssembly messageAssembly = null;

		try {
		    // This empty assembly receives the parameters and, after the select, the result; it is
		    // what the method returns.
		    messageAssembly = MessageContext.getInstance().getEmptyAssembly();
			
		    if (params != null && params.length > 0) {
		        setParameters(messageAssembly, params);
		    }
    		
		    // prime statement for execution
			sqlStatement = createSqlStatement(statement);
		} catch (MbException exc) {
            logger.logp(Level.WARNING, CLAZZ, "select", "Failed to prepare statement {0}; [{1}]", new String[] { statement, exc.toString() });
		    AspImportException ime = new AspImportException(5, "Failed to prepare statement");
			logger.throwing(CLAZZ, "select", ime);
	        throw ime;
		}

		try {
			if (sqlStatement != null) {
			    // The current message assembly from MessageContext is the input and
			    // messageAssembly is the output, which is where the Output references above point.
			    sqlStatement.select(MessageContext.getInstance().getAssembly(), messageAssembly);
			    int sqlCode = sqlStatement.getSQLCode();
			    // Unlike execute, any non-zero SQL code fails here, positive codes included.
			    if (sqlCode != 0) {
			        Object[] fparams = new Object[] { sql, String.valueOf(sqlCode), sqlStatement.getSQLState(),
			                String.valueOf(sqlStatement.getSQLNativeError()), sqlStatement.getSQLErrorText() };
	                logger.logp(Level.FINE, CLAZZ, "select", "Failed to execute statement {0};code: {1}, state: {2}, native error: {3}, text: {4}", fparams);
			        AspImportException ime = new AspImportException(5, "Failed to execute SQL", fparams);
			        logger.throwing(CLAZZ, "select", ime);
			        throw ime;
			    }
			}
		} catch (MbException exc) {
            logger.logp(Level.WARNING, CLAZZ, "select", "Failed to execute statement {0}; [{1}]", new String[] { statement, exc.toString() });
		    AspImportException ime = new AspImportException(5, "Failed to execute statement");
			logger.throwing(CLAZZ, "select", ime);
	        throw ime;
		}

        if (logger.isLoggable(Level.FINE)) {
            logger.exiting(CLAZZ, "select", messageAssembly);
        }
        return messageAssembly;
	}
	
	/**
	 * Factory method calls back to get the ID of the node factory for this node.
	 * 
	 * @return the ID of the node factory for this node.
	 */
	public static String getNodeName() 
	{
		return "ComIbmDnfASPImportNode";
	}

	/**
	 * Lifecycle method to stop the node.
	 * <p>
	 * WebSphere Message Broker calls onDelete during the defined delete processing of the node. When the node is removed from a message flow, the broker ensures that all messages
	 * currently passing through the flow are fully processed, then calls onDelete to allow the node to perform any cleanup processing. The node is then removed from the message flow and
	 * its resources become available for reuse.
	 * </p>
	 */
	public void onDelete() 
	{
	    logger.logp(Level.INFO, CLAZZ, "onDelete", "ASPImport node stopped");
	    
        // The shared trace manager instance from getInstance is reset when the node is removed.
        DnigTraceManager trcInstance = DnigTraceManager.getInstance();
        trcInstance.reset();
	}
	
    // Getter and setter pairs for properties...
	
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	public void setDataSourceName(String aValue) {
		dataSourceName = aValue;
	}
	
	public String getSchemaName() {
		return schemaName;
	}
	
	public void setSchemaName(String dbSchemaName) {
		this.schemaName = dbSchemaName;
	}

	// help functionality

	public String getBrokerName() {
	    // Returns null when the broker cannot be reached; the MbException is dropped without
	    // logging.
	    String brokerName = null;
	    try {
	        brokerName = getBroker().getName();
	    } catch (MbException mbExc) {
	        // ignore
	    }
	    return brokerName;
	}

	// internal methods
	
    protected void setUp() {
        // Trace manager initialisation runs before the service lookup, on every setUp attempt,
        // even if the lookup then fails.
        DnigTraceManager.getInstance().initialize(this, getBrokerName());

        Logger logger = Logger.getLogger(CLAZZ);
        logger.entering(CLAZZ, "setUp");

        try {
            // isSetUp is set only after the lookup returns; a LocException leaves it false, so
            // evaluate calls setUp again on the next message.
            aspService = ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class);
            isSetUp = true;
        } catch (LocException locExc) {
            logger.logp(Level.SEVERE, CLAZZ, "setUp", "LocException:", locExc);
        }

        logger.exiting(CLAZZ, "setUp");
    }
	
    /**
     * Logs one line per level of the nested exception tree, with level 0 for the top exception. An
     * MbJavaException logs its wrapped Throwable and its nested exceptions are not visited; any
     * other MbException logs its message and trace text, then recurses into each nested exception
     * with level+1.
     */
    private void logMbException(String method, MbException me, int level) {
        if (me != null) {
            if (me instanceof MbJavaException) {
                Throwable thw = ((MbJavaException) me).getThrowable();
                logger.logp(Level.SEVERE, CLAZZ, method, "L [" + level + "]: " + thw.toString(), thw);
            } else {
                logger.logp(Level.SEVERE, CLAZZ, method, "L [" + level + "]: " + me.getMessage() + "; traceText: [" + me.getTraceText() + "]"); 
                for (MbException child : me.getNestedExceptions()) {
                    logMbException(method, child, level+1);
                }
            }
        }
    }
	
    private void updateTraceLevels(MbMessageAssembly mbMessageAssembly) 
        throws MbException 
    {
        logger.entering(CLAZZ, "updateTraceLevels");
        
        MbElement mbTrcConfig = mbMessageAssembly.getGlobalEnvironment().getRootElement()
                .getFirstElementByPath(ASP_IMP_TRC_CONFIG_PATH);
        
        // When the trace configuration element is absent nothing changes, so levels set by earlier
        // messages stay in force.
        if (mbTrcConfig != null) {
            logger.logp(Level.FINER, CLAZZ, "updateTraceLevels", "Updating trace levels...");
            
            DnigTraceManager dniTrc = DnigTraceManager.getInstance();

            Map<String, String> traceLevelsMap = new HashMap<String, String>();

            String traceLevel = null;

            // Each child of the configuration is a component keyed by its element name; only
            // children with a Level child enter the map, and a repeated name keeps the later
            // level.
            for (MbElement component = mbTrcConfig.getFirstChild(); component != null; component = component.getNextSibling()) {
                String componentName = component.getName();

                MbElement mbElemLevel = component.getFirstElementByPath("Level");

                if (mbElemLevel != null) {
                    traceLevel = mbElemLevel.getValueAsString();
                    traceLevelsMap.put(componentName, traceLevel);
                    logger.logp(Level.FINER, CLAZZ, "updateTraceLevels", "Add component", new Object[] {componentName, traceLevel});         
                }
            }

            String currentTS;
            // The shared formatter is locked because SimpleDateFormat is not thread-safe; no zone
            // is set on it, so the stamp is in the JVM default zone.
            synchronized (_dniDateTimeFormat) {
                currentTS = _dniDateTimeFormat.format(Long.valueOf(new Date().getTime()));
            }

            // reconfigure is called whenever the element exists, even with an empty map.
            dniTrc.reconfigure(currentTS, traceLevelsMap);
            
            logger.logp(Level.FINER, CLAZZ, "updateTraceLevels", "...done");
        }

        logger.exiting(CLAZZ, "updateTraceLevels");
    }

	/**
	 * Appends one Parameter element per value, in array order, under Variables/Aspal of the
	 * assembly's local environment, creating that folder when it is missing; nothing is added if
	 * the assembly has no local environment.
	 */
	private void setParameters(MbMessageAssembly msgAssembly, Object[] params) throws MbException {
		MbElement localEnvRoot = getLocalEnvironment(msgAssembly);
		
		if (localEnvRoot != null) {
	        MbElement dbData = localEnvRoot.getFirstElementByPath(DATA_PATH);
	        if (dbData == null) {
	            dbData = MbElementUtil.create(localEnvRoot, DATA_PATH);
	        }
	        for (Object param : params) {
	        	// date and time values are converted explicitly in UTC
	        	if (param instanceof Timestamp) {
	        		// Timestamp and Time are tested before Date because both extend java.util.Date
	        		// and would otherwise be sent as date-only values. Fields are read from a UTC
	        		// calendar, so the stored clock time does not depend on the JVM's default
	        		// zone.
	        		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	        		gc.setTime((Timestamp) param);
	        		
	        		int year = gc.get(GregorianCalendar.YEAR);
	        		int month = gc.get(GregorianCalendar.MONTH);
	        		int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
	        		int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
	        		int minute = gc.get(GregorianCalendar.MINUTE);
	        		int second = gc.get(GregorianCalendar.SECOND);
	        		// The calendar only gives milliseconds, so any sub-millisecond part of a
	        		// Timestamp is not passed on.
	        		int fraction = gc.get(GregorianCalendar.MILLISECOND);
						
	        		MbElementUtil.add(dbData, PARAMETER_NAME, new MbTimestamp(year, month, day, hour, minute, second, fraction));
	        	} else if (param instanceof Time) {
	        		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	        		gc.setTime((Time) param);
	        		
	        		int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
	        		int minute = gc.get(GregorianCalendar.MINUTE);
	        		int second = gc.get(GregorianCalendar.SECOND);
	        		int fraction = gc.get(GregorianCalendar.MILLISECOND);
						
	        		MbElementUtil.add(dbData, PARAMETER_NAME, new MbTime(hour, minute, second, fraction));	        		
	        	} else if (param instanceof Date) {
	        		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	        		gc.setTime((Date) param);
	        		
	        		int year = gc.get(GregorianCalendar.YEAR);
	        		int month = gc.get(GregorianCalendar.MONTH);
	        		int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
						
	        		// Plain Dates keep only the UTC year, month and day; the time of day is
	        		// dropped.
	        		MbElementUtil.add(dbData, PARAMETER_NAME, new MbDate(year, month, day));
	        	} else {
	        		// Any other value, such as a String or a byte array, is added as it is.
	        		MbElementUtil.add(dbData, PARAMETER_NAME, param);
	        	}
			}
        }
    }
	
	/**
	 * Gets message's local environment root.
	 * @param msgAssembly message assembly
	 * @return the local environment root node
	 * @throws MbException, when error occurs while accessing local environment
	 */
	protected MbElement getLocalEnvironment(MbMessageAssembly msgAssembly) 
		throws MbException 
	{
	    // Returns null when the assembly has no local environment; setParameters then adds
	    // nothing.
	    MbMessage localEnv = msgAssembly.getLocalEnvironment();
		return localEnv != null ? localEnv.getRootElement() : null;
	}

    private MbSQLStatement createSqlStatement(String stmt) throws MbException {
        // Database errors do not throw, so execute and select check the SQL code themselves;
        // warnings count as errors.
        MbSQLStatement s = createSQLStatement(dataSourceName, stmt);
        s.setThrowExceptionOnDatabaseError(false);
        s.setTreatWarningsAsErrors(true);
        return s;
    }
	
	/**
	 * Read the input stream and return resulting data as byte array.
	 * 
	 * @param is input stream to read data from
	 * @return byte array with the data read from the stream
	 * @throws IOException thrown when reading the stream
	 */
	public static final byte[] readStream(final InputStream is) throws IOException
	{
		// Reads in 4096-byte chunks into a buffer that starts at 35000 bytes and grows as needed.
		// read returns -1 at end of stream, which ends the loop; if each read fills the chunk, a
		// 10000-byte stream takes reads of 4096, 4096 and 1808 bytes before the -1. The stream is
		// closed once it has been fully read.
		ByteArrayOutputStream sbuf = new ByteArrayOutputStream(35000); 
		byte[] copyBuff = new byte[4096];
		int count = 0;
		do {
			count = is.read(copyBuff);
			if(count > 0) {
				sbuf.write(copyBuff, 0, count);
			}
		} while(count >= 0);
		is.close();
		return sbuf.toByteArray();
	}
	
	private static Object[] addMpu(String messageParamUnit, Object[] args) {
        // Copies the inserts and appends the message id last, so args {path} with DNFL9612E give
        // {path, DNFL9612E}.
        List<Object> allArgs = new ArrayList<Object>();
        for (Object arg : args) {
            allArgs.add(arg);
        }
        allArgs.add(messageParamUnit);
        return allArgs.toArray();
	}
	
	private static String getBuildVersion() {
        String version = ASP_IMP_CMVC_RELEASE;
        // When the marker is found, the text after it is returned; otherwise the whole release
        // string is returned.
        int pos = ASP_IMP_CMVC_RELEASE.indexOf("d.dnf.rms.asp, ");
        if (pos >= 0) {
            version = ASP_IMP_CMVC_RELEASE.substring(pos + "d.dnf.rms.asp, ".length());
        }
        return version;
	}
}
