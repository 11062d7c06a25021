package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonMemberKey;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityDataServlet extends AbstractDataServlet {

	private static final String	CLAZZ		= SecurityDataServlet.class.getName();
	private static final transient Logger LOGGER		= Logger.getLogger(CLAZZ);

	/**
	 * Role properties written to the role and role group lists; each value under a listed key must
	 * be a String.
	 */
	protected static final Set<JsonMemberKey> PROPERTIES_ROLE_LIST;

	/** Special, internal names for access rights. */
	protected enum AoSecAccessRight {
		  DISPLAYUSER,
		  ASSIGNUSER,
		  APPROVEUSER,
		  DISPLAYROLE,
		  MODIFYROLE,
		  APPROVEROLE,
		  SPECIAL
	}

	protected SecurityDatabaseHandler databaseHandler;


    //************************************************************
    // JSONification for input values ********************************
    //************************************************************

    /**
     * Transform the access right definition of an RMA role (types and, if present, BICs) to a JSON string.
     */
    private String accessRightsForRma2Json(Map<JsonMemberKey, Object> accessRightData) throws IllegalArgumentException {
		LOGGER.entering(CLAZZ, "accessRightsForRma2Json", accessRightData);


		StringBuilder json = new StringBuilder("");

		// The result starts with a member name, not a brace, so it is a fragment for the caller's
		// object. types is always written, as an empty array if absent.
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
		// objects is written whenever bics is present, even as an empty list.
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
		// The single object holding types and objects is wrapped in a one-element array.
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
		LOGGER.entering(CLAZZ, "roleConfig2Json", roleData);

		StringBuilder json = new StringBuilder("");

		Map configuration = (Map)roleData.get(Members.configuration);
		String roleType = (String)roleData.get(Members.type);
		// Returns an empty string when there is no configuration or the type is neither merrole
		// nor rmarole (compared ignoring case). The caller then gets no configuration member.
		if (configuration != null) {
			if ("merrole".equalsIgnoreCase(roleType)) {
				// These casts require HashMap instances; another Map type fails with
				// ClassCastException. Only the values are written, so the map keys are dropped and
				// array order follows HashMap iteration.
				Map localAddresses = (HashMap)configuration.get(Members.localAddresses);
				Map taqueues = (HashMap)configuration.get(Members.taqueues);
				Map mequeues = (HashMap)configuration.get(Members.mequeues);

				// Members come out in the order taqueues, mequeues, localAddresses. An absent or
				// empty map produces no member at all rather than an empty array.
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
    	LOGGER.entering(CLAZZ, "map2Json", data);

    	// check for definitions/attributes
		if (data == null) {
			// Null input is rejected here; the entries of a non-null map are written as they are.
			throw new IllegalArgumentException("data must not be null");
		}

		String value;
		StringBuilder json = new StringBuilder("{");
		for (JsonMemberKey k : data.keySet()) {
			value = data.get(k);
			// Matching ignores case, so "TRUE" becomes the boolean true. Any other text, such as
			// "yes" or "1", stays a string.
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
    	// An empty list leaves both flags true and yields "C". Examples: C,C gives "C"; D,D gives
    	// "D"; C,D gives "-"; any null or "-" state gives "-". Other state values change neither
    	// flag.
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
		LOGGER.entering(CLAZZ, "getRoleList");

		String json = "[]";
		// Without an authenticated user, the remote host stands in as the client identity for
		// messages and the action checks.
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
				// Names are sorted so the list order is stable across requests, independent of the
				// order of the database map.
				Set<String> sortedKeys = new TreeSet<String>();
				sortedKeys.addAll(roleList.keySet());
				StringBuilder sb = new StringBuilder(128);
				sb.append("[");
				for (String name : sortedKeys) {
					Map<JsonMemberKey, Object> role = roleList.get(name);
					sb.append("{");
					for (JsonMemberKey key : role.keySet()) {
						// Only properties listed in PROPERTIES_ROLE_LIST are copied, each cast to
						// String. A listed property holding another type fails with
						// ClassCastException.
						if (PROPERTIES_ROLE_LIST.contains(key)) {
							JSONizer.addString(sb, key, (String)role.get(key));
							sb.append(",");
						}
					}
					Map<JsonMemberKey, Object> cfgLifeCycle = (Map<JsonMemberKey, Object>)role.get(Members.cfgLifeCycle);
					if (cfgLifeCycle != null && cfgLifeCycle.containsKey(Members.state)) {
						// The configuration state is flattened into cfgState on the list entry
						// instead of a nested lifecycle object.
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
		// Status and content type are set before getWriter is called. Under the servlet API, a
		// content type set afterwards no longer changes the character encoding.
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
		LOGGER.entering(CLAZZ, "getRoleListData");

		Map<String, Map<JsonMemberKey, Object>> roleList = databaseHandler.getRoleList();
		if(roleList != null) {
			for (String name : roleList.keySet()) {
				Map<JsonMemberKey, Object> role = roleList.get(name);
				// The maps from the database handler are changed in place: description and
				// accessRights are removed and type is added, so callers see only the derived
				// type.
				String description = (String)role.remove(Members.description);
				description = lookUpRoleDescription(name, description);
				// A looked-up description that is null or empty is left out instead of written as
				// an empty value.
				if (description != null && description.length() > 0) {
					role.put(Members.description, description);
				}
				List<Map<JsonMemberKey, Object>> rmas = (List<Map<JsonMemberKey, Object>>)role.remove(Members.accessRights);
				// The TreeSet needs AccessRight to be comparable and folds equal rights into one
				// entry. A role without access rights gets its type derived from an empty set.
				Set<AccessRight> access = new TreeSet<AccessRight>();
				if (rmas != null) {
					for (Map<JsonMemberKey, Object> rma : rmas) {
						access.add(new AccessRight(rma));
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

		// Access is tested before the name, so a request with neither gets 403, not 400. The 400
		// answer is reached only for an authorized request without a name.
		if (globalRoleName != null && accessAllowed) {
			try {
				Map<JsonMemberKey, Object> roleGroup = getRoleGroupData(globalRoleName);
				// A null group means it no longer exists in the database; the answer is 500 with a
				// message rather than an empty object.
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
						for (JsonMemberKey key : roleGroup.keySet()) {
							Object object = roleGroup.get(key);
							// Only String-valued members are copied here; nested maps and lists
							// are written by the steps below. A String description is therefore
							// written here and a Map description below, never both.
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
						// cfgLifeCycle is always written, as an empty object when the group has
						// none.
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
							// name and state are written for every role, even when absent from its
							// map.
							JSONizer.addString(sb, Members.name, role.get(Members.name));
							sb.append(",");
							JSONizer.addString(sb, Members.state, role.get(Members.state));
							sb.append(",");
							String localName = null;
							localName = role.get(Members.description);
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
				// Set inside the try both for the group and for the missing-group answer.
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
		LOGGER.entering(CLAZZ, "getRoleGroupData", globalRoleName);

		Map<JsonMemberKey, Object> roleGroup = databaseHandler.getRoleGroup(globalRoleName);
		// Assign pseudo description for roles.
		if(roleGroup != null && roleGroup.containsKey(Members.roles)) {
			List<Map<JsonMemberKey, String>> roles = (List<Map<JsonMemberKey, String>>)roleGroup.get(Members.roles);
			for (Map<JsonMemberKey, String> role : roles) {
				String name = role.get(Members.name);
				String localName = role.get(Members.description);
				// The looked-up description is stored even when null or empty; getRoleGroup skips
				// such values when writing.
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
		LOGGER.entering(CLAZZ, "getRoleGroupList");

		String json = "[]";
		String clientId = request.getRemoteUser();
		if (clientId == null) {
			clientId = request.getRemoteHost();
		}

		// The role parameter may be null and is passed on as is.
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
				// A null list from the handler leaves the initial "[]" as the answer, still with
				// JSON content type.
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
		LOGGER.entering(CLAZZ, "getUserList");

		String json = "[]";
		String clientId = request.getRemoteUser();
		if (clientId == null) {
			clientId = request.getRemoteHost();
		}

		// Get the OUs for which the user has access right DISPLAYUSER.
		Set<String> sysous = ouListForAccessRight(request, AoSecAccessRight.DISPLAYUSER);

		// An empty OU set means no DISPLAYUSER right on any OU and is answered with 403.
		int rowcount = sysous.size();

		if(rowcount > 0) {
			// SPECIAL on SYSOU is only passed on to the database query; it does not widen the OU
			// set.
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
						// The user name comes from the map key, not from the properties.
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
						// The authorization state is written as autState, separate from cfgState
						// of the configuration life cycle.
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
				// The session attribute is removed only for this message; other database failures
				// leave the session as it is. getSession() creates a session if the request has
				// none.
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

}
