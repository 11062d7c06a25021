package com.ibm.dnp.ado.common;

import com.ibm.dnp.nlsutil.LocRuntimeException;
import com.ibm.dnp.weblib.json.JSONizer;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds only static state and static helpers. The parser and handler below are shared by every
 * caller.
 */
public class FinDataUtil {

  private static final String COPYRIGHT =
      "\n Licensed materials - Property of Example\n\n"
      + " 5655-FIN\n"
      + " 5724-D96\n\n"
      + " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n"
      + " US Government Users Restricted Rights - Use, duplication\n"
      + " or disclosure restricted by GSA ADP Schedule Contract\n"
      + " with Example Corp.\n";
  
  private static final String CLAZZ = FinDataUtil.class.getName();
  private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
  
  public static enum JsonLoD {
    OVERVIEW,
    DETAILED };
    
  /**
   * DNIS command indicator 
   */
  public static final String DNPCLI_DNFILCCMD = "DNF_ILC_CMD";
  /**
   * XML tag name of organization unit information
   */
  public static final String DNPCLI_OU = "OU";
  /**
   * Name of the group containing DERs
   */
  public static final String DNPCLI_COMIBMDNI = "ComIbmDni";
  
  /**
   * Response starting tag name in DNIS output
   */
  public static final String DNPCLI_RESPONSE = "Response";
  
  /**
   * MPU attribute in the response tag in DNIS output
   */
  public static final String DNPCLI_MPU = "MPU";
  
  // Pattern for LogicalTerminal element names in console output 
  protected static final String DNPCLI_LT_PATTERN = "lt|ltname|LogicalTerminal";
  /**
   * Json first-level group-item containing organization unit information, for which a String value is expected
   */
  public static final String DNPJSON_OU = "ou";          //<OU>ou</OU>
  /**
   * Json first-level entry with list value: the allowed actions
   */
  public static final String DNPJSON_ACTIONS = "actions";
  /**
   * Json first-level entry with string value: LT name
   */
  public static final String DNPJSON_LTNAME = "ltName";      //<lt>ltName</lt>
  /**
   * Json first-level entry with string value: LT group name
   */
  public static final String DNPJSON_LTGROUP = "ltGroup";    //<LTGroup>ltGroup</LTGroup>
  /**
   * Json first-level entry with string value: lock login date
   */
  public static final String DNPJSON_LOCKLOGINDATE = "lockLoginDate";
  /**
   * Json first-level entry with string value: lock select date
   */
  public static final String DNPJSON_LOCKSELECTDATE = "lockSelectDate";
  /**
   * Json first-level entry with boolean value: need to perform recover operation
   */
  public static final String DNPJSON_NEEDTORCOVER = "needToRecover";
  /**
   * Json first-level entry with string value: LT status
   */
  public static final String DNPJSON_ALSTATE = "alStatus";
  /**
   * Json first-level entry with string value: LT last activity
   */
  public static final String DNPJSON_LASTACTIVITY = "lastActivity";
  /**
   * Json first-level entry with string value: LT last update
   */
  public static final String DNPJSON_LASTUPDATE = "lastUpdate";
  
  /**
   * SAX handler extracting FIN-specific data relevant for DER overview.
   */
  private static class LtHandler extends AbstractSaxHandler {
    
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example\n\n"
        + " 5655-FIN\n"
        + " 5724-D96\n\n"
        + " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n"
        + " US Government Users Restricted Rights - Use, duplication\n"
        + " or disclosure restricted by GSA ADP Schedule Contract\n"
        + " with Example Corp.\n";
    // Json group item that does not contain gpa level; a String value is expected
    protected static final Map<String, String> DNPMAP_JSON;
    static {
      DNPMAP_JSON = new HashMap<String, String>();
      // Keys in these maps are matched against the raw tag name exactly and case-sensitively,
      // unlike the DNF_ILC_CMD, Response and OU checks, which ignore case.
      DNPMAP_JSON.put("lt", DNPJSON_LTNAME);
      DNPMAP_JSON.put("StartDT", "sfdStartTime");      
      DNPMAP_JSON.put("MqManager", "qmgr");            //<MqManager>qmgr</MqManager>
      DNPMAP_JSON.put("LtConn", "ltConn");
      // Sag related
      DNPMAP_JSON.put("SagInstance", "sagName");       
      DNPMAP_JSON.put("FinWsz", "windowSize");
      DNPMAP_JSON.put("SelectState", "selectState");
      DNPMAP_JSON.put("ProtocolVersion", "protocolVersion");
      // AL settings
      DNPMAP_JSON.put("FsmAlState", "alState");
      // Dni specific metrics
      DNPMAP_JSON.put("FINIAMS", "iamsIncoming");
      DNPMAP_JSON.put("PKISigErrorCount", "incomingRecoverable");
      DNPMAP_JSON.put("Destination", "outboundDestination");
      DNPMAP_JSON.put("LTGroup", DNPJSON_LTGROUP);
    }
    // Group name of GPA data: Json group item containing gpa level
    protected static final String DNPJSON_GPA = "gpa";
    // Json group item that contains gpa level; a String value is expected
    protected static final Map<String, String> DNPMAP_GPAJSON;
    static {
      DNPMAP_GPAJSON = new HashMap<String, String>();
      DNPMAP_GPAJSON.put("APCSessionNumber", "sessionNumber");
      DNPMAP_GPAJSON.put("ApcIsnMsg", "isnMsg");       
      DNPMAP_GPAJSON.put("ApcIsnAck", "isnAck");
      // ApcIsn, ApcIsnMsg and ApcIsnAck are separate keys because lookup is by the whole tag name.
      // A prefix never matches.
      DNPMAP_GPAJSON.put("ApcIsn", "isn");
      DNPMAP_GPAJSON.put("ApcOsnMsg", "osnMsg");       
      DNPMAP_GPAJSON.put("ApcOsnAck", "osnAck");
      DNPMAP_GPAJSON.put("ApcOsn", "osn");      
    }
    // Group name of FIN data: Json group item containing fin level
    protected static final String DNPJSON_FIN = "fin";
    // Json group item that contains fin level; a String value is expected
    protected static final Map<String, String> DNPMAP_FINJSON;
    static {
      DNPMAP_FINJSON = new HashMap<String, String>();
      DNPMAP_FINJSON.put("FINSessionNumber", "sessionNumber");
      DNPMAP_FINJSON.put("FinIsnMsg", "isnMsg");       
      DNPMAP_FINJSON.put("FinIsnAck", "isnAck");
      DNPMAP_FINJSON.put("FinIsn", "isn");
      DNPMAP_FINJSON.put("FinOsnMsg", "osnMsg");       
      DNPMAP_FINJSON.put("FinOsnAck", "osnAck");
      DNPMAP_FINJSON.put("FinOsn", "osn");      
    }
    // Group name of SL data: Json group item containing sl level
    protected static final String DNPJSON_SL = "sl";
    // Json group item that contains sl level; a String value is expected
    protected static final Map<String, String> DNPMAP_SLJSON;
    static {
      DNPMAP_SLJSON = new HashMap<String, String>();
      DNPMAP_SLJSON.put("FsmSlState", "status");      //<FsmSlState>status</FsmSlState>
      DNPMAP_SLJSON.put("FsmSlUserSn", "seqNoUser");       
      DNPMAP_SLJSON.put("FsmSlSysSn", "seqNoSys");     
    }
    // Group name of batch manager data: Json group item containing batch level
    protected static final String DNPJSON_BATCH = "batch";
    // Json group item that contains batch level; a String value is expected
    protected static final Map<String, String> DNPMAP_BATCHJSON;
    static {
      DNPMAP_BATCHJSON = new HashMap<String, String>();
      DNPMAP_BATCHJSON.put("BatchTO", "timeout");
      DNPMAP_BATCHJSON.put("BatchCount", "count");       
      DNPMAP_BATCHJSON.put("BatchSize", "size");      
    }
    // Group name of DlmResyncDetails data: Json group item containing rpUserSync level
    protected static final String DNPJSON_RPUSERSYNC = "rpUserSync";
    public static final String DNPJSON_RPUSERSYNC_ACTIVE = "active";
    public static final String DNPJSON_RPUSERSYNC_PENDING = "pending";
    // Group name of DlmResyncDetails data: Json group item containing rpSync level
    protected static final String DNPJSON_RESYNC = "rpSync";
    // Json group item that contains rpSync level; a String value is expected
    protected static final Map<String, String> DNPMAP_RESYNCJSON;
    static {
      DNPMAP_RESYNCJSON = new HashMap<String, String>();
      DNPMAP_RESYNCJSON.put("StartTm", "startTime");
      DNPMAP_RESYNCJSON.put("Process", "reconnectCount");       
      DNPMAP_RESYNCJSON.put("Attempt", "attempt");      
      DNPMAP_RESYNCJSON.put("Period", "period");      
      DNPMAP_RESYNCJSON.put("ResyncDelay", "resyncDelay");      
    }
    // Group name of OAMS data: Json group item containing oams level
    protected static final String DNPJSON_OAMS = "oams";
    // Json group item that contains oams level; a String value is expected
    protected static final Map<String, String> DNPMAP_OAMSJSON;
    static {
      DNPMAP_OAMSJSON = new HashMap<String, String>();
      DNPMAP_OAMSJSON.put("APCOAMS", "apcQueued");       
      DNPMAP_OAMSJSON.put("APCSAMS", "apcInProcess");       
      DNPMAP_OAMSJSON.put("APCAAMS", "apcAcknowledged");       
      DNPMAP_OAMSJSON.put("FINOAMS", "finQueued");
      DNPMAP_OAMSJSON.put("FINSAMS", "finInProcess");       
      DNPMAP_OAMSJSON.put("FINAAMS", "finAcknowledged");       
    }
    // Specific input message ID for LT group query
    protected static final String DNPMPU_LTGROUP_LTLIST = "DNFH3557I";
    // XML tag marking the start of the group queued counter
    protected static final String DNPCLI_LTGROUP_QUEUED = "FINOAMS";
    // Json output for group queued counter
    protected static final String DNPJSON_LTGROUP_QUEUED = "ltGroupQueued";;
    // XML tag matching a LT name in tag notation
    protected static final String DNPCLI_LTGROUP_LT = "LogicalTerminal";
    // Json output for group list
    protected static final String DNPJSON_LTGROUP_LTLIST = "ltGroupList";
    
    // Top level keys kept in the overview
    protected static final Set<String> DNPSET_OVERVIEW;
    static {
      // Add outMap top level field keys.
      DNPSET_OVERVIEW = new TreeSet<String>();
      DNPSET_OVERVIEW.add(DNPJSON_OU);
      // Reads DNPMAP_JSON, so this block must stay after the static block that fills that map.
      // Moved earlier, the map would still be null here.
      DNPSET_OVERVIEW.addAll(DNPMAP_JSON.values());
      DNPSET_OVERVIEW.add(DNPJSON_GPA);
      // sl, batch, oams and rpSync are left out, so OVERVIEW drops them. rpSync is the one
      // exception: getJson still emits it under another key.
      DNPSET_OVERVIEW.add(DNPJSON_FIN);      
    }
    /**
     * Data to be returned.
     */
    private Map<String, StringBuilder> json = null;
    /**
     * Input within DER data signal.
     */
    private boolean isLtData = false;
    /**
     * Input within LT group query signal.
     */
    private boolean isLtGroupData = false;
    
    /**
     * LogicalTerminal SAX event processor to JSON transformer.
     * @param reader Sax parser reader reference.
     */
    public LtHandler(XMLReader reader) {
      // The base constructor runs before reset(), so json is never null once the handler is built.
      super(reader);
      reset();
    }

    /**
     * LogicalTerminal start element event handler.
     */
    @Override
    public void startElement(String namespaceURI, String localName,
        String qName, Attributes atts)
        throws SAXException {
      
      // Flag start of DER data
      if (qName.equalsIgnoreCase(DNPCLI_DNFILCCMD)) {
        isLtData = true;
      }
      
      // Flag start of LT group data
      // verifiy that this is LT group data 
      // Collect LT group name list
      if (qName.equalsIgnoreCase(DNPCLI_RESPONSE) && atts.getLength() > 0) {
        int mpu_index = atts.getIndex(DNPCLI_MPU);
        if (mpu_index > -1) {
          // A Response without an MPU attribute leaves the flag as the previous element set it.
          // Any other MPU value clears it.
          isLtGroupData = DNPMPU_LTGROUP_LTLIST.equals(atts.getValue(mpu_index));  
        }
      }
      
      // Delegates only after the flags are set, so the base handler sees the same event order.
      super.startElement(namespaceURI, localName, qName, atts);
    }
    
    /**
     * LogicalTerminal end element event handler.
     * @param qName Input tag value.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
      // Flag end of DER data.
      if (qName.equalsIgnoreCase(DNPCLI_DNFILCCMD)) {
        isLtData = false;
      // Flag end of LT group response.
      } else if (qName.equalsIgnoreCase(DNPCLI_RESPONSE)) {
        isLtGroupData = false;
      // OU is a focus of map so that cannot be handled inside the 'if (isLtData)' block.
      } else if (qName.equalsIgnoreCase(DNPCLI_OU)) {
        // Only an OU directly below ComIbmDni is kept. For path "/ComIbmDni/OU": 13 - (2 + 1) =
        // 10, and substring(1, 10) = "ComIbmDni".
        int index = path.length()-(qName.length()+1);
        // An index of 1 or less means the OU is at the top level, so group is empty and nothing is
        // stored.
        String group = (index > 1) ? path.substring(1, index) : "";
        if (group.equals(DNPCLI_COMIBMDNI)) {
          // Runs whether or not the element is inside DNF_ILC_CMD. If OU appears more than once,
          // the last value wins.
          json.put(DNPJSON_OU, new StringBuilder(data));
        }
      }
      // Both kinds of content are collected only inside DNF_ILC_CMD. A Response group list outside
      // that element is ignored.
      if (isLtData && !isLtGroupData) {
        // Flat structure.
        if (DNPMAP_JSON.containsKey(qName)) {
          // Flat keys are replaced, so a repeated tag, or a later document in the same batch,
          // overwrites the earlier value.
          json.put(DNPMAP_JSON.get(qName), new StringBuilder(data));
        // gpa level.
        } else if (DNPMAP_GPAJSON.containsKey(qName)) {
          StringBuilder gpa = json.get(DNPJSON_GPA);
          if (gpa == null) {
            // Each nested group is started with "{" and every entry is followed by ",". getJson
            // closes it. A repeated tag appends a second entry under the same key.
            gpa = new StringBuilder(64);
            gpa.append("{");
            json.put(DNPJSON_GPA, gpa);
          }
          JSONizer.appendSimple(gpa, DNPMAP_GPAJSON.get(qName));
          gpa.append(":");
          JSONizer.appendString(gpa, data.toString().trim());
          gpa.append(",");
        // fin level
        } else if (DNPMAP_FINJSON.containsKey(qName)) {
          StringBuilder fin = json.get(DNPJSON_FIN);
          if (fin == null) {
            fin = new StringBuilder(64);
            fin.append("{");
            json.put(DNPJSON_FIN, fin);
          }
          JSONizer.appendSimple(fin, DNPMAP_FINJSON.get(qName));
          fin.append(":");
          JSONizer.appendString(fin, data.toString().trim());
          fin.append(",");
        // SL level.
        } else if (DNPMAP_SLJSON.containsKey(qName)) {
          StringBuilder sl = json.get(DNPJSON_SL);
          if (sl == null) {
            sl = new StringBuilder(32);
            sl.append("{");
            json.put(DNPJSON_SL, sl);
          }
          JSONizer.appendSimple(sl, DNPMAP_SLJSON.get(qName));
          sl.append(":");
          JSONizer.appendString(sl, data.toString().trim());
          sl.append(",");
        // DlmBatch level.
        } else if (DNPMAP_BATCHJSON.containsKey(qName)) {
          StringBuilder batch = json.get(DNPJSON_BATCH);
          if (batch == null) {
            batch = new StringBuilder(32);
            batch.append("{");
            json.put(DNPJSON_BATCH, batch);
          }
          JSONizer.appendSimple(batch, DNPMAP_BATCHJSON.get(qName));
          batch.append(":");
          JSONizer.appendString(batch, data.toString().trim());
          batch.append(",");
        // DlmResyncDetails level.
        } else if (DNPMAP_RESYNCJSON.containsKey(qName)) {
          StringBuilder resync = json.get(DNPJSON_RESYNC);
          if (resync == null) {
            resync = new StringBuilder(32);
            resync.append("{");
            json.put(DNPJSON_RESYNC, resync);
          }
          JSONizer.appendSimple(resync, DNPMAP_RESYNCJSON.get(qName));
          resync.append(":");
          JSONizer.appendString(resync, data.toString().trim());
          resync.append(",");
        // OAMS level.
        } else if (DNPMAP_OAMSJSON.containsKey(qName)) {
          StringBuilder oams = json.get(DNPJSON_OAMS);
          if (oams == null) {
            oams = new StringBuilder(32);
            oams.append("{");
            json.put(DNPJSON_OAMS, oams);
          }
          JSONizer.appendSimple(oams, DNPMAP_OAMSJSON.get(qName));
          oams.append(":");
          JSONizer.appendString(oams, data.toString().trim());
          oams.append(",");
        }
      // Process LT group command response.
      } else if (isLtData && isLtGroupData) {
        // Compile member LT list.
        if (DNPCLI_LTGROUP_LT.equalsIgnoreCase(qName)) {
          StringBuilder buffer = json.get(DNPJSON_LTGROUP_LTLIST);
          if (buffer == null) {
            buffer = new StringBuilder(32);
            // Same open-ended scheme as the groups, but as an array of LT names that getJson
            // closes.
            buffer.append("[");
            json.put(DNPJSON_LTGROUP_LTLIST, buffer);
          }
          JSONizer.appendString(buffer, data.toString().trim());
          buffer.append(",");
        // Aggregate group queued metrics.
        } else if (DNPCLI_LTGROUP_QUEUED.equalsIgnoreCase(qName)) {
          StringBuilder buffer = json.get(DNPJSON_LTGROUP_QUEUED);
          if (buffer == null) {
            // Starts at "0" so the first value is simply added. For example, FINOAMS values 3 and
            // 5 give "8".
            buffer = new StringBuilder("0");
            json.put(DNPJSON_LTGROUP_QUEUED, buffer);
          }
          // A non-numeric count throws NumberFormatException. ltStatusToJson turns that into an
          // IllegalArgumentException.
          Integer sum = Integer.valueOf(Integer.parseInt(buffer.toString())) + Integer.parseInt(data.toString().trim());
          buffer.replace(0, buffer.length(), sum.toString());
        }
      }
      // The element's data and path are read above, before the event is passed to the base
      // handler.
      super.endElement(namespaceURI, localName, qName);
    }
    
    /**
     * Clean up all parser variables.
     */
    @Override
    public void reset() {
      super.reset();
      // A TreeMap, so getJson writes keys in sorted order by their stored name. For rpSync, the
      // order follows the stored name, not the output key rpUserSync.
      json = new TreeMap<String, StringBuilder>();
      isLtData = false;
      isLtGroupData = false;
    }
    
    /**
     * Convert collected data to JSON.
     * @param lod level of details
     * @return JSONized data string.
     */
    public String getJson(JsonLoD lod) {
      StringBuilder buffer = new StringBuilder(256);
      buffer.append("{");
      for (Map.Entry<String, StringBuilder> entry : json.entrySet()) {
        String key = entry.getKey();
        StringBuilder value = entry.getValue();
        boolean remove = true;
        switch (lod) {
        case OVERVIEW: remove = !DNPSET_OVERVIEW.contains(key);
                       // rpSync is kept in the overview even though it is not in DNPSET_OVERVIEW.
                       // It is renamed to rpUserSync and reduced to "active" when a startTime
                       // entry was collected, otherwise "pending".
                       if (DNPJSON_RESYNC.equals(key)) {
                         key = DNPJSON_RPUSERSYNC;
                         // DlmLtOperations exists in DlmResyncDetails
                         if (value.indexOf("startTime") != -1) {
                           value = new StringBuilder(DNPJSON_RPUSERSYNC_ACTIVE);
                         // DlmLtOperations does not exists in DlmResyncDetails
                         } else {
                           value = new StringBuilder(DNPJSON_RPUSERSYNC_PENDING);
                         }
                         remove = false;
                       }
                       break;
        case DETAILED: remove = false;
                       break;
        }
        if (!remove) {
          JSONizer.appendSimple(buffer, key);
          buffer.append(":");
          // Values opened as "{" or "[" by the handler are emitted as raw JSON. Everything else,
          // including an empty value (prefix 0), is written as a trimmed string.
          char prefix = (value != null && value.length() > 0) ? value.charAt(0) : 0;
          switch (prefix) {
          case '{': JSONizer.closeObject(value);
                    buffer.append(value);
                    break;
          case '[': JSONizer.closeArray(value);
                    buffer.append(value);
                    break;
          default:  JSONizer.appendString(buffer, value.toString().trim());
          }
          buffer.append(",");
        }
      }
      JSONizer.closeObject(buffer);
      return buffer.toString();
    }
  } 

  private static SAXParserFactory factory = SAXParserFactory.newInstance();
  // Name spaces are not used in console response
  static {
    // Tags are compared by qName, so namespace processing is not needed.
    factory.setNamespaceAware(false);
    // Console output needs no external entities or DTDs
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (Exception e) {
      LOGGER.logp(Level.WARNING, CLAZZ, "<clinit>", "Failed to disable external entities", e);
    }
  }
  /**
   * Created lazily and reused for every call. All access happens under the class lock in
   * ltStatusToJson, because a SAXParser must not be used by two threads at once.
   */
  private static SAXParser parser = null;  
  private static LtHandler ltHandler = null; 
  
  /**
   * Overview JSON output format for single LT status.
   * @return Json format as key/value mapped string representation: {key1:"value1",key2:"value2}.
   * @param ltStatus LT status. XML as returned by the console.
   */
  public static String ltStatusToJson(String ltStatus, JsonLoD lod) throws LocRuntimeException {
    // A null status gives null rather than an empty object.
    return (null != ltStatus) ? ltStatusToJson(Arrays.asList(ltStatus), lod) : null;
  }
  
  /**
   * Extracts and formats data from text output of FIN adapter DER LIST command.
   * @return Json format as key/value mapped string representation: {key1:"value1",key2:"value2}.
   * @param ltStatuses LT statuses. XML as returned by the console.
   */
  public static String ltStatusToJson(List<String> ltStatuses, JsonLoD lod) throws LocRuntimeException {
    LOGGER.entering(CLAZZ, "ltStatusToJson", new Object[] {ltStatuses, lod});
    String json = null;
    try {
      // Serializes all callers. Each call resets the shared handler before parsing, so results
      // never mix between calls.
      synchronized (FinDataUtil.class) {
        if (parser == null) {
          parser = factory.newSAXParser();
        }
        if (ltHandler == null) {
          ltHandler = new LtHandler(parser.getXMLReader());
        } else {
          ltHandler.reset();
        }
        // A null or empty list returns null, not "{}". Several documents are merged into one JSON
        // object.
        if (ltStatuses != null && !ltStatuses.isEmpty()) {
          for (String ltStatus : ltStatuses) {
            parser.parse(new InputSource(new StringReader(ltStatus)), ltHandler);
          }
          json = ltHandler.getJson(lod);
        }
      }
    // This error is problem with Java parser implementation but not XML document.
    } catch (ParserConfigurationException e) {
      LOGGER.logp(Level.WARNING, CLAZZ, "ltStatusToJson", "Failed to create parser", e);
    } catch (Exception e) {
      LOGGER.logp(Level.WARNING, CLAZZ, "ltStatusToJson", "Failed to parse LT status", e);
      // Any other failure, including malformed XML or a bad counter, is rethrown with only the
      // message kept.
      IllegalArgumentException ex = new IllegalArgumentException(e.getMessage()); 
      LOGGER.throwing(CLAZZ, "ltStatusToJson", ex);
      throw ex;
    }
    LOGGER.exiting(CLAZZ, "ltStatusToJson", json);
    return json;
  }
  
  /**
   * Convert LT status data to a JSON part: recover flag, active lock dates,
   * last activity and last update.
   * @param ltStatus LT status data object
   * @return ltStatus part as JSON formatted result.
   */
  public static String ltStatusToJson(LogicalTerminalStatus ltStatus) {
    StringBuilder buffer = new StringBuilder();
    
    // Set to true if a trigger was lost.
    boolean needToRecover = (ltStatus != null) && (ltStatus.getTriggerLostDate() != null);
    
    Date lock = null;
    // Current time in GMT.
    Date current = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
    
    // add needToRecover part to outbound JSON
    buffer.append(",");
    JSONizer.appendSimple(buffer, "needToRecover");
    buffer.append(":");
    // The boolean is written as a string value.
    JSONizer.appendString(buffer, String.valueOf(needToRecover));
    buffer.append(",");
    
    // add lock dates still in the future, last activity and last update
    Date date;
    if (ltStatus != null) {
      lock = ltStatus.getLockLoginDate();
      // A lock date is emitted only while it is still in the future. An expired lock is left out.
      if ((lock != null) && current.before(lock)){
        JSONizer.appendSimple(buffer, DNPJSON_LOCKLOGINDATE);
        buffer.append(":");
        JSONizer.appendString(buffer, DateUtil.formatDniDateTime(lock, true));
        buffer.append(",");
      }
      lock = ltStatus.getLockSelectDate();
      if ((lock != null) && current.before(lock)){
        JSONizer.appendSimple(buffer, DNPJSON_LOCKSELECTDATE);
        buffer.append(":");
        JSONizer.appendString(buffer, DateUtil.formatDniDateTime(lock, true));
        buffer.append(",");
      }
      date = ltStatus.getEventDate();
      if (date != null ) {
        JSONizer.appendSimple(buffer, DNPJSON_LASTACTIVITY);
        buffer.append(":");
        JSONizer.appendString(buffer, DateUtil.formatDniDateTime(date, false));
        buffer.append(",");
      }
      String update = ltStatus.getUpdateDate();
      if (update != null) {
        JSONizer.appendSimple(buffer, DNPJSON_LASTUPDATE);
        buffer.append(":");
        JSONizer.appendString(buffer, update);
        buffer.append(",");
      }
    }
    // Drops the trailing comma. The buffer always holds at least the needToRecover entry, so it is
    // never empty here.
    if (buffer.length() > 0) {
      buffer.setLength(buffer.length() - 1);
    }
    
    return buffer.toString();
  
  }
  
  /**
   * Convert allowed actions (LT state value dependent) to json format piece.
   * @param actions state based allowed actions.
   * @return ltStatus part as JSON formatted result.
   */
  public static String actionsToJson(EnumSet<LogicalTerminalAction> actions) {
    StringBuilder buffer = new StringBuilder();
    
    // add actions part to outbound JSON
    buffer.append(",");
    JSONizer.appendSimple(buffer, DNPJSON_ACTIONS);
    buffer.append(":[");
    
    // EnumSet iterates in declaration order, so the actions appear in the order declared in
    // LogicalTerminalAction.
    for (LogicalTerminalAction action : actions) {
      // Query is not listed.
      if (!action.equals(LogicalTerminalAction.QUERY)) {
        JSONizer.appendSimple(buffer, action.getId());
        buffer.append(",");
      }
    }
    JSONizer.closeArray(buffer);
    
    return buffer.toString();
  }
}
