/*
 * Carries out user administration against database tables through embedded SQL statements held in
 * the class's SQLJ profile; each statement is picked by an index passed with
 * DniUser_SJProfileKeys.getKey(0) and bound by position. Role and role-group changes are staged on
 * a pending user level: the add and remove methods create or reuse a level with token MODIFY and
 * status IN_PROCESS, commit moves it to COMMITTED, approve turns it into an APPROVED row and
 * updates DNI_USER_RESOLVED, and reject sends it back to IN_PROCESS. A separate authorization
 * cycle runs revoke, then reactivate, then authorize or rejectAuth, each gated by the user's
 * authorization status. Every statement runs on the default connection context, with its execution
 * context locked while the statement is registered, and no method here calls commit or rollback.
 */
package com.ibm.dni.dbsp.usr;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

/**
 * User administration entry points. Every public method is static and reports through one-element
 * arrays, as for OUT parameters. Callers must pass arrays of at least length 1. Errors are caught
 * and turned into return codes, so no method throws to its caller. Changes already executed before
 * an error are not undone by these methods.
 */
public class DniUser extends DniUserAdministration {
    static final String COPYRIGHT =
    "\n Licensed materials - Property of Example Corp\n" +
    "\n" +
    " 5655-FIN\n" +
    " 5724-D96\n" +
    "\n" +
    " \u00a9 Copyright Example Corp. 2002, 2009  All Rights Reserved.\n" +
    "\n" +
    " US Government Users Restricted Rights - Use, duplication\n" +
    " or disclosure restricted by GSA ADP Schedule Contract\n" +
    " with Example Corp.\n";

   /**
    * Callers read these values from returnCode[0]. They are compile-time constants, so callers
    * that compare against them hold copies and must be recompiled if a value changes.
    */
   public static final int RC_NO_USERID                    = 7400;
   /**
    * Set by commit in two cases: the cursor finds no IN_PROCESS level with token MODIFY owned by
    * adminOu, or an SQLException with error code 100 is caught.
    */
   public static final int RC_COMMIT_USER_FAILED           = 7401;
   /**
    * Set by approve when no pending level of the user has token MODIFY and status COMMITTED. A
    * level that is still IN_PROCESS gives this code too.
    */
   public static final int RC_APPROVE_USER_FAILED          = 7402;
   /**
    * Set by reject under the same condition as approve: no COMMITTED level with token MODIFY
    * exists for the user.
    */
   public static final int RC_REJECT_USER_FAILED           = 7403;
   /**
    * Used by the four add and remove methods. The test runs on the OU name after padWithBlanks and
    * trim, so an OU made only of blanks fails here.
    */
   public static final int RC_NO_OU_NAME                   = 7404;
   /**
    * Set by addRoleToUser when the active role row exists but its lock indicator differs from
    * LEVEL_LOCK_INDICAT_UNLOCKED. A missing role is reported first, with
    * RC_ACTIVE_ROLE_DOES_NOT_EXIST.
    */
   public static final int RC_ROLE_IS_LOCKED               = 7405;
   /**
    * Set by addRoleToUser when the role cursor, filtered by role name and the ACTIVE token,
    * returns no row.
    */
   public static final int RC_ACTIVE_ROLE_DOES_NOT_EXIST   = 7406;
   /**
    * Set by addRoleToUser and addRoleGroupToUser when the active OU row is found but is not
    * unlocked. It is only reached after the role or role group passed its own checks.
    */
   public static final int RC_OU_IS_LOCKED                 = 7407;
   /**
    * Set by addRoleToUser and addRoleGroupToUser when no OU row matches the padded OU name with
    * the ACTIVE token.
    */
   public static final int RC_ACTIVE_OU_DOES_NOT_EXIST     = 7408;
   /**
    * Set by addRoleToUser when the relation cursor returns any row for the user UID, role UID and
    * OU UID. Nothing is written in that case.
    */
   public static final int RC_ROLE_OU_ALREADY_ADDED        = 7409;
   /**
    * Set by addRoleToUser and removeRoleFromUser when roleName is null or blank after trim. The
    * check runs before any database access.
    */
   public static final int RC_NO_ROLE_NAME                 = 7410;
   /**
    * Set when the user cursor finds no row: by removeRoleFromUser, removeRoleGroupFromUser,
    * revoke, reactivate, authorize and rejectAuth. The two add methods create the user instead.
    */
   public static final int RC_USER_DOES_NOT_EXIST          = 7411;
   /**
    * Set only by revoke, when the stored authorization status is anything but
    * USR_AUTH_STAT_AUTHORIZED.
    */
   public static final int RC_UA_STAT_IS_NOT_AUTHORIZED    = 7412;
   /**
    * Set only by reactivate, when the stored authorization status is anything but
    * USR_AUTH_STAT_REVOKED.
    */
   public static final int RC_UA_STAT_IS_NOT_REVOKED       = 7413;
   /**
    * Shared by authorize and rejectAuth. Both accept only a user whose status is
    * USR_AUTH_STAT_REACTIVATED.
    */
   public static final int RC_UA_STAT_IS_NOT_REACTIVATED   = 7414;
   /**
    * Set by removeRoleFromUser when the relation cursor, searched by OU name and role name,
    * returns no row. No new level is inserted then.
    */
   public static final int RC_ROLE_OU_WAS_NOT_ADDED        = 7415;
   /**
    * Set by all four add and remove methods when the validation cursor returns a row. The cursor
    * runs only for a user whose pending level passed the token, status, deletion and owner checks.
    */
   public static final int RC_WRONG_OU_USED                = 7416;
   /**
    * The role-group counterpart of RC_NO_ROLE_NAME, used by addRoleGroupToUser and
    * removeRoleGroupFromUser.
    */
   public static final int RC_NO_ROLEGROUP_NAME                 = 7417;
   /**
    * Set by addRoleGroupToUser when the active role group exists but is not unlocked.
    */
   public static final int RC_ROLEGROUP_IS_LOCKED               = 7418;
   /**
    * Set by addRoleGroupToUser when no role group with the given name and the ACTIVE token is
    * found.
    */
   public static final int RC_ACTIVE_ROLEGROUP_DOES_NOT_EXIST   = 7419;
   /**
    * Set by addRoleGroupToUser when a relation for the user, role group UID and OU UID already
    * exists.
    */
   public static final int RC_ROLEGROUP_OU_ALREADY_ADDED        = 7420;
   /**
    * Set by removeRoleGroupFromUser when no role group relation matches the OU name and role group
    * name.
    */
   public static final int RC_ROLEGROUP_OU_WAS_NOT_ADDED        = 7421;
   /**
    * Set only by approve, while handling deleted roles, when stored coverage plus ids is below
    * zero. Later roles are still processed, so the code can sit beside completed changes.
    */
   public static final int RC_NEGATIVE_USERRESOLVED_COVERAGE    = 7422;

   /**
    * Moves the user's pending level, which must be IN_PROCESS with token MODIFY and owned by
    * adminOu, to COMMITTED. Any status comment attached to that level is then deleted. If no such
    * level exists, the result is RC_COMMIT_USER_FAILED.
    */
   public static void commit(
      String userId,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      // The try covers the reset of the outputs as well, so every failure after the method is
      // entered ends in one of the two catch blocks below.
      try {
         // Outputs are reset first, so an early return or an error never leaves values from an
         // earlier call.
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         // errorText[0] is set to the current step before each statement. An error message is
         // appended to that step name, and a successful run ends with EXIT.
         errorText[0]  = INIT;

         // A value that is blank after trim counts as missing. These checks return before any
         // database access.
         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            // Every method that takes adminOu returns 7301 when it is null or blank. Here the
            // check follows the userId check, so a call with both missing reports RC_NO_USERID.
            returnCode[0] = 7301;
            return;
         }

         // Stays null when the fetched row has no comment reference. The delete of the status
         // comment further down is then skipped.
         byte uid[] = null;

         errorText[0] = "DECLARE cursor";
         // Each statement fetches the default connection context again rather than reusing one.
         // Every call therefore runs on whatever context is installed as default at that moment,
         // on this thread's view of it.
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         // The execution context supplies the fetch size, the row limit and the update count. It
         // can be shared by callers on the same connection context, which is why it is locked
         // while a statement is registered.
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         // Declared outside the synchronized block so the cursor stays usable after the lock on ec
         // is released.
         DniUidUpdateCursor it;
         synchronized (ec) {
            // The index passed with getKey(0) selects the statement in this class's profile. The
            // setString/setBytes positions that follow must match that statement's parameter
            // markers exactly. The execution context is locked while a statement is registered and
            // is released in finally, so it is free again even if binding or execution throws. The
            // same pattern repeats for every statement below.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 0);
            try {
               stmt.setString(1, userId);
               stmt.setString(2, LEVEL_LCSTATUS_IN_PROCESS);
               stmt.setString(3, adminOu);
               stmt.setString(4, LEVEL_STATUS_TOKEN_MODIFY);
               // The query runs and the cursor is built inside the try, before releaseStatement in
               // the finally block frees the registration.
               it = new DniUidUpdateCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         // Setting the step name before the fetch means a failure on next() reads 'FETCH cursor; '
         // followed by the driver message.
         errorText[0] = "FETCH cursor";
         // Only the first row is read.
         if (it.next()) {
            // Column 1 is the UID of the status comment attached to the pending level. It can be
            // null even when a row was found.
            uid = it.getCol1();
         }

         // endFetch() is true when the preceding next() found no row. Here it means no pending
         // IN_PROCESS level owned by adminOu exists for the user.
         if (it.endFetch()) {
            // Nothing is updated. Control still reaches the close and EXIT steps, so errorText[0]
            // ends as EXIT while returnCode[0] carries the failure. Only the blank-input checks
            // return early and leave errorText[0] at INIT.
            returnCode[0] = RC_COMMIT_USER_FAILED;
         } else {
            // The level is updated before the status comment is deleted. If the delete then fails,
            // the level stays COMMITTED and the result is 7300 with the step 'DELETE FROM
            // DNI_STATUS_COMMENT'.
            errorText[0] = "UPDATE DNI_USER";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // Statement index 1 of the same profile key. Each statement in this class has its
               // own index, from 0 up to 80, so a new statement needs a new index and a matching
               // profile entry.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 1);
               try {
                  // The filter repeats the cursor's values (userId, IN_PROCESS, adminOu, MODIFY),
                  // so the row changed is the one just read.
                  stmt.setString(1, LEVEL_LCSTATUS_COMMITTED);
                  stmt.setString(2, userId);
                  stmt.setString(3, LEVEL_LCSTATUS_IN_PROCESS);
                  stmt.setString(4, adminOu);
                  stmt.setString(5, LEVEL_STATUS_TOKEN_MODIFY);
                  // The update runs on ec1, fetched again from the default context, while the
                  // cursor it is still open on the first execution context.
                  ec1.executeUpdate();
               } finally { ec1.releaseStatement(); }
            }

            // Without a comment reference there is nothing to delete. The commit still counts as
            // done.
            if (uid != null) {
               // delete old status comment, if pending
               errorText[0] = "DELETE FROM DNI_STATUS_COMMENT";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  // Statement index 2 takes the UID as its only parameter, so it touches just the
                  // comment whose UID was read from the cursor.
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 2);
                  try {
                     stmt.setBytes(1, uid);
                     ec2.executeUpdate();
                  } finally { ec2.releaseStatement(); }
               }
            } // uid != null

         } // it.next

         errorText[0] = "CLOSE cursor";
         // The cursor stays open across the update and the delete, and is closed only after both
         // have run.
         it.close();

         // EXIT marks that every step up to the cursor close finished without an exception. It is
         // also set after RC_COMMIT_USER_FAILED.
         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         // Only commit maps error code 100 to RC_COMMIT_USER_FAILED, the same result as an empty
         // cursor. Every other SQL error becomes 7300, with state and code copied out.
         if (e.getErrorCode()==100) {
            returnCode[0] = RC_COMMIT_USER_FAILED;
         } else {
            // The code path for error code 100 does not copy sqlState or sqlCode, so those stay at
            // their reset values there. Every other SQL error copies both.
            returnCode[0] = 7300;
            sqlState[0]   = e.getSQLState();
            sqlCode[0]    = e.getErrorCode();
            // errorText[0] already holds the step name, so the result reads for example 'UPDATE
            // DNI_USER; ' followed by the driver message.
            errorText[0] += "; " + e.getMessage();
         }
      }
      catch (Exception e) {
         // A runtime exception gives 7309. If it happened after the reset, sqlState[0] and
         // sqlCode[0] keep the values set at the start.
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
   }

   /**
    * Approves a COMMITTED pending level. It inserts an APPROVED row for the same UID and level,
    * clears the pending row's token and the ACTIVE token of the level below, then brings
    * DNI_USER_RESOLVED in line with the roles that level created or deleted. A deleted level
    * instead removes all resolved rows of the user.
    */
   public static void approve(
      String userId,
      short force,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      // All four cursors are declared before the try and start as null, so the finally block can
      // hand each to closeCursor whether or not it was opened.
      DniUserApproveCursor it = null;
      DniUserUserResolvedCursor createdIt = null;
      DniUserUserResolvedCursor deletedIt = null;
      // One variable serves every coverage cursor of both loops. Each pass closes its cursor
      // before the next is opened, so the finally block only sees the last one.
      DniCoverageUserResolvedCursor coverageIt = null;
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         // Holders for the eleven columns of the approve cursor. They keep their initial values
         // when no row is fetched, but that path never uses them.
         byte uid[] = null;
         String userName = null;
         short level = 0;
         String creator = null;
         byte adminUid[] = null;
         byte ldapUid[] = null;
         String category = null;
         String curAdminOu = null;
         String userPswd = null;
         String token = null;
         String dniuLcStatus = null;

         errorText[0] = "CREATE cursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         synchronized (ec) {
            // Statement index 3 binds userId, MODIFY and COMMITTED in that order. adminOu is not a
            // parameter of this query; it is used only for the force check and as the OU written
            // into the approved row.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 3);
            try {
               stmt.setString(1, userId);
               stmt.setString(2, LEVEL_STATUS_TOKEN_MODIFY);
               stmt.setString(3, LEVEL_LCSTATUS_COMMITTED);
               // The cursor requires token MODIFY and status COMMITTED. A level that is still
               // IN_PROCESS cannot be approved and gives RC_APPROVE_USER_FAILED.
               it = new DniUserApproveCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH cursor";
         // Only the first row is read. If several rows match, the rest stay unread until the
         // cursor is closed.
         if (it.next()) {
            uid          = it.getCol1 ();
            userName     = it.getCol2 ();
            level        = it.getCol3 ();
            creator      = it.getCol4 ();
            adminUid     = it.getCol5 ();
            ldapUid      = it.getCol6 ();
            category     = it.getCol7 ();
            curAdminOu   = it.getCol8 ();
            userPswd     = it.getCol9 ();
            // token is the pending row's own token. It is copied into the approved row next to
            // userToken, so the new row keeps both values.
            token        = it.getCol10();
            // dniuLcStatus decides both the token of the new row and whether resolved roles are
            // updated or all deleted further down.
            dniuLcStatus = it.getCol11();
         }

         if (it.endFetch()) {
            returnCode[0] = RC_APPROVE_USER_FAILED;
         } else {
            // with force set, the approving OU must not be the user's admin OU
            if ((force!=0) && adminOu.equals(curAdminOu)) {
               // With 7303 nothing is written. The cursor is still closed and errorText[0] still
               // ends as EXIT.
               returnCode[0] = 7303;
            } else {

            String userToken;
            // A level whose status is X_LCSTAT_DELETED is approved with a NULL token, so it does
            // not become an active level. Every other level gets ACTIVE.
            if (dniuLcStatus.equals(X_LCSTAT_DELETED)) {
               // Example: a pending level whose dniuLcStatus equals X_LCSTAT_DELETED is stored
               // with LEVEL_STATUS_TOKEN_NULL, and the resolved rows are then cleared by userId
               // instead of being updated role by role.
               userToken = LEVEL_STATUS_TOKEN_NULL;
            } else {
               userToken = LEVEL_STATUS_TOKEN_ACTIVE;
            }

            errorText[0] = "INSERT INTO DNI_USER";
            // This uses the same four-variant pattern as the inserts in addRoleToUser: a null
            // adminUid or ldapUid is not bound, and new columns go into all four.
            if ((adminUid==null) && (ldapUid==null)) {
               ConnectionContext ctx1 = DefaultContext.getDefaultContext();
               if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec1 = ctx1.getExecutionContext();
               if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec1) {
                  // Statement index 4 is the variant with neither adminUid nor ldapUid, eleven
                  // parameters in all.
                  RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 4);
                  try {
                     // The approved row reuses the pending row's UID, name and level, so both rows
                     // carry the same level number and differ in status and token.
                     stmt.setBytes(1, uid);
                     stmt.setString(2, userName);
                     stmt.setShort(3, level);
                     stmt.setString(4, LEVEL_LCSTATUS_APPROVED);
                     stmt.setString(5, creator);
                     stmt.setString(6, category);
                     // The approved row records the approving adminOu, not curAdminOu read from
                     // the pending row.
                     stmt.setString(7, adminOu);
                     // Position 8 receives userToken and position 10 the token read from the
                     // pending row. These are two separate bindings and must not be swapped.
                     stmt.setString(8, userToken);
                     stmt.setString(9, userPswd);
                     stmt.setString(10, token);
                     stmt.setString(11, dniuLcStatus);
                     ec1.executeUpdate();
                  } finally { ec1.releaseStatement(); }
               }
            } else if (adminUid==null) {
               ConnectionContext ctx1 = DefaultContext.getDefaultContext();
               if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec1 = ctx1.getExecutionContext();
               if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec1) {
                  // Statement index 5 is for adminUid null with ldapUid present. ldapUid takes
                  // position 6, which shifts every later value by one compared with the variant
                  // above.
                  RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 5);
                  try {
                     stmt.setBytes(1, uid);
                     stmt.setString(2, userName);
                     stmt.setShort(3, level);
                     stmt.setString(4, LEVEL_LCSTATUS_APPROVED);
                     stmt.setString(5, creator);
                     stmt.setBytes(6, ldapUid);
                     stmt.setString(7, category);
                     stmt.setString(8, adminOu);
                     stmt.setString(9, userToken);
                     stmt.setString(10, userPswd);
                     stmt.setString(11, token);
                     stmt.setString(12, dniuLcStatus);
                     ec1.executeUpdate();
                  } finally { ec1.releaseStatement(); }
               }
            } else if (ldapUid==null) {
               ConnectionContext ctx1 = DefaultContext.getDefaultContext();
               if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec1 = ctx1.getExecutionContext();
               if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec1) {
                  // Statement index 6 is for ldapUid null with adminUid present. adminUid takes
                  // position 6, the same slot ldapUid takes in the previous variant.
                  RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 6);
                  try {
                     stmt.setBytes(1, uid);
                     stmt.setString(2, userName);
                     stmt.setShort(3, level);
                     stmt.setString(4, LEVEL_LCSTATUS_APPROVED);
                     stmt.setString(5, creator);
                     stmt.setBytes(6, adminUid);
                     stmt.setString(7, category);
                     stmt.setString(8, adminOu);
                     stmt.setString(9, userToken);
                     stmt.setString(10, userPswd);
                     stmt.setString(11, token);
                     stmt.setString(12, dniuLcStatus);
                     ec1.executeUpdate();
                  } finally { ec1.releaseStatement(); }
               }
            } else {
               ConnectionContext ctx1 = DefaultContext.getDefaultContext();
               if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec1 = ctx1.getExecutionContext();
               if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec1) {
                  // Statement index 7 binds both UIDs, adminUid at 6 and ldapUid at 7, giving
                  // thirteen parameters.
                  RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 7);
                  try {
                     stmt.setBytes(1, uid);
                     stmt.setString(2, userName);
                     stmt.setShort(3, level);
                     stmt.setString(4, LEVEL_LCSTATUS_APPROVED);
                     stmt.setString(5, creator);
                     stmt.setBytes(6, adminUid);
                     stmt.setBytes(7, ldapUid);
                     stmt.setString(8, category);
                     stmt.setString(9, adminOu);
                     stmt.setString(10, userToken);
                     stmt.setString(11, userPswd);
                     stmt.setString(12, token);
                     stmt.setString(13, dniuLcStatus);
                     ec1.executeUpdate();
                  } finally { ec1.releaseStatement(); }
               }
            }

            // This update runs after the insert, whichever variant was taken. If the insert
            // throws, the pending row keeps its MODIFY token and approve can be called again.
            errorText[0] = "UPDATE DNI_USER";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // The pending row keeps its COMMITTED status but loses its MODIFY token. The row
               // inserted above carries APPROVED and userToken, so it does not match this filter.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 8);
               try {
                  // Parameter 1 is the new token value, and parameters 2 to 4 select the row by
                  // userId, token MODIFY and status COMMITTED.
                  stmt.setString(1, LEVEL_STATUS_TOKEN_NULL);
                  stmt.setString(2, userId);
                  stmt.setString(3, LEVEL_STATUS_TOKEN_MODIFY);
                  stmt.setString(4, LEVEL_LCSTATUS_COMMITTED);
                  ec1.executeUpdate();
               } finally { ec1.releaseStatement(); }
            }

            // After this step only the approved level can carry ACTIVE. Example: approving level 3
            // clears the token of level 2. Level 1 has no level below it, so the step is skipped.
            // level-1 is computed as int, hence setInt.
            if (level>1) {
               errorText[0] = "UPDATE previous active level";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 9);
                  try {
                     stmt.setString(1, LEVEL_STATUS_TOKEN_NULL);
                     // This filter uses the UID read from the cursor, not userId, together with
                     // the ACTIVE token and the level below the approved one.
                     stmt.setBytes(2, uid);
                     stmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setInt(4, level-1);
                     ec2.executeUpdate();
                  } finally { ec2.releaseStatement(); }
               }
            }

            // An approved deletion removes every resolved row of the user by userId. The
            // created-role and deleted-role steps are skipped in that case.
            if (dniuLcStatus.equals(X_LCSTAT_DELETED)) {
               // delete all roles of user
               errorText[0] = "DELETE ALL FROM DNI_USER_RESOLVED";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  // Statement index 10 is keyed by userId alone, so every resolved row of that
                  // user ID is removed, whatever role or OU it refers to.
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 10);
                  try {
                     stmt.setString(1, userId);
                     ec2.executeUpdate();
                  } finally { ec2.releaseStatement(); }
               }
            } else {
               // update role relationships of user
               String roleName = null;
               byte roleUid[] = null;
               short ids = 0;

               // Step 1:
               // Update all created roles of user
               errorText[0] = "DECLARE userResolvedCursor (created)";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  // Parameters 1-5 and 6-12 are two blocks of the same query, both keyed on the
                  // user's UID and AUTHORIZED status, and they must stay in step. Each row gives a
                  // role name, an unused column, the role UID and ids.
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 11);
                  try {
                     stmt.setBytes(1, uid);
                     stmt.setString(2, USR_AUTH_STAT_AUTHORIZED);
                     stmt.setString(3, X_LCSTAT_CREATED);
                     stmt.setString(4, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(5, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setBytes(6, uid);
                     stmt.setString(7, USR_AUTH_STAT_AUTHORIZED);
                     stmt.setString(8, X_LCSTAT_CREATED);
                     stmt.setString(9, X_LCSTAT_DELETED);
                     stmt.setString(10, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(11, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(12, LEVEL_STATUS_TOKEN_ACTIVE);
                     // The cursor takes the result set with the context's fetch size and row
                     // limit. Its rows drive one coverage lookup and one insert or update per
                     // role.
                     createdIt = new DniUserUserResolvedCursor(ec2.executeQuery(), ec2.getFetchSize(), ec2.getMaxRows());
                  } finally { ec2.releaseStatement(); }
               }

               errorText[0] = "FETCH userResolvedCursor (created)";
               // First fetch before the loop. The loop ends with the next fetch.
               if (createdIt.next()) {
                  // Column 2 is read and discarded, so the reads of columns 1 to 4 stay in column
                  // order.
                  roleName = createdIt.getCol1();
                  createdIt.getCol2();
                  roleUid  = createdIt.getCol3();
                  ids      = createdIt.getCol4();
               }

               // endFetch() reflects only the latest next(). The loop body must therefore end with
               // another fetch, or the loop never ends.
               while (!createdIt.endFetch()) {
                  errorText[0] = "DECLARE coverageUserResolvedCursor (created)";
                  ConnectionContext ctx3 = DefaultContext.getDefaultContext();
                  if (ctx3 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec3 = ctx3.getExecutionContext();
                  if (ec3 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec3) {
                     // Statement index 12 runs once per role, with a new cursor each time. Its
                     // three parameters are the same key the insert and update use below.
                     RTStatement stmt = ec3.registerStatement(ctx3, DniUser_SJProfileKeys.getKey(0), 12);
                     try {
                        // The coverage row is identified by role name, user name and role UID
                        // together. A role renamed or recreated with a new UID is counted
                        // separately.
                        stmt.setString(1, roleName);
                        stmt.setString(2, userName);
                        stmt.setBytes(3, roleUid);
                        coverageIt = new DniCoverageUserResolvedCursor(ec3.executeQuery(), ec3.getFetchSize(), ec3.getMaxRows());
                     } finally { ec3.releaseStatement(); }
                  }

                  // If no coverage row exists yet, a new one starts at ids. Otherwise the existing
                  // row is updated with ids.
                  if (!coverageIt.next()) {
                     errorText[0] = "INSERT INTO DNI_USER_RESOLVED (created)";
                     ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                     if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec4 = ctx4.getExecutionContext();
                     if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec4) {
                        // Statement index 13 inserts a coverage row for the user name, role name
                        // and role UID, with ids as its value. Example: ids 1 for a role not yet
                        // resolved gives a new row holding 1.
                        RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 13);
                        try {
                           stmt.setString(1, userName);
                           stmt.setString(2, roleName);
                           stmt.setBytes(3, roleUid);
                           stmt.setShort(4, ids);
                           ec4.executeUpdate();
                        } finally { ec4.releaseStatement(); }
                     }
                  } else {
                     errorText[0] = "UPDATE DNI_USER_RESOLVED (increase coverage)";
                     ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                     if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec4 = ctx4.getExecutionContext();
                     if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec4) {
                        // Statement index 14 binds ids first and the key afterwards. ids is the
                        // only value passed, so how it is combined with the stored coverage is
                        // decided by the statement.
                        RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 14);
                        try {
                           stmt.setShort(1, ids);
                           stmt.setString(2, roleName);
                           stmt.setString(3, userName);
                           stmt.setBytes(4, roleUid);
                           ec4.executeUpdate();
                        } finally { ec4.releaseStatement(); }
                     }
                  }

                  errorText[0] = "CLOSE coverageUserResolvedCursor (created)";
                  // Closed on every pass, because a new coverage cursor is opened for the next
                  // role.
                  coverageIt.close();

                  errorText[0] = "FETCH userResolvedCursor (created)";
                  // This fetch ends each pass. If it finds no row, endFetch() turns true and the
                  // while loop stops; the variables keep the last role's values, but they are not
                  // used after the loop.
                  if (createdIt.next()) {
                     roleName = createdIt.getCol1();
                     createdIt.getCol2();
                     roleUid  = createdIt.getCol3();
                     ids      = createdIt.getCol4();
                  }
               }

               errorText[0] = "CLOSE userResolvedCursor (created)";
               // The created-role cursor is closed before the deleted-role cursor is opened, so
               // the two loops never have their cursors open at the same time.
               createdIt.close();

               // Step 2:
               // Update all deleted roles of user
               // Decrease or delete by UID
               errorText[0] = "DECLARE userResolvedCursor (deleted)";
               ConnectionContext ctx3 = DefaultContext.getDefaultContext();
               if (ctx3 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec3 = ctx3.getExecutionContext();
               if (ec3 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec3) {
                  // Statement index 15 has the same shape as index 11, but its third value is
                  // X_LCSTAT_DELETED in place of X_LCSTAT_CREATED, so it selects roles the
                  // approved level removed.
                  RTStatement stmt = ec3.registerStatement(ctx3, DniUser_SJProfileKeys.getKey(0), 15);
                  try {
                     stmt.setBytes(1, uid);
                     stmt.setString(2, USR_AUTH_STAT_AUTHORIZED);
                     stmt.setString(3, X_LCSTAT_DELETED);
                     stmt.setString(4, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(5, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setBytes(6, uid);
                     stmt.setString(7, USR_AUTH_STAT_AUTHORIZED);
                     stmt.setString(8, X_LCSTAT_DELETED);
                     stmt.setString(9, X_LCSTAT_DELETED);
                     stmt.setString(10, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(11, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(12, LEVEL_STATUS_TOKEN_ACTIVE);
                     deletedIt = new DniUserUserResolvedCursor(ec3.executeQuery(), ec3.getFetchSize(), ec3.getMaxRows());
                  } finally { ec3.releaseStatement(); }
               }

               errorText[0] = "FETCH userResolvedCursor (deleted)";
               // Same fetch pattern as for created roles: one fetch before the loop, one at the
               // end of each pass.
               if (deletedIt.next()) {
                  roleName = deletedIt.getCol1();
                  deletedIt.getCol2();
                  roleUid  = deletedIt.getCol3();
                  ids      = deletedIt.getCol4();
               }

               while (!deletedIt.endFetch()) {
                  // Reset on every pass. When the coverage cursor finds no row for this role, the
                  // sum below is ids alone rather than the coverage left over from the previous
                  // role.
                  short coverage = 0;
                  errorText[0] = "DECLARE coverageUserResolvedCursor (deleted)";
                  ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                  if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec4 = ctx4.getExecutionContext();
                  if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec4) {
                     // Statement index 16 is the coverage lookup for this loop. Its key is the
                     // same as index 12's: role name, user name and role UID.
                     RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 16);
                     try {
                        stmt.setString(1, roleName);
                        stmt.setString(2, userName);
                        stmt.setBytes(3, roleUid);
                        coverageIt = new DniCoverageUserResolvedCursor(ec4.executeQuery(), ec4.getFetchSize(), ec4.getMaxRows());
                     } finally { ec4.releaseStatement(); }
                  }

                  errorText[0] = "FETCH coverageUserResolvedCursor (deleted)";
                  // Only the first coverage row is read. With no row, coverage stays 0, so the sum
                  // equals ids.
                  if (coverageIt.next()) {
                     coverage = coverageIt.getCol1();
                  }
                  coverageIt.endFetch();

                  // The stored coverage and this role's ids are added before choosing an action.
                  // Coverage 2 with ids -1 sums to 1, so the row is updated. Coverage 1 with ids
                  // -1 sums to 0, so the row is deleted. A negative sum changes no row and only
                  // sets the return code. Both values are shorts, but the sum is computed as int,
                  // so it cannot wrap.
                  if ((coverage+ids)==0) {
                     errorText[0] = "DELETE FROM DNI_ROLE_RESOLVED (deleted)";
                     ConnectionContext ctx5 = DefaultContext.getDefaultContext();
                     if (ctx5 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec5 = ctx5.getExecutionContext();
                     if (ec5 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec5) {
                        // Statement index 17 removes the coverage row once the sum reaches zero.
                        // It is keyed like the lookup, so a row with another role UID is not
                        // touched.
                        RTStatement stmt = ec5.registerStatement(ctx5, DniUser_SJProfileKeys.getKey(0), 17);
                        try {
                           stmt.setString(1, roleName);
                           stmt.setString(2, userName);
                           stmt.setBytes(3, roleUid);
                           ec5.executeUpdate();
                        } finally { ec5.releaseStatement(); }
                     }
                  } else if ((coverage+ids)>0) {
                     errorText[0] = "UPDATE DNI_USER_RESOLVED (reduce coverage)";
                     ConnectionContext ctx5 = DefaultContext.getDefaultContext();
                     if (ctx5 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec5 = ctx5.getExecutionContext();
                     if (ec5 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec5) {
                        // Statement index 18 binds ids, not the computed sum. With coverage 3 and
                        // ids -1 the value passed is -1.
                        RTStatement stmt = ec5.registerStatement(ctx5, DniUser_SJProfileKeys.getKey(0), 18);
                        try {
                           stmt.setShort(1, ids);
                           stmt.setString(2, roleName);
                           stmt.setString(3, userName);
                           stmt.setBytes(4, roleUid);
                           ec5.executeUpdate();
                        } finally { ec5.releaseStatement(); }
                     }
                  } else {
                     // The loop does not stop here. The remaining deleted roles are still
                     // processed, and this code stays in returnCode[0] unless a later SQL error
                     // replaces it.
                     returnCode[0] = RC_NEGATIVE_USERRESOLVED_COVERAGE;
                  }

                  errorText[0] = "CLOSE coverageUserResolvedCursor (deleted)";
                  // Closed before the next fetch, so each role's cursor is gone before the next
                  // role's cursor is opened.
                  coverageIt.close();

                  errorText[0] = "FETCH userResolvedCursor (deleted)";
                  if (deletedIt.next()) {
                     roleName = deletedIt.getCol1();
                     deletedIt.getCol2();
                     roleUid  = deletedIt.getCol3();
                     ids      = deletedIt.getCol4();
                  }
               }

               errorText[0] = "CLOSE userResolvedCursor (deleted)";
               // The deleted-role cursor is closed here, and the main cursor is closed afterwards
               // at the end of the method.
               deletedIt.close();

            } //if (dniuLcStatus.equals(X_LCSTAT_DELETED))

            } // ADMIN_OU
         } // it.next

         errorText[0] = "CLOSE cursor";
         // The main cursor is closed on every normal path, including RC_APPROVE_USER_FAILED and
         // 7303. Only an exception skips this line and leaves the close to the finally block.
         it.close();

         // EXIT is written even when RC_NEGATIVE_USERRESOLVED_COVERAGE was set, so errorText[0]
         // shows how far the method got, not whether it succeeded.
         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         // Unlike commit, approve treats error code 100 like any other SQL error and returns 7300.
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
      finally {
         // The finally block runs on every path, including the early returns and the normal path
         // where these cursors were closed above. A cursor that was never opened is still null
         // here.
         closeCursor(coverageIt);
         closeCursor(createdIt);
         closeCursor(deletedIt);
         closeCursor(it);
      }
   }

   /**
    * Sends a COMMITTED pending level back to IN_PROCESS and attaches the rejection comment to it.
    * comment must be non-blank, message non-null, and adminOu non-blank.
    */
   public static void reject(
      String userId,
      String comment,
      String message,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         // INIT marks that no database step has started. The blank-input returns below leave
         // errorText[0] at this value.
         errorText[0]  = INIT;

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (comment==null || comment.trim().length()==0) {
            // reject, revoke and rejectAuth report 7307 for a null or blank comment, before
            // message and adminOu are checked.
            returnCode[0] = 7307;
            return;
         }

         // message may be empty, but not null. It is only passed to createUID when a new comment
         // is created.
         if (message==null) {
            returnCode[0] = 7302;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         byte uid[] = null;

         errorText[0] = "DECLARE cursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         DniUidUpdateCursor it;
         synchronized (ec) {
            // Statement index 19 binds userId, COMMITTED and MODIFY. Unlike commit, adminOu is not
            // a parameter of this query; it is only written into the comment.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 19);
            try {
               stmt.setString(1, userId);
               stmt.setString(2, LEVEL_LCSTATUS_COMMITTED);
               stmt.setString(3, LEVEL_STATUS_TOKEN_MODIFY);
               // The cursor requires status COMMITTED and token MODIFY. A level still IN_PROCESS
               // cannot be rejected and gives RC_REJECT_USER_FAILED.
               it = new DniUidUpdateCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH cursor";
         if (it.next()) {
            // Column 1 is the UID of a status comment already attached to the level, or null when
            // there is none.
            uid = it.getCol1();
         }

         if (it.endFetch()) {
            returnCode[0] = RC_REJECT_USER_FAILED;
         } else {
            if ((comment!=null) && (comment.trim().length()>0)) {
               // Without an existing comment, a new UID is created and the comment is inserted as
               // X_LCSTAT_CREATED. With one, that same comment row is rewritten as a reject and
               // marked X_LCSTAT_UPDATED, so the level keeps a single comment reference.
               if (uid==null) {
                  errorText[0] = "createUID";
                  // createUID receives the message after convertStringMsg. If it throws, the
                  // result is 7309 or 7300 with errorText[0] beginning 'createUID; '.
                  uid = createUID(convertStringMsg(message));

                  errorText[0] = "INSERT INTO DNI_STATUS_COMMENT";
                  ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                  if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec1 = ctx1.getExecutionContext();
                  if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec1) {
                     // Statement index 20 takes seven values: UID, comment type, object type,
                     // adminOu, source, status and the comment text. The UID comes first because
                     // it is the new row's key.
                     RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 20);
                     try {
                        stmt.setBytes(1, uid);
                        stmt.setString(2, SCOM_TV_REJECT_COMMITTED);
                        stmt.setString(3, SCOM_OBJ_TV_USER);
                        // The comment records the rejecting adminOu, which need not be the OU that
                        // owns the pending level.
                        stmt.setString(4, adminOu);
                        stmt.setString(5, SOURCE_USER);
                        stmt.setString(6, X_LCSTAT_CREATED);
                        stmt.setString(7, comment);
                        ec1.executeUpdate();
                     } finally { ec1.releaseStatement(); }
                  }
               } else {
                  errorText[0] = "UPDATE DNI_STATUS_COMMENT";
                  ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                  if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec1 = ctx1.getExecutionContext();
                  if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec1) {
                     // Statement index 21 binds the same values as the insert but moves the UID to
                     // the last position, where it selects the row to rewrite.
                     RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 21);
                     try {
                        stmt.setString(1, SCOM_TV_REJECT_COMMITTED);
                        stmt.setString(2, SCOM_OBJ_TV_USER);
                        stmt.setString(3, adminOu);
                        stmt.setString(4, SOURCE_USER);
                        stmt.setString(5, X_LCSTAT_UPDATED);
                        stmt.setString(6, comment);
                        stmt.setBytes(7, uid);
                        ec1.executeUpdate();
                     } finally { ec1.releaseStatement(); }
                  }
               }
            } else {
               if (uid!=null) {
                  // delete old status comment
                  errorText[0] = "DELETE FROM DNI_STATUS_COMMENT";
                  ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                  if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec1 = ctx1.getExecutionContext();
                  if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec1) {
                     RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 22);
                     try {
                        stmt.setBytes(1, uid);
                        ec1.executeUpdate();
                     } finally { ec1.releaseStatement(); }
                  }
                  // Cleared so that the update below stores a null comment reference.
                  uid = null;
               }
            }

            errorText[0] = "UPDATE DNI_USER";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // Statement index 23 runs in every case where a pending level was found, so after a
               // rejection the level is back at IN_PROCESS with its MODIFY token. commit can then
               // be called again for it.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 23);
               try {
                  // Binds uid (new, existing or null) as the level's comment reference while
                  // moving the level back to IN_PROCESS. The filter values are the cursor's.
                  stmt.setString(1, LEVEL_LCSTATUS_IN_PROCESS);
                  stmt.setBytes(2, uid);
                  stmt.setString(3, userId);
                  stmt.setString(4, LEVEL_LCSTATUS_COMMITTED);
                  stmt.setString(5, LEVEL_STATUS_TOKEN_MODIFY);
                  ec1.executeUpdate();
               } finally { ec1.releaseStatement(); }
            }
         } // it.next()

         errorText[0] = "CLOSE cursor";
         // The cursor is closed after the level update, so it stays open while the comment and the
         // level row are changed.
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
   }

   /**
    * Stages adding one role in one OU to a user. The change always lands on a pending level: a new
    * level for an active user, the existing one for a user whose change is pending. An unknown
    * user is created first.
    */
   public static void addRoleToUser(
      String userId,
      String roleName,
      String roleOu,
      String message,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      // The five cursors are declared before the try so the finally block can close each of them.
      // On an early return they are all still null.
      DniUserReadCursor it = null;
      DniUidReadCursor roleResolvedCursor = null;
      DniUidLliReadCursor roleCursor = null;
      DniUidLliReadCursor ouCursor = null;
      DniUidReadCursor usrRoRelCursor = null;
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         // The padded OU name is used in every query below. The emptiness check runs on this
         // padded value after trim, not on roleOu.
         String ouName = padWithBlanks(roleOu, 8);

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (roleName==null || roleName.trim().length()==0) {
            returnCode[0] = RC_NO_ROLE_NAME;
            return;
         }

         if (ouName==null || ouName.trim().length()==0) {
            returnCode[0] = RC_NO_OU_NAME;
            return;
         }

         // The null check on message runs for existing users too, although message is only used
         // when a new user is created.
         if (message==null) {
            returnCode[0] = 7302;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         // Holders for the user row. They are filled either from the fetched row or, for a new
         // user, by the assignments below, so later steps read them the same way in both cases.
         byte uid[]           = null;
         String userName      = null;
         short level          = 0;
         String lcStatus      = null;
         String authStatus    = null;
         byte adminUid[]      = null;
         byte ldapUid[]       = null;
         String creatorOu     = null;
         String curAdminOu    = null;
         String token         = null;
         String lockIndicator = null;
         String lcStatusDB    = null;

         errorText[0] = "DECLARE usrCursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         synchronized (ec) {
            // Statement index 24 reads the user by userId. The fetched row's level, token and
            // status decide whether a new level is created or the pending one is reused.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 24);
            try {
               stmt.setString(1, userId);
               it = new DniUserReadCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH usrCursor";
         // Columns 6 and 13 are read but not kept.
         if (it.next()) {
            uid           = it.getCol1();
            userName      = it.getCol2();
            // level is a short taken from column 3. For an active user it is raised by one further
            // down before any row is written.
            level         = it.getCol3();
            lcStatus      = it.getCol4();
            authStatus    = it.getCol5();
            it.getCol6();
            adminUid      = it.getCol7();
            ldapUid       = it.getCol8();
            creatorOu     = it.getCol9();
            curAdminOu    = it.getCol10();
            token         = it.getCol11();
            lockIndicator = it.getCol12();
            it.getCol13();
            lcStatusDB    = it.getCol14();
         }

         // Unlike removeRoleFromUser, a user that is not found is created here: a new UID, level
         // 1, and a pending MODIFY/IN_PROCESS state owned by adminOu, so the role can be staged in
         // the same call. createUID is given the converted message, which is why message must be
         // non-null. If a later check fails, this method does not remove the user row.
         if (it.endFetch()) {
            errorText[0]  = "createUID";
            // The new UID is created before the user row is inserted, so a failing createUID
            // leaves the database unchanged.
            uid           = createUID(convertStringMsg(message));
            userName      = userId;
            level         = 1;
            lcStatus      = LEVEL_LCSTATUS_IN_PROCESS;
            authStatus    = USR_AUTH_STAT_AUTHORIZED;
            adminUid      = null;
            ldapUid       = null;
            creatorOu     = adminOu;
            curAdminOu    = adminOu;
            token         = LEVEL_STATUS_TOKEN_MODIFY;
            lockIndicator = LEVEL_LOCK_INDICAT_UNLOCKED;
            // source is local to this branch. Only the new-user insert binds it; the later inserts
            // bind SOURCE_USER directly.
            String source = SOURCE_USER;
            lcStatusDB    = X_LCSTAT_CREATED;

            errorText[0] = "ADD NEW USER";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // Statement index 25 binds eleven values and no adminUid or ldapUid, matching the
               // nulls assigned just above.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 25);
               try {
                  stmt.setBytes(1, uid);
                  stmt.setString(2, userName);
                  stmt.setShort(3, level);
                  stmt.setString(4, lcStatus);
                  stmt.setString(5, authStatus);
                  stmt.setString(6, creatorOu);
                  stmt.setString(7, curAdminOu);
                  stmt.setString(8, token);
                  stmt.setString(9, lockIndicator);
                  stmt.setString(10, source);
                  // A new user is stored with X_LCSTAT_CREATED, while a level added for an
                  // existing user is stored with X_LCSTAT_UPDATED further down.
                  stmt.setString(11, lcStatusDB);
                  ec1.executeUpdate();
               } finally { ec1.releaseStatement(); }
            }
         }

         // These checks run only when a change is already pending (token MODIFY). They are nested,
         // so a row that is not IN_PROCESS reports 7306 before a deleted row reports 7305, and a
         // different admin OU reports 7304 before the OU query runs. With any other token none of
         // them apply. For a user created just above, the values set there pass the first three
         // checks, so only the OU query can fail.
         if (token.equals(LEVEL_STATUS_TOKEN_MODIFY)) {
            if (lcStatus.equals(LEVEL_LCSTATUS_IN_PROCESS)) {
               if (!lcStatusDB.equals(X_LCSTAT_DELETED)) {
                  if (curAdminOu.equals(adminOu)) {
                     errorText[0] = "DECLARE validateOuCursor";
                     ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                     if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec1 = ctx1.getExecutionContext();
                     if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec1) {
                        // Parameters 1-4 are repeated as 5-8 for a second part of the same query,
                        // and both blocks must be changed together. Any row returned fails the
                        // call with RC_WRONG_OU_USED before any role or OU is read.
                        RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 26);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, ouName);
                           stmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                           // The level bound here is the pending level read or assigned above, not
                           // a raised one; the increment happens only for an active user, who
                           // skips this block.
                           stmt.setShort(4, level);
                           stmt.setBytes(5, uid);
                           stmt.setString(6, ouName);
                           stmt.setString(7, LEVEL_STATUS_TOKEN_ACTIVE);
                           stmt.setShort(8, level);
                           roleResolvedCursor = new DniUidReadCursor(ec1.executeQuery(), ec1.getFetchSize(), ec1.getMaxRows());
                        } finally { ec1.releaseStatement(); }
                     }

                     // One fetch is enough: the code only asks whether any row exists. The row's
                     // contents are never read.
                     if (roleResolvedCursor.next()) {
                        returnCode[0] = RC_WRONG_OU_USED;
                     }

                     errorText[0] = "CLOSE validateOuCursor";
                     roleResolvedCursor.close();
                  } else {
                     // Example: curAdminOu 'OU2' and adminOu 'OU1' give 7304, because the pending
                     // change belongs to another OU. Nothing is written, and for an existing user
                     // nothing has been written before.
                     returnCode[0] = 7304;
                  }
               } else {
                  returnCode[0] = 7305;
               }
            } else {
               // 7306 means a MODIFY token on a row that is not IN_PROCESS. The role, OU and
               // relation checks are then skipped.
               returnCode[0] = 7306;
            }
         }

         // Each later stage runs only while returnCode[0] is still 0. Cursors are closed in the
         // reverse order of opening, inside the same nested blocks.
         if (returnCode[0]==0) {

            byte roleUid[]  = null;
            String roleLock = null;

            errorText[0] = "DECLARE roleCursor";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // Statement index 27 looks up the role by name and the ACTIVE token. roleName is
               // bound as given; only the OU name is padded.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 27);
               try {
                  stmt.setString(1, roleName);
                  stmt.setString(2, LEVEL_STATUS_TOKEN_ACTIVE);
                  roleCursor = new DniUidLliReadCursor(ec1.executeQuery(), ec1.getFetchSize(), ec1.getMaxRows());
               } finally { ec1.releaseStatement(); }
            }

            errorText[0] = "FETCH roleCursor";
            if (roleCursor.next()) {
               // The role UID is later bound into the relation check and into the relation insert
               // or delete. It identifies the role, not the name.
               roleUid  = roleCursor.getCol1();
               roleLock = roleCursor.getCol2();
            }

            // roleLock is checked only when a row was fetched. A missing active role reports
            // RC_ACTIVE_ROLE_DOES_NOT_EXIST before any lock is looked at.
            if (roleCursor.endFetch()) {
               returnCode[0] = RC_ACTIVE_ROLE_DOES_NOT_EXIST;
            } else {
               if (!roleLock.equals(LEVEL_LOCK_INDICAT_UNLOCKED)) {
                  returnCode[0] = RC_ROLE_IS_LOCKED;
               } // roleLock
            } // roleCursor.endFetch

            if (returnCode[0]==0) {

               byte ouUid[]  = null;
               String ouLock = null;

               errorText[0] = "DECLARE ouCursor";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  // Statement index 28 binds the padded ouName. Example: an OU 'AB' goes in as
                  // 'AB' followed by six blanks.
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 28);
                  try {
                     stmt.setString(1, ouName);
                     stmt.setString(2, LEVEL_STATUS_TOKEN_ACTIVE);
                     ouCursor = new DniUidLliReadCursor(ec2.executeQuery(), ec2.getFetchSize(), ec2.getMaxRows());
                  } finally { ec2.releaseStatement(); }
               }

               errorText[0] = "FETCH ouCursor";
               if (ouCursor.next()) {
                  // ouUid joins roleUid as the key of the relation check and of the insert or
                  // delete that follows.
                  ouUid  = ouCursor.getCol1();
                  ouLock = ouCursor.getCol2();
               }

               // The same rule applies to the OU: existence is checked before the lock.
               if (ouCursor.endFetch()) {
                  returnCode[0] = RC_ACTIVE_OU_DOES_NOT_EXIST;
               } else {
                  if (!ouLock.equals(LEVEL_LOCK_INDICAT_UNLOCKED)) {
                     returnCode[0] = RC_OU_IS_LOCKED;
                  } //ouLock
               } // ouCursor.endFetch

               if (returnCode[0]==0) {

                  errorText[0] = "DECLARE usrRoRelCursor";
                  ConnectionContext ctx3 = DefaultContext.getDefaultContext();
                  if (ctx3 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec3 = ctx3.getExecutionContext();
                  if (ec3 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec3) {
                     // Statement index 29 runs only after the role and the OU were both found and
                     // unlocked, so roleUid and ouUid are set here.
                     RTStatement stmt = ec3.registerStatement(ctx3, DniUser_SJProfileKeys.getKey(0), 29);
                     try {
                        // Any row returned for this user, role UID and OU UID reports
                        // RC_ROLE_OU_ALREADY_ADDED, and nothing is changed. X_LCSTAT_DELETED is
                        // the fourth filter value.
                        stmt.setBytes(1, uid);
                        stmt.setBytes(2, roleUid);
                        stmt.setBytes(3, ouUid);
                        stmt.setString(4, X_LCSTAT_DELETED);
                        usrRoRelCursor = new DniUidReadCursor(ec3.executeQuery(), ec3.getFetchSize(), ec3.getMaxRows());
                     } finally { ec3.releaseStatement(); }
                  }

                  if (usrRoRelCursor.next()) {
                     returnCode[0] = RC_ROLE_OU_ALREADY_ADDED;
                  } else {
                     // true only when the delete of a removal marker matched at least one row. It
                     // then suppresses the relation insert.
                     boolean hasRoles = false;
                     // For an active user the role is not added to the active level. A new level
                     // (level+1) is inserted with token MODIFY and status IN_PROCESS, and the
                     // relation goes onto that level. approve later clears the ACTIVE token of the
                     // level below. Example: active level 2 gives a pending row at level 3.
                     if (token.equals(LEVEL_STATUS_TOKEN_ACTIVE)) {
                        // Create new level in DNI_USER
                        level++;

                        errorText[0] = "INSERT INTO DNI_USER";
                        // These four inserts differ only in whether adminUid and ldapUid are
                        // bound. A null UID is never bound; the variant without that column is
                        // used instead. A new column must be added to all four variants, with the
                        // following parameter positions shifted in each.
                        if ((adminUid==null) && (ldapUid==null)) {
                           ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                           if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                           ExecutionContext ec4 = ctx4.getExecutionContext();
                           if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                           synchronized (ec4) {
                              // Statement index 30 is the variant with neither UID, like the first
                              // variant in approve, but it writes IN_PROCESS and MODIFY instead of
                              // APPROVED.
                              RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 30);
                              try {
                                 stmt.setBytes(1, uid);
                                 stmt.setString(2, userName);
                                 stmt.setShort(3, level);
                                 stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                                 stmt.setString(5, authStatus);
                                 stmt.setString(6, creatorOu);
                                 // The new level is owned by the caller's adminOu, not by
                                 // curAdminOu. commit filters on adminOu, so the same OU has to
                                 // commit this level.
                                 stmt.setString(7, adminOu);
                                 stmt.setString(8, LEVEL_STATUS_TOKEN_MODIFY);
                                 stmt.setString(9, lockIndicator);
                                 stmt.setString(10, SOURCE_USER);
                                 // X_LCSTAT_UPDATED marks a level that changes an existing user.
                                 // approve later copies this value from the pending row.
                                 stmt.setString(11, X_LCSTAT_UPDATED);
                                 ec4.executeUpdate();
                              } finally { ec4.releaseStatement(); }
                           }
                        } else if (adminUid==null) {
                           ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                           if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                           ExecutionContext ec4 = ctx4.getExecutionContext();
                           if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                           synchronized (ec4) {
                              // Statement index 31 is for adminUid null with ldapUid present,
                              // ldapUid at position 6.
                              RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 31);
                              try {
                                 stmt.setBytes(1, uid);
                                 stmt.setString(2, userName);
                                 stmt.setShort(3, level);
                                 stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                                 stmt.setString(5, authStatus);
                                 stmt.setBytes(6, ldapUid);
                                 stmt.setString(7, creatorOu);
                                 stmt.setString(8, adminOu);
                                 stmt.setString(9, LEVEL_STATUS_TOKEN_MODIFY);
                                 stmt.setString(10, lockIndicator);
                                 stmt.setString(11, SOURCE_USER);
                                 stmt.setString(12, X_LCSTAT_UPDATED);
                                 ec4.executeUpdate();
                              } finally { ec4.releaseStatement(); }
                           }
                        } else if (ldapUid==null) {
                           ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                           if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                           ExecutionContext ec4 = ctx4.getExecutionContext();
                           if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                           synchronized (ec4) {
                              // Statement index 32 is for ldapUid null with adminUid present,
                              // adminUid at position 6.
                              RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 32);
                              try {
                                 stmt.setBytes(1, uid);
                                 stmt.setString(2, userName);
                                 stmt.setShort(3, level);
                                 stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                                 stmt.setString(5, authStatus);
                                 stmt.setBytes(6, adminUid);
                                 stmt.setString(7, creatorOu);
                                 stmt.setString(8, adminOu);
                                 stmt.setString(9, LEVEL_STATUS_TOKEN_MODIFY);
                                 stmt.setString(10, lockIndicator);
                                 stmt.setString(11, SOURCE_USER);
                                 stmt.setString(12, X_LCSTAT_UPDATED);
                                 ec4.executeUpdate();
                              } finally { ec4.releaseStatement(); }
                           }
                        } else {
                           ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                           if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                           ExecutionContext ec4 = ctx4.getExecutionContext();
                           if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                           synchronized (ec4) {
                              // Statement index 33 binds both UIDs, thirteen parameters in all.
                              RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 33);
                              try {
                                 stmt.setBytes(1, uid);
                                 stmt.setString(2, userName);
                                 stmt.setShort(3, level);
                                 stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                                 stmt.setString(5, authStatus);
                                 stmt.setBytes(6, adminUid);
                                 stmt.setBytes(7, ldapUid);
                                 stmt.setString(8, creatorOu);
                                 stmt.setString(9, adminOu);
                                 stmt.setString(10, LEVEL_STATUS_TOKEN_MODIFY);
                                 stmt.setString(11, lockIndicator);
                                 stmt.setString(12, SOURCE_USER);
                                 stmt.setString(13, X_LCSTAT_UPDATED);
                                 ec4.executeUpdate();
                              } finally { ec4.releaseStatement(); }
                           }
                        }
                     } else {
                        // the execution context is kept to read the update count afterwards
                        ExecutionContext ec4 = DefaultContext.getDefaultContext().getExecutionContext();

                        // This branch runs when the user already has a pending level. An earlier
                        // removeRoleFromUser in the same change may have left a row marked
                        // X_LCSTAT_DELETED for this role and OU at this level. Deleting that row
                        // restores the relation instead of adding a second one.
                        errorText[0] = "DELETE FROM DNI_USR_ROLE_REL";
                        // Typed as DefaultContext here, unlike the ConnectionContext used
                        // elsewhere. registerStatement takes it as the connection context.
                        DefaultContext ctx4 = DefaultContext.getDefaultContext();
                        if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                        if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                        synchronized (ec4) {
                           // Statement index 34 binds UID, OU UID, role UID, the current level and
                           // X_LCSTAT_DELETED. OU comes before role, the same order as in the
                           // insert below.
                           RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 34);
                           try {
                              stmt.setBytes(1, uid);
                              stmt.setBytes(2, ouUid);
                              stmt.setBytes(3, roleUid);
                              // For a user with a pending level, level was not incremented, so the
                              // delete looks at the pending level itself.
                              stmt.setShort(4, level);
                              stmt.setString(5, X_LCSTAT_DELETED);
                              ec4.executeUpdate();
                           } finally { ec4.releaseStatement(); }
                        }
                        // getUpdateCount reports the last statement run on ec4, which is why ec4
                        // must be the context the DELETE ran on. A count above 0 means a pending
                        // removal was undone, and no new relation row is inserted.
                        if (ec4.getUpdateCount()>0) {
                           hasRoles = true;
                        }
                     }

                     // This always runs for an active user, on the new level. For a user with a
                     // pending level it runs only when no removal marker was deleted above.
                     if (!hasRoles) {
                        errorText[0] = "INSERT INTO DNI_USR_ROLE_REL";
                        ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                        if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                        ExecutionContext ec4 = ctx4.getExecutionContext();
                        if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                        synchronized (ec4) {
                           // Statement index 35 is the relation insert, with SOURCE_USER and
                           // X_LCSTAT_CREATED as its last two values.
                           RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 35);
                           try {
                              stmt.setBytes(1, uid);
                              stmt.setBytes(2, ouUid);
                              stmt.setBytes(3, roleUid);
                              // For an active user, level is the newly inserted level, so the
                              // relation belongs to the pending change and not to the active
                              // level.
                              stmt.setShort(4, level);
                              stmt.setString(5, SOURCE_USER);
                              // X_LCSTAT_CREATED marks a relation added in this change. approve's
                              // created-role cursor binds the same value.
                              stmt.setString(6, X_LCSTAT_CREATED);
                              ec4.executeUpdate();
                           } finally { ec4.releaseStatement(); }
                        }
                     } // !hasRoles
                  } // usrRoRelCursor.next

                  errorText[0] = "CLOSE usrRoRelCursor";
                  // The relation cursor is closed inside the block that opened it, and the OU and
                  // role cursors follow in reverse order of opening.
                  usrRoRelCursor.close();
               } // !ouCursor.endFetch

               errorText[0] = "CLOSE ouCursor";
               ouCursor.close();
            } // !roleCursor.endFetch

            errorText[0] = "CLOSE roleCursor";
            roleCursor.close();
         } // returnCode[0]==0

         errorText[0] = "CLOSE usrCursor";
         // Reached on every normal path, including the ones that set an error code, so the user
         // cursor is closed here before EXIT.
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
      finally {
         // The finally block closes the cursors in reverse order of their declaration. Those
         // closed above, or never opened, are passed again.
         closeCursor(usrRoRelCursor);
         closeCursor(ouCursor);
         closeCursor(roleCursor);
         closeCursor(roleResolvedCursor);
         closeCursor(it);
      }
   }


   /**
    * Stages removing one role in one OU from a user. Unlike addRoleToUser, the user must already
    * exist. The pending-change checks and the level increment are the same as in addRoleToUser.
    */
   public static void removeRoleFromUser(
      String userId,
      String roleName,
      String roleOu,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      // Three cursors are declared here, since this method needs no role or OU lookup cursor.
      DniUserReadCursor it = null;
      DniUidReadCursor roleResolvedCursor = null;
      DniUserRemoveRoleCursor relCursor = null;
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         // Padding happens before the userId check, so roleOu is padded even when the call then
         // fails on a blank userId.
         String ouName = padWithBlanks(roleOu, 8);

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (roleName==null || roleName.trim().length()==0) {
            returnCode[0] = RC_NO_ROLE_NAME;
            return;
         }

         if (ouName==null || ouName.trim().length()==0) {
            returnCode[0] = RC_NO_OU_NAME;
            return;
         }

         // There is no message parameter, because this method never creates a user and so never
         // calls createUID.
         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         byte uid[]           = null;
         String userName      = null;
         short level          = 0;
         String lcStatus      = null;
         String authStatus    = null;
         byte adminUid[]      = null;
         byte ldapUid[]       = null;
         String creatorOu     = null;
         String curAdminOu    = null;
         String token         = null;
         String lockIndicator = null;
         String lcStatusDB    = null;

         errorText[0] = "DECLARE usrCursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         synchronized (ec) {
            // Statement index 36 reads the user row by userId, the same read as in addRoleToUser.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 36);
            try {
               stmt.setString(1, userId);
               it = new DniUserReadCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH usrCursor";
         if (it.next()) {
            uid           = it.getCol1();
            userName      = it.getCol2();
            level         = it.getCol3();
            lcStatus      = it.getCol4();
            authStatus    = it.getCol5();
            it.getCol6();
            adminUid      = it.getCol7();
            ldapUid       = it.getCol8();
            creatorOu     = it.getCol9();
            curAdminOu    = it.getCol10();
            token         = it.getCol11();
            lockIndicator = it.getCol12();
            it.getCol13();
            lcStatusDB    = it.getCol14();
         }

         // A missing user is reported as RC_USER_DOES_NOT_EXIST. No user is created here.
         if (it.endFetch()) {
            returnCode[0] = RC_USER_DOES_NOT_EXIST;
         } else {

         // Same nested order as addRoleToUser: 7306 first for a MODIFY row that is not IN_PROCESS,
         // then 7305 for a deleted row, then 7304 for another admin OU, then the OU validation
         // query.
         if (token.equals(LEVEL_STATUS_TOKEN_MODIFY)) {
            if (lcStatus.equals(LEVEL_LCSTATUS_IN_PROCESS)) {
               if (!lcStatusDB.equals(X_LCSTAT_DELETED)) {
                  if (curAdminOu.equals(adminOu)) {
                     errorText[0] = "DECLARE validateOuCursor";
                     ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                     if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec1 = ctx1.getExecutionContext();
                     if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec1) {
                        // Statement index 37 binds the same eight values as the validation query
                        // in addRoleToUser. The two blocks, 1 to 4 and 5 to 8, have to stay alike.
                        RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 37);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, ouName);
                           stmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                           stmt.setShort(4, level);
                           stmt.setBytes(5, uid);
                           stmt.setString(6, ouName);
                           stmt.setString(7, LEVEL_STATUS_TOKEN_ACTIVE);
                           stmt.setShort(8, level);
                           roleResolvedCursor = new DniUidReadCursor(ec1.executeQuery(), ec1.getFetchSize(), ec1.getMaxRows());
                        } finally { ec1.releaseStatement(); }
                     }

                     // Any row fails the call with RC_WRONG_OU_USED. The relation cursor below is
                     // then never opened.
                     if (roleResolvedCursor.next()) {
                        returnCode[0] = RC_WRONG_OU_USED;
                     }

                     errorText[0] = "CLOSE validateOuCursor";
                     roleResolvedCursor.close();
                  } else {
                     returnCode[0] = 7304;
                  }
               } else {
                  returnCode[0] = 7305;
               }
            } else {
               returnCode[0] = 7306;
            }
         }

         if (returnCode[0]==0) {

            byte relOuUid[]   = null;
            byte relRoleUid[] = null;
            short relLevel    = 0;

            errorText[0] = "DECLARE relCursor";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // The relation is found through the OU name and role name. The OU UID, role UID and
               // level it returns drive the delete or marker insert below.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 38);
               try {
                  stmt.setBytes(1, uid);
                  stmt.setString(2, ouName);
                  stmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                  // roleName is bound as given, while the OU name is padded. Both names carry the
                  // ACTIVE token as their next value.
                  stmt.setString(4, roleName);
                  stmt.setString(5, LEVEL_STATUS_TOKEN_ACTIVE);
                  stmt.setBytes(6, uid);
                  // The seventh value is X_LCSTAT_DELETED, bound together with the user's UID as
                  // its own block after the name filters.
                  stmt.setString(7, X_LCSTAT_DELETED);
                  relCursor = new DniUserRemoveRoleCursor(ec1.executeQuery(), ec1.getFetchSize(), ec1.getMaxRows());
               } finally { ec1.releaseStatement(); }
            }

            errorText[0] = "FETCH relCursor";
            // Only the first matching relation is used. Its OU UID, role UID and level drive the
            // steps below.
            if (relCursor.next()) {
               relOuUid   = relCursor.getCol1();
               relRoleUid = relCursor.getCol2();
               relLevel   = relCursor.getCol3();
            }

            // A user without this relation reports RC_ROLE_OU_WAS_NOT_ADDED. No new level is
            // created in that case.
            if (relCursor.endFetch()) {
               returnCode[0] = RC_ROLE_OU_WAS_NOT_ADDED;
            } else {
               // For an active user, a new pending level is inserted exactly as in addRoleToUser,
               // before the relation is handled.
               if (token.equals(LEVEL_STATUS_TOKEN_ACTIVE)) {
                  // Create new level in DNI_USER
                  level++;

                  errorText[0] = "INSERT INTO DNI_USER";
                  if ((adminUid==null) && (ldapUid==null)) {
                     ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                     if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec2 = ctx2.getExecutionContext();
                     if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec2) {
                        // Statement index 39 is the variant with neither UID. The four inserts
                        // here mirror statements 30 to 33 of addRoleToUser.
                        RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 39);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, userName);
                           stmt.setShort(3, level);
                           stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                           stmt.setString(5, authStatus);
                           stmt.setString(6, creatorOu);
                           stmt.setString(7, adminOu);
                           stmt.setString(8, LEVEL_STATUS_TOKEN_MODIFY);
                           stmt.setString(9, lockIndicator);
                           stmt.setString(10, SOURCE_USER);
                           stmt.setString(11, X_LCSTAT_UPDATED);
                           ec2.executeUpdate();
                        } finally { ec2.releaseStatement(); }
                     }
                  } else if (adminUid==null) {
                     ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                     if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec2 = ctx2.getExecutionContext();
                     if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec2) {
                        // Statement index 40: adminUid null, ldapUid present at position 6.
                        RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 40);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, userName);
                           stmt.setShort(3, level);
                           stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                           stmt.setString(5, authStatus);
                           stmt.setBytes(6, ldapUid);
                           stmt.setString(7, creatorOu);
                           stmt.setString(8, adminOu);
                           stmt.setString(9, LEVEL_STATUS_TOKEN_MODIFY);
                           stmt.setString(10, lockIndicator);
                           stmt.setString(11, SOURCE_USER);
                           stmt.setString(12, X_LCSTAT_UPDATED);
                           ec2.executeUpdate();
                        } finally { ec2.releaseStatement(); }
                     }
                  } else if (ldapUid==null) {
                     ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                     if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec2 = ctx2.getExecutionContext();
                     if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec2) {
                        // Statement index 41: ldapUid null, adminUid present at position 6.
                        RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 41);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, userName);
                           stmt.setShort(3, level);
                           stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                           stmt.setString(5, authStatus);
                           stmt.setBytes(6, adminUid);
                           stmt.setString(7, creatorOu);
                           stmt.setString(8, adminOu);
                           stmt.setString(9, LEVEL_STATUS_TOKEN_MODIFY);
                           stmt.setString(10, lockIndicator);
                           stmt.setString(11, SOURCE_USER);
                           stmt.setString(12, X_LCSTAT_UPDATED);
                           ec2.executeUpdate();
                        } finally { ec2.releaseStatement(); }
                     }
                  } else {
                     ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                     if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec2 = ctx2.getExecutionContext();
                     if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec2) {
                        // Statement index 42: both UIDs bound, at positions 6 and 7.
                        RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 42);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, userName);
                           stmt.setShort(3, level);
                           stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                           stmt.setString(5, authStatus);
                           stmt.setBytes(6, adminUid);
                           stmt.setBytes(7, ldapUid);
                           stmt.setString(8, creatorOu);
                           stmt.setString(9, adminOu);
                           stmt.setString(10, LEVEL_STATUS_TOKEN_MODIFY);
                           stmt.setString(11, lockIndicator);
                           stmt.setString(12, SOURCE_USER);
                           stmt.setString(13, X_LCSTAT_UPDATED);
                           ec2.executeUpdate();
                        } finally { ec2.releaseStatement(); }
                     }
                  }
               }

               // For an active user, level has already been raised by one above. A relation whose
               // level equals the current level was added in this same pending change, so its row
               // is simply deleted. Otherwise a row marked X_LCSTAT_DELETED is inserted at the
               // current level, and the earlier row is kept. Example: a relation at level 2 with
               // the user active at level 2 gives level 3, and 3 differs from 2, so a marker is
               // inserted at level 3. A relation added at pending level 3 is deleted outright.
               if (level==relLevel) {
                  errorText[0] = "DELETE FROM DNI_USR_ROLE_REL";
                  ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                  if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec2 = ctx2.getExecutionContext();
                  if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec2) {
                     // Statement index 43 binds relLevel and X_LCSTAT_DELETED after the three
                     // UIDs. relLevel equals level on this branch, so either value selects the
                     // same level.
                     RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 43);
                     try {
                        stmt.setBytes(1, uid);
                        stmt.setBytes(2, relOuUid);
                        stmt.setBytes(3, relRoleUid);
                        stmt.setShort(4, relLevel);
                        stmt.setString(5, X_LCSTAT_DELETED);
                        ec2.executeUpdate();
                     } finally { ec2.releaseStatement(); }
                  }
               } else {
                  errorText[0] = "INSERT INTO DNI_USR_ROLE_REL";
                  ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                  if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec2 = ctx2.getExecutionContext();
                  if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec2) {
                     // Statement index 44 writes the marker row with SOURCE_USER and
                     // X_LCSTAT_DELETED. approve's deleted-role cursor binds this status.
                     RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 44);
                     try {
                        stmt.setBytes(1, uid);
                        stmt.setBytes(2, relOuUid);
                        stmt.setBytes(3, relRoleUid);
                        // The marker is written at the current level, not at relLevel. This is the
                        // row that a later addRoleToUser in the same change deletes again.
                        stmt.setShort(4, level);
                        stmt.setString(5, SOURCE_USER);
                        stmt.setString(6, X_LCSTAT_DELETED);
                        ec2.executeUpdate();
                     } finally { ec2.releaseStatement(); }
                  }
               }
            } // !relCursor.endFetch

            errorText[0] = "CLOSE relCursor";
            // Closed inside the block that opened it. The user cursor is closed after it.
            relCursor.close();
         } // returnCode[0]==0
         } // user exists

         errorText[0] = "CLOSE usrCursor";
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
      finally {
         // relCursor is still null when an earlier check stopped the method, for example
         // RC_USER_DOES_NOT_EXIST.
         closeCursor(relCursor);
         closeCursor(roleResolvedCursor);
         closeCursor(it);
      }
   }


   /**
    * Same flow as addRoleToUser, applied to role groups and DNI_USR_RG_REL, with the ROLEGROUP
    * return codes. The checks, level handling and the delete-then-insert rule are identical.
    */
   public static void addRoleGroupToUser(
      String userId,
      String roleGroupName,
      String roleGroupOu,
      String message,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      // The same five cursor slots as addRoleToUser, with roleGroupCursor and usrRgRelCursor in
      // place of the role cursors.
      DniUserReadCursor it = null;
      DniUidReadCursor roleResolvedCursor = null;
      DniUidLliReadCursor roleGroupCursor = null;
      DniUidLliReadCursor ouCursor = null;
      DniUidReadCursor usrRgRelCursor = null;
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         // The padded OU name is used in every query below. The emptiness check runs on the padded
         // value.
         String ouName = padWithBlanks(roleGroupOu, 8);

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (roleGroupName==null || roleGroupName.trim().length()==0) {
            returnCode[0] = RC_NO_ROLEGROUP_NAME;
            return;
         }

         // The padded value is checked, so a null roleGroupOu fails here only if padWithBlanks
         // returns null or blanks for it.
         if (ouName==null || ouName.trim().length()==0) {
            returnCode[0] = RC_NO_OU_NAME;
            return;
         }

         if (message==null) {
            returnCode[0] = 7302;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         byte uid[]           = null;
         String userName      = null;
         short level          = 0;
         String lcStatus      = null;
         String authStatus    = null;
         byte adminUid[]      = null;
         byte ldapUid[]       = null;
         String creatorOu     = null;
         String curAdminOu    = null;
         String token         = null;
         String lockIndicator = null;
         String lcStatusDB    = null;

         errorText[0] = "DECLARE usrCursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         synchronized (ec) {
            // Statement index 45 reads the user row by userId, like index 24 in addRoleToUser.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 45);
            try {
               stmt.setString(1, userId);
               it = new DniUserReadCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH usrCursor";
         if (it.next()) {
            uid           = it.getCol1();
            userName      = it.getCol2();
            level         = it.getCol3();
            lcStatus      = it.getCol4();
            authStatus    = it.getCol5();
            it.getCol6();
            adminUid      = it.getCol7();
            ldapUid       = it.getCol8();
            creatorOu     = it.getCol9();
            curAdminOu    = it.getCol10();
            token         = it.getCol11();
            lockIndicator = it.getCol12();
            it.getCol13();
            lcStatusDB    = it.getCol14();
         }

         // An unknown user is created at level 1 in a pending state owned by adminOu, as in
         // addRoleToUser.
         if (it.endFetch()) {
            errorText[0]  = "createUID";
            // As in addRoleToUser, the user row is inserted before the later checks. A check that
            // fails afterwards leaves the new level-1 user in place.
            uid           = createUID(convertStringMsg(message));
            userName      = userId;
            level         = 1;
            lcStatus      = LEVEL_LCSTATUS_IN_PROCESS;
            authStatus    = USR_AUTH_STAT_AUTHORIZED;
            adminUid      = null;
            ldapUid       = null;
            creatorOu     = adminOu;
            curAdminOu    = adminOu;
            token         = LEVEL_STATUS_TOKEN_MODIFY;
            lockIndicator = LEVEL_LOCK_INDICAT_UNLOCKED;
            String source = SOURCE_USER;
            lcStatusDB    = X_LCSTAT_CREATED;

            errorText[0] = "ADD NEW USER";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // Statement index 46 binds the same eleven values as index 25.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 46);
               try {
                  stmt.setBytes(1, uid);
                  stmt.setString(2, userName);
                  stmt.setShort(3, level);
                  stmt.setString(4, lcStatus);
                  stmt.setString(5, authStatus);
                  stmt.setString(6, creatorOu);
                  stmt.setString(7, curAdminOu);
                  stmt.setString(8, token);
                  stmt.setString(9, lockIndicator);
                  stmt.setString(10, source);
                  stmt.setString(11, lcStatusDB);
                  ec1.executeUpdate();
               } finally { ec1.releaseStatement(); }
            }
         }

         // Same nested checks as in addRoleToUser. They apply only while a change is pending.
         if (token.equals(LEVEL_STATUS_TOKEN_MODIFY)) {
            if (lcStatus.equals(LEVEL_LCSTATUS_IN_PROCESS)) {
               if (!lcStatusDB.equals(X_LCSTAT_DELETED)) {
                  if (curAdminOu.equals(adminOu)) {
                     errorText[0] = "DECLARE validateOuCursor";
                     ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                     if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec1 = ctx1.getExecutionContext();
                     if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec1) {
                        // Statement index 47 is the OU validation query for role groups, bound
                        // like index 26.
                        RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 47);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, ouName);
                           stmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                           stmt.setShort(4, level);
                           stmt.setBytes(5, uid);
                           stmt.setString(6, ouName);
                           stmt.setString(7, LEVEL_STATUS_TOKEN_ACTIVE);
                           stmt.setShort(8, level);
                           roleResolvedCursor = new DniUidReadCursor(ec1.executeQuery(), ec1.getFetchSize(), ec1.getMaxRows());
                        } finally { ec1.releaseStatement(); }
                     }

                     if (roleResolvedCursor.next()) {
                        returnCode[0] = RC_WRONG_OU_USED;
                     }

                     errorText[0] = "CLOSE validateOuCursor";
                     roleResolvedCursor.close();
                  } else {
                     // Example: a pending change owned by 'OU2' and a call from 'OU1' gives 7304
                     // here too.
                     returnCode[0] = 7304;
                  }
               } else {
                  returnCode[0] = 7305;
               }
            } else {
               returnCode[0] = 7306;
            }
         }

         if (returnCode[0]==0) {

            byte roleGroupUid[]  = null;
            String roleGroupLock = null;

            errorText[0] = "DECLARE roleGroupCursor";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // Statement index 48 looks up the role group by name and the ACTIVE token.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 48);
               try {
                  stmt.setString(1, roleGroupName);
                  stmt.setString(2, LEVEL_STATUS_TOKEN_ACTIVE);
                  roleGroupCursor = new DniUidLliReadCursor(ec1.executeQuery(), ec1.getFetchSize(), ec1.getMaxRows());
               } finally { ec1.releaseStatement(); }
            }

            errorText[0] = "FETCH roleGroupCursor";
            if (roleGroupCursor.next()) {
               roleGroupUid  = roleGroupCursor.getCol1();
               roleGroupLock = roleGroupCursor.getCol2();
            }

            // A missing active role group is reported before its lock is checked.
            if (roleGroupCursor.endFetch()) {
               returnCode[0] = RC_ACTIVE_ROLEGROUP_DOES_NOT_EXIST;
            } else {
               // The lock is read only when a row was fetched. A missing role group has already
               // set RC_ACTIVE_ROLEGROUP_DOES_NOT_EXIST.
               if (!roleGroupLock.equals(LEVEL_LOCK_INDICAT_UNLOCKED)) {
                  returnCode[0] = RC_ROLEGROUP_IS_LOCKED;
               } // roleGroupLock
            } // roleGroupCursor.endFetch

            if (returnCode[0]==0) {

               byte ouUid[]  = null;
               String ouLock = null;

               errorText[0] = "DECLARE ouCursor";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  // Statement index 49 is the OU lookup, with the same two values as index 28.
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 49);
                  try {
                     stmt.setString(1, ouName);
                     stmt.setString(2, LEVEL_STATUS_TOKEN_ACTIVE);
                     ouCursor = new DniUidLliReadCursor(ec2.executeQuery(), ec2.getFetchSize(), ec2.getMaxRows());
                  } finally { ec2.releaseStatement(); }
               }

               errorText[0] = "FETCH ouCursor";
               if (ouCursor.next()) {
                  ouUid  = ouCursor.getCol1();
                  ouLock = ouCursor.getCol2();
               }

               if (ouCursor.endFetch()) {
                  returnCode[0] = RC_ACTIVE_OU_DOES_NOT_EXIST;
               } else {
                  if (!ouLock.equals(LEVEL_LOCK_INDICAT_UNLOCKED)) {
                     returnCode[0] = RC_OU_IS_LOCKED;
                  } //ouLock
               } // ouCursor.endFetch

               if (returnCode[0]==0) {

                  errorText[0] = "DECLARE usrRgRelCursor";
                  ConnectionContext ctx3 = DefaultContext.getDefaultContext();
                  if (ctx3 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec3 = ctx3.getExecutionContext();
                  if (ec3 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec3) {
                     // Statement index 50 checks for an existing relation with the user UID, role
                     // group UID, OU UID and X_LCSTAT_DELETED.
                     RTStatement stmt = ec3.registerStatement(ctx3, DniUser_SJProfileKeys.getKey(0), 50);
                     try {
                        stmt.setBytes(1, uid);
                        stmt.setBytes(2, roleGroupUid);
                        stmt.setBytes(3, ouUid);
                        stmt.setString(4, X_LCSTAT_DELETED);
                        usrRgRelCursor = new DniUidReadCursor(ec3.executeQuery(), ec3.getFetchSize(), ec3.getMaxRows());
                     } finally { ec3.releaseStatement(); }
                  }

                  // An existing relation for this user, role group and OU reports
                  // RC_ROLEGROUP_OU_ALREADY_ADDED, and nothing is changed.
                  if (usrRgRelCursor.next()) {
                     returnCode[0] = RC_ROLEGROUP_OU_ALREADY_ADDED;
                  } else {
                     // true only after a removal marker was deleted at the pending level. It keeps
                     // the insert below from adding a second relation row.
                     boolean hasRoles = false;
                     // For an active user, the role group is staged on a new level (level+1) and
                     // not on the active one.
                     if (token.equals(LEVEL_STATUS_TOKEN_ACTIVE)) {
                        // Create new level in DNI_USER
                        level++;

                        errorText[0] = "INSERT INTO DNI_USER";
                        if ((adminUid==null) && (ldapUid==null)) {
                           ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                           if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                           ExecutionContext ec4 = ctx4.getExecutionContext();
                           if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                           synchronized (ec4) {
                              // Statement indices 51 to 54 are the four level-insert variants,
                              // chosen by which of adminUid and ldapUid is null, in the same order
                              // as 30 to 33.
                              RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 51);
                              try {
                                 stmt.setBytes(1, uid);
                                 stmt.setString(2, userName);
                                 stmt.setShort(3, level);
                                 stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                                 stmt.setString(5, authStatus);
                                 stmt.setString(6, creatorOu);
                                 // The caller's adminOu owns the new level, so the same OU has to
                                 // commit it.
                                 stmt.setString(7, adminOu);
                                 stmt.setString(8, LEVEL_STATUS_TOKEN_MODIFY);
                                 stmt.setString(9, lockIndicator);
                                 stmt.setString(10, SOURCE_USER);
                                 stmt.setString(11, X_LCSTAT_UPDATED);
                                 ec4.executeUpdate();
                              } finally { ec4.releaseStatement(); }
                           }
                        } else if (adminUid==null) {
                           ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                           if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                           ExecutionContext ec4 = ctx4.getExecutionContext();
                           if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                           synchronized (ec4) {
                              RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 52);
                              try {
                                 stmt.setBytes(1, uid);
                                 stmt.setString(2, userName);
                                 stmt.setShort(3, level);
                                 stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                                 stmt.setString(5, authStatus);
                                 stmt.setBytes(6, ldapUid);
                                 stmt.setString(7, creatorOu);
                                 stmt.setString(8, adminOu);
                                 stmt.setString(9, LEVEL_STATUS_TOKEN_MODIFY);
                                 stmt.setString(10, lockIndicator);
                                 stmt.setString(11, SOURCE_USER);
                                 stmt.setString(12, X_LCSTAT_UPDATED);
                                 ec4.executeUpdate();
                              } finally { ec4.releaseStatement(); }
                           }
                        } else if (ldapUid==null) {
                           ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                           if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                           ExecutionContext ec4 = ctx4.getExecutionContext();
                           if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                           synchronized (ec4) {
                              RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 53);
                              try {
                                 stmt.setBytes(1, uid);
                                 stmt.setString(2, userName);
                                 stmt.setShort(3, level);
                                 stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                                 stmt.setString(5, authStatus);
                                 stmt.setBytes(6, adminUid);
                                 stmt.setString(7, creatorOu);
                                 stmt.setString(8, adminOu);
                                 stmt.setString(9, LEVEL_STATUS_TOKEN_MODIFY);
                                 stmt.setString(10, lockIndicator);
                                 stmt.setString(11, SOURCE_USER);
                                 stmt.setString(12, X_LCSTAT_UPDATED);
                                 ec4.executeUpdate();
                              } finally { ec4.releaseStatement(); }
                           }
                        } else {
                           ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                           if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                           ExecutionContext ec4 = ctx4.getExecutionContext();
                           if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                           synchronized (ec4) {
                              RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 54);
                              try {
                                 stmt.setBytes(1, uid);
                                 stmt.setString(2, userName);
                                 stmt.setShort(3, level);
                                 stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                                 stmt.setString(5, authStatus);
                                 stmt.setBytes(6, adminUid);
                                 stmt.setBytes(7, ldapUid);
                                 stmt.setString(8, creatorOu);
                                 stmt.setString(9, adminOu);
                                 stmt.setString(10, LEVEL_STATUS_TOKEN_MODIFY);
                                 stmt.setString(11, lockIndicator);
                                 stmt.setString(12, SOURCE_USER);
                                 stmt.setString(13, X_LCSTAT_UPDATED);
                                 ec4.executeUpdate();
                              } finally { ec4.releaseStatement(); }
                           }
                        }
                     } else {
                        // the execution context is kept to read the update count afterwards
                        ExecutionContext ec4 = DefaultContext.getDefaultContext().getExecutionContext();

                        // Deleting a removal marker left by removeRoleGroupFromUser at this
                        // pending level restores the relation. The update count below decides
                        // whether an insert is still needed.
                        errorText[0] = "DELETE FROM DNI_USR_RG_REL";
                        DefaultContext ctx4 = DefaultContext.getDefaultContext();
                        if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                        if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                        synchronized (ec4) {
                           // Statement index 55 deletes a DNI_USR_RG_REL marker at the current
                           // level, with OU UID before role group UID.
                           RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 55);
                           try {
                              stmt.setBytes(1, uid);
                              stmt.setBytes(2, ouUid);
                              stmt.setBytes(3, roleGroupUid);
                              stmt.setShort(4, level);
                              stmt.setString(5, X_LCSTAT_DELETED);
                              ec4.executeUpdate();
                           } finally { ec4.releaseStatement(); }
                        }
                        // Reads the count of the DELETE just run on this same ec4.
                        if (ec4.getUpdateCount()>0) {
                           hasRoles = true;
                        }
                     }

                     if (!hasRoles) {
                        errorText[0] = "INSERT INTO DNI_USR_RG_REL";
                        ConnectionContext ctx4 = DefaultContext.getDefaultContext();
                        if (ctx4 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                        ExecutionContext ec4 = ctx4.getExecutionContext();
                        if (ec4 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                        synchronized (ec4) {
                           // Statement index 56 inserts the relation at the current level with
                           // X_LCSTAT_CREATED.
                           RTStatement stmt = ec4.registerStatement(ctx4, DniUser_SJProfileKeys.getKey(0), 56);
                           try {
                              stmt.setBytes(1, uid);
                              stmt.setBytes(2, ouUid);
                              stmt.setBytes(3, roleGroupUid);
                              // For an active user this is the level inserted above; for a pending
                              // user it is the existing pending level.
                              stmt.setShort(4, level);
                              stmt.setString(5, SOURCE_USER);
                              stmt.setString(6, X_LCSTAT_CREATED);
                              ec4.executeUpdate();
                           } finally { ec4.releaseStatement(); }
                        }
                     } // !hasRoles
                  } // usrRgRelCursor.next

                  errorText[0] = "CLOSE usrRgRelCursor";
                  usrRgRelCursor.close();
               } // !ouCursor.endFetch

               errorText[0] = "CLOSE ouCursor";
               ouCursor.close();
            } // !roleGroupCursor.endFetch

            errorText[0] = "CLOSE roleGroupCursor";
            // Closed after the OU cursor, in reverse order of opening, and only on the path where
            // the cursor was opened.
            roleGroupCursor.close();
         } // returnCode[0]==0

         errorText[0] = "CLOSE usrCursor";
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
      finally {
         // All five cursors are passed to closeCursor again, whether closed above, never opened,
         // or left open by an exception.
         closeCursor(usrRgRelCursor);
         closeCursor(ouCursor);
         closeCursor(roleGroupCursor);
         closeCursor(roleResolvedCursor);
         closeCursor(it);
      }
   }

   /**
    * Same flow as removeRoleFromUser, applied to role groups and DNI_USR_RG_REL. The user must
    * exist.
    */
   public static void removeRoleGroupFromUser(
      String userId,
      String roleGroupName,
      String roleGroupOu,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      DniUserReadCursor it = null;
      DniUidReadCursor roleResolvedCursor = null;
      DniUserRemoveRoleGroupCursor usrRgRelCursor = null;
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         // Padding to eight characters happens before the checks; every later query binds this
         // padded name.
         String ouName = padWithBlanks(roleGroupOu, 8);

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (roleGroupName==null || roleGroupName.trim().length()==0) {
            returnCode[0] = RC_NO_ROLEGROUP_NAME;
            return;
         }

         if (ouName==null || ouName.trim().length()==0) {
            returnCode[0] = RC_NO_OU_NAME;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         byte uid[]           = null;
         String userName      = null;
         short level          = 0;
         String lcStatus      = null;
         String authStatus    = null;
         byte adminUid[]      = null;
         byte ldapUid[]       = null;
         String creatorOu     = null;
         String curAdminOu    = null;
         String token         = null;
         String lockIndicator = null;
         String lcStatusDB    = null;

         errorText[0] = "DECLARE usrCursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         synchronized (ec) {
            // Statement index 57 reads the user row by userId.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 57);
            try {
               stmt.setString(1, userId);
               it = new DniUserReadCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH usrCursor";
         if (it.next()) {
            uid           = it.getCol1();
            userName      = it.getCol2();
            level         = it.getCol3();
            lcStatus      = it.getCol4();
            authStatus    = it.getCol5();
            it.getCol6();
            adminUid      = it.getCol7();
            ldapUid       = it.getCol8();
            creatorOu     = it.getCol9();
            curAdminOu    = it.getCol10();
            token         = it.getCol11();
            lockIndicator = it.getCol12();
            it.getCol13();
            lcStatusDB    = it.getCol14();
         }

         if (it.endFetch()) {
            returnCode[0] = RC_USER_DOES_NOT_EXIST;
         } else {

         // The same four nested checks as removeRoleFromUser, run only when the user row carries
         // the MODIFY token.
         if (token.equals(LEVEL_STATUS_TOKEN_MODIFY)) {
            if (lcStatus.equals(LEVEL_LCSTATUS_IN_PROCESS)) {
               if (!lcStatusDB.equals(X_LCSTAT_DELETED)) {
                  if (curAdminOu.equals(adminOu)) {
                     errorText[0] = "DECLARE validateOuCursor";
                     ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                     if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec1 = ctx1.getExecutionContext();
                     if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec1) {
                        // Statement index 58 is the OU validation query, with the two parameter
                        // blocks bound alike.
                        RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 58);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, ouName);
                           stmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                           stmt.setShort(4, level);
                           stmt.setBytes(5, uid);
                           stmt.setString(6, ouName);
                           stmt.setString(7, LEVEL_STATUS_TOKEN_ACTIVE);
                           stmt.setShort(8, level);
                           roleResolvedCursor = new DniUidReadCursor(ec1.executeQuery(), ec1.getFetchSize(), ec1.getMaxRows());
                        } finally { ec1.releaseStatement(); }
                     }

                     if (roleResolvedCursor.next()) {
                        returnCode[0] = RC_WRONG_OU_USED;
                     }

                     errorText[0] = "CLOSE validateOuCursor";
                     roleResolvedCursor.close();
                  } else {
                     returnCode[0] = 7304;
                  }
               } else {
                  returnCode[0] = 7305;
               }
            } else {
               returnCode[0] = 7306;
            }
         }

         if (returnCode[0]==0) {

            byte relOuUid[]        = null;
            byte relRoleGroupUid[] = null;
            short relLevel         = 0;

            errorText[0] = "DECLARE usrRgRelCursor";
            ConnectionContext ctx1 = DefaultContext.getDefaultContext();
            if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
            ExecutionContext ec1 = ctx1.getExecutionContext();
            if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
            synchronized (ec1) {
               // Statement index 59 searches the relation by the padded OU name and the role group
               // name, each with the ACTIVE token.
               RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 59);
               try {
                  stmt.setBytes(1, uid);
                  stmt.setString(2, ouName);
                  stmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                  stmt.setString(4, roleGroupName);
                  stmt.setString(5, LEVEL_STATUS_TOKEN_ACTIVE);
                  stmt.setBytes(6, uid);
                  stmt.setString(7, X_LCSTAT_DELETED);
                  usrRgRelCursor = new DniUserRemoveRoleGroupCursor(ec1.executeQuery(), ec1.getFetchSize(), ec1.getMaxRows());
               } finally { ec1.releaseStatement(); }
            }

            errorText[0] = "FETCH usrRgRelCursor";
            // Only the first relation row is used. Its OU UID, role group UID and level decide
            // between delete and marker.
            if (usrRgRelCursor.next()) {
               relOuUid        = usrRgRelCursor.getCol1();
               relRoleGroupUid = usrRgRelCursor.getCol2();
               relLevel        = usrRgRelCursor.getCol3();
            }

            // A user without this role group relation reports RC_ROLEGROUP_OU_WAS_NOT_ADDED, and
            // no level is created.
            if (usrRgRelCursor.endFetch()) {
               returnCode[0] = RC_ROLEGROUP_OU_WAS_NOT_ADDED;
            } else {
               if (token.equals(LEVEL_STATUS_TOKEN_ACTIVE)) {
                  // Create new level in DNI_USER
                  level++;

                  errorText[0] = "INSERT INTO DNI_USER";
                  if ((adminUid==null) && (ldapUid==null)) {
                     ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                     if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec2 = ctx2.getExecutionContext();
                     if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec2) {
                        // Statement indices 60 to 63 are the four level-insert variants, matching
                        // 39 to 42 of removeRoleFromUser.
                        RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 60);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, userName);
                           stmt.setShort(3, level);
                           stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                           stmt.setString(5, authStatus);
                           stmt.setString(6, creatorOu);
                           // The new level records the caller's adminOu as owner.
                           stmt.setString(7, adminOu);
                           stmt.setString(8, LEVEL_STATUS_TOKEN_MODIFY);
                           stmt.setString(9, lockIndicator);
                           stmt.setString(10, SOURCE_USER);
                           stmt.setString(11, X_LCSTAT_UPDATED);
                           ec2.executeUpdate();
                        } finally { ec2.releaseStatement(); }
                     }
                  } else if (adminUid==null) {
                     ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                     if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec2 = ctx2.getExecutionContext();
                     if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec2) {
                        RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 61);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, userName);
                           stmt.setShort(3, level);
                           stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                           stmt.setString(5, authStatus);
                           stmt.setBytes(6, ldapUid);
                           stmt.setString(7, creatorOu);
                           stmt.setString(8, adminOu);
                           stmt.setString(9, LEVEL_STATUS_TOKEN_MODIFY);
                           stmt.setString(10, lockIndicator);
                           stmt.setString(11, SOURCE_USER);
                           stmt.setString(12, X_LCSTAT_UPDATED);
                           ec2.executeUpdate();
                        } finally { ec2.releaseStatement(); }
                     }
                  } else if (ldapUid==null) {
                     ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                     if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec2 = ctx2.getExecutionContext();
                     if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec2) {
                        RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 62);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, userName);
                           stmt.setShort(3, level);
                           stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                           stmt.setString(5, authStatus);
                           stmt.setBytes(6, adminUid);
                           stmt.setString(7, creatorOu);
                           stmt.setString(8, adminOu);
                           stmt.setString(9, LEVEL_STATUS_TOKEN_MODIFY);
                           stmt.setString(10, lockIndicator);
                           stmt.setString(11, SOURCE_USER);
                           stmt.setString(12, X_LCSTAT_UPDATED);
                           ec2.executeUpdate();
                        } finally { ec2.releaseStatement(); }
                     }
                  } else {
                     ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                     if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                     ExecutionContext ec2 = ctx2.getExecutionContext();
                     if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                     synchronized (ec2) {
                        RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 63);
                        try {
                           stmt.setBytes(1, uid);
                           stmt.setString(2, userName);
                           stmt.setShort(3, level);
                           stmt.setString(4, LEVEL_LCSTATUS_IN_PROCESS);
                           stmt.setString(5, authStatus);
                           stmt.setBytes(6, adminUid);
                           stmt.setBytes(7, ldapUid);
                           stmt.setString(8, creatorOu);
                           stmt.setString(9, adminOu);
                           stmt.setString(10, LEVEL_STATUS_TOKEN_MODIFY);
                           stmt.setString(11, lockIndicator);
                           stmt.setString(12, SOURCE_USER);
                           stmt.setString(13, X_LCSTAT_UPDATED);
                           ec2.executeUpdate();
                        } finally { ec2.releaseStatement(); }
                     }
                  }
               }

               // A relation from the current pending level is deleted. One from an earlier level
               // gets an X_LCSTAT_DELETED marker at the current level.
               if (level==relLevel) {
                  errorText[0] = "DELETE FROM DNI_USR_RG_REL";
                  ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                  if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec2 = ctx2.getExecutionContext();
                  if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec2) {
                     // Statement index 64 deletes the relation row at relLevel with
                     // X_LCSTAT_DELETED as its fifth value.
                     RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 64);
                     try {
                        stmt.setBytes(1, uid);
                        stmt.setBytes(2, relOuUid);
                        stmt.setBytes(3, relRoleGroupUid);
                        stmt.setShort(4, relLevel);
                        stmt.setString(5, X_LCSTAT_DELETED);
                        ec2.executeUpdate();
                     } finally { ec2.releaseStatement(); }
                  }
               } else {
                  errorText[0] = "INSERT INTO DNI_USR_RG_REL";
                  ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                  if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec2 = ctx2.getExecutionContext();
                  if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec2) {
                     // Statement index 65 inserts a marker row with SOURCE_USER and
                     // X_LCSTAT_DELETED.
                     RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 65);
                     try {
                        stmt.setBytes(1, uid);
                        stmt.setBytes(2, relOuUid);
                        stmt.setBytes(3, relRoleGroupUid);
                        // The marker is written at the current level, not relLevel.
                        // addRoleGroupToUser deletes it again if the role group is re-added in the
                        // same change.
                        stmt.setShort(4, level);
                        stmt.setString(5, SOURCE_USER);
                        stmt.setString(6, X_LCSTAT_DELETED);
                        ec2.executeUpdate();
                     } finally { ec2.releaseStatement(); }
                  }
               }
            } // !usrRgRelCursor.endFetch

            errorText[0] = "CLOSE usrRgRelCursor";
            // Closed inside the block that opened it, before the user cursor.
            usrRgRelCursor.close();
         } // returnCode[0]==0
         } // user exists

         errorText[0] = "CLOSE usrCursor";
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
      finally {
         // Passes the three cursors to closeCursor, including any that were never opened or were
         // already closed.
         closeCursor(usrRgRelCursor);
         closeCursor(roleResolvedCursor);
         closeCursor(it);
      }
   }

   /**
    * Moves an AUTHORIZED user to REVOKED, records the comment, and deletes all of the user's
    * resolved roles. It works on userId alone and does not look at levels or pending changes.
    */
   public static void revoke(
      String userId,
      String comment,
      String message,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (comment==null || comment.trim().length()==0) {
            returnCode[0] = 7307;
            return;
         }

         if (message==null) {
            returnCode[0] = 7302;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         String authStatus = null;

         errorText[0] = "DECLARE cursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         DniUserAuthCursor it;
         synchronized (ec) {
            // Statement index 66 reads the four-column authorization row by userId.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 66);
            try {
               stmt.setString(1, userId);
               it = new DniUserAuthCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH cursor";
         // Only column 1, the authorization status, is used here. The other columns are read and
         // dropped.
         if (it.next()) {
            // authStatus is read from column 1. If it were null, the equals call below would throw
            // and the result would be 7309.
            authStatus = it.getCol1();
            it.getCol2();
            it.getCol3();
            it.getCol4();
         }

         if (it.endFetch()) {
            returnCode[0] = RC_USER_DOES_NOT_EXIST;
         } else {
            // Any status other than AUTHORIZED reports RC_UA_STAT_IS_NOT_AUTHORIZED, and nothing
            // is written.
            if (authStatus.equals(USR_AUTH_STAT_AUTHORIZED)) {

               errorText[0] = "createUID";
               // Each revoke creates a new comment. message only feeds the UID creation.
               byte uid[] = createUID(convertStringMsg(message));

               errorText[0] = "INSERT INTO DNI_STATUS_COMMENT";
               ConnectionContext ctx1 = DefaultContext.getDefaultContext();
               if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec1 = ctx1.getExecutionContext();
               if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec1) {
                  RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 67);
                  try {
                     stmt.setBytes(1, uid);
                     // The comment is stored with type SCOM_TV_REVOKE, the same type rejectAuth
                     // uses.
                     stmt.setString(2, SCOM_TV_REVOKE);
                     stmt.setString(3, SCOM_OBJ_TV_USER);
                     stmt.setString(4, adminOu);
                     stmt.setString(5, SOURCE_USER);
                     // The new comment is marked X_LCSTAT_CREATED, the status reject also uses for
                     // a comment it creates.
                     stmt.setString(6, X_LCSTAT_CREATED);
                     stmt.setString(7, comment);
                     ec1.executeUpdate();
                  } finally { ec1.releaseStatement(); }
               }

               errorText[0] = "UPDATE DNI_USER";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  // Statement index 68 binds REVOKED, the comment UID and adminOu as new values,
                  // and userId as the key.
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 68);
                  try {
                     stmt.setString(1, USR_AUTH_STAT_REVOKED);
                     // Stores the new comment UID and the revoking OU on the user.
                     stmt.setBytes(2, uid);
                     // The revoking OU is stored on the user row next to the status.
                     stmt.setString(3, adminOu);
                     stmt.setString(4, userId);
                     ec2.executeUpdate();
                  } finally { ec2.releaseStatement(); }
               }

               // delete old roles
               errorText[0] = "DELETE ALL FROM DNI_USER_RESOLVED (user revoked)";
               ConnectionContext ctx3 = DefaultContext.getDefaultContext();
               if (ctx3 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec3 = ctx3.getExecutionContext();
               if (ec3 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec3) {
                  // From here on the user has no resolved roles until authorize inserts them
                  // again.
                  RTStatement stmt = ec3.registerStatement(ctx3, DniUser_SJProfileKeys.getKey(0), 69);
                  try {
                     stmt.setString(1, userId);
                     ec3.executeUpdate();
                  } finally { ec3.releaseStatement(); }
               }
            } else {
               // Nothing is written: no UID is created, no comment is inserted and no resolved row
               // is deleted.
               returnCode[0] = RC_UA_STAT_IS_NOT_AUTHORIZED;
            }
         }

         errorText[0] = "CLOSE cursor";
         // The cursor is closed after all three writes, so it stays open while the user row is
         // updated.
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
   }

   /**
    * Moves a REVOKED user to REACTIVATED and records adminOu. No comment is written. Resolved
    * roles stay removed until authorize.
    */
   public static void reactivate(
      String userId,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         // reactivate takes no comment or message, so these two checks are its only input checks.
         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         String authStatus = null;

         errorText[0] = "DECLARE cursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         DniUserAuthCursor it;
         synchronized (ec) {
            // Statement index 70 reads the same four-column authorization row as revoke.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 70);
            try {
               stmt.setString(1, userId);
               it = new DniUserAuthCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH cursor";
         if (it.next()) {
            authStatus = it.getCol1();
            it.getCol2();
            it.getCol3();
            it.getCol4();
         }

         if (it.endFetch()) {
            returnCode[0] = RC_USER_DOES_NOT_EXIST;
         } else {
            // Any status other than REVOKED reports RC_UA_STAT_IS_NOT_REVOKED.
            if (authStatus.equals(USR_AUTH_STAT_REVOKED)) {

               errorText[0] = "UPDATE DNI_USER";
               ConnectionContext ctx1 = DefaultContext.getDefaultContext();
               if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec1 = ctx1.getExecutionContext();
               if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec1) {
                  // Statement index 71 sets REACTIVATED and adminOu for userId. No comment UID is
                  // bound, so the comment written by revoke stays referenced.
                  RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 71);
                  try {
                     stmt.setString(1, USR_AUTH_STAT_REACTIVATED);
                     stmt.setString(2, adminOu);
                     stmt.setString(3, userId);
                     ec1.executeUpdate();
                  } finally { ec1.releaseStatement(); }
               }
            } else {
               // Example: an AUTHORIZED user gives RC_UA_STAT_IS_NOT_REVOKED, and a REACTIVATED
               // user gives the same code.
               returnCode[0] = RC_UA_STAT_IS_NOT_REVOKED;
            }
         }

         errorText[0] = "CLOSE cursor";
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
   }

   /**
    * Completes a reactivation. The user must be REACTIVATED. The method deletes the status
    * comments the user refers to, sets AUTHORIZED, clears the comment references, and rebuilds
    * DNI_USER_RESOLVED.
    */
   public static void authorize(
      String userId,
      short force,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         String authStatus = null;
         // Holders for the two comment UIDs. A null value means that comment is not referenced.
         byte comUid[]  = null;
         byte comUid2[] = null;
         String ou = null;

         errorText[0] = "DECLARE cursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         DniUserAuthCursor it;
         synchronized (ec) {
            // Statement index 72 reads the four-column authorization row, the same shape revoke
            // and reactivate use.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 72);
            try {
               stmt.setString(1, userId);
               it = new DniUserAuthCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH cursor";
         if (it.next()) {
            authStatus = it.getCol1();
            // Columns 2 and 3 are the UIDs of up to two status comments referenced by the user,
            // and either can be null. Column 4 is the OU compared when force is set.
            comUid     = it.getCol2();
            comUid2    = it.getCol3();
            ou         = it.getCol4();
         }

         if (it.endFetch()) {
            returnCode[0] = RC_USER_DOES_NOT_EXIST;
         } else {
            if (authStatus.equals(USR_AUTH_STAT_REACTIVATED)) {
               // with force set, the authorizing OU must not be the reactivating OU
               if ((force!=0) && adminOu.equals(ou)) {
                  // 7303 leaves everything unchanged: neither comment is deleted, and the status
                  // stays REACTIVATED.
                  returnCode[0] = 7303;
               } else {

               // Each referenced comment is deleted separately, only when its UID is present.
               if (comUid!=null) {
                  errorText[0] = "DELETE FROM DNI_STATUS_COMMENT 1";
                  ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                  if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec1 = ctx1.getExecutionContext();
                  if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec1) {
                     // Statement index 73 deletes the first comment; index 74 deletes the second
                     // one separately.
                     RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 73);
                     try {
                        stmt.setBytes(1, comUid);
                        ec1.executeUpdate();
                     } finally { ec1.releaseStatement(); }
                  }
               }
               if (comUid2!=null) {
                  errorText[0] = "DELETE FROM DNI_STATUS_COMMENT 2";
                  ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                  if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
                  ExecutionContext ec1 = ctx1.getExecutionContext();
                  if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
                  synchronized (ec1) {
                     RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 74);
                     try {
                        stmt.setBytes(1, comUid2);
                        ec1.executeUpdate();
                     } finally { ec1.releaseStatement(); }
                  }
               }

               errorText[0] = "UPDATE DNI_USER";
               ConnectionContext ctx1 = DefaultContext.getDefaultContext();
               if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec1 = ctx1.getExecutionContext();
               if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec1) {
                  // Statement index 75 sets AUTHORIZED and stores adminOu for userId.
                  RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 75);
                  try {
                     stmt.setString(1, USR_AUTH_STAT_AUTHORIZED);
                     stmt.setString(2, adminOu);
                     // userId is the only key, so the update does not depend on any level or
                     // token.
                     stmt.setString(3, userId);
                     ec1.executeUpdate();
                  } finally { ec1.releaseStatement(); }
               }

               errorText[0] = "UPDATE DNI_USER, delete comment ref";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  // Keyed only by userId. It clears the user's comment references after the
                  // comments themselves were deleted above.
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 76);
                  try {
                     stmt.setString(1, userId);
                     ec2.executeUpdate();
                  } finally { ec2.releaseStatement(); }
               }

               // restore the resolved roles of the user
               errorText[0] = "INSERT INTO DNI_USER_RESOLVED (authorize)";
               ConnectionContext ctx3 = DefaultContext.getDefaultContext();
               if (ctx3 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec3 = ctx3.getExecutionContext();
               if (ec3 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec3) {
                  // Reinserts the resolved rows that revoke deleted. The parameters form two
                  // blocks, 1-5 and 6-12, shaped like approve's role cursors but keyed by userId,
                  // and both blocks must stay in step.
                  RTStatement stmt = ec3.registerStatement(ctx3, DniUser_SJProfileKeys.getKey(0), 77);
                  try {
                     stmt.setString(1, userId);
                     stmt.setString(2, USR_AUTH_STAT_AUTHORIZED);
                     stmt.setString(3, X_LCSTAT_DELETED);
                     stmt.setString(4, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(5, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(6, userId);
                     stmt.setString(7, USR_AUTH_STAT_AUTHORIZED);
                     stmt.setString(8, X_LCSTAT_DELETED);
                     stmt.setString(9, X_LCSTAT_DELETED);
                     stmt.setString(10, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(11, LEVEL_STATUS_TOKEN_ACTIVE);
                     stmt.setString(12, LEVEL_STATUS_TOKEN_ACTIVE);
                     // AUTHORIZED is bound at positions 2 and 7, and the status update above has
                     // already set the user to AUTHORIZED when this statement runs.
                     ec3.executeUpdate();
                  } finally { ec3.releaseStatement(); }
               }

               }
            } else {
               // Also reached when the status is AUTHORIZED or REVOKED. Nothing is written in that
               // case.
               returnCode[0] = RC_UA_STAT_IS_NOT_REACTIVATED;
            }
         }

         errorText[0] = "CLOSE cursor";
         // Closed after all the writes, on the normal path whichever branch ran.
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
   }

   /**
    * Refuses a reactivation. A REACTIVATED user goes back to REVOKED with a new comment of type
    * SCOM_TV_REVOKE, so reactivate can be called again later. DNI_USER_RESOLVED is not touched.
    */
   public static void rejectAuth(
      String userId,
      String comment,
      String message,
      String adminOu,
      int[] returnCode,
      String[] sqlState,
      int[] sqlCode,
      String[] errorText
    ) {
      try {
         returnCode[0] = 0;
         sqlState[0]   = SQLSTATE_NO_ERROR;
         sqlCode[0]    = 0;
         errorText[0]  = INIT;

         if (userId==null || userId.trim().length()==0) {
            returnCode[0] = RC_NO_USERID;
            return;
         }

         if (comment==null || comment.trim().length()==0) {
            returnCode[0] = 7307;
            return;
         }

         if (message==null) {
            returnCode[0] = 7302;
            return;
         }

         if (adminOu==null || adminOu.trim().length()==0) {
            returnCode[0] = 7301;
            return;
         }

         String authStatus = null;

         errorText[0] = "DECLARE cursor";
         ConnectionContext ctx = DefaultContext.getDefaultContext();
         if (ctx == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
         ExecutionContext ec = ctx.getExecutionContext();
         if (ec == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
         DniUserAuthCursor it;
         synchronized (ec) {
            // Statement index 78 reads the four-column authorization row by userId.
            RTStatement stmt = ec.registerStatement(ctx, DniUser_SJProfileKeys.getKey(0), 78);
            try {
               stmt.setString(1, userId);
               it = new DniUserAuthCursor(ec.executeQuery(), ec.getFetchSize(), ec.getMaxRows());
            } finally { ec.releaseStatement(); }
         }

         errorText[0] = "FETCH cursor";
         if (it.next()) {
            authStatus = it.getCol1();
            it.getCol2();
            it.getCol3();
            it.getCol4();
         }

         if (it.endFetch()) {
            returnCode[0] = RC_USER_DOES_NOT_EXIST;
         } else {
            // Any status other than REACTIVATED reports RC_UA_STAT_IS_NOT_REACTIVATED, and no
            // comment is created.
            if (authStatus.equals(USR_AUTH_STAT_REACTIVATED)) {

               errorText[0] = "createUID";
               // A new comment is created on every call that passes the status check, so repeated
               // rejections each add a comment row.
               byte uid[] = createUID(convertStringMsg(message));

               errorText[0] = "INSERT INTO DNI_STATUS_COMMENT";
               ConnectionContext ctx1 = DefaultContext.getDefaultContext();
               if (ctx1 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec1 = ctx1.getExecutionContext();
               if (ec1 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec1) {
                  // Statement index 79 inserts the comment with SCOM_TV_REVOKE, SCOM_OBJ_TV_USER,
                  // adminOu, SOURCE_USER and X_LCSTAT_CREATED, the same values revoke uses.
                  RTStatement stmt = ec1.registerStatement(ctx1, DniUser_SJProfileKeys.getKey(0), 79);
                  try {
                     stmt.setBytes(1, uid);
                     stmt.setString(2, SCOM_TV_REVOKE);
                     stmt.setString(3, SCOM_OBJ_TV_USER);
                     stmt.setString(4, adminOu);
                     stmt.setString(5, SOURCE_USER);
                     stmt.setString(6, X_LCSTAT_CREATED);
                     stmt.setString(7, comment);
                     ec1.executeUpdate();
                  } finally { ec1.releaseStatement(); }
               }

               errorText[0] = "UPDATE DNI_USER";
               ConnectionContext ctx2 = DefaultContext.getDefaultContext();
               if (ctx2 == null) { RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX(); }
               ExecutionContext ec2 = ctx2.getExecutionContext();
               if (ec2 == null) { RuntimeRefErrors.raise_NULL_EXEC_CTX(); }
               synchronized (ec2) {
                  // Statement index 80 binds REVOKED, the new comment UID and adminOu, keyed by
                  // userId.
                  RTStatement stmt = ec2.registerStatement(ctx2, DniUser_SJProfileKeys.getKey(0), 80);
                  try {
                     stmt.setString(1, USR_AUTH_STAT_REVOKED);
                     // The new comment's UID replaces the user's comment reference.
                     stmt.setBytes(2, uid);
                     stmt.setString(3, adminOu);
                     stmt.setString(4, userId);
                     ec2.executeUpdate();
                  } finally { ec2.releaseStatement(); }
               }

            } else {
               // Nothing is written, and no UID is created.
               returnCode[0] = RC_UA_STAT_IS_NOT_REACTIVATED;
            }
         }

         errorText[0] = "CLOSE cursor";
         it.close();

         errorText[0] = EXIT;
      }
      catch (SQLException e) {
         returnCode[0] = 7300;
         sqlState[0]   = e.getSQLState();
         sqlCode[0]    = e.getErrorCode();
         errorText[0] += "; " + e.getMessage();
      }
      catch (Exception e) {
         returnCode[0] = 7309;
         errorText[0] += "; Exc: " + e.getMessage();
      }
   }

   /**
    * Listed by getInfo under CLASSVERSIONS.
    */
   public static String getBuildInfo () {
      // Built only from string literals, so the same text is returned on every call.
      String info = "DniUser.class" +
      ", V" + "1.13.2.9" +
      ", " + "12/11/12";
      return info;
   }

   /**
    * Fills buildInfo[0] with class build strings and JVM properties. Errors are appended to the
    * text instead of being thrown.
    */
   public static void getInfo (
      String buildRequest,    // build request (ALL, CLASSVERSIONS, JVM)
      String[] buildInfo      // return info string
   ) {
      // The try covers the whole method, so an exception keeps whatever text was built before it
      // and appends the message.
      try {
         // A null or blank request means ALL.
         if (buildRequest==null || buildRequest.trim().length()==0) {
            // Example: null, an empty string or blanks all become ALL, which gives both the class
            // and the JVM block.
            buildRequest = "ALL";
         }
         // Upper-cased, so the options are matched without regard to case.
         buildRequest = buildRequest.toUpperCase();
         // Cleared before anything is appended. Every block below adds text with +=, so the
         // sections appear in the order tested.
         buildInfo[0] = "";

         // An unknown option yields only this hint, because neither block below matches it.
         if (!buildRequest.equals("ALL") &&
             !buildRequest.equals("CLASSVERSIONS") &&
             !buildRequest.equals("JVM"))
         {
             // Example: 'XYZ' matches none of the three options, so buildInfo[0] holds only this
             // hint.
             buildInfo[0] += "\n" +
             "Supported options are: ALL, CLASSVERSIONS, JVM\n";
         }

         if (buildRequest.equals("CLASSVERSIONS") ||
             buildRequest.equals("ALL")) {
             buildInfo[0] += "\n" +
             "Information about class files:\n";
             // The build strings appear in a fixed order: DniUserAdministration, DniRoleGroup,
             // DniRole, then this class, each on its own line.
             buildInfo[0] += DniUserAdministration.getBuildInfo() + "\n";
             buildInfo[0] += DniRoleGroup.getBuildInfo() + "\n";
             buildInfo[0] += DniRole.getBuildInfo() + "\n";
             buildInfo[0] += getBuildInfo() + "\n";
         }

         if (buildRequest.equals("JVM") ||
             buildRequest.equals("ALL")) {
             // System.getProperty returns null for a property that is not set, and string
             // concatenation then shows the word null in its place.
             buildInfo[0] += "\n" +
             "Information about JVM:\n" +
             "OS name     : " + System.getProperty("os.name") + "\n" +
             "OS arch     : " + System.getProperty("os.arch") + "\n" +
             "OS version  : " + System.getProperty("os.version") + "\n" +
             "Java version: " + System.getProperty("java.version") + "\n" +
             "Java vendor : " + System.getProperty("java.vendor") + "\n" +
             "JVM version : " + System.getProperty("java.vm.version") + "\n" +
             "JVM vendor  : " + System.getProperty("java.vm.vendor") + "\n" +
             "JVM name    : " + System.getProperty("java.vm.name") + "\n" +
             "CLASSPATH   : " + System.getProperty("java.class.path") + "\n";
         }
      }
      catch (Exception e) {
         // Appends to the text built so far, so partial output is kept ahead of the error.
         buildInfo[0] += "\nException occurred:\n" + e.getMessage();
      }
   }
}
