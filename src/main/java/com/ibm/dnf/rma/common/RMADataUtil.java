package com.ibm.dnf.rma.common;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Helpers for the data of the RMA repository.
 */
public final class RMADataUtil {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private static final String CLAZZ = RMADataUtil.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	private RMADataUtil() {
		super();
	}

	/**
	 * Reads the permissions of an authorisation from its permission XML, as the authorisation
	 * message handler stores it (every element prefixed with "Doc:"). Each element that holds text
	 * and no other element is one permission; it is a FIN permission when it lies inside a
	 * FINSvcPermssn element.
	 *
	 * @param permissions the permission XML
	 * @return the permissions in document order; empty when the text is empty or not XML
	 */
	public static List<Permission> getPermissionList(String permissions) {
		LOGGER.entering(CLAZZ, "getPermissionList", permissions);
		List<Permission> list = new ArrayList<Permission>();
		if (permissions != null && permissions.trim().length() > 0) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Element root = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(permissions))).getDocumentElement();
				addPermissions(root, false, list);
			} catch (Exception e) {
				LOGGER.logp(Level.WARNING, CLAZZ, "getPermissionList", "Failed to parse permissions", e);
			}
		}
		LOGGER.exiting(CLAZZ, "getPermissionList", list);
		return list;
	}

	private static void addPermissions(Element element, boolean fin, List<Permission> list) {
		fin = fin || element.getTagName().endsWith("FINSvcPermssn");
		boolean leaf = true;
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				leaf = false;
				addPermissions((Element) child, fin, list);
			}
		}
		String text = element.getTextContent().trim();
		if (leaf && text.length() > 0) {
			list.add(new Permission(fin ? Permission.Type.FIN : Permission.Type.REQUEST, text));
		}
	}
}
