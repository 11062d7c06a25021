package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.AbstractSaxHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * This class provides an <code>AbstractSaxHandler</code> that writes the data to a
 * <code>java.lang.StringBuffer</code> to rebuild the XML content it receives.
 * 
 * @see AbstractSaxHandler
 * @see LexicalHandler
 * 
 * <hr>
 */
public class XMLAnyHandler
  extends AbstractSaxHandler
  implements LexicalHandler {

	private final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor.\n";
	
  /**
   * Stores the document data
   */
  protected StringBuffer xmlAny = null;
  
  /**
   * Indicates whether or not the current characters are wrapped in a 
   * CDATA section.
   */
  private boolean isCDATA = false;
    
  /**
   * Constructs a new <code>XMLAnyHandler</code> instance with the specified 
   * parent <code>AbstractSaxHandler</code> instance.
   * 
   * @param parent	parent <code>AbstractSaxHandler</code> instance
   */
  public XMLAnyHandler(AbstractSaxHandler parent) {
    super(parent);
    // Initial capacity only. The buffer grows as needed, and reset() empties it without shrinking
    // it.
    xmlAny = new StringBuffer(2048);
  }
  
  /**
   * Adds the element to the XML document buffer then calls the parent's
   * startElement() method to allow it to process the element data.
   * 
   * @param uri   	the Namespace URI
   * @param localName the local name of the element
   * @param qName 	the qualified name of the element
   * @param attrs 	the attributes attached to the element.
   */
  @Override
  public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attrs)
    throws SAXException {
      
      xmlAny.append('<').append(qName);
      if (attrs.getLength() > 0) {
        for (int i = 0; i < attrs.getLength(); i++) {
          xmlAny.append(' ').append(attrs.getQName(i));
          xmlAny.append("=\"").append(attrs.getValue(i).replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;")).append("\"");
        }
      }
      xmlAny.append('>');
      // The start tag is already in the buffer before the parent processes the element.
      super.startElement(uri, localName, qName, attrs);
  }
  
  /**
   * Adds the element to the XML document buffer then calls the parent's
   * endElement() method to allow it to process the element data.
   * 
   * @param uri   	the Namespace URI
   * @param localName the local name of the element
   * @param qName 	the qualified name of the element
   */
  @Override
  public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName)
    throws SAXException {
      // the closing tag is only written while the path is not empty
      if (path.length() > 0) {
        xmlAny.append("</").append(qName).append('>');
      }
      super.endElement(uri, localName, qName);
  }
  
	/**
	 * Appends the CDATA opening term to the buffer.
	 * 
   * @see	LexicalHandler#startCDATA
   */
	@Override
	public void startCDATA() throws SAXException {
	  xmlAny.append("<![CDATA[");
	  // While this flag is set, characters() appends text unescaped until endCDATA() clears it.
	  isCDATA = true;
	}

	/**
	 * Appends the CDATA closing term to the buffer.
	 * 
   * @see	LexicalHandler#endCDATA
   */
	@Override
	public void endCDATA() throws SAXException {
	  xmlAny.append("]]>");
	  isCDATA = false;
	}

	/**
	 * Appends the character data to the buffer, escaping it when outside a CDATA
	 * section. Calls the parent's characters() method.
	 * 
	 * @param ch	character array containing character data
	 * @param start	start position inside the character array
	 * @param length	length of characters to use in the character array
   * 
   * @see	AbstractSaxHandler#characters
   */
	@Override
	public void characters(char[] ch, int start, int length)
		throws SAXException {
	  
		String save = new String(ch, start, length);
		if (!isCDATA) {
		  // "&" must be replaced first, or the "&" in the "&lt;" produced for "<" would be escaped
		  // again as "&amp;lt;". For example, "a<b&c" becomes "a&lt;b&amp;c".
		  save = save.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		}
		xmlAny.append(save);
		
		// The parent receives the original, unescaped characters, not the escaped copy.
		super.characters(ch, start, length);
	}
	
	/**
	 * Adds a processing instruction to the document buffer. The parent's
	 * processingInstruction() is not called.
	 * 
	 * @param target	the processing instruction target
	 * @param data	the processing instruction data
	 */
  @Override
  public void processingInstruction(String target, String data) {
    xmlAny.append("<?").append(target);
    if (data != null && data.length() > 0) {
    xmlAny.append(' ').append(data);
    }
    xmlAny.append("?>");
  }
      
  /**
   * Resets the document buffer and marks the document as not being within a CDATA section.
   * @see AbstractSaxHandler#reset
   */
  @Override
  public void reset() {
    // The parent state is reset first. Then the buffer is emptied and the CDATA flag cleared, so
    // the next document starts with an empty buffer outside CDATA.
    super.reset();
    xmlAny.delete(0, xmlAny.length());
    isCDATA = false;
  }
  
  /**
   * Returns the contents of the XML document buffer.
   * @return contents of the XML document buffer
   */
  public String getXMLData() {
    // Returns a copy of the current contents. Later events keep appending to the same buffer until
    // reset().
    return xmlAny.toString();
  }
}
