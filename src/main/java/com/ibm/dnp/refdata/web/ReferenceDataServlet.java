/*
 * Serves GET requests for bank details looked up by BIC in a reference database, answering with
 * JSON or a localized plain-text error. init finds the JDBC data source and schema name through
 * JNDI and takes the BI and remote provider services from the shared registry; a failed JNDI
 * lookup only leaves that field null. doGet accepts only the servlet path ref with the last path
 * segment getbankdetails. It then has checkBicDirAccessibility probe the database once per HTTP
 * session and store the outcome as a Boolean session attribute, which useBicDirectory reads to
 * decide whether getBankDetails runs. Lookup failures are reported to the client and stored as
 * events through the remote provider service.
 */
package com.ibm.dnp.refdata.web;

import com.ibm.dnf.rma.web.EventUtil;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.refdata.BIService;
import com.ibm.dnp.refdata.BankAddress;
import com.ibm.dnp.refdata.impl.RefDataException;
import com.ibm.dnp.util.services.ServiceRegistry;
import com.ibm.dnp.weblib.WSInfra;

import java.io.IOException;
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

public class ReferenceDataServlet extends HttpServlet implements Servlet {

	private static final String COPYRIGHT =
		"\n" +
		" Licensed materials - Property of Example Corp\n" +
		"\n" +
		" 5655-FIN\n" +
		" 5724-D96\n" +
		"\n" +
		" (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n" +
		"\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Corp.\n";

	private static final long serialVersionUID = 1L;

	// constants for command invocation
	private static final String BIC = "bic";
	/**
	 * Branch code paired with an 8-character BIC in getBankDetails and with the probe BIC in
	 * checkBicDirAccessibility.
	 */
	private static final String BRANCH_MAIN_OFFICE = "XXX";

	// logging helper objects and constants
	private static final String CLAZZ = ReferenceDataServlet.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ);
	// HTTPSessionConstant
	private static final String BIC_DIRECTORY_USAGE_KEY = "BicDirectoryUsage";

	/**
	 * Combined with REF_DS, this gives the lookup name java:comp/env/jdbc/dni/refdataRR.
	 */
	protected static final String WAS_REF_JDBC = "java:comp/env/jdbc/";
	protected static final String WAS_ENV = "java:comp/env/";
	protected static final String REF_DS = "dni/refdataRR";
	/**
	 * Group passed to the remote service when storing failure events.
	 */
	protected static final String DEFAULT_OU = "DNFSYSOU";
	protected static final String REF_SCHEMA = "dniRefDataSchemaName";
	/**
	 * Stays null when the JNDI lookup fails, and a null value makes every session's probe record
	 * FALSE.
	 */
	protected String refSchema;
	/**
	 * When null, getBankDetails skips the lookup and the probe records FALSE.
	 */
	protected DataSource refDatasource;
	private ServiceRegistry service_registry;
	protected BIService biService;
	protected RemoteProviderService remoteService;
	

	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	@Override
	public void init() throws ServletException {
		// Declared outside the try so the schema lookup and the finally block can reuse and close
		// it; it stays null if InitialContext creation throws, which skips the schema lookup.
		Context ctx = null;
		LOGGER.entering(CLAZZ, "init");
		
		// [1] query the environment for references to datasources and namespaces
		LOGGER.logp(Level.FINE, CLAZZ, "init", "JDBC datasource lookup: {0}", WAS_REF_JDBC+REF_DS);
		try {
			ctx = new InitialContext();
			// A lookup failure is logged but does not stop init, so the servlet starts without a
			// data source.
			refDatasource = (DataSource)ctx.lookup(WAS_REF_JDBC+REF_DS);
		} catch (NamingException ne) {
			LOGGER.logp(Level.SEVERE, CLAZZ, "init", "Exception during refDatasource lookup: {0}", ne);
			refDatasource = null;
		}
		LOGGER.logp(Level.FINE, CLAZZ, "init", "DB schema namespace lookup: {0}", WAS_ENV+REF_SCHEMA);
		try {
			if (ctx != null)
				refSchema = (String)ctx.lookup(WAS_ENV+REF_SCHEMA);
		} catch (NamingException ne) {
			LOGGER.logp(Level.WARNING, CLAZZ, "init", "Exception during refSchema lookup: {0}", ne);
			refSchema = null;
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException ne) {
					LOGGER.logp(Level.WARNING, CLAZZ, "init", "Exception during context close: {0}", ne);
				}
			}
		}
		
		// [2] create service objects
		LOGGER.logp(Level.FINE, CLAZZ, "init", "Create Services...");
		try {
			LOGGER.logp(Level.FINE, CLAZZ, "init", "Obtain ServiceRegistry");
			// A LocException from the registry is rethrown as a ServletException, so the container
			// does not put the servlet into service.
			service_registry = WSInfra.SERVICE_REGISTRY;
			LOGGER.logp(Level.FINE, CLAZZ, "init", "Obtain BIService");
			biService = service_registry.getService(BIService.class);
			LOGGER.logp(Level.FINE, CLAZZ, "init", "Obtain RemoteService");
			remoteService = service_registry.getService(RemoteProviderService.class);
		}
		catch (LocException le) {
			String msg = le.format(MessageConst.CodeType.USER_RSP);
			LOGGER.logp(Level.SEVERE, CLAZZ, "init", msg, le);
			throw new ServletException(le.getLocalizedMessage(), le);
		}

		LOGGER.exiting(CLAZZ, "init");
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "doGet");
		String result = null;
		response.setHeader("Cache-Control", "no-cache");

		String pathInfo = request.getPathInfo();
		// getPathInfo returns null when the URL has nothing after the servlet path.
		if (pathInfo == null || pathInfo.length() <= 0) {
			LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info");
			result = ((LocMessage) new LocMessageImpl(RefDataMessages.BAD_HTTP_REQUEST_2, new Object[] { "GET", pathInfo })).format(MessageConst.CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		else {
			// For example, "/a/getbankdetails" splits into "", "a" and "getbankdetails", and only
			// the last segment is used as the command.
			String[] pathSegments = pathInfo.split("/");
			// a path of only slashes yields no segments
			String command = pathSegments.length > 0 ? pathSegments[pathSegments.length - 1] : null;
			// The servlet path loses its leading slash, so "/ref" becomes "ref", which is then
			// compared ignoring case.
			String group = request.getServletPath();
			if (group != null && group.startsWith("/"))
				group = group.substring(1);
			if (group != null && group.equalsIgnoreCase("ref")) {
				if (command != null && command.equalsIgnoreCase("getbankdetails")) {
					// check whether we have to use the BIC reference database
					try {
						// A failed probe sets the session flag to FALSE before throwing, so the
						// check below skips getBankDetails and the error text in result is written
						// instead.
						checkBicDirAccessibility(request);	/* to see if we're going to use it */
					} catch (RefDataException rde) {
						LOGGER.logp(Level.WARNING, CLAZZ, "doGet", "Failed to access BIC Reference Data", rde);
						storeRefDataExceptionEvent(rde);
						LocMessage ex = new LocMessageImpl(RefDataMessages.BIC_REQUEST_FAILED_0);
						response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
						result = ex.format(MessageConst.CodeType.USER_RSP, request.getLocale());
					}
					// When the flag is false and no exception occurred, result stays null, and the
					// response has no body and keeps its default status.
					if (useBicDirectory(request))
						getBankDetails(request, response);
				}
				else {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: command {0} unknown", command);
					result = ((LocMessage) new LocMessageImpl(RefDataMessages.BAD_HTTP_REQUEST_2, new Object[] { "GET", pathInfo })).format(MessageConst.CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			}
			else 	{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: group {0} unknown", group);
				result = ((LocMessage) new LocMessageImpl(RefDataMessages.BAD_HTTP_REQUEST_2, new Object[] { "GET", pathInfo })).format(MessageConst.CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
		}
		// Only the error paths set result; a successful lookup has already written its body inside
		// getBankDetails.
		if (result != null) {
			response.setContentType("text/plain; charset=UTF-8");
			response.getWriter().write(result);
			response.getWriter().flush();
		}
		LOGGER.exiting(CLAZZ, "doGet");
	}

	protected void getBankDetails(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		LOGGER.entering(CLAZZ, "getBankDetails");
		String result = null;

		String fullBic = request.getParameter(BIC);
		String branch = null;
		BankAddress b = null;

		// Only values that are exactly 8 characters after trimming are accepted; " abcdefgh "
		// becomes "ABCDEFGH" with branch XXX, while an 11-character value is dropped and the
		// answer is "{}".
		if (fullBic != null && fullBic.trim().length() == 8) {
			fullBic = fullBic.trim().toUpperCase();
			branch = BRANCH_MAIN_OFFICE;
		} else {
			fullBic = null;
		}

		if (fullBic != null && refDatasource != null) {
			try {
				b = biService.getBankAddressBB(fullBic, branch, refDatasource, refSchema);
			} catch (RefDataException rex) {
				LOGGER.logp(Level.WARNING, CLAZZ, "getBankDetails", "Failed to lookup BIC ''{0}'' [{1}]", new Object[] {
						request.getParameter(BIC), rex });
				storeRefDataExceptionEvent(rex);
				LocMessage ex = new LocMessageImpl(RefDataMessages.BIC_REQUEST_FAILED_0);
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				result = ex.format(MessageConst.CodeType.USER_RSP, request.getLocale());
			}
		}
		// b is set only when the lookup returned a record, so on an exception result keeps the
		// error text.
		if (b != null) {
			result = JSONConverter.bankDetailsToJson(b);
		}

		// An empty JSON object answers a missing or malformed BIC, a missing data source, or a
		// lookup that returned null.
		if (result == null) {
			result = "{}";
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getBankDetails", "JSON response string: {0}", result);

		response.getWriter().write(result);
		response.getWriter().flush();
		LOGGER.exiting(CLAZZ, "getBankDetails", result);
	}

	protected boolean useBicDirectory(HttpServletRequest request) {
		// getSession() with no argument creates a session when none exists.
		HttpSession session = request.getSession();
		if (session != null) {
			// A missing attribute counts as false, so getBankDetails does not run.
			Boolean _bicDirectoryUsage = (Boolean)(session.getAttribute(BIC_DIRECTORY_USAGE_KEY));
			if (_bicDirectoryUsage != null)
				return _bicDirectoryUsage.booleanValue();
		}
		return false;
	}

	protected void checkBicDirAccessibility(HttpServletRequest request)
		throws RefDataException {
		// The probe uses the raw parameter, which may be null or of any length.
		HttpSession session = request.getSession();
		String bic = request.getParameter(BIC);
		String branch = BRANCH_MAIN_OFFICE;

		// Only the first request in a session probes; after that the stored flag is reused,
		// including a FALSE left by an earlier failure.
		if (session.getAttribute(BIC_DIRECTORY_USAGE_KEY) == null) {
            if (this.refDatasource == null || this.refSchema == null) {
				session.setAttribute(BIC_DIRECTORY_USAGE_KEY, Boolean.FALSE);
            } else {
    			try {
    				// The returned address is discarded; the probe only checks whether the call
    				// throws.
    				biService.getBankAddressBB(bic, branch, this.refDatasource, refSchema);
					session.setAttribute(BIC_DIRECTORY_USAGE_KEY, Boolean.TRUE);
				} catch (RefDataException rex) {
					session.setAttribute(BIC_DIRECTORY_USAGE_KEY, Boolean.FALSE);
					// Rethrown after the flag is recorded, so doGet can report the failure for
					// this request.
					throw rex;
				}
    		}
		}
	}

	/**
	 * Stores an Exception object as event 
	 * @param rdx the reference data exception to record
	 */
	protected void storeRefDataExceptionEvent(RefDataException rdx) {
		LOGGER.entering(CLAZZ, "storeRefDataExceptionEvent");
		try {
			// Assumes the exception has a cause; a null cause raises NullPointerException, which
			// the catch below does not handle.
			String causeNLS = rdx.getCause().getLocalizedMessage();
			Object[] eventData = new Object[]{ causeNLS };
			EventData evt = EventUtil.createEventData(RefDataMessages.BIC_REQUEST_FAILED_1, eventData);
			// use default user group
			remoteService.store(DEFAULT_OU, evt, false);
		} catch (EventException ex) {
			// Failures to store the event are only logged, so the caller goes on writing its
			// response.
			LOGGER.logp(Level.SEVERE, CLAZZ, "storeRefDataExceptionEvent", "EventException: {0}", ex);
		}
	}
}
