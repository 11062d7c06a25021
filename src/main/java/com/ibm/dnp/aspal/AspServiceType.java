package com.ibm.dnp.aspal;

public enum AspServiceType {
	        /**
	         * Declaration order fixes ordinal() and values(); reordering or inserting constants
	         * changes both.
	         */
	        SWIFTNET,
		FINCOPY_LIVE,
		FINCOPY_TEST;

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Acme\n" +
		"\n 5655-FIN\n 5724-D96\n" +
		"\n (C) Copyright Acme Corp. 2002, 2011  All Rights Reserved.\n" +
		"\n US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Acme Corp.\n";
}
