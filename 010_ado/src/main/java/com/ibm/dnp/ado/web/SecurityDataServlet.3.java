package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonMemberKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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

public class SecurityDataServlet extends AbstractDataServlet {

	/** Class name */
	private static final String CLAZZ = SecurityDataServlet.class.getName();

	/** Logger */
	private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/** RMA access rights */
	protected static final Set<String> RMA_ACCESS_RIGHTS;

	/** MER-specific resource types */
	protected static final Set<String> MER_ROLE_TYPES;

	/** Database handler */
	protected SecurityDatabaseHandler databaseHandler;

	/** Authority types */
	protected static enum AoSecAccessRight {
		DISPLAYUSER, ASSIGNUSER, APPROVEUSER,
		DISPLAYROLE, MODIFYROLE, APPROVEROLE,
		SPECIAL;
	};

	/** User name for queue manager connection */
	protected String mquser = null;

	/** Action types */
	private static enum Action {
		DISPLAY, CREATE_ROLE, CREATE_ROLEGROUP, DELETE_ROLE, DELETE_ROLEGROUP,
		UPDATE_ROLE, UPDATE_ROLEGROUP, UPDATE_ASSIGNMENTS,
		APPROVE_ROLE, APPROVE_ROLEGROUP, APPROVE_USER,
		REJECT_ROLE, REJECT_ROLEGROUP, REJECT_USER;
	};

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

		LOGGER.entering(CLAZZ, "getMerMessageTypeList");

		String rspText = "[]";

		ResourceBundle bundle = ResourceBundle
				.getBundle("com.ibm.dnp.ado.common.nls.AdoMessageTypes");

		// Check for required parameters

		String domain = request.getParameter("domain");
		// Without a domain the request is answered with 400 and no command is issued.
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

						// A missing bundle entry is only logged, and the type is still listed
						// without a description. An empty text also omits the member.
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

			String msgkey = AdoMessages.AOF_INTERNAL_ERROR_0;
			LocMessage errmsg = new LocMessageImpl(msgkey);
			rspText = errmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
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

		LOGGER.entering(CLAZZ, "getMessageTypeListData", domain);

		// A TreeSet returns the names sorted and drops duplicate records.
		Set<String> nameSet = new TreeSet<String>();

		// -- Parameters

		Map<String, String> aoParms = new HashMap<String, String>();
		// The configuration type is the message-rights prefix plus the requested domain. This is
		// the same prefix that marks MER rights in getRoleType.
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

		// An empty but parsed list returns an empty set. Only a missing or unparsable reply leads
		// to the exception below.
		if (rspDat != null) {

			// For each message type record...

			for (List<String> recDat : rspDat) {

				// Empty records and records without a name are skipped silently.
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

		LOGGER.entering(CLAZZ, "getRmBicList");

		String rspText = "[]";

		try {

			Map<String, String> bMap = getRmBicListData();

			// Copying into a TreeSet returns the BICs in sorted order rather than in hash order.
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

		LOGGER.entering(CLAZZ, "getRmBicListData");

		Map<String, String> bicMap = new HashMap<String, String>();

		// Get BIC data

		Map<String, Map<String, Object>> bics = (Map<String, Map<String, Object>>) getConfigurationData("DNFSYSOU", "DnfBic8Map", null);

		// No BIC configuration means an empty map, and the access control data is not read.
		if (bics != null && bics.size() > 0) {

			// Get configuration data for approved RMs

			Map<String, Map<String, Object>> data = (Map<String, Map<String, Object>>) getConfigurationData(null, "DnfRmAccessControl", null);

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

		LOGGER.entering(CLAZZ, "getRole");

		String rspText = "{}";

		// Remote user or host name

		String remoteUser = request.getRemoteUser();
		// The remote host stands in for the user name in error tokens and in the allowed-actions
		// check when no user is authenticated.
		if (remoteUser == null) {

			remoteUser = request.getRemoteHost();
		}

		String name = request.getParameter("name");

		// Check user access right (SYSOU assignment / display role / basic user level)

		boolean aut = isAuthorized(request, "SYSOU", AoSecAccessRight.DISPLAYROLE);

		// A SYSOU role-display right is sufficient. Otherwise the display-user right in any OU
		// (null) also allows reading a role.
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

					// An empty map ensures cfgLifeCycle is always emitted as an object, even when
					// the role has none.
					if (lifeCycle == null) {

						lifeCycle = Collections.emptyMap();
					}

					// Build JSON response structure

					StringBuilder sbuf = new StringBuilder(128);

					sbuf.append("{");

					// Add all simple, String-valued members

					for (JsonMemberKey mem : role.keySet()) {

						Object obj = role.get(mem);

						if (obj instanceof String) {

							JSONizer.addString(sbuf, mem, (String) obj);
							sbuf.append(",");
						}
					}

					// Add potential description attribute (either simple string or nested object)

					Object obj = role.get(Members.description);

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

					if (type != null && "merrole".equals(type)) {

						// MER access rights

						sbuf.append(",");
						sbuf.append(accessRightsForMer2Json(role));

					} else if (type != null && "rmarole".equals(type)) {

						sbuf.append(",");
						sbuf.append(accessRightsForRma2Json(role));
					}

					// This separates the life-cycle or access-right block from the actions array
					// that follows.
					sbuf.append(",");

					// Allowed actions

					Set<String> actions = allowedActionsForRole(remoteUser, role, request);

					JSONizer.appendName(sbuf, Members.actions);
					sbuf.append("[");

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

					String msgkey = AdoMessages.ROLE_CANNOT_BE_DISPLAYED_0;
					LocMessage errmsg = new LocMessageImpl(msgkey);
					rspText = errmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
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
			String msgkey = AdoMessages.USER_NOT_AUTHORIZED_1;
			LocMessage errmsg = new LocMessageImpl(msgkey, tokens);
			rspText = errmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);

		} else {

			// No role name specified

			LOGGER.logp(Level.WARNING, CLAZZ, "getRole", "Invalid request; no name specified");

			String msgkey = AdoMessages.AOF_INTERNAL_ERROR_0;
			LocMessage errmsg = new LocMessageImpl(msgkey);
			rspText = errmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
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

			Set<AccessRight> sobj = new TreeSet<AccessRight>();

			if (accsList != null) {

				for (Map<JsonMemberKey, String> ometa : accsList) {

					AccessRight ari = new AccessRight(ometa);
					sobj.add(ari);
				}

				theRole.put(Members.accessRights, sobj);
			}

			// Determine role type based on access rights

			String type = getRoleType(sobj);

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

		// Holders of the SYSOU role-display right see resources for all OUs. Others see only the
		// OUs where they may display users.
		if (aut) {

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
			String msgkey = AdoMessages.USER_NOT_AUTHORIZED_1;
			LocMessage errmsg = new LocMessageImpl(msgkey, tokens);
			rspText = errmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);

		} else {

			// No role name specified

			LOGGER.logp(Level.WARNING, CLAZZ, "getResources", "Invalid request; no name specified");

			String msgkey = AdoMessages.AOF_INTERNAL_ERROR_0;
			LocMessage errmsg = new LocMessageImpl(msgkey);
			rspText = errmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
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

					AccessRight ari = new AccessRight(ometa);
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

		// Callers always pass a set, possibly empty, never the raw list.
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

					// Stateless rights (null or "-") count for both the display (D) and changed
					// (C) views. D-only rights go to the role set and C-only rights go to the
					// alternate set. Any other state is ignored here but does not clear the rma
					// flag.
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

				// The cross-RM comparison runs only when more than one RM is involved. A role
				// whose qualifying rights all name one RM stays "rmarole" as long as every right
				// passed the type and attribute test above.
				if (roleStates.size() > 1 || stateStates.size() > 1) {

					// All RMs must share the same set of operations

					// Eliminate empty role settings

					for (String rm : new TreeSet<String>(roleStates.keySet())) {

						Set<String> srm = roleStates.get(rm);

						if (srm.isEmpty()) {

							roleStates.remove(rm);
						}
					}

					Set<String> bsr = null;

					// Every remaining RM must have exactly the same operation set as the first one
					// seen. For example, {A:[X,Y], B:[X]} makes the role not "rmarole".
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

		// The MER check takes precedence when both flags survive. An empty rights set leaves both
		// false, which gives "generic".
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

				// Queue rights with attributes other than TEMPLATEADMIN or USE are dropped without
				// a warning.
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

				// The message type domain is the suffix after the prefix. For example,
				// "DnqERMessageRightsABC" is grouped under "ABC", matching the domain used for the
				// type list query.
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
}
