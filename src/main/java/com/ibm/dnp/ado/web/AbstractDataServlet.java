package com.ibm.dnp.ado.web;

import com.ibm.dni.sec.SecurityImplementation;
import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.ado.common.DateUtil;
import com.ibm.dnp.ado.common.UserPreference;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.util.services.ServiceRegistry;
import com.ibm.dnp.weblib.WSInfra;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class AbstractDataServlet extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 1L;

	private static final String CLAZZ = AbstractDataServlet.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLAZZ);

	/** Websphere reference URL for JDBC resources. */
	protected static final String WAS_REF_JDBC = "java:comp/env/jdbc/";

	/** Websphere reference URL for environment entries. */
	protected static final String WAS_ENV = "java:comp/env/";

	/** Name of datasource resource. */
	protected static final String DATASOURCE = "dni/dbRR";

	/** Name of the schema for databases. */
	protected static final String SCHEMA = "dniRuntimeSchemaName";

	/** OU for system configuration. */
	protected static final String SYSOU = "SYSOU";

	private static final String CT_DNIOU = "DniOU";

	/** HttpSession attribute name for storing access OU list. */
	protected static final String SESSION_OULIST_ATTRIBUTE = "AoBaseOuList";

	/** Namespace for configuration data. */
	protected static final String CACHENS_CONFIGURATION = "Configuration";

	protected static Map<String, Object> cache;

	/** JDBC DataSource for the RR database. */
	protected DataSource datasource;

	/** Schema name. */
	protected String schema;

	/** Database handler. */
	protected AbstractDatabaseHandler databaseHandler;
	
	protected ServiceRegistry serviceRegistry;

	protected RemoteProviderService remoteService;

	public void init() throws ServletException {
		LOGGER.entering(CLAZZ, "init");

		Context ctx = null;

		// Perform JNDI access
		LOGGER.logp(Level.FINE, CLAZZ, "init", "Lookup JDBC datasource: {0}", WAS_REF_JDBC + DATASOURCE);
		// The context created here is reused for the schema lookup. Any lookup failure aborts init
		// with a ServletException, so the servlet is not put into service.
		try {
			ctx = new InitialContext();
			datasource = (DataSource) ctx.lookup(WAS_REF_JDBC + DATASOURCE);
		} catch (NamingException x) {
			String msg = AdoMessages.RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1.getUserResponseCode().format(
					new Object[] { DATASOURCE });
			LOGGER.logp(Level.SEVERE, CLAZZ, "init", msg, x);
			throw new ServletException(x.getLocalizedMessage(), x);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "init", "Lookup schema namespace: {0}", WAS_ENV + SCHEMA);
		try {
			schema = (String) ctx.lookup(WAS_ENV + SCHEMA);
		} catch (NamingException x) {
			String msg = AdoMessages.ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1.getUserResponseCode().format(
					new Object[] { SCHEMA });
			LOGGER.logp(Level.SEVERE, CLAZZ, "init", msg, x);
			throw new ServletException(x.getLocalizedMessage(), x);
		}

		// Default handler for the servlets without their own (SecurityDataServlet sets its own).
		LOGGER.logp(Level.FINE, CLAZZ, "init", "Create database handler");
		try {
			databaseHandler = new DatabaseHandler(datasource, schema);
		} catch (DatabaseException de) {
			LOGGER.logp(Level.SEVERE, CLAZZ, "init", new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0).format(
					MessageConst.CodeType.USER_RSP), de);
			throw new ServletException(de.getLocalizedMessage(), de);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "init", "Obtain access to the WBI-FN back-end services");
		try {
			// The back-end service must be obtained before any executeCommand or
			// storeDatabaseExceptionEvent call, because both dereference remoteService.
			serviceRegistry = WSInfra.SERVICE_REGISTRY;
			remoteService = serviceRegistry.getService(RemoteProviderService.class);
		} catch (LocException x) {
			String msg = x.format(MessageConst.CodeType.USER_RSP);
			LOGGER.logp(Level.SEVERE, CLAZZ, "init", msg, x);
			throw new ServletException(x.getLocalizedMessage(), x);
		}

		LOGGER.logp(Level.FINE, CLAZZ, "init", "Setup the application context");
		ApplicationContext ctxt = ApplicationContext.getInstance();
		AdminService adminService = AdminServiceFactory.getAdminService();
		// The server name is left unchanged when no AdminService or process name is available.
		if (null != adminService) {
			String serverName = adminService.getProcessName();
			if (null != serverName) {
				ctxt.setServerName(serverName);
			}
		}

		LOGGER.logp(Level.FINE, CLAZZ, "init", "Setup the local cache");
		// The map is static, so all servlets extending this class share it, and each init replaces
		// it with an empty one.
		cache = new HashMap<String, Object>(32);

		LOGGER.exiting(CLAZZ, "init");
	}

	/**
	 * Create a DOM parser that neither resolves external entities nor loads
	 * external DTDs.
	 */
	private static DOMParser newParser() throws SAXException {
		// Every response parse in this class goes through this method.
		DOMParser parser = new DOMParser();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return parser;
	}

	/**
	 * Set the database handler to be used by this Servlet.
	 * 
	 * @param databaseHandler
	 *            database handler.
	 */
	protected void setDatabaseHandler(AbstractDatabaseHandler databaseHandler) {
		this.databaseHandler = databaseHandler;
	}

	/**
	 * Get the raw data from the Servlet request.
	 * 
	 * @param request
	 *            Servlet request.
	 * @return request content as a String.
	 * @throws IOException
	 */
	protected String getRawData(HttpServletRequest request) throws IOException {
		LOGGER.entering(CLAZZ, "getRawData");

		StringBuilder rawData = new StringBuilder(100);

		char[] buffer = new char[100];
		int count = 0;

		BufferedReader reader = request.getReader();
		// Reads until end of stream in 100-character chunks. An empty body returns "".
		do {
			if (-1 != (count = reader.read(buffer))) {
				rawData.append(buffer, 0, count);
			}
		} while (-1 != count);

		LOGGER.exiting(CLAZZ, "getRawData", rawData);
		return rawData.toString();
	}

	/**
	 * Helper for JSON results containing list of access OUs.
	 * 
	 * @param request
	 *            Servlet request.
	 * @param response
	 *            Servlet response.
	 * @throws ServletException
	 *             if unable to complete request.
	 * @throws IOException
	 *             if unable to write to the response.
	 * @throws LocException
	 *             if unable to list the OU list.
	 */
	protected void getOuList(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException, LocException {
		LOGGER.entering(CLAZZ, "getOuList");

		String jsonString = null;

		StringBuilder rsp = new StringBuilder(256);
		rsp.append("[");
		// Iteration order comes from a HashSet and is unspecified. Null or empty OUs are left out
		// of the JSON array.
		for (String ou : getOuList(request)) {
			if (null != ou && ou.length() > 0) {
				JSONizer.appendString(rsp, ou);
				rsp.append(",");
			}
		}
		JSONizer.closeArray(rsp);
		jsonString = rsp.toString();

		LOGGER.logp(Level.FINE, CLAZZ, "getOuList", "JSON response string: {0}",
				jsonString);

		response.getWriter().write(jsonString);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "getOuList");
	}

	/**
	 * Helper method for obtaining an OU list using the current session.
	 * 
	 * @param request
	 *            Servlet request.
	 * @return OU list.
	 * @throws LocException
	 *             if unable to list the OU list.
	 */
	@SuppressWarnings("unchecked")
	protected Set<String> getOuList(HttpServletRequest request) throws LocException {
		LOGGER.entering(CLAZZ, "getOuList");

		Map<String, Map<String, String>> configData = null;

		HttpSession session = request.getSession();
		Set<String> result = (Set<String>) session.getAttribute(SESSION_OULIST_ATTRIBUTE);

		if (null == result) {
			result = new HashSet<String>();

			// Need to refresh the list. This will lookup the configuration data
			// from the cache if it exists and is valid, otherwise it will issue
			// a list to retrieve SYSOU|DniOU.
			configData = getConfigurationData(SYSOU, CT_DNIOU, null);

			// Collect the OU list from the configuration data.
			// SYSOU|DniOU keys are of the form
			// SYSOU:DniOU:<Actual OU Value>
			// Need to parse out the OU value.
			if (null != configData && !configData.isEmpty()) {
				for (String key : configData.keySet()) {
					// For example, the key "SYSOU:DniOU:EAST" yields the OU "EAST". Other keys are
					// ignored.
					if (key.startsWith("SYSOU:DniOU:")) {
						result.add(key.substring("SYSOU:DniOU:".length()));
					}
				}
			}
		}
		// The attribute is set on every call, even when read from the session. An empty set is
		// stored too, so the list is not refreshed for the life of the session.
		session.setAttribute(SESSION_OULIST_ATTRIBUTE, result);

		LOGGER.exiting(CLAZZ, "getOuList", result);
		return result;
	}

	/**
	 * Helper for JSON results containing a list of one entity.
	 * 
	 * @param request
	 *            Servlet request.
	 * @param response
	 *            Servlet response.
	 * @param ou
	 *            OU containing the single object list.
	 * @param ct
	 *            CT containing the single object list.
	 * @param co
	 *            Base object.
	 * @throws ServletException
	 *             if unable to complete request.
	 * @throws IOException
	 *             if unable to write to the response.
	 * @throws LocException
	 */
	protected void getSingleEntityList(HttpServletRequest request, HttpServletResponse response, String ou, String ct,
			String co) throws ServletException, IOException, LocException {
		LOGGER.entering(CLAZZ, "getSingleEntityList");

		String jsonString = "[]";

		// Unauthenticated requests fall back to the remote host as the user name, and the same
		// applies in the preference methods below.
		String user = request.getRemoteUser();
		if (null == user) {
			user = request.getRemoteHost();
		}

		Map<String, String> parameters = new HashMap<String, String>();
		// The co argument is used as the parameter name, with "%" as its value.
		parameters.put(co, "%");
		parameters.put("lo", "n");

		// Note that executeCommand takes ct before ou.
		jsonString = JSONConverter.singleEntityListResponseToJson(executeCommand(user, ct, ou,
				new CommandData("list", parameters)));

		LOGGER.logp(Level.FINE, CLAZZ, "getSingleEntityList", "JSON response string: {0}",
				jsonString);

		response.getWriter().write(jsonString);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "getSingleEntityList");
	}

	/**
	 * Helper for JSON results containing the user preferences of a type.
	 * 
	 * @param request
	 *            Servlet request.
	 * @param response
	 *            Servlet response.
	 * @param type
	 *            user configuration type.
	 * @throws IOException
	 *             if unable to write to the response.
	 * @throws DatabaseException
	 *             if unable to complete getting preferences.
	 */
	protected void getUserPreferences(HttpServletRequest request, HttpServletResponse response, String type)
			throws IOException, DatabaseException {
		LOGGER.entering(CLAZZ, "getUserPreferences", type);

		String jsonString = "{}";

		String user = request.getRemoteUser();
		if (null == user) {
			user = request.getRemoteHost();
		}

		try {
			List<UserPreference> prefs = databaseHandler.getUserPreferences(user, type);
			// Only the first stored preference of the type is used. No row, or a null value,
			// yields "{}".
			if (prefs.size() > 0) {
				jsonString = prefs.get(0).getValue();
			}
			if (jsonString == null) {
				jsonString = "{}";
			}
			// The content type and encoding must be set before getWriter() is first called, or the
			// servlet container ignores the charset.
			response.setContentType("application/json;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
		} catch (DatabaseException x) {
			storeDatabaseExceptionEvent("get user preferences", x);
			throw x;
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getUserPreferences", "JSON response string: {0}",
				jsonString);

		response.getWriter().write(jsonString);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "getUserPreferences");
	}

	/**
	 * Store the request content as the user preference of a type.
	 * 
	 * @param request
	 *            Servlet request.
	 * @param response
	 *            Servlet response.
	 * @param type
	 *            user configuration type.
	 * @throws IOException
	 *             if unable to read the request.
	 * @throws DatabaseException
	 *             if unable to complete updating preferences.
	 */
	protected void updateUserPreferences(HttpServletRequest request, HttpServletResponse response, String type)
			throws IOException, DatabaseException {
		LOGGER.entering(CLAZZ, "updateUserPreferences", type);

		String user = request.getRemoteUser();
		if (null == user) {
			user = request.getRemoteHost();
		}

		try {
			UserPreference pref = null;

			// An existing first preference is reused so that it is updated in place rather than
			// duplicated.
			List<UserPreference> prefs = databaseHandler.getUserPreferences(user, type);
			if (prefs.size() > 0) {
				pref = prefs.get(0);
			} else {
				pref = new UserPreference();
			}

			// Ignore scope, name or description, keeping them null.
			pref.setUserId(user);
			pref.setScope(null);
			pref.setType(type);
			pref.setName(null);
			pref.setDescription(null);
			// This consumes the request body. getReader() cannot be used once getInputStream() has
			// been called on the same request.
			pref.setValue(getRawData(request));

			// A null id marks a preference that has not been stored yet.
			if (null == pref.getId()) {
				databaseHandler.addUserPreference(pref);
			} else {
				databaseHandler.updateUserPreference(pref);
			}

		} catch (DatabaseException x) {
			storeDatabaseExceptionEvent("update user preferences", x);
			throw x;
		}
		LOGGER.exiting(CLAZZ, "updateUserPreferences");
	}

	/**
	 * Orders parameters by name for generateCommandBuffer. A null name throws
	 * NullPointerException.
	 */
	public class CompareParameters implements Comparator<CommandData.Parameter> {
		public int compare(CommandData.Parameter parmA, CommandData.Parameter parmB) {
			return parmA.getName().compareTo(parmB.getName());
		}
	}

	protected Date getLastUpdateForConfiguration() throws LocException {
		LOGGER.entering(CLAZZ, "getLastUpdateForConfiguration");

		Date result = null;

		// If mqUser is missing from JNDI, the command is still issued with an empty user.
		String user = "";
		try {
			InitialContext ctx = new InitialContext();
			user = (String) ctx.lookup("java:comp/env/mqUser");
		} catch (NamingException ne) {
			LOGGER.logp(Level.WARNING, CLAZZ, "getLastUpdateForConfiguration", "MQUser not found in JNDI");
		}

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("ou", "SYSOU");
		parameters.put("lo", "n");
		CommandData cmd = new CommandData("list", parameters);

		String cmdRsp = executeCommand(user, "SYSOU", "DNI_SYSADM", cmd);
		// Returns null when there is no response or no LastUpdate element.
		if (null != cmdRsp) {
			try {
				DOMParser parser = newParser();
				parser.parse(new InputSource(new StringReader(cmdRsp)));
				Document d = parser.getDocument();
				Node lastUpdate = XPathAPI.selectSingleNode(d, "/ComIbmDni/Properties/Common/LastUpdate");
				if (null != lastUpdate) {
					String value = lastUpdate.getFirstChild().getNodeValue().trim();
					if (null != value) {
						result = DateUtil.parseDniDateTime(value);
					}
				}
			} catch (Exception x) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "getLastUpdateForConfiguration",
						"Failed to parse response for configuration retrieve request [{0},{1}]",
						new Object[] { x, cmdRsp });
				LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
				LOGGER.throwing(CLAZZ, "getLastUpdateForConfiguration", lx);
				throw lx;
			}
		}

		LOGGER.exiting(CLAZZ, "getLastUpdateForConfiguration", result);
		return result;
	}

	/**
	 * Retrieve configuration data, using the local cache while it is current.
	 * The arguments organize the configuration data within the cache
	 * namespace.
	 * 
	 * @param ou
	 *            OU of the configuration object, if no OU the '-' is used.
	 * @param ct
	 *            CT of the configuration object, if no CT the '-' is used.
	 * @param co
	 *            Configuration object name, if no CO the '-' is used.
	 * @return configuration data, or null if none was found.
	 * @throws LocException
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Map<String, String>> getConfigurationData(String ou, String ct, String co)
			throws LocException {
		LOGGER.entering(CLAZZ, "getConfigurationData", new Object[] { ou, ct, co });

		Map<String, Map<String, String>> result = null;

		// Colons inside ou, ct and co become dots so they cannot shift segment boundaries, and
		// null becomes "-". For example, ou "A:B", ct "DniOU" and co null give
		// "Configuration:A.B:DniOU:-".
		String key = CACHENS_CONFIGURATION + ":" + (null != ou ? ou.replace(":", ".") : "-") + ":"
				+ (null != ct ? ct.replace(":", ".") : "-") + ":" + (null != co ? co.replace(":", ".") : "-");
		String dataKey = key + ":Data";
		String dateKey = key + ":Date";

		// The lock is held across the remote calls below, so concurrent configuration reads from
		// every servlet sharing this static cache run one at a time.
		synchronized (cache) {
			// Check cache
			result = (Map<String, Map<String, String>>) cache.get(dataKey);
			if (null != result) {
				Date cachedDate = (Date) cache.get(dateKey);
				// Every cache hit still costs one remote list command to read the server's
				// LastUpdate.
				Date updateDate = getLastUpdateForConfiguration();
				// Data cached without a date never counts as current. A response lacking
				// LastUpdate therefore forces a reload on every later call.
				if (null == cachedDate) {
					result = null;
				} else if (null != updateDate && updateDate.after(cachedDate)) {
					result = null;
				}
			}

			if (null == result) {
				Date lastUpdate = null;
				result = new HashMap<String, Map<String, String>>();
				lastUpdate = getConfigurationData(result, ou, ct, co);
				// Empty results are not cached and are returned as null, so the next call queries
				// again.
				if (0 == result.size()) {
					result = null;
				} else {
					cache.put(dataKey, result);
					cache.put(dateKey, lastUpdate);
				}
			}
		}

		LOGGER.exiting(CLAZZ, "getConfigurationData", result);
		return result;
	}

	@SuppressWarnings("unchecked")
	private Date getConfigurationData(Map<String, Map<String, String>> data, String ou, String ct, String co)
			throws LocException {
		LOGGER.entering(CLAZZ, "getConfigurationData", new Object[] { ou, ct, co });

		Date result = null;

		String user = "";
		try {
			InitialContext ctx = new InitialContext();
			user = (String) ctx.lookup("java:comp/env/mqUser");
		} catch (NamingException ne) {
			LOGGER.logp(Level.WARNING, CLAZZ, "getConfigurationData", "MQUser not found in JNDI");
		}

		Map<String, String> parameters = new HashMap<String, String>();
		// A null ou, ct or co is sent as the "%" wildcard, unlike the "-" used in the cache key.
		parameters.put("ou", (null != ou ? ou : "%"));
		parameters.put("ct", (null != ct ? ct : "%"));
		parameters.put("co", (null != co ? co : "%"));
		parameters.put("lo", "ncosv");
		CommandData cmd = new CommandData("list", parameters);

		String cmdRsp = executeCommand(user, "SYSOU", "DNI_SYSADM", cmd);
		// A null response leaves data untouched and returns a null date.
		if (null != cmdRsp) {
			// Retrieve last update information, then update with the requested
			// config objects.
			DOMParser parser = null;
			try {
				parser = newParser();
				parser.parse(new InputSource(new StringReader(cmdRsp)));
				Document d = parser.getDocument();

				Completion completion = getCompletionForCommand(d);
				if (null == completion || completion.getCode() != Completion.Code.OK) {
					LOGGER.logp(Level.WARNING, CLAZZ, "getConfigurationData",
							"Error during attempt to retrieve configuration [{0}]", cmdRsp);
					LocException lx = new LocException(AdoMessages.FAILED_TO_RETRIEVE_CONFIG_1, new String[] { user });
					LOGGER.throwing(CLAZZ, "getConfigurationData", lx);
					throw lx;
				}

				Node lastUpdate = XPathAPI.selectSingleNode(d, "/ComIbmDni/Properties/Common/LastUpdate");
				if (null != lastUpdate) {
					String value = lastUpdate.getFirstChild().getNodeValue().trim();
					if (null != value) {
						result = DateUtil.parseDniDateTime(value);
					}
				}

				NodeIterator ni;
				// Each element carrying an MPU attribute must have at least five children in the
				// order ou, ct, co, attribute name, attribute value. Fewer children, or a child
				// without text, raises an exception that is reported as AOF_INTERNAL_ERROR_0.
				ni = XPathAPI.selectNodeIterator(d, "/ComIbmDni/Function/*/list/Response//*[@MPU]");
				for (Node attr; null != (attr = ni.nextNode());) {
					Node value;
					String sou, sct, sco, aname, avalue;

					value = attr.getFirstChild();
					sou = value.getFirstChild().getNodeValue().trim();
					value = value.getNextSibling();
					sct = value.getFirstChild().getNodeValue().trim();
					value = value.getNextSibling();
					sco = value.getFirstChild().getNodeValue().trim();
					value = value.getNextSibling();
					aname = value.getFirstChild().getNodeValue().trim();
					value = value.getNextSibling();
					avalue = value.getFirstChild().getNodeValue().trim();

					// Attributes of the same object are merged under "ou:ct:co". A later duplicate
					// attribute name overwrites the earlier value.
					String key = sou + ":" + sct + ":" + sco;
					if (data.containsKey(key)) {
						Map<String, String> actual = data.get(key);
						actual.put(aname, avalue);
					} else {
						Map<String, String> actual = new HashMap<String, String>();
						actual.put(aname, avalue);
						data.put(key, actual);
					}
				}
			} catch (LocException lx) {
				LOGGER.throwing(CLAZZ, "getConfigurationData", lx);
				throw lx;
			} catch (Exception x) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "getConfigurationData",
						"Failed to parse response for configuration retrieve request [{0},{1}]",
						new Object[] { x, cmdRsp });
				LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
				LOGGER.throwing(CLAZZ, "getConfigurationData", lx);
				throw lx;
			}
		}

		LOGGER.exiting(CLAZZ, "getConfigurationData", result);
		return result;
	}

	protected String generateExpirationTimestamp() throws DatabaseException {
		LOGGER.entering(CLAZZ, "generateCommandBuffer");

		String result = null;

		Timestamp now = databaseHandler.getCurrentTimestamp();
		// The expiry is five minutes, 300000 ms, after the database clock rather than the local
		// one.
		Timestamp cutoff = new Timestamp(now.getTime() + 5 * 60 * 1000); // Five
		// minutes
		// cutoff.
		cutoff.setNanos(now.getNanos());
		result = DateUtil.formatDniDateTime(cutoff, false);

		LOGGER.exiting(CLAZZ, "generateCommandBuffer", result);
		return result;
	}

	protected StringBuffer generateCommandBuffer(CommandData cmd) {
		LOGGER.entering(CLAZZ, "generateCommandBuffer", cmd);

		StringBuffer result = new StringBuffer();
		result.append(cmd.getName());
		List<CommandData.Parameter> parms = new ArrayList<CommandData.Parameter>(cmd.getParameters());
		// Parameters are sorted by name so the MAC input does not depend on the order they were
		// added. For example, list with ou=SYSOU and lo=n yields "list-lo:n-ou:SYSOU".
		Collections.sort(parms, new CompareParameters());
		for (CommandData.Parameter parm : parms) {
			result.append("-" + parm.getName());
			// A parameter with a null value contributes only "-name", with no colon.
			if (null != parm.getValue()) {
				result.append(":" + parm.getValue());
			}
		}

		LOGGER.exiting(CLAZZ, "generateCommandBuffer", result);
		return result;
	}

	/**
	 * Issue a command using the current configuration appropriate for the
	 * request.
	 * 
	 * @param user
	 * @param ct
	 * @param ou
	 * @param cmd
	 * @return the command response.
	 * @throws CommandException
	 *             from remote service.
	 * @throws TimeoutException
	 *             from remote service.
	 * @throws DatabaseException
	 *             from messaging system.
	 */
	protected String executeCommand(String user, String ct, String ou, CommandData cmd) throws CommandException,
			TimeoutException, DatabaseException {
		return executeCommand(user, ct, ou, cmd, false);
	}

	/**
	 * Issue a command using the current configuration appropriate for the
	 * request.
	 * 
	 * @param user
	 * @param ct
	 * @param ou
	 * @param cmd
	 * @param signed
	 * @return the command response.
	 * @throws CommandException
	 *             from remote service.
	 * @throws TimeoutException
	 *             from remote service.
	 * @throws DatabaseException
	 *             from messaging system.
	 */
	protected String executeCommand(String user, String ct, String ou, CommandData cmd, boolean signed)
			throws CommandException, TimeoutException, DatabaseException {
		LOGGER.entering(CLAZZ, "executeCommand", new Object[] { user, ct, ou, cmd, signed });

		String result = null;

		SimpleMessageData data = null;
		if (signed) {
			Map<String, String> rh = new HashMap<String, String>();
			String ts = generateExpirationTimestamp();
			// The MAC covers the expiration timestamp followed directly by the sorted command
			// text, and both are sent as request headers.
			StringBuffer hmacbuf = new StringBuffer(ts);
			hmacbuf.append(generateCommandBuffer(cmd));
			rh.put("MAC", SecurityImplementation.generateHMAC(hmacbuf.toString()));
			rh.put("ExpirationTimestamp", ts);
			data = remoteService.execute(user, ct, ou, cmd, rh);
		} else {
			data = remoteService.execute(user, ct, ou, cmd);
		}

		// A null reply from the remote service gives a null result, not an exception.
		if (null != data) {
			result = data.getComIbmDni();
		}

		LOGGER.exiting(CLAZZ, "executeCommand", result);
		return result;
	}

	/**
	 * Issue the command list using the current configuration appropriate for
	 * the request.
	 * 
	 * @param user
	 * @param ct
	 * @param ou
	 * @param cmd
	 * @param secure
	 *            true if secure.
	 * @return the command response list.
	 * @throws CommandException
	 *             from remote service.
	 * @throws TimeoutException
	 *             from remote service.
	 * @throws DatabaseException
	 *             from messaging system.
	 */
	protected List<String> executeCommands(String user, String ct, String ou, List<CommandData> cmd, boolean secure)
			throws CommandException, TimeoutException, DatabaseException {
		return executeCommands(user, ct, ou, cmd, secure, false);
	}

	/**
	 * Issue the command list using the current configuration appropriate for
	 * the request. Option for specifying new secure command format.
	 * 
	 * @param user
	 * @param ct
	 * @param ou
	 * @param cmd
	 * @param secure
	 *            true if secure.
	 * @param combined
	 *            true if new secure format is to be used.
	 * @return the command response list.
	 * @throws CommandException
	 *             from remote service.
	 * @throws TimeoutException
	 *             from remote service.
	 * @throws DatabaseException
	 *             from messaging system.
	 */
	protected List<String> executeCommands(String user, String ct, String ou, List<CommandData> cmd, boolean secure,
			boolean combined) throws CommandException, TimeoutException, DatabaseException {
		LOGGER.entering(CLAZZ, "executeCommands", new Object[] { user, ct, ou, cmd, secure, combined });

		List<String> result = null;

		List<SimpleMessageData> responses = null;
		if (combined) {
			Map<String, String> rh = new HashMap<String, String>();
			String ts = generateExpirationTimestamp();
			StringBuffer hmacbuf = new StringBuffer(ts);
			int count = 0;
			// Command texts are joined with commas in list order and are not sorted among
			// themselves, for example ts + "a-x:1,b".
			for (CommandData c : cmd) {
				if (count != 0) {
					hmacbuf.append(',');
				}
				hmacbuf.append(generateCommandBuffer(c));
				count = 1;
			}
			rh.put("MAC", SecurityImplementation.generateHMAC(hmacbuf.toString()));
			rh.put("ExpirationTimestamp", ts);
			responses = remoteService.execute(user, ct, ou, cmd, secure, rh);
		} else {
			responses = remoteService.execute(user, ct, ou, cmd, secure);
		}

		// A null or empty response list gives a null result, not an empty list.
		if (null != responses && responses.size() > 0) {
			result = new ArrayList<String>(responses.size());
			for (SimpleMessageData response : responses) {
				result.add(response.getComIbmDni());
			}
		}

		LOGGER.exiting(CLAZZ, "executeCommands", result);
		return result;
	}

	/**
	 * Issue one command and return all its replies (see executeCommands).
	 */
	protected List<String> executeCommandList(String user, String ou, String service, CommandData cmd)
			throws CommandException, TimeoutException, DatabaseException {
		return executeCommands(user, ou, service, Collections.singletonList(cmd), false);
	}

	/**
	 * checkCmdRsp over the replies of a command: the MPU of the first reply that is not
	 * ok, or null if all are ok.
	 */
	protected String checkCmdRsp(List<String> rspMsgs) {
		String mpu = null;
		for (int i = 0; mpu == null && i < rspMsgs.size(); i++) {
			mpu = checkCmdRsp(rspMsgs.get(i));
		}
		return mpu;
	}

	/**
	 * Simple check of presence of MPU text and positive result code in the
	 * response. If the command result code is a good result, return null,
	 * otherwise return the MPU. <br>
	 * WARNING: This method does no verification of the input values. Caveat
	 * emptor!
	 */
	protected String checkCmdRsp(String rspMsg) {
		String mpu = null;
		// A null rspMsg throws NullPointerException. An MPU=" without a closing quote makes
		// substring throw.
		int idx_1 = rspMsg.indexOf("<Response");
		if (idx_1 > -1) {
			// The first MPU=" anywhere after the first "<Response" is taken, and 5 is the length
			// of MPU=". The MPU is dropped if the Code text equals "ok" in any case, and 6 is the
			// length of <Code>.
			int idx_2 = rspMsg.indexOf("MPU=\"", idx_1);
			if (idx_2 > -1) {
				mpu = rspMsg.substring(idx_2 + 5, rspMsg.indexOf("\"", idx_2 + 5));
			}
		}
		if (idx_1 > -1) {
			int idx_2 = rspMsg.indexOf("<Code>", idx_1);
			if (idx_2 > -1) {
				int idx_3 = rspMsg.indexOf("</Code>", idx_2 + 6);
				if (idx_3 > -1) {
					String code = rspMsg.substring(idx_2 + 6, idx_3).trim().toLowerCase();
					if ("ok".equals(code)) {
						mpu = null;
					}
				}
			}
		}
		return mpu;

	}

	/**
	 * Helper function to get a Completion from the root of the response
	 * Document.<br>
	 * WARNING: This method does no verification of the input values. Caveat
	 * emptor!
	 */
	protected Completion getCompletionForCommand(Document response) throws LocException {
		LOGGER.entering(CLAZZ, "getCompletionForCommandList", response);

		Completion result = null;

		if (null != response) {
			try {
				Node value;

				Node responseNode;
				// Only the first Response found is used. If there is none, the method returns null
				// rather than a Completion.
				if ((responseNode = XPathAPI.selectNodeIterator(response, "/ComIbmDni/Function/*/*/Response")
						.nextNode()) != null) {
					// The code defaults to OK and is replaced only when a Completion/Code element
					// is present.
					result = new Completion(Completion.Code.OK);
					value = XPathAPI.selectSingleNode(responseNode, "Completion/Code");
					if (null != value) {
						// A Code element without a text child makes getFirstChild() null, and the
						// resulting exception is reported as AOF_INTERNAL_ERROR_0 by the catch
						// below.
						result.setCode(Completion.Code.getValue(value.getFirstChild().getNodeValue().trim()));
					}
					NamedNodeMap attrs = responseNode.getAttributes();
					if (attrs != null) {
						Node mpu = attrs.getNamedItem("MPU");
						// The MPU comes from the Response element first, then from its Completion
						// child. A Response with neither MPU nor Completion child makes
						// completionNode null and ends in AOF_INTERNAL_ERROR_0.
						if (null == mpu) {
							Node completionNode = XPathAPI.selectSingleNode(responseNode, "Completion");
							attrs = completionNode.getAttributes();
							mpu = attrs.getNamedItem("MPU");
						}

						if (null != mpu) {
							result.setMpu(mpu.getNodeValue());
						}
					}
				}
			} catch (Exception x) {
				Object[] errInfo = { x, response };
				LOGGER.logp(Level.WARNING, CLAZZ, "getCompletionForCommandList",
						"Failed to get completion information from response [{0},{1}]", errInfo);
				LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, x);
				LOGGER.throwing(CLAZZ, "getCompletionForCommandList", lx);
				throw lx;
			}
		}

		LOGGER.exiting(CLAZZ, "getCompletionForCommandList", result);
		return result;
	}

	/**
	 * Helper function to get a Completion from the root of the response
	 * Document.<br>
	 * WARNING: This method does no verification of the input values. Caveat
	 * emptor!
	 */
	protected Completion getCompletionForCommand(String rspMsg) throws LocException {
		LOGGER.entering(CLAZZ, "getCompletionForCommand", rspMsg);

		Completion result = null;

		DOMParser parser = null;
		try {
			parser = newParser();
			parser.parse(new InputSource(new StringReader(rspMsg)));
			result = getCompletionForCommand(parser.getDocument());
		} catch (LocException lx) {
			LOGGER.throwing(CLAZZ, "getCompletionForCommand", lx);
			throw lx;
		} catch (Exception x) {
			Object[] errInfo = { x, rspMsg };
			LOGGER.logp(Level.WARNING, CLAZZ, "getCompletionForCommand",
					"Failed to parse response [{0},{1}]", errInfo);
			LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, x);
			LOGGER.throwing(CLAZZ, "getCompletionForCommand", lx);
			throw lx;
		}

		LOGGER.exiting(CLAZZ, "getCompletionForCommand", result);
		return result;
	}

	/**
	 * Helper function to get a List of Completions from a document. If the
	 * Document represents a command list response, the list of Completions will
	 * be returned, otherwise the list holds the Completion of the single
	 * command response, if there is one.<br>
	 * WARNING: This method does no verification of the input values. Caveat
	 * emptor!
	 */
	protected List<Completion> getCompletionForCommandList(Document response) throws LocException {
		LOGGER.entering(CLAZZ, "getCompletionForCommandList", response);

		List<Completion> result = new ArrayList<Completion>();

		if (null != response) {
			try {
				NodeIterator ni;
				Node value;

				Node responseNode;
				ni = XPathAPI.selectNodeIterator(response, "/ComIbmDni/Function/*/CommandList/Command/*/Response");
				for (; null != (responseNode = ni.nextNode());) {
					Completion completion = new Completion(Completion.Code.OK);
					value = XPathAPI.selectSingleNode(responseNode, "Completion/Code");
					if (null != value) {
						completion.setCode(Completion.Code.getValue(value.getFirstChild().getNodeValue().trim()));
					}
					NamedNodeMap attrs = responseNode.getAttributes();
					if (attrs != null) {
						Node mpu = attrs.getNamedItem("MPU");
						if (null == mpu) {
							Node completionNode = XPathAPI.selectSingleNode(responseNode, "Completion");
							attrs = completionNode.getAttributes();
							mpu = attrs.getNamedItem("MPU");
						}

						if (null != mpu) {
							completion.setMpu(mpu.getNodeValue());
						}
					}
					result.add(completion);
				}

				// A document with no CommandList responses is treated as a single command
				// response. A list of size one may therefore come from either form.
				if (result.size() == 0) {
					Completion completion = getCompletionForCommand(response);
					if (null != completion) {
						result.add(completion);
					}
				}
			} catch (Exception x) {
				Object[] errInfo = { x, response };
				LOGGER.logp(Level.WARNING, CLAZZ, "getCompletionForCommandList",
						"Failed to get completion information from response [{0},{1}]", errInfo);
				LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, x);
				LOGGER.throwing(CLAZZ, "getCompletionForCommandList", lx);
				throw lx;
			}
		}

		LOGGER.exiting(CLAZZ, "getCompletionForCommandList", result);
		return result;
	}

	/**
	 * Helper function to get a List of Completions from a simple response
	 * message.<br>
	 * WARNING: This method does no verification of the input values. Caveat
	 * emptor!
	 */
	protected List<Completion> getCompletionForCommandList(String rspMsg) throws LocException {
		LOGGER.entering(CLAZZ, "getCompletionForCommandList", rspMsg);

		List<Completion> result = null;

		DOMParser parser = null;
		try {
			parser = newParser();
			parser.parse(new InputSource(new StringReader(rspMsg)));
			result = getCompletionForCommandList(parser.getDocument());
		} catch (LocException lx) {
			LOGGER.throwing(CLAZZ, "getCompletionForCommandList", lx);
			throw lx;
		} catch (Exception x) {
			Object[] errInfo = { x, rspMsg };
			LOGGER.logp(Level.WARNING, CLAZZ, "getCompletionForCommandList",
					"Failed to parse response [{0},{1}]", errInfo);
			LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, x);
			LOGGER.throwing(CLAZZ, "getCompletionForCommandList", lx);
			throw lx;
		}

		LOGGER.exiting(CLAZZ, "getCompletionForCommandList", result);
		return result;
	}

	/**
	 * Helper function to get the list output tuples from a list command
	 * response Document. If the command did not complete OK, null is
	 * returned.<br>
	 * WARNING: This method does no verification of the input values. Caveat
	 * emptor!
	 */
	protected List<List<String>> getListOutputForCommand(Document response) throws LocException {
		LOGGER.entering(CLAZZ, "getListOutputForCommandList", response);

		List<List<String>> result = null;

		if (null != response) {
			try {
				// getCompletionForCommand returns null when no Response exists. That null reaches
				// getCode() and is reported as AOF_INTERNAL_ERROR_0.
				if (getCompletionForCommand(response).getCode() == Completion.Code.OK) {
					List<String> tuple = null;
					result = new ArrayList<List<String>>();
					NodeIterator ni;
					Node value;

					Node responseNode;
					ni = XPathAPI.selectNodeIterator(response, "/ComIbmDni/Function/*/list/Response//*[@MPU]");
					for (; null != (responseNode = ni.nextNode());) {
						tuple = new ArrayList<String>();
						result.add(tuple);
						for (value = responseNode.getFirstChild(); null != value; value = value.getNextSibling()) {

							String avalue = null;
							if (value.getFirstChild() != null) {
								avalue = value.getFirstChild().getNodeValue();
							}
							tuple.add(avalue != null ? avalue.trim() : "");
						}
					}
				} else {
					LOGGER.logp(Level.FINER, CLAZZ, "getListOutputForCommandList",
							"Failed to retrieve list output [Document={0}]", response);
				}
			} catch (LocException lx) {
				LOGGER.throwing(CLAZZ, "getListOutputForCommandList", lx);
				throw lx;
			} catch (Exception x) {
				Object[] errInfo = { x, response };
				LOGGER.logp(Level.WARNING, CLAZZ, "getListOutputForCommandList",
						"Failed to get list output from response [{0},{1}]", errInfo);
				LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
				LOGGER.throwing(CLAZZ, "getListOutputForCommandList", lx);
				throw lx;
			}
		}

		LOGGER.exiting(CLAZZ, "getListOutputForCommandList", result);
		return result;
	}

	/**
	 * Helper function to get the list output tuples from a list command
	 * response message.<br>
	 * WARNING: This method does no verification of the input values. Caveat
	 * emptor!
	 */
	protected List<List<String>> getListOutputForCommand(String rspMsg) throws LocException {
		LOGGER.entering(CLAZZ, "getListOutputForCommandList", rspMsg);

		List<List<String>> result = null;

		DOMParser parser = null;
		try {
			parser = newParser();
			parser.parse(new InputSource(new StringReader(rspMsg)));
			result = getListOutputForCommand(parser.getDocument());
		} catch (LocException lx) {
			LOGGER.throwing(CLAZZ, "getListOutputForCommandList", lx);
			throw lx;
		} catch (Exception x) {
			Object[] errInfo = { x, rspMsg };
			LOGGER.logp(Level.WARNING, CLAZZ, "getListOutputForCommandList",
					"Failed to parse response [{0},{1}]", errInfo);
			LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0, x);
			LOGGER.throwing(CLAZZ, "getListOutputForCommandList", lx);
			throw lx;
		}

		LOGGER.exiting(CLAZZ, "getListOutputForCommandList", result);
		return result;
	}

	/**
	 * Helper function to extract result from list output using the semantically
	 * correct API. If it is determined that the result document represents a
	 * simple response, a list will be returned, containing a single simple
	 * response.<br>
	 * WARNING: This method does no verification of the input values. Caveat
	 * emptor!
	 */
	protected List<List<List<String>>> getListOutputForCommandList(String rspMsg) throws LocException {
		LOGGER.entering(CLAZZ, "getListOutputForCommandList", rspMsg);

		List<List<List<String>>> result = null;

		try {
			DOMParser parser = newParser();
			parser.parse(new InputSource(new StringReader(rspMsg)));
			Document response = parser.getDocument();

			List<Completion> completionList = getCompletionForCommandList(response);
			boolean ok = true;
			for (Completion completion : completionList) {
				if (completion.getCode() != Completion.Code.OK) {
					ok = false;
					break;
				}
			}

			// Output is split per command only when more than one completion exists and all are
			// OK. One completion or none falls back to single-command output. Any non-OK
			// completion leaves the result null.
			if (ok && completionList.size() > 1) {
				result = new ArrayList<List<List<String>>>();
				List<List<String>> tupleList = null;
				NodeIterator ni;
				Node value;
				Node node;
				// Commands are read by Position, starting at 1 and counting up with the list size,
				// so the loop stops at the first missing position. For Positions 1, 2 and 4, only
				// the outputs of 1 and 2 are returned.
				for (Node responseNode; null != (node = XPathAPI.selectSingleNode(response,
						"/ComIbmDni/Function/*/CommandList/Command" + "[@Position=\'"
								+ (result.size() + 1) + "\']/*/Response"));) {
					tupleList = new ArrayList<List<String>>();
					result.add(tupleList);
					ni = XPathAPI.selectNodeIterator(node, ".//*[@MPU]");
					for (; null != (responseNode = ni.nextNode());) {
						List<String> tuple = new ArrayList<String>();
						tupleList.add(tuple);

						// Each child of an MPU element adds one string to the tuple, and a child
						// without text adds "". Tuple length therefore follows the response.
						for (value = responseNode.getFirstChild(); null != value; value = value.getNextSibling()) {

							String avalue = null;
							if (value.getFirstChild() != null) {
								avalue = value.getFirstChild().getNodeValue();
							}
							tuple.add(avalue != null ? avalue.trim() : "");
						}
					}
				}
			} else if (ok) {
				result = new ArrayList<List<List<String>>>();
				List<List<String>> tupleList = getListOutputForCommand(response);
				if (null != tupleList) {
					result.add(tupleList);
				}
			} else {
				LOGGER.logp(Level.FINER, CLAZZ,
						"getListOutputForCommandList", "Failed to retrieve list output [ComIbmDni={0}]", rspMsg);
			}
		} catch (LocException lx) {
			LOGGER.throwing(CLAZZ, "getListOutputForCommandList", lx);
			throw lx;
		} catch (Exception x) {
			Object[] errInfo = { x, rspMsg };
			LOGGER.logp(Level.WARNING, CLAZZ, "getListOutputForCommandList",
					"Failed to parse response [{0},{1}]", errInfo);
			LocException lx = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
			LOGGER.throwing(CLAZZ, "getListOutputForCommandList", lx);
			throw lx;
		}

		LOGGER.exiting(CLAZZ, "getListOutputForCommandList", result);
		return result;
	}

	protected void storeDatabaseExceptionEvent(String operation, DatabaseException x) {
		LOGGER.entering(CLAZZ, "storeDatabaseExceptionEvent");

		try {
			String exceptionMessage = x.getLocalizedMessage();
			Object[] errInfo = { operation, exceptionMessage };
			EventData eventData = EventUtil.createEventData(AdoMessages.REQUEST_FAILED_2, errInfo);
			remoteService.store(SYSOU, eventData, false);
		} catch (EventException ex) {
			LOGGER.logp(Level.SEVERE, CLAZZ, "storeDatabaseExceptionEvent", "EventException: {0}", ex);
		}
	}
}
