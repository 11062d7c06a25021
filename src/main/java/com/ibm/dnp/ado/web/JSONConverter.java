/*
 * Turns the XML documents rooted at ComIbmDni into hand-built JSON strings, and parses JSON
 * request bodies into JsonValue trees. Each response method parses its input with createParser,
 * and most of them first check completionCodeOk. They then walk fixed XPath locations and append
 * members through JSONizer, using Members constants as names. commandResponseToJson fills message
 * templates from the shared message bundle, with getParameterValue supplying typed values and
 * rewriting those templates as it goes. A null input, a failed parse or a non-Ok completion
 * usually ends in a fixed fallback string rather than an exception.
 */
package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.DateUtil;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Converts response messages to JSON
 */

public class JSONConverter
{

   private static final String COPYRIGHT =
         "\n Licensed materials - Property of Example Vendor\n" + "\n" + " 5655-FIN\n" + " 5724-D96\n"
               + "\n" + " (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n"
               + "\n" + " US Government Users Restricted Rights - Use, duplication\n"
               + " or disclosure restricted by GSA ADP Schedule Contract\n"
               + " with Example Vendor.\n";

   /**
    * Class name passed as the source class to every entering, exiting and logp call below.
    */
   private static final String CLAZZ = JSONConverter.class.getName();
   private static final Map<String, String> ABSOLUTE_XPATH = new HashMap<String, String>();

   static {
      ABSOLUTE_XPATH.put("ComIbmDni", "/ComIbmDni");
      ABSOLUTE_XPATH.put("Completion", "/ComIbmDni/Function/*/*/Response/Completion");
      ABSOLUTE_XPATH.put("Request", "/ComIbmDni/Function/*/*/Request");
      ABSOLUTE_XPATH.put("Response", "/ComIbmDni/Function/*/*/Response");
   }

   private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

   /**
    * Creates a parser that does not resolve external entities.
    */
   private static DOMParser createParser() throws SAXException
   {
      // Every XML parse in this class goes through here, so each converter gets the same two
      // disabled entity features.
      final DOMParser parser = new DOMParser();
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      return parser;
   }

   /**
    * Builds an object with a text member that is always present, and exp, sys and usr members only
    * when EventUtil returns a non-null string for the locale. A null entry gives "{}".
    */
   public static String eventDataToJson(final EventData entry, final Locale locale)
   {
      if (entry == null)
      {
         return "{}";
      }

      final StringBuilder response = new StringBuilder(500);
      response.append("{");
      JSONizer.addString(response, Members.text, EventUtil.getFormattedText(entry, locale));
      final String exp = EventUtil.getExplanation(entry, locale);
      if (exp != null)
      {
         // The comma is written only together with an optional member, so no separator is left
         // dangling when exp, sys or usr is absent.
         response.append(",");
         JSONizer.addString(response, Members.exp, exp);
      }
      final String sys = EventUtil.getSystemAction(entry, locale);
      if (sys != null)
      {
         response.append(",");
         JSONizer.addString(response, Members.sys, sys);
      }
      final String usr = EventUtil.getUserAction(entry, locale);
      if (usr != null)
      {
         response.append(",");
         JSONizer.addString(response, Members.usr, usr);
      }
      JSONizer.closeObject(response);

      return response.toString();
   }

   /**
    * Null list entries are skipped. A null or empty list gives "{}", not an array.
    */
   public static String eventDataListToJson(final List<EventData> events, final Locale locale)
   {
      StringBuilder response = null;
      if ((events != null) && !events.isEmpty())
      {
         // The capacity is only a sizing hint of 500 characters per event, matching the initial
         // size in eventDataToJson.
         response = new StringBuilder(events.size() * 500);
         response.append("[");
         for (final EventData event : events)
         {
            if (event != null)
            {
               response.append(eventDataToJson(event, locale));
               // Each object is followed by a comma, and the array is finished by
               // JSONizer.closeArray, so the separator here has to stay consistent with that
               // helper.
               response.append(",");
            }
         }
         JSONizer.closeArray(response);
      }
      else
      {
         response = new StringBuilder("{}");
      }
      return response == null ? "" : response.toString();
   }

   /**
    * Reading continues until the end of the body. Returns null when the body
    * cannot be read or parsed.
    */
   public static JsonValue parseInputData(final HttpServletRequest request)
   {
      LOGGER.entering(CLAZZ, "parseInputData");
      JsonValue jsonParameters = null;
      try
      {
         // The body is read in 100-character chunks until read returns -1, then handed whole to
         // the String overload.
         final StringBuilder jsonString = new StringBuilder(100);
         final char[] buffer = new char[100];
         BufferedReader reader = request.getReader();
         int number;
         while ((number = reader.read(buffer)) != -1)
         {
            jsonString.append(buffer, 0, number);
         }
         jsonParameters = parseInputData(jsonString.toString());
      }
      catch (final IOException e)
      {
         // A read failure is logged and leaves the result null, so callers must handle a null
         // return.
         LOGGER.logp(Level.WARNING, CLAZZ, "parseInputData", "Failed to access data [{0}]", e);
      }
      LOGGER.exiting(CLAZZ, "parseInputData", jsonParameters);
      return jsonParameters;
   }

   /**
    * A ParseException is logged at WARNING and turned into a null return instead of being thrown.
    */
   public static JsonValue parseInputData(final String payload)
   {
      LOGGER.entering(CLAZZ, "parseInputData");
      JsonValue jsonParameters = null;
      try
      {
         jsonParameters = new JsonParser().parse(payload);
      }
      catch (final ParseException e)
      {
         LOGGER.logp(Level.WARNING, CLAZZ, "parseInputData", "Failed to parse data [{0}]", e);
      }
      LOGGER.exiting(CLAZZ, "parseInputData", jsonParameters);
      return jsonParameters;
   }

   /**
    * Produces {"code":…, "items":[…]} with one item for each element under a Function carrying an
    * MPU attribute. The MPU value is the key into the message bundle. A null response or any
    * exception gives "{}".
    */
   public static String commandResponseToJson(final String response, final Locale locale)
   {
      LOGGER.entering(CLAZZ, "commandResponseToJson", new Object[]
      { response, locale });
      StringBuilder buffer = null;
      if (response != null)
      {
         final ResourceBundle messages = StartupDataServlet.getMsgResourceBundle();
         try
         {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(response)));
            Document document = parser.getDocument();
            NodeIterator nodes =
                  XPathAPI.selectNodeIterator(document, "/ComIbmDni/Function/*/*//*[@MPU]");
            Node node = null;
            Node mpu = null;
            String mpuValue = null;
            String lop = null;
            String lopFormat = null;
            String text = null;
            String exp = null;
            String sys = null;
            String usr = null;
            buffer = new StringBuilder("{");
            XPath xpath = XPathFactory.newInstance().newXPath();
            XPathExpression expr =
                  xpath.compile("/ComIbmDni/Function/*/*/Response/Completion/Code/text()");
            // Evaluating as STRING yields an empty string when no Code text exists, so "code" is
            // always present in the output.
            String code = (String) expr.evaluate(document, XPathConstants.STRING);
            JSONizer.addString(buffer, Members.code, code);
            buffer.append(",");
            JSONizer.appendName(buffer, Members.items);
            buffer.append("[");
            while ((node = nodes.nextNode()) != null)
            {
               // Values are collected in order, and the list index doubles as the placeholder
               // number passed to getParameterValue.
               List<Object> values = new ArrayList<Object>();
               Boolean isParameterList = false;
               mpu = node.getAttributes().getNamedItem("MPU");
               mpuValue = mpu.getNodeValue();
               LOGGER.logp(Level.FINE, CLAZZ, "commandResponseToJson", "MPU: " + mpuValue);
               /* Get LOP, ... values */
               String[] resources = new String[4];
               lop = null;
               try
               {
                  // The lookups run in order and the first missing key ends them silently. For
                  // example, a missing "_exp" key leaves lop set but slots 1 to 3 null.
                  resources[0] = messages.getString(mpuValue);
                  lop = messages.getString(mpuValue + "_lop");
                  resources[1] = messages.getString(mpuValue + "_exp");
                  resources[2] = messages.getString(mpuValue + "_sys");
                  resources[3] = messages.getString(mpuValue + "_usr");
               }
               catch (MissingResourceException e)
               {

               }
               // A missing main template is handled the same as one starting with
               // "{ParameterList}". Both send the item down the raw-values path instead of through
               // MessageFormat.
               if (resources[0] == null || resources[0].startsWith("{ParameterList}"))
               {
                  LOGGER.logp(Level.FINE, CLAZZ, "commandResponseToJson", "is ParameterList");
                  isParameterList = true;
               }
               if (lop != null && lop.length() > 0)
               {
                  // The lop value is a quoted, comma-separated list. The outer quote characters
                  // are cut off and the rest is split on the quote-comma-quote separator. For
                  // example, "./A","/Request/B" becomes the entries ./A and /Request/B.
                  String[] lops = lop.substring(1, lop.length() - 1).split("\",\"");
                  NodeIterator paramList = null;

                  for (String lopItem : lops)
                  {
                     // Backslashes become forward slashes, so paths written either way are read as
                     // XPath.
                     lopFormat = lopItem.replace("\\", "/");
                     Node paramNode = null;
                     // Any path starting with '.' uses the MPU element itself, and no XPath is
                     // evaluated for it.
                     if (lopFormat.charAt(0) == '.')
                     {
                        paramNode = node;
                     }
                     else
                     {
                        if (lopFormat.charAt(0) == '/')
                        {
                           int index = lopFormat.indexOf("/", 1);
                           lopFormat =
                                 ABSOLUTE_XPATH.get(lopFormat.substring(1, index))
                                       + lopFormat.substring(index);
                        }
                        paramList = XPathAPI.selectNodeIterator(node, lopFormat);
                        // Only the first match is used. A path with no match gives a null node.
                        paramNode = paramList.nextNode();
                     }
                     // In parameter-list mode, unmatched paths are dropped. Otherwise a null node
                     // still takes a slot, which keeps placeholder numbers aligned with lop
                     // positions.
                     if (paramNode != null || isParameterList == false)
                     {
                        values.add(getParameterValue(paramNode, values.size(), resources));
                     }
                  }
               }
               /* Create message item */
               buffer.append("{");
               if (isParameterList)
               {
                  // Parameter-list items carry the MPU id and the raw values, so the text is left
                  // for the client to format.
                  JSONizer.addString(buffer, Members.msgid, mpuValue);
                  buffer.append(",");
                  JSONizer.appendName(buffer, Members.values);
                  buffer.append("[");
                  for (final Object currentValue : values)
                  {
                     if (currentValue instanceof Date)
                     {
                        // Date values are rendered with DateUtil.formatDniDateTime. Anything else
                        // uses toString, and null becomes an empty string.
                        JSONizer.appendString(buffer,
                              DateUtil.formatDniDateTime((Date) currentValue, false));
                     }
                     else
                     {
                        JSONizer.appendString(buffer,
                              currentValue == null ? "" : currentValue.toString());
                     }
                     buffer.append(",");
                  }
                  JSONizer.closeArray(buffer);
               }
               else
               {
                  // params stays null when no values were collected, and that null is what each
                  // MessageFormat receives.
                  Object[] params = null;
                  if (values.size() > 0)
                  {
                     params = new Object[values.size()];
                     values.toArray(params);
                  }
                  // Formatting happens only after every value is gathered, because
                  // getParameterValue may already have rewritten placeholders such as {0} into
                  // date or time forms in these templates.
                  text = new MessageFormat(resources[0], locale).format(params);
                  JSONizer.addString(buffer, Members.text, text);
                  buffer.append(",");
                  exp = new MessageFormat(resources[1], locale).format(params);
                  JSONizer.addString(buffer, Members.exp, exp);
                  buffer.append(",");
                  sys = new MessageFormat(resources[2], locale).format(params);
                  JSONizer.addString(buffer, Members.sys, sys);
                  buffer.append(",");
                  usr = new MessageFormat(resources[3], locale).format(params);
                  JSONizer.addString(buffer, Members.usr, usr);
               }
               JSONizer.closeObject(buffer);
               buffer.append(",");
            }
            JSONizer.closeArray(buffer);
            JSONizer.closeObject(buffer);
         }
         catch (final Exception e)
         {
            // The partial buffer is thrown away, so a failure partway through never yields
            // half-built JSON.
            e.printStackTrace();
            buffer = new StringBuilder("{}");
         }

      }
      else
      {
         buffer = new StringBuilder("{}");
      }
      LOGGER.logp(Level.FINE, CLAZZ, "commandResponseToJson", "Response string: {0}", buffer);
      LOGGER.exiting(CLAZZ, "commandResponseToJson");
      return buffer == null ? "" : buffer.toString();
   }

   /**
    * Returns the value for placeholder valueIndex, taken from the element's first child text. The
    * result is a Date when that text parses for its dnidt type or its template format, and
    * otherwise a String. It also rewrites the matching placeholder in every non-null template so
    * that MessageFormat formats the value correctly. A null or non-element node, or an element
    * without text, gives "".
    */
   protected static Object getParameterValue(Node paramNode, int valueIndex,
         String[] messageTemplates)
   {
      Object source = "";
      if (paramNode instanceof Element)
      {
         Element paramElement = (Element) paramNode;
         /* Is node Text node and has value */
         if ((paramNode.getFirstChild() != null)
               && (paramNode.getFirstChild().getNodeValue() != null))
         {
            // getAttribute returns an empty string for an absent attribute, and the null check
            // also sends that case down to the plain-text branch.
            String paramType = paramElement.getAttribute("dnidt");
            if (paramType == null)
            {
               paramType = "";
            }
            if (paramType.equalsIgnoreCase("dateTime"))
            {
               String dateTimeStr = paramElement.getFirstChild().getNodeValue();
               source = DateUtil.parseDniDateTime(dateTimeStr);
               if (source == null)
               {
                  // When the text does not parse, the raw string is used only if template 0 has no
                  // formatted "{n," placeholder for this index. Otherwise source stays null.
                  if (messageTemplates[0].indexOf("{" + valueIndex + ",") == -1)
                  {
                     source = dateTimeStr;
                  }
               }
               else
               {
                  // replace message template
                  String toBeReplaced = "\\{" + valueIndex + "\\}";
                  // A successful dateTime parse turns each plain "{n}" into a date and short time
                  // pair. For example, index 1 turns "at {1}" into "at {1,date} {1,time,short}".
                  String replaceWith = "{" + valueIndex + ",date} {" + valueIndex + ",time,short}";
                  for (int i = 0; i < messageTemplates.length; ++i)
                  {
                     if (messageTemplates[i] != null)
                     {
                        // replaceAll takes a regex, which is why the braces in toBeReplaced are
                        // escaped.
                        messageTemplates[i] = messageTemplates[i].replaceAll(toBeReplaced, replaceWith);
                     }
                  }
               }
            }
            else if (paramType.equalsIgnoreCase("date"))
            {
               // This branch follows the dateTime branch, but it uses DateUtil.parseDniDate and
               // rewrites "{n}" to "{n,date}".
               String dateStr = paramElement.getFirstChild().getNodeValue();
               source = DateUtil.parseDniDate(dateStr);
               if (source == null)
               {
                  if (messageTemplates[0].indexOf("{" + valueIndex + ",") == -1)
                  {
                     source = dateStr;
                  }
               }
               else
               {
                  String toBeReplaced = "\\{" + valueIndex + "\\}";
                  String replaceWith = "{" + valueIndex + ",date}";
                  for (int i = 0; i < messageTemplates.length; ++i)
                  {
                     if (messageTemplates[i] != null)
                     {
                        messageTemplates[i] = messageTemplates[i].replaceAll(toBeReplaced, replaceWith);
                     }
                  }
               }
            }
            else if (paramType.equalsIgnoreCase("time"))
            {
               // This branch follows the same pattern, using DateUtil.parseDniTime and rewriting
               // "{n}" to "{n,time}".
               String timeStr = paramElement.getFirstChild().getNodeValue();
               source = DateUtil.parseDniTime(timeStr);
               if (source == null)
               {
                  if (messageTemplates[0].indexOf("{" + valueIndex + ",") == -1)
                  {
                     source = timeStr;
                  }
               }
               else
               {
                  String toBeReplaced = "\\{" + valueIndex + "\\}";
                  String replaceWith = "{" + valueIndex + ",time}";
                  for (int i = 0; i < messageTemplates.length; ++i)
                  {
                     if (messageTemplates[i] != null)
                     {
                        messageTemplates[i] = messageTemplates[i].replaceAll(toBeReplaced, replaceWith);
                     }
                  }
               }
            }
            else
            {
               // Untyped text passes through unchanged here, and the String handling below may
               // still turn it into a Date.
               source = paramElement.getFirstChild().getNodeValue();
            }
         }
      }
      // convert to proper type if the source is a String
      if (source instanceof String)
      {
         // Strings come from the untyped branch, the unparsable-date fallbacks, or the initial ""
         // for a missing node.
         String value = (String) source;
         if (value == null || value.length() == 0)
         {
            // With an empty value, "{n,date}" and "{n,time}" are reduced back to "{n}" so the
            // empty string is printed as-is. "{n,time,short}" is not matched by these patterns.
            source = "";
            // empty, remove format for Date or Time
            for (int i = 0; i < messageTemplates.length; ++i)
            {
               if (messageTemplates[i] == null)
               {
                  continue;
               }
               String toBeReplaced = "\\{" + valueIndex + "\\,date}";
               String replaceWith = "{" + valueIndex + "}";
               messageTemplates[i] = messageTemplates[i].replaceAll(toBeReplaced, replaceWith);
               toBeReplaced = "\\{" + valueIndex + "\\,time}";
               messageTemplates[i] = messageTemplates[i].replaceAll(toBeReplaced, replaceWith);
            }
         }
         else
         {
            // When the template asks for a date format, the text is tried as a dateTime first and
            // then as a date. Only template 0 is consulted.
            if (messageTemplates[0].indexOf("{" + valueIndex + ",date") != -1)
            {
               source = DateUtil.parseDniDateTime(value);
               if (source == null)
               {
                  source = DateUtil.parseDniDate(value);
               }
            }
            else if (messageTemplates[0].indexOf("{" + valueIndex + ",time") != -1)
            {
               // A time format is handled likewise, trying dateTime first and then time. If both
               // parses fail, source becomes null.
               source = DateUtil.parseDniDateTime(value);
               if (source == null)
               {
                  source = DateUtil.parseDniTime(value);
               }
            }
         }
      }
      return source;
   }

   /**
    * Returns the trimmed text of each MPU element's first grandchild, in document order and with
    * duplicates kept. A null, non-Ok or unparsable response gives an empty list.
    */
   public static List<String> singleEntityListResponseToArray(final String response)
   {
      LOGGER.entering(CLAZZ, "singleEntityListResponseToArray");
      final List<String> names = new ArrayList<String>();
      if (response != null)
      {
         try
         {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(response)));
            final Document document = parser.getDocument();
            if (completionCodeOk(document))
            {
               NodeIterator nodes =
                     XPathAPI.selectNodeIterator(document,
                           "/ComIbmDni/Function/*/list/Response//*[@MPU]");
               Node node;
               String name;
               while ((node = nodes.nextNode()) != null)
               {
                  // The path through getFirstChild twice assumes that the first child is an
                  // element whose first child is the text, with no whitespace nodes in between.
                  name = node.getFirstChild().getFirstChild().getNodeValue().trim();
                  names.add(name);
               }
            }
            else
            {
               LOGGER.logp(Level.FINE, CLAZZ, "singleEntityListResponseToArray",
                     "Error response: {0}", response);
            }
         }
         catch (final Exception e)
         {
            e.printStackTrace();
         }
      }
      LOGGER.exiting(CLAZZ, "singleEntityListResponseToArray", names);
      return names;
   }

   /**
    * Merges the names from every response into one sorted JSON array with duplicates removed. Null
    * responses and non-Ok responses are skipped, while the others still contribute.
    */
   public static String singleEntityListResponseToJson(final List<String> responses)
   {
      LOGGER.entering(CLAZZ, "singleEntityListResponseToJson", responses);
      StringBuilder buffer = null;
      if ((responses != null) && (responses.size() > 0))
      {
         final TreeSet<String> names = new TreeSet<String>();
         try
         {
            Node node;
            NodeIterator nodes;
            String name = null;

            // One parser is reused, and getDocument is read right after each parse, before the
            // next response is parsed.
            final DOMParser parser = createParser();
            for (String response : responses)
            {
               if (response != null)
               {
                  parser.parse(new InputSource(new StringReader(response)));
                  final Document document = parser.getDocument();
                  if (completionCodeOk(document))
                  {
                     nodes = XPathAPI.selectNodeIterator(document,
                           "/ComIbmDni/Function/*/list/Response//*[@MPU]");
                     while ((node = nodes.nextNode()) != null)
                     {
                        name = node.getFirstChild().getFirstChild().getNodeValue().trim();
                        names.add(name);
                     }
                  }
                  else
                  {
                     LOGGER.logp(Level.FINE, CLAZZ, "singleEntityListResponseToJson",
                           "Error response: {0}", response);
                  }
               }
            }
            // The array is built only after every response has parsed. Any exception leaves buffer
            // null, and the method then returns "[]".
            buffer = new StringBuilder("[");
            for (String groupName : names)
            {
               JSONizer.appendString(buffer, groupName);
               buffer.append(",");
            }
            JSONizer.closeArray(buffer);
         }
         catch (final Exception e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         buffer = new StringBuilder("[]");
      }
      LOGGER.exiting(CLAZZ, "singleEntityListResponseToJson", buffer);
      return buffer == null ? "[]" : buffer.toString();
   }

   /**
    * A null response becomes an empty list, so the result is "[]".
    */
   public static String singleEntityListResponseToJson(final String response)
   {
      List<String> responses = new ArrayList<String>();
      if (response != null)
      {
         responses.add(response);
      }
      return JSONConverter.singleEntityListResponseToJson(responses);
   }

   /**
    * Produces a sorted array with one single-member object per manager, mapping the manager name
    * to its sorted names, for example [{"A":["x","y"]},{"B":["z"]}]. A null response gives "{}",
    * as does a non-Ok completion, because buffer then stays null.
    */
   public static String listCtResponseToJson(final String response)
   {
      LOGGER.entering(CLAZZ, "listCtResponseToJson");
      StringBuilder buffer = null;
      if (response != null)
      {
         try
         {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(response)));
            final Document document = parser.getDocument();
            if (completionCodeOk(document))
            {
               final NodeIterator nodes =
                     XPathAPI.selectNodeIterator(document,
                           "/ComIbmDni/Function/DNI_SYSADM/list/Response//*[@MPU]");
               Node node;
               String managerName = null;
               String name = null;
               String lastMgrName = null;
               TreeSet<String> managers = new TreeSet<String>();
               TreeSet<String> names = new TreeSet<String>();
               HashMap<String, TreeSet<String>> allNames = new HashMap<String, TreeSet<String>>();
               while ((node = nodes.nextNode()) != null)
               {
                  managerName = node.getFirstChild().getFirstChild().getNodeValue().trim();
                  // The manager is read from the first child element and the name from the second,
                  // by position, which assumes no whitespace text nodes among the children.
                  name = node.getChildNodes().item(1).getFirstChild().getNodeValue().trim();

                  // Names are grouped by runs of the same manager. For example, for the rows
                  // (A,x), (A,y), (B,z), the set for A is stored when B first appears. If a
                  // manager turns up again after another manager, its later set replaces the
                  // earlier one.
                  if (!managerName.equals(lastMgrName))
                  {
                     if (lastMgrName != null)
                     {
                        allNames.put(lastMgrName, names);
                        names = new TreeSet<String>();
                     }
                     lastMgrName = managerName;
                     managers.add(managerName);
                  }
                  names.add(name);
               }
               // The final run has no following manager to trigger storing it, so it is stored
               // here.
               if (!names.isEmpty())
               {
                  allNames.put(lastMgrName, names);
               }
               buffer = new StringBuilder("[");
               StringBuilder nameBuff;
               TreeSet<String> ctNames;

               for (final String mgrName : managers)
               {
                  buffer.append("{");
                  JSONizer.appendString(buffer, mgrName);
                  buffer.append(":");
                  nameBuff = new StringBuilder("[");
                  ctNames = allNames.get(mgrName);
                  // A manager without a stored set is left out of the output altogether.
                  if (ctNames != null)
                  {
                     for (String ctName : ctNames)
                     {
                        JSONizer.appendString(nameBuff, ctName);
                        nameBuff.append(",");
                     }
                     JSONizer.closeArray(nameBuff);
                     buffer.append(nameBuff.toString());
                     JSONizer.closeObject(buffer);
                     buffer.append(",");
                  }
               }
               JSONizer.closeArray(buffer);
            }
            else
            {
               LOGGER.logp(Level.FINE, CLAZZ, "listCtResponseToJson", "Error response: {0}",
                     response);
            }
         }
         catch (final Exception e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         buffer = new StringBuilder("{}");
      }
      LOGGER.exiting(CLAZZ, "listCtResponseToJson");
      return buffer == null ? "{}" : buffer.toString();
   }

   /**
    * The XPath comparison is true when any Code text node under a Response Completion equals
    * exactly "Ok", so case and surrounding spaces matter. A document with no Code gives false.
    */
   public static boolean completionCodeOk(final Document document) throws SAXException,
         IOException, XPathExpressionException
   {
      Boolean success = Boolean.FALSE;
      Object result;
      final XPath xpath = XPathFactory.newInstance().newXPath();
      final XPathExpression expr =
            xpath.compile("/ComIbmDni/Function/*/*/Response/Completion/Code/text()='Ok'");
      result = expr.evaluate(document, XPathConstants.BOOLEAN);
      success = (Boolean) result;
      return success != null ? success.booleanValue() : false;
   }

   /**
    * Produces {"directories":[…],"files":[…]} from a getdirlist response. Each directory entry has
    * a path and permissions, and each file entry has a name, lastUpdate and permissions. A null or
    * non-Ok response gives "{}".
    */
   public static String getDirListResponseToJson(final String response)
   {
      LOGGER.entering(CLAZZ, "getDirListResponseToJson");
      StringBuilder buffer = null;
      if (response != null)
      {
         try
         {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(response)));
            final Document document = parser.getDocument();
            if (completionCodeOk(document))
            {
               final NodeIterator itera =
                     XPathAPI.selectNodeIterator(document,
                           "/ComIbmDni/Function/DNP_F_FH/getdirlist/Response//Dir");
               buffer = new StringBuilder("{");
               String path;
               Node node;
               JSONizer.appendName(buffer, Members.directories);
               buffer.append("[");
               while ((node = itera.nextNode()) != null)
               {
                  buffer.append("{");
                  path = node.getFirstChild().getFirstChild().getNodeValue().trim();
                  // A single trailing slash is removed, so "/a/b/" becomes "/a/b".
                  if (path.endsWith("/"))
                  {
                     path = path.substring(0, path.length() - 1);
                  }
                  JSONizer.addString(buffer, Members.path, path);
                  buffer.append(",");
                  // The permissions are taken from the directory's second child, by position.
                  appendPermissions(buffer, node.getFirstChild().getNextSibling());
                  JSONizer.closeObject(buffer);
                  buffer.append(",");
               }
               JSONizer.closeArray(buffer);
               buffer.append(",");
               final NodeIterator fileItera =
                     XPathAPI.selectNodeIterator(document,
                           "/ComIbmDni/Function/DNP_F_FH/getdirlist/Response//File");
               Node fileNode;
               JSONizer.appendName(buffer, Members.files);
               buffer.append("[");
               while ((fileNode = fileItera.nextNode()) != null)
               {
                  buffer.append("{");
                  JSONizer.addString(buffer, Members.name, fileNode.getFirstChild().getFirstChild()
                        .getNodeValue().trim());
                  buffer.append(",");
                  // For a File element, the first child holds the name, the second the last-update
                  // text, and the last child the permissions.
                  JSONizer.addString(buffer, Members.lastUpdate, fileNode.getFirstChild()
                        .getNextSibling().getFirstChild().getNodeValue().trim());
                  buffer.append(",");
                  appendPermissions(buffer, fileNode.getLastChild());
                  JSONizer.closeObject(buffer);
                  buffer.append(",");
               }
               JSONizer.closeArray(buffer);
               JSONizer.closeObject(buffer);
            }
            else
            {
               LOGGER.logp(Level.FINE, CLAZZ, "getDirListResponseToJson", "Error response: {0}",
                     response);
            }
         }
         catch (final Exception e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         buffer = new StringBuilder("{}");
      }
      LOGGER.exiting(CLAZZ, "getDirListResponseToJson");
      return buffer == null ? "{}" : buffer.toString();
   }

   /**
    * Produces an array with one object per Dir element. Each object holds the dir path, a
    * displayName, the permissions, and the files listed under the Dir's last child.
    */
   public static String getFileListResponseToJson(final String response)
   {
      LOGGER.entering(CLAZZ, "getFileListResponseToJson");
      StringBuilder buffer = null;
      if (response != null)
      {
         try
         {
            final DOMParser parser = createParser();
            parser.parse(new InputSource(new StringReader(response)));
            final Document document = parser.getDocument();
            if (completionCodeOk(document))
            {
               final NodeIterator itera =
                     XPathAPI.selectNodeIterator(document,
                           "/ComIbmDni/Function/DNP_F_FH/getfilelist/Response//Dir");
               buffer = new StringBuilder("[");
               String dir;
               Node node;
               NodeList files;
               Node fileNode;
               while ((node = itera.nextNode()) != null)
               {
                  buffer.append("{");
                  dir = node.getFirstChild().getFirstChild().getNodeValue().trim();
                  if (dir.endsWith("/"))
                  {
                     dir = dir.substring(0, dir.length() - 1);
                  }
                  JSONizer.addString(buffer, Members.dir, dir);
                  buffer.append(",");
                  // The display name is the text after the last slash, so "/a/b" gives "b". A path
                  // with no slash gives the whole string, because lastIndexOf returns -1.
                  JSONizer.addString(buffer, Members.displayName, dir.substring(dir.lastIndexOf("/") + 1));
                  buffer.append(",");
                  appendPermissions(buffer, node.getFirstChild().getNextSibling());
                  buffer.append(",");

                  JSONizer.appendName(buffer, Members.files);
                  buffer.append("[");
                  // Every child of the last child is treated as a file element, so no whitespace
                  // text nodes may appear there.
                  files = node.getLastChild().getChildNodes();
                  for (int i = 0; i < files.getLength(); i++)
                  {
                     fileNode = files.item(i);
                     buffer.append("{");
                     JSONizer.addString(buffer, Members.name, fileNode.getFirstChild()
                           .getFirstChild().getNodeValue().trim());
                     buffer.append(",");
                     JSONizer.addString(buffer, Members.lastUpdate, fileNode.getFirstChild()
                           .getNextSibling().getFirstChild().getNodeValue().trim());
                     buffer.append(",");
                     appendPermissions(buffer, fileNode.getLastChild());
                     JSONizer.closeObject(buffer);
                     buffer.append(",");
                  }
                  JSONizer.closeArray(buffer);
                  JSONizer.closeObject(buffer);
                  buffer.append(",");
               }
               JSONizer.closeArray(buffer);
            }
            else
            {
               LOGGER.logp(Level.FINE, CLAZZ, "getFileListResponseToJson", "Error response: {0}",
                     response);
            }
         }
         catch (final Exception e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         buffer = new StringBuilder("{}");
      }
      LOGGER.exiting(CLAZZ, "getFileListResponseToJson");
      return buffer == null ? "{}" : buffer.toString();
   }

   /**
    * The XML control part is read from getComIbmDni, and the file body from getPayload, decoded as
    * UTF-8. lastUpdate is added only when a LastChange element exists, using the first one found.
    */
   public static String loadFileResponseToJson(final SimpleMessageData msgData)
   {
      LOGGER.entering(CLAZZ, "loadFileResponseToJson");
      StringBuilder buffer = null;
      if (msgData != null)
      {
         try
         {
            final DOMParser parser = createParser();
            final String response = msgData.getComIbmDni();
            parser.parse(new InputSource(new StringReader(response)));
            final Document document = parser.getDocument();
            if (completionCodeOk(document))
            {
               final NodeIterator itera =
                     XPathAPI.selectNodeIterator(document,
                           "/ComIbmDni/Function/DNP_F_FH/loadfile/Response//LastChange");
               buffer = new StringBuilder("{");
               // A payload that is not UTF-8 is still decoded as UTF-8 here, so invalid byte
               // sequences become replacement characters in the content.
               JSONizer.addString(buffer, Members.content, new String(msgData.getPayload(), "UTF-8"));
               buffer.append(",");
               Node node;
               if ((node = itera.nextNode()) != null)
               {
                  JSONizer.addString(buffer, Members.lastUpdate, node.getFirstChild().getNodeValue()
                        .trim());
               }
               JSONizer.closeObject(buffer);
            }
            else
            {
               LOGGER.logp(Level.FINE, CLAZZ, "loadFileResponseToJson", "Error response: {0}",
                     msgData);
            }
         }
         catch (final Exception e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         buffer = new StringBuilder("{}");
      }
      LOGGER.exiting(CLAZZ, "loadFileResponseToJson");
      return buffer == null ? "{}" : buffer.toString();
   }

   /**
    * Writes a "permissions" array holding the lower-cased local name of each child whose trimmed
    * text equals "YES" ignoring case. For example, <Read>yes</Read><Write>NO</Write> yields
    * ["read"]. Each child must have a text first child.
    */
   public static final StringBuilder appendPermissions(final StringBuilder source, final Node node)
   {
      JSONizer.appendName(source, Members.permissions);
      source.append("[");
      String permissionName;
      final NodeList permissions = node.getChildNodes();
      Node permissionNode;
      for (int i = 0; i < permissions.getLength(); i++)
      {
         permissionNode = permissions.item(i);
         if ("YES".equals(permissionNode.getFirstChild().getNodeValue().trim().toUpperCase()))
         {
            permissionName = permissionNode.getLocalName();
            JSONizer.appendString(source, permissionName.toLowerCase());
            source.append(",");
         }
      }
      JSONizer.closeArray(source);
      // The same builder is returned so callers can keep appending to it.
      return source;
   }
}
