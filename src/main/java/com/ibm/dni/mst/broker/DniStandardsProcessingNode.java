package com.ibm.dni.mst.broker;

import com.ibm.broker.plugin.MbBrokerException;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbInputTerminal;
import com.ibm.broker.plugin.MbJavaException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;
import com.ibm.broker.plugin.MbOutputTerminal;
import com.ibm.broker.plugin.MbXPath;
import com.ibm.dni.msgstds.MessageDefinitionSet;
import com.ibm.dni.msgstds.MessageDomain;
import com.ibm.dni.msgstds.MessageDomainService;
import com.ibm.dni.msgstds.MessageProcessor;
import com.ibm.dni.msgstds.ParseException;
import com.ibm.dni.msgstds.ibmapi.CommonMessageDomainService;
import com.ibm.dni.msgstds.ibmapi.MessageValidator;
import com.ibm.dni.trc.DnigTraceManager;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst.CodeType;
import com.ibm.jvm.Dump;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Standards Processing Node is able to process a message 
 * and transform or validate it against the configured message standard.<br/>
 *  The node communicates with a client who supplies additional control data.
 */
public class DniStandardsProcessingNode extends MbNode implements MbNodeInterface {
    /**
     * CopyRight Information
     */
    private static final String COPYRIGHT = "\n" +
                                            " Licensed materials - Property of Acme Systems\n" +
                                            "\n" +
                                            " 5655-FIN\n" +
                                            " 5724-D96\n" +
                                            "\n" +
                                            " (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n" +
                                            "\n" +
                                            " US Government Users Restricted Rights - Use, duplication\n" +
                                            " or disclosure restricted by GSA ADP Schedule Contract\n" + " with Acme Systems." +
                                            "\n";

    /**
     * Class name used for logging.
     */
    private static final String CLS = DniStandardsProcessingNode.class.getName();
    
    
    /**
     * Path to the configuration msg in the initialize
     */
    public static final String MSG_DNQ_REQUEST_ROOT = "/ComIbmDni/Function/DniStandardsProcessing";

    /**
     * Path to the standards configuration
     */
    private static final String MSG_STDS_CONFIG_PATH = "ComIbmDni/Function/DniConfiguration/Retrieve/Response/SYSOU/DniLevelsTrace";

    //----------------------------------
    // Constants for minimizing strings
    // If a string is used multiple time it is defined as a global constant.
    //----------------------------------

    private static final String ST_STATE_TRANSFORMED = "Transformed";
    private static final String ST_STATE_VALID = "Valid";
    /**
     * Marker written into the header Type when no domain is known or parsing failed; evaluate also
     * treats an incoming Domain with this value as unusable and sends the message down the failure
     * path.
     */
    private static final String ST_UNPARSABLE = "DNIUNPARSABLE";
    private static final String ST_XMLNSC = "XMLNSC";
    /**
     * The only domain for which FIN handling applies: SWIFTFIN detection in getInputFormat, the
     * date-based definition-set lookup in determineDefSet and the transform switch in evaluate all
     * compare against this name.
     */
    private static final String ST_DNIFIN = "DNIFIN";
    private static final String ST_UTF8 = "UTF-8";
    /**
     * Field of the MQRFH2 mcd folder that setXMLOutput sets to XMLNSC whenever it writes a new
     * XMLNSC body.
     */
    private static final String ST_MSD = "Msd";

    // Definition for the method calls through the trace facility
    private static final String MTHevaluate = "evaluate";
    /**
     * Method names passed to the logger's entering, exiting and logp calls so that log records
     * carry a consistent source method.
     */
    private static final String MTHqryVal = "qryVal";
    private static final String MTHqryTMode = "qryTMode";
    private static final String MTHqryDefSet = "queryDefSet";
    private static final String MTHgetMsgData = "getMsgData";
    private static final String MTHgetInputFormat = "getInputFormat";

    // The code page.
    private static final int CCSID = 1208;

    /**
	 * Definition for the package names.
	 */
    private static final String DNI_ROOT_PACKAGE_NAME = "com.ibm.dni.mst.broker";
	/**
	 * configureTraceManager registers each package name with the trace manager under the component
	 * name paired with it here, and only when that package is not yet registered.
	 */
	private static final String DNI_MSGSTDS_PACKAGE_NAME = "com.ibm.dni.msgstds";
	private static final String DNI_ROOT_COMPONENT_NAME = "DNIYS";
	private static final String DNI_MSGSTDS_COMPONENT_NAME = "DNIYF";
	private static final String DNI_MSGVAL_PACKAGE_NAME = "com.ibm.dni.msgval";
	private static final String DNI_MSGVAL_COMPONENT_NAME = "DNIYV";

    //----------------------------------
    // Variables
    //----------------------------------

	// DnigTraceManager instance
    private static DnigTraceManager trcMgr;
    /**
     * Component key that configureTraceManager always sets to the current traceLevel on
     * reconfigure; nothing in this class assigns it another value.
     */
    private static String traceComponent = DNI_ROOT_COMPONENT_NAME;
    /**
     * Shared by all instances. evaluate sets it to Debug in HVB error mode, otherwise
     * getTraceLevel reads it from the global environment, and Error is the fallback in both cases.
     */
    private static String traceLevel = "Error";

    /**
     * Configured property from eclipse properties.
     */
    String dataSource;
    /**
     * dataSource and schemaName, when both are non-empty, let evaluate load country and currency
     * tables before validating. validate and mode are used only when the local environment carries
     * no Required or Mode request element.
     */
    String schemaName;
    String validate;
    /**
     * Fallback domain when the header has no MsgStandardInfo/Domain; setDomain stores null for a
     * blank value, which evaluate treats like a missing domain.
     */
    String domain;
    /**
     * Text form of a TransformationMode id such as 0, 1 or 2. It is parsed by fromIDString on
     * every message that has no Mode request element, so a bad value fails only at that point.
     */
    String mode;

    /**
     * Java logger
     */
    private Logger log = null;
    /**
     * Set by the service lookup in the constructor. If the lookup throws, the error is only logged
     * and this stays null, while evaluate and the definition-set lookups call it without a check.
     */
    private CommonMessageDomainService MDService = null;

    /**
     * HashMap used to store the currencies.
     */
    private HashMap<String, Integer> currencies = new HashMap<String, Integer>(350);
    /**
     * Filled from the database at most once per instance and then passed to every MessageProcessor
     * that validates; currencies maps a code to an Integer read by the loader.
     */
    private HashSet<String> countryCodes = new HashSet<String>(300);
    /**
     * volatile, so a thread that reads true outside the lock also sees the table entries written
     * before it was set. It becomes true once both loads return, whether or not they added
     * entries, so empty tables are not reloaded.
     */
    private volatile boolean bCountryLoaded = false;
    private boolean bTrcMgrInit = false;
    private Date msgTimeDate = null;
    
    /**
     * Transformation mode enumeration. Each value carries the integer by which it is identified.
     * @see #TransformationMode(int)
     * @see #fromIDString(String)
     */
    private enum TransformationMode {
    	/**
    	 * Do not transform.
    	 */
    	NOTRANS(0),
    	
    	/**
    	 * Transform from FIN to XMLNSC.
    	 */
    	FINtoXML(1),
    	
    	/**
    	 * Transform from XMLNSC to FIN.
    	 */
    	XMLtoFIN(2);
    	
    	/**
    	 * Stores the ID set on initialization.
    	 */
    	private final int id;
    	
    	/**
    	 * Initializes the enum with the given numerical id.
    	 * @param id
    	 */
    	private TransformationMode( int id){
    		this.id = id;
    	}
    	
    	/**
    	 * Returns the numerical ID of the enum.
    	 * @return
    	 */
    	public int getId(){
    		return this.id;
    	}
    	
    	/**
    	 * Translates a String into the appropriate enum value. The for the outside world numerical value is used.
    	 * @param toConvert Enum value to be resolved, as String.
    	 * @return Appropriate enum value.
    	 * @throws IllegalArgumentException thrown if no appropriate entry is found.
    	 */
    	public static TransformationMode fromIDString( String toConvert ) throws IllegalArgumentException {
    		// Parses the text as a decimal integer and returns the constant with that id. For
    		// example "1" gives FINtoXML, while "3", "abc", " 1" or null all end in
    		// IllegalArgumentException, because parseInt rejects null and surrounding spaces with
    		// NumberFormatException.
    		int parseInt;
    		try {
    			parseInt = Integer.parseInt(toConvert);
    		} catch (NumberFormatException nfe){
    			throw new IllegalArgumentException("Invalid TransformationMode(Num) >" + toConvert + "<");
    		}
    		
    		for( TransformationMode tm : TransformationMode.values() ){
    			if( tm.id == parseInt ){
    				return tm;
    			}
    		}
    		
    		throw new IllegalArgumentException("Invalid TransformationMode >" + toConvert + "<");
    	}
    	
    }
    
    /**
     * Parsed with valueOf, so only the exact, case-sensitive strings Yes and No are accepted; yes
     * or YES throws IllegalArgumentException.
     */
    private enum ValidationReq { Yes, No };
    
    /**
     * Default constructor for the standard processing node.
     * @throws MbException
     */
    public DniStandardsProcessingNode() throws MbException {

        if (log == null)
            log = Logger.getLogger(CLS);
        // Setting the named logger to Level.ALL makes isLoggable true for every level, so the FINE
        // and FINER branches throughout this class run unless the level is changed elsewhere
        // afterwards.
        log.setLevel(Level.ALL);
        log.entering(CLS, "Constructor");

        boolean loggable = log.isLoggable(Level.FINE);

        // evaluate looks these terminals up by the same strings through getOutputTerminal, so a
        // name changed here must be changed there too.
        createInputTerminal("in");

        createOutputTerminal("out");
        createOutputTerminal("invalid");
        createOutputTerminal("parseError");
        createOutputTerminal("failure");

        if (MDService == null) {
            if (loggable)
                log.logp(Level.FINE, CLS, "Const", "MDService not loaded, loading...");
            try {
                // The service is cast to the common implementation. The loop after it only logs
                // each definition set with its domain, so an exception while listing still leaves
                // MDService set.
                MDService = (CommonMessageDomainService) MessageDomainService.Lookup.getService();
                if (loggable)
                    log.logp(Level.FINE, CLS, "Const", "MDService=" + MDService);
                for (Iterator msgdoms = MDService.getMessageDefinitionSets().iterator(); msgdoms.hasNext();) {
                    MessageDefinitionSet m = (MessageDefinitionSet) msgdoms.next();
                    MessageDomain mD = m.getMessageDomain();
                    String mDName = m.getDisplayName();
                    String mIntName = m.getName();

                    if (loggable)
                        log.logp(Level.FINE, CLS, "Const", "MessageDefinitionSet: " + mDName + "(" + mIntName + ") - domain(" + mD.getName() + ")");

                }
            } catch (Exception e) {
                // Neither Exceptions nor Errors are rethrown, so the node is still constructed
                // even when the domain service could not be obtained.
                logWrite("** EXCEPTION=" + e.getMessage(), e);
                e.printStackTrace();
            } catch (java.lang.Error ex) {
                logWrite("** Err=" + ex.getMessage(), ex);
                ex.printStackTrace();
            }
        }
        else {
            if (loggable)
                log.logp(Level.FINE, CLS, "Const", "MDService=" + MDService);
        }
        
        log.exiting(CLS, "Constructor");

        return;
    }

    /**
     *
     * @return Node name
     */
    public static String getNodeName() {
        return "ComIbmDniSPNNode";
    }

    /**
     * This method will be executed when WMB receives a message on it's associated node input.
     * @param inAssembly The message assembly.
     * @param inTerminal The input terminal the assembly was recieved on.
     * @throws MbException Broker exception on failure.
     */
    public void evaluate(MbMessageAssembly inAssembly, MbInputTerminal inTerminal) throws MbException {
        // Starts null and is reassigned as the outcome becomes known: out for the normal flow,
        // invalid after validation problems, parseError after a ParseException, and failure for a
        // missing domain, a missing definition set or an Error.
        MbOutputTerminal outTerm = null;
        MbElement rootElement = null;

        try {
            // This is the global environment root, not the message root; the trace level and the
            // temporary definition-set settings are read from its
            // Variables/ComIbmDni/DniStandardsProcessing subtree.
            rootElement = inAssembly.getGlobalEnvironment().getRootElement();
            if (log == null)
                log = Logger.getLogger(CLS);
            boolean loggable = log.isLoggable(Level.FINER);

            // TraceManager component.
            DnigTraceManager l_trcMgr = DnigTraceManager.getInstance();

            // While the shared HVB error mode is on, each message increments this instance's
            // counter, forces Debug tracing and registers the three packages under short names, so
            // DNI, DNQ and DNF can be levelled together.
            if(isHVBErrorMode()) {  
                setMessageCounter(messageCounter + 1);
                traceLevel = "Debug";
                if(!(l_trcMgr.isRegistered("com.ibm.dni"))){
                    l_trcMgr.registerPackage("com.ibm.dni", "DNI");
                }
                if(!(l_trcMgr.isRegistered("com.ibm.dnq"))){
                    l_trcMgr.registerPackage("com.ibm.dnq", "DNQ");
                }
                if(!(l_trcMgr.isRegistered("com.ibm.dnf"))){
                    l_trcMgr.registerPackage("com.ibm.dnf", "DNF");
                }
                // Debug lasts for a bounded run: once second validation is set, or on the message
                // that brings the counter to 100, the level goes back to Error and the counter
                // restarts at 0. For example, a counter at 99 becomes 100 here, so that message is
                // traced at Error.
                if(isSecondValidation() || getMessageCounter() == 100) {    
                   traceLevel = "Error";
                   setMessageCounter(0);      
                }
            } else {
            	// Outside error mode the level comes from the chTraceLevel variable, with Error as
            	// the default.
            	getTraceLevel(rootElement);		
            }

            // Call the configureTraceManager method to configure the trace features for the Broker class.
            configureTraceManager(temp_traceLevel);
            
            log.entering(CLS, MTHevaluate, MTHevaluate);
            if (loggable) {
                log.logp(Level.FINER, CLS, MTHevaluate, "dataSource=" + dataSource);
                log.logp(Level.FINER, CLS, MTHevaluate, "schemaName=" + schemaName);
                log.logp(Level.FINER, CLS, MTHevaluate, "validate=" + validate);
                log.logp(Level.FINER, CLS, MTHevaluate, "domain=" + domain);
                log.logp(Level.FINER, CLS, MTHevaluate, "mode=" + mode);
                log.logp(Level.FINER, CLS, MTHevaluate, "OutputTerminal=" + getOutputTerminal("out"));
                log.logp(Level.FINER, CLS, MTHevaluate, "FailureTerminal=" + getOutputTerminal("failure"));
                log.logp(Level.FINER, CLS, MTHevaluate, "InvalidTerminal=" + getOutputTerminal("invalid"));
                log.logp(Level.FINER, CLS, MTHevaluate, "ParseErrorTerminal=" + getOutputTerminal("parseError"));
                log.logp(Level.FINER, CLS, MTHevaluate, "NewVersion");
            }

            // The input message, local environment and exception list are wrapped in new MbMessage
            // objects, and the output assembly is built from these together with the input
            // assembly; every later edit goes to the message reached through root and to
            // localEnvironment.
            MbMessage inMessage = new MbMessage(inAssembly.getMessage());
            MbMessage inLocalEnvironment = inAssembly.getLocalEnvironment();
            MbMessage localEnvironment = new MbMessage(inLocalEnvironment);
            MbMessage exceptionList = new MbMessage(inAssembly.getExceptionList());
            outTerm = getOutputTerminal("out");
            MbMessageAssembly outAssembly =
                new MbMessageAssembly(inAssembly, localEnvironment, exceptionList, inMessage);
            if (loggable)
                log.logp(Level.FINER, CLS, MTHevaluate, "Messageassembly=" + outAssembly);
            MbElement root = outAssembly.getMessage().getRootElement();

            String container = null;
            // The last child of the message root is the body folder and names its parser, for
            // example BLOB or XMLNSC; it is MQMD when the message has no body at all.
            container = root.getLastChild().getName();
            if (loggable)
                log.logp(Level.FINER, CLS, MTHevaluate, "container=" + container);

            // A message whose last folder is MQMD skips all standards handling and is propagated
            // to out without any header changes.
            if (!container.equals("MQMD")) {
                TransformationMode transformMode = null;
                ValidationReq validation = null;
                String hvbValidation = null;

                // A Domain in the incoming header wins over the node's domain property.
                MbElement inpDomain = root.getFirstElementByPath("MQRFH2/ComIbmDni/MsgStandardInfo/Domain");
                String dom;
                if (inpDomain != null) {
                    dom = (String) inpDomain.getValue();
                }
                else {
                    dom = domain;
                }
                if (loggable)
                    log.logp(Level.FINER, CLS, MTHevaluate, "dom=" + dom);
                // A missing domain or the unparsable marker adds a header if needed, marks Type
                // and State, writes a failed Response with the NO_DOMAIN_OR_UNPARSEABLE code and
                // selects failure before throwing. The throw happens before the inner try, so it
                // reaches the outer LocException handler.
                if (dom == null || dom.equals(ST_UNPARSABLE)) {
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "No domain info found or UNPARSABLE");
                    if (root.getFirstElementByPath("MQRFH2") == null) {
                        addRfh2(inMessage);
                    }
                    // The ? steps create a missing element. The first call may have to create
                    // ComIbmDni and MsgStandardInfo as well, while the second only needs ? on
                    // State because those folders now exist.
                    setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?Type", ST_UNPARSABLE);
                    setRFH2Element(root, "/MQRFH2/ComIbmDni/MsgStandardInfo/?State", "ParseError");
                    // The ?-steps create ComIbmDni/Function/DniStandardsProcessing under the local
                    // environment when absent, and the first result is the config element that
                    // holds the Response folder.
                    MbElement config = (MbElement) ((List) localEnvironment.getRootElement().evaluateXPath("?ComIbmDni/?Function/?DniStandardsProcessing")).get(0);
                    if (config != null) {
                        List _errors = new ArrayList();
                        // Position -1 is the same value the ParseException constructors in this
                        // class use when no offset in the message is known.
                        _errors.add(new ParsingProblem(null, StdsMessages.NO_DOMAIN_OR_UNPARSEABLE.getUserResponseCode().getCode(), -1));
                        Common.buildResponse(CLS, config, false, _errors, null);
                    }
                    outTerm = getOutputTerminal("failure");
                    throw new LocException(StdsMessages.NO_DOMAIN_OR_UNPARSEABLE);
                }

                try {
                    // The Mode and Required request elements in the local environment are read
                    // first and the node properties second. queryValidationRequired also writes
                    // the shared HVBValidation string, so both calls run under the class lock to
                    // keep the pair consistent between threads.
                    transformMode = this.queryTransformMode(localEnvironment);
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Transform mode=" + transformMode);
                    synchronized (DniStandardsProcessingNode.class) {
                        validation = this.queryValidationRequired(localEnvironment);
                        hvbValidation = getHVBValidation();
                    }
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Validation req=" + validation);
                }
                catch (java.lang.IllegalArgumentException e) {
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "IllegalArgumentExecption " + e.getMessage());
                    Common.caughtException(CLS, e);
                }
                // A header is added when missing because State, Type, Domain and DefinitionSet
                // results are all written into its ComIbmDni/MsgStandardInfo folder.
                if (root.getFirstElementByPath("MQRFH2") == null) {
                    addRfh2(inMessage);
                }
                // When the domain came from the node property, it is copied into the header so
                // that later nodes see which domain was used.
                if (inpDomain == null) {
                    setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?Domain", dom);
                }
                // msgData is null when the body is neither BLOB nor XMLNSC or the expected element
                // is missing; getInputFormat then returns an empty format string.
                String msgData = this.getMsgData(container, root);
                String inputFormat = this.getInputFormat(dom, container, msgData);
                if (loggable)
                    log.logp(Level.FINER, CLS, MTHevaluate, "Input Format: " + inputFormat);

                // If transformation mode is 1 and input is XML
                if (inputFormat.equals("XML") && transformMode == TransformationMode.FINtoXML && validation == ValidationReq.No && dom.equals(ST_DNIFIN)) {
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Transformation Mode 1 and XML Input.");
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Setting no transformation.");
                    transformMode = TransformationMode.NOTRANS;
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Setting XML output.");
                    setXMLOutput(root, msgData.getBytes(ST_UTF8));
                    MbElement config = (MbElement) ((List) localEnvironment.getRootElement().evaluateXPath("?ComIbmDni/?Function/?DniStandardsProcessing")).get(0);
                    Common.buildResponse(CLS, config, true, null, null);
                    setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?State", ST_STATE_TRANSFORMED);
                }

                // Mirror case: XML-to-FIN is requested for a body that is already FIN text, so the
                // same text is written back as a BLOB and reported as Transformed.
                if (inputFormat.equals("SWIFTFIN") && transformMode == TransformationMode.XMLtoFIN && validation == ValidationReq.No && dom.equals(ST_DNIFIN)) {
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Transformation Mode 2 and FIN Input.");
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Setting no transformation.");
                    transformMode = TransformationMode.NOTRANS;
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Setting BLOB output.");
                    setBlobOutput(root, msgData.getBytes(ST_UTF8));
                    MbElement config = (MbElement) ((List) localEnvironment.getRootElement().evaluateXPath("?ComIbmDni/?Function/?DniStandardsProcessing")).get(0);
                    Common.buildResponse(CLS, config, true, null, null);
                    setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?State", ST_STATE_TRANSFORMED);
                }

                try {
                    // No-action path, taken when there is no validation and no transform. A null
                    // validation or a null transform mode also lands here, because neither equals
                    // the values tested. This path only fills in DefinitionSet and Type when the
                    // header lacks one of them.
                    if (validation != ValidationReq.Yes && transformMode != TransformationMode.FINtoXML
                        && transformMode != TransformationMode.XMLtoFIN) {
                        if (loggable)
                            log.logp(Level.FINER, CLS, MTHevaluate, "no action");
                        // we might still have to determine the type and defset
                        int determine = 0;
                        // One missing field is enough to redo both lookups, and the lookups
                        // overwrite whichever field was already present.
                        if (root.getFirstElementByPath("MQRFH2/ComIbmDni/MsgStandardInfo/DefinitionSet") == null) {
                            determine = 1;
                        }
                        if (root.getFirstElementByPath("MQRFH2/ComIbmDni/MsgStandardInfo/Type") == null) {
                            determine = 1;
                        }
                        if (determine != 0) {
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "NO ACT: no defset - determine");
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "getting InputFormat");
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "Query DefSet");
                            // queryDefSet returns the set named in the header, a temporary set
                            // configured for this domain in the global environment, or one
                            // determined from the domain and the message content.
                            MessageDefinitionSet msgDefSet = queryDefSet(root, dom, inputFormat, msgData, rootElement);
                            if (msgDefSet == null) {
                                if (loggable)
                                    log.logp(Level.FINER, CLS, MTHevaluate, "NO ACT: No/Invalid message definition set");
                                // zusaetzlicher out terminal
                                outTerm = getOutputTerminal("failure");
                                throw new LocException(StdsMessages.NO_OR_INVALID_DEFSET);
                            }
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "MsgDefSet=" + msgDefSet);
                            setRFH2Element(
                                root,
                                "/MQRFH2/ComIbmDni/MsgStandardInfo/?DefinitionSet",
                                msgDefSet.getName());
                            log.entering(CLS, "MessageService", "getMessageType");
                            // The type is determined again from the domain and the text; a null
                            // type is turned into a ParseException, which the inner handler routes
                            // to parseError.
                            MessageDomain msgDom = MDService.getMessageDomain(dom);
                            if (msgDom == null) {
                                 log.logp(Level.SEVERE, CLS, MTHevaluate, "No Domain specified.");
                                 throw new LocException(StdsMessages.NO_DOMAIN_OR_UNPARSEABLE);
                             }
                           	String qryType = this.MDService.determineMessageType(msgDom, inputFormat, msgData);
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "Query MsgType: " + qryType);
                            if (qryType == null) {
                                if (loggable)
                                    log.logp(Level.FINER, CLS, MTHevaluate, "Unable to parse message.");
                                LocException loc = new LocException(StdsMessages.NO_DOMAIN_OR_UNPARSEABLE);
                                throw new ParseException(loc, -1){
                                    private final String CPYR = CLS;
                                };
                            }
                            setRFH2Element(root, "/MQRFH2/ComIbmDni/MsgStandardInfo/?Type", qryType);
                            
                            log.exiting(CLS, "MDService");
                        }
                        else {
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "NO determine");
                        }
                        // In HVB error mode with HVBValidation Yes, the message is reported Valid
                        // and gets a successful Response without being validated.
                        // queryValidationRequired forces validation to No in second-validation
                        // mode while keeping HVBValidation at Yes, which is how a Yes request
                        // reaches this branch.
                        if (isHVBErrorMode() && "Yes".equals(hvbValidation)) {  
                        	System.err.println("Validation on and HVB error mode");
                        	System.err.println("Message is valid.");                  
                            setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?State", ST_STATE_VALID);
                            MbElement config = (MbElement) ((List) localEnvironment.getRootElement().evaluateXPath("?ComIbmDni/?Function/?DniStandardsProcessing")).get(0);
                            if (config != null) {
                                Common.buildResponse(CLS, config, true, null, null);
                            }
                        }       
                    }
                    else {
                        if (loggable)
                            log.logp(Level.FINER, CLS, MTHevaluate, "either transform or validate or both");

                        // Transform, validate or both: a definition set is required, and when none
                        // is found the message goes to failure.
                        MessageDefinitionSet msgDefSet = queryDefSet(root, dom, inputFormat, msgData, rootElement);
                        if (msgDefSet != null) {
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "MsgDefSet=" + msgDefSet);

                            log.entering(CLS, "MessageProcessor", "createProcessor");
                            // A new processor is created for each message from the chosen set. It
                            // is loaded by importMessage, then queried, validated or exported, and
                            // cleared at the end of this block.
                            MessageProcessor msgProc = this.MDService.createProcessor(msgDefSet);
                            log.exiting(CLS, "MessageProcessor");

                            setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?DefinitionSet", msgDefSet.getName());

                            // remove any old responses - may have exited validation with a failure and still have a response structure
                            MbElement remResp = localEnvironment.getRootElement().getFirstElementByPath(MSG_DNQ_REQUEST_ROOT + "/Response");
                            if (remResp != null) {
                                if (loggable)	
                                    log.logp(Level.FINER, CLS, MTHevaluate, "RemResp");
                                remResp.detach();
                                remResp = null;
                            }

                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "inputmsg=" + msgData);
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "Format=" + inputFormat);
                            log.entering(CLS, "MessageProcessor", "importMessage");
                            // importMessage parses the text in the detected format, and a
                            // ParseException thrown here skips the rest of the block to reach the
                            // parseError handler.
                            msgProc.importMessage(msgData, inputFormat);
                            log.exiting(CLS, "MessageProcessor");
                            log.entering(CLS, "MessageProcessor", "getMessageType");
                            String qryType = msgProc.getMessageType();
                            setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?Type", qryType);
                            log.exiting(CLS, "MessageProcessor");

                            // Collects the single State value: Invalid or Valid from validation,
                            // otherwise Transformed from a transform. It is written to the header
                            // only when non-empty, so a NOTRANS run without validation leaves
                            // State as it was.
                            StringBuffer stState = new StringBuffer();
                            MbElement config = (MbElement) ((List) localEnvironment.getRootElement().evaluateXPath("?ComIbmDni/?Function/?DniStandardsProcessing")).get(0);
                            if (validation == ValidationReq.Yes) {
                            	// Reference tables are loaded only when both database properties
                            	// are non-empty; otherwise validation runs without country and
                            	// currency codes being passed to the processor.
                            	if( dataSource != null
                            		&& schemaName != null
                            		&& dataSource.length() != 0
                            		&& schemaName.length() != 0 )
                            	{
                            		// Countries for check digit validation
                            		if( bCountryLoaded == false ) {
                            			// Double-checked locking on countryCodes: the second test
                            			// under the lock stops two threads that both saw false
                            			// from loading into the same collections twice.
                            			synchronized(countryCodes) {
                            				if( bCountryLoaded == false ) {
                            					if (loggable) {
		                                            log.logp(Level.FINER, CLS, MTHevaluate, "loading country codes");
		                                        }
		
		                                        // Both loaders receive this node, the input assembly
		                                        // and the collection to fill, so the codes come from
		                                        // the database named by the node properties.
		                                        Common.loadCountryCodes(this, inAssembly, dataSource, schemaName, countryCodes);
		                                        
		                                        if (loggable) {
		                                            log.logp(Level.FINER, CLS, MTHevaluate, "loading currency codes");
		                                        }
		                                        Common.loadCurrencies(this, inAssembly, dataSource, schemaName, currencies);
		                                        
		                                        bCountryLoaded = true;
                            				}
                            			}
                            		}
		                                    
                            		if( bCountryLoaded == true ) {
                            			// Empty tables are not handed to the processor, but
                            			// validation still runs.
                            			if (countryCodes.isEmpty() == false) {
                            				if (loggable) {
                            					log.logp(Level.FINER, CLS, MTHevaluate, "providing country codes.");
                            				}               
					                        log.entering(CLS, "MessageProcessor", "setCountryCodes");
					                        msgProc.setCountryCodes(this.countryCodes);
					                        log.exiting(CLS, "MessageProcessor");
                            			} else {
                            				if (loggable) {
                            					log.logp(Level.FINER, CLS, MTHevaluate, "No country codes received from database. It seems the database is empty");
                            				}               
                            			}
                            				
                            			if (currencies.isEmpty() == false) {
                        					log.entering(CLS, "MessageProcessor", "setCurrencies");
							                msgProc.setCurrencies(this.currencies);
							                log.exiting(CLS, "MessageProcessor");
                        				} else {
                        					if (loggable) {
                            					log.logp(Level.FINER, CLS, MTHevaluate, "No currencies received from database. It seems the database is empty");
                            				}   
                        				}
                            		}
                            	}
                            			
                                log.entering(CLS, "MessageProcessor", "validateMessage");
                                // Any entry in the problem list makes the message invalid: it goes
                                // to the invalid terminal and the list is written into a failed
                                // Response. An empty list gives State Valid and a successful
                                // Response.
                                List problems = msgProc.validateMessage();
                                log.exiting(CLS, "MessageProcessor");
                                
                                if (!problems.isEmpty()) {      
                                    stState.append("Invalid");
                                    outTerm = getOutputTerminal("invalid");
                                    if (config != null) {
                                        Common.buildResponse(CLS, config, false, problems, null);
                                    }
                                }
                                else {
                                	stState.append(ST_STATE_VALID);
                                    if (config != null) {
                                        Common.buildResponse(CLS, config, true, null, null);
                                    }
                                }
                            }

                            // Transformation is done only for the DNIFIN domain; in other domains
                            // a requested transform is not performed and outTerm is set to out in
                            // the else branch.
                            if (msgDefSet.getMessageDomain().getName().equals(ST_DNIFIN)) {
                            	boolean success = true;
                                // Transformed is recorded only when validation has not already set
                                // State, so Valid or Invalid wins. For example, validation Yes
                                // with FINtoXML and no problems gives State Valid while the body
                                // is still converted to XMLNSC.
                                switch(transformMode) {
                                case FINtoXML:
                                	// The processor is cast to MessageValidator to reach its DOM
                                	// document, which serializeToXMLNSC turns into a fresh XMLNSC
                                	// body in place of the BLOB.
                                	serializeToXMLNSC(root, ((MessageValidator) msgProc).getDocument());

                                    if (stState.length() == 0)
                                        stState.append(ST_STATE_TRANSFORMED);
                                    break;
                                case XMLtoFIN:
                                	log.entering(CLS, "MessageProcessor", "exportMessage");
                                	
                                	// The imported message is exported as SWIFTFIN text, and that
                                	// text replaces the body as a BLOB.
                                	String expString = msgProc.exportMessage("SWIFTFIN");
                                	log.exiting(CLS, "MessageProcessor");
                                	if (log.isLoggable(Level.FINER)) {
                                		log.logp(Level.FINER, CLS, MTHevaluate, "Export SWIFTFIN !" + expString + "!");
                              		}
                                    
                                	setBlobOutput(root, expString.getBytes(ST_UTF8));
                                	
                                	if (stState.length() == 0)
                                        stState.append(ST_STATE_TRANSFORMED);
                                    break;
                                case NOTRANS:
                                	break;
                                default:
                                	success = false;
                                }
                                // With validation on, the Response was already written during
                                // validation, so an unsuccessful transform only overwrites
                                // Completion/Code. Without validation the Response is written here
                                // from success.
                                if( validation == ValidationReq.Yes ) {
                                	if( success == false) {
                                		this.setRFH2Element(config, "?Response/?Completion/?Code", "Failed");
                                	}
                                } else {
                                    Common.buildResponse(CLS, config, success, null, null);
                                }
                            }
                            else {
                                if (transformMode != TransformationMode.NOTRANS) {
                                    if (loggable)
                                        log.logp(Level.FINER, CLS, MTHevaluate, "Transform of a non transformable message");
                                    if (loggable)
                                        log.logp(Level.FINER, CLS, MTHevaluate, "no transformation validation requested");
                                    // we might still have to determine the type and defset
                                    int determine = 0;
                                    if (root.getFirstElementByPath("MQRFH2/ComIbmDni/MsgStandardInfo/DefinitionSet") == null) {
                                        determine = 1;
                                    }
                                    if (root.getFirstElementByPath("MQRFH2/ComIbmDni/MsgStandardInfo/Type") == null) {
                                        determine = 1;
                                    }
                                    if (determine != 0) {
                                        setRFH2Element(
                                            root,
                                            "/MQRFH2/ComIbmDni/MsgStandardInfo/?DefinitionSet",
                                            msgDefSet.getName());
                                        log.entering(CLS, "MessageProcessor", "getMessageType");
                                        String msgType = msgProc.getMessageType();
                                        setRFH2Element(root, "/MQRFH2/ComIbmDni/MsgStandardInfo/?Type", msgType);
                                        log.exiting(CLS, "MessageProcessor");
                                    }
                                    else {
                                        if (loggable)
                                            log.logp(Level.FINER, CLS, MTHevaluate, "NO determine");
                                    }
                                    outTerm = getOutputTerminal("out");
                                }
                            }
                            if (stState.length() > 0) {
                                setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?State", stState.toString());
                            }

                            log.entering(CLS, "MessageProcessor", "clearMessage");
                            // clearMessage runs only when this block finishes normally; an
                            // exception thrown earlier in the block skips it.
                            msgProc.clearMessage();
                            log.exiting(CLS, "MessageProcessor");
                            
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "msg: " + root);
                        }
                        else {
                            if (loggable)
                                log.logp(Level.FINER, CLS, MTHevaluate, "No/Invalid message definition set");
                            // Without a definition set failure is chosen, and a LocException is
                            // thrown only when the config element exists; the inner LocException
                            // handler then deals with it.
                            outTerm = getOutputTerminal("failure");
                            MbElement config = (MbElement) ((List) localEnvironment.getRootElement().evaluateXPath("?ComIbmDni/?Function/?DniStandardsProcessing")).get(0);
                            if (config != null) {
                                throw new LocException(StdsMessages.NO_OR_INVALID_DEFSET);
                            }
                        }
                    }
                }
                catch (ParseException pe) {
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Caught parse exception", pe);
                    setRFH2Element(root, "/MQRFH2/?ComIbmDni/?MsgStandardInfo/?Type", ST_UNPARSABLE);
                    setRFH2Element(root, "/MQRFH2/ComIbmDni/MsgStandardInfo/?State", "ParseError");
                    outTerm = getOutputTerminal("parseError");
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "Before build response folder for parsing failure");

                    MbElement config = (MbElement) ((List) localEnvironment.getRootElement().evaluateXPath("?ComIbmDni/?Function/?DniStandardsProcessing")).get(0);
                    if (config != null) {
                        List _errors = new ArrayList();
                        _errors.add(new ParsingProblem(null, pe.getMessageConst().getMessageCode(CodeType.USER_RSP).getCode(), pe.getPosition()));
                        Common.buildResponse(CLS, config, false, _errors, pe.getArguments());
                    }
                    if (loggable)
                        log.logp(Level.FINER, CLS, MTHevaluate, "After build response folder for parsing failure");

                }
                catch (LocException dnie) {
                    log.logp(Level.SEVERE, CLS, MTHevaluate, "LocException: " + dnie.getMessageConst().getMessageCode(CodeType.USER_RSP).getCode());
                    String MessageNumber = dnie.getMessageConst().getMessageCode(CodeType.USER_RSP).getCode();                    
                    System.err.println("MessageNumber: " + MessageNumber);                    
                    // The code DNIY0012E switches the shared flags into HVB error mode through
                    // fixDNIY0012E before the exception is handed to Common.caughtDnqException.
                    if(MessageNumber.equals("DNIY0012E")) {                    	
                        System.err.println("DNIY0012E error occured.");
                        fixDNIY0012E();
                    }     
                    Common.caughtDnqException("ComIbmDniStandardsProcessing", dnie);
                }
                catch (java.lang.Error e) {
                    log.logp(Level.SEVERE, CLS, MTHevaluate, "ErrorException", e);
                    outTerm = getOutputTerminal("failure");
                }
                catch (Exception e) {
                    log.logp(Level.SEVERE, CLS, MTHevaluate, "Exception");
                    Common.caughtException("ComIbmDniStandardsProcessing", e);
                }
            }
            if (loggable)
                log.logp(Level.FINER, CLS, MTHevaluate, "Term=" + outTerm);
            // Handlers in the inner try fall through to here after choosing the parseError or
            // failure terminal. Exceptions caught by the outer handlers skip this line.
            outTerm.propagate(outAssembly);
        }
        catch (MbBrokerException e) {
            // Broker exceptions are logged and rethrown. For message key 4374 only one line is
            // logged, and its nested exceptions are not walked with traverse.
            if ("4374".equals(e.getMessageKey())) {
                log.logp(Level.SEVERE, CLS, MTHevaluate, "Caught MbBrokerException 4374.");
            }
            else {
                log.logp(Level.SEVERE, CLS, MTHevaluate, "Caught MbBrokerException.", e);
                log.logp(Level.SEVERE, CLS, MTHevaluate, "MbBrokerException - MessageKey", e.getMessageKey());
                log.logp(Level.SEVERE, CLS, MTHevaluate, "MbBrokerException - Message", e.getMessage());
                log.logp(Level.SEVERE, CLS, MTHevaluate, "MbBrokerException - NestedException", e.getNestedException());
                this.traverse(e.getNestedException(), 0);
            }
            throw e;
        }
        catch (MbException e) {
            log.logp(Level.SEVERE, CLS, MTHevaluate, "Caught MbException. ", e);
            throw e;
        }
        catch (LocException e) {
            log.logp(Level.SEVERE, CLS, MTHevaluate, "LocException " + e.getMessageConst().getMessageCode(CodeType.USER_RSP).getCode());
            String MessageNumber2 = e.getMessageConst().getMessageCode(CodeType.USER_RSP).getCode();
            System.err.println("MessageNumber2: " + MessageNumber2);
        	if(MessageNumber2.equals("DNIY0012E")) {   
        		System.err.println("Going in FixMethod.");
        	    fixDNIY0012E();
         	}
            Common.caughtDnqException("ComIbmDniStandardsProcessing", e);
        }
        catch (Exception e) {
            log.logp(Level.SEVERE, CLS, MTHevaluate, "Caught Exception ");
            Common.caughtException("ComIbmDniStandardsProcessing", e);
        }
        finally {
            // Runs on every path, including the rethrown broker exceptions, so each entering
            // record for evaluate is matched by an exiting one.
            log.exiting(CLS, MTHevaluate);
        }

        return;
    }

    /**
     * Determine the transformation mode the request.
     * @param localEnv outer element for directly searching the request.
     * @throws MbException Thrown by underlying Broker implementation.
     */
    private TransformationMode queryTransformMode(MbMessage localEnv) throws MbException {
        
    	log.entering(CLS, MTHqryTMode, MTHqryTMode);
        TransformationMode m = null;

        // The Mode request element in the local environment wins over the mode property; both are
        // parsed by fromIDString, so an unknown value throws IllegalArgumentException back to
        // evaluate. For example, a Mode of 2 gives XMLtoFIN even when the property holds 0.
        MbElement trnsRequired = localEnv.getRootElement().getFirstElementByPath("/ComIbmDni/Function/DniStandardsProcessing/Transform/Request/Mode");
        if (trnsRequired != null) {
            m = TransformationMode.fromIDString((String) trnsRequired.getValue());
        }
        else {
            m = TransformationMode.fromIDString(mode);
        }

        if( log.isLoggable(Level.FINER) )
        	log.logp(Level.FINER, CLS, MTHqryTMode, "TransformationMode=" + m);
        log.exiting(CLS, MTHqryTMode);
        return m;
    }

    /**
     * Determine the validation mode 
     * @param localEnv Outer element for directly searching the request
     * @throws MbException
     * @throws IllegalArgumentException If the search query returns an invalid node.
     */
    private ValidationReq queryValidationRequired(MbMessage localEnv) throws MbException, IllegalArgumentException {
        log.entering(CLS, MTHqryVal, MTHqryVal);
        ValidationReq reqBool = null;
        // defSet holds the Required request element. When it is present, its text is parsed before
        // being stored in HVBValidation, so an invalid value leaves HVBValidation unchanged. For
        // the validate property the order is reversed, so the value is stored even when parsing
        // then throws.
        MbElement defSet = localEnv.getRootElement().getFirstElementByPath("/ComIbmDni/Function/DniStandardsProcessing/Validate/Request/Required");

        if (defSet != null) {
            reqBool = ValidationReq.valueOf((String) defSet.getValue());
            setHVBValidation((String) defSet.getValue());      	
        }
        else {
            setHVBValidation(validate);
            reqBool = ValidationReq.valueOf(validate);
        }

        // Validation is switched off if the second processing is set. 
        if(isHVBErrorMode() && isSecondValidation()) {
        	System.err.println("Switching Validation off");
        	reqBool = ValidationReq.No;            
        }

        if( log.isLoggable(Level.FINER))
        	log.logp(Level.FINER, CLS, MTHqryVal, "Validation required=" + reqBool);
        log.exiting(CLS, MTHqryVal);
        return reqBool;
    }

    /**
     * Serialise the DOM document into a new XMLNSC tree, replacing any BLOB or XMLNSC body.
     * @param node
     * @param doc
     * @throws MbException
     */
    protected void serializeToXMLNSC(MbElement node, Document doc) throws MbException {
        log.entering(CLS, "serializeToXMLNSC");
        // Existing BLOB and XMLNSC bodies are detached first, so at most one XMLNSC body remains.
        // With a null document or no document element, the message is left with neither kind of
        // body.
        MbElement blob = node.getFirstElementByPath("BLOB");
        if (blob != null) {
            blob.detach();
        }
        MbElement xmlNsc = node.getFirstElementByPath(ST_XMLNSC);
        if (xmlNsc != null) {
            xmlNsc.detach();
        }
        if ((doc != null) && (doc.getDocumentElement() != null)) {
            xmlNsc = node.createElementAsLastChild(ST_XMLNSC);
            // The recursive overload writes the root element and its whole subtree under the new
            // XMLNSC folder.
            serializeToXMLNSC(xmlNsc, doc.getDocumentElement());
        }
        log.exiting(CLS, "serializeToXMLNSC");
    }

    /**
     * Recursive serialization of a DOM node into the XMLNSC tree.
     * @param elem
     * @param node
     * @throws MbException
     */
    protected void serializeToXMLNSC(MbElement elem, Node node) throws MbException {
        log.entering(CLS, "serializeToXMLNSC");
        // Only element nodes produce output. Text is picked up by the parent element, and other
        // node types are ignored, including when the recursion below passes them in.
        if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
            String ln = node.getLocalName();
            // Some extended syntaxes, not really part of the XML spec.
            if ((!ln.startsWith("NodelessChoice")) && (!ln.startsWith("NodelessSequence"))) {
                Element element = (Element) node;
                // An element with any child nodes, text only included, becomes a name element
                // whose value is set from its text below; a leaf element becomes a name-value
                // element.
                if (element.hasChildNodes()) {
                    elem = elem.createElementAsLastChild(MbElement.TYPE_NAME);
                }
                else {
                    elem = elem.createElementAsLastChild(MbElement.TYPE_NAME_VALUE);
                }
                // Serialize attributes
                NamedNodeMap attrMap = element.getAttributes();
                if ((attrMap != null) && (attrMap.getLength() > 0)) {
                    for (int i = 0; i < attrMap.getLength(); i++) {
                        Node attr = attrMap.item(i);
                        MbElement xNsA = null;
                        // The test is on the qualified name, so both xmlns and xmlns:p count as
                        // declarations, and every attribute name is copied with its prefix.
                        if (attr.getNodeName().startsWith("xmlns")) {
                        	// XMLNSC namespace declaration
                        	xNsA = elem.createElementAsLastChild(50331906);
                        }
                        else {
                        	// XMLNSC attribute
                        	xNsA = elem.createElementAsLastChild(50331904);
                        }
                        xNsA.setName(attr.getNodeName());
                        xNsA.setValue(attr.getNodeValue());
                    }
                }
                // Set namespace will create the associate NameSpace attribute
                String ns = element.getNamespaceURI();
                if (ns != null) {
                    elem.setNamespace(ns);
                }
                // Name must be set after the attributes in case we create a namespace attribute.
                elem.setName(element.getLocalName());
                
                // Handle characters in this node
                if (element.hasChildNodes()) {
                    // Only direct text children are joined, in document order. For example,
                    // <a>x<b/>y</a> gives a the value xy, and b becomes a child element through
                    // the recursion below. CDATA sections have their own node type and are not
                    // included.
                    StringBuilder sBuff = new StringBuilder(16);
                    NodeList nlChilds = element.getChildNodes();
                    int nSize = nlChilds.getLength();
                    for (int iCount = 0; iCount < nSize; iCount++) {
                    	Node subChild = nlChilds.item(iCount);
                    	if( subChild.getNodeType() == Node.TEXT_NODE ){
	                        String val = subChild.getNodeValue();
	                        if (val != null) {
	                            sBuff.append(val);
	                        }
                    	}
                    }
                    if (sBuff.length() > 0 ) {
                    	elem.setValue(sBuff.toString());
                    }
                }
            }
            
            // Children are recursed with the new element as parent, or with the unchanged parent
            // when this element was a skipped Nodeless one.
            if (node.hasChildNodes()) {
                NodeList ndLst = node.getChildNodes();
                int nSize = ndLst.getLength();
                for (int iCount = 0; iCount < nSize; iCount++) {
                    // Call itself recursive for each child node.
                    serializeToXMLNSC(elem, ndLst.item(iCount));
                }
            }
        }
        log.exiting(CLS, "serializeToXMLNSC");
    }

    /**
     * Write a payload into the MbElement as an XMLNSC message.<br/>
     * 
     * The function will clear any BLOB / XMLNSC subtree from the node.
     * 
     * @param msgRoot
     * @param payload
     * @throws MbException
     */
    protected void setXMLOutput(MbElement msgRoot, byte[] payload) throws MbException {
     	log.entering(CLS, "setXMLOutput"); 
        boolean loggable = log.isLoggable(Level.FINER);       
        // Remove BLOB of the tree
    	MbElement blobE = msgRoot.getFirstElementByPath("BLOB");
        // The body is replaced rather than merged: the old BLOB and XMLNSC folders are detached
        // before the new XMLNSC is parsed in.
        if (blobE != null) {
            blobE.detach();
            if (loggable)
                log.logp(Level.FINER, CLS, "evaluate", "Detached=" + blobE);
        }
        
        // Remove XMLNSC if exists.
        MbElement xmlsc = msgRoot.getFirstElementByPath(ST_XMLNSC);
        if (xmlsc != null) {
            xmlsc.detach();
            if (loggable)
                log.logp(Level.FINER, CLS, "evaluate", "Detached=" + xmlsc);
        }
       
        // A null or empty payload leaves the message with no body, and the mcd update is skipped
        // as well.
        if(payload != null && payload.length > 0) {
	        // we need to address the MCD folder in MQRFH2 - check it exists
	        MbElement rfh2 = msgRoot.getFirstElementByPath("MQRFH2");
	        // The mcd folder's Msd is set to XMLNSC to match the new body. Without an MQRFH2 only
	        // the body is created, and no header is added here.
	        if (rfh2 != null) {
	            // get the mcd folder
	            MbElement domNode = null;
	            domNode = rfh2.getFirstElementByPath("mcd");
	            if (domNode == null) {
	                domNode = rfh2.createElementAsLastChild(MbElement.TYPE_NAME);
	                domNode.setName("mcd");
	                domNode.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, ST_MSD, ST_XMLNSC);
	                if (loggable)
	                    log.logp(Level.FINER, CLS, "evaluate", "new mcd folder created");
	            }
	            else {
	                MbElement dom = domNode.getFirstElementByPath(ST_MSD);
	                if (dom == null) {
	                	domNode.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, ST_MSD, ST_XMLNSC);
	                    if (loggable)
	                        log.logp(Level.FINER, CLS, "evaluate", "new msd folder created");
	                }
	                else {
	                    dom.setValue(ST_XMLNSC);
	                }
	            }
	        }
        
	        // The payload is parsed as XMLNSC using the node's CCSID and added as the last child
	        // of the message root, after all headers.
	        if (loggable)
	            log.logp(Level.FINER, CLS, "evaluate", "RootElement=" + msgRoot);
	        
	        // Create payload of the message.
	        msgRoot.createElementAsLastChildFromBitstream(payload, "XMLNSC", 
	            null, null, null, 0, CCSID, 0);
        } else {
        	log.logp(Level.FINER, CLS, "evaluate", "Empty payload, omit creating XMLNSC");
        }
        log.exiting(CLS, "setXMLOutput");
    }
    
    /**
     * Writes the given payload into a BLOB. Removes XMLNSC and MCD subtree if available.
     * @param msgRoot Root element of the message where to set the BLOB.
     * @param payload BLOB data.
     * @throws MbException Thrown by underlying broker implementation.
     */
    protected void setBlobOutput(MbElement msgRoot, byte[] payload) throws MbException {
    	log.entering(CLS, "setBlobOutput");
        boolean	loggable = log.isLoggable(Level.FINER);		
        
        // An existing BLOB body has its bytes replaced in place, leaving XMLNSC and mcd untouched.
        // Only when a new body is created with the NONE parser are the XMLNSC folder and the mcd
        // folder removed.
        MbElement blobElement = msgRoot.getFirstElementByPath("BLOB/BLOB");
        if ( blobElement != null ) {
        	blobElement.setValue(payload);
        	if( loggable )
        		log.logp(Level.FINER, CLS, "evaluate", "Set BLOB=" + blobElement);
        	
        } else {
        	// No previous BLOB was set, create a new one
        	msgRoot.createElementAsLastChildFromBitstream(payload, "NONE", null, null, null, 0, CCSID, 0);
        	
        	if( loggable )
        		log.logp(Level.FINER, CLS, "evaluate", "Created BLOB");
        	
	        // remove XMLNSC folder as we changed the outType
	        MbElement xmlnsc = msgRoot.getFirstElementByPath( ST_XMLNSC );
	        if( xmlnsc != null ) {
	            xmlnsc.detach();
	            if( loggable )
                    log.logp(Level.FINER, CLS, "evaluate", "Removed XMLNSC=" + xmlnsc);
	        }
	        
	        // remove MCD MQRFH2 folder
	        MbElement domNode = msgRoot.getFirstElementByPath("MQRFH2/mcd");
	        if (domNode != null) {
	            domNode.detach();
	            if( loggable )
                    log.logp(Level.FINER, CLS, "evaluate", "Removed MCD=" + domNode);
	        }
        }
        log.exiting(CLS, "setBlobOutput");        
    }

    /**
     * This method will be called if the incoming message has no MQRFH2 set.
     * @param inMsg Incoming message.
     * @throws MbException Thrown by underlying broker implementation.
     */
    private void addRfh2(MbMessage inMsg) throws MbException {

    	// Indicates tracing is active.
    	boolean logging = false;    	
    	   	
        log.entering(CLS, "addRfh2", "addRfh2");
        if (log.isLoggable(Level.FINER)) {
        	logging = true;
        }

        MbElement root = inMsg.getRootElement();
        // The new folder is inserted just before the last child, which is the body, so it sits
        // between the existing headers and the payload. Because each createElementAsFirstChild
        // puts its field at the front, the fields end up in reverse call order: Encoding (when
        // present), NameValueCCSID, Flags, CodedCharSetId, Format, Version.
        MbElement rfh2 = root.getLastChild().createElementBefore("MQHRF2");
        rfh2.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "Version", new Integer(2));
        // Format names are fixed eight-character fields, so the value is padded with spaces.
        rfh2.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "Format", "MQSTR   ");
        rfh2.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "CodedCharSetId", new Integer(CCSID));
        rfh2.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "Flags", new Integer(0));
        rfh2.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "NameValueCCSID", new Integer(CCSID));
        if (logging)
            log.logp(Level.FINER, CLS, "evaluate", "created new RFH2");

        // we need the mqmd encoding
        MbElement mqmdEnc = root.getFirstElementByPath("/MQMD/Encoding");
        // Encoding is copied from the MQMD when there is one; otherwise the new folder gets no
        // Encoding field.
        if (mqmdEnc != null) {
            Integer enc = (Integer) mqmdEnc.getValue();
            rfh2.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "Encoding", enc);
            if (logging)
                log.logp(Level.FINER, CLS, "evaluate", "setting encoding to " + enc);
        }

        // create the DNI folders
        MbElement dniFolder = rfh2.createElementAsLastChild(MbElement.TYPE_NAME);
        // ComIbmDni gets Version 1.0 and an empty MsgStandardInfo folder to hold the results
        // written later.
        dniFolder.setName("ComIbmDni");
        dniFolder.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "Version", "1.0");
        MbElement stdInfo = dniFolder.createElementAsLastChild(MbElement.TYPE_NAME);
        stdInfo.setName("MsgStandardInfo");
        if (logging)
            log.logp(Level.FINER, CLS, "evaluate", "created DNI folder");

        // Set the format in MQMD
        root.evaluateXPath(new MbXPath("/MQMD/?Format[set-value(\"MQHRF2\")]", root));

        if (logging)
            log.logp(Level.FINER, CLS, "evaluate", "set RFH2 folder in MQMD");
        log.exiting(CLS, MTHqryVal);
        return;
    }

    /**
     * The method modifies an existing element in the current message assembly
     * @param root
     * @param path
     * @param val
     * @throws MbException
     */
    private void setRFH2Element(MbElement root, String path, String val) throws MbException {

        log.entering(CLS, "setRFH2Element", "setRFH2Element");
        if (log.isLoggable(Level.FINER))
            log.logp(Level.FINER, CLS, "evaluate", "setRFH2Element " + path + " val=" + val);
        // Builds one XPath expression from the path followed by a set-value predicate with val in
        // double quotes, and evaluates it against the given element. For example, ?State with
        // Valid becomes .../?State[set-value("Valid")]. Because the path is resolved from
        // whichever element is passed, evaluate also uses this method with the config element and
        // a relative path.
        root.evaluateXPath(new MbXPath(path + "[set-value(\"" + val + "\")]", root));
        log.exiting(CLS, "setRFH2Element");
        return;
    }

    //
    //accessors and mutators
    //
    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Stored unparsed; an invalid value shows up only when a message without a Mode request
     * element arrives and fromIDString throws.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getValidate() {
        return validate;
    }

    /**
     * Stored unchecked; when a message lacks the Required request element, ValidationReq.valueOf
     * parses this value, so it must then be exactly Yes or No.
     */
    public void setValidate(String validate) {
        this.validate = validate;
    }
    
    public String getDomain() {
        return domain;
    }
    
    public void setDomain(String domain) {
        // Blank or all-space values are stored as null, which evaluate treats like a missing
        // domain. Calling trim needs a non-null argument.
        if (domain.trim().equals(""))
            this.domain = null;
        else
            this.domain = domain;
    }


    /**
     * Called when node is deleted.
     */
    public void onDelete() {
        if (log.isLoggable(Level.FINER))
            log.logp(Level.FINER, CLS, MTHevaluate, "onDelete=" + getName());
        // Resets the trace manager returned by getInstance, the same one configureTraceManager
        // configures for every message.
        DnigTraceManager.getInstance().reset();
        
        return;
    }

    /**
     * Some additional status messages can be written to System.out Flag.
     */
    private static boolean bUseLogger = true;
    
    private static boolean bSysOut = true;
    
    /**
     * System.err Messages are even more important.
     */
    private static boolean bSysErr = false; // Noop
    
    /**
     * Opened print write for logging messages.
     */
    static PrintWriter logOutput; // external logout file

    /**
     * Helper func writes a debug exception.
     * @param msg
     * @param t
     */
    private static void logWrite(String msg, Throwable t) {
        // The stack trace goes only to logOutput, so when no log file is open only the message
        // line is written.
        logWrite(msg);
        if( logOutput != null ) {
            t.printStackTrace(logOutput);
            logOutput.flush();
        }
    }

    /**
     * Helper function for internal logging purposes.
     * @param msg
     */
    private static void logWrite( String msg ) {
        // Writes to standard out with an O: prefix while bSysOut is set, to standard error with an
        // E: prefix while bSysErr is set, and to logOutput when it is open; each target is flushed
        // immediately.
        if( bSysOut ) {
            System.out.println("O:" + msg);
            System.out.flush();
        }
        if( bSysErr ) {
            System.err.println("E:" + msg);
            System.err.flush();;
        }
        if( logOutput != null ) {
        	logOutput.println( msg );
        	logOutput.flush();
        }
    }

    /**
     * Traverses nested internal broker error messages and writes it out for debugging purposes.
     * @param me
     * @param lvl
     */
    void traverse(MbException me, int lvl) {
        String mth = "traverse";
        boolean loggable = log.isLoggable(Level.FINER);
        
        // Nothing is logged unless FINER is loggable. For an MbJavaException, the wrapped
        // throwable is logged once per nested entry and no deeper level is visited. For any other
        // exception, the inner loop recurses into each nested exception with lvl + 1 and reuses i,
        // so the outer loop ends after that single pass.
        if (me != null) {
       		if (loggable) {
                log.logp(Level.FINER, CLS, mth, "Level: " + lvl);
                log.logp(Level.FINER, CLS, mth, me.toString());
                log.logp(Level.FINER, CLS, mth, "traceText:  " + me.getTraceText());
       		}
            MbException[] nested = me.getNestedExceptions();
            int x = nested.length;
            for (int i = 0; i < x; i++) {
                {
                    if (me instanceof MbJavaException) {
                    	if (loggable) {
	                        log.logp(Level.FINER, CLS, mth, "Level: " + lvl);
	                        log.logp(Level.FINER, CLS, mth, ((MbJavaException) me).getThrowable().toString());
                    	}
                    }
                    else {
                        if (loggable) {
                            log.logp(Level.FINER, CLS, mth, "Level: " + lvl);
                            log.logp(Level.FINER, CLS, mth, me.toString());
                            log.logp(Level.FINER, CLS, mth, "traceText:  " + me.getTraceText());
                        }
                        MbException[] classes = me.getNestedExceptions();
                        x = classes.length;
                        for (i = 0; i < x; i++) {
                            traverse(classes[i], lvl + 1);
                        }
                    }
                }
            }
        }
    	return;
    }
    
    /**
     * Queries the internal Message Definition Set based in the current context.
     * @param root
     * @param dom
     * @param inputFormat
     * @param msgData
     * @param rootElement
     * @return
     * @throws ParseException
     * @throws MbException
     * @throws LocException
     */
    private MessageDefinitionSet queryDefSet(MbElement root, String dom, String inputFormat, String msgData, MbElement rootElement) throws ParseException, MbException, LocException {
        log.entering(CLS, MTHqryDefSet, MTHqryDefSet);
        MessageDefinitionSet msgDefSet = null;
        boolean loggable = log.isLoggable(Level.FINER);

       // check if MessageDefinitionSet name has been set in the RFH2 folder   	
        MbElement defSet = root.getFirstElementByPath("MQRFH2/ComIbmDni/MsgStandardInfo/DefinitionSet");   	
        // Order of choice: a DefinitionSet name already in the header is looked up directly.
        // Otherwise, if the global environment has a DniMsgDomain folder, a temporary set
        // configured for this domain is used. In all other cases the set is determined from the
        // domain, the message type and the content.
        if (defSet == null) {
        	if( checkTempMsgDefSet(rootElement) ) {
        		//The process is configured that the temporary message definition set should be used 
        		//if the regular message definition set is not available.
                if (loggable)
                	log.logp(Level.FINER, CLS, MTHqryDefSet, "Test Message Def Set set looking for the right one.");        		       		
        		
				List l = new ArrayList();
				List<MbElement> mbl;
    	        
    	        // The names of DniMsgDomain's children are the domains that have a temporary set,
    	        // and lastIndexOf matches dom by exact, case-sensitive name. For example, children
    	        // DNIFIN and OTHER with dom DNIFIN give j = 0 and the temporary set, while dom
    	        // DNIXYZ gives j = -1, so result becomes false and the set is determined normally.
    	        List config = (List) rootElement.evaluateXPath("Variables/ComIbmDni/DniStandardsProcessing/DniMsgDomain/*");
    	        mbl = (List<MbElement>) config;
    	        int domainCount = mbl.size();
    	        for(int i = 0 ; i < domainCount ; i++) {
    	            MbElement chDomain = (MbElement) config.get(i);   
    	            if (loggable)
    	            	log.logp(Level.FINER, CLS, MTHqryDefSet, "Found Domain: " + chDomain.getName());
    	            l.add(chDomain.getName());
    	        } 
    	        int j = l.lastIndexOf(dom);    
    	        if (loggable)
    	        	log.logp(Level.FINER, CLS, MTHqryDefSet, "Found Domain at position "+ j );
            	
    	        String result; 
    	        if(j != -1) {
    	        	result = (String) l.get(j);
    	        } else {
    	        	result = "false";
    	        }
    	        
        		if(result.equals(dom)) {
        			if (loggable)
        				log.logp(Level.FINER, CLS, MTHqryDefSet, "Custom MsgDefSet configured for " + result +
        					" use this one.");
        			// getTempMsgDefSet returns null when no element matches the upper-cased
        			// domain, and evaluate then handles it as a missing definition set.
        			msgDefSet = getTempMsgDefSet(rootElement,dom);
        		} else {
        			log.logp(Level.FINER, CLS, MTHqryDefSet, "Custom MsgDefSet configured for " + result + 
        					" msg dom is " + dom + "or a wrong tempDefSet is configured.");
        			msgDefSet = determineDefSet(dom, inputFormat, msgData);
        		}
        	} else {
        		if (loggable)
    				log.logp(Level.FINER, CLS, MTHqryDefSet, "Test DefSet is not configured use normal processing.");
        		msgDefSet = determineDefSet(dom, inputFormat, msgData);
        	} 		
        }
        else {
            if (loggable)
                log.logp(Level.FINER, CLS, "evaluate", "Inp MsgDefSet=" + (String) defSet.getValue());

            log.entering(CLS, "MessageDomainService", "getMessageDefinitionSet");
         	// The name from the header is used exactly as given; this lookup does not check it
         	// against the message's domain.
         	msgDefSet = this.MDService.getMessageDefinitionSet((String) defSet.getValue());
        	log.exiting(CLS, "MessageDomainService");
        }
        if (loggable)
            log.logp(Level.FINER, CLS, "evaluate", "Result: " + msgDefSet);
        log.exiting(CLS, "queryDefSet");
        return msgDefSet;
    }

    /**
     * This function extracts the payload form different payload types
     * @param container Format identifier for structure.
     * @param root Outer element to retreive the payload from.
     * @return The native payload as String.
     * @throws MbException
     * @throws UnsupportedEncodingException
     */
    private String getMsgData(String container, MbElement root) throws MbException, UnsupportedEncodingException {
        String msgData = null;
        log.entering(CLS, MTHgetMsgData, MTHgetMsgData);
        boolean loggable = log.isLoggable(Level.FINER);
        // A BLOB body's bytes are decoded as UTF-8. An XMLNSC body is first serialized to a
        // bitstream in the node's CCSID and then decoded the same way. Any other container, or a
        // missing element, returns null.
        if (container.equals("BLOB")) {
            MbElement blob = root.getFirstElementByPath("BLOB/BLOB");
            if (blob != null) {
                if (loggable)
                    log.logp(Level.FINER, CLS, "evaluate", "BLOB=" + blob);
                byte[] mData = (byte[]) (blob.getValue());
                msgData = new String(mData, ST_UTF8);
            }
        }
        else {
            if (container.equals("XMLNSC")) {
                MbElement m = root.getFirstElementByPath(ST_XMLNSC);
                if (loggable)
                    log.logp(Level.FINER, CLS, "evaluate", ST_XMLNSC + "=" + m);
                if (m != null) {
                    byte[] XmlData = m.toBitstream(null, null, null, 0, CCSID, 0);
                    msgData = new String(XmlData, ST_UTF8);
                }
            }
            else {
                if (loggable)
                    log.logp(Level.FINER, CLS, "evaluate", "Unknown payload type: " + container);
            }
        }
        log.exiting(CLS, MTHgetMsgData);
        return msgData;
    }

    /**
     * Determine the input format
     * @param dom
     * @param container
     * @param msgData
     * @return
     */
    private String getInputFormat(String dom, String container, String msgData) {
        log.entering(CLS, MTHgetInputFormat, MTHgetInputFormat);
        String inputFormat = "";
        // Returns XML by default, SWIFTFIN only for a DNIFIN BLOB whose text does not begin with
        // <, and an empty string when there is no data. For example, an XMLNSC body is always XML,
        // while a DNIFIN BLOB with even one leading space before < is classed as SWIFTFIN.
        if (msgData != null) {
            inputFormat = "XML";
            if (dom.equals(ST_DNIFIN) && container.equals("BLOB") && (msgData.startsWith("<") != true)) {
                inputFormat = "SWIFTFIN";
            }
        }
        if (log.isLoggable(Level.FINER))
            log.logp(Level.FINER, CLS, "evaluate", "Input Format: " + inputFormat);
        log.exiting(CLS, MTHgetInputFormat);
        return inputFormat;
    }

    /**
     * Returns the name of the broker.
     * @return The name of the broker, or null if it cannot be determined.
     */
    public String getBrokerName() {
        // Supplies the name used when initialising the trace manager; a failed broker lookup
        // becomes null instead of an exception.
        try {
            return getBroker().getName();
        }
        catch (MbException e) {
            return null;
        }
    }
	
	public void getTraceLevel(MbElement rootElement) throws MbException {
		
        // Returns nothing. It sets the shared traceLevel from the chTraceLevel variable, or to
        // Error when that variable is absent, so the most recent call from any instance decides
        // the level.
        MbElement chTraceLevel = rootElement.getFirstElementByPath("Variables/ComIbmDni/DniStandardsProcessing/chTraceLevel");
        if( chTraceLevel != null ) {
        	traceLevel = chTraceLevel.getValueAsString();
        	log.logp(Level.FINER, CLS, "getTraceComponents", "Trace level: " + traceLevel);
        } else {
        	traceLevel = "Error";
        }
		
	}
    
    /**
     * Determie the internal message definition set name.
     * @param dom Message domain
     * @param inputFormat
     * @param msgData
     * @return internal name of the Message definition set.
     * @throws LocException
     */
    private MessageDefinitionSet determineDefSet(String dom,String inputFormat,String msgData) throws LocException {
        log.entering(CLS, "determineDefSet", "determineDefSet");

        boolean loggable = log.isLoggable(Level.FINER);
        MessageDefinitionSet msgDefSet = null;
        if (loggable)
        	log.logp(Level.FINER, CLS, "queryDefSet", "no defset in RFH2 - determine");
        
        log.entering(CLS, "MessageDomainService", "getMessageDomain");
        // The domain object is resolved first, then the message type from the content, then the
        // set. An unknown domain throws LocException, and an undetermined type throws a
        // ParseException, which evaluate routes to parseError.
        MessageDomain msgDom = MDService.getMessageDomain(dom);
        log.exiting(CLS, "MessageDomainService");
        if (loggable)
        	log.logp(Level.FINER, CLS, "queryDefSet", "Msg Dom: " + msgDom);
        if (msgDom != null) {
            log.entering(CLS, "MessageDomainService", "determineMessageType");
            String qryType = MDService.determineMessageType(msgDom, inputFormat, msgData);
            log.exiting(CLS, "MessageDomainService");
            if (qryType != null) {
                if (loggable)
                	log.logp(Level.FINER, CLS, "queryDefSet", "Message type=" + qryType);
                // get the message date for DNIFIN messages
                if (dom.equals(ST_DNIFIN)) {
                    // get the current date from the message.
                    Date msgTimeDate = null;
                    try {
                        // DNIFIN definition sets are chosen by message type and the date read from
                        // the message. Other domains use the type alone. The date is kept only
                        // for this lookup.
                        log.entering(CLS, "MessageDomainService", "determineMessageDate");
                        // A date that cannot be read becomes a ParseException at position -1, so
                        // such a DNIFIN message also goes to parseError instead of failure.
                        msgTimeDate = MDService.determineMessageDate(msgDom, msgData);
                        log.exiting(CLS, "MessageDomainService");
                    }
                    catch (LocException dne) {
                        throw new ParseException(dne, -1) {
                            private final String CPYR = CLS;
                        };
                    }
                    if (loggable)
                            log.logp(Level.FINER, CLS, "queryDefSet", "Date: " + msgTimeDate);
                        log.entering(CLS, "MessageDomainService", "getMessageDefinitionSet");
                        msgDefSet = MDService.getMessageDefinitionSet(msgDom, qryType, msgTimeDate);
                        log.exiting(CLS, "MessageDomainService"); 
                    }
                    else {
                        log.entering(CLS, "MessageDomainService", "getMessageDefinitionSet");
                        msgDefSet = MDService.getMessageDefinitionSet(msgDom, qryType);
                        log.exiting(CLS, "MessageDomainService");
                    }
                }
            else {
        		LocException loc = new LocException(StdsMessages.NO_OR_INVALID_DEFSET);
        		throw new ParseException(loc, -1) {
        			private final String CPYR = CLS;
        		};
            }
        }
        else {
            log.logp(Level.SEVERE, CLS, "evaluate", "No Domain specified.");
            throw new LocException(StdsMessages.NO_DOMAIN_OR_UNPARSEABLE);
        }
        log.exiting(CLS, "determineDefSet");
        return msgDefSet;
    }
    
    /**
     * Retrieve the temporary message definition set compiled for specific message domains.
     * @param rootElement
     *  @param dom
     * @return
     * @throws MbException
     * @throws LocException
     */
	private MessageDefinitionSet getTempMsgDefSet(MbElement rootElement,String dom) throws MbException, LocException {
		log.entering(CLS, "getTempMsgDefSet", "getTempMsgDefSet");
		// dom is upper-cased to form the element name, so dnifin finds DniMsgDomain/DNIFIN; the
		// element's value is the name of the definition set.
		String domDNIFIN = "Variables/ComIbmDni/DniStandardsProcessing/DniMsgDomain/"+ dom.toUpperCase();
		MessageDefinitionSet msgDefSet = null; 
        MbElement custMessageDefiniton = rootElement.getFirstElementByPath(domDNIFIN);
        if( custMessageDefiniton != null ) {
            log.logp(Level.FINER, CLS, "getCustDefSet", "Custom DefSet: " + custMessageDefiniton.getValueAsString());
        	msgDefSet = MDService.getMessageDefinitionSet(custMessageDefiniton.getValueAsString());
        } else {
            log.logp(Level.FINER, CLS, "getCustDefSet", "No custom MsgDefSet found.");
        }
		log.exiting(CLS, "getTempMsgDefSet");
		return msgDefSet;
	}
    /**
     *  Checks whether an "Variables/ComIbmDni/DniStandardsProcessing/DniMsgDomain/" exists and returns the 
     *  result to the evaluate method.
     * @param rootElement
     * @return
     * @throws MbException
     */
    private boolean checkTempMsgDefSet(MbElement rootElement) throws MbException {
    	int i = 0;
    	boolean result;
    	// Only checks that the DniMsgDomain folder exists. An empty folder still returns true, and
    	// queryDefSet then finds no match and falls back to determineDefSet.
    	MbElement custMessageDefiniton = rootElement.getFirstElementByPath("Variables/ComIbmDni/DniStandardsProcessing/DniMsgDomain");
    	
    	if (custMessageDefiniton != null){ 
            log.logp(Level.FINER, CLS, "getCustDefSet", "Custom DefSet exists.");
    		result = true;
    	} else { 
    		log.logp(Level.FINER, CLS, "getCustDefSet", "Custom DefSet does not exists.");
    		result = false;
    	}    	
    	return result;
    }
    
    /**
     * In this method DnigTraceManager will be initialized. <br/>
     * This necessary for keeping the environment for the further trace actions.
     */
     private void initializeTraceManager() {
         trcMgr = DnigTraceManager.getInstance();
         trcMgr.initialize(this, getBrokerName());
         return;
     }
	
     /**
      * Configure the trace maanger with given trace level
      * @param defaultTraceLevel
      * @throws MbException
      */
	private void configureTraceManager(String defaultTraceLevel) throws MbException
	 {
		log.entering(CLS, "ConfigureTraceManager");
		 // Every call fetches the shared manager, initialises it with the broker name and
		 // registers the three root package prefixes when they are missing.
		 trcMgr = DnigTraceManager.getInstance();
		 trcMgr.initialize(trcMgr, getBrokerName());

	     DateFormat formatter;
	     formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	     // The timestamp, in local time without a zone, is passed to reconfigure together with the
	     // new level table.
	     String currentTime = formatter.format(new Date());	
	     
		 if(!(trcMgr.isRegistered(DNI_ROOT_PACKAGE_NAME)))
		 {
			trcMgr.registerPackage(DNI_ROOT_PACKAGE_NAME, DNI_ROOT_COMPONENT_NAME);
		 }
		 if(!(trcMgr.isRegistered(DNI_MSGSTDS_PACKAGE_NAME)))
		 {
			trcMgr.registerPackage(DNI_MSGSTDS_PACKAGE_NAME, DNI_MSGSTDS_COMPONENT_NAME);
		 }
		 if(!(trcMgr.isRegistered(DNI_MSGVAL_PACKAGE_NAME)))
		 {
			 trcMgr.registerPackage(DNI_MSGVAL_PACKAGE_NAME, DNI_MSGVAL_COMPONENT_NAME);
		 }
		 
		 // Reconfigures only when traceLevel differs from the level last applied. Because
		 // temp_traceLevel starts as initial, the first message always reconfigures. For example,
		 // levels Error, Error, Debug across three messages reconfigure on the first and the
		 // third.
		 if(!getTemp_traceLevel().equals(traceLevel)) {		 
			 Hashtable newConfig = new Hashtable();
		     // In HVB error mode, DNI, DNQ and DNF get the same level, but in second-validation
		     // mode they are removed again. The table then holds only traceComponent, which always
		     // receives traceLevel.
		     if(isHVBErrorMode()) {		    	      
		    	 newConfig.put("DNI", traceLevel);
		    	 newConfig.put("DNQ", traceLevel);
		    	 newConfig.put("DNF", traceLevel);
		    	 // Remove them for second validation
			     if(isSecondValidation()) {		
			    	 newConfig.remove("DNI");
			    	 newConfig.remove("DNQ");
			    	 newConfig.remove("DNF");
			     }
		     }
	    	 newConfig.put(traceComponent, traceLevel); 
			 trcMgr.reconfigure(currentTime, newConfig);
			
			 if (log.isLoggable(Level.FINER)) {
	         	log.logp(Level.FINER, CLS, "configureTraceManager", "Configuring TraceManager");
	         }
			 setTemp_traceLevel(traceLevel);
	     }		 
		 log.exiting(CLS, "configureTraceManager");
	 }
	
    /**
     * Level last applied by configureTraceManager; its starting value differs from Error and
     * Debug, so the first configuration always takes place.
     */
    private static String temp_traceLevel = "initial";
    
	private static String getTemp_traceLevel() {
		return temp_traceLevel;
	}

	private static void setTemp_traceLevel(String temp_traceLevel) {
		DniStandardsProcessingNode.temp_traceLevel = temp_traceLevel;
	}

	private void fixDNIY0012E() {
		System.err.println("DNIY0012E occured: ");
		// Each call sets errorCount and HVB error mode. Second validation is set only when error
		// mode was already on before this call, so the first occurrence enters error mode and the
		// second also turns on second validation. Nothing in this class clears these flags again.
		// A JVM Java dump is then requested.
		setErrorCount(true);
		long ms = System.currentTimeMillis();         
        log.logp(Level.SEVERE,CLS, "SPN", "DNIY0012 error occured, switching to error mode.");               
        if(isErrorCount() && isHVBErrorMode()) {
        	setSecondValidation(true);
        }
        setHVBErrorMode(true);	        
		
		Dump.JavaDump();
	}

	/**
	 * Static, so a DNIY0012E seen by any instance changes tracing and validation for all instances
	 * in the class loader.
	 */
	private static boolean HVBErrorMode = false;
	private static String HVBValidation = "No";
	private static boolean errorCount = false;
	private static boolean secondValidation = false;
	
	public static boolean isHVBErrorMode() {
		return HVBErrorMode;
	}

	public static void setHVBErrorMode(boolean hVBErrorMode) {
		HVBErrorMode = hVBErrorMode;
	}

	public static String getHVBValidation() {
		return HVBValidation;
	}

	public static void setHVBValidation(String hVBValidation) {
		HVBValidation = hVBValidation;
	}

	public static boolean isErrorCount() {
		return errorCount;
	}

	public static void setErrorCount(boolean errorCount) {
		DniStandardsProcessingNode.errorCount = errorCount;
	}

	public static boolean isSecondValidation() {
		return secondValidation;
	}

	public static void setSecondValidation(boolean secondValidation) {
		DniStandardsProcessingNode.secondValidation = secondValidation;
	}
	/**
	 * Per-instance count of messages handled while HVB error mode is on; evaluate resets it to 0
	 * at 100 or whenever second validation is set.
	 */
	private int messageCounter = 0; 
	
	public int getMessageCounter() {
		return messageCounter;
	}

	public void setMessageCounter(int messageCounter) {
		this.messageCounter = messageCounter;
	}
	
}
