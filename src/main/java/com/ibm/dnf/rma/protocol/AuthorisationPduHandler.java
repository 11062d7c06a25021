/*
 * Parses an authorisation PDU from SAX events, adding three kinds of element to the generic
 * request handler. FrDt and ToDt text becomes the validity start and end dates, but only when the
 * element sits under a path ending in Vldty/VldtyPrd. On a Permssn or FINSvcPermssn start tag the
 * handler switches events to an XMLAnyHandler. On the matching end tag it wraps, compacts and
 * stores the collected XML as the permissions string. Both element overrides do their own work
 * before delegating to the parent, and reset gives the handler a fresh PDU for the next document.
 */
package com.ibm.dnf.rma.protocol;

import com.ibm.dnf.rma.common.DateUtil;
import com.ibm.dnp.fh.engine.XMLAnyHandler;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AuthorisationPduHandler extends AbstractRequestPduHandler<AuthorisationPdu>
{

	private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Example Vendor\n" +
    "\n 5655-FIN\n 5724-D96\n" +
    "\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n" +
    "\n US Government Users Restricted Rights - Use, duplication" +
    "\n or disclosure restricted by GSA ADP Schedule Contract" +
    "\n with Example Vendor.\n";

	/**
	 * Suffix that the parent path of FrDt or ToDt must end with; it is matched with endsWith, so
	 * any ancestors above Vldty are accepted.
	 */
	protected String DOC_VLDTYPRD_PATH = "Vldty/VldtyPrd";
	
	protected XMLAnyHandler xmlAnyHandler = null;  
	
	 public AuthorisationPduHandler(XMLReader parser)
	  {
	    super(parser, new AuthorisationPdu());
	    xmlAnyHandler = new XMLAnyHandler(this);
	  }

	  // ContentHandler interface

	  public void startElement(String uri, String localName, String qName, Attributes atts)
	  throws SAXException
	  {
	    if (localName.equals("Permssn") || localName.equals("FINSvcPermssn"))
	    {
	      xmlAnyHandler.reset();
	      setContentAndLexicalHandler(xmlAnyHandler);      
	    }
	    super.startElement(uri, localName, qName, atts);
	  }
	  

	  public void endElement(String uri, String localName, String qName) throws SAXException
	  {
	    if (localName.equals("FrDt"))
	    {    
	      // Strips "/" plus the element name from path and drops its first character: for path
	      // "/Doc/Vldty/VldtyPrd/FrDt" (24 chars) sblen is 24-5=19 and currentPath is
	      // "Doc/Vldty/VldtyPrd", which ends with DOC_VLDTYPRD_PATH. If sblen is 1 or less,
	      // currentPath is empty and no date is set.
	      int sblen = path.length()-(localName.length()+1);
	      String currentPath = sblen > 1 ? path.substring(1,sblen) : "";
	      if (currentPath.endsWith(DOC_VLDTYPRD_PATH))
	      {
	        Date validityStart = DateUtil.parseSwiftDate(data.toString());
	        pdu.setValidityStart(validityStart);
	      }
	    }
	    else if (localName.equals("ToDt"))
	    {
	      // Same path test as for FrDt, so a ToDt found anywhere else leaves the validity end
	      // untouched.
	      int sblen = path.length()-(localName.length()+1);
	      String currentPath = sblen > 1 ? path.substring(1,sblen) : "";
	      if (currentPath.endsWith(DOC_VLDTYPRD_PATH))
	      {
	        Date validityEnd = DateUtil.parseSwiftDate(data.toString());
	        pdu.setValidityEnd(validityEnd);
	      }  
	    }
	    else if (localName.equals("Permssn") || localName.equals("FINSvcPermssn"))
	    {
	      // Wraps the collected XML in the element's own qName tags before the prefix rewrite, so
	      // those wrapper tags are rewritten as well.
	      String xml = "<" + qName + ">" + xmlAnyHandler.getXMLData() + "</" + qName + ">";
	      // Every newline is removed, and the spaces between tags; text content keeps its spaces.
	      xml = xml.replace("\n","");
	      xml = xml.replaceAll(">\\s+<","><");
	      // Rewrite every element prefix to "Doc:"
	      Pattern intRefPattern = Pattern.compile("(</*)(?:[^:>]+:)*([^>]+/*>)");
	      Matcher intRefMatcher = intRefPattern.matcher(xml);
	      xml = intRefMatcher.replaceAll("$1Doc:$2");
	      pdu.setPermissions(xml);
	    }
	    // Called last, so the checks above read path and data as they stand before the parent
	    // handles the end tag.
	    super.endElement(uri, localName, qName);
	  }


	@Override
	public void reset()
	{
		super.reset();
		// A new PDU instead of cleared fields, so values from the previous document, such as
		// validity dates that a new document lacks, do not carry over.
		pdu = new AuthorisationPdu();
	}
    
}
