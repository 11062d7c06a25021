/*
 * Carries the business group, message group and external message id of the message an event is
 * about, as a serializable object that EventData holds beside the event.
 */
package com.ibm.dnp.jab.common;

import java.io.Serializable;

/**
 * The header fields of a message that an event refers to.
 */
public class HeaderFields implements Serializable {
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

	/**
	 * Fixed so that serialized instances stay compatible as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All three fields start as null and are returned as they are.
	 */
	private String businessGroup;
	private String messageGroup;
	private String externalMessageId;

	public String getBusinessGroup() {
		return businessGroup;
	}

	public void setBusinessGroup(String businessGroup) {
		this.businessGroup = businessGroup;
	}

	public String getMessageGroup() {
		return messageGroup;
	}

	public void setMessageGroup(String messageGroup) {
		this.messageGroup = messageGroup;
	}

	public String getExternalMessageId() {
		return externalMessageId;
	}
}
