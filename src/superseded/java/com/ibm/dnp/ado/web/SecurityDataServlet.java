/*
 * Serves JSON over HTTP for security administration: roles with access rights, role groups, per-OU
 * user assignments and MER lookup lists. Each of doGet, doPut, doPost and doDelete dispatches on
 * the last path segment to a handler. The handler builds CommandData lists, runs them through the
 * inherited executeCommand or executeCommands, parses the reply into tables or completions, and
 * writes JSON or a localized message. Role, role group and MER reads run as mquser in SYSOU, while
 * assignment reads, user reads and all changes run as the remote user, else the remote host.
 * Per-session OU rights come from retrieveAccessRights, and mapToLocException turns failed
 * completions into messages.
 */
package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.jab.common.COspec;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonArray;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Each handler writes its own body and status. A do* method writes only text it produced itself:
 * an unknown command, a missing path, or a caught exception. In the normal path a response
 * therefore carries output from only one of the two. Checked LocException and EventException
 * thrown by a handler outside its own try blocks reach the dispatcher, which formats them with the
 * request locale and answers 500.
 */
public class SecurityDataServlet extends AbstractDataServlet  
{
  private static final long serialVersionUID = 1L; 
  
  /**
  * Trace parameters.
  */
  private final static String CLAZZ = SecurityDataServlet.class.getName();

  /**
  * A trace logger for this class with the same name as this class for non-NLS text.
  */
  private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);
  
  /**
   * Access rights that are relevant for MER OU rights.
   */
  private final static Set<String> MER_OU_ACCESS_RIGHTS = new TreeSet<String>();
  static {
    // jsonToAccessRights matches incoming type values against this set with a case-sensitive
    // contains. "COPY" becomes an OU-wide right, but "copy" is logged as an unknown access right
    // and dropped.
    MER_OU_ACCESS_RIGHTS.add("COPY");
    MER_OU_ACCESS_RIGHTS.add("MOVE");
    MER_OU_ACCESS_RIGHTS.add("DELETE");
    MER_OU_ACCESS_RIGHTS.add("RETRYROUTING");
    MER_OU_ACCESS_RIGHTS.add("UNLOCK");
    MER_OU_ACCESS_RIGHTS.add("VIEW");
    MER_OU_ACCESS_RIGHTS.add("VIEWHISTORY");
  }
  
  /**
   * Type value that jsonToAccessRights compares case-insensitively. Each listed queue becomes a
   * CT_MER_QUEUE right carrying ATTR_TEMPLADMIN, which holds the same text.
   */
  protected final static String MER_TEMPLADMIN_ACCESS_RIGHT = "TEMPLATEADMIN";
  
  /**
   * Type value compared case-insensitively in jsonToAccessRights. It selects queue, local address
   * and message type rights, and ATTR_MSGEDITOR, with the same text, is stored as the attribute of
   * the queue rights.
   */
  protected final static String MER_MSGEDITOR_ACCESS_RIGHT = "USE";
  
  /**
   * Content type sent as ct for the rights built from MER_OU_ACCESS_RIGHTS; those rights carry
   * CO_MER_ALL as object name.
   */
  protected final static String CT_MER_OU_RIGHTS = "DnqEROURights";
  
  /**
   * Content type for queue rights, and also the configuration type whose keys getMerQueueList
   * splits at colons to list queues.
   */
  protected final static String CT_MER_QUEUE = "DnqERQueue";
  
  /**
   * Content type for local address rights, which are stored with "*" as attribute;
   * getMerLocalAddressList reads configuration of this type.
   */
  protected final static String CT_MER_LOCAL_ADDRESS= "DnqERLocalAddress";
  
  /**
   * Prefix joined to a domain name to form a message rights type, so domain D1 gives
   * DnqERMessageRightsD1. getMessageDomainData strips it again by its length to recover the
   * domain.
   */
  protected final static String CT_MER_MESSAGE_RIGHTS_PREFIX = "DnqERMessageRights";
  
  protected final static String ATTR_TEMPLADMIN = "TEMPLATEADMIN";
  
  protected final static String ATTR_MSGEDITOR = "USE";
  
  /**
   * Object name used where a right has no specific object, that is for OU rights and for message
   * type rights.
   */
  protected final static String CO_MER_ALL = "ALL";
  
  /**
   * Identity used for read commands in SYSOU. It comes from the JNDI entry java:comp/env/mqUser in
   * the constructor, or is "unknown" when that lookup fails; only the constructor assigns it here.
   */
  protected String mquser = null;
  /**
   * <p>Access right.</p>
   * 
   * <p>Encapsulates an access right for AO.</p>
   */
  private class AccessRight implements Comparable<AccessRight>
   {
    /**
     * A right is a type:name:attribute triple that maps onto the ct, co and attr parameters of add
     * and rem commands. compareTo dereferences all three fields, so rights stored in a TreeSet
     * must have none of them null.
     */
    private String type = null;
    private String name = null;
    private String attr = null;
    public AccessRight(String type, String name, String attr)
     {
      super();
      this.type = type;
      this.name = name;
      this.attr = attr;
     }
    public final String getType()
     {
      return this.type;
     }
    public final String getName()
     {
      return this.name;
     }
    public final String getAttribute()
     {
      return this.attr;
     }
    public String toString()
     {
      // A null field prints as "*", so (DnqERQueue, Q1, null) gives "DnqERQueue:Q1:*". This is the
      // text that appears when sets of rights are logged.
      StringBuilder sb = new StringBuilder(32);
      sb.append(this.type != null ? this.type : "*").append(":").append(this.name != null ? this.name : "*").append(":").append(this.attr != null ? this.attr : "*");
      return sb.toString();
     }
    @Override
    public boolean equals(Object obj)
     {
      // Equality follows compareTo, so two rights are equal exactly when type, name and attribute
      // all match. This keeps equals in line with the ordering TreeSet uses.
      boolean tmp = false;
      if (obj != null && obj instanceof AccessRight)
       {
        tmp = (this.compareTo((AccessRight)obj) == 0);
       }
      return tmp;
     }
    public int compareTo(AccessRight o)
     {
      // Fields are compared in order type, name, attribute. (X, Q1, USE) sorts before (X, Q2,
      // TEMPLATEADMIN) because the names differ before the attributes are reached.
      int comp = this.type.compareTo(o.getType());
      if (comp == 0)
       {
        comp = this.name.compareTo(o.getName());
       }
      if (comp == 0)
       {
        comp = this.attr.compareTo(o.getAttribute());
       }
      return comp;
     }
   }
  /**
   * <p>Assignment.</p>
   * 
   * <p>Encapsulates an assignment of an AO user to a certain role.</p>
   */
  private class Assignment implements Comparable<Assignment>
   {
    /**
     * Holds one assignment row: user, OU, and a role or a role group. getAssignments builds each
     * one with exactly one of role and rolegroup set; updateAssignments builds them from request
     * JSON. user and ou must be non-null because compareTo dereferences them.
     */
    private String user = null;
    private String ou = null;
    private String role = null;
    private String rolegroup = null;
    public Assignment(String user, String ou, String role, String rolegroup)
     {
      super();
      this.user = user;
      this.ou = ou;
      this.role= role;
      this.rolegroup = rolegroup;
     }
    public final String getUser()
     {
      return this.user;
     }
    public final String getOu()
     {
      return this.ou;
     }
    public final String getRole()
     {
      return this.role;
     }
    public final String getRoleGroup()
     {
      return this.rolegroup;
     }
    public String toString()
     {
      StringBuilder sb = new StringBuilder(32);
      // A null field prints as "-", so a role assignment of alice in OU1 to R1 gives
      // "alice:OU1:R1:-".
      sb.append(this.user != null ? this.user : "-").append(":").append(this.ou != null ? this.ou : "-").append(":").append(this.role != null ? this.role : "-").append(":").append(this.rolegroup != null ? this.rolegroup : "-");
      return sb.toString();
     }
    @Override
    public boolean equals(Object obj)
     {
      boolean tmp = false;
      if (obj != null && obj instanceof Assignment)
       {
        tmp = (this.compareTo((Assignment)obj) == 0);
       }
      return tmp;
     }
    public int compareTo(Assignment o)
     {
      // Compares user, then OU, then the role group name when present and otherwise the role name.
      // When those names tie, n - m puts a role group entry first. Example: a = (alice, OU1, null,
      // X) has n = 0 and b = (alice, OU1, X, null) has m = 1. The names compare equal, comp
      // becomes -1, a sorts first, and both stay distinct in a TreeSet.
      int comp = this.user.compareTo(o.getUser());
      if (comp == 0)
       {
        comp = this.ou.compareTo(o.getOu());
       }
      if (comp == 0)
       {
        int n = (this.rolegroup != null ? 0 : 1);
        int m = (o.getRoleGroup() != null ? 0 : 1);
        comp = (n == 0 ? this.rolegroup : this.role).compareTo(m == 0 ? o.getRoleGroup() : o.getRole());
        if (comp == 0)
         {
          comp = (n - m);
         }
       }
      return comp;
     }
   }
  
  //---------------------------------------------------------------------------------------------------
  //
  //  ENUM: ACTION
  //
  //  This Enum defines the valid actions during message processing
  //
  //---------------------------------------------------------------------------------------------------     
  private enum Action
  {
        /**
         * Passed to mapToLocException to choose which action-specific MPU codes become specific
         * messages. DISPLAY has no case of its own, so read failures map only through the common
         * codes.
         */
        DISPLAY,
        CREATE_ROLE,
        CREATE_ROLEGROUP,
        DELETE_ROLE,
        DELETE_ROLEGROUP,
        UPDATE_ROLE,
        UPDATE_ROLEGROUP,
        UPDATE_ASSIGNMENTS,
  }

  /**
   * <p>Session attribute keys.</p>
   */
  private static final String SESSION_KEY_ACCESS_RIGTHS = "AoSecurityAccessRights";

  /**
   * <p>Creates a new <code>SecurityDataServlet</code>.</p>
   */
  public SecurityDataServlet()
   {
    // Resolves mquser once per servlet instance through JNDI. A NamingException is logged as a
    // warning and mquser becomes "unknown", so later reads are still sent under that name instead
    // of failing here.
    super();
    try
     {
      InitialContext ic   =  new InitialContext();
      this.mquser = (String)ic.lookup("java:comp/env/mqUser");
     } catch (NamingException e)
      {
       LOGGER.logp(Level.WARNING, CLAZZ, "<init>", "MQUser not found in JNDI");
       this.mquser = "unknown";
      }
   }

  /**
   * Dispatches read commands on the last path segment, lower-cased. "/x/GetRoleList" and
   * "/getrolelist/" both give "getrolelist", because split drops trailing empty strings. A path of
   * "/" splits into an empty array, leaves cmd empty and gets the same 400 answer as an unknown
   * command.
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
   {
    LOGGER.entering(CLAZZ, "doGet");
    // Compose response.
    response.setHeader("Cache-Control", "no-cache");
    String data = null;
    // Determine command.
    String pathInfo = request.getPathInfo();
    if (pathInfo != null && pathInfo.length() > 0)
     {
      String cmd = "";
      String[] pathComponents = pathInfo.split("/");
      if (pathComponents.length > 0)
       {
        cmd = pathComponents[pathComponents.length - 1].toLowerCase();
       }
      try
       {
        if (cmd.equals("getoulist"))
         {
          this.getOuList(request, response);
         }
        else if (cmd.equals("getuserlist"))
         {
          this.getUserList(request, response);
         }
        else if (cmd.equals("getrolegroup"))
         {
          this.getRoleGroup(request, response);
         }
        else if (cmd.equals("getrolegrouplist"))
         {
          this.getRoleGroupList(request, response);
         }
        else if (cmd.equals("getrolelist"))
         {
          this.getRoleList(request, response);
         }
        else if (cmd.equals("getassignments"))
         {
          this.getAssignments(request, response);
         }
        
        else if (cmd.equals("getmerqueuelist")) 
        {
         this.getMerQueueList(request, response);
        }
        
        else if (cmd.equals("getmeraddresslist")) 
        {
         this.getMerLocalAddressList(request, response);
        }
        
        else if (cmd.equals("getmerdomainlist")) 
        {
         this.getMerMessageDomainList(request, response);
        }
        
        else if (cmd.equals("getmermsgtypelist")) 
        {
         this.getMerMessageTypeList(request, response);
        }
        else
         {
          LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: unknown command {0}", new String[] {cmd});
          String[] flds = {"GET"};
         data = (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, flds)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
          response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
         }
       }
      catch (DatabaseException dbe)
       {
        LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Exception: {0}", dbe);
        // Database failures get a fixed data-store message rather than the exception text, with
        // status 500.
        data = (new LocMessageImpl(AdoMessages.DATA_STORE_ACCESS_FAILED_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
      catch (EventException je)
       {
        LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", je);
        // The EventException formats its own localized text for the client.
        data = je.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
      catch (LocException le)
      {
       LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "LocException: {0}", le);
       // A LocException is answered with 500 and its localized text, and it is also stored as an
       // event in SYSOU through remoteService. If storing fails, that EventException is only
       // logged, so the client still receives the original message.
       try {
        EventData ed = EventUtil.mapToEventData(le, null);
  			remoteService.store("SYSOU", ed, false);
  		} 
       catch (EventException je) {
  			LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", je);
  		}
       data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
       response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
     }
    else
     {
      LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info");
      String[] flds = {"GET"};
      data = (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, flds)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
   	// data stays null when a handler ran, because handlers write their own output; only text
   	// produced by this method is written here.
   	if (data != null)
   	 {
   	  response.getWriter().write(data);
   	  response.getWriter().flush();
   	 }
    LOGGER.exiting(CLAZZ, "doGet");
   }

  /* (non-Javadoc)
   * @see com.ibm.dnp.ado.web.AbstractDataServlet#getOuList(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  protected void getOuList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException
   {
    // Lists the OUs the caller may administer as [{name}] objects, in the iteration order of the
    // set from retrieveAccessRights, which the shown code fills as a TreeSet. Null or empty
    // entries are skipped. A LocException from retrieveAccessRights is not caught here and reaches
    // doGet.
    LOGGER.entering(CLAZZ, "getOuList");
    String data = null;
    StringBuilder sb = new StringBuilder(256);
    sb.append("[");
    // For each access right in the session:
    Set<String> rights = this.retrieveAccessRights(request);
    for (Iterator<String> it = rights.iterator(); it.hasNext(); )
     {
      String ou = (String)it.next();
      if (ou != null && ou.length() > 0)
       {
        sb.append("{");
        JSONizer.addString(sb, Members.name, ou);
        JSONizer.closeObject(sb);
        // Every object is followed by a comma. When JSONizer.closeArray is called, the builder
        // therefore ends in a comma if any OU was added, and holds only "[" if none was.
        sb.append(",");
       }
     }
    // Close array  
    JSONizer.closeArray(sb);
    data = sb.toString();
    LOGGER.logp(Level.FINE, CLAZZ, "getOuList", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "getOuList");
   }
  
  /**
   * Answers the current assignments as [{user, ou, role or rolegroup}] objects. At least one of
   * the ou, user, role and rolegroup parameters is required, else the answer is 400. An ou the
   * caller may administer narrows the search to that OU. An absent ou, or one outside the caller's
   * set, leaves all permitted OUs in the search.
   */
  protected void getAssignments(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException
   {
    LOGGER.entering(CLAZZ, "getAssignments");
    String data = "[]";
    // Compose command arrays.
    //   1. Determine commands for retrieving assignments.
    String user = null;
    // The acting user is the authenticated remote user, falling back to the client host name or
    // address when the request is unauthenticated. Every handler in this class that runs commands
    // uses the same rule.
    if (request.getRemoteUser() != null)
     {
      user = request.getRemoteUser();
     }
    else
     {
      user = request.getRemoteHost();
     }
    String ou = request.getParameter("ou");
    String usr = request.getParameter("user");
    String role = request.getParameter("role");
    String rg = request.getParameter("rolegroup");
    if (ou == null && usr == null && role == null && rg == null)
     {
      LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "Invalid request; no parameter specified");
      data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
    else
     {
      Set<String> ous = this.retrieveAccessRights(request);
      if (ou != null && ous.contains(ou))
       {
        ous = Collections.singleton(ou);
       }
      try 
       {
        // Results come back in Assignment order: by user, then OU, then name. An
        // IllegalArgumentException means both role and rolegroup were given, or the caller has no
        // permitted OU; both cases are answered with 400.
        Set<Assignment> assignments = this.getAssignments(user, ous, usr, role, rg);
        if (assignments != null)
         {
          StringBuilder sb = new StringBuilder(128);
          sb.append("[");
          for (Iterator<Assignment> it = assignments.iterator(); it.hasNext(); )
           {
            Assignment assignment = (Assignment)it.next();
            sb.append("{");
            JSONizer.addString(sb, Members.user, assignment.getUser());
            sb.append(",");
            JSONizer.addString(sb, Members.ou, assignment.getOu());
            // Only the one of role and rolegroup that is set gets written, so each object carries
            // either a role member or a rolegroup member.
            if (assignment.getRole() != null)
             {
              sb.append(",");
              JSONizer.addString(sb, Members.role, assignment.getRole());
             }
            if (assignment.getRoleGroup() != null)
             {
              sb.append(",");
              JSONizer.addString(sb, Members.rolegroup, assignment.getRoleGroup());
             }
            JSONizer.closeObject(sb);
            sb.append(",");
           }
          // Close array.
          JSONizer.closeArray(sb);
          data = sb.toString();
         }
       }
      catch (IllegalArgumentException iae)
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "Invalid request: ''{0}''", iae);
        data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
       }
      catch (LocException le)
       {
        // Caught here rather than in doGet, so the error is answered with 500 and its localized
        // text, but no event is stored.
        data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    LOGGER.logp(Level.FINE, CLAZZ, "getAssignments", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "getAssignments");
   }

  /**
   * <p>Retrieves assignment data.</p>
   * 
   * @param user user ID.
   * @param ous Set of AO OUs from which assignments should be retrieved.
   * @param u user name.
   * @param r role name.
   * @param rg role group.
   * @return assignment data. Never <code>null</code>.
   * @throws IllegalArgumentException got invalid input data.
   * @throws LocException got error while retrieving data.
   */
  private Set<Assignment> getAssignments(String user, Set<String> ous, String u, String r, String rg) throws IllegalArgumentException, LocException
   {
    // Builds one or two list commands and runs them in each OU in turn, collecting matching rows.
    // With rg null the role list command (lo nb) is included; with r null the role group list
    // command (lo nc) is included; with both null both are sent, role list first. u limits the
    // user, otherwise "%" is sent. The first failing OU throws, so no partial result is returned.
    LOGGER.entering(CLAZZ, "getAssignments", new Object[] {user, ous, u, r, rg});
    // Checked before any command is built, so invalid input never reaches the remote service.
    if (ous.size() == 0)
     {
      throw new IllegalArgumentException("ou list must not be empty");
     }
    if (r != null && rg != null)
     {
      throw new IllegalArgumentException("ro or rg must be null");
     }
    Set<Assignment> assignments = new TreeSet<Assignment>();
    List<CommandData> cmds = new ArrayList<CommandData>(2);
    if (rg == null)
     {
      // Role assignment.
      Map<String, String> parms = new HashMap<String, String>();
      parms.put("user", (u != null ? u : "%"));
      parms.put("qo", "AMOR");
      parms.put("lo", "nb");
      cmds.add(new CommandData("list", parms));
     }
    if (r == null)
     {
      // Role group assignment.
      Map<String, String> parms = new HashMap<String, String>();
      parms.put("user", (u != null ? u : "%"));
      parms.put("qo", "AMOR");
      parms.put("lo", "nc");
      cmds.add(new CommandData("list", parms));
     }
    // Execute commands for each OU.
    for (Iterator<String> it = ous.iterator(); it.hasNext(); )
     {
      String ou = (String)it.next();
      // Retrieve assignment data.
      List<String> dcs = this.executeCommands(user, ou, "DNI_SECADM", cmds, true);
      // Only the first reply string is used, and it carries the output of the whole command list.
      // It is parsed as a list of tables when two commands were sent, and wrapped as a single
      // table otherwise. Either way the code reads index 0 as the table of the first command sent.
      if (dcs != null && dcs.size() != 0)
       {
        String dc = (String)dcs.get(0);
        List<List<List<String>>> output = null;
        if (cmds.size() > 1)
         {
          output = this.getListOutputForCommandList(dc);
         }
        else
         {
          List<List<String>> tmp = this.getListOutputForCommand(dc);
          if (tmp != null)
           {
            output = Collections.singletonList(tmp);
           }
         }
        if (output != null)
         {
          // The second column must have the form "(name - OU)". The first group is greedy, so
          // "(Team A - Sub - OU1)" yields name "Team A - Sub" and OU "OU1". The OU part must be
          // upper-case letters or digits, and rows that don't match are skipped without notice.
          final Pattern PTRN = Pattern.compile("^\\((.+) - ([A-Z0-9]+)\\)$");
          // Process list output.
          int n = 0;
          // Process list of user with role assignment.
          if (rg == null && output.size() > n)
           {
            List<List<String>> tbl = output.get(n);
            for (Iterator<List<String>> it2 = tbl.iterator(); it2.hasNext(); )
             {
              List<String> data = (List<String>)it2.next();
              if (data != null && data.size() > 1)
               {
                String usr = (String)data.get(0);
                String text = (String)data.get(1);
                Matcher m = PTRN.matcher(text);
                if (m.matches())
                 {
                  String rl = m.group(1);
                  String qo = m.group(2);
                  // A row is kept only when its OU part equals the OU being queried, so entries
                  // reported for other OUs are dropped. With r given, the role must also match
                  // exactly.
                  if ((r == null || r.equals(rl)) && ou.equals(qo))
                   {
                    assignments.add(new Assignment(usr, qo, rl, null));
                   }
                 }
               }
             }
            // Moving n past the role table makes the role group table come from index 1 when both
            // commands were sent, and from index 0 when only the role group command was sent.
            n += 1;
           }
          // Process list of user with role group assignment.
          if (r == null && output.size() > n)
           {
            List<List<String>> tbl = output.get(n);
            for (Iterator<List<String>> it2 = tbl.iterator(); it2.hasNext(); )
             {
              List<String> data = (List<String>)it2.next();
              if (data != null && data.size() > 1)
               {
                String usr = (String)data.get(0);
                String text = (String)data.get(1);
                Matcher m = PTRN.matcher(text);
                if (m.matches())
                 {
                  String g = m.group(1);
                  String qo = m.group(2);
                  // Same filter as for roles: the OU part must equal the queried OU, and a given
                  // rg must match the group name exactly.
                  if ((rg == null || rg.equals(g)) && ou.equals(qo))
                   {
                    assignments.add(new Assignment(usr, qo, null, g));
                   }
                 }
               }
             }
           }
         }
        else
         {
          // Error occurred.
          LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "Failed to retrieve assignments [ComIbmDni={0}]", dc);
          // When the reply can't be read as list output, its completions are read the same way, as
          // a list for two commands or as one for a single command. They are then mapped to a
          // message for a DISPLAY action.
          List<Completion> comps = null;
          if (cmds.size() > 1)
           {
            comps = this.getCompletionForCommandList(dc);
           }
          else
           {
            Completion comp = this.getCompletionForCommand(dc);
            if (comp != null)
             {
              comps = Collections.singletonList(comp);
             }
           }
          LocException e = this.mapToLocException(Action.DISPLAY, user, ou, comps);
          LOGGER.throwing(CLAZZ, "getAssignments", e);
          throw e;
         }
       }
      else
       {
        // Invalid data.
        LOGGER.logp(Level.WARNING, CLAZZ, "getAssignments", "No response data");
        // A null or empty reply list gives the generic internal error and stops the loop over OUs.
        LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
        LOGGER.throwing(CLAZZ, "getAssignments", e);
        throw e;
       }
     }
    LOGGER.exiting(CLAZZ, "getAssignments", assignments);
    return assignments;
   }
  /**
   * <p>Returns the list of MER queues; queues with template admin rights are flagged.</p>
   * 
   * @param request HTTP request.
   * @param response HTTP response.
   * @throws IOException got IO error.
   * @throws LocException got error while retrieving data.
   */
  protected void getMerQueueList(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException
  {
   // Lists every queue that has MER queue configuration, sorted, as [{name, templates}].
   // templates: true is added only when an attribute map for that queue has a TEMPLATEADMIN key.
   // The queue name is the third colon-separated part of each configuration key, so "a:b:Q1" gives
   // "Q1", and every key must have at least three parts.
   LOGGER.entering(CLAZZ, "getMerQueueList");
   String data = "[]";
      
   try {
    
    Map<String, Map<String, Set<String>>> access = getConfigurationData(null, CT_MER_QUEUE, null);
    
    
    // Compose JSON data structure.
    Set<String> templAdminQueues = new HashSet<String>();
    // A queue can appear under several keys. The TreeSet keeps one entry per queue, and the flag
    // is set if any of its keys carries template admin rights.
    Set<String> queues = new TreeSet<String>();
    Map<String, Set<String>> atts = null;
    for (Iterator<String> it = access.keySet().iterator(); it.hasNext(); )
     {
      String key = (String)it.next();
      String[]  keyArray = key.split(":");
      String queueName = keyArray[2];
      queues.add(queueName);
      // might be empty
      atts = access.get(key);
      // check if template admin rights exist for this queue
      if (atts.containsKey(ATTR_TEMPLADMIN))
      {
       templAdminQueues.add(queueName);
      }
     }
    StringBuilder sb = new StringBuilder(128);
    sb.append("[");
    for (Iterator<String> it = queues.iterator(); it.hasNext(); )
     {
      sb.append("{");
      String queue = (String)it.next();
      JSONizer.addString(sb, Members.name, queue);
      // Append template parameter, if template admin rights were found for this queue
      if(templAdminQueues.contains(queue)) {
       sb.append(",");
       JSONizer.addBoolean(sb, Members.templates, true);
      }
      JSONizer.closeObject(sb);
      sb.append(",");
     }
    // Close array.
    JSONizer.closeArray(sb);
    data = sb.toString();
   } catch (LocException le)
   {
    // Retrieval errors replace the body with the localized message and set 500; nothing is
    // rethrown to doGet.
    data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
   }
   LOGGER.logp(Level.FINE, CLAZZ, "getMerQueueList", "JSON response string: {0}", data);
   response.getWriter().write(data);
   response.getWriter().flush();
   LOGGER.exiting(CLAZZ, "getMerQueueList");
   
  }
  
  /**
   * Lists the distinct local addresses found in the third colon-separated part of each local
   * address configuration key, sorted, as [{name}]. A null or empty configuration map gives "[]".
   */
  protected void getMerLocalAddressList(HttpServletRequest request, HttpServletResponse response) throws IOException,
  LocException
  {
   LOGGER.entering(CLAZZ, "getMerLocalAddressList");
   String data = "[]";
   
   try {
       
    Set<String> ouSet = new TreeSet<String>();
    // Compose JSON data structure.
    Map<String, Map<String, Set<String>>> access = getConfigurationData(null, CT_MER_LOCAL_ADDRESS, null);

    if (access != null && !access.isEmpty() ) {
     for (Iterator<String> it = access.keySet().iterator(); it.hasNext(); ) {
      ouSet.add((String)((String)it.next()).split(":")[2]);
     }
    }
    
    StringBuilder sb = new StringBuilder(128);
    sb.append("[");
    for (Iterator<String> it = ouSet.iterator(); it.hasNext(); )
     {
      sb.append("{");
      String ou = (String)it.next();
      JSONizer.addString(sb, Members.name, ou);
      JSONizer.closeObject(sb);
      sb.append(",");
     }
    // Close array.
    JSONizer.closeArray(sb);
    data = sb.toString();
    
   } catch (LocException le) { 
    data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
   }
   LOGGER.logp(Level.FINE, CLAZZ, "getMerLocalAddressList", "JSON response string: {0}", data);
   response.getWriter().write(data);
   response.getWriter().flush();
   LOGGER.exiting(CLAZZ, "getMerLocalAddressList");
  }
  
  
  /**
   * Answers [{name, displayName}] per message domain, sorted by the localized display name. name
   * is the domain as stored, which is the form getMessageTypeListData and jsonToAccessRights
   * append to the message rights prefix.
   */
  protected void getMerMessageDomainList(HttpServletRequest request, HttpServletResponse response) throws IOException,
  LocException
  {
   LOGGER.entering(CLAZZ, "getMerMessageDomainList");
   String data = "[]";
   
   try {
    
    Map<String, Map<String, String>> domains = getMessageDomainData();
    
    // Translate the domain names to a comparable order
    Set<String> domainNames = new TreeSet<String>();
    domainNames.addAll(domains.keySet());
    
    StringBuilder sb = new StringBuilder(128);
    sb.append("[");
    for (Iterator<String> it = domainNames.iterator(); it.hasNext(); )
    {
     String translatedDomainName = (String)it.next();
     sb.append("{");
     // Each display name in domainNames comes from the keys of domains, so this lookup finds an
     // entry and reads the original name stored under "NAME".
     JSONizer.addString(sb, Members.name, domains.get(translatedDomainName).get("NAME"));
     sb.append(",");
     JSONizer.addString(sb, Members.displayName, translatedDomainName);
     JSONizer.closeObject(sb);
     sb.append(",");
    }
    // Close array.
    JSONizer.closeArray(sb);
    data = sb.toString();
    
   } catch (LocException le) { 
    data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
   }
   LOGGER.logp(Level.FINE, CLAZZ, "getMerMessageDomainList", "JSON response string: {0}", data);
   response.getWriter().write(data);
   response.getWriter().flush();
   LOGGER.exiting(CLAZZ, "getMerMessageDomainList");
   
  }  
  
  /**
   * Lists every content type that starts with the message rights prefix and maps each localized
   * domain name to a one-entry map holding the original name under "NAME". Example: a row
   * "DnqERMessageRightsD1" gives original "D1". If the bundle has no key "D1", a warning is logged
   * and "D1" is also used as the display name. Two domains with the same display name collapse to
   * the later row.
   */
  @SuppressWarnings("unchecked")
  private Map<String, Map<String, String>> getMessageDomainData() throws LocException
   {
    LOGGER.entering(CLAZZ, "getMessageDomainData");
    List<List<String>> tbl = null;
    // getBundle with only a base name uses the default locale, not the request locale. If the
    // bundle itself can't be found it throws the unchecked MissingResourceException, which this
    // method does not catch.
    ResourceBundle localizedDomains = ResourceBundle.getBundle("com.ibm.dnp.ado.common.nls.AdoMessageDomains");
    // Determine all message domains.
    Map<String, String> parms = new HashMap<String, String>();
    parms.put("ct", CT_MER_MESSAGE_RIGHTS_PREFIX + "%");
    parms.put("lo", "n");
    CommandData cd = new CommandData("list", parms);
    String dc = this.executeCommand(mquser, "SYSOU", "DNI_SYSADM", cd);
    if (dc != null)
     {
      tbl = this.getListOutputForCommand(dc);
     }
    if (tbl != null)
     {
      Map<String, String> messageRight = null;
      Map<String, Map<String, String>> domainMap = new HashMap<String, Map<String, String>>();
      int prefixLength = CT_MER_MESSAGE_RIGHTS_PREFIX.length();
      
      for (Iterator<List<String>> it = tbl.iterator(); it.hasNext(); )
       {
        List<String> data = (List<String>)it.next();
        if (data != null && data.size() != 0)
         {
          String domain = (String)data.get(0);          
          // The prefix test guards the substring below, which cuts exactly prefixLength characters
          // off the front.
          if (domain != null && domain.startsWith(CT_MER_MESSAGE_RIGHTS_PREFIX) )
             {
              String originalDomainName = domain.substring(prefixLength);
              String localizedDomainName = originalDomainName;
              
              try {
               if (localizedDomains != null) {
                localizedDomainName = localizedDomains.getString(originalDomainName);
                // An empty or null translation falls back to the original name, so the display
                // name is never empty for a non-empty domain.
                if (localizedDomainName == null || localizedDomainName.length() == 0) {
                 localizedDomainName = originalDomainName;
                }
               }
              } catch (MissingResourceException mre) {
               LOGGER.logp(Level.WARNING, CLAZZ, "getMessageDomainData", "Unknown message domain [Name={0}]", originalDomainName);
              } // end of try block  
              
              messageRight = new HashMap<String, String>();
              messageRight.put("NAME", originalDomainName);
              domainMap.put(localizedDomainName, messageRight);
             } 
         }
       }
      LOGGER.exiting(CLAZZ, "getMessageDomainData", domainMap);
      return domainMap;
     }
    else
     {
      // Error occurred.
      LOGGER.logp(Level.WARNING, CLAZZ, "getMessageDomainData", "Failed to retrieve data for message domains [ComIbmDni={0}]", dc);
      // Parsing failed, so the single command's completion is read from the same reply and mapped
      // for a DISPLAY action as mquser in SYSOU.
      List<Completion> comps = Collections.singletonList(this.getCompletionForCommand(dc));
      LocException e = this.mapToLocException(Action.DISPLAY, mquser, "SYSOU", comps);
      LOGGER.throwing(CLAZZ, "getMessageDomainData", e);
      throw e;
     }
   }
  
  
  /**
   * Requires the domain parameter, answering 400 without it, and answers the domain's message
   * types as sorted [{name}] objects.
   */
  protected void getMerMessageTypeList(HttpServletRequest request, HttpServletResponse response) throws IOException,
  LocException
  {
   LOGGER.entering(CLAZZ, "getMerMessageTypeList");
   String data = "[]";
   
   String domain = request.getParameter("domain");
   if (domain != null)
   {
    try {
    
     Set<String> messageTypes = getMessageTypeListData(domain);
     // Compose JSON data structure.
     StringBuilder sb = new StringBuilder(128);
     sb.append("[");
     String messageType = null;
     for (Iterator<String> it = messageTypes.iterator(); it.hasNext(); )
     {
      sb.append("{");
      messageType = (String)it.next();
      JSONizer.addString(sb, Members.name, messageType);
      JSONizer.closeObject(sb);
      sb.append(",");
     }
     // Close array.
     JSONizer.closeArray(sb);
     data = sb.toString();
    } catch (LocException le)
    {
     data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
     response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
   } else
   {
    LOGGER.logp(Level.WARNING, CLAZZ, "getMerMessageTypeList", "Invalid request; no domain specified");
    data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
   }
   LOGGER.logp(Level.FINE, CLAZZ, "getMerMessageTypeList", "JSON response string: {0}", data);
   response.getWriter().write(data);
   response.getWriter().flush();
   LOGGER.exiting(CLAZZ, "getMerMessageTypeList");
   
  }
  
  /**
   * Lists the content type formed by the prefix and the domain, with lo s, and collects the first
   * column of each row, skipping nulls. The TreeSet sorts and removes duplicates. Example: domain
   * "D1" queries ct "DnqERMessageRightsD1".
   */
  private Set<String> getMessageTypeListData(String domain) throws LocException
   {
    LOGGER.entering(CLAZZ, "getMessageTypeListData", domain);
    Set<String> typeSet = new TreeSet<String>(); 
    List<List<String>> tbl = null;
    // Determine all message types for a given domain.
    Map<String, String> parms = new HashMap<String, String>();
    parms.put("ct", CT_MER_MESSAGE_RIGHTS_PREFIX + domain);
    parms.put("lo", "s");
    CommandData cd = new CommandData("list", parms);
    String dc = this.executeCommand(mquser, "SYSOU", "DNI_SYSADM", cd);
    if (dc != null)
     {
      tbl = this.getListOutputForCommand(dc);
     }
    if (tbl != null)
     {
      for (Iterator<List<String>> it = tbl.iterator(); it.hasNext(); )
       {
        List<String> data = (List<String>)it.next();
        if (data != null && data.size() != 0)
         {
          String type = (String)data.get(0);
          if (type != null)
           {
            typeSet.add(type);
           }
         }
       }
      LOGGER.exiting(CLAZZ, "getMessageTypeListData", typeSet);
      return typeSet;
     }
    else
     {
      // Error occurred.
      LOGGER.logp(Level.WARNING, CLAZZ, "getMessageTypeListData", "Failed to retrieve message types [ComIbmDni={0}]", dc);
      List<Completion> comps = Collections.singletonList(this.getCompletionForCommand(dc));
      LocException e = this.mapToLocException(Action.DISPLAY, mquser, "SYSOU", comps);
      LOGGER.throwing(CLAZZ, "getMessageTypeListData", e);
      throw e;
     }
   }

  
  
  /**
   * <p>Retrieves role data.</p>
   * 
   * <p>The result data structure is a Map that contains the following mappings:<ul>
   * <li>Object: name ( String: role name ).</li>
   * <li>Object: description ( String: role's description ).</li>
   * <li>Object: accessRights ( Set of AccessRight: role's access rights ).</li></ul></p>
   * 
   * @param roleName role name.
   * @return role data. Never <code>null</code>.
   * @throws LocException got error while retrieving data.
   */
  @SuppressWarnings("unchecked")
  private Map<String, Object> getRoleData(String roleName) throws LocException
   {
    // Runs two list commands for one role in a single call, the description (lo e) and then the
    // access rights (lo cos); table indices 0 and 1 rely on that order. The map always has name.
    // It has description only when the first table has a row, and accessRights only when the
    // second table has rows.
    LOGGER.entering(CLAZZ, "getRoleData", roleName);
    List<List<List<String>>> tbls = null;
    // Compose command array.
    List<CommandData> cmds = new ArrayList<CommandData>(2);
    //   1. Determine role description.
    Map<String, String> parms = new HashMap<String, String>();
    parms.put("ro", roleName);
    parms.put("lo", "e");
    cmds.add(new CommandData("list", parms));
    //   2. Determine access rights.
    parms = new HashMap<String, String>();
    parms.put("ro", roleName);
    parms.put("lo", "cos");
    cmds.add(new CommandData("list", parms));
    // Retrieve role data.
    List<String> dcs = this.executeCommands(mquser, "SYSOU", "DNI_SECADM", cmds, true);
    if (dcs != null && dcs.size() != 0)
     {
      tbls = this.getListOutputForCommandList((String)dcs.get(0));
     }
    // Process list output.
    if (tbls != null)
     {
      int n = 0;
      List<List<String>> tbl = null;
      Map<String, Object> role = new HashMap<String, Object>();
      role.put("name", roleName);
      // Process role description.
      tbl = (List<List<String>>)tbls.get(n);
      if (tbl != null && tbl.size() != 0)
       {
        List<String> data = (List<String>)tbl.get(0);
        if (data.size() != 0)
         {
          role.put("description", data.get(0));
         }
       }
      n += 1;
      // Process access rights.
      tbl = (List<List<String>>)tbls.get(n);
      if (tbl != null && tbl.size() != 0)
       {
        Set<AccessRight> accessRights = new TreeSet<AccessRight>();
        for (Iterator<List<String>> it = tbl.iterator(); it.hasNext(); )
         {
          List<String> data = (List<String>)it.next();
          if (data != null && data.size() > 2)
           {
            String type = (String)data.get(0);
            String name = (String)data.get(1);
            String attr = (String)data.get(2);
            // Rows with fewer than three columns, or with "-" in any of the three, are skipped, so
            // only complete rights reach the set.
            if (!type.equals("-") && !name.equals("-") && !attr.equals("-"))
             {
              accessRights.add(new AccessRight(type, name, attr));
             }
           }
         }
        role.put("accessRights", accessRights);
       }
      LOGGER.exiting(CLAZZ, "getRoleData", role);
      return role;
     }
    else
     {
      // A reply that came back but could not be parsed is mapped from its completions; no reply at
      // all gives the generic internal error.
      if (dcs != null && dcs.size() != 0)
       {
        // Error occurred.
        String dc = (String)dcs.get(0);
        LOGGER.logp(Level.WARNING, CLAZZ, "getRoleData", "Failed to retrieve data for role [ComIbmDni={0}]", dc);
        List<Completion> comps = this.getCompletionForCommandList(dc);
        LocException e = this.mapToLocException(Action.DISPLAY, mquser, "SYSOU", comps);
        LOGGER.throwing(CLAZZ, "getRoleData", e);
        throw e;
       }
      else
       {
        // Invalid data.
        LOGGER.logp(Level.WARNING, CLAZZ, "getRoleData", "No response data");
        LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
        LOGGER.throwing(CLAZZ, "getRoleData", e);
        throw e;
       }
     }
   }

  /**
   * Answers all roles sorted by name as [{name, cfgState, xstState}] built from getRoleListData. A
   * LocException becomes a localized 500 body instead of reaching doGet.
   */
  protected void getRoleList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException
   {
    LOGGER.entering(CLAZZ, "getRoleList");
    String data = "[]";
    try 
     {
      Map<String, Map<String, String>> authorities = this.getRoleListData();
      // Compose JSON data structure.
      Set<String> role = new TreeSet<String>();
      role.addAll(authorities.keySet());
      StringBuilder sb = new StringBuilder(128);
      sb.append("[");
      String roleName = null;
      Map<String, String> roleData = null;
      for (Iterator<String> it = role.iterator(); it.hasNext(); )
       {
        roleName = (String)it.next();
        roleData = (Map<String, String>)authorities.get(roleName);
        sb.append("{");
        JSONizer.addString(sb, Members.name, roleName);
        sb.append(",");
        JSONizer.addString(sb, Members.cfgState, (String)roleData.get("cfgState"));
        sb.append(",");
        JSONizer.addString(sb, Members.xstState, (String)roleData.get("xstState"));
        JSONizer.closeObject(sb);
        sb.append(",");
       }
      // Close array.
      JSONizer.closeArray(sb);
      data = sb.toString();
     }
    catch (LocException e)
     {
      data = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
     }
    LOGGER.logp(Level.FINE, CLAZZ, "getRoleList", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "getRoleList");
   }
  
  /**
   * <p>Retrieves role list data.</p>
   * 
   * <p>The result data structure is a Map that maps each role name to a Map with the following mappings:<ul>
   * <li>Object: cfgState ( String: role configuration state ).</li>
   * <li>Object: xstState ( String: role execution state ).</li></ul></p>
   * 
   * @return role list data. Never <code>null</code>.
   * @throws LocException got error while retrieving data.
   */
  @SuppressWarnings("unchecked")
  private Map<String, Map<String, String>> getRoleListData() throws LocException
   {
    // Lists all roles (ro "%") and folds the rows into one state map per role name. The first row
    // for a role sets both states, and a later row overwrites them unless its cfgState is "AP".
    // Example: rows (R, AP, x1) then (R, NW, x2) give NW/x2, and rows (R, NW, x2) then (R, AP, x1)
    // also keep NW/x2, so a non-AP state wins over AP in either order.
    LOGGER.entering(CLAZZ, "getRoleListData");
    // Get authorities.
    Map<String, Map<String, String>> authorities = new HashMap<String, Map<String, String>>();
    Map<String, String> parms = new HashMap<String, String>();
    parms.put("ro", "%");
    parms.put("qo", "AMOR");
    parms.put("lo", "nyx");
    String dc = this.executeCommand(mquser, "SYSOU", "DNI_SECADM", new CommandData("list", parms));
    // A null reply is treated as no data and raises the generic internal error before any parsing.
    if (dc == null)
     {
      LOGGER.logp(Level.WARNING, CLAZZ, "getRoleListData", "No response data");
      LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
      LOGGER.throwing(CLAZZ, "getRoleListData", e);
      throw e;
     }
    List<List<String>> tbl = this.getListOutputForCommand(dc);
    if (tbl != null)
     {
      String roleName = null;
      String cfgState = null;
      String xstState = null;
      Map<String, String> roleData = null;
      for (Iterator<List<String>> it = tbl.iterator(); it.hasNext(); )
       {
        List<String> data = (List<String>)it.next();
        if (data != null && data.size() > 2)
         {
          roleName = (String)data.get(0);
          cfgState = (String)data.get(1);
          xstState = (String)data.get(2);
          roleData = (Map<String, String>)authorities.get(roleName);
          if (roleData == null)
           {
            roleData = new HashMap<String, String>();
            authorities.put(roleName, roleData);
           }
          if (roleData.get("cfgState") == null || !cfgState.equals("AP"))
           {
            roleData.put("cfgState", cfgState);
           }
          // xstState is overwritten under the same cfgState test as cfgState, so the pair is
          // normally taken from the same row.
          if (roleData.get("xstState") == null || !cfgState.equals("AP"))
           {
            roleData.put("xstState", xstState);
           }
         }
       }
      LOGGER.exiting(CLAZZ, "getRoleListData", authorities);
      return authorities;
     }
    else
     {
      // Error occurred.
      LOGGER.logp(Level.WARNING, CLAZZ, "getRoleListData", "Failed to retrieve data for role list [ComIbmDni={0}]", dc);
      List<Completion> comps = Collections.singletonList(this.getCompletionForCommand(dc));
      LocException e = this.mapToLocException(Action.DISPLAY, mquser, "SYSOU", comps);
      LOGGER.throwing(CLAZZ, "getRoleListData", e);
      throw e;
     }
   }
  
  /**
   * <p>Retrieves role group data.</p>
   * 
   * <p>The result data structure is a Map that contains the following mappings:<ul>
   * <li>Object: name ( String: role group name ).</li>
   * <li>Object: description ( String: role group description ).</li>
   * <li>Object: roles ( Set of String: role names forming the role group ).</li></ul></p>
   * 
   * @param roleGroup role group.
   * @return role group data. Never <code>null</code>.
   * @throws LocException got error while retrieving data.
   */
  @SuppressWarnings("unchecked")
  private Map<String, Object> getRoleGroupData(String roleGroup) throws LocException
   {
    // Runs two list commands for one role group in a single call, the description (lo e) and then
    // the member roles (lo c); table indices 0 and 1 rely on that order. The map has description
    // only when the first table has a row, and roles only when the second has rows. Role rows
    // whose first column is null or "-" are skipped.
    LOGGER.entering(CLAZZ, "getRoleGroupData", roleGroup);
    List<List<List<String>>> tbls = null;
    // Compose command array.
    List<CommandData> cmds = new ArrayList<CommandData>(2);
    //   1. Determine authority description.
    Map<String, String> parms = new HashMap<String, String>();
    parms.put("rg", roleGroup);
    parms.put("lo", "e");
    cmds.add(new CommandData("list", parms));
    //   2. Determine roles.
    parms = new HashMap<String, String>();
    parms.put("rg", roleGroup);
    parms.put("lo", "c");
    cmds.add(new CommandData("list", parms));
    // Retrieve authority data.
    List<String> dcs = this.executeCommands(mquser, "SYSOU", "DNI_SECADM", cmds, true);
    if (dcs != null && dcs.size() != 0)
     {
      tbls = this.getListOutputForCommandList((String)dcs.get(0));
     }
    // Process list output.
    if (tbls != null)
     {
      int n = 0;
      List<List<String>> tbl = null;
      Map<String, Object> role = new HashMap<String, Object>();
      role.put("name", roleGroup);
      // Process role group description.
      tbl = (List<List<String>>)tbls.get(n);
      if (tbl != null && tbl.size() != 0)
       {
        List<String> data = (List<String>)tbl.get(0);
        if (data.size() != 0)
         {
          role.put("description", data.get(0));
         }
       }
      n += 1;
      // Process roles.
      tbl = (List<List<String>>)tbls.get(n);
      if (tbl != null && tbl.size() != 0)
       {
        Set<String> roles = new TreeSet<String>();
        for (Iterator<List<String>> it = tbl.iterator(); it.hasNext(); )
         {
          List<String> data = (List<String>)it.next();
          if (data != null && data.size() != 0)
           {
            String tmp = (String)data.get(0);
            if (tmp != null && !tmp.equals("-"))
             {
              roles.add(tmp);
             }
           }
         }
        role.put("roles", roles);
       }
      LOGGER.exiting(CLAZZ, "getRoleGroupData", role);
      return role;
     }
    else
     {
      // Same error split as in getRoleData: a parse failure is mapped from completions, and no
      // reply gives the generic internal error.
      if (dcs != null && dcs.size() != 0)
       {
        // Error occurred.
        String dc = (String)dcs.get(0);
        LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroupData", "Failed to retrieve data for role group [ComIbmDni={0}]", dc);
        List<Completion> comps = this.getCompletionForCommandList(dc);
        LocException e = this.mapToLocException(Action.DISPLAY, mquser, "SYSOU", comps);
        LOGGER.throwing(CLAZZ, "getRoleGroupData", e);
        throw e;
       }
      else
       {
        // Invalid data.
        LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroupData", "No response data");
        LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
        LOGGER.throwing(CLAZZ, "getRoleGroupData", e);
        throw e;
       }
     }
   }

  /**
   * Requires the name parameter, answering 400 without it, and answers {name, description,
   * roles:[...]}. description appears only when the group has one, and roles is sorted and becomes
   * an empty array when the group has none.
   */
  protected void getRoleGroup(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException
   {
    LOGGER.entering(CLAZZ, "getRoleGroup");
    String data = "{}";
    String name = request.getParameter("name");
    if (name != null)
     {
      try
       {
        Map<String, Object> role = this.getRoleGroupData(name);
        if (role != null)
         {
          String description = (String)role.get("description");
          Set<String> roles = (Set<String>)role.get("roles");
          if (roles == null)
           {
            roles = new TreeSet<String>();
           }
          // Compose JSON data structure.
          StringBuilder sb = new StringBuilder(128);
          sb.append("{");
          JSONizer.addString(sb, Members.name, name);
          sb.append(",");
          if (description != null)
           {
            JSONizer.addString(sb, Members.description, description);
            sb.append(",");
           }
          // The roles member is written by hand: the name, "[", each role as a JSON string
          // followed by a comma, then closeArray and closeObject in that order so the array ends
          // before the object.
          JSONizer.appendName(sb, Members.roles);
          sb.append("[");
          for (Iterator<String> it = roles.iterator(); it.hasNext(); )
           {
            String r = (String)it.next();
            JSONizer.appendString(sb, r);
            sb.append(",");
           }
          // Close array.
          JSONizer.closeArray(sb);
          // Close data object.
          JSONizer.closeObject(sb);
          // Return JSON string.
          data = sb.toString();
         }
       }
      catch (LocException e)
       {
        data = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    else
     {
      LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroup", "Invalid request; no name specified");
      data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
    LOGGER.logp(Level.FINE, CLAZZ, "getRoleGroup", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "getRoleGroup");
   }

  /**
   * <p>Retrieves role group list data.</p>
   * 
   * <p>The result data structure is a Map that maps each role group name to a Map with the following mappings:<ul>
   * <li>Object: cfgState ( String: role group configuration state ).</li>
   * <li>Object: xstState ( String: role group execution state ).</li></ul></p>
   * 
   * @param role role name.
   * @return role group list data. Never <code>null</code>.
   * @throws LocException got error while retrieving data.
   */
  @SuppressWarnings("unchecked")
  private Map<String, Map<String, String>> getRoleGroupListData(String role) throws LocException
   {
    // Lists all role groups and folds the rows by name with the same rule as getRoleListData: a
    // later row overwrites the states unless its cfgState is "AP". With role given, lo nyxc adds a
    // fourth column that must equal role for the row to count, while rows with only three columns
    // still count. Example: role R1 keeps (G1, s, x, R1) and drops (G2, s, x, R2).
    LOGGER.entering(CLAZZ, "getRoleGroupListData");
    // Get role groups.
    Map<String, Map<String, String>> roleGroups = new HashMap<String, Map<String, String>>();
    Map<String, String> parms = new HashMap<String, String>();
    parms.put("rg", "%");
    parms.put("qo", "AMOR");
    parms.put("lo", (role == null ? "nyx" : "nyxc"));
    String dc = this.executeCommand(mquser, "SYSOU", "DNI_SECADM", new CommandData("list", parms));
    if (dc == null)
     {
      LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroupListData", "No response data");
      LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
      LOGGER.throwing(CLAZZ, "getRoleGroupListData", e);
      throw e;
     }
    List<List<String>> tbl = this.getListOutputForCommand(dc);
    if (tbl != null)
     {
      String roleGroupName = null;
      String cfgState = null;
      String xstState = null;
      Map<String, String> roleGroupData = null;
      for (Iterator<List<String>> it = tbl.iterator(); it.hasNext(); )
       {
        List<String> data = (List<String>)it.next();
        if (data != null && data.size() > 2)
         {
          roleGroupName = (String)data.get(0);
          cfgState = (String)data.get(1);
          xstState = (String)data.get(2);
          boolean flag = true;
          if (role != null && data.size() > 3)
           {
            String tmp =  (String)data.get(3);
            flag = (tmp != null && tmp.equals(role));
           }
          if (flag)
           {
            roleGroupData = (Map<String, String>)roleGroups.get(roleGroupName);
            if (roleGroupData == null)
             {
              roleGroupData = new HashMap<String, String>();
              roleGroups.put(roleGroupName, roleGroupData);
             }
            if (roleGroupData.get("cfgState") == null || !cfgState.equals("AP"))
             {
              roleGroupData.put("cfgState", cfgState);
             }
            if (roleGroupData.get("xstState") == null || !cfgState.equals("AP"))
             {
              roleGroupData.put("xstState", xstState);
             }
           }
         }
       }
      LOGGER.exiting(CLAZZ, "getRoleGroupListData", roleGroups);
      return roleGroups;
     }
    else
     {
      // Error occurred.
      LOGGER.logp(Level.WARNING, CLAZZ, "getRoleGroupListData", "Failed to retrieve data for role group list [ComIbmDni={0}]", dc);
      List<Completion> comps = Collections.singletonList(this.getCompletionForCommand(dc));
      LocException e = this.mapToLocException(Action.DISPLAY, mquser, "SYSOU", comps);
      LOGGER.throwing(CLAZZ, "getRoleGroupListData", e);
      throw e;
     }
   }

  /**
   * The optional role parameter is passed to getRoleGroupListData to narrow the groups. The answer
   * is [{name, cfgState, xstState}] sorted by group name.
   */
  protected void getRoleGroupList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException
   {
    LOGGER.entering(CLAZZ, "getRoleGroupList");
    String data = "[]";
    String role = request.getParameter("role");
    try
     {
      Map<String, Map<String, String>> authorities = this.getRoleGroupListData(role);
      if (authorities != null)
       {
        // Compose JSON data structure.
        Set<String> roleGroups = new TreeSet<String>();
        roleGroups.addAll(authorities.keySet());
        StringBuilder sb = new StringBuilder(128);
        sb.append("[");
        String authorityName = null;
        Map<String, String> authorityData = null;
        for (Iterator<String> it = roleGroups.iterator(); it.hasNext(); )
         {
          authorityName = (String)it.next();
          authorityData = (Map<String, String>)authorities.get(authorityName);
          sb.append("{");
          JSONizer.addString(sb, Members.name, authorityName);
          sb.append(",");
          JSONizer.addString(sb, Members.cfgState, (String)authorityData.get("cfgState"));
          sb.append(",");
          JSONizer.addString(sb, Members.xstState, (String)authorityData.get("xstState"));
          JSONizer.closeObject(sb);
          sb.append(",");
         }
        // Close array.
        JSONizer.closeArray(sb);
        data = sb.toString();
       }
     }
    catch (LocException e)
     {
      data = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
     }
    LOGGER.logp(Level.FINE, CLAZZ, "getRoleGroupList", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "getRoleGroupList");
   }

  /**
   * <p>Retrieves user list data.</p>
   * 
   * <p>The result data structure is a Map that maps each user name to a Map with the following mappings:<ul>
   * <li>Object: cfgState ( String: user configuration state ).</li>
   * <li>Object: autState ( String: user approval state ).</li></ul></p>
   * 
   * @param user user ID.
   * @param ous Set of AO OUs from which user data should be retrieved.
   * @return user list data. Never <code>null</code>.
   * @throws LocException got error while retrieving data.
   */
  @SuppressWarnings("unchecked")
  private Map<String, Map<String, String>> getUserListData(String user, Set<String> ous) throws LocException
   {
    // Runs one user list command per OU, as the caller, and merges the rows of all OUs into one
    // map keyed by user name. cfgState is replaced while the stored value is null or "AP", so the
    // first non-AP state seen sticks; autState keeps the first value seen. Example: OU1 gives
    // (bob, AP, a1) and OU2 gives (bob, NW, a2), so the result is cfgState NW and autState a1. A
    // failed reply in any OU aborts with an exception.
    LOGGER.entering(CLAZZ, "getUserListData", new Object[] {user, ous});
    // Get authorities.
    Map<String, Map<String, String>> authorities = new HashMap<String, Map<String, String>>();
    // Retrieve data for each OU.
    for (Iterator<String> it = ous.iterator(); it.hasNext(); )
     {
      String ou = (String)it.next();
      Map<String, String> parms = new HashMap<String, String>();
      parms.put("user", "%");
      parms.put("qo", "AMORHJTK");
      parms.put("lo", "nyu");
      String dc = this.executeCommand(user, ou, "DNI_SECADM", new CommandData("list", parms));
      if (dc == null)
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "getUserListData", "No response data");
        LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
        LOGGER.throwing(CLAZZ, "getUserListData", e);
        throw e;
       }
      List<List<String>> tbl = this.getListOutputForCommand(dc);
      if (tbl != null)
       {
        String userName = null;
        String cfgState = null;
        String autState = null;
        Map<String, String> userData = null;
        for (Iterator<List<String>> it2 = tbl.iterator(); it2.hasNext(); )
         {
          List<String> data = (List<String>)it2.next();
          if (data != null && data.size() > 2)
           {
            userName = (String)data.get(0);
            cfgState = (String)data.get(1);
            autState = (String)data.get(2);
            userData = (Map<String, String>)authorities.get(userName);
            if (userData == null)
             {
              userData = new HashMap<String, String>();
              authorities.put(userName, userData);
             }
            String tmp = (String)userData.get("cfgState");
            if (tmp == null || tmp.equals("AP"))
             {
              userData.put("cfgState", cfgState);
             }
            if (userData.get("autState") == null)
             {
              userData.put("autState", autState);
             }
           }
         }
       }
      else
       {
        // Error occurred.
        LOGGER.logp(Level.WARNING, CLAZZ, "getUserListData", "Failed to retrieve data for user list [ComIbmDni={0}]", dc);
        List<Completion> comps = Collections.singletonList(this.getCompletionForCommand(dc));
        LocException e = this.mapToLocException(Action.DISPLAY, mquser, ou, comps);
        LOGGER.throwing(CLAZZ, "getUserListData", e);
        throw e;
       }
     }
    LOGGER.exiting(CLAZZ, "getUserListData", authorities);
    return authorities;
   }

  /**
   * retrieveAccessRights runs outside the try, so its LocException reaches doGet, which also
   * stores it as an event. With an empty OU set, getUserListData runs no commands and the answer
   * is "[]".
   */
  protected void getUserList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException
   {
    LOGGER.entering(CLAZZ, "getUserList");
    String data = "[]";
    // Determine user.
    String user = null;
    if (request.getRemoteUser() != null)
     {
      user = request.getRemoteUser();
     }
    else
     {
      user = request.getRemoteHost();
     }
    // Determine OU.
    Set<String> ous = this.retrieveAccessRights(request);
    try 
     {
      // Get users.
      Map<String, Map<String, String>> authorities = this.getUserListData(user, ous);
      if (authorities != null)
       {
        // Compose JSON data structure.
        Set<String> users = new TreeSet<String>();
        users.addAll(authorities.keySet());
        StringBuilder sb = new StringBuilder(256);
        sb.append("[");
        String userName = null;
        Map<String, String> authorityData = null;
        for (Iterator<String> it = users.iterator(); it.hasNext(); )
         {
          userName = (String)it.next();
          authorityData = (Map<String, String>)authorities.get(userName);
          sb.append("{");
          JSONizer.addString(sb, Members.name, userName);
          sb.append(",");
          JSONizer.addString(sb, Members.cfgState, (String)authorityData.get("cfgState"));
          sb.append(",");
          JSONizer.addString(sb, Members.autState, (String)authorityData.get("autState"));
          JSONizer.closeObject(sb);
          sb.append(",");
         }
        // Close array.
        JSONizer.closeArray(sb);
        data = sb.toString();
       }
     }
    catch (LocException e)
     {
      data = e.format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
     }
    LOGGER.logp(Level.FINE, CLAZZ, "getUserList", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "getUserList");
   }

  //---------------------------------------------------------------------------------------------------
  //
  // doPut
  //
  // This method is invoked by the framework to allow updates of an existing item to occur.
  //
  //---------------------------------------------------------------------------------------------------      
  protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
   { 
    // Dispatches updateassignments and updaterolegroup with the same path rule as doGet, but sets
    // no Cache-Control header and has no DatabaseException branch.
    LOGGER.entering(CLAZZ, "doPut");
    String data = null;
    // Determine command.
    String pathInfo = request.getPathInfo();
    if (pathInfo != null && pathInfo.length() > 0)
     {
      String cmd = "";
      String[] pathComponents = pathInfo.split("/");
      if (pathComponents.length > 0)
       {
        cmd = pathComponents[pathComponents.length - 1].toLowerCase();
       }
      try
       {
        if (cmd.equals("updateassignments"))
         {
          this.updateAssignments(request, response);
         }
        else if (cmd.equals("updaterolegroup"))
         {
          this.updateRoleGroup(request, response);
         }
        else
         {
          LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: unknown command {0}", new String[] {cmd});
          String[] flds = {"PUT"};
         data = (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, flds)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
          response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
         }
       }
      catch (EventException je)
       {
        LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "EventException: {0}", je);
        data = je.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
       catch (LocException le)
        {
         LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "LocException: {0}", le);
         try {
          EventData ed = EventUtil.mapToEventData(le, null);
      	  remoteService.store("SYSOU", ed, false);
         } 
         catch (EventException je) {
    		LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "EventException: {0}", je);
    	  }
         data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
         response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
     }
    else
     {
      LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: no path info");
      String[] flds = {"PUT"};
      data = (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, flds)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
	if (data != null)
	 {
	  response.getWriter().write(data);
	  response.getWriter().flush();
	 }
    LOGGER.exiting(CLAZZ, "doPut");
   }

  /**
   * Replaces the assignments in one OU with the JSON array in the body. Current assignments are
   * read with the user, role and rolegroup parameters as filters. Then come add commands for
   * desired entries not present, rem commands for current entries not desired, and finally com and
   * app for each touched user in user-name order. Example: current {alice:R1, bob:R2} and body
   * [alice:R1, carol:R3] give add carol R3, rem bob R2, com/app bob, com/app carol.
   */
  protected void updateAssignments(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException
   {
    LOGGER.entering(CLAZZ, "updateAssignments");
    String data = null;
    String user = null;
    if (request.getRemoteUser() != null)
     {
      user = request.getRemoteUser();
     }
    else
     {
      user = request.getRemoteHost();
     }
    String ou = request.getParameter("ou");
    String usr = request.getParameter("user");
    String role = request.getParameter("role");
    String rg = request.getParameter("rolegroup");
    List<CommandData> cmds = new ArrayList<CommandData>();
    Set<String> ous = this.retrieveAccessRights(request);
    JsonValue json = JSONConverter.parseInputData(this.getRawData(request));
    // The ou parameter must be in the caller's permitted set and the body must be a JSON array;
    // otherwise no command runs and the answer is 400.
    if (ou != null && ous.contains(ou) && json.isArray())
     {
      Set<String> users = new TreeSet<String>();
      Map<String, String> parms = null;
      try
       {
        // The filter parameters also narrow what is read, so current assignments outside the
        // filter are neither compared nor removed.
        Set<Assignment> assignments = this.getAssignments(user, Collections.singleton(ou), usr, role, rg);
        // Compute differences between original and desired assignment.
        for (Iterator<JsonValue> it = json.asArray().iterator(); it.hasNext(); )
         {
          json = (JsonValue)it.next();
          String u = json.get("user").asString();
          String r = json.get("role").asString();
          String g = json.get("rolegroup").asString();
          Assignment a = new Assignment(u, ou, r, g);
          // An entry with neither role nor rolegroup is ignored. A match is removed from the
          // current set, using Assignment ordering for equality, so the set ends up holding only
          // the assignments to delete.
          if ((r != null || g != null) && assignments.contains(a))
           {
            // Remove equal assignment.
            assignments.remove(a);
           }
          else
           {
            if (r != null || g != null)
             {
              // Add assignment.
              parms = new HashMap<String, String>();
              parms.put("user", u);
              parms.put("ou", ou);
              // When an entry has both role and rolegroup, only the role is sent with the add
              // command.
              if (r != null)
               {
                parms.put("ro", r);
               }
              else
               {
                parms.put("rg", g);
               }
              cmds.add(new CommandData("add", parms));
              users.add(u);
             }
           }
         }
        // Compute assignments that need to be removed.
        for (Iterator<Assignment> it = assignments.iterator(); it.hasNext(); )
         {
          Assignment a = (Assignment)it.next();
          parms = new HashMap<String, String>();
          parms.put("user", a.getUser());
          parms.put("ou", ou);
          if (a.getRole() != null)
           {
            parms.put("ro", a.getRole());
           }
          else if (a.getRoleGroup() != null)
           {
            parms.put("rg", a.getRoleGroup());
           }
          // Each remaining current assignment is removed by role or by role group, whichever of
          // the two it carries.
          cmds.add(new CommandData("rem", parms));
          users.add(a.getUser());
         }
       }
      catch (IllegalArgumentException iae)
       {
        // getAssignments throws before any command is built, so cmds and users stay empty and only
        // this 400 answer is written.
        LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Invalid request: ''{0}''", iae);
        data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
       }
      // Add "com" and "app" command for each modified user (role or role group).
      for (Iterator<String> it = users.iterator(); it.hasNext(); )
       {
        String u = (String)it.next();
        // The com and app commands of a user share one parms map, which is not changed after both
        // are added.
        parms = new HashMap<String, String>();
        parms.put("user", u);
        cmds.add(new CommandData("com", parms));
        cmds.add(new CommandData("app", parms));
       }
     }
    else
     {
      if (ou == null)
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Invalid request; no OU");
       }
      else
       {
        String tmp = this.getRawData(request);
        LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Invalid input data [{0}]", tmp);
       }
      data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
    if (cmds.size() > 0)
     {
      // Execute commands.
      String dc = null;
      // Adds, removes and the per-user com/app pairs all run in one executeCommands call in the
      // requested OU, in the order they were queued.
      List<String> dcs = this.executeCommands(user, ou, "DNI_SECADM", cmds, true);
      if (dcs != null && dcs.size() > 0)
       {
        dc = (String)dcs.get(0);
        List<Completion> comps = this.getCompletionForCommandList(dc);
        // The update counts as successful only when every completion is OK. Otherwise the first
        // non-OK completion picks the message through mapToLocException with UPDATE_ASSIGNMENTS,
        // and the status becomes 500.
        boolean flag = true;
        for (Iterator<Completion> it = comps.iterator(); it.hasNext(); )
         {
          Completion c = (Completion)it.next();
          if (c.getCode() != Completion.Code.OK)
           {
            flag = false;
            break;
           }
         }
        LocMessage lm = new LocMessageImpl(AdoMessages.ASSIGNMENTS_UPDATED_SUCCESSFULLY_0);
        int status = HttpServletResponse.SC_OK;
        if (!flag)
         {
          lm = this.mapToLocException(Action.UPDATE_ASSIGNMENTS, user, ou, comps);
          status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
          LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "Failed to update assignments [ComIbmDni={0}]", dcs.get(0));
         }
        data = lm.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(status);
       }
      else if (data == null)
       {
        // Reached only when commands were queued, no reply came back and no earlier error text was
        // set.
        LOGGER.logp(Level.WARNING, CLAZZ, "updateAssignments", "No response data");
        data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    else if (data == null)
     {
      // No commands added.
      data = (new LocMessageImpl(AdoMessages.ASSIGNMENTS_UPDATED_SUCCESSFULLY_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
     }
    LOGGER.logp(Level.FINE, CLAZZ, "updateAssignments", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "updateAssignments");
   }

  protected void updateRoleGroup(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException
   {
    // Applies the JSON object {description, roles} to an existing role group in SYSOU. The
    // caller's permitted set must contain SYSOU, name must be given and the body must be an
    // object, else 400. getRoleGroupData runs outside any try, so its LocException reaches doPut,
    // which stores an event. Commands: mod for a changed description, add for new roles, rem for
    // dropped roles, then one com and one app for the group if anything changed.
    LOGGER.entering(CLAZZ, "updateRoleGroup");
    String data = null;
    String user = null;
    if (request.getRemoteUser() != null)
     {
      user = request.getRemoteUser();
     }
    else
     {
      user = request.getRemoteHost();
     }
    String name = request.getParameter("name");
    List<CommandData> cmds = new ArrayList<CommandData>();
    Set<String> ous = this.retrieveAccessRights(request);
    JsonValue json = JSONConverter.parseInputData(this.getRawData(request));
    if (name != null && ous.contains("SYSOU") && json != null && json.isObject())
     {
      Map<String, String> parms = null;
      Map<String, Object> roleGroup = this.getRoleGroupData(name);
      String oldDescription = (String)roleGroup.get("description");
      String description = json.get("description").asString();
      boolean descChanged = false;
      // The description counts as changed when exactly one side is null or the two texts differ.
      // Clearing it sends an empty desc.
      if (description == null && oldDescription != null)
       {
        descChanged = true;
       }
      else if (description != null && oldDescription == null)
       {
        descChanged = true;
       }
      else if (description != null && oldDescription != null)
       {
        descChanged = !description.equals(oldDescription);
       }
      if (descChanged)
       {
        // Modify description.
        parms = new HashMap<String, String>();
        parms.put("rg", name);
        parms.put("desc", (description != null ? description : ""));
        cmds.add(new CommandData("mod", parms));
       }
      // Determine which roles must be added to the rolegroup.
      Set<String> roles = (Set<String>)roleGroup.get("roles");
      if (roles == null)
       {
        roles = new TreeSet<String>();
       }
      JsonArray jarray = json.get("roles").asArray();
      // When asArray gives null, the group's roles are left untouched and no add or rem commands
      // are built.
      if (jarray != null)
       {
        for (Iterator<JsonValue> it = jarray.asArray().iterator(); it.hasNext(); )
         {
          json = (JsonValue)it.next();
          String r = json.asString();
          // A requested role already in the group is removed from the working set, and whatever
          // remains after the loop is removed from the group. Example: group {R1, R2} with body
          // roles [R2, R3] gives add R3, then rem R1.
          if (r != null && roles.contains(r))
           {
            // Remove equal roles.
            roles.remove(r);
           }
          else
           {
            // Add role.
            parms = new HashMap<String, String>();
            parms.put("rg", name);
            parms.put("ro", r);
            cmds.add(new CommandData("add", parms));
           }
         }
        // Compute roles that need to be removed.
        for (Iterator<String> it = roles.iterator(); it.hasNext(); )
         {
          String r = (String)it.next();
          parms = new HashMap<String, String>();
          parms.put("rg", name);
          parms.put("ro", r);
          cmds.add(new CommandData("rem", parms));
         }
       }
      // Add "com" and "app" command for each modified authority.
      if (cmds.size() > 0)
       {
        // com and app are queued last, once for the whole group, and only when some change was
        // queued before them.
        parms = new HashMap<String, String>();
        parms.put("rg", name);
        cmds.add(new CommandData("com", parms));
        cmds.add(new CommandData("app", parms));
       }
     }
    else
     {
      if (name == null)
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "updateRoleGroup", "Invalid request; no name");
       }
      else
       {
        String tmp = this.getRawData(request);
        LOGGER.logp(Level.WARNING, CLAZZ, "updateRoleGroup", "Invalid input data [{0}]", tmp);
       }
      data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
    if (cmds.size() > 0)
     {
      // Execute commands.
      String dc = null;
      // All commands run in SYSOU as the caller, in one call; completions are judged as in
      // updateAssignments, but mapped with UPDATE_ROLEGROUP.
      List<String> dcs = this.executeCommands(user, "SYSOU", "DNI_SECADM", cmds, true);
      if (dcs != null && dcs.size() > 0)
       {
        dc = (String)dcs.get(0);
        List<Completion> comps = this.getCompletionForCommandList(dc);
        boolean flag = true;
        for (Iterator<Completion> it = comps.iterator(); it.hasNext(); )
         {
          Completion c = (Completion)it.next();
          if (c.getCode() != Completion.Code.OK)
           {
            flag = false;
            break;
           }
         }
        LocMessage lm = new LocMessageImpl(AdoMessages.ROLE_GROUP_UPDATED_SUCCESSFULLY_0);
        int status = HttpServletResponse.SC_OK;
        if (!flag)
         {
          lm = this.mapToLocException(Action.UPDATE_ROLEGROUP, user, "SYSOU", comps);
          status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
          LOGGER.logp(Level.WARNING, CLAZZ, "updateRoleGroup", "Failed to update role group [ComIbmDni={0}]", dcs.get(0));
         }
        data = lm.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(status);
       }
      else if (data == null)
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "updateRoleGroup", "No response data");
        data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    else if (data == null)
     {
      // No commands added.
      data = (new LocMessageImpl(AdoMessages.ROLE_GROUP_UPDATED_SUCCESSFULLY_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
     }
    LOGGER.logp(Level.FINE, CLAZZ, "updateRoleGroup", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "updateRoleGroup");
   }

	//---------------------------------------------------------------------------------------------------
	//
	// doPost
	//
	// This method is invoked by the framework to allow new items to be added to the collection
	//
	//---------------------------------------------------------------------------------------------------      
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{ 
    // Dispatches createmerrole and createrolegroup with the same path rule and exception handling
    // as doPut; a LocException is stored as an event in SYSOU.
    LOGGER.entering(CLAZZ, "doPost");
    String data = null;
    // Determine command.
    String pathInfo = request.getPathInfo();
    if (pathInfo != null && pathInfo.length() > 0)
     {
      String cmd = "";
      String[] pathComponents = pathInfo.split("/");
      if (pathComponents.length > 0)
       {
        cmd = pathComponents[pathComponents.length - 1].toLowerCase();
       }
      try
       {
        if (cmd.equals("createmerrole"))
         {
          this.createMerRole(request, response);
         }
        
        else if (cmd.equals("createrolegroup"))
         {
          this.createRoleGroup(request, response);
         }
        
        else
         {
          LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Bad request: unknown command {0}", new String[] {cmd});
          String[] flds = {"POST"};
         data = (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, flds)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
          response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
         }
       }
      catch (EventException je)
       {
        LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "EventException: {0}", je);
        data = je.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
       catch (LocException le)
        {
         LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "LocException: {0}", le);
         try {
          EventData ed = EventUtil.mapToEventData(le, null);
      	  remoteService.store("SYSOU", ed, false);
         } 
         catch (EventException je) {
    		LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "EventException: {0}", je);
    	  }
         data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
         response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
     }
    else
     {
      LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Bad request: no path info");
      String[] flds = {"POST"};
      data = (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, flds)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
	if (data != null)
	 {
	  response.getWriter().write(data);
	  response.getWriter().flush();
	 }
    LOGGER.exiting(CLAZZ, "doPost");
	}

  /**
   * Builds the creation commands from the body and runs them in SYSOU as the caller. The answer is
   * 201 with a created message when every completion is OK. Otherwise it is 500 with a message
   * mapped for CREATE_ROLEGROUP, or 400 when the body is not an object or has no name.
   */
  protected void createRoleGroup(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException
   {
    LOGGER.entering(CLAZZ, "createRoleGroup");
    String data = null;
    String user = null;
    if (request.getRemoteUser() != null)
     {
      user = request.getRemoteUser();
     }
    else
     {
      user = request.getRemoteHost();
     }
    JsonValue json = JSONConverter.parseInputData(this.getRawData(request));
    List<CommandData> cmds = this.json4CreateRoleGroupToCommandList(json);
    if (cmds != null)
     {
      // Execute tasks.
      String dc = null;
      List<String> dcs = this.executeCommands(user, "SYSOU", "DNI_SECADM", cmds, true);
      if (dcs != null && dcs.size() > 0)
       {
        dc = (String)dcs.get(0);
        List<Completion> comps = this.getCompletionForCommandList(dc);
        boolean flag = true;
        for (Iterator<Completion> it = comps.iterator(); it.hasNext(); )
         {
          Completion c = (Completion)it.next();
          if (c.getCode() != Completion.Code.OK)
           {
            flag = false;
            break;
           }
         }
        LocMessage lm = new LocMessageImpl(AdoMessages.ROLE_GROUP_CREATED_SUCCESSFULLY_0);
        int status = HttpServletResponse.SC_CREATED;
        if (!flag)
         {
          lm = this.mapToLocException(Action.CREATE_ROLEGROUP, user, "SYSOU", comps);
          status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
          LOGGER.logp(Level.WARNING, CLAZZ, "createRoleGroup", "Failed to create role group [ComIbmDni={0}]", dcs.get(0));
         }
        data = lm.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(status);
       }
      else
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "createRoleGroup", "No response data");
        data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    else
     {
      // Invalid input data.
      String tmp = this.getRawData(request);
      LOGGER.logp(Level.WARNING, CLAZZ, "createRoleGroup", "Invalid input data [{0}]", tmp);
      data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
    LOGGER.logp(Level.FINE, CLAZZ, "createRoleGroup", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "createRoleGroup");
   }
  
  /**
   * <p>Converts JSON input data to a list of commands that are needed to create a role group.</p>
   * 
   * @param json JSON input data.
   * @return list of commands.
   */
  private List<CommandData> json4CreateRoleGroupToCommandList(JsonValue json)
   {
    // Returns null when json is not an object or has no name, which createRoleGroup treats as bad
    // input. Otherwise it returns cre with rg and an optional desc, one add per roles entry, then
    // com and app. Example: {name G1, description d, roles [R1, R2]} gives cre(G1, d), add(G1,
    // R1), add(G1, R2), com(G1), app(G1).
    LOGGER.entering(CLAZZ, "json4CreateRoleGroupToCommandList", json);
    List<CommandData> cmds = null;
    if (json != null && json.isObject())
     {
      Map<String, String> parms = null;
      String name = json.get("name").asString();
      if (name == null)
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "json4CreateRoleGroupToCommandList", "Invalid JSON structure; role group name not set");
       }
      else
       {
        cmds = new ArrayList<CommandData>(3);
        String description = json.get("description").asString();
        // Create authority.
        parms = new HashMap<String, String>();
        parms.put("rg", name);
        if (description != null)
         {
          parms.put("desc", description);
         }
        cmds.add(new CommandData("cre", parms));
        // Add roles.
        JsonValue jarray = json.get("roles");
        // roles entries are sent as given and in array order; duplicates are not removed here,
        // unlike access rights for roles.
        if (jarray.isArray())
         {
          for (Iterator<JsonValue> it = jarray.asArray().iterator(); it.hasNext(); )
           {
            JsonValue json2 = (JsonValue)it.next();
            parms = new HashMap<String, String>();
            parms.put("rg", name);
            parms.put("ro", json2.asString());
            cmds.add(new CommandData("add", parms));
           }
         }
        // Set command stack.
        parms = new HashMap<String, String>();
        parms.put("rg", name);
        cmds.add(new CommandData("com", parms));
        parms = new HashMap<String, String>();
        parms.put("rg", name);
        cmds.add(new CommandData("app", parms));
       }
     }
    LOGGER.exiting(CLAZZ, "json4CreateRoleGroupToCommandList", cmds);
    return cmds;
   }
  /**
   * <p>Creates a role.</p>
   * 
   * @param request HTTP request.
   * @param response HTTP response.
   * @throws IOException got IO error.
   * @throws LocException got error while executing commands.
   */
  protected void createMerRole(HttpServletRequest request, HttpServletResponse response) throws IOException, LocException
   {
    // Same flow as createRoleGroup, using json4CreateMerRoleToCommandList for the commands and
    // CREATE_ROLE for mapping failed completions.
    LOGGER.entering(CLAZZ, "createMerRole");
    String data = null;
    String user = null;
    if (request.getRemoteUser() != null)
     {
      user = request.getRemoteUser();
     }
    else
     {
      user = request.getRemoteHost();
     }
    JsonValue json = JSONConverter.parseInputData(this.getRawData(request));
    List<CommandData> cmds = this.json4CreateMerRoleToCommandList(json);
    if (cmds != null)
     {
      // Execute tasks.
      String dc = null;
      List<String> dcs = this.executeCommands(user, "SYSOU", "DNI_SECADM", cmds, true);
      if (dcs != null && dcs.size() > 0)
       {
        dc = (String)dcs.get(0);
        List<Completion> comps = this.getCompletionForCommandList(dc);
        boolean flag = true;
        for (Iterator<Completion> it = comps.iterator(); it.hasNext(); )
         {
          Completion c = (Completion)it.next();
          if (c.getCode() != Completion.Code.OK)
           {
            flag = false;
            break;
           }
         }
        LocMessage lm = new LocMessageImpl(AdoMessages.ROLE_CREATED_SUCCESSFULLY_0);
        int status = HttpServletResponse.SC_CREATED;
        if (!flag)
         {
          lm = this.mapToLocException(Action.CREATE_ROLE, user, "SYSOU", comps);
          status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
          LOGGER.logp(Level.WARNING, CLAZZ, "createMerRole", "Failed to create role [ComIbmDni={0}]", dcs.get(0));
         }
        data = lm.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(status);
       }
      else
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "createMerRole", "No response data");
        data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    else
     {
      // Invalid input data.
      String tmp = this.getRawData(request);
      LOGGER.logp(Level.WARNING, CLAZZ, "createMerRole", "Invalid input data [{0}]", tmp);
      data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
    LOGGER.logp(Level.FINE, CLAZZ, "createMerRole", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "createMerRole");
   }

  /**
   * <p>Converts JSON input data to a list of commands that are needed to create a role.</p>
   * 
   * @param json JSON input data.
   * @return list of commands.
   */
  private List<CommandData> json4CreateMerRoleToCommandList(JsonValue json)
   {
    // Returns null without an object or a name. Otherwise it returns cre with ro and an optional
    // desc, one add per access right with ct, co and attr taken from the right, then com and app.
    // The rights come from a TreeSet, so adds are sent sorted by type, name and attribute, and
    // duplicates in the JSON are sent once.
    LOGGER.entering(CLAZZ, "json4CreateMerRoleToCommandList", json);
    List<CommandData> cmds = null;
    if (json != null && json.isObject())
     {
      Map<String, String> parms = null;
      String name = json.get("name").asString();
      if (name == null)
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "json4CreateMerRoleToCommandList", "Invalid JSON structure; role name not set");
       }
      else
       {
        cmds = new ArrayList<CommandData>(3);
        String description = json.get("description").asString();
        // Create authority.
        parms = new HashMap<String, String>();
        parms.put("ro", name);
        if (description != null)
         {
          parms.put("desc", description);
         }
        cmds.add(new CommandData("cre", parms));
        // Add access rights.
        Set<AccessRight> accessRights = this.jsonToAccessRights(json.get("accessRights"));
        AccessRight ac = null;
        for (Iterator<AccessRight> it = accessRights.iterator(); it.hasNext(); )
         {
          ac = (AccessRight)it.next();
          parms = new HashMap<String, String>();
          parms.put("ro", name);
          parms.put("ct", ac.getType());
          parms.put("co", ac.getName());
          parms.put("attr", ac.getAttribute());
          cmds.add(new CommandData("add", parms));
         }
        // Set command stack.
        parms = new HashMap<String, String>();
        parms.put("ro", name);
        cmds.add(new CommandData("com", parms));
        parms = new HashMap<String, String>();
        parms.put("ro", name);
        cmds.add(new CommandData("app", parms));
       }
     }
    LOGGER.exiting(CLAZZ, "json4CreateMerRoleToCommandList", cmds);
    return cmds;
   }

  /**
   * <p>Converts a JSON structure to a set of <code>AccessRight</code> instances.</p>
   * 
   * @param json JSON structure: <pre>
   * { "accessRights":[
   *   { "type":"COPY" },
   *   { "type":"DELETE" },
   *   { "type":"TEMPLATEADMIN", "objects":{ "queues":[ "TST.MB.ITMB" ] } } ] }
   * * </pre>
   * @return set of access rights. Never <code>null</code>.
   */
  private Set<AccessRight> jsonToAccessRights(JsonValue json)
   {
    // Turns accessRights entries into rights by their type value. Values in MER_OU_ACCESS_RIGHTS,
    // matched case-sensitively, give (DnqEROURights, ALL, value). TEMPLATEADMIN in any case gives
    // (DnqERQueue, queue, TEMPLATEADMIN) per queue. USE in any case gives (DnqERQueue, queue, USE)
    // per queue, (DnqERLocalAddress, address, *) per local address, and (prefix+domain, ALL, type)
    // per message type. Non-array input gives an empty set.
    LOGGER.entering(CLAZZ, "jsonToAccessRights", json);
    Set<AccessRight> accessRights = new TreeSet<AccessRight>();
    if (json != null && json.isArray())
     {
      for (Iterator<JsonValue> it = json.asArray().iterator(); it.hasNext(); )
       {
        json = (JsonValue)it.next();
        if (json != null && json.isObject())
         {
          String accessRight = json.get("type").asString();
          if (accessRight == null)
           {
            // The placeholder keeps the equalsIgnoreCase calls below away from null. It matches no
            // branch and ends in the unknown case, so an entry without a type is logged and
            // skipped.
            accessRight = "<null>";
           }
          // MER OU right.
          if (MER_OU_ACCESS_RIGHTS.contains(accessRight))
           {
            accessRights.add(new AccessRight(CT_MER_OU_RIGHTS, CO_MER_ALL, accessRight));
           }
          // MER template admin
          else if (accessRight.equalsIgnoreCase(MER_TEMPLADMIN_ACCESS_RIGHT))
           {
            // Only objects.queues is read for template admin rights; any local addresses or
            // message types given with this type are ignored.
            JsonValue jsonQueues = json.get("objects").get("queues");
            if (jsonQueues != null && jsonQueues.isArray())
             {
              String tmp = CT_MER_QUEUE;
              for (Iterator<JsonValue> it3 = jsonQueues.asArray().iterator(); it3.hasNext(); )
               {
                JsonValue jsonVal3 = (JsonValue)it3.next();
                String qos = jsonVal3.asString();
                accessRights.add(new AccessRight(tmp, qos, ATTR_TEMPLADMIN));
               }
             }
           }
          // MER message editor
         else if (accessRight.equalsIgnoreCase(MER_MSGEDITOR_ACCESS_RIGHT))
          {
           JsonValue jsonQueues = json.get("objects").get("queues");
           if (jsonQueues != null && jsonQueues.isArray())
            {
             String tmp = CT_MER_QUEUE;
             for (Iterator<JsonValue> it3 = jsonQueues.asArray().iterator(); it3.hasNext(); )
              {
               JsonValue jsonVal3 = (JsonValue)it3.next();
               String qos = jsonVal3.asString();
               accessRights.add(new AccessRight(tmp, qos, ATTR_MSGEDITOR));
              }
            }
          
           // Local address rights use the address as object name; the attribute is fixed to "*"
           // because nothing selects one.
           JsonValue jsonAddresses = json.get("objects").get("localAddresses");
           if (jsonAddresses != null && jsonAddresses.isArray())
            {
             String tmp = CT_MER_LOCAL_ADDRESS;
             for (Iterator<JsonValue> it3 = jsonAddresses.asArray().iterator(); it3.hasNext(); )
              {
               JsonValue jsonVal3 = (JsonValue)it3.next();
               String remoteAddress = jsonVal3.asString();
               //Here is no need for an attribute -> We set it to "*"
               accessRights.add(new AccessRight(tmp, remoteAddress, "*"));
              }
            }  
          
          JsonValue jsonMsgTypes = json.get("objects").get("messageTypes");
            if (jsonMsgTypes != null && jsonMsgTypes.isArray())
             {
              for (Iterator<JsonValue> it3 = jsonMsgTypes.asArray().iterator(); it3.hasNext(); )
               {
                JsonValue jsonVal3 = (JsonValue)it3.next();
                
                String domain = jsonVal3.get("domain").asString();
                // A missing domain becomes empty, so its types are stored under the bare prefix.
                // Example: {domain D1, types [T1, T2]} gives (DnqERMessageRightsD1, ALL, T1) and
                // (DnqERMessageRightsD1, ALL, T2).
                if (domain == null) domain = "";
                JsonValue jsonArray = jsonVal3.get("types");
                
                if (jsonArray != null && jsonArray.isArray()) {
                 String tmp = CT_MER_MESSAGE_RIGHTS_PREFIX + domain;
                 for (Iterator<JsonValue> it4 = jsonArray.asArray().iterator(); it4.hasNext(); )
                 {
                  JsonValue val4 = (JsonValue)it4.next();
                  String msgType = val4.asString();
                  //Here is no need for a co -> We set them to CO_MER_ALL
                  accessRights.add(new AccessRight(tmp, CO_MER_ALL, msgType));
                 }
                } 
               }
             }
            }
         
          else
           {
            // No other access rights specified.
            LOGGER.logp(Level.FINE, CLAZZ, "jsonToAccessRights", "Unknown access right {0}", accessRight);
           }
         }
       }
     }
    LOGGER.exiting(CLAZZ, "jsonToAccessRights", accessRights);
    return accessRights;
   }

  //---------------------------------------------------------------------------------------------------
  //
  // doDelete
  //
  // This method is invoked by the framework to allow deletion of an existing item to occur.
  //
  //---------------------------------------------------------------------------------------------------      
  protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
   {
    // Dispatches deleterole and deleterolegroup with the same path rule as the other dispatchers.
    // Unlike them, its LocException branch answers 500 without storing an event.
    LOGGER.entering(CLAZZ, "doDelete");
    String data = null;
    // Determine command.
    String pathInfo = request.getPathInfo();
    if (pathInfo != null && pathInfo.length() > 0)
     {
      String cmd = "";
      String[] pathComponents = pathInfo.split("/");
      if (pathComponents.length > 0)
       {
        cmd = pathComponents[pathComponents.length - 1].toLowerCase();
       }
      try
       {
         // Set before any handler reads the name parameter, because the servlet API applies a
         // request encoding only when it is set before parameters are read.
         request.setCharacterEncoding("UTF-8");
        if (cmd.equalsIgnoreCase("deleterole"))
         {
          this.deleteRole(request, response);
         }
        else if (cmd.equalsIgnoreCase("deleterolegroup"))
         {
          this.deleteRoleGroup(request, response);
         }
        else
         {
          LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: unknown command {0}", new String[] {cmd});
          String[] flds = {"DELETE"};
         data = (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, flds)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
          response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
         }
       }
      catch (EventException je)
       {
        LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "EventException: {0}", je);
        data = je.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
       catch (LocException le)
        {
         LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "LocException: {0}", le);
         data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
         response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
     }
    else
     {
      LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: no path info");
      String[] flds = {"DELETE"};
      data = (new LocMessageImpl(AdoMessages.BAD_HTTP_REQUEST_1, flds)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
	if (data != null)
	 {
	  response.getWriter().write(data);
	  response.getWriter().flush();
	 }
    LOGGER.exiting(CLAZZ, "doDelete", data);
   }

  /**
   * <p>Deletes a Role.</p>
   * <p>
   * The data structure is a Map, containing the following mappings:<ul>
   * <li>Object: name (String: name of role that should be deleted).</li></ul></p>
   * 
   * @param request HTTP request.
   * @param response HTTP response.
   * @throws ServletException got servlet error.
   * @throws IOException got IO error.
   * @throws DatabaseException got database error.
   * @throws EventException failed to contact peer.
   * @throws LocException got localization error.
   */
  protected void deleteRole(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,
   DatabaseException, EventException, LocException
   {
    // Removes each access right of the role, then deletes the role and sends com and app, all in
    // SYSOU as the caller. The rights are read by getRoleData under mquser. Example: role R
    // holding (DnqERQueue, Q1, USE) gives rem(R, DnqERQueue, Q1, USE), del(R), com(R), app(R).
    // Without a name parameter the answer is 400.
    LOGGER.entering(CLAZZ, "deleteRole");
    String data = null;
    // Determine user.
    String user = null;
    if (request.getRemoteUser() != null)
     {
      user = request.getRemoteUser();
     }
    else
     {
      user = request.getRemoteHost();
     }
    // Determine commands.
    List<CommandData> cmds = new ArrayList<CommandData>();
    String roleName = request.getParameter("name");
    if (roleName != null)
     {
      try
       {
        // Retrieve access rights.
        Map<String, Object> roleData = this.getRoleData(roleName);
        Set<AccessRight> accessRights = (Set<AccessRight>)roleData.get("accessRights");
        // A role without rights has no accessRights entry, so only del, com and app are queued.
        if (accessRights != null)
         {
          for (Iterator<AccessRight> it = accessRights.iterator(); it.hasNext(); )
           {
            AccessRight ar = (AccessRight)it.next();
            Map<String, String> parms = new HashMap<String, String>();
            parms.put("ro", roleName);
            parms.put("ct", ar.getType());
            parms.put("co", ar.getName());
            parms.put("attr", ar.getAttribute());
            cmds.add(new CommandData("rem", parms));
           }
         }
        // Delete role.
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("ro", roleName);
        cmds.add(new CommandData("del", parms));
        // Mount command stack.
        parms = new HashMap<String, String>();
        parms.put("ro", roleName);
        cmds.add(new CommandData("com", parms));
        parms = new HashMap<String, String>();
        parms.put("ro", roleName);
        cmds.add(new CommandData("app", parms));
       }
      catch (LocException le)
       {
        // A failure reading the role leaves cmds empty, so only this 500 answer is written and no
        // delete is attempted.
        data = le.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    else
     {
      // Invalid request.
      LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "Invalid request; no role name.");
      data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
    if (cmds.size() > 0)
     {
      // Execute commands.
      String dc = null;
      List<String> dcs = this.executeCommands(user, "SYSOU", "DNI_SECADM", cmds, true);
      if (dcs != null && dcs.size() > 0)
       {
        dc = (String)dcs.get(0);
        List<Completion> comps = this.getCompletionForCommandList(dc);
        boolean flag = true;
        for (Iterator<Completion> it = comps.iterator(); it.hasNext(); )
         {
          Completion c = (Completion)it.next();
          if (c.getCode() != Completion.Code.OK)
           {
            flag = false;
            break;
           }
         }
        LocMessage lm = new LocMessageImpl(AdoMessages.ROLE_DELETED_SUCCESSFULLY_0);
        int status = HttpServletResponse.SC_OK;
        if (!flag)
         {
          lm = this.mapToLocException(Action.DELETE_ROLE, user, "SYSOU", comps);
          // A role that is already deleted keeps status 200, but the body is the already-deleted
          // message instead of the success message.
          if (!lm.getMessageConst().equals(AdoMessages.ROLE_ALREADY_DELETED_0))
           {
            status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "Failed to delete role [ComIbmDni={0}]", dcs.get(0));
           }
         }
        data = lm.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(status);
       }
      else
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "deleteRole", "No response data");
        data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    LOGGER.logp(Level.FINE, CLAZZ, "deleteRole", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "deleteRole");
   }

  /**
   * <p>Deletes a role group.</p>
   * <p>
   * The data structure is a Map, containing the following mappings:<ul>
   * <li>Object: name (String: name of role group that should be deleted).</li></ul></p>
   * 
   * @param request HTTP request.
   * @param response HTTP response.
   * @throws ServletException got servlet error.
   * @throws IOException got IO error.
   * @throws DatabaseException got database error.
   * @throws EventException failed to contact peer.
   * @throws LocException got localization error.
   */
  protected void deleteRoleGroup(HttpServletRequest request, HttpServletResponse response) throws ServletException,
   IOException, DatabaseException, EventException, LocException
   {
    // Sends only del, com and app for the named role group, in SYSOU as the caller; no data is
    // read first. Without a name parameter the answer is 400.
    LOGGER.entering(CLAZZ, "deleteRoleGroup");
    String data = null;
    // Determine user.
    String user = null;
    if (request.getRemoteUser() != null)
     {
      user = request.getRemoteUser();
     }
    else
     {
      user = request.getRemoteHost();
     }
    // Determine commands.
    List<CommandData> cmds = new ArrayList<CommandData>();
    String roleGroupName = request.getParameter("name");
    if (roleGroupName != null)
     {
      // Delete role group.
      Map<String, String> parms = new HashMap<String, String>();
      parms.put("rg", roleGroupName);
      cmds.add(new CommandData("del", parms));
      // Mount command stack.
      parms = new HashMap<String, String>();
      parms.put("rg", roleGroupName);
      cmds.add(new CommandData("com", parms));
      parms = new HashMap<String, String>();
      parms.put("rg", roleGroupName);
      cmds.add(new CommandData("app", parms));
     }
    else
     {
      // Invalid request.
      LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "Invalid request; no role group name.");
      data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
      response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
     }
    if (cmds.size() > 0)
     {
      // Execute commands.
      String dc = null;
      List<String> dcs = this.executeCommands(user, "SYSOU", "DNI_SECADM", cmds, true);
      if (dcs != null && dcs.size() > 0)
       {
        dc = (String)dcs.get(0);
        List<Completion> comps = this.getCompletionForCommandList(dc);
        boolean flag = true;
        for (Iterator<Completion> it = comps.iterator(); it.hasNext(); )
         {
          Completion c = (Completion)it.next();
          if (c.getCode() != Completion.Code.OK)
           {
            flag = false;
            break;
           }
         }
        LocMessage lm = new LocMessageImpl(AdoMessages.ROLE_GROUP_DELETED_SUCCESSFULLY_0);
        int status = HttpServletResponse.SC_OK;
        if (!flag)
         {
          lm = this.mapToLocException(Action.DELETE_ROLEGROUP, user, "SYSOU", comps);
          // As for roles, a group that is already deleted keeps status 200 and reports the
          // already-deleted message.
          if (!lm.getMessageConst().equals(AdoMessages.ROLE_GROUP_ALREADY_DELETED_0))
           {
            status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
            LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "Failed to delete role group [ComIbmDni={0}]", dcs.get(0));
           }
         }
        data = lm.format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(status);
       }
      else
       {
        LOGGER.logp(Level.WARNING, CLAZZ, "deleteRoleGroup", "No response data");
        data = (new LocMessageImpl(AdoMessages.AOF_INTERNAL_ERROR_0)).format(MessageConst.CodeType.USER_RSP, request.getLocale());
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
     }
    LOGGER.logp(Level.FINE, CLAZZ, "deleteRoleGroup", "JSON response string: {0}", data);
    response.getWriter().write(data);
    response.getWriter().flush();
    LOGGER.exiting(CLAZZ, "deleteRoleGroup");
   }

  
  /**
   * Returns the OUs in which the caller holds a DniUA role, computed once per session. For each OU
   * from getOuList(request), remoteService.getSecurityRoles is asked for the caller's roles,
   * limited to a single COspec for DniSecAdm.list. The OU is kept when any returned role is named
   * exactly "DniUA". getSession creates a session when none exists.
   */
  protected Set<String> retrieveAccessRights(HttpServletRequest request) throws LocException
  {
   // Determine user.
   LOGGER.entering(CLAZZ, "retrieveAccessRights");
   String owner = null;
   if (request.getRemoteUser() != null)
    {
     owner = request.getRemoteUser();
    }
   else
    {
     owner = request.getRemoteHost();
    }
   
   HttpSession s = request.getSession();
   Set<String> ous = null;
   // Check for access rights object in session
   Object o = s.getAttribute(SESSION_KEY_ACCESS_RIGTHS);
   if (o == null)
   {
    // Check if user has DnI SecAdmin rights in each OU.
    ous = new TreeSet<String>();
    Collection<COspec> secadm = new HashSet<COspec>(1);
    secadm.add(new COspec("DniSecAdm.list", "DniSecAdm.list"));
    for (Iterator<String> i = this.getOuList(request).iterator(); i.hasNext(); )
    {
      String ou = (String)i.next();
      List<RoleDefIf> roles = null;
      roles = this.remoteService.getSecurityRoles(ou, owner, secadm);
      if (roles != null && roles.size() > 0)
      {
       // Check if one of the roles is DNIUA (DnI user).
       for (Iterator<RoleDefIf> j = roles.iterator(); j.hasNext(); )
       {
        RoleDefIf rd = (RoleDefIf)j.next();
        if (rd.getName().equals("DniUA"))
         {
          ous.add(ou);
          break;
         }
       }
      }
     }
    // Save access rights for re-use in session.
    s.setAttribute(SESSION_KEY_ACCESS_RIGTHS, ous);
   }
   else
    {
     // The cached value is the set stored above, so every caller shares and receives the same
     // instance for the whole session.
     ous = (Set<String>)o;
    }
   LOGGER.exiting(CLAZZ, "retrieveAccessRights", ous);
   return ous;
   
  }
  /**
   * <p>Maps data returned by the remote service to a <code>LocException</code>.</p>
   * 
   * @param action performed action.
   * @param user user ID.
   * @param ou OU.
   * @param comps list of completions.
   */
  protected LocException mapToLocException(Action action, String user, String ou, List<Completion> comps)
   {
    // Default error.
    LocException e = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
    // Find MPU.
    String mpu = "";
    // Starts from the internal error and refines it by the MPU of the first non-OK completion.
    // Codes checked before the action apply to every action. Others map only for their Action, and
    // an unlisted code keeps the default. In the pipe-separated lists, indexOf finds mpu anywhere
    // in the text, so "DNIU7365E" is found at index 10 of "DNIU7364E|DNIU7365E". Example:
    // DELETE_ROLE with DNIU7354E yields ROLE_ALREADY_DELETED_0, which deleteRole answers with 200.
    for (Iterator<Completion> it = comps.iterator(); it.hasNext(); )
     {
      Completion c = (Completion)it.next();
      if (c.getCode() != Completion.Code.OK)
       {
        mpu = c.getMpu();
        break;
       }
     }
    // Check common MPUs.
    if (mpu.length() == 0)
     {
      // Without an MPU code the internal error default is kept.
     }
    else if (mpu.equals("DNIP3003E"))
     {
      // The user-not-authorized message takes the acting user as its single insert.
      String[] flds = {user};
      e = new LocException(AdoMessages.USER_NOT_AUTHORIZED_1, flds);
     }
    else if (mpu.equals("DNIP3001E"))
     {
      e = new LocException(AdoMessages.SYSADM_DATABASE_ERROR_0);
     }
    else if (mpu.equals("DNIU7018E") || mpu.equals("DNIU7300E"))
     {
      e = new LocException(AdoMessages.SECADM_DATABASE_ERROR_0);
     }
    else if (mpu.equals("DNIU7303E"))
     {
      // The approval message takes the OU the commands ran in as its single insert.
      String[] flds = {ou};
      e = new LocException(AdoMessages.SECADM_APPROVAL_PROCESS_ENABLED_1, flds);
     }
    else
     {
      // Check MPUs depending on action.
      switch (action)
       {
        case CREATE_ROLE:
          {
           if (mpu.equals("DNIU7351E"))
            {
             e = new LocException(AdoMessages.ROLE_CANNOT_BE_CREATED_DUPLICATE_0);
            }
          }
         break;
        case DELETE_ROLE:
          {
           if (mpu.equals("DNIU7306E"))
            {
             e = new LocException(AdoMessages.ROLE_CANNOT_BE_CHANGED_0);
            }
           else if (mpu.equals("DNIU7354E"))
            {
             e = new LocException(AdoMessages.ROLE_ALREADY_DELETED_0);
            }
           else if ("DNIU7364E|DNIU7365E".indexOf(mpu) != -1)
            {
             e = new LocException(AdoMessages.ROLE_CANNOT_BE_DELETED_0);
            }
          }
         break;
        case UPDATE_ROLE:
          {
           if (mpu.equals("DNIU7306E"))
            {
             e = new LocException(AdoMessages.ROLE_CANNOT_BE_CHANGED_0);
            }
           else if ("DNIU7460E|DNIU7461E|DNIU7462E".indexOf(mpu) != -1)
            {
             e = new LocException(AdoMessages.ROLE_CANNOT_BE_UPDATED_0);
            }
          }
         break;
        case CREATE_ROLEGROUP:
          {
           if (mpu.equals("DNIU7371E"))
            {
             e = new LocException(AdoMessages.ROLE_GROUP_CANNOT_BE_CREATED_DUPLICATE_0);
            }
          }
         break;
        case DELETE_ROLEGROUP:
          {
           if (mpu.equals("DNIU7306E"))
            {
             e = new LocException(AdoMessages.ROLE_GROUP_CANNOT_BE_CHANGED_0);
            }
           else if (mpu.equals("DNIU7374E"))
            {
             e = new LocException(AdoMessages.ROLE_GROUP_ALREADY_DELETED_0);
            }
           else if (mpu.equals("DNIU7384E"))
            {
             e = new LocException(AdoMessages.ROLE_GROUP_CANNOT_BE_DELETED_0);
            }
          }
         break;
        case UPDATE_ROLEGROUP:
          {
           if (mpu.equals("DNIU7306E"))
            {
             e = new LocException(AdoMessages.ROLE_GROUP_CANNOT_BE_CHANGED_0);
            }
           else if ("DNIU7480E|DNIU7481E|DNIU7482E".indexOf(mpu) != -1)
            {
             e = new LocException(AdoMessages.ROLE_GROUP_CANNOT_BE_UPDATED_0);
            }
          }
         break;
        case UPDATE_ASSIGNMENTS:
         {
           if ("DNIU7306E|DNIU7416E".indexOf(mpu) != -1)
            {
             e = new LocException(AdoMessages.ASSIGNMENTS_CANNOT_BE_CHANGED_0);
            }
           else if ("DNIU7411E|DNIU7013I".indexOf(mpu) != -1)
            {
             e = new LocException(AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0);
            }
           else if ("DNIU7406E|DNIU7409E|DNIU7415E".indexOf(mpu) != -1)
            {
             e = new LocException(AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0);
            }
           else if ("DNIU7419E|DNIU7420E|DNIU7421E".indexOf(mpu) != -1)
            {
             e = new LocException(AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0);
            }
         }
         break;
        default:
         break;
       }
     }
    return e;
   }
 }
