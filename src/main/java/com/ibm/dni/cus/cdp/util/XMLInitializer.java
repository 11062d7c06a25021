package com.ibm.dni.cus.cdp.util;

import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

/**
 * This class builds the DOM factories of the CDP tool.
 */
public class XMLInitializer {
	static final String sourceClazz = XMLInitializer.class.getName();

	/**
	 * Returns a namespace aware factory without validation, used to build documents.
	 * @return The factory.
	 */
	public static DocumentBuilderFactory initializeFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf;
	}

	/**
	 * Returns a namespace aware factory validating against the W3C XML schema read from the class path.
	 * @param schemaResource Class path resource of the schema.
	 * @return The factory, or <code>null</code> when the schema cannot be loaded.
	 */
	public static DocumentBuilderFactory initializeFactory(String schemaResource) {
		try {
			URL url = XMLInitializer.class.getResource(schemaResource);
			if (url == null) {
				TraceWriter.trace("Schema not found: " + schemaResource, sourceClazz, "initializeFactory");
				return null;
			}
			Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
			DocumentBuilderFactory dbf = initializeFactory();
			dbf.setIgnoringComments(true);
			dbf.setSchema(schema);
			return dbf;
		} catch (Exception e) {
			ExceptionUtilities.handleException(e);
			return null;
		}
	}
}
