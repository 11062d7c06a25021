/*
 * Extends the service identifier with the name of the file the service was read from, which
 * getFilename returns unchanged.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceType;

public class AspServiceFileIdentifier extends AspServiceIdentifier {

  	private static final String COPYRIGHT =
    	"\n Licensed materials - Property of Example Corp\n\n" +
        " 5655-FIN\n" +
        " 5724-D96\n\n" +
    	" (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
    	" or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with Example Corp.\n";

	private final String file_name;

  	public AspServiceFileIdentifier(String service_id, AspServiceType service_type, String service_name, String filename){
    	// The base class takes id, type and name first; the filename is then checked for null by
    	// getClass(), which throws NullPointerException.
    	super(service_id, service_type, service_name);
    	// -- preconditions
    	filename.getClass();
    	// -- store:
    	this.file_name = filename;
  		}

  	public final String getFilename(){
    	return file_name;
  		}
	}
