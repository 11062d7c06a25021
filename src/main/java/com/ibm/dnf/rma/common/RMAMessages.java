package com.ibm.dnf.rma.common;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Messages of the application.
 */
public final class RMAMessages
{
	/**
	 * Every field below is a static final set during class initialization, in the order it is
	 * declared. Each MessageConst reaches its MessageCode through the qualified name
	 * RMAMessages.DNFLnnnnX. The compiler accepts that form even as a forward reference, so a
	 * MessageConst moved above its MessageCode would still compile but would receive null. Keep
	 * every code above the constant that uses it. BUNDLE_NAME is a compile-time constant and is
	 * inlined wherever it is used. CLASS_LOADER is not, and it must stay above the first
	 * MessageCode; an unqualified use before its declaration would not compile.
	 */
	private RMAMessages()
	{
		// no instances of this class
	}

/* 
 *---------------------------------------------------------------------------
 *  ABBREVIATIONS
 *---------------------------------------------------------------------------
 * 
 * Some abbreviations used in the following descriptions: 
 * RMA - Remote Management Application 
 * RMT - Remote Management Tool
 * BI - Business Identifier
 * BUS - Business Service
 *  
 *---------------------------------------------------------------------------
 */


/* 
 *---------------------------------------------------------------------------
 *  JAVA SERVICES/APPLICATION
 *---------------------------------------------------------------------------
 * 
 * Range of DNFL1001E to DNFL1099E is reserved for the application and common
 * elements.
 *  
 *---------------------------------------------------------------------------
 */
	
	/** The copyright. */
	private static final String COPYRIGHT =
        "\n Licensed materials - Property of Acme\n" +
        "\n 5655-FIN\n" +
        " 5724-D96\n" +
        "\n (C) Copyright Acme Corp. 2002, 2011  " +
        "All Rights Reserved.\n" +
        "\n US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n with Acme Corp.\n";
    
	
	/** The Constant BUNDLE_NAME. */
	public static final String BUNDLE_NAME = "com.ibm.dnf.rma.common.nls.RMAMessages";
	
	/** The Constant CLASS_LOADER. */
	private static final ClassLoader CLASS_LOADER = RMAMessages.class
			.getClassLoader();

	// DNFL1001E - DNF Resource Reference for the datasource not found
	/** Reference not defined. */
	public static final MessageCode DNFL1001E = new MessageCode("DNFL1001E",
			BUNDLE_NAME,
			"DNFL1001E", CLASS_LOADER, false, null);
    /**
     * {arg1} -
     * Resource Reference for the datasource not found.
     */
    public static final MessageConst RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1 =
		new MessageConst(RMAMessages.DNFL1001E, null, "RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1");

    // DNFL1002E - Environment entry RMASchema not defined
    /** Environment entry not defined. */
	public static final MessageCode DNFL1002E = new MessageCode("DNFL1002E",
			BUNDLE_NAME,
			"DNFL1002E", CLASS_LOADER, false, null);
    /**
     * {arg1} -
     * Environment entry RMASchema not defined.
     */
    public static final MessageConst ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1 =
		new MessageConst(RMAMessages.DNFL1002E, null, "ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1");

    // DNFL1004E - Session management error
    /** Session management error. */
	public static final MessageCode DNFL1004E = new MessageCode("DNFL1004E",
			BUNDLE_NAME,
			"DNFL1004E", CLASS_LOADER, false, null);
    /**
     * An operation was requested for which
     * session context is mandatory, but the session
     * is not available.
     */
    public static final MessageConst NO_SESSION_0 =
		new MessageConst(RMAMessages.DNFL1004E, null, "NO_SESSION_0");

    // DNFL1005E - Unable to process request
    /** Unable to process request. */
	public static final MessageCode DNFL1005E = new MessageCode("DNFL1005E",
			BUNDLE_NAME,
			"DNFL1005E", CLASS_LOADER, false, null);
    /**
     * Unable to process request {0}
     * from user {1} (sessionId={2}).
     */
    public static final MessageConst BAD_HTTP_REQUEST_2 =
		new MessageConst(RMAMessages.DNFL1005E, null, "BAD_HTTP_REQUEST_2");

	// DNFL1006E - User is not entitled to access the archives 
    /** User is not entitled to access archives. */
	public static final MessageCode DNFL1006E = new MessageCode("DNFL1006E",
			BUNDLE_NAME,
			"DNFL1006E", CLASS_LOADER, false, null);
    /**
     * The authenticated user is not
     * entitled to access the archives.
     */
    public static final MessageConst ASP_NO_ARCHIVE_0 =
		new MessageConst(RMAMessages.DNFL1006E, null, "ASP_NO_ARCHIVE_0");
    
    // DNFL1007E - Status {0} of authorization {1} is not configured
    /** Authorization status not configured. */
	public static final MessageCode DNFL1007E = new MessageCode("DNFL1007E",
			BUNDLE_NAME,
			"DNFL1007E", CLASS_LOADER, false, null);
    /**
     * Status {0} of authorization {1} is not configured
     */
    public static final MessageConst NO_CFG_1 =
		new MessageConst(RMAMessages.DNFL1007E, null, "NO_CFG_1");

    // DNFL1008E - Insufficient permissions stored for user {1}(customer {0)
    /** Insufficient permissions stored for user {1}(customer {0). */
	public static final MessageCode DNFL1008E = new MessageCode("DNFL1008E",
			BUNDLE_NAME,
			"DNFL1008E", CLASS_LOADER, false, null);
    /**
     * Insufficient permissions stored for user {1}(customer {0)
     */
    public static final MessageConst USER_NO_PERMISSION_1 =
		new MessageConst(RMAMessages.DNFL1008E, null, "USER_NO_PERMISSION_1");

    // DNFL1009E - User {3} from user group {2} is not authorized to subscribe authorization {1} for file transfer identity {0}
    /** User not authorized. */
	public static final MessageCode DNFL1009E = new MessageCode("DNFL1009E",
			BUNDLE_NAME,
			"DNFL1009E", CLASS_LOADER, false, null);
    /**
	 * {0} - RTI of Authorization
	 * {1} - Requestor Party of Authorisation 
	 * {2} - Requestor User Group of Authorisation
	 * {3} - User Id.
	 * 
     * User {3} from user group {2} is not authorized to subscribe authorization {1} for file transfer identity {0}
     */
    public static final MessageConst USER_NOT_AUTHORIZED_4 =
		new MessageConst(RMAMessages.DNFL1009E, null, "USER_NOT_AUTHORIZED_4");

    // DNFL1010E - Authorisation data not valid
    /** Authorisation data not valid. */
	public static final MessageCode DNFL1010E = new MessageCode("DNFL1010E",
			BUNDLE_NAME,
			"DNFL1010E", CLASS_LOADER, false, null);
    /**
     * Authorisation data not valid
     */
    public static final MessageConst AUTHORISATION_DATA_NOT_VALID_0 =
		new MessageConst(RMAMessages.DNFL1010E, null, "AUTHORISATION_DATA_NOT_VALID_0");

    // DNFL1011E - Authorisation not existing
    /** Authorisation not existing. */
	public static final MessageCode DNFL1011E = new MessageCode("DNFL1011E",
			BUNDLE_NAME, 
			"DNFL1011E", CLASS_LOADER, false, null);
    /**
     * Authorisation not existing
     */
    public static final MessageConst AUTHORISATION_NOT_EXISTING_0 =
		new MessageConst(RMAMessages.DNFL1011E, null, "AUTHORISATION_NOT_EXISTING_0");

    // DNFL1012E - Authorisation {0} already locked
    /** Authorization already locked. */
	public static final MessageCode DNFL1012E = new MessageCode("DNFL1012E",
			BUNDLE_NAME,
			"DNFL1012E", CLASS_LOADER, false, null);
    /**
     * Authorisation {0} already locked
     */
    public static final MessageConst AUTHORISATION_ALREADY_LOCKED_1 =
		new MessageConst(RMAMessages.DNFL1012E, null, "AUTHORISATION_ALREADY_LOCKED_1");

    // DNFL1013E - Authorisation {0} already locked, session:{1}
    /** Authorization already locked in other sessions. */
	public static final MessageCode DNFL1013E = new MessageCode("DNFL1013E",
			BUNDLE_NAME,
			"DNFL1013E", CLASS_LOADER, false, null);
    /**
     * Authorisation {0} already locked, session:{1}
     */
    public static final MessageConst AUTHORISATION_ALREADY_LOCKED_OTHER_SESSION_1 =
		new MessageConst(RMAMessages.DNFL1013E, null, "AUTHORISATION_ALREADY_LOCKED_OTHER_SESSION_1");

    // DNFL1014E - Authorisation not locked
    /** Authorization not locked. */
	public static final MessageCode DNFL1014E = new MessageCode("DNFL1014E",
			BUNDLE_NAME,
			"DNFL1014E", CLASS_LOADER, false, null);
    /**
     * Authorisation not locked
     */
    public static final MessageConst AUTHORISATION_NOT_LOCKED_0 =
		new MessageConst(RMAMessages.DNFL1014E, null, "AUTHORISATION_NOT_LOCKED_0");

	// DNFL1015E - Query not existing
    /** Query not existing. */
	public static final MessageCode DNFL1015E = new MessageCode("DNFL1015E",
			BUNDLE_NAME,
			"DNFL1015E", CLASS_LOADER, false, null);
    /**
     * Query Subscription not found
     */
    public static final MessageConst QUERY_NOT_EXISTING_0 =
		new MessageConst(RMAMessages.DNFL1015E, null, "QUERY_NOT_EXISTING_0");

	// DNFL1016E - Answer not existing
    /** Answer not existing. */
	public static final MessageCode DNFL1016E = new MessageCode("DNFL1016E",
			BUNDLE_NAME,
			"DNFL1016E", CLASS_LOADER, false, null);
    /**
     * Answer not found
     */
    public static final MessageConst ANSWER_NOT_EXISTING_0 =
		new MessageConst(RMAMessages.DNFL1016E, null, "ANSWER_NOT_EXISTING_0");

	// DNFL1017E - Query Answer not existing
    /** Query Answer not existing. */
	public static final MessageCode DNFL1017E = new MessageCode("DNFL1017E",
			BUNDLE_NAME,
			"DNFL1017E", CLASS_LOADER, false, null);
    /**
     * Query Answer not found
     */
    public static final MessageConst QUERY_ANSWER_NOT_EXISTING_0 =
		new MessageConst(RMAMessages.DNFL1017E, null, "QUERY_ANSWER_NOT_EXISTING_0");

/* 
 *---------------------------------------------------------------------------
 *  BILS
 *---------------------------------------------------------------------------
 * 
 * Range of DNFL1200E to DNFL1499E is reserved for the application's BILs.
 *  
 * These messages deal with the business tasks which are processed by the
 * business components. They are displayed to RMA users.
 * The business tasks describe the functionality of the application.
 * 
 * Range of DNFL1400E to DNFL1499E is reserved for the other BILs (Bootstrap 
 * authorisation).
 *  
 * --------------------------------------------------------------------------   
 * Ranges (state of syntax for RMA messages):
 * DNFL12xx - RMA Dialog processing
 * DNFL11xx - Result message for dialog function execution
 * DNFL12xx - State change technical events
 * DNFL13xx - State change business events
 * DNFL14xx - State of syntax used for Bootstrap authorization messages
 *---------------------------------------------------------------------------
 */	
	
	// DNFL1020I - Authorisation accepted. Approval is still pending.
    /**
    * Authorisation accepted. Approval is still pending.
    */
   public static final MessageCode DNFL1020I = new MessageCode("DNFL1020I",
		   	BUNDLE_NAME,
			"DNFL1020I", CLASS_LOADER, false, null);
    /**
     * Authorisation accepted. Approval is still pending.
     * PENDACC evt
     */
    public static final MessageConst AUTHORISATION_ACCEPTED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1020I, null, "AUTHORISATION_ACCEPTED_APP_PENDING_0");

	// DNFL1021I - Authorisation change approved. Approval is still pending.
    /**
    * Authorisation change approved. Approval is still pending.
    */
   public static final MessageCode DNFL1021I = new MessageCode("DNFL1021I",
		   	BUNDLE_NAME,
			"DNFL1021I", CLASS_LOADER, false, null);
    /**
     * Authorisation change approved. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst AUTHORISATION_CHANGE_APPROVED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1021I, null, "AUTHORISATION_CHANGE_APPROVED_APP_PENDING_0");

	// DNFL1022I - Query change approved. Approval is still pending.
    /**
    * Query change approved. Approval is still pending.
    */
   public static final MessageCode DNFL1022I = new MessageCode("DNFL1022I",
		   	BUNDLE_NAME,
			"DNFL1022I", CLASS_LOADER, false, null);
    /**
     * Query change approved. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst QUERY_CHANGE_APPROVED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1022I, null, "QUERY_CHANGE_APPROVED_APP_PENDING_0");

	// DNFL1023I - Answer created. Approval is still pending.
    /**
    * Answer created. Approval is still pending.
    */
   public static final MessageCode DNFL1023I = new MessageCode("DNFL1023I",
		   	BUNDLE_NAME,
			"DNFL1023I", CLASS_LOADER, false, null);
    /**
     * Answer created. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst ANSWER_CREATED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1023I, null, "ANSWER_CREATED_APP_PENDING_0");

	// DNFL1024I - Authorisation created. Approval is still pending.
    /**
    * Authorisation created. Approval is still pending.
    */
   public static final MessageCode DNFL1024I = new MessageCode("DNFL1024I",
		   	BUNDLE_NAME,
			"DNFL1024I", CLASS_LOADER, false, null);
    /**
     * Authorisation created. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst AUTHORISATION_CREATED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1024I, null, "AUTHORISATION_CREATED_APP_PENDING_0");

	// DNFL1025I - Query created. Approval is still pending.
    /**
    * Query created. Approval is still pending.
    */
   public static final MessageCode DNFL1025I = new MessageCode("DNFL1025I",
		   	BUNDLE_NAME,
			"DNFL1025I", CLASS_LOADER, false, null);
    /**
     * Query created. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst QUERY_CREATED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1025I, null, "QUERY_CREATED_APP_PENDING_0");

	// DNFL1026I - Authorisation deleted. Approval is still pending.
    /**
    * Authorisation deleted. Approval is still pending.
    */
   public static final MessageCode DNFL1026I = new MessageCode("DNFL1026I",
		   	BUNDLE_NAME,
			"DNFL1026I", CLASS_LOADER, false, null);
    /**
     * Authorisation deleted. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst AUTHORISATION_DELETED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1026I, null, "AUTHORISATION_DELETED_APP_PENDING_0");

	// DNFL1027I - Query deleted. Approval is still pending.
    /**
    * Query deleted. Approval is still pending.
    */
   public static final MessageCode DNFL1027I = new MessageCode("DNFL1027I",
		   	BUNDLE_NAME,
			"DNFL1027I", CLASS_LOADER, false, null);
    /**
     * Query deleted. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst QUERY_DELETED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1027I, null, "QUERY_DELETED_APP_PENDING_0");

	// DNFL1028I - Authorisation enabled. Approval is still pending.
    /**
    * Authorisation enabled. Approval is still pending.
    */
   public static final MessageCode DNFL1028I = new MessageCode("DNFL1028I",
		   	BUNDLE_NAME,
			"DNFL1028I", CLASS_LOADER, false, null);
    /**
     * Authorisation enabled. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst AUTHORISATION_ENABLED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1028I, null, "AUTHORISATION_ENABLED_APP_PENDING_0");

	// DNFL1029I - Authorisation rejected. Approval is still pending.
    /**
    * Authorisation rejected. Approval is still pending.
    */
   public static final MessageCode DNFL1029I = new MessageCode("DNFL1029I",
		   	BUNDLE_NAME,
			"DNFL1029I", CLASS_LOADER, false, null);
    /**
     * Authorisation rejected. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst AUTHORISATION_REJECTED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1029I, null, "AUTHORISATION_REJECTED_APP_PENDING_0");

	// DNFL1030I - Authorisation revoked. Approval is still pending.
    /**
    * Authorisation revoked. Approval is still pending.
    */
   public static final MessageCode DNFL1030I = new MessageCode("DNFL1030I",
		   	BUNDLE_NAME,
			"DNFL1030I", CLASS_LOADER, false, null);
    /**
     * Authorisation revoked. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst AUTHORISATION_REVOKED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1030I, null, "AUTHORISATION_REVOKED_APP_PENDING_0");

	// DNFL1031I - Authorisation updated. Approval is still pending.
    /**
    * Authorisation updated. Approval is still pending.
    */
   public static final MessageCode DNFL1031I = new MessageCode("DNFL1031I",
		   	BUNDLE_NAME,
			"DNFL1031I", CLASS_LOADER, false, null);
    /**
     * Authorisation updated. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst AUTHORISATION_UPDATED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1031I, null, "AUTHORISATION_UPDATED_APP_PENDING_0");

	// DNFL1032I - Query updated. Approval is still pending.
    /**
    * Query updated. Approval is still pending.
    */
   public static final MessageCode DNFL1032I = new MessageCode("DNFL1032I",
		   	BUNDLE_NAME,
			"DNFL1032I", CLASS_LOADER, false, null);
    /**
     * Query updated. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst QUERY_UPDATED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1032I, null, "QUERY_UPDATED_APP_PENDING_0");

	// DNFL1033I - Answer updated. Approval is still pending.
    /**
    * Answer updated. Approval is still pending.
    */
   public static final MessageCode DNFL1033I = new MessageCode("DNFL1033I",
		   	BUNDLE_NAME,
			"DNFL1033I", CLASS_LOADER, false, null);
    /**
     * Answer updated. Approval is still pending.
     * MODUPD evt
     */
    public static final MessageConst ANSWER_UPDATED_APP_PENDING_0 =
		new MessageConst(RMAMessages.DNFL1033I, null, "ANSWER_UPDATED_APP_PENDING_0");

	// DNFL1099I - Bootstrap authorisation purged successfully.
    /**
    * Bootstrap authorisation purged successfully.
    */
   public static final MessageCode DNFL1099I = new MessageCode("DNFL1099I",
		   	BUNDLE_NAME,
			"DNFL1099I", CLASS_LOADER, false, null);
    /**
     * Bootstrap authorisation purged successfully.
     */
    public static final MessageConst BOOTSTRAP_AUTHORISATION_PURGED_SUCCESSFULLY_0 =
		new MessageConst(RMAMessages.DNFL1099I, null, "BOOTSTRAP_AUTHORISATION_PURGED_SUCCESSFULLY_0");

	
/* 
 *---------------------------------------------------------------------------
 *  ASPS
 *---------------------------------------------------------------------------
 */	
	
		// DNFL1100I - Authorisation created successfully
	    /**
	    * Authorisation created successfully.
	    */
	   public static final MessageCode DNFL1100I = new MessageCode("DNFL1100I",
			   	BUNDLE_NAME,
				"DNFL1100I", CLASS_LOADER, false, null);
	    /**
	     * Authorization created successfully.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_CREATED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1100I, null, "AUTHORISATION_CREATED_SUCCESSFULLY_0");

		// DNFL1101E - Authorisation cannot be created. Duplicate exchange.
	    /**
	    * Authorisation cannot be created. Duplicate exchange.
	    */
	   public static final MessageCode DNFL1101E = new MessageCode("DNFL1101E",
			   	BUNDLE_NAME,
				"DNFL1101E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation cannot be created. Duplicate exchange.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_CREATED_DUPLICATE_0 =
			new MessageConst(RMAMessages.DNFL1101E, null, "AUTHORISATION_CANNOT_BE_CREATED_DUPLICATE_0");

	     
		// DNFL1102I - Authorisation revoked successfully
	    /**
	    * Authorisation revoked successfully.
	    */
	   public static final MessageCode DNFL1102I = new MessageCode("DNFL1102I",
			   	BUNDLE_NAME,
				"DNFL1102I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation revoked successfully.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_REVOKED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1102I, null, "AUTHORISATION_REVOKED_SUCCESSFULLY_0");

		// DNFL1103E - Authorisation cannot be revoked
	    /**
	    * Authorisation cannot be revoked.
	    */
	   public static final MessageCode DNFL1103E = new MessageCode("DNFL1103E",
			   	BUNDLE_NAME,
				"DNFL1103E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation cannot be revoked.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_REVOKED_0 =
			new MessageConst(RMAMessages.DNFL1103E, null, "AUTHORISATION_CANNOT_BE_REVOKED_0");
	    
	    // DNFL1104I - Authorisation accepted successfully
	    /**
	    * Authorisation accepted successfully.
	    */
	   public static final MessageCode DNFL1104I = new MessageCode("DNFL1104I",
			   	BUNDLE_NAME,
				"DNFL1104I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation accepted successfully.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_ACCEPTED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1104I, null, "AUTHORISATION_ACCEPTED_SUCCESSFULLY_0");

		// DNFL1105E - Authorisation cannot be accepted
	    /**
	    * Authorisation cannot be accepted.
	    */
	   public static final MessageCode DNFL1105E = new MessageCode("DNFL1105E",
			   	BUNDLE_NAME,
				"DNFL1105E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation cannot be accepted.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_ACCEPTED_0 =
			new MessageConst(RMAMessages.DNFL1105E, null, "AUTHORISATION_CANNOT_BE_ACCEPTED_0");

		// DNFL1106I - Authorisation rejected successfully
	    /**
	    * Authorisation rejected successfully.
	    */
	   public static final MessageCode DNFL1106I = new MessageCode("DNFL1106I",
			   	BUNDLE_NAME,
				"DNFL1106I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation rejected successfully.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_REJECTED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1106I, null, "AUTHORISATION_REJECTED_SUCCESSFULLY_0");

		// DNFL1107E - Authorisation cannot be rejected
	    /**
	    * Authorisation cannot be rejected.
	    */
	   public static final MessageCode DNFL1107E = new MessageCode("DNFL1107E",
			   	BUNDLE_NAME,
				"DNFL1107E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation cannot be rejected.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_REJECTED_0 =
			new MessageConst(RMAMessages.DNFL1107E, null, "AUTHORISATION_CANNOT_BE_REJECTED_0");

		// DNFL1108I - Authorisation deleted successfully
	    /**
	    * Authorisation deleted successfully.
	    */
	   public static final MessageCode DNFL1108I = new MessageCode("DNFL1108I",
			   	BUNDLE_NAME,
				"DNFL1108I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation deleted successfully.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_DELETED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1108I, null, "AUTHORISATION_DELETED_SUCCESSFULLY_0");

		// DNFL1109E - Authorisation cannot be deleted
	    /**
	    * Authorisation cannot be deleted.
	    */
	   public static final MessageCode DNFL1109E = new MessageCode("DNFL1109E",
			   	BUNDLE_NAME,
				"DNFL1109E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation cannot be deleted.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_DELETED_0 =
			new MessageConst(RMAMessages.DNFL1109E, null, "AUTHORISATION_CANNOT_BE_DELETED_0");

		// DNFL1110I - Authorisation purged successfully
	    /**
	    * Authorisation purged successfully.
	    */
	   public static final MessageCode DNFL1110I = new MessageCode("DNFL1110I",
			   	BUNDLE_NAME,
				"DNFL1110I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation purged successfully.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_PURGED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1110I, null, "AUTHORISATION_PURGED_SUCCESSFULLY_0");

		// DNFL1111E - Authorisation cannot be purged
	    /**
	    * Authorisation cannot be purged.
	    */
	   public static final MessageCode DNFL1111E = new MessageCode("DNFL1111E",
			   	BUNDLE_NAME,
				"DNFL1111E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation cannot be purged.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_PURGED_0 =
			new MessageConst(RMAMessages.DNFL1111E, null, "AUTHORISATION_CANNOT_BE_PURGED_0");

		// DNFL1112E - Query data not valid
	    /**
	    * Query data not valid.
	    */
	   public static final MessageCode DNFL1112E = new MessageCode("DNFL1112E",
			   	BUNDLE_NAME,
				"DNFL1112E", CLASS_LOADER, false, null);
	    /**
	     * Query data not valid.
	     * SendQRYC evt
	     */
	    public static final MessageConst QUERY_DATA_NOT_VALID_0 =
			new MessageConst(RMAMessages.DNFL1112E, null, "QUERY_DATA_NOT_VALID_0");

		// DNFL1113I - Query created successfully
	    /**
	    * Query created successfully.
	    */
	   public static final MessageCode DNFL1113I = new MessageCode("DNFL1113I",
			   	BUNDLE_NAME,
				"DNFL1113I", CLASS_LOADER, false, null);
	    /**
	     * Query created successfully.
	     * SendQRYC evt
	     */
	    public static final MessageConst QUERY_CREATED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1113I, null, "QUERY_CREATED_SUCCESSFULLY_0");

	    
	    // DNFL1114I - Authorization resent successfully
	    /**
	    * Authorization resent successfully.
	    */
	   public static final MessageCode DNFL1114I = new MessageCode("DNFL1114I",
			   	BUNDLE_NAME,
				"DNFL1114I", CLASS_LOADER, false, null);
	    /**
	     * Authorization resent successfully.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_RESENT_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1114I, null, "AUTHORISATION_RESENT_SUCCESSFULLY_0");

		// DNFL1115E - Authorization can not be resent
	    /**
	    * Authorization can not be resent.
	    */
	   public static final MessageCode DNFL1115E = new MessageCode("DNFL1115E",
			   	BUNDLE_NAME,
				"DNFL1115E", CLASS_LOADER, false, null);
	    /**
	     * Authorization can not be resent.
	     * SendDTSO evt
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_RESENT_0 =
			new MessageConst(RMAMessages.DNFL1115E, null, "AUTHORISATION_CANNOT_BE_RESENT_0");
	    
	    
	    // DNFL1116I - Query deleted successfully
	    /**
	    * Query deleted successfully.
	    */
	   public static final MessageCode DNFL1116I = new MessageCode("DNFL1116I",
			   	BUNDLE_NAME,
				"DNFL1116I", CLASS_LOADER, false, null);
	    /**
	     * Query deleted successfully.
	     * SendQryRevocation evt
	     */
	    public static final MessageConst QUERY_DELETED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1116I, null, "QUERY_DELETED_SUCCESSFULLY_0");
	    
	    
	    // DNFL1117E - Query cannot be deleted
	    /**
	    * Query cannot be deleted.
	    */
	   public static final MessageCode DNFL1117E = new MessageCode("DNFL1117E",
			   	BUNDLE_NAME,
				"DNFL1117E", CLASS_LOADER, false, null);
	    /**
	     * Query cannot be deleted.
	     * SendQryRevocation
	     */
	    public static final MessageConst QUERY_CANNOT_BE_DELETED_0 =
			new MessageConst(RMAMessages.DNFL1117E, null, "QUERY_CANNOT_BE_DELETED_0");
	    
	    
	    // DNFL1118I - Response marked as ackn successfully
	    /**
	    * Response marked as ackn successfully.
	    */
	   public static final MessageCode DNFL1118I = new MessageCode("DNFL1118I",
			   	BUNDLE_NAME,
				"DNFL1118I", CLASS_LOADER, false, null);
	    /**
	     * Response marked as ackn successfully.
	     * SendResponseAcknowledgement
	     */
	    public static final MessageConst ANSWER_MARKED_AS_READ_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1118I, null, "ANSWER_MARKED_AS_READ_SUCCESSFULLY_0");

	    
	// DNFL1119E - State {0} of event {2} of authorization {3} is not configured
	    /** State of event of authorization is not configured. */
		public static final MessageCode DNFL1119E = new MessageCode("DNFL1119E",
				BUNDLE_NAME,
				"DNFL1119E", CLASS_LOADER, false, null);
	    /**
	     * State {0} of event {2} of authorization {3} is not configured
	     */
	    public static final MessageConst NO_CFG_ATTR_EVT_3 =
			new MessageConst(RMAMessages.DNFL1119E, null, "NO_CFG_ATTR_EVT_3");


	// DNFL1120E - Event {0} of authorization {1} is not configured
	    /** Event of authorization is not configured. */
		public static final MessageCode DNFL1120E = new MessageCode("DNFL1120E",
				BUNDLE_NAME,
				"DNFL1120E", CLASS_LOADER, false, null);
	    /**
	     * {1} Event {0} of authorization {1} is not configured
	     */
	    public static final MessageConst NO_CFG_EVT_1 =
			new MessageConst(RMAMessages.DNFL1120E, null, "NO_CFG_EVT_1");
	    
	    // DNFL1121E - Deletion of the subscription <RTI:DTSO:RequestorU>{Authorisation.ApplicationIdentifier.RTP, Authorisation.ApplicationIdentifier.DTSO, Authorisation.RequestorU}</RTI:DTSO:RequestorU> by the requestor user <requestor user:{Authorisation.RequestorRG}>{Authorisation.RequestorU}</requestor user> from the user group <requestor user group:{Authorisation.AuthRG}>{Authorisation.AuthRG}</requestor user group> of the customer and rights member <customer and rights member:{Authorisation.DerivedOriginal} > for the application <application:{Authorisation.ApplicationIdentifier.APP}> {Authorisation.ApplicationIdentifier.APP}> failed.
	    /** Deletion of query failed. */
		public static final MessageCode DNFL1121E = new MessageCode("DNFL1121E",
				BUNDLE_NAME,
				"DNFL1121E", CLASS_LOADER, false, null);
	    /**
	     * Deletion of the subscription <RTI:DTSO:RequestorU>{Authorisation.ApplicationIdentifier.RTP, Authorisation.ApplicationIdentifier.DTSO, Authorisation.RequestorU}</RTI:DTSO:RequestorU> by the requestor user <requestor user:{Authorisation.RequestorRG}>{Authorisation.RequestorU}</requestor user> from the user group <requestor user group:{Authorisation.AuthRG}>{Authorisation.AuthRG}</requestor user group> of the customer and rights member <customer and rights member:{Authorisation.DerivedOriginal} > for the application <application:{Authorisation.ApplicationIdentifier.APP}> {Authorisation.ApplicationIdentifier.APP}> failed.
	     */
	    public static final MessageConst QUERY_DELETION_FAILED_7 =
			new MessageConst(RMAMessages.DNFL1121E, null, "QUERY_DELETION_FAILED_7");
	

	    
	// DNFL1122E - Deletion of the subscription with reference {1} on customer and rights member {0} failed.
	    /** Deletion of query failed. */
		public static final MessageCode DNFL1122E = new MessageCode("DNFL1122E",
				BUNDLE_NAME,
				"DNFL1122E", CLASS_LOADER, false, null);
	    /**
	     * Deletion of the subscription with reference {1} on customer and rights member {0} failed.
	     */
	    public static final MessageConst QUERY_DELETION_FAILED_2 =
			new MessageConst(RMAMessages.DNFL1122E, null, "QUERY_DELETION_FAILED_2");


	    	
	    // DNFL1123E - Query of the requestor user requestor user of the requestor user group requestor user group of the customer and rights member customer and rights member with reference query reference cannot be deleted.
	    /** Query cannot be deleted. */
		public static final MessageCode DNFL1123E = new MessageCode("DNFL1123E",
				BUNDLE_NAME,
				"DNFL1123E", CLASS_LOADER, false, null);
	    /**
	     * Query of the requestor user requestor user of the requestor user group requestor user group of the customer and rights member customer and rights member with reference query reference cannot be deleted.
	     */
	    public static final MessageConst QUERY_CANNOT_BE_DELETED_1 =
			new MessageConst(RMAMessages.DNFL1123E, null, "QUERY_CANNOT_BE_DELETED_1");



		// DNFL1124I - Response marked as ackn successfully file:{Authorisation.ApplicationIdentifier.RTI},RequestorU:{Authorisation.RequestorU}
	    /**
	    * Response marked as ackn successfully.
	    */
	   public static final MessageCode DNFL1124I = new MessageCode("DNFL1124I",
			   	BUNDLE_NAME,
				"DNFL1124I", CLASS_LOADER, false, null);
	    /**
	     * Response marked as ackn successfully.
	     * SendResponseAcknowledgment
	     */
	    public static final MessageConst ANSWER_MARKED_AS_READ_5 =
			new MessageConst(RMAMessages.DNFL1124I, null, "ANSWER_MARKED_AS_READ_5");	    
	
	    
	 // DNFL1125E - Invalid RMA configuration object : {0}
	 // Authorisation requestorTP={1}
	    /** Invalid RMA configuration object. */
		public static final MessageCode DNFL1125E = new MessageCode("DNFL1125E",
				BUNDLE_NAME,
				"DNFL1125E", CLASS_LOADER, false, null);
	    /**
	     * A inconsistent RMA configuration object was used
	     */
	    public static final MessageConst INVALID_CONF_OBJ_2 =
			new MessageConst(RMAMessages.DNFL1125E, null, "INVALID_CONF_OBJ_2");


	    
	 // DNFL1126E - {0} BOOTSTRAP request failed (requestor {1})
	    /** Request failed. */
		public static final MessageCode DNFL1126E = new MessageCode("DNFL1126E",
				BUNDLE_NAME,
				"DNFL1126E", CLASS_LOADER, false, null);
	    /**
	    * {0} BOOTSTRAP request failed (requestor {1})
	    */
	    public static final MessageConst REQUEST_FAILED_2 =
			new MessageConst(RMAMessages.DNFL1126E, null, "REQUEST_FAILED_2");


	    

		    
	 // DNFL1127E - Answer of the requestor user {0} of the requestor user group {1} of the customer and rights member {2} for reference {3} not existing
	    /** Answer not existing. */
		public static final MessageCode DNFL1127E = new MessageCode("DNFL1127E",
				BUNDLE_NAME,
				"DNFL1127E", CLASS_LOADER, false, null);
	    /**
	     * Answer of the requestor user {0} of the requestor user group {1} of the customer and rights member {2} for reference {3} not found in RMT.
	     * event when acknoledging the answer
	     */
	    public static final MessageConst ANSWER_NOT_EXISTING_1 =
			new MessageConst(RMAMessages.DNFL1127E, null, "ANSWER_NOT_EXISTING_1");

	 // DNFL1128I - Answer of the requestor user {0} of the requestor user group {1} of the customer and rights member {2} for reference {3} created successfully
	    /**
	    * Answer of the requestor user {0} of the requestor user group {1} of the customer and rights member {2} for reference {3} created successfully.
	    */
	   public static final MessageCode DNFL1128I = new MessageCode("DNFL1128I",
			   	BUNDLE_NAME,
				"DNFL1128I", CLASS_LOADER, false, null);
	    /**
	     * Answer of the requestor user {0} of the requestor user group {1} of the customer and rights member {2} for reference {3} created successfully.
	     * event : createAnswer
	     */
	    public static final MessageConst ANSWER_CREATED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1128I, null, "ANSWER_CREATED_SUCCESSFULLY_0");

	// DNFL1129E - Answer data not valid
	    /**
	    * Answer data not valid.
	    */
	   public static final MessageCode DNFL1129E = new MessageCode("DNFL1129E",
			   	BUNDLE_NAME,
				"DNFL1129E", CLASS_LOADER, false, null);
	    /**
	     * Answer data not valid.
	     * event : createAnswer
	     */
	    public static final MessageConst ANSWER_DATA_NOT_VALID_0 =
			new MessageConst(RMAMessages.DNFL1129E, null, "ANSWER_DATA_NOT_VALID_0");

	// DNFL1130E - Answer cannot be created without query
	    /**
	    * Answer cannot be created without query.
	    */
	   public static final MessageCode DNFL1130E = new MessageCode("DNFL1130E",
			   	BUNDLE_NAME,
				"DNFL1130E", CLASS_LOADER, false, null);
	    /**
	     * Answer cannot be created without query.
	     * event : createAnswer
	     */
	    public static final MessageConst ANSWER_CREATE_WITHOUT_QUERY_0 =
			new MessageConst(RMAMessages.DNFL1130E, null, "ANSWER_CREATE_WITHOUT_QUERY_0"); 



	// DNFL1131E - Query {queryReference:{queryReference}} change by the requestor user {requestorU:{requestorU}} of the requestor user group {requestorRG:{requestorRG}} of the customer and rights member {derivedOriginal:{derivedOriginal}} for the application {application:{application}} cannot be approved.
	    /**
	    * Query change cannot be approved
	    */
	   public static final MessageCode DNFL1131E = new MessageCode("DNFL1131E",
			   	BUNDLE_NAME,
				"DNFL1131E", CLASS_LOADER, false, null);
	    /**
	     * Query change cannot be approved
	     * event : pendapp1_to_modupd
	     */
	    public static final MessageConst QUERY_CHANGE_CANNOT_BE_APPROVED_0 =
			new MessageConst(RMAMessages.DNFL1131E, null, "QUERY_CHANGE_CANNOT_BE_APPROVED_0");  
	    
	// DNFL1132I - authorisation {Authorisation.ApplicationIdentifier.RTI} for the requestor user {Authorisation.RequestorU} of the requestor user group {Authorisation.RequestorRG} of the customer and rights member {Authorisation.DerivedOriginal} enabled successsfuly
	    /**
	    * authorisation enabled successsfuly.
	    */
	   public static final MessageCode DNFL1132I = new MessageCode("DNFL1132I",
			   	BUNDLE_NAME,
				"DNFL1132I", CLASS_LOADER, false, null);
	    /**
	     * authorisation enabled successsfuly.
	     * event : enable 
	     */
	    public static final MessageConst AUTHORISATION_ENABLED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1132I, null, "AUTHORISATION_ENABLED_SUCCESSFULLY_0");       

	// DNFL1133E - authorisation {Authorisation.ApplicationIdentifier.RTI} for the requestor user {Authorisation.RequestorU} of the requestor user group {Authorisation.RequestorRG} of the customer and rights member {Authorisation.DerivedOriginal} cannot be enabled
	    /**
	    * authorisation cannot be enabled.
	    */
	   public static final MessageCode DNFL1133E = new MessageCode("DNFL1133E",
			   	BUNDLE_NAME,
				"DNFL1133E", CLASS_LOADER, false, null);
	    /**
	     * authorisation cannot be enables 
	     * event : enable
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_ENABLED_0 =
			new MessageConst(RMAMessages.DNFL1133E, null, "AUTHORISATION_CANNOT_BE_ENABLED_0");         

	// DNFL1134I - Authorisation changes discarded successfully. file:{Authorisation.ApplicationIdentifier.RTI},RG:{Authorisation.RequestorRG},RU:{Authorisation.RequestorU}
	    /**
	    * Authorisation changes discarded successfully.
	    */
	   public static final MessageCode DNFL1134I = new MessageCode("DNFL1134I",
			   	BUNDLE_NAME,
				"DNFL1134I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation changes discarded successfully
	     * createDraft
	     */
	    public static final MessageConst AUTHORISATION_CHANGES_DISCARDED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1134I, null, "AUTHORISATION_CHANGES_DISCARDED_SUCCESSFULLY_0"); 	    
	 
	// DNFL1135E - Authorisation can not be discarded
	    /**
	    * Authorisation can not be discarded.
	    */
	   public static final MessageCode DNFL1135E = new MessageCode("DNFL1135E",
			   	BUNDLE_NAME,
				"DNFL1135E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation can not be discarded.
	     * createDraft
	     */
	    public static final MessageConst AUTHORISATION_CHANGES_CANNOT_BE_DISCARDED_0 =
			new MessageConst(RMAMessages.DNFL1135E, null, "AUTHORISATION_CHANGES_CANNOT_BE_DISCARDED_0");          

	// DNFL1136I - Authorisation saved successfully.
	    /**
	    * Authorisation saved successfully.
	    */
	   public static final MessageCode DNFL1136I = new MessageCode("DNFL1136I",
			   	BUNDLE_NAME,
				"DNFL1136I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation saved successfully.
	     * createDraft / updateDraft / applyDraft
	     */
	    public static final MessageConst AUTHORISATION_SAVED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1136I, null, "AUTHORISATION_SAVED_SUCCESSFULLY_0");
	    
	 // DNFL1137E - Authorisation can not be saved.
	    /**
	    * Authorisation can not be saved.
	    */
	   public static final MessageCode DNFL1137E = new MessageCode("DNFL1137E",
			   	BUNDLE_NAME,
				"DNFL1137E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation can not be saved.
	     * createDraft / updateDraft / applyDraft
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_SAVED_0 =
			new MessageConst(RMAMessages.DNFL1137E, null, "AUTHORISATION_CANNOT_BE_SAVED_0");
	    
	 // DNFL1138E - Authorisation draft can not be submitted.
	    /**
	    * Authorisation draft can not be submitted.
	    */
	   public static final MessageCode DNFL1138E = new MessageCode("DNFL1138E",
			   	BUNDLE_NAME,
				"DNFL1138E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation draft can not be submitted.
	     * applyDraft
	     */
	    public static final MessageConst DRAFT_CANNOT_BE_SUBMITTED_0 =
			new MessageConst(RMAMessages.DNFL1138E, null, "DRAFT_CANNOT_BE_SUBMITTED_0");

	// DNFL1139I - Authorisation updated successfully.
	    /**
	    * Authorisation updated successfully.
	    */
	   public static final MessageCode DNFL1139I = new MessageCode("DNFL1139I",
			   	BUNDLE_NAME,
				"DNFL1139I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation updated successfully.
	     * createDraft / updateDraft / applyDraft
	     */
	    public static final MessageConst AUTHORISATION_UPDATED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1139I, null, "AUTHORISATION_UPDATED_SUCCESSFULLY_0");	    

	 // DNFL1140E - Authorisation can not be updated.
	    /**
	    * Authorisation can not be updated.
	    */
	   public static final MessageCode DNFL1140E = new MessageCode("DNFL1140E",
			   	BUNDLE_NAME,
				"DNFL1140E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation can not be updated.
	     * createDraft / updateDraft / applyDraft
	     */
	    public static final MessageConst AUTHORISATION_CANNOT_BE_UPDATED_0 =
			new MessageConst(RMAMessages.DNFL1140E, null, "AUTHORISATION_CANNOT_BE_UPDATED_0");
	    
	 // DNFL1141E - Authorisation lock can not be broken.
	    /**
	    * Authorisation lock can not be broken.
	    */
	   public static final MessageCode DNFL1141E = new MessageCode("DNFL1141E",
			   	BUNDLE_NAME,
				"DNFL1141E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation lock can not be broken.
	     * createDraft / updateDraft / applyDraft
	     */
	    public static final MessageConst AUTHORISATION_LOCK_CANNOT_BE_BROKEN_0 =
			new MessageConst(RMAMessages.DNFL1141E, null, "AUTHORISATION_LOCK_CANNOT_BE_BROKEN_0");

	// DNFL1142I - Authorisation lock broken successfully. file:{Authorisation.ApplicationIdentifier.RTI},RG:{Authorisation.RequestorRG},RU:{Authorisation.RequestorU}
	    /**
	    * Authorisation lock broken successfully.
	    */
	   public static final MessageCode DNFL1142I = new MessageCode("DNFL1142I",
			   	BUNDLE_NAME,
				"DNFL1142I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation lock broken successfully
	     * createDraft
	     */
	    public static final MessageConst AUTHORISATION_LOCK_BROKEN_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1142I, null, "AUTHORISATION_LOCK_BROKEN_SUCCESSFULLY_0");
	    
	// DNFL1143I - Authorisation change refused successfully.
	    /**
	    * Authorisation change refused successfully.
	    */
	   public static final MessageCode DNFL1143I = new MessageCode("DNFL1143I",
			   	BUNDLE_NAME,
				"DNFL1143I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation change refused successfully.
	     * enable
	     */
	    public static final MessageConst AUTHORISATION_CHANGE_REFUSED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1143I, null, "AUTHORISATION_CHANGE_REFUSED_SUCCESSFULLY_0");	    

	// DNFL1144E - Authorisation change can not be refused.
	    /**
	    * Authorisation change can not be refused.
	    */
	   public static final MessageCode DNFL1144E = new MessageCode("DNFL1144E",
			   	BUNDLE_NAME,
				"DNFL1144E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation change can not be refused.
	     * enable
	     */
	    public static final MessageConst AUTHORISATION_CHANGE_CANNOT_BE_REFUSED_0 =
			new MessageConst(RMAMessages.DNFL1144E, null, "AUTHORISATION_CHANGE_CANNOT_BE_REFUSED_0");
	    
	// DNFL1145I - Authorisation change approved successfully.
	    /**
	    * Authorisation change approved successfully.
	    */
	   public static final MessageCode DNFL1145I = new MessageCode("DNFL1145I",
			   	BUNDLE_NAME,
				"DNFL1145I", CLASS_LOADER, false, null);
	    /**
	     * Authorisation change approved successfully.
	     * enable
	     */
	    public static final MessageConst AUTHORISATION_CHANGE_APPROVED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1145I, null, "AUTHORISATION_CHANGE_APPROVED_SUCCESSFULLY_0");	    

	// DNFL1146E - Authorisation change can not be approved.
	    /**
	    * Authorisation change can not be approved.
	    */
	   public static final MessageCode DNFL1146E = new MessageCode("DNFL1146E",
			   	BUNDLE_NAME,
				"DNFL1146E", CLASS_LOADER, false, null);
	    /**
	     * Authorisation change can not be approved.
	     * approve
	     */
	    public static final MessageConst AUTHORISATION_CHANGE_CANNOT_BE_APPROVED_0 =
			new MessageConst(RMAMessages.DNFL1146E, null, "AUTHORISATION_CHANGE_CANNOT_BE_APPROVED_0");
	 
	    
	 // DNFL1147I - Query change refused successfully.
	    /**
	    * Query change refused successfully.
	    */
	   public static final MessageCode DNFL1147I = new MessageCode("DNFL1147I",
			   	BUNDLE_NAME,
				"DNFL1147I", CLASS_LOADER, false, null);
	    /**
	     * Query change refused successfully.
	     * enable
	     */
	    public static final MessageConst QUERY_CHANGE_REFUSED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1147I, null, "QUERY_CHANGE_REFUSED_SUCCESSFULLY_0");	    

	 // DNFL1148E - Query change can not be refused.
	    /**
	    * Query change can not be refused.
	    */
	   public static final MessageCode DNFL1148E = new MessageCode("DNFL1148E",
			   	BUNDLE_NAME,
				"DNFL1148E", CLASS_LOADER, false, null);
	    /**
	     * Query change can not be refused.
	     * enable
	     */
	    public static final MessageConst QUERY_CHANGE_CANNOT_BE_REFUSED_0 =
			new MessageConst(RMAMessages.DNFL1148E, null, "QUERY_CHANGE_CANNOT_BE_REFUSED_0");
	    
	 // DNFL1149I - Query change approved successfully.
	    /**
	    * Query change approved successfully.
	    */
	   public static final MessageCode DNFL1149I = new MessageCode("DNFL1149I",
			   	BUNDLE_NAME,
				"DNFL1149I", CLASS_LOADER, false, null);
	    /**
	     * Query change approved successfully.
	     * enable
	     */
	    public static final MessageConst QUERY_CHANGE_APPROVED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1149I, null, "QUERY_CHANGE_APPROVED_SUCCESSFULLY_0");	    

	        
 // DNFL1150I - Filter applied successfully.
	    /**
	    * Filter applied successfully.
	    */
	   public static final MessageCode DNFL1150I = new MessageCode("DNFL1150I",
			   	BUNDLE_NAME,
				"DNFL1150I", CLASS_LOADER, false, null);
	    /**
	     * Filter applied successfully.
	     * updateFilter
	     */
	    public static final MessageConst FILTER_APPLIED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1150I, null, "FILTER_APPLIED_SUCCESSFULLY_0");
	    

	 // DNFL1151E - Filter can not be applied.
	    /**
	    * Filter can not be applied.
	    */
	   public static final MessageCode DNFL1151E = new MessageCode("DNFL1151E",
			   	BUNDLE_NAME,
				"DNFL1151E", CLASS_LOADER, false, null);
	    /**
	     * Filter can not be applied.
	     * updateFilter
	     */
	    public static final MessageConst FILTER_APPLY_FAILED_0 =
			new MessageConst(RMAMessages.DNFL1151E, null, "FILTER_APPLY_FAILED_0");
	    
	 // DNFL1152I - Filter cleared successfully.
	    /**
	    * Filter Cleared Successfully.
	    */
	   public static final MessageCode DNFL1152I = new MessageCode("DNFL1152I",
			   	BUNDLE_NAME,
				"DNFL1152I", CLASS_LOADER, false, null);
	    /**
	     * Filter Cleared Successfully.
	     * showFilter
	     */
	    public static final MessageConst FILTER_CLEARED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1152I, null, "FILTER_CLEARED_SUCCESSFULLY_0");
	    

	 // DNFL1153E - Filter can not be cleared.
	    /**
	    * Filter can not be cleared.
	    */
	   public static final MessageCode DNFL1153E = new MessageCode("DNFL1153E",
			   	BUNDLE_NAME,
				"DNFL1153E", CLASS_LOADER, false, null);
	    /**
	     * Filter can not be cleared.
	     * showFilter
	     */
	    public static final MessageConst FILTER_CLEAR_FAILED_0 =
			new MessageConst(RMAMessages.DNFL1153E, null, "FILTER_CLEAR_FAILED_0");
	
	    
	    // DNFL1154E - Query {0} already locked
	    /**
	    * Query {0} already locked.
	    */
	   public static final MessageCode DNFL1154E = new MessageCode("DNFL1154E",
			   	BUNDLE_NAME,
				"DNFL1154E", CLASS_LOADER, false, null);
	    /**
	     * Query {0} already locked.
	     */
	    public static final MessageConst QUERY_ALREADY_LOCKED_1 =
			new MessageConst(RMAMessages.DNFL1154E, null, "QUERY_ALREADY_LOCKED_1");
	    
	 // DNFL1155E - Query {0} already locked, session:{1}
	    /**
	    * Query {0} already locked, session:{1}.
	    */
	   public static final MessageCode DNFL1155E = new MessageCode("DNFL1155E",
			   	BUNDLE_NAME,
				"DNFL1155E", CLASS_LOADER, false, null);
	    /**
	     * Query {0} already locked, session:{1}.
	     */
	    public static final MessageConst QUERY_ALREADY_LOCKED_OTHER_SESSION_1 =
			new MessageConst(RMAMessages.DNFL1155E, null, "QUERY_ALREADY_LOCKED_OTHER_SESSION_1");   
	
	    
	    
            // DNFL1156I - Authorisation lock already freed. file:{Authorisation.ApplicationIdentifier.RTI},RG:{Authorisation.RequestorRG},RU:{Authorisation.RequestorU}
		    public static final MessageCode DNFL1156I = new MessageCode("DNFL1156I",
		    		BUNDLE_NAME,
					"DNFL1156I", CLASS_LOADER, false, null);
		    /**
		     * This constant is bound to DNFL1156I, which is declared just above it and must stay
		     * there. The key string repeats the field name exactly; the compiler does not check
		     * that, so renaming one without the other would separate them. The line comment above
		     * the code gives named fields rather than numbered placeholders, although the suffix
		     * is 0.
		     */
		    public static final MessageConst AUTHORISATION_LOCK_ALREADY_FREED_0 =
				new MessageConst(RMAMessages.DNFL1156I, null, "AUTHORISATION_LOCK_ALREADY_FREED_0");
		 
		    // DNFL1157I - Query lock already freed. file:{Query.RequestorRG},RU:{Query.RequestorU}
		    public static final MessageCode DNFL1157I = new MessageCode("DNFL1157I",
		    		BUNDLE_NAME,
					"DNFL1157I", CLASS_LOADER, false, null);
		    /**
		     * This constant is bound to DNFL1157I and is the query counterpart of
		     * AUTHORISATION_LOCK_ALREADY_FREED_0. The key string must match the field name
		     * character for character, since only the string is passed to MessageConst.
		     */
		    public static final MessageConst QUERY_LOCK_ALREADY_FREED_0 =
				new MessageConst(RMAMessages.DNFL1157I, null, "QUERY_LOCK_ALREADY_FREED_0");
			
		    // DNFL1158E - Query lock can not be broken.
		    public static final MessageCode DNFL1158E = new MessageCode("DNFL1158E",
		    		BUNDLE_NAME,
					"DNFL1158E", CLASS_LOADER, false, null);
		    /**
		     * This constant is bound to DNFL1158E, the error counterpart of
		     * QUERY_LOCK_BROKEN_SUCCESSFULLY_0 below. It has the same form as
		     * AUTHORISATION_LOCK_CANNOT_BE_BROKEN_0, which is bound to DNFL1141E.
		     */
		    public static final MessageConst QUERY_LOCK_CANNOT_BE_BROKEN_0 =
				new MessageConst(RMAMessages.DNFL1158E, null, "QUERY_LOCK_CANNOT_BE_BROKEN_0");
		    
		    // DNFL1159I - Query lock broken successfully. file:{Query.RequestorRG},RU:{Query.RequestorU}
		    public static final MessageCode DNFL1159I = new MessageCode("DNFL1159I",
		    		BUNDLE_NAME,
					"DNFL1159I", CLASS_LOADER, false, null);
		    /**
		     * This constant is bound to DNFL1159I. As with DNFL1156I and DNFL1157I, the line
		     * comment above the code names fields, not numbered placeholders, and the name carries
		     * suffix 0.
		     */
		    public static final MessageConst QUERY_LOCK_BROKEN_SUCCESSFULLY_0 =
				new MessageConst(RMAMessages.DNFL1159I, null, "QUERY_LOCK_BROKEN_SUCCESSFULLY_0");
		
		    
		 // DNFL1160E - Answer {0} already locked
			    /**
			    * Answer {0} already locked.
			    */
			   public static final MessageCode DNFL1160E = new MessageCode("DNFL1160E",
					   	BUNDLE_NAME,
						"DNFL1160E", CLASS_LOADER, false, null);
			    /**
			     * Answer {0} already locked.
			     */
			    public static final MessageConst ANSWER_ALREADY_LOCKED_1 =
					new MessageConst(RMAMessages.DNFL1160E, null, "ANSWER_ALREADY_LOCKED_1");
			    
			// DNFL1161E - Answer {0} already locked, session:{1}
			    /**
			    * Answer {0} already locked, session:{1}.
			    */
			   public static final MessageCode DNFL1161E = new MessageCode("DNFL1161E",
					   	BUNDLE_NAME,
						"DNFL1161E", CLASS_LOADER, false, null);
			    /**
			     * Answer {0} already locked, session:{1}.
			     */
			    public static final MessageConst ANSWER_ALREADY_LOCKED_OTHER_SESSION_1 =
					new MessageConst(RMAMessages.DNFL1161E, null, "ANSWER_ALREADY_LOCKED_OTHER_SESSION_1");   
			
			    
			    
		            // DNFL1162I - Answer lock already freed. RG:{Answer.RequestorRG},RU:{Answer.RequestorU}
				    public static final MessageCode DNFL1162I = new MessageCode("DNFL1162I",
				    		BUNDLE_NAME,
							"DNFL1162I", CLASS_LOADER, false, null);
				    /**
				     * This constant is bound to DNFL1162I, the answer counterpart of the
				     * authorisation and query "lock already freed" constants. It must stay below
				     * its code for the initialization reason given at the constructor.
				     */
				    public static final MessageConst ANSWER_LOCK_ALREADY_FREED_0 =
						new MessageConst(RMAMessages.DNFL1162I, null, "ANSWER_LOCK_ALREADY_FREED_0");
				 
				    // DNFL1163E - Answer lock can not be broken.
				    public static final MessageCode DNFL1163E = new MessageCode("DNFL1163E",
				    		BUNDLE_NAME,
							"DNFL1163E", CLASS_LOADER, false, null);
				    /**
				     * This constant is bound to DNFL1163E, the error counterpart of
				     * ANSWER_LOCK_BROKEN_SUCCESSFULLY_0 below.
				     */
				    public static final MessageConst ANSWER_LOCK_CANNOT_BE_BROKEN_0 =
						new MessageConst(RMAMessages.DNFL1163E, null, "ANSWER_LOCK_CANNOT_BE_BROKEN_0");
				    
				    // DNFL1164I - Answer lock broken successfully. RG:{Answer.RequestorRG},RU:{Answer.RequestorU}
				    public static final MessageCode DNFL1164I = new MessageCode("DNFL1164I",
				    		BUNDLE_NAME,
							"DNFL1164I", CLASS_LOADER, false, null);
		    /**
		     * This constant is bound to DNFL1164I, declared directly above it. Here the code and
		     * the constant sit at different indentation levels, but only declaration order
		     * matters: the code must come first.
		     */
		    public static final MessageConst ANSWER_LOCK_BROKEN_SUCCESSFULLY_0 =
				new MessageConst(RMAMessages.DNFL1164I, null, "ANSWER_LOCK_BROKEN_SUCCESSFULLY_0");
		    
		    	// DNFL1165I - Query resent successfully
	    /**
	    * Query resent successfully.
	    */
	   public static final MessageCode DNFL1165I = new MessageCode("DNFL1165I",
			   	BUNDLE_NAME,
				"DNFL1165I", CLASS_LOADER, false, null);
	    /**
	     * QueryResent successfully.
	     * resendQuery 
	     */
	    public static final MessageConst QUERY_RESENT_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1165I, null, "QUERY_RESENT_SUCCESSFULLY_0");
		    
	// DNFL1166I - Answer resent successfully
	    /**
	    * Answer resent successfully.
	    */
	   public static final MessageCode DNFL1166I = new MessageCode("DNFL1166I",
			   	BUNDLE_NAME,
				"DNFL1166I", CLASS_LOADER, false, null);
	    /**
	     * Answer Resent successfully.
	     * resendAnswer 
	     */
	    public static final MessageConst ANSWER_RESENT_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1166I, null, "ANSWER_RESENT_SUCCESSFULLY_0");
	    
	    
	// DNFL1167E - Query cannot be resent
	    /**
	    * Query cannot be resent.
	    */
	   public static final MessageCode DNFL1167E = new MessageCode("DNFL1167E",
			   	BUNDLE_NAME,
				"DNFL1167E", CLASS_LOADER, false, null);
	    /**
	     * Query cannot be resent.
	     * resendQuery
	     */
	    public static final MessageConst QUERY_CANNOT_BE_RESENT_0 =
			new MessageConst(RMAMessages.DNFL1167E, null, "QUERY_CANNOT_BE_RESENT_0");
	    
	    
	 // DNFL1168E - Answer cannot be resent
	    /**
	    * Answer cannot be resent.
	    */
	   public static final MessageCode DNFL1168E = new MessageCode("DNFL1168E",
			   	BUNDLE_NAME,
				"DNFL1168E", CLASS_LOADER, false, null);
	    /**
	     * Answer cannot be resent.
	     * resendAnswer
	     */
	    public static final MessageConst ANSWER_CANNOT_BE_RESENT_0 =
			new MessageConst(RMAMessages.DNFL1168E, null, "ANSWER_CANNOT_BE_RESENT_0");
	    
	    
	    // DNFL1169I - Query draft discarded successfully
	    /**
	    * Query draft  discarded successfully.
	    */
	   public static final MessageCode DNFL1169I = new MessageCode("DNFL1169I",
			   	BUNDLE_NAME,
				"DNFL1169I", CLASS_LOADER, false, null);
	    /**
	     * Query draft  discarded successfully.
	     * discardQuery
	     */
	    public static final MessageConst QUERY_DISCARDED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1169I, null, "QUERY_DISCARDED_SUCCESSFULLY_0");
	    
	    
	 // DNFL1170E - Query draft cannot be discarded
	    /**
	    * Query draft cannot be discarded.
	    */
	   public static final MessageCode DNFL1170E = new MessageCode("DNFL1170E",
			   	BUNDLE_NAME,
				"DNFL1170E", CLASS_LOADER, false, null);
	    /**
	     * Query draft cannot be discarded.
	     * discardQuery
	     */
	    public static final MessageConst QUERY_CANNOT_BE_DISCARDED_0 =
			new MessageConst(RMAMessages.DNFL1170E, null, "QUERY_CANNOT_BE_DISCARDED_0");
	    
	    
	    // DNFL1171I - Query saved successfully
	    /**
	    * Query saved successfully.
	    */
	   public static final MessageCode DNFL1171I = new MessageCode("DNFL1171I",
			   	BUNDLE_NAME,
				"DNFL1171I", CLASS_LOADER, false, null);
	    /**
	     * Query Saved Successfully.
	     * createQuery/ updateQuery/ submitQuery
	     */
	    public static final MessageConst QUERY_SAVED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1171I, null, "QUERY_SAVED_SUCCESSFULLY_0");
	    
	    
	 // DNFL1172E - Query cannot be saved
	    /**
	    * Query cannot be saved.
	    */
	   public static final MessageCode DNFL1172E = new MessageCode("DNFL1172E",
			   	BUNDLE_NAME,
				"DNFL1172E", CLASS_LOADER, false, null);
	    /**
	     * Query cannot be saved.
	     * createQuery/ updateQuery/ submitQuery
	     */
	    public static final MessageConst QUERY_CANNOT_BE_SAVED_0 =
			new MessageConst(RMAMessages.DNFL1172E, null, "QUERY_CANNOT_BE_SAVED_0");
	    
	    // DNFL1173E - Query draft  cannot be submitted
	    /**
	    * Query draft  cannot be submitted.
	    */
	   public static final MessageCode DNFL1173E = new MessageCode("DNFL1173E",
			   	BUNDLE_NAME,
				"DNFL1173E", CLASS_LOADER, false, null);
	    /**
	     * Query draft  cannot be submitted.
	     * submitQuery
	     */
	    public static final MessageConst QUERY_DRAFT_CANNOT_BE_SUBMITTED_0 =
			new MessageConst(RMAMessages.DNFL1173E, null, "QUERY_DRAFT_CANNOT_BE_SUBMITTED_0");
	    
	    
	    // DNFL1174I - Query updated successfully
	    /**
	    * Query updated successfully.
	    */
	   public static final MessageCode DNFL1174I = new MessageCode("DNFL1174I",
			   	BUNDLE_NAME,
				"DNFL1174I", CLASS_LOADER, false, null);
	    /**
	     * Query Saved Successfully.
	     * createQuery/ updateQuery/ submitQuery
	     */
	    public static final MessageConst QUERY_UPDATED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1174I, null, "QUERY_UPDATED_SUCCESSFULLY_0");
	    
	    
	 // DNFL1175E - Query cannot be updated
	    /**
	    * Query cannot be updated.
	    */
	   public static final MessageCode DNFL1175E = new MessageCode("DNFL1175E",
			   	BUNDLE_NAME,
				"DNFL1175E", CLASS_LOADER, false, null);
	    /**
	     * Query cannot be updated.
	     * createQuery/ updateQuery/ submitQuery
	     */
	    public static final MessageConst QUERY_CANNOT_BE_UPDATED_0 =
			new MessageConst(RMAMessages.DNFL1175E, null, "QUERY_CANNOT_BE_UPDATED_0");
	    
	    
	    // DNFL1176I - Answer draft  discarded successfully
	    /**
	    * Answer draft  discarded successfully.
	    */
	   public static final MessageCode DNFL1176I = new MessageCode("DNFL1176I",
			   	BUNDLE_NAME,
				"DNFL1176I", CLASS_LOADER, false, null);
	    /**
	     * Answer draft  discarded successfully.
	     * discardAnswer
	     */
	    public static final MessageConst ANSWER_DISCARDED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1176I, null, "ANSWER_DISCARDED_SUCCESSFULLY_0");
	    
	    
	 // DNFL1177E - Answer draft cannot be discarded
	    /**
	    * Answer draft cannot be discarded.
	    */
	   public static final MessageCode DNFL1177E = new MessageCode("DNFL1177E",
			   	BUNDLE_NAME,
				"DNFL1177E", CLASS_LOADER, false, null);
	    /**
	     * Answer draft cannot be discarded.
	     * discardAnswer
	     */
	    public static final MessageConst ANSWER_CANNOT_BE_DISCARDED_0 =
			new MessageConst(RMAMessages.DNFL1177E, null, "ANSWER_CANNOT_BE_DISCARDED_0");
	    
	    
	    // DNFL1178I - Answer saved successfully
	    /**
	    * Answer saved successfully.
	    */
	   public static final MessageCode DNFL1178I = new MessageCode("DNFL1178I",
			   	BUNDLE_NAME,
				"DNFL1178I", CLASS_LOADER, false, null);
	    /**
	     * Answer Saved Successfully.
	     * createAnswer / updateAnswer
	     */
	    public static final MessageConst ANSWER_SAVED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1178I, null, "ANSWER_SAVED_SUCCESSFULLY_0");
	    
	    
	 // DNFL1179E - Answer cannot be saved
	    /**
	    * Answer cannot be saved.
	    */
	   public static final MessageCode DNFL1179E = new MessageCode("DNFL1179E",
			   	BUNDLE_NAME,
				"DNFL1179E", CLASS_LOADER, false, null);
	    /**
	     * Answer cannot be saved.
	     * createAnswer / updateAnswer
	     */
	    public static final MessageConst ANSWER_CANNOT_BE_SAVED_0 =
			new MessageConst(RMAMessages.DNFL1179E, null, "ANSWER_CANNOT_BE_SAVED_0");
	    
	    // DNFL1180E - Answer draft cannot be submitted
	    /**
	    * Answer draft cannot be submitted.
	    */
	   public static final MessageCode DNFL1180E = new MessageCode("DNFL1180E",
			   	BUNDLE_NAME,
				"DNFL1180E", CLASS_LOADER, false, null);
	    /**
	     * Answer draft cannot be submitted.
	     * submitAnswer
	     */
	    public static final MessageConst ANSWER_DRAFT_CANNOT_BE_SUBMITTED_0 =
			new MessageConst(RMAMessages.DNFL1180E, null, "ANSWER_DRAFT_CANNOT_BE_SUBMITTED_0");
	    
	    
	    // DNFL1181I - Answer updated successfully
	    /**
	    * Answer updated successfully.
	    */
	   public static final MessageCode DNFL1181I = new MessageCode("DNFL1181I",
			   	BUNDLE_NAME,
				"DNFL1181I", CLASS_LOADER, false, null);
	    /**
	     * Answer Saved Successfully.
	     * createAnswer / updateAnswer
	     */
	    public static final MessageConst ANSWER_UPDATED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1181I, null, "ANSWER_UPDATED_SUCCESSFULLY_0");
	    
	    
	 // DNFL1182E - Answer cannot be updated
	    /**
	    * Answer cannot be updated.
	    */
	   public static final MessageCode DNFL1182E = new MessageCode("DNFL1182E",
			   	BUNDLE_NAME,
				"DNFL1182E", CLASS_LOADER, false, null);
	    /**
	     * Answer cannot be updated.
	     * createAnswer / updateAnswer
	     */
	    public static final MessageConst ANSWER_CANNOT_BE_UPDATED_0 =
			new MessageConst(RMAMessages.DNFL1182E, null, "ANSWER_CANNOT_BE_UPDATED_0");
	    
	    
	 // DNFL1183E - Answer cannot be marked as read
	    /**
	    * Answer cannot be marked as read.
	    */
	   public static final MessageCode DNFL1183E = new MessageCode("DNFL1183E",
			   	BUNDLE_NAME,
				"DNFL1183E", CLASS_LOADER, false, null);
	    /**
	     * Answer cannot be marked as read.
	     * markAnswerAsRead
	     */
	    public static final MessageConst ANSWER_CANNOT_BE_MARKED_AS_READ_0 =
			new MessageConst(RMAMessages.DNFL1183E, null, "ANSWER_CANNOT_BE_MARKED_AS_READ_0");
	    
		// DNFL1184E - BIC request failed
	    /**
	    * BIC request failed.
	    */
	   public static final MessageCode DNFL1184E = new MessageCode("DNFL1184E",
			   	BUNDLE_NAME,
				"DNFL1184E", CLASS_LOADER, false, null);
	    /**
	     * BIC request failed.
	     * sendBIReq
	     */
	    public static final MessageConst BIC_REQUEST_FAILED_0 =
			new MessageConst(RMAMessages.DNFL1184E, null, "BIC_REQUEST_FAILED_0");
	    
	    
	    
	// DNFL1185E - Filter does not exist.
	    /**
	    * Filter does not exist.
	    */
	   public static final MessageCode DNFL1185E = new MessageCode("DNFL1185E",
			   	BUNDLE_NAME,
				"DNFL1185E", CLASS_LOADER, false, null);
	    /**
	     * Filter does not exist.
	     * updateFilter
	     */
	    public static final MessageConst FILTER_NOT_EXISTING_0 =
			new MessageConst(RMAMessages.DNFL1185E, null, "FILTER_NOT_EXISTING_0");
	    
	    
	 // DNFL1186I - Filter saved successfully.
	    /**
	    * Filter saved successfully.
	    */
	   public static final MessageCode DNFL1186I = new MessageCode("DNFL1186I",
			   	BUNDLE_NAME,
				"DNFL1186I", CLASS_LOADER, false, null);
	    /**
	     * Filter saved successfully.
	     * saveFilter
	     */
	    public static final MessageConst FILTER_SAVED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1186I, null, "FILTER_SAVED_SUCCESSFULLY_0");
	
	// DNFL1187I - Filter deleted successfully.
	    /**
	    * Filter deleted successfully.
	    */
	   public static final MessageCode DNFL1187I = new MessageCode("DNFL1187I",
			   	BUNDLE_NAME,
				"DNFL1187I", CLASS_LOADER, false, null);
	    /**
	     * Filter deleted successfully.
	     * deleteFilter
	     */
	    public static final MessageConst FILTER_DELETED_SUCCESSFULLY_0 =
			new MessageConst(RMAMessages.DNFL1187I, null, "FILTER_DELETED_SUCCESSFULLY_0");

 /** 
 *---------------------------------------------------------------------------
 * ASP RMA
 *---------------------------------------------------------------------------
 * 
 * Range of DNFL1500E to DNFL1599E is reserved for use cases which are
 * processed by the RMA value added services.
 *  
 * --------------------------------------------------------------------------   
 * Range (last part of messageID for RMA messages):
 * 100 - ASPS error messages
 * 250 - ASPS messages 
 *  
 *---------------------------------------------------------------------------
 */
	
	// DNFL1506E - User is not entitled to access the archives 
	public static final MessageCode DNFL1506E = new MessageCode("DNFL1506E",
			BUNDLE_NAME,
			"DNFL1506E", CLASS_LOADER, false, null);
    /**
     * {0} -Application Identifier APP
     * The authenticated user is not
     * entitled to access the archives.
     */
    public static final MessageConst RMA_ASP_NO_ARCHIVE_1 =
		new MessageConst(RMAMessages.DNFL1506E, null, "RMA_ASP_NO_ARCHIVE_1");
    
	// DNFL1507E - BIC request failed
	    /**
	    * BIC request failed.
	    */
	   public static final MessageCode DNFL1507E = new MessageCode("DNFL1507E",
			   	BUNDLE_NAME,
				"DNFL1507E", CLASS_LOADER, false, null);
	    /**
	     * Routine: {0} failed.
	     */
	    public static final MessageConst BIC_REQUEST_FAILED_1 =
			new MessageConst(RMAMessages.DNFL1507E, null, "BIC_REQUEST_FAILED_1");

       
    /**
     * This code repeats the id string "DNFL1508E" as both the first and the third argument, like
     * every MessageCode here. Nothing in Java checks that the two literals agree with each other
     * or with the field name, so a renumbering must change all three together. The message text is
     * in the doc comment of the constant below, not on this line.
     */
    public static final MessageCode DNFL1508E = new MessageCode("DNFL1508E",
		   	BUNDLE_NAME,
			"DNFL1508E", CLASS_LOADER, false, null);
	    /**
	     * DNFL1508E - Query of the requestor user {0} of the requestor user group {1} of the customer and rights member {2} for reference {3} is not locked.
	     */
    public static final MessageConst QUERY_NOT_LOCKED_0 =
		new MessageConst(RMAMessages.DNFL1508E, null, "QUERY_NOT_LOCKED_0");

    /**
     * This code repeats "DNFL1509E" as the first and the third argument, and the two must agree.
     * Its text, in the doc comment of the constant below, uses placeholders {0} to {3}.
     */
    public static final MessageCode DNFL1509E = new MessageCode("DNFL1509E",
		   	BUNDLE_NAME,
			"DNFL1509E", CLASS_LOADER, false, null);
    /**
     * DNFL1509E - Query of the requestor user {0} of the requestor user group {1} of the customer and rights member {2} for reference {3} cannot be marked as answered.
     */
    public static final MessageConst QUERY_CANNOT_BE_MARKED_AS_ANSWERED_0 =
		new MessageConst(RMAMessages.DNFL1509E, null, "QUERY_CANNOT_BE_MARKED_AS_ANSWERED_0");
	
    /**
     * This is the success counterpart of DNFL1509E. The id literal appears twice, and both must
     * match the field name.
     */
    public static final MessageCode DNFL1510I = new MessageCode("DNFL1510I",
		   	BUNDLE_NAME,
			"DNFL1510I", CLASS_LOADER, false, null);
    /**
	 * DNFL1510I - Query of the requestor user {0} of the requestor user group {1} of the customer and rights member {2} for reference {3} marked as answered successfully.
     */
    public static final MessageConst QUERY_MARKED_AS_ANSWERED_SUCCESSFULLY_0 =
		new MessageConst(RMAMessages.DNFL1510I, null, "QUERY_MARKED_AS_ANSWERED_SUCCESSFULLY_0");

    
    /**
     * The constant bound to this code lists seven placeholders, {0} to {6}, in its doc comment.
     * The first four describe the query and the last three describe the user who marked it as
     * answered.
     */
    public static final MessageCode DNFL1511I = new MessageCode("DNFL1511I",
		   	BUNDLE_NAME,
			"DNFL1511I", CLASS_LOADER, false, null);
   /**
    * Query of the requestor user {0} of the requestor user group {1}
    * of the customer and rights member {2} for reference {3}
    * has been marked as answered by the requestor user {4} from the
    * requestor user group {5} of the customer and rights member {6}.
    * OTHERReceive
    */
   public static final MessageConst QUERY_MARKED_AS_ANSWERED_EVT_5 =
		new MessageConst(RMAMessages.DNFL1511I, null, "QUERY_MARKED_AS_ANSWERED_EVT_5");

   
/* 
 *---------------------------------------------------------------------------
 *  RMT
 *---------------------------------------------------------------------------
 *  
 * Range of DNFL2000E to DNFL2999E is reserved for RMT messages.  
 * 
 *---------------------------------------------------------------------------
 */

	// DNFL2000E - RMT_INTERNAL_ERROR
	public static final MessageCode DNFL2000E = new MessageCode("DNFL2000E",
			BUNDLE_NAME,
			"DNFL2000E", CLASS_LOADER, false, null);
	/**
	 * DNFL2000E - RMT Internal error.
	 */
	public static final MessageConst RMT_INTERNAL_ERROR_0 =
			new MessageConst(RMAMessages.DNFL2000E, null, "RMT_INTERNAL_ERROR_0");

	// DNFL2001E - RMT_SYSTEM_ERROR
	public static final MessageCode DNFL2001E = new MessageCode("DNFL2001E",
			BUNDLE_NAME,
			"DNFL2001E", CLASS_LOADER, false, null);
	/**
	 * DNFL2001E - RMT System error.
	 */
	public static final MessageConst RMT_SYSTEM_ERROR_0 =
			new MessageConst(RMAMessages.DNFL2001E, null, "RMT_SYSTEM_ERROR_0");
	
	
	// DNFL2010E - RMT_BIC_NOT_FOUND
	public static final MessageCode DNFL2010E = new MessageCode("DNFL2010E",
			BUNDLE_NAME,
			"DNFL2010E", CLASS_LOADER, false, null);
	/**
	 * DNFL2010E - RMT request failed, BI {0} is not configured.
	 */
	public static final MessageConst RMT_BIC_NOT_FOUND_1 =
			new MessageConst(RMAMessages.DNFL2010E, null, "RMT_BIC_NOT_FOUND_1");
	
	// DNFL2011E - RMT_BICS_NOT_FOUND
	public static final MessageCode DNFL2011E = new MessageCode("DNFL2011E",
			BUNDLE_NAME,
			"DNFL2011E", CLASS_LOADER, false, null);
	/**
	 * DNFL2011E - RMT request failed, BIs {1} with BS {0} are not configured.
	 */
	public static final MessageConst RMT_BICS_NOT_FOUND_2 =
			new MessageConst(RMAMessages.DNFL2011E, null, "RMT_BICS_NOT_FOUND_2");
	
	// DNFL2013E - RMT_TRANSFER_OPTIONS_NOT_FOUND
	public static final MessageCode DNFL2013E = new MessageCode("DNFL2013E",
			BUNDLE_NAME,
			"DNFL2013E", CLASS_LOADER, false, null);
	/**
	 * DNFL2013E - RMT request failed, BS {0} does not allow to get transfer 
	 * options for remote Tool {1}.
	 */
	public static final MessageConst RMT_TRANSFER_OPTIONS_NOT_FOUND_2 =
			new MessageConst(RMAMessages.DNFL2013E, null, "RMT_TRANSFER_OPTIONS_NOT_FOUND_2");
	
	// DNFL2014E - RMT_CONFIG_NO_BOOLEAN
	public static final MessageCode DNFL2014E = new MessageCode("DNFL2014E",
			BUNDLE_NAME,
			"DNFL2014E", CLASS_LOADER, false, null);
	/**
	 * DNFL2014E - RMT Configuration error, MITweak {4} for BI {3} with BS {2}
	 * for the Party under BS {0} with TP {1} cannot be interpreted as boolean.
	 */
	public static final MessageConst RMT_CONFIG_NO_BOOLEAN_5 =
			new MessageConst(RMAMessages.DNFL2014E, null, "RMT_CONFIG_NO_BOOLEAN_5");
	
	
	// DNFL2020E - RMT_ASP_SERVICE_NOT_DEFINED
	public static final MessageCode DNFL2020E = new MessageCode("DNFL2020E",
			BUNDLE_NAME,
			"DNFL2020E", CLASS_LOADER, false, null);
	/**
	 * DNFL2020E - RMT request failed, RMA {0} is not configured.
	 */
	public static final MessageConst RMT_ASP_SERVICE_NOT_DEFINED_1 =
			new MessageConst(RMAMessages.DNFL2020E, null, "RMT_ASP_SERVICE_NOT_DEFINED_1");
	
	// DNFL2021I - RMT_ASP_RMA_NOT_DEFINED
	public static final MessageCode DNFL2021I = new MessageCode("DNFL2021I",
			BUNDLE_NAME,
			"DNFL2021I", CLASS_LOADER, false, null);
	/**
	 * DNFL2021I - RMT request failed, RTI {0} is not configured (will be ignored).
	 */
	public static final MessageConst RMT_ASP_RMA_NOT_DEFINED_1 =
			new MessageConst(RMAMessages.DNFL2021I, null, "RMT_ASP_RMA_NOT_DEFINED_1");
	
	// DNFL2022I - RMT_ASP_EXCHANGE_DATE_NOT_REACHED
	public static final MessageCode DNFL2022I = new MessageCode("DNFL2022I",
			BUNDLE_NAME,
			"DNFL2022I", CLASS_LOADER, false, null);
	/**
	 * DNFL2022I - The exchange of the {0} for the file transfer identity
	 * {1} to the customer and rights member is pending (will be ignored).
	 */
	public static final MessageConst RMT_ASP_EXCHANGE_DATE_NOT_REACHED_2 =
			new MessageConst(RMAMessages.DNFL2022I, null, "RMT_ASP_EXCHANGE_DATE_NOT_REACHED_2");
	
	// DNFL2023E - RMT_ASP_NO_REQUEST_TYPE_VERSION
	public static final MessageCode DNFL2023E = new MessageCode("DNFL2023E",
			BUNDLE_NAME,
			"DNFL2023E", CLASS_LOADER, false, null);
	/**
	 * DNFL2023E - RMT request type version is invalid {0}.
	 */
	public static final MessageConst RMT_ASP_NO_REQUEST_TYPE_VERSION_1 =
			new MessageConst(RMAMessages.DNFL2023E, null, "RMT_ASP_NO_REQUEST_TYPE_VERSION_1");
	
	
	// DNFL2025E - RMT_ASP_NO_ARCHIVE
	public static final MessageCode DNFL2025E = new MessageCode("DNFL2025E",
			BUNDLE_NAME,
			"DNFL2025E", CLASS_LOADER, false, null);
	/**
	 * DNFL2025E - User is not entitled to access the archive.
	 */
	public static final MessageConst RMT_ASP_NO_ARCHIVE_0 =
			new MessageConst(RMAMessages.DNFL2025E, null, "RMT_ASP_NO_ARCHIVE_0");
	
	// DNFL2100E - RMT_SND_RECOVERABLE_ERROR
	public static final MessageCode DNFL2100E = new MessageCode("DNFL2100E",
			BUNDLE_NAME,
			"DNFL2100E", CLASS_LOADER, false, null);
	
	/**
	 * DNFL2100E - RMT send recoverable error: {0}.
	 */
	public static final MessageConst RMT_SND_RECOVERABLE_ERROR_1 =
			new MessageConst(RMAMessages.DNFL2100E, null, "RMT_SND_RECOVERABLE_ERROR_1");	
	
	// DNFL2150E - RMT_RCV_RECOVERABLE_ERROR
	public static final MessageCode DNFL2150E = new MessageCode("DNFL2150E",
			BUNDLE_NAME,
			"DNFL2150E", CLASS_LOADER, false, null);
	/**
	 * DNFL2150E - RMT receive recoverable error: {0}.
	 */
	public static final MessageConst RMT_RCV_RECOVERABLE_ERROR_1 =
			new MessageConst(RMAMessages.DNFL2150E, null, "RMT_RCV_RECOVERABLE_ERROR_1");


	// DNFL2151E - RMT_RCV_UNRECOVERABLE_ERROR
	public static final MessageCode DNFL2151E = new MessageCode("DNFL2151E",
			BUNDLE_NAME,
			"DNFL2151E", CLASS_LOADER, false, null);
	/**
	 * DNFL2151E - RMT receive unrecoverable error: {0}.
	 */
	public static final MessageConst RMT_RCV_UNRECOVERABLE_ERROR_1 =
				new MessageConst(RMAMessages.DNFL2151E, null, "RMT_RCV_UNRECOVERABLE_ERROR_1");

	
	// DNFL2155E - RMT_RCV_INCOMPLETE_MESSAGE
	public static final MessageCode DNFL2155E = new MessageCode("DNFL2155E",
			BUNDLE_NAME,
			"DNFL2155E", CLASS_LOADER, false, null);
	/**
	 * DNFL2155E - The file transfer must be aborted. The following     
	 * RBEL material is still expected: {0}.
	 */
	public static final MessageConst	RMT_RCV_INCOMPLETE_MESSAGE_1 =
				new MessageConst(RMAMessages.DNFL2155E, null, "RMT_RCV_INCOMPLETE_MESSAGE_1");
	
	
	// DNFL2156E - RMT_RCV_INVALID_REQUESTOR
	public static final MessageCode DNFL2156E = new MessageCode("DNFL2156E",
			BUNDLE_NAME,
			"DNFL2156E", CLASS_LOADER, false, null);
	/**
	 * DNFL2156E - The file transfer must be aborted request requestor {0}
	 * of the requestor user group {1} is unknown by the remote Tool.
	 */
	public static final MessageConst RMT_RCV_INVALID_REQUESTOR_2 =
				new MessageConst(RMAMessages.DNFL2156E, null, "RMT_RCV_INVALID_REQUESTOR_2");
	
	// DNFL2157E - RMT_RCV_INVALID_RESPONDER
	public static final MessageCode DNFL2157E = new MessageCode("DNFL2157E",
			BUNDLE_NAME,
			"DNFL2157E", CLASS_LOADER, false, null);
	/**
	 * DNFL2157E - The file transfer must be aborted request responder {0}
	 * of the requestor user group {1} is not configured within this system.
	 */
	public static final MessageConst RMT_RCV_INVALID_RESPONDER_2 =
				new MessageConst(RMAMessages.DNFL2157E, null, "RMT_RCV_INVALID_RESPONDER_2");	
	
	// DNFL2158E - RMT_RCV_INVALID_PERMISSIONS
	public static final MessageCode DNFL2158E = new MessageCode("DNFL2158E",
			BUNDLE_NAME,
			"DNFL2158E", CLASS_LOADER, false, null);
	/**
	 * DNFL2158E - The file transfer must be aborted requestor accounting data item {0}
	 * is not identical to accounting data item {1} stored within this system
	 * (customer and rights member or group mismatch).
	 */
	public static final MessageConst RMT_RCV_INVALID_PERMISSIONS_2 =
				new MessageConst(RMAMessages.DNFL2158E, null, "RMT_RCV_INVALID_PERMISSIONS_2");	
	
	// DNFL2159E - RMT_RCV_INVALID_SIGNATURE_LIST
	public static final MessageCode DNFL2159E = new MessageCode("DNFL2159E",
			BUNDLE_NAME,
			"DNFL2159E", CLASS_LOADER, false, null);
	/**
	 * DNFL2159E - The file transfer must be aborted requestor user group {0} is not allowed to
	 * send RBEL material on behalf of requestor user group {1}.
	 */
	public static final MessageConst RMT_RCV_INVALID_SIGNATURE_LIST_2 =
				new MessageConst(RMAMessages.DNFL2159E, null, "RMT_RCV_INVALID_SIGNATURE_LIST_2");		
	
	// DNFL2170E - RMT_RCV_INCORRECT_DIGEST
	public static final MessageCode DNFL2170E = new MessageCode("DNFL2170E",
			BUNDLE_NAME,
			"DNFL2170E", CLASS_LOADER, false, null);
	/**
	 * DNFL2170E - The file transfer must be aborted digest check failed for the following RBEL material: {0}.
	 */
	public static final MessageConst	RMT_RCV_INCORRECT_DIGEST_1 =
				new MessageConst(RMAMessages.DNFL2170E, null, "RMT_RCV_INCORRECT_DIGEST_1");	

	// DNFL2171E - RMT_RCV_INCORRECT_ISSUED_DATE
	public static final MessageCode DNFL2171E = new MessageCode("DNFL2171E",
			BUNDLE_NAME,
			"DNFL2171E", CLASS_LOADER, false, null);
	/**
	 * DNFL2171E - The file transfer must be aborted: The following RBEL
     * material is inconsistent with the overall authorization process: {0}.
	 */
	public static final MessageConst	RMT_RCV_INCORRECT_ISSUED_DATE_1 =
				new MessageConst(RMAMessages.DNFL2171E, null, "RMT_RCV_INCORRECT_ISSUED_DATE_1");

	
	// DNFL2172E - RMT_RCV_REJECT_CORRELATION_ERROR
	public static final MessageCode DNFL2172E = new MessageCode("DNFL2172E",
			BUNDLE_NAME,
			"DNFL2172E", CLASS_LOADER, false, null);
	/**
	 * DNFL2172E - The file transfer must be aborted: The rejection signed
     * by {3} for the file transfer identity {2} represents a reference
     * to a major recoverable or unrecoverable error received from 
     * {1} for the customer and rights member {0}. 
     */
	public static final MessageConst	RMT_RCV_REJECT_CORRELATION_ERROR_4 =
				new MessageConst(RMAMessages.DNFL2172E, null, "RMT_RCV_REJECT_CORRELATION_ERROR_4");
	/**
	 * DNFL2173I - The rejection signed by {3} for the file transfer identity
     * {2} - which must contain the issued date {4} of the original
     * recoverable error received from {1} for the customer and rights
     * member {0}, to: Senders must delete any intermediate
     * RBEL material from recipients to whom they have sent to a 
     * rejection of the material submitted reference <RTI:DTSO:StaticData> {StaticData.ApplicationIdentifier.RTP, StaticData.ApplicationIdentifier.DTSO} 
     */
	
	public static final MessageCode DNFL2173I = new MessageCode("DNFL2173I",
			BUNDLE_NAME,
			"DNFL2173I", CLASS_LOADER, false, null);
	
	public static final MessageConst	RMT_RCV_REJECT_ISSUED_DATE_MISMATCH_5 =
				new MessageConst(RMAMessages.DNFL2173I, null, "RMT_RCV_REJECT_ISSUED_DATE_MISMATCH_5");

	
	// DNFL2174E - RMT_RCV_ANSWER_CORRELATION_ERROR
	public static final MessageCode DNFL2174E = new MessageCode("DNFL2174E",
			BUNDLE_NAME,
			"DNFL2174E", CLASS_LOADER, false, null);
	/**
	 * DNFL2174E - The file transfer must be aborted:
     * The answer signed by {3} for the file transfer identity {2} represents
     * a reference to a major recoverable or unrecoverable error
     * received from {1} for the customer and rights
     * member {0}. The rights member {4} from the group {5} 
     * must delete any intermediate RBEL material from recipients to
     * whom they have sent an answer represents a reference to a major
     * recoverable or unrecoverable error.
     */
	public static final MessageConst	RMT_RCV_ANSWER_CORRELATION_ERROR_5 =
				new MessageConst(RMAMessages.DNFL2174E, null, "RMT_RCV_ANSWER_CORRELATION_ERROR_5");
	
	
	// DNFL2175E - RMT_RCV_UNKNOWN_MESSAGE
	public static final MessageCode DNFL2175E = new MessageCode("DNFL2175E",
			BUNDLE_NAME,
			"DNFL2175E", CLASS_LOADER, false, null);
	/**
     * DNFL2175E - The file transfer must be aborted: The RBEL
     * material {0} is unknown to the system. 
     */
	public static final MessageConst RMT_RCV_UNKNOWN_MESSAGE_1 =
				new MessageConst(RMAMessages.DNFL2175E, null, "RMT_RCV_UNKNOWN_MESSAGE_1");	

	
	
	// DNFL2176E - RMT_RCV_UNEXPECTED_MESSAGE
	public static final MessageCode DNFL2176E = new MessageCode("DNFL2176E",
			BUNDLE_NAME,
			"DNFL2176E", CLASS_LOADER, false, null);
	
	/**
	 * DNFL2176E - the file transfer must be aborted: The RBEL
	 * material {0} is unexpected for requestor user group {1}.
     */
	public static final MessageConst	RMT_RCV_UNEXPECTED_MESSAGE_1 =
				new MessageConst(RMAMessages.DNFL2176E, null, "RMT_RCV_UNEXPECTED_MESSAGE_1");


	
	// DNFL2177E - RMT_RCV_NEGATIVE_RESPONSE_AUTH
	public static final MessageCode DNFL2177E = new MessageCode("DNFL2177E",
			BUNDLE_NAME,
			"DNFL2177E", CLASS_LOADER, false, null);
	/**
     * DNFL2177E - The file transfer must be aborted: The negative reaction
     * from the rights member {2} from the group {3} regarding 
     * authorization {4} signed by {5} for the file transfer identity
     * {1} received from {0} means {rejection type} authorization for the 
     * rights member {2}.
     */
	public static final MessageConst	RMT_RCV_NEGATIVE_RESPONSE_AUTH_6 =
				new MessageConst(RMAMessages.DNFL2177E, null, "RMT_RCV_NEGATIVE_RESPONSE_AUTH_6");


	
	// DNFL2178E - RMT_RCV_FAILED_DELNOTIF_AUTH
	public static final MessageCode DNFL2178E = new MessageCode("DNFL2178E",
			BUNDLE_NAME,
			"DNFL2178E", CLASS_LOADER, false, null);
	/**
     * DNFL2178E - The file transfer must be aborted: The repeated negative 
     * reaction from the rights member {2} from the group {3} regarding the
     * authorization signed by {4} for the file transfer identity {1} received
     * from {0} is inconsistent with the prior corresponding
     * approved authorization. Any questions concerning this should be 
     * referred to the senders {0} for the file transfer identity {1} 
     * who are responsible for issuing authorization.
     */
	public static final MessageConst	RMT_RCV_FAILED_DELNOTIF_AUTH_5 =
				new MessageConst(RMAMessages.DNFL2178E, null, "RMT_RCV_FAILED_DELNOTIF_AUTH_5");	


	// DNFL2180I - RMT_RCV_OUT_DATED_AUTHORISATION
	public static final MessageCode DNFL2180I = new MessageCode("DNFL2180I",
			BUNDLE_NAME,
			"DNFL2180I", CLASS_LOADER, false, null);
	/**
	 * DNFL2180I - Discontinued processing as outdated authorization {0}.
	 */
	public static final MessageConst RMT_RCV_OUT_DATED_AUTHORISATION_1 =
				new MessageConst(RMAMessages.DNFL2180I, null, "RMT_RCV_OUT_DATED_AUTHORISATION_1");
	
	// DNFL2181I - RMT_RCV_OUT_DATED_REVOCATION
	public static final MessageCode DNFL2181I = new MessageCode("DNFL2181I",
			BUNDLE_NAME,
			"DNFL2181I", CLASS_LOADER, false, null);
	/**
	 * DNFL2181I - Discontinued processing as revocation is outdated. The
     * following RBEL material is invalid: {0}
     */
	public static final MessageConst RMT_RCV_OUT_DATED_REVOCATION_1 =
				new MessageConst(RMAMessages.DNFL2181I, null, "RMT_RCV_OUT_DATED_REVOCATION_1");
	
	// DNFL2182I - RMT_RCV_OBSOLETE_REJECTION
	public static final MessageCode DNFL2182I = new MessageCode("DNFL2182I",
			BUNDLE_NAME,
			"DNFL2182I", CLASS_LOADER, false, null);
	/**
	 * DNFL2182I -  Discontinued processing as rejection is obsolete. The system
     * rejects RBEL material alien to paragraph 14 of the conditions of
     * participation or RBEL material goes back further than one
     * calendar month/reopen after withdrawal of authorization.
	 */
	public static final MessageConst	RMT_RCV_OBSOLETE_REJECTION_1 =
				new MessageConst(RMAMessages.DNFL2182I, null, "RMT_RCV_OBSOLETE_REJECTION_1");	
	
	
	
	// DNFL2190E - RMT_RCV_NEGATIVE_RESPONSE_QNA
	public static final MessageCode DNFL2190E = new MessageCode("DNFL2190E",
			BUNDLE_NAME,
			"DNFL2190E", CLASS_LOADER, false, null);
	/**
     * DNFL2190E -  The file transfer must be aborted: The negative reaction
     * from the rights member {2} from the group {3} regarding the query
     * signed by <RTI:DTSO:RequestorU> {Query.RequestorU.ApplicationIdentifier.RTP, Query.RequestorU.ApplicationIdentifier.DTSO} for the file transfer identity
     * {1} received from {0} means {rejection type} querying for the
     * rights member {2}.
	 */
	public static final MessageConst	RMT_RCV_NEGATIVE_RESPONSE_QNA_6 =
				new MessageConst(RMAMessages.DNFL2190E, null, "RMT_RCV_NEGATIVE_RESPONSE_QNA_6");	

	
	
	// DNFL2191E - RMT_RCV_FAILED_DELNOTIF_QNA
	public static final MessageCode DNFL2191E = new MessageCode("DNFL2191E",
			BUNDLE_NAME,
			"DNFL2191E", CLASS_LOADER, false, null);
	/**
     * DNFL2191E -   The file transfer must be aborted: The repeated
     * negative reaction from the rights member {2} from the group
     * {3} regarding the query signed by {4} for the
     * file transfer ID {1} received from {0} is inconsistent
     * with the prior corresponding
     * approved authorization. Any questions concerning this should be
     * referred to the senders {0} for file transfer identity <RTI:DTSO:StaticData> {StaticData.ApplicationIdentifier.RTP, StaticData.ApplicationIdentifier.DTSO} 
     * who are responsible for querying.
	 */
	public static final MessageConst	RMT_RCV_FAILED_DELNOTIF_QNA_5 =
				new MessageConst(RMAMessages.DNFL2191E, null, "RMT_RCV_FAILED_DELNOTIF_QNA_5");	

	
	
	
	// DNFL2201E - DATABASE_SYSTEM_ERROR
	public static final MessageCode DNFL2201E = new MessageCode("DNFL2201E",
			BUNDLE_NAME,
			"DNFL2201E", CLASS_LOADER, false, null);
	/**
	 * DNFL2201E - The database system is currently not available
	 */
	public static final MessageConst DATABASE_SYSTEM_ERROR_0 =
				new MessageConst(RMAMessages.DNFL2201E, null, "DATABASE_SYSTEM_ERROR_0");
	
	// DNFL2205E - DATABASE_EXECUTE_FAILED
	public static final MessageCode DNFL2205E = new MessageCode("DNFL2205E",
			BUNDLE_NAME,
			"DNFL2205E", CLASS_LOADER, false, null);
	/**
	 * DNFL2205E - Failed to execute a Database statement {0}
	 * in the routine {1} of the class {2} using the persistende registry key {3}
	 * due to Data Acccess Exception {4}.
	 * The insert of the data in the database failed.
	 */
	public static final MessageConst DATABASE_EXECUTE_FAILED_5 =
				new MessageConst(RMAMessages.DNFL2205E, null, "DATABASE_EXECUTE_FAILED_5");
	
	
	/**
	 * Unlike its neighbours, DNFL2210E has no one-line summary above it; the doc comment below
	 * gives the text. The single placeholder {0} matches the suffix 1. Callers refer to the field
	 * exactly as spelled, and the key string in the constant repeats that spelling, so a rename
	 * must change both the field and the string.
	 */
	public static final MessageCode DNFL2210E = new MessageCode("DNFL2210E",
			BUNDLE_NAME,
			"DNFL2210E", CLASS_LOADER, false, null);
	/**
	 * DNFL2210E - Unsupported encoding {0}
	 */
	public static final MessageConst UNSUPPOERTED_ENCODING_1 =
				new MessageConst(RMAMessages.DNFL2210E, null, "UNSUPPOERTED_ENCODING_1");
	
	
	// DNFL2250E - AUTHORISATION_NOT_TO_BE_DEPLOYED
	public static final MessageCode DNFL2250E = new MessageCode("DNFL2250E",
			BUNDLE_NAME,
			"DNFL2250E", CLASS_LOADER, false, null);
	/**
	 * DNFL2250E- RTI {0} is not configured to deploy authorizations (will be ignored).
	 */
	public static final MessageConst AUTHORISATION_NOT_TO_BE_DEPLOYED_1 =
				new MessageConst(RMAMessages.DNFL2250E, null, "AUTHORISATION_NOT_TO_BE_DEPLOYED_1");
	
	// DNFL2251E - PERMISSIONS_PARSE_ERROR
	public static final MessageCode DNFL2251E = new MessageCode("DNFL2251E",
			BUNDLE_NAME,
			"DNFL2251E", CLASS_LOADER, false, null);
	/**
	 * DNFL2251E - The following permission entry could not be parsed: {0}.
	 */
	public static final MessageConst PERMISSIONS_PARSE_ERROR_1 =
				new MessageConst(RMAMessages.DNFL2251E, null, "PERMISSIONS_PARSE_ERROR_1");
	

	
	// DNFL2252E - AUTHORISATION_EXISTING
	public static final MessageCode DNFL2252E = new MessageCode("DNFL2252E",
			BUNDLE_NAME,
			"DNFL2252E", CLASS_LOADER, false, null);
	/**
	 * DNFL2252E - Authorization already deployed (will be ignored): Sender of the authorization {0},
     * RTI of the authorization {1}, target of the authorization {2},
     * sender of the authorization in the original file transfer {3}.
   	 */
	public static final MessageConst AUTHORISATION_EXISTING_4 =
				new MessageConst(RMAMessages.DNFL2252E, null, "AUTHORISATION_EXISTING_4");
	
	
	
/* 
 *---------------------------------------------------------------------------
 *  BIS
 *---------------------------------------------------------------------------
 *  
 * Range of DNFL2300E to DNFL2399E is reserved for BI related messages  
 * 
 *---------------------------------------------------------------------------
 */

	// DNFL2300E - TRANSFORMER_INTERNAL_ERROR
	public static final MessageCode DNFL2300E = new MessageCode("DNFL2300E",
			BUNDLE_NAME,
			"DNFL2300E", CLASS_LOADER, false, null);
	/**
	 * DNFL2300E - Transformer Internal error.
	 */
	public static final MessageConst TRANSFORMER_INTERNAL_ERROR_0 =
				new MessageConst(RMAMessages.DNFL2300E, null, "TRANSFORMER_INTERNAL_ERROR_0");

	
	// DNFL2301E - TRANSFORMER_SYSTEM_ERROR
	public static final MessageCode DNFL2301E = new MessageCode("DNFL2301E",
			BUNDLE_NAME,
			"DNFL2301E", CLASS_LOADER, false, null);
	/**
	 * DNFL2301E - Transformer System error.
	 */
	public static final MessageConst TRANSFORMER_SYSTEM_ERROR_0 =
				new MessageConst(RMAMessages.DNFL2301E, null, "TRANSFORMER_SYSTEM_ERROR_0");

	
	// DNFL2302E - TRANSFORMER_PARSER_ERROR
	public static final MessageCode DNFL2302E = new MessageCode("DNFL2302E",
			BUNDLE_NAME,
			"DNFL2302E", CLASS_LOADER, false, null);
	/**
	 * DNFL2302E - Parser Error occurred while transforming the MQRFH2 to a DOM Document.
     *  Parse Exception Caught: {0}.
	 */
	public static final MessageConst TRANSFORMER_PARSER_ERROR_1 =
				new MessageConst(RMAMessages.DNFL2302E, null, "TRANSFORMER_PARSER_ERROR_1");	

	
	// DNFL2305E - TRANSFORMER_MQMD_NOT_FOUND
	public static final MessageCode DNFL2305E = new MessageCode("DNFL2305E",
			BUNDLE_NAME,
			"DNFL2305E", CLASS_LOADER, false, null);
	/**
	 * DNFL2305E - Mandatory Content MQMD not found on the SOAP headers.
	 */
	public static final MessageConst TRANSFORMER_MQMD_NOT_FOUND_0 =
				new MessageConst(RMAMessages.DNFL2305E, null, "TRANSFORMER_MQMD_NOT_FOUND_0");
	
	// DNFL2306E - TRANSFORMER_MQRFH2_NOT_FOUND
	public static final MessageCode DNFL2306E = new MessageCode("DNFL2306E",
			BUNDLE_NAME,
			"DNFL2306E", CLASS_LOADER, false, null);
	/**
	 * DNFL2306E - Mandatory Content MQRFH2 not found on the SOAP headers.
	 */
	public static final MessageConst TRANSFORMER_MQRFH2_NOT_FOUND_0 =
				new MessageConst(RMAMessages.DNFL2306E, null, "TRANSFORMER_MQRFH2_NOT_FOUND_0");
	
	// DNFL2307E - TRANSFORMER_ELEMENT_NOT_FOUND
	public static final MessageCode DNFL2307E = new MessageCode("DNFL2307E",
			BUNDLE_NAME,
			"DNFL2307E", CLASS_LOADER, false, null);
	/**
	 * DNFL2307E - The node {0} was not found in the MQRFH2 header.
	 */
	public static final MessageConst TRANSFORMER_ELEMENT_NOT_FOUND_1 =
				new MessageConst(RMAMessages.DNFL2307E, null, "TRANSFORMER_ELEMENT_NOT_FOUND_1");
	
	// DNFL2308E - TRANSFORMER_PAYLOAD_NOT_FOUND
	public static final MessageCode DNFL2308E = new MessageCode("DNFL2308E",
			BUNDLE_NAME,
			"DNFL2308E", CLASS_LOADER, false, null);
	/**
	 * DNFL2308E - No payload found within the MQRFH2.
	 */
	public static final MessageConst TRANSFORMER_PAYLOAD_NOT_FOUND_0 =
				new MessageConst(RMAMessages.DNFL2308E, null, "TRANSFORMER_PAYLOAD_NOT_FOUND_0");
	
	// DNFL2309E - TRANSFORMER_PAYLOAD_PARSER_ERROR
	public static final MessageCode DNFL2309E = new MessageCode("DNFL2309E",
			BUNDLE_NAME,
			"DNFL2309E", CLASS_LOADER, false, null);
	/**
	 * DNFL2309E - Parser Error occurred while transforming the Payload to a DOM Document.
	 * Parse Exception Caught: {0}.
	 */
	public static final MessageConst TRANSFORMER_PAYLOAD_PARSER_ERROR_1 =
				new MessageConst(RMAMessages.DNFL2309E, null, "TRANSFORMER_PAYLOAD_PARSER_ERROR_1");	

	// DNFL2310E - DATA_STORE_ACCESS_FAILED
	public static final MessageCode DNFL2310E = new MessageCode("DNFL2310E",
			BUNDLE_NAME,
			"DNFL2310E", CLASS_LOADER, false, null);
	/**
	 * DNFL2310E - The access to the Data Grid Store has failed.
	 */
	public static final MessageConst DATA_STORE_ACCESS_FAILED_0 =
				new MessageConst(RMAMessages.DNFL2310E, null, "DATA_STORE_ACCESS_FAILED_0");	
/* 
 *---------------------------------------------------------------------------
 *  COMMON - BUSINESS EVENTS - JMX supervisor
 *---------------------------------------------------------------------------
 * 
 * Range of DNFL3000E to DNFL3099E is reserved for the common business events
 * which are directly linked to user interaction.
 *  
 * Range of DNFL3100E to DNFL3199E is reserved for the common business events
 * which are linked to technical service.
 * 
 * Range of DNFL3200E to DNFL3299E is reserved for the specific business events
 * linked to user interaction.
 * 
 *---------------------------------------------------------------------------
 */

	// DNFL3006I -<requestor RA {RA} requestor user group {RG}> {RU} tries to 
	// revoke the unknown authorization for 
	// the file transfer identity <RTI:DTSO:Authorisation> {Authorisation.RTP, Authorisation.DTSO}
	// with the commercial accounting number <commercial accounting number>{commercial accounting number} and
	// commercial positioning no <commercial positioning no>{commercial positioning no} and limit to exchange at 
	// <limit to exchange at>{limit to exchange at}.
	public static final MessageCode DNFL3006I = new MessageCode("DNFL3006I",
			BUNDLE_NAME,
			"DNFL3006I", CLASS_LOADER, false, null);
	
	/**
	 * DNFL3006I - Business revocation event for unknown received: requestor party {1}, requestor user group {0}, requestor user {2}
	 */
	public static final MessageConst BUSINESS_REVOCATION_FOR_UNKNOWN_RECEIVED_3 =
			new MessageConst(RMAMessages.DNFL3006I, null, "BUSINESS_REVOCATION_FOR_UNKNOWN_RECEIVED_3");
	
	// DNFL3011I - <authorized customer and rights member> <user whose authorization was created by the bootstrap RMT>
	// has been authorized to exchange the file transfer identity <RTI:DTSO:Authorisation> {Authorisation.RTP, Authorisation.DTSO}
	//with the commercial accounting number <Authorisation.CommercialAccountingNumber>{Authorisation.CommercialAccountingNumber} and
	//commercial positioning no <commercial positioning no>{commercial positioning no} and limit to exchange at 
	//<limit to exchange at>{limit to exchange at}.
	public static final MessageCode DNFL3011I = new MessageCode("DNFL3011I",
			BUNDLE_NAME,
			"DNFL3011I", CLASS_LOADER, false, null);
	
	/**
	 * DNFL3011I - Business event for bootstrap rejection received:
	 * file transfer id: {2}, requestor RA: {3}, requestor party: {1}, requestor user group: {0}, requestor user: {4}
	 */
	public static final MessageConst BUSINESS_REJECT_BOOTSTRAP_RECEIVED_5 =
			new MessageConst(RMAMessages.DNFL3011I, null, "BUSINESS_REJECT_BOOTSTRAP_RECEIVED_5");
	
	// DNFL3016I - The query of the requestor user {requestorU:{requestorU}} of the 
	// requestor user group {requestorRG:{requestorRG}} for the customer and rights member
	// {derivedOriginal:{derivedOriginal}} for the application {applicationIdentifier:{applicationIdentifier}}
	// has been deleted by the sender {sender:{sender}}.
	public static final MessageCode DNFL3016I = new MessageCode("DNFL3016I",
			BUNDLE_NAME,
			"DNFL3016I", CLASS_LOADER, false, null);
	
	/**
	 * DNFL3016I - Business event for query deletion received, requestor user {0}, requestor user group{1},
	 * derived original {2}, file {3}, and sender {4}
	 */
	public static final MessageConst BUSINESS_QUERY_DELETED_5 =
			new MessageConst(RMAMessages.DNFL3016I, null, "BUSINESS_QUERY_DELETED_5");
	
	
	// DNFL3100I - Stale authorization {0} is deleted.
	public static final MessageCode DNFL3100I = new MessageCode("DNFL3100I",
			BUNDLE_NAME,
			"DNFL3100I", CLASS_LOADER, false, null);
	
	/**
	 * DNFL3100I - Stale authorization/bootstrap authorization deleted:
	 * RTI of authorization {1}, sender party {2}, target of authorization {3}, time of deletion {4}.
	 */
	public static final MessageConst BUSINESS_DELETE_STALE_5 =
			new MessageConst(RMAMessages.DNFL3100I, null, "BUSINESS_DELETE_STALE_5");
	
	
	
	// DNFL3101I - DELETE-HOLD authorization/bootstrap authorzation {2} is deleted.
	public static final MessageCode DNFL3101I = new MessageCode("DNFL3101I",
			BUNDLE_NAME,
			"DNFL3101I", CLASS_LOADER, false, null);
	/**
	 * 	DNFL3101I - DELETE-HOLD authorization/bootstrap authorization deleted:
	 *  sender party {0}, RTI of authorization {1}, target of authorization {2} 
	 */
	public static final MessageConst BUSINESS_DELETE_BOOTSTRAP_4 =
			new MessageConst(RMAMessages.DNFL3101I, null, "BUSINESS_DELETE_BOOTSTRAP_4");
	
	
	// DNFL3201I - Authorization {Authorisation.RequestorRG}, Customer RA : {RA} Parties }, "Authorisation" RTI: <RTI:DTSO:Authorisation> is changed from state PENDACC to PENDACC1
	public static final MessageCode DNFL3201I = new MessageCode("DNFL3201I",
			BUNDLE_NAME,
			"DNFL3201I", CLASS_LOADER, false, null);
	/**
	 * DNFL3201I: The authorization is in the state PENDACC,
	 * requestor RA {0}, requestor party {1},requestor user group {2},requestor user {3}
	 */
	public static final MessageConst BUSINESS_PENDACC_STATE_REACHED_4 =
			new MessageConst(RMAMessages.DNFL3201I, null, "BUSINESS_PENDACC_STATE_REACHED_4");
	
	// DNFL3202I - Authorization {Authorisation.RequestorRG}, Customer {Authorisation.DerivedOriginal}, "Authorisation" RTI: <RTI:DTSO:Authorisation> is changed from state PENDAPP1 to PENDAPP2
	public static final MessageCode DNFL3202I = new MessageCode("DNFL3202I",
			BUNDLE_NAME,
			"DNFL3202I", CLASS_LOADER, false, null);
	/**
	 *  DNFL3202I: The authorization is in the state PENDAPP1,
	 *  requestor RA {0}, requestor party {1}, authorization RTI {2}, requestor user group {3}, requestor user {4}
	 */
	public static final MessageConst BUSINESS_PENDAPP1_STATE_REACHED_5 =
			new MessageConst(RMAMessages.DNFL3202I, null, "BUSINESS_PENDAPP1_STATE_REACHED_5");
	
	
	/**
	 * This code has no one-line summary above it; the state text is in the doc comment of the
	 * constant. The five placeholders {0} to {4} there match the suffix 5 on
	 * BUSINESS_PENDAPP2_STATE_REACHED_5.
	 */
	public static final MessageCode DNFL3203I = new MessageCode("DNFL3203I",
			BUNDLE_NAME,
			"DNFL3203I", CLASS_LOADER, false, null);
	/**
	 *  DNFL3203I: The authorization is in the state PENDAPP2,
	 *  requestor RA {0}, requestor party {1}, authorization RTI {2}, requestor user group {3}, requestor user {4}
	 */
	public static final MessageConst BUSINESS_PENDAPP2_STATE_REACHED_5 =
			new MessageConst(RMAMessages.DNFL3203I, null, "BUSINESS_PENDAPP2_STATE_REACHED_5");
	
	
	/**
	 * This code is laid out the same way as DNFL3203I: five placeholders, {0} to {4}, in the
	 * constant's doc comment, matching the suffix 5.
	 */
	public static final MessageCode DNFL3204I = new MessageCode("DNFL3204I",
			BUNDLE_NAME,
			"DNFL3204I", CLASS_LOADER, false, null);
	/**
	 *  DNFL3204I: The authorization is in the state REFUSED,
	 *  requestor RA {0}, requestor party {1}, authorization RTI {2}, requestor user group {3}, requestor user {4}
	 */
	public static final MessageConst BUSINESS_REFUSED_STATE_REACHED_5 =
			new MessageConst(RMAMessages.DNFL3204I, null, "BUSINESS_REFUSED_STATE_REACHED_5");
	
	// DNFL3205I - BUSINESS_PEND_DATA_DROPPED
	public static final MessageCode DNFL3205I = new MessageCode("DNFL3205I",
			BUNDLE_NAME,
			"DNFL3205I", CLASS_LOADER, false, null);
	
	/**
	 * This constant is bound to DNFL3205I, and no message text is shown for it here. The key
	 * string repeats the field name, suffix 8 included, and nothing ties the two together at
	 * compile time.
	 */
	public static final MessageConst BUSINESS_PEND_DATA_DROPPED_8 =
			new MessageConst(RMAMessages.DNFL3205I, null, "BUSINESS_PEND_DATA_DROPPED_8");
	
	// DNFL3208I - Authorization {Authorisation.RequestorRG}, Customer {Authorisation.DerivedOriginal}, "Authorisation" RTI: <RTI:DTSO:Authorisation> is changed from state {MODDEQ} to REJECTED
	public static final MessageCode DNFL3208I = new MessageCode("DNFL3208I",
			BUNDLE_NAME,
			"DNFL3208I", CLASS_LOADER, false, null);
	
	/**
	 * The authorized party {2} for the file transfer identity {1} authorized by the sender party {0} is rejected 
	 */
	public static final MessageConst BUSINESS_REJECTED_STATE_REACHED_4 =
			new MessageConst(RMAMessages.DNFL3208I, null, "BUSINESS_REJECTED_STATE_REACHED_4");
	
	
	
	// DNFL3206I - Authorization {Authorisation.RequestorRG}, Customer {Authorisation.DerivedOriginal}, "Authorisation" RTI: <RTI:DTSO:Authorisation> is changed from state {state}, "Authorisation" User: {ApplicationIdentifier.CIS} to ENABLED
	public static final MessageCode DNFL3206I = new MessageCode("DNFL3206I",
			BUNDLE_NAME,
			"DNFL3206I", CLASS_LOADER, false, null);
	
	/**
	 * The authorized party {2} for the file transfer identity {1} authorized by the sender {0} is enabled
	 */
	public static final MessageConst BUSINESS_ENABLED_STATE_REACHED_4 =
		new MessageConst(RMAMessages.DNFL3206I, null, "BUSINESS_ENABLED_STATE_REACHED_4");
	
	// DNFL3207I -  Authorization {Authorisation.RequestorRG}, Customer {Authorisation.DerivedOriginal}, "Authorisation" RTI: <RTI:DTSO:Authorisation> is changed from state {state} to REVOKED
	public static final MessageCode DNFL3207I = new MessageCode("DNFL3207I",
			BUNDLE_NAME,
			"DNFL3207I", CLASS_LOADER, false, null);
	
	/**
	 * The authorization is revoked for sending party {0} to the target {2}, file transfer identity {1} authorized by the sender {3}
	 */
	public static final MessageConst BUSINESS_REVOKED_STATE_REACHED_4 =
			new MessageConst(RMAMessages.DNFL3207I, null, "BUSINESS_REVOKED_STATE_REACHED_4");
	
	// DNFL3209I - Authorization {Authorisation.RequestorRG}, Customer {Authorisation.DerivedOriginal}, "Authorisation" RTI: <RTI:DTSO:Authorisation> is changed from state {state} to DELETED
	public static final MessageCode DNFL3209I = new MessageCode("DNFL3209I",
			BUNDLE_NAME,
			"DNFL3209I", CLASS_LOADER, false, null);
	
    /**
     * The authorization is deleted.
     */
	public static final MessageConst BUSINESS_DELETED_STATE_REACHED_4 =
			new MessageConst(RMAMessages.DNFL3209I, null, "BUSINESS_DELETED_STATE_REACHED_4");
			
	// DNFL3210I - Query R1000 : <RTI:DTSO:Query> By <RTI:DTSO:Query> of PA: < PA > an user < CIS > in the group <RG>, <Query.Body>., Customer: <Customer>
	public static final MessageCode DNFL3210I = new MessageCode("DNFL3210I",
			BUNDLE_NAME,
			"DNFL3210I", CLASS_LOADER, false, null);
	
	/**
	 * Query received from sender party {0} to the target {1}, query RTI {2}
	 */
	public static final MessageConst BUSINESS_QUERY_RECEIVED_3 =
			new MessageConst(RMAMessages.DNFL3210I, null, "BUSINESS_QUERY_RECEIVED_3");
	
	// DNFL3211I - Answer R1020: <RTI:DTSO:Answer> By <RTI:DTSO:Query> of PA: <PA> a user <CIS> in the group <RG>, <Answer.Body>, Customer: <Customer>
	public static final MessageCode DNFL3211I = new MessageCode("DNFL3211I",
			BUNDLE_NAME,
			"DNFL3211I", CLASS_LOADER, false, null);
	
	/**
	 * Answer received from sender party {0} to the target {1}, query RTI {2}
	 */
	public static final MessageConst BUSINESS_ANSWER_RECEIVED_3 =
			new MessageConst(RMAMessages.DNFL3211I, null, "BUSINESS_ANSWER_RECEIVED_3");
	
	
	
	// DNFL3212I - Query R1000 : <RTI:DTSO:Query>, derived original: <Customer>, state: PENDAPP1, requestor PA: <PA>, requestor user group: <RG>, requestor user: <CIS>
	public static final MessageCode DNFL3212I = new MessageCode("DNFL3212I",
			BUNDLE_NAME,
			"DNFL3212I", CLASS_LOADER, false, null);
	/**
	 * The query is in the state PENDAPP1 for sending party  {0} to the target {1}, query RTI {2}
	 */
	public static final MessageConst BUSINESS_QUERY_PENDAPP1_STATE_REACHED_3 =
			new MessageConst(RMAMessages.DNFL3212I, null, "BUSINESS_QUERY_PENDAPP1_STATE_REACHED_3");
	
	
	
	// DNFL3213I - Query R1000 : <RTI:DTSO:Query>, derived original: <Customer>, state: PENDAPP2, requestor PA: <PA>, requestor user group: <RG>, requestor user: <CIS>
	public static final MessageCode DNFL3213I = new MessageCode("DNFL3213I",
			BUNDLE_NAME,
			"DNFL3213I", CLASS_LOADER, false, null);
	
	/**
	 * The query is in the state PENDAPP2 for sending party {0} to the target {1}, query RTI {2}
	 */
	public static final MessageConst BUSINESS_QUERY_PENDAPP2_STATE_REACHED_3 =
		new MessageConst(RMAMessages.DNFL3213I, null, "BUSINESS_QUERY_PENDAPP2_STATE_REACHED_3");
	
	
	// DNFL3214I - Query R1000 : <RTI:DTSO:Query>, derived original: <Customer>, state: REFUSED, requestor PA: <PA>, requestor user group: <RG>, requestor user: <CIS>
	public static final MessageCode DNFL3214I = new MessageCode("DNFL3214I",
			BUNDLE_NAME,
			"DNFL3214I", CLASS_LOADER, false, null);
	
	/**
	 * This constant is bound to DNFL3214I, declared directly above it, and the suffix 3 is the
	 * same as on its PENDAPP1 and PENDAPP2 siblings, DNFL3212I and DNFL3213I.
	 */
	public static final MessageConst BUSINESS_QUERY_REFUSED_STATE_REACHED_3 =
				new MessageConst(RMAMessages.DNFL3214I, null, "BUSINESS_QUERY_REFUSED_STATE_REACHED_3");	

}
