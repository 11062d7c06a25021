package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.ado.common.DateUtil;
import com.ibm.dnp.ado.common.Filter;
import com.ibm.dnp.ado.common.FilterUtil;
import com.ibm.dnp.ado.common.StringUtil;
import com.ibm.dnp.ado.common.UserPreference;
import com.ibm.dnp.jab.common.COspec;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EventDataServlet extends AbstractDataServlet {

    private static final String COPYRIGHT =
            "\n Licensed materials - Property of Example Corp\n" +              //$NON-NLS-1$
                    "\n 5655-FIN\n 5724-D96\n" +                       //$NON-NLS-1$
                    "\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n" + //$NON-NLS-1$
                    "\n US Government Users Restricted Rights - Use, duplication\n" + //$NON-NLS-1$
                    " or disclosure restricted by GSA ADP Schedule Contract\n" + //$NON-NLS-1$
                    " with Example Corp.\n";   //$NON-NLS-1$

	/** Default serialVersionUID */
    private static final long 	 serialVersionUID = 1L;

    private final static String CLAZZ = EventDataServlet.class.getName();
    private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);

    /** The database handler of the base servlet, with its event and LT methods. */
    protected DatabaseHandler databaseHandler;

    public void init() throws ServletException {
        super.init();
        databaseHandler = (DatabaseHandler) super.databaseHandler;
    }
    
    /** Type string for user preferences of type "event filter" */
    protected static final String UPREF_TYPE_EVENT_FILTER = "ComIbmDniAoEventFilter"; //$NON-NLS-1$
    
    /** Type string for user preferences of type "default event filter" */
    protected static final String UPREF_TYPE_EVENT_FILTER_DEFAULT = "ComIbmDniAoEventFilterDefault"; //$NON-NLS-1$
    
    /** session attribute key for currently applied event filter */
    protected static final String SESSION_EVENT_FILTER_ATTRIBUTE = "AoBaseEventFilter"; //$NON-NLS-1$
    
    /** session attribute key for security access rights */
    private static final String SESSION_SEC_ATTRIBUTE = "AoBaseEventSec"; //$NON-NLS-1$
    
    /** DnI admin object type for event list */
    private static final String CT_DNIAEVENT_LIST = "DniAEvent.list"; //$NON-NLS-1$
    
    /**
     * Handles GET command for event data.<br>
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {
    	
    	LOGGER.entering(CLAZZ, "doGet"); //$NON-NLS-1$
    	
    	resp.setHeader("Cache-Control", "no-cache"); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	String responseString = null;
    	
    	String pathInfo = req.getPathInfo();
    	
		if ((pathInfo != null) && (pathInfo.length() > 0)) {
			
			String[] pathParts = pathInfo.split("/"); //$NON-NLS-1$
	
			String servletPath = req.getServletPath();
			if (servletPath.startsWith("/")) { //$NON-NLS-1$
				servletPath = servletPath.substring(1);
			}
	
			// determine the command
		    String cmd = ""; //$NON-NLS-1$
		    if (pathParts.length > 0) {
				cmd = pathParts[pathParts.length - 1].toLowerCase();
			}
		    	  
		    try {
		    	// set character encoding for all servlet requests
				req.setCharacterEncoding("UTF-8"); //$NON-NLS-1$
				
		    	if (cmd.equals("getlist")) { //$NON-NLS-1$
		    		// get event list
		    	    getEventList(req, resp);
		    	}
		    	else if (cmd.equals("getoulist")) { //$NON-NLS-1$
		    		// get organization unit list
		    	    getOuList(req, resp);
				}
		    	else if (cmd.equalsIgnoreCase("getlasteventdate")) { //$NON-NLS-1$
		    		// get date of last stored event
		    	    getLastEventDate(req, resp);
				}
				else if (cmd.equalsIgnoreCase("getdata")) { //$NON-NLS-1$
					// get event data
					getEventData(req, resp);
				}
				else if (cmd.equalsIgnoreCase("getfilterlist")) { //$NON-NLS-1$
					// get event filter list
					getFilterList(req, resp);
				}
				else if (cmd.equalsIgnoreCase("getfilter")) { //$NON-NLS-1$
					// get single event filter
					getFilter(req, resp);
				}
				else {
		    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: unknown command {0}", //$NON-NLS-1$ //$NON-NLS-2$
		    	    		    new String[]{cmd} );
		    	    
					responseString = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1,
							                            new String[]{"GET"})   //$NON-NLS-1$
					                    .format(MessageConst.CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		    	}
		    }
			catch (DatabaseException e) {
				// Log any exception that occurred while accessing the database
	    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Exception: {0}", e); //$NON-NLS-1$ //$NON-NLS-2$

				responseString = new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)
							    	.format(MessageConst.CodeType.USER_RSP, req.getLocale());
					
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		    catch (EventException e) {
				// Log any event exception
	    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", e); //$NON-NLS-1$ //$NON-NLS-2$
	    	    
				responseString = e.format(MessageConst.CodeType.USER_RSP, req.getLocale());
					
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
	    	catch (LocException e) {
				// Log any other localized exception
	    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "LocException: {0}", e); //$NON-NLS-1$ //$NON-NLS-2$
	    	    
	    	    // Log this exception to the dataserver log store
				try {
					EventData eventData = EventUtil.mapToEventData(e, null);
					remoteService.store("SYSOU", eventData, false); //$NON-NLS-1$
				} catch (EventException es) {
					// nothing we can do here
		    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", es); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				responseString = e.format(MessageConst.CodeType.USER_RSP, req.getLocale());
					
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else {
    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info"); //$NON-NLS-1$ //$NON-NLS-2$
    	    
			responseString = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1,
                                                new String[]{"GET"})    //$NON-NLS-1$
								.format(MessageConst.CodeType.USER_RSP, req.getLocale());
			
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		
		if (responseString != null) {
			resp.getWriter().write(responseString);
			resp.getWriter().flush();
		}
		LOGGER.exiting(CLAZZ, "doGet"); //$NON-NLS-1$
	}
	
	/**
	 * Retrieves a list of events.<br>
	 */
	protected void getEventList(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException, LocException {
		
		LOGGER.entering(CLAZZ, "getEventList"); //$NON-NLS-1$
		
		String responseString = null;
		
		int from = 0;
		int to = -1;
		int totalCount = 0;
		int nbEvents = Integer.MAX_VALUE;
		
		String range = req.getHeader("Range"); //$NON-NLS-1$
		
		if ( (range != null) && (range.length() > 0) ) {
			try {
			 	// check range parameter
		       	int idxEquals = range.indexOf('=');
		       	int idxHyphen = range.indexOf('-');
		       	from = Integer.parseInt(range.substring(idxEquals+1, idxHyphen));
		       	String s = range.substring(idxHyphen+1);
		       	if (s.length() > 0) {
		      	    to = Integer.parseInt(s);
		      	    nbEvents = to - from + 1;
		      	}
			}
			catch (Exception ex) {
		    	LOGGER.logp(Level.WARNING, CLAZZ, "getEventList", "Failed to parse Range value", ex); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		// check for timestamp parameter to retrieve only records newer than this timestamp
		String timestamp = req.getParameter("timestamp");     //$NON-NLS-1$
		
		// check for wait parameter and compute timeout date accordingly
       	String wait = req.getParameter("wait");     //$NON-NLS-1$
       	Date endDate = new Date();
       	if (! StringUtil.isEmpty(wait)) {
       	    try {
		      	int nsec = Integer.parseInt(req.getParameter("wait")); //$NON-NLS-1$
		      	endDate = new Date(endDate.getTime() + nsec * 1000);
       	    }
		    catch (NumberFormatException ex) {
		    	LOGGER.logp(Level.WARNING, CLAZZ, "getEventList", "Wait interval is not an integer [{0}]", wait); //$NON-NLS-1$ //$NON-NLS-2$
		    }
       	}
		
       	// Retrieve entries from database according to filter and access rights in a specified time interval
		List<EventData> eventlist = new ArrayList<EventData>();
		Filter filter = null;
		
		// retrieve the organization units the user may see events of
		Set<String> accessRights = retrieveAccessRights(req);
		
		if (accessRights.size() > 0) {
			
			HttpSession httpSession = req.getSession(false);
			if (httpSession != null) {
				// get filter for server side (database) filtering from session
				filter = (Filter) httpSession.getAttribute(SESSION_EVENT_FILTER_ATTRIBUTE);
			}
			
			Date date = null;
			if (timestamp != null) {
				date = DateUtil.parseDniDateTime(timestamp);
			}
			 
			// (try to) get event list
			totalCount = databaseHandler.getEventDataList(eventlist, from, nbEvents, 
                                                              filter, date, accessRights);
            
			if ((eventlist == null || eventlist.size() == 0)) {
				
				// no data retrieved -> wait for some new entries
				while ( (eventlist == null || eventlist.size() == 0) && new Date().before(endDate) ) {
					
					try {
						Thread.sleep(1000);  // wait one second and try again 
					}
					catch (InterruptedException ex) {
						// if interrupted restore interrupt status and stop waiting
						Thread.currentThread().interrupt();
						break;
					}
					
					// try again to retrieve entries
					totalCount = databaseHandler.getEventDataList(eventlist, from, nbEvents, 
                                                                  filter, date, accessRights);
				}
			}
		}
		
		// Convert event data objects to JSON string
		StringBuilder batBuf = new StringBuilder();
		batBuf.append("{");   //$NON-NLS-1$
		
		if ( (eventlist != null) && (eventlist.size() > 0) ) {

			Date maxDate = new Date(0);
			for (EventData entry : eventlist) {
				Date ld = entry.getLogDate();
				if ( (ld != null) && (ld.compareTo(maxDate)) > 0 ) {
					maxDate = ld;
				}
			}
			JSONizer.addString(batBuf, Members.date, DateUtil.formatDniDateTime(maxDate, false));
			batBuf.append(",");   //$NON-NLS-1$

			JSONizer.appendName(batBuf, Members.events);
			
			batBuf.append(JSONConverter.eventDataListToJson(eventlist, req.getLocale()));
		}
		
		JSONizer.closeObject(batBuf);
		responseString = batBuf.toString();
		
		LOGGER.logp(Level.FINE, CLAZZ, "getEventList", "JSON response string: {0}", responseString); //$NON-NLS-1$ //$NON-NLS-2$

		// write JSON response
		resp.setContentType("application/json;charset=UTF-8");  //$NON-NLS-1$
		resp.setCharacterEncoding("UTF-8");  //$NON-NLS-1$
		
		// set additional headers according to HTTP specification
		int last = ( (nbEvents < (totalCount - from) ) ? (from + nbEvents) - 1 : totalCount - 1 );
		resp.setHeader("Content-Range", "items " + from + "-" + last + "/" + totalCount);   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		
		resp.getWriter().write(responseString);
		resp.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getEventList");  //$NON-NLS-1$
    }
	
	/**
	 * Retrieves a list of event data values.<br>
	 */
	protected void getEventData(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException, LocException {
		
		LOGGER.entering(CLAZZ, "getEventData"); //$NON-NLS-1$
		
		String responseString = null;
		
		String column = null;
		String pattern = null;
		
		// get parameters from request
       	column = req.getParameter("field");     //$NON-NLS-1$
       	pattern = req.getParameter("pattern");     //$NON-NLS-1$
	    
       	// get the matching values from the database
	    List<String> dataList = databaseHandler.getEventValues(column, pattern);
		
		// Convert event data values to JSON string
		StringBuilder batBuf = new StringBuilder(256);
		batBuf.append("["); //$NON-NLS-1$
		
		for ( String entry : dataList) {
			if ( (entry != null) && (entry.length() > 0) ) { 
				JSONizer.appendString(batBuf, entry);
				batBuf.append(","); //$NON-NLS-1$
			}
		}
		
		JSONizer.closeArray(batBuf);
		responseString = batBuf.toString();
		
		LOGGER.logp(Level.FINE, CLAZZ, "getEventData", "JSON response string: {0}", responseString); //$NON-NLS-1$ //$NON-NLS-2$

		// write JSON response
		resp.getWriter().write(responseString);
		resp.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getEventData");  //$NON-NLS-1$
    }
	
	/**
	 * Retrieves a list of event filters.<br>
	 */
	protected void getFilterList(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException, LocException {
		
		LOGGER.entering(CLAZZ, "getFilterList");  //$NON-NLS-1$
		
		// get parameters from request
       	String pattern = req.getParameter("pattern");     //$NON-NLS-1$
       	
       	// get user name
       	String userName = req.getRemoteUser();
       	if (userName == null) {
       		// If no user name is available try to use remote host name
       		userName = req.getRemoteHost();
       	}
	    
       	try {
		       	List<Filter> filters = new ArrayList<Filter>();
		       	
		       	// retrieve filters from database
		       	List<UserPreference> upList = null;
		       	
		       	if (pattern == null) {
		   	       // get everything
		       		upList = databaseHandler.getUserPreferences(userName, UPREF_TYPE_EVENT_FILTER);
		       	}
		       	else if (pattern.length() > 0) {
		       		upList = databaseHandler.getUserPreferences(userName, UPREF_TYPE_EVENT_FILTER, pattern);
		       	}
		       	
		       	if ( (upList != null) && (! upList.isEmpty()) ) {
		       	
		       		for (UserPreference up : upList) {
						Filter f = new Filter();
						f.setId(up.getId());
						f.setName(up.getName());
						f.setDescription(up.getDescription());
						f.setDefault(false);
						filters.add(f);
					}
		       	}
		       	
		       	// check if there is an additional default filter to be added
		       	upList = null;
		       	
		       	if (pattern == null) {
		   	       // get everything
		       		upList = databaseHandler.getUserPreferences(userName, UPREF_TYPE_EVENT_FILTER_DEFAULT);
		       	}
		       	else if (pattern.length() > 0) {
		       		upList = databaseHandler.getUserPreferences(userName, UPREF_TYPE_EVENT_FILTER_DEFAULT, pattern);
		       	}
		       	
		       	if ( (upList != null) && (! upList.isEmpty()) ) {
		       	
		       		for (UserPreference up : upList) {
						Filter f = new Filter();
						f.setId(up.getId());
						f.setName(up.getName());
						f.setDescription(up.getDescription());
						f.setDefault(true);
						
						// insert default filter sorted by name
						String fName = f.getName();
						int idx = 0;
						int size = filters.size();
						
						for (idx = 0; idx < size; idx++) {
							Filter tmp = filters.get(idx);
							String tName = tmp.getName();
							if (tName.compareTo(fName) >= 0) {
								break;
							}
						}
						
						if (idx < size) {
							filters.add(idx, f);
						}
						else {
							filters.add(f);
						}
					}
		       	}
		       	
		       	// Convert filter list to JSON string
		       	String responseString = com.ibm.dnp.ado.common.FilterUtil.filterListToJson(filters);
		       	
		       	if (responseString == null) {
		       		responseString = "[]"; //$NON-NLS-1$
		       	}
		       	
		       	// write JSON response
		   		resp.setContentType("application/json;charset=UTF-8");  //$NON-NLS-1$
				resp.setCharacterEncoding("UTF-8");  //$NON-NLS-1$
		   		
		   		resp.getWriter().write(responseString);
		   		resp.getWriter().flush();
		   		
				LOGGER.logp(Level.FINE, CLAZZ, "getFilterList", "JSON response string: {0}", responseString); //$NON-NLS-1$ //$NON-NLS-2$
		   		
       	}
       	catch (DatabaseException e) {
   	
       		storeDatabaseExceptionEvent("get filter list", e);
       		
       		// rethrow original exception -> will be handled in calling method
       		throw e;
       	}
		
		LOGGER.exiting(CLAZZ, "getFilterList");  //$NON-NLS-1$
    }
	
	/**
	 * Retrieves a single event filter.<br>
	 */
	protected void getFilter(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException, LocException {
		
		LOGGER.entering(CLAZZ, "getFilter");  //$NON-NLS-1$
		
		String responseString = null;
		
		// get parameters from request
       	String id = req.getParameter("id");     //$NON-NLS-1$
       	
       	// get user name
       	String userName = req.getRemoteUser();
       	if (userName == null) {
       		// If no user name is available try to use remote host name
       		userName = req.getRemoteHost();
       	}
	    
       	try {
		       	if (id == null) {
		       		// no id specified -> the current filter from session or the default filter is to be retrieved
		       		
		       		// first try to retrieve current filter from session
		       		Filter filter = null;
		       		HttpSession httpSession = req.getSession(false);
		       		if (httpSession != null) {
		       			filter = (Filter) httpSession.getAttribute(SESSION_EVENT_FILTER_ATTRIBUTE);
		       			if (filter != null) {
		       				responseString = filter.getRawData();
		       			}
		       		}
		       		
		       		if (filter == null) {
		       			// no filter in session -> retrieve default filter from database
		       			List<UserPreference> userPreferences =
		       				databaseHandler.getUserPreferences(userName, UPREF_TYPE_EVENT_FILTER_DEFAULT);

		       			// only a single default filter is used
		       			if (userPreferences.size() == 1) {
		       				UserPreference userPreference = userPreferences.get(0);
		       				if (userPreference != null) {
		       					responseString = userPreference.getValue();
		       				}
		       			}
		       		}
		       	}
		       	else {
		       		// retrieve user preference with the specified id from the database 
			       	UserPreference up = databaseHandler.getUserPreference(id);
			       	
			       	if (up != null && userName.equals(up.getUserId())) {
			       		responseString = up.getValue();
			       	}
			       	else {
			       		// user preference with this id could not be found
			       		LOGGER.logp(Level.WARNING, CLAZZ, "getFilter", "Filter not found [{0}]", id); //$NON-NLS-1$ //$NON-NLS-2$
				        responseString = new LocMessageImpl(AdoMessages.FILTER_NOT_EXISTING_0)
				                        	.format(MessageConst.CodeType.USER_RSP, req.getLocale());
						resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
			       	}
		       	}
		       	
		       	if (responseString == null) {
		       		responseString = "{}";  //$NON-NLS-1$
		       	}
		       	
		       	// write JSON response
		   		resp.setContentType("application/json;charset=UTF-8");  //$NON-NLS-1$
				resp.setCharacterEncoding("UTF-8");  //$NON-NLS-1$
		   		
		   		resp.getWriter().write(responseString);
		   		resp.getWriter().flush();
		   		
				LOGGER.logp(Level.FINE, CLAZZ, "getFilter", "JSON response string: {0}", responseString); //$NON-NLS-1$ //$NON-NLS-2$
		   		
       	}
       	catch (DatabaseException e) {
   	
       		storeDatabaseExceptionEvent("get filter", e);
       		
       		// rethrow original exception -> will be handled in calling method
       		throw e;
       	}
		
    	LOGGER.exiting(CLAZZ, "getFilter");  //$NON-NLS-1$
	}
    
   @Override
	/**
	 * Retrieves a list of organization units that are to be shown to the user.<br>
	 */
	protected void getOuList(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException, LocException {
		
		LOGGER.entering(CLAZZ, "getOuList");  //$NON-NLS-1$
		
		String responseString = null;
		
		// Retrieve security access rights for current user
		Set<String> ouList = retrieveAccessRights(req);
		
		// Convert ou list to JSON string
		StringBuilder batBuf = new StringBuilder(256);
		batBuf.append("["); //$NON-NLS-1$
		
		for ( String ou : ouList) {
			if ( (ou != null) && (ou.length() > 0) ) {
				JSONizer.appendString(batBuf, ou);
				batBuf.append(","); //$NON-NLS-1$
			}
		}
		
		JSONizer.closeArray(batBuf);
		responseString = batBuf.toString();
		
		LOGGER.logp(Level.FINE, CLAZZ, "getOuList", "JSON response string: {0}", responseString); //$NON-NLS-1$ //$NON-NLS-2$

		// write JSON response
		resp.getWriter().write(responseString);
		resp.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getOuList");  //$NON-NLS-1$
    }
	
	/**
	 * Retrieves the date of the last stored event.<br>
	 */
	protected void getLastEventDate(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException, LocException {
		
		LOGGER.entering(CLAZZ, "getLastEventDate");  //$NON-NLS-1$
		
		String responseString = null;
		
		// Retrieve date of last stored event
		Date lastEventDate = databaseHandler.getLastEventDate();
		
		// Convert date to JSON string
		StringBuilder batBuf = new StringBuilder(64);
		batBuf.append("{"); //$NON-NLS-1$
		
		if (lastEventDate != null) {
			JSONizer.addString(batBuf, Members.date, DateUtil.formatDniDateTime(lastEventDate, false));
		}
		
		JSONizer.closeObject(batBuf);
		responseString = batBuf.toString();
		
		LOGGER.logp(Level.FINE, CLAZZ, "getLastEventDate", "JSON response string: {0}", responseString); //$NON-NLS-1$ //$NON-NLS-2$

		// write JSON response
		resp.getWriter().write(responseString);
		resp.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getLastEventDate");  //$NON-NLS-1$
    }
    
    /**
     * Handles PUT for event filter.<br>
     */
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {
    	
    	LOGGER.entering(CLAZZ, "doPut"); //$NON-NLS-1$
    	
    	String responseString = null;
    	
    	String pathInfo = req.getPathInfo();
    	
		if ((pathInfo != null) && (pathInfo.length() > 0)) {
			
			String[] pathParts = pathInfo.split("/"); //$NON-NLS-1$
	
			// determine the command
		    String cmd = ""; //$NON-NLS-1$
		    if (pathParts.length > 0) {
				cmd = pathParts[pathParts.length - 1].toLowerCase();
			}
		    	  
		    try {
		    	// set character encoding for all servlet requests
				req.setCharacterEncoding("UTF-8"); //$NON-NLS-1$
				
		    	if (cmd.equalsIgnoreCase("applyfilter")) { //$NON-NLS-1$
		    	    // sets an event filter on session level
		    	    applyFilter(req, resp);
		    	}
				else if (cmd.equalsIgnoreCase("clearfilter")) { //$NON-NLS-1$
					// clears the active session level event filter
					clearFilter(req, resp);
				}
				else if (cmd.equalsIgnoreCase("savefilter")) { //$NON-NLS-1$
					// save event filter in the database
					saveFilter(req, resp);
				}
				else {
		    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: unknown command {0}", //$NON-NLS-1$ //$NON-NLS-2$
		    	    		    new String[]{cmd} );
		    	    
					responseString = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1,
							                            new String[]{"PUT"})   //$NON-NLS-1$
					                    .format(MessageConst.CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		    	}
		    }
			catch (DatabaseException e) {
				// Log any exception that occurred while accessing the database
	    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Exception: {0}", e); //$NON-NLS-1$ //$NON-NLS-2$

				responseString = new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)
							    	.format(MessageConst.CodeType.USER_RSP, req.getLocale());
					
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else {
    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: no path info"); //$NON-NLS-1$ //$NON-NLS-2$
    	    
			responseString = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1,
                                                new String[]{"PUT"})   //$NON-NLS-1$
								.format(MessageConst.CodeType.USER_RSP, req.getLocale());
			
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		
		if (responseString != null) {
			resp.getWriter().write(responseString);
			resp.getWriter().flush();
		}
		LOGGER.exiting(CLAZZ, "doPut", responseString); //$NON-NLS-1$
	}
	
	/**
	 * Applies a filter.
	 */ 
	protected void applyFilter(HttpServletRequest req, HttpServletResponse resp) 
        throws ServletException, IOException {
		
		LOGGER.entering(CLAZZ, "applyFilter");  //$NON-NLS-1$
		
		LocMessage messageId = null;
		String responseString = null;
		
		MessageConst code = AdoMessages.FILTER_APPLY_FAILED_0;
		
		// retrieve filter data from request 
		String data = getRawData(req);
        Filter filter = FilterUtil.requestToFilter(data);
        
        if (filter != null) {
       	 
        	// store filter in session
 	    	HttpSession httpSession = req.getSession(false);
 
 	    	if (httpSession != null) {
 	    		httpSession.setAttribute(SESSION_EVENT_FILTER_ATTRIBUTE, filter);
 	    		code = AdoMessages.FILTER_APPLIED_SUCCESSFULLY_0;
 	    		resp.setStatus(HttpServletResponse.SC_OK);

 	    	}
 	    	else {
 	    	    LOGGER.logp(Level.WARNING, CLAZZ, "applyFilter", "no session available"); //$NON-NLS-1$ //$NON-NLS-2$
 	    		code = AdoMessages.NO_SESSION_0;
 	    		resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
 	    	}
        } 

        // generate result message and convert to string
        messageId = new LocMessageImpl(code);
        responseString = messageId.format(MessageConst.CodeType.USER_RSP, req.getLocale());

    	resp.getWriter().write(responseString);
        resp.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "applyFilter");  //$NON-NLS-1$
    }
	
	/**
	 * Clears a filter.
	 */ 
	protected void clearFilter(HttpServletRequest req, HttpServletResponse resp) 
        throws ServletException, IOException {
		
		LOGGER.entering(CLAZZ, "clearFilter");  //$NON-NLS-1$
		
		LocMessage messageId = null;
		String responseString = null;
		
		MessageConst code = AdoMessages.FILTER_CLEAR_FAILED_0;
		
        // clear filter in session
 	    HttpSession httpSession = req.getSession(false);
 
 	    if (httpSession != null) {
 	    	httpSession.setAttribute(SESSION_EVENT_FILTER_ATTRIBUTE, new Filter());
 	    	code = AdoMessages.FILTER_CLEARED_SUCCESSFULLY_0;
 	    	resp.setStatus(HttpServletResponse.SC_OK);
 	    }
 	    else {
 	    	LOGGER.logp(Level.WARNING, CLAZZ, "clearFilter", "no session available"); //$NON-NLS-1$ //$NON-NLS-2$
 	    	code = AdoMessages.NO_SESSION_0;
 	    	resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
 	    }

        // generate result message and convert to string
        messageId = new LocMessageImpl(code);
        responseString = messageId.format(MessageConst.CodeType.USER_RSP, req.getLocale());

    	resp.getWriter().write(responseString);
        resp.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "clearFilter");  //$NON-NLS-1$
    }
	
	/**
	 * Stores an event filter in the database.<br>
	 */
	protected void saveFilter(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException, DatabaseException {
		
		LOGGER.entering(CLAZZ, "saveFilter"); //$NON-NLS-1$
		
		String responseString = null;
		
		// get parameters from request
       	String id = req.getParameter("id");     //$NON-NLS-1$
       
       	// get user name
       	String userName = req.getRemoteUser();
       	if (userName == null) {
       		// If no user name is available try to use remote host name
       		userName = req.getRemoteHost();
       	}
	    
       	try {
		       	// retrieve filter data from request 
		       	String data = getRawData(req);
		       	
		       	Filter filter = FilterUtil.requestToFilter(data);
		       	UserPreference stored = (id == null) ? null : databaseHandler.getUserPreference(id);
		       	
		       	if (stored != null && !userName.equals(stored.getUserId())) {
		       		// the filter of another user is not found for this one
		       		LOGGER.logp(Level.WARNING, CLAZZ, "saveFilter", "Filter not found [{0}]", id); //$NON-NLS-1$ //$NON-NLS-2$
			        responseString = new LocMessageImpl(AdoMessages.FILTER_NOT_EXISTING_0)
			                        	.format(MessageConst.CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
		       	}
		       	else if (filter != null) {
		       		UserPreference up = new UserPreference();
		       		up.setId(id);
		       		up.setUserId(userName);
		       		up.setScope(null);
		       		if (filter.isDefault()) {
		       			up.setType(UPREF_TYPE_EVENT_FILTER_DEFAULT);
		       		}
		       		else {
		       			up.setType(UPREF_TYPE_EVENT_FILTER);
		       		}
		       		up.setName(filter.getName());
		       		up.setDescription(filter.getDescription());
		       		up.setValue(filter.getRawData());
		       		
		       		// only one default filter at a time per user
		       		if (filter.isDefault()) {
		       			// change current default to normal filter
		       			List<UserPreference> upList = databaseHandler.getUserPreferences(userName, UPREF_TYPE_EVENT_FILTER_DEFAULT);
		       			if (upList != null ) {
		       				for (UserPreference tmp : upList) {
		       					if (! tmp.getId().equals(id) ) {
		       						tmp.setType(UPREF_TYPE_EVENT_FILTER);
		       						databaseHandler.updateUserPreference(tmp);
		       					}
		       				}
		       			}
		       		}
		       		
		       		// store filter
		       		if (id == null) {
		       			// this is a new event filter -> add to database
		       			databaseHandler.addUserPreference(up);
		       		}
		       		else {
		       			// this is an update of an existing filter -> update data in database
		       			databaseHandler.updateUserPreference(up);
		       		}
		       	}
		       	
		       	// generate succes message
		       	if (responseString == null) {
		        	LocMessageImpl clientMessage = new LocMessageImpl(AdoMessages.FILTER_SAVED_SUCCESSFULLY_0);
		        	responseString = clientMessage.format(MessageConst.CodeType.USER_RSP, req.getLocale());
		       	}
		        
		        // write response
		        if (responseString != null) {
		   	    	resp.getWriter().write(responseString);
		   	    	resp.getWriter().flush();
		        }
       	}
       	catch (DatabaseException e) {
   	
       		storeDatabaseExceptionEvent("save filter", e);
       		
       		// rethrow original exception -> will be handled in calling method
       		throw e;
       	}
		
		LOGGER.exiting(CLAZZ, "saveFilter");  //$NON-NLS-1$
	}
	
	/**
     * Handles DELETE for event filter.<br>
     */
    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) 
	throws ServletException, IOException {
    	
    	LOGGER.entering(CLAZZ, "doDelete"); //$NON-NLS-1$
    	
    	String responseString = null;
    	
    	String pathInfo = req.getPathInfo();
    	
		if ((pathInfo != null) && (pathInfo.length() > 0)) {
			
			String[] pathParts = pathInfo.split("/"); //$NON-NLS-1$
	
			// determine the command
		    String cmd = ""; //$NON-NLS-1$
		    if (pathParts.length > 0) {
				cmd = pathParts[pathParts.length - 1].toLowerCase();
			}
		    	  
		    try {
		    	// set character encoding for all servlet requests
				req.setCharacterEncoding("UTF-8"); //$NON-NLS-1$
			
				if (cmd.equalsIgnoreCase("deletefilter")) { //$NON-NLS-1$
					// delete event filter from the database
					deleteFilter(req, resp);
				}
				else {
		    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: unknown command {0}", //$NON-NLS-1$ //$NON-NLS-2$
		    	    		    new String[]{cmd} );
		    	    
					responseString = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1,
							                            new String[]{"DELETE"})   //$NON-NLS-1$
					                    .format(MessageConst.CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		    	}
		    }
			catch (DatabaseException e) {
				// Log any exception that occurred while accessing the database
	    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Exception: {0}", e); //$NON-NLS-1$ //$NON-NLS-2$

				responseString = new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)
							    	.format(MessageConst.CodeType.USER_RSP, req.getLocale());
					
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
	    	catch (LocException e) {
				// Log any other localized exception
	    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "LocException: {0}", e); //$NON-NLS-1$ //$NON-NLS-2$
	    	    
				responseString = e.format(MessageConst.CodeType.USER_RSP, req.getLocale());
					
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else {
    	    LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: no path info"); //$NON-NLS-1$ //$NON-NLS-2$
    	    
			responseString = new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1,
                                                new String[]{"DELETE"})    //$NON-NLS-1$
								.format(MessageConst.CodeType.USER_RSP, req.getLocale());
			
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}
		
		if (responseString != null) {
			resp.getWriter().write(responseString);
			resp.getWriter().flush();
		}
		LOGGER.exiting(CLAZZ, "doDelete", responseString); //$NON-NLS-1$
	}
	
	/**
	 * Deletes an event filter from the database.<br>
	 */
	protected void deleteFilter(HttpServletRequest req, HttpServletResponse resp) 
		throws ServletException, IOException, DatabaseException, EventException, LocException {
		
		LOGGER.entering(CLAZZ, "deleteFilter"); //$NON-NLS-1$
		
		String responseString = null;
		
		// get parameters from request
       	String id = req.getParameter("id");     //$NON-NLS-1$
       	String userName = req.getRemoteUser();
       	if (userName == null) {
       		userName = req.getRemoteHost();
       	}
	    
       	try {
		       	UserPreference up = databaseHandler.getUserPreference(id);
		       	
		       	if (up != null && userName.equals(up.getUserId())) {
		       		// delete event filter from database
		       		databaseHandler.deleteUserPreference(id);
		       		
		       		// generate succes message
			        LocMessageImpl clientMessage = new LocMessageImpl(AdoMessages.FILTER_DELETED_SUCCESSFULLY_0);
			        responseString = clientMessage.format(MessageConst.CodeType.USER_RSP, req.getLocale());
			        
			        resp.setStatus(HttpServletResponse.SC_OK);

		       	}
		       	else {
		       		// user preference with this id could not be found
		       		LOGGER.logp(Level.WARNING, CLAZZ, "deleteFilter", "Filter not found [{0}]", id); //$NON-NLS-1$ //$NON-NLS-2$
			        responseString = new LocMessageImpl(AdoMessages.FILTER_NOT_EXISTING_0)
			                        	.format(MessageConst.CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
		       	}
		       	
		        // write response
		        if (responseString != null) {
		   	    	resp.getWriter().write(responseString);
		   	    	resp.getWriter().flush();
		        }
       	}
       	catch (DatabaseException e) {
   	
       		storeDatabaseExceptionEvent("delete filter", e);
       		
       		// rethrow original exception -> will be handled in calling method
       		throw e;
       	}
		
		LOGGER.exiting(CLAZZ, "deleteFilter");  //$NON-NLS-1$
	}
	
	protected Set<String> retrieveAccessRights(HttpServletRequest request) 
	    throws LocException {
		
		LOGGER.entering(CLAZZ, "retrieveAccessRights"); //$NON-NLS-1$
		
		String userName = request.getRemoteUser();
       	if (userName == null) {
       		// If no user name is available try to use remote host name
       		userName = request.getRemoteHost();
       	}
       	
       	HttpSession httpSession = request.getSession();
       		
       	Set<String> ouList = null;
       		
       	@SuppressWarnings("unchecked")
       	Set<String> tmpSet = (Set) httpSession.getAttribute(SESSION_SEC_ATTRIBUTE);
       	
       	if (tmpSet != null) {
       		// access rights already stored in session
       		ouList = tmpSet;
       	}
       	else {
       		ouList = new HashSet<String>();
       		
            // determine the organization units the user is authorized for
   	     	// Part 1: retrieve list of ou's
       		Collection<String> ouNames = getOuList(request);
       		
   	     	Collection<COspec> neededSUIDSs= new HashSet<COspec>(1);
            neededSUIDSs.add(new COspec(CT_DNIAEVENT_LIST, "*")); //$NON-NLS-1$
            
            // Part 2: retrieve suid for object list for each ou and add ou to list if authorized
            for (String ouName : ouNames) {
            	List<?> suids = remoteService.getSecurityRoles(ouName, userName, neededSUIDSs);
		     	         
		        if ( (suids != null) && (suids.size() > 0) ) {
		   	     	// current user is authorized for object type DnIAEvent.list 
		        	ouList.add(ouName);
		        }
            }
        	
        	// store authorized ou list in session
        	httpSession.setAttribute(SESSION_SEC_ATTRIBUTE, ouList);
       	}
     	         
	    LOGGER.exiting(CLAZZ, "retrieveAccessRights", ouList); //$NON-NLS-1$
	    
	    return ouList;
}
	
}
