package com.ibm.dnp.jab.common;

import java.io.Serializable;

/**
 * The response of a service to a command: the XML of its <code>ComIbmDni</code> folder and the
 * payload that follows it.
 */
public class SimpleMessageData implements Serializable {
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

	private static final long serialVersionUID = 1L;

	private final String comIbmDni;
	private final byte[] payload;

	/**
	 * @param comIbmDni the XML of the <code>ComIbmDni</code> folder
	 * @param payload the payload, may be null
	 */
	public SimpleMessageData(String comIbmDni, byte[] payload) {
		this.comIbmDni = comIbmDni;
		this.payload = payload;
	}

	/** @return the XML of the <code>ComIbmDni</code> folder */
	public String getComIbmDni() {
		return comIbmDni;
	}

	/** @return the payload, null if none */
	public byte[] getPayload() {
		return payload;
	}
}
