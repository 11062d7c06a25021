package com.ibm.dni.msgstds.ibmapi;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Message codes and message constants of the message standards; every code's key must exist in the
 * bundle named by BUNDLE_NAME.
 */
public final class MsgStdsMessages {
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

	/** The bundle of the messages. */
	public static final String BUNDLE_NAME = "com.ibm.dni.msgstds.ibmapi.nls.MsgStdsMessages";

	private static final ClassLoader CLASS_LOADER = MsgStdsMessages.class.getClassLoader();

	private MsgStdsMessages() {
	}

	/** DNIY0101E - the message cannot be read in format {0}. */
	public static final MessageCode DNIY0101E = new MessageCode("DNIY0101E", BUNDLE_NAME, "DNIY0101E", CLASS_LOADER, false, null);
	/** DNIY0102E - the output date {0} in block 2 is not a valid date. */
	public static final MessageCode DNIY0102E = new MessageCode("DNIY0102E", BUNDLE_NAME, "DNIY0102E", CLASS_LOADER, false, null);
	/** DNIY0103E - field {0} is mandatory in message type {1}. */
	public static final MessageCode DNIY0103E = new MessageCode("DNIY0103E", BUNDLE_NAME, "DNIY0103E", CLASS_LOADER, false, null);
	/** DNIY0104E - currency {0} in field {1} is not a known currency. */
	public static final MessageCode DNIY0104E = new MessageCode("DNIY0104E", BUNDLE_NAME, "DNIY0104E", CLASS_LOADER, false, null);
	/** DNIY0105E - amount {0} in field {1} has more decimal digits than the {2} currency {3} allows. */
	public static final MessageCode DNIY0105E = new MessageCode("DNIY0105E", BUNDLE_NAME, "DNIY0105E", CLASS_LOADER, false, null);
	/** DNIY0106E - country {0} of {1} in field {2} is not a known country. */
	public static final MessageCode DNIY0106E = new MessageCode("DNIY0106E", BUNDLE_NAME, "DNIY0106E", CLASS_LOADER, false, null);

	public static final MessageConst UNREADABLE_MESSAGE = new MessageConst(DNIY0101E, null, "UNREADABLE_MESSAGE");
	public static final MessageConst INVALID_DATE = new MessageConst(DNIY0102E, null, "INVALID_DATE");
	public static final MessageConst MANDATORY_FIELD = new MessageConst(DNIY0103E, null, "MANDATORY_FIELD");
	public static final MessageConst UNKNOWN_CURRENCY = new MessageConst(DNIY0104E, null, "UNKNOWN_CURRENCY");
	public static final MessageConst TOO_MANY_DECIMALS = new MessageConst(DNIY0105E, null, "TOO_MANY_DECIMALS");
	public static final MessageConst UNKNOWN_COUNTRY = new MessageConst(DNIY0106E, null, "UNKNOWN_COUNTRY");
}
