/*
 * Declares the message codes for the file handler and the message constants built from them. Each
 * MessageCode names a key in the FileHandlerMessages bundle, and each MessageConst wraps one code.
 * NlsMessagesUtil turns a constant into text by picking a code through a CodeType and looking it
 * up in the bundle.
 */
package com.ibm.dnp.fh.common;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

public final class FileHandlerMessages
{
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * A fully qualified base name, so the properties files must sit in the nls subpackage.
	 */
	public static final String BUNDLE_NAME = "com.ibm.dnp.fh.common.nls.FileHandlerMessages";

	/**
	 * Must be declared before the MessageCode fields: static fields are initialized in textual
	 * order, so if it came later it would still be null when the codes are constructed.
	 */
	private static final ClassLoader CLASS_LOADER = FileHandlerMessages.class.getClassLoader();

	private FileHandlerMessages() {}

	/**
	 * Each code uses the same string for its name and its bundle key. Every code in this class
	 * passes false and null for the last two arguments.
	 */
	public static final MessageCode DNPF0001E = new MessageCode("DNPF0001E", BUNDLE_NAME, "DNPF0001E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0002E = new MessageCode("DNPF0002E", BUNDLE_NAME, "DNPF0002E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0050E = new MessageCode("DNPF0050E", BUNDLE_NAME, "DNPF0050E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0051E = new MessageCode("DNPF0051E", BUNDLE_NAME, "DNPF0051E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0052E = new MessageCode("DNPF0052E", BUNDLE_NAME, "DNPF0052E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0100E = new MessageCode("DNPF0100E", BUNDLE_NAME, "DNPF0100E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0101E = new MessageCode("DNPF0101E", BUNDLE_NAME, "DNPF0101E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0102E = new MessageCode("DNPF0102E", BUNDLE_NAME, "DNPF0102E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0105E = new MessageCode("DNPF0105E", BUNDLE_NAME, "DNPF0105E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0106E = new MessageCode("DNPF0106E", BUNDLE_NAME, "DNPF0106E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0107E = new MessageCode("DNPF0107E", BUNDLE_NAME, "DNPF0107E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0108E = new MessageCode("DNPF0108E", BUNDLE_NAME, "DNPF0108E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0110E = new MessageCode("DNPF0110E", BUNDLE_NAME, "DNPF0110E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0111E = new MessageCode("DNPF0111E", BUNDLE_NAME, "DNPF0111E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0112E = new MessageCode("DNPF0112E", BUNDLE_NAME, "DNPF0112E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0113E = new MessageCode("DNPF0113E", BUNDLE_NAME, "DNPF0113E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0114E = new MessageCode("DNPF0114E", BUNDLE_NAME, "DNPF0114E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0115E = new MessageCode("DNPF0115E", BUNDLE_NAME, "DNPF0115E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0116E = new MessageCode("DNPF0116E", BUNDLE_NAME, "DNPF0116E", CLASS_LOADER, false, null);
	public static final MessageCode DNPF0200E = new MessageCode("DNPF0200E", BUNDLE_NAME, "DNPF0200E", CLASS_LOADER, false, null);

	/**
	 * These constants must follow the MessageCode fields, or they would capture null codes during
	 * class initialization. This group passes its code as the second constructor argument and
	 * leaves the first null.
	 */
	public static final MessageConst INTERNAL_ERROR_0       = new MessageConst(null,       DNPF0001E, "INTERNAL_ERROR_0");
	public static final MessageConst SYSTEM_ERROR_0         = new MessageConst(null,       DNPF0002E, "SYSTEM_ERROR_0");
	public static final MessageConst RCV_RECOVERABLE_ERROR_1   = new MessageConst(null, DNPF0050E, "RCV_RECOVERABLE_ERROR_1");
	public static final MessageConst RCV_UNRECOVERABLE_ERROR_1 = new MessageConst(null, DNPF0051E, "RCV_UNRECOVERABLE_ERROR_1");
	public static final MessageConst RCV_UNKNOWN_MESSAGE_1  = new MessageConst(null, DNPF0052E, "RCV_UNKNOWN_MESSAGE_1");
	
	public static final MessageConst TRANSFORMER_INTERNAL_ERROR_0        = new MessageConst(null, DNPF0100E, "TRANSFORMER_INTERNAL_ERROR_0");
	public static final MessageConst TRANSFORMER_SYSTEM_ERROR_0          = new MessageConst(null, DNPF0101E, "TRANSFORMER_SYSTEM_ERROR_0");
	public static final MessageConst TRANSFORMER_PARSER_ERROR_1          = new MessageConst(null, DNPF0102E, "TRANSFORMER_PARSER_ERROR_1");
	public static final MessageConst TRANSFORMER_MQMD_NOT_FOUND_0        = new MessageConst(null, DNPF0105E, "TRANSFORMER_MQMD_NOT_FOUND_0");
	public static final MessageConst TRANSFORMER_MQRFH2_NOT_FOUND_0      = new MessageConst(null, DNPF0106E, "TRANSFORMER_MQRFH2_NOT_FOUND_0");
	public static final MessageConst TRANSFORMER_ELEMENT_NOT_FOUND_1     = new MessageConst(null, DNPF0107E, "TRANSFORMER_ELEMENT_NOT_FOUND_1");
	public static final MessageConst TRANSFORMER_PAYLOAD_NOT_FOUND_0     = new MessageConst(null, DNPF0108E, "TRANSFORMER_PAYLOAD_NOT_FOUND_0");
	
	/**
	 * Here the code is the first argument and the second is null, the reverse of the group above,
	 * so the CodeType a caller passes decides which of these constants gives a code.
	 */
	public static final MessageConst FH_FILEUTIL_IO_ERROR                = new MessageConst(DNPF0110E, null, "FH_FILEUTIL_IO_ERROR");
	public static final MessageConst FH_FILEUTIL_CONVERSION_ERROR        = new MessageConst(DNPF0111E, null, "FH_FILEUTIL_CONVERSION_ERROR");
	public static final MessageConst FH_FILEUTIL_SECURITY_ERROR          = new MessageConst(DNPF0112E, null, "FH_FILEUTIL_SECURITY_ERROR");
	public static final MessageConst FH_FILEUTIL_FILE_UPDATED_ERROR      = new MessageConst(DNPF0113E, null, "FH_FILEUTIL_FILE_UPDATED_ERROR");
	public static final MessageConst FH_FILEUTIL_NOT_A_FILE_ERROR        = new MessageConst(DNPF0114E, null, "FH_FILEUTIL_NOT_A_FILE_ERROR");
	public static final MessageConst FH_FILEUTIL_DELETE_ERROR        	= new MessageConst(DNPF0115E, null, "FH_FILEUTIL_DELETE_ERROR");
	public static final MessageConst FH_FILEUTIL_FILENAME_PATH_IS_NULL   = new MessageConst(DNPF0116E, null, "FH_FILEUTIL_FILENAME_PATH_IS_NULL");
	
	/**
	 * Uses the same argument layout as the FH_FILEUTIL group above.
	 */
	public static final MessageConst ACCESS_DENIED_3	  		          = new MessageConst(DNPF0200E, null, "ACCESS_DENIED_3");
}
