package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonMemberKey;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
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
    private static final String CLAZZ = SecurityDataServlet.class.getName();
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
    
    // Constants
    protected static final String DNFSYSOU = "DNFSYSOU";
    /**
     * Created here but filled in the static block. As a TreeSet it iterates its rights
     * alphabetically.
     */
    protected static final Set<String> MER_OU_ACCESS_RIGHTS = new TreeSet<String>();
    protected static final String MER_TEMPLADMIN_ACCESS_RIGHT = "TEMPLATEADMIN";
    protected static final String MER_MSGEDITOR_ACCESS_RIGHT = "USE";
    protected static final String CT_MER_OU_RIGHTS = "DnqEROURights";
    protected static final String CT_MER_QUEUE = "DnqERQueue";
    protected static final String CT_MER_LOCAL_ADDRESS = "DnqERLocalAddress";
    protected static final String CT_MER_MESSAGE_RIGHTS_PREFIX = "DnqERMessageRights";
    protected static final String CO_MER_ALL = "ALL";
    protected static final String CO_MER_EMPTY = "DNIEMPTY";
    protected static final String CO_MER_UNPARSABLE = "DNIUNPARSABLE";
    protected static final String ATTR_PURPOSE = "Purpose";
    protected static final String ATTR_TEMPLADMIN = "TEMPLATEADMIN";
    protected static final String ATTR_ADDRESS = "Address";
    protected static final String ATTR_ADDRESS_TYPE = "AddressType";
    protected static final String ATTR_DISPLAY_NAME = "DisplayName";
    protected static final String ATTR_MSGEDITOR = "USE";
    protected static final Set<String> RMA_ACCESS_RIGHTS;
    protected static final String CT_BIC8_MAP = "DnfBic8Map";
    protected static final String CT_RMA_ACCESS_RIGHTS = "DnfRmAccessControl";
    protected static final String CT_DNF_SVB = "DnfSVB";
    protected static final String CO_DNF_SVB_RMA = "DNFRMA";
    protected static final String ATTR_BOU = "BOU";
    protected static final String ROLE_TYPE_GENERIC = "generic";
    protected static final String ROLE_TYPE_MER = "merrole";
    protected static final String ROLE_TYPE_RMA = "rmarole";
    protected static final String FEATURE_RMA = "rma";
    protected static final String FEATURE_MER = "mer";
    protected static final Set<JsonMemberKey> PROPERTIES_ROLE_LIST;
    protected static final Set<String> MER_ROLE_TYPES;
    protected static final Set<String> RMA_ROLE_TYPES;
    protected static final String CT_AO_SEC = "DnpAoSec";

    private class AccessRight implements Comparable<AccessRight> {
        private String type = null;
        private String name = null;
        private String attr = null;
        private String state = null;

        public AccessRight(String t, String n, String a) {
            type = t;
            name = n;
            attr = a;
        }

        /**
         * Entries are read under the keys "type", "name", "attr" and "state". A missing key leaves
         * that field null.
         */
        public AccessRight(Map<String, String> m) {
            type = (String)m.get("type");
            name = (String)m.get("name");
            attr = (String)m.get("attr");
            state = (String)m.get("state");
        }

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

        /**
         * State is the only field that can change after construction. Changing it alters equals
         * and compareTo, so it must not change while the right is held in a sorted set.
         */
        public final void setState(String s) {
            state = s;
        }

        public final String getState() {
            return state;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(32);
            // Null fields print as "*" and a null state prints as empty. ("X","Y",null) with no
            // state gives "X:Y:*:".
            sb.append(type != null ? type : "*");
            sb.append(":").append(name != null ? name : "*");
            sb.append(":").append(attr != null ? attr : "*");
            sb.append(":").append(state != null ? state : "");
            return sb.toString();
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof AccessRight) {
                // Equality follows compareTo, so two rights that differ only in state are not
                // equal.
                result = compareTo((AccessRight)obj) == 0 ? true : false;
            }
            return result;
        }

        public int compareTo(AccessRight ar) {
            // The type, name and attr fields are compared directly, so they must be non-null here.
            // The order is type, then name, then attr, then state.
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
                    // A null state sorts before a non-null one, and two null states are equal. So
                    // ("A","B","C",null) comes before ("A","B","C","x").
                    r = (state == null ? -1 : 1);
                }
            }
            return r;
        }
    }
    
    // enumerations
    protected enum AoSecAccessRight {
        DISPLAYUSER, ASSIGNUSER, APPROVEUSER,
        DISPLAYROLE, MODIFYROLE, APPROVEROLE,
        SPECIAL
    }
    
    // static fields
    protected static final Set<AoSecAccessRight> AOSEC_DNIUA_ACCESS_RIGHTS;
        
    // attributes/fields
    protected SecurityDatabaseHandler databaseHandler;
    protected String mquser = null;
    protected ResourceBundle rbForRoleDescription = null;

    private static final String UPREF_TYPE_SECURITY = "ComIbmDniAoSecurity";
    private static final String SESSION_KEY_ACCESS_RIGTHS = "AoSecurityAccessRights";
    private static final String SESSION_KEY_DUAL_AUTH_CFG = "AoSecurityDualAuthCfg";

    static {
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

        // A TreeSet without a comparator needs its JsonMemberKey elements to be mutually
        // comparable, and it keeps them in sorted order.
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

        RMA_ROLE_TYPES = new TreeSet<String>();
        RMA_ROLE_TYPES.add(CT_RMA_ACCESS_RIGHTS);

        AOSEC_DNIUA_ACCESS_RIGHTS = new TreeSet<AoSecAccessRight>();
        // This holds every AoSecAccessRight constant, so a constant added to the enum joins it
        // without further change. The TreeSet iterates in declaration order.
        AOSEC_DNIUA_ACCESS_RIGHTS.addAll(Arrays.asList(AoSecAccessRight.values()));
    }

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
            InitialContext ic = new InitialContext();
            mquser = (String) ic.lookup("java:comp/env/mqUser");
        } catch (NamingException ne) {
            // There is no JNDI entry for the MQUser
            LOGGER.logp(Level.WARNING, CLAZZ, "<init>",
                    "MQUser not found in JNDI");
            // A missing JNDI entry does not stop construction. The user then reads as "unknown".
            mquser = "unknown";
        }
        try {
            rbForRoleDescription = ResourceBundle
                    .getBundle("com.ibm.dnp.ado.common.nls.AdoRoles");
        } catch (MissingResourceException mre) {
            // There is no resource bundle for the role description
            LOGGER.logp(Level.WARNING, CLAZZ, "<init>",
                    "Resource bundle for role description not found.");
            // This stays null when the bundle is missing, so readers of role descriptions must
            // allow for null.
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
        LOGGER.entering(CLAZZ, "init");
        // Initialize data page common attributes and methods
        super.init();

        // Initialize private data members
        LOGGER.logp(Level.FINE, CLAZZ, "init",
                "Create database handler");
        // The handler is built after super.init(), from the datasource and schema fields. It is
        // also stored in the superclass field so that both levels use the same instance.
        try {
            databaseHandler = new SecurityDatabaseHandler(datasource,
                    schema);
            super.databaseHandler = databaseHandler;
        } catch (DatabaseException de) {
            String msg = ((LocMessage) new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0))
            .format(MessageConst.CodeType.USER_RSP);
            LOGGER.logp(Level.SEVERE, CLAZZ, "init", msg, de);
            // A failed handler creation is logged and rethrown, so the servlet does not come into
            // service without a database handler.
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
        LOGGER.entering(CLAZZ, "doGet");
        String responseString = null;
        // Set before dispatch so that every outcome, errors included, carries the no-cache header.
        response.setHeader("Cache-Control", "no-cache");
        String pathInfo = request.getPathInfo();
        if (pathInfo != null && pathInfo.length() > 0) {
            String command = "";
            // Only the last path segment selects the command, lowercased. "/x/getRoleList" gives
            // "getrolelist", and "/getrole/" still gives "getrole" because split drops trailing
            // empty strings. A path of just "/" yields an empty array, so the command stays "" and
            // ends in the 400 branch.
            String[] pathElements = pathInfo.split("/");
            if (pathElements.length > 0) {
                command = pathElements[pathElements.length - 1].toLowerCase();
            }

            try {
                // Use UTF-8 for request and response
                request.setCharacterEncoding("UTF-8");
                response.setCharacterEncoding("UTF-8");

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
                    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet",
                            "Bad request: unknown command {0}", new String[] { command });
                    // The HTTP method "GET" is passed as the message's single argument.
                    String msg = ((LocMessage) new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new String[] { "GET" }))
                        .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                    responseString = msg;
                    response.setStatus(400);
                }
            } catch (DatabaseException e) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Exception: {0}", e);
                String msg = ((LocMessage) new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0))
                    .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                responseString = msg;
                response.setStatus(500);
            } catch (EventException e) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", e);
                responseString = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(500);
            } catch (LocException e) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "LocException: {0}", e);
                // The event is stored under "SYSOU" whatever OU the request concerned. If storing
                // fails, that is only logged, and the reply is still built from the original
                // exception.
                try {
                    EventData eventData = EventUtil.mapToEventData(e, null);
                    remoteService.store("SYSOU", eventData, false);
                } catch (EventException ee) {
                    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", ee);
                }
                responseString = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(500);
            }
        } else {
            LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info");
            String msg = ((LocMessage) new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new String[] { "GET" }))
                .format(MessageConst.CodeType.USER_RSP, request.getLocale());
            responseString = msg;
            response.setStatus(400);
        }
        // Only the error branches set responseString. A handler that succeeds writes its own body,
        // so the writer is used here only to send the error text.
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
        LOGGER.entering(CLAZZ, "accessRightsForAoSec2Json", new Object[]{ouName, rights});

        // This returns a member name plus an array, not a complete object, so the caller must
        // embed it inside braces. With {DISPLAYUSER, APPROVEUSER} for any OU it lists
        // display/user, approve/user and reject/user. SPECIAL never produces an action here.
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
        // "reject" is offered to anyone who may assign or approve users, even without the other
        // right.
        if (rights.contains(AoSecAccessRight.ASSIGNUSER) || rights.contains(AoSecAccessRight.APPROVEUSER)) {
            b.append("{");
                JSONizer.addString(b, Members.action, "reject");
                b.append(",");
                JSONizer.addString(b, Members.entity, "user");
            JSONizer.closeObject(b);
            b.append(",");
        }

        // Role entries are produced only for the OU named exactly "SYSOU". For any other OU the
        // role rights in the set are ignored.
        if ("SYSOU".equals(ouName)) {
            if (rights.contains(AoSecAccessRight.DISPLAYROLE)) {
                b.append("{");
                    JSONizer.addString(b, Members.action, "display");
                    b.append(",");
                    JSONizer.addString(b, Members.entity, "role");
                JSONizer.closeObject(b);
                b.append(",");
            }
            // MODIFYROLE alone yields three entries: create, edit and delete.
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
        // The known OUs are copied into a HashSet so that the removals below leave the result of
        // getOuList(request) untouched.
        remainingOUs.addAll(getOuList(request));

        for (String ouName : rights.keySet()) {
            Set<AoSecAccessRight> r = rights.get(ouName);
            // An OU that has rights but is not in the known list is still written, and the remove
            // is then a no-op. Each OU appears once, since it is taken out of remainingOUs as it
            // is emitted.
            remainingOUs.remove(ouName);

            actionListString.append("{");

                JSONizer.addString(actionListString, Members.name, ouName);
                actionListString.append(",");

                actionListString.append(actionListForAoSec2Json(ouName, r));
                actionListString.append(",");

                // isDniUA is true only when the rights include SPECIAL.
                if (r.contains(AoSecAccessRight.SPECIAL)){
                    // user is A/U
                    JSONizer.addBoolean(actionListString, Members.isDniUA, true);
                }
                else{
                    JSONizer.addBoolean(actionListString, Members.isDniUA, false);
                }
                actionListString.append(",");

                // isDualAutEnabled is written only when true. Its absence is what signals that
                // dual authorization is off.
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
        response.getWriter().write(jsonString);
        response.getWriter().flush();
        LOGGER.exiting(CLAZZ, "getOuList");
    }

}
