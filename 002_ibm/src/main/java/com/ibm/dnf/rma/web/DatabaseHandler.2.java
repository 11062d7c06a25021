package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.Permission;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMADataUtil;
import com.ibm.dnf.rma.common.RMAMessages;

import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Database implementation of interface {@link com.ibm.dnf.rma.web.DatabaseHandlerIf}.
 */
public class DatabaseHandler
  implements DatabaseHandlerIf {
  
  /** The name of this class. */
  private final static String CLAZZ = DatabaseHandler.class.getName();
  
  /** The logger reference. */
  private final static transient Logger LOGGER =
    Logger.getLogger(CLAZZ);
  
  /** The database schema name. */
  private String schema = null;
  
  // ************************************************************************* 
  // Member methods for internal use only
  // ************************************************************************* 

  
  // Update an authorisation in the database.
  protected void updateAuthorisation(Authorisation authorisation)
    throws DatabaseException
  {
    // Rewrites every column of the DNF_RMAD row and then replaces all of its DNF_RMAL and DNF_RMAP
    // rows. Fields that are null on the object end up as null columns or missing child rows.
    LOGGER.entering(CLAZZ, "updateAuthorisation", authorisation);
    
    // Prepare static statements
    String updateSql = String.format(
      "UPDATE %1$s.DNF_RMAD " +
      "SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
    String deleteLobSql = String.format(
      "DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?", schema);
    String insertLobSql = String.format(
      "INSERT INTO %1$s.DNF_RMAL (RMDS_ID,KEY,LEVEL,VALUE) VALUES(?,?,?,?)",
      schema);
    String deletePermSql = String.format(
      "DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?", schema);
    String insertPermSql = String.format(
      "INSERT INTO %1$s.DNF_RMAP (RMDS_ID,TYPE,PERMISSION) VALUES (?,?,?)",
      schema);
    
    String id = authorisation.getId();
    AuthorisationProps current = authorisation.getCurrent();
    // A missing current or pending side is replaced by an empty properties object, so the getters
    // below can be called without a null check on the side itself.
    if (current == null)
      current = new AuthorisationProps();
    AuthorisationProps pending = authorisation.getPending();
    if (pending == null)
      pending = new AuthorisationProps();
    try {
      // values and types are positional and must match the 25 placeholders of updateSql in order:
      // 24 SET columns, then RMDS_ID last. A new column has to go into both arrays at the same
      // index.
      Object[] values = new Object[25];
      int[] types = new int[] {
        Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.TIMESTAMP,Types.TIMESTAMP,Types.DATE,Types.DATE,Types.DATE,Types.DATE,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.SMALLINT,Types.SMALLINT,Types.CHAR,Types.CHAR,Types.DECIMAL};
      // STATUS always gets a value: a missing current status is stored as NEW, while a missing
      // pending status stays null.
      if (current.getStatus() != null)
        values[0] = current.getStatus().getId();
      else
        values[0] = AuthorisationProps.Status.NEW.getId();
      if (pending.getStatus() != null)
        values[1] = pending.getStatus().getId();
      if (current.getOwnMasterBic() != null)
        values[2] = current.getOwnMasterBic().getName();
      if (pending.getOwnMasterBic() != null)
        values[3] = pending.getOwnMasterBic().getName();
      if (current.getCorrespondentMasterBic() != null)
        values[4] = current.getCorrespondentMasterBic().getName();
      if (pending.getCorrespondentMasterBic() != null)
        values[5] = pending.getCorrespondentMasterBic().getName();
      values[6] = convertToTimestamp(current.getIssuedDate());
      values[7] = convertToTimestamp(pending.getIssuedDate());
      values[8] = convertToDate(current.getValidityStart());
      values[9] = convertToDate(pending.getValidityStart());
      values[10] = convertToDate(current.getValidityEnd());
      values[11] = convertToDate(pending.getValidityEnd());
      // PERM_IND records only whether current permissions exist; the permission text itself goes
      // to DNF_RMAL below.
      values[12] = current.getPermissions() != null ? "Y" : "N";
      // PND_PERM_IND is "N" when there are no pending permissions, "M" when both sides exist and
      // differ ignoring case, otherwise "Y". For example, current "ab" with pending "AB" gives
      // "Y", current null with pending "ab" gives "Y", and current "ab" with pending "cd" gives
      // "M".
      if (pending.getPermissions() != null) {
        String permissions = current.getPermissions();
        String permissions1 = pending.getPermissions();
        if (permissions != null && !permissions1.equalsIgnoreCase(permissions))
          values[13] = "M";
        else
          values[13] = "Y";
      } else
        values[13] = "N";
      if (current.getRejectCode() != null)
        values[14] = current.getRejectCode().getId();
      if (pending.getRejectCode() != null)
        values[15] = pending.getRejectCode().getId();
      if (current.getRequestDelivNotif() != null)
        values[16] = current.getRequestDelivNotif() ? "Y" : "N";
      if (pending.getRequestDelivNotif() != null)
        values[17] = pending.getRequestDelivNotif() ? "Y" : "N";
      values[18] = authorisation.getMsifRequestReference();
      values[19] = authorisation.getMessageGroup();
      if (authorisation.getChangeStatus() != null)
        values[20] = authorisation.getChangeStatus().getId();
      if (authorisation.getNetworkStatus() != null)
        values[21] = authorisation.getNetworkStatus().getId();
      values[22] = authorisation.getChangeUserId();
      values[23] = authorisation.getApproveUserId();
      values[24] = id;
      
      // Update the db main table
      execute(updateSql, values, types);
      
      // Delete any lob data in the db table
      execute(deleteLobSql, new Object[] {id}, new int[] {Types.DECIMAL});
      
      // Insert the lob data in the db table
      int[] lobTypes = new int[] {Types.DECIMAL,Types.SMALLINT,Types.CHAR,Types.BINARY};
      // All lob rows for this id were deleted above, so each of the six key/level pairs gets at
      // most one row, and only for a non-null value. Clearing a value on the object therefore
      // removes its row. Strings are stored as their UTF-8 bytes.
      if (current.getPermissions() != null) {
        execute(insertLobSql,
          new Object[] {id,
                        LobDataKey.PERMISSIONS.getId(),
                        LobDataLevel.CURRENT.getId(),
                        current.getPermissions().getBytes("UTF-8")
                       }, lobTypes);
      }
      if (pending.getPermissions() != null) {
        execute(insertLobSql,
          new Object[] {id,
                        LobDataKey.PERMISSIONS.getId(),
                        LobDataLevel.PENDING.getId(),
                        pending.getPermissions().getBytes("UTF-8")
                        }, lobTypes);
      }
      if (current.getSignature() != null) {
        execute(insertLobSql,
          new Object[] {id,
                        LobDataKey.SIGNATURE.getId(),
                        LobDataLevel.CURRENT.getId(),
                        current.getSignature().getBytes("UTF-8")
                        }, lobTypes);
      }
      if (pending.getSignature() != null) {
        execute(insertLobSql,
          new Object[] {id,
                        LobDataKey.SIGNATURE.getId(),
                        LobDataLevel.PENDING.getId(),
                        pending.getSignature().getBytes("UTF-8")
                        }, lobTypes);
      }
      if (current.getRejectReason() != null) {
        execute(insertLobSql,
          new Object[] {id,
                        LobDataKey.REJECT_REASON.getId(),
                        LobDataLevel.CURRENT.getId(),
                        current.getRejectReason().getBytes("UTF-8")
                        }, lobTypes);
      }
      if (pending.getRejectReason() != null) {
        execute(insertLobSql,
          new Object[] {id,
                        LobDataKey.REJECT_REASON.getId(),
                        LobDataLevel.PENDING.getId(),
                        pending.getRejectReason().getBytes("UTF-8")
                        }, lobTypes);
      }
      
      // Also permissions must be updated
      execute(deletePermSql, new Object[] {id}, new int[] {Types.DECIMAL});

      // DNF_RMAP is rebuilt from the current permissions only; pending permissions are never
      // expanded into rows. Without current permissions no rows remain for this id after the
      // delete above.
      if (current.getPermissions() != null) {
        // permValues is reused for every permission; only the type and request type change before
        // each insert.
        Object[] permValues = new Object[] {id, null, null};
        int[] permTypes = new int[] {Types.INTEGER,Types.CHAR,
                                     Types.VARCHAR};
        for (Permission perm :
          RMADataUtil.getPermissionList(current.getPermissions())) {
          // The type id is a char and TYPE is bound as CHAR, so it is passed as a one-character
          // string.
          permValues[1] = Character.toString(perm.getType().getId());
          permValues[2] = perm.getRequestType();
          execute(insertPermSql, permValues, permTypes);
        }
      }
    }
    catch (UnsupportedEncodingException ex) {
      // Only getBytes("UTF-8") throws this, and every Java platform must support UTF-8. The
      // failure is still reported as a generic DatabaseException.
      LOGGER.logp(Level.WARNING, CLAZZ, "updateAuthorisation",
                  "Internal error", ex);
      DatabaseException e = new DatabaseException(RMAMessages.
        DATABASE_SYSTEM_ERROR_0);
      LOGGER.throwing(CLAZZ, "updateAuthorisation", e);
      throw e;
    }
    LOGGER.exiting(CLAZZ, "updateAuthorisation");
  }

  
  // Update a query answer in the database.
  protected void updateQueryAnswer(AbstractQueryAnswer<?>queryAnswer)
    throws DatabaseException
  {
    // Only properties is checked; a null queryAnswer fails with a NullPointerException on the
    // getProperties call.
    LOGGER.entering(CLAZZ, "updateQueryAnswer", queryAnswer);
    
    // Prepare static statements
    String updateSql = String.format(
      "UPDATE %1$s.DNF_RMQS " +
      "SET STATUS=?,OWNMASTER=?,CORMASTER=?,TEXT=?,SIGNATURE=?,DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
    
    AbstractQueryAnswerProps properties = queryAnswer.getProperties();
    IllegalArgumentException iae = null;
    if (properties == null)
      iae = new IllegalArgumentException("query.properties must not be null");
    if (iae != null) {
      LOGGER.throwing(CLAZZ, "updateQueryAnswer", iae);
      throw iae;
    }
    try {
      Object[] values = new Object[13];
      // These are positional like values: 12 SET columns, then RMQS_ID last. Text and signature go
      // into BINARY columns as UTF-8 bytes.
      int[] types = new int[] {
        Types.SMALLINT,Types.CHAR,Types.CHAR,Types.BINARY,Types.BINARY,
        Types.CHAR,Types.BINARY,Types.CHAR,Types.SMALLINT,Types.SMALLINT,
        Types.CHAR,Types.CHAR,Types.INTEGER};
      // Queries and answers share DNF_RMQS. STATUS is filled only for QueryProps or AnswerProps
      // that carry a status, otherwise it is written as null.
      if (properties instanceof QueryProps
        && ((QueryProps)properties).getStatus() != null)
      {
        values[0] = ((QueryProps)properties).getStatus().getId();
      }
      else if (properties instanceof AnswerProps
        && ((AnswerProps)properties).getStatus() != null)
      {
        values[0] = ((AnswerProps)properties).getStatus().getId();
      }
      if (properties.getOwnMasterBic() != null)
        values[1] = properties.getOwnMasterBic().getName();
      if (properties.getCorrespondentMasterBic() != null)
        values[2] = properties.getCorrespondentMasterBic().getName();
      if (properties.getText() != null)
        values[3] = properties.getText().getBytes("UTF-8");
      if (properties.getSignature() != null)
        values[4] = properties.getSignature().getBytes("UTF-8");
      if (properties.getRequestDelivNotif() != null)
        values[5] = properties.getRequestDelivNotif() ? "Y" : "N";
      values[6] = queryAnswer.getMsifRequestReference();
      values[7] = queryAnswer.getMessageGroup();
      if (queryAnswer.getChangeStatus() != null)
        values[8] = queryAnswer.getChangeStatus().getId();
      if (queryAnswer.getNetworkStatus() != null)
        values[9] = queryAnswer.getNetworkStatus().getId();
      values[10] = queryAnswer.getChangeUserId();
      values[11] = queryAnswer.getApproveUserId();
      values[12] = queryAnswer.getId();
      
      execute(updateSql, values, types);
      
      // This runs after the row update, so the related query status and then the relationship
      // status are refreshed from the values just written.
      if (properties instanceof AnswerProps
        && ((AnswerProps)properties).getQueryId() != null)
      {
        this.updateQueryStatusFromDb(((AnswerProps)properties).getQueryId());
      }
      this.updateRelationshipStatusFromDb(queryAnswer);
    }
    catch (UnsupportedEncodingException ex) {
      LOGGER.logp(Level.WARNING, CLAZZ, "updateQueryAnswer",
                  "Internal error", ex);
      DatabaseException e = new DatabaseException(RMAMessages.
        DATABASE_SYSTEM_ERROR_0);
      LOGGER.throwing(CLAZZ, "updateQueryAnswer", e);
      throw e;
    }
    LOGGER.exiting(CLAZZ, "updateQueryAnswer");
  }
  
  
  // ************************************************************************* 
  // From interface DatabaseHandlerIf
  // ************************************************************************* 
  @Override
  public void updateRmaObjectStatus(AbstractRmaObject rmaObject)
    throws DatabaseException
  {
    // Only queries and answers are accepted; an authorisation reaches the final branch and is
    // rejected. Unlike the other updates, UPDATED_UTS is left unchanged here.
    LOGGER.entering(CLAZZ, "updateRmaObjectStatus", rmaObject);
    IllegalArgumentException iae = null;
    if (rmaObject == null)
      iae = new IllegalArgumentException("object must not be null");
    else if (rmaObject.getId() == null)
      iae = new IllegalArgumentException("object.id must not be null");
    if (iae != null) {
      LOGGER.throwing(CLAZZ, "updateRmaObjectStatus", iae);
      throw iae;
    }
    if (rmaObject instanceof Query) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);
      Integer status = null;
      // getProperties() is dereferenced without a check, so a query without properties fails here
      // with a NullPointerException.
      if (((Query)rmaObject).getProperties().getStatus() != null)
        status = ((Query)rmaObject).getProperties().getStatus().getId();
      execute(updateSql, new Object[] {status, rmaObject.getId()}, new int[]{Types.INTEGER, Types.INTEGER});
      this.updateRelationshipStatusFromDb(rmaObject);
    }
    else if (rmaObject instanceof Answer) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);
      // An answer without properties fails on the next call with a NullPointerException.
      AnswerProps props = ((Answer)rmaObject).getProperties();
      Integer status = null;
      if (props.getStatus() != null)
        status = props.getStatus().getId();
      // The related query status is refreshed only after the answer's own status is stored.
      execute(updateSql, new Object[] {status, rmaObject.getId()}, new int[]{Types.INTEGER, Types.INTEGER});
      // The status of the related query must be updated as well
      if (props.getQueryId() != null)
        this.updateQueryStatusFromDb(props.getQueryId());
      
      this.updateRelationshipStatusFromDb(rmaObject);
    }
    else {
      String className = rmaObject.getClass().getName();
      iae = new IllegalArgumentException(
        "operation is not supported for '" + className + "'");
      LOGGER.throwing(CLAZZ, "updateRmaObjectStatus", iae);
      throw iae;
    }
    LOGGER.exiting(CLAZZ, "updateRmaObjectStatus");
  }

  
  /**
   * Stores the network status, or null, and sets UPDATED_UTS. Authorisations only touch their own
   * row. Queries and answers also refresh the relationship status, and answers first refresh their
   * related query's status.
   */
  @Override
  public void updateRmaObjectNetworkStatus(AbstractRmaObject rmaObject)
    throws DatabaseException
  {
    LOGGER.entering(CLAZZ, "updateRmaObjectNetworkStatus", rmaObject);
    IllegalArgumentException iae = null;
    if (rmaObject == null)
      iae = new IllegalArgumentException("object must not be null");
    else if (rmaObject.getId() == null) {
      iae = new IllegalArgumentException("object.id must not be null");
    }
    if (iae != null) {
      LOGGER.throwing(CLAZZ, "updateRmaObjectNetworkStatus", iae);
      throw iae;
    }
    if (rmaObject instanceof Authorisation) {
      // Subtracting the DB2 CURRENT TIMEZONE register from CURRENT TIMESTAMP stores UTC rather
      // than the server's local time. Every UPDATED_UTS and LOCK_UTS in this class uses the same
      // expression.
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMAD SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
      Integer networkStatus = null;
      if (rmaObject.getNetworkStatus() != null)
        networkStatus = new Integer(rmaObject.getNetworkStatus().getId());
      execute(updateSql, new Object[] {networkStatus, rmaObject.getId()}, new int[]{Types.INTEGER, Types.INTEGER});
    }
    else if (rmaObject instanceof Query) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
      Integer networkStatus = null;
      if (rmaObject.getNetworkStatus() != null)
        networkStatus = rmaObject.getNetworkStatus().getId();
      execute(updateSql, new Object[] {networkStatus, rmaObject.getId()}, new int[]{Types.INTEGER, Types.INTEGER});
      this.updateRelationshipStatusFromDb(rmaObject);
    }
    else if (rmaObject instanceof Answer) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
      AnswerProps props = ((Answer)rmaObject).getProperties();
      Integer networkStatus = null;
      if (rmaObject.getNetworkStatus() != null)
        networkStatus = rmaObject.getNetworkStatus().getId();
      execute(updateSql, new Object[] {networkStatus, rmaObject.getId()}, new int[] {Types.INTEGER, Types.INTEGER});
      // The status of the related query must be updated as well
      if (props.getQueryId() != null)
        this.updateQueryStatusFromDb(props.getQueryId());
        
      this.updateRelationshipStatusFromDb(rmaObject);
    }
    else {
      String className = rmaObject.getClass().getName();
      iae = new IllegalArgumentException(
        "operation is not supported for '" + className + "'");
      LOGGER.throwing(CLAZZ, "updateRmaObjectNetworkStatus", iae);
      throw iae;
    }
    LOGGER.exiting(CLAZZ, "updateRmaObjectNetworkStatus");
  }
  
  
  /**
   * Writes the lock user and session as held on the object; null values clear both columns, while
   * LOCK_UTS is set to the current time in every case. Each of the three types reads its own
   * getters, so a new subtype needs its own branch.
   */
  @Override
  public void updateRmaObjectUserLock(AbstractRmaObject rmaObject)
    throws DatabaseException
  {
    LOGGER.entering(CLAZZ, "updateRmaObjectUserLock", rmaObject);
    IllegalArgumentException iae = null;
    if (rmaObject == null)
      iae = new IllegalArgumentException("object must not be null");
    else if (rmaObject.getId() == null)
      iae = new IllegalArgumentException("object.id must not be null");
    if (iae != null) {
      LOGGER.throwing(CLAZZ, "updateRmaObjectUserLock", iae);
      throw iae;
    }
    if (rmaObject instanceof Authorisation) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMAD SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
      // Get the user and session id
      String lockUserId = ((Authorisation)rmaObject).getLockUserId();
      String lockSessionId = ((Authorisation)rmaObject).getLockSessionId();
      execute(updateSql,
        new Object[] {lockUserId, lockSessionId, rmaObject.getId()},
        new int[] {Types.CHAR, Types.CHAR, Types.INTEGER});
    }
    else if (rmaObject instanceof Query) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
      // Get the user and session id
      String lockUserId = ((Query)rmaObject).getLockUserId();
      String lockSessionId = ((Query)rmaObject).getLockSessionId();
      execute(updateSql,
        new Object[] {lockUserId, lockSessionId, rmaObject.getId()},
        new int[] {Types.CHAR, Types.CHAR, Types.INTEGER});
    }
    else if (rmaObject instanceof Answer) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
      // Get the user and session id
      String lockUserId = ((Answer)rmaObject).getLockUserId();
      String lockSessionId = ((Answer)rmaObject).getLockSessionId();
      execute(updateSql,
        new Object[] {lockUserId, lockSessionId, rmaObject.getId()},
        new int[] {Types.CHAR, Types.CHAR, Types.INTEGER});
    }
    else {
      String className = rmaObject.getClass().getName();
      iae = new IllegalArgumentException(
        "operation is not supported for '" + className + "'");
      LOGGER.throwing(CLAZZ, "updateRmaObjectUserLock", iae);
      throw iae;
    }
    LOGGER.exiting(CLAZZ, "updateRmaObjectUserLock");
  }

  
  /**
   * An authorisation removes its DNF_RMAD, DNF_RMAP and DNF_RMAL rows. A query or answer removes
   * its DNF_RMQS row and the rows whose PARENT_ID is its id, one level deep only. Derived statuses
   * are refreshed after the delete, and deleteRelationshipIf runs last in each branch.
   */
  @Override
  public void deleteRmaObject(AbstractRmaObject rmaObject)
    throws DatabaseException
  {
    LOGGER.entering(CLAZZ, "deleteRmaObject", rmaObject);
    IllegalArgumentException iae = null;
    if (rmaObject == null)
      iae = new IllegalArgumentException("object must not be null");
    else if (rmaObject.getId() == null)
      iae = new IllegalArgumentException("object.id must not be null");
    if (iae != null) {
      LOGGER.throwing(CLAZZ, "deleteRmaObject", iae);
      throw iae;
    }
    if (rmaObject instanceof Authorisation) {
      String deleteAuthSql = String.format(
        "DELETE FROM %1$s.DNF_RMAD WHERE RMDS_ID=?", schema);
      String deletePermSql = String.format(
        "DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?", schema);
      String deleteLobSql = String.format(
        "DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?", schema);
      Object[] values = new Object[] {rmaObject.getId()};
      int[] types = new int[] {Types.INTEGER};

      // Delete the authorisation
      execute(deleteAuthSql, values, types);      
      // Delete the authorisation permissions
      execute(deletePermSql, values, types);
      // Delete any lobs for authorisation
      execute(deleteLobSql, values, types);
      this.deleteRelationshipIf(rmaObject);
    }
    else if (rmaObject instanceof Query) {
      // PARENT_ID=? also deletes the direct child rows of this entry in the same statement.
      String deleteSql = String.format(
        "DELETE FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=?", schema);
      execute(deleteSql, new Object[] {rmaObject.getId(), rmaObject.getId()}, new int[] {Types.INTEGER, Types.INTEGER});
      // Update its relationship query status
      this.updateRelationshipStatusFromDb(rmaObject);
      this.deleteRelationshipIf(rmaObject);
    }
    else if (rmaObject instanceof Answer) {
      String deleteSql = String.format(
        "DELETE FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=?", schema);
      // The properties are taken from the object in memory, so the query id is still at hand after
      // the row is deleted. The related query status is refreshed only once the answer's row is
      // gone from the table.
      AnswerProps props = ((Answer)rmaObject).getProperties();
      execute(deleteSql, new Object[] {rmaObject.getId(), rmaObject.getId()}, new int[] {Types.INTEGER, Types.INTEGER});
      // The status of the related query must be updated as well
      if (props.getQueryId() != null)
        this.updateQueryStatusFromDb(props.getQueryId());
        
      this.updateRelationshipStatusFromDb(rmaObject);
      this.deleteRelationshipIf(rmaObject);
    }
    else {
      String className = rmaObject.getClass().getName();
      iae = new IllegalArgumentException(
        "operation is not supported for '" + className + "'");
      LOGGER.throwing(CLAZZ, "deleteRmaObject", iae);
      throw iae;
    }
    LOGGER.exiting(CLAZZ, "deleteRmaObject");
  }

}
