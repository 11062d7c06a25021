package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspCopyParamSection;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspTypeSpecificList;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * Implementation of the {@link AspCopyParamSection} interface.
 */
public class CopyParamSectionImpl extends AspSectionImpl implements AspCopyParamSection {
    
    /** Copyright statement. */
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

    /** The name of this class. */
    private static final String CLS = CopyParamSectionImpl.class.getName();
    
    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(CLS);
    
    /** Default usage parameter as specified in the ASP profile. */
    private final String usage_default;
    
    /** Copy mode parameter as specified in the ASP profile. */
    private final String copy_mode;
    
    /** Parties on the third party list. */
    private final List<String> third_party_list;
    
    /** Copy scope parameter as specified in the ASP profile. */
    private final String copy_scope;
    
    /** Indicates whether a third party is selectable. */
    private final boolean party_selectable;
    
    /** Bypass mode parameter as specified in the ASP profile. */
    private final String bypass_mode;
    
    /** Authenticated notification indicator parameter as specified in the ASP profile. */
    private final String auth_notif_ind;

    /** Request type specific parameters. */
    private final AspTypeSpecificList<CopySpecific> rt_list;
    
    /**
     * Creates a new immutable copy parameters section.
     * @param stub the section stub used to create the section.
     */
    public CopyParamSectionImpl(SectionStub stub) {
    	// This call must come first. newList(Node) logs through section_stub while this
    	// constructor is still running.
    	super(stub);
    	
    	String tag;
    	NodeList elements;
    	AspRuntimeException e;
    	
    	tag = "CopyDefaultUsage";
    	// getElementsByTagName searches every descendant in document order, so a same-named
    	// element nested anywhere below the root also matches. Only the first match is read, and
    	// any duplicates are silently ignored.
    	elements = stub.getRoot().getElementsByTagName(tag);
    	if (elements.getLength() < 1) {
    		// The required elements are checked in a fixed order. Only the first missing tag is
    		// logged and thrown, and later ones are not reported.
    		e = new AspRuntimeException(
    			AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
    			new Object[]{stub.getName(), tag});
    		LogUtil.log(LOGGER, CLS, "<constructor>", e);
    		throw e;
    	}
    	// The text is trimmed, so an empty or whitespace-only element gives "" rather than an
    	// error.
    	this.usage_default = elements.item(0).getTextContent().trim();
    	
    	tag = "CopyMode";
    	elements = stub.getRoot().getElementsByTagName(tag);
    	if (elements.getLength() < 1) {
    		e = new AspRuntimeException(
    			AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
    			new Object[]{stub.getName(), tag});
    		LogUtil.log(LOGGER, CLS, "<constructor>", e);
    		throw e;
    	}
    	this.copy_mode = elements.item(0).getTextContent().trim();
    	
    	// Unlike the lookups above, this scans only direct children of the root, so a nested
    	// ThirdPartyDN is not collected. If there are none, the result is an empty unmodifiable
    	// list, never null.
    	this.third_party_list = newList(stub.getRoot(), "ThirdPartyDN");
    	
    	tag = "CopyScope";
    	elements = stub.getRoot().getElementsByTagName(tag);
    	if (elements.getLength() < 1) {
    		e = new AspRuntimeException(
    			AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
    			new Object[]{stub.getName(), tag});
    		LogUtil.log(LOGGER, CLS, "<constructor>", e);
    		throw e;
    	}
    	this.copy_scope = elements.item(0).getTextContent().trim();
    	
    	tag = "ThirdPartySelectable";
    	elements = stub.getRoot().getElementsByTagName(tag);
    	if (elements.getLength() < 1) {
    		e = new AspRuntimeException(
    			AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
    			new Object[]{stub.getName(), tag});
    		LogUtil.log(LOGGER, CLS, "<constructor>", e);
    		throw e;
    	}
    	// parseBoolean accepts only "true" in any case. Any other text, such as "yes" or "1",
    	// becomes false without an error.
    	this.party_selectable = Boolean.parseBoolean(elements.item(0).getTextContent().trim());
    	
    	tag = "BypassMode";
    	elements = stub.getRoot().getElementsByTagName(tag);
    	if (elements.getLength() < 1) {
    		e = new AspRuntimeException(
    			AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
    			new Object[]{stub.getName(), tag});
    		LogUtil.log(LOGGER, CLS, "<constructor>", e);
    		throw e;
    	}
    	this.bypass_mode = elements.item(0).getTextContent().trim();
    	
    	tag = "AuthNotifInd";
    	elements = stub.getRoot().getElementsByTagName(tag);
    	if (elements.getLength() < 1) {
    		e = new AspRuntimeException(
    			AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
    			new Object[]{stub.getName(), tag});
    		LogUtil.log(LOGGER, CLS, "<constructor>", e);
    		throw e;
    	}
    	this.auth_notif_ind = elements.item(0).getTextContent().trim();
    	
    	// This element is optional. When it is absent, getCopySpecificList returns null rather
    	// than an empty list.
    	tag = "CopySpecificList";
    	elements = stub.getRoot().getElementsByTagName(tag);
    	if (elements.getLength() > 0) {
    		rt_list = newList(elements.item(0));
    	} else {
    		rt_list = null;
    	}
    }

    /**
     * Creates a list of request type specific copy parameters.
     * @param root the node containing the list.
     * @return a list of request type specific copy parameters.
     */
    protected AspTypeSpecificList<CopySpecific> newList(Node root) {
    	NodeList children = root.getChildNodes();
    	// The child count is an upper bound because text and whitespace nodes are counted too.
    	// trimToSize below drops the unused slots.
    	ArrayList<CopySpecific> list = new ArrayList<CopySpecific>(children.getLength());
    	Node node, sub;
    	String rt_pattern;
    	String rt_usage;
    	List<String> copy_fields;
    	for (int c = 0; c < children.getLength(); c++) {
    		node = children.item(c);
    		if (node.getNodeName().equals("CopySpecific")) {
    			rt_pattern = null;
    			rt_usage = null;
    			copy_fields = null;
    			sub = node.getFirstChild();
    			// If a child element repeats, the later sibling overwrites the earlier value.
    			while (sub != null) {
    				if (sub.getNodeName().equals("RequestTypePattern")) {
    					rt_pattern = sub.getTextContent().trim();
    				} else if (sub.getNodeName().equals("RequestTypeUsage")) {
    					rt_usage = sub.getTextContent().trim();
    				} else if (sub.getNodeName().equals("CopyFieldList")) {
    					copy_fields = newList(sub, "CopyField");
    				}
    				sub = sub.getNextSibling();
    			}
    			// An entry missing its pattern or usage is dropped and only reported at CONFIG
    			// level. CopyFieldList is optional, so copy_fields may be null.
    			if (rt_pattern != null && rt_usage != null) {
    				list.add(new CopyParamTSE(rt_pattern, rt_usage, copy_fields));
    			} else if (LOGGER.isLoggable(Level.CONFIG)) {
    				// The method is reported as "<constructor>" because this list is only built
    				// while the section is being constructed.
    				LOGGER.logp(Level.CONFIG, CLS, "<constructor>",
    					"incomplete element " + node.getNodeName() +
    					" in ASP section " + section_stub.getName());
    			}
    		}
    	}
    	list.trimToSize();
    	return new AspTypeSpecificListImpl<CopySpecific>(list) {
    	};
    }
    
    /**
     * Creates a list of strings.
     * @param root the node containing the list.
     * @param tag the tag of each member of the list.
     * @return a list of strings.
     */
    protected List<String> newList(Node root, String tag) {
    	NodeList children = root.getChildNodes();
    	ArrayList<String> list = new ArrayList<String>(children.getLength());
    	Node node;
    	for (int c = 0; c < children.getLength(); c++) {
    		node = children.item(c);
    		if (node.getNodeName().equals(tag)) {
    			list.add(node.getTextContent().trim());
    		}
    	}
    	list.trimToSize();
    	return Collections.unmodifiableList(list);
    }
    
    public final String getCopyDefaultUsage() {
    	return this.usage_default;
    }

    public final String getCopyMode() {
    	return this.copy_mode;
    }

    public final List<String> getThirdPartyList() {
    	return this.third_party_list;
    }

    public final String getCopyScope() {
    	return this.copy_scope;
    }

    public boolean isThirdPartySelectable() {
    	return this.party_selectable;
    }

    public final String getBypassMode() {
    	return bypass_mode;
    }

    public final String getAuthNotifInd() {
    	return this.auth_notif_ind;
    }

    public final AspTypeSpecificList<? extends CopySpecific> getCopySpecificList() {
    	return this.rt_list;
    }

}
