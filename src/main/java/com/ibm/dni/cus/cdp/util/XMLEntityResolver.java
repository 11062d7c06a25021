package com.ibm.dni.cus.cdp.util;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class resolves the common schema named by the schemas of the CDP tool from the class path.
 */
public class XMLEntityResolver implements EntityResolver {
	private final String commonSchema;

	/**
	 * @param commonSchema Class path resource of the common schema.
	 */
	public XMLEntityResolver(String commonSchema) {
		this.commonSchema = commonSchema;
	}

	public InputSource resolveEntity(String publicId, String systemId) {
		if (systemId != null) {
			String name = systemId.substring(systemId.lastIndexOf('/') + 1);
			InputStream in = XMLEntityResolver.class.getResourceAsStream(
					commonSchema.substring(0, commonSchema.lastIndexOf('/') + 1) + name);
			if (in != null) {
				InputSource source = new InputSource(in);
				source.setSystemId(systemId);
				return source;
			}
		}
		return null;
	}
}
