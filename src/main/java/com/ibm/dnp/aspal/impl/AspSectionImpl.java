/*
 * Wraps one section stub as an AspSection. The accessors forward to the stub, and getValueAsString
 * evaluates an XPath expression against the stub's root node to read values from inside the
 * section. The stub is the only state, so the accessors and the XPath evaluation read from the
 * same stub.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspSection;
import com.ibm.dnp.nlsutil.LocException;

import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathException;

public class AspSectionImpl implements AspSection {

    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example Corp\n\n" +
        " 5655-FIN\n" +
        " 5724-D96\n\n" +
        " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with Example Corp.\n";

    public static final String TAG_MUSTBE = "MustBeUnderstoodBy";

    /* ----------------------------------------------------------------------
     *
     *  AspSection Variables
     *
     * ---------------------------------------------------------------------  */

    protected final SectionStub section_stub;

    /* ----------------------------------------------------------------------
     *
     *  Constructor
     *
     * ---------------------------------------------------------------------  */

    public AspSectionImpl( SectionStub stub ){
        // A null stub is rejected at once, so the accessors can dereference section_stub without
        // checks.
        stub.getClass();
        section_stub = stub;
        }

    /* ----------------------------------------------------------------------
     *
     *  AspSection Accessors
     *
     * ---------------------------------------------------------------------  */

    public final String getName(){
        return section_stub.getName();
        }

    public final AspMessagingServiceType getMessagingServiceType(){
       return section_stub.getMessagingServiceType();
       }

    public final List<String> getMustBeUnderstoodBy(){
        return section_stub.getMustBeUnderstoodBy();
        }

    public Date getActivationDateTime(){
        return section_stub.getActivationDateTime();
        }

    /* ----------------------------------------------------------------------
     *
     *  XPATH Handling
     *
     * ---------------------------------------------------------------------  */

    public String getValueAsString( String x_path )
    throws
        XPathException,
        LocException
    {
        // -- preconditions:
        x_path.getClass();

        // XPath.evaluate(String, Object) returns the expression's string value with the section
        // root as context node, so a relative path reads within this section only.
        return AspHelper.createXPath().evaluate( x_path, section_stub.getRoot() );
        }

    /* ----------------------------------------------------------------------
     *
     *  toString()
     *
     * ---------------------------------------------------------------------  */

    @Override
    public String toString(){
        StringBuilder buf = new StringBuilder(120);
        // Joins the identity string from Object with the stub's own text form.
        buf.append( super.toString() ).append( ':' ).append( section_stub );
        return buf.toString();
        }

    }
