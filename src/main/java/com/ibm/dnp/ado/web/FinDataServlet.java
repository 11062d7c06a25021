package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AbstractLogicalTerminalStatus;
import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.ado.common.DateUtil;
import com.ibm.dnp.ado.common.FinDataUtil;
import com.ibm.dnp.ado.common.LogicalTerminalAction;
import com.ibm.dnp.ado.common.LogicalTerminalStatus;
import com.ibm.dnp.ado.common.UserPreference;
import com.ibm.dnp.jab.common.COKey;
import com.ibm.dnp.jab.common.COspec;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
 * Data servlet class for the FIN use case.
 */
public class FinDataServlet extends AbstractDataServlet {

   private static final long serialVersionUID = 1;

   private static final String CLAZZ = FinDataServlet.class.getName();
   private static final Logger LOGGER = Logger.getLogger(CLAZZ);

   /** The database handler of the base servlet, with its event and LT methods. */
   protected DatabaseHandler databaseHandler;

   public void init() throws ServletException {
      super.init();
      databaseHandler = (DatabaseHandler) super.databaseHandler;
   }

   protected static final String UPREF_TYPE_FIN = "ComIbmDniAoFin";

   private static final String DNFSYSOU = "DNFSYSOU";
   private static final String CT_DNFLTMAP = "DnfLTMap";
   private static final String CT_DNFLT = "DnfLT";
   private static final String CT_DNFILCCMD = "DNF_ILC_CMD";
   private static final String ATTR_LTGROUP = "LTGroup";
   private static final String ATTR_OU = "OU";

   private static final String SESSION_CFG_ATTRIBUTE = "AoFinLtCfg";
   private static final String SESSION_SEC_ATTRIBUTE = "AoFinLtSec";

   /** date format for "Date and time" format: "ddHHmm" (command's format) */
   protected static DateFormat timedayFormat = new SimpleDateFormat ("ddHHmm");


   /**
    * Handles the HTTP GET method. The method is requested with a command in the URL path.
    *
    * @param request the HttpServletRequest object that contains the request the client has made
    *                of the servlet
    * @param response the HttpServletResponse object that contains the response the servlet
    *                 sends to the client
    *
    * @throws ServletException
    */
   @Override
   protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

      LOGGER.entering(CLAZZ, "doGet");
      response.setHeader("Cache-Control", "no-cache");

      String message = null;

      // determine command to be executed
      String pathInfo = request.getPathInfo();

      if (pathInfo != null && pathInfo.length() > 0) {

         String pathInfoParts[] = pathInfo.split("/");
         String servletPath = request.getServletPath();

         if (servletPath.startsWith("/")) {
            // strip leading slash
            servletPath = servletPath.substring(1);
         }

         String command = pathInfoParts[pathInfoParts.length - 1];

         try {

            if (command != null && command.equalsIgnoreCase("getltstatuslist")) {

               getLtStatusList(request, response);
            } else if (command != null && command.equalsIgnoreCase("waitltstatuschange")) {
               waitLtStatusChange(request, response);

            } else if (command != null && command.equalsIgnoreCase("getltlist")) {
               getLtList(request, response);

            } else if (command != null && command.equalsIgnoreCase("getltparameters")) {

               getLtParameters(request, response);
            } else if (command != null && command.equalsIgnoreCase("getltproperties")) {

               getLtTrafficDetails(request, response);
            } else if (command != null && command.equalsIgnoreCase("getuserprefs")) {

               getUserPreferences(request, response);
            } else if (command != null && command.equalsIgnoreCase("getltevents")) {

               getLtEvents(request, response);
            } else {

               /*
                * request URL does not match any command, send bad request
                */
               LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: unknown command {0}", new String[] { command });
               message =
                     (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new Object[] { "GET" }))
                           .format(MessageConst.CodeType.USER_RSP, request.getLocale());
               response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }

         } catch (DatabaseException e) {
            LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Exception: {0}", e);
            message =
                  (new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)).format(MessageConst.CodeType.USER_RSP,
                        request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

         } catch (EventException e) {
            LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", e);
            message = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

         } catch (LocException e) {

            LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "LocException: {0}", e);

            // store exception as event
            try {

               EventData ed = EventUtil.mapToEventData(e, null);
               remoteService.store(DNFSYSOU, ed, false);
            } catch (EventException ee) {
               LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", ee);
            }

            message = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // pathInfo is null or empty
         LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info");
         message =
               (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new Object[] { "GET" })).format(
                     MessageConst.CodeType.USER_RSP, request.getLocale());
         response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      }

      if (message != null) {

         response.getWriter().write(message);
         response.getWriter().flush();
      }

      LOGGER.exiting(CLAZZ, "doGet");
   }


   /*
    * Gets a list of OUs and logical terminal names the current user is allowed to query:
    *
    * <pre> [ { "ou": ..., "ltName": ... } , ... ] </pre>
    */
   protected void getLtList(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "getLtList");

      StringBuilder json = new StringBuilder();

      // retrieve permitted LTs for the user

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);

      if (ltCfg == null || ltCfg.isEmpty()) {

         json.append("{}");

      } else {

         Map<String, EnumSet<LogicalTerminalAction>> acl = retrieveAccessRights(request);
         TreeSet<String> filteredLTs = new TreeSet<String>();

         for (String key : ltCfg.keySet()) {

            if (key.startsWith(DNFSYSOU + ":" + CT_DNFLTMAP + ":")) {

               String ltName = key.substring((DNFSYSOU + ":" + CT_DNFLTMAP + ":").length());
               String ou = (ltCfg.get(key)).get(ATTR_OU);

               EnumSet<LogicalTerminalAction> permittedActions = acl.get(ou + ":" + ltName);

               if (permittedActions != null && permittedActions.contains(LogicalTerminalAction.QUERY)) {

                  filteredLTs.add(String.format("%1$-8s", ou) + ltName);
               }
            }
         }

         if (filteredLTs.size() > 0) {

            // json to return
            json.append("[");

            for (String s : filteredLTs) {

               json.append("{");
               JSONizer.appendSimple(json, "ou");
               json.append(":");
               JSONizer.appendString(json, s.substring(0, 8).trim());
               json.append(",");
               JSONizer.appendSimple(json, "ltName");
               json.append(":");
               JSONizer.appendString(json, s.substring(8));
               json.append("},");
            }

            // remove trailing comma
            json.setLength(json.length() - 1);
            json.append("]");

         } else {

            // user is not authorized to use FIN
            String user = request.getRemoteUser();
            if (user == null) {
               user = request.getRemoteHost();
            }

            LOGGER.logp(Level.FINE, CLAZZ, "getLtList", "User {0} is not authorized to use FIN", user);

            // return empty LT list
            json.append("[]");
         }
      }

      LOGGER.logp(Level.FINE, CLAZZ, "getLtList", "JSON response string: {0}", json);

      // write json response
      response.getWriter().write(json.toString());
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "getLtList");
   }


   /**
    * Gets the default parameters for a given logical terminal used in the login/select dialog. The
    * default parameters can be changed by the user and are sent to the server with the login/select
    * command.
    *
    * @param request
    * @param response
    * @throws ServletException
    * @throws IOException
    * @throws LocException
    *
    *
    * <pre>
    * {
    *      "qmgr": "QMGR1",
    *      "selectState": "YYY",
    *      "windowSize": "12",
    *      "deliverySubsets": "SYSTEMURGENTNORMAL"
    * }
    * </pre>
    */
   protected void getLtParameters(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "getLtParameters");

      String json = "{}";

      String ltName = request.getParameter("ltName");

      // get LT configuration
      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);

      if (ltCfg != null && !ltCfg.isEmpty()) {

         Map<String, String> ltMap = ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName);
         Map<String, String> ltAttrs = (ltMap != null ? ltCfg.get(ltMap.get(ATTR_OU) + ":" + CT_DNFLT + ":" + ltName) : null);

         if (ltAttrs != null) {

            StringBuilder sb = new StringBuilder(128);
            sb.append("{");
            JSONizer.appendSimple(sb, "qmgr");
            sb.append(":");
            if (ltAttrs.get("DefaultQMgr") != null) {
               JSONizer.appendString(sb, ltAttrs.get("DefaultQMgr"));
            } else {
               JSONizer.appendString(sb, "");
            }
            sb.append(",");
            JSONizer.appendSimple(sb, "selectState");
            sb.append(":");
            if (ltAttrs.get("DefaultFINState") != null) {
               JSONizer.appendString(sb, ltAttrs.get("DefaultFINState"));
            } else {
               JSONizer.appendString(sb, "YYY");
            }
            sb.append(",");
            JSONizer.appendSimple(sb, "windowSize");
            sb.append(":");
            if (ltAttrs.get("DefaultFINWindowSize") != null) {
               JSONizer.appendString(sb, ltAttrs.get("DefaultFINWindowSize"));
            } else {
               JSONizer.appendString(sb, "12");
            }
            sb.append(",");
            JSONizer.appendSimple(sb, "deliverySubsets");
            sb.append(":");
            if (ltAttrs.get("DefaultDeliverySubsets") != null) {
               JSONizer.appendString(sb, ltAttrs.get("DefaultDeliverySubsets"));
            } else {
               JSONizer.appendString(sb, "SYSTEMURGENTNORMAL");
            }
            sb.append(",");
            JSONizer.closeObject(sb);

            json = sb.toString();
         }
      }

      LOGGER.logp(Level.FINE, CLAZZ, "getLtParameters", "JSON response string: {0}", json);

      // write json response
      response.getWriter().write(json);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "getLtParameters");
   }


   /**
    * Gets LT status as an LogicalTerminalStatus object from the database. Returns an empty status
    * object for the LT if the LT status is not available.
    *
    * @return LT status object
    */
   protected LogicalTerminalStatus getLtStatus(String ltName) throws DatabaseException {

      LogicalTerminalStatus ltStatus = null;

      try {

         ltStatus = databaseHandler.getLogicalTerminalStatus(ltName);

      } catch (DatabaseException e) {

         storeDatabaseExceptionEvent("get LT status", e);
      }

      if (ltStatus == null) {

         // set dummy object
         ltStatus = new LogicalTerminalStatus(ltName);
      }

      return ltStatus;
   }


   /**
    * Gets the list of all permitted logical terminals with their online status. The returned items
    * can be limited by a "Range" request header; the sent range is returned in a "Content-Range"
    * response header.
    */
   protected void getLtStatusList(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "getLtStatusList");

      StringBuilder json = new StringBuilder();

      int rangeStart = 0;
      int total = 0;
      int rangeEnd = Integer.MAX_VALUE;

      // check for Range header
      String rangeHeader = request.getHeader("Range");
      if (rangeHeader != null && rangeHeader.length() > 0) {

         try {
            int equalIndex = rangeHeader.indexOf('=');
            int hyphenIndex = rangeHeader.indexOf('-');

            // determine rangeStart (zero-based index)
            rangeStart = Integer.parseInt(rangeHeader.substring(equalIndex + 1, hyphenIndex));

            // determine rangeEnd (zero-based index), if specified
            String end = rangeHeader.substring(hyphenIndex + 1);
            if (end.length() > 0) {
               rangeEnd = Integer.parseInt(end);

               // this value is used as limit number of items
               rangeEnd = rangeEnd - rangeStart + 1;
            }

         } catch (Exception e) {
            LOGGER.logp(Level.WARNING, CLAZZ, "getLtStatusList", "Failed to parse Range value", e);
         }
      }

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);

      if (ltCfg == null || ltCfg.isEmpty()) {

         json.append("{}");

      } else {

         // retrieve accessible ltNames for user; sorted for paging
         Map<String, EnumSet<LogicalTerminalAction>> acl = retrieveAccessRights(request);
         TreeSet<String> filteredLTs = new TreeSet<String>();

         total = 0;

         for (String key : ltCfg.keySet()) {

            if (key.startsWith(DNFSYSOU + ":" + CT_DNFLTMAP + ":")) {

               String ltName = key.substring((DNFSYSOU + ":" + CT_DNFLTMAP + ":").length());
               String ou = (ltCfg.get(key)).get(ATTR_OU);

               EnumSet<LogicalTerminalAction> permittedActions = acl.get(ou + ":" + ltName);

               if (permittedActions != null && permittedActions.contains(LogicalTerminalAction.QUERY)) {

                  filteredLTs.add(String.format("%1$-8s", ou) + ltName);
               }
            }
         }

         if (filteredLTs.size() > 0) {

            total = filteredLTs.size();

            // limit the range to the available items
            if (rangeStart > total) {
               rangeStart = total;
            }
            if (rangeEnd > total - rangeStart) {
               rangeEnd = total - rangeStart;
            }

            List<String> rangedList = new ArrayList<String>(filteredLTs);
            rangedList = rangedList.subList(rangeStart, rangeStart + rangeEnd);

            // json to return
            json.append("[");

            for (String s : rangedList) {

               String ou = s.substring(0, 8).trim();
               String ltName = s.substring(8);

               // send DNF_ILC_CMD query command
               Map<String, String> attr = new HashMap<String, String>();
               attr.put("lt", ltName);
               List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("query", attr));
               String ltCommandDetails = FinDataUtil.ltStatusToJson(rsp, FinDataUtil.JsonLoD.OVERVIEW);

               if (ltCommandDetails != null) {

                  // add ltGroup attribute
                  Map<String, String> ltAttrs = ltCfg.get(ou + ":" + CT_DNFLT + ":" + ltName);
                  String ltGroup = (ltAttrs != null ? ltAttrs.get(ATTR_LTGROUP) : null);
                  if (ltGroup != null && !ltGroup.isEmpty()) {

                     StringBuilder sb = new StringBuilder(ltCommandDetails.substring(0,ltCommandDetails.length() - 1));
                     sb.append(",");
                     JSONizer.appendSimple(sb, "ltGroup");
                     sb.append(":");
                     JSONizer.appendString(sb, ltGroup);
                     sb.append(",");
                     JSONizer.closeObject(sb);

                     ltCommandDetails = sb.toString();
                  }

                  // get LT database status
                  LogicalTerminalStatus ltStatus = getLtStatus(ltName);
                  StringBuilder sb = new StringBuilder(ltCommandDetails.substring(0,ltCommandDetails.length() - 1));
                  sb.append(FinDataUtil.ltStatusToJson(ltStatus));

                  // get LT actions
                  sb.append(FinDataUtil.actionsToJson(acl.get(ou + ":" + ltName)));
                  JSONizer.closeObject(sb);

                  ltCommandDetails = sb.toString();

                  json.append(ltCommandDetails);
                  json.append(",");
               }
            }

            if (json.length() > 1) {
               // remove trailing comma
               json.setLength(json.length() - 1);
            }

            json.append("]");

         } else {

            // user is not authorized to use FIN
            LOGGER.logp(Level.WARNING, CLAZZ, "getLtStatusList", "User {0} is not authorized", user);

            // return error message and HTTP 403
            json.append(
                  (new LocMessageImpl(AdoMessages.USER_NO_PERMISSIONS_1, new Object[] { user })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale()));
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
         }
      }

      LOGGER.logp(Level.FINE, CLAZZ, "getLtStatusList", "JSON response string: {0}", json);

      // send Content-Range header with the range of the sent items
      int rangeEndNumber = rangeStart + rangeEnd < total ? rangeStart + rangeEnd - 1 : total - 1;
      response.setHeader("Content-Range", "items " + rangeStart + "-" + rangeEndNumber + "/" + total);

      // write json response
      response.getWriter().write(json.toString());
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "getLtStatusList");
   }


   /**
    * Waits for changes in the LT statuses, polling the database up to 30 times in intervals of 2
    * seconds. Responds with the list of changed LTs, if any.
    *
    * @throws ServletException
    * @throws IOException
    * @throws LocException
    */
   protected void waitLtStatusChange(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "getLtStatusList");

      StringBuilder json = new StringBuilder();

      String timeStamp = request.getParameter("timestamp");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);

      if (ltCfg == null || ltCfg.isEmpty()) {

         json.append("{}");

      } else {

         int itemCount = 0;

         // retrieve accessible ltNames for user; sorted by OU and LT name
         Map<String, EnumSet<LogicalTerminalAction>> acl = retrieveAccessRights(request);
         TreeSet<String> filteredLTs = new TreeSet<String>();
         Set<String> filteredLTNames = new HashSet<String>();

         for (String key : ltCfg.keySet()) {

            if (key.startsWith(DNFSYSOU + ":" + CT_DNFLTMAP + ":")) {

               String ltName = key.substring((DNFSYSOU + ":" + CT_DNFLTMAP + ":").length());
               String ou = (ltCfg.get(key)).get(ATTR_OU);

               EnumSet<LogicalTerminalAction> permittedActions = acl.get(ou + ":" + ltName);

               if (permittedActions != null && permittedActions.contains(LogicalTerminalAction.QUERY)) {

                  filteredLTs.add(String.format("%1$-8s", ou) + ltName);
                  filteredLTNames.add(ltName);
               }
            }
         }

         if (filteredLTs.size() > 0) {

            // retrieve changed LTs from the database

            List<LogicalTerminalStatus> updLogicalTerminalStates = new ArrayList<LogicalTerminalStatus>();

            int retries = 0;

            try {

               while (updLogicalTerminalStates.size() == 0 && retries < 30) {

                  // retrieve updated LT statuses since last time stamp
                  List<LogicalTerminalStatus> updLtStatuses =
                        databaseHandler.getUpdatedLogicalTerminalStates(timeStamp);

                  for (LogicalTerminalStatus ltStatus : updLtStatuses) {

                     // filter LT statuses
                     String ltName = ltStatus.getLtName();
                     if (filteredLTNames.contains(ltName)) {

                        // add LT status to response list
                        updLogicalTerminalStates.add(ltStatus);
                     }
                  }

                  if (updLogicalTerminalStates.size() == 0) {

                     try {

                        Thread.sleep(2000);

                     } catch (InterruptedException ex) {

                        Thread.currentThread().interrupt();
                     }

                     retries++;
                  }
               }

            } catch (DatabaseException e) {
               storeDatabaseExceptionEvent("wait LT status change", e);
            }

            // json to return
            json.append("[");

            for (String s : filteredLTs) {

               String ou = s.substring(0, 8).trim();
               String ltName = s.substring(8);

               // find updated LT status for LT
               LogicalTerminalStatus ltStatus = null;
               for (LogicalTerminalStatus ls : updLogicalTerminalStates) {
                  if (ltName.equals(ls.getLtName())) {
                     ltStatus = ls;
                  }
               }

               if (ltStatus != null) {

                  // send DNF_ILC_CMD query command
                  Map<String, String> attr = new HashMap<String, String>();
                  attr.put("lt", ltName);
                  List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("query", attr));
                  String ltCommandDetails = FinDataUtil.ltStatusToJson(rsp, FinDataUtil.JsonLoD.OVERVIEW);

                  if (ltCommandDetails != null) {

                     // add ltGroup attribute
                     Map<String, String> ltAttrs = ltCfg.get(ou + ":" + CT_DNFLT + ":" + ltName);
                     String ltGroup = (ltAttrs != null ? ltAttrs.get(ATTR_LTGROUP) : null);
                     if (ltGroup != null && !ltGroup.isEmpty()) {

                        StringBuilder sb =
                              new StringBuilder(ltCommandDetails.substring(0,ltCommandDetails.length() - 1));
                        sb.append(",");
                        JSONizer.appendSimple(sb, "ltGroup");
                        sb.append(":");
                        JSONizer.appendString(sb, ltGroup);
                        sb.append(",");
                        JSONizer.closeObject(sb);

                        ltCommandDetails = sb.toString();
                     }

                     // add LT status database values
                     StringBuilder sb = new StringBuilder(ltCommandDetails.substring(0,ltCommandDetails.length() - 1));
                     sb.append(FinDataUtil.ltStatusToJson(ltStatus));

                     // get LT actions
                     sb.append(FinDataUtil.actionsToJson(acl.get(ou + ":" + ltName)));
                     JSONizer.closeObject(sb);

                     ltCommandDetails = sb.toString();

                     json.append(ltCommandDetails);
                     json.append(",");
                     itemCount++;
                  }
               }
            }

            if (itemCount > 0) {
               // remove trailing comma
               json.setLength(json.length() - 1);
            }

            json.append("]");

         } else {

            // user is not authorized to use FIN
            LOGGER.logp(Level.WARNING, CLAZZ, "getLtStatusList", "User {0} is not authorized", user);

            // return error message and HTTP 403
            json.append(
                  (new LocMessageImpl(AdoMessages.USER_NO_PERMISSIONS_1, new Object[] { user })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale()));
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
         }
      }

      LOGGER.logp(Level.FINE, CLAZZ, "getLtStatusList", "JSON response string: {0}", json);

      // write json response
      response.getWriter().write(json.toString());
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "getLtStatusList");
   }


   /**
    * Gets the detailed traffic status of a logical terminal from the query commands (options a and
    * m) combined with the LT status stored in the database.
    *
    * @throws ServletException
    * @throws IOException
    * @throws LocException
    */
   protected void getLtTrafficDetails(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException, LocException {

      LOGGER.entering(CLAZZ, "getLtTrafficDetails");

      String json = "{}";

      String ltName = request.getParameter("ltName");
      String ou = null;

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      if (ltName != null && ltName.length() > 0) {

         Map<String, Map<String, String>> allLtConfigurations = retrieveCachedLTConfiguration(request);
         if (allLtConfigurations != null && !allLtConfigurations.isEmpty()) {

            String key = DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName;
            if (allLtConfigurations.get(key) != null) {
               ou = (allLtConfigurations.get(key)).get(ATTR_OU);
            }
         }
      }

      if (ltName != null && ou != null) {

         List<CommandData> commandDataList = new ArrayList<CommandData>(2);

         // first command is query with option a
         Map<String, String> attr = new HashMap<String, String>();
         attr.put("lt", ltName);
         attr.put("qo", "a");
         commandDataList.add(new CommandData("query", attr));

         // second command is query with option m
         attr = new HashMap<String, String>();
         attr.put("lt", ltName);
         attr.put("qo", "m");
         commandDataList.add(new CommandData("query", attr));

         List<String> responses = executeCommands(user, ou, CT_DNFILCCMD, commandDataList, false);

         // check for errors in the response strings; DNFH3539E is not treated as error

         boolean errorFound = false;
         for (String rsp : responses) {

            String fid = checkCmdRsp(rsp);
            if (fid != null && ! fid.equals("DNFH3539E")) {
               errorFound = true;
            }
         }

         if (! errorFound) {

            String ltCommandDetails = FinDataUtil.ltStatusToJson(responses, FinDataUtil.JsonLoD.DETAILED);

            // get LT database status
            LogicalTerminalStatus ltStatus = getLtStatus(ltName);
            StringBuilder sb = new StringBuilder(ltCommandDetails.substring(0,ltCommandDetails.length() - 1));
            sb.append(FinDataUtil.ltStatusToJson(ltStatus));
            JSONizer.closeObject(sb);
            String jsonRsp = sb.toString();

            if (jsonRsp != null) {

               json = jsonRsp;
            }

         } else {

            String mqUser = "";
            try {
               InitialContext context = new InitialContext();
               mqUser = (String) context.lookup("java:comp/env/mqUser");
            } catch (NamingException ex) {
               LOGGER.logp(Level.WARNING, CLAZZ, "getLtTrafficDetails", "MQUser not found in JNDI");
            }

            json =
                  (new LocMessageImpl(AdoMessages.FIN_LT_STATUS_NOT_AVAILABLE_3, new Object[] { mqUser, ou, ltName }))
                        .format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
         }
      }

      LOGGER.logp(Level.FINE, CLAZZ, "getLtTrafficDetails", "JSON response string: {0}", json);

      // write json response
      response.getWriter().write(json);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "getLtTrafficDetails");
   }


   /**
    * Gets the event data list for all SFD event messages (log data) for a logical terminal and the
    * event data list for a "trigger lost" recovery (trigger recovery data).
    *
    * <pre>
    * {
    *   "sfdEvents": [ ... ],
    *   "recoverEvents": [ ... ]
    * }
    * </pre>
    */
   protected void getLtEvents(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "getLtEvents");

      String ltName = request.getParameter("ltName");
      String json = null;

      // check the query right of the user for the LT
      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      Map<String, String> ltMap = (ltCfg != null ? ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName) : null);
      EnumSet<LogicalTerminalAction> permittedActions =
            (ltMap != null ? retrieveAccessRights(request).get(ltMap.get(ATTR_OU) + ":" + ltName) : null);

      if (permittedActions == null || !permittedActions.contains(LogicalTerminalAction.QUERY)) {

         String user = request.getRemoteUser();
         if (user == null) {
            user = request.getRemoteHost();
         }

         LOGGER.logp(Level.WARNING, CLAZZ, "getLtEvents", "User {0} is not authorized", user);

         // return error message and HTTP 403
         response.setStatus(HttpServletResponse.SC_FORBIDDEN);
         response.getWriter().write(
               (new LocMessageImpl(AdoMessages.USER_NO_PERMISSIONS_1, new Object[] { user })).format(
                     MessageConst.CodeType.USER_RSP, request.getLocale()));
         response.getWriter().flush();

         LOGGER.exiting(CLAZZ, "getLtEvents");
         return;
      }

      // get log data and trigger recover data

      List<EventData> sfdEventDataList = databaseHandler.getEventDataListSfd(ltName);

      StringBuilder sb = new StringBuilder();
      sb.append("{");

      // log data

      JSONizer.appendName(sb, Members.sfdEvents);

      if (sfdEventDataList.size() > 0) {
         sb.append(JSONConverter.eventDataListToJson(sfdEventDataList, request.getLocale()));
      } else {
         sb.append("[]");
      }

      sb.append(",");

      // trigger recover data

      LogicalTerminalStatus ltStatus = null;

      try {

         // check for pending trigger recover
         ltStatus = databaseHandler.getLogicalTerminalStatus(ltName);
      } catch (DatabaseException e) {
         storeDatabaseExceptionEvent("get LT status", e);
      }

      JSONizer.appendName(sb, Members.recoverEvents);

      if (ltStatus != null && (ltStatus == null || ltStatus.getTriggerLostDate() == null)) {

         sb.append("[]");

      } else {

         EventData eventData = databaseHandler.getTriggerLostEventData(ltName);
         if (eventData != null) {

            List<EventData> RecoverEventDataList = databaseHandler.getEventDataListRecover(ltName, eventData);
            if (RecoverEventDataList.size() > 0) {

               // conversion of message properties and serialization to json string
               sb.append(JSONConverter.eventDataListToJson(RecoverEventDataList, request.getLocale()));
            } else {
               sb.append("[]");
            }

         } else {

            sb.append("[]");
         }
      }

      JSONizer.closeObject(sb);

      json = sb.toString();

      // write json response
      response.setCharacterEncoding("UTF-8");
      response.getWriter().write(json);
      response.getWriter().flush();

      LOGGER.logp(Level.FINE, CLAZZ, "getLtEvents", "JSON response string: {0}", json);
      LOGGER.exiting(CLAZZ, "getLtEvents");
   }


   /**
    * Gets the raw FIN user preferences of the current user. Returns an empty JSON object if no
    * preferences are stored.
    *
    * @param request the HttpServletRequest object that contains the request the client has made
    *                of the servlet
    * @param response the HttpServletResponse object that contains the response the servlet
    *                 sends to the client
    *
    * @throws ServletException
    */
   protected void getUserPreferences(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "getUserPreferences");

      String json = null;

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      try {

         // get user preferences

         List<UserPreference> prefs = databaseHandler.getUserPreferences(user, UPREF_TYPE_FIN);

         if (prefs.size() > 0) {
            json = prefs.get(0).getValue();
         }

         if (json == null) {
            json = "{}";
         }

         response.setContentType("application/json;charset=UTF-8");
         response.setCharacterEncoding("UTF-8");

         response.getWriter().write(json);
         response.getWriter().flush();

         LOGGER.logp(Level.FINE, CLAZZ, "getUserPreferences", "JSON response string: {0}", json);

      } catch (DatabaseException e) {

         storeDatabaseExceptionEvent("get user preferences", e);
         throw e;
      }

      LOGGER.exiting(CLAZZ, "getUserPreferences");
   }


   /**
    * Handles the HTTP PUT method. The method is requested with a command in the URL path.
    *
    * @param request the HttpServletRequest object that contains the request the client has made
    *                of the servlet
    * @param response the HttpServletResponse object that contains the response the servlet
    *                 sends to the client
    *
    * @throws ServletException
    */
   @Override
   protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

      LOGGER.entering(CLAZZ, "doPut");

      String rspMessage = null;

      // determine command to be executed
      String pathInfo = request.getPathInfo();

      if (pathInfo != null && pathInfo.length() > 0) {

         String pathInfoParts[] = pathInfo.split("/");
         String servletPath = request.getServletPath();

         if (servletPath.startsWith("/")) {
            // strip leading slash
            servletPath = servletPath.substring(1);
         }

         String command = pathInfoParts[pathInfoParts.length - 1];

         try {

            if (command != null && command.equalsIgnoreCase("saveuserprefs")) {

               updateUserPreferences(request, response);

            } else if (command != null && command.equalsIgnoreCase("loginlt")) {

               loginLt(request, response);

            } else if (command != null && command.equalsIgnoreCase("loginselectlt")) {

               loginSelectLt(request, response);

            } else if (command != null && command.equalsIgnoreCase("logoutlt")) {

               logoutLt(request, response);

            } else if (command != null && command.equalsIgnoreCase("selectlt")) {

               selectLt(request, response);

            } else if (command != null && command.equalsIgnoreCase("quitlt")) {

               quitLt(request, response);

            } else if (command != null && command.equalsIgnoreCase("abortlt")) {

               abortLt(request, response);

            } else if (command != null && command.equalsIgnoreCase("recoverlt")) {

               recoverLt(request, response);

            } else if (command != null && command.equalsIgnoreCase("resetlt")) {

               resetLt(request, response);

            } else {

               /*
                * request URL does not match any command, send bad request
                */
               LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: unknown command {0}", new String[] { command });
               rspMessage =
                     (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new Object[] { "PUT" })).format(
                           MessageConst.CodeType.USER_RSP, request.getLocale());
               response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }

         } catch (DatabaseException e) {

            LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Exception: {0}", e);
            rspMessage =
                  (new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)).format(MessageConst.CodeType.USER_RSP,
                        request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

         } catch (LocException e) {

            LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "LocException: {0}", e);
            rspMessage = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {
         // pathInfo is null or empty
         LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: no path info");
         rspMessage =
               (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, new Object[] { "PUT" })).format(
                     MessageConst.CodeType.USER_RSP, request.getLocale());
         response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      }

      if (rspMessage != null) {
         response.getWriter().write(rspMessage);
         response.getWriter().flush();
      }

      LOGGER.exiting(CLAZZ, "doPut", rspMessage);
   }


   /**
    * Issues an abort command.
    */
   protected void abortLt(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "abortLt");

      String message = null;

      String ltName = request.getParameter("ltName");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Boolean ok = true;

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      if (ltCfg != null && !ltCfg.isEmpty()) {

         String ou = (ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName)).get(ATTR_OU);

         // send abort command
         Map<String, String> attr = new HashMap<String, String>();
         attr.put("ltname", ltName);
         List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("abort", attr));

         // check error code in command's result string
         String fid = checkCmdRsp(rsp);

         if (fid == null) {

            // no error code means that the command was successful
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_SUCCESSFUL_INIT, new Object[] { "Abort", ltName })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_OK);
         } else {
            ok = false;
         }

         if (!ok) {
            // send error as user response message
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_FAILED, new Object[] { "Abort", ltName, fid })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // send no response
         message = "";
      }

      LOGGER.logp(Level.FINE, CLAZZ, "abortLt", "Response string: ", message);
      response.getWriter().write(message);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "abortLt");
   }


   /**
    * Issues a login command.
    *
    * Request parameters: ltName, qm (optional queue manager)
    *
    * @param request
    * @param response
    * @throws ServletException
    * @throws IOException
    * @throws LocException
    */
   protected void loginLt(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "loginLt");

      String message = null;

      String ltName = request.getParameter("ltName");
      String qm = request.getParameter("qm");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Boolean ok = true;

      // get configuration

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      if (ltCfg != null && !ltCfg.isEmpty()) {

         String ou = (ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName)).get(ATTR_OU);

         // send login command
         Map<String, String> atts = new HashMap<String, String>();
         atts.put("ltname", ltName);
         if (qm != null && qm.length() > 0) {
            atts.put("qm", qm);
         }
         List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("login", atts));

         // check error code in command's result string
         String fid = checkCmdRsp(rsp);

         if (fid == null) {

            // no error code means that the command was successful
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_SUCCESSFUL_INIT, new Object[] { "Login", ltName })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_OK);

         } else {
            ok = false;
         }

         if (!ok) {
            // send error as user response message
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_FAILED, new Object[] { "Login", ltName, fid })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // send no response
         message = "";
      }

      LOGGER.logp(Level.FINE, CLAZZ, "loginLt", "Response string: ", message);
      response.getWriter().write(message);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "loginLt");
   }


   /**
    * Issues a combined login and select command.
    *
    * Request parameters: ltName, qm, state, windowSize, deliverySubsets (all but ltName optional)
    */
   protected void loginSelectLt(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "loginLt");

      String message = null;

      String ltName = request.getParameter("ltName");
      String qm = request.getParameter("qm");
      String state = request.getParameter("state");
      String windowSize = request.getParameter("windowSize");
      String deliverySubsets = request.getParameter("deliverySubsets");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      // get configuration

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      if (ltCfg != null && !ltCfg.isEmpty()) {

         String ou = (ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName)).get(ATTR_OU);

         // send login command
         Map<String, String> atts = new HashMap<String, String>();
         atts.put("ltname", ltName);
         if (qm != null && qm.length() > 0) {
            atts.put("qm", qm);
         }
         List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("login", atts));

         // check error code in command's result string
         String fid = checkCmdRsp(rsp);

         if (fid == null) {

            // send select command
            atts = new HashMap<String, String>();
            atts.put("ltname", ltName);
            if (windowSize != null && windowSize.length() > 0) {
               atts.put("window", windowSize);
            }
            if (state != null && state.length() > 0) {
               atts.put("state", state);
            }
            if (deliverySubsets != null && deliverySubsets.length() > 0) {
               atts.put("delivery", deliverySubsets);
            }
            rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("select", atts)); //$NON-NLS-1$ //$NON-NLS-2$

            // check error code in command's result string
            String selectfid = checkCmdRsp(rsp);

            if (selectfid == null) {

               // no error code means that the command was successful
               message =
                     (new LocMessageImpl(AdoMessages.FIN_CMD_SUCCESSFUL_INIT, new Object[] { "Login and Select", ltName }))
                           .format(MessageConst.CodeType.USER_RSP, request.getLocale());
               response.setStatus(HttpServletResponse.SC_OK);

            } else {

               // send error
               message =
                     (new LocMessageImpl(AdoMessages.FIN_CMD_PARTIALLY_FAILED, new Object[] { "Login", "Select",
                           ltName, selectfid })).format(MessageConst.CodeType.USER_RSP, request.getLocale());
               response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }

         } else {

            // send error
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_FAILED, new Object[] { "Login and Select", ltName, fid }))
                        .format(MessageConst.CodeType.USER_RSP, request.getLocale());

            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // send no response
         message = "";
      }

      LOGGER.logp(Level.FINE, CLAZZ, "loginLt", "Response string: ", message);
      response.getWriter().write(message);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "loginLt");
   }


   /**
    * Issues a logout command.
    *
    * Request parameters: ltName, timeToNextLogin (optional)
    *
    * @param request
    * @param response
    * @throws ServletException
    * @throws IOException
    * @throws LocException
    */
   protected void logoutLt(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "logoutLt");

      String message = null;

      String ltName = request.getParameter("ltName");
      String timeToNextLogin = request.getParameter("timeToNextLogin");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Boolean ok = true;

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      if (ltCfg != null && !ltCfg.isEmpty()) {

         String ou = (ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName)).get(ATTR_OU);

         // send logout command
         Map<String, String> atts = new HashMap<String, String>();
         atts.put("ltname", ltName);
         if (timeToNextLogin != null && timeToNextLogin.length() > 0) {
            Date date = DateUtil.parseDniDateTime(timeToNextLogin);
            synchronized (timedayFormat) {
               atts.put("timeday", timedayFormat.format(date)); //$NON-NLS-1$
            }
         }
         List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("logout", atts));

         // check error code in command's result string
         String fid = checkCmdRsp(rsp);

         if (fid == null) {

            // no error code means that the command was successful
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_SUCCESSFUL_INIT, new Object[] { "Logout", ltName })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_OK);

            // set login timestamp
            if (timeToNextLogin != null && timeToNextLogin.length() > 0) {

               Date date = DateUtil.parseDniDateTime(timeToNextLogin);

               // add to DB
               try {
                  databaseHandler.updateLtTimestamp(ltName, AbstractLogicalTerminalStatus.TimestampType.LOGIN, date);
               } catch (DatabaseException e) {
                  storeDatabaseExceptionEvent("set login lock timestamp", e);
               }
            }

         } else {
            ok = false;
         }

         if (!ok) {
            // send error as user response message
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_FAILED, new Object[] { "Logout", ltName, fid })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // send no response
         message = "";
      }

      LOGGER.logp(Level.FINE, CLAZZ, "logoutLt", "Response string: ", message);
      response.getWriter().write(message);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "logoutLt");
   }


   /**
    * Issues a quit command.
    */
   protected void quitLt(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "quitLt");

      String message = null;

      String ltName = request.getParameter("ltName");
      String timeToNextSelect = request.getParameter("timeToNextSelect");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Boolean ok = true;

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      if (ltCfg != null && !ltCfg.isEmpty()) {

         String ou = (ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName)).get(ATTR_OU);

         // send quit command
         Map<String, String> atts = new HashMap<String, String>();
         atts.put("ltname", ltName);
         if (timeToNextSelect != null && timeToNextSelect.length() > 0) {
            Date date = DateUtil.parseDniDateTime(timeToNextSelect);
            synchronized (timedayFormat) {
               atts.put("timeday", timedayFormat.format(date)); //$NON-NLS-1$
            }
         }
         List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("quit", atts));

         // check error code in command's result string
         String fid = checkCmdRsp(rsp);

         if (fid == null) {

            // no error code means that the command was successful
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_SUCCESSFUL_INIT, new Object[] { "Quit", ltName })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_OK);

            // set select timestamp
            if (timeToNextSelect != null && timeToNextSelect.length() > 0) {

               Date date = DateUtil.parseDniDateTime(timeToNextSelect);

               // add to DB
               try {
                  databaseHandler.updateLtTimestamp(ltName, AbstractLogicalTerminalStatus.TimestampType.SELECT, date);
               } catch (DatabaseException e) {
                  storeDatabaseExceptionEvent("set select lock timestamp", e);
               }
            }

         } else {
            ok = false;
         }

         if (!ok) {
            // send error as user response message
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_FAILED, new Object[] { "Quit", ltName, fid })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // send no response
         message = "";
      }

      LOGGER.logp(Level.FINE, CLAZZ, "quitLt", "Response string: ", message);
      response.getWriter().write(message);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "quitLt");
   }


   /**
    * Issues a recover command on a logical terminal
    */
   protected void recoverLt(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "recoverLt");

      String message = null;

      String ltName = request.getParameter("ltName");
      String qm = request.getParameter("qm");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Boolean ok = true;

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      if (ltCfg != null && !ltCfg.isEmpty()) {

         String ou = (ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName)).get(ATTR_OU);

         // send recover command
         Map<String, String> atts = new HashMap<String, String>();
         atts.put("ltname", ltName);
         if (qm != null && qm.length() > 0) {
            atts.put("qm", qm);
         }
         List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("recover", atts));

         // check error code in command's result string
         String fid = checkCmdRsp(rsp);
         if (fid == null) {

            // no error code means that the command was successful
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_SUCCESSFUL, new Object[] { "Recover", ltName })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_OK);

            try {
               // remove recover timestamp from db
               databaseHandler.updateLtTimestamp(ltName, AbstractLogicalTerminalStatus.TimestampType.RECOVER, null);
            } catch (DatabaseException e) {
               storeDatabaseExceptionEvent("update recover timestamp", e);
            }

         } else {
            ok = false;
         }

         if (!ok) {
            // send error as user response message
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_FAILED, new Object[] { "Recover", ltName, fid }))
                        .format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // send no response
         message = "";
      }

      LOGGER.logp(Level.FINE, CLAZZ, "recoverLt", "Response string: ", message);
      response.getWriter().write(message);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "recoverLt");
   }


   /**
    * Issues a reset command on a logical terminal.
    */
   protected void resetLt(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "resetLt");

      String message = null;

      String ltName = request.getParameter("ltName");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Boolean ok = true;

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      if (ltCfg != null && !ltCfg.isEmpty()) {

         String ou = (ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName)).get(ATTR_OU);

         // send reset command
         Map<String, String> atts = new HashMap<String, String>();
         atts.put("ltname", ltName);
         List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("reset", atts));

         // check error code in command's result string
         String fid = checkCmdRsp(rsp);
         if (fid == null) {

            // no error code means that the command was successful
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_SUCCESSFUL, new Object[] { "Reset", ltName })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_OK);

         } else {
            ok = false;
         }

         if (!ok) {
            // send error as user response message
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_FAILED, new Object[] { "Reset", ltName, fid })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // send no response
         message = "";
      }

      LOGGER.logp(Level.FINE, CLAZZ, "resetLt", "Response string: ", message);
      response.getWriter().write(message);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "resetLt");
   }


   /**
    * Issues a select command on a logical terminal.
    */
   protected void selectLt(HttpServletRequest request, HttpServletResponse response) throws ServletException,
         IOException, LocException {

      LOGGER.entering(CLAZZ, "selectLt");

      String message = null;

      String ltName = request.getParameter("ltName");
      String state = request.getParameter("state");
      String windowSize = request.getParameter("windowSize");
      String deliverySubsets = request.getParameter("deliverySubsets");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      Boolean ok = true;

      // get configuration

      Map<String, Map<String, String>> ltCfg = retrieveCachedLTConfiguration(request);
      if (ltCfg != null && !ltCfg.isEmpty()) {

         String ou = (ltCfg.get(DNFSYSOU + ":" + CT_DNFLTMAP + ":" + ltName)).get(ATTR_OU);

         // send select command
         Map<String, String> atts = new HashMap<String, String>();
         atts.put("ltname", ltName);
         if (windowSize != null && windowSize.length() > 0) {
            atts.put("window", windowSize);
         }
         if (state != null && state.length() > 0) {
            atts.put("state", state);
         }
         if (deliverySubsets != null && deliverySubsets.length() > 0) {
            atts.put("delivery", deliverySubsets);
         }
         List<String> rsp = executeCommandList(user, ou, CT_DNFILCCMD, new CommandData("select", atts)); //$NON-NLS-1$ //$NON-NLS-2$

         // check error code in command's result string
         String fid = checkCmdRsp(rsp);
         if (fid == null) {

            // no error code means that the command was successful
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_SUCCESSFUL_INIT, new Object[] { "Select", ltName })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_OK);

         } else {
            ok = false;
         }

         if (!ok) {
            // send error as user response message
            message =
                  (new LocMessageImpl(AdoMessages.FIN_CMD_FAILED, new Object[] { "Select", ltName, fid })).format(
                        MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }

      } else {

         // send no response
         message = "";
      }

      LOGGER.logp(Level.FINE, CLAZZ, "selectLt", "Response string: ", message);
      response.getWriter().write(message);
      response.getWriter().flush();

      LOGGER.exiting(CLAZZ, "selectLt");
   }


   /**
    * User preferences are sent in the request's content. They will be stored in the database as
    * raw data of the FIN user preference type.
    *
    * Requested with the saveuserprefs command.
    */
   protected void updateUserPreferences(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException, LocException {

      LOGGER.entering(CLAZZ, "updateUserPreferences");

      String user = request.getRemoteUser();
      if (user == null) {
         user = request.getRemoteHost();
      }

      try {

         // check for existing user preferences in the database

         UserPreference up = null;

         List<UserPreference> prefs = databaseHandler.getUserPreferences(user, UPREF_TYPE_FIN);
         if (prefs.size() > 0) {

            up = prefs.get(0);

         } else {

            up = new UserPreference();
         }

         // set fields

         up.setUserId(user);
         up.setScope(null);
         up.setType(UPREF_TYPE_FIN);
         up.setName(null);
         up.setDescription(null);
         up.setValue(getRawData(request));

         if (up.getId() == null) {

            // store new user preferences in the database

            databaseHandler.addUserPreference(up);

         } else {

            // update user preferences in the database

            databaseHandler.updateUserPreference(up);
         }

      } catch (DatabaseException e) {

         storeDatabaseExceptionEvent("update user preferences", e);
         throw e;
      }

      LOGGER.exiting(CLAZZ, "updateUserPreferences");
   }


   /**
    * Retrieves the LT map configuration and the LT configuration data of every OU referenced by it,
    * merges them into one map and caches it in the session. Throws a LocException if the
    * configuration of a referenced OU is not available.
    *
    * Format of the configuration Map: [OU:CT:RN, Map(Attribute-Name, Attribute-Value)]
    */
   protected Map<String, Map<String, String>> retrieveLTConfiguration(HttpServletRequest request) throws LocException {

      LOGGER.entering(CLAZZ, "retrieveLTConfiguration");

      Map<String, Map<String, String>> cfg = getConfigurationData(DNFSYSOU, CT_DNFLTMAP, null);

      if (cfg == null || cfg.isEmpty()) {

         // done, return empty or null map

      } else {

         // get list of OUs

         Set<String> ouList = new HashSet<String>();

         String prefix = DNFSYSOU + ":" + CT_DNFLTMAP + ":";

         for (String key : cfg.keySet()) {

            if (key.startsWith(prefix)) {
               ouList.add((cfg.get(key)).get(ATTR_OU));
            }
         }

         // get configuration data for each OU

         for (String ou : ouList) {

            Map<String, Map<String, String>> ouLtCfg = getConfigurationData(ou, CT_DNFLT, null);

            if (ouLtCfg == null || ouLtCfg.isEmpty()) {

               InitialContext context = null;
               String mqUser = "";
               try {
                  context = new InitialContext();
                  mqUser = (String) context.lookup("java:comp/env/mqUser");
               } catch (NamingException ex) {
                  LOGGER.logp(Level.WARNING, CLAZZ, "retrieveLTConfiguration", "MQUser not found in JNDI");
               }

               throw (new LocException(AdoMessages.FIN_CFG_NOT_AVAILABLE_2, new Object[] { mqUser, ou }));

            } else {

               // merge maps

               cfg.putAll(ouLtCfg);
            }
         }
      }

      // cache in http session

      request.getSession().setAttribute(SESSION_CFG_ATTRIBUTE, cfg);

      LOGGER.exiting(CLAZZ, "retrieveLTConfiguration");
      return cfg;
   }


   /**
    * Retrieves LT configuration data from the session. If the configuration data is not in the
    * session, it will be retrieved from the data backend.
    */
   @SuppressWarnings("unchecked")
   protected Map<String, Map<String, String>> retrieveCachedLTConfiguration(HttpServletRequest request)
         throws LocException {

      LOGGER.entering(CLAZZ, "retrieveCachedLTConfiguration");

      HttpSession session = request.getSession();
      Map<String, Map<String, String>> cfg = (Map<String, Map<String, String>>) session.getAttribute(SESSION_CFG_ATTRIBUTE);

      if (cfg == null || cfg.isEmpty()) {

         // get configuration from the data backend
         cfg = retrieveLTConfiguration(request);
      }

      LOGGER.exiting(CLAZZ, "retrieveCachedLTConfiguration");
      return cfg;
   }


   /**
    * Retrieves the actions the user is permitted to perform per OU and LT. The result is cached in
    * the session.
    */
   @SuppressWarnings("unchecked")
   protected Map<String, EnumSet<LogicalTerminalAction>> retrieveAccessRights(HttpServletRequest request)
         throws LocException {

      LOGGER.entering(CLAZZ, "retrieveAccessRights");

      // get user name
      String user = request.getRemoteUser();
      if (user == null) {

         user = request.getRemoteHost();
      }

      // get acl from session

      HttpSession session = request.getSession();
      Map<String, EnumSet<LogicalTerminalAction>> acl =
            (Map<String, EnumSet<LogicalTerminalAction>>) session.getAttribute(SESSION_SEC_ATTRIBUTE);

      // retrieve acl from AO-Server
      if (acl == null) {

         acl = new HashMap<String, EnumSet<LogicalTerminalAction>>();
         Collection<COspec> cospecs = new HashSet<COspec>(1);
         COspec cospec = new COspec(CT_DNFILCCMD, "*");
         cospecs.add(cospec);

         // iterate over list of OUs known by the AO-Server
         for (String ou : getOuList(request)) {

            // get security data for all LTs
            Collection<RoleDefIf> secData = null;
            secData = (List<RoleDefIf>) (List) remoteService.getSecurityRoles(ou, user, cospecs);

            // process security data that was returned for user and configuration data
            for (RoleDefIf roleData : secData) {

               for (COKey coKey : (Set<COKey>) (Set) roleData.getCOKeys()) {

                  if (CT_DNFILCCMD.equals(coKey.getType())) {

                     String ouLtName = ou + ":" + coKey.getName();
                     EnumSet<LogicalTerminalAction> actions = acl.get(ouLtName);
                     if (actions == null) {

                        actions = EnumSet.noneOf(LogicalTerminalAction.class);
                        acl.put(ouLtName, actions);
                     }

                     // loop over action attribute names; add result, if any
                     for (String attrName : (Set<String>) (Set) roleData.getAttributeNames(coKey)) {

                        LogicalTerminalAction la = null;
                        la = LogicalTerminalAction.getValue(attrName.toLowerCase());

                        if (la != null) {
                           actions.add(la);
                        }
                     }
                  }
               }
            }
         }

         // cache authorization map in session
         session.setAttribute(SESSION_SEC_ATTRIBUTE, acl);
      }

      LOGGER.exiting(CLAZZ, "retrieveAccessRights", acl);
      return acl;
   }


   @Override
   protected Set<String> getOuList(HttpServletRequest request) throws LocException {

      Set<String> ouList = new HashSet<String>();

      // get LT configurations from session or back-end
      Map<String, Map<String, String>> cfg = retrieveCachedLTConfiguration(request);

      if (cfg == null || cfg.isEmpty()) {

         // done, empty OU list

      } else {

         // get list of OUs

         String prefix = DNFSYSOU + ":" + CT_DNFLTMAP + ":";

         for (String key : cfg.keySet()) {

            if (key.startsWith(prefix)) {

               String ou = (cfg.get(key)).get(ATTR_OU);
               ouList.add(ou);
            }
         }
      }

      return ouList;
   }

}
