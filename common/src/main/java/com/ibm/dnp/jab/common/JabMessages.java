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
}
