/*
 * Serves the JSON data and command endpoints of the security administration console. doGet, doPut,
 * doPost and doDelete take the last path segment, lower-cased, as a command and dispatch to a
 * handler. Each handler checks the caller's rights, reads parameters or a JSON body, and writes
 * either hand-built JSON or a localized message with a status code. Reads use the
 * SecurityDatabaseHandler built in init and list commands sent with mquser. Most changes become
 * CommandData lists run as one transaction with the caller's id. The caller's per-OU rights and
 * the dual-authorization flags are cached in the HTTP session after their first load.
 */
package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Assignment;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonArray;
import com.ibm.dnp.weblib.json.JsonMemberKey;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Data servlet for the security administration; answers GET requests with
 * JSON formatted data.
 */
public class SecurityDataServlet extends AbstractDataServlet {

    private final static String COPYRIGHT = "\n" +
            " Licensed materials - Property of Example Corp\n\n" +
            " 5655-FIN\n" +
            " 5724-D96\n\n" +
            " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
            " US Government Users Restricted Rights - Use, duplication\n" +
            " or disclosure restricted by GSA ADP Schedule Contract\n" +
            " with Example Corp.\n";

    // Serialization and logging
    private static final long serialVersionUID = 1L;
    /**
     * Class name passed as the source class to every entering, exiting, throwing and logp call in
     * the handlers below.
     */
    private static final String CLAZZ = SecurityDataServlet.class.getName();
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
    
    // Constants
    protected static final String DNFSYSOU = "DNFSYSOU";
    /**
     * OU-wide MER rights. json4MerToAccessRights turns an incoming right whose type is exactly one
     * of these (case-sensitive) into an AccessRight of type DnqEROURights, name ALL and the type
     * as attribute. The set is filled in the static block below.
     */
    protected static final Set<String> MER_OU_ACCESS_RIGHTS = new TreeSet<String>();
    protected static final String MER_TEMPLADMIN_ACCESS_RIGHT = "TEMPLATEADMIN";
    protected static final String MER_MSGEDITOR_ACCESS_RIGHT = "USE";
    /**
     * Configuration types of a MER role. getRoleType classes a role as merrole only if every
     * access right has one of these types or starts with the DnqERMessageRights prefix;
     * addAccessRightsForMer and addConfigurationDataForMer test the same literal values.
     */
    protected static final String CT_MER_OU_RIGHTS = "DnqEROURights";
    protected static final String CT_MER_QUEUE = "DnqERQueue";
    protected static final String CT_MER_LOCAL_ADDRESS = "DnqERLocalAddress";
    /**
     * Prefix of the per-domain message-right types: the domain is the text after it, so a type
     * DnqERMessageRightsXYZ belongs to domain XYZ in addAccessRightsForMer, getMessageDomainData
     * and json4MerToAccessRights.
     */
    protected static final String CT_MER_MESSAGE_RIGHTS_PREFIX = "DnqERMessageRights";
    /**
     * Object name for OU-wide and message-type rights; json4MerToAccessRights writes the same
     * value as the literal "ALL".
     */
    protected static final String CO_MER_ALL = "ALL";
    /**
     * Local address names that addConfigurationDataForMer skips when it reads DnqERLocalAddress
     * rows; that method compares against the same literal strings.
     */
    protected static final String CO_MER_EMPTY = "DNIEMPTY";
    protected static final String CO_MER_UNPARSABLE = "DNIUNPARSABLE";
    /**
     * Attribute names read from queue and local-address configuration rows in getMerQueueList,
     * getMerLocalAddressList and addConfigurationDataForMer. TEMPLATEADMIN and USE also serve as
     * access-right attributes on DnqERQueue rights.
     */
    protected static final String ATTR_PURPOSE = "Purpose";
    protected static final String ATTR_TEMPLADMIN = "TEMPLATEADMIN";
    protected static final String ATTR_ADDRESS = "Address";
    protected static final String ATTR_ADDRESS_TYPE = "AddressType";
    protected static final String ATTR_DISPLAY_NAME = "DisplayName";
    protected static final String ATTR_MSGEDITOR = "USE";
    /**
     * Attributes accepted on DnfRmAccessControl rights. getRoleType counts a right towards an RMA
     * role only if its attribute is in this set. getConfigurationDataForRma keeps only configured
     * attributes from it, and json4RmaToAccessRights drops request types outside it.
     */
    protected static final Set<String> RMA_ACCESS_RIGHTS;
    /**
     * Configuration used for RMA. DnfBic8Map entries under DNFSYSOU map a BIC to its OU through
     * the BOU attribute, and DnfRmAccessControl entries mark approved resource managers. A DnfSVB
     * object DNFRMA signals the deployed RMA feature in getDeployedFeaturesData.
     */
    protected static final String CT_BIC8_MAP = "DnfBic8Map";
    protected static final String CT_RMA_ACCESS_RIGHTS = "DnfRmAccessControl";
    protected static final String CT_DNF_SVB = "DnfSVB";
    protected static final String CO_DNF_SVB_RMA = "DNFRMA";
    /**
     * Attribute of a DnfBic8Map entry that holds the OU of the BIC, read in getRmBicListData and
     * getConfigurationDataForRma.
     */
    protected static final String ATTR_BOU = "BOU";
    /**
     * Role type values produced by getRoleType. A role with no access rights, or with rights that
     * fit neither MER nor RMA, is generic.
     */
    protected static final String ROLE_TYPE_GENERIC = "generic";
    protected static final String ROLE_TYPE_MER = "merrole";
    protected static final String ROLE_TYPE_RMA = "rmarole";
    /**
     * Feature names that getDeployedFeaturesData may return, written as a JSON string array by
     * getDeployedFeatures.
     */
    protected static final String FEATURE_RMA = "rma";
    protected static final String FEATURE_MER = "mer";
    /**
     * Member keys copied as strings into each entry of the role and role-group lists. Any other
     * key of a list entry is left out of the JSON.
     */
    protected static final Set<JsonMemberKey> PROPERTIES_ROLE_LIST;
    /**
     * Filled in the static block from the CT_MER_* type names and used by getRoleType to test MER
     * membership.
     */
    protected static final Set<String> MER_ROLE_TYPES;
    protected static final Set<String> RMA_ROLE_TYPES;
    /**
     * Type of the role access rights that mapToAoSecAccessRight turns into AoSecAccessRight
     * values. Rights of other types add nothing to the caller's per-OU rights.
     */
    protected static final String CT_AO_SEC = "DnpAoSec";

    /**
     * One access right of a role: configuration type, object name (which may end in * as a prefix
     * wildcard), attribute and lifecycle state. Ordering and equality cover all four fields, so a
     * sorted set holds the same right once per distinct state. For example, a USE right on queue
     * Q1 with state "-" and the same right with state "C" are two entries. Type, name and
     * attribute must be non-null for any instance stored in a TreeSet, because compareTo calls
     * compareTo on them directly.
     */
    private class AccessRight implements Comparable<AccessRight> {
        private String type = null;
        private String name = null;
        private String attr = null;
        private String state = null;

        /**
         * Builds a right without a state. Request-side rights from json4MerToAccessRights and
         * json4RmaToAccessRights are created this way, so their state stays null.
         */
        public AccessRight(String t, String n, String a) {
            type = t;
            name = n;
            attr = a;
        }

        /**
         * Reads the keys type, name, attr and state from a row map; absent keys leave the field
         * null.
         */
        public AccessRight(Map<String, String> m) {
            type = m.get("type");
            name = m.get("name");
            attr = m.get("attr");
            state = m.get("state");
        }

        /**
         * Copies all four fields. updateRole uses copies of a request right with the state set to
         * "-" or "C" to look it up among the stored rights.
         */
        public AccessRight(AccessRight ar) {
            type = ar.type;
            name = ar.name;
            attr = ar.attr;
            state = ar.state;
        }

        public final String getType() {
            return type;
        }

        public final String getName() {
            return name;
        }

        public final String getAttribute() {
            return attr;
        }

        public final void setState(String s) {
            state = s;
        }

        public final String getState() {
            return state;
        }

        /**
         * Renders type:name:attr:state, with * for a missing type, name or attribute and nothing
         * for a missing state. For example DnqERQueue:Q1:USE:C, or DnqERQueue:Q1:USE: when the
         * state is null.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(32);
            sb.append(type != null ? type : "*");
            sb.append(":").append(name != null ? name : "*");
            sb.append(":").append(attr != null ? attr : "*");
            sb.append(":").append(state != null ? state : "");
            return sb.toString();
        }

        /**
         * Equal exactly when compareTo returns 0, that is, when all four fields match and both
         * states are null or equal.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof AccessRight) {
                result = compareTo((AccessRight)obj) == 0 ? true : false;
            }
            return result;
        }

        /**
         * Orders by type, then name, then attribute, then state, with a null state before any
         * non-null one. For example (DnqERQueue, Q1, USE, null) < (DnqERQueue, Q1, USE, "-") <
         * (DnqERQueue, Q1, USE, "C") < (DnqERQueue, Q2, ...), since '-' sorts before 'C'.
         */
        public int compareTo(AccessRight ar) {
            int r = type.compareTo(ar.getType());
            if (r == 0){ r = name.compareTo(ar.getName()); }
            if (r == 0){ r = attr.compareTo(ar.getAttribute()); }
            if (r == 0){
                if ((state == null) && (ar.getState() == null)) {
                    r = 0;
                }
                else if ((state != null) && (ar.getState() != null)) {
                    r = state.compareTo(ar.getState());
                }
                else {
                    r = (state == null ? -1 : 1);
                }
            }
            return r;
        }
    }
    
    // enumerations
    protected enum AoSecAccessRight {
        /**
         * Rights a caller may hold on an OU. The USER rights govern users and their assignments,
         * and the ROLE rights govern roles and role groups; the handlers look the ROLE rights up
         * on SYSOU. In the shown code SPECIAL is granted only through the DniUA role in
         * retrieveAccessRights.
         */
        DISPLAYUSER, ASSIGNUSER, APPROVEUSER,
        DISPLAYROLE, MODIFYROLE, APPROVEROLE,
        SPECIAL
    }
    
    // static fields
    protected static final Set<AoSecAccessRight> AOSEC_DNIUA_ACCESS_RIGHTS;
        
    // attributes/fields
    protected SecurityDatabaseHandler databaseHandler;
    /**
     * Identity passed to the read-only list commands (dual-authorization config, message domains,
     * message types, MER and RMA configuration) together with SYSOU and DNI_SYSADM. It is set to
     * "unknown" when the JNDI entry is absent.
     */
    protected String mquser = null;
    /**
     * Bundle of localized role descriptions. It stays null when it cannot be loaded, and
     * lookUpRoleDescription then returns descriptions unchanged.
     */
    protected ResourceBundle rbForRoleDescription = null;

    /**
     * Preference type passed to the inherited user-preference helper for getuserprefs; doPut
     * passes the same literal for saveuserprefs.
     */
    private static final String UPREF_TYPE_SECURITY = "ComIbmDniAoSecurity";
    /**
     * Names of the session attributes that cache the per-OU rights map and the dual-authorization
     * map. The code uses the same literal strings directly in retrieveAccessRights, is4Eyes and
     * the handlers that drop the rights cache.
     */
    private static final String SESSION_KEY_ACCESS_RIGTHS = "AoSecurityAccessRights";
    private static final String SESSION_KEY_DUAL_AUTH_CFG = "AoSecurityDualAuthCfg";

    static {
        // Runs once at class load, before any handler can run. All these sets are TreeSets, so
        // iterating them yields sorted order.
        MER_OU_ACCESS_RIGHTS.add("COPY");
        MER_OU_ACCESS_RIGHTS.add("MOVE");
        MER_OU_ACCESS_RIGHTS.add("DELETE");
        MER_OU_ACCESS_RIGHTS.add("RETRYROUTING");
        MER_OU_ACCESS_RIGHTS.add("UNLOCK");
        MER_OU_ACCESS_RIGHTS.add("VIEW");
        MER_OU_ACCESS_RIGHTS.add("VIEWHISTORY");

        RMA_ACCESS_RIGHTS = new TreeSet<String>();
        RMA_ACCESS_RIGHTS.add("ACCEPT");
        RMA_ACCESS_RIGHTS.add("APPROVE");
        RMA_ACCESS_RIGHTS.add("BREAKLOCK");
        RMA_ACCESS_RIGHTS.add("CREATE");
        RMA_ACCESS_RIGHTS.add("CHANGE");
        RMA_ACCESS_RIGHTS.add("DELETEQUERY");
        RMA_ACCESS_RIGHTS.add("DELETESTALE");
        RMA_ACCESS_RIGHTS.add("PROCESSQUERY");
        RMA_ACCESS_RIGHTS.add("VIEW");

        // Keys copied into list entries by getRoleList and getRoleGroupList. Being a TreeSet
        // without a comparator, it requires JsonMemberKey values to be comparable.
        PROPERTIES_ROLE_LIST = new TreeSet<JsonMemberKey>();
        PROPERTIES_ROLE_LIST.add(Members.name);
        PROPERTIES_ROLE_LIST.add(Members.type);
        PROPERTIES_ROLE_LIST.add(Members.description);
        PROPERTIES_ROLE_LIST.add(Members.cfgState);
        PROPERTIES_ROLE_LIST.add(Members.xstState);
        PROPERTIES_ROLE_LIST.add(Members.isInUse);
        PROPERTIES_ROLE_LIST.add(Members.actions);

        MER_ROLE_TYPES = new TreeSet<String>();
        MER_ROLE_TYPES.add(CT_MER_OU_RIGHTS);
        MER_ROLE_TYPES.add(CT_MER_QUEUE);
        MER_ROLE_TYPES.add(CT_MER_LOCAL_ADDRESS);

        // Holds only DnfRmAccessControl; getRoleType and the RMA helpers test that type through
        // its literal value.
        RMA_ROLE_TYPES = new TreeSet<String>();
        RMA_ROLE_TYPES.add(CT_RMA_ACCESS_RIGHTS);

        // Starts from all enum values, so DniUA grants SPECIAL as well as every user and role
        // right.
        AOSEC_DNIUA_ACCESS_RIGHTS = new TreeSet<AoSecAccessRight>();
        AOSEC_DNIUA_ACCESS_RIGHTS.addAll(Arrays.asList(AoSecAccessRight.values()));
    }

    /**
     * Operation whose failed completions are being reported. mapToLocException uses it to choose
     * action-specific messages for MPU codes that are not handled globally.
     */
    private enum Action {
        DISPLAY, CREATE_ROLE, CREATE_ROLEGROUP, DELETE_ROLE, DELETE_ROLEGROUP,
        UPDATE_ROLE, UPDATE_ROLEGROUP, UPDATE_ASSIGNMENTS, APPROVE_ROLE,
        APPROVE_ROLEGROUP, APPROVE_USER, REJECT_ROLE, REJECT_ROLEGROUP,
        REJECT_USER};
    

    /**
     * Creates a new instance of SecurityDataServlet
     */
    public SecurityDataServlet() {
        // Initialization
        try {
            // Resolves the MQ user once per servlet instance from java:comp/env/mqUser; it becomes
            // the identity of all read-only list commands.
            InitialContext ic = new InitialContext();
            mquser = (String) ic.lookup("java:comp/env/mqUser");
        } catch (NamingException ne) {
            // There is no JNDI entry for the MQUser
            LOGGER.logp(Level.WARNING, CLAZZ, "<init>",
                    "MQUser not found in JNDI");
            // Without the JNDI entry, list commands still run, with the literal identity
            // "unknown".
            mquser = "unknown";
        }
        try {
            // Loads localized role descriptions for the default locale. MissingResourceException
            // is unchecked, so it is caught explicitly and the servlet still starts.
            rbForRoleDescription = ResourceBundle
                    .getBundle("com.ibm.dnp.ado.common.nls.AdoRoles");
        } catch (MissingResourceException mre) {
            // There is no resource bundle for the role description
            LOGGER.logp(Level.WARNING, CLAZZ, "<init>",
                    "Resource bundle for role description not found.");
            rbForRoleDescription = null;
        }
    }
    
    /**
     * Servlet's initialize method - creates the database handler.
     * 
     * @throws ServletException
     */
    @Override
    public void init() throws ServletException {
        // Calls super.init() first because the handler below is built from the inherited
        // datasource and schema fields.
        LOGGER.entering(CLAZZ, "init");
        // Initialize data page common attributes and methods
        super.init();

        // Initialize private data members
        LOGGER.logp(Level.FINE, CLAZZ, "init",
                "Create database handler");
        try {
            databaseHandler = new SecurityDatabaseHandler(datasource,
                    schema);
            // The inherited handler field is pointed at the same instance, so superclass helpers
            // and this class share one handler.
            super.databaseHandler = databaseHandler;
        } catch (DatabaseException de) {
            // The localized message goes only to the log. The ServletException carries the
            // exception's own localized text, so the servlet is not put into service.
            String msg = ((LocMessage) new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0))
            .format(MessageConst.CodeType.USER_RSP);
            LOGGER.logp(Level.SEVERE, CLAZZ, "init", msg, de);
            throw new ServletException(de.getLocalizedMessage(), de);
        }
        LOGGER.exiting(CLAZZ, "init");
    }
    
    /**
     * Implements the doGet method
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        // Dispatches a GET by its last path segment, lower-cased; for example /app/getRoleList and
        // /x/GETROLELIST both select getrolelist. Handlers write their own output, so
        // responseString is set only by the error paths here.
        LOGGER.entering(CLAZZ, "doGet");
        String responseString = null;
        // Marks every GET response, errors included, as not cacheable, since rights and lifecycle
        // states change between calls.
        response.setHeader("Cache-Control", "no-cache");
        String pathInfo = request.getPathInfo();
        if (pathInfo != null && pathInfo.length() > 0) {
            String command = "";
            // A path of just "/" splits into zero elements. That leaves command empty, which falls
            // through to the bad-request branch.
            String[] pathElements = pathInfo.split("/");
            if (pathElements.length > 0) {
                command = pathElements[pathElements.length - 1].toLowerCase();
            }

            try {
                // Use UTF-8 for request and response
                request.setCharacterEncoding("UTF-8");
                response.setCharacterEncoding("UTF-8");

                // Command names are compared in lower case because the segment was lower-cased
                // above.
                if (command.equals("getoulist")) {
                    getOuList(request, response);
                }
                else if (command.equals("getuserlist")) {
                    getUserList(request, response);
                }
                else if (command.equals("getrolegroup")) {
                    getRoleGroup(request, response);
                }
                else if (command.equals("getrolegrouplist")) {
                    getRoleGroupList(request, response);
                }
                else if (command.equals("getrolelist")) {
                    getRoleList(request, response);
                }
                else if (command.equals("getrole")) {
                    getRole(request, response);
                }
                else if (command.equals("getresources")) {
                    getResources(request, response);
                }
                else if (command.equals("getassignments")) {
                    getAssignments(request, response);
                }
                else if (command.equals("getmerqueuelist")) {
                    getMerQueueList(request, response);
                }
                else if (command.equals("getmeraddresslist")) {
                    getMerLocalAddressList(request, response);
                }
                else if (command.equals("getmerdomainlist")) {
                    getMerMessageDomainList(request, response);
                }
                else if (command.equals("getmermsgtypelist")) {
                    getMerMessageTypeList(request, response);
                }
                else if (command.equals("getrmbiclist")) {
                    getRmBicList(request, response);
                }
                else if (command.equals("getuser")) {
                    getUser(request, response);
                }
                else if (command.equals("getdeployedfeatures")) {
                    getDeployedFeatures(request, response);
                }
                else if (command.equals("getuserprefs")) {
                    // AbstractDataServlet
                    getUserPreferences(request, response, UPREF_TYPE_SECURITY);
                }
                else {
                    // An unknown command gets 400 with a localized bad-request message naming the
                    // HTTP method.
                    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet",
                            "Bad request: unknown command {0}", new String[] { command });
                    String msg = ((LocMessage) new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new String[] { "GET" }))
                        .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                    responseString = msg;
                    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                }
            } catch (DatabaseException e) {
                // Database failures are reported with a generic data-store message and 500; the
                // exception detail goes only to the log.
                LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Exception: {0}", e);
                String msg = ((LocMessage) new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0))
                    .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                responseString = msg;
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (EventException e) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", e);
                // An EventException formats its own localized message. No event is stored for it,
                // unlike in the LocException branch below.
                responseString = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (LocException e) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "LocException: {0}", e);
                // Before answering, the failure is stored as an event for SYSOU. A failure to
                // store is only logged, so the client still receives the original error.
                try {
                    EventData eventData = EventUtil.mapToEventData(e, null);
                    remoteService.store("SYSOU", eventData, false);
                } catch (EventException ee) {
                    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", ee);
                }
                responseString = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } else {
            LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info");
            String msg = ((LocMessage) new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new String[] { "GET" }))
                .format(MessageConst.CodeType.USER_RSP, request.getLocale());
            responseString = msg;
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // Null here means a handler already wrote its own body and status.
        if (responseString != null) {
            response.getWriter().write(responseString);
            response.getWriter().flush();
        }
        LOGGER.exiting(CLAZZ, "doGet");
    }

    /**
     * Converts the access rights of an OU into the JSON action list expected
     * by the console. Role actions are only added for the OU "SYSOU".
     *
     * The format of the returned JSON string is like this:
     * "actionList":[
     *    {"action":"display","entity":"user"},
     *    {"action":"assign","entity":"user"},
     *    ...
     * ]
     *
     * @param ouName name of the OU
     * @param rights Set with access rights for the OU
     *
     * @return <code>JSON</code> compatible string representing the action list
     */
    private String actionListForAoSec2Json(String ouName, Set<AoSecAccessRight> rights) {
        // Builds the fragment "actionList":[...] for one OU. User entries are display for
        // DISPLAYUSER, assign for ASSIGNUSER, approve for APPROVEUSER, and reject for either of
        // the last two. For example, OU1 with {DISPLAYUSER, ASSIGNUSER} yields display/user,
        // assign/user and reject/user.
        LOGGER.entering(CLAZZ, "accessRightsForAoSec2Json", new Object[]{ouName, rights});

        StringBuilder b = new StringBuilder("");
        JSONizer.appendName(b, Members.actionList);
        b.append("[");

        if (rights.contains(AoSecAccessRight.DISPLAYUSER)) {
            b.append("{");
                JSONizer.addString(b, Members.action, "display");
                b.append(",");
                JSONizer.addString(b, Members.entity, "user");
            JSONizer.closeObject(b);
            b.append(",");
        }
        if (rights.contains(AoSecAccessRight.ASSIGNUSER)) {
            b.append("{");
                JSONizer.addString(b, Members.action, "assign");
                b.append(",");
                JSONizer.addString(b, Members.entity, "user");
            JSONizer.closeObject(b);
            b.append(",");
        }
        if (rights.contains(AoSecAccessRight.APPROVEUSER)) {
            b.append("{");
                JSONizer.addString(b, Members.action, "approve");
                b.append(",");
                JSONizer.addString(b, Members.entity, "user");
            JSONizer.closeObject(b);
            b.append(",");
        }
        if (rights.contains(AoSecAccessRight.ASSIGNUSER) || rights.contains(AoSecAccessRight.APPROVEUSER)) {
            b.append("{");
                JSONizer.addString(b, Members.action, "reject");
                b.append(",");
                JSONizer.addString(b, Members.entity, "user");
            JSONizer.closeObject(b);
            b.append(",");
        }

        // Role actions belong to SYSOU only. DISPLAYROLE gives display; MODIFYROLE gives create,
        // edit and delete; APPROVEROLE gives approve; and MODIFYROLE or APPROVEROLE gives reject.
        if ("SYSOU".equals(ouName)) {
            if (rights.contains(AoSecAccessRight.DISPLAYROLE)) {
                b.append("{");
                    JSONizer.addString(b, Members.action, "display");
                    b.append(",");
                    JSONizer.addString(b, Members.entity, "role");
                JSONizer.closeObject(b);
                b.append(",");
            }
            if (rights.contains(AoSecAccessRight.MODIFYROLE)) {
                b.append("{");
                    JSONizer.addString(b, Members.action, "create");
                    b.append(",");
                    JSONizer.addString(b, Members.entity, "role");
                JSONizer.closeObject(b);
                b.append(",");
                b.append("{");
                    JSONizer.addString(b, Members.action, "edit");
                    b.append(",");
                    JSONizer.addString(b, Members.entity, "role");
                JSONizer.closeObject(b);
                b.append(",");
                b.append("{");
                    JSONizer.addString(b, Members.action, "delete");
                    b.append(",");
                    JSONizer.addString(b, Members.entity, "role");
                JSONizer.closeObject(b);
                b.append(",");
            }
            if (rights.contains(AoSecAccessRight.APPROVEROLE)) {
                b.append("{");
                    JSONizer.addString(b, Members.action, "approve");
                    b.append(",");
                    JSONizer.addString(b, Members.entity, "role");
                JSONizer.closeObject(b);
                b.append(",");
            }
            if (rights.contains(AoSecAccessRight.MODIFYROLE) || rights.contains(AoSecAccessRight.APPROVEROLE)) {
                b.append("{");
                    JSONizer.addString(b, Members.action, "reject");
                    b.append(",");
                    JSONizer.addString(b, Members.entity, "role");
                JSONizer.closeObject(b);
                b.append(",");
            }
        }
        JSONizer.closeArray(b);
        LOGGER.exiting(CLAZZ, "accessRightsForAoSec2Json", b);
        return b.toString();
    }


    /**
     * Writes the list of OUs as JSON, each with its action list, the A/U flag
     * and, where dual authorization is enabled, the 4-eyes flag. OUs without
     * access rights are listed with an empty action list.
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     * @throws com.ibm.dnp.nlsutil.LocException
     */
    @Override
    protected void getOuList(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException, LocException {
        // Answers getoulist. OUs on which the caller holds at least one right come first, each
        // with its action list, isDniUA and, when dual authorization applies, isDualAutEnabled.
        // Every other OU from the inherited OU list follows with an empty action list and isDniUA
        // false.
        LOGGER.entering(CLAZZ, "getOuList");

        // this is the variable which will hold the JSON formatted output
        String jsonString = null;

        // aggregate the actions for the authorized OU in the format expected
        // by the JavaScript part of the console
        StringBuilder actionListString = new StringBuilder(256);
        actionListString.append("[");

        // access rights of the user per OU
        Map<String, Set<AoSecAccessRight>> rights = retrieveAccessRights(request);

        // all known OUs; those with access rights are removed below
        Set<String> remainingOUs = new HashSet<String>();
        // Starts with every known OU. Each OU found in the rights map is removed in the first
        // loop, so the second loop covers only OUs without rights.
        remainingOUs.addAll(getOuList(request));

        // The rights map is a HashMap built by retrieveAccessRights, and remainingOUs is a
        // HashSet, so OUs appear in no particular order within either group.
        for (String ouName : rights.keySet()) {
            Set<AoSecAccessRight> r = rights.get(ouName);
            remainingOUs.remove(ouName);

            actionListString.append("{");

                JSONizer.addString(actionListString, Members.name, ouName);
                actionListString.append(",");

                actionListString.append(actionListForAoSec2Json(ouName, r));
                actionListString.append(",");

                // SPECIAL is present only when the caller holds DniUA on this OU, which the
                // console shows as the A/U flag.
                if (r.contains(AoSecAccessRight.SPECIAL)){
                    // user is A/U
                    JSONizer.addBoolean(actionListString, Members.isDniUA, true);
                }
                else{
                    JSONizer.addBoolean(actionListString, Members.isDniUA, false);
                }
                actionListString.append(",");

                // is4Eyes answers true for any OU not listed in the dual-authorization
                // configuration, so the flag is written unless the configuration sets that OU to
                // No. When false, the member is omitted rather than written as false. The first
                // call in a session may send a list command and can throw LocException.
                if (is4Eyes(ouName, request)){
                    // 4-eyes
                    JSONizer.addBoolean(actionListString, Members.isDualAutEnabled, true);
                }
            JSONizer.closeObject(actionListString);
            actionListString.append(",");
        }

        // append the remaining OUs for which no access rights were returned,
        // with an empty action list
        for (String ouName : remainingOUs) {
            actionListString.append("{");

                JSONizer.addString(actionListString, Members.name, ouName);
                actionListString.append(",");
                JSONizer.appendName(actionListString, Members.actionList);
                actionListString.append("[],");
                // A/U
                JSONizer.addBoolean(actionListString, Members.isDniUA, false);
                actionListString.append(",");
                // 4-eyes
                if (is4Eyes(ouName, request)){
                    JSONizer.addBoolean(actionListString, Members.isDualAutEnabled, true);
                }
            JSONizer.closeObject(actionListString);
            actionListString.append(",");
        }

        // close the array
        JSONizer.closeArray(actionListString);
        jsonString = actionListString.toString();

        LOGGER.logp(Level.FINE, CLAZZ, "getOuList",
                "JSON response string: {0}", jsonString);

        // write the response of this GET request
        response.setContentType("application/json");
        // The content type is set only on this path. Exceptions propagate to doGet, which writes
        // its own error text.
        response.getWriter().write(jsonString);
        response.getWriter().flush();
        LOGGER.exiting(CLAZZ, "getOuList");
    }

    /**
     * Answers getassignments with the assignments matching the ou, user, role or rolegroup
     * parameters, at least one of which is required. Callers with DISPLAYUSER somewhere see user
     * assignments in those OUs. Callers with DISPLAYROLE on SYSOU also see, for a role or role
     * group, one entry per OU it is assigned to without a user. Each entry carries the role or
     * role group with its description and an optional state.
     */
    protected void getAssignments(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,
            LocException {
        LOGGER.entering(CLAZZ, "getAssignments");
        // Default body. It stays in place when a role or role group exists but has no assignments,
        // in which case "[]" is written.
        String json = "[]";
        // requesting user, falls back to the remote host
        String user = request.getRemoteUser();

        // Without an authenticated user, the remote host stands in for the requestor, both in the
        // helper call and in the not-authorized message.
        if (user == null)
            user = request.getRemoteHost();

        String ou = request.getParameter("ou");
        String id = request.getParameter("user");
        String ro = request.getParameter("role");
        String rg = request.getParameter("rolegroup");
        boolean hasRead = true;

        // get current user's authorization data
        Set ouDisplayList = ouListForAccessRight(request, AoSecAccessRight.DISPLAYUSER);
        // DISPLAYROLE counts here only when held on SYSOU.
        boolean hasDisplayROLE = isAuthorized(request, "SYSOU", AoSecAccessRight.DISPLAYROLE);

        // check if current user has minimum authorization
        hasRead = ((hasDisplayROLE || (ouDisplayList.size() > 0)) == true ? true : false);

        // check if parameters are specified
        if (((ou != null) || (id != null) || (ro != null) || (rg != null)) && hasRead) {
            try {
                // Stays null when the caller lacks DISPLAYUSER everywhere, because the helper
                // below throws IllegalArgumentException on an empty OU set; an empty TreeSet then
                // takes its place.
                Set<Assignment> user2RoleGroupList = null;

                if (ouDisplayList.size() > 0) {
                    // get assignment list for users related to AoF Security role groups
                    user2RoleGroupList = getAssignments(user, ouDisplayList, ou, id, ro, rg, request);
                }

                // set result set to avoid null references
                if (user2RoleGroupList == null) {
                    user2RoleGroupList = new TreeSet<Assignment>();
                }

                Set ouList;
                // check if we must get role/role group assignments
                if (hasDisplayROLE && ((ro != null) || (rg != null))) {
                    // Only one of role and role group is used, and role wins when both are given.
                    // Each OU returned becomes an Assignment with a null user, state "-" and the
                    // requested role or role group. For example, role R assigned to OU1 and OU2
                    // yields two entries with no user member.
                    if (ro != null) {
                        ouList = databaseHandler.getAssignmentsForRole(ro);
                    } else if (rg != null) {
                        ouList = databaseHandler.getAssignmentsForRoleGroup(rg);
                    } else {
                        // will not happen, because of pre-condition
                        ouList = null;
                    }

                    // add OU assignments of the role or role group without a user
                    if (ouList != null) {
                        Iterator iter = ouList.iterator();

                        while (iter.hasNext()) {
                            String targetOu = (String) iter.next();

                            user2RoleGroupList.add(new Assignment(null, targetOu, ro, rg, "-"));
                        }
                    }
                }

                if ((user2RoleGroupList != null) && (user2RoleGroupList.size() > 0)) {
                    List descList = null;

                    if (user2RoleGroupList.size() > 0) {
                        // extractRoles returns [role names, role group names], and
                        // getDescription4Roles returns maps in the same order. So index 0 serves
                        // roles and index 1 role groups below.
                        List<Set<String>> list = extractRoles(user2RoleGroupList);

                        descList = getDescription4Roles(list);
                    }

                    // construct JSON data, we know that list is not empty
                    StringBuilder buf = new StringBuilder(128);

                    buf.append("[");

                    Iterator iter = user2RoleGroupList.iterator();

                    while (iter.hasNext()) {
                        buf.append("{");

                        Assignment m = (Assignment) iter.next();

                        // The user member is omitted for the role-only OU entries, whose user is
                        // null.
                        if (m.getUser() != null) {
                            JSONizer.addString(buf, Members.user, m.getUser());
                            buf.append(",");
                        }

                        JSONizer.addString(buf, Members.ou, m.getOu());

                        // check if there is a role assignment
                        if (m.getRole() != null) {
                            buf.append(",");
                            JSONizer.appendName(buf, Members.role);
                            buf.append("{");
                            JSONizer.addString(buf, Members.name, m.getRole());

                            // set role description
                            if ((descList != null) && (descList.size() > 0)) {
                                buf.append(",");
                                Map descMap = (Map) descList.get(0);

                                // The description is looked up by role name in the first map; a
                                // role absent from it passes null.
                                JSONizer.addStringNN(buf, Members.description, (String) descMap.get(m.getRole()));
                            }

                            JSONizer.closeObject(buf);
                        }

                        // check if there is a role group assignment
                        if (m.getRoleGroup() != null) {
                            buf.append(",");
                            JSONizer.appendName(buf, Members.rolegroup);
                            buf.append("{");
                            JSONizer.addString(buf, Members.name, m.getRoleGroup());

                            // set role group description
                            if ((descList != null) && (descList.size() > 1)) {
                                buf.append(",");
                                Map descMap = (Map) descList.get(1);

                                JSONizer.addStringNN(buf, Members.description, (String) descMap.get(m.getRoleGroup()));
                            }

                            JSONizer.closeObject(buf);
                        }

                        // every assignment can contain an additional state
                        if (m.getState() != null) {
                            // The state is written as stored, for example "-" for the role-only
                            // entries built above.
                            buf.append(",");
                            JSONizer.addString(buf, Members.state, m.getState());
                        }

                        JSONizer.closeObject(buf);
                        buf.append(",");
                    }

                    JSONizer.closeArray(buf);
                    json = buf.toString();
                    response.setContentType("application/json");
                } else if ((id != null) && (ou == null)) {
                    // An empty result for a user filter without an OU is reported as a user that
                    // cannot be displayed, with status 500.
                    LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "User not found; name={0}", id);
                    json = ((LocMessage) new LocMessageImpl(AdoMessages.USER_CANNOT_BE_DISPLAYED_0)).format(MessageConst.CodeType.USER_RSP, request
                            .getLocale());
                    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                } else if (ro != null) {
                    // request could be valid, the role has no users
                    if (getRoleData(ro) == null) {
                        // For a role filter with no assignments, the role itself is read. If it
                        // does not exist, the LocException reaches the catch below and yields 500;
                        // if it exists, the body stays "[]".
                        LocException lo = new LocException(AdoMessages.ROLE_CANNOT_BE_DISPLAYED_0);
                        LOGGER.throwing(CLAZZ, "getAssignments", lo);
                        throw lo;
                    }
                } else if (rg != null) {
                    // request could be valid, the role group has no users
                    if (getRoleGroupData(rg) == null) {
                        LocException lo = new LocException(AdoMessages.ROLE_GROUP_CANNOT_BE_DISPLAYED_0);
                        LOGGER.throwing(CLAZZ, "getAssignments", lo);
                        throw lo;
                    }
                } else {
                    // set result set to empty list
                    json = "[]";
                    // Only an OU filter was given and nothing was found: an empty JSON array with
                    // the JSON content type.
                    response.setContentType("application/json");
                }
            } catch (IllegalArgumentException e) {
                // Thrown by the helpers when their preconditions fail (empty OU set, both role and
                // role group given, empty assignment list); answered with 400.
                LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "Invalid request: ''{0}''", e);
                json = ((LocMessage) new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            } catch (LocException e) {
                // A not-authorized result drops the session's cached rights so the next request
                // reloads them; the message goes back with 500.
                if (e.getMessageConst().equals(AdoMessages.USER_NOT_AUTHORIZED_1)) {
                    request.getSession().removeAttribute("AoSecurityAccessRights");
                }

                json = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } else {
            // A caller who may read but gave no filter parameter gets 400. Without any read right
            // the answer is 403, whatever the parameters.
            if (hasRead) {
                LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "Invalid request; no parameter specified");
                json = ((LocMessage) new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request
                        .getLocale());
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            } else {
                LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "Access denied; user not authorized");
                json = ((LocMessage) new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { user })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            }
        }

        LOGGER.logp(Level.FINE, CLAZZ, "getAssignments", "JSON response string: {0}", json);
        response.getWriter().write(json);
        response.getWriter().flush();
        LOGGER.exiting(CLAZZ, "getAssignments");
    }

    /**
     * Collects user assignments in the OUs the requestor may see. ouSet is narrowed to ou when the
     * requestor may see it; a DniUA holder on SYSOU may still query an outside OU, but only for
     * role DniUA. With no role, role group assignments are read; with no role group, role
     * assignments are read; both run when neither is given. DniUA assignments are also added for
     * SYSOU DniUA holders.
     */
    private Set<Assignment> getAssignments(String requestorId, Set<String> ouSet, String ou, String id, String ro, String rg,
            HttpServletRequest request) throws IllegalArgumentException, LocException {
        LOGGER.entering(CLAZZ, "getAssignments", new Object[] { requestorId, ouSet, ou, id, ro, rg });
        Set<Assignment> finalList;
        boolean isUA_SYSOU;

        // check for invalid arguments
        if (ouSet.size() == 0) {
            // Preconditions are enforced as IllegalArgumentException, which the HTTP handlers turn
            // into 400.
            throw new IllegalArgumentException("ou list must not be empty");
        } else if ((ro != null) && (rg != null)) {
            throw new IllegalArgumentException("ro or rg must be null");
        }

        // Sorted by Assignment's own ordering; the results of up to three queries are merged into
        // this one set.
        finalList = new TreeSet<Assignment>();

        // first check for DniUA role on SYSOU
        isUA_SYSOU = isDniUA_SYSOU(request);

        // filter OU list with given ou (if available)
        if (ou != null) {
            // For example, ouSet {OU1, OU2} with ou OU1 narrows to {OU1}. With ou OU3, a DniUA
            // holder on SYSOU asking for role DniUA or no role gets {OU3}, with the role forced to
            // DniUA; anyone else gets an empty OU set.
            if (ouSet.contains(ou) == true) {
                // requestor has permission on given ou, then use given OU
                ouSet = Collections.singleton(ou);
            } else {
                // special handling for DniUA
                if ((isUA_SYSOU) && (("DniUA".equals(ro)) || (ro == null))) {
                    if (ro == null) {
                        // DniUA is the default ro for this intersection
                        ro = "DniUA";

                        LOGGER.logp(Level.FINE, CLAZZ, "getAssignments", "Role was null and set to DniUA");
                    }

                    // replace ou list with the given ou
                    if (ou != null) {
                        ouSet = Collections.singleton(ou);
                    }
                } else {
                    // requestor has no permission on given ou, use empty OU set
                    ouSet = Collections.emptySet();
                }
            }
        }

        // No role filter: role group assignments for the user id and OUs, optionally limited to
        // rg. Both id and rg may be null.
        if (ro == null) {
            // if no role is specified: list all rolegroup assignments
            Set tempSet = databaseHandler.getUserAssignmentsForRoleGroup(id, ouSet, rg);

            // add user2RoleGroupList elements to final list
            finalList.addAll(tempSet);
        }

        // No role group filter: role assignments, optionally limited to ro.
        if (rg == null) {
            // if no rolegroup is specified: list all role assignments
            Set tempSet = databaseHandler.getUserAssignmentsForRole(id, ouSet, ro);

            finalList.addAll(tempSet);

            // if user has DniUA role on SYSOU
            if ((isUA_SYSOU) && ((ro == null) || "DniUA".equals(ro))) {
                // then add DniUA assignments independently from the available OU assignment
                if (ou == null) {
                    // Without an OU filter, the DniUA query spans every known OU, not only those
                    // visible to the requestor.
                    ouSet = getOuList(request);
                }

                // The role is fixed to DniUA. With ou given, ouSet is still the singleton chosen
                // above.
                tempSet = databaseHandler.getUserAssignmentsForRole(id, ouSet, "DniUA");

                finalList.addAll(tempSet);
            }
        }
        LOGGER.exiting(CLAZZ, "getAssignments", finalList);
        return finalList;
    }

    /**
     * Checks whether an action needs to be performed with four eyes or not.
     * 
     * @param id
     *            command id to be checked
     * @param request
     *            request holding the session
     * @return true, if action needs to be performed with four eyes, false otherwise
     * @throws LocException
     *             exception
     */
    private boolean is4Eyes(final String id, final HttpServletRequest request) throws LocException {
        // Tells whether changes for an id (an OU name in all shown callers) need a second
        // approver. The configuration is read once per session with a list command and cached as
        // id to Boolean. Ids absent from it, and a null id, count as dual authorization enabled.
        LOGGER.entering(CLAZZ, "is4Eyes", id);
        boolean is4Eyes = true;

        HttpSession session = request.getSession();
        Map<String, Boolean> dualAuthCfg = null;
        // Session cache; later calls in the same session skip the list command.
        dualAuthCfg = (Map<String, Boolean>) session.getAttribute("AoSecurityDualAuthCfg");

        // load dual authorization config once per session
        if (dualAuthCfg == null) {
            List<List<String>> listOutput = null;
            dualAuthCfg = new HashMap<String, Boolean>();

            Map<String, String> queryParam = new HashMap<String, String>();

            // Lists the DniFlagDoubleAuthSecAdm attribute of the DniSecAdm object across all OUs
            // (the % pattern). The rows are read below as two fields, name then value.
            queryParam.put("ou", "%");
            queryParam.put("ct", "DniSecAdm");
            queryParam.put("co", "DniSecAdm");
            queryParam.put("attr", "DniFlagDoubleAuthSecAdm");
            queryParam.put("lo", "nv");

            CommandData cd = new CommandData("list", queryParam);

            // Sent with mquser, SYSOU and DNI_SYSADM, independent of the caller's identity.
            String answer = executeCommand(mquser, "SYSOU", "DNI_SYSADM", cd);

            if (answer != null) {
                listOutput = getListOutputForCommand(answer);
            } else {
                // No answer at all is an internal error. Nothing is cached, so the next call
                // retries.
                LOGGER.logp(Level.WARNING, CLAZZ, "is4Eyes", "No response data");
                LocException lo = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
                LOGGER.throwing(CLAZZ, "is4Eyes", lo);
                throw lo;
            }

            if (listOutput != null && listOutput.size() != 0) {
                for (List<String> entry : listOutput) {
                    // Rows of any other length are ignored. Only the value No, in any case,
                    // disables dual authorization; any other value enables it. For example, ["OU1
                    // ", "no"] stores OU1 -> false and ["OU2", "Yes"] stores OU2 -> true.
                    if (entry != null && entry.size() == 2) {
                        Boolean isEnabled = Boolean.TRUE;

                        if ("No".equalsIgnoreCase(entry.get(1))) {
                            isEnabled = Boolean.FALSE;
                        }
                        dualAuthCfg.put(entry.get(0).trim(), isEnabled);
                    }
                }
                // Cached only after a non-empty result; failures leave the session without the
                // map.
                session.setAttribute("AoSecurityDualAuthCfg", dualAuthCfg);
            } else {
                LOGGER.logp(Level.WARNING, CLAZZ, "is4Eyes", "Failed to retrieve data for dual authorization config [ComIbmDni={0}]", answer);
                List completionList = null;

                // An empty row list gives a configuration-retrieval error naming mquser. An answer
                // that could not be parsed into rows is mapped from its completion code as a
                // DISPLAY failure.
                if (listOutput != null) {
                    LocException lo = new LocException(AdoMessages.FAILED_TO_RETRIEVE_CONFIG_1, new Object[] { mquser });
                    LOGGER.throwing(CLAZZ, "is4Eyes", lo);
                    throw lo;
                } else {
                    completionList = Collections.singletonList(getCompletionForCommand(answer));
                    LocException lo = mapToLocException(Action.DISPLAY, mquser, "SYSOU", completionList);
                    LOGGER.throwing(CLAZZ, "is4Eyes", lo);
                    throw lo;
                }
            }
        }

        // check if dual authorization is enabled in configuration for specified id
        if ((id != null) && (dualAuthCfg.get(id) != null)) {
            // The configured value for the id; unconfigured ids keep the default true.
            is4Eyes = dualAuthCfg.get(id).booleanValue();
        }

        LOGGER.exiting(CLAZZ, "is4Eyes", is4Eyes);
        return is4Eyes;
    }

    /**
     * Splits assignments into two sets, index 0 for role names and index 1 for role group names,
     * skipping null and empty names. An assignment with both contributes to both sets. An empty
     * input throws, because descriptions are built only for non-empty results.
     */
    private List<Set<String>> extractRoles(Set<Assignment> user2RoleGroupList) throws IllegalArgumentException {
        LOGGER.entering(CLAZZ, "extractRoles", new Object[] { user2RoleGroupList });

        if (user2RoleGroupList.size() == 0) {
            throw new IllegalArgumentException("assignment list must not be empty");
        }

        List<Set<String>> roList = new ArrayList<Set<String>>(2);
        Set<String> roDescList = new HashSet<String>();
        Set<String> rgDescList = new HashSet<String>();

        roList.add(roDescList);
        roList.add(rgDescList);

        Iterator iter = user2RoleGroupList.iterator();

        while (iter.hasNext()) {
            Assignment mergedList = (Assignment) iter.next();

            if ((mergedList.getRole() != null) && (mergedList.getRole().length() > 0)) {
                roDescList.add(mergedList.getRole());
            }

            if ((mergedList.getRoleGroup() != null) && (mergedList.getRoleGroup().length() > 0)) {
                rgDescList.add(mergedList.getRoleGroup());
            }
        }
        LOGGER.exiting(CLAZZ, "extractRoles", roList);
        return roList;
    }

    /**
     * Returns [role name -> description, role group name -> description] for the two sets from
     * extractRoles. Either set may be empty, giving an empty map, but not both. Role descriptions
     * pass through lookUpRoleDescription; role group descriptions are returned as read.
     */
    private List<Map<String, String>> getDescription4Roles(List<Set<String>> roleRgList) throws IllegalArgumentException, LocException {
        LOGGER.entering(CLAZZ, "getDescription4Roles", new Object[] { roleRgList });

        if (roleRgList.size() != 2) {
            throw new IllegalArgumentException("roleRgList must have exactly 2 entries");
        }

        Set<String> roList = roleRgList.get(0);
        Set<String> rgList = roleRgList.get(1);

        if (roList.isEmpty() && rgList.isEmpty()) {
            throw new IllegalArgumentException("either role or role group list must not be empty");
        }

        Map<String, String> roMap = null;
        Map<String, String> rgMap = null;

        // result list: role descriptions, role group descriptions
        List<Map<String, String>> maps = new ArrayList<Map<String, String>>(2);

        // Get Data for ROs
        if (!roList.isEmpty()) {
            roMap = databaseHandler.getRoleDescriptions(roList);

            // modify description map
            for (String key : roMap.keySet()) {
                // A value is replaced only when the lookup yields non-empty text. For example, a
                // role DniUA stored with description "-" takes the bundle text when the bundle has
                // one.
                String displayName = roMap.get(key);

                // check if custom handling must be applied
                String customName = lookUpRoleDescription(key, displayName);

                // change value if needed
                if ((customName != null) && (customName.length() > 0)) {
                    roMap.put(key, customName);
                }
            }
        } else {
            // create empty map
            roMap = new HashMap<String, String>();
        }

        // Get Data for RGs
        if (!rgList.isEmpty()) {
            rgMap = databaseHandler.getRoleGroupDescriptions(rgList);
        } else {
            // create empty map
            rgMap = new HashMap<String, String>();
        }
        maps.add(roMap);
        maps.add(rgMap);

        LOGGER.exiting(CLAZZ, "getDescription4Roles", maps);
        return maps;
    }

    /**
     * Return a list of all available queues.
     * 
     * @param request
     *            an HttpServletRequest object that contains the request the client has made of the servlet
     * @param response
     *            an HttpServletResponse object that contains the response the servlet sends to the client
     * @throws IOException
     *             if an input or output error is detected when the servlet handles the request
     */
    protected void getMerQueueList(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {
        // Answers getmerqueuelist with every configured DnqERQueue object as {name, ou, purpose?,
        // templates?}. Keys of the configuration map are split on ":" with field 0 as the OU and
        // field 2 as the object name. For example, OU1:DnqERQueue:Q1 gives name Q1 and ou OU1.
        LOGGER.entering(CLAZZ, "getMerQueueList");
        String json = "[]";

        try {
            Map<String, Map<String, Object>> qlist = (Map) getConfigurationData(null, "DnqERQueue", null);

            StringBuilder buf = new StringBuilder(128);
            buf.append("[");

            for (String key : qlist.keySet()) {
                buf.append("{");

                JSONizer.addString(buf, Members.name, key.split(":")[2]);
                buf.append(",");
                JSONizer.addString(buf, Members.ou, key.split(":")[0]);
                buf.append(",");

                Map<String, Object> queue = qlist.get(key);

                if (queue != null) {
                    // Purpose is written only when present.
                    if (queue.get("Purpose") != null) {
                        JSONizer.addString(buf, Members.purpose, (String) queue.get("Purpose"));
                        buf.append(",");
                    }

                    // The TEMPLATEADMIN attribute marks a queue usable for template
                    // administration; only the key's presence matters, not its value.
                    if (queue.containsKey("TEMPLATEADMIN")) {
                        JSONizer.addBoolean(buf, Members.templates, true);
                        buf.append(",");
                    }
                }

                JSONizer.closeObject(buf);
                buf.append(",");
            }

            JSONizer.closeArray(buf);

            json = buf.toString();
            response.setContentType("application/json");
        } catch (LocException lo) {
            // Retrieval failures are returned as localized text with 500, and the content type
            // stays unset.
            json = lo.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        LOGGER.logp(Level.FINE, CLAZZ, "getMerQueueList", "JSON response string: {0}", json);
        response.getWriter().write(json);
        response.getWriter().flush();
        LOGGER.exiting(CLAZZ, "getMerQueueList");
    }

    /**
     * Return a list of all available local addresses.
     * 
     * @param request
     *            an HttpServletRequest object that contains the request the client has made of the servlet
     * @param response
     *            an HttpServletResponse object that contains the response the servlet sends to the client
     * @throws IOException
     *             if an input or output error is detected when the servlet handles the request
     */
    protected void getMerLocalAddressList(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {
        // Answers getmeraddresslist with every configured DnqERLocalAddress object as {name, ou,
        // address?, displayName?}, using the same ou:type:name key layout as the queue list. A
        // null or empty map yields "[]" with the JSON content type.
        LOGGER.entering(CLAZZ, "getMerLocalAddressList");
        String json = "[]";

        try {
            Map<String, Map<String, Object>> qlist = (Map) getConfigurationData(null, "DnqERLocalAddress", null);

            if ((qlist != null) && (qlist.isEmpty() == false)) {
                StringBuilder buf = new StringBuilder(128);
                buf.append("[");

                for (String key : qlist.keySet()) {
                    buf.append("{");

                    JSONizer.addString(buf, Members.name, key.split(":")[2]);
                    buf.append(",");
                    JSONizer.addString(buf, Members.ou, key.split(":")[0]);
                    buf.append(",");

                    Map<String, Object> address = qlist.get(key);

                    // Address and DisplayName are each optional; an empty attribute map writes
                    // only name and ou.
                    if ((address != null) && (address.isEmpty() == false)) {
                        if (address.get("Address") != null) {
                            JSONizer.addString(buf, Members.address, (String) address.get("Address"));
                            buf.append(",");
                        }

                        if (address.get("DisplayName") != null) {
                            JSONizer.addString(buf, Members.displayName, (String) address.get("DisplayName"));
                            buf.append(",");
                        }
                    }

                    JSONizer.closeObject(buf);
                    buf.append(",");
                }

                JSONizer.closeArray(buf);

                json = buf.toString();
            }

            response.setContentType("application/json");
        } catch (LocException lo) {
            json = lo.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        LOGGER.logp(Level.FINE, CLAZZ, "getMerLocalAddressList", "JSON response string: {0}", json);
        response.getWriter().write(json);
        response.getWriter().flush();
        LOGGER.exiting(CLAZZ, "getMerLocalAddressList");
    }

    /**
     * This servlet method returns a list of all supported message domains including their respective translations.
     * 
     * @param request
     *            an HttpServletRequest object that contains the request the client has made of the servlet
     * @param response
     *            an HttpServletResponse object that contains the response the servlet sends to the client
     * @throws IOException
     *             if an input or output error is detected when the servlet handles the request
     */
    protected void getMerMessageDomainList(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {
        // Answers getmerdomainlist with every message domain as {name: domain id, displayName:
        // translated name}. Entries are sorted by the translated name, because the map is keyed by
        // it.
        LOGGER.entering(CLAZZ, "getMerMessageDomainList");
        String json = "[]";

        try {
            Map<String, Map<String, String>> md2nameMap = getMessageDomainData();
            // Re-sorted in a TreeSet because getMessageDomainData returns a HashMap.
            Set<String> names = new TreeSet<String>();

            names.addAll(md2nameMap.keySet());

            StringBuilder buf = new StringBuilder(128);
            buf.append("[");

            for (String name : names) {
                buf.append("{");
                JSONizer.addString(buf, Members.name, md2nameMap.get(name).get("NAME"));
                buf.append(",");
                JSONizer.addString(buf, Members.displayName, name);
                JSONizer.closeObject(buf);
                buf.append(",");
            }
            JSONizer.closeArray(buf);

            json = buf.toString();
            response.setContentType("application/json");
        } catch (LocException lo) {
            json = lo.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        LOGGER.logp(Level.FINE, CLAZZ, "getMerMessageDomainList", "JSON response string: {0}", json);
        response.getWriter().write(json);
        response.getWriter().flush();
        LOGGER.exiting(CLAZZ, "getMerMessageDomainList");
    }

    /**
     * Request message domain data from queue manager object.
     * 
     * @return map of message domain display names to their data (name)
     * @throws LocException
     *             if the JSON request could not be processed
     */
    private Map<String, Map<String, String>> getMessageDomainData() throws LocException {
        // Lists every configuration type starting with DnqERMessageRights and turns each into a
        // domain. The suffix is the id, and the AdoMessageDomains bundle supplies a display name,
        // falling back to the id. The result maps display name to a one-entry map {NAME: id}. Two
        // ids with the same display name collapse into one entry, and the later row wins.
        LOGGER.entering(CLAZZ, "getMessageDomainData");

        // load message domain display names
        ResourceBundle rb = null;

        /** resource containing all message domain names from com.ibm.dnp.ado.common */
        String COMPONENT_RESOURCE = "com.ibm.dnp.ado.common.nls" + ".AdoMessageDomains";

        rb = ResourceBundle.getBundle(COMPONENT_RESOURCE);

        List<List<String>> listOutput = null;
        Map<String, String> queryParam = new HashMap<String, String>();

        // The % acts as a pattern on the type name, so every per-domain type is listed.
        queryParam.put("ct", "DnqERMessageRights%");
        queryParam.put("lo", "n");

        CommandData cd = new CommandData("list", queryParam);

        String answer = executeCommand(mquser, "SYSOU", "DNI_SYSADM", cd);

        if (answer != null) {
            listOutput = getListOutputForCommand(answer);
        }

        if (listOutput != null) {
            Map<String, Map<String, String>> md2nameMap = new HashMap<String, Map<String, String>>();

            for (List<String> entry : listOutput) {
                // check if entry is valid
                if (entry == null || entry.size() == 0) {
                    // Empty rows are skipped; only field 0, the type name, is read.
                    continue;
                }

                String str = entry.get(0);

                if (str != null && str.startsWith("DnqERMessageRights")) {
                    // For example, DnqERMessageRightsXYZ gives id XYZ, and the display name is the
                    // bundle value for XYZ when that value is non-empty.
                    String id = str.substring("DnqERMessageRights".length());
                    String displayName = id;

                    // look up translated display name
                    try {
                        String value = rb.getString(id);

                        if ((value != null) && (value.length() > 0)) {
                            displayName = value;
                        }
                    } catch (MissingResourceException mre) {
                        // Unknown ids are kept and displayed under their own id.
                        LOGGER.logp(Level.WARNING, CLAZZ, "getMessageDomainData", "Unknown message domain [Name={0}]", id);
                    }

                    Map<String, String> nameList = new HashMap<String, String>();

                    nameList.put("NAME", id);
                    md2nameMap.put(displayName, nameList);
                }
            }

            LOGGER.exiting(CLAZZ, "getMessageDomainData", md2nameMap);
            return md2nameMap;
        } else {
            // No parseable answer: the completion of the raw answer is mapped as a DISPLAY failure
            // and thrown.
            LOGGER.logp(Level.WARNING, CLAZZ, "getMessageDomainData", "Failed to retrieve data for message domains [ComIbmDni={0}]", answer);
            List completionList = Collections.singletonList(getCompletionForCommand(answer));
            LocException lo = mapToLocException(Action.DISPLAY, mquser, "SYSOU", completionList);
            LOGGER.throwing(CLAZZ, "getMessageDomainData", lo);
            throw lo;
        }
    }

	/* 
	 * The following methods provide information about message types.
	 */

	/**
	 * Returns a list of the available message types. The required parameter domain specifies
	 * the message type domain.
	 * 
	 * @param	request			HTTP request
	 * @param	response		HTTP response
	 */
	protected void getMerMessageTypeList(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {

		// Answers getmermsgtypelist for the required domain parameter with that domain's message
		// type names, sorted. Each entry carries a trimmed description from the AdoMessageTypes
		// bundle when the bundle has a non-empty entry for the name. Without a domain the answer
		// is 400.
		LOGGER.entering(CLAZZ, "getMerMessageTypeList");

		String rspText = "[]";

		ResourceBundle bundle = ResourceBundle
				.getBundle("com.ibm.dnp.ado.common.nls.AdoMessageTypes");

		// Check for required parameters

		String domain = request.getParameter("domain");
		if (domain != null) {

			try {

				Set<String> nameSet = getMessageTypeListData(domain);

				StringBuilder sbuf = new StringBuilder(128);

				sbuf.append("[");

				// For each message type...

				for (String name : nameSet) {

					sbuf.append("{");

					// Name
					JSONizer.addString(sbuf, Members.name, name);

					// Description (optional)
					try {

						// Description keys are the message type names themselves. A missing key
						// only logs a warning and leaves the entry with a name alone.
						String dtext = bundle.getString(name);
						if (dtext != null && dtext.length() > 0) {
							sbuf.append(",");
							JSONizer.addString(sbuf, Members.description, dtext.trim());
						}

					} catch (MissingResourceException exc) {

						LOGGER.logp(Level.WARNING, CLAZZ, "getMerMessageTypeList",
								"Unknown message type [Name={0}]", name);
					}

					// Close attribute object
					JSONizer.closeObject(sbuf);

					sbuf.append(",");
				}

				JSONizer.closeArray(sbuf);

				rspText = sbuf.toString();

				// Set response type

				response.setContentType("application/json");

			} catch (LocException exc) {

				rspText = exc.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}

		} else {

			// No domain name specified

			LOGGER.logp(Level.WARNING, CLAZZ, "getMerMessageTypeList",
					"Invalid request; no domain specified");

			rspText = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		// Put response

		LOGGER.logp(Level.FINE, CLAZZ, "getMerMessageTypeList", "JSON response string: {0}", rspText);
		response.getWriter().write(rspText);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getMerMessageTypeList");
	}

	/**
	 * Returns the sorted set of message type names configured for the given domain.
	 * 
	 * @param domain	domain of message types
	 */
	private Set<String> getMessageTypeListData(String domain) throws LocException {

		// Lists the configuration type DnqERMessageRights plus the domain, and returns the
		// distinct, sorted values of field 0 of each row, skipping empty rows and null names. For
		// example, domain XYZ lists type DnqERMessageRightsXYZ. A reply that cannot be parsed is
		// mapped from its completion as a DISPLAY failure and thrown.
		LOGGER.entering(CLAZZ, "getMessageTypeListData", domain);

		Set<String> nameSet = new TreeSet<String>();

		// -- Parameters

		Map<String, String> aoParms = new HashMap<String, String>();
		aoParms.put("ct", "DnqERMessageRights" + domain);
		aoParms.put("lo", "s");

		// -- Command data

		CommandData cmdData = new CommandData("list", aoParms);

		// OU=SYSOU

		String rspStr = executeCommand(mquser, "SYSOU", "DNI_SYSADM", cmdData);

		// Unpack response JSON into return structure

		List<List<String>> rspDat = null;

		if (rspStr != null) {

			rspDat = getListOutputForCommand(rspStr);
		}

		if (rspDat != null) {

			// For each message type record...

			for (List<String> recDat : rspDat) {

				if (recDat != null && recDat.size() != 0) {

					// Message type name

					String name = recDat.get(0);

					if (name != null) {

						nameSet.add(name);
					}
				}
			}

			LOGGER.exiting(CLAZZ, "getMessageTypeListData", nameSet);
			return nameSet;
		}

		// Invalid reply received for list command

		LOGGER.logp(Level.WARNING, CLAZZ, "getMessageTypeListData",
				"Failed to retrieve message types [ComIbmDni={0}]", rspStr);

		// Throw exception for the command completion

		List<Completion> completions = Collections.singletonList(getCompletionForCommand(rspStr));
		LocException exc = mapToLocException(Action.DISPLAY, mquser, "SYSOU", completions);

		LOGGER.throwing(CLAZZ, "getMessageTypeListData", exc);
		throw exc;
	}

	/*
	 * The following methods provide information about Resource Managers.
	 */

	/**
	 * Returns a list of Resource Managers in the system.
	 * Each Resource Manager is represented by an object
	 * with the following members:
	 * 
	 * <ul>
	 * <li>name (BIC)</li>
	 * <li>ou (authority domain)</li>
	 * </ul>
	 * 
	 * @param	request			HTTP request
	 * @param	response		HTTP response
	 */
	protected void getRmBicList(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {

		// Answers getrmbiclist with the approved resource managers as {name: BIC, ou}, sorted by
		// BIC through the TreeSet below.
		LOGGER.entering(CLAZZ, "getRmBicList");

		String rspText = "[]";

		try {

			Map<String, String> bMap = getRmBicListData();

			Set<String> orgSet = new TreeSet<String>();
			orgSet.addAll(bMap.keySet());

			StringBuilder sbuf = new StringBuilder(128);

			sbuf.append("[");

			// For each Resource Manager...

			for (String org : orgSet) {

				sbuf.append("{");

				// BIC
				JSONizer.addString(sbuf, Members.name, org);
				sbuf.append(",");

				// Authority domain
				JSONizer.addString(sbuf, Members.ou, bMap.get(org));
				sbuf.append(",");

				// Close attribute object
				JSONizer.closeObject(sbuf);

				sbuf.append(",");
			}

			JSONizer.closeArray(sbuf);

			rspText = sbuf.toString();

			// Set response type

			response.setContentType("application/json");

		} catch (LocException exc) {

			rspText = exc.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getRmBicList", "JSON response string: {0}", rspText);
		response.getWriter().write(rspText);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getRmBicList");
	}

	/**
	 * Returns a map of Resource Manager BICs to their
	 * authority domain (OU).
	 */
	private Map<String, String> getRmBicListData() throws LocException {

		// Returns BIC -> OU for every DnfBic8Map entry under DNFSYSOU whose BOU has a
		// DnfRmAccessControl object named after the BIC. For example, a map entry for B1 with BOU
		// OU1 is kept only if the key OU1:DnfRmAccessControl:B1 exists in the access-control
		// configuration.
		LOGGER.entering(CLAZZ, "getRmBicListData");

		Map<String, String> bicMap = new HashMap<String, String>();

		// Get BIC data

		Map<String, Map<String, Object>> bics = (Map<String, Map<String, Object>>) (Map) getConfigurationData("DNFSYSOU", "DnfBic8Map", null);

		// Without BIC map entries, the access-control configuration is not read and the result is
		// empty.
		if (bics != null && bics.size() > 0) {

			// Get configuration data for approved RMs

			Map<String, Map<String, Object>> data = (Map<String, Map<String, Object>>) (Map) getConfigurationData(null, "DnfRmAccessControl", null);

			// For each RM...

			for (String key : bics.keySet()) {

				// Name

				String bic = key.split(":")[2];

				// Authority domain

				Map<String, Object> props = bics.get(key);
				String ou = (String) props.get("BOU");

				// Is this ou an active RM?

				if (data.containsKey(ou + ":" + "DnfRmAccessControl" + ":" + bic)) {

					bicMap.put(bic, ou);
				}
			}
		}

		LOGGER.exiting(CLAZZ, "getRmBicListData", bicMap);
		return bicMap;
	}

	/*
	 * The following methods deal with roles.
	 */

	/**
	 * Returns all attributes of the specified role.
	 * The name of the role is passed in the "name" parameter.
	 * The returned role object has the following fields:
	 * 
	 * <ul>
	 * <li>String-valued role attributes (e.g. name, type: generic, merrole, rmarole)</li>
	 * <li>Description</li>
	 * <li>Configuration lifecycle</li>
	 * <li>Access rights (for Type = merrole or rmarole)</li>
	 * <li>actions (allowed actions)</li>
	 * </ul>
	 * 
	 * @param	request			HTTP request
	 * @param	response		HTTP response
	 */
	protected void getRole(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {

		// Answers getrole for the name parameter, for callers with DISPLAYROLE on SYSOU or
		// DISPLAYUSER on any OU. The answer holds the role's string members, its description (a
		// string or {current, pending}), its configuration lifecycle, MER or RMA access rights for
		// those role types, and the caller's allowed actions. A role that no longer exists gives a
		// localized error with 500.
		LOGGER.entering(CLAZZ, "getRole");

		String rspText = "{}";

		// Remote user or host name

		String remoteUser = request.getRemoteUser();
		if (remoteUser == null) {

			remoteUser = request.getRemoteHost();
		}

		String name = request.getParameter("name");

		// Check user access right (SYSOU assignment / display role / basic user level)

		boolean aut = isAuthorized(request, "SYSOU", AoSecAccessRight.DISPLAYROLE);

		// Fallback: a null OU means DISPLAYUSER on any OU is enough.
		if (!aut) {

			aut = isAuthorized(request, null, AoSecAccessRight.DISPLAYUSER);
		}

		// Name of role must be specified

		if (name != null && aut) {

			try {

				// Get all attributes of the role (based on the role name)

				Map<JsonMemberKey, Object> role = getRoleData(name);

				// Map object available?

				if (role != null) {

					// Extract configuration life cycle

					Map<JsonMemberKey, String> lifeCycle = (Map<JsonMemberKey, String>) role
							.get(Members.cfgLifeCycle);

					// A role without lifecycle data gets an empty cfgLifeCycle object.
					if (lifeCycle == null) {

						lifeCycle = Collections.emptyMap();
					}

					// Build JSON response structure

					StringBuilder sbuf = new StringBuilder(128);

					sbuf.append("{");

					// Add all simple, String-valued members

					for (JsonMemberKey mem : role.keySet()) {

						// Only String values are copied here, so a string description and the type
						// land in this loop. The access-right set, the MER/RMA lists and nested
						// maps are skipped and written by the steps below.
						Object obj = role.get(mem);

						if (obj instanceof String) {

							JSONizer.addString(sbuf, mem, (String) obj);
							sbuf.append(",");
						}
					}

					// Add potential description attribute (either simple string or nested object)

					Object obj = role.get(Members.description);

					// A map description holds current and pending text, each already passed
					// through lookUpRoleDescription in getRoleData.
					if (obj instanceof Map) {
						Map<JsonMemberKey, String> descr = (Map<JsonMemberKey, String>) obj;

						JSONizer.appendName(sbuf, Members.description);

						sbuf.append("{");

						for (JsonMemberKey mem : descr.keySet()) {

							JSONizer.addString(sbuf, mem, descr.get(mem));
							sbuf.append(",");
						}

						JSONizer.closeObject(sbuf);
						sbuf.append(",");
					}

					// Config life cycle

					JSONizer.appendName(sbuf, Members.cfgLifeCycle);
					sbuf.append("{");

					for (JsonMemberKey mem : lifeCycle.keySet()) {

						JSONizer.addString(sbuf, mem, lifeCycle.get(mem));
						sbuf.append(",");
					}

					JSONizer.closeObject(sbuf);

					// Type-specific data

					String type = (String) role.get(Members.type);

					// The type comes from getRoleData; generic roles get no accessRights member.
					if (type != null && "merrole".equals(type)) {

						// MER access rights

						sbuf.append(",");
						sbuf.append(accessRightsForMer2Json(role));

					} else if (type != null && "rmarole".equals(type)) {

						sbuf.append(",");
						sbuf.append(accessRightsForRma2Json(role));
					}

					// Separator before actions, needed whether or not an access-rights block was
					// written.
					sbuf.append(",");

					// Allowed actions

					Set<String> actions = allowedActionsForRole(remoteUser, role, request);

					JSONizer.appendName(sbuf, Members.actions);
					sbuf.append("[");

					// The actions come as a TreeSet from allowedActionsForRole, so they are
					// written in sorted order.
					for (Iterator<String> ai = actions.iterator(); ai.hasNext();) {

						String act = ai.next();

						JSONizer.appendString(sbuf, act);
						sbuf.append(",");
					}

					JSONizer.closeArray(sbuf);

					// Close JSON object

					JSONizer.closeObject(sbuf);

					// Generate JSON response

					rspText = sbuf.toString();

				} else {

					// Role was already deleted

					LOGGER.logp(Level.WARNING, CLAZZ, "getRole", "Role was already deleted");

					rspText = new LocMessageImpl(AdoMessages.ROLE_CANNOT_BE_DISPLAYED_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}

				// Set response type

				response.setContentType("application/json");

			} catch (LocException exc) {

				rspText = exc.format(MessageConst.CodeType.USER_RSP,
						request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}

		} else if (!aut) {

			// User not authorized

			LOGGER.logp(Level.WARNING, CLAZZ, "getRole", "Access denied; user not authorized");

			String[] tokens = { remoteUser };
			rspText = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, tokens).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);

		} else {

			// No role name specified

			LOGGER.logp(Level.WARNING, CLAZZ, "getRole", "Invalid request; no name specified");

			rspText = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		// Put response

		LOGGER.logp(Level.FINE, CLAZZ, "getRole", "JSON response string: {0}", rspText);
		response.getWriter().write(rspText);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getRole");
	}

	/**
	 * Retrieves all attributes of the specified role and returns them
	 * as a map.
	 * 
	 * @param	roleName String that contains the name of the role.
	 * @return	The attribute map of the role, or null if the role does not exist
	 */
	private Map<JsonMemberKey, Object> getRoleData(String roleName) throws LocException {

		// Reads a role and prepares it for the JSON builders. Descriptions go through
		// lookUpRoleDescription, and the access-right rows are replaced by a sorted set of
		// AccessRight. The role type is derived from that set, and MER or RMA roles get their
		// rights regrouped by addAccessRightsForMer or addAccessRightsForRma. Returns null when
		// the database has no such role.
		LOGGER.entering(CLAZZ, "getRoleData", new Object[] { roleName });

		// Retrieve all attributes

		Map<JsonMemberKey, Object> theRole = null;

		theRole = databaseHandler.getRole(roleName);

		// Complete role attributes?

		if (theRole != null) {

			// Description
			// -- Either a single value or separate current and pending content

			Object obj = theRole.get(Members.description);

			if (obj instanceof String) {

				theRole.put(Members.description, lookUpRoleDescription(roleName, (String) obj));

			} else if (obj instanceof Map) {

				// Pending and current text are looked up separately; a null part stays null.
				Map<JsonMemberKey, String> descmap = (Map<JsonMemberKey, String>) obj;

				String curdesc = descmap.get(Members.current);
				if (curdesc != null) {

					descmap.put(Members.current, lookUpRoleDescription(roleName, curdesc));
				}

				String pendesc = descmap.get(Members.pending);
				if (pendesc != null) {

					descmap.put(Members.pending, lookUpRoleDescription(roleName, pendesc));
				}

				theRole.put(Members.description, descmap);
			}

			// -- Access rights
			// -- Retrieve and then modify attribute for further processing

			List<Map<JsonMemberKey, String>> accsList = (List<Map<JsonMemberKey, String>>) theRole
					.remove(Members.accessRights);

			// Filled from the rows. When the role has no accessRights member the key stays absent,
			// but the empty set still drives getRoleType, which then yields generic.
			Set<AccessRight> sobj = new TreeSet<AccessRight>();

			if (accsList != null) {

				for (Map<JsonMemberKey, String> ometa : accsList) {

					AccessRight ari = new AccessRight((Map) ometa);
					sobj.add(ari);
				}

				theRole.put(Members.accessRights, sobj);
			}

			// Determine role type based on access rights

			String type = getRoleType(sobj);

			// The computed type overwrites any type value read from the database.
			theRole.put(Members.type, type);

			// Check for specific role types

			if ("merrole".equals(type)) {

				// MER-specific role type

				addAccessRightsForMer(sobj, theRole);

			} else if ("rmarole".equals(type)) {

				// RM-specific role type

				addAccessRightsForRma(sobj, theRole);
			}
		}

		LOGGER.exiting(CLAZZ, "getRoleData", theRole);
		return theRole;
	}

	/*
	 * The following methods deal with resources (either for roles or configuration objects).
	 */

	/**
	 * Returns the resources of the specified role.
	 * The name of the role is passed in the "name" parameter.
	 * The returned role object has the name, the type and the
	 * resource configuration of the role.
	 * 
	 * @param	request			HTTP request
	 * @param	response		HTTP response
	 */
	protected void getResources(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {

		// Answers getresources for the name parameter with the role's name, type and the
		// configured objects its rights cover. Results are limited to the OUs the caller may see:
		// all OUs with DISPLAYROLE on SYSOU, otherwise the OUs with DISPLAYUSER. No visible OU
		// gives 403, and a missing role leaves the body "{}".
		LOGGER.entering(CLAZZ, "getResources");

		String rspText = "{}";

		// Remote user or host name

		String remoteUser = request.getRemoteUser();
		if (remoteUser == null) {

			remoteUser = request.getRemoteHost();
		}

		String name = request.getParameter("name");
		Set<String> ouSet = new TreeSet<String>();

		// Check user access right (SYSOU assignment / display role / basic user level)

		boolean aut = isAuthorized(request, "SYSOU", AoSecAccessRight.DISPLAYROLE);

		if (aut) {

			// The inherited full OU list.
			ouSet.addAll(getOuList(request));

		} else {

			// Restrict to OUs the user may display users for

			ouSet = ouListForAccessRight(request, AoSecAccessRight.DISPLAYUSER);
		}

		// Name of role must be specified

		if (name != null && ouSet.size() > 0) {

			try {

				// Get the resources of the role (based on the role name)

				Map<JsonMemberKey, Object> role = getResourcesForRole(name, ouSet);

				// Map object available?

				if (role != null) {

					// Build JSON response structure

					StringBuilder sbuf = new StringBuilder(128);

					sbuf.append("{");

					// Name and type

					JSONizer.addString(sbuf, Members.name, (String) role.get(Members.name));
					// The configuration member follows directly. roleConfig2Json returns an empty
					// string for generic roles or when no configuration was attached.
					sbuf.append(",");
					JSONizer.addString(sbuf, Members.type, (String) role.get(Members.type));
					sbuf.append(",");

					// Provisioned resources

					sbuf.append(roleConfig2Json(role));

					JSONizer.closeObject(sbuf);

					// Generate JSON response

					rspText = sbuf.toString();
				}

				// Set response type

				response.setContentType("application/json");

			} catch (LocException exc) {

				rspText = exc.format(MessageConst.CodeType.USER_RSP,
						request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}

		} else if (ouSet.size() == 0) {

			// User not authorized

			LOGGER.logp(Level.WARNING, CLAZZ, "getResources", "Access denied; user not authorized");

			String[] tokens = { remoteUser };
			rspText = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, tokens).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);

		} else {

			// No role name specified

			LOGGER.logp(Level.WARNING, CLAZZ, "getResources", "Invalid request; no name specified");

			rspText = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		// Put response

		LOGGER.logp(Level.FINE, CLAZZ, "getResources", "JSON response string: {0}", rspText);
		response.getWriter().write(rspText);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getResources");
	}

	/**
	 * Returns the resource configuration of the specified role,
	 * restricted to the specified OUs.
	 * 
	 * @param	roleName name of the role
	 * @param	ouSet set of approved OUs
	 * @return	The relevant role attributes (resources)
	 */
	private Map<JsonMemberKey, Object> getResourcesForRole(String roleName,
			Set<String> ouSet) throws LocException {

		// Like getRoleData, but without the description lookup. It rebuilds the AccessRight set
		// and role type, then adds the matching queue and address configuration for MER roles, or
		// the matching BIC configuration for RMA roles, under Members.configuration. Generic roles
		// come back without configuration.
		LOGGER.entering(CLAZZ, "getResourcesForRole", new Object[] { roleName, ouSet });

		// Retrieve all attributes

		Map<JsonMemberKey, Object> theRole = null;

		theRole = databaseHandler.getRole(roleName);

		// Complete role attributes?

		if (theRole != null) {

			// -- Access rights
			// -- Retrieve and then modify attribute for further processing

			List<Map<JsonMemberKey, String>> accsList = (List<Map<JsonMemberKey, String>>) theRole
					.remove(Members.accessRights);

			Set<AccessRight> sobj = new TreeSet<AccessRight>();

			if (accsList != null) {

				for (Map<JsonMemberKey, String> ometa : accsList) {

					AccessRight ari = new AccessRight((Map) ometa);
					sobj.add(ari);
				}

				theRole.put(Members.accessRights, sobj);
			}

			// Determine role type based on access rights

			String type = getRoleType(sobj);

			theRole.put(Members.type, type);

			// Add type-specific configuration data

			if (ouSet != null && ouSet.size() > 0) {

				if (type != null && "merrole".equals(type)) {

					// MER-specific role type

					addConfigurationDataForMer(ouSet, sobj, theRole);

				} else if (type != null && "rmarole".equals(type)) {

					// RMA-specific role type

					theRole.put(Members.configuration, getConfigurationDataForRma(ouSet, sobj));
				}
			}
		}

		LOGGER.exiting(CLAZZ, "getResourcesForRole", theRole);
		return theRole;
	}

	/**
	 * Returns the role type of the specified role.
	 * 
	 * @param	sobj the set of access right objects of the role
	 * @return	The role type
	 */
	private String getRoleType(Set<AccessRight> sobj) {

		// Classifies a role by its rights; an empty set is generic. merrole needs every right to
		// be of a MER type. rmarole needs every right to be DnfRmAccessControl with an attribute
		// from RMA_ACCESS_RIGHTS. With several BICs, each must also have the same attribute set,
		// checked separately for the stored view and the changed view. For example, BIC A {VIEW
		// "-"} and BIC B {VIEW "-", CREATE "C"} have changed views {VIEW} and {VIEW, CREATE},
		// which differ, so the role is generic.
		if (sobj == null) {

			throw new IllegalArgumentException("accessRights must not be null");
		}

		// Determine role type based on access rights
		// -- No rights at all means generic role

		String type = "generic";

		// -- Candidate role types

		boolean mer = false;
		boolean rma = false;

		if (!sobj.isEmpty()) {

			// Rights per RM for the display state and the changed state

			Map<String, Set<String>> roleStates = new HashMap<String, Set<String>>();
			Map<String, Set<String>> stateStates = new HashMap<String, Set<String>>();

			// Both candidates start true, and any right that does not fit clears one of them. No
			// right can fit both, so at most one stays true for a non-empty set.
			mer = true;
			rma = true;

			for (AccessRight ar : sobj) {

				// MER role type?

				if (!MER_ROLE_TYPES.contains(ar.type)
						&& !ar.type.startsWith("DnqERMessageRights")) {

					mer = false;
				}

				// Potential RM role type?

				if ("DnfRmAccessControl".equals(ar.type)
						&& RMA_ACCESS_RIGHTS.contains(ar.attr)) {

					// Each BIC (the right's name) gets two attribute sets: roleStates collects
					// stateless and D rights, stateStates collects stateless and C rights. The
					// entries are created even for other states, which leaves empty sets.
					Set<String> str = roleStates.get(ar.name);

					if (str == null) {

						str = new TreeSet<String>();
						roleStates.put(ar.name, str);
					}

					Set<String> sta = stateStates.get(ar.name);

					if (sta == null) {

						sta = new TreeSet<String>();
						stateStates.put(ar.name, sta);
					}

					// Null or "-" means unchanged and counts in both views. States other than D
					// and C add to neither set.
					if (ar.state == null || ar.state.equals("-")) {

						// Add stateless operations to both

						str.add(ar.attr);
						sta.add(ar.attr);

					} else if (ar.state.equals("D")) {

						// Add operations with state D to the role states set

						str.add(ar.attr);

					} else if (ar.state.equals("C")) {

						// Add operations with state C to the alternate states set

						sta.add(ar.attr);
					}

				} else {

					rma = false;
				}
			}

			// Final check for RM role type

			if (rma) {

				// With a single BIC there is nothing to compare, and the role stays rmarole.
				if (roleStates.size() > 1 || stateStates.size() > 1) {

					// All RMs must share the same set of operations

					// Eliminate empty role settings

					for (String rm : new TreeSet<String>(roleStates.keySet())) {

						// Iterates over a copy of the key set because entries are removed. BICs
						// whose view is empty take no part in the comparison.
						Set<String> srm = roleStates.get(rm);

						if (srm.isEmpty()) {

							roleStates.remove(rm);
						}
					}

					Set<String> bsr = null;

					// The first remaining BIC is the reference; any BIC with a different set
					// clears rma.
					for (String rm : roleStates.keySet()) {

						if (bsr == null) {

							// Base set

							bsr = roleStates.get(rm);

						} else {

							if (!bsr.equals(roleStates.get(rm))) {

								rma = false;
							}
						}
					}

					// Eliminate empty alternate state settings

					for (String rm : new TreeSet<String>(stateStates.keySet())) {

						Set<String> srm = stateStates.get(rm);

						if (srm.isEmpty()) {

							stateStates.remove(rm);
						}
					}

					Set<String> bss = null;

					for (String rm : stateStates.keySet()) {

						if (bss == null) {

							// Base set

							bss = stateStates.get(rm);

						} else {

							if (!bss.equals(stateStates.get(rm))) {

								rma = false;
							}
						}
					}
				}
			}
		}

		// MER is checked first; for a non-empty set the two flags cannot both be true.
		if (mer) {

			type = "merrole";

		} else if (rma) {

			type = "rmarole";
		}

		return type;
	}

	/**
	 * Adds the MER-specific access rights of the role specified by the attribute set.
	 * 
	 * @param accessRights set of access rights
	 * @param	roleMap role attributes
	 */
	private void addAccessRightsForMer(Set<AccessRight> accessRights,
			Map<JsonMemberKey, Object> roleMap) throws IllegalArgumentException {

		// Regroups MER rights into the role map for accessRightsForMer2Json. The groups are
		// marights (DnqEROURights by attribute), taqueues and mequeues (DnqERQueue by queue name,
		// for TEMPLATEADMIN and USE), meaddresses (DnqERLocalAddress by name) and metypes (domain
		// -> attributes of DnqERMessageRights<domain>). Each entry is {name, state}. Empty groups
		// are not put, so the JSON builder sees null for them.
		LOGGER.entering(CLAZZ, "addAccessRights", new Object[] { accessRights, roleMap });

		if (accessRights == null) {

			throw new IllegalArgumentException("accessRights must not be null");
		}

		// Build access right lists

		List<Map<JsonMemberKey, String>> marights = new ArrayList<Map<JsonMemberKey, String>>();
		List<Map<JsonMemberKey, String>> taqueues = new ArrayList<Map<JsonMemberKey, String>>();
		List<Map<JsonMemberKey, String>> mequeues = new ArrayList<Map<JsonMemberKey, String>>();
		List<Map<JsonMemberKey, String>> meaddresses = new ArrayList<Map<JsonMemberKey, String>>();
		Map<String, List<Map<JsonMemberKey, String>>> metypes = new HashMap<String, List<Map<JsonMemberKey, String>>>();

		for (AccessRight ari : accessRights) {

			String type = ari.getType();
			String name = ari.getName();

			if (type.equals("DnqEROURights")) {

				Map<JsonMemberKey, String> arnode = new HashMap<JsonMemberKey, String>(2);

				arnode.put(Members.name, ari.getAttribute());
				arnode.put(Members.state, ari.getState());

				marights.add(arnode);

			} else if (type.equals("DnqERQueue")) {

				List<Map<JsonMemberKey, String>> arlist = null;

				String att = ari.getAttribute();

				// Queue rights with any other attribute are dropped without a warning.
				if (att.equals("TEMPLATEADMIN")) {

					arlist = taqueues;

				} else if (att.equals("USE")) {

					arlist = mequeues;
				}

				if (arlist != null) {

					Map<JsonMemberKey, String> arnode = new HashMap<JsonMemberKey, String>(2);

					arnode.put(Members.name, name);
					arnode.put(Members.state, ari.getState());

					arlist.add(arnode);
				}

			} else if (type.equals("DnqERLocalAddress")) {

				Map<JsonMemberKey, String> arnode = new HashMap<JsonMemberKey, String>(2);

				arnode.put(Members.name, name);
				arnode.put(Members.state, ari.getState());

				meaddresses.add(arnode);

			} else if (type.startsWith("DnqERMessageRights")) {

				// For example, type DnqERMessageRightsXYZ with attribute MT1 and state C gives
				// metypes {XYZ: [{name: MT1, state: C}]}.
				String mct = type.substring("DnqERMessageRights".length());

				List<Map<JsonMemberKey, String>> metlist = metypes.get(mct);

				if (metlist == null) {

					metlist = new ArrayList<Map<JsonMemberKey, String>>();
					metypes.put(mct, metlist);
				}

				Map<JsonMemberKey, String> arnode = new HashMap<JsonMemberKey, String>(2);

				arnode.put(Members.name, ari.getAttribute());
				arnode.put(Members.state, ari.getState());

				metlist.add(arnode);

			} else {

				// Other types are only logged; they do not reach the role map.
				LOGGER.logp(Level.WARNING, CLAZZ, "addAccessRights",
						"Resource type ''{0}'' is not supported for MER roles", type);
			}
		}

		// Add access rights to role

		if (marights.size() > 0) {

			roleMap.put(Members.marights, marights);
		}

		if (taqueues.size() > 0) {

			roleMap.put(Members.taqueues, taqueues);
		}

		if (mequeues.size() > 0) {

			roleMap.put(Members.mequeues, mequeues);
		}

		if (meaddresses.size() > 0) {

			roleMap.put(Members.meaddresses, meaddresses);
		}

		if (metypes.size() > 0) {

			roleMap.put(Members.metypes, metypes);
		}

		LOGGER.exiting(CLAZZ, "addAccessRights");
	}

    /**
     * Condenses per-BIC RMA rights into two lists for accessRightsForRma2Json: types (distinct
     * attributes) and bics (distinct BIC names), each as {name, state}. An item that is only
     * created (C) gets C, one that is only deleted (D) gets D, and anything unchanged somewhere,
     * or both created and deleted, gets "-". For example, VIEW C on BIC A and VIEW D on BIC B
     * gives VIEW "-"; CREATE C on A alone gives CREATE C.
     */
    private void addAccessRightsForRma(Set<AccessRight> accessRights, Map<JsonMemberKey, Object> rolejson) throws IllegalArgumentException {
        LOGGER.entering(CLAZZ, "addAccessRightsForRma", new Object[] { accessRights, rolejson });

        if (accessRights == null) {
            throw new IllegalArgumentException("accessRights must not be null");
        }

        List<Map<JsonMemberKey, String>> types = new ArrayList<Map<JsonMemberKey, String>>();
        List<Map<JsonMemberKey, String>> objects = new ArrayList<Map<JsonMemberKey, String>>();

        Set<String> modifiedAttr = new TreeSet<String>(); // collects access right attributes of all created entries
        Set<String> unmodifiedAttr = new TreeSet<String>(); // collects access right attributes of all unmodified entries
        Set<String> deletedAttr = new TreeSet<String>(); // collects access right attributes of all deleted entries

        Set<String> modifiedBics = new TreeSet<String>(); // collects BIC names of all created entries
        Set<String> unmodifiedBics = new TreeSet<String>(); // collects BIC names of all unmodified entries
        Set<String> deletedBics = new TreeSet<String>(); // collects BIC names of all deleted entries

        for (AccessRight accessRight : accessRights) {
            String type = accessRight.getType();

            if (type.equals("DnfRmAccessControl")) {
                String lcstate = accessRight.getState();
                // States other than null, "-", C and D are ignored.
                if (lcstate == null || "-".equals(lcstate)) {
                    unmodifiedBics.add(accessRight.getName());
                    unmodifiedAttr.add(accessRight.getAttribute());
                }
                else if ("C".equals(lcstate)) {
                    modifiedBics.add(accessRight.getName());
                    modifiedAttr.add(accessRight.getAttribute());
                }
                else if ("D".equals(lcstate)) {
                    deletedBics.add(accessRight.getName());
                    deletedAttr.add(accessRight.getAttribute());
                }
            }
            else {
                LOGGER.logp(Level.WARNING, CLAZZ, "addAccessRightsForRma", "Resource type ''{0}'' is not supported for RMA roles", type);
            }
        }

        // eliminate conflicts and add the remaining entries to the response
        for (String attr : modifiedAttr) {
            // Conflicting C items move to the unchanged set, which is then listed once with "-".
            // The D loop finds them there and folds its own overlaps into that set too.
            if (!unmodifiedAttr.contains(attr) && !deletedAttr.contains(attr)) {
                Map<JsonMemberKey, String> attrMember = new HashMap<JsonMemberKey, String>(2);
                attrMember.put(Members.name, attr);
                attrMember.put(Members.state, "C");
                types.add(attrMember);
            }
            else {
                unmodifiedAttr.add(attr);
            }
        }

        for (String attr : deletedAttr) {
            if (!unmodifiedAttr.contains(attr) && !modifiedAttr.contains(attr)) {
                Map<JsonMemberKey, String> attrMember = new HashMap<JsonMemberKey, String>(2);
                attrMember.put(Members.name, attr);
                attrMember.put(Members.state, "D");
                types.add(attrMember);
            }
            else {
                unmodifiedAttr.add(attr);
            }
        }

        // Unchanged items follow the C and D items, and the TreeSets keep each group sorted.
        for (String attr : unmodifiedAttr) {
            Map<JsonMemberKey, String> attrMember = new HashMap<JsonMemberKey, String>(2);
            attrMember.put(Members.name, attr);
            attrMember.put(Members.state, "-");
            types.add(attrMember);
        }

        if (types.size() > 0) {
            rolejson.put(Members.types, types);
        }

        for (String bic : modifiedBics) {
            if (!unmodifiedBics.contains(bic) && !deletedBics.contains(bic)) {
                Map<JsonMemberKey, String> bicMember = new HashMap<JsonMemberKey, String>(2);
                bicMember.put(Members.name, bic);
                bicMember.put(Members.state, "C");
                objects.add(bicMember);
            }
            else {
                unmodifiedBics.add(bic);
            }
        }

        for (String bic : deletedBics) {
            if (!unmodifiedBics.contains(bic) && !modifiedBics.contains(bic)) {
                Map<JsonMemberKey, String> bicMember = new HashMap<JsonMemberKey, String>(2);
                bicMember.put(Members.name, bic);
                bicMember.put(Members.state, "D");
                objects.add(bicMember);
            }
            else {
                unmodifiedBics.add(bic);
            }
        }

        for (String bic : unmodifiedBics) {
            Map<JsonMemberKey, String> bicMember = new HashMap<JsonMemberKey, String>(2);
            bicMember.put(Members.name, bic);
            bicMember.put(Members.state, "-");
            objects.add(bicMember);
        }

        if (objects.size() > 0) {
            rolejson.put(Members.bics, objects);
        }

        LOGGER.exiting(CLAZZ, "addAccessRightsForRma");
    }

    /**
     * Finds the configured queues and local addresses that a MER role's rights cover within the
     * visible OUs. They go under Members.configuration as mequeues, taqueues and localAddresses,
     * each map keyed ou:name with entries holding ou, name, details and a lifecycle state. One
     * list command is sent per resource type present among the rights; a role with no queue or
     * address right gets no configuration member.
     */
    private void addConfigurationDataForMer(Set<String> ous, Set<AccessRight> accessRights, Map<JsonMemberKey, Object> rolejson) throws LocException {
        LOGGER.entering(CLAZZ, "addConfigurationDataForMer", new Object[] { ous, accessRights, rolejson });

        Map<JsonMemberKey, Object> queues = new HashMap<JsonMemberKey, Object>();

        List<CommandData> commandList = new ArrayList<CommandData>();
        List<AccessRight> useRights = new ArrayList<AccessRight>();
        List<AccessRight> addressRights = new ArrayList<AccessRight>();
        List<AccessRight> taRights = new ArrayList<AccessRight>();

        for (AccessRight accessRight : accessRights) {
            String type = accessRight.getType();

            if ("DnqERQueue".equals(type)) {
                // The queue list command is added on the first queue right of either attribute,
                // and the address command on the first address right; later rights only join their
                // bucket.
                if (useRights.isEmpty() && taRights.isEmpty()) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("ou", "%");
                    args.put("ct", "DnqERQueue");
                    // Rows from lo ncosv are read below as [ou, type, name, attribute, value].
                    args.put("lo", "ncosv");
                    commandList.add(new CommandData("list", args));
                }
                String attr = accessRight.getAttribute();
                if (attr.equals("TEMPLATEADMIN")) {
                    taRights.add(accessRight);
                }
                else {
                    useRights.add(accessRight);
                }
            }
            else if ("DnqERLocalAddress".equals(type)) {
                if (addressRights.isEmpty()) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("ou", "%");
                    args.put("ct", "DnqERLocalAddress");
                    args.put("lo", "ncosv");
                    commandList.add(new CommandData("list", args));
                }
                addressRights.add(accessRight);
            }
        }

        // send commands
        if (!commandList.isEmpty()) {
            // Both lists are sent in one call with mquser. Only element 0 of the result is read,
            // and getListOutputForCommandList splits it into one row list per command.
            List<String> responseDataList = executeCommands(mquser, "SYSOU", "DNI_SYSADM", commandList, true);
            if (responseDataList == null || responseDataList.size() == 0) {
                LOGGER.logp(Level.WARNING, CLAZZ, "addConfigurationDataForMer", "No response data");
                LocException locException = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
                LOGGER.throwing(CLAZZ, "addConfigurationDataForMer", locException);
                throw locException;
            }
            // Rows are told apart by their type field, not by position, so command order does not
            // matter.
            List<List<List<String>>> listOutput = getListOutputForCommandList(responseDataList.get(0));

            // process output
            if (listOutput != null && listOutput.size() > 0) {
                Map<String, Map<JsonMemberKey, String>> queueData = new HashMap<String, Map<JsonMemberKey, String>>();
                Map<String, Map<JsonMemberKey, String>> addressData = new HashMap<String, Map<JsonMemberKey, String>>();
                for (int i = 0; i < listOutput.size(); i++) {
                    List<List<String>> output = listOutput.get(i);
                    if (output != null && output.size() > 0) {
                        for (List<String> row : output) {
                            if (row != null && row.size() > 0) {
                                String ou = row.get(0);
                                // If SYSOU is visible, every OU is open; otherwise rows of other
                                // OUs are dropped.
                                if (ous.contains("SYSOU") || ous.contains(ou)) {
                                    String type = row.get(1);
                                    String name = row.get(2);
                                    String attr = row.get(3);
                                    String value = row.get(4);
                                    // The key ou:name, for example OU1:Q1, identifies an object
                                    // across both maps and the state sets below.
                                    String key = ou + ":" + name;

                                    if ("DnqERQueue".equals(type)) {
                                        if (queueData.get(key) == null) {
                                            queueData.put(key, new HashMap<JsonMemberKey, String>());
                                            queueData.get(key).put(Members.ou, ou);
                                            queueData.get(key).put(Members.name, name);
                                        }
                                        // Each row carries one attribute. USE and TEMPLATEADMIN
                                        // rows only mark the queue as usable for that right,
                                        // stored as empty strings.
                                        if ("Purpose".equalsIgnoreCase(attr)) {
                                            queueData.get(key).put(Members.purpose, value);
                                        }
                                        if ("USE".equalsIgnoreCase(attr)) {
                                            queueData.get(key).put(Members.use, "");
                                        }
                                        if ("TEMPLATEADMIN".equalsIgnoreCase(attr)) {
                                            queueData.get(key).put(Members.templates, "");
                                        }
                                    }
                                    else if ("DnqERLocalAddress".equals(type)) {
                                        // The names DNIEMPTY and DNIUNPARSABLE are skipped, so no
                                        // address entry is built for them.
                                        if (!"DNIEMPTY".equals(name) && !"DNIUNPARSABLE".equals(name)) {
                                            if (addressData.get(key) == null) {
                                                addressData.put(key, new HashMap<JsonMemberKey, String>());
                                                addressData.get(key).put(Members.ou, ou);
                                                addressData.get(key).put(Members.name, name);
                                            }
                                            if ("AddressType".equalsIgnoreCase(attr)) {
                                                addressData.get(key).put(Members.type, value);
                                            }
                                            else if ("Address".equalsIgnoreCase(attr)) {
                                                addressData.get(key).put(Members.address, value);
                                            }
                                            else if ("DisplayName".equalsIgnoreCase(attr)) {
                                                addressData.get(key).put(Members.displayName, value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // check access rights for queues
                Map<String, Map<JsonMemberKey, String>> meques = new HashMap<String, Map<JsonMemberKey, String>>(); // for MER USE access rights
                Map<String, Map<JsonMemberKey, String>> tques = new HashMap<String, Map<JsonMemberKey, String>>(); // for MER TEMPLATEADMIN access rights
                // For each queue key, a right with a null or "-" state puts the key in both sets,
                // C puts it only in modified, and D only in unmodified. updateLcState turns this
                // into "-", C or D. For example, a C right on Q* and a D right on Q1 both match
                // queue Q1, so OU1:Q1 lands in both sets and its state becomes "-".
                Set<String> unmodifiedUse = new TreeSet<String>();
                Set<String> modifiedUse = new TreeSet<String>();
                Set<String> unmodifiedTa = new TreeSet<String>();
                Set<String> modifiedTa = new TreeSet<String>();

                for (String key : queueData.keySet()) {
                    Map<JsonMemberKey, String> quedata = queueData.get(key);
                    String queueName = quedata.get(Members.name);
                    // Only queues configured for USE are matched, against the queue rights whose
                    // attribute is not TEMPLATEADMIN, using the wildcard rules of
                    // filterAccessRightsByName.
                    if (quedata.containsKey(Members.use)) {
                        List<AccessRight> rights = filterAccessRightsByName(useRights, queueName);
                        if (rights.size() > 0) {
                            // A copy is stored, so removing the templates flag here does not touch
                            // the entry used for TEMPLATEADMIN.
                            meques.put(key, new HashMap<JsonMemberKey, String>(quedata));
                            meques.get(key).remove(Members.templates);
                            for (AccessRight right : rights) {
                                String lcstate = right.getState();
                                if (lcstate == null || "-".equals(lcstate)) {
                                    unmodifiedUse.add(key);
                                    modifiedUse.add(key);
                                }
                                else if ("C".equals(lcstate)) {
                                    modifiedUse.add(key);
                                }
                                else if ("D".equals(lcstate)) {
                                    unmodifiedUse.add(key);
                                }
                            }
                        }
                    }
                    if (quedata.containsKey(Members.templates)) {
                        List<AccessRight> rights = filterAccessRightsByName(taRights, queueName);
                        if (rights.size() > 0) {
                            tques.put(key, new HashMap<JsonMemberKey, String>(quedata));
                            tques.get(key).remove(Members.use);
                            for (AccessRight right : rights) {
                                String lcstate = right.getState();
                                if (lcstate == null || "-".equals(lcstate)) {
                                    unmodifiedTa.add(key);
                                    modifiedTa.add(key);
                                }
                                else if ("C".equals(lcstate)) {
                                    modifiedTa.add(key);
                                }
                                else if ("D".equals(lcstate)) {
                                    unmodifiedTa.add(key);
                                }
                            }
                        }
                    }
                }

                // Queue groups are written only when at least one queue matched.
                if (!meques.isEmpty()) {
                    queues.put(Members.mequeues, updateLcState(meques, unmodifiedUse, modifiedUse));
                }

                if (!tques.isEmpty()) {
                    queues.put(Members.taqueues, updateLcState(tques, unmodifiedTa, modifiedTa));
                }

                // check access rights for local addresses
                Map<String, Map<JsonMemberKey, String>> meaddr = new HashMap<String, Map<JsonMemberKey, String>>();
                Set<String> unmodifiedAddr = new TreeSet<String>();
                Set<String> modifiedAddr = new TreeSet<String>();
                // Addresses are matched by name against all address rights. Unlike the queues, the
                // configuration map itself receives the state.
                for (String key : addressData.keySet()) {
                    Map<JsonMemberKey, String> addrData = addressData.get(key);
                    List<AccessRight> rights = filterAccessRightsByName(addressRights, addrData.get(Members.name));
                    if (rights.size() > 0) {
                        meaddr.put(key, addrData);
                        for (AccessRight right : rights) {
                            String lcstate = right.getState();
                            if (lcstate == null || "-".equals(lcstate)) {
                                unmodifiedAddr.add(key);
                                modifiedAddr.add(key);
                            }
                            else if ("C".equals(lcstate)) {
                                modifiedAddr.add(key);
                            }
                            else if ("D".equals(lcstate)) {
                                unmodifiedAddr.add(key);
                            }
                        }
                    }
                }
                if (!meaddr.isEmpty()) {
                    updateLcState(meaddr, unmodifiedAddr, modifiedAddr);
                    queues.put(Members.localAddresses, meaddr);
                }
            }
        }

        // If nothing matched, the role map gets no configuration member and roleConfig2Json writes
        // nothing.
        if (!queues.isEmpty()) {
            rolejson.put(Members.configuration, queues);
        }

        LOGGER.exiting(CLAZZ, "addConfigurationDataForMer");
    }

    /**
     * Returns {bics: ou:BIC -> {ou, name, state}} for the DnfRmAccessControl objects in the given
     * OUs that an RMA role's rights cover. Only objects whose OU equals the BOU of that BIC in the
     * DnfBic8Map are kept. A role without DnfRmAccessControl rights, or with nothing matching,
     * gets an empty map.
     */
    private HashMap<JsonMemberKey, Object> getConfigurationDataForRma(Set<String> ous, Set<AccessRight> accessRights) throws LocException {
        LOGGER.entering(CLAZZ, "getConfigurationDataForRma", new Object[] { ous, accessRights });

        HashMap<JsonMemberKey, Object> confData = new HashMap<JsonMemberKey, Object>();
        Map<String, Map<JsonMemberKey, String>> bics = null;

        List<CommandData> commandList = new ArrayList<CommandData>();
        List<AccessRight> bicRights = new ArrayList<AccessRight>();

        for (AccessRight access : accessRights) {
            String type = access.getType();
            if ("DnfRmAccessControl".equals(type)) {
                if (bicRights.isEmpty()) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("ou", "%");
                    args.put("ct", "DnfRmAccessControl");
                    args.put("lo", "ncosv");
                    commandList.add(new CommandData("list", args));
                }
                bicRights.add(access);
            }
        }

        // send commands
        if (!commandList.isEmpty()) {
            List<String> responseDataList = executeCommands(mquser, "SYSOU", "DNI_SYSADM", commandList, true);
            if (responseDataList == null || responseDataList.size() == 0) {
                LOGGER.logp(Level.WARNING, CLAZZ, "getConfigurationDataForRma", "No response data");
                LocException locException = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
                LOGGER.throwing(CLAZZ, "getConfigurationDataForRma", locException);
                throw locException;
            }
            List<List<List<String>>> listOutput = getListOutputForCommandList(responseDataList.get(0));

            // process output
            if (listOutput != null && listOutput.size() > 0) {
                Map<String, Map<JsonMemberKey, Object>> bicData = new HashMap<String, Map<JsonMemberKey, Object>>();
                for (int i = 0; i < listOutput.size(); i++) {
                    List<List<String>> output = listOutput.get(i);
                    if (output != null && output.size() > 0) {
                        for (List<String> row : output) {
                            if (row != null && row.size() > 0) {
                                String ou = row.get(0);
                                String type = row.get(1);
                                String name = row.get(2);
                                // Field 3 is the configured access-right attribute; only values in
                                // RMA_ACCESS_RIGHTS are collected per object.
                                String rmaAccessRight = row.get(3);

                                // Unlike in the MER variant, SYSOU does not open every OU here;
                                // the row's own OU must be in the set.
                                if (ous.contains(ou)) {
                                    String key = ou + ":" + name;
                                    if ("DnfRmAccessControl".equals(type)) {
                                        Map<JsonMemberKey, Object> access = bicData.get(key);
                                        if (access == null) {
                                            access = new HashMap<JsonMemberKey, Object>();
                                            access.put(Members.ou, ou);
                                            access.put(Members.name, name);
                                            bicData.put(key, access);
                                        }
                                        if (RMA_ACCESS_RIGHTS.contains(rmaAccessRight)) {
                                            Set<String> bicAccessRights = (Set<String>) access.get(Members.accessRights);
                                            if (bicAccessRights == null) {
                                                bicAccessRights = new TreeSet<String>();
                                                access.put(Members.accessRights, bicAccessRights);
                                            }
                                            bicAccessRights.add(rmaAccessRight);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // check access rights for BICs
                bics = new HashMap<String, Map<JsonMemberKey, String>>();
                Set<String> unmodifiedBics = new TreeSet<String>();
                Set<String> modifiedBics = new TreeSet<String>();

                for (String key : bicData.keySet()) {
                    Map<JsonMemberKey, Object> bicEntry = bicData.get(key);
                    // A right must match the BIC name (null, exact or prefix*) and carry an
                    // attribute configured for that object. An object with no recognised attribute
                    // matches nothing.
                    List<AccessRight> rights = filterAccessRightsByNameAndAttr(bicRights, (String) bicEntry.get(Members.name), (Set<String>) bicEntry.get(Members.accessRights));
                    if (rights.size() > 0) {
                        Map<JsonMemberKey, String> bic = new HashMap<JsonMemberKey, String>();
                        bic.put(Members.ou, (String) bicEntry.get(Members.ou));
                        bic.put(Members.name, (String) bicEntry.get(Members.name));
                        bics.put(key, bic);
                        for (AccessRight right : rights) {
                            String lcstate = right.getState();
                            if (lcstate == null || "-".equals(lcstate)) {
                                unmodifiedBics.add(key);
                                modifiedBics.add(key);
                            }
                            else if ("C".equals(lcstate)) {
                                modifiedBics.add(key);
                            }
                            else if ("D".equals(lcstate)) {
                                unmodifiedBics.add(key);
                            }
                        }
                    }
                }

                // States per object follow the MER queue rule: in both sets "-", only modified C,
                // only unmodified D.
                updateLcState(bics, unmodifiedBics, modifiedBics);
            }
        }

        // get bou data
        Map<String, Map<String, String>> boumap = getConfigurationData("DNFSYSOU", "DnfBic8Map", null);
        // The BIC map is read under DNFSYSOU on every call, even when no BIC matched.
        if (boumap != null && boumap.size() > 0 && bics != null && bics.size() > 0) {
            Map<String, Map<JsonMemberKey, String>> boudata = new HashMap<String, Map<JsonMemberKey, String>>(bics.size());
            for (String key : boumap.keySet()) {
                String bic8 = key.split(":")[2];
                String bou = boumap.get(key).get("BOU");
                // For example, a BIC map entry B1 with BOU OU1 keeps the bics entry OU1:B1 and
                // drops an OU2:B1 entry.
                String name = bou + ":" + bic8;
                // keep only BIC entries that are mapped to a BOU
                if (bics.containsKey(name)) {
                    boudata.put(name, bics.get(name));
                }
            }

            if (!boudata.isEmpty()) {
                confData.put(Members.bics, boudata);
            }
        }

        LOGGER.exiting(CLAZZ, "getConfigurationDataForRma", confData);
        return confData;
    }

    /**
     * Returns all access right entries from the provided list that are valid for the entry with the given name.
     *
     * @param accessRights
     *            - access rights to filter
     * @param name
     *            - name of the entry
     * @return filtered access rights
     */
    private List<AccessRight> filterAccessRightsByName(List<AccessRight> accessRights, String name) {
        // A right with a null name matches every object, a name ending in * matches by prefix, and
        // any other name must be equal. For example, Q* matches Q1 and QUEUE, and * alone matches
        // everything because its prefix is empty.
        List<AccessRight> matchingRights = new ArrayList<AccessRight>();
        for (AccessRight access : accessRights) {
            String accessRightName = access.getName();
            if (accessRightName == null) {
                matchingRights.add(access);
            }
            else if (accessRightName.endsWith("*")) {
                if (name.startsWith(accessRightName.substring(0, accessRightName.length() - 1))) {
                    matchingRights.add(access);
                }
            }
            else if (name.equals(accessRightName)) {
                matchingRights.add(access);
            }
        }
        return matchingRights;
    }

    /**
     * Returns all access right entries from the provided list that are valid for the entry with the given name. Access rights with an attribute that is not among the provided attributes are
     * skipped.
     *
     * @param accessRights
     *            - access rights to filter
     * @param name
     *            - name of the entry
     * @param attributes
     *            - attributes to match
     * @return filtered access rights
     */
    private List<AccessRight> filterAccessRightsByNameAndAttr(List<AccessRight> accessRights, String name, Set<String> attributes) {
        // Same name rules, and in addition the right's attribute must be in attributes; a null
        // attributes set rejects every right.
        List<AccessRight> matchingRights = new ArrayList<AccessRight>();
        for (AccessRight access : accessRights) {
            boolean matches = false;
            String accessRightName = access.getName();
            if (accessRightName == null) {
                matches = true;
            }
            else if (accessRightName.endsWith("*")) {
                if (name.startsWith(accessRightName.substring(0, accessRightName.length() - 1))) {
                    matches = true;
                }
            }
            else if (name.equals(accessRightName)) {
                matches = true;
            }
            if (matches && attributes != null && attributes.contains(access.getAttribute())) {
                matchingRights.add(access);
            }
        }
        return matchingRights;
    }

    /**
     * Writes Members.state into each listed entry of data: keys in both sets get "-", keys only in
     * unmodifiedRights get D, and keys only in modifiedRights get C. For example, unmodified {A,
     * B} and modified {B, C} give A D, B "-" and C C. As a side effect, modifiedRights loses the
     * shared keys. Every key in either set must be present in data.
     */
    private Map<String, Map<JsonMemberKey, String>> updateLcState(Map<String, Map<JsonMemberKey, String>> data, Set<String> unmodifiedRights, Set<String> modifiedRights) {
        for (String key : unmodifiedRights) {
            Map<JsonMemberKey, String> values = data.get(key);
            if (modifiedRights.contains(key)) {
                values.put(Members.state, "-");
                // Removing the shared key here limits the second loop to keys that are only
                // modified.
                modifiedRights.remove(key);
            }
            else {
                values.put(Members.state, "D");
            }
        }
        for (String key : modifiedRights) {
            data.get(key).put(Members.state, "C");
        }
        return data;
    }

    /**
     * Writes "accessRights":[...] for a MER role from the lists built by addAccessRightsForMer,
     * with up to three groups. OU rights become {types}. Template administration becomes {types:
     * [TEMPLATEADMIN with a combined state], objects: {queues}}. USE becomes {types: [USE with a
     * combined state], objects: {queues, localAddresses, messageTypes: [{domain, types}]}}. A
     * group is written only when its lists exist.
     */
    private String accessRightsForMer2Json(Map<JsonMemberKey, Object> role) throws IllegalArgumentException {
        LOGGER.entering(CLAZZ, "accessRightsForMer2Json", role);
        StringBuilder jsonBuilder = new StringBuilder("");
        JSONizer.appendName(jsonBuilder, Members.accessRights);
        jsonBuilder.append("[");

        List<Map<JsonMemberKey, String>> marights = (List<Map<JsonMemberKey, String>>) role.get(Members.marights);
        List<Map<JsonMemberKey, String>> taqueues = (List<Map<JsonMemberKey, String>>) role.get(Members.taqueues);
        List<Map<JsonMemberKey, String>> mequeues = (List<Map<JsonMemberKey, String>>) role.get(Members.mequeues);
        List<Map<JsonMemberKey, String>> meaddresses = (List<Map<JsonMemberKey, String>>) role.get(Members.meaddresses);

        Map<String, List<Map<JsonMemberKey, String>>> metypes = (Map<String, List<Map<JsonMemberKey, String>>>) role.get(Members.metypes);

        String lcstate;

        if (marights != null) {
            jsonBuilder.append("{");
            JSONizer.appendName(jsonBuilder, Members.types);
            jsonBuilder.append("[");
            for (Map<JsonMemberKey, String> right : marights) {
                jsonBuilder.append(map2Json(right)).append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            jsonBuilder.append(",");
        }

        if (taqueues != null) {
            jsonBuilder.append("{");
            JSONizer.appendName(jsonBuilder, Members.types);
            jsonBuilder.append("[{");
            JSONizer.addString(jsonBuilder, Members.name, "TEMPLATEADMIN");
            jsonBuilder.append(",");
            // One state for the whole group, combined from the queue entries by
            // getModificationState.
            lcstate = getModificationState(taqueues);
            JSONizer.addString(jsonBuilder, Members.state, lcstate);
            JSONizer.closeObject(jsonBuilder);
            JSONizer.closeArray(jsonBuilder);
            jsonBuilder.append(",");
            JSONizer.appendName(jsonBuilder, Members.objects);
            jsonBuilder.append("{");
            JSONizer.appendName(jsonBuilder, Members.queues);
            jsonBuilder.append("[");
            for (Map<JsonMemberKey, String> right : taqueues) {
                jsonBuilder.append(map2Json(right)).append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            jsonBuilder.append(",");
        }

        // The USE group appears if any of its three lists exists; missing lists are written as
        // empty arrays.
        if (mequeues != null || meaddresses != null || metypes != null) {

            if (mequeues == null) {
                mequeues = Collections.emptyList();
            }
            if (meaddresses == null) {
                meaddresses = Collections.emptyList();
            }
            if (metypes == null) {
                metypes = Collections.emptyMap();
            }

            jsonBuilder.append("{");
            JSONizer.appendName(jsonBuilder, Members.types);
            jsonBuilder.append("[{");
            JSONizer.addString(jsonBuilder, Members.name, "USE");
            jsonBuilder.append(",");
            // The USE state is combined from the queues only. With no USE queue the list is empty,
            // and getModificationState returns C.
            lcstate = getModificationState(mequeues);
            JSONizer.addString(jsonBuilder, Members.state, lcstate);
            JSONizer.closeObject(jsonBuilder);
            JSONizer.closeArray(jsonBuilder);
            jsonBuilder.append(",");
            JSONizer.appendName(jsonBuilder, Members.objects);
            jsonBuilder.append("{");
            // queues
            JSONizer.appendName(jsonBuilder, Members.queues);
            jsonBuilder.append("[");
            for (Map<JsonMemberKey, String> qdata : mequeues) {
                jsonBuilder.append(map2Json(qdata)).append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            jsonBuilder.append(",");
            // local addresses
            JSONizer.appendName(jsonBuilder, Members.localAddresses);
            jsonBuilder.append("[");
            for (Map<JsonMemberKey, String> laddress : meaddresses) {
                jsonBuilder.append(map2Json(laddress)).append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            jsonBuilder.append(",");
            // message types
            JSONizer.appendName(jsonBuilder, Members.messageTypes);
            jsonBuilder.append("[");
            for (String domain : metypes.keySet()) {
                List<Map<JsonMemberKey, String>> mtypes = metypes.get(domain);
                jsonBuilder.append("{");
                JSONizer.addString(jsonBuilder, Members.domain, domain);
                jsonBuilder.append(",");
                JSONizer.appendName(jsonBuilder, Members.types);
                jsonBuilder.append("[");
                for (Map<JsonMemberKey, String> mtype : mtypes) {
                    jsonBuilder.append(map2Json(mtype)).append(",");
                }
                JSONizer.closeArray(jsonBuilder);
                JSONizer.closeObject(jsonBuilder);
                jsonBuilder.append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            jsonBuilder.append(",");
        }

        JSONizer.closeArray(jsonBuilder);

        LOGGER.exiting(CLAZZ, "accessRightsForMer2Json", jsonBuilder);
        return jsonBuilder.toString();
    }


    //************************************************************
    // JSONification for input values ********************************
    //************************************************************

    /**
     * Transform the access right definition of an RMA role (types and, if present, BICs) to a JSON string.
     */
    private String accessRightsForRma2Json(Map<JsonMemberKey, Object> accessRightData) throws IllegalArgumentException {
		// Writes "accessRights":[{types: [...], objects: {bics: [...]}}] from the types and bics
		// lists of addAccessRightsForRma. types is written in every case, possibly empty; objects
		// appears only when a bics list exists.
		LOGGER.entering(CLAZZ, "accessRightsForRma2Json", accessRightData);


		StringBuilder json = new StringBuilder("");

		List<Map> types = (List<Map>)accessRightData.get(Members.types);
		if (types == null) {
			types = Collections.emptyList();
		}
		JSONizer.appendName(json, Members.accessRights);
		json.append("[");
		json.append("{");
			JSONizer.appendName(json, Members.types);
			json.append("[");
			for (Map type : types) {
				json.append(map2Json(type));
				json.append(",");
			}
			JSONizer.closeArray(json);
			json.append(",");

		List<Map> bics = (List<Map>)accessRightData.get(Members.bics);
		if (bics != null) {
			JSONizer.appendName(json, Members.objects);
			json.append("{");
				JSONizer.appendName(json, Members.bics);
				json.append("[");
				for (Map bic : bics) {
					json.append(map2Json(bic));
					json.append(",");
				}
				JSONizer.closeArray(json);
			JSONizer.closeObject(json);
			json.append(",");
		}
		JSONizer.closeObject(json);
		JSONizer.closeArray(json);

    	LOGGER.exiting(CLAZZ, "accessRightsForRma2Json", json);
    	return json.toString();
    }

	/**
	 * Build the JSON string for the role configuration of a merrole or rmarole.
	 *
	 * @param roleData	Map<JsonMemberKey, Object> with the role properties
	 *
	 * @return JSON string
	 */
	private String roleConfig2Json(Map<JsonMemberKey, Object> roleData) {
		// Writes "configuration":{...} from the maps set by getResourcesForRole: taqueues,
		// mequeues and localAddresses for merrole, and bics for rmarole. Each is written as an
		// array of the map values, so the ou:name keys do not appear. Returns an empty string when
		// there is no configuration or the type is generic.
		LOGGER.entering(CLAZZ, "roleConfig2Json", roleData);

		StringBuilder json = new StringBuilder("");

		Map configuration = (Map)roleData.get(Members.configuration);
		String roleType = (String)roleData.get(Members.type);
		if (configuration != null) {
			if ("merrole".equalsIgnoreCase(roleType)) {
				// Each group is a HashMap keyed ou:name, as built in addConfigurationDataForMer;
				// empty or absent groups are skipped.
				Map localAddresses = (HashMap)configuration.get(Members.localAddresses);
				Map taqueues = (HashMap)configuration.get(Members.taqueues);
				Map mequeues = (HashMap)configuration.get(Members.mequeues);

				JSONizer.appendName(json, Members.configuration);
				json.append("{");
				if (taqueues != null && !taqueues.isEmpty()) {
					JSONizer.appendName(json, Members.taqueues);
					json.append("[");
					for (Object taqueue : taqueues.values()) {
						json.append(map2Json((Map)taqueue));
						json.append(",");
					}
					JSONizer.closeArray(json);
					json.append(",");
				}
				if (mequeues != null && !mequeues.isEmpty()) {
					JSONizer.appendName(json, Members.mequeues);
					json.append("[");
					for (Object mequeue : mequeues.values()) {
						json.append(map2Json((Map)mequeue));
						json.append(",");
					}
					JSONizer.closeArray(json);
					json.append(",");
				}
				if (localAddresses != null && !localAddresses.isEmpty()) {
					JSONizer.appendName(json, Members.localAddresses);
					json.append("[");
					for (Object localAddress : localAddresses.values()) {
						json.append(map2Json((Map)localAddress));
						json.append(",");
					}
					JSONizer.closeArray(json);
				}
				JSONizer.closeObject(json);
			} else if ("rmarole".equalsIgnoreCase(roleType)) {
				Map bics = (HashMap)configuration.get(Members.bics);

				JSONizer.appendName(json, Members.configuration);
				json.append("{");
				if (bics != null && !bics.isEmpty()) {
					JSONizer.appendName(json, Members.bics);
					json.append("[");
					for (Object bic : bics.values()) {
						json.append(map2Json((Map)bic));
						json.append(",");
					}
					JSONizer.closeArray(json);
				}
				JSONizer.closeObject(json);
			}
		}

		LOGGER.exiting(CLAZZ, "roleConfig2Json", json);
		return json.toString();
	}

    /** helper for JSON transformation; "true"/"false" values become booleans **/
    private String map2Json(Map<JsonMemberKey, String> data) throws IllegalArgumentException {
    	// Writes one flat object from a member map. "true" or "false", in any case, become JSON
    	// booleans; any other value becomes a string. For example, {name: Q1, state: C} gives
    	// {"name":"Q1","state":"C"}. Null input is rejected.
    	LOGGER.entering(CLAZZ, "map2Json", data);

    	// check for definitions/attributes
		if (data == null) {
			throw new IllegalArgumentException("data must not be null");
		}

		String value;
		StringBuilder json = new StringBuilder("{");
		for (JsonMemberKey k : data.keySet()) {
			value = data.get(k);
			if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
				JSONizer.addBoolean(json, k, Boolean.parseBoolean(value));
			}
			else {
				JSONizer.addString(json, k, value);
			}
			json.append(",");
		}
		JSONizer.closeObject(json);

    	LOGGER.exiting(CLAZZ, "map2Json", json);
    	return json.toString();
    }

    // ************************************************************
    // Utilities ********************************
    // ************************************************************

    /**
     * establish the modification state for the given list with configuration
     * items: "C" if all are "C", "D" if all are "D", otherwise "-"
     */
    private String getModificationState(List<Map<JsonMemberKey, String>> entries) {
    	// Combined state of a group: C if every entry is C, D if every entry is D, otherwise "-".
    	// For example, [C, C] gives C, [C, D] gives "-" and [C, null] gives "-". An empty list
    	// leaves both flags true and returns C.
    	boolean add = true;
    	boolean remove = true;
    	String state;
		for (Map entry : entries) {
			state = (String)entry.get(Members.state);
			if (state == null || "-".equals(state)) {
				add = false;
				remove = false;
			}
			else if ("C".equals(state)) {
				remove = false;
			}
			else if ("D".equals(state)) {
				add = false;
			}
		}
		state = "-";
		if (add) {
			state = "C";
		}
		else if (remove) {
			state = "D";
		}
    	return state;
    }


    // ************************************************************
    // Handling of roles *****************************************
    // ************************************************************

	/**
	 * Get the list with roles.
	 *
	 * @param request	the servlet request
	 * @param response	the servlet response
	 *
	 * @throws ServletException if something goes wrong
	 * @throws IOException if something goes wrong
	 */
	protected void getRoleList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
		// Answers getrolelist for callers with DISPLAYROLE on SYSOU or DISPLAYUSER on any OU.
		// There is one entry per role, sorted by name, with the whitelisted string members,
		// cfgState from the configuration lifecycle, and the caller's allowed actions.
		LOGGER.entering(CLAZZ, "getRoleList");

		String json = "[]";
		String clientId = request.getRemoteUser();
		if (clientId == null) {
			clientId = request.getRemoteHost();
		}

		// Check for access right DISPLAYROLE on SYSOU.
		boolean accessAllowed = isAuthorized(request, "SYSOU", AoSecAccessRight.DISPLAYROLE);

		if (!accessAllowed) {
			// Fall back to access right DISPLAYUSER
			accessAllowed = isAuthorized(request, null, AoSecAccessRight.DISPLAYUSER);
		}

		if (accessAllowed) {
			try {
				Map<String, Map<JsonMemberKey, Object>> roleList = getRoleListData();
				Set<String> sortedKeys = new TreeSet<String>();
				sortedKeys.addAll(roleList.keySet());
				StringBuilder sb = new StringBuilder(128);
				sb.append("[");
				for (String name : sortedKeys) {
					Map<JsonMemberKey, Object> role = roleList.get(name);
					sb.append("{");
					for (JsonMemberKey key : role.keySet()) {
						// Only keys in PROPERTIES_ROLE_LIST are written. Their values are cast to
						// String, which holds for the type and description set by getRoleListData.
						if (PROPERTIES_ROLE_LIST.contains(key)) {
							JSONizer.addString(sb, key, (String)role.get(key));
							sb.append(",");
						}
					}
					// cfgState is taken from the nested lifecycle state, not from a top-level
					// member.
					Map<JsonMemberKey, Object> cfgLifeCycle = (Map<JsonMemberKey, Object>)role.get(Members.cfgLifeCycle);
					if (cfgLifeCycle != null && cfgLifeCycle.containsKey(Members.state)) {
						JSONizer.addString(sb, Members.cfgState, (String)cfgLifeCycle.get(Members.state));
						sb.append(",");
					}
					JSONizer.appendName(sb, Members.actions);
					sb.append("[");
					Set<String> actions = allowedActionsForRole(clientId, role, request);
					for (String action : actions) {
						JSONizer.appendString(sb, action);
						sb.append(",");
					}
					JSONizer.closeArray(sb);
					JSONizer.closeObject(sb);
					sb.append(",");	// next entry
				}
				JSONizer.closeArray(sb);
				json = sb.toString();
				response.setContentType("application/json");
			}
			catch(LocException exc) {
				json = exc.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else if (!accessAllowed) {
			LOGGER.logp(Level.WARNING, CLAZZ, "getRoleList", "Access denied; user not authorized");
			LocMessage refMsg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] {clientId});
			json = refMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getRoleList", "JSON response string: {0}", json);
		response.getWriter().write(json);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getRoleList");
	}

	/**
	 * Get the list with roles from the database.
	 * The description of each role is replaced by the one from lookUpRoleDescription (left out if empty),
	 * and the access rights of each role are replaced by the role type derived from them.
	 */
	private Map<String, Map<JsonMemberKey, Object>> getRoleListData() throws LocException {
		// Reads all roles and rewrites each entry in place. The description is replaced by
		// lookUpRoleDescription's result and dropped when that is empty. The access-right rows are
		// removed and replaced by the role type they imply, so access rights never reach the list
		// JSON.
		LOGGER.entering(CLAZZ, "getRoleListData");

		Map<String, Map<JsonMemberKey, Object>> roleList = databaseHandler.getRoleList();
		if(roleList != null) {
			for (String name : roleList.keySet()) {
				Map<JsonMemberKey, Object> role = roleList.get(name);
				// Removed before the lookup, so an empty result leaves no description member.
				String description = (String)role.remove(Members.description);
				description = lookUpRoleDescription(name, description);
				if (description != null && description.length() > 0) {
					role.put(Members.description, description);
				}
				List<Map<JsonMemberKey, Object>> rmas = (List<Map<JsonMemberKey, Object>>)role.remove(Members.accessRights);
				Set<AccessRight> access = new TreeSet<AccessRight>();
				if (rmas != null) {
					for (Map<JsonMemberKey, Object> rma : rmas) {
						access.add(new AccessRight((Map) rma));
					}
				}
				role.put(Members.type, getRoleType(access));
			}
		}

		LOGGER.exiting(CLAZZ, "getRoleListData", roleList);
		return roleList;
	}

	/**
	 * Get the role group data and sent it as JSON.
	 * The descriptions of the roles are taken from lookUpRoleDescription.
	 *
	 * @param request	the servlet request
	 * @param response	The servlet response
	 *
	 * @throws ServletException if something goes wrong
	 * @throws IOException when something goes wrong
	 */
	protected void getRoleGroup(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
		// Answers getrolegroup for the name parameter, with the same rights check as getrole. The
		// answer holds string members, the description map if any, the configuration lifecycle,
		// member roles as {name, state, description?}, and allowed actions. A missing role group
		// gives a localized error with 500.
		LOGGER.entering(CLAZZ, "getRoleGroup");

		String json = "{}";
		String clientId = request.getRemoteUser();
		if (clientId == null) {
			clientId = request.getRemoteHost();
		}

		String globalRoleName = request.getParameter("name");

		// Check for access right DISPLAYROLE on SYSOU
		boolean accessAllowed = isAuthorized(request, "SYSOU", AoSecAccessRight.DISPLAYROLE);

		if(!accessAllowed) {
			// Fall back to access right DISPLAYUSER
			accessAllowed = isAuthorized(request, null, AoSecAccessRight.DISPLAYUSER);
		}

		if (globalRoleName != null && accessAllowed) {
			try {
				Map<JsonMemberKey, Object> roleGroup = getRoleGroupData(globalRoleName);
				if (roleGroup != null) {
					Map<JsonMemberKey, Object> cfgLifeCycle = (Map<JsonMemberKey, Object>)roleGroup.get(Members.cfgLifeCycle);
					if (cfgLifeCycle == null) {
						cfgLifeCycle = Collections.emptyMap();
					}
					List<Map<JsonMemberKey, String>> roles = (List<Map<JsonMemberKey, String>>)roleGroup.get(Members.roles);
					if (roles == null) {
						roles = Collections.emptyList();
					}

					StringBuilder sb = new StringBuilder(128);
					sb.append("{");
						// Only String values are copied; the roles list and the lifecycle map are
						// written separately below.
						for (JsonMemberKey key : roleGroup.keySet()) {
							Object object = roleGroup.get(key);
							if (object instanceof String) {
								JSONizer.addString(sb, key, (String)object);
								sb.append(",");
							}
						}
						Object object = roleGroup.get(Members.description);
						if (object instanceof Map) {
							Map<JsonMemberKey, String> description = (Map<JsonMemberKey, String>)object;
							JSONizer.appendName(sb, Members.description);
							sb.append("{");
								for (JsonMemberKey key : description.keySet()) {
									JSONizer.addString(sb, key, description.get(key));
									sb.append(",");
								}
							JSONizer.closeObject(sb);
						sb.append(",");
						}
						JSONizer.appendName(sb, Members.cfgLifeCycle);
						sb.append("{");
							for (JsonMemberKey key : cfgLifeCycle.keySet()) {
								JSONizer.addString(sb, key, (String)cfgLifeCycle.get(key));
								sb.append(",");
							}
						JSONizer.closeObject(sb);
					sb.append(",");
					JSONizer.appendName(sb, Members.roles);
					sb.append("[");
					for (Map<JsonMemberKey, String> role : roles) {
						sb.append("{");
							JSONizer.addString(sb, Members.name, role.get(Members.name));
							sb.append(",");
							JSONizer.addString(sb, Members.state, role.get(Members.state));
							sb.append(",");
							String localName = null;
							localName = role.get(Members.description);
							// Member role descriptions were already resolved by getRoleGroupData;
							// empty ones are left out.
							if (localName != null && localName.length() > 0) {
								JSONizer.addString(sb, Members.description, localName);
							}
						JSONizer.closeObject(sb);
						sb.append(",");	// next entry
					}
					// close array of roles
					JSONizer.closeArray(sb);
					sb.append(",");
					JSONizer.appendName(sb, Members.actions);
					sb.append("[");
					// allowedActionsForRole also serves role groups, since it reads only the
					// lifecycle and external state members.
					Set<String> actions = allowedActionsForRole(clientId, roleGroup, request);
					for (String action : actions) {
						JSONizer.appendString(sb, action);
						sb.append(",");
					}
					JSONizer.closeArray(sb);
					JSONizer.closeObject(sb);
					json = sb.toString();
				}
				else {
					LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroup", "Role group was already deleted");
					LocMessage refMsg = new LocMessageImpl(AdoMessages.ROLE_GROUP_CANNOT_BE_DISPLAYED_0);
					json = refMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
				response.setContentType("application/json");
			}
			catch(LocException exc) {
				json = exc.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else if (!accessAllowed) {
			LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroup", "Access denied; user not authorized");
			LocMessage refMsg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] {clientId});
			json = refMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		}
		else {
			LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroup", "Invalid request; no name specified");
			LocMessage refMsg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
			json = refMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getRoleGroup", "JSON response string: {0}", json);
		response.getWriter().write(json);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getRoleGroup");
	}

	/**
	 * Get the role group data from the database.
	 * The description of each role is replaced by the one from lookUpRoleDescription.
	 *
	 * @param globalRoleName the name of the group role to get the data for.
	 */
	private Map<JsonMemberKey, Object> getRoleGroupData(String globalRoleName) throws LocException {
		// Reads a role group and resolves each member role's description in place with
		// lookUpRoleDescription. Returns null when the group does not exist.
		LOGGER.entering(CLAZZ, "getRoleGroupData", globalRoleName);

		Map<JsonMemberKey, Object> roleGroup = databaseHandler.getRoleGroup(globalRoleName);
		// Assign pseudo description for roles.
		if(roleGroup != null && roleGroup.containsKey(Members.roles)) {
			List<Map<JsonMemberKey, String>> roles = (List<Map<JsonMemberKey, String>>)roleGroup.get(Members.roles);
			for (Map<JsonMemberKey, String> role : roles) {
				String name = role.get(Members.name);
				String localName = role.get(Members.description);
				role.put(Members.description, lookUpRoleDescription(name, localName));
			}
		}

		LOGGER.exiting(CLAZZ, "getRoleGroupData", roleGroup);
		return roleGroup;
	}

	/**
	 * Get the list with rolegroups.
	 * The request parameter 'role' is passed on to the database query.
	 *
	 * @param request	the servlet request
	 * @param response	the servlet response
	 *
	 * @throws ServletException if something goes wrong
	 * @throws IOException if something goes wrong
	 */
	protected void getRoleGroupList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
		// Answers getrolegrouplist, optionally limited by the role parameter passed to the
		// database query. Format and rights check match getrolelist. A null result from the
		// database leaves "[]".
		LOGGER.entering(CLAZZ, "getRoleGroupList");

		String json = "[]";
		String clientId = request.getRemoteUser();
		if (clientId == null) {
			clientId = request.getRemoteHost();
		}

		String roleName = request.getParameter("role");

		// Check for access right DISPLAYROLE on SYSOU.
		boolean accessAllowed = isAuthorized(request, "SYSOU", AoSecAccessRight.DISPLAYROLE);

		if(!accessAllowed) {
			// Fall back to access right DISPLAYUSER
			accessAllowed = isAuthorized(request, null, AoSecAccessRight.DISPLAYUSER);
		}

		if (accessAllowed) {
			try {
				Map<String, Map<JsonMemberKey, Object>> rolegroupList = databaseHandler.getRoleGroupList(roleName);
				if(rolegroupList != null) {
					Set<String> sortedKeys = new TreeSet<String>();
					sortedKeys.addAll(rolegroupList.keySet());

					StringBuilder sb = new StringBuilder(128);
					sb.append("[");
					for (String name : sortedKeys) {
						Map<JsonMemberKey, Object> role = rolegroupList.get(name);
						sb.append("{");
						for (JsonMemberKey key : role.keySet()) {
							if (PROPERTIES_ROLE_LIST.contains(key)) {
								JSONizer.addString(sb, key, (String)role.get(key));
								sb.append(",");
							}
						}
						Map<JsonMemberKey, Object> cfgLifeCycle = (Map<JsonMemberKey, Object>)role.get(Members.cfgLifeCycle);
						if (cfgLifeCycle != null && cfgLifeCycle.containsKey(Members.state)) {
							JSONizer.addString(sb, Members.cfgState, (String)cfgLifeCycle.get(Members.state));
							sb.append(",");
						}
						JSONizer.appendName(sb, Members.actions);
						sb.append("[");
						Set<String> actions = allowedActionsForRole(clientId, role, request);
						for (String action : actions) {
							JSONizer.appendString(sb, action);
							sb.append(",");
						}
						JSONizer.closeArray(sb);
						JSONizer.closeObject(sb);
						sb.append(",");	// next entry
					}
					JSONizer.closeArray(sb);
					json = sb.toString();
				}

				response.setContentType("application/json");
			}
			catch(LocException exc) {
				json = exc.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else if (!accessAllowed) {
			LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroupList", "Access denied; user not authorized");
			LocMessage refMsg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] {clientId});
			json = refMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getRoleGroupList", "JSON response string: {0}", json);
		response.getWriter().write(json);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getRoleGroupList");
	}


	// ************************************************************
	// Handling of users *****************************************
	// ************************************************************

	/**
	 * Get the user list from the user database and return it as a list.
	 *
	 * @param request	the servlet request
	 * @param response	The servlet response
	 *
	 * @throws ServletException if something goes wrong
	 * @throws IOException when something goes wrong
	 */
	protected void getUserList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
		// Answers getuserlist with the users of every OU where the caller holds DISPLAYUSER,
		// sorted by name. Each entry holds name, ou and cfgState from the configuration lifecycle,
		// autState from the authorization lifecycle, and the caller's allowed actions. Holding
		// SPECIAL on SYSOU is passed to the query as a flag. No such OU gives 403.
		LOGGER.entering(CLAZZ, "getUserList");

		String json = "[]";
		String clientId = request.getRemoteUser();
		if (clientId == null) {
			clientId = request.getRemoteHost();
		}

		// Get the OUs for which the user has access right DISPLAYUSER.
		Set<String> sysous = ouListForAccessRight(request, AoSecAccessRight.DISPLAYUSER);

		int rowcount = sysous.size();

		if(rowcount > 0) {
			boolean specialAccess = isAuthorized(request, "SYSOU", AoSecAccessRight.SPECIAL);
			try {
				Map<String, Map<JsonMemberKey, Object>> userList = databaseHandler.getUserList(sysous, specialAccess);

				if(userList != null) {
					Set<String> sortedKeys = new TreeSet<String>();
					sortedKeys.addAll(userList.keySet());

					StringBuilder sb = new StringBuilder(256);
					sb.append("[");
					for (String userName : sortedKeys) {
						Map<JsonMemberKey, Object> properties = userList.get(userName);
						sb.append("{");
						JSONizer.addString(sb, Members.name, userName);
						sb.append(",");
						Map<JsonMemberKey, Object> cfgLifeCycle = (Map<JsonMemberKey, Object>)properties.get(Members.cfgLifeCycle);
						if (cfgLifeCycle != null && cfgLifeCycle.containsKey(Members.ou)) {
							JSONizer.addString(sb, Members.ou, (String)cfgLifeCycle.get(Members.ou));
							sb.append(",");
						}
						if (cfgLifeCycle != null && cfgLifeCycle.containsKey(Members.state)) {
							JSONizer.addString(sb, Members.cfgState, (String)cfgLifeCycle.get(Members.state));
							sb.append(",");
						}
						Map<JsonMemberKey, Object> autLifeCycle = (Map<JsonMemberKey, Object>)properties.get(Members.autLifeCycle);
						if (autLifeCycle != null && autLifeCycle.containsKey(Members.state)) {
							JSONizer.addString(sb, Members.autState, (String)autLifeCycle.get(Members.state));
							sb.append(",");
						}
						JSONizer.appendName(sb, Members.actions);
						sb.append("[");
						Set<String> actions = allowedActionsForUser(clientId, properties, request);
						for (String action : actions) {
							JSONizer.appendString(sb, action);
							sb.append(",");
						}
						JSONizer.closeArray(sb);
						JSONizer.closeObject(sb);
						sb.append(",");	// next entry
					}
					JSONizer.closeArray(sb);
					json = sb.toString();
				}
				response.setContentType("application/json");
			}
			catch(LocException exc) {
				// A not-authorized result from the query clears the cached rights in the session,
				// so the next request reloads them.
				if (exc.getMessageConst().equals(AdoMessages.USER_NOT_AUTHORIZED_1)) {
					// Remove the access rights kept in the session.
					request.getSession().removeAttribute("AoSecurityAccessRights");
				}

				json = exc.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else {
			LOGGER.logp(Level.WARNING, CLAZZ, "getUserList", "Access denied; user not authorized");
			LocMessage refMsg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] {clientId});
			json = refMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getUserList", "JSON response string: {0}", json);
		response.getWriter().write(json);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getUserList");
	}

	/**
	 * Retrieve details of a user.
	 */
	protected void getUser(HttpServletRequest aReq, HttpServletResponse aResp) throws ServletException, IOException, LocException
	{
		// Answers getuser for the name parameter within the OUs where the caller holds
		// DISPLAYUSER, with the name, both lifecycle maps written in full, and the allowed
		// actions. A user not found gives a localized error with 500, no OU gives 403, and a
		// missing name 400.
		LOGGER.entering(CLAZZ, "getUser");
		
		// By default, return an empty object
		String responseText = "{}";		
		
		String userId = aReq.getRemoteUser();
		if (userId == null) userId = aReq.getRemoteHost();
		String username = aReq.getParameter("name");
		Set<String> oulist = ouListForAccessRight(aReq, AoSecAccessRight.DISPLAYUSER);
		
		if (LOGGER.isLoggable(Level.FINEST))
		{
			LOGGER.logp(Level.FINEST, CLAZZ, "getUser", " name:" + username);
			for (Iterator<String> iter = oulist.iterator(); iter.hasNext();)
			{
				LOGGER.logp(Level.FINEST, CLAZZ, "getUser", " ou in oulist:" + iter.next());
			}
		}

		// Do we have a name?
		if (username != null && oulist.size() > 0)
		{
			// SPECIAL on SYSOU is handed to the query as a flag.
			boolean isDnqSysou = isAuthorized(aReq, "SYSOU", AoSecAccessRight.SPECIAL);
			try
			{
				// Get the map for this user
				Map<JsonMemberKey, Object> userRsp = databaseHandler.getUser(username, oulist, isDnqSysou);
	
				if (userRsp != null)
				{
					StringBuilder rspsb = new StringBuilder(128);
					rspsb.append("{");
					JSONizer.addString(rspsb, Members.name, (String) (userRsp.get(Members.name)));
					rspsb.append(",");
	
					// Append the LifeCycles
					Map<JsonMemberKey, Object> lcMap = (Map<JsonMemberKey, Object>) userRsp.get(Members.cfgLifeCycle);
					JSONizer.appendName(rspsb, Members.cfgLifeCycle);
					rspsb.append("{");
					for (JsonMemberKey jmk : lcMap.keySet())
					{
						JSONizer.addString(rspsb, jmk, (String) (lcMap.get(jmk)));
						rspsb.append(",");
					}
					JSONizer.closeObject(rspsb);
					rspsb.append(",");
					lcMap = (Map<JsonMemberKey, Object>) userRsp.get(Members.autLifeCycle);
					JSONizer.appendName(rspsb, Members.autLifeCycle);
					rspsb.append("{");
					for (JsonMemberKey jmk : lcMap.keySet())
					{
						JSONizer.addString(rspsb, jmk, (String) (lcMap.get(jmk)));
						rspsb.append(",");
					}
					JSONizer.closeObject(rspsb);
					rspsb.append(",");
	
					// Now append the 'actions'
					JSONizer.appendName(rspsb, Members.actions);
					rspsb.append("[");
					
					// Add each of the actions allowed for this user on this OU
					Set<String> actions = allowedActionsForUser(userId, userRsp, aReq);
					for (Iterator<String> iter = actions.iterator(); iter.hasNext();)
					{
						String action = iter.next();
						JSONizer.appendString(rspsb, action);
						rspsb.append(",");
					}
					JSONizer.closeArray(rspsb);
					JSONizer.closeObject(rspsb);
	
					responseText = rspsb.toString();

					aResp.setContentType("application/json");
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "getUser", "User not found; name={0}", username);
					responseText = new LocMessageImpl(AdoMessages.USER_CANNOT_BE_DISPLAYED_0).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
					aResp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}
			catch (LocException le)
			{
				// The same warning is logged for every LocException; only the not-authorized case
				// also clears the cached rights.
				LOGGER.logp(Level.WARNING, CLAZZ, "getUser", "Access denied; user not authorized - LocException");
				if (le.getMessageConst().equals(AdoMessages.USER_NOT_AUTHORIZED_1))
				{
					aReq.getSession().removeAttribute("AoSecurityAccessRights");
				}
				responseText = le.format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
				aResp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else if (oulist.size() == 0)
		{
			LOGGER.logp(Level.WARNING, CLAZZ, "getUser", "Access denied; user not authorized");
			String[] msgValues =
			{ userId };
			responseText = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, msgValues).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
			aResp.setStatus(HttpServletResponse.SC_FORBIDDEN);
		}
		else
		{
			LOGGER.logp(Level.WARNING, CLAZZ, "getUser", "Invalid request; no name specified");
			responseText = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
			aResp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getUser", "JSON response string: {0}", responseText);

		aResp.getWriter().write(responseText);
		aResp.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getUser");
	}

	/**
	 * Retrieve a list of features that have been deployed.
	 */
	protected void getDeployedFeatures(HttpServletRequest aReq, HttpServletResponse aResp) throws IOException, LocException
	{
		// Answers getdeployedfeatures with the names of the deployed features as a JSON array of
		// strings.
		LOGGER.entering(CLAZZ, "getDeployedFeatures");
		
		// By default, return an empty object
		String responseText = "[]";		
		
		try
		{
			Set<String> features = getDeployedFeaturesData();
			StringBuilder responseBdr = new StringBuilder();
			responseBdr.append("[");
			for (String feature : features)
			{
				JSONizer.appendString(responseBdr, feature);
				responseBdr.append(",");
			}
			JSONizer.closeArray(responseBdr);
			responseText = responseBdr.toString();
			aResp.setContentType("application/json");
		}
		catch (LocException le)
		{
			responseText = le.format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
			aResp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		
		LOGGER.logp(Level.FINE, CLAZZ, "getDeployedFeatures", "JSON response string: {0}", responseText);

		aResp.getWriter().write(responseText);
		aResp.getWriter().flush();

		LOGGER.exiting(CLAZZ, "getDeployedFeatures");
	}

	// Query the DS to see what features have been deployed. 
	private Set<String> getDeployedFeaturesData() throws LocException
	{
		// rma is reported when configuration for the DnfSVB object DNFRMA exists, and mer when any
		// DnqERLocalAddress object exists. The set is a HashSet, so the order of the two names is
		// unspecified.
		LOGGER.entering(CLAZZ, "getDeployedFeaturesData");
		
		// Create the Set to hold the names of the features
		Set<String> result = new HashSet<String>();

		// Get the configuration data we need
		// 1. RMA DNFRMA and some DnfSVB stuff
		Map<String, Object> rmaMap = (Map) getConfigurationData(null, "DnfSVB", "DNFRMA");
		// 2. MER DnqERLocalAddress
		Map<String, Object> merMap = (Map) getConfigurationData(null, "DnqERLocalAddress", null);
		
		// Now for the feature name
		if (rmaMap != null && rmaMap.size() > 0 )
			result.add("rma");
		if (merMap != null && merMap.size() > 0)
			result.add("mer");

		LOGGER.exiting(CLAZZ, "getDeployedFeaturesData", result);
		return result;
	}

	
	/**
	 * Handles HTTP PUT requests; the last segment of the path info selects the command.
	 */
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Dispatches PUT commands by the last path segment, lower-cased, to the update, approve
		// and reject handlers; rejectrole and rejectrolegroup share one handler through a flag.
		// Error handling matches doGet without the DatabaseException branch: LocExceptions are
		// stored as SYSOU events before being answered with 500.
		LOGGER.entering(CLAZZ, "doPut");

		String responseText = null;

		// Determine our "request" from the path info
		String pathInfo = request.getPathInfo();

		// Do we have a path?
		if (pathInfo != null && pathInfo.length() > 0)
		{
			// Split off the URL extension -- should be one of a known set
			String extension = "";
			String[] pathInfoSplitArray = pathInfo.split("/");
			if (pathInfoSplitArray.length > 0) extension = pathInfoSplitArray[pathInfoSplitArray.length - 1].toLowerCase();

			try
			{
				request.setCharacterEncoding("UTF-8");
				response.setCharacterEncoding("UTF-8");

				// saveuserprefs is compared case-insensitively and the others exactly; all are
				// lower case after the conversion above.
				if (extension.equals("updateassignments"))
					updateAssignments(request, response);
				else if (extension.equals("updatemerrole"))
					updateMerRole(request, response);
				else if (extension.equals("updatermarole"))
					updateRmaRole(request, response);
				else if (extension.equals("updaterolegroup"))
					updateRoleGroup(request, response);
				else if (extension.equals("approverole"))
					approveRole(request, response);
				else if (extension.equals("approverolegroup"))
					approveRoleGroup(request, response);
				else if (extension.equals("approveuser"))
					approveUser(request, response);
				else if (extension.equals("rejectrole"))
					rejectRoleOrRoleGroup(request, response, false);
				else if (extension.equals("rejectrolegroup"))
					rejectRoleOrRoleGroup(request, response, true);
				else if (extension.equals("rejectuser"))
					rejectUser(request, response);
				else if (extension.equalsIgnoreCase("saveuserprefs"))
					updateUserPreferences(request, response, "ComIbmDniAoSecurity");
				else
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: unknown command {0}", new String[]{extension});
					String[] msgValues =
						{ "PUT" };
					responseText = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, msgValues).format(MessageConst.CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}

			}
			catch (EventException ee)
			{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "EventException: {0}", ee);
				responseText = ee.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (LocException le)
			{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "LocException: {0}", le);
				try
				{
					EventData eventData = EventUtil.mapToEventData(le, null);
					remoteService.store("SYSOU", eventData, false);
				}
				catch (EventException ee)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "EventException: {0}", ee);
				}
				responseText = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else
		{
			LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: no path info");			
			String[] msgValues =
			{ "PUT" };
			responseText = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, msgValues).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		if (responseText != null)
		{
			response.getWriter().write(responseText);
			response.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "doPut");
	}

	
	/**
	 * <p>
	 * Update assignments for users.
	 * </p>
	 */
	protected void updateAssignments(HttpServletRequest aReq, HttpServletResponse aResp) throws ServletException, IOException, LocException
	{
		// Replaces the assignments of one OU, optionally narrowed by user, role or role group,
		// with the desired list in the JSON body, an array of {user, role, rolegroup}. The desired
		// list is compared with the current assignments, giving add for new entries and rem for
		// vanished ones. Each affected user then gets com and possibly app, all sent as one
		// transaction. A caller needs ASSIGNUSER on the OU; a DniUA holder on SYSOU may instead
		// change DniUA assignments only.
		LOGGER.entering(CLAZZ, "updateAssignments");
		String responseText = null;
		String userId = aReq.getRemoteUser();
		if (userId == null) userId = aReq.getRemoteHost();
		String ouParam = aReq.getParameter("ou");
		String user = aReq.getParameter("user");  
		String role = aReq.getParameter("role");
		String rolegrp = aReq.getParameter("rolegroup");

		// Access rights will be checked in this method...
		boolean ouAllowed = isAuthorized(aReq, ouParam, AoSecAccessRight.ASSIGNUSER);
		// The SYSOU DniUA path is considered only when the OU right is missing. With a null ou
		// parameter, ASSIGNUSER on any OU sets ouAllowed, but the request is then rejected below
		// for lacking an OU.
		boolean isDnqSysou = false;
		if (!ouAllowed) {
			isDnqSysou = isDniUA_SYSOU(aReq); 
		}

		// Keep results in these collections
		List<CommandData> cmdList = new ArrayList<CommandData>();
		Set<String> affectedUserList = new TreeSet<String>();
		// needsApprove records that some change cannot be approved directly. completeChange
		// records that at least one app command was added, which selects the plain success
		// message.
		boolean needsApprove = false;
		boolean completeChange = false;

		// Get the rawData
		String rawData = getRawData(aReq);
		
		JsonValue jvInput = JSONConverter.parseInputData(rawData);
		if (LOGGER.isLoggable(Level.FINEST)) LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "RawData <"+rawData+">");

		// Got all the information we need?
		if (ouParam != null && jvInput != null && jvInput.isArray() && (ouAllowed || isDnqSysou))
		{
			// We have an array of users that are potentially to be assigned the role
			Set<Assignment> assignments = null;
			try {
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "Calling getAssignment with userId:"+userId+ " ou:"+ouParam+" ro:"+role);
					LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "The Collections.singleton(ou):");
					Set<String> sou = Collections.singleton(ouParam);
					for (Iterator<String> iter = sou.iterator(); iter.hasNext();) {
						LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", iter.next());
					}
				}

				// Current assignments for the OU as the caller sees them, narrowed by the same
				// filters. Throws IllegalArgumentException when both role and role group are
				// given.
				assignments = getAssignments(userId, Collections.singleton(ouParam), ouParam, user, role, rolegrp, aReq);
				Iterator<JsonValue> iter = jvInput.asArray().iterator();
				while (iter.hasNext())
				{
					JsonValue jv = iter.next();
					// Each desired entry yields three candidates that differ only in the state
					// argument ("-", C and D), which are looked up in the current set.
					String assignedUserId = jv.get("user").asString();
					String assignedRole = jv.get("role").asString();
					String assignedRoleGroup = jv.get("rolegroup").asString();
					if (LOGGER.isLoggable(Level.FINEST)) LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "json loop: user "+assignedUserId+ " role:"+assignedRole+" rg:"+assignedRoleGroup );
					
					Assignment roleForNoOne = new Assignment(assignedUserId, ouParam, assignedRole, assignedRoleGroup, "-");
					Assignment noPendingstatus = new Assignment(assignedUserId, ouParam, assignedRole, assignedRoleGroup, "C");
					Assignment roleForEverybody = new Assignment(assignedUserId, ouParam, assignedRole, assignedRoleGroup, "D");
					// Unchanged ("-"): already in effect, so it is removed from the current set
					// and produces no command. Pending creation (C) is also taken out and left as
					// is, but it sets needsApprove.
					if (assignments.contains(roleForNoOne)) {
						// unchanged assignment: remove it from the list
						assignments.remove(roleForNoOne);
						if (LOGGER.isLoggable(Level.FINEST)) LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "Remove from assignment list(1):"+ roleForNoOne.toString() );
					} else if (assignments.contains(noPendingstatus)){
						assignments.remove(noPendingstatus);
						if (LOGGER.isLoggable(Level.FINEST)) LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "Remove from assignment list(2):"+ noPendingstatus.toString() );
						needsApprove = true;
					}else if (assignedRole == null && assignedRoleGroup == null) {
						// skip if Role&RoleGroup is missing (user has no init assignment, e.g. --, -- )
					}else {
						// An assignment not known in state "D" needs approval
						if (assignments.contains(roleForEverybody) == false) {
							// A new entry sets needsApprove unless the same assignment exists in
							// state D.
							needsApprove = true;
						}
						// In SYSOU mode only the DniUA role is added
						if (isDnqSysou) {
							// In SYSOU mode only DniUA role entries become add commands; other
							// entries are ignored.
							if (assignedRole != null && (assignedRole.equals("DniUA"))) {
								Map<String, String> parms = new HashMap<String, String>();
								parms.put("user", assignedUserId);
								parms.put("ou", ouParam);
								if (assignedRole != null)
									parms.put("ro", assignedRole);
								else
									parms.put("rg", assignedRoleGroup);
								// The role takes precedence; the role group is sent only when the
								// role is null.
								cmdList.add(new CommandData("add", parms));
								affectedUserList.add(assignedUserId);
							}		
						}else {
							Map<String, String> parms = new HashMap<String, String>();
							parms.put("user", assignedUserId);
							parms.put("ou", ouParam);
							if (assignedRole != null)
								parms.put("ro", assignedRole);
							else
								parms.put("rg", assignedRoleGroup);
							cmdList.add(new CommandData("add", parms));
							affectedUserList.add(assignedUserId);
						}
					}
				}
				// Whatever remains in the current set is no longer wanted and becomes a rem
				// command.
				Iterator<Assignment> iterAssi = assignments.iterator();
				while (iterAssi.hasNext())
				{
					Assignment assi = iterAssi.next();
					// Any leftover assignment not in state C sets needsApprove, including those
					// skipped below.
					if (!"C".equals(assi.getState())) {
						needsApprove = true;
					}
					// Remaining assignments are removed
					if (isDnqSysou) {
						// In SYSOU mode only the DniUA role is removed
						if (!"DniUA".equals(assi.getRole())) 
							continue;
					}	
					// Assignments already pending deletion need no second rem.
					if ("D".equals(assi.getState()))
						continue;
					Map<String, String> parms = new HashMap<String, String>();
					parms.put("user", assi.getUser());
					parms.put("ou", ouParam);
					if (assi.getRole() != null)
					parms.put("ro", assi.getRole());
					else if (assi.getRoleGroup() != null)
						parms.put("rg", assi.getRoleGroup());
					cmdList.add(new CommandData("rem", parms));
					affectedUserList.add(assi.getUser());
				}
				
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "The command list:");
					for (Iterator<CommandData> iter2 = cmdList.iterator(); iter2.hasNext();)
					{
						LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", iter2.next().toString());
					}
				}
				
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "The user list:");
					for (Iterator<String> iter3 = affectedUserList.iterator(); iter3.hasNext();)
					{
						LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", iter3.next());
					}
				}
			} catch (IllegalArgumentException e1) {
				LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Invalid request: ''{0}''", e1);
				responseText = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
				aResp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}

			// Include the requested user if it is still in its initial lifecycle
			if (aReq.getParameter("user") != null 
					&& completeChange == false
					&& affectedUserList.contains(aReq.getParameter("user")) == false) {
				// A requested user still in lifecycle IP is added to the affected users even
				// without a change, so it receives a com. completeChange is still false at this
				// point, since it is set only in the loop below.
				Set<String> ou = Collections.singleton(ouParam);
				// Make sure user is in initial lifecyle
				boolean isDnqSysou2 = isAuthorized(aReq, "SYSOU", AoSecAccessRight.SPECIAL);
				Map<JsonMemberKey, Object> userRsp = databaseHandler.getUser(aReq.getParameter("user"), ou, isDnqSysou2);
				if (userRsp != null) {
					@SuppressWarnings("unchecked")
					Map<String, String> lc = (Map <String, String>)userRsp.get(Members.cfgLifeCycle);
					if ("IP".equals(lc.get(Members.state))) {
						affectedUserList.add(aReq.getParameter("user"));	
					}
				}
			}

			// Each affected user gets com. app is added as well when a single user was requested
			// and nothing needs approval, or when the OU does not use dual authorization. For
			// example, in an OU without dual authorization every affected user gets com and app,
			// and the plain success message is returned.
			for (Iterator<String> iter2 = affectedUserList.iterator(); iter2.hasNext();)
			{
				String affectedUser = iter2.next();
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("user", affectedUser);
				cmdList.add(new CommandData("com", parms));

				// Approve directly when a user was requested and no approval is needed,
				// or when the OU has no four-eyes check.
				if ((aReq.getParameter("user") != null && !needsApprove) || !is4Eyes(ouParam, aReq) )
				{
					parms = new HashMap<String, String>();
					parms.put("user", affectedUser);
					cmdList.add(new CommandData("app", parms));
					completeChange = true;
				}
			}
			
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "The final command list:");
				for (Iterator<CommandData> iter3 = cmdList.iterator(); iter3.hasNext();)
				{
					LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", iter3.next().toString());
				}
			}

		}
		else
		{
			// Any failure while ouAllowed is false is answered with 403, even for a DniUA holder
			// with a bad body. Otherwise a missing OU or an invalid body gives 400.
			if (ouAllowed == false)
			{
				LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Access denied; OU=''{0}''", ouParam);
				String[] msgValues =
				{ userId };
				responseText = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, msgValues).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
				aResp.setStatus(HttpServletResponse.SC_FORBIDDEN);
			}
			else
			{
				if (ouParam == null)
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Invalid request; no OU");
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Invalid input data [{0}]", rawData);
				}
				responseText = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
				aResp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
		}

		if (cmdList.size() > 0)
		{
			// In SYSOU mode the commands go to SYSOU, otherwise to the requested OU, with the
			// caller's id and DNI_SECADM.
			String trainingOU = ouParam;
			if (isDnqSysou) {
				trainingOU = "SYSOU";
			}	
			// Execute the commands in one DS transaction
			List<String> eventStatusList = executeCommands(userId, trainingOU, "DNI_SECADM", cmdList, /* isTransaction */true, /* isSync */true);
			if (eventStatusList != null && eventStatusList.size() > 0)
			{
				boolean allOkay = true;
				// Element 0 holds the completions of the whole list; the first non-OK completion
				// fails the request.
				List<Completion> compList = getCompletionForCommandList(eventStatusList.get(0));				
				for (Iterator<Completion> iter = compList.iterator(); iter.hasNext();)
				{
					Completion comp = iter.next();
					if (comp.getCode() != Completion.Code.OK)
					{
						allOkay = false;
						break;
					}
				}
				LocMessage successMsg = new LocMessageImpl(AdoMessages.ASSIGNMENTS_UPDATED_SUCCESSFULLY_0);
				// Without any app command the change awaits approval.
				if (!completeChange) successMsg = new LocMessageImpl(AdoMessages.ASSIGNMENTS_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0);
				// Success unless not all okay
				int responseCode = HttpServletResponse.SC_OK;
				// On failure, the completions are mapped to one localized error for
				// UPDATE_ASSIGNMENTS and returned with 500.
				if (!allOkay)
				{
					// Map to a single LocException and return it
					successMsg = mapToLocException(Action.UPDATE_ASSIGNMENTS, userId, trainingOU, compList);
					responseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
					LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Failed to update assignments [ComIbmDni={0}]", eventStatusList.get(0));
				}
				// Generate the message
				responseText = successMsg.format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
				aResp.setStatus(responseCode);
				
				/*
				 *  The current user's own access rights may have changed
				 */
				if (responseCode == HttpServletResponse.SC_OK && affectedUserList.contains(userId)) {
					// If the caller changed their own assignments, the cached rights are dropped
					// so the next request reloads them.
					aReq.getSession().removeAttribute("AoSecurityAccessRights");
				}
			}
			else if (responseText == null)
			{
				// No result while no error text was set gives an internal error with 500.
				LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "No response data");
				responseText = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
				aResp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else if (responseText == null)
		{
			// Nothing to change: success, with the approval-pending wording when the OU uses dual
			// authorization.
			LocMessage successMsg = new LocMessageImpl(AdoMessages.ASSIGNMENTS_UPDATED_SUCCESSFULLY_0);
			if (is4Eyes(ouParam, aReq))
			{
				successMsg = new LocMessageImpl(AdoMessages.ASSIGNMENTS_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0);
			}
			responseText = successMsg.format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
		}

		LOGGER.logp(Level.FINE, CLAZZ, "updateAssignments", "JSON response string: {0}", responseText);

		aResp.getWriter().write(responseText);
		aResp.getWriter().flush();

		LOGGER.exiting(CLAZZ, "updateAssignments");
	}

	/**
	 * Handles updatemerrole. A caller with MODIFYROLE on SYSOU replaces a MER role's description
	 * and access rights with those in the JSON body. The rights are converted by
	 * json4MerToAccessRights, and updateRole issues the difference. A missing name or bad body
	 * gives 400, no right 403, and other LocExceptions 500.
	 */
	protected void updateMerRole(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, LocException {
		final String METHOD = "updateMerRole";
		LOGGER.entering(CLAZZ, METHOD);

		String resultStr = null;
		// get user ID
		String uid = request.getRemoteUser();
		if (uid == null) {
			uid = request.getRemoteHost();
		}

		// get role name
		String roleName = request.getParameter("name");

		// check access rights for user - user needs MODIFYROLE
		boolean userAuthorized = isAuthorized(request, "SYSOU",
				AoSecAccessRight.MODIFYROLE);

		// parse request body
		String rawData = getRawData(request);
		JsonValue requestJson = JSONConverter.parseInputData(rawData);
		if (roleName != null && requestJson != null && requestJson.isObject()
				&& userAuthorized) {

			// get role description from request
			String description = requestJson.get("description").asString();
			// get access rights from request
			Set newRights = json4MerToAccessRights(requestJson.get("accessRights"));
			// An empty set makes updateRole remove every current right that is not already pending
			// deletion.
			if (newRights == null) {
				newRights = new TreeSet();
			}

			// perform update
			try {
				updateRole(uid, roleName, description, newRights, request);

				LocMessage mesg = new LocMessageImpl(AdoMessages.ROLE_UPDATED_SUCCESSFULLY_0);
				// The success wording depends on whether SYSOU uses dual authorization, matching
				// whether updateRole added an app command.
				if (is4Eyes("SYSOU", request)) {
					mesg = new LocMessageImpl(AdoMessages.ROLE_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0);
				}
				resultStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
			} catch (LocException le) {
				// Timeouts and command failures are rethrown to the dispatcher's exception
				// handling instead of being formatted here.
				if (le instanceof TimeoutException
						|| le instanceof CommandException) {
					// if a TimeoutException is thrown, rethrow it because it
					// will
					// be handled in the overall error handler
					throw le;
				}
				resultStr = le.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else {
			if (!userAuthorized) {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Access denied; user not authorized");
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { uid });
				resultStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			} else {
				if (roleName == null) {
					LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
							"Invalid request; no name specified");
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
							"Invalid input data [{0}]", rawData);
				}
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.AOF_INTERNAL_ERROR_0);
				resultStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
		}

		// write response data
		LOGGER.logp(Level.FINE, CLAZZ, METHOD, "JSON response string: {0}",
				resultStr);
		response.getWriter().write(resultStr);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, METHOD);
	}

	/**
	 * Same flow as updateMerRole for RMA roles; the body's accessRights are converted by
	 * json4RmaToAccessRights, which reads only the first array element.
	 */
	protected void updateRmaRole(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, LocException {
		final String METHOD = "updateRmaRole";
		LOGGER.entering(CLAZZ, METHOD);

		String resultStr = null;
		// get user ID
		String uid = request.getRemoteUser();
		if (uid == null) {
			uid = request.getRemoteHost();
		}

		// get role name
		String roleName = request.getParameter("name");

		// check access rights for user - user needs MODIFYROLE
		boolean userAuthorized = isAuthorized(request, "SYSOU",
				AoSecAccessRight.MODIFYROLE);

		// parse request body
		String rawData = getRawData(request);
		JsonValue requestJson = JSONConverter.parseInputData(rawData);
		if (roleName != null && requestJson != null && requestJson.isObject()
				&& userAuthorized) {

			// get role description from request
			String description = requestJson.get("description").asString();
			// get access rights from request
			Set newRights = json4RmaToAccessRights(requestJson.get("accessRights"));
			if (newRights == null) {
				newRights = new TreeSet();
			}

			// perform update
			try {
				updateRole(uid, roleName, description, newRights, request);

				LocMessage mesg = new LocMessageImpl(AdoMessages.ROLE_UPDATED_SUCCESSFULLY_0);
				if (is4Eyes("SYSOU", request)) {
					mesg = new LocMessageImpl(AdoMessages.ROLE_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0);
				}
				resultStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
			} catch (LocException le) {
				if (le instanceof TimeoutException
						|| le instanceof CommandException) {
					// if a TimeoutException is thrown, rethrow it because it
					// will
					// be handled in the overall error handler
					throw le;
				}
				resultStr = le.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else {
			if (!userAuthorized) {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Access denied; user not authorized");
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { uid });
				resultStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			} else {
				if (roleName == null) {
					LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
							"Invalid request; no name specified");
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
							"Invalid input data [{0}]", rawData);
				}
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.AOF_INTERNAL_ERROR_0);
				resultStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
		}

		// write response data
		LOGGER.logp(Level.FINE, CLAZZ, METHOD, "JSON response string: {0}",
				resultStr);
		response.getWriter().write(resultStr);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, METHOD);
	}

	/**
	 * Update role
	 * 
	 * @param uid user name
	 * @param roleName role name
	 * @param description role description
	 * @param newRights access rights
	 * @param request the HTTP request
	 * @throws LocException if an error occurs
	 */
	@SuppressWarnings("unchecked")
	private void updateRole(String uid, String roleName, String description,
			Set<AccessRight> newRights, HttpServletRequest request) throws LocException {
		// Computes and runs the changes that bring a role to the given description and rights: mod
		// for a changed description, add for each new right, and rem for each current right that
		// is unwanted and not already pending deletion. Then come com and app, the latter unless
		// SYSOU uses dual authorization. With no difference it still commits a role in lifecycle
		// IP. A missing role, or one pending deletion (external state D), raises
		// ROLE_CANNOT_BE_UPDATED.
		final String METHOD = "updateRole";
		final Object[] PARMS = new Object[] { roleName, description,
				newRights };
		LOGGER.entering(CLAZZ, METHOD, PARMS);

		List commandList = new ArrayList();
		Map requestMap = null;

		// get role data
		Map role = getRoleData(roleName);

		// process role only if it is not marked as 'to be deleted'
		if (role != null && !"D".equals(role.get(Members.xstState))) {
			// check description for changes
			String oldDescription = null;
			Object descObject = role.get(Members.description);
			// The pending text is compared when the description has current and pending parts.
			// Both were already passed through lookUpRoleDescription, so a looked-up text equal to
			// the request counts as unchanged.
			if (descObject instanceof Map) {
				oldDescription = (String) ((Map) descObject)
						.get(Members.pending);
			} else if (descObject instanceof String) {
				oldDescription = (String) descObject;
			}
			boolean updateDescription = false;
			if (description == null && oldDescription != null) {
				updateDescription = true;
			} else if (description != null && oldDescription == null) {
				updateDescription = true;
			} else if (description != null && oldDescription != null
					&& !description.equals(oldDescription)) {
				updateDescription = true;
			}
			// A null description is sent as an empty string.
			if (updateDescription) {
				requestMap = new HashMap();
				requestMap.put("ro", roleName);
				requestMap.put("desc", description != null ? description : "");
				commandList.add(new CommandData("mod", requestMap));
			}

			// check access rights for changes
			Set oldRights = (Set) role.get(Members.accessRights);
			// The stored set is modified below. It is the role map's own set, freshly built by
			// getRoleData, or a new empty set.
			if (oldRights == null) {
				oldRights = new TreeSet();
			}
			if (newRights == null) {
				newRights = new TreeSet();
			}

			// check access rights
			for (Iterator it = newRights.iterator(); it.hasNext();) {
				AccessRight newRight = (AccessRight) it.next();

				// create access right with state "-" (removed) and created (C)
				// in order to check whether the access right has been removed
				// successfully (state is removed) or not (state is created)
				AccessRight tmp = new AccessRight(newRight);
				// Request rights carry no state, so copies with "-" and C match a stored right
				// that is in effect or pending creation. For example, with stored {Q1 USE "-", Q2
				// USE D} and requested {Q1 USE, Q2 USE}, Q1 is kept and Q2, found in neither
				// state, gets an add.
				tmp.setState("-");
				AccessRight tmp2 = new AccessRight(newRight);
				tmp2.setState("C");
				if (oldRights.contains(tmp) || oldRights.contains(tmp2)) {
					oldRights.remove(tmp);
					oldRights.remove(tmp2);
				} else {
					// add command
					requestMap = new HashMap();
					requestMap.put("ro", roleName);
					requestMap.put("ct", newRight.getType());
					requestMap.put("co", newRight.getName());
					requestMap.put("attr", newRight.getAttribute());
					commandList.add(new CommandData("add", requestMap));
				}
			}
			// remove any existing (old) rights which have not been found in
			// the new list
			for (Iterator it = oldRights.iterator(); it.hasNext();) {
				AccessRight oldRight = (AccessRight) it.next();
				// Stored rights left over are unwanted; those already in state D are skipped.
				String state = oldRight.getState();
				// skip access rights that are already marked as removed (D)
				if (state == null || !"D".equals(state)) {
					// remove command
					requestMap = new HashMap();
					requestMap.put("ro", roleName);
					requestMap.put("ct", oldRight.getType());
					requestMap.put("co", oldRight.getName());
					requestMap.put("attr", oldRight.getAttribute());
					commandList.add(new CommandData("rem", requestMap));
				}
			}

			// add commit/approve command
			if (commandList.size() > 0) {
				// do commit
				requestMap = new HashMap();
				requestMap.put("ro", roleName);
				commandList.add(new CommandData("com", requestMap));
				// Without dual authorization on SYSOU, the change is approved in the same
				// transaction.
				if (!is4Eyes("SYSOU", request)) {
					commandList.add(new CommandData("app", requestMap));
				}
			} else {
				// do commit if there is a commit pending 
				Map cfgLifeCycle = (Map) role.get(Members.cfgLifeCycle);
				// cfgLifeCycle must be present here, because it is read unconditionally when
				// nothing changed.
				String state = (String) cfgLifeCycle.get(Members.state);
				if ("IP".equals(state)) {
					requestMap = new HashMap();
					requestMap.put("ro", roleName);
					commandList.add(new CommandData("com", requestMap));
					if (!is4Eyes("SYSOU", request)) {
						commandList.add(new CommandData("app", requestMap));
					}
				}
			}

			// execute commands
			if (commandList.size() > 0) {
				List resultStrList = executeCommands(uid, "SYSOU",
						"DNI_SECADM", commandList, true,
						true);

				// check response messages
				if (resultStrList != null && resultStrList.size() > 0) {
					boolean success = true;
					String resultStr = (String) resultStrList.get(0);
					List completions = getCompletionForCommandList(resultStr);
					for (Iterator it = completions.iterator(); it.hasNext();) {
						Completion c = (Completion) it.next();
						if (c.getCode() != Completion.Code.OK) {
							success = false;
							break;
						}
					}
					// The first non-OK completion fails the whole update and is mapped for
					// UPDATE_ROLE.
					if (!success) {
						LOGGER.logp(
								Level.WARNING,
								CLAZZ,
								METHOD,
								"Failed to update role [ComIbmDni={0}]",
								resultStrList.get(0));
						LocException le = mapToLocException(
								Action.UPDATE_ROLE, uid, "SYSOU", completions);
						LOGGER.throwing(CLAZZ, METHOD, le);
						throw le;
					}
				}
			}

			LOGGER.exiting(CLAZZ, METHOD);
		} else {
			LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
					"Role already deleted or marked for deletion");
			LocException le = new LocException(
					AdoMessages.ROLE_CANNOT_BE_UPDATED_0);
			LOGGER.throwing(CLAZZ, METHOD, le);
			throw le;
		}
	}

	/**
	 * Handles updaterolegroup. A caller with MODIFYROLE on SYSOU sets a role group's description
	 * and member roles to those in the JSON body {description, roles: [names]}. It adds mod, add
	 * and rem commands as needed, then com and app (unless SYSOU uses dual authorization), or only
	 * a commit for an unchanged group in IP. A missing group, or one pending deletion, throws
	 * ROLE_GROUP_CANNOT_BE_UPDATED to doPut.
	 */
	protected void updateRoleGroup(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, LocException {
		final String METHOD = "updateRoleGroup";
		LOGGER.entering(CLAZZ, METHOD);

		String errorStr = null;
		// get user ID
		String uid = request.getRemoteUser();
		if (uid == null) {
			uid = request.getRemoteHost();
		}

		// get role group name
		String rgName = request.getParameter("name");

		// check access rights for user - user needs MODIFYROLE
		boolean userAuthorized = isAuthorized(request, "SYSOU",
				AoSecAccessRight.MODIFYROLE);

		// create command list
		List commandList = new ArrayList();
		Map requestMap = null;

		// parse request body
		String rawData = getRawData(request);
		JsonValue requestJson = JSONConverter.parseInputData(rawData);
		if (rgName != null && requestJson != null && requestJson.isObject()
				&& userAuthorized) {

			// get role group data
			Map rg = getRoleGroupData(rgName);

			// process role group only if it is not marked as 'to be deleted'
			if (rg != null && !"D".equals(rg.get(Members.xstState))) {
				// check description for changes
				String oldDescription = null;
				String description = requestJson.get("description").asString();
				Object descObject = rg.get(Members.description);
				if (descObject instanceof Map) {
					oldDescription = (String) ((Map) descObject)
							.get(Members.pending);
				} else if (descObject instanceof String) {
					oldDescription = (String) descObject;
				}
				boolean updateDescription = false;
				if (description == null && oldDescription != null) {
					updateDescription = true;
				} else if (description != null && oldDescription == null) {
					updateDescription = true;
				} else if (description != null && oldDescription != null
						&& !description.equals(oldDescription)) {
					updateDescription = true;
				}
				if (updateDescription) {
					requestMap = new HashMap();
					requestMap.put("rg", rgName);
					requestMap
							.put("desc", description != null ? description : "");
					commandList.add(new CommandData("mod", requestMap));
				}

				// get existing role group member roles
				Set oldMemberRoles = new TreeSet();
				// Current members, ignoring those pending removal (state D).
				if (rg.containsKey(Members.roles)) {
					List memberRoles = (List) rg.get(Members.roles);
					for (Iterator it = memberRoles.iterator(); it
							.hasNext();) {
						Map roleMap = (Map) it.next();
						String state = (String) roleMap.get(Members.state);
						if (state == null || !"D".equals(state)) {
							String roleName = (String) roleMap
									.get(Members.name);
							oldMemberRoles.add(roleName);
						}
					}
				}
				// get new role group member roles
				JsonArray array = requestJson.get("roles").asArray();
				if (array != null) {
					for (Iterator it = array.asArray().iterator(); it
							.hasNext();) {
						JsonValue v = (JsonValue) it.next();
						// Each requested name that is already a member is taken out of the old
						// set; anything else, including a null name, yields an add. For example,
						// with old {R1, R2} and requested [R2, R3], R3 is added and R1 is removed.
						String roleName = v.asString();
						if (roleName == null
								|| !oldMemberRoles.contains(roleName)) {
							// add command
							requestMap = new HashMap();
							requestMap.put("rg", rgName);
							requestMap.put("ro", roleName);
							commandList.add(new CommandData("add", requestMap));
						} else {
							oldMemberRoles.remove(roleName);
						}
					}
				}

				// remove roles which are no longer members
				for (Iterator it = oldMemberRoles.iterator(); it.hasNext();) {
					String roleName = (String) it.next();
					// remove command
					requestMap = new HashMap();
					requestMap.put("rg", rgName);
					requestMap.put("ro", roleName);
					commandList.add(new CommandData("rem", requestMap));
				}

				// add commit/approve command
				if (commandList.size() > 0) {
					// do commit
					requestMap = new HashMap();
					requestMap.put("rg", rgName);
					commandList.add(new CommandData("com", requestMap));
					if (!is4Eyes("SYSOU", request)) {
						commandList.add(new CommandData("app", requestMap));
					}
				} else {
					// do commit if there is a commit pending 
					Map cfgLifeCycle = (Map) rg.get(Members.cfgLifeCycle);
					String state = (String) cfgLifeCycle.get(Members.state);
					if ("IP".equals(state)) {
						requestMap = new HashMap();
						requestMap.put("rg", rgName);
						commandList.add(new CommandData("com", requestMap));
						if (!is4Eyes("SYSOU", request)) {
							commandList.add(new CommandData("app", requestMap));
						}
					}
				}
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Role group already deleted or marked for deletion");
				LocException le = new LocException(
						AdoMessages.ROLE_GROUP_CANNOT_BE_UPDATED_0);
				LOGGER.throwing(CLAZZ, METHOD, le);
				throw le;
			}
		} else {
			if (!userAuthorized) {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Access denied; user not authorized");
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { uid });
				errorStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			} else {
				if (rgName == null) {
					LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
							"Invalid request; no name specified");
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
							"Invalid input data [{0}]", rawData);
				}
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.AOF_INTERNAL_ERROR_0);
				errorStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
		}

		// execute commands
		if (commandList.size() > 0) {
			// Executed with the caller's id on SYSOU as one synchronous transaction.
			List resultStrList = executeCommands(uid, "SYSOU", "DNI_SECADM",
					commandList, true, true);

			// check response messages
			if (resultStrList != null && resultStrList.size() > 0) {
				boolean success = true;
				String resultStr = (String) resultStrList.get(0);
				List completions = getCompletionForCommandList(resultStr);
				for (Iterator it = completions.iterator(); it.hasNext();) {
					Completion c = (Completion) it.next();
					if (c.getCode() != Completion.Code.OK) {
						success = false;
						break;
					}
				}

				// create response message
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.ROLE_GROUP_UPDATED_SUCCESSFULLY_0);
				// The success wording is chosen before the completion check and replaced by the
				// mapped error on failure.
				if (is4Eyes("SYSOU", request)) {
					mesg = new LocMessageImpl(
							AdoMessages.ROLE_GROUP_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0);
				}
				int status = HttpServletResponse.SC_OK;
				if (!success) {
					mesg = mapToLocException(Action.UPDATE_ROLEGROUP, uid,
							"SYSOU", completions);
					status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
					LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
							"Failed to update role group [ComIbmDni={0}]",
							resultStrList.get(0));
				}
				errorStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(status);
			} else if (errorStr == null) {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD, "No response data");
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.AOF_INTERNAL_ERROR_0);
				errorStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else {
			// No change and no earlier error: success is reported anyway.
			if (errorStr == null) { // no errors before
				// create response message
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.ROLE_GROUP_UPDATED_SUCCESSFULLY_0);
				if (is4Eyes("SYSOU", request)) {
					mesg = new LocMessageImpl(
							AdoMessages.ROLE_GROUP_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0);
				}
				errorStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
			}
		}

		// write response data
		LOGGER.logp(Level.FINE, CLAZZ, METHOD, "JSON response string: {0}",
				errorStr);
		response.getWriter().write(errorStr);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, METHOD);
	}

	/**
	 * Handles approverole: a caller with APPROVEROLE on SYSOU sends app for the named role. A
	 * DNIU7353E completion is checked against the role's lifecycle: a role already in AP counts as
	 * success, and anything else gets 409 with the mapped message. Other failures give 500, no
	 * right 403, and no name 400. A missing answer throws to doPut.
	 */
	protected void approveRole(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, LocException {
		final String METHOD = "approveRole";
		LOGGER.entering(CLAZZ, METHOD);

		// get user ID
		String uid = request.getRemoteUser();
		if (uid == null) {
			uid = request.getRemoteHost();
		}

		// get role name
		String roleName = request.getParameter("name");

		// check access rights for user - user needs APPROVEROLE
		boolean userAuthorized = isAuthorized(request, "SYSOU",
				AoSecAccessRight.APPROVEROLE);

		// Starts as success; every other outcome replaces the message and status.
		LocMessage mesg = new LocMessageImpl(AdoMessages.ROLE_APPROVED_SUCCESSFULLY_0);
		int status = HttpServletResponse.SC_OK;
		if (roleName == null || !userAuthorized) {
			if (!userAuthorized) {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Access denied; user not authorized");
				mesg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1,
						new String[] { uid });
				mesg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				status = HttpServletResponse.SC_FORBIDDEN;
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Invalid request; no name specified");
				mesg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
				mesg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				status = HttpServletResponse.SC_BAD_REQUEST;
			}
		} else {

			// create command list
			Map requestMap = new HashMap();
			requestMap.put("ro", roleName);

			// execute command
			CommandData cmdData = new CommandData("app", requestMap);
			String resultStr = executeCommand(uid, "SYSOU", "DNI_SECADM",
					cmdData, true);

			// check result string for errors
			if (resultStr != null) {
				Completion c = getCompletionForCommand(resultStr);
				if (c.getCode() != Completion.Code.OK) {
					c = getCompletionForCommand(resultStr);
					if ("DNIU7353E".equals(c.getMpu())) {
						// check whether the role is already approved
						Map role = getRoleData(roleName);
						Map cfgLifeCycle = (Map) role.get(Members.cfgLifeCycle);
						String state = (String) cfgLifeCycle.get(Members.state);
						if ("AP".equals(state)) {
							// ignore error
							LOGGER
									.logp(Level.FINER, CLAZZ, METHOD,
											"role already approved");
						} else {
							List completions = new ArrayList();
							completions.add(c);
							mesg = mapToLocException(Action.APPROVE_ROLE, uid,
									"SYSOU", completions);
							status = HttpServletResponse.SC_CONFLICT;
							LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
									"Failed to approve role [ComIbmDni={0}]",
									resultStr);
						}
					} else {
						List completions = new ArrayList();
						completions.add(c);
						mesg = mapToLocException(Action.APPROVE_ROLE, uid,
								"SYSOU", completions);
						status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
						LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
								"Failed to approve role [ComIbmDni={0}]",
								resultStr);
					}
				}
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD, "No response data");
				LocException le = new LocException(
						AdoMessages.AOF_INTERNAL_ERROR_0);
				LOGGER.throwing(CLAZZ, METHOD, le);
				throw le;
			}
		}
		String respStr = mesg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
		response.setStatus(status);
		// write response data
		LOGGER.logp(Level.FINE, CLAZZ, METHOD, "JSON response string: {0}",
				respStr);
		response.getWriter().write(respStr);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, METHOD);

	}


   /*
    * (non-Javadoc)
    * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
    * javax.servlet.http.HttpServletResponse)
    *
    * The last segment of the path info selects the command:
    *
    *   createMerRole
    *   createRmaRole
    *   createRoleGroup
    *
    */
   @Override
   protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      // Dispatches the POST commands createmerrole, creatermarole and createrolegroup by the last
      // path segment, lower-cased. Unknown commands or a missing path give 400. Error handling
      // matches doPut, including storing LocExceptions as SYSOU events.
      LOGGER.entering(CLAZZ, "doPost");

      String responseStr = null;
      String pathInfo = request.getPathInfo();

      if ((pathInfo != null) && (pathInfo.length() > 0)) {
         // Determine which command to execute
         String command = "";
         String[] commandTokens = pathInfo.split("/");

         if (commandTokens.length > 0) {
            command = commandTokens[commandTokens.length - 1].toLowerCase();
         }

         try {
            // Set request and response character encoding
            request.setCharacterEncoding("UTF-8");
            response.setCharacterEncoding("UTF-8");

            if (command.equals("createmerrole")) {
               createMerRole(request, response);
            } else if (command.equals("creatermarole")) {
               createRmaRole(request, response);
            } else if (command.equals("createrolegroup")) {
               createRoleGroup(request, response);
            } else {
               // Bad request: unknown command {0}
               LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Bad request: unknown command {0}",
                           new String[] { command });

               LocMessage m = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new String[] { "POST" });
               responseStr = m.format(MessageConst.CodeType.USER_RSP, request.getLocale());
               response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
         } catch (EventException e) {
            // EventException: {0}
            LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "EventException: {0}", e);

            responseStr = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         } catch (LocException e) {
            // LocException: {0}
            LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "LocException: {0}", e);

            try {
               EventData evData = EventUtil.mapToEventData(e, null);
               remoteService.store("SYSOU", evData, false);
            } catch (EventException ee) {
               // EventException: {0}
               LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "EventException: {0}", ee);
            }

            responseStr = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }
      } else {
         // Bad request: no path info
         LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Bad request: no path info");

         LocMessage m = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new String[] { "POST" });
         responseStr = m.format(MessageConst.CodeType.USER_RSP, request.getLocale());
         response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      }

      if (responseStr != null) {
         response.getWriter().write(responseStr);
         response.getWriter().flush();
      }

      LOGGER.exiting(CLAZZ, "doPost");
   }


   /**
    * Handles approverolegroup like approverole, for role groups. It sends app with rg and checks a
    * DNIU7373E completion against the lifecycle state AP. A real conflict gives 409 and other
    * failures 500.
    */
   protected void approveRoleGroup(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
      LOGGER.entering(CLAZZ, "approveRoleGroup");

      List<Completion> jRsps = null;
      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      String roleGroupName = request.getParameter("name");
      boolean isDnIRmAg = isAuthorized(request, "SYSOU", AoSecAccessRight.APPROVEROLE);
      LocMessage message = new LocMessageImpl(AdoMessages.ROLE_GROUP_APPROVED_SUCCESSFULLY_0);
      int httpStatus = HttpServletResponse.SC_OK;

      if ((roleGroupName != null) && isDnIRmAg) {
         Map<String, Object> cmdArgs = null;

         cmdArgs = new HashMap<String, Object>();
         cmdArgs.put("rg", roleGroupName);

         CommandData cmdData = new CommandData("app", cmdArgs);
         String jsonRsp = executeCommand(user, "SYSOU", "DNI_SECADM", cmdData, true);

         if (jsonRsp == null) {
            // No response data
            LOGGER.logp(Level.WARNING, CLAZZ, "approveRoleGroup", "No response data");

            LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "approveRoleGroup", e);
            throw e;
         }

         if (getCompletionForCommand(jsonRsp).getCode() != Completion.Code.OK) {
            Completion rsp = getCompletionForCommand(jsonRsp);

            if ("DNIU7373E".equals(rsp.getMpu())) { // Already approved
               // Check if role group is already approved
               Map<?, ?> rgData = getRoleGroupData(roleGroupName);
               Map<?, ?> cfgLifeCycle = (Map<?, ?>) rgData.get(Members.cfgLifeCycle);
               String stateString = (String) cfgLifeCycle.get(Members.state);

               if ("AP".equals(stateString)) {
                  LOGGER.logp(Level.FINER, CLAZZ, "approveRoleGroup",
                              "role group already approved");
               } else {
                  // Failed to approve role group [ComIbmDni={0}]
                  jRsps = new ArrayList<Completion>();
                  jRsps.add(rsp);

                  message = mapToLocException(Action.APPROVE_ROLEGROUP, user, "SYSOU", jRsps);
                  httpStatus = HttpServletResponse.SC_CONFLICT;

                  LOGGER.logp(Level.WARNING, CLAZZ, "approveRoleGroup",
                              "Failed to approve role group [ComIbmDni={0}]", jsonRsp);
               }
            } else {
               // Failed to approve role group [ComIbmDni={0}]
               jRsps = new ArrayList<Completion>();
               jRsps.add(rsp);

               message = mapToLocException(Action.APPROVE_ROLEGROUP, user, "SYSOU", jRsps);
               httpStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

               LOGGER.logp(Level.WARNING, CLAZZ, "approveRoleGroup",
                           "Failed to approve role group [ComIbmDni={0}]", jsonRsp);
            }
         }
      } else {
         if (!isDnIRmAg) {
            // Access denied; user not authorized
            LOGGER.logp(Level.WARNING, CLAZZ, "approveRoleGroup", "Access denied; user not authorized");

            message = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { user });
            httpStatus = HttpServletResponse.SC_FORBIDDEN;
         } else {
            // Invalid request; no name specified
            LOGGER.logp(Level.WARNING, CLAZZ, "approveRoleGroup", "Invalid request; no name specified");

            message = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
            httpStatus = HttpServletResponse.SC_BAD_REQUEST;
         }

         message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
      }

      String rspStr = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());

      response.setStatus(httpStatus);

      LOGGER.logp(Level.FINE, CLAZZ, "approveRoleGroup", "JSON response string: {0}", rspStr);
      response.getWriter().write(rspStr);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "approveRoleGroup");
   }


   /**
    * Handles approveuser. The target user's OU comes from its configuration lifecycle. If there is
    * none, it is the first OU where the caller holds APPROVEUSER and no dual authorization
    * applies, otherwise the first such OU. The caller may approve in that OU. A DniUA holder on
    * SYSOU may approve a user outside their OUs via SYSOU, when allowedActionsForUser offers
    * approve.
    */
   protected void approveUser(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
      LOGGER.entering(CLAZZ, "approveUser");

      List<Completion> jRsps = null;
      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      String userName = request.getParameter("name");
      String ou = null;
      Set<String> ouList = ouListForAccessRight(request, AoSecAccessRight.APPROVEUSER);
      boolean isDnIRmAg = isAuthorized(request, "SYSOU", AoSecAccessRight.SPECIAL);

      if (LOGGER.isLoggable(Level.FINEST)) {
         LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", " isDniUA:{0}", String.valueOf(isDnIRmAg));
      }

      LocMessage message = new LocMessageImpl(AdoMessages.USER_APPROVED_SUCCESSFULLY_0);
      int httpStatus = HttpServletResponse.SC_OK;

      // The lookup covers the caller's approve OUs, with SPECIAL on SYSOU passed as a flag.
      Map uData = (userName != null) ? databaseHandler.getUser(userName, ouList, isDnIRmAg) : null;
      Map<?, ?> configLifeCycle = (uData != null) ? (Map<?, ?>) uData.get(Members.cfgLifeCycle) : null;

      // Get user OU
      if (configLifeCycle != null) {
         ou = (String) configLifeCycle.get(Members.ou);
      }

      // ouList is a TreeSet, so the fallback scan runs in sorted order. For example, {OU1, OU2}
      // with OU1 dual-authorized picks OU2; with both dual-authorized it picks OU1.
      if ((ou == null) && (ouList.size() > 0)) {
         Iterator<String> ouIt = ouList.iterator();

         while ((ou == null) && ouIt.hasNext()) {
            String tmpOU = ouIt.next();
            if (is4Eyes(tmpOU, request) == false) {
               ou = tmpOU;
            }
         }

         if (ou == null) {
            ou = (String) ouList.toArray()[0];
         }
      }

      if (LOGGER.isLoggable(Level.FINEST)) {
         LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", " name:" + userName);
         LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", " ou:{0}", ou);
         Iterator<String> ouIt = ouList.iterator();
         while (ouIt.hasNext()) {
            LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", " ouList:{0}", ouIt.next());
         }
      }

      boolean approveAllowed = true;

      if ((userName != null) && (ou != null) && (ouList.contains(ou) || isDnIRmAg)) {
         // A special administrator approves users outside his own OUs in SYSOU
         if (isDnIRmAg && !ouList.contains(ou)) {
            // The command then goes to SYSOU and requires approve among the actions computed for
            // the target user.
            ou = "SYSOU";

            if (LOGGER.isLoggable(Level.FINEST)) {
               LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", " set OU to SYSOU:{0}", ou);
            }

            Set<String> authorizedActions = allowedActionsForUser(user, uData, request);

            if (authorizedActions.contains("approve")) {
               if (LOGGER.isLoggable(Level.FINEST)) {
                  LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", "allowedActionsForUser returns approve.");
               }
            } else {
               approveAllowed = false;

               if (LOGGER.isLoggable(Level.FINEST)) {
                  LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", "Approve not allowed for user {0}", user);
               }
               // The actions are computed again only for the trace output.
               Iterator<String> actionsIter = allowedActionsForUser(user, uData, request).iterator();
               if (LOGGER.isLoggable(Level.FINEST)) {
                  while (actionsIter.hasNext()) {
                     LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", " allowedActionsForUser:{0}", actionsIter.next());
                  }
               }
            }
         }
      } else {
         // A missing name or OU, or an OU outside the caller's rights without SPECIAL, blocks the
         // approval.
         approveAllowed = false;
      }

      if (approveAllowed) {
         Map<String, Object> cmdArgs = null;

         cmdArgs = new HashMap<String, Object>();
         cmdArgs.put("user", userName);

         CommandData cmdData = new CommandData("app", cmdArgs);
         // Sent to the resolved OU with the caller's id.
         String jsonRsp = executeCommand(user, ou, "DNI_SECADM", cmdData, true);

         if (jsonRsp == null) {
            // No response data
            LOGGER.logp(Level.WARNING, CLAZZ, "approveUser", "No response data");

            LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "approveUser", e);
            throw e;
         }

         if (getCompletionForCommand(jsonRsp).getCode() != Completion.Code.OK) {
            Completion rsp = getCompletionForCommand(jsonRsp);

            // DNIU7402E with the user already in AP, according to the lifecycle read before
            // sending, is treated as success.
            if ("DNIU7402E".equals(rsp.getMpu())) { // User already approved
               if (configLifeCycle != null && "AP".equals((String) configLifeCycle.get(Members.state))) {
                  LOGGER.logp(Level.FINER, CLAZZ, "approveUser",
                              "user already approved");
               } else {
                  // Failed to approve user [ComIbmDni={0}]
                  jRsps = new ArrayList<Completion>();
                  jRsps.add(rsp);

                  message = mapToLocException(Action.APPROVE_USER, user, "SYSOU", jRsps);
                  httpStatus = HttpServletResponse.SC_CONFLICT;

                  LOGGER.logp(Level.WARNING, CLAZZ, "approveUser",
                              "Failed to approve user [ComIbmDni={0}]", jsonRsp);
               }
            } else {
               // Failed to approve user [ComIbmDni={0}]
               jRsps = new ArrayList<Completion>();
               jRsps.add(rsp);

               message = mapToLocException(Action.APPROVE_USER, user, ou, jRsps);
               httpStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

               LOGGER.logp(Level.WARNING, CLAZZ, "approveUser",
                           "Failed to approve user [ComIbmDni={0}]", jsonRsp);
            }
         }
      } // if approve allowed
      else {
         // No approve OU, or an OU outside them, gives 403. Otherwise the request lacked a usable
         // name or OU and gets 400.
         if ((ouList.size() == 0) || ((ou != null) && !ouList.contains(ou))) {
            // Access denied; user not authorized
            LOGGER.logp(Level.WARNING, CLAZZ, "approveUser", "Access denied; user not authorized");

            message = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { user });
            httpStatus = HttpServletResponse.SC_FORBIDDEN;
         } else {
            // Invalid request; no name specified

            LOGGER.logp(Level.WARNING, CLAZZ, "approveUser", "Invalid request; no name specified");

            message = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
            httpStatus = HttpServletResponse.SC_BAD_REQUEST;
         }

         message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
      }

      String rspStr = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());

      response.setStatus(httpStatus);

      LOGGER.logp(Level.FINE, CLAZZ, "approveUser", "JSON response string: {0}", rspStr);
      response.getWriter().write(rspStr);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "approveUser");
   }


   /**
    * Handles rejectrole and rejectrolegroup. A caller with APPROVEROLE or MODIFYROLE on SYSOU
    * sends rej for the named role or role group, with the reason from the JSON body {reason}. Name
    * and reason are both required, otherwise 400. Failures are mapped for REJECT_ROLE or
    * REJECT_ROLEGROUP and answered with 500.
    */
   protected void rejectRoleOrRoleGroup(HttpServletRequest request, HttpServletResponse response, boolean isRoleGroup) throws ServletException, IOException, LocException {
      LOGGER.entering(CLAZZ, "rejectRoleOrRoleGroup", isRoleGroup);

      List<Completion> jRsps = null;
      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      String roleOrRoleGroupName = request.getParameter("name");
      String rejectReason = null;
      JsonValue value = JSONConverter.parseInputData(getRawData(request));
      // Only the reason member of the body is read.
      if ((value != null) && (value.get("reason") != null)) {
         rejectReason = value.get("reason").asString();
      }

      boolean isDnIRmAg = isAuthorized(request, "SYSOU", AoSecAccessRight.APPROVEROLE);

      if (!isDnIRmAg) {
         isDnIRmAg = isAuthorized(request, "SYSOU", AoSecAccessRight.MODIFYROLE);
      }

      LocMessage message = new LocMessageImpl(AdoMessages.ROLE_REJECTED_SUCCESSFULLY_0);
      if (isRoleGroup) {
         message = new LocMessageImpl(AdoMessages.ROLE_GROUP_REJECTED_SUCCESSFULLY_0);
      }

      int httpStatus = HttpServletResponse.SC_OK;

      if ((roleOrRoleGroupName != null) && (rejectReason != null) && isDnIRmAg) {
         Map<String, Object> cmdArgs = null;

         cmdArgs = new HashMap<String, Object>();

         if (isRoleGroup) {
            cmdArgs.put("rg", roleOrRoleGroupName);
         } else {
            cmdArgs.put("ro", roleOrRoleGroupName);
         }

         // The reason travels in the com argument of the rej command.
         cmdArgs.put("com", rejectReason);

         CommandData cmdData = new CommandData("rej", cmdArgs);
         String jsonRsp = executeCommand(user, "SYSOU", "DNI_SECADM", cmdData, true);

         if (jsonRsp == null) {
            // No response data
            LOGGER.logp(Level.WARNING, CLAZZ, "rejectRoleOrRoleGroup", "No response data");

            LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "rejectRoleOrRoleGroup", e);
            throw e;
         }

         if (getCompletionForCommand(jsonRsp).getCode() != Completion.Code.OK) {
            // Failed to reject role [ComIbmDni={0}]
            jRsps = new ArrayList<Completion>();
            jRsps.add(getCompletionForCommand(jsonRsp));

            Action action = null;
            if (isRoleGroup) {
               action = Action.REJECT_ROLEGROUP;
            } else {
               action = Action.REJECT_ROLE;
            }

            message = mapToLocException(action, user, "SYSOU", jRsps);
            httpStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

            LOGGER.logp(Level.WARNING, CLAZZ, "rejectRoleOrRoleGroup", "Failed to reject role [ComIbmDni={0}]", jsonRsp);
         }
      } else {
         if (!isDnIRmAg) {
            // Access denied; user not authorized
            LOGGER.logp(Level.WARNING, CLAZZ, "rejectRoleOrRoleGroup", "Access denied; user not authorized");

            message = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { user });
            httpStatus = HttpServletResponse.SC_FORBIDDEN;
         } else {
            if (roleOrRoleGroupName == null) {
               // Invalid request; no name specified
               LOGGER.logp(Level.WARNING, CLAZZ, "rejectRoleOrRoleGroup", "Invalid request; no name specified");
            } else if (rejectReason == null) {
               // Invalid request; no reason specified
               LOGGER.logp(Level.WARNING, CLAZZ, "rejectRoleOrRoleGroup", "Invalid request; no reason specified");
            }

            message = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
            httpStatus = HttpServletResponse.SC_BAD_REQUEST;
         }

         message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
      }

      String rspStr = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(httpStatus);

      LOGGER.logp(Level.FINE, CLAZZ, "rejectRoleOrRoleGroup", "JSON response string: {0}", rspStr);
      response.getWriter().write(rspStr);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "rejectRoleOrRoleGroup");
   }


   /**
    * Handles rejectuser. The caller may reject within OUs where they hold APPROVEUSER or
    * ASSIGNUSER, with a reason from the JSON body. The target OU is resolved as in approveUser,
    * but there is no SYSOU path: the OU must be one of the caller's.
    */
   protected void rejectUser(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
      LOGGER.entering(CLAZZ, "rejectUser");

      List<Completion> jRsps = null;
      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      String userName = request.getParameter("name");
      String rejectReason = null;

      JsonValue value = JSONConverter.parseInputData(getRawData(request));
      if ((value != null) && (value.get("reason") != null)) {
         rejectReason = value.get("reason").asString();
      }

      Set<String> ouList = ouListForAccessRight(request, AoSecAccessRight.APPROVEUSER);
      // ouListForAccessRight returns a new set on each call, so merging into it leaves the cached
      // rights untouched.
      ouList.addAll(ouListForAccessRight(request, AoSecAccessRight.ASSIGNUSER));
      boolean isDnIRmAg = isAuthorized(request, "SYSOU", AoSecAccessRight.SPECIAL);

      // Get user OU
      String ou = null;
      Map uData = (userName != null) ? databaseHandler.getUser(userName, ouList, isDnIRmAg) : null;
      Map<?, ?> configLifeCycle = (uData != null) ? (Map<?, ?>) uData.get(Members.cfgLifeCycle) : null;
      if (configLifeCycle != null) {
         ou = (String) configLifeCycle.get(Members.ou);
      }

      if ((ou == null) && (ouList.size() > 0)) {
         Iterator<String> ouIt = ouList.iterator();

         while ((ou == null) && ouIt.hasNext()) {
            String tmpOU = ouIt.next();
            if (is4Eyes(tmpOU, request) == false) {
               ou = tmpOU;
            }
         }

         if (ou == null) {
            ou = (String) ouList.toArray()[0];
         }
      }

      LocMessage message = new LocMessageImpl(AdoMessages.USER_REJECTED_SUCCESSFULLY_0);
      int httpStatus = HttpServletResponse.SC_OK;

      if ((userName != null) && (rejectReason != null) && (ou != null) && ouList.contains(ou)) {
         // Authorization check - check if ou is part of ouList

         Map<String, Object> cmdArgs = null;

         cmdArgs = new HashMap<String, Object>();
         cmdArgs.put("user", userName);
         cmdArgs.put("com", rejectReason);

         CommandData cmdData = new CommandData("rej", cmdArgs);
         String jsonRsp = executeCommand(user, ou, "DNI_SECADM", cmdData, true);

         if (jsonRsp == null) {
            // No response data
            LOGGER.logp(Level.WARNING, CLAZZ, "rejectUser", "No response data");

            LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "rejectUser", e);
            throw e;
         }

         if (getCompletionForCommand(jsonRsp).getCode() != Completion.Code.OK) {
            // Failed to reject user [ComIbmDni={0}]
            jRsps = new ArrayList<Completion>();
            jRsps.add(getCompletionForCommand(jsonRsp));

            message = mapToLocException(Action.REJECT_USER, user, ou, jRsps);
            httpStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

            LOGGER.logp(Level.WARNING, CLAZZ, "rejectUser", "Failed to reject user [ComIbmDni={0}]", jsonRsp);
         }
      } else {
         if ((ouList.size() == 0) || ((ou != null) && !ouList.contains(ou))) {
            // Access denied; user not authorized
            LOGGER.logp(Level.WARNING, CLAZZ, "rejectUser", "Access denied; user not authorized");

            message = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { user });
            httpStatus = HttpServletResponse.SC_FORBIDDEN;
         } else {
            if (userName == null) {
               // Invalid request; no name specified
               LOGGER.logp(Level.WARNING, CLAZZ, "rejectUser", "Invalid request; no name specified");
            } else if (rejectReason == null) {
               // Invalid request; no reason specified
               LOGGER.logp(Level.WARNING, CLAZZ, "rejectUser", "Invalid request; no reason specified");
            }

            message = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
            httpStatus = HttpServletResponse.SC_BAD_REQUEST;
         }

         message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
      }

      String rspStr = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());

      response.setStatus(httpStatus);

      LOGGER.logp(Level.FINE, CLAZZ, "rejectUser", "JSON response string: {0}", rspStr);
      response.getWriter().write(rspStr);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "rejectUser");
   }

	/**
	 * Handles createmerrole: a caller with MODIFYROLE on SYSOU creates a MER role from the JSON
	 * body {name, description, accessRights}. The commands from json4CreateMerRoleToCommandList
	 * run as one transaction with the caller's id. Success gives 201; failures are mapped for
	 * CREATE_ROLE and answered with 500.
	 */
	protected void createMerRole(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {
		LOGGER.entering(CLAZZ, "createMerRole");
		String str = null;
		String currentUser = request.getRemoteUser();
		if (currentUser==null) 
			currentUser = request.getRemoteHost();
		final String CURRENT_OU = "SYSOU";
		final String CURRENT_APPLICATION = "DNI_SECADM";
		boolean isAuthorized = isAuthorized(request, CURRENT_OU, AoSecAccessRight.MODIFYROLE);
		String input = getRawData(request);
		JsonValue data = JSONConverter.parseInputData(input);
		List<CommandData> commands = null;
		// commands stays null when the caller is unauthorized, or the body is not an object or has
		// no name.
		if (data != null && !data.isNull() && isAuthorized) {
			commands = json4CreateMerRoleToCommandList(data, request);
		}
		if (commands != null) {
			List<String> responseStrings = executeCommands(currentUser, CURRENT_OU, CURRENT_APPLICATION, commands, true, true);
			if (responseStrings!=null && responseStrings.size()>0) {
				boolean successful = true;
				List<Completion> completions = getCompletionForCommandList(responseStrings.get(0));
				for (Completion completion : completions) {
					if (completion.getCode() != Completion.Code.OK) {
						successful = false;
						break;
					}
				}
				LocMessage locMsg = new LocMessageImpl(AdoMessages.ROLE_CREATED_SUCCESSFULLY_0);
				// The wording follows whether SYSOU uses dual authorization, matching the app
				// command added by the builder.
				if (is4Eyes(CURRENT_OU, request))
					locMsg = new LocMessageImpl(AdoMessages.ROLE_CREATED_SUCCESSFULLY_APPROVE_PENDING_0);
				int status = HttpServletResponse.SC_CREATED;
				if (!successful) {
					locMsg = mapToLocException(Action.CREATE_ROLE, currentUser, CURRENT_OU, completions);
					status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
					LOGGER.logp(Level.WARNING, CLAZZ, "createMerRole", 
							"Failed to create role [ComIbmDni={0}]", 
							responseStrings.get(0));
				}
				str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(status);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "createMerRole", "No response data");
				LocMessage locMsg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
				str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else if (!isAuthorized) {
			LOGGER.logp(Level.WARNING, CLAZZ, "createMerRole", "Access denied; user not authorized");
			String[] s = {currentUser};
			LocMessage locMsg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, s);
			str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		} else {
			LOGGER.logp(Level.WARNING, CLAZZ, "createMerRole", "Invalid input data [{0}]", input);
			LocMessage locMsg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
			str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		LOGGER.logp(Level.FINE, CLAZZ, "createMerRole", "JSON response string: {0}", str);
		response.getWriter().write(str);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "createMerRole");
	}

	/**
	 * Builds cre (with desc when given), one add per access right, com, and app unless SYSOU uses
	 * dual authorization. For example, name R1 with one USE queue Q1 gives cre for R1, add with ct
	 * DnqERQueue, co Q1 and attr USE, com, and possibly app. Returns null when data is not an
	 * object or has no name.
	 */
	private List<CommandData> json4CreateMerRoleToCommandList(JsonValue data, HttpServletRequest request) throws LocException {
		LOGGER.entering(CLAZZ, "json4CreateMerRoleToCommandList", data);
		List<CommandData> cmds = null;
		if (data!=null && data.isObject()) {
			JsonValue jsonValue = null;
			jsonValue = data.get("name");
			String roleName = jsonValue.asString();
			if (roleName==null) {
				LOGGER.logp(Level.WARNING, CLAZZ, "json4CreateMerRoleToCommandList", "Invalid JSON structure; role name not set");
			} else {
				cmds = new ArrayList<CommandData>(3);
				jsonValue = data.get("description");
				String description = jsonValue.asString();

				Map<String, Object> cdMap;
				CommandData cd;
				cdMap = new HashMap<String, Object>();
				cdMap.put("ro", roleName);
				if (description!=null)
					cdMap.put("desc", description);
				cd = new CommandData("cre", cdMap);
				cmds.add(cd);

				JsonValue rights = data.get("accessRights");
				Set<AccessRight> accessRights = json4MerToAccessRights(rights);
				// The rights come from a sorted set, so add commands follow AccessRight ordering,
				// not request order.
				for (AccessRight right : accessRights) {
					cdMap = new HashMap<String, Object>();
					cdMap.put("ro", roleName);
					cdMap.put("ct", right.getType());
					cdMap.put("co", right.getName());
					cdMap.put("attr", right.getAttribute());
					cd = new CommandData("add", cdMap);
					cmds.add(cd);
				}

				cdMap = new HashMap<String, Object>();
				cdMap.put("ro", roleName);
				cd = new CommandData("com", cdMap);
				cmds.add(cd);

				if (!is4Eyes("SYSOU", request)) {
					cdMap = new HashMap<String, Object>();
					cdMap.put("ro", roleName);
					cd = new CommandData("app", cdMap);
					cmds.add(cd);
				}
			}
		}
		LOGGER.exiting(CLAZZ, "json4CreateMerRoleToCommandList", cmds);
		return cmds;
	}

	/**
	 * Converts the console's MER accessRights array to AccessRight objects without a state. OU
	 * rights become (DnqEROURights, ALL, type), and TEMPLATEADMIN becomes (DnqERQueue, queue,
	 * TEMPLATEADMIN) per queue. USE becomes (DnqERQueue, queue, USE), (DnqERLocalAddress, address,
	 * *) and (DnqERMessageRights<domain>, ALL, type) per object. For example, {type: USE, objects:
	 * {queues: [Q1], messageTypes: [{domain: XYZ, types: [MT1]}]}} gives (DnqERQueue, Q1, USE) and
	 * (DnqERMessageRightsXYZ, ALL, MT1).
	 */
	private Set<AccessRight> json4MerToAccessRights(JsonValue rights) {
		LOGGER.entering(CLAZZ, "json4MerToAccessRights", rights);
		Set<AccessRight> ars = new TreeSet<AccessRight>();
		if (rights!=null && rights.isArray()) {
			for (Iterator<JsonValue> rightIt = rights.asArray().iterator(); rightIt.hasNext(); ) {
				JsonValue right = rightIt.next();
				if (right!=null && right.isObject()) {
					String arType = right.get("type").asString();
					// A missing type becomes the marker "<null>", which matches no branch and is
					// only logged.
					if (arType==null)
						arType = "<null>";
					// OU right names match case-sensitively, while TEMPLATEADMIN and USE match in
					// any case.
					if (MER_OU_ACCESS_RIGHTS.contains(arType)) {
						AccessRight p = new AccessRight("DnqEROURights", "ALL", arType);
						ars.add(p);
					} else if (arType.equalsIgnoreCase("TEMPLATEADMIN")) {
						JsonValue queues = right.get("objects").get("queues");
						if (queues!=null && queues.isArray()) {
							String arName = "DnqERQueue";
							for (Iterator<JsonValue> queueIt = queues.asArray().iterator(); queueIt.hasNext(); ) {
								JsonValue value = queueIt.next();
								String queueName = value.asString();
								AccessRight p = new AccessRight(arName, queueName, "TEMPLATEADMIN");
								ars.add(p);
							}
						}
					} else if (arType.equalsIgnoreCase("USE")) {
						JsonValue queues = right.get("objects").get("queues");
						if (queues!=null && queues.isArray()) {
							String arName = "DnqERQueue";
							for (Iterator<JsonValue> queueIt = queues.asArray().iterator(); queueIt.hasNext(); ) {
								JsonValue value = queueIt.next();
								String queueName = value.asString();
								AccessRight p = new AccessRight(arName, queueName, "USE");
								ars.add(p);
							}
						}
						JsonValue addresses = right.get("objects").get("localAddresses");
						if (addresses!=null && addresses.isArray()) {
							String arName = "DnqERLocalAddress";
							for (Iterator<JsonValue> addrIt = addresses.asArray().iterator(); addrIt.hasNext(); ) {
								JsonValue value = addrIt.next();
								String addrName = value.asString();
								// Local address rights carry the attribute * in every case.
								AccessRight p = new AccessRight(arName, addrName, "*");
								ars.add(p);
							}
						}
						JsonValue messageTypes = right.get("objects").get("messageTypes");
						if (messageTypes!=null && messageTypes.isArray()) {
							for (Iterator<JsonValue> mtypeIt = messageTypes.asArray().iterator(); mtypeIt.hasNext(); ) {
								JsonValue mtype = mtypeIt.next();
								// A missing domain yields the bare prefix as the type.
								String domain = mtype.get("domain").asString();
								if (domain==null)
									domain = "";
								JsonValue messageRights = mtype.get("types");
								if (messageRights!=null && messageRights.isArray()) {
									String arName = "DnqERMessageRights"+domain;
									for (Iterator<JsonValue> mrightIt = messageRights.asArray().iterator(); mrightIt.hasNext(); ) {
										JsonValue value = mrightIt.next();
										String messageRight = value.asString();
										AccessRight p = new AccessRight(arName, "ALL", messageRight);
										ars.add(p);
									}
								}
							}
						}
					} else {
						LOGGER.logp(Level.FINE, CLAZZ, "json4MerToAccessRights", "Unknown access right {0}", arType);
					}
				}
			}
		}
		LOGGER.exiting(CLAZZ, "json4MerToAccessRights", ars);
		return ars;
	}

	/**
	 * Handles creatermarole like createmerrole, with the access rights converted by
	 * json4RmaToAccessRights.
	 */
	protected void createRmaRole(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {
		LOGGER.entering(CLAZZ, "createRmaRole");
		String str = null;
		String currentUser = request.getRemoteUser();
		if (currentUser==null) 
			currentUser = request.getRemoteHost();
		final String CURRENT_OU = "SYSOU";
		final String CURRENT_APPLICATION = "DNI_SECADM";
		boolean isAuthorized = isAuthorized(request, CURRENT_OU, AoSecAccessRight.MODIFYROLE);
		String input = getRawData(request);
		JsonValue data = JSONConverter.parseInputData(input);
		List<CommandData> commands = null;
		if (data != null && !data.isNull() && isAuthorized) {
			commands = json4CreateRmaRoleToCommandList(data, request);
		}
		if (commands != null) {
			List<String> responseStrings = executeCommands(currentUser, CURRENT_OU, CURRENT_APPLICATION, commands, true, true);
			if (responseStrings!=null && responseStrings.size()>0) {
				boolean successful = true;
				List<Completion> completions = getCompletionForCommandList(responseStrings.get(0));
				for (Completion completion : completions) {
					if (completion.getCode() != Completion.Code.OK) {
						successful = false;
						break;
					}
				}
				LocMessage locMsg = new LocMessageImpl(AdoMessages.ROLE_CREATED_SUCCESSFULLY_0);
				if (is4Eyes(CURRENT_OU, request))
					locMsg = new LocMessageImpl(AdoMessages.ROLE_CREATED_SUCCESSFULLY_APPROVE_PENDING_0);
				int status = HttpServletResponse.SC_CREATED;
				if (!successful) {
					locMsg = mapToLocException(Action.CREATE_ROLE, currentUser, CURRENT_OU, completions);
					status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
					LOGGER.logp(Level.WARNING, CLAZZ, "createRmaRole", 
							"Failed to create role [ComIbmDni={0}]", 
							responseStrings.get(0));
				}
				str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(status);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "createRmaRole", "No response data");
				LocMessage locMsg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
				str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else if (!isAuthorized) {
			LOGGER.logp(Level.WARNING, CLAZZ, "createRmaRole", "Access denied; user not authorized");
			String[] s = {currentUser};
			LocMessage locMsg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, s);
			str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		} else {
			LOGGER.logp(Level.WARNING, CLAZZ, "createRmaRole", "Invalid input data [{0}]", input);
			LocMessage locMsg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
			str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		LOGGER.logp(Level.FINE, CLAZZ, "createRmaRole", "JSON response string: {0}", str);
		response.getWriter().write(str);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "createRmaRole");
	}

	/**
	 * Same command sequence as the MER builder: cre, one add per RMA right, com, and app unless
	 * SYSOU uses dual authorization.
	 */
	private List<CommandData> json4CreateRmaRoleToCommandList(JsonValue data, HttpServletRequest request) throws LocException {
		LOGGER.entering(CLAZZ, "json4CreateRmaRoleToCommandList", data);
		List<CommandData> cmds = null;
		if (data!=null && data.isObject()) {
			JsonValue jsonValue = null;
			jsonValue = data.get("name");
			String roleName = jsonValue.asString();
			if (roleName==null) {
				LOGGER.logp(Level.WARNING, CLAZZ, "json4CreateRmaRoleToCommandList", "Invalid JSON structure; role name not set");
			} else {
				cmds = new ArrayList<CommandData>(3);
				jsonValue = data.get("description");
				String description = jsonValue.asString();

				Map<String, Object> cdMap;
				CommandData cd;
				cdMap = new HashMap<String, Object>();
				cdMap.put("ro", roleName);
				if (description!=null)
					cdMap.put("desc", description);
				cd = new CommandData("cre", cdMap);
				cmds.add(cd);

				JsonValue rights = data.get("accessRights");
				Set<AccessRight> accessRights = json4RmaToAccessRights(rights);
				for (AccessRight right : accessRights) {
					cdMap = new HashMap<String, Object>();
					cdMap.put("ro", roleName);
					cdMap.put("ct", right.getType());
					cdMap.put("co", right.getName());
					cdMap.put("attr", right.getAttribute());
					cd = new CommandData("add", cdMap);
					cmds.add(cd);
				}

				cdMap = new HashMap<String, Object>();
				cdMap.put("ro", roleName);
				cd = new CommandData("com", cdMap);
				cmds.add(cd);

				if (!is4Eyes("SYSOU", request)) {
					cdMap = new HashMap<String, Object>();
					cdMap.put("ro", roleName);
					cd = new CommandData("app", cdMap);
					cmds.add(cd);
				}
			}
		}
		LOGGER.exiting(CLAZZ, "json4CreateRmaRoleToCommandList", cmds);
		return cmds;
	}

	/**
	 * Converts the first element of the RMA accessRights array, {types: [...], objects: {bics:
	 * [...]}}, into one (DnfRmAccessControl, BIC, type) right per known type and BIC. For example,
	 * types [VIEW, CREATE] with bics [B1, B2] give four rights; unknown types are skipped.
	 */
	private Set<AccessRight> json4RmaToAccessRights(JsonValue rights) {
		LOGGER.entering(CLAZZ, "json4RmaToAccessRights", rights);
		Set<AccessRight> ars = new TreeSet<AccessRight>();
		if (rights!=null && rights.isArray()) {
			// Only the first array element is read.
			JsonValue right = rights.asArray().get(0);
			if (right!=null && right.isObject()) {
				Set<String> bicsSet = null;
				JsonValue jrarights = right.get("types");
				if (jrarights!=null && jrarights.isArray()) {
					for (Iterator<JsonValue> rightIt = jrarights.asArray().iterator(); rightIt.hasNext(); ) {
						JsonValue value = rightIt.next();
						String arType = value.asString();
						// Types match RMA_ACCESS_RIGHTS case-sensitively.
						if (RMA_ACCESS_RIGHTS.contains(arType)) {
							// the BIC list is read once, on the first known access right
							if (bicsSet==null) {
								// The BIC list is read once, on the first known type; with no
								// known type it is never read and the result is empty.
								bicsSet = new TreeSet<String>();
								JsonValue bics = right.get("objects").get("bics");
								if (bics!=null && bics.isArray()) {
									for (Iterator<JsonValue> bicsIt = bics.asArray().iterator(); bicsIt.hasNext(); ) {
										JsonValue bic = bicsIt.next();
										String rmaName = bic.asString();
										bicsSet.add(rmaName);
									}
								}
							}
							for (String rmaName : bicsSet) {
								AccessRight p = new AccessRight("DnfRmAccessControl", rmaName, arType);
								ars.add(p);
							}
						} else {
							LOGGER.logp(Level.FINE, CLAZZ, "json4RmaToAccessRights", "Unknown access right {0}", arType);
						}
					}
				}
			}
		}
		LOGGER.exiting(CLAZZ, "json4RmaToAccessRights", ars);
		return ars;
	}

	protected void createRoleGroup(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {
		LOGGER.entering(CLAZZ, "createRoleGroup");
		String str = null;
		String currentUser = request.getRemoteUser();
		if (currentUser==null) 
			currentUser = request.getRemoteHost();
		final String CURRENT_OU = "SYSOU";
		final String CURRENT_APPLICATION = "DNI_SECADM";
		boolean isAuthorized = isAuthorized(request, CURRENT_OU, AoSecAccessRight.MODIFYROLE);
		String input = getRawData(request);
		JsonValue data = JSONConverter.parseInputData(input);
		List<CommandData> commands = null;
		if (data != null && !data.isNull() && isAuthorized) {
			commands = json4CreateRoleGroupToCommandList(data, request);
		}
		if (commands != null) {
			List<String> responseStrings = executeCommands(currentUser, CURRENT_OU, CURRENT_APPLICATION, commands, true, true);
			if (responseStrings!=null && responseStrings.size()>0) {
				boolean successful = true;
				List<Completion> completions = getCompletionForCommandList(responseStrings.get(0));
				for (Completion completion : completions) {
					if (completion.getCode() != Completion.Code.OK) {
						successful = false;
						break;
					}
				}
				LocMessage locMsg = new LocMessageImpl(AdoMessages.ROLE_GROUP_CREATED_SUCCESSFULLY_0);
				int status = HttpServletResponse.SC_CREATED;
				if (is4Eyes(CURRENT_OU, request))
					locMsg = new LocMessageImpl(AdoMessages.ROLE_GROUP_CREATED_SUCCESSFULLY_APPROVE_PENDING_0);
				if (!successful) {
					locMsg = mapToLocException(Action.CREATE_ROLEGROUP, currentUser, CURRENT_OU, completions);
					status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
					LOGGER.logp(Level.WARNING, CLAZZ, "createRoleGroup", 
							"Failed to create role group [ComIbmDni={0}]", 
							responseStrings.get(0));
				}
				str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(status);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "createRoleGroup", "No response data");
				LocMessage locMsg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
				str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else if (!isAuthorized) {
			LOGGER.logp(Level.WARNING, CLAZZ, "createRoleGroup", "Access denied; user not authorized");
			String[] s = {currentUser};
			LocMessage locMsg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, s);
			str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		} else {
			LOGGER.logp(Level.WARNING, CLAZZ, "createRoleGroup", "Invalid input data [{0}]", input);
			LocMessage locMsg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
			str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		LOGGER.logp(Level.FINE, CLAZZ, "createRoleGroup", "JSON response string: {0}", str);
		response.getWriter().write(str);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "createRoleGroup");
	}

	private List<CommandData> json4CreateRoleGroupToCommandList(JsonValue data, HttpServletRequest request) throws LocException {
		LOGGER.entering(CLAZZ, "json4CreateRoleGroupToCommandList", data);
		List<CommandData> cmds = null;
		if (data!=null && data.isObject()) {
			JsonValue jsonValue = null;
			jsonValue = data.get("name");
			String groupName = jsonValue.asString();
			if (groupName==null) {
				LOGGER.logp(Level.WARNING, CLAZZ, "json4CreateRoleGroupToCommandList", "Invalid JSON structure; role group name not set");
			} else {
				cmds = new ArrayList<CommandData>(3);
				jsonValue = data.get("description");
				String description = jsonValue.asString();

				Map<String, Object> cdMap;
				CommandData cd;
				cdMap = new HashMap<String, Object>();
				cdMap.put("rg", groupName);
				if (description!=null)
					cdMap.put("desc", description);
				cd = new CommandData("cre", cdMap);
				cmds.add(cd);

				jsonValue = data.get("roles");
				if (jsonValue.isArray()) {
					for (Iterator<JsonValue> roleIt = jsonValue.asArray().iterator(); roleIt.hasNext(); ) {
						jsonValue = roleIt.next();
						String roleName = jsonValue.asString();
						cdMap = new HashMap<String, Object>();
						cdMap.put("rg", groupName);
						cdMap.put("ro", roleName);
						cd = new CommandData("add", cdMap);
						cmds.add(cd);
					}
				}

				cdMap = new HashMap<String, Object>();
				cdMap.put("rg", groupName);
				cd = new CommandData("com", cdMap);
				cmds.add(cd);

				if (!is4Eyes("SYSOU", request)) {
					cdMap = new HashMap<String, Object>();
					cdMap.put("rg", groupName);
					cd = new CommandData("app", cdMap);
					cmds.add(cd);
				}
			}
		}
		LOGGER.exiting(CLAZZ, "json4CreateRoleGroupToCommandList", cmds);
		return cmds;
	}

	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "doDelete");
		String returnString = null;
		String pathInfo = request.getPathInfo();
		if (pathInfo != null && pathInfo.length() > 0) {
			String action = "";
			String[] pieces = pathInfo.split("/");
			if (pieces.length > 0)
				action = pieces[pieces.length - 1].toLowerCase();
			try {
				request.setCharacterEncoding("UTF-8");
				response.setCharacterEncoding("UTF-8");

				if (action.equalsIgnoreCase("deleterole"))
					deleteRole(request, response);
				else if (action.equalsIgnoreCase("deleterolegroup"))
					deleteRoleGroup(request, response);
				else {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: unknown command {0}", new String[] { action });
					returnString = ((LocMessage) new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new String[] { "DELETE" })).format(MessageConst.CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			} catch (EventException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "EventException: {0}", e);
				returnString = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (LocException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "LocException: {0}", e);
				returnString = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else {
			LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: no path info");
			returnString = ((LocMessage) new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new String[] { "DELETE" })).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		if (returnString != null) {
			response.getWriter().write(returnString);
			response.getWriter().flush();
		}
		LOGGER.exiting(CLAZZ, "doDelete", returnString);
	}

	@SuppressWarnings("unchecked")
	protected void deleteRole(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException,
	EventException, LocException {
		LOGGER.entering(CLAZZ, "deleteRole");
		String returnString = null;
		String user = request.getRemoteUser();
		if (user == null)
			user = request.getRemoteHost();
		String roleName = request.getParameter("name");
		String orgUnit = "SYSOU";
		boolean authorized = isAuthorized(request, orgUnit, AoSecAccessRight.MODIFYROLE);
		List<CommandData> cmds = new ArrayList<CommandData>();
		Map<JsonMemberKey, Object> dnpRole = null;
		String state = null;
		boolean needsApproval = false;
		if (roleName != null && authorized) {
			try {
				dnpRole = getRoleData(roleName);
				if (dnpRole != null && !"Y".equals(dnpRole.get(Members.isInUse))) {
					Set<AccessRight> accRights = (Set<AccessRight>) dnpRole.get(Members.accessRights);
					if (accRights != null) {
						for (AccessRight right : accRights) {
							String acarState = right.getState();
							if (acarState == null || !"D".equals(acarState)) {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("ro", roleName);
								params.put("ct", right.getType());
								params.put("co", right.getName());
								params.put("attr", right.getAttribute());
								cmds.add(new CommandData("rem", params));
							}
						}
					}

					String xstState = null;
					String lifeCycleState = (String) dnpRole.get(Members.xstState);
					Map<Object, Object> dnpLifeCycle = null;
					if (dnpRole.containsKey(Members.cfgLifeCycle)) {
						dnpLifeCycle = (Map<Object, Object>) dnpRole.get(Members.cfgLifeCycle);
						xstState = (String) dnpLifeCycle.get(Members.state);
					}
					if (xstState == null)
						xstState = "AP";

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("ro", roleName);
					if (!"AP".equals(xstState) && "D".equals(lifeCycleState))
						LOGGER.logp(Level.FINER, CLAZZ, "deleteRole", "Role already deleted");
					else
						cmds.add(new CommandData("del", params));

					if (!"IP".equals(xstState) || !"C".equals(lifeCycleState)) {
						// If current state is not already COMMITTED, commit
						if (!"CO".equals(xstState))
							cmds.add(new CommandData("com", params));

						if (!is4Eyes(orgUnit, request))
							cmds.add(new CommandData("app", params));
						else
							needsApproval = true;
					}

				} else if (dnpRole == null) {
					returnString = ((LocMessage) new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "Role is currently in use");
					returnString = ((LocMessage) new LocMessageImpl(AdoMessages.ROLE_CANNOT_BE_DELETED_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			} catch (LocException e) {
				if (e.getMessageConst().equals(AdoMessages.ROLE_CANNOT_BE_DISPLAYED_0)) {
					LocMessage message = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_0);
					if (is4Eyes(orgUnit, request))
						message = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_APPROVE_PENDING_0);
					returnString = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				} else {
					returnString = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}
		} else if (!authorized) {
			LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "Access denied; user not authorized");
			returnString = ((LocMessage) new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { user })).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		} else {
			LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "Invalid request; no role name.");
			returnString = ((LocMessage) new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		if (cmds.size() > 0) {
			List<String> strTaskIds = executeCommands(user, orgUnit, "DNI_SECADM", cmds, true, true);
			if (strTaskIds != null && strTaskIds.size() > 0) {
				boolean allCompleted = true;
				List<Completion> completions = getCompletionForCommandList(strTaskIds.get(0));
				for (Completion c : completions) {
					if (c.getCode() != Completion.Code.OK) {
						allCompleted = false;
						break;
					}
				}
				LocMessage message = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_0);
				if (needsApproval)
					message = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_APPROVE_PENDING_0);
				String returnState = HttpServletResponse.SC_OK + "";
				if (!allCompleted) {
					message = mapToLocException(Action.DELETE_ROLE, user, orgUnit, completions);
					if (!message.getMessageConst().equals(AdoMessages.ROLE_ALREADY_DELETED_0)) {
						returnState = HttpServletResponse.SC_INTERNAL_SERVER_ERROR + "";
						LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "Failed to delete role [ComIbmDni={0}]", strTaskIds.get(0));
					} else {
						message = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_0);
					}
				}
				returnString = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(Integer.parseInt(returnState));
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "No response data");
				returnString = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else if (returnString == null) {
			LocMessage message = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_0);
			if (needsApproval)
				message = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_APPROVE_PENDING_0);
			returnString = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
		}
		LOGGER.logp(Level.FINE, CLAZZ, "deleteRole", "JSON response string: {0}", returnString);
		response.getWriter().write(returnString);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "deleteRole");
	}

	@SuppressWarnings("unchecked")
	protected void deleteRoleGroup(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException,
	EventException, LocException {
		LOGGER.entering(CLAZZ, "deleteRoleGroup");
		String returnString = null;
		String user = request.getRemoteUser();
		if (user == null)
			user = request.getRemoteHost();
		String roleGroupName = request.getParameter("name");
		String orgUnit = "SYSOU";
		boolean authorized = isAuthorized(request, orgUnit, AoSecAccessRight.MODIFYROLE);
		List<CommandData> cmds = new ArrayList<CommandData>();
		Map<JsonMemberKey, Object> rgrp = null;
		String state = null;
		boolean needsApproval = false;
		if (roleGroupName != null && authorized) {
			rgrp = getRoleGroupData(roleGroupName);
			if (rgrp != null && !"Y".equals(rgrp.get(Members.isInUse))) {
				String xstState = null;
				String lifeCycleState = (String) rgrp.get(Members.xstState);
				Map<Object, Object> dnpLifeCycle = null;
				if (rgrp.containsKey(Members.cfgLifeCycle)) {
					dnpLifeCycle = (Map<Object, Object>) rgrp.get(Members.cfgLifeCycle);
					xstState = (String) dnpLifeCycle.get(Members.state);
				}
				if (xstState == null)
					xstState = "AP";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("rg", roleGroupName);
				if (!"AP".equals(xstState) && "D".equals(lifeCycleState))
					LOGGER.logp(Level.FINER, CLAZZ, "deleteRoleGroup", "Role group already deleted");
				else
					cmds.add(new CommandData("del", params));

				if (!"IP".equals(xstState) || !"C".equals(lifeCycleState)) {
					// If current state is not already COMMITTED, commit
					if (!"CO".equals(xstState))
						cmds.add(new CommandData("com", params));

					if (!is4Eyes(orgUnit, request))
						cmds.add(new CommandData("app", params));
					else
						needsApproval = true;
				}

			} else if (rgrp == null) {
				// Role group doesn't exist -- do nothing
				returnString = ((LocMessage) new LocMessageImpl(AdoMessages.ROLE_GROUP_DELETED_SUCCESSFULLY_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "Role group is currently in use");
				returnString = ((LocMessage) new LocMessageImpl(AdoMessages.ROLE_GROUP_CANNOT_BE_DELETED_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else if (!authorized) {
			LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "Access denied; user not authorized");
			returnString = ((LocMessage) new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { user })).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		} else {
			LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "Invalid request; no role group name.");
			returnString = ((LocMessage) new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);

		}
		if (cmds.size() > 0) {
			List<String> strTaskIds = executeCommands(user, orgUnit, "DNI_SECADM", cmds, true, true);
			if (strTaskIds != null && strTaskIds.size() > 0) {
				boolean allCompleted = true;
				List<Completion> completions = getCompletionForCommandList(strTaskIds.get(0));
				for (Completion c : completions) {
					if (c.getCode() != Completion.Code.OK) {
						allCompleted = false;
						break;
					}
				}
				LocMessage message = new LocMessageImpl(AdoMessages.ROLE_GROUP_DELETED_SUCCESSFULLY_0);
				if (needsApproval)
					message = new LocMessageImpl(AdoMessages.ROLE_GROUP_DELETED_SUCCESSFULLY_APPROVE_PENDING_0);
				String returnState = HttpServletResponse.SC_OK + "";
				if (!allCompleted) {
					message = mapToLocException(Action.DELETE_ROLEGROUP, user, orgUnit, completions);
					if (!message.getMessageConst().equals(AdoMessages.ROLE_GROUP_ALREADY_DELETED_0)) {
						returnState = HttpServletResponse.SC_INTERNAL_SERVER_ERROR + "";
						LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "Failed to delete role group [ComIbmDni={0}]", strTaskIds.get(0));
					} else {
						message = new LocMessageImpl(AdoMessages.ROLE_GROUP_DELETED_SUCCESSFULLY_0);
					}
				}
				returnString = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(Integer.parseInt(returnState));
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "No response data");
				returnString = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else if (returnString == null) {
			LocMessage message = new LocMessageImpl(AdoMessages.ROLE_GROUP_DELETED_SUCCESSFULLY_0);
			if (needsApproval)
				message = new LocMessageImpl(AdoMessages.ROLE_GROUP_DELETED_SUCCESSFULLY_APPROVE_PENDING_0);
			returnString = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
		}
		LOGGER.logp(Level.FINE, CLAZZ, "deleteRoleGroup", "JSON response string: {0}", returnString);
		response.getWriter().write(returnString);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "deleteRoleGroup");
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Set<AoSecAccessRight>> retrieveAccessRights(HttpServletRequest request) throws LocException {
		LOGGER.entering(CLAZZ, "retrieveAccessRights");
		String user = request.getRemoteUser();
		if (user == null)
			user = request.getRemoteHost();
		HttpSession session = request.getSession();
		Map<String, Set<AoSecAccessRight>> privs = (Map<String, Set<AoSecAccessRight>>) session.getAttribute("AoSecurityAccessRights");
		if (privs == null) {
			privs = new HashMap<String, Set<AoSecAccessRight>>();
			Map<?, ?> aoSecData = databaseHandler.getAoSecData(user);
			if (aoSecData != null) {
				for (Object value : aoSecData.values()) {
					Map<?, ?> o = (Map<?, ?>) value;
					Set<AoSecAccessRight> userCmdPrivs = new HashSet<AoSecAccessRight>();
					if ("DniUA".equals((String) o.get(Members.role))) {
						userCmdPrivs.addAll(AOSEC_DNIUA_ACCESS_RIGHTS);
					} else {
						List<?> accessRights = (List<?>) o.get(Members.accessRights);
						if (accessRights != null) {
							for (Object a : accessRights) {
								Set<AoSecAccessRight> found = mapToAoSecAccessRight((Map<String, String>) a);
								if (found != null)
									userCmdPrivs.addAll(found);
							}
						}
					}
					if (userCmdPrivs.size() > 0) {
						// Merge with rights already collected for the same OU
						String orgUnit = (String) o.get(Members.ou);
						Set<AoSecAccessRight> existing = privs.get(orgUnit);
						if (existing == null) {
							existing = new TreeSet<AoSecAccessRight>();
							privs.put(orgUnit, existing);
						}
						existing.addAll(userCmdPrivs);
					}
				}
			}
			session.setAttribute("AoSecurityAccessRights", privs);
		}
		LOGGER.exiting(CLAZZ, "retrieveAccessRights", privs);
		return privs;
	}

	private Set<AoSecAccessRight> mapToAoSecAccessRight(Map<String, String> a) {
		String type = null;
		String attr = null;
		Set<AoSecAccessRight> result = new TreeSet<AoSecAccessRight>();
		if (a != null) {
			type = a.get("type");
			attr = a.get("attr");
		}
		if (type != null && attr != null && "DnpAoSec".equals(type)) {
			String regex = null;
			if (attr.endsWith("*"))
				regex = "^" + attr.substring(0, attr.length() - 1) + ".*$";
			else
				regex = "^" + attr + "$";
			if (AoSecAccessRight.DISPLAYUSER.name().matches(regex))
				result.add(AoSecAccessRight.DISPLAYUSER);
			if (AoSecAccessRight.ASSIGNUSER.name().matches(regex)) {
				result.add(AoSecAccessRight.DISPLAYUSER);
				result.add(AoSecAccessRight.ASSIGNUSER);
			}
			if (AoSecAccessRight.APPROVEUSER.name().matches(regex)) {
				result.add(AoSecAccessRight.DISPLAYUSER);
				result.add(AoSecAccessRight.APPROVEUSER);
			}
			if (AoSecAccessRight.DISPLAYROLE.name().matches(regex))
				result.add(AoSecAccessRight.DISPLAYROLE);
			if (AoSecAccessRight.MODIFYROLE.name().matches(regex)) {
				result.add(AoSecAccessRight.DISPLAYROLE);
				result.add(AoSecAccessRight.MODIFYROLE);
			}
			if (AoSecAccessRight.APPROVEROLE.name().matches(regex)) {
				result.add(AoSecAccessRight.DISPLAYROLE);
				result.add(AoSecAccessRight.APPROVEROLE);
			}
		}
		return result;
	}

	protected boolean isAuthorized(HttpServletRequest request, String ou, AoSecAccessRight recommendedPriv) throws LocException {
		boolean result = false;
		if (ou == null)
			result = (ouListForAccessRight(request, recommendedPriv).size() > 0);
		else {
			Map<String, Set<AoSecAccessRight>> privs = retrieveAccessRights(request);
			if (privs != null && privs.containsKey(ou)) {
				Set<AoSecAccessRight> privForOU = privs.get(ou);
				result = privForOU.contains(recommendedPriv);
			}
		}
		return result;
	}

	protected boolean isDniUA_SYSOU(HttpServletRequest request) throws LocException {
		boolean result = false;
		String requiredOU = "SYSOU";
		Map<String, Set<AoSecAccessRight>> privs = retrieveAccessRights(request);
		if (privs != null && privs.containsKey(requiredOU)) {
			Set<AoSecAccessRight> s = privs.get(requiredOU);
			result = s.contains(AoSecAccessRight.SPECIAL);
		}
		return result;
	}

	protected Set<String> ouListForAccessRight(HttpServletRequest request, AoSecAccessRight des) throws LocException {
		Set<String> result = new TreeSet<String>();
		Map<String, Set<AoSecAccessRight>> privs = retrieveAccessRights(request);
		if (privs != null) {
			for (String ou : privs.keySet()) {
				Set<AoSecAccessRight> forOU = privs.get(ou);
				if (forOU.contains(des))
					result.add(ou);
			}
		}
		return result;
	}


	/** Calculate set of actions authorized for requesting user. 
	 *  
	 * <p>
	 * Returns set of ActionCodes depending on Role data and the user's authorization.<br>
	 * <br>
	 * Subset of actions depending on life cycle state.<br>
	 * </p>
	 * 
	 * @param userId				user id of the request
	 * @param data					role data
	 * @param request				the servlet request
	 * 
	 * @return Set<String>			set of ActionCodes
	 */
	protected Set<String> allowedActionsForRole (				// calc allowed actions for Role data
				String userId, Map<JsonMemberKey, Object> data, HttpServletRequest request
				) throws LocException {
		LOGGER.entering( CLAZZ, "allowedActionsForRole", userId );

		Set<String> actions = new TreeSet<String>();			// set of ActionCodes
		
		Map<JsonMemberKey, Object> lcState = null;				// life cycle map
		String state      = null;	   	   		 	 			// current state
		String xState     = null;               				// external state

		if ( data.containsKey( Members.cfgLifeCycle ))  {		// if life cycle data exists
			lcState = (Map<JsonMemberKey, Object>) data.get( Members.cfgLifeCycle );  	// get life cycle map
		    state   = (String)   lcState.get( Members.state );
		}

	    /*******************************************************
	     * Reset states to default if null. 
	     *******************************************************/
        if (state == null  )  		{  state     = "AP";  }
	       
		xState = (String) data.get( Members.xstState );			// get the external state

		if (xState == null)  		{  xState     = "-";  }  


		/********************************************************************
		 * As user: 
		 * Allow collect role data for assignment. 
		 ********************************************************************/				
		if ( isAuthorized( request, null, AoSecAccessRight.ASSIGNUSER ))
			actions.add( "assign" );				// add Assign action

		/********************************************************************
		 * Change 'AP' actions are authorized for SYSOU. 
		 * Change 'IP'/'CO' action is authorized for owner of IP/CO action.
		 ********************************************************************/			
        if (isAuthorized( request, "SYSOU", AoSecAccessRight.MODIFYROLE ))  	{

			if (state.equals( "AP" )) {				// Allow Edit/Delete
				actions.add( "edit" );			// if AP state
				actions.add( "delete" );
				
        	} else if (state.equals( "IP" )) {		// Allow Edit to current modUser
				String user = (String)lcState.get( Members.modUser );
				if (user != null && user.equals( userId )) 
					actions.add( "delete" );		// Allow Delete to current modUser 

				if (user != null && user.equals( userId ) && !xState.equals("D") )
						actions.add( "edit" );
				
        	} else if (state.equals( "CO" )) {
				String user = (String)lcState.get( Members.comUser );
				if (user != null && user.equals( userId )) 
						actions.add( "reject" );
			}
		}
		
		/********************************************************************
		 * CO action is authorized for SYSOU.
		 * If 4eyes is required then special Approve rules apply.
		 ********************************************************************/	
        if (isAuthorized( request, "SYSOU", AoSecAccessRight.APPROVEROLE ) &&	// Allow if authorized SYSOU
            		state.equals("CO") )  {
				// Ensure the user who committed the change cannot approve it
				if ( is4Eyes( "SYSOU", request ) ) {
					if (!userId.equals( lcState.get( Members.comUser )))
						actions.add( "approve" );
				} else 
					 actions.add( "approve" );
					     
				actions.add( "reject" );			// add Reject for 4eyes or if state is CO
        }
        LOGGER.exiting( CLAZZ, "allowedActionsForRole" , actions );
		return actions;
	}


	/** Calculate set of actions authorized for requesting user. 
	 *  
	 * <p>
	 * Returns set of ActionCodes depending on user data and user OU.<br>
	 * <br>
	 * Subset of actions depending on life cycle state.<br>
	 * </p>
	 * 
	 * @param userId				user id of the request
	 * @param data					user data
	 * @param request				the servlet request
	 * 
	 * @return Set<String>			set of ActionCodes
	 */
	@SuppressWarnings("unchecked")
	protected Set<String> allowedActionsForUser (				// calc allowed actions for user data
				String userId, Map<JsonMemberKey, Object> data, HttpServletRequest request
				) throws LocException {
		LOGGER.entering( CLAZZ, "allowedActionsForUser", userId );
		if( LOGGER.isLoggable( Level.FINEST ))  { 
			LOGGER.logp(Level.FINEST, CLAZZ, "allowedActionsForUser", "data:<" + data.toString() + ">" ) ;
		}
		Set<String> actions = new TreeSet<String>();			// set of ActionCodes
		
		String cfgOU     = null;								// user OU taken from life cycle data
		String state     = null;	   	   		 	 			// current state
		
	    /*******************************************************
	     * Get CFG State and USER OU from life cycle data.
	     *******************************************************/			
		Map<JsonMemberKey, Object> lcState = (Map<JsonMemberKey, Object>) data.get( Members.cfgLifeCycle );
		if ( lcState != null ) {   				
			state   = (String)   lcState.get( Members.state );
			if( LOGGER.isLoggable( Level.FINEST ))  { 
				LOGGER.logp(Level.FINEST, CLAZZ, "allowedActionsForUser", "cfgState:" + state  ) ;
			}
			if ( state != null && ! state.equals( "AP" )) {			// if not default state
				cfgOU = (String)lcState.get( Members.ou );
				if( LOGGER.isLoggable( Level.FINEST ))  { 
					LOGGER.logp(Level.FINEST, CLAZZ, "allowedActionsForUser", "ou:" + cfgOU ) ;
				}
				
			}
		} 
	    /*******************************************************
	     * Reset states to default if null. 
	     *******************************************************/
        if (state == null  )  		{  state     = "AP";  }
	       
		/********************************************************************
		 * As user: 
		 * Allow assign to user data if user is authorized for the OU.
		 ********************************************************************/				
        if (isAuthorized( request, cfgOU, AoSecAccessRight.ASSIGNUSER ))    {

        	if (state.equals( "AP" )) 
        		actions.add( "assign" );
        	
        	else if (state.equals( "IP" ))   { 
        		String user = (String)lcState.get( Members.modUser );
				if(userId.equals( user )) 
        			actions.add( "assign" );
        	
        	} else if (state.equals( "CO" ))  {
				String user = (String)lcState.get( Members.comUser );
				if (userId.equals( user )) 
        			actions.add( "reject" );
			}
		}
 
		/********************************************************************
		 * CO action is authorized for AO and DNI UA.
		 * If 4eyes is required then special rules apply.
		 ********************************************************************/			
        if ((isAuthorized( request, cfgOU, AoSecAccessRight.APPROVEUSER ) ||  
             isDniUA_SYSOU( request )) && 
			 state.equals( "CO" )) {                  
        	boolean all4 = true;
        	if (cfgOU != null) {
        		all4 = is4Eyes(cfgOU, request);
        		if( LOGGER.isLoggable( Level.FINEST ))  { 
        			LOGGER.logp(Level.FINEST, CLAZZ, "allowedActionsForUser", "is4Eyes, ou:" + cfgOU ) ;
        		}
        	} else {
        		Set<String> rmtOUs = ouListForAccessRight( request, AoSecAccessRight.APPROVEUSER );
        		
				Iterator<String> itOu = rmtOUs.iterator();
				while (all4 && itOu.hasNext())   {
				    if (!is4Eyes( itOu.next(), request ))  {
				    	all4 = false;
					}
				}
		    }
        	if (!all4 || !userId.equals(lcState.get( Members.comUser )))
        		actions.add( "approve" );
        	actions.add( "reject" );
        }

        LOGGER.exiting( CLAZZ, "allowedActionsForUser" , actions );
		return actions;
	}


	/** Prefer locale specific description over default.
	 * 
	 * <P>
	 * if description is missing or is the same as the name then prefer locale specific name.<br>
	 * </P>
	 */
    protected String lookUpRoleDescription(String roleName, String description) {
    	
        if (roleName.startsWith("Dni") || description == null || description.length() == 0 || 
            description.equals(roleName) || description.equals( "DNSecurity" ) || description.equals( "-" ))  {
			try {
				if (rbForRoleDescription != null)
					description = rbForRoleDescription.getString(roleName);
			} catch (MissingResourceException mex) {
				//continue with old value of description
			}
		}
		return description;
	}


	/** Analyse request completion code and generate Loc Exception.
	 * 
	 * @param action     			Action to execute
	 * @param user					User id in case of an authority violation
	 * @param name     	 			target name for message replacement variable 
	 * @param completions        	completions list
	 * 
	 * @return LocException         LocException for error or message 'internal error' 
	 */
	protected LocException mapToLocException (					// return Locale dependent localizable message
				Action action, String user, String name, List<Completion> completions
				) {		
		LocException locEx = new LocException( AdoMessages.AOF_INTERNAL_ERROR_0 );		// default error
		/**************************************************************************
		 * Use the MPU code of the first completion that is not OK.
		 * Use specific reason if provided or generic reason specific for action
		 **************************************************************************/
		String mpuCode = "";
		for (Completion completion: completions) {
		    if (completion.getCode() != Completion.Code.OK)  {
		    	mpuCode = completion.getMpu();
		    	if (mpuCode == null) mpuCode = "";
		    	break;
			}
		}
		/**************************************************************************
		 * Check for global error codes first.
		 **************************************************************************/
		if (mpuCode.length() == 0) {
			// Without an MPU code the internal error default is kept.
		} else if (mpuCode.equals( "DNIP3003E" )) {
			String[] args = { user };
			locEx = new LocException( AdoMessages.USER_NOT_AUTHORIZED_1, args ); 
		} else if ( "DNIP3001E".indexOf( mpuCode ) != -1 ) {
			locEx = new LocException( AdoMessages.SYSADM_DATABASE_ERROR_0 );
		} else if ( "DNIU7018E|DNIU7102E|DNIU7300E".indexOf( mpuCode ) != -1 ) {
			locEx = new LocException( AdoMessages.SECADM_DATABASE_ERROR_0 );
		} else if (mpuCode.equals( "DNIU7303E" )) {		
			String[] args = { name };
			locEx = new LocException( AdoMessages.SECADM_APPROVAL_PROCESS_ENABLED_1, args ); 
		} else {
			switch (action) {
				case DISPLAY:
					if (mpuCode.equals( "DNIU7354E" )) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_DISPLAYED_0 ); 
					} else if (mpuCode.equals( "DNIU7374E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_DISPLAYED_0 ); 
					}
					break;
					
				case CREATE_ROLE:
					if (mpuCode.equals( "DNIU7351E" )) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_CREATED_DUPLICATE_0 ); 
					}
					break;

				case DELETE_ROLE:
					if ( "DNIU7304E|DNIU7306E|DNIU7352E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_DELETED_0 ); 
					} else if (mpuCode.equals( "DNIU7354E" )) {
						locEx = new LocException( AdoMessages.ROLE_ALREADY_DELETED_0 ); 
					} else if ( "DNIU7364E|DNIU7365E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_DELETED_0 ); 
					}
					break;
	
				case UPDATE_ROLE:
					if ( "DNIU7304E|DNIU7306E|DNIU7352E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_CHANGED_0 ); 
					} else if ( "DNIU7460E|DNIU7461E|DNIU7462E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_UPDATED_0 ); 
					} else if (mpuCode.equals( "DNIU7354E" )) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_UPDATED_0 ); 
					}
					break;
	
				case APPROVE_ROLE:
					if ( "DNIU7353E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case REJECT_ROLE:
					if ( "DNIU7355E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case CREATE_ROLEGROUP:
					if (mpuCode.equals( "DNIU7371E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_CREATED_DUPLICATE_0 ); 
					}
					break;

				case DELETE_ROLEGROUP:
					if ( "DNIU7304E|DNIU7306E|DNIU7372E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_DELETED_0 ); 
					} else if (mpuCode.equals( "DNIU7374E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_ALREADY_DELETED_0 ); 
					} else if ( mpuCode.equals( "DNIU7384E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_DELETED_0 ); 
					}
					break;
	
				case UPDATE_ROLEGROUP:
					if ( "DNIU7304E|DNIU7306E|DNIU7372E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_CHANGED_0 ); 
					} else if ( "DNIU7480E|DNIU7481E|DNIU7482E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_UPDATED_0 ); 
					} else if (mpuCode.equals( "DNIU7374E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_UPDATED_0 ); 
					}
					break;
	
				case APPROVE_ROLEGROUP:
					if ( "DNIU7373E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case REJECT_ROLEGROUP:
					if ( "DNIU7375E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case UPDATE_ASSIGNMENTS:
					if ( "DNIU7304E|DNIU7306E|DNIU7416E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ASSIGNMENTS_CANNOT_BE_CHANGED_0 ); 
					} else if ( "DNIU7411E|DNIU7013I".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0 ); 
					} else if ( "DNIU7406E|DNIU7409E|DNIU7415E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0 ); 
					} else if ( "DNIU7419E|DNIU7420E|DNIU7421E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0 ); 
					}
					break;
	
				case APPROVE_USER:
					if ( "DNIU7402E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.USER_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case REJECT_USER:
					if ( "DNIU7403E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.USER_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;

				default:
					break;
			}
		}
		return locEx;
	}

}
