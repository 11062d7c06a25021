package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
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
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityDataServlet extends AbstractDataServlet {

	private static final String CLAZZ = SecurityDataServlet.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * Type names taken as OU-wide MER rights, matched exact-case.
	 */
	protected final static Set<String> MER_OU_ACCESS_RIGHTS = new TreeSet<String>();

	/**
	 * Type names accepted for RMA rights. Any other type is dropped.
	 */
	protected final static Set<String> RMA_ACCESS_RIGHTS;

	/**
	 * Rights checked by isAuthorized; all create handlers here require MODIFYROLE.
	 */
	protected static enum AoSecAccessRight {
		DISPLAYUSER, ASSIGNUSER, APPROVEUSER, DISPLAYROLE, MODIFYROLE, APPROVEROLE, SPECIAL, 
	}

	/**
	 * Identifies the failed operation when completions are mapped to a user message.
	 */
	private static enum Action {
		DISPLAY, 
		CREATE_ROLE, CREATE_ROLEGROUP, 
		DELETE_ROLE, DELETE_ROLEGROUP, 
		UPDATE_ROLE, UPDATE_ROLEGROUP, UPDATE_ASSIGNMENTS, 
		APPROVE_ROLE, APPROVE_ROLEGROUP, APPROVE_USER, 
		REJECT_ROLE, REJECT_ROLEGROUP, REJECT_USER, 
	}

	/**
	 * Creates a MER role from the JSON body. The response is 201 on success, 500 when any command
	 * fails, 403 when unauthorized and 400 on a null body.
	 */
	protected void createMerRole(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException {
		LOGGER.entering(CLAZZ, "createMerRole");
		String str = null;
		String currentUser = request.getRemoteUser();
		// Without an authenticated user, the remote host is used as the identity for the commands
		// and the messages.
		if (currentUser==null) 
			currentUser = request.getRemoteHost();
		final String CURRENT_OU = "SYSOU";
		final String CURRENT_APPLICATION = "DNI_SECADM";
		boolean isAuthorized = isAuthorized(request, CURRENT_OU, AoSecAccessRight.MODIFYROLE);
		String input = getRawData(request);
		JsonValue data = JSONConverter.parseInputData(input);
		// Authorization wins over input checks: an unauthorized caller gets 403 whatever the body
		// holds. A parsed null body from an authorized caller gets 400.
		if (!data.isNull() && isAuthorized) {
			List<String> responseStrings = executeCommands(currentUser, CURRENT_OU, CURRENT_APPLICATION, json4CreateMerRoleToCommandList(data, request), true, true);
			if (responseStrings!=null && responseStrings.size()>0) {
				boolean successful = true;
				// Only the first response string is checked. A single completion that is not OK
				// fails the whole request with 500 and a message mapped from the completions.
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
					LOGGER.logp(Level.WARNING, CLAZZ, "createMerRole", 
							"Failed to create role [ComIbmDni={0}]", 
							responseStrings.get(0));
				}
				str = locMsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(status);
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
	 * Builds the batch "cre", one "add" per access right, "com", then "app" if four-eyes is off.
	 * Returns null when the data is not an object or has no name. The description is optional and
	 * left out of "cre" when absent.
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
				// Creation must come first so the following "add" and "com" commands refer to an
				// existing role.
				cd = new CommandData("cre", cdMap);
				cmds.add(cd);

				JsonValue rights = data.get("accessRights");
				Set<AccessRight> accessRights = json4MerToAccessRights(rights);
				for (AccessRight right : accessRights) {
					cdMap = new HashMap<String, Object>();
					cdMap.put("ro", roleName);
					cdMap.put("ct", right.getType());
					cdMap.put("co", right.getName());
					cdMap.put("attr", right.getAttribute());
					cd = new CommandData("add", cdMap);
					cmds.add(cd);
				}

				// "com" follows all "add" commands, so the rights are in place before it runs.
				cdMap = new HashMap<String, Object>();
				cdMap.put("ro", roleName);
				cd = new CommandData("com", cdMap);
				cmds.add(cd);

				// Approval is appended only when the four-eyes check is off, so the role is
				// created and approved in one batch. With it on, the role stays pending and the
				// handler reports the approve-pending message. Both checks use "SYSOU" and must
				// agree.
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
	 * Maps the MER rights array to access rights. Non-object entries and unknown types are
	 * skipped, and unknown types are logged only at FINE.
	 */
	private Set<AccessRight> json4MerToAccessRights(JsonValue rights) {
		LOGGER.entering(CLAZZ, "json4MerToAccessRights", rights);
		// TreeSet orders and deduplicates by AccessRight's natural ordering, so the "add" commands
		// come out in that order. Rights that compare equal become a single command.
		Set<AccessRight> ars = new TreeSet<AccessRight>();
		if (rights!=null && rights.isArray()) {
			for (Iterator<JsonValue> rightIt = rights.asArray().iterator(); rightIt.hasNext(); ) {
				JsonValue right = rightIt.next();
				if (right!=null && right.isObject()) {
					String arType = right.get("type").asString();
					// A missing type is replaced by "<null>" so the contains and equalsIgnoreCase
					// calls below have a non-null string. Unless the set holds "<null>", it ends
					// up in the unknown branch and is dropped.
					if (arType==null)
						arType = "<null>";
					// This lookup is exact-case, while TEMPLATEADMIN and USE below match ignoring
					// case.
					if (MER_OU_ACCESS_RIGHTS.contains(arType)) {
						// OU-wide rights apply to the object "ALL", with the right type as the
						// attribute.
						AccessRight p = new AccessRight("DnqEROURights", "ALL", arType);
						// TEMPLATEADMIN gives one queue right per listed queue. USE gives queue,
						// local-address and message-type rights from the same "objects" entry.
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
								// Local addresses get the attribute "*", unlike queues, which
								// carry the right type.
								AccessRight p = new AccessRight(arName, addrName, "*");
								ars.add(p);
							}
						}
						JsonValue messageTypes = right.get("objects").get("messageTypes");
						if (messageTypes!=null && messageTypes.isArray()) {
							for (Iterator<JsonValue> mtypeIt = messageTypes.asArray().iterator(); mtypeIt.hasNext(); ) {
								JsonValue mtype = mtypeIt.next();
								String domain = mtype.get("domain").asString();
								if (domain==null)
									domain = "";
								JsonValue messageRights = mtype.get("types");
								if (messageRights!=null && messageRights.isArray()) {
									// The domain is appended to the class name as given. A missing
									// domain leaves the bare "DnqERMessageRights" class.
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
	 * Same flow as createMerRole, but the rights come from the RMA mapping.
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
		if (!data.isNull() && isAuthorized) {
			List<String> responseStrings = executeCommands(currentUser, CURRENT_OU, CURRENT_APPLICATION, json4CreateRmaRoleToCommandList(data, request), true, true);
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
	 * Maps the RMA rights to one DnfRmAccessControl right per known type and BIC. Types not in
	 * RMA_ACCESS_RIGHTS are logged at FINE and dropped.
	 */
	private Set<AccessRight> json4RmaToAccessRights(JsonValue rights) {
		LOGGER.entering(CLAZZ, "json4RmaToAccessRights", rights);
		Set<AccessRight> ars = new TreeSet<AccessRight>();
		if (rights!=null && rights.isArray()) {
			// Only the first element of the rights array is read; any further elements are
			// ignored.
			JsonValue right = rights.asArray().get(0);
			if (right!=null && right.isObject()) {
				Set<String> bicsSet = null;
				JsonValue jrarights = right.get("types");
				if (jrarights!=null && jrarights.isArray()) {
					for (Iterator<JsonValue> rightIt = jrarights.asArray().iterator(); rightIt.hasNext(); ) {
						JsonValue value = rightIt.next();
						String arType = value.asString();
						if (RMA_ACCESS_RIGHTS.contains(arType)) {
							// the BIC list is read once, on the first known access right
							if (bicsSet==null) {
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
							// Each known type is paired with every BIC, so 2 known types and 3
							// BICs give 6 rights, fewer if some compare equal. With no "bics"
							// array, a known type adds nothing.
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

	/**
	 * Same flow as the role handlers, with the role-group messages and the CREATE_ROLEGROUP
	 * action.
	 */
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
		if (!data.isNull() && isAuthorized) {
			List<String> responseStrings = executeCommands(currentUser, CURRENT_OU, CURRENT_APPLICATION, json4CreateRoleGroupToCommandList(data, request), true, true);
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
				// The status is set before the four-eyes message swap; only a failure changes it.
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

	/**
	 * Same batch shape as for roles, keyed by "rg". Each listed role name becomes an "add" of that
	 * role to the group.
	 */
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
				// If "roles" is not an array, the group is created and committed with no members.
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

}
