package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspCopyParamSection;
import com.ibm.dnp.aspal.AspTypePatternImpl;

import java.util.Collections;
import java.util.List;

/** 
 * Implementation of the {@link com.ibm.dnp.aspal.AspCopyParamSection.CopySpecific} interface.
 */
public class CopyParamTSE extends AspTypePatternImpl implements AspCopyParamSection.CopySpecific {
    
    /** Copyright statement. */
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

    /** Request type usage parameter. */
    protected final String rt_usage;
    
    /** List of fields. */
    protected final List<String> copy_fields;
    
    /**
     * Creates a new immutable request type specific copy parameter element.
     * @param rt_pattern the request type pattern.
     * @param rt_usage the request type usage parameter.
     * @param copy_fields the list of fields.
     * @throws NullPointerException if {@code rt_usage} is {@code null}.
     */
    public CopyParamTSE(String rt_pattern, String rt_usage, List<String> copy_fields) {
    	super(rt_pattern);
    	// Only rt_usage is checked here. copy_fields may be null and stays null, so
    	// getCopyFieldList can return null.
    	if (rt_usage == null) {
    		throw new NullPointerException("usage");
    	}
    	
    	if (copy_fields != null) {
    		// This wraps the list as a read-only view, not a copy. Later changes made through the
    		// caller's original list still show through.
    		copy_fields = Collections.unmodifiableList(copy_fields);
    	}
    	
    	this.rt_usage = rt_usage;
    	this.copy_fields = copy_fields;
    }

    public final String getRequestTypeUsage() {
    	return this.rt_usage;
    }

    public final List<String> getCopyFieldList() {
    	return this.copy_fields;
    }
    
}
