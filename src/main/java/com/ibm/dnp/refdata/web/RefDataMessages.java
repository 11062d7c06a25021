/*
 * Holds the message codes and message constants that the reference-data servlet uses for localized
 * error texts and events. Each MessageCode names a key in the RefDataMessages resource bundle, and
 * each MessageConst wraps one of those codes under a symbolic name.
 */
package com.ibm.dnp.refdata.web;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

public final class RefDataMessages {

	private static final String COPYRIGHT =
		"\n" +
		" Licensed materials - Property of Example Corp\n" +
		"\n" +
		" 5655-FIN\n" +
		" 5724-D96\n" +
		"\n" +
		" (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n" +
		"\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Corp.\n";

    public static final String BUNDLE_NAME = "com.ibm.dnp.refdata.web.nls.RefDataMessages";

    /**
     * The bundle is resolved through the loader that loaded this class, so lookups search that
     * loader's class path.
     */
    private static final ClassLoader CLASS_LOADER = RefDataMessages.class.getClassLoader();

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private RefDataMessages() {
	}
	

	/**
	 * Each code is declared before the MessageConst that uses it, because static fields initialize
	 * in textual order and a later code would still be null here.
	 */
	public static final MessageCode DNPR1200E = new MessageCode("DNPR1200E", BUNDLE_NAME, "DNPR1200E", CLASS_LOADER, false, null);
    public static final MessageConst BAD_HTTP_REQUEST_2 = new MessageConst(DNPR1200E, null, "BAD_HTTP_REQUEST_2");
    public static final MessageCode DNPR1201E = new MessageCode("DNPR1201E", BUNDLE_NAME, "DNPR1201E", CLASS_LOADER, false, null);
    public static final MessageConst BIC_REQUEST_FAILED_0 = new MessageConst(DNPR1201E, null, "BIC_REQUEST_FAILED_0");
    public static final MessageCode DNPR1300E = new MessageCode("DNPR1300E", BUNDLE_NAME, "DNPR1300E", CLASS_LOADER, false, null);
    public static final MessageConst BIC_REQUEST_FAILED_1 = new MessageConst(DNPR1300E, null, "BIC_REQUEST_FAILED_1");

}
