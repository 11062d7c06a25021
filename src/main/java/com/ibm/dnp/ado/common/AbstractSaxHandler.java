package com.ibm.dnp.ado.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler that tracks the current element path and the character
 * data of the current element, and can hand control back to a parent handler.
 */
public abstract class AbstractSaxHandler 
	extends DefaultHandler implements LexicalHandler {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	/** The separator between path elements, a forward slash. */
	protected static final char PATH_SEPARATOR = '/';

	/** The XMLReader which we use to parse the current node. */
	protected XMLReader reader;

	/**
	 * The handler which triggered the parsing of the current node
	 * with our XMLReader.
	 */
	protected AbstractSaxHandler parent;

	/** A buffer to hold the path from the root as we walk down the tree. */
	protected StringBuilder path;

	/**
	 * A buffer to accumulate characters (data) at the current path
	 * location.
	 */
	protected StringBuilder data;

	/**
	 * Construct a handler which will handle all the events within the
	 * node to be processed.
	 *
	 * @param reader The XMLReader to use for the current node.
	 */
	protected AbstractSaxHandler(XMLReader reader) {
		// A handler built here has no parent, so an end tag it cannot match in its own path is
		// ignored rather than forwarded.
		if (reader == null) {
			throw new IllegalArgumentException("reader must not be null");
		}

		this.reader = reader;

		path = new StringBuilder(32);
		data = new StringBuilder(32);
	}

	/**
	 * Construct a handler which will have a limited input. Once this
	 * node is finished, control is passed back to the <b>parent</b>.
	 *
	 * @param parent The handler which called us.
	 */
	protected AbstractSaxHandler(AbstractSaxHandler parent) {
		if (parent == null) {
			throw new IllegalArgumentException("parent must not be null");
		}
		
		// A child handler shares the parent's reader but starts with an empty path, so its path
		// only covers elements opened after it took over.
		this.reader = parent.reader;
		this.parent = parent;

		path = new StringBuilder(32);
		data = new StringBuilder(32);
	}

	/**
	 * The lexical callbacks are no-ops so subclasses override only the ones they need.
	 */
	public void startDTD(final String name, final String publicId,
			final String systemId) throws SAXException {
	}

	public void endDTD() throws SAXException {
	}

	public void startEntity(final String name) throws SAXException {
	}

	public void endEntity(final String name) throws SAXException {
	}

	public void comment(final char [] ch, final int start, final int length)
			throws SAXException {
	}

	public void startCDATA() throws SAXException {
	}

	public void endCDATA() throws SAXException {
	}

	/**
	 * Appends the opened element to the path and clears the current data
	 * buffer.
	 */
	public void startElement(final String uri,
	                            final String localName,
	                            final String qName,
	                            final Attributes attributes)
			throws SAXException {
		// Identity compare with the empty literal; falls back to the
		// qualified name when there is no local name.
		path.append(PATH_SEPARATOR).
				append((localName != "") ? localName : qName);
		// Cleared on every open tag, so data only holds text that arrived after the most recently
		// opened element.
		data.delete(0, data.length());
	}

	/**
	 * Handle the closing of a tag by removing it from the path.
	 * <p>
	 * If the element is not found in our path, we are not responsible for
	 * the current close element; if we have a parent, control is handed
	 * back to it and the event is forwarded to it.
	 *
	 * @see #reset()
	 */
	public void endElement(final String uri,
							final String localName,
							final String qName)
			throws SAXException {
		int pathIndex;

		// Identity compare with the empty literal; falls back to the
		// qualified name when there is no local name.
		pathIndex = path.lastIndexOf((localName != "") ? localName : qName);

		if (pathIndex != -1) {
			// Deleting from one before the match also removes the separator. Example: path "/a/b"
			// and closing "b" gives index 3, deleting from 2 leaves "/a".
			path.delete(pathIndex - 1, path.length());
		} else if (parent != null) {
			// The reader must be switched back first so that events after this close go to the
			// parent. The close is then forwarded so the parent can pop its own path.
			setContentAndLexicalHandler(parent);

			parent.endElement(uri, localName, qName);
		}
	}

	/**
	 * Accumulates character data at the current path location.
	 */
	public void characters(final char ch[], final int start, final int length)
			throws SAXException {
		// SAX may split one text node over several calls, so chunks are appended rather than
		// replacing the buffer.
		data.append(new String(ch, start, length));
	}

	/**
	 * Clears the path and the data accumulation.  
	 */
	public void reset() {
		path.delete(0, path.length());
		data.delete(0, data.length());
	}

	/**
	 * Set up the content handler and lexical event handler in our XMLReader.
	 *
	 * @param handler The handler to set in the reader as content or lexical
	 *                handler.
	 * @throws SAXException
	 */
	protected void setContentAndLexicalHandler(AbstractSaxHandler handler)
			throws SAXException {
		reader.setContentHandler(handler);
		// This is the standard SAX lexical-handler property. A reader that does not support it
		// throws a SAXException subclass here.
		reader.setProperty("http://xml.org/sax/properties/lexical-handler",
				handler);
	}
}
