package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Assignment;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;

import java.io.IOException;
import java.util.ArrayList;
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
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * SecurityDataServlet
 * This servlet provides security related data (assignments, role descriptions, message domains) as JSON.
 */
public class SecurityDataServlet extends AbstractDataServlet {
    private static final String CLAZZ = SecurityDataServlet.class.getName();
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

    protected SecurityDatabaseHandler databaseHandler;

    /**
     * Enum used to specify requested AoF Security access rights
     */
    protected enum AoSecAccessRight {
        DISPLAYUSER, // user manager: read access
        ASSIGNUSER, // user manager: write access
        APPROVEUSER, // user manager: administrative access
        DISPLAYROLE, // role manager: read access
        MODIFYROLE, // role manager: write access
        APPROVEROLE, // role manager: administrative access
        SPECIAL // special authorization granted
    }

    /**
     * Identity used for the SYSOU configuration commands and named in their error messages.
     */
    protected String mquser = null;

    protected void getAssignments(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,
            LocException {
        LOGGER.entering(CLAZZ, "getAssignments");
        String json = "[]";
        // requesting user, falls back to the remote host
        String user = request.getRemoteUser();

        if (user == null)
            user = request.getRemoteHost();

        String ou = request.getParameter("ou");
        String id = request.getParameter("user");
        String ro = request.getParameter("role");
        String rg = request.getParameter("rolegroup");
        boolean hasRead = true;

        // get current user's authorization data
        Set ouDisplayList = ouListForAccessRight(request, AoSecAccessRight.DISPLAYUSER);
        // DISPLAYROLE is checked on SYSOU only, not per OU.
        boolean hasDisplayROLE = isAuthorized(request, "SYSOU", AoSecAccessRight.DISPLAYROLE);

        // check if current user has minimum authorization
        hasRead = ((hasDisplayROLE || (ouDisplayList.size() > 0)) == true ? true : false);

        // check if parameters are specified
        if (((ou != null) || (id != null) || (ro != null) || (rg != null)) && hasRead) {
            try {
                Set<Assignment> user2RoleGroupList = null;

                // The helper throws IllegalArgumentException on an empty OU set, so user
                // assignments are only fetched when DISPLAYUSER is held on at least one OU.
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
                    // The role takes precedence over the role group. When only DISPLAYROLE is
                    // held, a request naming both is not rejected and is answered for the role.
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

                            // These OU assignments carry no user and the state "-". The TreeSet
                            // orders them by Assignment's natural ordering together with the user
                            // assignments, so compareTo must accept a null user, and entries it
                            // judges equal are kept once.
                            user2RoleGroupList.add(new Assignment(null, targetOu, ro, rg, "-"));
                        }
                    }
                }

                if ((user2RoleGroupList != null) && (user2RoleGroupList.size() > 0)) {
                    List descList = null;

                    if (user2RoleGroupList.size() > 0) {
                        List<Set<String>> list = extractRoles(user2RoleGroupList);

                        // Index 0 holds role descriptions and index 1 role group descriptions. If
                        // no assignment has a non-empty role or role group, this throws
                        // IllegalArgumentException, which is answered with 400.
                        descList = getDescription4Roles(list);
                    }

                    // construct JSON data, we know that list is not empty
                    StringBuilder buf = new StringBuilder(128);

                    buf.append("[");

                    Iterator iter = user2RoleGroupList.iterator();

                    while (iter.hasNext()) {
                        buf.append("{");

                        Assignment m = (Assignment) iter.next();

                        // Only the OU-only assignments added above lack a user. The user member,
                        // when present, carries its own trailing comma so that ou can always
                        // follow it.
                        if (m.getUser() != null) {
                            JSONizer.addString(buf, Members.user, m.getUser());
                            buf.append(",");
                        }

                        JSONizer.addString(buf, Members.ou, m.getOu());

                        // check if there is a role assignment
                        if (m.getRole() != null) {
                            // Every member after ou is preceded by a comma, so the object never
                            // ends in one.
                            buf.append(",");
                            JSONizer.appendName(buf, Members.role);
                            buf.append("{");
                            JSONizer.addString(buf, Members.name, m.getRole());

                            // set role description
                            if ((descList != null) && (descList.size() > 0)) {
                                buf.append(",");
                                Map descMap = (Map) descList.get(0);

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
                            buf.append(",");
                            JSONizer.addString(buf, Members.state, m.getState());
                        }

                        JSONizer.closeObject(buf);
                        // Every object, including the last one, is followed by a comma. closeArray
                        // therefore receives a buffer ending in a comma.
                        buf.append(",");
                    }

                    JSONizer.closeArray(buf);
                    json = buf.toString();
                    response.setContentType("application/json");
                } else if ((id != null) && (ou == null)) {
                    LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "User not found; name={0}", id);
                    json = ((LocMessage) new LocMessageImpl(AdoMessages.USER_CANNOT_BE_DISPLAYED_0)).format(MessageConst.CodeType.USER_RSP, request
                            .getLocale());
                    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                } else if (ro != null) {
                    // request could be valid, the role has no users
                    if (getRoleData(ro) == null) {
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
                    response.setContentType("application/json");
                }
            } catch (IllegalArgumentException e) {
                // Raised by the helpers' preconditions; answered as a bad request.
                LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "Invalid request: '{0}'", e);
                json = ((LocMessage) new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            } catch (LocException e) {
                // A not-authorized failure drops the cached access rights from the session so they
                // are not reused on the next request.
                if (e.getMessageConst().equals(AdoMessages.USER_NOT_AUTHORIZED_1)) {
                    request.getSession().removeAttribute("AoSecurityAccessRights");
                }

                json = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } else {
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

    private Set<Assignment> getAssignments(String requestorId, Set<String> ouSet, String ou, String id, String ro, String rg,
            HttpServletRequest request) throws IllegalArgumentException, LocException {
        LOGGER.entering(CLAZZ, "getAssignments", new Object[] { requestorId, ouSet, ou, id, ro, rg });
        Set<Assignment> finalList;
        boolean isUA_SYSOU;

        // check for invalid arguments
        if (ouSet.size() == 0) {
            IllegalArgumentException ex = new IllegalArgumentException("ou list must not be empty");
            throw ex;
        } else if ((ro != null) && (rg != null)) {
            IllegalArgumentException ex = new IllegalArgumentException("ro or rg must be null");
            throw ex;
        }

        finalList = new TreeSet<Assignment>();

        // first check for DniUA role on SYSOU
        isUA_SYSOU = isDniUA_SYSOU(request);

        // filter OU list with given ou (if available)
        if (ou != null) {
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

        if (ro == null) {
            // if no role is specified: list all rolegroup assignments
            Set tempSet = databaseHandler.getUserAssignmentsForRoleGroup(id, ouSet, rg);

            // add user2RoleGroupList elements to final list
            finalList.addAll(tempSet);
        }

        // When both ro and rg are null, both the role group and the role assignments are
        // collected.
        if (rg == null) {
            // if no rolegroup is specified: list all role assignments
            Set tempSet = databaseHandler.getUserAssignmentsForRole(id, ouSet, ro);

            finalList.addAll(tempSet);

            // if user has DniUA role on SYSOU
            if ((isUA_SYSOU) && ((ro == null) || "DniUA".equals(ro))) {
                // then add DniUA assignments independently from the available OU assignment
                if (ou == null) {
                    // Without an ou filter, DniUA assignments are searched over the full list from
                    // getOuList rather than only the OUs with DISPLAYUSER. With a filter, ouSet is
                    // already the single given OU.
                    ouSet = getOuList(request);
                }

                // When ro is DniUA this repeats the query above; the TreeSet drops the duplicates.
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
        LOGGER.entering(CLAZZ, "is4Eyes", id);
        // Defaults to true, so a null id or an id missing from the configuration requires four
        // eyes.
        boolean is4Eyes = true;

        HttpSession session = request.getSession();
        Map<String, Boolean> dualAuthCfg = null;
        dualAuthCfg = (Map<String, Boolean>) session.getAttribute("AoSecurityDualAuthCfg");

        // load dual authorization config once per session
        if (dualAuthCfg == null) {
            List<List<String>> listOutput = null;
            dualAuthCfg = new HashMap<String, Boolean>();

            Map<String, String> queryParam = new HashMap<String, String>();

            queryParam.put("ou", "%");
            queryParam.put("ct", "DniSecAdm");
            queryParam.put("co", "DniSecAdm");
            queryParam.put("attr", "DniFlagDoubleAuthSecAdm");
            queryParam.put("lo", "nv");

            CommandData cd = new CommandData("list", queryParam);

            String answer = executeCommand(mquser, "SYSOU", "DNI_SYSADM", cd);

            // A missing answer is treated as an internal error, before any parsing.
            if (answer != null) {
                listOutput = getListOutputForCommand(answer);
            } else {
                LOGGER.logp(Level.WARNING, CLAZZ, "is4Eyes", "No response data");
                LocException lo = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
                LOGGER.throwing(CLAZZ, "is4Eyes", lo);
                throw lo;
            }

            if (listOutput != null && listOutput.size() != 0) {
                for (List<String> entry : listOutput) {
                    // Only rows with exactly two columns (id, flag) are used. Only "No", in any
                    // case, disables dual authorization; any other flag enables it.
                    if (entry != null && entry.size() == 2) {
                        Boolean isEnabled = Boolean.TRUE;

                        if ("No".equalsIgnoreCase(entry.get(1))) {
                            isEnabled = Boolean.FALSE;
                        }
                        // The key is trimmed, but the id looked up below is used as given.
                        dualAuthCfg.put(entry.get(0).trim(), isEnabled);
                    }
                }
                session.setAttribute("AoSecurityDualAuthCfg", dualAuthCfg);
            } else {
                LOGGER.logp(Level.WARNING, CLAZZ, "is4Eyes", "Failed to retrieve data for dual authorization config [ComIbmDni={0}]", answer);
                List completionList = null;

                // An empty but parsable list and an unparsable answer fail differently. The first
                // names mquser; the second is mapped from the command's completion code.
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
            is4Eyes = dualAuthCfg.get(id).booleanValue();
        }

        LOGGER.exiting(CLAZZ, "is4Eyes", is4Eyes);
        return is4Eyes;
    }

    private List<Set<String>> extractRoles(Set<Assignment> user2RoleGroupList) throws IllegalArgumentException {
        LOGGER.entering(CLAZZ, "extractRoles", new Object[] { user2RoleGroupList });

        if (user2RoleGroupList.size() == 0) {
            IllegalArgumentException ex = new IllegalArgumentException("assignment list must not be empty");
            throw ex;
        }

        // The result always has exactly two sets: index 0 holds roles and index 1 role groups.
        // getDescription4Roles and the JSON writer depend on that order.
        List<Set<String>> roList = new ArrayList<Set<String>>(2);
        Set<String> roDescList = new HashSet<String>();
        Set<String> rgDescList = new HashSet<String>();

        roList.add(roDescList);
        roList.add(rgDescList);

        Iterator iter = user2RoleGroupList.iterator();

        while (iter.hasNext()) {
            Assignment mergedList = (Assignment) iter.next();

            // Null and empty names are skipped, so both sets can end up empty.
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

    private List<Map<String, String>> getDescription4Roles(List<Set<String>> roleRgList) throws IllegalArgumentException, LocException {
        LOGGER.entering(CLAZZ, "getDescription4Roles", new Object[] { roleRgList });

        // Expects the two-set list built by extractRoles. At least one set must be non-empty.
        if (roleRgList.size() != 2) {
            IllegalArgumentException ex = new IllegalArgumentException("roleRgList must have exactly 2 entries");
            throw ex;
        }

        Set<String> roList = roleRgList.get(0);
        Set<String> rgList = roleRgList.get(1);

        if (roList.isEmpty() && rgList.isEmpty()) {
            IllegalArgumentException ex = new IllegalArgumentException("either role or role group list must not be empty");
            throw ex;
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
                String displayName = (String) roMap.get(key);

                // check if custom handling must be applied
                String customName = lookUpRoleDescription(key, displayName);

                // change value if needed
                if ((customName != null) && (customName.length() > 0)) {
                    // This only replaces the value of an existing key. That is not a structural
                    // change for java.util maps, so the keySet iteration stays valid.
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
        // The order must match the input: role descriptions first, role group descriptions second.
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
        LOGGER.entering(CLAZZ, "getMerQueueList");
        String json = "[]";

        try {
            Map<String, Map<String, Object>> qlist = getConfigurationData(null, "DnqERQueue", null);

            StringBuilder buf = new StringBuilder(128);
            buf.append("[");

            for (String key : qlist.keySet()) {
                buf.append("{");

                // Keys must have at least three colon-separated parts, with the OU at index 0 and
                // the name at index 2. For example, "OU1:x:Q1" gives ou "OU1" and name "Q1". A
                // shorter key throws ArrayIndexOutOfBoundsException, which is not caught here.
                JSONizer.addString(buf, Members.name, key.split(":")[2]);
                buf.append(",");
                JSONizer.addString(buf, Members.ou, key.split(":")[0]);
                buf.append(",");

                Map<String, Object> queue = (Map<String, Object>) qlist.get(key);

                if (queue != null) {
                    if (queue.get("Purpose") != null) {
                        JSONizer.addString(buf, Members.purpose, (String) queue.get("Purpose"));
                        // Each member here is followed by a comma, so closeObject receives a
                        // buffer ending in one.
                        buf.append(",");
                    }

                    // Only the presence of TEMPLATEADMIN matters; its value is not read.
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
        LOGGER.entering(CLAZZ, "getMerLocalAddressList");
        String json = "[]";

        try {
            Map<String, Map<String, Object>> qlist = getConfigurationData(null, "DnqERLocalAddress", null);

            // A null or empty result is answered with "[]" and a JSON content type, not as an
            // error.
            if ((qlist != null) && (qlist.isEmpty() == false)) {
                StringBuilder buf = new StringBuilder(128);
                buf.append("[");

                for (String key : qlist.keySet()) {
                    buf.append("{");

                    // The same key layout as the queue list applies: OU at index 0, name at index
                    // 2.
                    JSONizer.addString(buf, Members.name, key.split(":")[2]);
                    buf.append(",");
                    JSONizer.addString(buf, Members.ou, key.split(":")[0]);
                    buf.append(",");

                    Map<String, Object> address = (Map<String, Object>) qlist.get(key);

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
        LOGGER.entering(CLAZZ, "getMerMessageDomainList");
        String json = "[]";

        try {
            Map<String, Map<String, String>> md2nameMap = getMessageDomainData();
            // The TreeSet sorts the output by display name, not by domain id.
            Set<String> names = new TreeSet<String>();

            names.addAll(md2nameMap.keySet());

            StringBuilder buf = new StringBuilder(128);
            buf.append("[");

            for (String name : names) {
                buf.append("{");
                // name carries the raw domain id and displayName the translated text.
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
        LOGGER.entering(CLAZZ, "getMessageDomainData");

        // load message domain display names
        ResourceBundle rb = null;

        /** resource containing all message domain names from com.ibm.dnp.ado.common */
        String COMPONENT_RESOURCE = "com.ibm.dnp.ado.common.nls" + ".AdoMessageDomains";

        // getBundle without a locale uses the JVM default locale, not the request locale, so
        // display names do not follow the client's language.
        rb = ResourceBundle.getBundle(COMPONENT_RESOURCE);

        List<List<String>> listOutput = null;
        Map<String, String> queryParam = new HashMap<String, String>();

        // The pattern may match more than the prefix. Rows are checked again with startsWith
        // below.
        queryParam.put("ct", "DnqERMessageRights%");
        queryParam.put("lo", "n");

        CommandData cd = new CommandData("list", queryParam);

        String answer = executeCommand(mquser, "SYSOU", "DNI_SYSADM", cd);

        if (answer != null) {
            listOutput = getListOutputForCommand(answer);
        }

        // A null answer also ends here, with listOutput still null, and is mapped to an exception
        // from the completion code.
        if (listOutput != null) {
            Map<String, Map<String, String>> md2nameMap = new HashMap<String, Map<String, String>>();

            for (List<String> entry : listOutput) {
                // check if entry is valid
                if (entry == null || entry.size() == 0) {
                    continue;
                }

                String str = entry.get(0);

                if (str != null && str.startsWith("DnqERMessageRights")) {
                    // Strips the prefix. For example, "DnqERMessageRightsABC" gives the id "ABC".
                    String id = str.substring("DnqERMessageRights".length());
                    String displayName = id;

                    // look up translated display name
                    try {
                        // A missing translation is logged and the raw id is used as the display
                        // name.
                        String value = rb.getString(id);

                        if ((value != null) && (value.length() > 0)) {
                            displayName = value;
                        }
                    } catch (MissingResourceException mre) {
                        LOGGER.logp(Level.WARNING, CLAZZ, "getMessageDomainData", "Unknown message domain [Name={0}]", id);
                    }

                    Map<String, String> nameList = new HashMap<String, String>();

                    nameList.put("NAME", id);
                    // Keyed by display name, so two ids with the same translation collide and the
                    // later one wins.
                    md2nameMap.put(displayName, nameList);
                }
            }

            LOGGER.exiting(CLAZZ, "getMessageDomainData", md2nameMap);
            return md2nameMap;
        } else {
            LOGGER.logp(Level.WARNING, CLAZZ, "getMessageDomainData", "Failed to retrieve data for message domains [ComIbmDni={0}]", answer);
            List completionList = Collections.singletonList(getCompletionForCommand(answer));
            LocException lo = mapToLocException(Action.DISPLAY, mquser, "SYSOU", completionList);
            LOGGER.throwing(CLAZZ, "getMessageDomainData", lo);
            throw lo;
        }
    }

    /**
     * Actions of the supported use cases.
     */
    private enum Action {
        DISPLAY,
        CREATE_ROLE,
        CREATE_ROLEGROUP,
        DELETE_ROLE,
        DELETE_ROLEGROUP,
        UPDATE_ROLE,
        UPDATE_ROLEGROUP,
        UPDATE_ASSIGNMENTS,
        APPROVE_ROLE,
        APPROVE_ROLEGROUP,
        APPROVE_USER,
        REJECT_ROLE,
        REJECT_ROLEGROUP,
        REJECT_USER
    }
}
