/*
 * Turns each call into a ComIbmDni XML request built as a string: begin, then
 * writeCommand/writeParameters or writeEvent, then end. That string goes to send, which hands it
 * to the messaging adapter; the first reply is then parsed with DOM and XPath to check the
 * completion code and read rows or roles. The only mutable state is the adapter, fetched from the
 * service registry on first use under the instance lock. Configuration and availability reads run
 * as the system user found in JNDI, while commands and role queries run as the caller's user.
 * Failures are logged and rewrapped into the checked exception each interface method declares,
 * except in isAvailable, which answers false.
 */
package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.COKey;
import com.ibm.dnp.jab.common.COspec;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.jab.common.SecurityException;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.weblib.WSInfra;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The back-end services as the web applications see them. Each call becomes one request in a
 * <code>ComIbmDni</code> folder that the {@link MessagingAdapter} of the service registry carries
 * to the service:
 * <pre>
 * &lt;ComIbmDni&gt;
 *   &lt;UserId&gt;user&lt;/UserId&gt;&lt;OU&gt;ou&lt;/OU&gt;
 *   &lt;UserGroups&gt;&lt;Group&gt;group&lt;/Group&gt;...&lt;/UserGroups&gt;   (none for the system user)
 *   &lt;MAC&gt;...&lt;/MAC&gt;...                                 (each request header as an element)
 *   &lt;Function&gt;&lt;SERVICE&gt;
 *     &lt;command&gt;&lt;Request&gt;&lt;name&gt;value&lt;/name&gt;&lt;name&gt;&lt;nested&gt;value&lt;/nested&gt;&lt;/name&gt;&lt;/Request&gt;&lt;/command&gt;
 *   or &lt;CommandList Secure="Yes|No"&gt;&lt;Command Position="1"&gt;&lt;command&gt;&lt;Request&gt;...&lt;/command&gt;&lt;/Command&gt;...&lt;/CommandList&gt;
 *   &lt;/SERVICE&gt;&lt;/Function&gt;
 * &lt;/ComIbmDni&gt;
 * </pre>
 * The payload of a single command travels with the request. A reply is the same folder with
 * <code>Response</code> (holding <code>Completion/Code</code>) in place of each <code>Request</code>.
 * Events go to service DniEvent, command Store (<code>Request/Event</code>); configuration reads
 * are <code>list</code> commands of DNI_SYSADM; security roles the <code>getroles</code> command of
 * DNI_SECADM.
 */
public class RemoteProviderServiceImpl implements RemoteProviderService {
   private static final String CLS = RemoteProviderServiceImpl.class.getName();
   private static final Logger LOGGER = Logger.getLogger(CLS);

   private static final String SYSADM = "DNI_SYSADM";
   private static final String SECADM = "DNI_SECADM";

   /** The adapter of the messaging system, from the service registry. */
   private MessagingAdapter adapter;

   /** @return the adapter of the messaging system */
   protected synchronized MessagingAdapter getAdapter() throws LocException
   {
      // Fetched lazily; synchronized keeps concurrent first calls from racing on the field, and a
      // null answer is not kept as a result, so the next call looks it up again.
      if (adapter == null) {
         adapter = WSInfra.SERVICE_REGISTRY.getService(MessagingAdapter.class);
      }
      return adapter;
   }

   public SimpleMessageData execute(String user, String ou, String service, CommandData command)
         throws CommandException, TimeoutException
   {
      // Null headers make begin write no header elements.
      return execute(user, ou, service, command, null);
   }

   public SimpleMessageData execute(String user, String ou, String service, CommandData command,
         Map<String, String> headers) throws CommandException, TimeoutException
   {
      LOGGER.entering(CLS, "execute", new Object[] {user, ou, service, command});
      // The string is built strictly in order: begin opens ComIbmDni and the service element,
      // writeCommand adds the command, and end closes what begin opened.
      StringBuilder sb = begin(user, ou, service, headers);
      writeCommand(sb, command);
      // Only this single-command form sends the command's payload; the list form below sends none.
      List<SimpleMessageData> replies = send(end(sb, service), command.getPayload());
      // Only the first reply counts; an empty reply list yields null, which
      // getConfigurationObjectSet and getSecurityRoles check for.
      SimpleMessageData result = replies.isEmpty() ? null : replies.get(0);
      LOGGER.exiting(CLS, "execute", result);
      return result;
   }

   public List<SimpleMessageData> execute(String user, String ou, String service, List<CommandData> commands,
         boolean secure) throws CommandException, TimeoutException
   {
      return execute(user, ou, service, commands, secure, null);
   }

   public List<SimpleMessageData> execute(String user, String ou, String service, List<CommandData> commands,
         boolean secure, Map<String, String> headers) throws CommandException, TimeoutException
   {
      LOGGER.entering(CLS, "execute", new Object[] {user, ou, service, commands, secure});
      StringBuilder sb = begin(user, ou, service, headers);
      sb.append("<CommandList Secure=\"").append(secure ? "Yes" : "No").append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
      int position = 0;
      for (CommandData command : commands) {
         // Positions count from 1 in list order because of the pre-increment, so three commands
         // get Position 1, 2 and 3.
         sb.append("<Command Position=\"").append(++position).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
         writeCommand(sb, command);
         sb.append("</Command>"); //$NON-NLS-1$
      }
      sb.append("</CommandList>"); //$NON-NLS-1$
      // The replies are returned as the adapter gives them, without checking that their count
      // matches the number of commands.
      List<SimpleMessageData> result = send(end(sb, service), null);
      LOGGER.exiting(CLS, "execute", result);
      return result;
   }

   /**
    * The adapter answers each request before it returns, so no reply is ever left pending.
    */
   public SimpleMessageData waitForAndGetResponse(String commandId) throws CommandException, TimeoutException
   {
      throw new CommandException(JabMessages.NO_PENDING_REPLY_1, new Object[] {commandId});
   }

   public void store(String ou, EventData data, boolean transactional) throws EventException
   {
      LOGGER.entering(CLS, "store", new Object[] {ou, data, transactional});
      // Resolved before the try, so both failure paths below can name the event code; an exception
      // thrown here is not wrapped.
      MessageCode code = data.getEventId().getMessageCode(MessageConst.CodeType.EVENT);
      try {
         StringBuilder sb = new StringBuilder(512);
         // Built without begin: the request carries only the OU, with no UserId, groups or
         // headers.
         sb.append("<ComIbmDni><OU>").append(escape(ou)).append("</OU><Function><DniEvent><Store><Request>"); //$NON-NLS-1$ //$NON-NLS-2$
         writeEvent(sb, data);
         sb.append("</Request></Store></DniEvent></Function></ComIbmDni>"); //$NON-NLS-1$
         List<SimpleMessageData> replies = send(sb.toString(), null);
         // A missing reply becomes null; isOk(null) is false, so it is reported as a failure with
         // no completion text.
         Document reply = replies.isEmpty() ? null : parse(replies.get(0).getComIbmDni());
         if (!isOk(reply)) {
            throw new EventException(JabMessages.EVENT_STORE_FAILED_2,
                  new Object[] {code.getCode(), reply == null ? null : text(reply, "//Response/Completion")}); //$NON-NLS-1$
         }
      } catch (EventException e) {
         // Rethrown as is, so the failure built above is not wrapped a second time by the generic
         // catch.
         throw e;
      } catch (Exception e) {
         // Send, parse and XPath errors are logged at SEVERE and wrapped, keeping their message as
         // the second argument.
         LOGGER.logp(Level.SEVERE, CLS, "store", "Event not stored [{0}]", e); //$NON-NLS-1$ //$NON-NLS-2$
         throw new EventException(JabMessages.EVENT_STORE_FAILED_2, new Object[] {code.getCode(), e.getMessage()}, e);
      }
      LOGGER.exiting(CLS, "store");
   }

   /**
    * A service is available in an OU when the configuration holds the object
    * <code>&lt;ou&gt;:DniService:&lt;service&gt;</code>.
    */
   public boolean isAvailable(String ou, String service)
   {
      // Asks for exactly one object, ou:DniService:service, in the same way as
      // getConfigurationObjectSet.
      Map<String, String> parameters = new HashMap<String, String>();
      parameters.put("ou", ou); //$NON-NLS-1$
      parameters.put("ct", "DniService"); //$NON-NLS-1$ //$NON-NLS-2$
      parameters.put("co", service); //$NON-NLS-1$
      parameters.put("lo", "n"); //$NON-NLS-1$ //$NON-NLS-2$
      try {
         // Runs as the system user; a missing reply or an unparsable one ends in the catch below,
         // and so in false.
         Document reply = parse(execute(getSystemUser(), ou, SYSADM, new CommandData("list", parameters)) //$NON-NLS-1$
               .getComIbmDni());
         // Available only when the completion is Ok and the reply holds at least one row element
         // with an MPU attribute.
         return isOk(reply) && rows(reply).getLength() > 0;
      } catch (Exception e) {
         // Every failure counts as unavailable; it is logged at WARNING, and nothing is thrown.
         LOGGER.logp(Level.WARNING, CLS, "isAvailable", String.valueOf(e), e); //$NON-NLS-1$
         return false;
      }
   }

   /**
    * Lists the configuration object set as DNI_SYSADM <code>list</code> with <code>cos</code> and
    * output <code>ncosv</code> (rows of OU, CT, CO, attribute, value).
    */
   public Map<String, Map<String, String>> getConfigurationObjectSet(String ou, String cos)
         throws ConfigurationException
   {
      LOGGER.entering(CLS, "getConfigurationObjectSet", new Object[] {ou, cos});
      Map<String, String> parameters = new HashMap<String, String>();
      parameters.put("ou", ou); //$NON-NLS-1$
      parameters.put("cos", cos); //$NON-NLS-1$
      parameters.put("lo", "ncosv"); //$NON-NLS-1$ //$NON-NLS-2$
      // A LinkedHashMap keeps the objects in the order their first row arrived.
      Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
      try {
         SimpleMessageData data = execute(getSystemUser(), ou, SYSADM, new CommandData("list", parameters)); //$NON-NLS-1$
         // No reply gives null, which isOk rejects, so it ends in the ConfigurationException
         // below.
         Document reply = data == null ? null : parse(data.getComIbmDni());
         if (!isOk(reply)) {
            throw new ConfigurationException(JabMessages.CONFIGURATION_NOT_AVAILABLE_1, new Object[] {cos});
         }
         NodeList rows = rows(reply);
         for (int i = 0; i < rows.getLength(); i++) {
            // Each row must have at least five element children; fewer make get throw, which the
            // generic catch wraps as a ConfigurationException.
            List<String> row = childTexts((Element) rows.item(i));
            // For example, a row whose children read OU1, CT, CO, attr and val gives the key
            // "OU1:CT:CO" and the entry attr=val.
            String key = row.get(0) + ":" + row.get(1) + ":" + row.get(2); //$NON-NLS-1$ //$NON-NLS-2$
            // Later rows with the same key add to the same attribute map; a repeated attribute
            // name keeps the last value.
            Map<String, String> attributes = result.get(key);
            if (attributes == null) {
               attributes = new HashMap<String, String>();
               result.put(key, attributes);
            }
            attributes.put(row.get(3), row.get(4));
         }
      } catch (ConfigurationException e) {
         // Rethrown unchanged, so the catch below does not wrap it twice.
         throw e;
      } catch (Exception e) {
         LOGGER.logp(Level.SEVERE, CLS, "getConfigurationObjectSet", String.valueOf(e), e); //$NON-NLS-1$
         throw new ConfigurationException(JabMessages.CONFIGURATION_NOT_AVAILABLE_1, new Object[] {cos}, e);
      }
      LOGGER.exiting(CLS, "getConfigurationObjectSet", result);
      return result;
   }

   /**
    * Asks DNI_SECADM <code>getroles</code> (Request: a <code>COspec</code> element with
    * <code>Type</code> and <code>Name</code> for each object) for the user, whose groups the
    * request carries. The reply holds <code>Response/Role</code> elements, each with
    * <code>Name</code> and <code>CO</code> elements of <code>Type</code>, <code>Name</code> and
    * the granted <code>Attribute</code> names.
    */
   public List<RoleDefIf> getSecurityRoles(String ou, String user, Collection<COspec> objects)
         throws SecurityException
   {
      LOGGER.entering(CLS, "getSecurityRoles", new Object[] {ou, user, objects});
      List<CommandData.Parameter> parameters = new ArrayList<CommandData.Parameter>();
      // Each spec becomes a parameter with a List value, which writeParameters renders as nested
      // Type and Name elements; an empty collection sends an empty Request.
      for (COspec spec : objects) {
         List<CommandData.Parameter> fields = new ArrayList<CommandData.Parameter>(2);
         fields.add(new CommandData.Parameter("Type", spec.getType())); //$NON-NLS-1$
         fields.add(new CommandData.Parameter("Name", spec.getName())); //$NON-NLS-1$
         parameters.add(new CommandData.Parameter("COspec", fields)); //$NON-NLS-1$
      }
      List<RoleDefIf> result = new ArrayList<RoleDefIf>();
      try {
         // Runs as the given user, not the system user, so begin writes that user's groups into
         // the request.
         SimpleMessageData data = execute(user, ou, SECADM, new CommandData("getroles", parameters)); //$NON-NLS-1$
         Document reply = data == null ? null : parse(data.getComIbmDni());
         if (!isOk(reply)) {
            // Used only as an internal signal: the catch below turns it into a SecurityException,
            // and its message carries the reply XML for the log.
            throw new IllegalStateException(data == null ? "no reply" : data.getComIbmDni()); //$NON-NLS-1$
         }
         // Matches Role elements under any function and command element of the reply.
         NodeList roles = (NodeList) xpath().evaluate("/ComIbmDni/Function/*/*/Response/Role", reply, //$NON-NLS-1$
               XPathConstants.NODESET);
         for (int i = 0; i < roles.getLength(); i++) {
            Element role = (Element) roles.item(i);
            RoleDef def = new RoleDef(text(role, "Name")); //$NON-NLS-1$
            // getElementsByTagName searches all descendants, so CO and Attribute elements at any
            // depth below the role are collected.
            NodeList cos = role.getElementsByTagName("CO"); //$NON-NLS-1$
            for (int j = 0; j < cos.getLength(); j++) {
               Element co = (Element) cos.item(j);
               // A LinkedHashSet keeps the attribute names in reply order and drops duplicates.
               Set<String> attributes = new LinkedHashSet<String>();
               NodeList names = co.getElementsByTagName("Attribute"); //$NON-NLS-1$
               for (int k = 0; k < names.getLength(); k++) {
                  attributes.add(names.item(k).getTextContent());
               }
               // A key that repeats within one role replaces the earlier attribute set.
               def.objects.put(new COKey(text(co, "Type"), text(co, "Name")), attributes); //$NON-NLS-1$ //$NON-NLS-2$
            }
            result.add(def);
         }
      } catch (Exception e) {
         LOGGER.logp(Level.SEVERE, CLS, "getSecurityRoles", String.valueOf(e), e); //$NON-NLS-1$
         throw new SecurityException(JabMessages.SECURITY_INTERNAL_ERROR_0, e);
      }
      LOGGER.exiting(CLS, "getSecurityRoles", result);
      return result;
   }

   /** A role as the reply of getroles names it. */
   private static final class RoleDef implements RoleDefIf {
      private final String name;
      /**
       * Filled directly by getSecurityRoles while the reply is read; the getters then only read
       * it.
       */
      private final Map<COKey, Set<String>> objects = new LinkedHashMap<COKey, Set<String>>();

      RoleDef(String name)
      {
         this.name = name;
      }

      public String getName()
      {
         return name;
      }

      public Set<COKey> getCOKeys()
      {
         // Returns the live key view of the map, in insertion order.
         return objects.keySet();
      }

      public Set<String> getAttributeNames(COKey coKey)
      {
         Set<String> names = objects.get(coKey);
         // An unknown key yields an empty set rather than null.
         return names != null ? names : Collections.<String>emptySet();
      }
   }

   /** @return the system user of the messaging system, the user of configuration reads */
   private static String getSystemUser()
   {
      try {
         // Looked up through JNDI on every call; the result is not cached.
         return (String) new javax.naming.InitialContext().lookup("java:comp/env/mqUser"); //$NON-NLS-1$
      } catch (javax.naming.NamingException e) {
         // Falls back to an empty user name rather than failing the read.
         return ""; //$NON-NLS-1$
      }
   }

   private StringBuilder begin(String user, String ou, String service, Map<String, String> headers)
         throws CommandException
   {
      // The 512 characters are only the initial capacity; the builder grows as needed.
      StringBuilder sb = new StringBuilder(512);
      // escape turns null into an empty string, so a null user or OU gives an empty element.
      sb.append("<ComIbmDni><UserId>").append(escape(user)).append("</UserId><OU>").append(escape(ou)) //$NON-NLS-1$ //$NON-NLS-2$
            .append("</OU>"); //$NON-NLS-1$
      try {
         // The helper appends the UserGroups fragment for the user; a LocException from it or from
         // getAdapter becomes a CommandException with the same message and arguments.
         UserInfoHelper.getXgUserGroups(user, getAdapter()).writeTo(sb);
      } catch (LocException e) {
         throw new CommandException(e.getMessageConst(), e.getArguments(), e);
      }
      if (headers != null) {
         for (Map.Entry<String, String> header : headers.entrySet()) {
            // Values are escaped, but keys are written as element names exactly as given, so they
            // must be valid XML names; the map's iteration order sets the element order.
            sb.append('<').append(header.getKey()).append('>').append(escape(header.getValue()))
                  .append("</").append(header.getKey()).append('>'); //$NON-NLS-1$
         }
      }
      // The service name is written unescaped as an element name, and end must receive the same
      // name to close it.
      sb.append("<Function><").append(service).append('>'); //$NON-NLS-1$
      return sb;
   }

   private static String end(StringBuilder sb, String service)
   {
      return sb.append("</").append(service).append("></Function></ComIbmDni>").toString(); //$NON-NLS-1$ //$NON-NLS-2$
   }

   private static void writeCommand(StringBuilder sb, CommandData command)
   {
      // The command name is used unescaped as the element name.
      sb.append('<').append(command.getName()).append("><Request>"); //$NON-NLS-1$
      writeParameters(sb, command.getParameters());
      sb.append("</Request></").append(command.getName()).append('>'); //$NON-NLS-1$
   }

   /**
    * The cast of a List value to a list of Parameter is unchecked; its elements are taken to be
    * parameters.
    */
   @SuppressWarnings("unchecked")
   private static void writeParameters(StringBuilder sb, List<CommandData.Parameter> parameters)
   {
      for (CommandData.Parameter p : parameters) {
         // Null entries are skipped, so they leave no element.
         if (p == null) {
            continue;
         }
         sb.append('<').append(p.getName()).append('>');
         // A List value nests: Parameter("COspec", [Type=A, Name=B]) becomes
         // <COspec><Type>A</Type><Name>B</Name></COspec>; a null value gives an empty element.
         if (p.getValue() instanceof List) {
            writeParameters(sb, (List<CommandData.Parameter>) p.getValue());
         } else if (p.getValue() != null) {
            sb.append(escape(p.getValue().toString()));
         }
         sb.append("</").append(p.getName()).append('>'); //$NON-NLS-1$
      }
   }

   private static void writeEvent(StringBuilder sb, EventData data)
   {
      MessageCode code = data.getEventId().getMessageCode(MessageConst.CodeType.EVENT);
      // A new SimpleDateFormat on each call, since that class is not thread-safe; the pattern has
      // no zone designator, so the UTC setting below fixes its meaning.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); //$NON-NLS-1$
      format.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
      sb.append("<Event>"); //$NON-NLS-1$
      element(sb, "Code", code.getCode()); //$NON-NLS-1$
      // The formatted text is stored, and the raw parameters are also listed one by one below.
      element(sb, "Text", code.format(data.getParameters())); //$NON-NLS-1$
      if (data.getParameters() != null) {
         for (Object p : data.getParameters()) {
            // A null parameter still gets an empty element, so the positions of the later
            // parameters are kept.
            element(sb, "Parameter", p == null ? "" : p.toString()); //$NON-NLS-1$ //$NON-NLS-2$
         }
      }
      // A missing event date falls back to the current time.
      element(sb, "Date", format.format(data.getDate() != null ? data.getDate() : new Date())); //$NON-NLS-1$
      element(sb, "Service", data.getService()); //$NON-NLS-1$
      element(sb, "SystemId", data.getSystemId()); //$NON-NLS-1$
      element(sb, "Component", data.getComponent()); //$NON-NLS-1$
      element(sb, "SearchKey", data.getSearchKey()); //$NON-NLS-1$
      if (data.getHeaderFields() != null) {
         element(sb, "BusinessGroup", data.getHeaderFields().getBusinessGroup()); //$NON-NLS-1$
         element(sb, "MessageGroup", data.getHeaderFields().getMessageGroup()); //$NON-NLS-1$
      }
      // A nested event is written recursively, and only when it has an event id.
      if (data.getNested() != null && data.getNested().getEventId() != null) {
         sb.append("<Nested>"); //$NON-NLS-1$
         writeEvent(sb, data.getNested());
         sb.append("</Nested>"); //$NON-NLS-1$
      }
      sb.append("</Event>"); //$NON-NLS-1$
   }

   private static void element(StringBuilder sb, String name, String value)
   {
      // Null values leave no element at all, unlike writeParameters, which writes an empty one.
      if (value != null) {
         sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>'); //$NON-NLS-1$
      }
   }

   private List<SimpleMessageData> send(String comIbmDni, byte[] payload) throws CommandException, TimeoutException
   {
      // Logs the whole request XML at FINE.
      LOGGER.logp(Level.FINE, CLS, "send", "Request: {0}", comIbmDni); //$NON-NLS-1$ //$NON-NLS-2$
      try {
         return getAdapter().send(new SimpleMessageData(comIbmDni, payload));
      } catch (CommandException | TimeoutException e) {
         throw e;
      } catch (LocException e) {
         throw new CommandException(e.getMessageConst(), e.getArguments(), e);
      }
   }

   private static String escape(String s)
   {
      if (s == null) return ""; //$NON-NLS-1$
      // The ampersand is replaced first, so the entities added next are not escaped again: "a<b"
      // gives "a&lt;b", not "a&amp;lt;b"; quotes are left as they are because escaped text only
      // goes into element content.
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
   }

   private static Document parse(String xml) throws Exception
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Rejects any DOCTYPE in a reply, so the reply cannot declare a DTD or entities; such a
      // reply fails to parse.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
      return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
   }

   private static XPath xpath()
   {
      // A fresh XPath for each use, since XPath objects are not thread-safe.
      return XPathFactory.newInstance().newXPath();
   }

   private static boolean isOk(Document reply) throws Exception
   {
      // The string value of the first matching Code counts, trimmed and compared ignoring case, so
      // " OK " passes; in a reply to a command list only the first Response is checked.
      return reply != null && "Ok".equalsIgnoreCase(xpath().evaluate( //$NON-NLS-1$
            "/ComIbmDni/Function/*/*/Response/Completion/Code", reply).trim()); //$NON-NLS-1$
   }

   private static NodeList rows(Document reply) throws Exception
   {
      // A row is any element below a list Response that carries an MPU attribute, at any depth.
      return (NodeList) xpath().evaluate("/ComIbmDni/Function/*/list/Response//*[@MPU]", reply, //$NON-NLS-1$
            XPathConstants.NODESET);
   }

   private static String text(Node node, String path) throws Exception
   {
      // Yields the string value of the first match, or an empty string when nothing matches.
      return xpath().evaluate(path, node);
   }

   private static List<String> childTexts(Element row)
   {
      List<String> texts = new ArrayList<String>();
      // Only element children count, so whitespace text between them does not shift the positions
      // 0 to 4 that getConfigurationObjectSet reads.
      for (Node c = row.getFirstChild(); c != null; c = c.getNextSibling()) {
         if (c instanceof Element) {
            texts.add(c.getTextContent().trim());
         }
      }
      return texts;
   }
}
