/*
 * Manages versioned role group rows in the user registry through static methods that report back
 * through one-element arrays: a result code, the SQL state, the SQL error code, and the name of
 * the step that was running. A role group is a set of DNI_ROLEGROUP rows that share one UID and
 * differ by level and by a status token. The MODIFY token marks the working copy and ACTIVE marks
 * the approved one. A working copy is made by create or modify, and changed by modify,
 * addRoleToRoleGroup, removeRoleFromRoleGroup or delete. commit moves it from in process to
 * committed, approve turns it into the active version and updates user coverage in
 * DNI_USER_RESOLVED, and reject sends it back to in process. Every database call follows the same
 * pattern: look up the default connection context and its execution context, register a numbered
 * statement from the DniRoleGroup_SJProfileKeys profile, bind parameters by position, execute, and
 * release the statement in a finally block.
 */
package com.ibm.dni.dbsp.usr;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

//***************************************************************************
/**
 *
 * The DniRoleGroup class contains the methods that are required to support
 * the role group object management on the user registry side.
 *
 */

public class DniRoleGroup extends DniUserAdministration
{
  static final String COPYRIGHT =
      "\n Licensed materials - Property of Sample Vendor\n"
    + "\n 5655-FIN\n"
    + " 5724-D96\n"
    + "\n \u00A9 Copyright Sample Vendor 2002, 2012  All Rights Reserved.\n"
    + "\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n";

  /*-------------------------------------------------------------------------*/
  /*  Return Codes                                                           */
  /*-------------------------------------------------------------------------*/
  /** The role group name must be specified.                                 */
  public final static int RC_NO_ROLEGROUP_NAME             = 7370;
  /** The role group name already exists.                                    */
  public final static int RC_ROLEGROUP_ALREADY_EXISTS      = 7371;
  /** The role group was not moved to status 'committed'.                    */
  public final static int RC_COMMIT_ROLEGROUP_FAILED       = 7372;
  /** The role group was not approved.                                       */
  public final static int RC_APPROVE_ROLEGROUP_FAILED      = 7373;
  /** The requested role group does not exist.                               */
  public final static int RC_ROLEGROUP_DOES_NOT_EXIST      = 7374;
  /** The role group was not rejected.                                       */
  public final static int RC_REJECT_ROLEGROUP_FAILED       = 7375;
  /** The role name must be specified.                                       */
  public final static int RC_NO_ROLE_NAME                  = 7376;
  /** The role is locked.                                                    */
  public final static int RC_ROLE_IS_LOCKED                = 7379;
  /** There is no active role with this name.                                */
  public final static int RC_ACTIVE_ROLE_DOES_NOT_EXIST    = 7380;
  /** The role was already added to the role group.                          */
  public final static int RC_RESOURCE_ALREADY_ADDED        = 7381;
  /** The role is not assigned to the role group.                            */
  public final static int RC_RESOURCE_WAS_NOT_ADDED        = 7382;
  /** The role group is still assigned to a user.                            */
  public final static int RC_ROLEGROUP_IS_STILL_ASSIGNED_TO_USER = 7384;
  /** System role groups cannot be changed.                                  */
  public final static int RC_SYSTEM_ROLEGROUPS_CANNOT_BE_MODIFIED = 7387;
  /** Internal error: there was an USER_RESOLVED entry with count < 0.       */
  public final static int RC_NEGATIVE_USERRESOLVED_COVERAGE = 7388;


  //***************************************************************************
  /**
   * The create method creates a role group.  A new entry is inserted into the
   * DNI_ROLEGROUP table with level lifecycle status 'in process' and level
   * status token 'modify'; it has to be committed in a separate processing step.
   */

  //=========================================================================
  public static void create
  (
    // role group name
    String roleGroupName,
    String createdBy,
    // String for UID generation
    String uidSeed,
    // user ID of the role group owner
    String owner,

    // return code
    int[] resultCode,
    // SQL State
    String[] sqlState,
    // SQL error code;
    int[] sqlErrorCode,
    // the step in which the error occurred
    String[] step

  )
  //=========================================================================


  {

    // These two context variables are reassigned at the start of every statement block. No context
    // from an earlier block is kept, so each block works with whatever the default context is at
    // that moment.
    ExecutionContext executionContext;
    ConnectionContext connectionContext;
    byte[] uid;

    try
    {

      /*----------------------------------------------------------------------*/
      /*  Check parameters                                                    */
      /*----------------------------------------------------------------------*/

      /* initialize OUT parameters                                            */
      resultCode[0] = 0;
      // The OUT slots are reset before any check so that a caller reusing its arrays never sees
      // values from an earlier call. These writes happen inside the try, and the catch blocks
      // write to the same arrays again. Callers must therefore pass non-null arrays with at least
      // one element each.
      sqlState[0] = SQLSTATE_NO_ERROR;
      sqlErrorCode[0] = 0;
      step[0]=INIT;

      /* check role group name                                                */
      if (roleGroupName == null || roleGroupName.trim().length() == 0)
      {
        // The name is trimmed before the length test, so a name of only spaces is rejected like
        // null. Because of the early return, step still reads INIT, which shows the caller that no
        // SQL ran.
        resultCode[0] = RC_NO_ROLEGROUP_NAME;
        return;
      }

      /* check UID seed                                                       */
      if (uidSeed == null)
      {
        // Only null is rejected for the seed; an empty seed passes and reaches createUID later.
        // Code 7302 is set and the method returns before any database access.
        resultCode[0] = 7302;
        return;
      }

      /* check owner                                                          */
      if (owner == null || owner.trim().length() == 0)
      {
        // The owner, unlike the seed, must contain at least one non-blank character. Otherwise
        // code 7301 is returned without any SQL.
        resultCode[0] = 7301;
        return;
      }


      /*----------------------------------------------------------------------*/
      /*  check if the role group exists                                      */
      /*----------------------------------------------------------------------*/

      step[0] = "DECLARE cursor";
      // Existence probe: the statement below is bound with the role group name only. Any row it
      // returns is taken to mean the name is already in use, whatever its level or status.
      DniUidReadCursor sel1_cursor;
      {
        // First step of the block pattern used throughout the class: fetch the default connection
        // context and its execution context. If either is null, RuntimeRefErrors raises an error
        // instead of letting the code go on with a null reference, and the catch blocks below
        // receive it.
        connectionContext = DefaultContext.getDefaultContext();
        if (connectionContext == null)
        {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        executionContext = connectionContext.getExecutionContext();
        if (executionContext == null)
        {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        // The execution context keeps the registered statement between registerStatement and
        // releaseStatement. Synchronizing on it stops another thread that uses the same context
        // from registering its own statement while parameters are bound and the query runs.
        synchronized (executionContext)
        {

          // Statement index 0 of the profile from DniRoleGroup_SJProfileKeys.getKey(0) is this
          // name lookup. The index alone chooses which SQL runs, so each index used in this class
          // must keep matching the profile entry it was written for.
          RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 0);
          try
          {
            aSJRTStmt.setString(1, roleGroupName);
            RTResultSet rs = executionContext.executeQuery();
            // The cursor wraps the result set together with the context's fetch size and maximum
            // row count. It is built before releaseStatement runs in the finally block and stays
            // open after the synchronized block until it is closed further down.
            sel1_cursor = new DniUidReadCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
          }
          finally
          {
            executionContext.releaseStatement();
          }
        } // synchronized
      } // SJ strict syntax

      step[0] = "FETCH cursor";
      // A single fetch is enough: one row makes the call report RC_ROLEGROUP_ALREADY_EXISTS, and
      // the insert branch is skipped. An existing name therefore never gets a second UID or a
      // second first-level row from this method.
      if (sel1_cursor.next())
      {
        resultCode[0] = RC_ROLEGROUP_ALREADY_EXISTS;
      }
      // if role group does not exist
      else
      {

        /*--------------------------------------------------------------------*/
        /*  Create UID for role group                                         */
        /*--------------------------------------------------------------------*/

        step[0] = "createUID";
        // The UID is derived from the caller's seed after convertStringMsg has processed it. It is
        // made only once the name has proven free, so a rejected create never asks for a UID.
        uid = createUID(convertStringMsg(uidSeed));

        /*--------------------------------------------------------------------*/
        /*  Insert entry into DNI_ROLEGROUP-table.                            */
        /*--------------------------------------------------------------------*/

        step[0] = "INSERT INTO DNI_ROLEGROUP";

        /* create a new ROLEGROUP entry                                       */
        {
          connectionContext = DefaultContext.getDefaultContext();
          if (connectionContext == null)
          {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          executionContext = connectionContext.getExecutionContext();
          if (executionContext == null)
          {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized (executionContext)
          {

            // Statement 1 inserts the new row. The values are bound in this order: the UID, the
            // in-process level status, the owner, the MODIFY token, the unlocked indicator, the
            // user source tag, the CREATED change status, the name, and the creating user. No
            // level value is bound here.
            RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 1);
            try
            {
              aSJRTStmt.setBytes(1, uid);
              aSJRTStmt.setString(2, LEVEL_LCSTATUS_IN_PROCESS);
              aSJRTStmt.setString(3, owner);
              aSJRTStmt.setString(4, LEVEL_STATUS_TOKEN_MODIFY);
              aSJRTStmt.setString(5, LEVEL_LOCK_INDICAT_UNLOCKED);
              aSJRTStmt.setString(6, SOURCE_USER);
              aSJRTStmt.setString(7, X_LCSTAT_CREATED);
              aSJRTStmt.setString(8, roleGroupName);
              aSJRTStmt.setString(9, createdBy);
              // The inserted row is a working copy. It becomes the active role group only after
              // commit and then approve have processed it.
              executionContext.executeUpdate();
            }
            finally
            {
              executionContext.releaseStatement();
            }
          } // synchronized
        } // SJ strict syntax
      } // else

      /*----------------------------------------------------------------------*/
      /*  Close cursor                                                        */
      /*----------------------------------------------------------------------*/

      step[0] = "CLOSE cursor";
      // The probe cursor is closed on both the already-exists branch and the insert branch. step
      // moves to EXIT only after this close has succeeded.
      sel1_cursor.close();

      /*----------------------------------------------------------------------*/
      /*  Exit method with success                                            */
      /*----------------------------------------------------------------------*/

      step[0] = EXIT;

      /*----------------------------------------------------------------------*/
      /*  Handle exception according to coding standards                      */
      /*----------------------------------------------------------------------*/

    } // catch SQLException


    catch (SQLException se)
    {
      // Every SQL failure maps to code 7300. The SQL state, the vendor error code and the message
      // are copied out, and the message is appended to the step name. A failing insert, for
      // example, reports "INSERT INTO DNI_ROLEGROUP; " followed by the database text.
      resultCode[0] = 7300;
      sqlState[0] = se.getSQLState();
      sqlErrorCode[0] = se.getErrorCode();
      step[0] = step[0] + "; " + se.getMessage();
    } // catch Exception


    catch (Exception ex)
    {
      // Failures that are not SQL errors map to code 7309. sqlState keeps the no-error value set
      // at the start, and only the step text carries the exception message, after an "Exc: "
      // marker.
      resultCode[0] = 7309;
      step[0] = step[0] + "; Exc: " + ex.getMessage();
    }

    return;

  } // end create


  //***************************************************************************
  /**
   * The commit method commits the current version of the role group.
   */

  //=========================================================================
  public static void commit
  (
    // role group name
    String roleGroupName,
    // user ID of the approver
    String approver,

    // return code
    int[] resultCode,
    // SQL State
    String[] sqlState,
    // SQL error code;
    int[] sqlErrorCode,
    // the step in which the error occurred
    String[] step

  )
  //=========================================================================


  {

    ExecutionContext executionContext;
    ConnectionContext connectionContext;
    byte[] uid;

    try
    {

      /*----------------------------------------------------------------------*/
      /*  Check parameters                                                    */
      /*----------------------------------------------------------------------*/

      /* initialize OUT parameters                                            */
      resultCode[0] = 0;
      sqlState[0] = SQLSTATE_NO_ERROR;
      sqlErrorCode[0] = 0;
      step[0]=INIT;
      // uid starts as null. If the lookup finds a row whose first column is null, no comment
      // delete is issued later, because the delete is guarded by a null test.
      uid = null;

      /* check role group name                                                */
      if (roleGroupName == null || roleGroupName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLEGROUP_NAME;
        return;
      }

      /* check approver                                                       */
      if (approver == null || approver.trim().length() == 0)
      {
        // A missing or blank approver yields code 7301 before any SQL runs, using the same trim
        // rule as the name check above.
        resultCode[0] = 7301;
        return;
      }


      /*----------------------------------------------------------------------*/
      /*  get the status comment UID                                          */
      /*----------------------------------------------------------------------*/

      step[0] = "DECLARE cursor";
      // Statement 2 searches for the working copy of this name. It binds the name, the in-process
      // status, the approver and the MODIFY token, in that order. The first column of the found
      // row is treated as the UID of the status comment attached to that copy.
      DniUidUpdateCursor upd_sel1_cursor;
      {
        connectionContext = DefaultContext.getDefaultContext();
        if (connectionContext == null)
        {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        executionContext = connectionContext.getExecutionContext();
        if (executionContext == null)
        {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext)
        {

          RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 2);
          try
          {
            aSJRTStmt.setString(1, roleGroupName);
            aSJRTStmt.setString(2, LEVEL_LCSTATUS_IN_PROCESS);
            aSJRTStmt.setString(3, approver);
            aSJRTStmt.setString(4, LEVEL_STATUS_TOKEN_MODIFY);
            RTResultSet rs = executionContext.executeQuery();
            upd_sel1_cursor = new DniUidUpdateCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
          }
          finally
          {
            executionContext.releaseStatement();
          }
        } // synchronized
      } // SJ strict syntax

      step[0] = "FETCH cursor";
      // Only the first matching row is read. Its first column may be null when no comment is
      // attached, and that decides below whether a DNI_STATUS_COMMENT delete follows.
      if (upd_sel1_cursor.next())
      {
        uid = upd_sel1_cursor.getCol1();
      }

      /*--------------------------------------------------------------------*/
      /*  check if the row exists                                           */
      /*--------------------------------------------------------------------*/

      if (upd_sel1_cursor.endFetch())
      {

        /*------------------------------------------------------------------*/
        /*  set return code                                                 */
        /*------------------------------------------------------------------*/

        resultCode[0] = RC_COMMIT_ROLEGROUP_FAILED;

      }
      else
      {

        /*------------------------------------------------------------------*/
        /*  update the entry to level lifecycle status 'committed'          */
        /*------------------------------------------------------------------*/

        step[0] = "UPDATE DNI_ROLEGROUP";

        /* update entry in DNI_ROLEGROUP table                              */
        {
          // Reached only when the lookup found a row. Otherwise endFetch reports that no row was
          // fetched, the code is RC_COMMIT_ROLEGROUP_FAILED, and nothing in the database is
          // changed.
          connectionContext = DefaultContext.getDefaultContext();
          if (connectionContext == null)
          {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          executionContext = connectionContext.getExecutionContext();
          if (executionContext == null)
          {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized (executionContext)
          {

            // Statement 3 sets the committed status, bound first. It then matches on the same
            // name, in-process status, approver and MODIFY token that the lookup used, so it
            // addresses the row that was just found.
            RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 3);
            try
            {
              aSJRTStmt.setString(1, LEVEL_LCSTATUS_COMMITTED);
              aSJRTStmt.setString(2, roleGroupName);
              aSJRTStmt.setString(3, LEVEL_LCSTATUS_IN_PROCESS);
              aSJRTStmt.setString(4, approver);
              aSJRTStmt.setString(5, LEVEL_STATUS_TOKEN_MODIFY);
              // After this update the copy no longer matches the in-process filter. A second
              // commit call for the same name finds no row and returns RC_COMMIT_ROLEGROUP_FAILED.
              executionContext.executeUpdate();
            }
            finally
            {
              executionContext.releaseStatement();
            }
          } // synchronized
        } // SJ strict syntax


        /*--------------------------------------------------------------------*/
        /*  delete comments (irrespective of comment type) from the comment   */
        /*  table                                                             */
        /*--------------------------------------------------------------------*/

        if (uid != null)
        {
          // Committing removes every status comment attached to the working copy, whatever its
          // type, keyed by the UID read from the lookup. Where that UID is null the block is
          // skipped, so the method never issues a delete without a key.
          step[0] = "DELETE FROM DNI_STATUS_COMMENT";
          {
            connectionContext = DefaultContext.getDefaultContext();
            if (connectionContext == null)
            {
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            executionContext = connectionContext.getExecutionContext();
            if (executionContext == null)
            {
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext)
            {

              RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 4);
              try
              {
                aSJRTStmt.setBytes(1, uid);
                executionContext.executeUpdate();
              }
              finally
              {
                executionContext.releaseStatement();
              }
            } // synchronized
          } // SJ strict syntax

        } // if uid
      } // if endFetch

      /*----------------------------------------------------------------------*/
      /*  Close cursor                                                        */
      /*----------------------------------------------------------------------*/

      step[0] = "CLOSE cursor";
      // The lookup cursor stays open while the update and the comment delete run, and it is closed
      // only afterwards, on both the found and the not-found branches.
      upd_sel1_cursor.close();

      /*----------------------------------------------------------------------*/
      /*  Exit method with success                                            */
      /*----------------------------------------------------------------------*/

      step[0] = EXIT;

      /*----------------------------------------------------------------------*/
      /*  Handle exception according to coding standards                      */
      /*----------------------------------------------------------------------*/

    } // catch SQLException


    catch (SQLException se)
    {
      // SQLCODE 100: no row found
      if (se.getErrorCode() == 100)
      {
        // SQLCODE 100 is reported as a failed commit, not as a database error. Unlike other SQL
        // failures, it leaves sqlState, sqlErrorCode and the step text as they were, so the step
        // still names the statement that was running.
        resultCode[0] = RC_COMMIT_ROLEGROUP_FAILED;
      }
      else
      {
        // Any other SQL error is passed through with code 7300, the same way create does it.
        resultCode[0] = 7300;
        sqlState[0] = se.getSQLState();
        sqlErrorCode[0] = se.getErrorCode();
        step[0] = step[0] + "; " + se.getMessage();
      }
    } // catch Exception


    catch (Exception ex)
    {
      resultCode[0] = 7309;
      step[0] = step[0] + "; Exc: " + ex.getMessage();
    }

    return;

  } // end commit


  //***************************************************************************
  /**
   * The approve method approves the committed version of the role group,
   * i.e. it inserts an approved entry of the same level with
   * LEVEL_STATUS_TOKEN_ACTIVE (LEVEL_STATUS_TOKEN_NULL if the role group was
   * deleted), sets the committed entry's and the previous active level's
   * LEVEL_STATUS_TOKEN to LEVEL_STATUS_TOKEN_NULL, and updates the user
   * coverage in DNI_USER_RESOLVED.
   */

  public static void approve
  (
    // role group name
    String roleGroupName,
    // owner check: 0=off, NOT 0=the owner cannot approve his own role group
    short forceFlag,
    // user ID of the approver
    String approver,

    // return code
    int[] resultCode,
    // SQL State
    String[] sqlState,
    // SQL error code;
    int[] sqlErrorCode,
    // the step in which the error occurred
    String[] step

  )
  //=========================================================================


  {

    // Every cursor is declared here, outside the try and set to null, so the finally block can
    // reach each of them. A cursor whose branch never runs stays null until the end of the method.
    ExecutionContext executionContext;
    ConnectionContext connectionContext;
    byte[] uid = null;
    byte[] rUserUid = null;

    // level is the level of the committed working copy. A level above 1 means there is an earlier
    // active version to retire, and it is also the only case in which user coverage is recomputed.
    short level = 0;
    short rrLevel = 0;
    String owner = null;
    String tokenStatus;
    String createdBy = null;
    String lifecycleStatus = null;
    String source = null;
    String comment = null;
    String userStatus = null;
    String userId = null;
    String userRealm = null;
    // eof controls the two fetch loops over DNI_USER_RESOLVED candidates. Each loop fetches once
    // before it starts and again at the end of every pass, so an empty result skips the loop body
    // entirely.
    boolean eof;
    DniRoleGroupApproveCursor sel1_cursor = null;
    DniUserUserResolvedCursor userResolvedCursor = null;
    DniCoverageUserResolvedCursor coverageUserResolvedCursor = null;
    DniUserUserResolvedCursor cursor2 = null;
    DniCoverageUserResolvedCursor sel7_cursor = null;

    try
    {

      /*----------------------------------------------------------------------*/
      /*  Check parameters                                                    */
      /*----------------------------------------------------------------------*/

      /* initialize OUT parameters                                            */
      resultCode[0] = 0;
      sqlState[0] = SQLSTATE_NO_ERROR;
      sqlErrorCode[0] = 0;
      step[0]=INIT;

      /* check role group name                                                */
      if (roleGroupName == null || roleGroupName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLEGROUP_NAME;
        return;
      }

      /* check approver                                                       */
      if (approver == null || approver.trim().length() == 0)
      {
        resultCode[0] = 7301;
        return;
      }

      /*----------------------------------------------------------------------*/
      /*  Get the committed entry of the role group object                    */
      /*----------------------------------------------------------------------*/

      step[0] = "DECLARE cursor";
      {
        connectionContext = DefaultContext.getDefaultContext();
        if (connectionContext == null)
        {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        executionContext = connectionContext.getExecutionContext();
        if (executionContext == null)
        {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext)
        {

          // Statement 5 fetches the committed working copy by name, MODIFY token and committed
          // status. The first row supplies the values that the approved row copies: uid, level,
          // owner, comment, creator, change status, source and user status.
          RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 5);
          try
          {
            aSJRTStmt.setString(1, roleGroupName);
            aSJRTStmt.setString(2, LEVEL_STATUS_TOKEN_MODIFY);
            aSJRTStmt.setString(3, LEVEL_LCSTATUS_COMMITTED);
            RTResultSet rs = executionContext.executeQuery();
            sel1_cursor = new DniRoleGroupApproveCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
          }
          finally
          {
            executionContext.releaseStatement();
          }
        }  // synchronized
      }  // SJ strict syntax

      step[0] = "FETCH cursor";
      // If no row is found, endFetch leads to RC_APPROVE_ROLEGROUP_FAILED. A copy that is still in
      // process, or that was already approved, therefore fails in the same way as an unknown name.
      if (sel1_cursor.next())
      {
        uid = sel1_cursor.getCol1();
        level = sel1_cursor.getCol2();
        owner = sel1_cursor.getCol3();
        comment = sel1_cursor.getCol4();
        createdBy = sel1_cursor.getCol5();
        lifecycleStatus = sel1_cursor.getCol6();
        source = sel1_cursor.getCol7();
        userStatus = sel1_cursor.getCol8();
      } // if

      /*--------------------------------------------------------------------*/
      /*  check if the role group entry exists                              */
      /*--------------------------------------------------------------------*/

      if (sel1_cursor.endFetch())
      {

        /*------------------------------------------------------------------*/
        /*  set return code                                                 */
        /*------------------------------------------------------------------*/

        resultCode[0] = RC_APPROVE_ROLEGROUP_FAILED;

      }
      else
      {
        /*------------------------------------------------------------------*/
        /*  check if the owner can approve his own role group                */
        /*------------------------------------------------------------------*/

        if (forceFlag != 0 && approver.equals(owner))
        {

          /*----------------------------------------------------------------*/
          /*  set the return code                                           */
          /*----------------------------------------------------------------*/

          resultCode[0] = 7303;

        }
        else
        {

          /*----------------------------------------------------------------*/
          /*  approve entry                                                 */
          /*----------------------------------------------------------------*/

          /* set new level status token                                     */
          if (lifecycleStatus.equals(X_LCSTAT_DELETED))
          {
            // The forceFlag test just above has already run: a non-zero flag with the approver
            // equal to the owner stops approval with code 7303. Here, a copy whose change status
            // is DELETED gets the NULL token. As long as the previous active row is also set to
            // NULL below, no ACTIVE row then remains for this UID. Any other change status gives
            // the new row the ACTIVE token.
            tokenStatus = LEVEL_STATUS_TOKEN_NULL;
          }
          else
          {
            tokenStatus = LEVEL_STATUS_TOKEN_ACTIVE;
          }

          /*----------------------------------------------------------------*/
          /*  add the new RoleGroup entry                                   */
          /*----------------------------------------------------------------*/

          step[0] = "INSERT INTO DNI_ROLEGROUP";
          {
            connectionContext = DefaultContext.getDefaultContext();
            if (connectionContext == null)
            {
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            executionContext = connectionContext.getExecutionContext();
            if (executionContext == null)
            {
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext)
            {

              // Statement 6 inserts the approved row with the same UID and level as the committed
              // copy. It copies the comment, creator, change status, source and user status, and
              // binds the approver fourth along with the token chosen above. A committed copy at
              // level 3 thus gains a level-3 approved twin.
              RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 6);
              try
              {
                aSJRTStmt.setBytes(1, uid);
                aSJRTStmt.setShort(2, level);
                aSJRTStmt.setString(3, LEVEL_LCSTATUS_APPROVED);
                aSJRTStmt.setString(4, approver);
                aSJRTStmt.setString(5, tokenStatus);
                aSJRTStmt.setString(6, comment);
                aSJRTStmt.setString(7, createdBy);
                aSJRTStmt.setString(8, lifecycleStatus);
                aSJRTStmt.setString(9, source);
                aSJRTStmt.setString(10, userStatus);
                executionContext.executeUpdate();
              }
              finally
              {
                executionContext.releaseStatement();
              }
            } // synchronized
          } // SJ strict syntax


          /*----------------------------------------------------------------*/
          /*  Update the former level entry                                 */
          /*----------------------------------------------------------------*/

          step[0] = "UPDATE DNI_ROLEGROUP";
          {
            connectionContext = DefaultContext.getDefaultContext();
            if (connectionContext == null)
            {
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            executionContext = connectionContext.getExecutionContext();
            if (executionContext == null)
            {
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext)
            {

              // Statement 7 sets the token of the committed copy to NULL, matching it by UID, the
              // MODIFY token and the committed status. It runs after the insert, whose values were
              // read from that row beforehand. Afterwards the name has no MODIFY row, so a later
              // modify starts from the active row.
              RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 7);
              try
              {
                aSJRTStmt.setString(1, LEVEL_STATUS_TOKEN_NULL);
                aSJRTStmt.setBytes(2, uid);
                aSJRTStmt.setString(3, LEVEL_STATUS_TOKEN_MODIFY);
                aSJRTStmt.setString(4, LEVEL_LCSTATUS_COMMITTED);
                executionContext.executeUpdate();
              }
              finally
              {
                executionContext.releaseStatement();
              }
            } // synchronized
          } // SJ strict syntax


          /*----------------------------------------------------------------*/
          /*  Previous active level has become obsolete:                    */
          /*  set its level status token from ACTIVE to NULL                */
          /*----------------------------------------------------------------*/

          if (level > 1)
          {
            // Only levels above 1 have a predecessor. For a level-3 approval, the level-2 row that
            // still carries the ACTIVE token is set to NULL, which leaves the newly inserted row
            // as the current version.
            step[0] = "UPDATE previous active level";
            {
              connectionContext = DefaultContext.getDefaultContext();
              if (connectionContext == null)
              {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              }
              executionContext = connectionContext.getExecutionContext();
              if (executionContext == null)
              {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
              }
              synchronized (executionContext)
              {

                RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 8);
                try
                {
                  aSJRTStmt.setString(1, LEVEL_STATUS_TOKEN_NULL);
                  aSJRTStmt.setBytes(2, uid);
                  aSJRTStmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                  // level - 1 is evaluated as an int and bound with setInt, although level itself
                  // is a short. Because of the guard above, the bound value is always at least 1.
                  aSJRTStmt.setInt(4, level - 1);
                  executionContext.executeUpdate();
                }
                finally
                {
                  executionContext.releaseStatement();
                }
              } // synchronized
            } // SJ strict syntax
          }

          /*----------------------------------------------------------------*/
          /*  Update Resolved                                               */
          /*----------------------------------------------------------------*/

          /*----------------------------------------------------------------*/
          /*  Step 1: add the coverage of the created entries in           */
          /*          DNI_USER_RESOLVED.                                    */
          /*----------------------------------------------------------------*/

          if (level > 1)
          {
            // Coverage is recomputed only for levels above 1, so a first approval at level 1 skips
            // both steps. Step 1 raises coverage and must finish, with its cursor closed, before
            // step 2 lowers it.
            step[0] = "DECLARE userResolvedCursor (created)";
            // Declare cursor
            {
              connectionContext = DefaultContext.getDefaultContext();
              if (connectionContext == null)
              {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              }
              executionContext = connectionContext.getExecutionContext();
              if (executionContext == null)
              {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
              }
              synchronized (executionContext)
              {

                // Statement 9 lists the DNI_USER_RESOLVED candidates for entries of this UID
                // marked CREATED. It binds the authorized user status, the DELETED marker, the
                // UID, CREATED and the ACTIVE token three times. Each row gives a user ID, a
                // realm, a resolved UID and a short amount that is then inserted or added as
                // coverage.
                RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 9);
                try
                {
                  aSJRTStmt.setString(1, USR_AUTH_STAT_AUTHORIZED);
                  aSJRTStmt.setString(2, X_LCSTAT_DELETED);
                  aSJRTStmt.setBytes(3, uid);
                  aSJRTStmt.setString(4, X_LCSTAT_CREATED);
                  aSJRTStmt.setString(5, LEVEL_STATUS_TOKEN_ACTIVE);
                  aSJRTStmt.setString(6, LEVEL_STATUS_TOKEN_ACTIVE);
                  aSJRTStmt.setString(7, LEVEL_STATUS_TOKEN_ACTIVE);
                  RTResultSet rs = executionContext.executeQuery();
                  userResolvedCursor = new DniUserUserResolvedCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
                }
                finally
                {
                  executionContext.releaseStatement();
                }
              } // synchronized
            } // SJ strict syntax

            step[0] = "FETCH userResolvedCursor (created)";
            // The first candidate is fetched before the loop so that an empty result sets eof at
            // once. Its four columns are copied into the shared variables that the per-user
            // statements bind.
            eof = (userResolvedCursor.next() == false);
            if (!eof)
            {
              userId = userResolvedCursor.getCol1();
              userRealm = userResolvedCursor.getCol2();
              rUserUid = userResolvedCursor.getCol3();
              rrLevel = userResolvedCursor.getCol4();
            }

            while (!eof)
            {

              /*------------------------------------------------------------*/
              /*  Check if the record exists in DNI_USER_RESOLVED           */
              /*------------------------------------------------------------*/

              step[0] = "DECLARE coverageUserResolvedCursor (created)";
              {
                connectionContext = DefaultContext.getDefaultContext();
                if (connectionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                executionContext = connectionContext.getExecutionContext();
                if (executionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext)
                {

                  // For each candidate, statement 10 checks whether an entry for this user ID,
                  // realm and resolved UID already exists. Only the presence of a row matters
                  // here; no column of it is read.
                  RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 10);
                  try
                  {
                    aSJRTStmt.setString(1, userId);
                    aSJRTStmt.setString(2, userRealm);
                    aSJRTStmt.setBytes(3, rUserUid);
                    RTResultSet rs = executionContext.executeQuery();
                    coverageUserResolvedCursor = new DniCoverageUserResolvedCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
                  }
                  finally
                  {
                    executionContext.releaseStatement();
                  }
                } // synchronized
              } // SJ strict syntax


              if (coverageUserResolvedCursor.next() == false)
              {

                /*----------------------------------------------------------*/
                /*  New entry on user_resolved, just insert                 */
                /*----------------------------------------------------------*/

                step[0] = "INSERT INTO DNI_USER_RESOLVED (created)";

                /* add entry                                                */
                {
                  // No entry yet: statement 11 creates one and binds rrLevel as its coverage. A
                  // fetched amount of 1, for example, creates the entry with coverage 1.
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 11);
                    try
                    {
                      aSJRTStmt.setString(1, userRealm);
                      aSJRTStmt.setString(2, userId);
                      aSJRTStmt.setBytes(3, rUserUid);
                      aSJRTStmt.setShort(4, rrLevel);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax

              }
              else
              {

                /*----------------------------------------------------------*/
                /*  There was an old entry on user_resolved, thus update    */
                /*  only the coverage field                                 */
                /*----------------------------------------------------------*/

                step[0] = "UPDATE DNI_USER_RESOLVED (increase coverage)";

                /* update entry                                             */
                {
                  // An entry already exists: statement 12 binds rrLevel together with the user key
                  // to raise the stored coverage. Per the block heading, a stored 2 plus a fetched
                  // 1 becomes 3.
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 12);
                    try
                    {
                      aSJRTStmt.setShort(1, rrLevel);
                      aSJRTStmt.setString(2, userId);
                      aSJRTStmt.setString(3, userRealm);
                      aSJRTStmt.setBytes(4, rUserUid);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax

              } // if


              step[0] = "CLOSE coverageUserResolvedCursor (created)";
              // The per-user cursor is closed inside the loop before the next candidate is
              // fetched. Only one of these cursors is open at a time, and the variable is
              // reassigned on the next pass.
              coverageUserResolvedCursor.close();

              // fetch into host vars
              step[0] = "FETCH userResolvedCursor (created)";
              eof = (userResolvedCursor.next() == false);
              if (!eof)
              {
                userId = userResolvedCursor.getCol1();
                userRealm = userResolvedCursor.getCol2();
                rUserUid = userResolvedCursor.getCol3();
                rrLevel = userResolvedCursor.getCol4();
              } // if

            } // while ...

            step[0] = "CLOSE userResolvedCursor (created)";
            // The created-entries cursor is closed before the deleted-entries query opens, so all
            // increases are written before any reduction is computed.
            userResolvedCursor.close();

            /*--------------------------------------------------------------*/
            /*  Step 2: reduce the coverage of the deleted entries in      */
            /*          DNI_USER_RESOLVED.                                  */
            /*--------------------------------------------------------------*/

            step[0] = "DECLARE userResolvedCursor (deleted)";
            {
              connectionContext = DefaultContext.getDefaultContext();
              if (connectionContext == null)
              {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              }
              executionContext = connectionContext.getExecutionContext();
              if (executionContext == null)
              {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
              }
              synchronized (executionContext)
              {

                // Statement 13 mirrors statement 9 but binds DELETED in fourth place instead of
                // CREATED. It lists the user entries whose coverage has to be reduced.
                RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 13);
                try
                {
                  aSJRTStmt.setString(1, USR_AUTH_STAT_AUTHORIZED);
                  aSJRTStmt.setString(2, X_LCSTAT_DELETED);
                  aSJRTStmt.setBytes(3, uid);
                  aSJRTStmt.setString(4, X_LCSTAT_DELETED);
                  aSJRTStmt.setString(5, LEVEL_STATUS_TOKEN_ACTIVE);
                  aSJRTStmt.setString(6, LEVEL_STATUS_TOKEN_ACTIVE);
                  aSJRTStmt.setString(7, LEVEL_STATUS_TOKEN_ACTIVE);
                  RTResultSet rs = executionContext.executeQuery();
                  cursor2 = new DniUserUserResolvedCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
                }
                finally
                {
                  executionContext.releaseStatement();
                }
              } // synchronized
            } // SJ strict syntax

            step[0] = "FETCH userResolvedCursor (deleted)";
            // The same prime-then-loop pattern as in step 1 is used here. userId, userRealm,
            // rUserUid and rrLevel are overwritten with values from the deleted-entries cursor.
            eof = (cursor2.next() == false);
            if (!eof)
            {
              userId = cursor2.getCol1();
              userRealm = cursor2.getCol2();
              rUserUid = cursor2.getCol3();
              rrLevel = cursor2.getCol4();
            } // if

            while (!eof)
            {

              /*------------------------------------------------------------*/
              /*  Check if the record exists in DNI_USER_RESOLVED           */
              /*------------------------------------------------------------*/

              step[0] = "DECLARE coverageUserResolvedCursor (created)";
              {
                connectionContext = DefaultContext.getDefaultContext();
                if (connectionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                executionContext = connectionContext.getExecutionContext();
                if (executionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext)
                {

                  // Statement 14 reads the stored coverage for the same user ID, realm and
                  // resolved UID, through the same cursor type that step 1 used only for its
                  // existence check.
                  RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 14);
                  try
                  {
                    aSJRTStmt.setString(1, userId);
                    aSJRTStmt.setString(2, userRealm);
                    aSJRTStmt.setBytes(3, rUserUid);
                    RTResultSet rs = executionContext.executeQuery();
                    sel7_cursor = new DniCoverageUserResolvedCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
                  }
                  finally
                  {
                    executionContext.releaseStatement();
                  }
                } // synchronized
              } // SJ strict syntax

              step[0] = "FETCH coverageUserResolvedCursor (deleted)";
              short rr_diff2;
              // rr_diff2 stays 0 when no entry exists, so in that case the decision below depends
              // on rrLevel alone.
              rr_diff2 = 0;
              if (sel7_cursor.next())
              {
                rr_diff2 = sel7_cursor.getCol1();
              }
              // The stored coverage and the fetched amount are both shorts and are widened to int
              // when added, so the sum cannot overflow. If the fetched amount were -1, then a
              // stored 1 gives 0 and the entry is deleted, a stored 3 gives 2 and the entry is
              // updated, and no stored entry gives -1 and sets RC_NEGATIVE_USERRESOLVED_COVERAGE.
              sel7_cursor.endFetch();

              /*------------------------------------------------------------*/
              /*  check if we have to delete or update the record           */
              /*------------------------------------------------------------*/

              if (rr_diff2 + rrLevel == 0)
              {

                /*----------------------------------------------------------*/
                /*  All coverage is substracted, thus delete record         */
                /*----------------------------------------------------------*/

                step[0] = "DELETE FROM DNI_ROLE_RESOLVED (deleted)";

                /* delete entry                                             */
                {
                  // Statement 15 deletes the entry for this user ID, realm and resolved UID once
                  // the sum shows that no coverage is left.
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 15);
                    try
                    {
                      aSJRTStmt.setString(1, userId);
                      aSJRTStmt.setString(2, userRealm);
                      aSJRTStmt.setBytes(3, rUserUid);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax

              }
              else if (rr_diff2 + rrLevel > 0)
              {

                /*----------------------------------------------------------*/
                /*  Get rid of one coverage                                 */
                /*----------------------------------------------------------*/

                step[0] = "UPDATE DNI_USER_RESOLVED (reduce coverage)";
                {
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    // Statement 16 binds rrLevel with the user key to apply the reduction to the
                    // stored coverage. This branch runs only when the sum is still positive, so
                    // the entry stays in place.
                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 16);
                    try
                    {
                      aSJRTStmt.setShort(1, rrLevel);
                      aSJRTStmt.setString(2, userId);
                      aSJRTStmt.setString(3, userRealm);
                      aSJRTStmt.setBytes(4, rUserUid);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax

              }
              else
              {
                // A negative sum only sets the result code and writes nothing. The loop continues,
                // later users are still processed, and the call ends with 7388 unless an exception
                // replaces that code.
                resultCode[0] = RC_NEGATIVE_USERRESOLVED_COVERAGE;
              }

              step[0] = "CLOSE coverageUserResolvedCursor (deleted)";
              // Closed on every pass, so the next candidate's statement 14 opens a new cursor.
              sel7_cursor.close();

              /*------------------------------------------------------------*/
              /*  fetch next record, continue with loop                     */
              /*------------------------------------------------------------*/

              step[0] = "FETCH userResolvedCursor (deleted)";
              eof = (cursor2.next() == false);
              if (!eof)
              {
                userId = cursor2.getCol1();
                userRealm = cursor2.getCol2();
                rUserUid = cursor2.getCol3();
                rrLevel = cursor2.getCol4();
              } // if

            } // while ...

            step[0] = "CLOSE userResolvedCursor (deleted)";
            // The deleted-entries cursor is closed inside the level guard where it was opened.
            cursor2.close();

          } // if


        } // if forceFlag...


      } // if endFetch


      /*----------------------------------------------------------------------*/
      /*  Close cursor                                                        */
      /*----------------------------------------------------------------------*/

      step[0] = "CLOSE cursor";
      // Reached on every path without an exception, whether the copy was missing, was blocked by
      // forceFlag, or was approved.
      sel1_cursor.close();

      /*----------------------------------------------------------------------*/
      /*  Exit method with success                                            */
      /*----------------------------------------------------------------------*/

      step[0] = EXIT;

      /*----------------------------------------------------------------------*/
      /*  Handle exception according to coding standards                      */
      /*----------------------------------------------------------------------*/

    } // catch SQLException


    catch (SQLException se)
    {
      // Nothing in this method undoes statements that have already run. If a later statement
      // fails, the earlier inserts and updates stay as they are, as far as this code is concerned.
      resultCode[0] = 7300;
      sqlState[0] = se.getSQLState();
      sqlErrorCode[0] = se.getErrorCode();
      step[0] = step[0] + "; " + se.getMessage();
    } // catch Exception


    catch (Exception ex)
    {
      resultCode[0] = 7309;
      step[0] = step[0] + "; Exc: " + ex.getMessage();
    }
    finally
    {
      // The finally block passes all five cursor variables to closeCursor. That includes cursors
      // already closed in the normal path and cursors that are still null because their branch
      // never ran.
      closeCursor(sel7_cursor);
      closeCursor(cursor2);
      closeCursor(coverageUserResolvedCursor);
      closeCursor(userResolvedCursor);
      closeCursor(sel1_cursor);
    }

    return;

  } // end approve


  //***************************************************************************
  /**
   * The modify method changes the description of the role group, either by
   * updating the modifiable entry or by creating a new modifiable entry in the
   * DNI_ROLEGROUP table from the active one.
   */

  // ==========================================================================
  public static void modify
  (
    // role group name
    String roleGroupName,
    // group description
    String description,
    // user ID of the role group owner
    String owner,

    // return code
    int[] resultCode,
    // SQL State
    String[] sqlState,
    // SQL error code
    int[] sqlErrorCode,
    // the step in which the error occurred
    String[] step

  )
  // ==========================================================================
  {

    ExecutionContext executionContext;
    ConnectionContext connectionContext;
    byte[] uid = null;
    short level = 0;
    String lifecycleStatus = null;
    String rgOwner = null;
    String source = null;
    // lifecycleStatus holds the level status (in process, committed and so on), and
    // lifecycleStatus1 holds the change status (CREATED, UPDATED or DELETED). Each is compared
    // only with its own family of constants below.
    String lifecycleStatus1 = null;
    String createdBy = null;
    String comment = null;

    try
    {

      /*-----------------------------------------------------------------------*/
      /*  Check parameters                                                     */
      /*-----------------------------------------------------------------------*/

      /* initialize OUT parameters                                             */
      resultCode[0] = 0;
      sqlState[0] = SQLSTATE_NO_ERROR;
      sqlErrorCode[0] = 0;
      step[0]=INIT;

      /* check role group name                                                 */
      if (roleGroupName == null || roleGroupName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLEGROUP_NAME;
        return;
      }

      /* check update user                                                     */
      if (owner == null || owner.trim().length() == 0)
      {
        resultCode[0] = 7301;
        return;
      }

      /*-----------------------------------------------------------------------*/
      /*  check if a modifiable role group entry exists                        */
      /*-----------------------------------------------------------------------*/

      step[0] = "DECLARE modifyRowCursor";
      DniRoleGroupModifyCursor sel1_cursor;
      {
        connectionContext = DefaultContext.getDefaultContext();
        if (connectionContext == null)
        {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        executionContext = connectionContext.getExecutionContext();
        if (executionContext == null)
        {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext)
        {

          // Statement 17 looks for the working copy by name and MODIFY token. If one exists, its
          // description is changed in place; if not, a new working copy is derived from the active
          // row.
          RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 17);
          try
          {
            aSJRTStmt.setString(1, roleGroupName);
            aSJRTStmt.setString(2, LEVEL_STATUS_TOKEN_MODIFY);
            RTResultSet rs = executionContext.executeQuery();
            sel1_cursor = new DniRoleGroupModifyCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
          }
          finally
          {
            executionContext.releaseStatement();
          }
        }  // synchronized
      }  // SJ strict syntax

      step[0] = "FETCH modifyRowCursor";
      // All eight columns are kept because the in-place branch checks source, level status, change
      // status and owner.
      if (sel1_cursor.next())
      {
        uid = sel1_cursor.getCol1();
        level = sel1_cursor.getCol2();
        lifecycleStatus = sel1_cursor.getCol3();
        rgOwner = sel1_cursor.getCol4();
        createdBy = sel1_cursor.getCol5();
        source = sel1_cursor.getCol6();
        lifecycleStatus1 = sel1_cursor.getCol7();
        comment = sel1_cursor.getCol8();
      }

      /*--------------------------------------------------------------------*/
      /*  check if the old row exists                                       */
      /*--------------------------------------------------------------------*/

      if (sel1_cursor.endFetch())
      {

        /*------------------------------------------------------------------*/
        /*  There doesn't exist such a modifiable version                   */
        /*------------------------------------------------------------------*/

        step[0] = "DECLARE activeRowCursor";
        DniRoleGroupModifyCursor sel2_cursor;
        {
          connectionContext = DefaultContext.getDefaultContext();
          if (connectionContext == null)
          {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          executionContext = connectionContext.getExecutionContext();
          if (executionContext == null)
          {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized (executionContext)
          {

            // Statement 19 reads the active row through the same cursor type. Its level status,
            // owner and change status are fetched but dropped, because the new copy gets the
            // caller as owner and fresh statuses.
            RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 19);
            try
            {
              aSJRTStmt.setString(1, roleGroupName);
              aSJRTStmt.setString(2, LEVEL_STATUS_TOKEN_ACTIVE);
              RTResultSet rs = executionContext.executeQuery();
              sel2_cursor = new DniRoleGroupModifyCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
            }
            finally
            {
              executionContext.releaseStatement();
            }
          } // synchronized
        } // SJ strict syntax

        step[0] = "FETCH activeRowCursor";
        if (sel2_cursor.next())
        {
          uid = sel2_cursor.getCol1();
          level = sel2_cursor.getCol2();
          sel2_cursor.getCol3();
          sel2_cursor.getCol4();
          createdBy = sel2_cursor.getCol5();
          source = sel2_cursor.getCol6();
          sel2_cursor.getCol7();
          comment = sel2_cursor.getCol8();
        }

        /*------------------------------------------------------------------*/
        /*  check if row exists                                             */
        /*------------------------------------------------------------------*/

        if (sel2_cursor.endFetch())
        {
          // With neither a working copy nor an active row, the name is unknown to the registry.
          resultCode[0] = RC_ROLEGROUP_DOES_NOT_EXIST;
        }
        else
        {

          /*----------------------------------------------------------------*/
          /*  check if source tag is system, don't allow modifications      */
          /*----------------------------------------------------------------*/

          if (source.equals(SOURCE_DENALI))
          {
            // A row whose source equals SOURCE_DENALI is a system role group. Such rows are
            // refused here and in the working-copy path alike.
            resultCode[0] = RC_SYSTEM_ROLEGROUPS_CANNOT_BE_MODIFIED;
          }
          else
          {

            /*--------------------------------------------------------------*/
            /*  increment version and create a new row                      */
            /*--------------------------------------------------------------*/

            step[0] = "INSERT INTO DNI_ROLEGROUP";
            // The insert has its own try so that a unique-key clash becomes a result code and not
            // a database error. Other SQL errors are rethrown to the outer catch.
            try
            {
              {
                connectionContext = DefaultContext.getDefaultContext();
                if (connectionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                executionContext = connectionContext.getExecutionContext();
                if (executionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext)
                {

                  // Statement 20 adds a new version at level + 1. For an active row at level 4,
                  // this is a level-5 copy that is in process, owned by the caller, carries the
                  // MODIFY token, the user source and UPDATED, and holds the old comment with the
                  // new description. level + 1 is an int and is bound with setInt.
                  RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 20);
                  try
                  {
                    aSJRTStmt.setBytes(1, uid);
                    aSJRTStmt.setInt(2, level + 1);
                    aSJRTStmt.setString(3, LEVEL_LCSTATUS_IN_PROCESS);
                    aSJRTStmt.setString(4, owner);
                    aSJRTStmt.setString(5, LEVEL_STATUS_TOKEN_MODIFY);
                    aSJRTStmt.setString(6, createdBy);
                    aSJRTStmt.setString(7, SOURCE_USER);
                    aSJRTStmt.setString(8, X_LCSTAT_UPDATED);
                    aSJRTStmt.setString(9, comment);
                    aSJRTStmt.setString(10, description);
                    executionContext.executeUpdate();
                  }
                  finally
                  {
                    executionContext.releaseStatement();
                  }
                } // synchronized
              } // SJ strict syntax

            }
            catch (SQLException se)
            {
              // SQLSTATE 23505 is the standard unique-constraint violation. It means a row with
              // the new key already exists, and code 7308 is reported. Any other state is
              // rethrown, and the outer catch maps it to 7300.
              if (se.getSQLState().equals("23505"))  // "unique key exists" ?
              {

                /*----------------------------------------------------------*/
                /*  strange, there seems to exist a change row              */
                /*----------------------------------------------------------*/

                resultCode[0] = 7308;
              }
              else
              {
                throw se;
              }
            }

          } // if


        } // if endFetch


        /*----------------------------------------------------------------*/
        /*  close cursor                                                  */
        /*----------------------------------------------------------------*/

        step[0] = "CLOSE activeRowCursor";
        // The active-row cursor is closed inside the branch that opened it, before the
        // modifiable-row cursor is closed below.
        sel2_cursor.close();

      }
      else
      {

        /*------------------------------------------------------------------*/
        /*  check if source tag is system, don't allow modifications        */
        /*------------------------------------------------------------------*/

        if (!source.equals(SOURCE_DENALI))
        {
          // The source test just above is the first of four conditions on the working copy. After
          // it come: still in process (else 7306), not marked DELETED (else 7305), and owned by
          // the caller (else 7304). The first condition that fails chooses the code.
          if (lifecycleStatus.equals(LEVEL_LCSTATUS_IN_PROCESS))
          {
            if (!lifecycleStatus1.equals(X_LCSTAT_DELETED))
            {
              if (rgOwner.equals(owner))
              {

                /*----------------------------------------------------------*/
                /*  Update the existing row and overwrite old description   */
                /*----------------------------------------------------------*/

                step[0] = "UPDATE DNI_ROLEGROUP";
                {
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    // Statement 18 overwrites the description of the MODIFY row for this name.
                    // Level and statuses stay unchanged, so repeated edits before a commit all
                    // land on the same working copy.
                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 18);
                    try
                    {
                      aSJRTStmt.setString(1, description);
                      aSJRTStmt.setString(2, roleGroupName);
                      aSJRTStmt.setString(3, LEVEL_STATUS_TOKEN_MODIFY);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax

              }
              else
              {
                // only the owner may modify the entry
                resultCode[0] = 7304;
              }
            }
            else
            {
              // entry is marked as deleted
              resultCode[0] = 7305;
            }
          }
          else
          {
            // entry is not in process
            resultCode[0] = 7306;
          }

        }
        else
        {
          // system objects are not modifiable
          resultCode[0] = RC_SYSTEM_ROLEGROUPS_CANNOT_BE_MODIFIED;
        }

      } // if endFetch


      /*--------------------------------------------------------------------*/
      /*  close cursor                                                      */
      /*--------------------------------------------------------------------*/

      step[0] = "CLOSE modifyRowCursor";
      // Closed on every non-exception path, after the optional active-row cursor.
      sel1_cursor.close();

      /*---------------------------------------------------------------------*/
      /*  exit method with success                                           */
      /*---------------------------------------------------------------------*/

      step[0] = EXIT;

      /*---------------------------------------------------------------------*/
      /*  handle exception according to coding standards                     */
      /*---------------------------------------------------------------------*/

    } // catch SQLException


    catch (SQLException se)
    {
      resultCode[0] = 7300;
      sqlState[0] = se.getSQLState();
      sqlErrorCode[0] = se.getErrorCode();
      step[0] = step[0] + "; " + se.getMessage();
    } // catch Exception


    catch (Exception ex)
    {
      resultCode[0] = 7309;
      step[0] = step[0] + "; Exc: " + ex.getMessage();
    }

    return;

  } // end modify


  //***************************************************************************
  /**
   * The reject method rejects the role group, i.e. it sets the committed
   * version back to level lifecycle status 'in process' and stores the
   * reject comment.
   */

  //=========================================================================
  public static void reject
  (
    // role group name
    String roleGroupName,
    // comment
    String comment,
    // seed for UID generation
    String uidSeed,
    // user ID of the approver
    String approver,

    // return code
    int[] resultCode,
    // SQL State
    String[] sqlState,
    // SQL error code;
    int[] sqlErrorCode,
    // the step in which the error occurred
    String[] step

  )
  //=========================================================================


  {

    ExecutionContext executionContext;
    ConnectionContext connectionContext;
    byte[] uid;

    try
    {

      /*----------------------------------------------------------------------*/
      /*  Check parameters                                                    */
      /*----------------------------------------------------------------------*/

      /* initialize OUT parameters                                            */
      resultCode[0] = 0;
      sqlState[0] = SQLSTATE_NO_ERROR;
      sqlErrorCode[0] = 0;
      step[0]=INIT;

      /* check role group name                                                */
      if (roleGroupName == null || roleGroupName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLEGROUP_NAME;
        return;
      }

      /* check comment                                                        */
      if (comment == null || comment.trim().length() == 0)
      {
        // A reject must carry a non-blank comment, so code 7307 is returned before any SQL when it
        // is missing.
        resultCode[0] = 7307;
        return;
      }

      /* check uid seed                                                       */
      if (uidSeed == null)
      {
        // The seed is needed only when no comment row exists yet, but a null seed is refused up
        // front with code 7302.
        resultCode[0] = 7302;
        return;
      }

      /* check approver                                                       */
      if (approver == null || approver.trim().length() == 0)
      {
        resultCode[0] = 7301;
        return;
      }

      /*----------------------------------------------------------------------*/
      /*  get the status comment UID                                          */
      /*----------------------------------------------------------------------*/

      uid = null;
      step[0] = "DECLARE cursor";
      DniUidUpdateCursor upd_sel1_cursor;
      {
        connectionContext = DefaultContext.getDefaultContext();
        if (connectionContext == null)
        {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        executionContext = connectionContext.getExecutionContext();
        if (executionContext == null)
        {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext)
        {

          // Statement 21 finds the committed working copy by name, committed status and MODIFY
          // token. Its first column is the UID of the status comment already attached to the copy,
          // or null when there is none.
          RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 21);
          try
          {
            aSJRTStmt.setString(1, roleGroupName);
            aSJRTStmt.setString(2, LEVEL_LCSTATUS_COMMITTED);
            aSJRTStmt.setString(3, LEVEL_STATUS_TOKEN_MODIFY);
            RTResultSet rs = executionContext.executeQuery();
            upd_sel1_cursor = new DniUidUpdateCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
          }
          finally
          {
            executionContext.releaseStatement();
          }
        } // synchronized
      } // SJ strict syntax

      step[0] = "FETCH cursor";
      if (upd_sel1_cursor.next())
      {
        uid = upd_sel1_cursor.getCol1();
      }

      /*--------------------------------------------------------------------*/
      /*  check if the row exists                                           */
      /*--------------------------------------------------------------------*/

      if (upd_sel1_cursor.endFetch())
      {

        /*------------------------------------------------------------------*/
        /*  set return code                                                 */
        /*------------------------------------------------------------------*/

        resultCode[0] = RC_REJECT_ROLEGROUP_FAILED;

      }
      else
      {

        /*------------------------------------------------------------------*/
        /*  check if input comment is given                                 */
        /*------------------------------------------------------------------*/

        if ((comment != null) && comment.trim().length() > 0)
        {

          /*----------------------------------------------------------------*/
          /*  insert or update record in comment table                      */
          /*----------------------------------------------------------------*/

          if (uid == null)
          {

            /*--------------------------------------------------------------*/
            /*  get uid for later uid key                                   */
            /*--------------------------------------------------------------*/

            step[0] = "createUID";
            // No comment is attached yet, so a new UID is derived from the seed. It becomes the
            // key of a new DNI_STATUS_COMMENT row and is written to the role group further down.
            uid = createUID(convertStringMsg(uidSeed));

            /*--------------------------------------------------------------*/
            /*  add comment                                                 */
            /*--------------------------------------------------------------*/

            step[0] = "INSERT INTO DNI_STATUS_COMMENT";
            {
              connectionContext = DefaultContext.getDefaultContext();
              if (connectionContext == null)
              {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              }
              executionContext = connectionContext.getExecutionContext();
              if (executionContext == null)
              {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
              }
              synchronized (executionContext)
              {

                // Statement 22 stores the comment under the new UID with the reject-committed type
                // tag, the role group object tag, the approver, the user source, CREATED and the
                // comment text.
                RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 22);
                try
                {
                  aSJRTStmt.setBytes(1, uid);
                  aSJRTStmt.setString(2, SCOM_TV_REJECT_COMMITTED);
                  aSJRTStmt.setString(3, SCOM_OBJ_TV_ROLEGROUP);
                  aSJRTStmt.setString(4, approver);
                  aSJRTStmt.setString(5, SOURCE_USER);
                  aSJRTStmt.setString(6, X_LCSTAT_CREATED);
                  aSJRTStmt.setString(7, comment);
                  executionContext.executeUpdate();
                }
                finally
                {
                  executionContext.releaseStatement();
                }
              } // synchronized
            } // SJ strict syntax

          }
          else
          {

            /*--------------------------------------------------------------*/
            /*  update comment                                              */
            /*--------------------------------------------------------------*/

            step[0] = "UPDATE DNI_STATUS_COMMENT";
            {
              connectionContext = DefaultContext.getDefaultContext();
              if (connectionContext == null)
              {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              }
              executionContext = connectionContext.getExecutionContext();
              if (executionContext == null)
              {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
              }
              synchronized (executionContext)
              {

                // An existing comment row is reused. Statement 23 rewrites its type, object,
                // approver, source and text, sets UPDATED as the change status, and matches the
                // row by the UID bound last.
                RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 23);
                try
                {
                  aSJRTStmt.setString(1, SCOM_TV_REJECT_COMMITTED);
                  aSJRTStmt.setString(2, SCOM_OBJ_TV_ROLEGROUP);
                  aSJRTStmt.setString(3, approver);
                  aSJRTStmt.setString(4, SOURCE_USER);
                  aSJRTStmt.setString(5, X_LCSTAT_UPDATED);
                  aSJRTStmt.setString(6, comment);
                  aSJRTStmt.setBytes(7, uid);
                  executionContext.executeUpdate();
                }
                finally
                {
                  executionContext.releaseStatement();
                }
              } // synchronized
            } // SJ strict syntax

          } // if uid

        }
        else if (uid != null)
        {

          /*----------------------------------------------------------------*/
          /*  delete record in comment table if no comment is given         */
          /*----------------------------------------------------------------*/

          step[0] = "DELETE FROM DNI_STATUS_COMMENT";
          {
            connectionContext = DefaultContext.getDefaultContext();
            if (connectionContext == null)
            {
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            executionContext = connectionContext.getExecutionContext();
            if (executionContext == null)
            {
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext)
            {

              RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 24);
              try
              {
                aSJRTStmt.setBytes(1, uid);
                executionContext.executeUpdate();
              }
              finally
              {
                executionContext.releaseStatement();
              }
            } // synchronized
          } // SJ strict syntax

          uid = null;

        } // if comment...

        /*--------------------------------------------------------------------*/
        /*  modify the entry's status to inProcess                            */
        /*--------------------------------------------------------------------*/

        step[0] = "UPDATE DNI_ROLEGROUP";
        {
          connectionContext = DefaultContext.getDefaultContext();
          if (connectionContext == null)
          {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          executionContext = connectionContext.getExecutionContext();
          if (executionContext == null)
          {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized (executionContext)
          {

            // Statement 25 returns the committed copy to in process and stores uid on it. The
            // comment row has already been written, so the UID stored here always refers to an
            // existing comment. After this, commit can process the copy again.
            RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 25);
            try
            {
              aSJRTStmt.setString(1, LEVEL_LCSTATUS_IN_PROCESS);
              aSJRTStmt.setBytes(2, uid);
              aSJRTStmt.setString(3, roleGroupName);
              aSJRTStmt.setString(4, LEVEL_LCSTATUS_COMMITTED);
              aSJRTStmt.setString(5, LEVEL_STATUS_TOKEN_MODIFY);
              executionContext.executeUpdate();
            }
            finally
            {
              executionContext.releaseStatement();
            }
          } // synchronized
        } // SJ strict syntax

      } // if endFetch


      /*--------------------------------------------------------------------*/
      /*  Close cursor                                                      */
      /*--------------------------------------------------------------------*/

      step[0] = "CLOSE cursor";
      // Closed after the comment and status writes, on both the found and the not-found branches.
      upd_sel1_cursor.close();

      /*--------------------------------------------------------------------*/
      /*  Exit method with success                                          */
      /*--------------------------------------------------------------------*/

      step[0] = EXIT;

      /*--------------------------------------------------------------------*/
      /*  Handle exception according to coding standards                    */
      /*--------------------------------------------------------------------*/

    } // catch SQLException


    catch (SQLException se)
    {
      resultCode[0] = 7300;
      sqlState[0] = se.getSQLState();
      sqlErrorCode[0] = se.getErrorCode();
      step[0] = step[0] + "; " + se.getMessage();
    } // catch Exception


    catch (Exception ex)
    {
      resultCode[0] = 7309;
      step[0] = step[0] + "; Exc: " + ex.getMessage();
    }

    return;

  } // end reject


  //***************************************************************************
  /**
   * The addRoleToRoleGroup method adds a role to an existing role group object.
   */


  //=========================================================================
  public static void addRoleToRoleGroup
  (
    // role group name
    String roleGroupName,
    // role name
    String roleName,
    // user ID of the approving user
    String approver,

    // return code
    int[] resultCode,
    // SQL state
    String[] sqlState,
    // SQL error code
    int[] sqlErrorCode,
    // the step in which the error occurred
    String[] step
  )
  //=========================================================================
  {

    ExecutionContext executionContext;
    ConnectionContext connectionContext;
    byte[] uid = null;
    byte[] rUid = null;
    String rLock = null;
    short level = 0;
    String lifecycleStatus = null;
    String owner = null;
    String tokenStatus = null;
    String createdBy = null;
    String lifecycleStatus1 = null;
    String comment = null;
    String comment2 = null;

    // userExists becomes true when the delete below removes a deletion marker. In that case the
    // relation from an earlier level is in effect again, and no new relation row is written.
    boolean userExists;

    try
    {

      /*----------------------------------------------------------------------*/
      /*  Check parameters                                                    */
      /*----------------------------------------------------------------------*/

      /* initialize OUT parameters                                            */
      resultCode[0] = 0;
      sqlState[0] = SQLSTATE_NO_ERROR;
      sqlErrorCode[0] = 0;
      step[0]=INIT;

      /* check role group name                                                */
      if (roleGroupName == null || roleGroupName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLEGROUP_NAME;
        return;
      }

      /* check role name                                                      */
      if (roleName == null || roleName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLE_NAME;
        return;
      }

      /* check approver                                                       */
      if (approver == null || approver.trim().length() == 0)
      {
        resultCode[0] = 7301;
        return;
      }


      /*----------------------------------------------------------------------*/
      /*  Get the row of the role group object                                */
      /*----------------------------------------------------------------------*/

      step[0] = "DECLARE roleGroupCursor";
      DniRoleGroupReadCursor sel3_cursor;
      {
        connectionContext = DefaultContext.getDefaultContext();
        if (connectionContext == null)
        {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        executionContext = connectionContext.getExecutionContext();
        if (executionContext == null)
        {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext)
        {

          // Statement 26 reads the role group by name alone. The first row supplies uid, level,
          // level status, owner, token, creator, change status and the two text columns, which are
          // copied into a new version if one is created.
          RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 26);
          try
          {
            aSJRTStmt.setString(1, roleGroupName);
            RTResultSet rs = executionContext.executeQuery();
            sel3_cursor = new DniRoleGroupReadCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
          }
          finally
          {
            executionContext.releaseStatement();
          }
        }  // synchronized
      } // SJ strict syntax

      step[0] = "FETCH roleGroupCursor";
      if (sel3_cursor.next())
      {
        uid = sel3_cursor.getCol1();
        level = sel3_cursor.getCol2();
        lifecycleStatus = sel3_cursor.getCol3();
        // Columns 4 and 8 are fetched but not kept by this method.
        sel3_cursor.getCol4();
        owner = sel3_cursor.getCol5();
        tokenStatus = sel3_cursor.getCol6();
        createdBy = sel3_cursor.getCol7();
        sel3_cursor.getCol8();
        lifecycleStatus1 = sel3_cursor.getCol9();
        comment = sel3_cursor.getCol10();
        comment2 = sel3_cursor.getCol11();
      }

      /*--------------------------------------------------------------------*/
      /*  check if row exists                                               */
      /*--------------------------------------------------------------------*/

      if (sel3_cursor.endFetch())
      {

        /*------------------------------------------------------------------*/
        /*  role group does not exist                                       */
        /*------------------------------------------------------------------*/

        resultCode[0] = RC_ROLEGROUP_DOES_NOT_EXIST;

      }
      else
      {

        /*------------------------------------------------------------------*/
        /*  check if role group is in lifecycleStatus=IN_PROCESS            */
        /*------------------------------------------------------------------*/

        if (tokenStatus.equals(LEVEL_STATUS_TOKEN_MODIFY))
        {
          // Status, deletion and ownership are checked only for a working copy. An active role
          // group skips these checks because the method will create a new working copy for it,
          // owned by the approver.
          if (!lifecycleStatus.equals(LEVEL_LCSTATUS_IN_PROCESS))
          {
            resultCode[0] = 7306;
          }
          else
          {

            /*--------------------------------------------------------------*/
            /*  check if entry is marked as deleted                         */
            /*--------------------------------------------------------------*/

            if (lifecycleStatus1.equals(X_LCSTAT_DELETED))
            {
              resultCode[0] = 7305;
            }
            else
            {

              /*------------------------------------------------------------*/
              /*  check if the owner tries to modify it                     */
              /*------------------------------------------------------------*/

              if (!owner.equals(approver))
              {
                resultCode[0] = 7304;
              }

            } // if lifecycleStatus1...

          } // if lifecycleStatus ...

        } // if tokenStatus...


        /*------------------------------------------------------------------*/
        /*  check if processing can continue                                */
        /*------------------------------------------------------------------*/

        if (resultCode[0] == 0)
        {

          /*----------------------------------------------------------------*/
          /*  now get the role                                              */
          /*----------------------------------------------------------------*/

          step[0] = "DECLARE roleCursor";
          // The role lookup runs only if resultCode is still 0. Each failed check above leaves a
          // non-zero code, and the role group cursor is still closed at the end of the method.
          DniUidLliReadCursor sel4_cursor;
          {
            connectionContext = DefaultContext.getDefaultContext();
            if (connectionContext == null)
            {
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            executionContext = connectionContext.getExecutionContext();
            if (executionContext == null)
            {
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext)
            {

              // Statement 27 finds the role by name with the ACTIVE token. A role that has only a
              // working copy is therefore reported as RC_ACTIVE_ROLE_DOES_NOT_EXIST.
              RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 27);
              try
              {
                aSJRTStmt.setString(1, roleName);
                aSJRTStmt.setString(2, LEVEL_STATUS_TOKEN_ACTIVE);
                RTResultSet rs = executionContext.executeQuery();
                sel4_cursor = new DniUidLliReadCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
              }
              finally
              {
                executionContext.releaseStatement();
              }
            } // synchronized
          } // SJ strict syntax

          step[0] = "FETCH roleCursor";
          if (sel4_cursor.next())
          {
            rUid = sel4_cursor.getCol1();
            rLock = sel4_cursor.getCol2();
          }

          /*------------------------------------------------------------------*/
          /*  check if row exists                                             */
          /*------------------------------------------------------------------*/

          if (sel4_cursor.endFetch())
          {
            resultCode[0] = RC_ACTIVE_ROLE_DOES_NOT_EXIST;
          }
          else
          {

            /*--------------------------------------------------------------*/
            /*  check if object is locked                                   */
            /*--------------------------------------------------------------*/

            if (!rLock.equals(LEVEL_LOCK_INDICAT_UNLOCKED))
            {
              // Any lock indicator other than the unlocked value blocks the addition with
              // RC_ROLE_IS_LOCKED.
              resultCode[0] = RC_ROLE_IS_LOCKED;
            }

          } // if endFetch

          /*------------------------------------------------------------------*/
          /*  check if processing is still possible                           */
          /*------------------------------------------------------------------*/

          if (resultCode[0] == 0)
          {

            step[0] = "DECLARE rgRoRelCursor";
            DniUidReadCursor sel5_cursor;
            {
              connectionContext = DefaultContext.getDefaultContext();
              if (connectionContext == null)
              {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              }
              executionContext = connectionContext.getExecutionContext();
              if (executionContext == null)
              {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
              }
              synchronized (executionContext)
              {

                // Statement 28 checks for a relation between this group UID and role UID, with
                // DELETED bound as a filter value. Any returned row counts as the role already
                // being in the group.
                RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 28);
                try
                {
                  aSJRTStmt.setBytes(1, uid);
                  aSJRTStmt.setBytes(2, rUid);
                  aSJRTStmt.setString(3, X_LCSTAT_DELETED);
                  RTResultSet rs = executionContext.executeQuery();
                  sel5_cursor = new DniUidReadCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
                }
                finally
                {
                  executionContext.releaseStatement();
                }
              } // synchronized
            } // SJ strict syntax

            /*----------------------------------------------------------------*/
            /*  check if entry does not exist already                         */
            /*----------------------------------------------------------------*/

            if (sel5_cursor.next())
            {
              resultCode[0] = RC_RESOURCE_ALREADY_ADDED;
            }
            else
            {

              /*--------------------------------------------------------------*/
              /*  update entry in DNI_RG_ROLE_REL table                       */
              /*--------------------------------------------------------------*/

              userExists = false;
              // An active group first gets a new working copy. From level 2, both the new role
              // group row and the relation are written at level 3, with the approver bound fourth
              // and UPDATED as the change status.
              if (tokenStatus.equals(LEVEL_STATUS_TOKEN_ACTIVE))
              {

                /*------------------------------------------------------------*/
                /*  create a new version inProcess of active role group       */
                /*------------------------------------------------------------*/

                level = (short)(level + 1);

                /* create a new RoleGroup entry                               */
                step[0] = "INSERT INTO DNI_ROLEGROUP";
                {
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 29);
                    try
                    {
                      aSJRTStmt.setBytes(1, uid);
                      aSJRTStmt.setShort(2, level);
                      aSJRTStmt.setString(3, LEVEL_LCSTATUS_IN_PROCESS);
                      aSJRTStmt.setString(4, approver);
                      aSJRTStmt.setString(5, LEVEL_STATUS_TOKEN_MODIFY);
                      aSJRTStmt.setString(6, createdBy);
                      aSJRTStmt.setString(7, SOURCE_USER);
                      aSJRTStmt.setString(8, X_LCSTAT_UPDATED);
                      aSJRTStmt.setString(9, comment);
                      aSJRTStmt.setString(10, comment2);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax

              }
              else
              {

                /*------------------------------------------------------------*/
                /*  delete a relation marked as deleted at this level         */
                /*------------------------------------------------------------*/

                /* keep the execution context to read the update count      */
                ExecutionContext deleteExecutionContext = DefaultContext.getDefaultContext().getExecutionContext();
                step[0] = "DELETE FROM DNI_RG_ROLE_REL";
                {
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = deleteExecutionContext;
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    // Statement 30 removes a DELETED-marked relation row for this group, role and
                    // level. removeRoleFromRoleGroup writes such a marker when it hides a relation
                    // from an earlier level.
                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 30);
                    try
                    {
                      aSJRTStmt.setBytes(1, uid);
                      aSJRTStmt.setBytes(2, rUid);
                      aSJRTStmt.setShort(3, level);
                      aSJRTStmt.setString(4, X_LCSTAT_DELETED);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax

                /*------------------------------------------------------------*/
                /*  check if the delete actually happened                     */
                /*------------------------------------------------------------*/

                if (deleteExecutionContext.getUpdateCount() > 0)
                {

                  /*----------------------------------------------------------*/
                  /*  the removed relation is restored, no insert needed      */
                  /*----------------------------------------------------------*/

                  userExists = true;

                }


              } // if tokenStatus...


              // The relation row is inserted when the group was active, which means a fresh
              // version, or when the working copy had no marker to remove.
              if (userExists == false)
              {

                /*------------------------------------------------------------*/
                /*  relation was new or old but not removed through delete    */
                /*------------------------------------------------------------*/

                step[0] = "INSERT INTO DNI_RG_ROLE_REL";
                {
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    // Statement 31 records the relation at the current level with the user source
                    // and the CREATED change status. approve's coverage step binds the same
                    // CREATED marker when it raises coverage.
                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 31);
                    try
                    {
                      aSJRTStmt.setBytes(1, uid);
                      aSJRTStmt.setBytes(2, rUid);
                      aSJRTStmt.setShort(3, level);
                      aSJRTStmt.setString(4, SOURCE_USER);
                      aSJRTStmt.setString(5, X_LCSTAT_CREATED);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax

              } // if userExists


            } // if next


            step[0] = "CLOSE rgRoRelCursor";
            // This cursor is opened only when the role checks pass, so it is closed inside the
            // same guard.
            sel5_cursor.close();

          } // if resultCode = 0


          step[0] = "CLOSE roleCursor";
          // Closed inside the first resultCode guard, which is where the role cursor was opened.
          sel4_cursor.close();

        } // if resultCode = 0


      } // if endFetch


      /*--------------------------------------------------------------------*/
      /*  close cursor                                                      */
      /*--------------------------------------------------------------------*/

      step[0] = "CLOSE roleGroupCursor";
      sel3_cursor.close();

      /*---------------------------------------------------------------------*/
      /*  exit method with success                                           */
      /*---------------------------------------------------------------------*/

      step[0] = EXIT;

      /*---------------------------------------------------------------------*/
      /*  handle exception according to coding standards                     */
      /*---------------------------------------------------------------------*/

    } // catch SQLException


    catch (SQLException sqle)
    {
      resultCode[0] = 7300;
      sqlState[0] = sqle.getSQLState();
      sqlErrorCode[0] = sqle.getErrorCode();
      step[0] = step[0] + "; " + sqle.getMessage();
    } // catch Exception


    catch (Exception ex)
    {
      resultCode[0] = 7309;
      step[0] = step[0] + "; Exc: " + ex.getMessage();
    }

    return;

  } // end addRoleToRoleGroup


  //***************************************************************************
  /**
   * The removeRoleFromRoleGroup method removes a role from an existing role group object.
   */

  //=========================================================================
  public static void removeRoleFromRoleGroup
  (
    // role group name
    String roleGroupName,
    // role name
    String roleName,
    // user ID of the approving user
    String approver,

    // return code
    int[] resultCode,
    // SQL state
    String[] sqlState,
    // SQL error code
    int[] sqlErrorCode,
    // the step in which the error occurred
    String[] step
  )
  //=========================================================================

  {

    ExecutionContext executionContext;
    ConnectionContext connectionContext;
    byte[] uid = null;
    byte[] rUid = null;
    short level = 0;
    // rLevel is the level stored on the relation found below. Comparing it with the group's
    // working level decides whether the relation is deleted or masked.
    short rLevel = 0;
    String lifecycleStatus = null;
    String owner = null;
    String tokenStatus = null;
    String createdBy = null;
    String lifecycleStatus1 = null;
    String comment = null;
    String comment2 = null;

    try
    {

      /*----------------------------------------------------------------------*/
      /*  Check parameters                                                    */
      /*----------------------------------------------------------------------*/

      /* initialize OUT parameters                                            */
      resultCode[0] = 0;
      sqlState[0] = SQLSTATE_NO_ERROR;
      sqlErrorCode[0] = 0;
      step[0]=INIT;

      /* check role group name                                                */
      if (roleGroupName == null || roleGroupName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLEGROUP_NAME;
        return;
      }

      /* check role name                                                      */
      if (roleName == null || roleName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLE_NAME;
        return;
      }

      /* check approver                                                       */
      if (approver == null || approver.trim().length() == 0)
      {
        resultCode[0] = 7301;
        return;
      }

      /*----------------------------------------------------------------------*/
      /*  Get the row of the role group object                                */
      /*----------------------------------------------------------------------*/

      step[0] = "DECLARE roleGroupCursor";
      DniRoleGroupReadCursor sel3_cursor;
      {
        connectionContext = DefaultContext.getDefaultContext();
        if (connectionContext == null)
        {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        executionContext = connectionContext.getExecutionContext();
        if (executionContext == null)
        {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext)
        {

          RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 32);
          try
          {
            aSJRTStmt.setString(1, roleGroupName);
            RTResultSet rs = executionContext.executeQuery();
            sel3_cursor = new DniRoleGroupReadCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
          }
          finally
          {
            executionContext.releaseStatement();
          }
        }  // synchronized
      } // SJ strict syntax

      step[0] = "FETCH roleGroupCursor";
      if (sel3_cursor.next())
      {
        uid = sel3_cursor.getCol1();
        level = sel3_cursor.getCol2();
        lifecycleStatus = sel3_cursor.getCol3();
        sel3_cursor.getCol4();
        owner = sel3_cursor.getCol5();
        tokenStatus = sel3_cursor.getCol6();
        createdBy = sel3_cursor.getCol7();
        sel3_cursor.getCol8();
        lifecycleStatus1 = sel3_cursor.getCol9();
        comment = sel3_cursor.getCol10();
        comment2 = sel3_cursor.getCol11();
      }

      /*--------------------------------------------------------------------*/
      /*  check if row exists                                               */
      /*--------------------------------------------------------------------*/

      if (sel3_cursor.endFetch())
      {

        /*------------------------------------------------------------------*/
        /*  role group does not exist                                       */
        /*------------------------------------------------------------------*/

        resultCode[0] = RC_ROLEGROUP_DOES_NOT_EXIST;

      }
      else
      {

        /*------------------------------------------------------------------*/
        /*  check if role group is in lifecycleStatus=IN_PROCESS            */
        /*------------------------------------------------------------------*/

        if (tokenStatus.equals(LEVEL_STATUS_TOKEN_MODIFY))
        {
          // The same working-copy checks as in addRoleToRoleGroup apply here, and an active group
          // skips them in the same way.
          if (!lifecycleStatus.equals(LEVEL_LCSTATUS_IN_PROCESS))
          {
            resultCode[0] = 7306;
          }
          else
          {

            /*--------------------------------------------------------------*/
            /*  check if entry is marked as deleted                         */
            /*--------------------------------------------------------------*/

            if (lifecycleStatus1.equals(X_LCSTAT_DELETED))
            {
              resultCode[0] = 7305;
            }
            else
            {

              /*------------------------------------------------------------*/
              /*  check if the owner tries to modify it                     */
              /*------------------------------------------------------------*/

              if (!owner.equals(approver))
              {
                resultCode[0] = 7304;
              }

            } // if lifecycleStatus1...

          } // if lifecycleStatus ...

        } // if tokenStatus...


        /*------------------------------------------------------------------*/
        /*  check if processing can continue                                */
        /*------------------------------------------------------------------*/

        if (resultCode[0] == 0)
        {

          /*----------------------------------------------------------------*/
          /*  look for a record to be removed                               */
          /*----------------------------------------------------------------*/

          step[0] = "DECLARE relCursor";
          DniRoleGroupRemoveResourceCursor sel5_cursor;
          {
            connectionContext = DefaultContext.getDefaultContext();
            if (connectionContext == null)
            {
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            executionContext = connectionContext.getExecutionContext();
            if (executionContext == null)
            {
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext)
            {

              // Statement 33 finds the relation by group UID and role name, with the ACTIVE token
              // and the DELETED marker bound as filter values. It returns the role UID and the
              // level at which the relation was stored.
              RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 33);
              try
              {
                aSJRTStmt.setBytes(1, uid);
                aSJRTStmt.setString(2, roleName);
                aSJRTStmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                aSJRTStmt.setString(4, X_LCSTAT_DELETED);
                RTResultSet rs = executionContext.executeQuery();
                sel5_cursor = new DniRoleGroupRemoveResourceCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
              }
              finally
              {
                executionContext.releaseStatement();
              }
            } // synchronized
          } // SJ strict syntax

          step[0] = "FETCH relCursor";
          if (sel5_cursor.next())
          {
            rUid = sel5_cursor.getCol1();
            rLevel = sel5_cursor.getCol2();
          }

          /*----------------------------------------------------------------*/
          /*  check if row exists                                           */
          /*----------------------------------------------------------------*/

          if (sel5_cursor.endFetch())
          {
            // No such relation exists, so the role is not part of the group and nothing is
            // written.
            resultCode[0] = RC_RESOURCE_WAS_NOT_ADDED;
          }
          else
          {

            /*--------------------------------------------------------------*/
            /*  update entry in DNI_RG_ROLE_REL table                       */
            /*--------------------------------------------------------------*/

            if (tokenStatus.equals(LEVEL_STATUS_TOKEN_ACTIVE))
            {

              /*------------------------------------------------------------*/
              /*  create a new version inProcess of active role group       */
              /*------------------------------------------------------------*/

              level = (short)(level + 1);

              /* create new role group entry                                */
              step[0] = "INSERT INTO DNI_ROLEGROUP";
              {
                // An active group gets a new working copy at level + 1, built exactly as in
                // addRoleToRoleGroup, before the relation is handled.
                connectionContext = DefaultContext.getDefaultContext();
                if (connectionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                executionContext = connectionContext.getExecutionContext();
                if (executionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext)
                {

                  RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 34);
                  try
                  {
                    aSJRTStmt.setBytes(1, uid);
                    aSJRTStmt.setShort(2, level);
                    aSJRTStmt.setString(3, LEVEL_LCSTATUS_IN_PROCESS);
                    aSJRTStmt.setString(4, approver);
                    aSJRTStmt.setString(5, LEVEL_STATUS_TOKEN_MODIFY);
                    aSJRTStmt.setString(6, createdBy);
                    aSJRTStmt.setString(7, SOURCE_USER);
                    aSJRTStmt.setString(8, X_LCSTAT_UPDATED);
                    aSJRTStmt.setString(9, comment);
                    aSJRTStmt.setString(10, comment2);
                    executionContext.executeUpdate();
                  }
                  finally
                  {
                    executionContext.releaseStatement();
                  }
                } // synchronized
              } // SJ strict syntax

            }

            /*--------------------------------------------------------------*/
            /*  remove the relation if it was added at this level           */
            /*--------------------------------------------------------------*/

            if (level == rLevel)
            {
              // The relation was added at the current working level, so deleting it undoes that
              // addition. With a working copy at level 3 and a relation at level 3, the row is
              // deleted. An active group at level 2 never reaches this branch with a level-2
              // relation, because level has just become 3.
              step[0] = "DELETE FROM DNI_RG_ROLE_REL";
              {
                connectionContext = DefaultContext.getDefaultContext();
                if (connectionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                executionContext = connectionContext.getExecutionContext();
                if (executionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext)
                {

                  RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 35);
                  try
                  {
                    aSJRTStmt.setBytes(1, uid);
                    aSJRTStmt.setBytes(2, rUid);
                    aSJRTStmt.setShort(3, rLevel);
                    aSJRTStmt.setString(4, X_LCSTAT_DELETED);
                    executionContext.executeUpdate();
                  }
                  finally
                  {
                    executionContext.releaseStatement();
                  }
                } // synchronized
              } // SJ strict syntax

            }
            else
            {

              /*------------------------------------------------------------*/
              /*  create a state relation for the role and mark As deleted  */
              /*------------------------------------------------------------*/

              step[0] = "INSERT INTO DNI_RG_ROLE_REL";
              {
                // The relation belongs to an earlier level, which must stay intact. A marker row
                // at the current level with the DELETED change status hides it instead.
                // addRoleToRoleGroup deletes such a marker to bring the role back.
                connectionContext = DefaultContext.getDefaultContext();
                if (connectionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                executionContext = connectionContext.getExecutionContext();
                if (executionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext)
                {

                  RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 36);
                  try
                  {
                    aSJRTStmt.setBytes(1, uid);
                    aSJRTStmt.setBytes(2, rUid);
                    aSJRTStmt.setShort(3, level);
                    aSJRTStmt.setString(4, SOURCE_USER);
                    aSJRTStmt.setString(5, X_LCSTAT_DELETED);
                    executionContext.executeUpdate();
                  }
                  finally
                  {
                    executionContext.releaseStatement();
                  }
                } // synchronized
              } // SJ strict syntax

            } // if level=rLevel

          } // if endFetch


          /*----------------------------------------------------------------*/
          /*  close cursor                                                  */
          /*----------------------------------------------------------------*/

          step[0] = "CLOSE relCursor";
          // The relation cursor is closed inside the guard that opened it.
          sel5_cursor.close();

        } // if resultCode = 0


      } // if endFetch


      /*--------------------------------------------------------------------*/
      /*  close cursor                                                      */
      /*--------------------------------------------------------------------*/

      step[0] = "CLOSE roleGroupCursor";
      sel3_cursor.close();

      /*---------------------------------------------------------------------*/
      /*  exit method with success                                           */
      /*---------------------------------------------------------------------*/

      step[0] = EXIT;

      /*---------------------------------------------------------------------*/
      /*  handle exception according to coding standards                     */
      /*---------------------------------------------------------------------*/

    } // catch SQLException


    catch (SQLException se)
    {
      resultCode[0] = 7300;
      sqlState[0] = se.getSQLState();
      sqlErrorCode[0] = se.getErrorCode();
      step[0] = step[0] + "; " + se.getMessage();
    } // catch Exception


    catch (Exception ex)
    {
      resultCode[0] = 7309;
      step[0] = step[0] + "; Exc: " + ex.getMessage();
    }

    return;

  } // end removeRoleFromRoleGroup


  //***************************************************************************
  /**
   * The delete method removes the role group from the system.
   */

  //=========================================================================
  public static void delete
  (

    // role group name
    String roleGroupName,
    // user ID of the user who removed the role group
    String deletedBy,

    // return code
    int[] resultCode,
    // SQL state
    String[] sqlState,
    // SQL error code
    int[] sqlErrorCode,
    // the step in which the error occurred
    String[] step
  )
  //=========================================================================

  {

    ExecutionContext executionContext;
    ConnectionContext connectionContext;
    byte[] uid = null;
    // oUid is the fourth column of the role group row. Further down it serves as the key of the
    // group's DNI_STATUS_COMMENT row.
    byte[] oUid = null;
    short level = 0;
    String lifecycleStatus = null;
    String owner = null;
    String tokenStatus = null;
    String createdBy = null;
    String lifecycleStatus1 = null;
    String comment = null;
    String comment2 = null;

    try
    {

      /*----------------------------------------------------------------------*/
      /*  Check parameters                                                    */
      /*----------------------------------------------------------------------*/

      /* initialize OUT parameters                                            */
      resultCode[0] = 0;
      sqlState[0] = SQLSTATE_NO_ERROR;
      sqlErrorCode[0] = 0;
      step[0]=INIT;

      /* check role group name                                                */
      if (roleGroupName == null || roleGroupName.trim().length() == 0)
      {
        resultCode[0] = RC_NO_ROLEGROUP_NAME;
        return;
      }

      /* check deleting user                                                  */
      if (deletedBy == null || deletedBy.trim().length() == 0)
      {
        resultCode[0] = 7301;
        return;
      }

      /*----------------------------------------------------------------------*/
      /*  get the object record                                               */
      /*----------------------------------------------------------------------*/

      step[0] = "DECLARE roleGroupCursor";
      DniRoleGroupReadCursor sel3_cursor;
      {
        connectionContext = DefaultContext.getDefaultContext();
        if (connectionContext == null)
        {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        executionContext = connectionContext.getExecutionContext();
        if (executionContext == null)
        {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext)
        {

          // Statement 37 reads the role group by name, like the add and remove methods do.
          RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 37);
          try
          {
            aSJRTStmt.setString(1, roleGroupName);
            RTResultSet rs = executionContext.executeQuery();
            sel3_cursor = new DniRoleGroupReadCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
          }
          finally
          {
            executionContext.releaseStatement();
          }
        }  // synchronized
      } // SJ strict syntax

      step[0] = "FETCH roleGroupCursor";
      if (sel3_cursor.next())
      {
        uid = sel3_cursor.getCol1();
        level = sel3_cursor.getCol2();
        lifecycleStatus = sel3_cursor.getCol3();
        oUid = sel3_cursor.getCol4();
        owner = sel3_cursor.getCol5();
        tokenStatus = sel3_cursor.getCol6();
        createdBy = sel3_cursor.getCol7();
        sel3_cursor.getCol8();
        lifecycleStatus1 = sel3_cursor.getCol9();
        comment = sel3_cursor.getCol10();
        comment2 = sel3_cursor.getCol11();
      }

      /*--------------------------------------------------------------------*/
      /*  check if row exists                                               */
      /*--------------------------------------------------------------------*/

      if (sel3_cursor.endFetch())
      {

        /*------------------------------------------------------------------*/
        /*  role group does not exist                                       */
        /*------------------------------------------------------------------*/

        resultCode[0] = RC_ROLEGROUP_DOES_NOT_EXIST;

      }
      else
      {

        /*------------------------------------------------------------------*/
        /*  check if role group is in lifecycleStatus=IN_PROCESS            */
        /*------------------------------------------------------------------*/

        if (tokenStatus.equals(LEVEL_STATUS_TOKEN_MODIFY))
        {
          // These are the same working-copy checks as in the role methods, with deletedBy taking
          // the place of the approver in the owner comparison.
          if (!lifecycleStatus.equals(LEVEL_LCSTATUS_IN_PROCESS))
          {
            resultCode[0] = 7306;
          }
          else
          {

            /*--------------------------------------------------------------*/
            /*  check if entry is marked as deleted                         */
            /*--------------------------------------------------------------*/

            if (lifecycleStatus1.equals(X_LCSTAT_DELETED))
            {
              resultCode[0] = 7305;
            }
            else
            {

              /*------------------------------------------------------------*/
              /*  check if the owner tries to modify it                     */
              /*------------------------------------------------------------*/

              if (!owner.equals(deletedBy))
              {
                resultCode[0] = 7304;
              }

            } // if lifecycleStatus1...

          } // if lifecycleStatus ...

        } // if tokenStatus...


        /*------------------------------------------------------------------*/
        /*  check if processing can continue                                */
        /*------------------------------------------------------------------*/

        if (resultCode[0] == 0)
        {

          /*----------------------------------------------------------------*/
          /*  check if there is no user who has this group still in his     */
          /*  permitted groups                                              */
          /*----------------------------------------------------------------*/

          step[0] = "DECLARE relUserCursor";
          DniUidReadCursor sel7_cursor;
          {
            connectionContext = DefaultContext.getDefaultContext();
            if (connectionContext == null)
            {
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            executionContext = connectionContext.getExecutionContext();
            if (executionContext == null)
            {
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext)
            {

              // Statement 38 looks for users that still hold this role group UID, binding the
              // ACTIVE token, the DELETED marker and the MODIFY token as filter values. A single
              // row blocks the delete with RC_ROLEGROUP_IS_STILL_ASSIGNED_TO_USER.
              RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 38);
              try
              {
                aSJRTStmt.setBytes(1, uid);
                aSJRTStmt.setString(2, LEVEL_STATUS_TOKEN_ACTIVE);
                aSJRTStmt.setString(3, X_LCSTAT_DELETED);
                aSJRTStmt.setString(4, LEVEL_STATUS_TOKEN_MODIFY);
                RTResultSet rs = executionContext.executeQuery();
                sel7_cursor = new DniUidReadCursor(rs, executionContext.getFetchSize(), executionContext.getMaxRows());
              }
              finally
              {
                executionContext.releaseStatement();
              }
            } // synchronized
          } // SJ strict syntax

          step[0] = "FETCH relUserCursor";
          if (!sel7_cursor.next())
          {

            /*--------------------------------------------------------------*/
            /*  remove or mark the modifiable row, or create a new row      */
            /*  marked as deleted                                           */
            /*--------------------------------------------------------------*/

            if (tokenStatus.equals(LEVEL_STATUS_TOKEN_MODIFY))
            {

              // A working copy at level 1 has no earlier approved level, so it is removed outright
              // and not marked as deleted.
              if (level == 1)
              {

                /*----------------------------------------------------------*/
                /*  first remove the comment                                */
                /*----------------------------------------------------------*/

                if (oUid != null)
                {
                  // The status comment, keyed by oUid, is removed before the role group row. It is
                  // skipped when the row has no comment UID.
                  step[0] = "DELETE FROM DNI_STATUS_COMMENT";
                  {
                    connectionContext = DefaultContext.getDefaultContext();
                    if (connectionContext == null)
                    {
                      RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    executionContext = connectionContext.getExecutionContext();
                    if (executionContext == null)
                    {
                      RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext)
                    {

                      RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 39);
                      try
                      {
                        aSJRTStmt.setBytes(1, oUid);
                        executionContext.executeUpdate();
                      }
                      finally
                      {
                        executionContext.releaseStatement();
                      }
                    } // synchronized
                  } // SJ strict syntax

                } // if oUid

                /*----------------------------------------------------------*/
                /*  the role group only has the modifiable first level,     */
                /*  so delete the row                                       */
                /*----------------------------------------------------------*/

                step[0] = "DELETE FROM DNI_ROLEGROUP";
                {
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    // Statement 40 deletes the MODIFY row of this UID.
                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 40);
                    try
                    {
                      aSJRTStmt.setBytes(1, uid);
                      aSJRTStmt.setString(2, LEVEL_STATUS_TOKEN_MODIFY);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax


              }
              else
              {

                /*----------------------------------------------------------*/
                /*  mark the modifiable row as deleted                      */
                /*----------------------------------------------------------*/

                step[0] = "UPDATE DNI_ROLEGROUP";
                {
                  connectionContext = DefaultContext.getDefaultContext();
                  if (connectionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                  }
                  executionContext = connectionContext.getExecutionContext();
                  if (executionContext == null)
                  {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  }
                  synchronized (executionContext)
                  {

                    // A working copy above level 1 is kept, and its change status is set to
                    // DELETED. commit and approve then carry the deletion through, and approve
                    // gives the resulting row the NULL token.
                    RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 41);
                    try
                    {
                      aSJRTStmt.setString(1, X_LCSTAT_DELETED);
                      aSJRTStmt.setBytes(2, uid);
                      aSJRTStmt.setString(3, LEVEL_STATUS_TOKEN_MODIFY);
                      executionContext.executeUpdate();
                    }
                    finally
                    {
                      executionContext.releaseStatement();
                    }
                  } // synchronized
                } // SJ strict syntax


              } // if level > 1


            }
            else
            {

              /*------------------------------------------------------------*/
              /*  increase version number and mark deleted                  */
              /*------------------------------------------------------------*/

              level = (short)(level + 1);

              /* create new role group entry                                */
              step[0] = "INSERT INTO DNI_ROLEGROUP";
              {
                // An active group gets a new working copy at level + 1 with DELETED as its change
                // status and deletedBy bound fourth. An active level-2 group, for example, gains a
                // level-3 deletion copy.
                connectionContext = DefaultContext.getDefaultContext();
                if (connectionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                executionContext = connectionContext.getExecutionContext();
                if (executionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext)
                {

                  RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 42);
                  try
                  {
                    aSJRTStmt.setBytes(1, uid);
                    aSJRTStmt.setShort(2, level);
                    aSJRTStmt.setString(3, LEVEL_LCSTATUS_IN_PROCESS);
                    aSJRTStmt.setString(4, deletedBy);
                    aSJRTStmt.setString(5, LEVEL_STATUS_TOKEN_MODIFY);
                    aSJRTStmt.setString(6, createdBy);
                    aSJRTStmt.setString(7, SOURCE_USER);
                    aSJRTStmt.setString(8, X_LCSTAT_DELETED);
                    aSJRTStmt.setString(9, comment);
                    aSJRTStmt.setString(10, comment2);
                    executionContext.executeUpdate();
                  }
                  finally
                  {
                    executionContext.releaseStatement();
                  }
                } // synchronized
              } // SJ strict syntax


            } // if (tokenstatus...)


            /*--------------------------------------------------------------*/
            /*  lock the active rolegroup entry                             */
            /*--------------------------------------------------------------*/

            if (level > 1)
            {
              // The ACTIVE row of the UID is locked whenever level is above 1 after the branches
              // above. An active level-2 group, now at level 3, is locked. A level-1 working copy
              // that was just deleted outright is not.
              step[0] = "UPDATE DNI_ROLEGROUP";
              {
                connectionContext = DefaultContext.getDefaultContext();
                if (connectionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                executionContext = connectionContext.getExecutionContext();
                if (executionContext == null)
                {
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext)
                {

                  RTStatement aSJRTStmt = executionContext.registerStatement(connectionContext, DniRoleGroup_SJProfileKeys.getKey(0), 43);
                  try
                  {
                    aSJRTStmt.setString(1, LEVEL_LOCK_INDICAT_LOCKED);
                    aSJRTStmt.setBytes(2, uid);
                    aSJRTStmt.setString(3, LEVEL_STATUS_TOKEN_ACTIVE);
                    executionContext.executeUpdate();
                  }
                  finally
                  {
                    executionContext.releaseStatement();
                  }
                } // synchronized
              } // SJ strict syntax

            } // if (level > 1)...


          }
          else
          {
            // A user still holds the group, so nothing is deleted or marked.
            resultCode[0] = RC_ROLEGROUP_IS_STILL_ASSIGNED_TO_USER;
          } // if next

          step[0] = "CLOSE relUserCursor";
          // Closed inside the resultCode guard that opened the user cursor, on both the blocked
          // and the processed paths.
          sel7_cursor.close();

        } // if resultCode = 0


      } // if endFetch

      /*--------------------------------------------------------------------*/
      /*  close cursor                                                      */
      /*--------------------------------------------------------------------*/

      step[0] = "CLOSE roleGroupCursor";
      // Closed on every path without an exception, after the optional user cursor.
      sel3_cursor.close();

      /*---------------------------------------------------------------------*/
      /*  exit method with success                                           */
      /*---------------------------------------------------------------------*/

      step[0] = EXIT;

      /*---------------------------------------------------------------------*/
      /*  handle exception according to coding standards                     */
      /*---------------------------------------------------------------------*/

    } // catch SQLException


    catch (SQLException se)
    {
      resultCode[0] = 7300;
      sqlState[0] = se.getSQLState();
      sqlErrorCode[0] = se.getErrorCode();
      step[0] = step[0] + "; " + se.getMessage();
    } // catch Exception


    catch (Exception ex)
    {
      resultCode[0] = 7309;
      step[0] = step[0] + "; Exc: " + ex.getMessage();
    }

    return;

  } // end delete

  //*********************************************************************
  /**
   * Gets the build information string
   */
  //=====================================================================
  public static String getBuildInfo()
  {
    // Returns a fixed identification string and reads no state.
    return "DniRoleGroup.class, V1.10, 12/11/12";
  } // end getBuildInfo


} // class DniRoleGroup
