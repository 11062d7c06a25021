package com.ibm.dnp.fh.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Abstract SAX {@link DefaultHandler} class for ease of developing common SAX parsing tasks.
 * This class provides a path attribute to keep track of the current location via XML Path
 * and a data attribute for the current contents of the leaf element based on calls to
 * {@link #characters(char[], int, int)}.
 */
public abstract class AbstractSaxHandler extends DefaultHandler implements LexicalHandler
{
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/** Path separator to use. */
	protected static final char PATH_SEPARATOR = '/';

	/**
	 * Reference to parser shared between AbstractSaxHandler instances using it.
	 */
	protected XMLReader reader = null;

	/** 
	 * Reference to parent AbstractSaxHandler if this is part of a multi-paring scenario.
	 * Relatively immutable after object creation.
	 */
	protected AbstractSaxHandler parent = null;
	
	/** 
	 * Cumulative XML path to this handler.
	 * Example Start:     /SWPAYLOAD
	 * Example Sub-Parse: /SWPAYLOAD/testFT/Block181
	 */
	protected StringBuffer path = null;
	
	/**
	 * Current buffered data intended for most nested element based on latest call to {@link #characters(char[], int, int)}.
	 * Not valid at end-scope for last leaf element.
	 */
	protected StringBuffer data = null;

	/**
	 * Constructor.
	 * 
	 * @param reader reference to parser shared between AbstractSaxHandler instances using it.
	 */
	protected AbstractSaxHandler(XMLReader reader)
	{
		super();
		
		// Rejected here so that setContentAndLexicalHandler, which every handler in a chain
		// reaches through this field, never meets a null reader.
		if (reader == null)
		  throw new IllegalArgumentException("reader must not be null");
		
		this.reader = reader;
		
		this.path = new StringBuffer(32); // NOTE: 32 char initial capacity
		this.data = new StringBuffer(32); // NOTE: 32 char initial capacity
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent reference to parent AbstractSaxHandler.
	 */
	protected AbstractSaxHandler(AbstractSaxHandler parent)
	{
		super();

		if (parent == null)
		  throw new IllegalArgumentException("parent must not be null");
		
		// A child shares its parent's reader, so swapping handlers changes which object receives
		// events from the one parser driving the whole document.
		this.reader = parent.reader;
		
		// A non-null parent lets endElement hand control back when a closing tag falls outside
		// this handler's own path.
		this.parent = parent;

		// The child's path starts empty, so it records only the elements opened after it took
		// over, not the parent's prefix.
		this.path = new StringBuffer(32); // NOTE: 32 char initial capacity
		this.data = new StringBuffer(32); // NOTE: 32 char initial capacity
	}
	
	/* Lexical event handler callbacks; no processing needed */
	
	public void startDTD(String name, String publicId, String systemId) throws SAXException {}

	public void endDTD() throws SAXException {}

	public void startEntity(String name) throws SAXException {}

	public void endEntity(String name) throws SAXException {}

	public void comment(char[] ch, int start, int length) throws SAXException {}

	/**
	 * CDATA text still arrives through characters; only the section boundary events are dropped.
	 */
	public void startCDATA() throws SAXException {}

	public void endCDATA()	throws SAXException {}
	
	/**
	 * Enque XML path into path attribute and clear data attribute.
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 * @param  uri            - qualified URI; namespace-aware. Not used in processing.
	 * @param  localName      - local (unqualified) name; namespace-aware. Used if available or prior to qname.
	 * @param  qName          - qualified name; non namespace-aware. Used when localName is not available.
	 * @param  attributes     - collection of attributes. Not used in processing.
	 * @throws SAXException
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{	
		// localName is empty when the parser is not namespace-aware, so qName is the fallback.
		path.append(PATH_SEPARATOR).append((!"".equals(localName)) ? localName : qName);
		// Clearing at each start means data holds only text read since the most recent opening
		// tag, not a parent's text around its children.
		data.delete(0, data.length());
	}
	
	/**
	 * If tag being closed matches end of last add within startElement, then chop off that last serialized path entry.
	 * If they do NOT match, then hand the reader back to the parent and pass the call into its endElement to continue close processing.
	 * This covers a scenario of nested shared parse path handlers and current one closing out a higher level parent.
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 * @param  uri            - qualified URI; namespace-aware. Not used in processing.
	 * @param  localName      - local (unqualified) name; namespace-aware. Used if available or prior to qname.
	 * @param  qName          - qualified name; non namespace-aware. Used when localName is not available.
	 * @throws SAXException
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Example: path "/A/B" closing B finds index 3, and deleting from index 2 leaves "/A".
		int index = path.lastIndexOf((!"".equals(localName)) ? localName : qName);
		
		// With no match and no parent, the event is ignored and path stays unchanged.
		if (index != -1)
		{
			/*
			 * Chop off last entry from path setting including preceding separator char.
			 */
			path.delete(index-1, path.length());
		}
		else if (parent != null)
		{
			/* 
			 * This endElement call should be for a higher path level and
			 * not within the current object path. Thus, hand the reader back
			 * to the parent and pass this up into its endElement processing.
			 */
			setContentAndLexicalHandler(parent);
		
			// The reader is switched first so that later events go to the parent, which then trims
			// its own path for this same tag.
			parent.endElement(uri, localName, qName);
		}
	}

	/**
	 * Buffers data to be later stored for leaf element of scoped element path.
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 * @param  ch          - buffered character data.
	 * @param  start       - start index into the buffered data.
	 * @param  length      - length of data to use.
	 * @throws SAXException
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException 
	{	
		// A parser may split one text node over several calls, so text is appended rather than
		// replaced.
		data.append(new String(ch, start, length));
	}

	/**
	 * Reset internal XML path and data tracking buffers to be empty.
	 * This is used when a handler associated with a mapping is reused.
	 */
	public void reset()
	{
		path.delete(0, path.length());
		data.delete(0, data.length());
	}
	
	/**
	 * Sets the given handler as content handler and lexical handler of the shared reader.
	 * 
	 * @param handler the handler to install.
	 * @throws SAXException
	 */
	protected void setContentAndLexicalHandler(AbstractSaxHandler handler) throws SAXException
	{
		reader.setContentHandler(handler);
		// A SAX reader that does not recognise this property throws SAXNotRecognizedException, so
		// such a reader cannot take part in handler switching.
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler); 
	}
}
