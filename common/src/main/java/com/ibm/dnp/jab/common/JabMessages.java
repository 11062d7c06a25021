package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Message codes and message constants of the service framework; every code's key must exist in the
 * bundle named by BUNDLE_NAME.
 */
public final class JabMessages {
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
	public static final String BUNDLE_NAME = "com.ibm.dnp.jab.common.nls.JabMessages";

	private static final ClassLoader CLASS_LOADER = JabMessages.class.getClassLoader();

	private JabMessages() {
	}

	/** DNPJ0001E - an internal error occurred while the security data of the user were determined. */
	public static final MessageCode DNPJ0001E = new MessageCode("DNPJ0001E", BUNDLE_NAME, "DNPJ0001E", CLASS_LOADER, false, null);

	public static final MessageConst SECURITY_INTERNAL_ERROR_0 = new MessageConst(DNPJ0001E, null, "SECURITY_INTERNAL_ERROR_0");

	/** DNPJ0002E - the configuration could not be obtained through terminal {0}. */
	public static final MessageCode DNPJ0002E = new MessageCode("DNPJ0002E", BUNDLE_NAME, "DNPJ0002E", CLASS_LOADER, false, null);
	public static final MessageConst CONFIGURATION_NOT_AVAILABLE_1 = new MessageConst(DNPJ0002E, DNPJ0002E, "CONFIGURATION_NOT_AVAILABLE_1");

	/** DNPJ0003E - the event {0} could not be stored: {1}. */
	public static final MessageCode DNPJ0003E = new MessageCode("DNPJ0003E", BUNDLE_NAME, "DNPJ0003E", CLASS_LOADER, false, null);
	public static final MessageConst EVENT_STORE_FAILED_2 = new MessageConst(DNPJ0003E, DNPJ0003E, "EVENT_STORE_FAILED_2");

	/** DNPJ0004E - the message could not be sent: {0}. */
	public static final MessageCode DNPJ0004E = new MessageCode("DNPJ0004E", BUNDLE_NAME, "DNPJ0004E", CLASS_LOADER, false, null);
	public static final MessageConst MESSAGE_OUTPUT_FAILED_1 = new MessageConst(DNPJ0004E, DNPJ0004E, "MESSAGE_OUTPUT_FAILED_1");

	/** DNPJ0005E - no reply of command {0} is pending. */
	public static final MessageCode DNPJ0005E = new MessageCode("DNPJ0005E", BUNDLE_NAME, "DNPJ0005E", CLASS_LOADER, false, null);
	public static final MessageConst NO_PENDING_REPLY_1 = new MessageConst(DNPJ0005E, DNPJ0005E, "NO_PENDING_REPLY_1");
}
