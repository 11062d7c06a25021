/*
 * Resolves the bundle text for a message constant.
 */
package com.ibm.dnp.fh.common;

import com.ibm.dnp.nlsutil.MessageConst;

import java.util.ResourceBundle;

public class NlsMessagesUtil {

	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";	
	
	/**
	 * Loads the bundle on every call using the default locale. If the key is missing from the
	 * bundle, getString throws MissingResourceException.
	 */
	public static String getMessageText(MessageConst mc, MessageConst.CodeType codeType) {
		ResourceBundle rb = ResourceBundle.getBundle(FileHandlerMessages.BUNDLE_NAME); // $NON-NLS-1$
		return rb.getString(mc.getMessageCode(codeType).getCode());
	}

}
