package com.ibm.dnf.rma.common;

/**
 * Actions of the network side (sending and receiving RMA messages) written to the audit log.
 */
public enum NetworkAction implements ActionIf {
	SEND("send"),
	RECEIVE("receive");

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	private final String id;

	private NetworkAction(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	/**
	 * @return the constant with this id, or null when none has it
	 */
	public static NetworkAction getValue(String id) {
		for (NetworkAction value : values()) {
			if (value.id.equals(id)) {
				return value;
			}
		}
		return null;
	}
}
