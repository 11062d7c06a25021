/*
 * Provides a base HTTP servlet that, on init, looks up a JDBC data source and a schema name in
 * JNDI, builds a DatabaseHandler from them, takes the RemoteProviderService from the service
 * registry and records the server process name in the ApplicationContext. Subclasses send list
 * commands through executeCommand or executeCommands and get XML reply strings back. The parsing
 * helpers turn those replies into Completion objects or nested string lists, and each helper
 * builds its parser through createParser. OU names are fetched once per HTTP session through a
 * configuration list command, cached in a session attribute and written out as a JSON array. init
 * must have run before any command method, since those methods use remoteService.
 */
package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.util.services.ServiceRegistry;
import com.ibm.dnp.weblib.WSInfra;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Abstract class implementing Servlet functionality.
 */
public abstract class AbstractDataServlet extends HttpServlet implements Servlet {
    /**
     * Copyright statement.
     */
    private static final String COPYRIGHT =
            "\n Licensed materials - Property of Acme Works\n\n 5655-FIN\n 5724-D96" +
            "\n\n (C) Copyright Acme Works 2002, 2011  All Rights Reserved." +
            "\n\n US Government Users Restricted Rights - Use, duplication\n " +
            "or disclosure restricted by GSA ADP Schedule Contract\n with " +
            "Acme Works\n";

    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Class name for trace/logging. */
    private static final String CLAZZ = AbstractDataServlet.class.getName();

    /** Logger to log all AO messages. */
    private static final Logger LOGGER = Logger.getLogger(CLAZZ);

    /** JNDI prefix for JDBC resource references. */
    protected static final String WAS_REF_JDBC = "java:comp/env/jdbc/";

    /** JNDI prefix for the environment entries. */
    protected static final String WAS_ENV = "java:comp/env/";

    /** JNDI name of the database connection pool. */
    protected static final String DATASOURCE = "dni/dbRR";

    /** JNDI name of the database configuration schema entry. */
    protected static final String SCHEMA = "dniRuntimeSchemaName";

    /** Target for the list command. */
    protected static final String SYSOU = "SYSOU";

    /** Configuration class for OU administration (to retrieve list of OUs). */
    private static final String CT_DNIOU = "DniOU";

    /** HTTP session attribute holding the available DNI OUs. */
    protected static final String SESSION_OULIST_ATTRIBUTE = "AoBaseOuList";

    /** Datasource. */
    protected DataSource datasource;

    /** Database schema. */
    protected String schema;

    /** Database helper service. */
    protected DatabaseHandler databaseHandler;

    /** Service registry. */
    protected ServiceRegistry serviceRegistry;

    /** RemoteProviderService. */
    protected RemoteProviderService remoteService;

    /**
     * init Servlet initialisation: retrieve access to resources.
     *
     * @throws ServletException when service resources can not be retrieved
     */
    @Override
    public void init() throws ServletException {
        // The steps run in a fixed order because the data source and schema must be resolved
        // before the DatabaseHandler is built from them. Each lookup failure is logged with a
        // localized message and rethrown as a ServletException, which keeps the container from
        // putting the servlet into service.
        LOGGER.entering(CLAZZ, "init");

        // Declared outside the first try so the same InitialContext can be reused for the schema
        // lookup; that lookup is reached only when the first try succeeded, because its catch
        // always throws.
        Context context = null;

        // Retrieve the datasource information.
        LOGGER.logp(Level.FINE, CLAZZ, "init", "Lookup JDBC datasource: {0}",
                WAS_REF_JDBC + DATASOURCE);
        try {
            context = new InitialContext();
            // The full JNDI name is the concatenation of the two constants,
            // java:comp/env/jdbc/dni/dbRR.
            datasource = (DataSource) context.lookup(WAS_REF_JDBC + DATASOURCE);
        } catch (NamingException ne) {
            // The localized message, filled with the short name in DATASOURCE, goes only to the
            // log; the ServletException carries the naming exception's own message.
            final String message =
                    AdoMessages.RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1.getUserResponseCode().
                    format(new Object [] { DATASOURCE });
            LOGGER.logp(Level.SEVERE, CLAZZ, "init", message, ne);
            throw new ServletException(ne.getLocalizedMessage(), ne);
        }

        // Retrieve schema namespace.
        LOGGER.logp(Level.FINE, CLAZZ, "init", "Lookup schema namespace: {0}",
                WAS_ENV + SCHEMA);
        try {
            // Looks up java:comp/env/dniRuntimeSchemaName; its value is the schema passed to the
            // DatabaseHandler below.
            schema = (String) context.lookup(WAS_ENV + SCHEMA);
        } catch (NamingException ne) {
            final String message =
                    AdoMessages.ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1.getUserResponseCode().
                    format(new Object [] { SCHEMA });
            LOGGER.logp(Level.SEVERE, CLAZZ, "init", message, ne);
            throw new ServletException(ne.getLocalizedMessage(), ne);
        }

        // Create the database handler.
        LOGGER.logp(Level.FINE, CLAZZ, "init", "Create database handler");
        try {
            // Both constructor arguments come from the two lookups above; a DatabaseException from
            // the constructor stops init.
            databaseHandler = new DatabaseHandler(this.datasource, this.schema);
        } catch (DatabaseException de) {
            final String message = new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0).format(
                    MessageConst.CodeType.USER_RSP);
            LOGGER.logp(Level.SEVERE, CLAZZ, "init", message, de);
            throw new ServletException(de.getLocalizedMessage(), de);
        }

        // Obtain access to the WBI-FN back-end, specifically the RemoteProviderService.
        LOGGER.logp(Level.FINE, CLAZZ, "init", "Obtain access to the WBI-FN back-end services");
        try {
            // Asks the shared registry for the service keyed by the RemoteProviderService class; a
            // LocException from the registry stops init.
            serviceRegistry = WSInfra.SERVICE_REGISTRY;
            remoteService = (RemoteProviderService)
                    serviceRegistry.getService(RemoteProviderService.class);
        } catch (LocException le) {
            // The registry's exception formats its own user response text for the log entry.
            final String message = le.format(MessageConst.CodeType.USER_RSP);
            LOGGER.logp(Level.SEVERE, CLAZZ, "init", message, le);
            throw new ServletException(le.getLocalizedMessage(), le);
        }

        // Set up the application context.
        LOGGER.logp(Level.FINE, CLAZZ, "init", "Setup the application context");
        // The server name is optional. If no AdminService is available or it reports no process
        // name, the ApplicationContext is left as it was and init still succeeds.
        final ApplicationContext ac = ApplicationContext.getInstance();
        final AdminService as = AdminServiceFactory.getAdminService();
        if (as != null) {
            final String serverName = as.getProcessName();
            if (serverName != null) {
                ac.setServerName(serverName);
            }
        }

        LOGGER.exiting(CLAZZ, "init");
        return;
    }

    /**
     * Returns the raw data in the servlet request.
     *
     * @param request The servlet request.
     *
     * @return The raw data in the servlet request.
     *
     * @throws IOException if the data could not be read
     */
    protected String getRawData(final HttpServletRequest request) throws IOException {
        // Reads the whole request body through the request's character reader, at most 100
        // characters per read, until read returns -1 at end of stream. Example: a 250-character
        // body is appended in chunks of 100, 100 and 50. The servlet API allows getReader only
        // when getInputStream has not been used on the same request, so a subclass must pick one
        // way to read the body.
        LOGGER.entering(CLAZZ, "getRawData");

        StringBuilder sb = new StringBuilder(100);
        char buffer [] = new char [100];
        int read = 0;
        final BufferedReader br = request.getReader();
        do {
            read = br.read(buffer);
            // Only the count actually read is appended, because the rest of the buffer can still
            // hold characters from the previous chunk.
            if (read != -1) {
                sb.append(buffer, 0, read);
            } // end-if
        } while (read != -1);

        LOGGER.exiting(CLAZZ, "getRawData", sb);
        return sb.toString();
    }

    /**
     * Creates a DOM parser that does not resolve external entities or DTDs.
     *
     * @return the parser
     *
     * @throws SAXException if a parser feature can not be set
     */
    private static DOMParser createParser() throws SAXException {
        // Each call builds a new parser, so parses running in concurrent requests share no parser
        // state. The three features turn off loading of external general entities, external
        // parameter entities and external DTDs, so a reply that refers to an outside resource is
        // parsed without fetching it.
        final DOMParser parser = new DOMParser();
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return parser;
    }

    //-------------------------------------------------------------------------
    // WBI-FN SPECIFIC METHODS
    //-------------------------------------------------------------------------

    protected void getOuList(final HttpServletRequest request,
            final HttpServletResponse response) throws ServletException, IOException, LocException {
        // Writes the session's OU names as a JSON array of strings and skips null and empty names.
        // Each name is followed by a comma, and closeArray is then called on a builder that ends
        // with that comma, or holds only [ when no name qualifies. The names come out in the set's
        // iteration order, which a HashSet does not keep stable.
        LOGGER.entering(CLAZZ, "getOuList");

        final StringBuilder sb = new StringBuilder(256);
        sb.append("[");
        for (final String ou : getOuList(request)) {
            if (ou != null && ou.length() > 0) {
                JSONizer.appendString(sb, ou);
                sb.append(",");
            } // end-if
        } // end-for
        JSONizer.closeArray(sb);

        final String jsonResponse = sb.toString();
        LOGGER.logp(Level.FINE, CLAZZ, "getOuList", "JSON response string: {0}", jsonResponse);

        // Pass the execution result to the page.
        response.getWriter().write(jsonResponse);
        // Flushing pushes the JSON out to the client now rather than when the response completes.
        response.getWriter().flush();

        LOGGER.exiting(CLAZZ, "getOuList");
        return;
    }

    /**
     * Returns the set cached in the session. On the first call in a session it instead queries
     * configuration class DniOU under SYSOU and keeps, from each returned key, the part after the
     * prefix SYSOU:DniOU:. Example: the key SYSOU:DniOU:BANK1 yields BANK1. The attribute is
     * stored even when the set is empty, so later calls in the same session skip the remote query,
     * and an OU added later is seen only in new sessions. The returned set is the object held in
     * the session, so a caller's changes to it are seen by later calls.
     */
    protected Set<String> getOuList(final HttpServletRequest request) throws LocException {
        LOGGER.entering(CLAZZ, "getOuList");

        // getSession creates a session when none exists, so there is always a session to cache
        // into.
        final HttpSession session = request.getSession();
        Set<String> ouList = (Set<String>) session.getAttribute(SESSION_OULIST_ATTRIBUTE);
        if (ouList == null) {
            ouList = new HashSet<String>();
            // Make sure that we set the attribute for this session, even if no OUs exist.
            Map<String, Map<String, String>> response = getConfigurationData(
                    SYSOU, CT_DNIOU, null);
            if (response != null && !response.isEmpty()) {
                for (String key : response.keySet()) {
                    // Keys are built by getConfigurationData as ou:ct:co, and keys for any other
                    // OU or class are ignored.
                    if (key.startsWith(SYSOU + ":" + CT_DNIOU + ":")) {
                        ouList.add(key.substring((SYSOU + ":" + CT_DNIOU +
                                ":").length()));
                    } // end-if
                } // end-for
            } // end-if
        } // end-if
        // This runs on every call, including when the set was already cached, and then stores the
        // same object again.
        session.setAttribute(SESSION_OULIST_ATTRIBUTE, ouList);

        LOGGER.exiting(CLAZZ, "getOuList", ouList);
        return ouList;
    }

    /**
     * Lists every entity of the configuration type named by ouCt in the given OU and MPU. It sends
     * a list command whose ouCt field holds the wildcard %, converts the XML reply to JSON with
     * JSONConverter and writes that JSON to the response. The command runs as the authenticated
     * user, or as the client's host name when the request has no remote user.
     */
    protected void getSingleEntityList(final HttpServletRequest request,
            final HttpServletResponse response, final String mpu, final String ou,
            final String ouCt) throws ServletException, IOException, LocException {
        LOGGER.entering(CLAZZ, "getSingleEntityList");

        final String retVal = "[]";

        // Retrieve the user ID.
        String userId = request.getRemoteUser();
        if (userId == null) {
            // Fall back to using the remote host.
            userId = request.getRemoteHost();
        } // end-if

        final Map<String, String> cmdData = new HashMap<String, String>();
        // The % value matches all names. The lo entry is passed to the back end unchanged, and
        // getConfigurationData sends ncosv there instead.
        cmdData.put(ouCt, "%");
        cmdData.put("lo", "n");
        final CommandData listCmd = new CommandData("list", cmdData);
        // A null reply from executeCommand is handed to the converter as it is.
        final String cmdResponse = executeCommand(userId, ou, mpu, listCmd);
        final String jsonResponse = JSONConverter.singleEntityListResponseToJson(cmdResponse);

        LOGGER.logp(Level.FINE, CLAZZ, "getSingleEntityList", "JSON response string: {0}",
                jsonResponse);

        // Pass the execution result to the page.
        response.getWriter().write(jsonResponse);
        response.getWriter().flush();

        LOGGER.exiting(CLAZZ, "getSingleEntityList");
    }

    /**
     * Sends a list command built from the mpu, class type and object arguments, each null meaning
     * the wildcard %. It runs as the mqUser identity against OU SYSOU and MPU DNI_SYSADM, and the
     * result is a map keyed ou:ct:co whose values map each attribute name to its value. Returns
     * null when the back end gives no reply. Throws LocException when the reply's first completion
     * is missing or not OK, or when the reply can't be parsed.
     */
    protected Map<String, Map<String, String>> getConfigurationData(final String mpu,
            final String classType, final String cfgObject) throws LocException {
        LOGGER.entering(CLAZZ, "getConfigurationData", new Object [] { mpu, classType, cfgObject });

        Map<String, Map<String, String>> retVal = null;

        // Retrieve the mqUser MQ user ID.
        String mqUser = "";
        try {
            // When this entry is missing only a warning is logged, and the command is still sent
            // with the variable's initial value.
            mqUser = (String) new InitialContext().lookup(WAS_ENV + "mqUser");
        } catch (NamingException ne) {
            LOGGER.logp(Level.WARNING, CLAZZ, "getConfigurationData", "MQUser not found in JNDI");
        }

        final Map<String, String> cmdData = new HashMap<String, String>();
        // The argument named mpu fills the command's ou field, so it only filters which OUs are
        // listed.
        cmdData.put("ou", ((mpu != null) ? mpu : "%"));
        cmdData.put("ct", ((classType != null) ? classType : "%"));
        cmdData.put("co", ((cfgObject != null) ? cfgObject : "%"));
        cmdData.put("lo", "ncosv");
        final CommandData listCmd = new CommandData("list", cmdData);
        // The command itself always goes to OU SYSOU and MPU DNI_SYSADM, whatever the arguments
        // are.
        final String cmdResponse = executeCommand(mqUser, SYSOU, "DNI_SYSADM", listCmd);
        if (cmdResponse != null) {
            try {
                final DOMParser parser = createParser();
                parser.parse(new InputSource(new StringReader(cmdResponse)));
                final Document doc = parser.getDocument();
                final Completion comp = getCompletionForCommand(doc);
                // A reply with no Response element gives a null Completion, which is treated the
                // same as a failed one.
                if (comp == null || comp.getCode() != Completion.Code.OK) {
                    LOGGER.logp(
                            Level.WARNING,
                            CLAZZ,
                            "getConfigurationData",
                            "Error during attempt to retrieve configuration [{0}]",
                            cmdResponse);
                    // The message is filled with the user ID the command ran as.
                    LocException le = new LocException(
                            AdoMessages.FAILED_TO_RETRIEVE_CONFIG_1,
                            new String [] { mqUser });
                    LOGGER.throwing(CLAZZ, "getConfigurationData", le);
                    throw le;
                } // end-if

                retVal = new HashMap<String, Map<String, String>>();

                // Selects every element, at any depth under the list Response, that carries an MPU
                // attribute; each such element is one attribute row.
                final String xpath = "/ComIbmDni/Function/*/list/Response//*[@MPU]";
                final NodeIterator lists = XPathAPI.selectNodeIterator(doc, xpath);
                Node mpuNode = null;
                while ((mpuNode = lists.nextNode()) != null) {
                    // Get the OU, CT and CO.
                    Node pairNode = mpuNode.getFirstChild();
                    final String ouName = pairNode.getFirstChild().getNodeValue().trim();
                    pairNode = pairNode.getNextSibling();
                    final String ctName = pairNode.getFirstChild().getNodeValue().trim();
                    pairNode = pairNode.getNextSibling();
                    final String coName = pairNode.getFirstChild().getNodeValue().trim();

                    // Finally get the configuration value.
                    pairNode = pairNode.getNextSibling();
                    final String attributeKey = pairNode.getFirstChild().getNodeValue().trim();
                    pairNode = pairNode.getNextSibling();
                    final String attributeValue = pairNode.getFirstChild().getNodeValue().trim();

                    // Rows that share ou:ct:co merge into one inner map, and a repeated attribute
                    // name keeps the last value. Example: rows (SYSOU, DniOU, BANK1, k1, v1) and
                    // (SYSOU, DniOU, BANK1, k2, v2) give SYSOU:DniOU:BANK1 mapped to {k1=v1,
                    // k2=v2}.
                    final String entry = ouName + ":" + ctName + ":" + coName;
                    if (retVal.containsKey(entry)) {
                        final Map<String, String> values = retVal.get(entry);
                        values.put(attributeKey, attributeValue);
                    } else {
                        final Map<String, String> values = new HashMap<String, String>();
                        values.put(attributeKey, attributeValue);
                        retVal.put(entry, values);
                    } // end-if
                } // end-while
            } catch (LocException le) {
                // A LocException from the completion check is rethrown as it is, so the generic
                // handler below does not replace its message.
                LOGGER.throwing(CLAZZ, "getConfigurationData", le);
                throw le;
            } catch (Exception e) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getConfigurationData",
                        "Failed to parse response for configuration retrieve request [{0},{1}]",
                        new Object [] { e, cmdResponse });
                // Every other failure, including parse, XPath and DOM navigation errors, becomes
                // one generic internal error. The cause is not attached and appears only in the
                // log.
                final LocException le = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
                LOGGER.throwing(CLAZZ, "getConfigurationData", le);
                throw le;
            } // end-if
        } // end-if

        LOGGER.exiting(CLAZZ, "getConfigurationData", retVal);
        return retVal;
    }

    /**
     * Runs one command through the remote service as the given user against the OU and MPU. The
     * reply is returned as its ComIbmDni string, or null when the service returns no message data;
     * CommandException and TimeoutException pass through to the caller.
     */
    protected String executeCommand(final String userId, final String ou, final String mpu,
            final CommandData cmdData) throws CommandException, TimeoutException {
        String retVal = null;

        final SimpleMessageData msgData = remoteService.execute(userId, ou, mpu, cmdData);
        if (msgData != null) {
            retVal = msgData.getComIbmDni();
        } // end-if

        return retVal;
    }

    /**
     * Batch form of executeCommand: the whole list goes to the service in one call with
     * processSequentially passed through, and each reply's ComIbmDni string is collected in the
     * order the service returns them. Returns null, not an empty list, when the service returns
     * null or no replies.
     */
    protected List<String> executeCommands(final String userId, final String ou, final String mpu,
            final List<CommandData> cmdList, final boolean processSequentially)
            throws CommandException, TimeoutException {
        List<String> retVal = null;

        final List<SimpleMessageData> msgDataList =
                remoteService.execute(userId, ou, mpu, cmdList, processSequentially);
        if (msgDataList != null && msgDataList.size() > 0) {
            retVal = new ArrayList<String>(msgDataList.size());
            for (SimpleMessageData msgData: msgDataList) {
                retVal.add(msgData.getComIbmDni());
            } // end-for
        } // end-if

        return retVal;
    }

    /**
     * Scans the raw reply text without parsing it. It returns the MPU attribute value found after
     * the first <Response tag, or null when there is no such tag or no MPU attribute, or when the
     * first Code element's trimmed text is ok in any letter case. Example: <Response
     * MPU="M1"><Completion><Code>ERR</Code> returns M1, while the same text with <Code> OK </Code>
     * returns null.
     */
    protected String checkCmdRsp(final String cmdRsp) {
        String retVal = null;

        // Determine the MPU
        final int responseIndex = cmdRsp.indexOf("<Response");
        if (responseIndex > -1) {
            final int mpuIndex = cmdRsp.indexOf("MPU=\"", responseIndex);
            if (mpuIndex > -1) {
                // indexStart points just past the opening quote, and the value runs up to the next
                // quote character.
                final int indexStart = mpuIndex + "MPU=\"".length();
                final int indexEnd = cmdRsp.indexOf(
                        "\"", indexStart);
                retVal = cmdRsp.substring(indexStart, indexEnd);
            } // end-if
        } // end-if

        // A successful completion code clears the MPU.
        if (responseIndex > -1) {
            // The code search also starts at <Response, so the first <Code> after that point
            // decides, wherever it is nested.
            final int codeIndex = cmdRsp.indexOf("<Code>", responseIndex);
            if (codeIndex > -1) {
                final int indexStart = codeIndex + "<Code>".length();
                final int indexEnd = cmdRsp.indexOf(
                        "</Code>", indexStart);
                if (indexEnd > -1) {
                    final String codeStr =
                            cmdRsp.substring(indexStart, indexEnd).trim().toLowerCase();
                    if ("ok".equals(codeStr)) {
                        retVal = null;
                    } // end-if
                } // end-if
            } // end-if
        } // end-if

        return retVal;
    }

    /**
     * Reads only the first Response element four levels below /ComIbmDni/Function. The Completion
     * starts as OK, takes its code from the Response's Completion/Code text if there is one, and
     * its MPU from the Response's MPU attribute if there is one. Returns null for a null document
     * or one with no such Response. Any DOM or XPath failure becomes a LocException with the cause
     * attached.
     */
    protected Completion getCompletionForCommand(final Document doc) throws LocException {
        LOGGER.entering(CLAZZ, "getCompletionForCommandList", doc);

        Completion comp = null;

        if (doc != null) {
            try {
                Node list = null;

                final String xpath = "/ComIbmDni/Function/*/*/Response";
                final NodeIterator lists = XPathAPI.selectNodeIterator(doc, xpath);

                // Only the first response element is evaluated.
                list = lists.nextNode();
                if (list != null) {
                    // Starting at OK means a Response without a Completion/Code child counts as
                    // successful.
                    comp = new Completion(Completion.Code.OK);

                    Node comNode = XPathAPI.selectSingleNode(list,
                            "Completion/Code");
                    if (comNode != null) {
                        // The code text is trimmed before Completion.Code.getValue maps it, so
                        // surrounding whitespace in the reply does not matter.
                        comp.setCode(Completion.Code.getValue(
                                comNode.getFirstChild().getNodeValue().trim()));
                    } // end-if

                    final NamedNodeMap attrs = list.getAttributes();
                    if (attrs != null) {
                        final Node attr = attrs.getNamedItem("MPU");
                        if (attr != null) {
                            comp.setMpu(attr.getNodeValue());
                        } // end-if
                    } // end-if
                } // end-if
            } catch (Exception e) {
                LOGGER.logp(Level.WARNING, CLAZZ, "getCompletionForCommandList",
                        "Failed to get completion information from response [{0},{1}]",
                        new Object [] { e, doc });
                final LocException le = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, e);
                LOGGER.throwing(CLAZZ, "getCompletionForCommandList", le);
                throw le;
            } // end-if
        } // end-if

        LOGGER.exiting(CLAZZ, "getCompletionForCommandList", comp);
        return comp;
    }

    /**
     * Parses the reply string with a fresh parser and delegates to the Document form, so the same
     * first-Response rule applies. A LocException from the delegate is rethrown unchanged. Parse
     * errors, and a null string, surface as LocException AOF_INTERNAL_ERROR_0 with the cause
     * attached.
     */
    protected Completion getCompletionForCommand(final String cmdResponse) throws LocException {
        LOGGER.entering(CLAZZ, "getCompletionForCommand", cmdResponse);

        Completion comp = null;
        try {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(cmdResponse)));
            comp = getCompletionForCommand(parser.getDocument());
        } catch (LocException le) {
            LOGGER.throwing(CLAZZ, "getCompletionForCommand", le);
            throw le;
        } catch (Exception e) {
            LOGGER.logp(Level.WARNING, CLAZZ, "getCompletionForCommand",
                    "Failed to parse response [{0},{1}]",
                    new Object [] { e, cmdResponse });
            final LocException le = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, e);
            LOGGER.throwing(CLAZZ, "getCompletionForCommand", le);
            throw le;
        } // end-if

        LOGGER.exiting(CLAZZ, "getCompletionForCommand", comp);
        return comp;
    }

    /**
     * Unlike the single form, this returns one Completion for each Response found under each
     * CommandList/Command, in document order. It uses the same defaults: OK unless a
     * Completion/Code says otherwise, and the MPU from the attribute. A null document, or one
     * without command Responses, gives an empty list, never null.
     */
    protected List<Completion> getCompletionForCommandList(final Document doc) throws LocException {
        LOGGER.entering(CLAZZ, "getCompletionForCommandList", doc);

        final List<Completion> compList = new ArrayList<Completion>();

        if (doc != null) {
            try {
                Node comList = null;

                final String xpath = "/ComIbmDni/Function/*/CommandList/Command/*/Response";
                final NodeIterator lists = XPathAPI.selectNodeIterator(doc, xpath);

                while ((comList = lists.nextNode()) != null) {
                    final Completion comp = new Completion(Completion.Code.OK);
                    // Added before its fields are set, so list positions follow the Response order
                    // while each object is filled in afterwards.
                    compList.add(comp);

                    Node comNode = XPathAPI.selectSingleNode(comList,
                            "Completion/Code");
                    if (comNode != null) {
                        comp.setCode(Completion.Code.getValue(
                                comNode.getFirstChild().getNodeValue().trim()));
                    } // end-if

                    final NamedNodeMap attrs = comList.getAttributes();
                    if (attrs != null) {
                        final Node attr = attrs.getNamedItem("MPU");
                        if (attr != null) {
                            comp.setMpu(attr.getNodeValue());
                        } // end-if
                    } // end-if
                } // end-while
            } catch (Exception e) {
                LOGGER.logp(Level.WARNING, CLAZZ, "getCompletionForCommandList",
                        "Failed to get completion information from response [{0},{1}]",
                        new Object [] { e, doc });
                final LocException le = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, e);
                LOGGER.throwing(CLAZZ, "getCompletionForCommandList", le);
                throw le;
            } // end-try
        } // end-if

        LOGGER.exiting(CLAZZ, "getCompletionForCommandList", compList);
        return compList;
    }

    /**
     * Parses the string with a fresh parser and delegates to the Document form; the error handling
     * matches getCompletionForCommand(String).
     */
    protected List<Completion> getCompletionForCommandList(final String cmdResponse) throws LocException {
        LOGGER.entering(CLAZZ, "getCompletionForCommandList", cmdResponse);
        List<Completion> comp = null;
        try {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(cmdResponse)));
            comp = getCompletionForCommandList(parser.getDocument());
        } catch (LocException le) {
            LOGGER.throwing(CLAZZ, "getCompletionForCommandList", le);
            throw le;
        } catch (Exception e) {
            LOGGER.logp(Level.WARNING, CLAZZ, "getCompletionForCommandList",
                    "Failed to parse response [{0},{1}]",
                    new Object [] { e, cmdResponse });
            final LocException le = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, e);
            LOGGER.throwing(CLAZZ, "getCompletionForCommandList", le);
            throw le;
        } // end-if

        LOGGER.exiting(CLAZZ, "getCompletionForCommandList", comp);
        return comp;
    }

    /**
     * Turns the rows of a single list reply into lists of strings. Each element that carries MPU
     * under the list Response becomes one inner list, holding the trimmed text of each child in
     * order. Returns null, after a FINER log entry, when the first completion is not OK.
     */
    protected List<List<String>> getListOutputForCommand(final String cmdResponse) throws LocException {
        LOGGER.entering(CLAZZ, "getListOutputForCommandList", cmdResponse);

        List<List<String>> retVal = null;

        try {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(cmdResponse)));
            final Document doc = parser.getDocument();
            final Completion comp = getCompletionForCommand(doc);
            if (comp.getCode() == Completion.Code.OK) {
                retVal = new ArrayList<List<String>>();

                final String xpath = "/ComIbmDni/Function/*/list/Response//*[@MPU]";
                final NodeIterator lists = XPathAPI.selectNodeIterator(doc, xpath);
                Node listNode = null;
                Node pairNode = null;
                List<String> listEntry = null;
                String pairValue = null;
                while ((listNode = lists.nextNode()) != null) {
                    listEntry = new ArrayList<String>();
                    retVal.add(listEntry);
                    pairNode = listNode.getFirstChild();
                    while (pairNode != null) {
                        // A child with no content adds an empty string. A child whose first node
                        // has no value, such as a nested element, is left out of the row.
                        pairValue = (pairNode.getFirstChild() != null)
                                ? pairNode.getFirstChild().getNodeValue() : "";
                        if (pairValue != null) {
                            listEntry.add(pairValue.trim());
                        } // end-if

                        pairNode = pairNode.getNextSibling();
                    } // end-while
                } // end-while
            } else {
                LOGGER.logp(
                        Level.FINER,
                        CLAZZ,
                        "getListOutputForCommandList",
                        "Failed to retrieve list output [ComIbmDni={0}]",
                        cmdResponse);
            } // end-if
        } catch (LocException le) {
            LOGGER.throwing(CLAZZ, "getListOutputForCommandList", le);
            throw le;
        } catch (Exception e) {
            LOGGER.logp(
                    Level.WARNING,
                    CLAZZ,
                    "getListOutputForCommandList",
                    "Failed to parse ComIbmDni for list output [ComIbmDni={0}, Error={1}]",
                    new Object [] { cmdResponse, e });
            LocException le = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "getListOutputForCommandList", le);
            throw le;
        } // end-try

        LOGGER.exiting(CLAZZ, "getListOutputForCommandList", retVal);
        return retVal;
    }

    /**
     * Handles the reply to a batch of list commands. It first checks that every command completion
     * is OK and returns null otherwise. It then walks the Command elements by their Position
     * attribute, counting up from 1, and for each one builds rows the same way
     * getListOutputForCommand does. The walk stops at the first position with no Command Response,
     * so positions must run consecutively from 1.
     */
    protected List<List<List<String>>> getListOutputForCommandList(
            final String cmdResponse) throws LocException {
        LOGGER.entering(CLAZZ, "getListOutputForCommandList", cmdResponse);

        List<List<List<String>>> retVal = null;

        try {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(cmdResponse)));
            final Document doc = parser.getDocument();
            final List<Completion> compList = getCompletionForCommandList(doc);
            boolean completionOK = true;
            // An empty completion list leaves completionOK true, so a reply without command
            // Responses still goes on to the position walk.
            for (final Completion comp : compList) {
                if (comp.getCode() != Completion.Code.OK) {
                    completionOK = false;
                    break;
                } // end-if
            } // end-for
            if (completionOK) {
                retVal = new ArrayList<List<List<String>>>();

                Node listNode = null;
                do {
                    // The outer list is added before its Command is looked up, so the pass that
                    // finds no Command leaves one trailing empty list. For commands at positions 1
                    // and 2, the result has three entries and the last is empty.
                    List<List<String>> outerList = new ArrayList<List<String>>();
                    retVal.add(outerList);

                    // retVal.size() has just grown by the add, so the first pass asks for
                    // Position='1', the second for Position='2', and so on.
                    final String xpath = "/ComIbmDni/Function/*/CommandList/Command[@Position='" +
                            retVal.size() + "']" + "/*/Response";
                    listNode = XPathAPI.selectSingleNode(doc, xpath);
                    if (listNode != null) {
                        final NodeIterator lists = XPathAPI.selectNodeIterator(
                                listNode, ".//*[@MPU]");
                        Node singleListNode = null;
                        Node pairNode = null;
                        List<String> innerList = null;
                        String pairValue = null;
                        while ((singleListNode = lists.nextNode()) != null) {
                            innerList = new ArrayList<String>();
                            outerList.add(innerList);
                            pairNode = singleListNode.getFirstChild();
                            while (pairNode != null) {
                                pairValue = null;
                                if (pairNode.getFirstChild() != null) {
                                    pairValue = pairNode.getFirstChild().getNodeValue();
                                } // end-if

                                // Only add non-null values to the list so that all lists are
                                // consistent.
                                if (pairValue != null) {
                                    // Values are trimmed like in getListOutputForCommand, but here
                                    // a child with no content is skipped instead of adding an
                                    // empty string.
                                    innerList.add(pairValue.trim());
                                } // end-if

                                pairNode = pairNode.getNextSibling();
                            } // end-while
                        } // end-while
                    } // end-if

                } while (listNode != null);
            } else {
                LOGGER.logp(
                        Level.FINER,
                        CLAZZ,
                        "getListOutputForCommandList",
                        "Failed to retrieve list output [ComIbmDni={0}]",
                        cmdResponse);
            } // end-if
        } catch (LocException le) {
            LOGGER.throwing(CLAZZ, "getListOutputForCommandList", le);
            throw le;
        } catch (Exception e) {
            LOGGER.logp(
                    Level.WARNING,
                    CLAZZ,
                    "getListOutputForCommandList",
                    "Failed to parse ComIbmDni for list output [ComIbmDni={0}, Error={1}]",
                    new Object [] { cmdResponse, e });
            LocException le = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "getListOutputForCommandList", le);
            throw le;
        } // end-try

        LOGGER.exiting(CLAZZ, "getListOutputForCommandList", retVal);
        return retVal;
    }

    /**
     * Reports a failed database operation as a REQUEST_FAILED_2 event, filled with the caller's
     * message and the exception's localized message, and stores it under SYSOU through the remote
     * service. An EventException while storing is logged at SEVERE and not passed on to the
     * caller.
     */
    protected void storeDatabaseExceptionEvent(final String errMsg, final DatabaseException db) {
        LOGGER.entering(CLAZZ, "storeDatabaseExceptionEvent");
        // A database operation failed, create a reporting event to reflect this.
        try {
            // Create event data for report event
            final String exceptionMsg = db.getLocalizedMessage();
            final Object [] params = new Object [] {
              errMsg, exceptionMsg
            };
            final EventData evData = EventUtil.createEventData(
                    AdoMessages.REQUEST_FAILED_2,
                    params);
            // Store the reporting event
            this.remoteService.store(SYSOU, evData, false);
        } catch (EventException e) {
            LOGGER.logp(Level.SEVERE, CLAZZ, "storeDatabaseExceptionEvent", "EventException: {0}", e);
        } // end-try
    }
}
