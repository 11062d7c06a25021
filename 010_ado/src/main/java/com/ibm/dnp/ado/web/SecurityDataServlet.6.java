package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Assignment;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonMemberKey;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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

/**
 * Servlet implementation class SecurityDataServlet
 */
public class SecurityDataServlet extends AbstractDataServlet
{
	private static final String CLAZZ = SecurityDataServlet.class.getName();
	
	// Get Logger
	private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);
	
	// Handler for ADO Security database
	protected SecurityDatabaseHandler databaseHandler;

	static protected enum AoSecAccessRight { DISPLAYUSER, ASSIGNUSER, APPROVEUSER, DISPLAYROLE, MODIFYROLE, APPROVEROLE, SPECIAL };
	
	// Actions that can be performed in ADO Security
	private static enum Action { DISPLAY, CREATE_ROLE, CREATE_ROLEGROUP, DELETE_ROLE, DELETE_ROLEGROUP, UPDATE_ROLE,
		UPDATE_ROLEGROUP, UPDATE_ASSIGNMENTS, APPROVE_ROLE, APPROVE_ROLEGROUP, APPROVE_USER, REJECT_ROLE, REJECT_ROLEGROUP,
		REJECT_USER }

	/**
	 * Retrieve details of a user.
	 */
	protected void getUser(HttpServletRequest aReq, HttpServletResponse aResp) throws ServletException, IOException, LocException
	{
		LOGGER.entering(CLAZZ, "getUser");
		
		// By default, return an empty object
		String responseText = "{}";		
		
		String userId = aReq.getRemoteUser();
		// Without an authenticated user, the remote host stands in as the caller id for messages
		// and the action checks.
		if (userId == null) userId = aReq.getRemoteHost();
		String username = aReq.getParameter("name");
		// These are the OUs on which the caller holds DISPLAYUSER. The user lookup is limited to
		// them.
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
			// The SYSOU special right is passed on to the lookup.
			boolean isDnqSysou = isAuthorized(aReq, "SYSOU", AoSecAccessRight.SPECIAL);
			try
			{
				// Get the map for this user
				Map<JsonMemberKey, Object> userRsp = databaseHandler.getUser(username, oulist, isDnqSysou);
	
				if (userRsp != null)
				{
					StringBuilder rspsb = new StringBuilder(128);
					// Every member, including the last, is followed by a comma. The closeObject
					// and closeArray calls are relied on to end the object or array after that
					// trailing separator.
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
					// A user that is not found, or is outside the caller's OUs, is answered with a
					// localized message and status 500.
					LOGGER.logp(Level.WARNING, CLAZZ, "getUser", "User not found; name={0}", username);
					responseText = new LocMessageImpl(AdoMessages.USER_CANNOT_BE_DISPLAYED_0).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
					aResp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}
			catch (LocException le)
			{
				LOGGER.logp(Level.WARNING, CLAZZ, "getUser", "Access denied; user not authorized - LocException");
				if (le.getMessageConst().equals(AdoMessages.USER_NOT_AUTHORIZED_1))
				{
					// The session's cached access rights are dropped when the handler reports the
					// caller as not authorized.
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
		LOGGER.entering(CLAZZ, "getDeployedFeaturesData");
		
		// Create the Set to hold the names of the features
		Set<String> result = new HashSet<String>();

		// Get the configuration data we need
		// 1. RMA DNFRMA and some DnfSVB stuff
		Map<String, Object> rmaMap = getConfigurationData(null, "DnfSVB", "DNFRMA");
		// 2. MER DnqERLocalAddress
		Map<String, Object> merMap = getConfigurationData(null, "DnqERLocalAddress", null);
		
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
		LOGGER.entering(CLAZZ, "doPut");

		String responseText = null;

		// Determine our "request" from the path info
		String pathInfo = request.getPathInfo();

		// Do we have a path?
		if (pathInfo != null && pathInfo.length() > 0)
		{
			// Split off the URL extension -- should be one of a known set
			String extension = "";
			// For example, "/x/UpdateAssignments" gives "updateassignments". A trailing slash is
			// dropped by split. A path of just "/" splits to an empty array, leaves the extension
			// empty, and falls through to the unknown-command branch.
			String[] pathInfoSplitArray = pathInfo.split("/");
			if (pathInfoSplitArray.length > 0) extension = pathInfoSplitArray[pathInfoSplitArray.length - 1].toLowerCase();

			try
			{
				// The encoding is set before dispatching, since a handler that reads parameters or
				// the body first would decode them without it.
				request.setCharacterEncoding("UTF-8");
				response.setCharacterEncoding("UTF-8");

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
				// The failure is also stored as a SYSOU event. A failure to store it is only
				// logged, so the original error still reaches the client.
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

		// responseText stays null when a handler ran without throwing, because each handler writes
		// its own response.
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
		boolean isDnqSysou = false;
		// The SYSOU fallback is consulted only when the caller lacks ASSIGNUSER on the OU. When it
		// is true, only the DniUA role is added or removed.
		if (!ouAllowed) {
			isDnqSysou = isDniUA_SYSOU(aReq); 
		}

		// Keep results in these collections
		List<CommandData> cmdList = new ArrayList<CommandData>();
		// A sorted, duplicate-free set, so a user touched by several entries is committed once.
		Set<String> affectedUserList = new TreeSet<String>();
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
						LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", (String)iter.next());
					}
				}

				// The existing assignments for the OU are fetched first. Each input entry removes
				// its match, so only removals are left afterwards.
				assignments = getAssignments(userId, Collections.singleton(ouParam), ouParam, user, role, rolegrp, aReq);
				Iterator<JsonValue> iter = jvInput.asArray().iterator();
				while (iter.hasNext())
				{
					JsonValue jv = iter.next();
					String assignedUserId = jv.get("user").asString();
					String assignedRole = jv.get("role").asString();
					String assignedRoleGroup = jv.get("rolegroup").asString();
					if (LOGGER.isLoggable(Level.FINEST)) LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", "json loop: user "+assignedUserId+ " role:"+assignedRole+" rg:"+assignedRoleGroup );
					
					// Each input entry is looked up under the states "-", "C" and "D", in that
					// order. A "-" match is taken as unchanged and yields no command. A "C" match
					// yields no command but marks the change as needing approval. A new assignment
					// needs approval unless a "D" entry for it exists.
					Assignment roleForNoOne = new Assignment(assignedUserId, ouParam, assignedRole, assignedRoleGroup, "-");
					Assignment noPendingstatus = new Assignment(assignedUserId, ouParam, assignedRole, assignedRoleGroup, "C");
					Assignment roleForEverybody = new Assignment(assignedUserId, ouParam, assignedRole, assignedRoleGroup, "D");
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
							needsApprove = true;
						}
						// In SYSOU mode only the DniUA role is added
						if (isDnqSysou) {
							if (assignedRole != null && (assignedRole.equals("DniUA"))) {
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
						}else {
							Map<String, String> parms = new HashMap<String, String>();
							parms.put("user", assignedUserId);
							parms.put("ou", ouParam);
							// The role takes precedence; the role group is used only when no role
							// is given.
							if (assignedRole != null)
								parms.put("ro", assignedRole);
							else
								parms.put("rg", assignedRoleGroup);
							cmdList.add(new CommandData("add", parms));
							affectedUserList.add(assignedUserId);
						}
					}
				}
				// Whatever is still in the set was not in the input, so it gets a "rem" command.
				// Any leftover not in state "C" forces approval, and this is checked before the
				// SYSOU and "D" skips below, so skipped entries still count.
				Iterator<Assignment> iterAssi = assignments.iterator();
				while (iterAssi.hasNext())
				{
					Assignment assi = iterAssi.next();
					if (!"C".equals(assi.getState())) {
						needsApprove = true;
					}
					// Remaining assignments are removed
					if (isDnqSysou) {
						// In SYSOU mode only the DniUA role is removed
						if (!"DniUA".equals(assi.getRole())) 
							continue;
					}	
					// Entries in state "D" never get a "rem" command here.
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
						LOGGER.logp(Level.FINEST, CLAZZ, "updateAssignments", (String)iter3.next());
					}
				}
			} catch (IllegalArgumentException e1) {
				LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Invalid request: '{0}'", e1);
				responseText = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, aReq.getLocale());
				aResp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}

			// Include the requested user if it is still in its initial lifecycle
			if (aReq.getParameter("user") != null 
					&& completeChange == false
					&& affectedUserList.contains(aReq.getParameter("user")) == false) {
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

			// Commands are ordered as all "add" and "rem" first, then per user one "com" and maybe
			// one "app". The set is a TreeSet, so each user appears once and users come in sorted
			// order.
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
			// Missing OU rights take precedence, so 403 is returned even when the OU or the input
			// is also missing.
			if (ouAllowed == false)
			{
				LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Access denied; OU='{0}'", ouParam);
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
			// In SYSOU mode the commands are executed against "SYSOU" rather than the requested
			// OU.
			String trainingOU = ouParam;
			if (isDnqSysou) {
				trainingOU = "SYSOU";
			}	
			// Execute the commands in one DS transaction
			List<String> eventStatusList = executeCommands(userId, trainingOU, "DNI_SECADM", cmdList, /* isTransaction */true, /* isSync */true);
			if (eventStatusList != null && eventStatusList.size() > 0)
			{
				boolean allOkay = true;
				List<Completion> compList = getCompletionForCommandList(eventStatusList.get(0));				
				// A single non-OK completion turns the whole response into a 500, with the message
				// mapped from all completions.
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
				if (!completeChange) successMsg = new LocMessageImpl(AdoMessages.ASSIGNMENTS_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0);
				// Success unless not all okay
				int responseCode = HttpServletResponse.SC_OK;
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
					aReq.getSession().removeAttribute("AoSecurityAccessRights");
				}
			}
		}
		else if (responseText == null)
		{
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
}
