package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet for deleting roles and role groups, plus per-session lookup of the caller's access
 * rights, which are kept per OU.
 */
public class SecurityDataServlet extends AbstractDataServlet {
	private static final String CLAZZ = SecurityDataServlet.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
	protected static final Set<AoSecAccessRight> AOSEC_DNIUA_ACCESS_RIGHTS;

	// Privileges
	protected static enum AoSecAccessRight {
		DISPLAYUSER, ASSIGNUSER, APPROVEUSER, DISPLAYROLE, MODIFYROLE, APPROVEROLE, SPECIAL
	};

	protected SecurityDatabaseHandler databaseHandler;

	private static enum Action {
		DISPLAY, //
		CREATE_ROLE, CREATE_ROLEGROUP, //
		DELETE_ROLE, DELETE_ROLEGROUP, //
		UPDATE_ROLE, UPDATE_ROLEGROUP, UPDATE_ASSIGNMENTS, //
		APPROVE_ROLE, APPROVE_ROLEGROUP, APPROVE_USER, //
		REJECT_ROLE, REJECT_ROLEGROUP, REJECT_USER
	};

	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "doDelete");
		String returnString = null;
		String pathInfo = request.getPathInfo();
		if (pathInfo != null && pathInfo.length() > 0) {
			String action = "";
			// Trailing empty strings are dropped by split, so "/deleterole/" still yields
			// "deleterole". For "/" the array is empty and action stays "", which falls through to
			// bad request.
			String[] pieces = pathInfo.split("/");
			if (pieces.length > 0)
				action = pieces[pieces.length - 1].toLowerCase();
			try {
				// Must run before the handlers call getParameter, or the name is decoded with the
				// container default.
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
		// Null when a handler ran, because the handlers write their own response body.
		if (returnString != null) {
			response.getWriter().write(returnString);
			response.getWriter().flush();
		}
		LOGGER.exiting(CLAZZ, "doDelete", returnString);
	}

	/**
	 * Builds one command list and runs it as a single call: "rem" for each live access right, then
	 * "del", "com" and "app" as the states allow. A role that is missing or already deleted is
	 * reported as deleted, and a role in use is refused with 500.
	 */
	@SuppressWarnings("unchecked")
	protected void deleteRole(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException,
	EventException, LocException {
		LOGGER.entering(CLAZZ, "deleteRole");
		String returnString = null;
		String user = request.getRemoteUser();
		if (user == null)
			user = request.getRemoteHost();
		String roleName = request.getParameter("name");
		// Role deletion is always checked against SYSOU and needs MODIFYROLE there.
		String orgUnit = "SYSOU";
		boolean authorized = isAuthorized(request, orgUnit, AoSecAccessRight.MODIFYROLE);
		List<CommandData> cmds = new ArrayList<CommandData>();
		Map<JsonMemberKey, Object> dnpRole = null;
		String state = null;
		boolean needsApproval = false;
		if (roleName != null && authorized) {
			try {
				dnpRole = getRoleData(roleName);
				// Only the exact value "Y" blocks deletion. A null or any other value lets it go
				// ahead.
				if (dnpRole != null && !"Y".equals(dnpRole.get(Members.isInUse))) {
					Set<AccessRight> accRights = (Set<AccessRight>) dnpRole.get(Members.accessRights);
					if (accRights != null) {
						for (AccessRight right : accRights) {
							String acarState = right.getState();
							// Rights already in state "D" are skipped so they are not removed
							// twice.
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
					// When no cfgLifeCycle is present, the role is treated as state "AP".
					if (xstState == null)
						xstState = "AP";

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("ro", roleName);
					// Note that lifeCycleState is read from xstState and xstState from
					// cfgLifeCycle. Together, "D" plus a state other than "AP" means a deletion is
					// already recorded, so "del" is skipped.
					if (!"AP".equals(xstState) && "D".equals(lifeCycleState))
						LOGGER.logp(Level.FINER, CLAZZ, "deleteRole", "Role already deleted");
					else
						cmds.add(new CommandData("del", params));

					// Commit and approve are skipped only for state "IP" together with "C".
					if (!"IP".equals(xstState) || !"C".equals(lifeCycleState)) {
						// If current state is not already COMMITTED, commit
						if (!"CO".equals(xstState))
							cmds.add(new CommandData("com", params));

						// With four-eyes, approval is left to a second user and the reply says
						// approval is pending.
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
				// getRoleData signals a missing role this way, and it is reported as a successful
				// deletion.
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
			// Only the first task id's completions are checked below.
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
					// An "already deleted" failure counts as success and keeps status 200. Any
					// other failure gives 500.
					if (!message.getMessageConst().equals(AdoMessages.ROLE_ALREADY_DELETED_0)) {
						returnState = HttpServletResponse.SC_INTERNAL_SERVER_ERROR + "";
						LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "Failed to delete role [ComIbmDni={0}]", strTaskIds.get(0));
					} else {
						message = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_0);
					}
				}
				returnString = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(Integer.parseInt(returnState));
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

	/**
	 * Same flow as deleteRole but without per-right "rem" commands, keyed by "rg". There is no
	 * catch here, so a LocException from getRoleGroupData reaches doDelete and becomes 500.
	 */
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
				// Same test as in deleteRole: "D" plus a state other than "AP" means the deletion
				// is already recorded.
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
					// As for roles, "already deleted" is turned back into the success message with
					// status 200.
					if (!message.getMessageConst().equals(AdoMessages.ROLE_GROUP_ALREADY_DELETED_0)) {
						returnState = HttpServletResponse.SC_INTERNAL_SERVER_ERROR + "";
						LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "Failed to delete role group [ComIbmDni={0}]", strTaskIds.get(0));
					} else {
						message = new LocMessageImpl(AdoMessages.ROLE_GROUP_DELETED_SUCCESSFULLY_0);
					}
				}
				returnString = message.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(Integer.parseInt(returnState));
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
		// Rights are computed once and cached in the session, so later changes to the user's
		// assignments are not seen until a new session. An empty result is cached too, so the
		// database is not queried again.
		Map<String, Set<AoSecAccessRight>> privs = (Map<String, Set<AoSecAccessRight>>) session.getAttribute("AoSecurityAccessRights");
		if (privs == null) {
			privs = new HashMap<String, Set<AoSecAccessRight>>();
			Map<?, ?> aoSecData = databaseHandler.getAoSecData(user);
			if (aoSecData != null) {
				for (Object value : aoSecData.values()) {
					Map<?, ?> o = (Map<?, ?>) value;
					Set<AoSecAccessRight> userCmdPrivs = new HashSet<AoSecAccessRight>();
					// A "DniUA" entry takes the fixed right set as a whole, and its own
					// accessRights list is ignored.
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
					// Entries that grant nothing add no OU key, so isAuthorized stays false for
					// that OU. Several entries for one OU are merged.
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

	/**
	 * Returns an empty set, never null, for a null map, a missing type or attr, or a type other
	 * than "DnpAoSec".
	 */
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
			// A trailing "*" turns attr into a prefix match. For example, "APPROVE*" matches
			// APPROVEUSER and APPROVEROLE, which yields DISPLAYUSER, APPROVEUSER, DISPLAYROLE and
			// APPROVEROLE. Any other attr must equal a right's name exactly.
			if (attr.endsWith("*"))
				regex = "^" + attr.substring(0, attr.length() - 1) + ".*$";
			else
				regex = "^" + attr + "$";
			if (AoSecAccessRight.DISPLAYUSER.name().matches(regex))
				result.add(AoSecAccessRight.DISPLAYUSER);
			// Each user or role right also grants the matching display right. SPECIAL is never
			// produced here, so it can come only from AOSEC_DNIUA_ACCESS_RIGHTS.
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

	/**
	 * A null ou means the right is held in at least one OU. Otherwise the OU key must match
	 * exactly, and no OU inherits rights from another.
	 */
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

	/**
	 * True only if SYSOU holds SPECIAL, which only a "DniUA" entry supplies.
	 */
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

	/**
	 * Returns the sorted OUs whose rights include des, or an empty set when there are none.
	 */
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
}
