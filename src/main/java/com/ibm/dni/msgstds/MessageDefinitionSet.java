package com.ibm.dni.msgstds;

/**
 * A message definition set: the definitions of the message types of one domain in one release of
 * its standard.
 */
public class MessageDefinitionSet {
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
	private final String displayName;
	private final MessageDomain messageDomain;

	/**
	 * @param name the internal name of the set
	 * @param displayName the name shown to users
	 * @param messageDomain the domain whose types the set defines
	 */
	public MessageDefinitionSet(String name, String displayName, MessageDomain messageDomain) {
		this.name = name;
		this.displayName = displayName;
		this.messageDomain = messageDomain;
	}

	/** @return the internal name of the set */
	public String getName() {
		return name;
	}

	/** @return the name shown to users */
	public String getDisplayName() {
		return displayName;
	}

	/** @return the domain whose types the set defines */
	public MessageDomain getMessageDomain() {
		return messageDomain;
	}

	@Override
	public String toString() {
		return name;
	}
}
