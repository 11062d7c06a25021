package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The <code>AspHelper</code> class shall not be used
 * externally, however it shall be public.
 * It provides variables and methods
 * that are consistently used across
 * the implementation of Aspal.
 */
public final class AspHelper {

  /**
   * the name of this class
   */
  private static final String CLS
      = AspHelper.class.getName();

  /**
   * the logger used to write trace output
   */
  private static final Logger LOGGER
      = Logger.getLogger(CLS);

  //---------------------------------------------------------------------------
  // engineering constants and components
  //---------------------------------------------------------------------------


  /**
   * Swiftnet profile file name pattern:
   * <i>servicename</i>_xxxxxx_xxxxxx.spd
   */
  public static final Pattern FNP_SWIFTNET = Pattern.compile(
      "(.+)"     // group 1: servicename
      + "_.+"    // version
      + "\\.spd");

  /**
   * The service name and neID contain no underscore. For example, "LiveABC_NE1_v1.fcp" yields name
   * "ABC" and neID "NE1", while "LiveABC_v1.fcp" yields name "ABC" and a null neID.
   */
  public static final Pattern FNP_FINCOPY_LIVE = Pattern.compile(
      "Live([^_]+)"     // group 1: servicename
      + "_(?:([^_]+)_)?"    // group 2: neID, optional
      + "[^_]+"    // version
      + "\\.fcp");

  /**
   * Same layout as the live pattern, with prefix "TT". For example, "TTABC_v1.fcp" yields name
   * "ABC" and a null neID.
   */
  public static final Pattern FNP_FINCOPY_TEST = Pattern.compile(
      "TT([^_]+)"     // group 1: servicename
      + "_(?:([^_]+)_)?"    // group 2: neID, optional
      + "[^_]+"    // version
      + "\\.fcp");

  /**
   * SWIFTNET profile name pattern for detecting pilot services.<p>
   *
   * <ul>
   *  <li><code>[^!]+![pP][^!]*</code>
   *  <li><code>default!xp</code>
   * </ul>
   */
  public static final Pattern SNP_SWIFTNET_PILOT = Pattern.compile(
        "(?:[^!]+![pP][^!]*"	/* part after '!' begins with p or P */
      + "|default!xp)");

  /**
   * SWIFTNET profile name pattern for detecting
   * default services.<p>
   *
   * <ul>
   *  <li><code>default</code>
   *  <li><code>default!bx</code>
   * </ul>
   */
  public static final Pattern SNP_SWIFTNET_DEFAULT = Pattern.compile(
      "default(?:!..?)?");

  /**
   * The factories are created lazily and shared. All access is under the class lock because
   * setValidating changes shared state just before a parser is taken.
   */
  private static DocumentBuilderFactory       dom_parser_factory;

  private static SAXParserFactory             sax_parser_factory;

  private static XPathFactory                 xpath_factory;


  /**
   * The private default constructor prevents this class from being instantiated.
   */
  private AspHelper() {
  // nothing
  }

  //---------------------------------------------------------------------------
  // factory methods for parsers and package support
  //---------------------------------------------------------------------------


  /**
   * Create a <code>DocumentBuilder</code>.
   *
   * @param   validating    if <code>true</code> the parser validates
   * @return                a reusable DOM parser
   * @throws  LocException  on parser construction failure
   */
  public synchronized static DocumentBuilder createDOMParser(
      boolean   validating)
    throws LocException {

    DocumentBuilder parser = null;

    try {

      if (dom_parser_factory == null) {

	dom_parser_factory = DocumentBuilderFactory.newInstance();
	// Coalescing, entity expansion and dropped comments leave fewer text and comment nodes for the
	// sibling walks over the parsed profile.
	dom_parser_factory.setCoalescing(true);
	dom_parser_factory.setExpandEntityReferences(true);
	dom_parser_factory.setIgnoringComments(true);
	// Without namespace awareness, getNodeName returns the name exactly as written, so the
	// AspConst names must match it including any prefix.
	dom_parser_factory.setNamespaceAware(false);
	// do not resolve external general entities
	dom_parser_factory.setFeature(
	    "http://xml.org/sax/features/external-general-entities", false);

      }

      // This is set on every call because the factory is shared and the previous caller may have
      // asked for the other mode.
      dom_parser_factory.setValidating(validating);
      parser = dom_parser_factory.newDocumentBuilder();

    } catch (Exception e) {

      AspException ae = new AspException(
          AspalMessages.XML_PARSER_NOT_AVAILABLE_1,
          new Object[] { "DOM" },
          e);
      LogUtil.log(LOGGER, CLS, "createDOMParser", ae);
      throw ae;

    }

    return parser;

  }  /* createDOMParser() */


  /**
   * Create a <code>SAXParser</code>.
   *
   * @param   validating    if <code>true</code> the parser validates
   * @return                a reusable SAX parser
   * @throws  LocException  on parser construction failure
   */
  public synchronized static SAXParser createSAXParser(
      boolean   validating)
    throws LocException {

    SAXParser  parser = null;

    try {

      if (sax_parser_factory == null) {
        sax_parser_factory = SAXParserFactory.newInstance();
        // do not resolve external general entities
        sax_parser_factory.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
      }

      // As with the DOM factory, validation must be set per call while the lock is held.
      sax_parser_factory.setValidating(validating);
      parser = sax_parser_factory.newSAXParser();

    } catch (Exception e) {

      AspException ae = new AspException(
          AspalMessages.XML_PARSER_NOT_AVAILABLE_1,
          new Object[] { "SAX" },
          e);
      LogUtil.log(LOGGER, CLS, "createSAXParser", ae);
      throw ae;

    }

    return parser;

  }  /* createSAXParser() */


  /**
   * Create an <code>XPath</code>
   *
   * @return                a reusable XPath evaluator
   * @throws  LocException  on evaluator construction failure
   */
  public synchronized static XPath createXPath()
    throws LocException {

    XPath evaluator = null;

    try {

      if (xpath_factory == null)
	xpath_factory = XPathFactory.newInstance();

      // A new evaluator is returned per call, so callers need not share one between threads.
      evaluator = xpath_factory.newXPath();

    } catch (Exception e) {

      AspException ae = new AspException(
          AspalMessages.XPATH_EVALUATOR_NOT_AVAILABLE_0,
          e);
      LogUtil.log(LOGGER, CLS, "createXPath", ae);
      throw ae;

    }

    return evaluator;

  }  /* createXPath() */


  //---------------------------------------------------------------------------
  // utilities on service IDs
  //---------------------------------------------------------------------------


  /**
   * Get the file <code>AspServiceIdentifier</code> of
   * a file name.
   *
   * @param   filename      file name to suggest
   * @return                <code>AspServiceFileIdentifier</code>
   *                        for the filename if it complies to
   *                        an <code>AspServiceFileIdentifier</code>
   *                        otherwise <code>null</code>
   */
  public final static AspServiceFileIdentifier getServiceID(
      String    filename) {

    // A null file name throws NullPointerException here.
    filename.getClass();    // check for nullness

    AspServiceFileIdentifier  result = null;

    Matcher fname_ptm = FNP_SWIFTNET.matcher(filename);
    // The patterns differ by extension (.spd or .fcp) and by prefix (Live or TT), so at most one
    // of them matches.
    if (fname_ptm.matches()) {

      // The greedy group keeps everything before the last underscore; for example, "x_y_z.spd"
      // yields service name "x_y".
      String srv_name = fname_ptm.group(1);
      result = new AspServiceFileIdentifier(srv_name,
	  AspServiceType.SWIFTNET, null, filename);

    }

    if (result == null) {
      fname_ptm = FNP_FINCOPY_LIVE.matcher(filename);
      if (fname_ptm.matches()) {
  
        String srv_name = fname_ptm.group(1);
        String neid = fname_ptm.group(2);
        result = new AspServiceFileIdentifier(srv_name,
    	  AspServiceType.FINCOPY_LIVE, neid, filename);
  
      }
    }

    if (result == null) {
      fname_ptm = FNP_FINCOPY_TEST.matcher(filename);
      if (fname_ptm.matches()) {
  
        String srv_name = fname_ptm.group(1);
        String neid = fname_ptm.group(2);
        result = new AspServiceFileIdentifier(srv_name,
    	  AspServiceType.FINCOPY_TEST, neid, filename);
  
      }
    }

    return result;

  }  /* getServiceID() */


  /**
   * See whether a service ID applies to a pilot service.
   *
   * @param   service_id    <code>AspServiceID</code>
   * @return                <code>true</code> if the name
   *                        denotes a pilot service
   */
  public final static boolean isSNPilotService(
      AspServiceID          service_id) {

    // Non-SWIFTNET IDs are never pilots. For example, "abc!p1" and "default!xp" match, while
    // "abc!x" does not.
    return ((service_id.getType() == AspServiceType.SWIFTNET)
      && SNP_SWIFTNET_PILOT.matcher(service_id.getName()).matches());

  }  /* isSNPilotService() */


  /**
   * See whether a service ID applies to a default service.
   *
   * @param   service_id    the service ID
   * @return                <code>true</code> if the name
   *                        denotes a default service
   */
  public final static boolean isSNDefaultService(
      AspServiceID          service_id) {

    // The name "default" optionally takes "!" and one or two characters. For example, "default!bx"
    // matches, but "default!bxy" and "Default" do not.
    return ((service_id.getType() == AspServiceType.SWIFTNET)
      && SNP_SWIFTNET_DEFAULT.matcher(service_id.getName()).matches());

  }  /* isSNDefaultService() */


  //---------------------------------------------------------------------------
  // utilities on DOM elements
  //---------------------------------------------------------------------------


  /**
   * Skip all <code>Node</code>s of type other than
   * <code>ELEMENT_NODE</code> from a node;
   * if no <code>ELEMENT_NODE</code> is found, return <code>null</code>.
   *
   * @param   start_node    the start node
   * @return                the first element node
   *                        at or after the start node
   */
  public final static Element skipToElement(
      Node      start_node) {

    Node n = start_node;
    while ((n != null) && (n.getNodeType() != Node.ELEMENT_NODE))
      n = n.getNextSibling();

    // Returns null when only non-element siblings remain or start_node is null.
    return (Element) n;

  }  /* skipToElement() */


  /**
   * Get the <code>AspMessagingServiceType</code> of an element
   * based on subelement {@link AspConst#ELEM_MSGNG_SVC}).
   * If no such <code>ELEM_MSGNG_SVC</code> exists,
   * return {@link AspMessagingServiceType#AGNOSTIC}.
   *
   * @param   section       the section
   * @return                the messaging service type
   * @throws  IllegalArgumentException  if the value is unsupported
   */
  public final static AspMessagingServiceType getMessagingServiceType(
      Element    section)
    throws IllegalArgumentException {

    // A null section throws NullPointerException here.
    section.getClass();   // nullness check

    AspMessagingServiceType    result
        = AspMessagingServiceType.AGNOSTIC;

    Node n = section.getFirstChild();
    // Only direct children are searched, and the walk stops at the first MessagingService element
    // that is found.
    while ((n != null)
        && (result == AspMessagingServiceType.AGNOSTIC)) {

      String node_name = n.getNodeName();
      if (AspConst.ELEM_MSGNG_SVC.equals(node_name)) {
        // Surrounding whitespace and letter case are ignored. Text that does not name an enum
        // constant throws IllegalArgumentException.
        result = AspMessagingServiceType.valueOf(
            n.getTextContent().trim().toUpperCase());
      }

      n = n.getNextSibling();

    }

    return result;

  }  /* getMessagingServiceType() */


}  /* class AspHelper */
