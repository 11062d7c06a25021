/*
 * Declares the message catalogue for the cleanup tool as static constants: each MessageCode binds
 * an identifier to the resource bundle named by BUNDLE_NAME and to this class's loader, and each
 * MessageConst wraps one code under a symbolic name for callers to pass around. All fields are
 * built once, in declaration order, when the class is first initialized, and none of them changes
 * afterwards.
 */
package com.ibm.dnq.admt.mer;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Final with a private constructor, so it is neither instantiated nor extended; every member is
 * reached statically.
 */
public final class AdminMerMessages 
{
	private AdminMerMessages() {}

	/**
	 * A static final String initialized from a literal is a compile-time constant, so javac copies
	 * its value into every class that reads it; after changing it, those classes must be
	 * recompiled too or they keep the old bundle name.
	 */
	public static final String BUNDLE_NAME = "com.ibm.dnq.admt.mer.nls.AdminMerMessages";
	/**
	 * Unlike BUNDLE_NAME this is not a compile-time constant, so it must stay declared above the
	 * MessageCode fields: static fields initialize top to bottom, and a code declared above this
	 * line would receive null as its loader.
	 */
	private static final ClassLoader CLASS_LOADER = AdminMerMessages.class.getClassLoader();

	/**
	 * Each entry has the same shape: the identifier string is both the first and third argument
	 * and matches the field name, the last two arguments are false and null, and a MessageConst
	 * follows that wraps it; a new entry should keep that shape.
	 */
	public static final MessageCode DNQA0001E = 
		new MessageCode("DNQA0001E", BUNDLE_NAME, "DNQA0001E", CLASS_LOADER, false, null);
	/**
	 * The MessageConst repeats its own field name as the third argument and passes null as the
	 * second, as every entry in this class does.
	 */
	public static final MessageConst ERROR_1 = 
		new MessageConst(DNQA0001E, null, "ERROR_1");

	/**
	 * Identifiers run consecutively from DNQA0001 to DNQA0026 in declaration order, with no number
	 * skipped or used twice.
	 */
	public static final MessageCode DNQA0002I = 
		new MessageCode("DNQA0002I", BUNDLE_NAME, "DNQA0002I", CLASS_LOADER, false, null);
	public static final MessageConst INFO_1 = 
		new MessageConst(DNQA0002I, null, "INFO_1");

	public static final MessageCode DNQA0003I = 
		new MessageCode("DNQA0003I", BUNDLE_NAME, "DNQA0003I", CLASS_LOADER, false, null);
	public static final MessageConst CUTOFF_TIMESTAMP_1 = 
		new MessageConst(DNQA0003I, null, "CUTOFF_TIMESTAMP_1");

	public static final MessageCode DNQA0004I = 
		new MessageCode("DNQA0004I", BUNDLE_NAME, "DNQA0004I", CLASS_LOADER, false, null);
	public static final MessageConst CLEANUP_TARGET_INFO_3 = 
		new MessageConst(DNQA0004I, null, "CLEANUP_TARGET_INFO_3");

	public static final MessageCode DNQA0005I = 
		new MessageCode("DNQA0005I", BUNDLE_NAME, "DNQA0005I", CLASS_LOADER, false, null);
	public static final MessageConst REHEARSAL_MODE_0 = 
		new MessageConst(DNQA0005I, null, "REHEARSAL_MODE_0");

	public static final MessageCode DNQA0006I = 
		new MessageCode("DNQA0006I", BUNDLE_NAME, "DNQA0006I", CLASS_LOADER, false, null);
	public static final MessageConst DELETE_MESSAGE_1 = 
		new MessageConst(DNQA0006I, null, "DELETE_MESSAGE_1");

	public static final MessageCode DNQA0007I = 
		new MessageCode("DNQA0007I", BUNDLE_NAME, "DNQA0007I", CLASS_LOADER, false, null);
	/**
	 * DELETE_MESSAGE_1 and WOULD_DELETE_MESSAGE_1 are separate entries with their own codes and
	 * bundle keys, so neither shares text with the other.
	 */
	public static final MessageConst WOULD_DELETE_MESSAGE_1 = 
		new MessageConst(DNQA0007I, null, "WOULD_DELETE_MESSAGE_1");

	public static final MessageCode DNQA0008I = 
		new MessageCode("DNQA0008I", BUNDLE_NAME, "DNQA0008I", CLASS_LOADER, false, null);
	public static final MessageConst TRANSACTION_COMMITTED_1 = 
		new MessageConst(DNQA0008I, null, "TRANSACTION_COMMITTED_1");

	public static final MessageCode DNQA0009I = 
		new MessageCode("DNQA0009I", BUNDLE_NAME, "DNQA0009I", CLASS_LOADER, false, null);
	public static final MessageConst PROGRESS_REPORT_1 = 
		new MessageConst(DNQA0009I, null, "PROGRESS_REPORT_1");

	public static final MessageCode DNQA0010I = 
		new MessageCode("DNQA0010I", BUNDLE_NAME, "DNQA0010I", CLASS_LOADER, false, null);
	public static final MessageConst FINAL_REPORT_1 = 
		new MessageConst(DNQA0010I, null, "FINAL_REPORT_1");

	public static final MessageCode DNQA0011I = 
		new MessageCode("DNQA0011I", BUNDLE_NAME, "DNQA0011I", CLASS_LOADER, false, null);
	/**
	 * Six consecutive entries, DNQA0011I to DNQA0016I, carry the MWH_ prefix; among them only
	 * DNQA0014E ends in E rather than I.
	 */
	public static final MessageConst MWH_RECORD_UPDATED_1 = 
		new MessageConst(DNQA0011I, null, "MWH_RECORD_UPDATED_1");

	public static final MessageCode DNQA0012I = 
		new MessageCode("DNQA0012I", BUNDLE_NAME, "DNQA0012I", CLASS_LOADER, false, null);
	public static final MessageConst MWH_NOT_REFERENCED_1 = 
		new MessageConst(DNQA0012I, null, "MWH_NOT_REFERENCED_1");

	public static final MessageCode DNQA0013I = 
		new MessageCode("DNQA0013I", BUNDLE_NAME, "DNQA0013I", CLASS_LOADER, false, null);
	public static final MessageConst MWH_RECORD_NOT_FOUND_1 = 
		new MessageConst(DNQA0013I, null, "MWH_RECORD_NOT_FOUND_1");

	public static final MessageCode DNQA0014E = 
		new MessageCode("DNQA0014E", BUNDLE_NAME, "DNQA0014E", CLASS_LOADER, false, null);
	public static final MessageConst MWH_RECORD_NOT_UPDATED_1 = 
		new MessageConst(DNQA0014E, null, "MWH_RECORD_NOT_UPDATED_1");

	public static final MessageCode DNQA0015I = 
		new MessageCode("DNQA0015I", BUNDLE_NAME, "DNQA0015I", CLASS_LOADER, false, null);
	public static final MessageConst MWH_RECORD_BY_OTHER_COMPONENT_2 = 
		new MessageConst(DNQA0015I, null, "MWH_RECORD_BY_OTHER_COMPONENT_2");

	public static final MessageCode DNQA0016I = 
		new MessageCode("DNQA0016I", BUNDLE_NAME, "DNQA0016I", CLASS_LOADER, false, null);
	public static final MessageConst MWH_RECORD_ALREADY_UP_TO_DATE_2 = 
		new MessageConst(DNQA0016I, null, "MWH_RECORD_ALREADY_UP_TO_DATE_2");

	public static final MessageCode DNQA0017I = 
		new MessageCode("DNQA0017I", BUNDLE_NAME, "DNQA0017I", CLASS_LOADER, false, null);
	public static final MessageConst NO_OUTDATED_MSGS_IN_QUEUE_3 = 
		new MessageConst(DNQA0017I, null, "NO_OUTDATED_MSGS_IN_QUEUE_3");

	public static final MessageCode DNQA0018I = 
		new MessageCode("DNQA0018I", BUNDLE_NAME, "DNQA0018I", CLASS_LOADER, false, null);
	public static final MessageConst START_CLEANUP_3 = 
		new MessageConst(DNQA0018I, null, "START_CLEANUP_3");

	public static final MessageCode DNQA0019I = 
		new MessageCode("DNQA0019I", BUNDLE_NAME, "DNQA0019I", CLASS_LOADER, false, null);
	public static final MessageConst OUTDATED_MESSAGE_COUNT_1 = 
		new MessageConst(DNQA0019I, null, "OUTDATED_MESSAGE_COUNT_1");

	public static final MessageCode DNQA0020I = 
		new MessageCode("DNQA0020I", BUNDLE_NAME, "DNQA0020I", CLASS_LOADER, false, null);
	public static final MessageConst END_CLEANUP_3 = 
		new MessageConst(DNQA0020I, null, "END_CLEANUP_3");

	public static final MessageCode DNQA0021I = 
		new MessageCode("DNQA0021I", BUNDLE_NAME, "DNQA0021I", CLASS_LOADER, false, null);
	public static final MessageConst FOUND_MESSAGES_BEING_ROUTED_1 = 
		new MessageConst(DNQA0021I, null, "FOUND_MESSAGES_BEING_ROUTED_1");
	
	public static final MessageCode DNQA0022I = 
		new MessageCode("DNQA0022I", BUNDLE_NAME, "DNQA0022I", CLASS_LOADER, false, null);
	public static final MessageConst FOUND_LOCKED_MESSAGES_1 = 
		new MessageConst(DNQA0022I, null, "FOUND_LOCKED_MESSAGES_1");
	
	public static final MessageCode DNQA0023E = 
		new MessageCode("DNQA0023E", BUNDLE_NAME, "DNQA0023E", CLASS_LOADER, false, null);
	/**
	 * END_CLEANUP_3 and END_CLEANUP_WITH_WARNING_4 are independent entries with different
	 * identifiers and bundle keys; neither refers to the other.
	 */
	public static final MessageConst END_CLEANUP_WITH_WARNING_4 = 
		new MessageConst(DNQA0023E, null, "END_CLEANUP_WITH_WARNING_4");
	
	public static final MessageCode DNQA0024E = 
		new MessageCode("DNQA0024E", BUNDLE_NAME, "DNQA0024E", CLASS_LOADER, false, null);
	public static final MessageConst COULD_NOT_ACCESS_DATABASE_1 = 
		new MessageConst(DNQA0024E, null, "COULD_NOT_ACCESS_DATABASE_1");
	
	public static final MessageCode DNQA0025E = 
		new MessageCode("DNQA0025E", BUNDLE_NAME, "DNQA0025E", CLASS_LOADER, false, null);
	public static final MessageConst CLEANUP_CLOSING_CONNECTION_ERROR_0 = 
		new MessageConst(DNQA0025E, null, "CLEANUP_CLOSING_CONNECTION_ERROR_0");
	
	/**
	 * The last entry; a new one added below keeps the numbering consecutive only if it takes
	 * DNQA0027.
	 */
	public static final MessageCode DNQA0026I = 
		new MessageCode("DNQA0026I", BUNDLE_NAME, "DNQA0026I", CLASS_LOADER, false, null);
	public static final MessageConst CLEANUP_SHUTDOWN_0 = 
		new MessageConst(DNQA0026I, null, "CLEANUP_SHUTDOWN_0");
}
