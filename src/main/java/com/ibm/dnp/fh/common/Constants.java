/*
 * String constants shared by the file handler code: element names for the MQMD and MQRFH2 headers,
 * parser names, path strings that locate the file handler function elements inside MQRFH2, and the
 * literal values used for completion and permission fields. Nothing here is computed at run time
 * except the two boxed Integers; every other field is a compile-time constant that the compiler
 * copies into the classes that use it, so changing a value means recompiling those classes as
 * well.
 */
package com.ibm.dnp.fh.common;

public abstract class Constants
{
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * Names of elements in the MQMD tree. MQMD_MESSAGE_TYPE and MQMD_MSG_TYPE hold the same
	 * string, "MsgType", so either one finds the same element.
	 */
	public static final String MQMD_PARSER_NAME           = "MQHMD";
	public static final String MQMD_ROOT_ELEMENT_NAME     = "MQMD";
	public static final String MQMD_MESSAGE_ID            = "MsgId";
	public static final String MQMD_CORREL_ID             = "CorrelId";
	public static final String MQMD_MESSAGE_TYPE          = "MsgType";
	public static final String MQMD_REPLY_TO_QUEUE        = "ReplyToQ";
	public static final String MQMD_REPLY_TO_QMGR         = "ReplyToQMgr"; 
	public static final String MQMD_FORMAT                = "Format"; 
	public static final String MQMD_MSG_TYPE              = "MsgType"; 
	public static final String MQMD_ENCODING              = "Encoding";
	public static final String MQMD_CCSID                 = "CodedCharSetId";
	public static final String MQMD_USER_ID               = "UserIdentifier";

	public static final String  MQRFH2_PARSER_NAME        = "MQHRF2";
	public static final String  MQRFH2_ROOT_ELEMENT_NAME  = "MQRFH2";

	/**
	 * These are boxed Integer objects, each created with new, so compare them to other Integer
	 * values with equals, not ==.
	 */
	public static final Integer MQMT_REQUEST              = new Integer(1);
	public static final Integer MQMT_RESPONSE             = new Integer(2);

	/**
	 * The two trailing spaces pad the value to eight characters, the fixed width of an MQ format
	 * name, so it only matches a padded format field.
	 */
	public static final String MQFMT_MQRFH2               = "MQHRF2  ";

	public static final String  MBBLOB_PARSER_NAME        = "BLOB";
	public static final String  MBBLOB_ROOT_ELEMENT_NAME  = "BLOB";

	/**
	 * Relative paths with no leading separator, resolved under the ComIbmDni folder.
	 */
	public static final String WBIFN_VERSION_PATH            = "ComIbmDni/Version";
	public static final String WBIFN_OU_PATH                 = "ComIbmDni/OU";
    
	public static final String WBIFN_SYSOU                   = "SYSOU";

	/**
	 * Each function path below repeats this prefix as a literal instead of building it from
	 * FH_ROOT_ELEMENT_PATH, so changing the root means editing all seven function paths to match.
	 */
	public static final String FH_ROOT_ELEMENT_PATH          = "MQRFH2/ComIbmDni/Function/DNP_F_FH"; // Start at function level
	public static final String FH_LOAD_FILE_PATH             = "MQRFH2/ComIbmDni/Function/DNP_F_FH/loadfile";
	public static final String FH_GET_DIR_LIST_PATH          = "MQRFH2/ComIbmDni/Function/DNP_F_FH/getdirlist";
	public static final String FH_GET_FILE_LIST_PATH         = "MQRFH2/ComIbmDni/Function/DNP_F_FH/getfilelist";
	public static final String FH_SAVE_FILE_PATH             = "MQRFH2/ComIbmDni/Function/DNP_F_FH/savefile";
	public static final String FH_DELETE_FILE_PATH           = "MQRFH2/ComIbmDni/Function/DNP_F_FH/deletefile";
	public static final String FH_CREATE_DIR_PATH            = "MQRFH2/ComIbmDni/Function/DNP_F_FH/createdir";
	public static final String FH_DELETE_DIR_PATH            = "MQRFH2/ComIbmDni/Function/DNP_F_FH/deletedir";
	/**
	 * Element names below are single names relative to a function element, not full paths.
	 */
	public static final String FH_REQUEST                    = "Request";
	public static final String FH_RESPONSE                   = "Response";
	public static final String FH_PATH                       = "Path";
	public static final String FH_APP_CODEPAGE               = "AppCodepage";
	public static final String FH_FILE_NAME                  = "FileName";
	public static final String FH_LAST_CHANGE                = "LastChange";
	public static final String FH_DIR                        = "Dir";
	public static final String FH_FILES                      = "Files";
	public static final String FH_FILE                       = "File";
	public static final String FH_PERMISSIONS                = "Permissions";
	public static final String FH_READ                       = "Read";
	public static final String FH_WRITE                      = "Write";
	public static final String FH_FORCE                      = "Force";
	public static final String FH_COMPLETION                 = "Completion";
	public static final String FH_COMPLETION_CODE            = "Code";
	public static final String FH_REASON_LIST                = "ReasonList";
	public static final String FH_REASON                     = "Reason";
	/**
	 * Resolves at compile time to "ReasonList/Reason", the reason element nested in its list.
	 */
	public static final String FH_REASON_PATH                = FH_REASON_LIST + "/" + FH_REASON;		
	public static final String FH_VALUE                      = "Value";
	/**
	 * The leading @ marks an attribute rather than a child element in the path syntax.
	 */
	public static final String FH_ATTRIBUTE_MPU              = "@MPU";
	public static final String FH_PARAMETER                  = "Parameter";
	public static final String FH_EXPLANATION                = "Explanation";

	/**
	 * An unqualified base name, unlike FileHandlerMessages.BUNDLE_NAME, which carries the full
	 * package prefix.
	 */
	public static final String FH_MSG_RESOURCE_BUNDLE        = "FileHandlerMessages";

	public static final String FH_EVT_SK_ERROR               = "FHERROR";
	public static final String FH_EVT_SK_INFO                = "FHINFO";

	/* Completion and Permission Values */
	public static final String FH_YES = "Yes";
	/**
	 * Yes and No are the only values defined here for completion and permission fields;
	 * comparisons against them are case-sensitive.
	 */
	public static final String FH_NO  = "No";
}
