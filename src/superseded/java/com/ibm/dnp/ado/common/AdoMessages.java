/*
 * Defines the message catalogue as static constants, all resolved against one resource bundle
 * through the class loader that loaded this class. Each `MessageCode` pairs an identifier with
 * `BUNDLE_NAME` and `CLASS_LOADER`. Each `MessageConst` then combines up to two of those codes
 * under a symbolic name, and callers refer to that name. Everything is built once, in declaration
 * order, during class initialization. There is no mutable state, so callers only read the fields.
 */
package com.ibm.dnp.ado.common;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * A final class with a private constructor, so it is neither subclassed nor instantiated. Its
 * public static fields are the whole interface, and callers reach messages by field name such as
 * `AdoMessages.NO_SESSION_0`.
 */
public final class AdoMessages
{
  /**
   * Passed unchanged to every `MessageCode` below, so all codes share one bundle. It is public, so
   * other code can reach the same bundle name without repeating the literal.
   */
  public static final String BUNDLE_NAME = "com.ibm.dnp.ado.common.nls.AdoMessages";
  /**
   * Evaluated once, before any code is built, because static initializers run top to bottom. It is
   * not a compile-time constant, so a field using it must be declared after it, or the compiler
   * rejects the forward reference. Every code receives this same loader, the one that loaded
   * `AdoMessages`.
   */
  private static final ClassLoader CLASS_LOADER = AdoMessages.class.getClassLoader();


  // Messages using MessageCodes (no message text here under this line)

  public static final MessageCode DNPO0005E = new MessageCode("DNPO0005E", BUNDLE_NAME, "DNPO0005E", CLASS_LOADER, false, null );
  /**
   * Every code in this first block, `DNPO0005E` above included, appears below only as the second
   * argument of a `MessageConst`, never the first. Each one ends in `E`. In each constructor call
   * the identifier literal is passed twice and matches the field name, so a new code should keep
   * the field name and both literals identical. The boolean and null arguments are the same for
   * every code in this class.
   */
  public static final MessageCode DNPO0006E = new MessageCode("DNPO0006E", BUNDLE_NAME, "DNPO0006E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO0007E = new MessageCode("DNPO0007E", BUNDLE_NAME, "DNPO0007E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO0053E = new MessageCode("DNPO0053E", BUNDLE_NAME, "DNPO0053E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1108E = new MessageCode("DNPO1108E", BUNDLE_NAME, "DNPO1108E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO2103E = new MessageCode("DNPO2103E", BUNDLE_NAME, "DNPO2103E", CLASS_LOADER, false, null );


  // Messages (no message text here under this line)

  public static final MessageCode DNPO0001E = new MessageCode("DNPO0001E", BUNDLE_NAME, "DNPO0001E", CLASS_LOADER, false, null );
  /**
   * Every code in this block, `DNPO0001E` above included, is used below as the first argument of
   * exactly one `MessageConst`. The block is split into runs by leading digits, with blank lines
   * between runs. A new code whose constant is declared further down keeps working wherever it
   * sits here, as long as it is declared above the `MessageConst` that uses it.
   */
  public static final MessageCode DNPO0002E = new MessageCode("DNPO0002E", BUNDLE_NAME, "DNPO0002E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO0003E = new MessageCode("DNPO0003E", BUNDLE_NAME, "DNPO0003E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO0004E = new MessageCode("DNPO0004E", BUNDLE_NAME, "DNPO0004E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO0008E = new MessageCode("DNPO0008E", BUNDLE_NAME, "DNPO0008E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO0050E = new MessageCode("DNPO0050E", BUNDLE_NAME, "DNPO0050E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO0052E = new MessageCode("DNPO0052E", BUNDLE_NAME, "DNPO0052E", CLASS_LOADER, false, null );

  /**
   * This run holds a single code, which feeds `USER_NOT_AUTHORIZED_1` only.
   */
  public static final MessageCode DNPO1000E = new MessageCode("DNPO1000E", BUNDLE_NAME, "DNPO1000E", CLASS_LOADER, false, null );

  /**
   * The codes mix `I` and `E` suffixes. The `I` ones are paired with the successful outcomes of
   * the filter operations below and the `E` ones with failures or a missing filter, judging only
   * by the `MessageConst` names they are attached to.
   */
  public static final MessageCode DNPO1050I = new MessageCode("DNPO1050I", BUNDLE_NAME, "DNPO1050I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1051E = new MessageCode("DNPO1051E", BUNDLE_NAME, "DNPO1051E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1052I = new MessageCode("DNPO1052I", BUNDLE_NAME, "DNPO1052I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1053E = new MessageCode("DNPO1053E", BUNDLE_NAME, "DNPO1053E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1054E = new MessageCode("DNPO1054E", BUNDLE_NAME, "DNPO1054E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1055I = new MessageCode("DNPO1055I", BUNDLE_NAME, "DNPO1055I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1056I = new MessageCode("DNPO1056I", BUNDLE_NAME, "DNPO1056I", CLASS_LOADER, false, null );

  /**
   * `DNPO1108E` is absent from this run because it lives in the first block. There it serves as
   * the second code of `SCRIPT_BASE_DIR_CFG_NOT_AVAILABLE_1`, alongside `DNPO1107E` here.
   */
  public static final MessageCode DNPO1100E = new MessageCode("DNPO1100E", BUNDLE_NAME, "DNPO1100E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1107E = new MessageCode("DNPO1107E", BUNDLE_NAME, "DNPO1107E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1109E = new MessageCode("DNPO1109E", BUNDLE_NAME, "DNPO1109E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1110E = new MessageCode("DNPO1110E", BUNDLE_NAME, "DNPO1110E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1111I = new MessageCode("DNPO1111I", BUNDLE_NAME, "DNPO1111I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1112E = new MessageCode("DNPO1112E", BUNDLE_NAME, "DNPO1112E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1113I = new MessageCode("DNPO1113I", BUNDLE_NAME, "DNPO1113I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1114E = new MessageCode("DNPO1114E", BUNDLE_NAME, "DNPO1114E", CLASS_LOADER, false, null );

  /**
   * This run holds a single code, which is used by `SYSADM_DATABASE_ERROR_0` only.
   */
  public static final MessageCode DNPO1200E = new MessageCode("DNPO1200E", BUNDLE_NAME, "DNPO1200E", CLASS_LOADER, false, null );

  /**
   * The largest run, feeding the role, role group and assignment constants. Its numbers skip
   * values such as `1321`, `1324` and `1328`, and no `MessageConst` below refers to a code that is
   * not declared here or in the first block.
   */
  public static final MessageCode DNPO1300E = new MessageCode("DNPO1300E", BUNDLE_NAME, "DNPO1300E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1301E = new MessageCode("DNPO1301E", BUNDLE_NAME, "DNPO1301E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1311E = new MessageCode("DNPO1311E", BUNDLE_NAME, "DNPO1311E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1312E = new MessageCode("DNPO1312E", BUNDLE_NAME, "DNPO1312E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1320I = new MessageCode("DNPO1320I", BUNDLE_NAME, "DNPO1320I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1322E = new MessageCode("DNPO1322E", BUNDLE_NAME, "DNPO1322E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1323I = new MessageCode("DNPO1323I", BUNDLE_NAME, "DNPO1323I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1325I = new MessageCode("DNPO1325I", BUNDLE_NAME, "DNPO1325I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1326E = new MessageCode("DNPO1326E", BUNDLE_NAME, "DNPO1326E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1327I = new MessageCode("DNPO1327I", BUNDLE_NAME, "DNPO1327I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1329E = new MessageCode("DNPO1329E", BUNDLE_NAME, "DNPO1329E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1330E = new MessageCode("DNPO1330E", BUNDLE_NAME, "DNPO1330E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1340I = new MessageCode("DNPO1340I", BUNDLE_NAME, "DNPO1340I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1342E = new MessageCode("DNPO1342E", BUNDLE_NAME, "DNPO1342E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1343I = new MessageCode("DNPO1343I", BUNDLE_NAME, "DNPO1343I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1345I = new MessageCode("DNPO1345I", BUNDLE_NAME, "DNPO1345I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1346E = new MessageCode("DNPO1346E", BUNDLE_NAME, "DNPO1346E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1347I = new MessageCode("DNPO1347I", BUNDLE_NAME, "DNPO1347I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1349E = new MessageCode("DNPO1349E", BUNDLE_NAME, "DNPO1349E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1350E = new MessageCode("DNPO1350E", BUNDLE_NAME, "DNPO1350E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1360I = new MessageCode("DNPO1360I", BUNDLE_NAME, "DNPO1360I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1362E = new MessageCode("DNPO1362E", BUNDLE_NAME, "DNPO1362E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO1363E = new MessageCode("DNPO1363E", BUNDLE_NAME, "DNPO1363E", CLASS_LOADER, false, null );

  /**
   * `DNPO2103E` belongs with this run numerically but is declared in the first block, because it
   * is only ever a second argument, to `FIN_CFG_NOT_AVAILABLE_2`.
   */
  public static final MessageCode DNPO2000I = new MessageCode("DNPO2000I", BUNDLE_NAME, "DNPO2000I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO2001E = new MessageCode("DNPO2001E", BUNDLE_NAME, "DNPO2001E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO2002I = new MessageCode("DNPO2002I", BUNDLE_NAME, "DNPO2002I", CLASS_LOADER, false, null );
  public static final MessageCode DNPO2003E = new MessageCode("DNPO2003E", BUNDLE_NAME, "DNPO2003E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO2102E = new MessageCode("DNPO2102E", BUNDLE_NAME, "DNPO2102E", CLASS_LOADER, false, null );
  public static final MessageCode DNPO2104E = new MessageCode("DNPO2104E", BUNDLE_NAME, "DNPO2104E", CLASS_LOADER, false, null );


  // Messages (using Message Constants) (no message text here under this line)

  public static final MessageConst BAD_HTTP_REQUEST_1 = new MessageConst(
      DNPO0001E, null, "BAD_HTTP_REQUEST_1");

  /**
   * Like the other constants, this passes the field's own name as the third argument. Every
   * `MessageConst` in this class keeps that third string equal to its field name, so renaming a
   * field means changing the literal as well.
   */
  public static final MessageConst RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1 = new MessageConst(
      DNPO0002E, null, "RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1");

  public static final MessageConst ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1 = new MessageConst(
      DNPO0003E, null, "ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1");

  public static final MessageConst DATA_STORE_ACCESS_FAILED_0 = new MessageConst(
      DNPO0004E, null, "DATA_STORE_ACCESS_FAILED_0");

  /**
   * The first of only three constants that pass `null` as the first argument and a code as the
   * second. The other two are `DATABASE_EXECUTE_FAILED_5` and `REQUEST_FAILED_2`, and all three
   * take their code from the first block.
   */
  public static final MessageConst AOF_INTERNAL_ERROR_0 = new MessageConst(
      null, DNPO0005E, "AOF_INTERNAL_ERROR_0");

  public static final MessageConst DATABASE_EXECUTE_FAILED_5 = new MessageConst(
      null, DNPO0006E, "DATABASE_EXECUTE_FAILED_5");

  public static final MessageConst REQUEST_FAILED_2 = new MessageConst(
      null, DNPO0007E, "REQUEST_FAILED_2");

  /**
   * Back to the common shape, a code in the first slot and `null` in the second. Most constants
   * here take that shape, and none passes `null` in both slots.
   */
  public static final MessageConst NO_SESSION_0 = new MessageConst(
      DNPO0008E, null, "NO_SESSION_0");

  public static final MessageConst USER_NO_PERMISSIONS_1 = new MessageConst(
      DNPO0050E, null, "USER_NO_PERMISSIONS_1");

  /**
   * One of exactly three constants that fill both slots, with `DNPO0052E` first and `DNPO0053E`
   * second. The other two are `SCRIPT_BASE_DIR_CFG_NOT_AVAILABLE_1` and `FIN_CFG_NOT_AVAILABLE_2`.
   * In each of the three, the second code comes from the first block.
   */
  public static final MessageConst FAILED_TO_RETRIEVE_CONFIG_1 = new MessageConst(
      DNPO0052E, DNPO0053E, "FAILED_TO_RETRIEVE_CONFIG_1");

  public static final MessageConst USER_NOT_AUTHORIZED_1 = new MessageConst(
      DNPO1000E, null, "USER_NOT_AUTHORIZED_1");

  /**
   * The filter constants run from `DNPO1050I` to `DNPO1056I` in step with the names. Each uses one
   * code and `null` for the second slot.
   */
  public static final MessageConst FILTER_APPLIED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1050I, null, "FILTER_APPLIED_SUCCESSFULLY_0");

  public static final MessageConst FILTER_APPLY_FAILED_0 = new MessageConst(
      DNPO1051E, null, "FILTER_APPLY_FAILED_0");

  public static final MessageConst FILTER_CLEARED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1052I, null, "FILTER_CLEARED_SUCCESSFULLY_0");

  public static final MessageConst FILTER_CLEAR_FAILED_0 = new MessageConst(
      DNPO1053E, null, "FILTER_CLEAR_FAILED_0");

  public static final MessageConst FILTER_NOT_EXISTING_0 = new MessageConst(
      DNPO1054E, null, "FILTER_NOT_EXISTING_0");

  public static final MessageConst FILTER_SAVED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1055I, null, "FILTER_SAVED_SUCCESSFULLY_0");

  public static final MessageConst FILTER_DELETED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1056I, null, "FILTER_DELETED_SUCCESSFULLY_0");

  public static final MessageConst BASE_NO_COMMAND_ID_0 = new MessageConst(
      DNPO1100E, null, "BASE_NO_COMMAND_ID_0");

  /**
   * Fills both slots. `DNPO1107E` comes from the second block and `DNPO1108E` from the first,
   * which is why `DNPO1108E` is missing from the `11xx` run above.
   */
  public static final MessageConst SCRIPT_BASE_DIR_CFG_NOT_AVAILABLE_1 = new MessageConst(
      DNPO1107E, DNPO1108E, "SCRIPT_BASE_DIR_CFG_NOT_AVAILABLE_1");

  public static final MessageConst SCRIPT_GETLIST_FAILED_1 = new MessageConst(
      DNPO1109E, null, "SCRIPT_GETLIST_FAILED_1");

  public static final MessageConst SCRIPT_LOAD_FAILED_1 = new MessageConst(
      DNPO1110E, null, "SCRIPT_LOAD_FAILED_1");

  public static final MessageConst SCRIPT_SAVED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1111I, null, "SCRIPT_SAVED_SUCCESSFULLY_0");

  public static final MessageConst SCRIPT_SAVE_FAILED_1 = new MessageConst(
      DNPO1112E, null, "SCRIPT_SAVE_FAILED_1");

  public static final MessageConst SCRIPT_DELETED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1113I, null, "SCRIPT_DELETED_SUCCESSFULLY_0");

  public static final MessageConst SCRIPT_DELETE_FAILED_1 = new MessageConst(
      DNPO1114E, null, "SCRIPT_DELETE_FAILED_1");

  /**
   * This constant and `SECADM_DATABASE_ERROR_0` below each wrap a single run-opening code,
   * `DNPO1200E` and `DNPO1300E`, with `null` as the second argument.
   */
  public static final MessageConst SYSADM_DATABASE_ERROR_0 = new MessageConst(
      DNPO1200E, null, "SYSADM_DATABASE_ERROR_0");

  public static final MessageConst SECADM_DATABASE_ERROR_0 = new MessageConst(
      DNPO1300E, null, "SECADM_DATABASE_ERROR_0");

  public static final MessageConst SECADM_APPROVAL_PROCESS_ENABLED_1 = new MessageConst(
      DNPO1301E, null, "SECADM_APPROVAL_PROCESS_ENABLED_1");

  /**
   * The role and role group constants follow one pattern. `13x0` and `13x7` are success codes
   * ending in `I`, while the creation-duplicate, deletion, update and change failures end in `E`.
   * The role and role group sets differ only in their second digit group.
   */
  public static final MessageConst ROLE_CANNOT_BE_DISPLAYED_0 = new MessageConst(
      DNPO1311E, null, "ROLE_CANNOT_BE_DISPLAYED_0");

  public static final MessageConst ROLE_GROUP_CANNOT_BE_DISPLAYED_0 = new MessageConst(
      DNPO1312E, null, "ROLE_GROUP_CANNOT_BE_DISPLAYED_0");

  public static final MessageConst ROLE_CREATED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1320I, null, "ROLE_CREATED_SUCCESSFULLY_0");

  public static final MessageConst ROLE_CANNOT_BE_CREATED_DUPLICATE_0 = new MessageConst(
      DNPO1322E, null, "ROLE_CANNOT_BE_CREATED_DUPLICATE_0");

  public static final MessageConst ROLE_DELETED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1323I, null, "ROLE_DELETED_SUCCESSFULLY_0");

  public static final MessageConst ROLE_ALREADY_DELETED_0 = new MessageConst(
      DNPO1325I, null, "ROLE_ALREADY_DELETED_0");

  public static final MessageConst ROLE_CANNOT_BE_DELETED_0 = new MessageConst(
      DNPO1326E, null, "ROLE_CANNOT_BE_DELETED_0");

  public static final MessageConst ROLE_UPDATED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1327I, null, "ROLE_UPDATED_SUCCESSFULLY_0");

  public static final MessageConst ROLE_CANNOT_BE_UPDATED_0 = new MessageConst(
      DNPO1329E, null, "ROLE_CANNOT_BE_UPDATED_0");

  public static final MessageConst ROLE_CANNOT_BE_CHANGED_0 = new MessageConst(
      DNPO1330E, null, "ROLE_CANNOT_BE_CHANGED_0");

  public static final MessageConst ROLE_GROUP_CREATED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1340I, null, "ROLE_GROUP_CREATED_SUCCESSFULLY_0");

  public static final MessageConst ROLE_GROUP_CANNOT_BE_CREATED_DUPLICATE_0 = new MessageConst(
      DNPO1342E, null, "ROLE_GROUP_CANNOT_BE_CREATED_DUPLICATE_0");

  public static final MessageConst ROLE_GROUP_DELETED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1343I, null, "ROLE_GROUP_DELETED_SUCCESSFULLY_0");

  public static final MessageConst ROLE_GROUP_ALREADY_DELETED_0 = new MessageConst(
      DNPO1345I, null, "ROLE_GROUP_ALREADY_DELETED_0");

  public static final MessageConst ROLE_GROUP_CANNOT_BE_DELETED_0 = new MessageConst(
      DNPO1346E, null, "ROLE_GROUP_CANNOT_BE_DELETED_0");

  public static final MessageConst ROLE_GROUP_UPDATED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1347I, null, "ROLE_GROUP_UPDATED_SUCCESSFULLY_0");

  public static final MessageConst ROLE_GROUP_CANNOT_BE_UPDATED_0 = new MessageConst(
      DNPO1349E, null, "ROLE_GROUP_CANNOT_BE_UPDATED_0");

  public static final MessageConst ROLE_GROUP_CANNOT_BE_CHANGED_0 = new MessageConst(
      DNPO1350E, null, "ROLE_GROUP_CANNOT_BE_CHANGED_0");

  /**
   * The assignment constants use `DNPO1360I` for success and `DNPO1362E` and `DNPO1363E` for
   * failures. No constant here pairs with a `1361` code, because none is declared.
   */
  public static final MessageConst ASSIGNMENTS_UPDATED_SUCCESSFULLY_0 = new MessageConst(
      DNPO1360I, null, "ASSIGNMENTS_UPDATED_SUCCESSFULLY_0");

  public static final MessageConst ASSIGNMENTS_CANNOT_BE_UPDATED_0 = new MessageConst(
      DNPO1362E, null, "ASSIGNMENTS_CANNOT_BE_UPDATED_0");

  public static final MessageConst ASSIGNMENTS_CANNOT_BE_CHANGED_0 = new MessageConst(
      DNPO1363E, null, "ASSIGNMENTS_CANNOT_BE_CHANGED_0");

  /**
   * Unlike most constants above, the first four `FIN_` names carry no trailing digit suffix. Their
   * first two lines are also indented by one extra space, which has no effect on behaviour.
   */
  public static final MessageConst FIN_CMD_SUCCESSFUL_INIT = new MessageConst(
       DNPO2000I, null, "FIN_CMD_SUCCESSFUL_INIT");

  public static final MessageConst FIN_CMD_FAILED = new MessageConst(
       DNPO2001E, null, "FIN_CMD_FAILED");

  public static final MessageConst FIN_CMD_SUCCESSFUL = new MessageConst(
      DNPO2002I, null, "FIN_CMD_SUCCESSFUL");

  public static final MessageConst FIN_CMD_PARTIALLY_FAILED = new MessageConst(
      DNPO2003E, null, "FIN_CMD_PARTIALLY_FAILED");

  /**
   * Fills both slots, with `DNPO2102E` from the second block and `DNPO2103E` from the first. It is
   * the last of the three two-code constants.
   */
  public static final MessageConst FIN_CFG_NOT_AVAILABLE_2 = new MessageConst(
      DNPO2102E, DNPO2103E, "FIN_CFG_NOT_AVAILABLE_2");

  /**
   * The final constant, using `DNPO2104E` alone. It is declared after its code, as every
   * `MessageConst` here must be.
   */
  public static final MessageConst FIN_LT_STATUS_NOT_AVAILABLE_3 = new MessageConst(
      DNPO2104E, null, "FIN_LT_STATUS_NOT_AVAILABLE_3");

  /**
   * Empty and private, so no instance of the class can be created from outside. All use goes
   * through the static fields.
   */
  private AdoMessages() {
  }
}
