package com.ibm.dnp.ado.web;

import com.ibm.dni.sec.SecurityImplementation;
import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.ado.common.UserPreference;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonObject;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base data servlet.
 */
public class BaseDataServlet extends AbstractDataServlet
{
    ///////////////////////////////////////////////////////////////////////////
    // constants
    ///////////////////////////////////////////////////////////////////////////

    /** COPYRIGHT */
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example Vendor\n" +
        "\n 5655-FIN\n" +
        " 5724-D96\n\n" +
        " (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with Example Vendor.\n";

    /** Serial version UID */
    private static final long serialVersionUID = 1L;

    /** Class for log entries. */
    private static final String CLAZZ = BaseDataServlet.class.getName();

    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(BaseDataServlet.CLAZZ);

    /** User preferences type for base. */
    protected static final String UPREF_TYPE_BASE = "ComIbmDniAoBase";

    /** Key for storing the command ID in the session. */
    private static final String SESSION_COMMAND_ID_KEY = BaseDataServlet.CLAZZ + "_CommandId";

    /** Session attribute name of the service list (in JSON). */
    protected static final String SESSION_SERVICES_ATTRIBUTE = "AoBaseServiceList";

    /** Session attribute name of the event filter. */
    protected static final String SESSION_EVENT_FILTER_ATTRIBUTE = "AoBaseEventFilter";

    /** File Handler service name. */
    protected static final String FILE_HANDLER_SERVICE_NAME = "DNP_F_FH";

    /** DnpAoBase config object set. */
    private static final String COS_DNPAOBASE = "DnpAoBaseCos";

    /** DnpAoParameters config object type. */
    private static final String CT_CO_DNPAOPARAMETERS = "DnpAoParameters";

    /** Script base dir config object attribute. */
    private static final String ATTR_SCRIPT_BASE_DIR = "ScriptBaseDir";

    /** Session attribute name of the base configuration. */
    private static final String SESSION_CFG_ATTRIBUTE = "AoBaseCfg";

    ///////////////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Handle incoming GET request.
     *
     * @param request  the HttpServletRequest object
     * @param response the HttpServletResponse object
     *
     * @throws ServletException
     * @throws IOException
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "doGet");

        // state that we don't want to cache anything we do
        response.setHeader("Cache-Control", "no-cache");

        String locStr = null;

        // If no path information available, let the world know that the code is broken
        String path = request.getPathInfo();
        if (path == null || path.length() <= 0)
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doGet", "Bad request: no path info");

            String[] args = { "GET" };

            locStr = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, args)
                .format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // valid path information found
        else
        {
            String[] pCmps = path.split("/");
            String srvPath = request.getServletPath();
            if (srvPath.startsWith("/"))
            {
                srvPath = srvPath.substring(1);
            }

            String cmd = "";
            if (pCmps.length > 0)
            {
                cmd = pCmps[pCmps.length - 1].toLowerCase();
            }
            // no 'else' treatment here, an empty command is reported as unknown below

            try
            {
                // set encoding
                request.setCharacterEncoding("UTF-8");

                // getServiceList
                if (cmd.equals("getservicelist") )
                {
                    getServiceList(request, response);
                }
                // getCommandResponse
                else if (cmd.equals("getcommandresponse"))
                {
                    getCommandResponse(request, response);
                }
                // getAttrList
                else if (cmd.equals("getattrlist"))
                {
                    getAttrList(request, response);
                }
                // getCoList
                else if (cmd.equals("getcolist"))
                {
                    getCoList(request, response);
                }
                // getCosList
                else if (cmd.equals("getcoslist"))
                {
                    getCosList(request, response);
                }
                // getCtList
                else if (cmd.equals("getctlist"))
                {
                    getCtList(request, response);
                }
                // getOuList
                else if (cmd.equals("getoulist"))
                {
                    getOuList(request, response);
                }
                // getRoleList
                else if (cmd.equals("getrolelist"))
                {
                    getRoleList(request, response);
                }
                // getRoleGroupList
                else if (cmd.equals("getrolegrouplist"))
                {
                    getRoleGroupList(request, response);
                }
                // getUserList
                else if (cmd.equals("getuserlist"))
                {
                    getUserList(request, response);
                }
                // getScriptList
                else if (cmd.equals("getscriptlist"))
                {
                    getScriptList(request, response);
                }
                // loadScript
                else if (cmd.equals("loadscript"))
                {
                    loadScript(request, response);
                }
                // getUserPreferences
                else if (cmd.equals("getuserprefs"))
                {
                    getUserPreferences(request, response);
                }
                // unknown command
                else
                {
                    BaseDataServlet.LOGGER.logp(
                        Level.SEVERE, BaseDataServlet.CLAZZ, "doGet", "Bad request: unknown command {0}", new String[] { cmd });

                    String[] args = { "GET" };

                    locStr = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, args)
                        .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                }
            }
            catch (DatabaseException e)
            {
                BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doGet", "Exception: {0}", e);

                locStr = new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)
                    .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            catch (EventException e)
            {
                BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doGet", "EventException: {0}", e);

                locStr = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            catch (LocException e)
            {
                BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doGet", "LocException: {0}", e);

                try
                {
                    // convert to EventData and place into the SYSOU hub service
                    EventData ed = EventUtil.mapToEventData(e, null);
                    this.remoteService.store("SYSOU", ed, false);
                }
                catch (EventException e2)
                {
                    BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doGet", "EventException: {0}", e2);
                }

                locStr = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }

        // pass on data to the client if needed
        if (locStr != null)
        {
            response.getWriter().write(locStr);

            // close the stream
            response.getWriter().flush();
        }

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "doGet");
    }

    /**
     * Builds the service list (services from the AdoServices bundle together with the OUs of
     * the user where they are available) and forwards the result to the client.
     *
     * @param request
     *   The request.
     * @param response
     *   The response.
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getServiceList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getServiceList");

        String jsonResponse = "[]";

        // check existence of the json string in the session store
        String servicesJson = (String)request.getSession().getAttribute(SESSION_SERVICES_ATTRIBUTE);

        // no service list in the session store
        if (servicesJson == null)
        {
            // load the service list from the properties file
            ResourceBundle rb = ResourceBundle.getBundle("com.ibm.dnp.ado.common.nls.AdoServices");

            // prepare a string builder for the json creation
            StringBuilder sb = new StringBuilder(256);
            sb.append("[");

            // obtain list of OUs of this user
            Set<String> ous = getOuList(request);

            // get all service keys from the nls properties file
            Enumeration<String> services = rb.getKeys();
            while (services.hasMoreElements())
            {
                // prepare a temporary buffer
                StringBuilder sbTmp = new StringBuilder(64);
                boolean add = false;

                // get the next service name
                String nextElement = services.nextElement();

                // open object
                sbTmp.append("{");

                // internal service name
                sbTmp.append("\"serviceName\"").append(":");
                JSONizer.appendString(sbTmp, nextElement);

                // nls name
                sbTmp.append(",");
                sbTmp.append("\"nlsName\"").append(":");
                JSONizer.appendString(sbTmp, rb.getString(nextElement));

                // open OU array
                sbTmp.append(",");
                sbTmp.append("\"ous\"").append(":[");

                // loop over all ous of this user
                for (String ouName : ous)
                {
                    // check if there is such a service in the ou
                    if (this.remoteService.isAvailable(ouName, nextElement))
                    {
                        JSONizer.appendString(sbTmp, ouName).append(",");
                        add = true;
                    }
                }

                // close OU array
                JSONizer.closeArray(sbTmp);

                // close object
                JSONizer.closeObject(sbTmp);

                // add object only when the service is available in at least one OU
                if (add)
                {
                    sb.append(sbTmp).append(",");
                }
            }

            // close services array
            JSONizer.closeArray(sb);

            jsonResponse = sb.toString();
        }
        else
        {
            jsonResponse = servicesJson;
        }

        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "getServiceList", "JSON response string: {0}", jsonResponse);
        response.getWriter().write(jsonResponse);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getServiceList");
    }

    /**
     * Get a response from a previously timed out command. The command ID is taken from the session, where it was
     * stored after a communication timeout.
     *
     * @param request
     *   the request object
     * @param response
     *   the response object
     *
     * @throws ServletException
     * @throws LocException
     * @throws IOException
     */
    protected void getCommandResponse(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, LocException, IOException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getCommandResponse");

        String json = "{}";
        String commandId = null;

        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        // get command data from the session
        HttpSession session = request.getSession(false);
        if (session != null)
        {
            commandId = (String)session.getAttribute(BaseDataServlet.SESSION_COMMAND_ID_KEY);
            if (commandId == null || commandId.length() <= 0)
            {
                BaseDataServlet.LOGGER.logp(Level.WARNING, BaseDataServlet.CLAZZ, "getCommandResponse", "no command ID available");

                json = new LocMessageImpl(AdoMessages.BASE_NO_COMMAND_ID_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());

                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
            else
            {
                json = JSONConverter.commandResponseToJson(
                    this.remoteService.waitForAndGetResponse(commandId).getComIbmDni(), request.getLocale());
            }
        }
        else
        {
            BaseDataServlet.LOGGER.logp(Level.WARNING, BaseDataServlet.CLAZZ, "getCommandResponse", "no session available");
        }

        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "getCommandResponse", "JSON response string: {0}", json);

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getCommandResponse");
    }

    /**
     * Get the attribute list from the configured hub service. The method looks for a parameter 'ct' which must contain
     * the name(s) of the ct(s) to load the attributes from. Wildcards in ct-name pattern matches are allowed, a missing
     * parameter is treated as the '%' wildcard character.
     *
     * @param request
     *   the request object
     * @param response
     *   the response object
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getAttrList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getAttrList");

        String jsonResponse = "[]";
        String json = null;

        // get the user name, use hostname only if remote user is not available

        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        String pmCt = request.getParameter("ct");

        // create command data
        Map<String, Serializable> listParms = new HashMap<String, Serializable>();
        listParms.put("ct", (pmCt != null) ? (Serializable)pmCt : "%");
        listParms.put("lo", "s");
        CommandData cd = new CommandData("list", listParms);

        // get response from hub service
        json = JSONConverter.singleEntityListResponseToJson(executeCommand(user, "SYSOU", "DNI_SYSADM", cd));
        jsonResponse = json;
        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "getAttrList", "JSON response string: {0}", jsonResponse);

        response.getWriter().write(jsonResponse);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getAttrList");
    }

    /**
     * Loads the configuration object list(s) from the configured hub service. There are
     * two parameters evaluated in the request:
     * <br />
     * <ul>
     *  <li>ou</li>
     *  <ul>this is the name of the OU to look in, wildcards are allowed, a
     *      missing parameter is treated as the '%' wildcard character.</ul>
     *  <li>ct</li>
     *  <ul>this is the name of the configuration type, only passed on when given.</ul>
     * </ul>
     *
     * @param request
     *   The request.
     * @param response
     *   The response.
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getCoList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getCoList");

        String jsonResponse = "[]";
        String json = null;

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        // extract ou and ct names
        String ou = request.getParameter("ou");
        String ct = request.getParameter("ct");

        // prepare the list parameters for the command to send
        Map<String, Serializable> listParms = new HashMap<String, Serializable>();
        listParms.put("ou", (ou != null) ? ou : "%");
        if (ct != null)
        {
            listParms.put("ct", ct);
        }
        listParms.put("lo", "o");

        // prepare the command data object
        CommandData cd = new CommandData("list", listParms);

        // execute the command and create a json string from the response object of the hub service
        json = JSONConverter.singleEntityListResponseToJson(executeCommand(user, "SYSOU", "DNI_SYSADM", cd));

        jsonResponse = json;
        response.getWriter().write(jsonResponse);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "getCoList", "JSON response string: {0}", jsonResponse);

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getCoList");
    }

    /**
     * Loads the configuration object set list(s) from the configured hub service.
     *
     * @param request
     *   The request.
     * @param response
     *   The response.
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getCosList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getCosList");

        getSingleEntityList(request, response, "DNI_SYSADM", "SYSOU", "cos");

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getCosList");
    }

    /**
     * Loads the configuration type list(s) from the configured hub service.
     *
     * @param request
     *   The request.
     * @param response
     *   The response.
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getCtList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getCtList");

        getSingleEntityList(request, response, "DNI_SYSADM", "SYSOU", "ct");

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getCtList");
    }

    /**
     * Loads the role list(s) from the configured hub service.
     *
     * @param request
     *   The request.
     * @param response
     *   The response.
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getRoleList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getRoleList");

        getSingleEntityList(request, response, "DNI_SECADM", "SYSOU", "ro");

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getRoleList");
    }

    /**
     * Loads the role group list(s) from the configured hub service.
     *
     * @param request
     *   The request.
     * @param response
     *   The response.
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getRoleGroupList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getRoleGroupList");

        getSingleEntityList(request, response, "DNI_SECADM", "SYSOU", "rg");

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getRoleGroupList");
    }

    /**
     * Loads the user list(s) of the given OU name from the configured hub service.
     *
     * @param request
     *   The request.
     * @param response
     *   The response.
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getUserList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getUserList");

        getSingleEntityList(request, response, "DNI_SECADM", request.getParameter("ou"), "user");

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getUserList");
    }

    /**
     * Send a "list files" command to the file handler service and return the result to the client. This method expects
     * no parameters, the base FH directory is taken from the base configuration (DnpAoParameters) of the hub service.
     *
     * @param request
     *   the request object
     * @param response
     *   the response object
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getScriptList(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getScriptList");

        String jsonResponse = "[]";
        String json = null;

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        // create command data
        Map<String, Serializable> fhParms = new HashMap<String, Serializable>();
        fhParms.put("Path", getScriptBaseDir(request));
        CommandData cd = new CommandData("getfilelist", fhParms);

        // get response from hub service
        json = JSONConverter.getFileListResponseToJson(
            executeCommand(user, "SYSOU", BaseDataServlet.FILE_HANDLER_SERVICE_NAME, cd));
        jsonResponse = json;
        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "getScriptList", "JSON response string: {0}", jsonResponse);

        response.getWriter().write(jsonResponse);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getScriptList");
    }

    /**
     * Load a file from the file handler and send the result back to the client.
     *
     * @param request
     *   the request object
     * @param response
     *   the response object
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void loadScript(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "loadScript");

        String jsonResponse = "[]";
        String json = null;

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        // get the script path from the request parameter 'dir'
        String filePath = request.getParameter("dir");

        // get the script filename from the request parameter 'script'
        String fileName = request.getParameter("script");

        // check for both information, the file name and the path
        if (filePath == null || filePath.length() <= 0)
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "loadScript", "Bad request: parameter \"dir\" missing");

            json = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());

            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // check for second parameter
        else if (fileName == null || fileName.length() <= 0)
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "loadScript", "Bad request: parameter \"file\" missing");

            json = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());

            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // check that the script is located in the script base directory
        else if (!isInScriptBaseDir(request, filePath, fileName))
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "loadScript", "Bad request: script outside of the script base directory");

            json = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0).format(MessageConst.CodeType.USER_RSP, request.getLocale());

            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        else
        {
            // create command data
            Map<String, Serializable> fhParms = new HashMap<String, Serializable>();
            fhParms.put("Path", filePath);
            fhParms.put("FileName", fileName);
            fhParms.put("AppCodepage", "UTF-8");
            CommandData cd = new CommandData("loadfile", fhParms);

            // get response from hub service
            json = JSONConverter.loadFileResponseToJson(
                this.remoteService.execute(user, "SYSOU", BaseDataServlet.FILE_HANDLER_SERVICE_NAME, cd));
        }

        jsonResponse = json;
        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "loadScript", "JSON response string: {0}", jsonResponse);

        response.getWriter().write(jsonResponse);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "loadScript");
    }

    /**
     * Get user preferences.
     *
     * @param request
     *            The request
     * @param response
     *            The response
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void getUserPreferences(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "getUserPreferences");

        String json = null;

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        try
        {
            List<UserPreference> upref = this.databaseHandler.getUserPreferences(user, BaseDataServlet.UPREF_TYPE_BASE);
            if (upref.size() > 0)
            {
                // use the value of the first preferences entry
                json = upref.get(0).getValue();
            }

            // check if something was found
            if (json == null)
            {
                json = "{}";
            }

            response.setContentType("application/json;charset=UTF-8");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(json);

            // close the stream
            response.getWriter().flush();

            BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "getUserPreferences", "JSON response string: {0}", json);
        }
        catch (DatabaseException e)
        {
            this.storeDatabaseExceptionEvent("get user preferences", e);
            throw e;
        }

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "getUserPreferences");
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.servlet.http.HttpServlet#doPut(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "doPut");

        String locStr = null;

        // If no path information available, let the world know that the code is broken
        String path = request.getPathInfo();
        if (path == null || path.length() <= 0)
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doPut", "Bad request: no path info");

            String[] args = { "PUT" };

            locStr = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, args)
                .format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // valid path information found
        else
        {
            String[] pCmps = path.split("/");

            String cmd = "";
            if (pCmps.length > 0)
            {
                cmd = pCmps[pCmps.length - 1].toLowerCase();
            }
            // no 'else' treatment here, an empty command is reported as unknown below

            try
            {
                // set encoding
                request.setCharacterEncoding("UTF-8");

                // invokeCommand
                if (cmd.equalsIgnoreCase("invokecommand"))
                {
                    invokeCommand(request, response);
                }
                // saveScript
                else if (cmd.equalsIgnoreCase("savescript"))
                {
                    saveScript(request, response);
                }
                // updateUserPreferences
                else if (cmd.equalsIgnoreCase("saveuserprefs"))
                {
                    updateUserPreferences(request, response);
                }
                // unknown command
                else
                {
                    BaseDataServlet.LOGGER.logp(
                        Level.SEVERE, BaseDataServlet.CLAZZ, "doPut", "Bad request: unknown command {0}", new String[] { cmd });

                    String[] args = { "PUT" };

                    locStr = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, args)
                        .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                }
            }
            catch (DatabaseException e)
            {
                BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doPut", "Exception: {0}", e);

                locStr = new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)
                    .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            catch (LocException e)
            {
                BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doPut", "LocException: {0}", e);

                locStr = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }

        // pass on data to the client if needed
        if (locStr != null)
        {
            response.getWriter().write(locStr);

            // close the stream
            response.getWriter().flush();
        }

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "doPut", locStr);
    }

    /**
     * Send the JSON data to the configured hub service and handle the result.
     *
     * @param request
     *   the request object
     * @param response
     *   the response object
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void invokeCommand(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "invokeCommand");

        CommandData cmdData = null;
        String json = "{}";

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        // get command info from request body (json) and parse that into a command data object
        Command command = null;
        JsonValue jv = JSONConverter.parseInputData(getRawData(request));
        if (!jv.isNull())
        {
            // convert JSON to request data object
            command = BaseDataServlet.jsonToCommand(jv);
        }

        // check if command data was created
        if (command != null)
        {
            try
            {
                cmdData = new CommandData(command.getName(), command.getParameters());
                json = JSONConverter.commandResponseToJson(
                    executeCommand(user, command.getOu(), command.getService(), cmdData), request.getLocale());
            }
            catch (TimeoutException e)
            {
                BaseDataServlet.LOGGER.logp(Level.WARNING, BaseDataServlet.CLAZZ, "invokeCommand", "response timeout detected");

                // read arguments of the exception
                Object[] args = e.getArguments();

                // attention: can be null as well!
                HttpSession session = request.getSession(false);
                if (session != null)
                {
                    BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "invokeCommand", "command ID stored: " + args[0]);
                    session.setAttribute(BaseDataServlet.SESSION_COMMAND_ID_KEY, args[0]);
                }

                // rethrow exception anyway - will be handled in the caller method
                throw e;
            }
        }
        else
        {
            BaseDataServlet.LOGGER.logp(Level.WARNING, BaseDataServlet.CLAZZ, "invokeCommand", "command is null");
        }

        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "invokeCommand", "JSON response string: {0}", json);

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "invokeCommand");
    }

    /**
     * Send the script save command to the file handler service and send result back to client.
     *
     * @param request
     *
     * @param response
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void saveScript(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "saveScript");

        CommandData cmdData = null;
        LocMessage msg = new LocMessageImpl(AdoMessages.SCRIPT_SAVED_SUCCESSFULLY_0);
        response.setStatus(HttpServletResponse.SC_OK);
        String json = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        // get file data from request body (json) and parse that into a JsonValue instance
        JsonValue jv = JSONConverter.parseInputData(getRawData(request));
        if (!jv.isNull() && !isInScriptBaseDir(request, jv.get("dir").asString(), jv.get("script").asString()))
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "saveScript", "Bad request: script outside of the script base directory");

            msg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
            json = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());

            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        else if (!jv.isNull())
        {
            // create command data
            Map<String, Serializable> fhParms = new HashMap<String, Serializable>();
            fhParms.put("Path", jv.get("dir").asString());
            fhParms.put("FileName", jv.get("script").asString());
            fhParms.put("AppCodepage", "UTF-8");
            fhParms.put("LastChange", jv.get("lastUpdate").asString());

            Boolean force = jv.get("force").asBoolean();
            if (force != null && force)
            {
                fhParms.put("Force", "Yes");
            }
            else
            {
                fhParms.put("Force", "No");
            }

            // create the command data and send the script in text field
            cmdData = new CommandData("savefile", fhParms);
            cmdData.setPayload(jv.get("content").asString().getBytes("UTF-8"));

            // do the communication and check the command response for failure
            String errorMessage = checkCmdRsp(
                executeCommand(user, "SYSOU", BaseDataServlet.FILE_HANDLER_SERVICE_NAME, cmdData));

            // check for an error message
            if (errorMessage != null)
            {
                // update error message to client
                String[] pmArray = { errorMessage };
                msg = new LocMessageImpl(AdoMessages.SCRIPT_SAVE_FAILED_1, pmArray);
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                json = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            }
        }
        else
        {
            BaseDataServlet.LOGGER.logp(Level.WARNING, BaseDataServlet.CLAZZ, "saveScript", "input JSON is null");
        }

        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "saveScript", "JSON response string: {0}", json);

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "saveScript");
    }

    /**
     * Update user preferences.
     *
     * @param request
     *            The request
     * @param response
     *            The response
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void updateUserPreferences(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "updateUserPreferences");

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        try
        {
            // load the preferences
            UserPreference upref;

            List<UserPreference> load = this.databaseHandler.getUserPreferences(user, BaseDataServlet.UPREF_TYPE_BASE);

            // get or create preferences
            if (load.size() > 0)
            {
                // use a single preferences element
                upref = load.get(0);
            }
            else
            {
                // create an artificial preferences element and do an add
                upref = new UserPreference();
            }

            // set the values
            upref.setUserId(user);
            upref.setScope(null);
            upref.setType(BaseDataServlet.UPREF_TYPE_BASE);
            upref.setName(null);
            upref.setDescription(null);

            upref.setValue(getRawData(request));

            // add or update preferences
            if (upref.getId() == null)
            {
                this.databaseHandler.addUserPreference(upref);
            }
            else
            {
                this.databaseHandler.updateUserPreference(upref);
            }
        }
        catch (DatabaseException e)
        {
            this.storeDatabaseExceptionEvent("update user preferences", e);
            throw e;
        }

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "updateUserPreferences");
    }

    /**
     * Handle incoming DELETE request.
     *
     * @param request  the HttpServletRequest object
     * @param response the HttpServletResponse object
     *
     * @throws ServletException
     * @throws IOException
     */
    protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "doDelete");

        String locStr = null;

        // If no path information available, let the world know that the code is broken
        String path = request.getPathInfo();
        if (path == null || path.length() <= 0)
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doDelete", "Bad request: no path info");

            String[] args = { "DELETE" };

            locStr = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, args)
                .format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // valid path information found
        else
        {
            String[] pCmps = path.split("/");

            String cmd = "";
            if (pCmps.length > 0)
            {
                cmd = pCmps[pCmps.length - 1].toLowerCase();
            }
            // no 'else' treatment here, an empty command is reported as unknown below

            try
            {
                // set encoding
                request.setCharacterEncoding("UTF-8");

                // deleteScript
                if (cmd.equalsIgnoreCase("deletescript"))
                {
                    deleteScript(request, response);
                }
                // deleteFilter
                else if (cmd.equalsIgnoreCase("deletefilter"))
                {
                    deleteFilter(request, response);
                }
                // unknown command
                else
                {
                    BaseDataServlet.LOGGER.logp(
                        Level.SEVERE, BaseDataServlet.CLAZZ, "doDelete", "Bad request: unknown command {0}", new String[] { cmd });

                    String[] args = { "DELETE" };

                    locStr = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, args)
                        .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                }
            }
            catch (DatabaseException e)
            {
                BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doDelete", "Exception: {0}", e);

                locStr = new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)
                    .format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            catch (LocException e)
            {
                BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "doDelete", "LocException: {0}", e);

                locStr = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }

        // pass on data to the client if needed
        if (locStr != null)
        {
            response.getWriter().write(locStr);

            // close the stream
            response.getWriter().flush();
        }

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "doDelete", locStr);
    }

    /**
     * Delete script command.
     *
     * @param request
     *
     * @param response
     *
     * @throws ServletException
     * @throws IOException
     * @throws LocException
     */
    protected void deleteScript(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "deleteScript");

        CommandData cmdData = null;
        LocMessage msg = new LocMessageImpl(AdoMessages.SCRIPT_DELETED_SUCCESSFULLY_0);
        response.setStatus(HttpServletResponse.SC_OK);
        String json = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        // get file data from the request parameters
        String dir = request.getParameter("dir");
        String script = request.getParameter("script");
        String lastUpdate = request.getParameter("lastUpdate");
        String force = request.getParameter("force");

        // check for dir information
        if (dir == null || dir.length() <= 0)
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "deleteScript", "Bad request: parameter \"dir\" missing");

            msg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
            json = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());

            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // check for script information
        else if (script == null || script.length() <= 0)
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "deleteScript", "Bad request: parameter \"file\" missing");

            msg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
            json = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());

            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // check that the script is located in the script base directory
        else if (!isInScriptBaseDir(request, dir, script))
        {
            BaseDataServlet.LOGGER.logp(Level.SEVERE, BaseDataServlet.CLAZZ, "deleteScript", "Bad request: script outside of the script base directory");

            msg = new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0);
            json = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());

            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
        // we know that we have a path and a file name
        else
        {
            // create command data
            Map<String, Serializable> fhParms = new HashMap<String, Serializable>();
            fhParms.put("Path", dir);
            fhParms.put("FileName", script);

            // check for LastChange parameter
            if (lastUpdate != null && lastUpdate.length() > 0)
            {
                // add the found LastChange parameter to the map
                fhParms.put("LastChange", lastUpdate);
            }

            // check for Force parameter
            if (force != null && force.length() > 0)
            {
                // translate string representation of the boolean to the value expected by the services
                String forceParm;
                if (force.toLowerCase().equals("true"))
                {
                    forceParm = "Yes";
                }
                else
                {
                    forceParm = "No";
                }

                // add Force parameter
                fhParms.put("Force", forceParm);
            }

            // create the command data
            cmdData = new CommandData("deletefile", fhParms);

            // do the communication and check the command response for failure
            String errorMessage = checkCmdRsp(
                executeCommand(user, "SYSOU", BaseDataServlet.FILE_HANDLER_SERVICE_NAME, cmdData));

            // check for an error message
            if (errorMessage != null)
            {
                // update error message to client
                String[] pmArray = { errorMessage };
                msg = new LocMessageImpl(AdoMessages.SCRIPT_DELETE_FAILED_1, pmArray);
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                json = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            }
        }

        // write the response
        BaseDataServlet.LOGGER.logp(Level.FINE, BaseDataServlet.CLAZZ, "deleteScript", "JSON response string: {0}", json);
        response.getWriter().write(json);

        // close the stream
        response.getWriter().flush();

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "deleteScript");
    }

    /**
     * Delete filter command.
     *
     * @param request
     * @param response
     *
     * @throws ServletException
     * @throws IOException
     * @throws DatabaseException
     * @throws EventException
     * @throws LocException
     */
    protected void deleteFilter(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, DatabaseException, EventException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "deleteFilter");

        String locStr = null;

        String id = request.getParameter("id");

        // get user name from the request to get required info from the data store
        String user = request.getRemoteUser();
        if (user == null)
        {
            user = request.getRemoteHost();
        }

        try
        {
            // delete filter from database
            UserPreference pref = this.databaseHandler.getUserPreference(id);
            if (pref != null && user.equals(pref.getUserId()))
            {
                this.databaseHandler.deleteUserPreference(id);

                locStr = new LocMessageImpl(AdoMessages.FILTER_DELETED_SUCCESSFULLY_0).format(MessageConst.CodeType.USER_RSP,
                    request.getLocale());
                response.setStatus(HttpServletResponse.SC_OK);
            }
            else
            {
                BaseDataServlet.LOGGER.logp(Level.WARNING, BaseDataServlet.CLAZZ, "deleteFilter", "Filter not found [{0}]", id);

                locStr = new LocMessageImpl(AdoMessages.FILTER_NOT_EXISTING_0).format(MessageConst.CodeType.USER_RSP,
                    request.getLocale());
                response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            }

            // write the response
            if (locStr != null)
            {
                response.getWriter().write(locStr);

                // close the stream
                response.getWriter().flush();
            }
        }
        catch (DatabaseException e)
        {
            this.storeDatabaseExceptionEvent("delete filter", e);
            throw e;
        }

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "deleteFilter");
    }

    /**
     * Convert the JSON object to its Java data structure.
     *
     * @param jv the object to convert
     *
     * @return the converted data structure
     */
    private static Command jsonToCommand(JsonValue jv)
    {
        // command buffer
        final Command command = new Command();

        // convert json object to request object
        if (jv != null && jv.asObject() != null)
        {
            // get service
            String service = jv.get("service").asString();
            command.setService(service);

            // get OU
            command.setOu(jv.get("ou").asString());

            // get command
            String cmdName = jv.get("command").asString();
            command.setName(cmdName);

            // get parameters
            final List<CommandData.Parameter> parameters = new ArrayList<CommandData.Parameter>();
            command.setParameters(parameters);

            // loop over parameters, check for array
            final JsonValue jvPm = jv.get("parameters");
            for (final Iterator<String> iter = jvPm.asObject().iterator(); iter.hasNext();)
            {
                final String parmName = iter.next();

                // create new parameter, check for array
                final JsonValue jvPm2 = jvPm.get(parmName);
                if (jvPm2.isArray())
                {
                    // loop over elements of the array
                    for (final Iterator<JsonValue> iter2 = jvPm2.asArray().iterator(); iter2.hasNext();)
                    {
                        // json data for the next parameter
                        final JsonValue jvPmElement = iter2.next();

                        // append parameter to the list
                        parameters.add(BaseDataServlet.jsonToParameter(service, cmdName, parmName, jvPmElement));
                    }
                }
                else
                {
                    // append parameter to the list
                    parameters.add(BaseDataServlet.jsonToParameter(service, cmdName, parmName, jvPm2));
                }
            }
        }
        else
        {
            BaseDataServlet.LOGGER.logp(Level.FINER, BaseDataServlet.CLAZZ, "jsonToCommand", "no JsonObject to start with");
        }

        return command;
    }

    /**
     * Convert the JSON object to its Java data structure.
     *
     * @param service the service of the command in question
     * @param command the name of the command in question
     * @param name the name of the parameter to convert
     * @param jv the object to convert
     *
     * @return the converted data structure
     */
    private static CommandData.Parameter jsonToParameter(final String service, final String command, final String name, final JsonValue jv)
    {
        // parameter buffer
        CommandData.Parameter parameter = null;

        // check value type
        if (jv.isString())
        {
            String value = jv.asString();

            /*
             * Important note: the order of the places where HTML escapes are replaced is crucial!!!
             */

            // check for parameters (or alias) which has to be encrypted
            if (BaseDataServlet.isSecureValue(service, command, name))
            {
                // strip out HTML escape sequences before encryption
                value = value.replaceAll("&lt;"  , "<");
                value = value.replaceAll("&gt;"  , ">");
                value = value.replaceAll("&quot;", "\"");
                value = value.replaceAll("&apos;", "'");
                value = value.replaceAll("&amp;" , "&");

                // encrypt if set
                final String encValue = SecurityImplementation.encryptSecVal(value);
                if (encValue != null)
                {
                    value = encValue;
                }
            }

            parameter = new CommandData.Parameter(name, value);
        }
        else if (jv.isObject())
        {
            // create list to store sub-parameters
            final List<CommandData.Parameter> parameters = new ArrayList<CommandData.Parameter>();

            // create parameter object
            parameter = new CommandData.Parameter(name, parameters);

            // get sub-parameters of this object
            final JsonObject jvObj = jv.asObject();
            for (final Iterator<String> iter = jvObj.iterator(); iter.hasNext();)
            {
                final String parmName = iter.next();
                parameters.add(BaseDataServlet.jsonToParameter(service, command, parmName, jvObj.get(parmName)));
            }
        }

        return parameter;
    }

    /**
     * Evaluates the command which is to be executed and the parameter which is to be set to
     * find out if the value is a "secure value", e.g. should be encrypted if possible.
     *
     * @param service the service of the command to send and to investigate
     * @param command the name of the command to send and to investigate
     * @param parm the name of the parameter to check
     *
     * @return true if the value for the given parm should be treated as a secure value, false otherwise
     */
    private static boolean isSecureValue(final String service, final String command, final String parm)
    {
        // assume false as default response
        boolean res = false;

        // check service, command and parameter combination
        if (service.equalsIgnoreCase("DNI_SYSADM"))
        {
            // add secval
            res= command.equals("add") && parm.equals("secval");
        }
        else if (service.equalsIgnoreCase("DNFSAGCFG") && (command.equals("updateLauKey") || command.equals("ulk")))
        {
            // updateLauKey hk1 / hk2
            final List<String> values = Arrays.asList("hk1", "hk2");
            res = values.contains(parm);
        }

        return res;
    }

    /**
     * Retrieve base configuration set and store it in the session under the internal session key (
     * <code>AoBaseCfg</code>).
     *
     * @param request
     *
     * @return The retrieved configuration.
     *
     * @throws ConfigurationException
     * @throws LocException
     */
    protected Map<String, Map<String, String>> retrieveBaseConfiguration(HttpServletRequest request)
        throws ConfigurationException, LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "retrieveBaseConfiguration");

        // get the configuration object set from the remote service
        Map<String, Map<String, String>> config = this.remoteService.getConfigurationObjectSet("SYSOU",
            BaseDataServlet.COS_DNPAOBASE);

        // store the configuration in the session (overwrite existing)
        request.getSession().setAttribute(BaseDataServlet.SESSION_CFG_ATTRIBUTE, config);

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "retrieveBaseConfiguration");
        return config;
    }

    /**
     * Retrieves the base configuration set from the session. If the base configuration is not
     * available, it is auto-loaded from the configured hub service.
     *
     * @param request
     *
     * @return The retrieved configuration.
     *
     * @throws LocException
     */
    protected Map<String, Map<String, String>> retrieveCachedBaseConfiguration(HttpServletRequest request)
        throws LocException
    {
        BaseDataServlet.LOGGER.entering(BaseDataServlet.CLAZZ, "retrieveCachedBaseConfiguration");

        // get the base configuration from the session
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> config = (Map<String, Map<String, String>>)request.getSession().getAttribute(
            BaseDataServlet.SESSION_CFG_ATTRIBUTE);


        // if none found, load and store it again and especially return it in the current request
        if (config == null || config.isEmpty())
        {
            config = retrieveBaseConfiguration(request);
        }

        BaseDataServlet.LOGGER.exiting(BaseDataServlet.CLAZZ, "retrieveCachedBaseConfiguration");
        return config;
    }

    /**
     * Obtain the base script directory from the configuration object.
     *
     * @param request
     *   the request and session object to get the attributes from
     *
     * @return the script base dir or <code>null</code> if no configuration is available.

     * @throws LocException
     */
    protected String getScriptBaseDir(HttpServletRequest request)
        throws LocException
    {
        String result = null;

        final Map<String, Map<String, String>> config = retrieveCachedBaseConfiguration(request);
        if (config != null && !config.isEmpty())
        {
            final String key =
                "SYSOU" + ":" + BaseDataServlet.CT_CO_DNPAOPARAMETERS + ":" + BaseDataServlet.CT_CO_DNPAOPARAMETERS;
            final Map<String, String> ent = config.get(key);

            result = ent.get(BaseDataServlet.ATTR_SCRIPT_BASE_DIR);

            // ensure it ends with '/'
            if (!result.endsWith("/"))
            {
                result += "/";
            }
        }

        return result;
    }

    /**
     * Checks that the given directory lies within the script base directory and that the file name
     * denotes a file directly inside that directory.
     *
     * @param request the request and session object to get the attributes from
     * @param dir the directory of the script
     * @param fileName the file name of the script
     *
     * @return true if the script is located within the script base directory, false otherwise
     *
     * @throws LocException
     */
    private boolean isInScriptBaseDir(HttpServletRequest request, String dir, String fileName)
        throws LocException
    {
        if (dir == null || fileName == null)
        {
            return false;
        }

        final String baseDir = getScriptBaseDir(request);
        if (baseDir == null)
        {
            return false;
        }

        String normDir = dir.replace('\\', '/');
        if (!normDir.endsWith("/"))
        {
            normDir += "/";
        }
        if (!normDir.startsWith(baseDir.replace('\\', '/')))
        {
            return false;
        }
        for (String segment : normDir.split("/"))
        {
            if (segment.equals(".."))
            {
                return false;
            }
        }

        return fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0 && !fileName.equals("..") && !fileName.equals(".");
    }
}
