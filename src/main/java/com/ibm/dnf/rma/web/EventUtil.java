package com.ibm.dnf.rma.web;

/**
 * Builds the events of the RMA web layer and of the reference-data servlet the way the console
 * builds its own: createEventData and the other helpers are those of
 * {@link com.ibm.dnp.ado.web.EventUtil}.
 */
public class EventUtil extends com.ibm.dnp.ado.web.EventUtil {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";
}
