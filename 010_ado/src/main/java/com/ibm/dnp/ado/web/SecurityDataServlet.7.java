package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JsonArray;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityDataServlet extends AbstractDataServlet
{
	private static final String CLAZZ = SecurityDataServlet.class.getName();

	private static final transient Logger LOGGER = Logger
			.getLogger(CLAZZ);

	/**
	 * Access right enumeration.
	 */
	protected enum AoSecAccessRight {
		DISPLAYUSER, ASSIGNUSER, APPROVEUSER, DISPLAYROLE, MODIFYROLE, APPROVEROLE, SPECIAL
	}

	/**
	 * Action enumeration.
	 */
	private enum Action {
		DISPLAY, CREATE_ROLE, CREATE_ROLEGROUP, DELETE_ROLE, DELETE_ROLEGROUP, UPDATE_ROLE, UPDATE_ROLEGROUP, UPDATE_ASSIGNMENTS, APPROVE_ROLE, APPROVE_ROLEGROUP, APPROVE_USER, REJECT_ROLE, REJECT_ROLEGROUP, REJECT_USER
	}

	protected void updateMerRole(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, LocException {
		final String METHOD = "updateMerRole";
		LOGGER.entering(CLAZZ, METHOD);

		String resultStr = null;
		// get user ID
		String uid = request.getRemoteUser();
		// Without an authenticated user, the remote host stands in as uid. That value goes into
		// the "not authorized" message and into the command execution.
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
			// When the access-rights conversion gives null, an empty set is used. updateRole then
			// issues "rem" for every right the role still holds.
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
				// Timeout and command failures propagate to the overall error handler. Any other
				// LocException becomes a localized 500 body.
				if (le instanceof TimeoutException
						|| le instanceof CommandException) {
					// if a TimeoutException is thrown, rethrow it because it
					// will
					// be handled in the overall error handler
					throw le;
				}
				resultStr = le.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(500);
			}
		} else {
			if (!userAuthorized) {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Access denied; user not authorized");
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { uid });
				resultStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(403);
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
				response.setStatus(400);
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
	 * Same flow as updateMerRole, except access rights are converted with json4RmaToAccessRights.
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
				response.setStatus(500);
			}
		} else {
			if (!userAuthorized) {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Access denied; user not authorized");
				LocMessage mesg = new LocMessageImpl(
						AdoMessages.USER_NOT_AUTHORIZED_1, new String[] { uid });
				resultStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(403);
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
				response.setStatus(400);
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
			// The stored description is either a plain String or a Map whose pending entry holds
			// the uncommitted value. Comparing against the pending value means re-sending the same
			// pending text creates no "mod".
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
				requestMap.put("ro", roleName);
				// A null description that differs from the stored one is sent as an empty string,
				// which clears it.
				requestMap.put("desc", description != null ? description : "");
				commandList.add(new CommandData("mod", requestMap));
			}

			// check access rights for changes
			Set oldRights = (Set) role.get(Members.accessRights);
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
				// The existing set is checked twice because a stored right is matched only with
				// its state. A right still in the role is kept either as removed-pending ("-") or
				// as created ("C"). Either copy that is found is taken out of oldRights, so
				// whatever is left there after this loop is a right the request no longer lists.
				tmp.setState("-");
				AccessRight tmp2 = new AccessRight(newRight);
				tmp2.setState("C");
				// A right that matches in neither state produces an "add" command. Listing the
				// same right twice in the request can therefore produce two "add" commands for it.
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
				if (!is4Eyes("SYSOU", request)) {
					commandList.add(new CommandData("app", requestMap));
				}
			} else {
				// do commit if there is a commit pending 
				Map cfgLifeCycle = (Map) role.get(Members.cfgLifeCycle);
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
					// One non-OK completion fails the whole update. Only the first result string
					// is examined. Commands that already ran are not undone here.
					for (Iterator it = completions.iterator(); it.hasNext();) {
						Completion c = (Completion) it.next();
						if (c.getCode() != Completion.Code.OK) {
							success = false;
							break;
						}
					}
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
				// Only current members count as old members. Entries whose state is "D" are
				// skipped, so a role that is being removed and is sent again gets a fresh "add".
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
						String roleName = (String) v.asString();
						// A role already a member is dropped from oldMemberRoles and gets no
						// command. Whatever is left in oldMemberRoles afterwards is sent as "rem".
						// A null role name always gets an "add".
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
				response.setStatus(403);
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
				response.setStatus(400);
			}
		}

		// execute commands
		if (commandList.size() > 0) {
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
				if (is4Eyes("SYSOU", request)) {
					mesg = new LocMessageImpl(
							AdoMessages.ROLE_GROUP_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0);
				}
				// Despite its name, errorStr also carries the success message. The status stays
				// 200 unless a completion is not OK.
				int status = 200;
				if (!success) {
					mesg = mapToLocException(Action.UPDATE_ROLEGROUP, uid,
							"SYSOU", completions);
					status = 500;
					LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
							"Failed to update role group [ComIbmDni={0}]",
							resultStrList.get(0));
				}
				errorStr = mesg.format(MessageConst.CodeType.USER_RSP, request
						.getLocale());
				response.setStatus(status);
			}
		} else {
			// errorStr is null here only when the request was valid and nothing changed. That case
			// still reports success, with approve-pending wording when four eyes is on.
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

		// mesg starts as the success message and is replaced only on errors. The single format
		// call after the branches produces whatever message is left.
		LocMessage mesg = new LocMessageImpl(AdoMessages.ROLE_APPROVED_SUCCESSFULLY_0);
		int status = 200;
		if (roleName == null || !userAuthorized) {
			if (!userAuthorized) {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Access denied; user not authorized");
				mesg = new LocMessageImpl(AdoMessages.USER_NOT_AUTHORIZED_1,
						new String[] { uid });
				mesg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				status = 403;
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
						"Invalid request; no name specified");
				mesg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
				mesg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				status = 400;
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
					// DNIU7353E is not treated as a failure if the role's lifecycle state is
					// already "AP". In that case the success message and status 200 are kept, so
					// approving twice is harmless. Otherwise this code gives 409 and any other
					// error gives 500.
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
							status = 409;
							LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
									"Failed to approve role [ComIbmDni={0}]",
									resultStr);
						}
					} else {
						List completions = new ArrayList();
						completions.add(c);
						mesg = mapToLocException(Action.APPROVE_ROLE, uid,
								"SYSOU", completions);
						status = 500;
						LOGGER.logp(Level.WARNING, CLAZZ, METHOD,
								"Failed to approve role [ComIbmDni={0}]",
								resultStr);
					}
				}
			} else {
				// A null result is thrown as an internal error, not written as a response body.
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

}
