package com.ibm.dnp.fh.common;

import java.util.Map;

/**
 * Builds XML text by appending to one buffer. Names without a colon get the namespace prefix. Only
 * element content from appendElement(String, Object) is escaped; raw text, tag names and
 * attributes are written as given.
 */
public class XMLDataBuffer {
	private static final String COPYRIGHT = "\n" + " Licensed materials - Property of IBM"       + "\n\n" +
	                                        " 5655-FIN"                                          + "\n" +
	                                        " 5724-D96"                                          + "\n\n" +
	                                        " (C) Copyright IBM Corp. 2002, 2011  " +
                                                "All Rights Reserved."    + "\n\n" +
	                                        " US Government Users Restricted Rights - "    +
                                                "Use, duplication\n" +
	                                        " or disclosure restricted by GSA ADP " +
                                                "Schedule Contract\n" +
	                                        " with IBM Corp.\n";
     
	protected StringBuilder buffer;
	protected String ns = null;
     
	public XMLDataBuffer() {
		this.buffer = new StringBuilder();
	}
     
	public XMLDataBuffer(String ns) {
		this.buffer = new StringBuilder();
		// The prefix is stored with its colon so qname can join by plain concatenation, e.g. "fh"
		// and "fh:" both give "fh:". A null namespace throws NullPointerException here.
		this.ns = ns.endsWith(":") ? ns : ns + ":";
	}
     
	/**
	 * Appends raw text.
	 *
	 * @param s text to append
	 * @return the XML data buffer
	 */
	public XMLDataBuffer append(String s) {
		buffer.append(s);
		return this;
	}
     
	/**
	 * Appends a start tag.
	 *
	 * @param t tag name
	 * @return the XML data buffer
	 */
	public XMLDataBuffer appendSTag(String t) {
		if (t.indexOf(':') == -1) {
			buffer.append("<").append(qname(t)).append(">");
		} else {
			buffer.append("<").append(qname(t)).append(">");
		}
		return this;
	}
     
	/**
	 * Appends a start tag with attributes.
	 *
	 * @param t     tag name
	 * @param attrs attributes
	 * @return the XML data buffer
	 */
	public XMLDataBuffer appendSTag(String t, Map<String, String> attrs) {
		buffer.append("<").append(qname(t));
		if (attrs != null && !attrs.isEmpty()) {
			for (Map.Entry<String, String> attr : attrs.entrySet()) {
				// Attributes are written in the map's iteration order, each value in single
				// quotes.
				buffer.append(" ").append(attr.getKey()).append("='");
				buffer.append(attr.getValue()).append("'");
			}
		}
		buffer.append(">");
		return this;
	}
     
	/**
	 * Appends an end tag.
	 *
	 * @param t tag name
	 * @return the XML data buffer
	 */
	public XMLDataBuffer appendETag(String t) {
		buffer.append("</").append(qname(t)).append(">");
		return this;
	}
     
	/**
	 * Appends an element with escaped text content.
	 *
	 * @param t tag name
	 * @param s content
	 * @return the XML data buffer
	 */
	public XMLDataBuffer appendElement(String t, Object s) {
		buffer.append("<").append(qname(t)).append(">");
		// String.valueOf turns null content into the text "null", so the element becomes
		// <t>null</t>.
		buffer.append(XMLDataBuffer.escape(String.valueOf(s)));
		buffer.append("</").append(qname(t)).append(">");
		return this;
	}
     
	/**
	 * Appends an element with an upper-case boolean content.
	 *
	 * @param t tag name
	 * @param b content
	 * @return the XML data buffer
	 */
	public XMLDataBuffer appendElement(String t, Boolean b) {
		buffer.append("<").append(qname(t)).append(">");
		// The overload is picked at compile time. A Boolean held in an Object variable goes to the
		// other overload and gives "true", not "TRUE". A null Boolean gives "NULL".
		buffer.append(String.valueOf(b).toUpperCase());
		buffer.append("</").append(qname(t)).append(">");
		return this;
	}
     
	/**
	 * Prefixes the name with the namespace unless it is already qualified.
	 *
	 * @param t name
	 * @return the qualified name
	 */
	protected String qname(String t) {
		String s = t;
		// A name that already has a colon is kept as is, e.g. with "fh:" the name "Doc" becomes
		// "fh:Doc" and "x:Doc" stays unchanged.
		if ((t.indexOf(':') == -1) && (ns != null) && (ns.length() > 0)) {
			s = ns + t;
		}
		return s;
	}
     
	/**
	 * Escapes XML special characters.
	 *
	 * @param s text to escape
	 * @return the escaped text
	 */
	protected static String escape(String s) {
		if (s != null) {
			// "&" must be replaced first. Otherwise the "&" of entities added by later steps would
			// be escaped again, e.g. "<" would end up as "&amp;lt;".
			s = s.replace("&", "&amp;");
			s = s.replace("<", "&lt;");
			s = s.replace(">", "&gt;");
			s = s.replace("'", "&apos;");
			s = s.replace("\"", "&quot;");
		}
		return s;
	}
     
	@Override
	public String toString() {
		return buffer.toString();
	}
     
}
