package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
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
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for security administration requests. POST picks a command from the last path segment.
 * Each handler writes its own response, and commands go to DNI_SECADM under the calling user and
 * an OU.
 */
public class SecurityDataServlet extends AbstractDataServlet {

   private static final String CLAZZ = SecurityDataServlet.class.getName();
   private static final transient Logger LOGGER = Logger.getLogger(SecurityDataServlet.CLAZZ);

   /**
    * Rights checked per OU through isAuthorized and ouListForAccessRight. SPECIAL and the role
    * rights are only checked against SYSOU here.
    */
   protected static enum AoSecAccessRight { DISPLAYUSER, ASSIGNUSER, APPROVEUSER, DISPLAYROLE, MODIFYROLE, APPROVEROLE, SPECIAL }

   /**
    * Tells mapToLocException which operation failed when it turns a failed completion into the
    * reply message.
    */
   private static enum Action { DISPLAY, CREATE_ROLE, CREATE_ROLEGROUP, DELETE_ROLE, DELETE_ROLEGROUP, UPDATE_ROLE, UPDATE_ROLEGROUP, UPDATE_ASSIGNMENTS, APPROVE_ROLE, APPROVE_ROLEGROUP, APPROVE_USER, REJECT_ROLE, REJECT_ROLEGROUP, REJECT_USER }

   /**
    * Must be set before approveUser or rejectUser runs; both call it without a null check.
    */
   protected SecurityDatabaseHandler databaseHandler;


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
      LOGGER.entering(CLAZZ, "doPost");

      String responseStr = null;
      String pathInfo = request.getPathInfo();

      if ((pathInfo != null) && (pathInfo.length() > 0)) {
         // Determine which command to execute
         String command = "";
         // Only the last segment counts. For example, "/x/createMerRole" splits to ["", "x",
         // "createMerRole"] and gives "createmerrole". A path of "/" splits to an empty array, so
         // command stays "" and is answered as unknown.
         String[] commandTokens = pathInfo.split("/");

         if (commandTokens.length > 0) {
            // Lowercased so the command match is case-insensitive; the literals below must stay
            // lowercase.
            command = commandTokens[commandTokens.length - 1].toLowerCase();
         }

         try {
            // Set request and response character encoding
            request.setCharacterEncoding("UTF-8");
            // Set before any handler reads parameters or the body, since the request encoding only
            // applies to reads made after it is set.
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

            // An EventException is only logged and returned as 500. Unlike a LocException, it is
            // not stored as an event.
            responseStr = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         } catch (LocException e) {
            // LocException: {0}
            LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "LocException: {0}", e);

            try {
               EventData evData = EventUtil.mapToEventData(e, null);
               // A failure to store the event is only logged, so the client still gets the
               // formatted 500 reply.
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

      // Stays null when a handler ran, because the handlers write and flush their own replies;
      // writing again would append a second message.
      if (responseStr != null) {
         response.getWriter().write(responseStr);
         response.getWriter().flush();
      }

      LOGGER.exiting(CLAZZ, "doPost");
   }


   /**
    * Approves a role group in SYSOU. Needs APPROVEROLE on SYSOU and a "name" parameter. Replies
    * 200, 403 without the right, 400 without a name, 409 or 500 on a failed command. A missing
    * command response is thrown as a LocException, which doPost turns into 500.
    */
   protected void approveRoleGroup(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
      LOGGER.entering(CLAZZ, "approveRoleGroup");

      List<Completion> jRsps = null;
      // Falls back to the remote host when no one is authenticated, so the command and messages
      // always carry some caller name.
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

            // The "already approved" completion counts as success only if the stored role group is
            // really in state AP. Otherwise it is reported as a 409 conflict.
            if ("DNIU7373E".equals(rsp.getMpu())) { // Already approved
               // Check if role group is already approved
               Map<?, ?> rgData = getRoleGroupData(roleGroupName);
               // Reads the role group again after the command, so the state checked is the current
               // one.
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
    * Approves a user. The caller needs APPROVEUSER on the user's OU, or SPECIAL on SYSOU together
    * with "approve" among allowedActionsForUser. The command runs in the chosen OU, or in SYSOU
    * for a special administrator acting outside their own OUs.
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

      Map uData = databaseHandler.getUser(userName, ouList, isDnIRmAg);
      // The OU stored in the user's lifecycle data takes precedence over any OU derived from the
      // caller's rights.
      Map<?, ?> configLifeCycle = (Map<?, ?>) uData.get(Members.cfgLifeCycle);

      // Get user OU
      if (configLifeCycle != null) {
         ou = (String) configLifeCycle.get(Members.ou);
      }

      // Without a stored OU, the first caller OU that is not four-eyes is taken, else the first
      // one. The order is the set's iteration order. For example, with {A, B} where only A is
      // four-eyes, B is chosen. With no OUs at all, ou stays null and the request is refused.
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

      // A name and an OU are both required. The OU must be one the caller may approve in, unless
      // the caller holds SPECIAL.
      if ((userName != null) && (ou != null) && (ouList.contains(ou) || isDnIRmAg)) {
         // A special administrator approves users outside his own OUs in SYSOU
         if (isDnIRmAg && !ouList.contains(ou)) {
            ou = "SYSOU";

            if (LOGGER.isLoggable(Level.FINEST)) {
               LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", " set OU to SYSOU:{0}", ou);
            }

            // A special administrator outside their own OUs also needs "approve" among the actions
            // allowed on this user record. Otherwise the request is refused.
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
               // Queried again only to log the allowed actions at FINEST.
               Iterator<String> actionsIter = allowedActionsForUser(user, uData, request).iterator();
               if (LOGGER.isLoggable(Level.FINEST)) {
                  while (actionsIter.hasNext()) {
                     LOGGER.logp(Level.FINEST, CLAZZ, "approveUser", " allowedActionsForUser:{0}", actionsIter.next());
                  }
               }
            }
         }
      } else {
         approveAllowed = false;
      }

      if (approveAllowed) {
         Map<String, Object> cmdArgs = null;

         cmdArgs = new HashMap<String, Object>();
         cmdArgs.put("user", userName);

         CommandData cmdData = new CommandData("app", cmdArgs);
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

            if ("DNIU7402E".equals(rsp.getMpu())) { // User already approved
               // Uses the state read before the command. "Already approved" counts as success only
               // when that state is AP; otherwise it is a 409.
               if ("AP".equals((String) configLifeCycle.get(Members.state))) {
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
         // 403 when the caller has no approving OUs or the OU lies outside them, including a
         // special administrator denied "approve". Every other refusal, such as a missing name,
         // gets 400.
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
    * Rejects a role or a role group in SYSOU. Needs APPROVEROLE or MODIFYROLE on SYSOU, a "name"
    * parameter and a "reason" in the JSON body. Unlike approval, any failed completion is answered
    * with 500.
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
      // The reason comes from the request body, not from a parameter. A body without "reason"
      // makes the request a 400.
      JsonValue value = JSONConverter.parseInputData(getRawData(request));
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
            // The same "name" parameter is sent under "rg" or "ro" depending on isRoleGroup.
            cmdArgs.put("rg", roleOrRoleGroupName);
         } else {
            cmdArgs.put("ro", roleOrRoleGroupName);
         }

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
            // When both name and reason are missing, only the missing name is logged. The reply is
            // the same 400 either way.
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
    * Rejects a user. The caller needs APPROVEUSER or ASSIGNUSER on the user's OU, plus a "name"
    * parameter and a "reason" in the JSON body. The command runs in that OU.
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
      // Holding either right on an OU is enough to reject there.
      ouList.addAll(ouListForAccessRight(request, AoSecAccessRight.ASSIGNUSER));
      // Here SPECIAL only widens the user lookup. Unlike approveUser, it does not let the caller
      // reject outside their own OUs.
      boolean isDnIRmAg = isAuthorized(request, "SYSOU", AoSecAccessRight.SPECIAL);

      // Get user OU
      String ou = null;
      Map uData = databaseHandler.getUser(userName, ouList, isDnIRmAg);
      Map<?, ?> configLifeCycle = (Map<?, ?>) uData.get(Members.cfgLifeCycle);
      if (configLifeCycle != null) {
         ou = (String) configLifeCycle.get(Members.ou);
      }

      // Same OU choice as in approveUser: the stored OU first, then the first non-four-eyes OU of
      // the caller, then the first one.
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

      // Name, reason and OU are all required, and the OU must be one of the caller's OUs.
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
         // 403 when the caller has no OUs or the OU lies outside them. A missing name or reason
         // gives 400.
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

}
