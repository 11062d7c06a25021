/*
 * Declares the message catalogue for the ASPAL code as public static constants. Each MessageCode
 * ties a message id to BUNDLE_NAME and CLASS_LOADER, and each MessageConst wraps one code under a
 * key. Callers such as CopyParamSectionImpl pass a MessageConst and an argument array to
 * AspRuntimeException, then log and throw it. Static initializers run in textual order, so
 * CLASS_LOADER must stay declared above every code. BUNDLE_NAME is a compile-time constant and is
 * inlined, but CLASS_LOADER is not, and a code declared above it would receive null.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * This class stores the message keys, the name of the bundle where the messages are, and
 * also a series of properties with the messages ready to use in the ASPAL trace.
 */
public final class AspalMessages {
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

	/** The location of the message resource bundle. */
	public static final String BUNDLE_NAME = "com.ibm.dnp.aspal.impl.nls.AspalMessages";

	/** The class loader to be used to create the message resource bundle. */
	private static final ClassLoader CLASS_LOADER = AspalMessages.class.getClassLoader();

	/**
	 * The private constructor blocks instantiation, because the class only carries static
	 * constants.
	 */
	private AspalMessages() {
		// No action.
	}

	/**
	 * Every code passes its own id string as both the first and the third constructor argument,
	 * together with the shared bundle name and class loader, then false and null. A new code
	 * written in this pattern must keep both id strings identical to the field name. DNPA1100I is
	 * the only id here ending in I, and it pairs with INFO_1; all the others end in E.
	 */
	public static final MessageCode DNPA1100I = new MessageCode(
		"DNPA1100I", BUNDLE_NAME, "DNPA1100I", CLASS_LOADER, false, null);
	/**
	 * Each MessageConst receives its code, null, and a string equal to its own field name.
	 * Renaming a field does not update that string, so the two must be kept in step by hand.
	 */
	public static final MessageConst INFO_1 =
		new MessageConst(DNPA1100I, null, "INFO_1");

	/**
	 * From here to DNPA1119E the ids rise by exactly one per code, each followed by its
	 * MessageConst.
	 */
	public static final MessageCode DNPA1101E = new MessageCode(
		"DNPA1101E", BUNDLE_NAME, "DNPA1101E", CLASS_LOADER, false, null);
	public static final MessageConst UNKNOWN_ERROR_1 =
		new MessageConst(DNPA1101E, null, "UNKNOWN_ERROR_1");

	public static final MessageCode DNPA1102E = new MessageCode(
		"DNPA1102E", BUNDLE_NAME, "DNPA1102E", CLASS_LOADER, false, null);
	public static final MessageConst MISSING_CONFIG_PARAM_1 =
		new MessageConst(DNPA1102E, null, "MISSING_CONFIG_PARAM_1");

	public static final MessageCode DNPA1103E = new MessageCode(
		"DNPA1103E", BUNDLE_NAME, "DNPA1103E", CLASS_LOADER, false, null);
	public static final MessageConst INVALID_CONFIG_PARAM_2 =
		new MessageConst(DNPA1103E, null, "INVALID_CONFIG_PARAM_2");

	public static final MessageCode DNPA1104E = new MessageCode(
		"DNPA1104E", BUNDLE_NAME, "DNPA1104E", CLASS_LOADER, false, null);
	public static final MessageConst MISSING_ASP_ARCHIVE_1 =
		new MessageConst(DNPA1104E, null, "MISSING_ASP_ARCHIVE_1");

	public static final MessageCode DNPA1105E = new MessageCode(
		"DNPA1105E", BUNDLE_NAME, "DNPA1105E", CLASS_LOADER, false, null);
	public static final MessageConst FAILED_TO_READ_DIRECTORY_0 =
		new MessageConst(DNPA1105E, null, "FAILED_TO_READ_DIRECTORY_0");

	public static final MessageCode DNPA1106E = new MessageCode(
		"DNPA1106E", BUNDLE_NAME, "DNPA1106E", CLASS_LOADER, false, null);
	public static final MessageConst MALFORMED_DIRECTORY_0 =
		new MessageConst(DNPA1106E, null, "MALFORMED_DIRECTORY_0");

	public static final MessageCode DNPA1107E = new MessageCode(
		"DNPA1107E", BUNDLE_NAME, "DNPA1107E", CLASS_LOADER, false, null);
	public static final MessageConst FAILED_TO_READ_ARCHIVE_1 =
		new MessageConst(DNPA1107E, null, "FAILED_TO_READ_ARCHIVE_1");

	public static final MessageCode DNPA1108E = new MessageCode(
		"DNPA1108E", BUNDLE_NAME, "DNPA1108E", CLASS_LOADER, false, null);
	public static final MessageConst FAILED_TO_SCAN_ARCHIVE_0 =
		new MessageConst(DNPA1108E, null, "FAILED_TO_SCAN_ARCHIVE_0");

	public static final MessageCode DNPA1109E = new MessageCode(
		"DNPA1109E", BUNDLE_NAME, "DNPA1109E", CLASS_LOADER, false, null);
	public static final MessageConst MISSING_FILE_IN_ARCHIVE_1 =
		new MessageConst(DNPA1109E, null, "MISSING_FILE_IN_ARCHIVE_1");

	public static final MessageCode DNPA1110E = new MessageCode(
		"DNPA1110E", BUNDLE_NAME, "DNPA1110E", CLASS_LOADER, false, null);
	public static final MessageConst MISSING_PROFILE_1 =
		new MessageConst(DNPA1110E, null, "MISSING_PROFILE_1");

	public static final MessageCode DNPA1111E = new MessageCode(
		"DNPA1111E", BUNDLE_NAME, "DNPA1111E", CLASS_LOADER, false, null);
	public static final MessageConst MALFORMED_PROFILE_1 =
		new MessageConst(DNPA1111E, null, "MALFORMED_PROFILE_1");

	public static final MessageCode DNPA1112E = new MessageCode(
		"DNPA1112E", BUNDLE_NAME, "DNPA1112E", CLASS_LOADER, false, null);
	public static final MessageConst XML_PARSER_NOT_AVAILABLE_1 =
		new MessageConst(DNPA1112E, null, "XML_PARSER_NOT_AVAILABLE_1");

	public static final MessageCode DNPA1113E = new MessageCode(
		"DNPA1113E", BUNDLE_NAME, "DNPA1113E", CLASS_LOADER, false, null);
	public static final MessageConst XPATH_EVALUATOR_NOT_AVAILABLE_0 =
		new MessageConst(DNPA1113E, null, "XPATH_EVALUATOR_NOT_AVAILABLE_0");

	public static final MessageCode DNPA1114E = new MessageCode(
		"DNPA1114E", BUNDLE_NAME, "DNPA1114E", CLASS_LOADER, false, null);
	public static final MessageConst INVALID_XPATH_EXPRESSION_1 =
		new MessageConst(DNPA1114E, null, "INVALID_XPATH_EXPRESSION_1");

	public static final MessageCode DNPA1115E = new MessageCode(
		"DNPA1115E", BUNDLE_NAME, "DNPA1115E", CLASS_LOADER, false, null);
	public static final MessageConst FAILED_TO_EVAL_XPATH_ON_FILE_2 =
		new MessageConst(DNPA1115E, null, "FAILED_TO_EVAL_XPATH_ON_FILE_2");

	public static final MessageCode DNPA1116E = new MessageCode(
		"DNPA1116E", BUNDLE_NAME, "DNPA1116E", CLASS_LOADER, false, null);
	public static final MessageConst INVALID_SERVICE_TYPE_1 =
		new MessageConst(DNPA1116E, null, "INVALID_SERVICE_TYPE_1");

	public static final MessageCode DNPA1117E = new MessageCode(
		"DNPA1117E", BUNDLE_NAME, "DNPA1117E", CLASS_LOADER, false, null);
	public static final MessageConst MISSING_DEFAULT_PROVIDER_0 =
		new MessageConst(DNPA1117E, null, "MISSING_DEFAULT_PROVIDER_0");

	public static final MessageCode DNPA1118E = new MessageCode(
		"DNPA1118E", BUNDLE_NAME, "DNPA1118E", CLASS_LOADER, false, null);
	public static final MessageConst DATABASE_SYSTEM_ERROR_0 =
		new MessageConst(DNPA1118E, null, "DATABASE_SYSTEM_ERROR_0");

	public static final MessageCode DNPA1119E = new MessageCode(
		"DNPA1119E", BUNDLE_NAME, "DNPA1119E", CLASS_LOADER, false, null);
	/**
	 * This is the last code of the consecutive series starting at DNPA1100I; after it the ids jump
	 * to DNPA1150E for the next block.
	 */
	public static final MessageConst DATABASE_EXECUTE_FAILED_5 =
		new MessageConst(DNPA1119E, null, "DATABASE_EXECUTE_FAILED_5");

	// ///////////////////////////////////////////////
	//	ASP profile XML processing failure
	// ///////////////////////////////////////////////

	public static final MessageCode DNPA1150E = new MessageCode(
		"DNPA1150E", BUNDLE_NAME, "DNPA1150E", CLASS_LOADER, false, null);
	public static final MessageConst SECTION_NOT_FOUND_1 =
		new MessageConst(DNPA1150E, null, "SECTION_NOT_FOUND_1");

	public static final MessageCode DNPA1151E = new MessageCode(
		"DNPA1151E", BUNDLE_NAME, "DNPA1151E", CLASS_LOADER, false, null);
	public static final MessageConst SECTION_NOT_UNIQUE_1 =
		new MessageConst(DNPA1151E, null, "SECTION_NOT_UNIQUE_1");

	public static final MessageCode DNPA1152E = new MessageCode(
		"DNPA1152E", BUNDLE_NAME, "DNPA1152E", CLASS_LOADER, false, null);
	public static final MessageConst MALFORMED_ACTIVATION_DATETIME_2 =
		new MessageConst(DNPA1152E, null, "MALFORMED_ACTIVATION_DATETIME_2");

	public static final MessageCode DNPA1153E = new MessageCode(
		"DNPA1153E", BUNDLE_NAME, "DNPA1153E", CLASS_LOADER, false, null);
	/**
	 * CopyParamSectionImpl uses this constant in its constructor whenever a required tag has no
	 * element in the section. It passes two arguments, the section name and the tag, which matches
	 * the trailing 2 in the constant name. For example, a section with no CopyMode element throws
	 * with arguments {stub name, "CopyMode"} after the exception is logged.
	 */
	public static final MessageConst MISSING_ELEMENT_IN_SECTION_2 =
		new MessageConst(DNPA1153E, null, "MISSING_ELEMENT_IN_SECTION_2");

	public static final MessageCode DNPA1154E = new MessageCode(
		"DNPA1154E", BUNDLE_NAME, "DNPA1154E", CLASS_LOADER, false, null);
	/**
	 * Like every code in the class, this one is declared after CLASS_LOADER, so its constructor
	 * receives the loader that was already set when the class initialized.
	 */
	public static final MessageConst INVALID_VALUE_IN_SECTION_2 =
		new MessageConst(DNPA1154E, null, "INVALID_VALUE_IN_SECTION_2");

}
