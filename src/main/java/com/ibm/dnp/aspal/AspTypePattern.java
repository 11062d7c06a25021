package com.ibm.dnp.aspal;

public interface AspTypePattern {

	static final String COPYRIGHT =
	"\n Licensed materials - Property of Acme\n" +
	"\n 5655-FIN\n 5724-D96\n" +
	"\n (C) Copyright Acme Corp. 2002, 2011  All Rights Reserved.\n" +
	"\n US Government Users Restricted Rights - Use, duplication\n" +
	" or disclosure restricted by GSA ADP Schedule Contract\n" +
	" with Acme Corp.\n";

	// the representation string for this pattern
	String getPattern ();
	// true, if pattern is not additional one, but all items must
	// be given in the pattern
	boolean isExact ();
	// does this input string match with this pattern?
	boolean matches (String input);
}
