/*
 * Defines the administration tool's message catalogue as static constants. Each message is a
 * MessageCode tied to one resource bundle and to this class's class loader. A MessageConst wraps
 * the MessageCode declared just above it. Callers pass a MessageConst to LocMessageImpl with a
 * String array of substitution arguments, then call format to get the text they log or print.
 * Codes run from DNPT0001 to DNPT0024 with no gaps, grouped under headings by the area that
 * reports them. The class is final, has only a private constructor, and exists only to hold these
 * constants.
 */
package com.ibm.dnp.admt;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Message code constants class for Administration Tool specific messages
 */
public final class AdminToolMessages {
	/**
	 * The Admin Tool bundle name
	 */
	public static final String BUNDLE_NAME = "com.ibm.dnp.admt.nls.AdminToolMessages";

	/**
	 * This is read once and passed to every MessageCode below. Static fields initialise in source
	 * order, and this is not a compile-time constant. It must stay above the first MessageCode, or
	 * each MessageCode would be built with a null class loader.
	 */
	private static final ClassLoader CLASS_LOADER = AdminToolMessages.class.getClassLoader();

	/**
	 * The constructor is private and never called, so no instance can exist and the constants are
	 * reached only through the class name.
	 */
	private AdminToolMessages() {
		// no instantiation
	}
	// @formatter:off
	// =========================================================
	// Miscellaneous Messages
	// =========================================================
    public static final MessageCode DNPT0001I = new MessageCode("DNPT0001I", BUNDLE_NAME, "DNPT0001I", CLASS_LOADER, false, null);
    /**
     * Every entry follows one pattern. The code text is passed twice to MessageCode, as its first
     * and third arguments. The MessageConst repeats its own field name as its last argument. A new
     * entry should keep all three matching, as each existing pair does, and take the next free
     * number, DNPT0025.
     */
    public static final MessageConst MSGID_ADMT_PROGRAM_ID_0 = new MessageConst(DNPT0001I, null, "MSGID_ADMT_PROGRAM_ID_0");

    public static final MessageCode DNPT0002I = new MessageCode("DNPT0002I", BUNDLE_NAME, "DNPT0002I", CLASS_LOADER, false, null);
    public static final MessageConst MSGID_ADMT_COMMAND_COMPLETED_SUCCESSFULLY_1 = new MessageConst(DNPT0002I, null, "MSGID_ADMT_COMMAND_COMPLETED_SUCCESSFULLY_1");

    public static final MessageCode DNPT0003E = new MessageCode("DNPT0003E", BUNDLE_NAME, "DNPT0003E", CLASS_LOADER, false, null);
    public static final MessageConst MSGID_ADMT_COMMAND_COMPLETED_WITH_RETURN_CODE_2 = new MessageConst(DNPT0003E, null, "MSGID_ADMT_COMMAND_COMPLETED_WITH_RETURN_CODE_2");

    public static final MessageCode DNPT0004E = new MessageCode("DNPT0004E", BUNDLE_NAME, "DNPT0004E", CLASS_LOADER, false, null);
    public static final MessageConst MSGID_ADMT_COMMAND_COMPLETED_UNEXPECTEDLY_2 = new MessageConst(DNPT0004E, null, "MSGID_ADMT_COMMAND_COMPLETED_UNEXPECTEDLY_2");

	public static final MessageCode DNPT0005E = new MessageCode("DNPT0005E", BUNDLE_NAME, "DNPT0005E", CLASS_LOADER, false, null);
    /**
     * Both AdmToolCmdBase.printUsage and HelpCmd.execute build this message with exactly one
     * argument, e.toString(). printUsage uses it when reading its help resource fails and formats
     * with a null code type. HelpCmd.execute uses it when looking up or printing commands fails
     * and formats with MessageConst.CodeType.USER_RSP. Either way, the text goes to the SEVERE log
     * and standard error.
     */
    public static final MessageConst MSGID_ADMT_INTERNAL_ERROR_1 = new MessageConst(DNPT0005E, null, "MSGID_ADMT_INTERNAL_ERROR_1");

	// =========================================================
	// Option Processing Messages
	// =========================================================
	public static final MessageCode DNPT0006E = new MessageCode("DNPT0006E", BUNDLE_NAME, "DNPT0006E", CLASS_LOADER, false, null);
	/**
	 * The option processing codes run from DNPT0006E to DNPT0014E, and later groups continue the
	 * same sequence. Adding a message to a middle group means either using a number out of order
	 * or renumbering later codes. Because the code text is also the bundle key, renumbering would
	 * also mean renaming keys in the bundle.
	 */
	public static final MessageConst MSGID_ADMT_COMMAND_UNKNOWN_1 = new MessageConst(DNPT0006E, null, "MSGID_ADMT_COMMAND_UNKNOWN_1");

	public static final MessageCode DNPT0007E = new MessageCode("DNPT0007E", BUNDLE_NAME, "DNPT0007E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_PROPERTY_FILE_NOT_FOUND_1 = new MessageConst(DNPT0007E, null, "MSGID_ADMT_PROPERTY_FILE_NOT_FOUND_1");

	public static final MessageCode DNPT0008E = new MessageCode("DNPT0008E", BUNDLE_NAME, "DNPT0008E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_PROPERTY_FILE_IO_EXCEPTION_2 = new MessageConst(DNPT0008E, null, "MSGID_ADMT_PROPERTY_FILE_IO_EXCEPTION_2");

	public static final MessageCode DNPT0009E = new MessageCode("DNPT0009E", BUNDLE_NAME, "DNPT0009E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_PROPERTY_NOT_SPECIFIED_1 = new MessageConst(DNPT0009E, null, "MSGID_ADMT_PROPERTY_NOT_SPECIFIED_1");

	public static final MessageCode DNPT0010E = new MessageCode("DNPT0010E", BUNDLE_NAME, "DNPT0010E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_PROPERTY_VALUE_INVALID_2 = new MessageConst(DNPT0010E, null, "MSGID_ADMT_PROPERTY_VALUE_INVALID_2");

	public static final MessageCode DNPT0011E = new MessageCode("DNPT0011E", BUNDLE_NAME, "DNPT0011E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_ARGUMENT_NOT_SPECIFIED_1 = new MessageConst(DNPT0011E, null, "MSGID_ADMT_ARGUMENT_NOT_SPECIFIED_1");

	public static final MessageCode DNPT0012E = new MessageCode("DNPT0012E", BUNDLE_NAME, "DNPT0012E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_ARGUMENT_UNKNOWN_1 = new MessageConst(DNPT0012E, null, "MSGID_ADMT_ARGUMENT_UNKNOWN_1");

	public static final MessageCode DNPT0013E = new MessageCode("DNPT0013E", BUNDLE_NAME, "DNPT0013E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_ARGUMENT_VALUE_INVALID_2 = new MessageConst(DNPT0013E, null, "MSGID_ADMT_ARGUMENT_VALUE_INVALID_2");

	public static final MessageCode DNPT0014E = new MessageCode("DNPT0014E", BUNDLE_NAME, "DNPT0014E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_ARGUMENT_INVALID_LENGTH_4 = new MessageConst(DNPT0014E, null, "MSGID_ADMT_ARGUMENT_INVALID_LENGTH_4");

	// =========================================================
	// Log File Messages
	// =========================================================
	public static final MessageCode DNPT0015E = new MessageCode("DNPT0015E", BUNDLE_NAME, "DNPT0015E", CLASS_LOADER, false, null);
	/**
	 * The single-entry groups from here to Variable Messages each keep one consecutive number, so
	 * the whole sequence stays unbroken across headings.
	 */
	public static final MessageConst MSGID_ADMT_FAILED_TO_OPEN_LOG_FILE_3 = new MessageConst(DNPT0015E, null, "MSGID_ADMT_FAILED_TO_OPEN_LOG_FILE_3");

	// =========================================================
	// JDBC Messages
	// =========================================================
	public static final MessageCode DNPT0016E = new MessageCode("DNPT0016E", BUNDLE_NAME, "DNPT0016E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_JDBC_DRIVER_NOT_FOUND_1 = new MessageConst(DNPT0016E, null, "MSGID_JDBC_DRIVER_NOT_FOUND_1");

	// =========================================================
	// MQ Messages
	// =========================================================
	public static final MessageCode DNPT0017E = new MessageCode("DNPT0017E", BUNDLE_NAME, "DNPT0017E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_MQ_CONNECTION_FAILED_3 = new MessageConst(DNPT0017E, null, "MSGID_ADMT_MQ_CONNECTION_FAILED_3");

	// =========================================================
	// EventHandler Messages
	// =========================================================
	public static final MessageCode DNPT0018E = new MessageCode("DNPT0018E", BUNDLE_NAME, "DNPT0018E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_EVENT_ISSUE_FAILURE_2 = new MessageConst(DNPT0018E, null, "MSGID_ADMT_EVENT_ISSUE_FAILURE_2");

	// =========================================================
	// Variable Messages
	// =========================================================
    public static final MessageCode DNPT0019E = new MessageCode("DNPT0019E", BUNDLE_NAME, "DNPT0019E", CLASS_LOADER, false, null);
    /**
     * The variable messages sit apart from the property and argument messages above, even though
     * the names are similar. Callers pick the group by the MessageConst they pass, not by matching
     * text.
     */
    public static final MessageConst MSGID_ADMT_VAR_NOT_SPECIFIED_1 = new MessageConst(DNPT0019E, null, "MSGID_ADMT_VAR_NOT_SPECIFIED_1");

    public static final MessageCode DNPT0020E = new MessageCode("DNPT0020E", BUNDLE_NAME, "DNPT0020E", CLASS_LOADER, false, null);
    public static final MessageConst MSGID_ADMT_VAR_VALUE_INVALID_2 = new MessageConst(DNPT0020E, null, "MSGID_ADMT_VAR_VALUE_INVALID_2");

	// =========================================================
	// Command Arguments Messages
	// =========================================================
	public static final MessageCode DNPT0021E = new MessageCode("DNPT0021E", BUNDLE_NAME, "DNPT0021E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_INVALID_SYNTAX_1 = new MessageConst(DNPT0021E, null, "MSGID_ADMT_INVALID_SYNTAX_1");

	// =========================================================
	// Report Messages
	// =========================================================
	public static final MessageCode DNPT0022I = new MessageCode("DNPT0022I", BUNDLE_NAME, "DNPT0022I", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_COMMAND_LINE_ARGUMENTS_1 = new MessageConst(DNPT0022I, null, "MSGID_ADMT_COMMAND_LINE_ARGUMENTS_1");

	public static final MessageCode DNPT0023E = new MessageCode("DNPT0023E", BUNDLE_NAME, "DNPT0023E", CLASS_LOADER, false, null);
	public static final MessageConst MSGID_ADMT_LOG_IO_ERROR_1 = new MessageConst(DNPT0023E, null, "MSGID_ADMT_LOG_IO_ERROR_1");

	// =========================================================
	// Connection Messages
	// =========================================================
	public static final MessageCode DNPT0024I = new MessageCode("DNPT0024I", BUNDLE_NAME, "DNPT0024I", CLASS_LOADER, false, null);
	/**
	 * Unlike the other MessageConst names, this one has no numeric suffix. Its name is also the
	 * text given as the last argument, so both stay exactly as written.
	 */
	public static final MessageConst MSGID_ADMT_CLOSING_CONNECTION = new MessageConst(DNPT0024I, null, "MSGID_ADMT_CLOSING_CONNECTION");
	// @formatter:on
}
