package com.ibm.dni.msgstds;

/**
 * A message domain: a family of message standards, such as DNIFIN for FIN messages.
 */
public class MessageDomain {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private final String name;

	/** @param name the name of the domain */
	public MessageDomain(String name) {
		this.name = name;
	}

	/** @return the name of the domain */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
