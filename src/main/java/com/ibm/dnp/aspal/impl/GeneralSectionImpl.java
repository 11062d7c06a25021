package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspGeneralInfoSection;
import com.ibm.dnp.aspal.AspTypeSpecificList;

import org.w3c.dom.NodeList;

/** 
 * Implementation of the {@link AspGeneralInfoSection} interface.
 */
public class GeneralSectionImpl extends AspSectionImpl implements AspGeneralInfoSection {
    
    /** Copyright statement. */
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

    /** Name of the display name element. */
    private static final String ELEM_DISPLAY = "DisplayName";
    
    /** Name of the request type list element. */
    private static final String ELEM_REQTLIST = "RequestTypeList";
    
    /** Name of the request type element. */
    private static final String ELEM_REQTYPE = "RequestType";

    /** Name of the request type check interactive element. */
    private static final String ELEM_REQTCHKIA = "RequestTypeCheckInterAct";

    /** Name of the request type check file element. */
    private static final String ELEM_REQTCHKFA = "RequestTypeCheckFileAct";
    
    /**
     * Creates a new general information section.
     * @param stub the stub used to create the section.
     */
    public GeneralSectionImpl(SectionStub stub) {
    	super(stub);
    }
    
    /**
     * Each getter here queries the DOM on every call and uses only the first matching descendant.
     * Nothing is cached at construction.
     */
    public String getDisplayName() {
    	NodeList elem = section_stub.getRoot().getElementsByTagName(ELEM_DISPLAY);
    	// Unlike the copy section, the text is returned untrimmed, so surrounding whitespace and
    	// newlines in the XML are kept. A missing element gives null.
    	return (elem.getLength() == 0) ? null : elem.item(0).getTextContent();
    }

    public AspTypeSpecificList<?> getRequestTypeList() {
    	NodeList elem = section_stub.getRoot().getElementsByTagName(ELEM_REQTLIST);
    	// A missing list gives null rather than an empty list.
    	return (elem.getLength() == 0) ?
    		null : SimpleTypeListImpl.newList(elem.item(0), ELEM_REQTYPE);
    }

    public boolean getRequestTypeCheckInterAct() {
    	NodeList elem = section_stub.getRoot().getElementsByTagName(ELEM_REQTCHKIA);
    	// The text is not trimmed before parsing. An element written as
    	// "<RequestTypeCheckInterAct> true </RequestTypeCheckInterAct>" therefore yields false, as
    	// does a missing element.
    	return (elem.getLength() == 0) ? false : Boolean.parseBoolean(elem.item(0).getTextContent());
    }

    public boolean getRequestTypeCheckFileAct() {
    	NodeList elem = section_stub.getRoot().getElementsByTagName(ELEM_REQTCHKFA);
    	return (elem.getLength() == 0) ? false : Boolean.parseBoolean(elem.item(0).getTextContent());
    }
    
}
