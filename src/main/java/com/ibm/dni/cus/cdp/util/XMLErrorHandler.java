package com.ibm.dni.cus.cdp.util;

import com.ibm.dni.cus.cdp.nls.MessageWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class reports the parse and validation errors of an XML file with the message
 * <code>ParseException</code> and ends the parse on errors.
 */
public class XMLErrorHandler implements ErrorHandler {
	private final String fileName;

	/**
	 * @param fileName Name of the parsed file shown in the messages.
	 */
	public XMLErrorHandler(String fileName) {
		this.fileName = fileName;
	}

	private void report(SAXParseException e) {
		MessageWriter.print("ParseException", new Object[] {Integer.valueOf(e.getLineNumber()), fileName, e.getMessage()});
	}

	public void warning(SAXParseException e) {
		report(e);
	}

	public void error(SAXParseException e) throws SAXException {
		report(e);
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXException {
		report(e);
		throw e;
	}
}
