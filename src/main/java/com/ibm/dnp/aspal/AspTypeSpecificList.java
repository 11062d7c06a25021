package com.ibm.dnp.aspal;

import java.util.List;

/**
 * Bounding T to AspTypePattern lets getBestMatch return the concrete pattern type without a cast.
 */
public interface AspTypeSpecificList<T extends AspTypePattern> {

	static final String COPYRIGHT =
    "\n Licensed materials - Property of Acme\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Corp.\n";


	// the items of this service list
	List<T> getItems();

	// does this service list contains this service?
	boolean matches(String input);

	// get the best match pattern
	T getBestMatch (String serviceID);

}
