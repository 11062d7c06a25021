package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspTypePattern;
import com.ibm.dnp.aspal.AspTypePatternImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * List of simple type patterns
 */
public class SimpleTypeListImpl extends AspTypeSpecificListImpl<AspTypePattern>
{
	/**
	 * @param patterns patterns of the list
	 */
	public SimpleTypeListImpl(final List<? extends AspTypePattern> patterns)
	{
		super(patterns);
	}

	/**
	 * Creates a list from the trimmed text of all direct children of <code>parent</code>
	 * named <code>tag_name</code>
	 */
	public static SimpleTypeListImpl newList(Node parent, String tag_name) {
		// Only direct children are checked, so deeper elements with the same name are ignored.
		NodeList nlst = parent.getChildNodes();
		// The child count also includes text and other nodes, so it is only an upper bound on the
		// list size.
		final List<AspTypePatternImpl> patterns = new ArrayList<AspTypePatternImpl>(nlst.getLength());
		for (int i = 0; i < nlst.getLength(); i++) {
			final Node node = nlst.item(i);
			if (node.getNodeName().equals(tag_name))
				patterns.add(new AspTypePatternImpl(node.getTextContent().trim()));
		}
		return new SimpleTypeListImpl(patterns);
	}
}

/* end of file */
