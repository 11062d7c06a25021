/*
 * Builds a fixed catalog of localized message identifiers in two layers. The first layer is a
 * MessageCode field for each identifier, and every one is bound to the same bundle base name and
 * to the class loader that loaded this class. The second layer is a MessageConst field for each
 * named outcome, which wraps one or two of those codes together with its own name. Callers read
 * the public static fields directly, and the class holds no mutable state. All fields are built
 * during static initialization in textual order, so each initializer can only use fields declared
 * above it.
 */
package com.ibm.dnp.ado.common;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * This is a convenience class which defines references to the Common messages.
 */
public final class AdoMessages
{
	/**
	 * Private notice text stored as a compile-time string constant, so its value is embedded in
	 * the compiled class; it takes no part in building any message code or constant.
	 */
	private static final String COPYRIGHT = "\n Licensed materials - Property of Acme Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Vendor.\n";

	/**
	 * Base name of the resource bundle handed to every MessageCode below, so all codes share one
	 * family of bundle files and a rename only needs this value changed. Because it is a public
	 * compile-time constant, other classes that read it get the value inlined and must be
	 * recompiled if it changes.
	 */
	public static final String BUNDLE_NAME = "com.ibm.dnp.ado.common.nls.AdoMessages";

	/** The classloader used to initialize the message catalog */
	private static final ClassLoader CLASS_LOADER = AdoMessages.class.getClassLoader();

	/**
	 * The private constructor, combined with the final class modifier, means the class can never
	 * be instantiated or subclassed and serves only as a holder of static fields.
	 */
	private AdoMessages() {};

// ----------------- Message Codes ----
	
	public static final MessageCode DNPO0005E = new MessageCode("DNPO0005E", BUNDLE_NAME, "DNPO0005E", CLASS_LOADER, false, null);

	/**
	 * Each MessageCode passes its identifier twice, as the first and third arguments, and the
	 * field name matches that identifier. A new code should follow the same pattern with its own
	 * string rather than copying a neighbour's text.
	 */
	public static final MessageCode DNPO0006E = new MessageCode("DNPO0006E", BUNDLE_NAME, "DNPO0006E", CLASS_LOADER, false, null);

	/**
	 * The codes are not declared in numeric order; 0005E to 0007E come before 0001E. Their
	 * relative order does not matter because no MessageCode refers to another, only to BUNDLE_NAME
	 * and CLASS_LOADER, which must stay above them or the non-constant CLASS_LOADER would still be
	 * null when these initializers run.
	 */
	public static final MessageCode DNPO0007E = new MessageCode("DNPO0007E", BUNDLE_NAME, "DNPO0007E", CLASS_LOADER, false, null);

	/**
	 * Within this class DNPO0053E is used only as the second argument of
	 * FAILED_TO_RETRIEVE_CONFIG_1 and never as the sole code of a constant.
	 */
	public static final MessageCode DNPO0053E = new MessageCode("DNPO0053E", BUNDLE_NAME, "DNPO0053E", CLASS_LOADER, false, null);

	/**
	 * Within this class DNPO1108E is used only as the second argument of
	 * SCRIPT_BASE_DIR_CFG_NOT_AVAILABLE_1.
	 */
	public static final MessageCode DNPO1108E = new MessageCode("DNPO1108E", BUNDLE_NAME, "DNPO1108E", CLASS_LOADER, false, null);

	/**
	 * Within this class DNPO2103E is used only as the second argument of FIN_CFG_NOT_AVAILABLE_2.
	 */
	public static final MessageCode DNPO2103E = new MessageCode("DNPO2103E", BUNDLE_NAME, "DNPO2103E", CLASS_LOADER, false, null);

	/**
	 * From here the codes are listed in ascending numeric order, matching the order of the
	 * MessageConst fields that use them.
	 */
	public static final MessageCode DNPO0001E = new MessageCode("DNPO0001E", BUNDLE_NAME, "DNPO0001E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO0002E = new MessageCode("DNPO0002E", BUNDLE_NAME, "DNPO0002E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO0003E = new MessageCode("DNPO0003E", BUNDLE_NAME, "DNPO0003E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO0004E = new MessageCode("DNPO0004E", BUNDLE_NAME, "DNPO0004E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO0008E = new MessageCode("DNPO0008E", BUNDLE_NAME, "DNPO0008E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO0050E = new MessageCode("DNPO0050E", BUNDLE_NAME, "DNPO0050E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO0051E = new MessageCode("DNPO0051E", BUNDLE_NAME, "DNPO0051E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1000E = new MessageCode("DNPO1000E", BUNDLE_NAME, "DNPO1000E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1050I = new MessageCode("DNPO1050I", BUNDLE_NAME, "DNPO1050I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1051E = new MessageCode("DNPO1051E", BUNDLE_NAME, "DNPO1051E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1052I = new MessageCode("DNPO1052I", BUNDLE_NAME, "DNPO1052I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1053E = new MessageCode("DNPO1053E", BUNDLE_NAME, "DNPO1053E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1054E = new MessageCode("DNPO1054E", BUNDLE_NAME, "DNPO1054E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1055I = new MessageCode("DNPO1055I", BUNDLE_NAME, "DNPO1055I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1056I = new MessageCode("DNPO1056I", BUNDLE_NAME, "DNPO1056I", CLASS_LOADER, false, null);

	/**
	 * DNPO1100E is wrapped by BASE_NO_COMMAND_ID_0. The codes from DNPO1107E up to DNPO1114E serve
	 * the SCRIPT constants.
	 */
	public static final MessageCode DNPO1100E = new MessageCode("DNPO1100E", BUNDLE_NAME, "DNPO1100E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1107E = new MessageCode("DNPO1107E", BUNDLE_NAME, "DNPO1107E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1109E = new MessageCode("DNPO1109E", BUNDLE_NAME, "DNPO1109E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1110E = new MessageCode("DNPO1110E", BUNDLE_NAME, "DNPO1110E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1111I = new MessageCode("DNPO1111I", BUNDLE_NAME, "DNPO1111I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1112E = new MessageCode("DNPO1112E", BUNDLE_NAME, "DNPO1112E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1113I = new MessageCode("DNPO1113I", BUNDLE_NAME, "DNPO1113I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1114E = new MessageCode("DNPO1114E", BUNDLE_NAME, "DNPO1114E", CLASS_LOADER, false, null);

	/**
	 * DNPO1200E and DNPO1300E each back a single database error constant, SYSADM_DATABASE_ERROR_0
	 * and SECADM_DATABASE_ERROR_0 respectively.
	 */
	public static final MessageCode DNPO1200E = new MessageCode("DNPO1200E", BUNDLE_NAME, "DNPO1200E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1300E = new MessageCode("DNPO1300E", BUNDLE_NAME, "DNPO1300E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1301E = new MessageCode("DNPO1301E", BUNDLE_NAME, "DNPO1301E", CLASS_LOADER, false, null);

	/**
	 * DNPO1310E to DNPO1312E back the three cannot-be-displayed constants, in the order user,
	 * role, role group.
	 */
	public static final MessageCode DNPO1310E = new MessageCode("DNPO1310E", BUNDLE_NAME, "DNPO1310E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1311E = new MessageCode("DNPO1311E", BUNDLE_NAME, "DNPO1311E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1312E = new MessageCode("DNPO1312E", BUNDLE_NAME, "DNPO1312E", CLASS_LOADER, false, null);

	/**
	 * DNPO1320I to DNPO1330E form the role block, and DNPO1340I to DNPO1350E repeat the same
	 * sequence of outcomes for role groups with every number offset by 20. For example,
	 * ROLE_CREATED_SUCCESSFULLY_0 uses 1320I and ROLE_GROUP_CREATED_SUCCESSFULLY_0 uses 1340I,
	 * while ROLE_CANNOT_BE_CHANGED_0 uses 1330E and its group counterpart uses 1350E.
	 */
	public static final MessageCode DNPO1320I = new MessageCode("DNPO1320I", BUNDLE_NAME, "DNPO1320I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1321I = new MessageCode("DNPO1321I", BUNDLE_NAME, "DNPO1321I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1322E = new MessageCode("DNPO1322E", BUNDLE_NAME, "DNPO1322E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1323I = new MessageCode("DNPO1323I", BUNDLE_NAME, "DNPO1323I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1324I = new MessageCode("DNPO1324I", BUNDLE_NAME, "DNPO1324I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1325I = new MessageCode("DNPO1325I", BUNDLE_NAME, "DNPO1325I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1326E = new MessageCode("DNPO1326E", BUNDLE_NAME, "DNPO1326E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1327I = new MessageCode("DNPO1327I", BUNDLE_NAME, "DNPO1327I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1328I = new MessageCode("DNPO1328I", BUNDLE_NAME, "DNPO1328I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1329E = new MessageCode("DNPO1329E", BUNDLE_NAME, "DNPO1329E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1330E = new MessageCode("DNPO1330E", BUNDLE_NAME, "DNPO1330E", CLASS_LOADER, false, null);

	/**
	 * Start of the role group block. A new outcome added to one block should take the matching
	 * number in the other so that the offset of 20 still holds.
	 */
	public static final MessageCode DNPO1340I = new MessageCode("DNPO1340I", BUNDLE_NAME, "DNPO1340I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1341I = new MessageCode("DNPO1341I", BUNDLE_NAME, "DNPO1341I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1342E = new MessageCode("DNPO1342E", BUNDLE_NAME, "DNPO1342E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1343I = new MessageCode("DNPO1343I", BUNDLE_NAME, "DNPO1343I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1344I = new MessageCode("DNPO1344I", BUNDLE_NAME, "DNPO1344I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1345I = new MessageCode("DNPO1345I", BUNDLE_NAME, "DNPO1345I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1346E = new MessageCode("DNPO1346E", BUNDLE_NAME, "DNPO1346E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1347I = new MessageCode("DNPO1347I", BUNDLE_NAME, "DNPO1347I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1348I = new MessageCode("DNPO1348I", BUNDLE_NAME, "DNPO1348I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1349E = new MessageCode("DNPO1349E", BUNDLE_NAME, "DNPO1349E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1350E = new MessageCode("DNPO1350E", BUNDLE_NAME, "DNPO1350E", CLASS_LOADER, false, null);

	/**
	 * DNPO1360I to DNPO1363E reuse only the update part of the role pattern: updated, updated with
	 * approval pending, cannot be updated, and cannot be changed.
	 */
	public static final MessageCode DNPO1360I = new MessageCode("DNPO1360I", BUNDLE_NAME, "DNPO1360I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1361I = new MessageCode("DNPO1361I", BUNDLE_NAME, "DNPO1361I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1362E = new MessageCode("DNPO1362E", BUNDLE_NAME, "DNPO1362E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1363E = new MessageCode("DNPO1363E", BUNDLE_NAME, "DNPO1363E", CLASS_LOADER, false, null);

	/**
	 * Approval codes come in threes (approved, rejected, cannot be approved or rejected) for roles
	 * at 1370 to 1372, role groups at 1373 to 1375 and users at 1376 to 1378.
	 */
	public static final MessageCode DNPO1370I = new MessageCode("DNPO1370I", BUNDLE_NAME, "DNPO1370I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1371I = new MessageCode("DNPO1371I", BUNDLE_NAME, "DNPO1371I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1372E = new MessageCode("DNPO1372E", BUNDLE_NAME, "DNPO1372E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1373I = new MessageCode("DNPO1373I", BUNDLE_NAME, "DNPO1373I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1374I = new MessageCode("DNPO1374I", BUNDLE_NAME, "DNPO1374I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1375E = new MessageCode("DNPO1375E", BUNDLE_NAME, "DNPO1375E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1376I = new MessageCode("DNPO1376I", BUNDLE_NAME, "DNPO1376I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1377I = new MessageCode("DNPO1377I", BUNDLE_NAME, "DNPO1377I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO1378E = new MessageCode("DNPO1378E", BUNDLE_NAME, "DNPO1378E", CLASS_LOADER, false, null);

	/**
	 * DNPO2000I to DNPO2003E back the four FIN_CMD constants, whose names, unlike the others, end
	 * without a numeric suffix.
	 */
	public static final MessageCode DNPO2000I = new MessageCode("DNPO2000I", BUNDLE_NAME, "DNPO2000I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO2001E = new MessageCode("DNPO2001E", BUNDLE_NAME, "DNPO2001E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO2002I = new MessageCode("DNPO2002I", BUNDLE_NAME, "DNPO2002I", CLASS_LOADER, false, null);

	public static final MessageCode DNPO2003E = new MessageCode("DNPO2003E", BUNDLE_NAME, "DNPO2003E", CLASS_LOADER, false, null);

	public static final MessageCode DNPO2102E = new MessageCode("DNPO2102E", BUNDLE_NAME, "DNPO2102E", CLASS_LOADER, false, null);

	/**
	 * Last MessageCode. It and every code above must stay declared before the MessageConst
	 * section, because those initializers read the codes by simple name, and Java rejects such a
	 * forward reference at compile time.
	 */
	public static final MessageCode DNPO2104E = new MessageCode("DNPO2104E", BUNDLE_NAME, "DNPO2104E", CLASS_LOADER, false, null);


// ----------------- Message Constants ----

	public static final MessageConst BAD_HTTP_REQUEST_1 								= new MessageConst(DNPO0001E, null, "BAD_HTTP_REQUEST_1");		
	/**
	 * Most constants pass their MessageCode as the first argument, null as the second, and their
	 * own field name as the third string. When adding one, keep that string identical to the field
	 * name.
	 */
	public static final MessageConst RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1 		= new MessageConst(DNPO0002E, null, "RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1");	
	public static final MessageConst ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1 				= new MessageConst(DNPO0003E, null, "ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1");	
	public static final MessageConst DATA_STORE_ACCESS_FAILED_0 						= new MessageConst(DNPO0004E, null, "DATA_STORE_ACCESS_FAILED_0");	
	/**
	 * AOF_INTERNAL_ERROR_0 and the two constants after it reverse the usual layout, with null
	 * first and the code in the second slot. How each slot is used is decided inside MessageConst,
	 * so moving a code to the other slot changes behaviour even though the same code is still
	 * wrapped.
	 */
	public static final MessageConst AOF_INTERNAL_ERROR_0 								= new MessageConst(null, DNPO0005E, "AOF_INTERNAL_ERROR_0");			
	public static final MessageConst DATABASE_EXECUTE_FAILED_5 							= new MessageConst(null, DNPO0006E, "DATABASE_EXECUTE_FAILED_5");	
	public static final MessageConst REQUEST_FAILED_2 									= new MessageConst(null, DNPO0007E, "REQUEST_FAILED_2");				
	public static final MessageConst NO_SESSION_0 										= new MessageConst(DNPO0008E, null, "NO_SESSION_0");					
	public static final MessageConst USER_NO_PERMISSIONS_1 								= new MessageConst(DNPO0050E, null, "USER_NO_PERMISSIONS_1");			
	/**
	 * One of three constants that fill both slots, here DNPO0051E first and DNPO0053E second. The
	 * other two are SCRIPT_BASE_DIR_CFG_NOT_AVAILABLE_1 and FIN_CFG_NOT_AVAILABLE_2.
	 */
	public static final MessageConst FAILED_TO_RETRIEVE_CONFIG_1 						= new MessageConst(DNPO0051E, DNPO0053E, "FAILED_TO_RETRIEVE_CONFIG_1");			
	public static final MessageConst USER_NOT_AUTHORIZED_1 								= new MessageConst(DNPO1000E, null, "USER_NOT_AUTHORIZED_1");			
	/**
	 * The filter constants map one to one onto DNPO1050I through DNPO1056I in numeric order:
	 * applied, apply failed, cleared, clear failed, not existing, saved, deleted.
	 */
	public static final MessageConst FILTER_APPLIED_SUCCESSFULLY_0 						= new MessageConst(DNPO1050I, null, "FILTER_APPLIED_SUCCESSFULLY_0");	
	public static final MessageConst FILTER_APPLY_FAILED_0 								= new MessageConst(DNPO1051E, null, "FILTER_APPLY_FAILED_0");			
	public static final MessageConst FILTER_CLEARED_SUCCESSFULLY_0 						= new MessageConst(DNPO1052I, null, "FILTER_CLEARED_SUCCESSFULLY_0");	
	public static final MessageConst FILTER_CLEAR_FAILED_0 								= new MessageConst(DNPO1053E, null, "FILTER_CLEAR_FAILED_0");			
	public static final MessageConst FILTER_NOT_EXISTING_0 								= new MessageConst(DNPO1054E, null, "FILTER_NOT_EXISTING_0");			
	public static final MessageConst FILTER_SAVED_SUCCESSFULLY_0 						= new MessageConst(DNPO1055I, null, "FILTER_SAVED_SUCCESSFULLY_0");	
	public static final MessageConst FILTER_DELETED_SUCCESSFULLY_0 						= new MessageConst(DNPO1056I, null, "FILTER_DELETED_SUCCESSFULLY_0");	
	/**
	 * Sole constant for DNPO1100E.
	 */
	public static final MessageConst BASE_NO_COMMAND_ID_0 								= new MessageConst(DNPO1100E, null, "BASE_NO_COMMAND_ID_0");			
	/**
	 * Second constant with both slots filled, pairing DNPO1107E first with DNPO1108E second.
	 */
	public static final MessageConst SCRIPT_BASE_DIR_CFG_NOT_AVAILABLE_1 				= new MessageConst(DNPO1107E, DNPO1108E, "SCRIPT_BASE_DIR_CFG_NOT_AVAILABLE_1");		
	/**
	 * The remaining script constants take DNPO1109E to DNPO1114E in order: get list failed, load
	 * failed, saved, save failed, deleted, delete failed.
	 */
	public static final MessageConst SCRIPT_GETLIST_FAILED_1 							= new MessageConst(DNPO1109E, null, "SCRIPT_GETLIST_FAILED_1");			
	public static final MessageConst SCRIPT_LOAD_FAILED_1 								= new MessageConst(DNPO1110E, null, "SCRIPT_LOAD_FAILED_1");			
	public static final MessageConst SCRIPT_SAVED_SUCCESSFULLY_0 						= new MessageConst(DNPO1111I, null, "SCRIPT_SAVED_SUCCESSFULLY_0");	
	public static final MessageConst SCRIPT_SAVE_FAILED_1 								= new MessageConst(DNPO1112E, null, "SCRIPT_SAVE_FAILED_1");			
	public static final MessageConst SCRIPT_DELETED_SUCCESSFULLY_0 						= new MessageConst(DNPO1113I, null, "SCRIPT_DELETED_SUCCESSFULLY_0");	
	public static final MessageConst SCRIPT_DELETE_FAILED_1 							= new MessageConst(DNPO1114E, null, "SCRIPT_DELETE_FAILED_1");			
	public static final MessageConst SYSADM_DATABASE_ERROR_0 							= new MessageConst(DNPO1200E, null, "SYSADM_DATABASE_ERROR_0");		
	public static final MessageConst SECADM_DATABASE_ERROR_0 							= new MessageConst(DNPO1300E, null, "SECADM_DATABASE_ERROR_0");		
	/**
	 * Single constant for DNPO1301E, following the SECADM database error at 1300E.
	 */
	public static final MessageConst SECADM_APPROVAL_PROCESS_ENABLED_1 					= new MessageConst(DNPO1301E, null, "SECADM_APPROVAL_PROCESS_ENABLED_1");		
	public static final MessageConst USER_CANNOT_BE_DISPLAYED_0 						= new MessageConst(DNPO1310E, null, "USER_CANNOT_BE_DISPLAYED_0");	
	public static final MessageConst ROLE_CANNOT_BE_DISPLAYED_0 						= new MessageConst(DNPO1311E, null, "ROLE_CANNOT_BE_DISPLAYED_0");	
	public static final MessageConst ROLE_GROUP_CANNOT_BE_DISPLAYED_0 					= new MessageConst(DNPO1312E, null, "ROLE_GROUP_CANNOT_BE_DISPLAYED_0");
	/**
	 * Role outcomes run in the order created, created with approval pending, duplicate, deleted,
	 * deleted with approval pending, already deleted, cannot delete, updated, updated with
	 * approval pending, cannot update, cannot change; the role group constants below follow the
	 * same order.
	 */
	public static final MessageConst ROLE_CREATED_SUCCESSFULLY_0 						= new MessageConst(DNPO1320I, null, "ROLE_CREATED_SUCCESSFULLY_0");				
	public static final MessageConst ROLE_CREATED_SUCCESSFULLY_APPROVE_PENDING_0 		= new MessageConst(DNPO1321I, null, "ROLE_CREATED_SUCCESSFULLY_APPROVE_PENDING_0");	
	public static final MessageConst ROLE_CANNOT_BE_CREATED_DUPLICATE_0 				= new MessageConst(DNPO1322E, null, "ROLE_CANNOT_BE_CREATED_DUPLICATE_0");			
	public static final MessageConst ROLE_DELETED_SUCCESSFULLY_0 						= new MessageConst(DNPO1323I, null, "ROLE_DELETED_SUCCESSFULLY_0");				
	public static final MessageConst ROLE_DELETED_SUCCESSFULLY_APPROVE_PENDING_0 		= new MessageConst(DNPO1324I, null, "ROLE_DELETED_SUCCESSFULLY_APPROVE_PENDING_0");	
	public static final MessageConst ROLE_ALREADY_DELETED_0 							= new MessageConst(DNPO1325I, null, "ROLE_ALREADY_DELETED_0");						
	public static final MessageConst ROLE_CANNOT_BE_DELETED_0 							= new MessageConst(DNPO1326E, null, "ROLE_CANNOT_BE_DELETED_0");					
	public static final MessageConst ROLE_UPDATED_SUCCESSFULLY_0 						= new MessageConst(DNPO1327I, null, "ROLE_UPDATED_SUCCESSFULLY_0");					
	public static final MessageConst ROLE_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0 		= new MessageConst(DNPO1328I, null, "ROLE_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0");	
	public static final MessageConst ROLE_CANNOT_BE_UPDATED_0 							= new MessageConst(DNPO1329E, null, "ROLE_CANNOT_BE_UPDATED_0");					
	public static final MessageConst ROLE_CANNOT_BE_CHANGED_0 							= new MessageConst(DNPO1330E, null, "ROLE_CANNOT_BE_CHANGED_0");					
	/**
	 * Role group constants use the codes 20 above their role counterparts, for example duplicate
	 * at 1342E against 1322E for roles.
	 */
	public static final MessageConst ROLE_GROUP_CREATED_SUCCESSFULLY_0 					= new MessageConst(DNPO1340I, null, "ROLE_GROUP_CREATED_SUCCESSFULLY_0");				
	public static final MessageConst ROLE_GROUP_CREATED_SUCCESSFULLY_APPROVE_PENDING_0 	= new MessageConst(DNPO1341I, null, "ROLE_GROUP_CREATED_SUCCESSFULLY_APPROVE_PENDING_0");	
	public static final MessageConst ROLE_GROUP_CANNOT_BE_CREATED_DUPLICATE_0 			= new MessageConst(DNPO1342E, null, "ROLE_GROUP_CANNOT_BE_CREATED_DUPLICATE_0");			
	public static final MessageConst ROLE_GROUP_DELETED_SUCCESSFULLY_0 					= new MessageConst(DNPO1343I, null, "ROLE_GROUP_DELETED_SUCCESSFULLY_0");				
	public static final MessageConst ROLE_GROUP_DELETED_SUCCESSFULLY_APPROVE_PENDING_0 	= new MessageConst(DNPO1344I, null, "ROLE_GROUP_DELETED_SUCCESSFULLY_APPROVE_PENDING_0");
	public static final MessageConst ROLE_GROUP_ALREADY_DELETED_0 						= new MessageConst(DNPO1345I, null, "ROLE_GROUP_ALREADY_DELETED_0");						
	public static final MessageConst ROLE_GROUP_CANNOT_BE_DELETED_0 					= new MessageConst(DNPO1346E, null, "ROLE_GROUP_CANNOT_BE_DELETED_0");					
	public static final MessageConst ROLE_GROUP_UPDATED_SUCCESSFULLY_0 					= new MessageConst(DNPO1347I, null, "ROLE_GROUP_UPDATED_SUCCESSFULLY_0");					
	public static final MessageConst ROLE_GROUP_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0 	= new MessageConst(DNPO1348I, null, "ROLE_GROUP_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0");
	public static final MessageConst ROLE_GROUP_CANNOT_BE_UPDATED_0 					= new MessageConst(DNPO1349E, null, "ROLE_GROUP_CANNOT_BE_UPDATED_0");					
	public static final MessageConst ROLE_GROUP_CANNOT_BE_CHANGED_0 					= new MessageConst(DNPO1350E, null, "ROLE_GROUP_CANNOT_BE_CHANGED_0");					
	/**
	 * The assignment constants use DNPO1360I to DNPO1363E and have no create, delete or
	 * already-deleted variants.
	 */
	public static final MessageConst ASSIGNMENTS_UPDATED_SUCCESSFULLY_0 				= new MessageConst(DNPO1360I, null, "ASSIGNMENTS_UPDATED_SUCCESSFULLY_0");				
	public static final MessageConst ASSIGNMENTS_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0 = new MessageConst(DNPO1361I, null, "ASSIGNMENTS_UPDATED_SUCCESSFULLY_APPROVE_PENDING_0");	
	public static final MessageConst ASSIGNMENTS_CANNOT_BE_UPDATED_0 					= new MessageConst(DNPO1362E, null, "ASSIGNMENTS_CANNOT_BE_UPDATED_0");					
	public static final MessageConst ASSIGNMENTS_CANNOT_BE_CHANGED_0 					= new MessageConst(DNPO1363E, null, "ASSIGNMENTS_CANNOT_BE_CHANGED_0");	
	/**
	 * Each subject gets an approved, a rejected and a combined failure constant, the failure one
	 * covering both approve and reject attempts.
	 */
	public static final MessageConst ROLE_APPROVED_SUCCESSFULLY_0						= new MessageConst(DNPO1370I, null, "ROLE_APPROVED_SUCCESSFULLY_0");			
	public static final MessageConst ROLE_REJECTED_SUCCESSFULLY_0						= new MessageConst(DNPO1371I, null, "ROLE_REJECTED_SUCCESSFULLY_0");			
	public static final MessageConst ROLE_CANNOT_BE_APPROVED_OR_REJECTED_0				= new MessageConst(DNPO1372E, null, "ROLE_CANNOT_BE_APPROVED_OR_REJECTED_0");			
	public static final MessageConst ROLE_GROUP_APPROVED_SUCCESSFULLY_0					= new MessageConst(DNPO1373I, null, "ROLE_GROUP_APPROVED_SUCCESSFULLY_0");			
	public static final MessageConst ROLE_GROUP_REJECTED_SUCCESSFULLY_0					= new MessageConst(DNPO1374I, null, "ROLE_GROUP_REJECTED_SUCCESSFULLY_0");			
	public static final MessageConst ROLE_GROUP_CANNOT_BE_APPROVED_OR_REJECTED_0		= new MessageConst(DNPO1375E, null, "ROLE_GROUP_CANNOT_BE_APPROVED_OR_REJECTED_0");	
	/**
	 * The user approval constants close the 1370 range with 1376I, 1377I and 1378E.
	 */
	public static final MessageConst USER_APPROVED_SUCCESSFULLY_0						= new MessageConst(DNPO1376I, null, "USER_APPROVED_SUCCESSFULLY_0");			
	public static final MessageConst USER_REJECTED_SUCCESSFULLY_0						= new MessageConst(DNPO1377I, null, "USER_REJECTED_SUCCESSFULLY_0");			
	public static final MessageConst USER_CANNOT_BE_APPROVED_OR_REJECTED_0				= new MessageConst(DNPO1378E, null, "USER_CANNOT_BE_APPROVED_OR_REJECTED_0");			
	/**
	 * The FIN_CMD constants wrap DNPO2000I to DNPO2003E in order: successful init, failed,
	 * successful, partially failed.
	 */
	public static final MessageConst FIN_CMD_SUCCESSFUL_INIT 							= new MessageConst(DNPO2000I, null, "FIN_CMD_SUCCESSFUL_INIT");		
	public static final MessageConst FIN_CMD_FAILED 									= new MessageConst(DNPO2001E, null, "FIN_CMD_FAILED");					
	public static final MessageConst FIN_CMD_SUCCESSFUL 								= new MessageConst(DNPO2002I, null, "FIN_CMD_SUCCESSFUL");				
	public static final MessageConst FIN_CMD_PARTIALLY_FAILED 							= new MessageConst(DNPO2003E, null, "FIN_CMD_PARTIALLY_FAILED");		
	/**
	 * Third constant with both slots filled, pairing DNPO2102E first with DNPO2103E second.
	 */
	public static final MessageConst FIN_CFG_NOT_AVAILABLE_2 							= new MessageConst(DNPO2102E, DNPO2103E, "FIN_CFG_NOT_AVAILABLE_2");				
	/**
	 * Last constant, wrapping DNPO2104E. Any new MessageConst must go below the MessageCode it
	 * uses for the same initialization-order reason.
	 */
	public static final MessageConst FIN_LT_STATUS_NOT_AVAILABLE_3 						= new MessageConst(DNPO2104E, null, "FIN_LT_STATUS_NOT_AVAILABLE_3");				


}  // end of class AdoMessages
