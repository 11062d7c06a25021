/*
 * Stores and reads authorisations, queries, answers, their history, lookup lists, events and user
 * preferences over JDBC, turning objects into bound statements and rows back into objects by
 * column name. Writes funnel through execute and addParameters, which pick each setter from the
 * value's runtime class, while reads go through the create*FromRow mappers. Inserts find or create
 * the DNF_RMRL relationship row first, and most query or answer changes recompute the parent
 * query's STATUS and the relationship's STATUS_QA. A static per-thread connection set by
 * beginTransaction and cleared by commit or rollback is reused by every call on that thread;
 * otherwise each statement commits on its own.
 */
package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractLogRecord;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.AuthorisationActionObject;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.AuthorisationUpdateIndicator;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.DateTimeFilterCriterionIf;
import com.ibm.dnf.rma.common.EventRecord;
import com.ibm.dnf.rma.common.Filter.Operator;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.FilterCriteriaIf;
import com.ibm.dnf.rma.common.NetworkAction;
import com.ibm.dnf.rma.common.NetworkActionObject;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.Permission;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.QueryAnswerActionObject;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.QueryAnswerUpdateIndicator;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMADataUtil;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnf.rma.common.UserPreference;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Database implementation of interface {@link com.ibm.dnf.rma.web.DatabaseHandlerIf}.
 * <p>
 * Reads and locks relationship authorisations in the DNF_RMRL, DNF_RMAD and DNF_RMAL tables, with
 * every table name prefixed by the schema. Each method takes its own connection and closes it only
 * when auto-commit is on. With auto-commit off the connection stays open, so the caller can still
 * commit or roll back its transaction.
 * <p>
 * Each method opens its own connection through getConnection and closes its statement in a finally
 * block. The connection is closed only when autocommit is on. The schema name is spliced into
 * table names with String.format, while row values are bound as parameters.
 * <p>
 * Reads and writes authorisation and query/answer log records and OU lists over JDBC. Table names
 * are qualified with the schema field.
 * <p>
 * This class provides methods to access the database for the web server.
 * <p>
 * Every statement puts the schema in as the table qualifier through %1$s, because a JDBC parameter
 * cannot stand for an identifier. Connections are closed only in auto-commit mode; otherwise they
 * stay open for whoever owns the transaction to commit or roll back.
 * <p>
 * Maps JDBC rows to domain objects and converts dates and SQL errors. The row mappers read only
 * the current row and never move the cursor; only the LOB update advances its result set.
 */
public class DatabaseHandler implements DatabaseHandlerIf {

  private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";
  /**
   * Class name given to the logger calls of this class, so log records name it as their source
   * class; method names are passed as separate literals in each call.
   */
  private static final String CLAZZ = DatabaseHandler.class.getName();
  /**
   * java.util.logging logger named after the class; method entry, exit and throws are traced
   * through entering, exiting and throwing, SQL text and parameters at FINER, and database
   * failures at SEVERE.
   */
  private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
  /**
   * Schema qualifier spliced into the table names of the statements by String.format or plain
   * concatenation. It is set once by the constructor and is never a bind parameter, so its text
   * becomes part of every statement that uses it.
   */
  private String schema = null;
  /**
   * Source of a fresh connection whenever the calling thread has no open transaction;
   * getConnection asks it only when the thread-local slot is empty.
   */
  private DataSource dataSource = null;
  /**
   * Connection of the transaction opened by beginTransaction on the current thread, or null when
   * none is open. Being static, it is shared by every instance of this class running on that
   * thread, and getConnection hands it out in preference to the data source, so every statement
   * issued between begin and commit or rollback runs on that one connection with auto-commit off.
   */
  protected static ThreadLocal<Connection> threadLocalConn = new ThreadLocal<Connection>();

  /**
   * Pairs a bind value with a java.sql.Types code. addParameters chooses the JDBC setter from the
   * value's runtime class, so the type code matters only when the value is null, where it goes to
   * setNull, or a java.util.Date, where it chooses between timestamp and date binding.
   */
  protected class SqlParameter {
    private Object value = null;
    private int type = 0;

    protected SqlParameter(Object annValue, int annType) {
      this.value = annValue;
      this.type = annType;
    }

    public Object getValue() {
      return this.value;
    }

    public int getType() {
      return this.type;
    }

    /**
     * Used in the FINER trace of execute's parameters; a CHAR string 'AB' prints as ' Value: AB
     * Type: 1', 1 being the value of Types.CHAR.
     */
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(" Value: ").append(getValue());
      sb.append(" Type: ").append(getType());
      return sb.toString();
    }

  }

  
  /**
   * Only stores its arguments; no connection is taken until the first statement runs, so an
   * unusable data source or schema shows up then as a DatabaseException wrapping the SQLException.
   */
  public DatabaseHandler(DataSource dataSource, String schema) throws DatabaseException {
    
    LOGGER.entering(CLAZZ, "<init>");

    this.schema = schema;
    this.dataSource = dataSource;
    
    LOGGER.exiting(CLAZZ, "<init>");
  }
  
  /**
   * Returns the thread's transaction connection when one is open, otherwise a new one from the
   * data source. The transaction connection has auto-commit switched off, so the auto-commit
   * checks in the callers' finally blocks leave it open; a data-source connection in auto-commit
   * mode is closed by the caller that asked for it.
   */
  private Connection getConnection() throws SQLException {
	return threadLocalConn.get() != null ? threadLocalConn.get()
	          : this.dataSource.getConnection();
  }

  /**
   * @See DatabaseHandlerIf.beginTransaction
   */
  public void beginTransaction() throws DatabaseException {
	  // Opens the thread's transaction. A second begin before commit or rollback fails with
	  // DATABASE_SYSTEM_ERROR_0, so transactions on one thread cannot nest and the first one keeps
	  // its connection.
	  LOGGER.entering(CLAZZ, "beginTransaction");
	    DatabaseException exception = null;
	    try {
	      if (threadLocalConn.get() != null) {
	        // This DatabaseException is not an SQLException, so the catch below does not wrap it
	        // again; it leaves the method unchanged.
	        exception = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
	        throw exception;
	      }
	      // getConnection still returns a data-source connection here because the slot was just
	      // found empty; storing it in the slot is what makes every later call on this thread
	      // reuse it.
	      threadLocalConn.set(getConnection());
	      // With auto-commit off, the other methods' finally blocks no longer close this
	      // connection, and all statements on the thread belong to one unit of work until commit
	      // or rollback.
	      threadLocalConn.get().setAutoCommit(false);
	    }
	    catch (SQLException sqlExc) {
	      exception = encapsulateSqlException("begin", sqlExc);
	      // The wrapped exception is logged with its user-response text and the original
	      // SQLException as detail, then thrown to the caller.
	      LOGGER.logp(Level.SEVERE, CLAZZ, "beginTransaction", exception.format(MessageConst.CodeType.USER_RSP),
	          sqlExc);
	      throw exception;
	    }
	    LOGGER.exiting(CLAZZ, "beginTransaction");
  }

  /**
   * @See DatabaseHandlerIf.commitTransaction
   */
  public void commitTransaction() throws DatabaseException {
	    // Commits the thread's transaction and then releases it: the finally block closes the
	    // connection and clears the slot whether the commit succeeded or failed, so after a failed
	    // commit the thread has no transaction and may call beginTransaction again.
	    LOGGER.entering(CLAZZ, "commitTransaction");
	    DatabaseException exception = null;
	    try {
	      // Commit without a prior begin is rejected with DATABASE_SYSTEM_ERROR_0; the finally
	      // block then finds nothing to close.
	      if (threadLocalConn.get() == null) {
	        exception = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
	        throw exception;
	      }
	      threadLocalConn.get().commit();
	    }
	    catch (SQLException sqlExc) {
	      exception = encapsulateSqlException("commit", sqlExc);
	      LOGGER.logp(Level.SEVERE, CLAZZ, "commitTransaction", exception.format(MessageConst.CodeType.USER_RSP),
	          sqlExc);
	      throw exception;
	    }
	    finally {
	      try {
	        if (threadLocalConn.get() != null) {
	          // Closing returns the connection to the data source; a failure while closing is only
	          // logged, so the slot is still cleared below.
	          threadLocalConn.get().close();
	        }
	      }
	      catch (SQLException sqlExc) {
	        LOGGER.logp(Level.SEVERE, CLAZZ, "commitTransaction", "SQLException", sqlExc);
	      }
	      // With the slot cleared, getConnection falls back to the data source for later calls on
	      // this thread.
	      threadLocalConn.set(null);
	    }
	    LOGGER.exiting(CLAZZ, "commitTransaction");
  }

  /**
   * @See DatabaseHandlerIf.rollbackTransaction
   */
  public void rollbackTransaction() throws DatabaseException {
	    // Same shape as commitTransaction but undoes the work; the connection is closed and the
	    // slot cleared even when the rollback itself throws.
	    LOGGER.entering(CLAZZ, "rollbackTransaction");
	    DatabaseException exception = null;
	    try {
	      if (threadLocalConn.get() == null) {
	        exception = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
	        throw exception;
	      }
	      // Undoes every statement issued on this thread since beginTransaction, including the
	      // inserts made through execute and the relationship helpers, because they all used this
	      // connection.
	      threadLocalConn.get().rollback();
	    }
	    catch (SQLException sqlExc) {
	      exception = encapsulateSqlException("rollback", sqlExc);
	      LOGGER.logp(Level.SEVERE, CLAZZ, "rollbackTransaction", exception.format(MessageConst.CodeType.USER_RSP),
	          sqlExc);
	      throw exception;
	    }
	    finally {
	      try {
	        if (threadLocalConn.get() != null) {
	          threadLocalConn.get().close();
	        }
	      }
	      catch (SQLException sqlExc) {
	        LOGGER.logp(Level.SEVERE, CLAZZ, "rollbackTransaction", "SQLException", sqlExc);
	      }
	      threadLocalConn.set(null);
	    }
	    LOGGER.exiting(CLAZZ, "rollbackTransaction");
  }

  /**
   * @See DatabaseHandlerIf.addRmaObject
   */
  public void addRmaObject(AbstractRmaObject rmaObject) throws DatabaseException {

    // Checks, in this order, the fields every stored object needs, so the first null found decides
    // the message; the relationship row cannot be looked up or created without OU, both BICs and
    // service.
    LOGGER.entering(CLAZZ, "addRmaObject", rmaObject);

    // Check for input parameter errors.
    IllegalArgumentException iae = null;
    if (rmaObject == null) {
      iae = new IllegalArgumentException("object must not be null");
    }
    else if (rmaObject.getOu() == null) {
      iae = new IllegalArgumentException("object.ou must not be null");
    }
    else if (rmaObject.getOwnBic() == null) {
      iae = new IllegalArgumentException("object.ownBic must not be null");
    }
    else if (rmaObject.getCorrespondentBic() == null) {
      iae = new IllegalArgumentException("object.correspondentBic must not be null");
    }
    else if (rmaObject.getService() == null) {
      iae = new IllegalArgumentException("object.service must not be null");
    }

    if (iae != null) {
      LOGGER.throwing(CLAZZ, "addRmaObject", iae);
      throw iae;
    }
    
    // Dispatch on the runtime class: authorisations go to DNF_RMAD, while queries and answers
    // share DNF_RMQS through addQueryAnswer, whose generic parameter accepts both.
    if (rmaObject instanceof Authorisation) {
      addAuthorisation((Authorisation)rmaObject);
    }
    else if (rmaObject instanceof Query) {
      addQueryAnswer((Query)rmaObject);
    }
    else if (rmaObject instanceof Answer) {
      addQueryAnswer((Answer)rmaObject);
    }
    else {
      // Any other subclass of AbstractRmaObject is rejected with its class name in the message,
      // after being traced with LOGGER.throwing.
      String op = rmaObject.getClass().getName();
      iae = new IllegalArgumentException("operation is not supported for '" + op + "'");
      LOGGER.throwing(CLAZZ, "addRmaObject", iae);
      throw iae;
    }
    
    LOGGER.exiting(CLAZZ, "addRmaObject");
  }
  
  /**
   * Add an authorisation to the RMA repository. The generated ID is stored
   * in the authorisation.
   * @param authorisation (required).
   * @throws DatabaseException Throws DatabaseException.
   */
  protected void addAuthorisation(Authorisation authorisation)
      throws DatabaseException {
    
    LOGGER.entering(CLAZZ, "addAuthorisation", authorisation);
    
    // Wrapping the INSERT in SELECT ... FROM FINAL TABLE returns the generated RMDS_ID in the same
    // round trip. The 24 markers bind the columns from RMRL_ID to APPROVE_USER in order, while
    // UPDATED_UTS gets the database's current time minus its time-zone offset, that is UTC.
    String sql = String.format(
        "SELECT RMDS_ID " +   // Index 1
        "FROM FINAL TABLE (" +
        "INSERT INTO %1$s.DNF_RMAD (" + // Replace
        "RMRL_ID," +          // Index 1
        "AUTH_TYPE," +        // Index 2
        "STATUS," +           // Index 3
        "PND_STATUS," +       // Index 4
        "OWNMASTER," +        // Index 5
        "PND_OWNMASTER," +    // Index 6
        "CORMASTER," +        // Index 7
        "PND_CORMASTER," +    // Index 8
        "ISSUED_UTS," +       // Index 9
        "PND_ISSUED_UTS," +   // Index 10
        "VALIDITY_START," +   // Index 11
        "PND_VALIDITY_START," + // Index 12
        "VALIDITY_END," +     // Index 13
        "PND_VALIDITY_END," + // Index 14
        "PERM_IND," +         // Index 15
        "PND_PERM_IND," +     // Index 16
        "REJECT_CODE," +      // Index 17
        "PND_REJECT_CODE," +  // Index 18
        "DEL_NOTIF," +        // Index 19
        "PND_DEL_NOTIF," +    // Index 20
        "STATUS_CHANGE," +    // Index 21
        "STATUS_NETWORK," +   // Index 22
        "CHANGE_USER," +      // Index 23
        "APPROVE_USER," +     // Index 24
        "UPDATED_UTS" +
        ")" +                        // INSERT INTO ....
        "VALUES (" +
        "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
        "CURRENT TIMESTAMP-CURRENT TIMEZONE" +
        ")" +                      // VALUES ....
        ")",                      // FINAL TABLE ...
        this.schema);
    
    // DNF_RMAL holds one text value per RMDS_ID, KEY and LEVEL as UTF-8 bytes; this method writes
    // up to six such rows, for permissions, signature and reject reason, each at current and at
    // pending level.
    String sqlLobInsert = String.format(
        "INSERT INTO %1$s.DNF_RMAL (" +  // Replace
        "RMDS_ID," +               // Index 1
        "KEY," +                   // Index 2
        "LEVEL," +                 // Index 3
        "VALUE" +                  // Index 4
        ") " +                     // values (....
        "VALUES(?,?,?,?)",
        this.schema);
    
    // DNF_RMAP receives one row per permission parsed from the current permission text; pending
    // permissions are stored only as a DNF_RMAL value.
    String sqlPermInsert = String.format(
        "INSERT INTO %1$s.DNF_RMAP (" +  // Replace
        "RMDS_ID," +               // Index 1
        "TYPE," +                  // Index 2
        "PERMISSION" +             // Index 3
        ") " +                     // values (....
        "VALUES (?,?,?)",
        this.schema);
    
    // Check input parameters.
    IllegalArgumentException iae = null;
    // The type feeds AUTH_TYPE and is dereferenced below, hence this check; addRmaObject has
    // already checked OU, both BICs and the service.
    if (authorisation == null) {
      iae = new IllegalArgumentException("authorisation must not be null");
    }
    else if (authorisation.getType() == null) {
      iae = new IllegalArgumentException("authorisation.type must not be null");
    }
    
    if (iae != null) {
      LOGGER.throwing(CLAZZ, "addAuthorisation", iae);
      throw iae;
    }
    
    // Create empty property objects if none.
    AuthorisationProps current = authorisation.getCurrent();
    // Missing current or pending properties become empty objects so every getter below can be
    // called without a null check; their fields then bind as null, apart from the STATUS and flag
    // defaults set below.
    if (current == null) {
      current = new AuthorisationProps();
    }
    AuthorisationProps pending = authorisation.getPending();
    if (pending == null) {
      pending = new AuthorisationProps();
    }
    
    // Insert an authorisation object.
    
    DatabaseException exception = null;
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    String id = null;
    
    try {
      // Outside a transaction this connection carries only the main insert; addRelationshipIf and
      // every execute call take and close their own connections, so the relationship, main row,
      // LOB and permission inserts commit one by one unless beginTransaction was called first.
      conn = getConnection();
      
      // The relationship ID goes into RMRL_ID.
      String bic = addRelationshipIf(authorisation);
    
      ps = conn.prepareStatement(sql);
      // values[i] binds marker i+1. types[i] is consulted only when values[i] is null or a Date,
      // so RMRL_ID, declared DECIMAL, is still sent with setString because addRelationshipIf
      // returns the id as a String.
      Object[] values = new Object[24];
      int[] types = {Types.DECIMAL, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
          Types.CHAR, Types.CHAR, Types.TIMESTAMP, Types.TIMESTAMP, Types.DATE, Types.DATE, Types.DATE, Types.DATE,
          Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.SMALLINT,
          Types.SMALLINT, Types.CHAR, Types.CHAR};
      
      // Insert parameters.
      values[0] = bic;
      // values[0], set from bic above, holds the RMRL_ID that addRelationshipIf found or created;
      // AUTH_TYPE is the type's id.
      values[1] = authorisation.getType().getId();
      
      // A new authorisation without a current status is stored as NEW; the pending status has no
      // default and stays null when absent.
      if (current.getStatus() != null) {
        values[2] = current.getStatus().getId();
      }
      else {
        values[2] = AuthorisationProps.Status.NEW.getId();
      }
      
      if (pending.getStatus() != null) {
        values[3] = pending.getStatus().getId();  // If null, value is null.
      }
      
      // Master BICs are stored by name; an absent master on either level binds as null.
      if (current.getOwnMasterBic() != null) {
        values[4] = current.getOwnMasterBic().getName();
      }
      
      if (pending.getOwnMasterBic() != null) {
        values[5] = pending.getOwnMasterBic().getName();
      }
      
      if (current.getCorrespondentMasterBic() != null) {
        values[6] = current.getCorrespondentMasterBic().getName();
      }
      
      if (pending.getCorrespondentMasterBic() != null) {
        values[7] = pending.getCorrespondentMasterBic().getName();
      }
      
      // Dates become java.sql types here; addParameters then binds them through a GMT calendar, so
      // the columns hold the UTC value of each instant and read back the same through the GMT
      // calendar of the row mapper.
      values[8] = convertToTimestamp(current.getIssuedDate());
      values[9] = convertToTimestamp(pending.getIssuedDate());
      
      values[10] = convertToDate(current.getValidityStart());
      values[11] = convertToDate(pending.getValidityStart());
      
      values[12] = convertToDate(current.getValidityEnd());
      values[13] = convertToDate(pending.getValidityEnd());
      
      // PERM_IND only records whether current permissions exist: 'Y' for any text, empty included,
      // otherwise 'N'; the text itself goes to DNF_RMAL below.
      values[14] = (current.getPermissions() != null) ? "Y" : "N";
      
      // PND_PERM_IND compares pending with current permissions: current 'A' and pending 'B' give
      // 'M'; pending 'a' against current 'A' gives 'Y' because case is ignored; pending 'B' with
      // no current gives 'Y'; no pending gives 'N'.
      if (pending.getPermissions() != null) {
        
        String currentPermList = current.getPermissions();
        String pendingPermList = pending.getPermissions();
        if (currentPermList != null && !pendingPermList.equalsIgnoreCase(currentPermList)) {
          // If there are different permission on the two levels, 
          // the flag '15' is set to 'M' (mixed) for mixed permission.
          values[15] = "M";
        }
        else {
          values[15] = "Y";  // If there are the same permission on the two levels,
                           // or no current permission, the flag is set to 'Y'.
        }
      }
      else {
        values[15] = "N";
      }
      
      // Reject codes bind their ids; absent codes bind null.
      if (current.getRejectCode() != null) {
        values[16] = current.getRejectCode().getId();
      }
      
      if (pending.getRejectCode() != null) {
        values[17] = pending.getRejectCode().getId();
      }
      
      // Delivery-notification flags are tri-state: null stays null, true becomes 'Y' and false
      // 'N'.
      if (current.getRequestDelivNotif() != null) {
        values[18] = (current.getRequestDelivNotif()) ? "Y" : "N";
      }
      
      if (pending.getRequestDelivNotif() != null) {
        values[19] = (pending.getRequestDelivNotif()) ? "Y" : "N";
      }
      
      // Add parameters.
      if (authorisation.getChangeStatus() != null) {
        // Change and network statuses bind their numeric ids into SMALLINT columns; a null status
        // leaves the column null.
        values[20] = authorisation.getChangeStatus().getId();
      }
      
      if (authorisation.getNetworkStatus() != null) {
        values[21] = authorisation.getNetworkStatus().getId();
      }
      
      // The change and approve user ids are stored as given, null included.
      values[22] = authorisation.getChangeUserId();
      
      values[23] = authorisation.getApproveUserId();
      
      // Binds all 24 markers in order; executeQuery rather than executeUpdate runs the statement
      // because the insert is wrapped in a SELECT that returns the new key.
      addParameters(ps, values, types);
      
      rs = ps.executeQuery();
      
      // The generated key is copied to the object so the caller sees it and the child rows below
      // can refer to it; if no row came back, id stays null and the child inserts bind a null
      // RMDS_ID.
      if (rs.next()) {
        id = rs.getString(1);
        authorisation.setId(id);  // Save the DB ID.
      }
      
      // Closed early and set to null so the finally block does not close it again; the remaining
      // inserts go through execute, which prepares its own statements.
      ps.close();
      ps = null;
      
      // Insert LOB data, if available.
      
      int[] lobTypes = { java.sql.Types.DECIMAL,   // ID.
                         java.sql.Types.SMALLINT,  // Key.
                         java.sql.Types.CHAR,      // Level.
                         java.sql.Types.BINARY };  // Value as binary data.
      
      // Permission LOB.
      if (current.getPermissions() != null) {
        // Each value is stored as its UTF-8 bytes and bound with setBytes. getBytes with a charset
        // name can throw UnsupportedEncodingException, which the catch below turns into
        // UNSUPPOERTED_ENCODING_1.
        Object[] lobValues =
            new Object[] { id, DatabaseHandlerIf.LobDataKey.PERMISSIONS.getId(),
                           DatabaseHandlerIf.LobDataLevel.CURRENT.getId(),
                           current.getPermissions().getBytes("UTF-8") };
        
        execute(sqlLobInsert, lobValues, lobTypes);  // Uses encoding UTF-8.
      }
      
      // Pending permissions use the same key with the PENDING level, so one authorisation can hold
      // both texts side by side.
      if (pending.getPermissions() != null) {
        Object[] lobValues =
            new Object[] { id, DatabaseHandlerIf.LobDataKey.PERMISSIONS.getId(),
                           DatabaseHandlerIf.LobDataLevel.PENDING.getId(),
                           pending.getPermissions().getBytes("UTF-8") };
        
        execute(sqlLobInsert, lobValues, lobTypes);  // Uses encoding UTF-8.
      }
      
      // Digital signature LOB.
      if (current.getSignature() != null) {
        // Signatures follow the same pattern: one DNF_RMAL row per level that has a value.
        Object[] lobValues =
            new Object[] { id, DatabaseHandlerIf.LobDataKey.SIGNATURE.getId(),
                           DatabaseHandlerIf.LobDataLevel.CURRENT.getId(),
                           current.getSignature().getBytes("UTF-8") };
        
        execute(sqlLobInsert, lobValues, lobTypes);  // Uses encoding UTF-8.
      }
      
      if (pending.getSignature() != null) {
        Object[] lobValues =
            new Object[] { id, DatabaseHandlerIf.LobDataKey.SIGNATURE.getId(),
                           DatabaseHandlerIf.LobDataLevel.PENDING.getId(),
                           pending.getSignature().getBytes("UTF-8") };
        
        execute(sqlLobInsert, lobValues, lobTypes);  // Uses encoding UTF-8.
      }
      
      // Reject reason LOB.
      if (current.getRejectReason() != null) {
        // Reject reasons likewise; a null reason writes no row, which reads back as a null reason.
        Object[] lobValues =
            new Object[] { id, DatabaseHandlerIf.LobDataKey.REJECT_REASON.getId(),
                           DatabaseHandlerIf.LobDataLevel.CURRENT.getId(),
                           current.getRejectReason().getBytes("UTF-8") };
        
        execute(sqlLobInsert, lobValues, lobTypes);  // Uses encoding UTF-8.
      }
      
      if (pending.getRejectReason() != null) {
        Object[] lobValues =
            new Object[] { id, DatabaseHandlerIf.LobDataKey.REJECT_REASON.getId(),
                           DatabaseHandlerIf.LobDataLevel.PENDING.getId(),
                           pending.getRejectReason().getBytes("UTF-8") };
        
        execute(sqlLobInsert, lobValues, lobTypes);  // Uses encoding UTF-8.
      }
      
      // Permissions in RMAP table.
      if (current.getPermissions() != null) {
        
        String type = null;
        String perm = null;
        
        // One parameter array is reused for every permission; execute copies the values into new
        // SqlParameter objects and runs the insert before returning, so overwriting slots 1 and 2
        // on the next pass leaves rows already written unchanged.
        Object[] paramls = new Object[] { id, null, null };
        int[] pTypes = new int[] { java.sql.Types.INTEGER,  // ID.
            java.sql.Types.CHAR,     // Type.
            java.sql.Types.VARCHAR };
        
        // getPermissionList parses the current permission text; each entry gives a type id and a
        // request type, stored as TYPE and PERMISSION of one DNF_RMAP row.
        for (Permission perms : RMADataUtil.getPermissionList(current.getPermissions())) {
          
          // Set the parameters.
          
          type = String.valueOf(perms.getType().getId());
          
          perm = perms.getRequestType();
          
          // Set values.
          paramls[1] = type;
          paramls[2] = perm;
          
          // Insert the permission into table RMAP.
          execute(sqlPermInsert, paramls, pTypes);
        }
      }
    }
    catch (SQLException sqlExc) {
      // Only this method's own statements raise SQLException here and are wrapped with the main
      // insert text; failures inside addRelationshipIf or execute arrive already wrapped as
      // DatabaseException and pass through untouched.
      exception = encapsulateSqlException(sql, sqlExc);
      LOGGER.logp(Level.SEVERE, CLAZZ, "addAuthorisation", exception.format(MessageConst.CodeType.USER_RSP),
        sqlExc);
      throw exception;
    }
    catch (UnsupportedEncodingException ex) {
      // The encoding failure is reported with the charset name as its message argument.
      exception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
      LOGGER.logp(Level.SEVERE, CLAZZ, "addAuthorisation", exception.format(MessageConst.CodeType.USER_RSP),
          "UTF-8");
      throw exception;
    }
    
    finally {
      try {
        if (ps != null) {
          ps.close();
        }
        if (conn != null && conn.getAutoCommit()) {
            // conn.getAutoCommit() == true means no open transaction.
            // The connection is only closed in the non transactional case,
            // so that an open transaction is not ended here.
          conn.close();       
        }
      }
      catch (SQLException se) {
        LOGGER.logp(Level.SEVERE, CLAZZ, "addAuthorisation", "SQLException", se);
      }
    }
    
    LOGGER.exiting(CLAZZ, "addAuthorisation");
    return;
  }
  
  /**
   * Insert an answer or query to the RMA repository.
   * @param queryAnswer  Contains the answer or query to insert (required).
   * @throws DatabaseException Throws DatabaseException.
   */
  protected void addQueryAnswer(AbstractQueryAnswer<?> queryAnswer)
      throws DatabaseException {
    
    LOGGER.entering(CLAZZ, "addQueryAnswer", queryAnswer);
    
    // Queries and answers share DNF_RMQS, and FINAL TABLE returns the generated RMQS_ID.
    // ISSUED_UTS and UPDATED_UTS are filled by the database in UTC, so the 16 markers cover the
    // other columns and the sixth bound value lands on AUTH_ISSUED_UTS.
    String sql = String.format(
        "SELECT RMQS_ID " +   // Index 1
        "FROM FINAL TABLE (" +
        "INSERT INTO %1$s.DNF_RMQS (" + // Replace
        "PARENT_ID," +        // Index 1
        "RMRL_ID," +          // Index 2
        "REQUEST_REF," +      // Index 3
        "QA_TYPE," +          // Index 4
        "AUTH_TYPE," +        // Index 5
        "ISSUED_UTS," +
        "AUTH_ISSUED_UTS," +  // Index 6
        "STATUS," +           // Index 7
        "OWNMASTER," +        // Index 8
        "CORMASTER," +        // Index 9
        "TEXT," +             // Index 10
        "SIGNATURE," +        // Index 11
        "DEL_NOTIF," +        // Index 12
        "STATUS_CHANGE," +    // Index 13
        "STATUS_NETWORK," +   // Index 14
        "CHANGE_USER," +      // Index 15
        "APPROVE_USER,"+      // Index 16
        "UPDATED_UTS" +
        ") " +                // INSERT INTO ....
        "VALUES(?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?," +
        "CURRENT TIMESTAMP-CURRENT TIMEZONE" +
        ")" +                      // VALUES ....
        ")",                      // FINAL TABLE ...
        this.schema);
    
    // props is dereferenced without a check below, so a query or answer must carry properties.
    AbstractQueryAnswerProps props = queryAnswer.getProperties();
    
    DatabaseException exception = null;
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    try {
      conn = getConnection();
      
      // The relationship ID goes into RMRL_ID.
      String bic = addRelationshipIf(queryAnswer);
    
      ps = conn.prepareStatement(sql);
      // values[0] PARENT_ID is set only for answers; a query leaves it null, and the readers tell
      // the two apart by that NULL, which getLong returns as 0.
      Object[] values = new Object[16];
      int[] types = {Types.DECIMAL, Types.DECIMAL, Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP, 
          Types.SMALLINT, Types.CHAR, Types.CHAR, Types.BINARY, Types.BINARY, Types.CHAR, 
          Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR};
      
      // Insert parameters.
      if (props instanceof AnswerProps) {
        values[0] = ((AnswerProps)props).getQueryId();
      }
      
      values[1] = bic;
      values[2] = queryAnswer.getRequestReference();
      values[3] = queryAnswer.getType().getId();
      
      // Only queries carry an authorisation type; for answers AUTH_TYPE stays null.
      if (props instanceof QueryProps) {  // For queries, only!
        QueryProps queueProps = (QueryProps)props;
        if (queueProps != null && queueProps.getAuthorisationType() != null) {
          values[4] = queueProps.getAuthorisationType().getId();
        }
      }
      
      // The properties' issued date is stored in AUTH_ISSUED_UTS; ISSUED_UTS, the creation time,
      // comes from the database.
      values[5] = convertToTimestamp(props.getIssuedDate());
      
      // STATUS comes from whichever properties subtype is present; both bind an id into a SMALLINT
      // column, and a missing status binds null.
      if (props instanceof QueryProps && ((QueryProps)props).getStatus() != null) {
        values[6] = ((QueryProps)props).getStatus().getId();
      }
      else if (props instanceof AnswerProps && ((AnswerProps)props).getStatus() != null) {
        values[6] = ((AnswerProps)props).getStatus().getId();
      }
      
      if (props.getOwnMasterBic() != null) {
        values[7] = props.getOwnMasterBic().getName();
      }
      
      if (props.getCorrespondentMasterBic() != null) {
        values[8] = props.getCorrespondentMasterBic().getName();
      }
      
      // TEXT and SIGNATURE are binary columns, so the strings are stored as UTF-8 bytes.
      if (props.getText() != null) {
        values[9] = props.getText().getBytes("UTF-8");
      }
      
      if (props.getSignature() != null) {
        values[10] = props.getSignature().getBytes("UTF-8");
      }
      
      // Delivery notification is tri-state as for authorisations: null, 'Y' or 'N'.
      if (props.getRequestDelivNotif() != null) {
        values[11] = (props.getRequestDelivNotif()) ? "Y" : "N";
      }
      
      if (queryAnswer.getChangeStatus() != null) {
        values[12] = queryAnswer.getChangeStatus().getId();
      }
      
      if (queryAnswer.getNetworkStatus() != null) {
        values[13] = queryAnswer.getNetworkStatus().getId();
      }
      
      values[14] = queryAnswer.getChangeUserId();
      
      values[15] = queryAnswer.getApproveUserId();
      
      // Binds the 16 values; the new row's id comes back through the SELECT around the insert.
      addParameters(ps, values, types);
      
      rs = ps.executeQuery();
      
      if (rs.next()) {
        String id = rs.getString(1);
        // The generated RMQS_ID is copied to the object so later updates, locks and deletes can
        // address the row.
        queryAnswer.setId(id);  // Save the DB ID.
      }
      ps.close();
      ps = null;
      
      // Update parent status, if there is a parent ID available.
      if (props instanceof AnswerProps) {
        // Update parent query status if an answer has been received.
        if (((AnswerProps)props).getQueryId() != null) {
          // A new answer changes the counts that decide its parent query's status, so that status
          // is recomputed from the database.
          updateQueryStatusFromDb(((AnswerProps)props).getQueryId());
        }
      }
      
      // Recomputes the relationship's STATUS_QA now that one more query or answer exists for it;
      // it runs after the insert so the new row is counted.
      updateRelationshipStatusFromDb(queryAnswer);
    }
    catch (SQLException sqlExc) {
      exception = encapsulateSqlException(sql, sqlExc);
      LOGGER.logp(Level.SEVERE, CLAZZ, "addQueryAnswer", exception.format(MessageConst.CodeType.USER_RSP),
        sqlExc);
      throw exception;
    }
    catch (UnsupportedEncodingException ex) {
      exception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
      LOGGER.logp(Level.SEVERE, CLAZZ, "addQueryAnswer", exception.format(MessageConst.CodeType.USER_RSP),
          "UTF-8");
      throw exception;
    }
    
    finally {
      try {
        if (ps != null) {
          ps.close();
        }
        if (conn != null && conn.getAutoCommit()) {
          // conn.getAutoCommit() == true means no open transaction.
          // The connection is only closed in the non transactional case,
          // so that an open transaction is not ended here.
          conn.close();       
        }
      }
      catch (SQLException se) {
        LOGGER.logp(Level.SEVERE, CLAZZ, "addQueryAnswer", "SQLException", se);
      }
    }
    
    LOGGER.exiting(CLAZZ, "addQueryAnswer");
    return;
  }
  
  /**
   * @see DatabaseHandlerIf.updateRmaObject
   */
  public void updateRmaObject(AbstractRmaObject rmaObject)
      throws DatabaseException {
    
    // Unlike add, only a non-null id is required: the update statements select the row by id alone
    // and never touch the relationship key.
    LOGGER.entering(CLAZZ, "updateRmaObject", rmaObject);
    
    // Check input parameters.
    IllegalArgumentException iae = null;
    if (rmaObject == null) {
      iae = new IllegalArgumentException("object must not be null");
    }
    else if (rmaObject.getId() == null) {
      iae = new IllegalArgumentException("object.id must not be null");
    }
    
    if (iae != null) {
      LOGGER.throwing(CLAZZ, "updateRmaObject", iae);
      throw iae;
    }
    
    // Same dispatch as addRmaObject; authorisations and the two DNF_RMQS kinds take separate
    // paths.
    if (rmaObject instanceof Authorisation) {
      updateAuthorisation((Authorisation)rmaObject);
    }
    else if (rmaObject instanceof Query) {
      updateQueryAnswer((Query)rmaObject);
    }
    else if (rmaObject instanceof Answer) {
      updateQueryAnswer((Answer)rmaObject);
    }
    else {
      String op = rmaObject.getClass().getName();
      iae = new IllegalArgumentException("operation is not supported for '" + op + "'");
      LOGGER.throwing(CLAZZ, "updateRmaObject", iae);
      throw iae;
    }
    
    LOGGER.exiting(CLAZZ, "updateRmaObject");
    return;
  }

  /**
   * @See DatabaseHandlerIf.updateRmaObjectImport
   * An authorisation is written through TEMPLATE_UPDATE_RMAD_IMPORT: IMPORTED_UTS becomes now (UTC)
   * when imported is true and null otherwise. Any other object is updated as by updateRmaObject.
   */
  public void updateRmaObjectImport(AbstractRmaObject rmaObject, Boolean imported)
      throws DatabaseException {
    LOGGER.entering(CLAZZ, "updateRmaObjectImport", new Object[] {rmaObject, imported});
    // Only an authorisation with an id takes the template path; anything else, an authorisation
    // without id or a null object included, goes to updateRmaObject, which rejects a null id.
    if (rmaObject instanceof Authorisation && rmaObject.getId() != null) {
      updateAuthorisation((Authorisation)rmaObject, TEMPLATE_UPDATE_RMAD_IMPORT, imported);
    }
    else {
      updateRmaObject(rmaObject);
    }
    LOGGER.exiting(CLAZZ, "updateRmaObjectImport");
  }

  /**
   * @See DatabaseHandlerIf.updateRmaObjectUpdate
   * Unless updated is true, an authorisation is written through TEMPLATE_UPDATE_RMAD_NO_UPDATE,
   * which leaves UPDATED_UTS as it is. Otherwise the object is updated as by updateRmaObject.
   */
  public void updateRmaObjectUpdate(AbstractRmaObject rmaObject, Boolean updated)
      throws DatabaseException {
    LOGGER.entering(CLAZZ, "updateRmaObjectUpdate", new Object[] {rmaObject, updated});
    // Boolean.TRUE.equals treats null like false, so updated == null also takes the template that
    // leaves UPDATED_UTS unchanged.
    if (rmaObject instanceof Authorisation && rmaObject.getId() != null && !Boolean.TRUE.equals(updated)) {
      updateAuthorisation((Authorisation)rmaObject, TEMPLATE_UPDATE_RMAD_NO_UPDATE, null);
    }
    else {
      updateRmaObject(rmaObject);
    }
    LOGGER.exiting(CLAZZ, "updateRmaObjectUpdate");
  }

  /**
   * Runs an RMAD update template of the interface with the binds of the inline update (values and
   * types of updateAuthorisation): STATUS_SYNC, which this layer never sets, is bound as null after
   * STATUS_NETWORK and, for the import template, IMPORTED_UTS before RMDS_ID.
   */
  private void executeRmadTemplate(String template, Object[] values, int[] types, Boolean imported)
      throws DatabaseException {
    // The import template is recognised by its text: only a template naming IMPORTED_UTS gets the
    // extra bind for that column.
    boolean importing = template.contains("IMPORTED_UTS");
    // From the 25 values of updateAuthorisation, n is 26 for the no-update template (STATUS_SYNC
    // added) and 27 for the import template (STATUS_SYNC and IMPORTED_UTS added).
    int n = values.length + (importing ? 2 : 1);
    Object[] v = new Object[n];
    int[] t = new int[n];
    // Slots 0 to 21, STATUS up to STATUS_NETWORK, are copied unchanged; slot 22 stays null, typed
    // SMALLINT, for STATUS_SYNC.
    System.arraycopy(values, 0, v, 0, 22);
    System.arraycopy(types, 0, t, 0, 22);
    t[22] = Types.SMALLINT;
    // CHANGE_USER and APPROVE_USER, values 22 and 23, move one place right to slots 23 and 24.
    System.arraycopy(values, 22, v, 23, 2);
    System.arraycopy(types, 22, t, 23, 2);
    if (importing) {
      // For the import template slot 25 is IMPORTED_UTS: the current instant when imported is
      // TRUE, otherwise null, which clears the column; addParameters binds the instant through the
      // GMT calendar.
      v[25] = Boolean.TRUE.equals(imported) ? new Timestamp(System.currentTimeMillis()) : null;
      t[25] = Types.TIMESTAMP;
    }
    // The row id, values[24], goes last to meet the template's closing RMDS_ID marker: slot 25 for
    // the no-update template, slot 26 for the import template.
    v[n - 1] = values[24];
    t[n - 1] = types[24];
    // The template is formatted with the schema as its only argument, so it may name the schema
    // only as %1$s; execute then runs it on the thread's connection or its own.
    execute(String.format(template, schema), v, t);
  }
  
  // ************************************************************************* 
  // Member methods for internal use only
  // ************************************************************************* 

  
  // Update an authorisation in the database.
  protected void updateAuthorisation(Authorisation authorisation)
    throws DatabaseException
  {
    // A null template selects the inline UPDATE, which also stamps UPDATED_UTS; imported is not
    // read on that path.
    updateAuthorisation(authorisation, null, null);
  }

  // With a template of the interface (TEMPLATE_UPDATE_RMAD_IMPORT or _NO_UPDATE), the DNF_RMAD row
  // is written through that template; imported is only read by the import template.
  protected void updateAuthorisation(Authorisation authorisation, String template, Boolean imported)
    throws DatabaseException
  {
    // Writes the whole authorisation: main row first, then its LOB rows and permission rows
    // replaced wholesale. The caller must have checked the id; the relationship row is not
    // touched.
    LOGGER.entering(CLAZZ, "updateAuthorisation", authorisation);
    
    // Prepare static statements
    String updateSql = String.format(
      "UPDATE %1$s.DNF_RMAD " +
      "SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
    // LOB and permission rows are replaced rather than diffed: all rows of the authorisation are
    // deleted, then the current set is inserted, so a value cleared on the object disappears from
    // the child tables.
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
    
    // updateRmaObject, updateRmaObjectImport and updateRmaObjectUpdate reach this method only with
    // a non-null id.
    String id = authorisation.getId();
    // Missing properties become empty objects, so absent fields bind as null, just as on insert.
    AuthorisationProps current = authorisation.getCurrent();
    if (current == null)
      current = new AuthorisationProps();
    AuthorisationProps pending = authorisation.getPending();
    if (pending == null)
      pending = new AuthorisationProps();
    try {
      // Same derivations as addAuthorisation, one slot earlier because there is no RMRL_ID: STATUS
      // defaults to NEW, PERM_IND marks current permissions, PND_PERM_IND is 'M', 'Y' or 'N' from
      // the case-insensitive comparison.
      Object[] values = new Object[25];
      int[] types = new int[] {
        Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.TIMESTAMP,Types.TIMESTAMP,Types.DATE,Types.DATE,Types.DATE,Types.DATE,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.CHAR,Types.SMALLINT,Types.SMALLINT,Types.CHAR,Types.CHAR,Types.DECIMAL};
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
      values[12] = current.getPermissions() != null ? "Y" : "N";
      if (pending.getPermissions() != null) {
        String currentPermissions = current.getPermissions();
        String pendingPermissions = pending.getPermissions();
        if (currentPermissions != null && !pendingPermissions.equalsIgnoreCase(currentPermissions))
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
      // Slots 18 and 19 are the MSIF reference and message group, columns that only the update
      // path writes.
      values[18] = authorisation.getMsifRequestReference();
      values[19] = authorisation.getMessageGroup();
      if (authorisation.getChangeStatus() != null)
        values[20] = authorisation.getChangeStatus().getId();
      if (authorisation.getNetworkStatus() != null)
        values[21] = authorisation.getNetworkStatus().getId();
      values[22] = authorisation.getChangeUserId();
      values[23] = authorisation.getApproveUserId();
      // Slot 24 feeds the WHERE marker; executeRmadTemplate relies on this position when it
      // rearranges the values.
      values[24] = id;
      
      // Update the db main table
      if (template == null)
        execute(updateSql, values, types);
      else
        executeRmadTemplate(template, values, types, imported);
      
      // Delete any lob data in the db table
      execute(deleteLobSql, new Object[] {id}, new int[] {Types.DECIMAL});
      
      // Insert the lob data in the db table
      int[] lobTypes = new int[] {Types.DECIMAL,Types.SMALLINT,Types.CHAR,Types.BINARY};
      // Reinserts one DNF_RMAL row per non-null text with the same keys and levels as on insert; a
      // null text leaves no row, which reads back as null.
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

      // Permission rows are rebuilt from the current permission text only; pending permissions
      // never reach DNF_RMAP.
      if (current.getPermissions() != null) {
        Object[] permValues = new Object[] {id, null, null};
        int[] permTypes = new int[] {Types.INTEGER,Types.CHAR,
                                     Types.VARCHAR};
        // permValues is reused on every pass; execute has finished with each row before slots 1
        // and 2 are overwritten for the next one.
        for (Permission perm :
          RMADataUtil.getPermissionList(current.getPermissions())) {
          permValues[1] = Character.toString(perm.getType().getId());
          permValues[2] = perm.getRequestType();
          execute(insertPermSql, permValues, permTypes);
        }
      }
    }
    catch (UnsupportedEncodingException ex) {
      // Encoding failures surface here as DATABASE_SYSTEM_ERROR_0, with the cause logged at
      // WARNING; SQL failures are not caught because execute has already wrapped them.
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
    LOGGER.entering(CLAZZ, "updateQueryAnswer", queryAnswer);
    
    // Prepare static statements
    String updateSql = String.format(
      "UPDATE %1$s.DNF_RMQS " +
      "SET STATUS=?,OWNMASTER=?,CORMASTER=?,TEXT=?,SIGNATURE=?,DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
    
    AbstractQueryAnswerProps properties = queryAnswer.getProperties();
    IllegalArgumentException iae = null;
    // Properties are needed for every field below, so their absence is rejected before any
    // statement runs.
    if (properties == null)
      iae = new IllegalArgumentException("query.properties must not be null");
    if (iae != null) {
      LOGGER.throwing(CLAZZ, "updateQueryAnswer", iae);
      throw iae;
    }
    try {
      // 13 markers; slot 12 is the WHERE id, declared INTEGER but bound with setString because the
      // id is a String.
      Object[] values = new Object[13];
      int[] types = new int[] {
        Types.SMALLINT,Types.CHAR,Types.CHAR,Types.BINARY,Types.BINARY,
        Types.CHAR,Types.CHAR,Types.CHAR,Types.SMALLINT,Types.SMALLINT,
        Types.CHAR,Types.CHAR,Types.INTEGER};
      // STATUS comes from the query or answer properties; a null status clears the column.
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
      // Text and signature are written as UTF-8 bytes into the binary columns, null clearing them.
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
      
      // A changed answer may change how many of its parent's answers count as available or
      // processed, so the parent query's status is recomputed after the update.
      if (properties instanceof AnswerProps
        && ((AnswerProps)properties).getQueryId() != null)
      {
        this.updateQueryStatusFromDb(((AnswerProps)properties).getQueryId());
      }
      // The relationship's STATUS_QA depends on the changed columns of this row, so it is
      // recomputed last.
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
    // Only queries and answers have a STATUS updated on its own; an Authorisation falls through to
    // the unsupported branch.
    if (rmaObject instanceof Query) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);
      Integer status = null;
      // getProperties must be non-null here; a null status id binds NULL and clears the column.
      if (((Query)rmaObject).getProperties().getStatus() != null)
        status = ((Query)rmaObject).getProperties().getStatus().getId();
      execute(updateSql, new Object[] {status, rmaObject.getId()}, new int[]{Types.INTEGER, Types.INTEGER});
      // Status feeds the relationship's action-required count, so STATUS_QA is recomputed after
      // the change.
      this.updateRelationshipStatusFromDb(rmaObject);
    }
    else if (rmaObject instanceof Answer) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);
      // For an answer the parent query's status is recomputed as well, from the query id the
      // answer carries.
      AnswerProps props = ((Answer)rmaObject).getProperties();
      Integer status = null;
      if (props.getStatus() != null)
        status = props.getStatus().getId();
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
    // The authorisation case updates only DNF_RMAD; no STATUS_QA recomputation follows, since that
    // status is derived from DNF_RMQS rows alone.
    if (rmaObject instanceof Authorisation) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMAD SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
      Integer networkStatus = null;
      // Boxed ids bind with setInt; a null network status binds setNull with INTEGER and clears
      // the column.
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
      // The network status of a query is one of the inputs to the relationship's action-required
      // count, hence the recomputation after it.
      execute(updateSql, new Object[] {networkStatus, rmaObject.getId()}, new int[]{Types.INTEGER, Types.INTEGER});
      this.updateRelationshipStatusFromDb(rmaObject);
    }
    else if (rmaObject instanceof Answer) {
      String updateSql = String.format(
        "UPDATE %1$s.DNF_RMQS SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
      // An answer's network status feeds the parent query's processed count, so both the parent
      // query status and STATUS_QA are recomputed.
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
    // Lock owner and session are written as given, so nulls release the lock; LOCK_UTS is stamped
    // with the current UTC time in either case and so records the last lock change.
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
      // Queries use the lock columns of DNF_RMQS; status values are not touched and nothing is
      // recomputed.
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
      // Answers live in DNF_RMQS too, so the statement matches the one for queries.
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
    // An authorisation owns rows in three tables; each delete runs through execute, so outside a
    // transaction the three deletes commit separately.
    if (rmaObject instanceof Authorisation) {
      String deleteAuthSql = String.format(
        "DELETE FROM %1$s.DNF_RMAD WHERE RMDS_ID=?", schema);
      String deletePermSql = String.format(
        "DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?", schema);
      String deleteLobSql = String.format(
        "DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?", schema);
      Object[] values = new Object[] {rmaObject.getId()};
      // All three deletes share the one-element value array; the id is sent with setString despite
      // the declared INTEGER type.
      int[] types = new int[] {Types.INTEGER};

      // Delete the authorisation
      execute(deleteAuthSql, values, types);      
      // Delete the authorisation permissions
      execute(deletePermSql, values, types);
      // Delete any lobs for authorisation
      execute(deleteLobSql, values, types);
      // Runs after the deletes so the authorisation is already gone; the relationship row is
      // dropped only when no authorisation and no query or answer still refers to it.
      this.deleteRelationshipIf(rmaObject);
    }
    else if (rmaObject instanceof Query) {
      // Deleting a query also removes its answers through PARENT_ID = id; for an answer the same
      // statement removes the answer and any row whose PARENT_ID is the answer's id.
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
      // The parent id comes from the object, not from the deleted row, so the parent query's
      // status can still be recomputed after the answer is gone.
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

    /** {@inheritDoc} */
    public void lockAuthorisation(final String rmdsID) throws DatabaseException {
        // The statement asks for an update lock on the matched row that is kept by the
        // transaction; under auto-commit the transaction ends as soon as the connection is closed,
        // so the lock only serves callers inside beginTransaction and commitTransaction.
        final String SQL = String.format("SELECT RMDS_ID FROM %1$s.DNF_RMAD WHERE RMDS_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS", schema); //$NON-NLS-1$

        LOGGER.entering(CLAZZ, "lockAuthorisation", rmdsID); //$NON-NLS-1$

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL);
            // The id is bound as a string, as ids are everywhere in this class.
            statement.setString(1, rmdsID);
            // A missing id fetches no row, locks nothing and raises no error; callers get no sign
            // that the row does not exist.
            result = statement.executeQuery();
            /* The content of the fetched row is not used */
            result.next();
            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "lockAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "lockAuthorisation", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "lockAuthorisation"); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public void lockQueryAnswer(final String rmqsID) throws DatabaseException {
        // Asks for locks on the row with the given id together with all rows whose PARENT_ID
        // equals it; for a query id that is the query and its answers.
        final String SQL = String.format(
                "SELECT RMQS_ID FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=? " +
                "FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS", //$NON-NLS-1$
                schema);

        LOGGER.entering(CLAZZ, "lockQueryAnswer", rmqsID); //$NON-NLS-1$

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL);
            statement.setString(1, rmqsID);
            // The same id fills both markers, once for the row itself and once for its children.
            statement.setString(2, rmqsID);
            result = statement.executeQuery();
            /* The content of the fetched row is not used */
            result.next();
            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "lockQueryAnswer", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "lockQueryAnswer", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "lockQueryAnswer"); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public int getRelationshipListSize(Filter filter, Map<String, List<String>> relationshipSet) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getRelationshipListSize"); //$NON-NLS-1$

        int length = 0;
        final StringBuilder whereClause = new StringBuilder();
        final List<SqlParameter> parameters = new ArrayList<SqlParameter>();
        // The clause text and its parameter list are built together, so markers and bound values
        // stay in step; with a null filter only the OU and own-BIC permission part is produced.
        buildWhereClauseForIds(filter, relationshipSet, whereClause, parameters);

        String SQL = null;
        // Without a filter the count comes straight from DNF_RMRL, one per relationship. With a
        // filter the criteria may name authorisation columns, so the count runs over the
        // relationship-authorisation left join and uses DISTINCT RMRL_ID so a relationship with
        // several authorisations counts once.
        if (filter == null) {
            SQL = "SELECT COUNT(*) AS NUMBER FROM " + //$NON-NLS-1$
                String.format("%1$s.DNF_RMRL ", schema) + //$NON-NLS-1$
                whereClause +
                " WITH UR"; //$NON-NLS-1$
        } else {
            // The left outer join keeps relationships that have no authorisation, their DNF_RMAD
            // columns null, so criteria such as an empty status set, which becomes IS NULL, can
            // match them. WITH UR reads uncommitted data without waiting for locks.
            SQL = "SELECT COUNT(DISTINCT RMRL_ID) AS NUMBER FROM ( " + //$NON-NLS-1$
                String.format(
                    "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," + //$NON-NLS-1$
                    "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," + //$NON-NLS-1$
                    "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," + //$NON-NLS-1$
                    "VALIDITY_END,PND_VALIDITY_END,PERM_IND," + //$NON-NLS-1$
                    "PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK," + //$NON-NLS-1$
                    "LOCK_UTS,LOCK_USER,LOCK_SESSION," + //$NON-NLS-1$
                    "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA " + //$NON-NLS-1$
                    "FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", //$NON-NLS-1$
                    schema) +
                " ) AS LIST " +
                whereClause +
                " WITH UR"; //$NON-NLS-1$
        }
        LOGGER.logp(Level.FINER, CLAZZ, "getRelationshipListSize", "SQL Statement: {0}", SQL); //$NON-NLS-1$ //$NON-NLS-2$

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // Binds the filter values first and the permission values last, the order in which
            // buildWhereClauseForIds appended their markers.
            addParameters(statement, parameters);
            result = statement.executeQuery();
            // A COUNT query returns exactly one row; its value is read by the alias NUMBER.
            if (result.next()) {
                length = result.getInt("NUMBER"); //$NON-NLS-1$
            }
            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getRelationshipListSize", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getRelationshipListSize", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getRelationshipListSize", Integer.valueOf(length)); //$NON-NLS-1$
        return length;
    }

    /** {@inheritDoc} */
    public Authorisation getAuthorisation(String ownBic, String corBic, String service, Authorisation.Type authType) throws DatabaseException {

        // Inner join: only a relationship that has an authorisation of the given type matches, and
        // only the first row returned is used.
        final String SQL = String.format(
                "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," +
                "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," +
                "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," +
                "VALIDITY_END,PND_VALIDITY_END,PERM_IND," +
                "PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF," +
                "PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP," +
                "STATUS_CHANGE,STATUS_NETWORK," +
                "LOCK_UTS,LOCK_USER,LOCK_SESSION," +
                "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA " +
                "FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?",
                schema);

        // Reads every LOB row of the authorisation: permissions, signature, reject reason and
        // comment, at current and pending level.
        String lobSQL = String.format(
                "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?",
                schema);

        LOGGER.entering(CLAZZ, "getAuthorisation"); //$NON-NLS-1$

        Authorisation authorisation = null;

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        String sql = null;
        try {
            connection = getConnection();

            /* Create the authorisation object with the main attributes */
            sql = SQL;
            // sql follows the statement currently running, so an error is reported with the text
            // of the one that failed.
            statement = connection.prepareStatement(SQL);
            statement.setString(1, ownBic);
            statement.setString(2, corBic);
            statement.setString(3, service);
            // authType must not be null; its id is the stored AUTH_TYPE value.
            statement.setString(4, authType.getId());
            result = statement.executeQuery();
            if (result.next()) {
                // The full column list here fills reject codes, delivery flags, MSIF reference and
                // message group, which the list queries leave out.
                authorisation = createAuthorisationFromRow(result);
            }
            // The first cursor is released before the second statement is prepared on the same
            // connection.
            statement.close();

            // LOB text is read only once the row is found; it replaces the empty permission
            // placeholders the row mapper sets from the indicators.
            if (authorisation != null) {
                /* Add the associated authorisation lines */
                sql = lobSQL;
                statement = connection.prepareStatement(lobSQL);
                statement.setString(1, authorisation.getId());
                result = statement.executeQuery();
                updateAuthorisationFromLobData(authorisation, result);
                statement.close();
            }

            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(sql, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } catch (UnsupportedEncodingException uee) {
            DatabaseException dbexception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8"); //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getAuthorisation", authorisation); //$NON-NLS-1$
        return authorisation;
    }

    /** {@inheritDoc} */
    public Authorisation getAuthorisation(String id) throws DatabaseException {
        // Same column list and mapping as the lookup by relationship key, but selected by RMDS_ID.
        String sql2 = String.format(
                "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," +
                "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," +
                "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," +
                "VALIDITY_END,PND_VALIDITY_END,PERM_IND," +
                "PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF," +
                "PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP," +
                "STATUS_CHANGE,STATUS_NETWORK," +
                "LOCK_UTS,LOCK_USER,LOCK_SESSION," +
                "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA " +
                "FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID " +
                "WHERE RMDS_ID=?",
                schema);

        String sql3 = String.format(
                "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?",
                schema);

        LOGGER.entering(CLAZZ, "getAuthorisation"); //$NON-NLS-1$

        Authorisation authorisation = null;

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        String sql = null;
        try {
            connection = getConnection();

            sql = sql2;
            statement = connection.prepareStatement(sql);
            statement.setString(1, id);
            result = statement.executeQuery();
            if (result.next()) {
                authorisation = createAuthorisationFromRow(result);
            }

            statement.close();

            // The LOB query runs even when no authorisation was found; its rows are then left
            // unread.
            sql = sql3;
            statement = connection.prepareStatement(sql);
            statement.setString(1, id);
            result = statement.executeQuery();
            if (authorisation != null) {
                updateAuthorisationFromLobData(authorisation, result);
            }

            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(sql, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } catch (UnsupportedEncodingException uee) {
            DatabaseException dbexception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8"); //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", dbexception.format(MessageConst.CodeType.USER_RSP), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getAuthorisation", authorisation); //$NON-NLS-1$
        return authorisation;
    }

    /** {@inheritDoc} */
    public int getAuthorisationList(final List<Authorisation> list, final int startIndex, final int maxElements,
            final Filter filter, final Map<String, List<String>> relationshipSet) throws DatabaseException {

        LOGGER.entering(CLAZZ, "getAuthorisationList", new Object[] { //$NON-NLS-1$
                Integer.valueOf(startIndex), Integer.valueOf(maxElements), filter, relationshipSet });

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;

        int length = 0;

        final StringBuilder rmrlWhereClause = new StringBuilder();
        // The sort order fixes the paging: rows are numbered by relationship key and then
        // authorisation type, so a given startIndex finds the same row between calls while the
        // data do not change.
        StringBuilder orderByClause = new StringBuilder(" ORDER BY OWNBIC,CORBIC,SERVICE,AUTH_TYPE WITH UR"); //$NON-NLS-1$

        final List<SqlParameter> parameters = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, relationshipSet, rmrlWhereClause, parameters);
        // The left join yields one row per authorisation and one all-null row per relationship
        // without authorisation; the WHERE clause applies outside the derived table so criteria
        // can use authorisation columns. Entries get no reject codes, delivery flags, MSIF
        // reference, message group or LOB text.
        String SQL = "SELECT * FROM ( " + //$NON-NLS-1$
                String.format(
                    "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," + //$NON-NLS-1$
                    "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," + //$NON-NLS-1$
                    "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," + //$NON-NLS-1$
                    "VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND," + //$NON-NLS-1$
                    "STATUS_CHANGE,STATUS_NETWORK," + //$NON-NLS-1$
                    "LOCK_UTS,LOCK_USER,LOCK_SESSION," + //$NON-NLS-1$
                    "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA " + //$NON-NLS-1$
                    "FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", //$NON-NLS-1$
                    schema) +
                " ) AS LIST " +
                rmrlWhereClause +
                orderByClause;
        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationList", "SQL Statement: {0}", SQL); //$NON-NLS-1$ //$NON-NLS-2$

        // With a null list the rows go to a local Vector that is not returned, so only the count
        // reaches the caller.
        final List<Authorisation> _list = list != null ? list : new Vector<Authorisation>();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            addParameters(statement, parameters);
            result = statement.executeQuery();
            // absolute(startIndex) leaves the cursor on row startIndex, so next() reads row
            // startIndex+1: startIndex 0 starts at the first row, and startIndex 20 with
            // maxElements 10 reads rows 21 to 30.
            result.absolute(startIndex);
            int index = 0;
            while (index < maxElements && result.next()) {
                index++;
                Authorisation authorisation = createAuthorisationFromRow(result);
                _list.add(authorisation);
            }

            // last() and getRow() give the number of matching rows, e.g. 57, whatever page was
            // read; an empty result leaves length at 0. This needs the scroll-insensitive cursor
            // requested above.
            if (result.last()) {
                length = result.getRow();
            }
            statement.close();
            statement = null;
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } catch (UnsupportedEncodingException uee) {
            DatabaseException dbexception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8"); //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception.format(MessageConst.CodeType.USER_RSP), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getAuthorisationList", Integer.valueOf(length)); //$NON-NLS-1$
        return length;
    }

    /** {@inheritDoc} */
    public int getAuthorisationList(final List<Authorisation> list, final int startIndex, final int maxElements,
            final Filter filter, final Map<String, List<String>> relationshipSet,
            final PageInfo pageInfo) throws DatabaseException {

        LOGGER.entering(CLAZZ, "getAuthorisationList", new Object[] { //$NON-NLS-1$
                Integer.valueOf(startIndex), Integer.valueOf(maxElements), filter, relationshipSet, pageInfo });

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;

        int length = 0;
        final StringBuilder relationshipWhereClause = new StringBuilder();
        // The first query pages over relationships, not authorisations, so it orders by the
        // relationship key alone.
        final StringBuilder relationshipOrderByClause = new StringBuilder(" ORDER BY OWNBIC,CORBIC,SERVICE WITH UR"); //$NON-NLS-1$

        // Build relationship where clause based on the filter and relationshipSet
        final List<SqlParameter> parameters = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, relationshipSet, relationshipWhereClause, parameters);

        String SQL = null;
        // Unfiltered paging reads DNF_RMRL directly; filtered paging needs the join so
        // authorisation criteria can choose relationships, and DISTINCT collapses each
        // relationship's several authorisation rows into one.
        if (filter == null) {
            SQL =
                "SELECT DISTINCT RMRL_ID,OWNBIC,CORBIC,SERVICE FROM " + //$NON-NLS-1$
                String.format("%1$s.DNF_RMRL ", schema) + //$NON-NLS-1$
                relationshipWhereClause +
                relationshipOrderByClause;
        } else {
            SQL =
                // Set of matching RMRL_ID taking into account additional criteria
                "SELECT DISTINCT RMRL_ID,OWNBIC,CORBIC,SERVICE FROM ( " + //$NON-NLS-1$
                String.format(
                    "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," + //$NON-NLS-1$
                    "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," + //$NON-NLS-1$
                    "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," + //$NON-NLS-1$
                    "VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND," + //$NON-NLS-1$
                    "STATUS_CHANGE,STATUS_NETWORK," + //$NON-NLS-1$
                    "LOCK_UTS,LOCK_USER,LOCK_SESSION," + //$NON-NLS-1$
                    "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA " + //$NON-NLS-1$
                    "FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", //$NON-NLS-1$
                    schema) +
                " ) AS LIST " +
                relationshipWhereClause +
                relationshipOrderByClause;
        }
        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationList", "SQL Statement: {0}", SQL); //$NON-NLS-1$ //$NON-NLS-2$

        final List<Authorisation> _list = (list != null) ? list : new Vector<Authorisation>();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            addParameters(statement, parameters);
            result = statement.executeQuery();

            // recordNumber is 1-based: for 11 the cursor is put on row 10 so the loop starts at
            // relationship 11; for 1 or less it stays before the first row. pageInfo must not be
            // null.
            if (pageInfo.getRecordNumber() > 1) {
                result.absolute(pageInfo.getRecordNumber() - 1);
            }

            final List<String> rmrlId = new Vector<String>();
            int rmrlIndex = 0;
            // Collects at most currentPageSize relationship ids, e.g. ten ids for relationships 11
            // to 20, fewer at the end of the result.
            while (rmrlIndex < pageInfo.getCurrentPageSize() && result.next()) {
                rmrlIndex++;
                rmrlId.add(result.getString("RMRL_ID")); //$NON-NLS-1$
            }
            // The first cursor and statement are released before the second query reuses the
            // connection and the parameter list.
            result.close();
            result = null;
            statement.close();
            statement = null;

            // An empty page skips the second query, returns 0 and leaves the list untouched.
            if (!rmrlId.isEmpty()) {
                final StringBuilder authorisationWhereClause = new StringBuilder();

                // Build the authorisation where clause for the selected relationships
                parameters.clear();
                // The parameter list is cleared first because the first statement's values are
                // spent; the new clause keeps the page's RMRL ids, the authorisation-level
                // criteria and the permission check.
                buildWhereClauseForData(rmrlId, filter, relationshipSet, authorisationWhereClause, parameters);

                String authorisationOrderByClause = " ORDER BY OWNBIC,CORBIC,SERVICE,AUTH_TYPE WITH UR"; //$NON-NLS-1$
                SQL = "SELECT * FROM ( " + //$NON-NLS-1$
                        String.format(
                            "SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE," + //$NON-NLS-1$
                            "STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER," + //$NON-NLS-1$
                            "ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START," + //$NON-NLS-1$
                            "VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND," + //$NON-NLS-1$
                            "STATUS_CHANGE,STATUS_NETWORK," + //$NON-NLS-1$
                            "LOCK_UTS,LOCK_USER,LOCK_SESSION," + //$NON-NLS-1$
                            "CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA " + //$NON-NLS-1$
                            "FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", //$NON-NLS-1$
                            schema) +
                        " ) AS LIST " +
                        authorisationWhereClause +
                        authorisationOrderByClause;
                try {
                    statement = connection.prepareStatement(SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    addParameters(statement, parameters);
                    result = statement.executeQuery();
                    // startIndex and maxElements now page within the authorisation rows of the
                    // chosen relationships, and length counts those rows, not relationships.
                    result.absolute(startIndex);
                    int index = 0;
                    while (index < maxElements && result.next()) {
                        index++;
                        Authorisation authorisation = createAuthorisationFromRow(result);
                        _list.add(authorisation);
                    }

                    if (result.last()) {
                        length = result.getRow();
                    }
                    statement.close();
                    statement = null;
                } catch (SQLException se2) {
                    // Wrapped here with the second statement's text; a DatabaseException is not an
                    // SQLException, so the outer catch passes it on without wrapping it again.
                    DatabaseException dbexception2 = encapsulateSqlException(SQL, se2);
                    LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception2.format(MessageConst.CodeType.USER_RSP), se2); //$NON-NLS-1$
                    throw dbexception2;
                }
            }
        } catch (SQLException se) {
            DatabaseException dbexception = encapsulateSqlException(SQL, se);
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception.format(MessageConst.CodeType.USER_RSP), se); //$NON-NLS-1$
            throw dbexception;
        } catch (UnsupportedEncodingException uee) {
            DatabaseException dbexception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8"); //$NON-NLS-1$
            LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", dbexception.format(MessageConst.CodeType.USER_RSP), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            throw dbexception;
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null && connection.getAutoCommit()) {
                    connection.close();
                }
            } catch (SQLException ex) {
                LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationList", "SQLException", ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        LOGGER.exiting(CLAZZ, "getAuthorisationList", Integer.valueOf(length)); //$NON-NLS-1$
        return length;
    }


	/**
	 * Perform an SQL select statement to calc the size of the list that
	 * matches the criteria supplied and return the size.
	 * 
	 * @param theFilter
	 *            The filter applied to the query</br>Not Null
	 * @param theSessionState
	 *            the session state data for paging</br>Not Null
	 * @return The size of the list</br>
	 * @throws DatabaseException
	 *             Thrown for database errors
	 */
	public int getAuthorisationListSize(final Filter theFilter, final Map<String, List<String>> theSessionState)
		throws DatabaseException {

		LOGGER.entering(CLAZZ, "getAuthorisationListSize");

		// holds the count value
		int count = 0;

		// select for the count, wrapping the full list in a subquery

		StringBuilder whereClause = new StringBuilder();

		List<SqlParameter> parameters = new ArrayList<SqlParameter>();

		// Counts every row of the left-joined list that passes filter and permissions: one per
		// authorisation plus one per relationship without any. A relationship with three
		// authorisations adds 3 here but 1 in getRelationshipListSize.
		buildWhereClauseForIds(theFilter, theSessionState, whereClause, parameters);

		// Build the data query
		StringBuilder positionQueryString = new StringBuilder();

		positionQueryString
			.append(String.format(
				"SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)).append(" ) AS LIST ").append(whereClause).append(" WITH UR");

		// The outer SELECT COUNT(*) opens the parenthesis that positionQueryString closes with ' )
		// AS LIST ', so the WHERE clause filters the derived rows before they are counted.
		String selectCountFullString = "SELECT COUNT(*) AS NUMBER FROM ( " + positionQueryString.toString();

		LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationListSize", "SQL Statement: {0}", selectCountFullString);

		// the database connection
		Connection connection = null;

		// the statement used in the database query
		PreparedStatement statement = null;

		// the result set returned from the database query
		ResultSet resultSet = null;

		try {

			connection = getConnection();

			statement = connection.prepareStatement(selectCountFullString, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// Parameters go in the order the where builder appended their markers: filter values
			// first, then OU and own BICs.
			addParameters(statement, parameters);

			// execute the query
			resultSet = statement.executeQuery();

			if (resultSet.next()) {

				// get the count from the result set
				count = resultSet.getInt("NUMBER");
			}

			statement.close();

			statement = null;

		} catch (final SQLException theException) {

			// construct a database exception from the exception and the sql
			// statement
			final DatabaseException exception = encapsulateSqlException(selectCountFullString, theException);

			// log and throw the exception
			LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationListSize", exception.format(MessageConst.CodeType.USER_RSP), theException);

			throw exception;
		} finally {

			try {

				// Close the statement if it was opened
				if (statement != null) {

					statement.close();
				}

				// Close the connection if it was opened and autocommit is set
				if (connection != null) {

					if (connection.getAutoCommit()) {

						connection.close();
					}
				}
			} catch (final SQLException theException) {

				LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationListSize", "SQLException", theException);
			}
		}

		LOGGER.exiting(CLAZZ, "getAuthorisationListSize", count);

		return count;
	}

	/**
	 * Get query or answer for specified id
	 * 
	 * @param theId
	 *            The database id</br>not null
	 * @return the query (or answer)
	 * @throws DatabaseException
	 *             will be thrown if an error occurred in the high level (SQL
	 *             errors, network or database server down)
	 */
	public AbstractQueryAnswer<?> getQueryAnswer(String theId) throws DatabaseException {

		// The inner join to DNF_RMRL supplies OU, BICs and service, which DNF_RMQS does not store
		// itself; a row without a relationship would not be found.
		String sql = String.format("SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE RMQS_ID=?", schema);

		LOGGER.entering(CLAZZ, "getQueryAnswer", theId);

		AbstractQueryAnswer<?> queryAnswer = null;

		// the database connection
		Connection connection = null;

		// the statement used in the database query
		PreparedStatement statement = null;

		// the result set returned from the database query
		ResultSet resultSet = null;

		try {

			connection = getConnection();

			statement = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The id is bound as a string; the cursor is scroll-insensitive although only one row
			// is read.
			statement.setString(1, theId);

			resultSet = statement.executeQuery();

			if (resultSet.next()) {

				// getLong returns a NULL PARENT_ID as 0, so a query, inserted without parent, maps
				// through createQueryFromRow and any row with a parent id through
				// createAnswerFromRow.
				long parentId = resultSet.getLong("PARENT_ID");
				if (parentId == 0L) {

					queryAnswer = createQueryFromRow(resultSet);
				} else {

					queryAnswer = createAnswerFromRow(resultSet);
				}
			}

		} catch (SQLException e) {

			// construct a database exception from the exception and the sql
			// statement
			final DatabaseException exception = encapsulateSqlException(sql, e);

			// log and throw the exception
			LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswer", exception.format(MessageConst.CodeType.USER_RSP), e);

			throw exception;

		} catch (UnsupportedEncodingException e) {

			final DatabaseException exception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");

			// log and throw the exception
			LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswer", exception.format(MessageConst.CodeType.USER_RSP), "UTF-8");

			throw exception;

		} finally {

			try {

				// Close the statement if it was opened
				if (statement != null) {

					statement.close();
				}

				// Close the connection if it was opened and autocommit is set
				if (connection != null) {

					if (connection.getAutoCommit()) {

						connection.close();
					}
				}

			} catch (SQLException e) {

				LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswer", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "getQueryAnswer");

		return queryAnswer;
	}

	/**
	 * Return all queries and answers for the specified pair
	 * 
	 * @param theOwnBic
	 * @param theCorBic
	 * @param theService
	 * @return the queries and answers, newest first
	 * @throws DatabaseException
	 *             will be thrown if an error occurred in the high level (SQL
	 *             errors, network or database server down)
	 */
	public List<AbstractQueryAnswer<?>> getQueryAnswerList(String theOwnBic, String theCorBic, String theService) throws DatabaseException {

		LOGGER.entering(CLAZZ, "getQueryAnswerList", new Object[] { theOwnBic, theCorBic, theService });

		// This column list leaves out SIGNATURE, DEL_NOTIF, MSIF_REFERENCE and MSG_GRP, so the
		// mapped objects leave those fields unset; ISSUED_UTS DESC puts the newest creation first,
		// queries and answers interleaved.
		String sql = String.format("SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? ORDER BY ISSUED_UTS DESC WITH UR", schema);

		List<AbstractQueryAnswer<?>> list = new Vector<AbstractQueryAnswer<?>>();

		// the database connection
		Connection connection = null;

		// the statement used in the database query
		PreparedStatement statement = null;

		// the result set returned from the database query
		ResultSet resultSet = null;

		try {

			connection = getConnection();

			statement = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// bind params
			statement.setString(1, theOwnBic);
			statement.setString(2, theCorBic);
			statement.setString(3, theService);

			// execute the query
			resultSet = statement.executeQuery();

			while (resultSet.next()) {

				// rows without a parent are queries, the others answers
				long parentId = resultSet.getLong("PARENT_ID");
				// Same query-or-answer test as getQueryAnswer: a PARENT_ID read as 0 means a
				// query.
				if (parentId == 0L) {

					list.add(createQueryFromRow(resultSet));
				} else {

					list.add(createAnswerFromRow(resultSet));
				}
			}

		} catch (SQLException e) {

			// construct a database exception from the exception and the sql
			// statement
			final DatabaseException exception = encapsulateSqlException(sql, e);

			// log and throw the exception
			LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswerList", exception.format(MessageConst.CodeType.USER_RSP), e);

			throw exception;

		} catch (UnsupportedEncodingException e) {

			final DatabaseException exception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");

			// log and throw the exception
			LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswerList", exception.format(MessageConst.CodeType.USER_RSP), "UTF-8");

			throw exception;

		} finally {

			try {

				// Close the statement if it was opened
				if (statement != null) {

					statement.close();
				}

				// Close the connection if it was opened and autocommit is set
				if (connection != null) {

					if (connection.getAutoCommit()) {

						connection.close();
					}
				}

			} catch (SQLException e) {

				LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswerList", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "getQueryAnswerList", list);

		return list;
	}

	/**
	 * Paged reading of queries and answers; the list is left unchanged and 0
	 * is returned.
	 * 
	 * @param theList
	 *            the list of queries and answers
	 * @param theOffset
	 *            The number of records to skip back for a previous page
	 * @param theSize
	 *            The number of records requested
	 * @param theFilter
	 *            The filter applied to the query
	 * @param theSessionState
	 *            the session state data for paging
	 * @return always 0
	 * @throws DatabaseException
	 *             Thrown for database errors
	 */
	public int getQueryAnswerList(List<AbstractQueryAnswer<?>> theList, int theOffset, int theSize, Filter theFilter, Map<String, List<String>> theSessionState) throws DatabaseException {

		LOGGER.entering(CLAZZ, "getQueryAnswerList", new Object[] { theOffset, theSize, theFilter, theSessionState });

		int size = 0;

		LOGGER.exiting(CLAZZ, "getQueryAnswerList", size);

		return size;
	}

	/**
	 * Return all answers for the specified query id
	 * 
	 * @param theQueryId
	 * @return the answers to the query
	 * @throws DatabaseException
	 *             will be thrown if an error occurred in the high level (SQL
	 *             errors, network or database server down)
	 */
	public List<Answer> getAnswerList(String theQueryId) throws DatabaseException {

		LOGGER.entering(CLAZZ, "getAnswerList", theQueryId);

		// Selects the rows whose PARENT_ID is the query id, so every row maps to an Answer and the
		// query itself, with a NULL PARENT_ID, is excluded. Without ORDER BY the order is whatever
		// the database returns.
		String sql = String.format("SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE PARENT_ID=?", schema);

		List<Answer> list = new Vector<Answer>();

		// the database connection
		Connection connection = null;

		// the statement used in the database query
		PreparedStatement statement = null;

		// the result set returned from the database query
		ResultSet resultSet = null;

		try {

			connection = getConnection();

			statement = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// bind params
			statement.setString(1, theQueryId);

			// execute the query
			resultSet = statement.executeQuery();

			while (resultSet.next()) {

				// Each row is mapped on its own, and the answer's query id is restored from
				// PARENT_ID.
				list.add(createAnswerFromRow(resultSet));
			}

		} catch (SQLException e) {

			// construct a database exception from the exception and the sql
			// statement
			final DatabaseException exception = encapsulateSqlException(sql, e);

			// log and throw the exception
			LOGGER.logp(Level.SEVERE, CLAZZ, "getAnswerList", exception.format(MessageConst.CodeType.USER_RSP), e);

			throw exception;

		} catch (UnsupportedEncodingException e) {

			final DatabaseException exception = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");

			// log and throw the exception
			LOGGER.logp(Level.SEVERE, CLAZZ, "getAnswerList", exception.format(MessageConst.CodeType.USER_RSP), "UTF-8");

			throw exception;

		} finally {

			try {

				// Close the statement if it was opened
				if (statement != null) {

					statement.close();
				}

				// Close the connection if it was opened and autocommit is set
				if (connection != null) {

					if (connection.getAutoCommit()) {

						connection.close();
					}
				}

			} catch (SQLException e) {

				LOGGER.logp(Level.SEVERE, CLAZZ, "getAnswerList", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "getAnswerList", list);

		return list;
	}

	/**
	 * Add a log record to the store
	 * 
	 * @param theRecord
	 *            record to be added to store
	 * @throws DatabaseException
	 *             will be thrown if an error occurred in the high level (SQL
	 *             errors, network or database server down)
	 */
	public void addLogRecord(AbstractLogRecord theRecord) throws DatabaseException {

		LOGGER.entering(CLAZZ, "addLogRecord", theRecord);

		IllegalArgumentException exception = null;

		// Checks, in order, the fields that every history row needs; the first null found decides
		// the message.
		if (theRecord == null) {
			exception = new IllegalArgumentException("record must not be null");
		} else if (theRecord.getOu() == null) {
			exception = new IllegalArgumentException("record.ou must not be null");
		} else if (theRecord.getAction() == null) {
			exception = new IllegalArgumentException("record.action must not be null");
		} else if (theRecord.getObject() == null) {
			exception = new IllegalArgumentException("record.object must not be null");
		} else if (theRecord.getUserId() == null) {
			exception = new IllegalArgumentException("record.userid must not be null");
		}

		if (exception != null) {
			LOGGER.throwing(CLAZZ, "addLogRecord", exception);
			throw exception;
		}

		// Each record kind has its own history table: DNF_RMAH for authorisations, DNF_RMQH for
		// queries and answers.
		if (theRecord instanceof AuthorisationLogRecord) {

			addLogRecordForAuthorisation((AuthorisationLogRecord) theRecord);

		} else if (theRecord instanceof QueryAnswerLogRecord) {

			addLogRecordForQueryAnswer((QueryAnswerLogRecord) theRecord);

		} else {

			String className = theRecord.getClass().getName();

			exception = new IllegalArgumentException("operation is not supported for '" + className + "'");

			LOGGER.throwing(CLAZZ, "addLogRecord", exception);

			throw exception;
		}

		LOGGER.exiting(CLAZZ, "addLogRecord");
	}

	protected void addLogRecordForAuthorisation(AuthorisationLogRecord theAuthLogRecord) throws DatabaseException {

		LOGGER.entering(CLAZZ, "addLogRecordForAuthorisation", theAuthLogRecord);

		// ACTION_UTS is computed by the database in UTC, so the 34 markers bind the other columns
		// in the order listed; each tracked value column is followed by a _UF flag column.
		String insertSql = String.format("INSERT INTO %1$s.DNF_RMAH(OU,ACTION_UTS,ACTION,OBJECT,"
			+ "USERID,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,"
			+ "BOOTSTRAP,ISSUED_UTS,ISSUED_UTS_UF,VALIDITY_START,VALIDITY_START_UF,"
			+ "VALIDITY_END,VALIDITY_END_UF,REJECT_CODE,REJECT_CODE_UF,REJECT_RSN,"
			+ "REJECT_RSN_UF,PERMISSIONS,PERMISSIONS_UF,SIGNATURE,SIGNATURE_UF,"
			+ "STATUS_CHANGE,STATUS_NETWORK," + "OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,"
			+ "MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF)" + " VALUES(?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", schema);

		// Properties and the update-indicator set are used below without null checks, so an
		// authorisation log record must carry both.
		AuthorisationProps authProps = theAuthLogRecord.getProperties();

		EnumSet<AuthorisationUpdateIndicator> updates = theAuthLogRecord.getUpdateIndicatorSet();
		try {

			// Bind variables
			Object[] binds = new Object[34];
			// types[k] belongs to binds[k]; the comments count binds, not columns, because
			// ACTION_UTS has no marker.
			int[] types = new int[] { Types.CHAR, Types.CHAR, Types.SMALLINT, Types.CHAR, Types.CHAR, // 5
					Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, // 10
					Types.TIMESTAMP, Types.CHAR, Types.DATE, Types.CHAR, Types.DATE, Types.CHAR, Types.CHAR, Types.CHAR, Types.BINARY, Types.CHAR, // 20
					Types.BINARY, Types.CHAR, Types.BINARY, Types.CHAR, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, // 30
					Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR // 34
			};

			// binds[1] is ACTION, the third column, because ACTION_UTS between them is filled by
			// the SQL itself.
			binds[0] = theAuthLogRecord.getOu();
			// Insert timestamp using CURRENT TIMESTAMP-CURRENT TIMEZONE
			binds[1] = theAuthLogRecord.getAction().getId();
			binds[2] = theAuthLogRecord.getObject().getId();
			binds[3] = theAuthLogRecord.getUserId();
			binds[4] = theAuthLogRecord.getOwnBic();
			binds[5] = theAuthLogRecord.getCorrespondentBic();
			binds[6] = theAuthLogRecord.getService();
			binds[7] = theAuthLogRecord.getType().getId();
			// Status and bootstrap are optional; bootstrap is stored as 'Y' or 'N' when known.
			if (authProps.getStatus() != null) {
				binds[8] = authProps.getStatus().getId();
			}
			if (authProps.getBootstrap() != null) {
				binds[9] = (authProps.getBootstrap() ? "Y" : "N");
			}
			binds[10] = convertToTimestamp(authProps.getIssuedDate());
			// Each _UF flag is 'Y' when the record's update-indicator set holds the matching
			// indicator, else 'N'; a set of {PERMISSIONS, SIGNATURE} gives 'Y' in binds 21 and 23
			// and 'N' in the other flags.
			binds[11] = updates.contains(AuthorisationUpdateIndicator.ISSUED_DATE) ? "Y" : "N";
			binds[12] = convertToDate(authProps.getValidityStart());
			binds[13] = updates.contains(AuthorisationUpdateIndicator.VALIDITY_START) ? "Y" : "N";
			binds[14] = convertToDate(authProps.getValidityEnd());
			binds[15] = updates.contains(AuthorisationUpdateIndicator.VALIDITY_END) ? "Y" : "N";
			if (authProps.getRejectCode() != null) {
				binds[16] = authProps.getRejectCode().getId();
			}
			binds[17] = updates.contains(AuthorisationUpdateIndicator.REJECT_CODE) ? "Y" : "N";
			if (authProps.getRejectReason() != null) {
				// Reject reason, permissions and signature are stored as UTF-8 bytes in binary
				// columns, as on the main tables.
				binds[18] = authProps.getRejectReason().getBytes("UTF-8");
			}
			binds[19] = updates.contains(AuthorisationUpdateIndicator.REJECT_REASON) ? "Y" : "N";
			if (authProps.getPermissions() != null) {
				binds[20] = authProps.getPermissions().getBytes("UTF-8");
			}
			binds[21] = updates.contains(AuthorisationUpdateIndicator.PERMISSIONS) ? "Y" : "N";
			if (authProps.getSignature() != null) {
				binds[22] = authProps.getSignature().getBytes("UTF-8");
			}
			binds[23] = updates.contains(AuthorisationUpdateIndicator.SIGNATURE) ? "Y" : "N";
			// Change and network statuses bind their ids; null leaves the column null.
			if (theAuthLogRecord.getChangeStatus() != null) {
				binds[24] = theAuthLogRecord.getChangeStatus().getId();
			}
			if (theAuthLogRecord.getNetworkStatus() != null) {
				binds[25] = theAuthLogRecord.getNetworkStatus().getId();
			}
			if (authProps.getOwnMasterBic() != null) {
				binds[26] = authProps.getOwnMasterBic().getName();
			}
			binds[27] = updates.contains(AuthorisationUpdateIndicator.OWN_MASTER) ? "Y" : "N";
			if (authProps.getCorrespondentMasterBic() != null) {
				binds[28] = authProps.getCorrespondentMasterBic().getName();
			}
			binds[29] = updates.contains(AuthorisationUpdateIndicator.COR_MASTER) ? "Y" : "N";
			binds[30] = theAuthLogRecord.getMsifRequestReference();
			binds[31] = updates.contains(AuthorisationUpdateIndicator.MSIF_REFERENCE) ? "Y" : "N";
			binds[32] = theAuthLogRecord.getMessageGroup();
			binds[33] = updates.contains(AuthorisationUpdateIndicator.MESSAGE_GROUP) ? "Y" : "N";

			// perform the insert
			execute(insertSql, binds, types);

		} catch (UnsupportedEncodingException unsupportedEncodingException) {

			// log the cause and throw a generic database error
			LOGGER.logp(Level.WARNING, CLAZZ, "addLogRecordForAuthorisation", "Failed to convert to UTF-8", unsupportedEncodingException);

			// Encoding errors become DATABASE_SYSTEM_ERROR_0 after the cause is logged; SQL errors
			// pass through from execute already wrapped.
			final DatabaseException exception = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "addLogRecordForAuthorisation", exception);
			throw exception;
		}

		LOGGER.exiting(CLAZZ, "addLogRecordForAuthorisation");

	}
	
	/**
	 * This method adds a query or an answer log record to the local database
	 * 
	 * @param answerLogRecord the log record to be stored
	 * @throws DatabaseException
	 */
	protected void addLogRecordForQueryAnswer(final QueryAnswerLogRecord answerLogRecord)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "addLogRecordForQueryAnswer", answerLogRecord);
	
		// SQL statement
		final String sql = String.format("INSERT INTO %1$s.DNF_RMQH"
				+ "(RMQS_ID,PARENT_ID,OU,ACTION_UTS,ACTION,OBJECT,USERID,OWNBIC,CORBIC,SERVICE"
				+ ",QA_TYPE,AUTH_TYPE,AUTH_ISSUED_UTS,AUTH_ISSUED_UTS_UF,TEXT,TEXT_UF,SIGNATURE,SIGNATURE_UF"
				+ ",STATUS_CHANGE,STATUS_NETWORK,OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF"
				+ ",MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF)"
				+ " VALUES(?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", schema);
	
		// Query/Answer object of this log record
		final AbstractQueryAnswerProps queryAnswerProps = answerLogRecord.getProperties();
	
		// Additional update indicators
		final EnumSet<QueryAnswerUpdateIndicator> indicatorSet = answerLogRecord.getUpdateIndicatorSet();
		
		try {
			// SQL parameter values
			final Object[] parameterValueArray = new Object[27];
	
			// SQL parameter types
			final int[] parameterTypeArray = new int[] {
					java.sql.Types.DECIMAL,		// RMQS_ID
					java.sql.Types.DECIMAL,		// PARENT_ID
					java.sql.Types.CHAR,		// OU
					java.sql.Types.CHAR,		// ACTION
					java.sql.Types.SMALLINT,	// OBJECT id
					java.sql.Types.CHAR,		// USERID
					java.sql.Types.CHAR,		// OWNBIC
					java.sql.Types.CHAR,		// CORBIC
					java.sql.Types.CHAR,		// SERVICE
					java.sql.Types.CHAR,		// QA_TYPE
					java.sql.Types.CHAR,		// AUTH_TYPE
					java.sql.Types.TIMESTAMP,	// AUTH_ISSUED_UTS
					java.sql.Types.CHAR,		// AUTH_ISSUED_UTS_UF
					java.sql.Types.BINARY,		// TEXT
					java.sql.Types.CHAR,		// TEXT_UF
					java.sql.Types.BINARY,		// SIGNATURE
					java.sql.Types.CHAR,		// SIGNATURE_UF
					java.sql.Types.SMALLINT,	// STATUS_CHANGE
					java.sql.Types.SMALLINT,	// STATUS_NETWORK
					java.sql.Types.CHAR,		// OWNMASTER
					java.sql.Types.CHAR,		// OWNMASTER_UF
					java.sql.Types.CHAR,		// CORMASTER
					java.sql.Types.CHAR,		// CORMASTER_UF
					java.sql.Types.CHAR,		// MSIF_REFERENCE
					java.sql.Types.CHAR,		// MSIF_REFERENCE_UF
					java.sql.Types.CHAR,		// MSG_GRP
					java.sql.Types.CHAR			// MSG_GRP_UF
			};
	
			// SQL parameter values
			parameterValueArray[0] = answerLogRecord.getId();
			// PARENT_ID is recorded for answers only, which lets getQueryAnswerLogRecordList fetch
			// a query's history together with that of its answers.
			if (queryAnswerProps instanceof AnswerProps) {
				parameterValueArray[1] = ((AnswerProps)queryAnswerProps).getQueryId();
			}
			parameterValueArray[2] = answerLogRecord.getOu();
			parameterValueArray[3] = answerLogRecord.getAction().getId();
			parameterValueArray[4] = answerLogRecord.getObject().getId();
			parameterValueArray[5] = answerLogRecord.getUserId();
			parameterValueArray[6] = answerLogRecord.getOwnBic();
			parameterValueArray[7] = answerLogRecord.getCorrespondentBic();
			parameterValueArray[8] = answerLogRecord.getService();
			parameterValueArray[9] = answerLogRecord.getType().getId();
			// Only queries carry an authorisation type; answers leave AUTH_TYPE null.
			if (queryAnswerProps instanceof QueryProps) {
				final QueryProps qProps = (QueryProps)queryAnswerProps;
				if (qProps != null && qProps.getAuthorisationType() != null) {
					parameterValueArray[10] = qProps.getAuthorisationType().getId();
				}
			}
			// The issued date goes to AUTH_ISSUED_UTS and the ISSUED_DATE indicator to its _UF
			// flag.
			parameterValueArray[11] = convertToTimestamp(queryAnswerProps.getIssuedDate());
			parameterValueArray[12] = indicatorSet.contains(QueryAnswerUpdateIndicator.ISSUED_DATE) ? "Y" : "N";
			if (queryAnswerProps.getText() != null) {
				parameterValueArray[13] = queryAnswerProps.getText().getBytes("UTF-8");
			}
			parameterValueArray[14] = indicatorSet.contains(QueryAnswerUpdateIndicator.TEXT) ? "Y" : "N";
			if (queryAnswerProps.getSignature() != null) {
				parameterValueArray[15] = queryAnswerProps.getSignature().getBytes("UTF-8");
			}
			parameterValueArray[16] = indicatorSet.contains(QueryAnswerUpdateIndicator.SIGNATURE) ? "Y" : "N";
			if (answerLogRecord.getChangeStatus() != null) {
				parameterValueArray[17] = answerLogRecord.getChangeStatus().getId();
			}
			if (answerLogRecord.getNetworkStatus() != null) {
				parameterValueArray[18] = answerLogRecord.getNetworkStatus().getId();
			}
			if (queryAnswerProps.getOwnMasterBic() != null) {
				parameterValueArray[19] = queryAnswerProps.getOwnMasterBic().getName();
			}
			parameterValueArray[20] = indicatorSet.contains(QueryAnswerUpdateIndicator.OWN_MASTER) ? "Y" : "N";
			if (queryAnswerProps.getCorrespondentMasterBic() != null) {
				parameterValueArray[21] = queryAnswerProps.getCorrespondentMasterBic().getName();
			}
			parameterValueArray[22] = indicatorSet.contains(QueryAnswerUpdateIndicator.COR_MASTER) ? "Y" : "N";
			parameterValueArray[23] = answerLogRecord.getMsifRequestReference();
			parameterValueArray[24] = indicatorSet.contains(QueryAnswerUpdateIndicator.MSIF_REFERENCE) ? "Y" : "N";
			parameterValueArray[25] = answerLogRecord.getMessageGroup();
			parameterValueArray[26] = indicatorSet.contains(QueryAnswerUpdateIndicator.MESSAGE_GROUP) ? "Y" : "N";
	
			// execute SQL
			execute(sql, parameterValueArray, parameterTypeArray);
		} catch (UnsupportedEncodingException e) {
			LOGGER.logp(Level.WARNING, CLAZZ, "addLogRecordForQueryAnswer",
			"Failed to convert to UTF-8", e);
			final DatabaseException dbe = new DatabaseException(
					RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ,
			"addLogRecordForQueryAnswer", dbe);
			throw dbe;
		}
	
		LOGGER.exiting(CLAZZ, "addLogRecordForQueryAnswer");
	}

	/**
	 * It returns the current authorisation log-list which belongs to the input parameters.
	 * @param ownBic
	 * @param correspondentBic
	 * @param service
	 * @param type
	 * @return the log records, newest first
	 * @throws DatabaseException
	 */
	public List<AuthorisationLogRecord> getAuthorisationLogRecordList(final String ownBic, 
			final String correspondentBic, final String service, final Authorisation.Type type) throws DatabaseException {

		LOGGER.entering(CLAZZ, "getAuthorisationLogRecordList");
		// SQL statement
		final String sql = String.format("SELECT OU,ACTION_UTS,ACTION,OBJECT,USERID,STATUS,STATUS_NETWORK,STATUS_CHANGE,"
				+ "BOOTSTRAP,OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,ISSUED_UTS,ISSUED_UTS_UF,VALIDITY_START,"
				+ "VALIDITY_START_UF,VALIDITY_END,VALIDITY_END_UF,PERMISSIONS,PERMISSIONS_UF,SIGNATURE,SIGNATURE_UF,"
				+ "REJECT_CODE,REJECT_CODE_UF,REJECT_RSN,REJECT_RSN_UF,MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF"
				+ " FROM %1$s.DNF_RMAH WHERE (OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?) ORDER BY ACTION_UTS DESC", schema);

		// Result of this method
		final List<AuthorisationLogRecord> recordList = new Vector<AuthorisationLogRecord>();

		// Components for database access
		ResultSet resultSet = null;
		AuthorisationLogRecord rmaLogRecord = null;
		AuthorisationProps rmaProps = null;
		EnumSet<AuthorisationUpdateIndicator> indicatorSet = null;

		Connection connection = null;
		PreparedStatement statement = null;
		int cnt = 0;

		// Timestamps are read in GMT
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		try {
			// Access the database
			connection = getConnection();
			statement = connection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, ownBic);
			statement.setString(2, correspondentBic);
			statement.setString(3, service);
			// type must not be null; its id matches the AUTH_TYPE written by
			// addLogRecordForAuthorisation.
			statement.setString(4, type.getId());

			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				// Outer object is of type "LogRecord"
				rmaLogRecord = new AuthorisationLogRecord();
				indicatorSet = EnumSet.noneOf(AuthorisationUpdateIndicator.class);

				rmaLogRecord.setOu(resultSet.getString("OU")
						.trim());
				rmaLogRecord.setDate(resultSet.getTimestamp(
						"ACTION_UTS", cal));
				String actionId = resultSet.getString("ACTION");
				// The stored ACTION code is looked up among authorisation actions first and
				// network actions second; a code known to neither leaves the action unset.
				if (AuthorisationAction.getValue(actionId) != null) {
					rmaLogRecord.setAction(AuthorisationAction
							.getValue(actionId));
				} else {
					if(NetworkAction.getValue(actionId) != null) {
						rmaLogRecord.setAction(NetworkAction
								.getValue(actionId));
					}
				}
				// OBJECT is resolved the same way, authorisation objects before network objects.
				int objectId = resultSet.getInt("OBJECT");
				if (AuthorisationActionObject.getValue(objectId) != null) {
					rmaLogRecord
							.setObject(AuthorisationActionObject
									.getValue(objectId));
				} else if (NetworkActionObject.getValue(objectId) != null) {
					rmaLogRecord
							.setObject(NetworkActionObject
									.getValue(objectId));
				}
				rmaLogRecord.setUserId(resultSet
						.getString("USERID"));

				// A NULL STATUS_CHANGE or STATUS_NETWORK reads as 0 through getInt and is passed
				// to getValue as 0.
				rmaLogRecord.setChangeStatus(ChangeStatus
						.getValue(resultSet.getInt("STATUS_CHANGE")));
				rmaLogRecord
				.setNetworkStatus(NetworkStatus.getValue(resultSet
						.getInt("STATUS_NETWORK")));

				rmaLogRecord.setMsifRequestReference(resultSet.getString("MSIF_REFERENCE"));
				// Only an exact 'Y' sets an indicator; 'N', NULL or anything else leaves it out,
				// the reverse of how the insert writes the flags.
				if ("Y".equals(resultSet.getString("MSIF_REFERENCE_UF"))) {
					indicatorSet.add(
							AuthorisationUpdateIndicator.MSIF_REFERENCE);
				}
				rmaLogRecord.setMessageGroup(resultSet.getString("MSG_GRP"));
				if ("Y".equals(resultSet.getString("MSG_GRP_UF"))) {
					indicatorSet.add(AuthorisationUpdateIndicator.MESSAGE_GROUP);
				}

				rmaProps = new AuthorisationProps();
				rmaProps.setStatus(AuthorisationProps.Status
						.getValue(resultSet.getString("STATUS")));
				// new Bic is built even from a NULL column, so the master BIC objects on these
				// records are never null.
				rmaProps.setOwnMasterBic(new Bic(resultSet
						.getString("OWNMASTER")));
				if ("Y".equals(resultSet.getString("OWNMASTER_UF"))) {
					indicatorSet.add(AuthorisationUpdateIndicator.OWN_MASTER);
				}
				rmaProps.setCorrespondentMasterBic(new Bic(resultSet
						.getString("CORMASTER")));
				if ("Y".equals(resultSet.getString("CORMASTER_UF"))) {
					indicatorSet.add(AuthorisationUpdateIndicator.COR_MASTER);
				}

				// Binary columns are decoded as UTF-8, the encoding used when writing them.
				byte[] value = resultSet.getBytes("PERMISSIONS");
				if (value != null) {
					rmaProps.setPermissions(new String(value, "UTF-8"));
				}

				if ("Y".equals(resultSet.getString("PERMISSIONS_UF"))) {
					indicatorSet.add(AuthorisationUpdateIndicator.PERMISSIONS);
				}

				value = resultSet.getBytes("SIGNATURE");
				if (value != null) {
					rmaProps.setSignature(new String(value, "UTF-8"));
				}
				if ("Y".equals(resultSet.getString("SIGNATURE_UF"))) {
					indicatorSet.add(AuthorisationUpdateIndicator.SIGNATURE);
				}

				String rejectId = resultSet.getString("REJECT_CODE");
				if (rejectId != null) {
					rmaProps.setRejectCode(AuthorisationProps.RejectCode
							.getValue(rejectId));
				}
				if ("Y".equals(resultSet.getString("REJECT_CODE_UF"))) {
					indicatorSet
					.add(AuthorisationUpdateIndicator.REJECT_CODE);
				}

				value = resultSet.getBytes("REJECT_RSN");
				if (value != null) {
					rmaProps.setRejectReason(new String(value, "UTF-8"));
				}
				if ("Y".equals(resultSet.getString("REJECT_RSN_UF"))) {
					indicatorSet.add(
							AuthorisationUpdateIndicator.REJECT_REASON);
				}

				// A NULL BOOTSTRAP leaves the flag unset; otherwise it is true only for 'Y'.
				String bootstrapId = resultSet.getString("BOOTSTRAP");
				if (bootstrapId != null) {
					rmaProps.setBootstrap("Y".equals(bootstrapId));
				}

				rmaProps.setIssuedDate(resultSet.getTimestamp("ISSUED_UTS",
						cal));
				if ("Y".equals(resultSet.getString("ISSUED_UTS_UF"))) {
					indicatorSet.add(AuthorisationUpdateIndicator.ISSUED_DATE);
				}

				// Validity dates are read as timestamps through the GMT calendar, so they carry a
				// time part of midnight UTC or whatever was stored.
				rmaProps.setValidityStart(resultSet.getTimestamp(
						"VALIDITY_START", cal));
				if ("Y".equals(resultSet.getString("VALIDITY_START_UF"))) {
					indicatorSet.add(
							AuthorisationUpdateIndicator.VALIDITY_START);
				}

				rmaProps.setValidityEnd(resultSet.getTimestamp(
						"VALIDITY_END", cal));
				if ("Y".equals(resultSet.getString("VALIDITY_END_UF"))) {
					indicatorSet.add(
							AuthorisationUpdateIndicator.VALIDITY_END);
				}

				rmaLogRecord.setProperties(rmaProps);
				rmaLogRecord.setUpdateIndicatorSet(indicatorSet);

				recordList.add(rmaLogRecord);
				cnt++;
			}
		} catch (SQLException sqle) {
			final DatabaseException dbe = encapsulateSqlException(sql, sqle);
			LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationLogRecordList",
					dbe.format(MessageConst.CodeType.USER_RSP), sqle);
			throw dbe;
		} catch (UnsupportedEncodingException uee) {
			final DatabaseException dbe = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisationLogRecordList",
					dbe.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw dbe;
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
				if (connection != null && connection.getAutoCommit()) {
					connection.close();
				}
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ,
						"getAuthorisationLogRecordList", "SQLException", e);
			}
		}
		LOGGER.exiting(CLAZZ, "getAuthorisationLogRecordList");
		return recordList;
	}
	
	/**
	 * It returns the current query/answer log-list which belongs to the query/answer main record id.
	 * @param queryAnswerId
	 * @return the log records, newest first
	 * @throws DatabaseException
	 */
	public List<QueryAnswerLogRecord> getQueryAnswerLogRecordList(final String queryAnswerId) throws DatabaseException {

		LOGGER.entering(CLAZZ, "getQueryAnswerLogRecordList");
		// SQL statement
		final String sql = String.format("SELECT RMQS_ID,OU,OWNBIC,CORBIC,SERVICE,QA_TYPE,AUTH_TYPE,ACTION_UTS," 
				+ "ACTION,OBJECT,USERID,STATUS_CHANGE,STATUS_NETWORK,AUTH_ISSUED_UTS,AUTH_ISSUED_UTS_UF,TEXT,TEXT_UF,SIGNATURE," 
				+ "SIGNATURE_UF,OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,MSIF_REFERENCE,MSIF_REFERENCE_UF,"
				+ "MSG_GRP,MSG_GRP_UF FROM %1$s.DNF_RMQH"
				+ " WHERE RMQS_ID=? OR PARENT_ID=? ORDER BY ACTION_UTS DESC", schema);

		// Result of this method
		final List<QueryAnswerLogRecord> recordList = new Vector<QueryAnswerLogRecord>();

		// Components for database access
		ResultSet resultSet = null;
		QueryAnswerLogRecord rmaLogRecord = null;
		AbstractQueryAnswerProps rmaProps = null;
		EnumSet<QueryAnswerUpdateIndicator> indicatorSet = null;

		Connection connection = null;
		PreparedStatement statement = null;
		int cnt = 0;

		// Timestamps are read in GMT
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		try {
			// Access the database
			connection = getConnection();
			statement = connection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, queryAnswerId);
			statement.setString(2, queryAnswerId);

			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				// Outer object is of type "LogRecord"
				rmaLogRecord = new QueryAnswerLogRecord();
				indicatorSet = EnumSet.noneOf(QueryAnswerUpdateIndicator.class);
				// QueryProps is used for every row, answers included, so AUTH_TYPE has a place; no
				// AnswerProps or parent id is restored.
				rmaProps = new QueryProps();
				
				// RMQS_ID tells which query or answer each history row belongs to.
				rmaLogRecord.setId(resultSet.getString("RMQS_ID"));
				rmaLogRecord.setOu(resultSet.getString("OU")
						.trim());
				rmaLogRecord.setOwnBic(resultSet.getString("OWNBIC"));
				rmaLogRecord.setCorrespondentBic(resultSet.getString("CORBIC"));
				rmaLogRecord.setService(resultSet.getString("SERVICE"));
				// QA_TYPE restores the record type; AUTH_TYPE goes onto the QueryProps set just
				// above.
				rmaLogRecord.setType(AbstractQueryAnswer.Type.getValue(resultSet
						.getString("QA_TYPE")));
				((QueryProps)rmaProps).setAuthorisationType(Authorisation.Type
						.getValue(resultSet.getString("AUTH_TYPE")));
				rmaLogRecord.setDate(resultSet.getTimestamp(
						"ACTION_UTS", cal));
				String actionId = resultSet.getString("ACTION");
				// Actions and objects are resolved as for authorisation history, query/answer
				// codes first and network codes second.
				if (QueryAnswerAction.getValue(actionId) != null) {
					rmaLogRecord.setAction(QueryAnswerAction
							.getValue(actionId));
				} else {
					if(NetworkAction.getValue(actionId) != null) {
						rmaLogRecord.setAction(NetworkAction
								.getValue(actionId));
					}
				}
				int objectId = resultSet.getInt("OBJECT");
				if (QueryAnswerActionObject.getValue(objectId) != null) {
					rmaLogRecord
							.setObject(QueryAnswerActionObject
									.getValue(objectId));
				} else if (NetworkActionObject.getValue(objectId) != null) {
					rmaLogRecord
							.setObject(NetworkActionObject
									.getValue(objectId));
				}
				rmaLogRecord.setUserId(resultSet
						.getString("USERID"));

				rmaLogRecord.setChangeStatus(ChangeStatus
						.getValue(resultSet.getInt("STATUS_CHANGE")));
				rmaLogRecord
				.setNetworkStatus(NetworkStatus.getValue(resultSet
						.getInt("STATUS_NETWORK")));

				rmaLogRecord.setMsifRequestReference(resultSet.getString("MSIF_REFERENCE"));
				if ("Y".equals(resultSet.getString("MSIF_REFERENCE_UF"))) {
					indicatorSet.add(
							QueryAnswerUpdateIndicator.MSIF_REFERENCE);
				}
				rmaLogRecord.setMessageGroup(resultSet.getString("MSG_GRP"));
				if ("Y".equals(resultSet.getString("MSG_GRP_UF"))) {
					indicatorSet.add(QueryAnswerUpdateIndicator.MESSAGE_GROUP);
				}

				// AUTH_ISSUED_UTS becomes the properties' issued date, the reverse of
				// addLogRecordForQueryAnswer.
				rmaProps.setIssuedDate(resultSet.getTimestamp("AUTH_ISSUED_UTS", cal));
				if ("Y".equals(resultSet.getString("AUTH_ISSUED_UTS_UF"))) {
					indicatorSet.add(QueryAnswerUpdateIndicator.ISSUED_DATE);
				}
				
				byte[] value = resultSet.getBytes("TEXT");
				if (value != null) {
					rmaProps.setText(new String(value, "UTF-8"));
				}
				if ("Y".equals(resultSet.getString("TEXT_UF"))) {
					indicatorSet.add(QueryAnswerUpdateIndicator.TEXT);
				}
				
				value = resultSet.getBytes("SIGNATURE");
				if (value != null) {
					rmaProps.setSignature(new String(value, "UTF-8"));
				}
				if ("Y".equals(resultSet.getString("SIGNATURE_UF"))) {
					indicatorSet.add(QueryAnswerUpdateIndicator.SIGNATURE);
				}
				rmaProps.setOwnMasterBic(new Bic(resultSet
						.getString("OWNMASTER")));
				if ("Y".equals(resultSet.getString("OWNMASTER_UF"))) {
					indicatorSet.add(QueryAnswerUpdateIndicator.OWN_MASTER);
				}
				rmaProps.setCorrespondentMasterBic(new Bic(resultSet
						.getString("CORMASTER")));
				if ("Y".equals(resultSet.getString("CORMASTER_UF"))) {
					indicatorSet.add(QueryAnswerUpdateIndicator.COR_MASTER);
				}
				
				rmaLogRecord.setProperties(rmaProps);
				rmaLogRecord.setUpdateIndicatorSet(indicatorSet);

				recordList.add(rmaLogRecord);
				cnt++;
			}
		} catch (SQLException sqle) {
			final DatabaseException dbe = encapsulateSqlException(sql, sqle);
			LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswerLogRecordList",
					dbe.format(MessageConst.CodeType.USER_RSP), sqle);
			throw dbe;
		} catch (UnsupportedEncodingException uee) {
			final DatabaseException dbe = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswerLogRecordList",
					dbe.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw dbe;
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
				if (connection != null && connection.getAutoCommit()) {
					connection.close();
				}
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ,
						"getQueryAnswerLogRecordList", "SQLException", e);
			}
		}
		LOGGER.exiting(CLAZZ, "getQueryAnswerLogRecordList");
		return recordList;
	}

	
	/**
	 * Return the OU list of the requestor.
	 * @param ouBic The OU BICs of the requestor
	 * @return the known OUs, or null if there are none
	 * @throws DatabaseException
	 */
	public List<String> getOuList(final Map<String,List<String>> ouBic) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getOuList", ouBic);
		
		List<String> response = new Vector<>();
		final StringBuilder sb = new StringBuilder();
		// One '?' per map key: keys {A, B} give '?,?,', and once the last comma is removed, 'OU IN
		// (?,?)'.
		for (String ou : ouBic.keySet()) {
			sb.append("?,");
		}
		// An empty map runs no query and ends in the null result below.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.lastIndexOf(","));

			final String sql = String.format("SELECT DISTINCT OU FROM "
					+ "(SELECT OU,OWNBIC FROM %1$s.DNF_RMRL) AS RL WHERE OU IN (%2$s) ORDER BY OU ASC", schema, sb);
			ResultSet resultSet = null;
			Connection connection = null;
			PreparedStatement statement = null;
			int cnt = 0;

			try {
				// Access database
				connection = getConnection();
				statement = connection.prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// Bind the OUs to the placeholders of the IN list
				int index = 1;
				// Binds the keys in the iteration order used to count the markers, so marker k
				// gets the k-th key; the map must not change in between.
				for (String ou : ouBic.keySet()) {
					statement.setString(index++, ou);
				}

				resultSet = statement.executeQuery();
				while (resultSet.next()) {
					// OU values are trimmed of blanks before they are returned.
					final String ou = resultSet.getString("OU").trim();
					response.add(ou);
					cnt++;
				}
				
				statement.close();
				statement = null;

			} catch (SQLException sqle) {
				final DatabaseException dbe = encapsulateSqlException(sql, sqle);
				LOGGER.logp(Level.SEVERE, CLAZZ, "getOuList",
						dbe.format(MessageConst.CodeType.USER_RSP), sqle);
				throw dbe;
			} finally {
				try {
					if (statement != null) {
						statement.close();
					}
					if (connection != null && connection.getAutoCommit()) {
						connection.close();
					}
				} catch (SQLException e) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "getOuList", "SQLException", e);
				}
			}
		}

		// Finding no OU, from an empty map or from no matching rows, is reported as null rather
		// than as an empty list.
		if (response.isEmpty()) {
			response = null;
		}

		LOGGER.exiting(CLAZZ, "getOuList");
		return response;
	}


	public List<String> getOwnBicList(Map<String, List<String>> criteria) throws DatabaseException {
		final String METHOD = "getOwnBicList";
		LOGGER.entering(CLAZZ, METHOD, criteria);

		// buildWhereClause puts the OU and own-BIC values into the text as quoted literals, so the
		// statement has no markers and nothing is bound; an empty map yields 'WHERE 1=0 ' and an
		// empty list, not null.
		String where = buildWhereClause(criteria);

		// DISTINCT collapses the several relationships of one own BIC; without ORDER BY the order
		// is unspecified.
		final String SQL = String.format("SELECT DISTINCT OWNBIC FROM %1$s.DNF_RMRL %2$s WITH UR", schema, where);

		List<String> ownBics = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			// Get a connection to the database
			connection = getConnection();

			// Create a prepared statement
			statement = connection.prepareStatement(SQL);

			rs = statement.executeQuery();
			while (rs.next()) {
				// Add the BIC to the list
				ownBics.add(rs.getString(1));
			}

			// Release resources
			statement.close();
			statement = null;
		} catch (SQLException e) {
			DatabaseException de = encapsulateSqlException(SQL, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, de.format(MessageConst.CodeType.USER_RSP), e);
			throw de;
		} finally {
			// Release resources
			try {
				if (statement != null)
					statement.close();
				if (connection != null && connection.getAutoCommit())
					connection.close();
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, METHOD, ownBics);

		return ownBics;
	}

	public int getCorBicList(List<String> corBics, String filter, Bic.Type type, int page, int rows,
			Map<String, List<String>> criteria, boolean unique) throws DatabaseException {
		final String METHOD = "getCorBicList";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { filter, type, page, rows, criteria, unique });

		StringBuilder sql = new StringBuilder();
		List<SqlParameter> parms = new ArrayList<SqlParameter>();

		// Set up WHERE clause to validate test/training / live BICs
		sql.append("WHERE");
		// The patterns act literally: LIVE excludes correspondent BICs ending in '0' or '1',
		// TEST_AND_TRAINING keeps only those ending in '0', and any other type, null included,
		// excludes only those ending in '1'.
		if (Bic.Type.LIVE.equals(type)) {
			sql.append(" CORBIC NOT LIKE ?");
			parms.add(new SqlParameter("%0", Types.CHAR));
			sql.append(" AND CORBIC NOT LIKE ?");
			parms.add(new SqlParameter("%1", Types.CHAR));
		} else if (Bic.Type.TEST_AND_TRAINING.equals(type)) {
			sql.append(" CORBIC LIKE ?");
			parms.add(new SqlParameter("%0", Types.CHAR));
		} else {
			sql.append(" CORBIC NOT LIKE ?");
			parms.add(new SqlParameter("%1", Types.CHAR));
		}
		// The trailing ' AND ' is completed by the permission condition appended last, with the
		// optional filter condition in between ending in its own ' AND '.
		sql.append(" AND ");
		
		// Add where conditions for supported CORBIC criteria that the user has applied
		if (filter != null) {
			// A filter containing '*' becomes a LIKE pattern, e.g. 'AB*' binds 'AB%', while a
			// filter without '*' becomes CORBIC IN (?).
			appendCondition("CORBIC", Arrays.asList(filter), sql, parms, true);
		}

		// Restricts the first branch to relationships of the given OU and own-BIC pairs; an empty
		// map adds '1=0' and that branch returns nothing.
		appendCondition(criteria, sql, parms);
		
		// With unique set, known BIC codes from DNI_BIC are added by UNION, which also drops
		// duplicates; that branch is not limited by the permission map.
		if (unique) {
			sql.append(" UNION SELECT DISTINCT UNIQUE_BIC_CODE AS CORBIC FROM " + schema + ".DNI_BIC");

			// Set up WHERE clause to validate test/training / live BICs
			sql.append(" WHERE");
			if (Bic.Type.LIVE.equals(type)) {
				sql.append(" UNIQUE_BIC_CODE NOT LIKE ?");
				parms.add(new SqlParameter("%0", Types.CHAR));
				sql.append(" AND UNIQUE_BIC_CODE NOT LIKE ?");
				parms.add(new SqlParameter("%1", Types.CHAR));
			} else if (Bic.Type.TEST_AND_TRAINING.equals(type)) {
				sql.append(" UNIQUE_BIC_CODE LIKE ?");
				parms.add(new SqlParameter("%0", Types.CHAR));
			} else {
				sql.append(" UNIQUE_BIC_CODE NOT LIKE ?");
				parms.add(new SqlParameter("%1", Types.CHAR));
			}

			// '*' and '**' mean no restriction in this branch; other filters become a plain LIKE
			// without the RTRIM handling of the first branch.
			if (filter != null && !"*".equals(filter) && !"**".equals(filter)) {
				sql.append(" AND UNIQUE_BIC_CODE LIKE ?");
				parms.add(new SqlParameter(filter.replace("*", "%"), Types.CHAR));
			}
		}

		// sql is spliced after FROM DNF_RMRL, so the ORDER BY and WITH UR at the end apply to the
		// whole union.
		final String SQL = String.format("SELECT DISTINCT CORBIC FROM %1$s.DNF_RMRL %2$s ORDER BY CORBIC ASC WITH UR", schema, sql);

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		int totalRows = 0;

		try {
			// Get a connection to the database
			connection = getConnection();

			// Create a prepared statement
			statement = connection.prepareStatement(SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// Add the parameter values
			addParameters(statement, parms);

			// Execute the query
			rs = statement.executeQuery();

			// Move to the start of the page
			rs.absolute(page);
			// page is a row offset, not a page number: page 20 with rows 10 reads rows 21 to 30,
			// and the loop stops early at the end of the result.
			for (int row = 0; row < rows; row++) {
				if (rs.next()) {
					// Get the CORBIC and add it to the output list
					corBics.add(rs.getString(1));
				} else {
					break;
				}
			}

			// Returns the total number of distinct BICs, not the number added; corBics must be
			// supplied by the caller and non-null.
			if (rs.last()) {
				totalRows = rs.getRow();
			}

			// Release resources
			statement.close();
			statement = null;
		} catch (SQLException e) {
			DatabaseException de = encapsulateSqlException(SQL, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, de.format(MessageConst.CodeType.USER_RSP), e);
			throw de;
		} finally {
			// Release resources
			try {
				if (statement != null)
					statement.close();
				if (connection != null && connection.getAutoCommit())
					connection.close();
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, METHOD, totalRows);

		return totalRows;
	}

	public List<String> getServiceList(Map<String, List<String>> criteria) throws DatabaseException {
		final String METHOD = "getServiceList";
		LOGGER.entering(CLAZZ, METHOD, criteria);

		List<String> list = new Vector<String>();
		ResultSet rs = null;

		// where begins with 'WHERE' whatever the map holds, so the query runs; the OU and own-BIC
		// values are inlined as literals.
		String where = buildWhereClause(criteria);
		if (where.length() > 0) {
			final String SQL = String.format("SELECT DISTINCT SERVICE FROM %1$s.DNF_RMRL %2$s ORDER BY SERVICE ASC WITH UR", schema, where);

			Connection connection = null;
			PreparedStatement statement = null;

			try {
				// Get a connection to the database
				connection = getConnection();

				// Create a prepared statement
				statement = connection.prepareStatement(SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// Execute the query
				rs = statement.executeQuery();

				// Fetch the results
				int row = 0;
				while (rs.next()) {
					// Services are trimmed of blanks; DISTINCT and ORDER BY leave each once,
					// sorted.
					String service = rs.getString("SERVICE").trim();
					list.add(service);
					row++;
				}

				// Release resources
				statement.close();
				statement = null;
			} catch (SQLException e) {
				DatabaseException de = encapsulateSqlException(SQL, e);
				LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, de.format(MessageConst.CodeType.USER_RSP), e);
				throw de;
			} finally {
				// Release resources
				try {
					if (statement != null)
						statement.close();
					if (connection != null && connection.getAutoCommit())
						connection.close();
				} catch (SQLException e) {
					LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, "SQLException", e);
				}
			}
		}

		// Check if empty
		if (list.isEmpty()) {
			list = null;
		}

		LOGGER.exiting(CLAZZ, METHOD);

		return list;
	}

	public List<String> getMasterBics(String bic, Map<String, List<String>> criteria) throws DatabaseException {
		final String METHOD = "getMasterBics";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { bic, criteria });

		List<String> list = new Vector<String>();
		ResultSet rs = null;

		// The alias form prefixes M. to OU and OWNBIC and joins the pairs with plain OR; because
		// AND binds tighter than OR in SQL, each OU stays paired with its own BIC list.
		String where = buildWhereClause(criteria, "M");
		if (where.length() > 0) {
			// Three sources of master BICs are merged: pending and current masters of
			// authorisations, and masters stored on queries and answers. The CASE picks the
			// own-side master when bic is the relationship's own BIC and the correspondent-side
			// one otherwise; UNION and DISTINCT drop duplicates.
			final String SQL = String
					.format("SELECT DISTINCT M.MASTER FROM ( "
							+ "(SELECT OU,OWNBIC,  (CASE WHEN OWNBIC=? THEN PND_OWNMASTER ELSE PND_CORMASTER END) MASTER  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID  WHERE OWNBIC=? OR CORBIC=?) UNION  (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID  WHERE OWNBIC=? OR CORBIC=?) UNION  (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID  WHERE OWNBIC=? OR CORBIC=?)) AS M %2$s ORDER BY M.MASTER ASC",
							schema, where);

			Connection connection = null;
			PreparedStatement statement = null;

			try {
				// Get a connection to the database
				connection = getConnection();

				// Create a prepared statement and bind the BIC to all nine placeholders
				statement = connection.prepareStatement(SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// All nine markers take the same BIC: the CASE test and the two WHERE tests in
				// each of the three branches.
				for (int i = 1; i <= 9; i++) {
					statement.setString(i, bic);
				}

				// Execute the query
				rs = statement.executeQuery();

				// Fetch the results
				int row = 0;
				while (rs.next()) {
					String master = rs.getString("MASTER");

					// Add the BIC to the list
					if (master != null) {
						list.add(master.trim());
					}

					row++;
				}

				// Release resources
				statement.close();
				statement = null;
			} catch (SQLException e) {
				DatabaseException de = encapsulateSqlException(SQL, e);
				LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, de.format(MessageConst.CodeType.USER_RSP), e);
				throw de;
			} finally {
				// Release resources
				try {
					if (statement != null)
						statement.close();
					if (connection != null && connection.getAutoCommit())
						connection.close();
				} catch (SQLException e) {
					LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, "SQLException", e);
				}
			}
		}

		// Check if empty
		if (list.isEmpty()) {
			list = null;
		}

		LOGGER.exiting(CLAZZ, METHOD, list);

		return list;
	}

	public List<EventRecord> getEventRecordList(String service, String environment, String type, Authorisation.Type authorisation)
			throws DatabaseException {
		final String METHOD = "getEventRecordList";
		LOGGER.entering(CLAZZ, METHOD);

		// Reads only events whose EV_ID starts with 'DNFL' and whose business group key matches,
		// newest first.
		final String SQL = String
				.format("SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_PRM_VALUE_01,EV_OU_NAME,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_ID LIKE ? AND EV_BUS_GRP_ID = ? ORDER BY EV_GMT_TSTMP DESC",
						schema);

		List<EventRecord> events = new Vector<EventRecord>();
		ResultSet rs = null;
		Connection connection = null;
		PreparedStatement statement = null;
		EventRecord event = null;
		String[] parameterValues = null;
		Calendar gmtTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int count = 0;

		// Build the groupKey
		String groupKey = String.format("%1$s-%2$s-%3$s-%4$s", service, environment, type, authorisation.getId());
		LOGGER.logp(Level.FINER, CLAZZ, METHOD, "businessGroupKey: {0}", groupKey);

		try {
			// Get a connection to the database
			connection = getConnection();

			// Create a prepared statement
			statement = connection.prepareStatement(SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// 'DNFL%' is a LIKE prefix pattern, bound rather than written into the text.
			statement.setString(1, "DNFL%");
			statement.setString(2, groupKey);

			// Execute the query
			rs = statement.executeQuery();

			// Fetch the results
			while (rs.next()) {
				event = new EventRecord();
				parameterValues = new String[10];
				// EV_OU_NAME must be non-null here, since it is trimmed without a check.
				event.setOu(rs.getString("EV_OU_NAME").trim());
				event.setEventId(rs.getString("EV_ID"));
				event.setDate(rs.getTimestamp("EV_GMT_TSTMP", gmtTime));
				for (int i = 0; i < 10; i++) {
					// %02d zero-pads the column number: i=0 reads EV_PRM_VALUE_01 and i=9 reads
					// EV_PRM_VALUE_10.
					parameterValues[i] = rs.getString(String.format("EV_PRM_VALUE_%02d", i + 1));
				}
				event.setParameterValues(parameterValues);
				events.add(event);
				count++;
			}
		} catch (SQLException e) {
			DatabaseException de = encapsulateSqlException(SQL, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, de.format(MessageConst.CodeType.USER_RSP), e);
			throw de;
		} finally {
			// Release resources
			try {
				if (statement != null)
					statement.close();
				if (connection != null && connection.getAutoCommit())
					connection.close();
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, METHOD);

		return events;
	}

	/**
	 * Same query and mapping as the four-argument form, but the caller supplies the complete
	 * business group key.
	 */
	public List<EventRecord> getEventRecordList(String groupKey) throws DatabaseException {
		final String METHOD = "getEventRecordList";
		LOGGER.entering(CLAZZ, METHOD);

		final String SQL = String
				.format("SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_PRM_VALUE_01,EV_OU_NAME,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_ID LIKE ? AND EV_BUS_GRP_ID = ? ORDER BY EV_GMT_TSTMP DESC",
						schema);

		List<EventRecord> events = new Vector<EventRecord>();
		ResultSet rs = null;
		Connection connection = null;
		PreparedStatement statement = null;
		EventRecord event = null;
		String[] parameterValues = null;
		Calendar gmtTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int count = 0;

		LOGGER.logp(Level.FINER, CLAZZ, METHOD, "businessGroupKey: {0}", groupKey);

		try {
			// Get a connection to the database
			connection = getConnection();

			// Create a prepared statement
			statement = connection.prepareStatement(SQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, "DNFL%");
			statement.setString(2, groupKey);

			// Execute the query
			rs = statement.executeQuery();

			// Fetch the results
			while (rs.next()) {
				event = new EventRecord();
				parameterValues = new String[10];
				event.setOu(rs.getString("EV_OU_NAME").trim());
				event.setEventId(rs.getString("EV_ID"));
				event.setDate(rs.getTimestamp("EV_GMT_TSTMP", gmtTime));
				for (int i = 0; i < 10; i++) {
					parameterValues[i] = rs.getString(String.format("EV_PRM_VALUE_%02d", i + 1));
				}
				event.setParameterValues(parameterValues);
				events.add(event);
				count++;
			}
		} catch (SQLException e) {
			DatabaseException de = encapsulateSqlException(SQL, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, de.format(MessageConst.CodeType.USER_RSP), e);
			throw de;
		} finally {
			// Release resources
			try {
				if (statement != null)
					statement.close();
				if (connection != null && connection.getAutoCommit())
					connection.close();
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, METHOD);

		return events;
	}

	public void addUserPreference(UserPreference item) throws DatabaseException {
		final String METHOD = "addUserPreference";
		LOGGER.entering(CLAZZ, METHOD, item);

		// @formatter:off
		final String SQL = String.format("SELECT UPR_ID FROM FINAL TABLE "
				+ "(INSERT INTO %1$s.DNI_UPREF(USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS) "
				+ "VALUES(?,?,?,?,?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE))", schema);
		// @formatter:on

		IllegalArgumentException e = null;
		// User id, type and value are required; scope, name and description may be null and bind
		// as NULL CHAR.
		if (item == null) {
			e = new IllegalArgumentException("item must not be null");
		} else if (item.getUserId() == null) {
			e = new IllegalArgumentException("item.userId must not be null");
		} else if (item.getType() == null) {
			e = new IllegalArgumentException("item.type must not be null");
		} else if (item.getValue() == null) {
			e = new IllegalArgumentException("item.value must not be null");
		}
		if (e != null) {
			LOGGER.throwing(CLAZZ, METHOD, e);
			throw e;
		}

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			// Get a connection to the database
			connection = getConnection();

			// Create a prepared statement
			statement = connection.prepareStatement(SQL);

			// Set field values
			Object[] values = new Object[] { item.getUserId(), item.getScope(), item.getType(), item.getName(), item.getDescription(),
					item.getValue() };

			int[] types = new int[] { Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR };

			// Add parameters to prepared statement
			addParameters(statement, values, types);

			// Execute statement to insert the row and retrieve the unique identifier for the new row
			rs = statement.executeQuery();
			// The generated id is copied to the item so later updates and deletes can address it.
			if (rs.next()) {
				item.setId(rs.getString(1));
			}

			// Release resources
			statement.close();
			statement = null;
		} catch (SQLException e1) {
			DatabaseException de = encapsulateSqlException(SQL, e1);
			LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, de.format(MessageConst.CodeType.USER_RSP), e1);
			throw de;
		} finally {
			// Release resources
			try {
				if (statement != null)
					statement.close();
				if (connection != null && connection.getAutoCommit())
					connection.close();
			} catch (SQLException e1) {
				LOGGER.logp(Level.SEVERE, CLAZZ, METHOD, "SQLException", e1);
			}
		}

		LOGGER.exiting(CLAZZ, METHOD);
	}

	public void updateUserPreference(UserPreference item) throws DatabaseException {
		final String METHOD = "updateUserPreference";
		LOGGER.entering(CLAZZ, METHOD, item);

		// @formatter:off
		final String SQL = String.format("UPDATE %1$s.DNI_UPREF SET USER_ID=?,UPR_SCOPE=?,UPR_TYPE=?,UPR_NAME=?,UPR_DESCR=?,UPR_VALUE=?,UPDATE_UTS=CURRENT TIMESTAMP - CURRENT TIMEZONE "
				+ "WHERE UPR_ID=?", schema);
		// @formatter:on

		IllegalArgumentException iae = null;
		if (item == null) {
			iae = new IllegalArgumentException("item must not be null");
		} else if (item.getId() == null) {
			iae = new IllegalArgumentException("item.id must not be null");
		} else if (item.getUserId() == null) {
			iae = new IllegalArgumentException("item.userId must not be null");
		} else if (item.getType() == null) {
			iae = new IllegalArgumentException("item.type must not be null");
		} else if (item.getValue() == null) {
			iae = new IllegalArgumentException("item.criteria must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, METHOD, iae);
			throw iae;
		}

		// Set field values
		Object[] values = new Object[] { item.getUserId(), item.getScope(), item.getType(), item.getName(), item.getDescription(), item.getValue(),
				item.getId() };
		// UPR_ID binds as CHAR like the other strings; the declared types matter only for nulls.
		int[] types = new int[] { Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR };
		// Runs through execute, so inside a transaction it shares the thread's connection.
		execute(SQL, values, types);

		LOGGER.exiting(CLAZZ, METHOD);
	}

	public void deleteUserPreference(String id) throws DatabaseException {
		final String METHOD = "deleteUserPreference";
		LOGGER.entering(CLAZZ, METHOD, id);

		final String SQL = String.format("DELETE FROM %1$s.DNI_UPREF WHERE UPR_ID=?", schema);

		IllegalArgumentException iae = null;
		if (id == null) {
			iae = new IllegalArgumentException("id must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, METHOD, iae);
			throw iae;
		}

		// Deletes at most the one row with that id; a missing id is not reported.
		execute(SQL, new Object[] { id }, new int[] { Types.CHAR });

		LOGGER.exiting(CLAZZ, METHOD);
	}
	/** DB Functions */

	@Override
	public UserPreference getUserPreference(String id) throws DatabaseException {

		LOGGER.entering(CLAZZ, "getUserPreference");

		// Single row by id; null is returned when no row matches.
		String sql = String.format("SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR," +
								   "UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE UPR_ID=?", this.schema);

		UserPreference upr = null;

		IllegalArgumentException iae = null;
		if (id == null) {
			iae = new IllegalArgumentException("id must not be null");
		}

		if (iae != null) {
			LOGGER.throwing(CLAZZ, "getUserPreference", iae);
			throw iae;
		}

		Connection con = null;
		PreparedStatement ps = null;
		SQLWarning warning = null;

		try {
			con = getConnection();
			ps = con.prepareStatement(sql);
			ps.setString(1, id);

			// The result set is not closed on its own; closing ps in the finally block releases
			// it.
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				upr = createUserPreferenceFromRow(rs);
			}

		} catch (SQLException e) {
			DatabaseException exc = encapsulateSqlException(sql, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "getUserPreference", exc.format(MessageConst.CodeType.USER_RSP), e);
			throw exc;
		} finally {

			try {

				if (ps != null) {
					ps.close();
				}

				if (con != null && con.getAutoCommit()) {
					con.close();
				}

			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "getUserPreference", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "getUserPreference", upr);

		return upr;
	}

	@Override
	public List<UserPreference> getUserPreferences(String userId, String type) throws DatabaseException {

		LOGGER.entering(CLAZZ, "getUserPreferences", new Object[] { userId, type });

		// All preferences of one user and type, sorted by name.
		String sql = String.format("SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR," +
								   "UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE USER_ID=? " +
								   "AND UPR_TYPE=? ORDER BY UPR_NAME ASC", this.schema);

		List<UserPreference> uprs = new Vector<UserPreference>();

		IllegalArgumentException iae = null;
		if (userId == null) {
			iae = new IllegalArgumentException("userId must not be null");
		} else if (type == null) {
			iae = new IllegalArgumentException("type must not be null");
		}

		if (iae != null) {
			LOGGER.throwing(CLAZZ, "getUserPreferences", iae);
			throw iae;
		}

		Connection con = null;
		PreparedStatement ps = null;
		SQLWarning warning = null;

		try {
			con = getConnection();
			ps = con.prepareStatement(sql);
			ps.setString(1, userId);
			ps.setString(2, type);

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				UserPreference upr = createUserPreferenceFromRow(rs);
				uprs.add(upr);
			}

		} catch (SQLException e) {
			DatabaseException exc = encapsulateSqlException(sql, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "getUserPreferences", exc.format(MessageConst.CodeType.USER_RSP), e);
			throw exc;
		} finally {

			try {

				if (ps != null) {
					ps.close();
				}

				if (con != null && con.getAutoCommit()) {
					con.close();
				}

			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "getUserPreferences", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "getUserPreferences", uprs);

		return uprs;
	}


	@Override
	public List<UserPreference> getUserPreferences(String userId, String type, String name)
			throws DatabaseException {

		LOGGER.entering(CLAZZ, "getUserPreferences", new Object[] { userId, type, name });

		String sql = String.format("SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR," +
				   				   "UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE USER_ID=? " +
				   				   "AND UPR_TYPE=? AND UPR_NAME LIKE ? ORDER BY UPR_NAME ASC", this.schema);

		List<UserPreference> uprs = new Vector<UserPreference>();

		IllegalArgumentException iae = null;
		if (userId == null) {
			iae = new IllegalArgumentException("userId must not be null");
		} else if (type == null) {
			iae = new IllegalArgumentException("type must not be null");
		} else if (name == null) {
			iae = new IllegalArgumentException("name must not be null");
		}

		if (iae != null) {
			LOGGER.throwing(CLAZZ, "getUserPreferences", iae);
			throw iae;
		}

		Connection con = null;
		PreparedStatement ps = null;
		SQLWarning warning = null;

		try {
			con = getConnection();
			ps = con.prepareStatement(sql);
			ps.setString(1, userId);
			ps.setString(2, type);
			// '*' is the user-facing wildcard: 'rep*' binds 'rep%'; a name without '*' matches
			// only itself, and '%' or '_' typed by the user keep their LIKE meaning.
			ps.setString(3, name.replace("*", "%"));

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				UserPreference upr = createUserPreferenceFromRow(rs);
				uprs.add(upr);
			}

		} catch (SQLException e) {
			DatabaseException exc = encapsulateSqlException(sql, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "getUserPreferences", exc.format(MessageConst.CodeType.USER_RSP), e);
			throw exc;
		} finally {

			try {

				if (ps != null) {
					ps.close();
				}

				if (con != null && con.getAutoCommit()) {
					con.close();
				}

			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "getUserPreferences", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "getUserPreferences", uprs);

		return uprs;
	}

	///RELATIONSHIP FUNCTIONS

	protected String addRelationshipIf(AbstractRmaObject rmaObj) throws DatabaseException {

		LOGGER.entering(CLAZZ, "addRelationshipIf", rmaObj);

		// Looks the relationship up by its key, own BIC, correspondent BIC and service; OU is not
		// part of the lookup, so an existing relationship keeps the OU it was created with.
		String selectSql = String.format("SELECT RMRL_ID FROM %1$s.DNF_RMRL WHERE OWNBIC=? AND " +
					   "CORBIC=? AND SERVICE=?", this.schema);

		// Used only when the lookup finds nothing; FINAL TABLE returns the new RMRL_ID, and
		// STATUS_QA starts null until updateRelationshipStatusFromDb computes it.
		String insertSql = String.format("SELECT RMRL_ID FROM FINAL TABLE " +
						   "(INSERT INTO %1$s.DNF_RMRL (OU,OWNBIC,CORBIC,SERVICE,STATUS_QA)" +
						   "VALUES (?,?,?,?,?))", this.schema);

		String rmrlId = null;

		// Reads the fields that addRmaObject checked for null; the BICs are used by name.
		String ou = rmaObj.getOu();
		String ownBic = rmaObj.getOwnBic().getName();
		String crsBic = rmaObj.getCorrespondentBic().getName();
		String service = rmaObj.getService();

		Connection con = null;
		PreparedStatement ps = null;
		SQLWarning warning = null;

		String sql = null;

		try {
			con = getConnection();
			//Select first
			sql = selectSql;
			ps = con.prepareStatement(sql);
			ps.setString(1, ownBic);
			ps.setString(2, crsBic);
			ps.setString(3, service);

			ResultSet rs = ps.executeQuery();
			// The first matching id is used.
			if (rs.next()) {
				rmrlId = rs.getString(1);
			}

			//Close previous prepared statement
			ps.close();

			//Insert
			if (rmrlId == null) {

				sql = insertSql;
				ps  = con.prepareStatement(sql);
				ps.setString(1, ou);
				ps.setString(2, ownBic);
				ps.setString(3, crsBic);
				ps.setString(4, service);
				// STATUS_QA is set to NULL explicitly, typed SMALLINT.
				ps.setNull(5, Types.SMALLINT);
				rs = ps.executeQuery();
				if (rs.next()) {
					rmrlId = rs.getString(1);
				}

				//Close previous prepared statement
				ps.close();
			}

			//Don't try to close the already closed statement
			ps = null;

		} catch (SQLException e) {
			DatabaseException exc = encapsulateSqlException(sql, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "addRelationshipIf", exc.format(MessageConst.CodeType.USER_RSP), e);
			throw exc;
		} finally {

			try {

				if (ps != null) {
					ps.close();
				}

				if (con != null && con.getAutoCommit()) {
					con.close();
				}

			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "addRelationshipIf", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "addRelationshipIf", rmrlId);

		// Returns the existing or new RMRL_ID as a string; null only if the insert returned no
		// row.
		return rmrlId;
	}

	protected void updateRelationshipStatusFromDb(AbstractRmaObject rmaObj) throws DatabaseException {
		
		LOGGER.entering(CLAZZ, "updateRelationshipStatus", rmaObj);
		
		// Counts this relationship's queries and answers still needing attention: received ones
		// without status, or those whose change or network status has one of the listed values.
		String selectSql = String.format("SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN " +
				   						 "%1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
				   						 "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND " +
				   						 "(  " +
				   						 " (STATUS IS NULL AND QA_TYPE = 'rcvd') " +
				   						 "      OR STATUS_CHANGE IN (2,3) OR STATUS_NETWORK = 3)",
				   						 this.schema);

		// Counts all queries and answers of the relationship, to tell none at all from none
		// needing attention.
		String selectSql1 = String.format("SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN " +
				   						 "%1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
				   						 "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?",
				   						 this.schema);

		// STATUS_QA is set on the relationship row with this key; a null status clears it.
		String updateSql = String.format("UPDATE %1$s.DNF_RMRL SET STATUS_QA=? WHERE OWNBIC=? " +
								 		 "AND CORBIC=? AND SERVICE=?", this.schema);
		
		String ownBic  = rmaObj.getOwnBic().getName();
		String crsBic  = rmaObj.getCorrespondentBic().getName();
		String service = rmaObj.getService();
		
		Connection con             = null;
		PreparedStatement ps       = null;
		SQLWarning warning         = null;
		
		Integer status             = null;
		// processed starts at 0, so a relationship with no rows leaves status null and the update
		// below clears STATUS_QA.
		Long processed             = new Long(0);
		
		try {
			
			con = getConnection();
			
			//Check total available qnas
			ps  = con.prepareStatement(selectSql1);
			ps.setString(1, ownBic);
			ps.setString(2, crsBic);
			ps.setString(3, service);
			
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				
				Long val = rs.getLong(1);
				if (val!= null) {
					processed = val;
				}
			}
			
			//Select Joined
			if (processed > 0) {			
				
				// The second count runs only when rows exist and picks the status: 4 rows of which
				// 1 needs attention give ACTION_REQUIRED, 4 rows with none give
				// NO_ACTION_REQUIRED.
				ps.close();
				ps  = con.prepareStatement(selectSql);
				ps.setString(1, ownBic);
				ps.setString(2, crsBic);
				ps.setString(3, service);
				
				rs = ps.executeQuery();
				if (rs.next()) {
					
					Long val = rs.getLong(1);
					if (val!= null) {
						processed = val;
						if (processed > 0) {
							status = Authorisation.QnAStatus.ACTION_REQUIRED.getId();
						} else {
							status = Authorisation.QnAStatus.NO_ACTION_REQUIRED.getId();
						}
					}
				}
			}

			//Close previous prepared statement
			ps.close();
			// The update goes through execute after this statement is closed; outside a
			// transaction it uses a connection of its own.
			ps = null;

			//Update DNF_RMRL with application computed status
			execute( updateSql,
					 new Object[] { status, ownBic, crsBic, service },
				     new int[] { Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR } 
				   );			
				
		} catch (SQLException e) {
			// An SQL error is reported with the attention-count statement's text, whichever
			// statement failed.
			DatabaseException exc = encapsulateSqlException(selectSql, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "updateRelationshipStatus", exc.format(MessageConst.CodeType.USER_RSP), e);
			throw exc;
		} finally {

			try {

				if (ps != null) {
					ps.close();
				}

				if (con != null && con.getAutoCommit()) {
					con.close();
				}

			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "updateRelationshipStatus", "SQLException", e);
			}
		}
			
		LOGGER.exiting(CLAZZ, "updateRelationshipStatus");	
		
	}

	protected void deleteRelationshipIf(AbstractRmaObject rmaObj) throws DatabaseException {

		LOGGER.entering(CLAZZ, "deleteRelationshipIf", rmaObj);

		// The double left join leaves RMDS_ID and RMQS_ID null only for a relationship with
		// neither authorisations nor queries or answers, so a row comes back only when the
		// relationship is unused; e.g. after deleting the last authorisation while a query
		// remains, no row is returned.
		String selectSql = String.format("SELECT RL.RMRL_ID " +
				   						"FROM %1$s.DNF_RMRL RL " +
				   						"LEFT OUTER JOIN %1$s.DNF_RMAD AD " +
				   						"ON RL.RMRL_ID = AD.RMRL_ID " +
				   						"LEFT OUTER JOIN %1$s.DNF_RMQS QS " +
				   						"ON RL.RMRL_ID = QS.RMRL_ID " +
				   						"WHERE OWNBIC=? AND CORBIC=? " +
				   						"AND SERVICE=?  " +
				   						"AND RMDS_ID IS NULL " +
				   						"AND RMQS_ID IS NULL",
				   						this.schema);

		String deleteSql = String.format("DELETE FROM %1$s.DNF_RMRL WHERE RMRL_ID=?", this.schema);

		String ownBic = rmaObj.getOwnBic().getName();
		String crsBic = rmaObj.getCorrespondentBic().getName();
		String service = rmaObj.getService();

		Connection con = null;
		PreparedStatement ps = null;
		SQLWarning warning = null;

		String rmrl = null;

		try {

			con = getConnection();
			
			//Select relationships with no questions or documents associated
			ps  = con.prepareStatement(selectSql);
			ps.setString(1, ownBic);
			ps.setString(2, crsBic);
			ps.setString(3, service);

			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				rmrl = rs.getString(1);
			}

			//Close previous prepared statement
			ps.close();
			ps = null;
			
			//Delete selected
			if (rmrl != null) {
				
				// Deletes the unused relationship by its id through execute.
				execute( deleteSql,
						 new Object[] { rmrl },
						 new int[] { Types.DECIMAL }
					   );
			}

		} catch (SQLException e) {
			DatabaseException exc = encapsulateSqlException(selectSql, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "deleteRelationshipIf", exc.format(MessageConst.CodeType.USER_RSP), e);
			throw exc;
		} finally {

			try {

				if (ps != null) {
					ps.close();
				}

				if (con != null && con.getAutoCommit()) {
					con.close();
				}

			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "deleteRelationshipIf", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "deleteRelationshipIf");
	}

	//Query Functions

	protected void updateQueryStatusFromDb(final String rmqsId) throws DatabaseException {
		
		LOGGER.entering(CLAZZ, "updateQueryStatusFromDb", rmqsId);
		
		
		// Reads the query's stored STATUS with two counts over its answers: AVAILABLE counts
		// answers whose STATUS_CHANGE is NULL, PROCESSED those that also carry the listed STATUS
		// and STATUS_NETWORK values.
		String selectSql = String.format("SELECT STATUS," +
										 "(SELECT COUNT(*) FROM %1$s.DNF_RMQS I WHERE " +
										 "I.PARENT_ID = O.RMQS_ID  AND STATUS_CHANGE IS NULL) AVAILABLE," +
										 "(SELECT COUNT(*) FROM %1$s.DNF_RMQS I WHERE " +
										 "I.PARENT_ID = O.RMQS_ID  AND STATUS = 1 AND " +
										 "STATUS_CHANGE IS NULL AND STATUS_NETWORK = 4) PROCESSED " +
										 "FROM %1$s.DNF_RMQS AS O WHERE RMQS_ID=?",						   
				   						 this.schema
				   			);

		String updateSql = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", this.schema);

		Connection con = null;
		PreparedStatement ps = null;
		SQLWarning warning = null;

		// 0 means no status on both sides: getInt reads a NULL STATUS as 0, and newSts stays 0
		// when no status is derived.
		int existSts = 0;
		int newSts   = 0;

		Integer status = null;
		
		try {
			
			con = getConnection();

			ps  = con.prepareStatement(selectSql);
			ps.setString(1, rmqsId);

			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) {
				
				existSts = rs.getInt(1);
				
				//Pending Deletion
				if (existSts == QueryProps.Status.PENDING_DELETION.getId()) {
					// A query pending deletion keeps that status whatever its answers are.
					status = QueryProps.Status.PENDING_DELETION.getId();
				} else {
					int availRespCount   = rs.getInt(2);
					int processRespCount = rs.getInt(3);
					
					//AVAILABLE
					if (availRespCount > 0 && processRespCount < availRespCount ) {
						// 3 available and 1 processed give ANSWERED; 2 and 2 give PROCESSED; 0 and
						// 0 give no status.
						status = QueryProps.Status.ANSWERED.getId();
						
					//PROCESSED
					} else if (processRespCount > 0) {
						status = QueryProps.Status.PROCESSED.getId();
					}
				}
				
				if (status != null) {
					newSts = status;
				}
				
			}

			//Close previous prepared statement
			ps.close();
			ps = null;
			
			//Update status if new status
			if (existSts != newSts) {		
				
				// Written only when the status differs: with no derived status and a non-zero
				// stored status the column is set to NULL; with no row for the id both values are
				// 0 and nothing is written.
				execute( updateSql,
						 new Object[] { status, rmqsId },
						 new int[] { Types.INTEGER, Types.INTEGER }
						);
			}

		} catch (SQLException e) {
			DatabaseException exc = encapsulateSqlException(selectSql, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "updateQueryStatusFromDb", exc.format(MessageConst.CodeType.USER_RSP), e);
			throw exc;
		} finally {

			try {

				if (ps != null) {
					ps.close();
				}

				if (con != null && con.getAutoCommit()) {
					con.close();
				}

			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "updateQueryStatusFromDb", "SQLException", e);
			}
		}
		
		LOGGER.exiting(CLAZZ, "updateQueryStatusFromDb");		
		
	}
	
	
	/**
	 * Runs one INSERT, UPDATE or DELETE with bound parameters on the thread's transaction
	 * connection or a connection of its own, returning the statement's warnings, which may be
	 * null. The row count is not returned, so an update that matches no row goes unreported.
	 */
	protected SQLWarning execute(String sql, Object[] params, int[] types)
		throws DatabaseException {

		LOGGER.entering(CLAZZ, "execute", sql);

		Connection con = null;
		PreparedStatement ps = null;
		SQLWarning warning = null;

		// params and types must both be given with equal length; 3 values with 2 types fail before
		// any connection is taken.
		if ((params != null && types == null) || 
			(params == null && types != null) ||
			(params != null && types != null && params.length != types.length)){
			IllegalArgumentException iae = new IllegalArgumentException("number of parameters and number of parameter types must match");
			LOGGER.throwing(CLAZZ, "execute", iae);
			throw iae;
		}

		// Values are wrapped so the same binding code serves execute and the query methods; each
		// is traced at FINER.
		List<SqlParameter> parms = new ArrayList<SqlParameter>(params.length);

		for (int idx = 0; idx < params.length; idx++) {

			SqlParameter parm = new SqlParameter(params[idx], types[idx]);
			parms.add(parm);
			LOGGER.logp(Level.FINER, CLAZZ, "execute", "Parameter[{0}] {1}", new Object[] {idx, parm});
		}


		try {

			con = getConnection();
			ps = con.prepareStatement(sql);
			addParameters(ps, parms);

			ps.executeUpdate();
			// Warnings are read before the statement is closed, since a closed statement can no
			// longer report them.
			warning = ps.getWarnings();

			ps.close();
			ps = null;

		} catch (SQLException e) {
			DatabaseException exc = encapsulateSqlException(sql, e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "execute", exc.format(MessageConst.CodeType.USER_RSP), e);
			throw exc;
		} finally {

			try {

				if (ps != null) {
					ps.close();
				}

				if (con != null && con.getAutoCommit()) {
					con.close();
				}

			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "execute", "SQLException", e);
			}
		}

		LOGGER.exiting(CLAZZ, "execute", warning);

		return warning;
	}
	
	

  
  /**
   * Binds parameters 1 to n in list order, choosing the setter from each value's runtime class;
   * the list order must therefore match the order of the '?' markers in the SQL text.
   */
  private void addParameters(PreparedStatement ps, List<SqlParameter> params) throws SQLException {
    LOGGER.entering(CLAZZ, "addParameters");
    int index = 0;
    // One GMT calendar serves every date bind of the statement, so dates are stored as UTC values.
    Calendar calC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    if (params != null) {
      for (SqlParameter param : params) {
        // A null value is the only case where the declared type reaches the driver, through
        // setNull; type 0 is Types.NULL.
        if (param.getValue() == null) {
          LOGGER.logp(Level.FINER, CLAZZ, "addParameters", "Parameter[" + (index + 1) + "] is null");
          ps.setNull(index + 1, param.getType());
        } else {
          // A Character is sent as a one-character string.
          if (param.getValue() instanceof Character) {
            Character pi = (Character)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Character)[" + (index + 1) + "]" + pi);
            ps.setString(index + 1, pi.toString());
          } else if (param.getValue() instanceof String) {
            String pi = (String)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(String)[" + (index + 1) + "]" + pi);
            ps.setString(index + 1, pi);
          } else if (param.getValue() instanceof Integer) {
            Integer pi = (Integer)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Integer)[" + (index + 1) + "]" + pi);
            // Integer and Long values, such as enum ids, use setInt and setLong whatever type is
            // declared.
            ps.setInt(index + 1, pi);
          } else if (param.getValue() instanceof Long) {
            Long pi = (Long)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Long)[" + (index + 1) + "]" + pi);
            ps.setLong(index + 1, pi);
          } else if (param.getValue() instanceof Boolean) {
            Boolean pi = (Boolean)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Boolean)[" + (index + 1) + "]" + pi);
            ps.setBoolean(index + 1, pi);
          } else if (param.getValue() instanceof Date) {
            // java.sql.Timestamp and java.sql.Date extend java.util.Date, so values already
            // converted by callers arrive here; they are rewrapped by millisecond value and bound
            // according to the declared type. A Date declared with any other type gets no setter
            // call.
            if (param.getType() == Types.TIMESTAMP) {
              Timestamp t = convertToTimestamp((Date)param.getValue());
              LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
                  "Parameter(Timestamp)[" + (index + 1) + "]" + t);
              ps.setTimestamp(index + 1, t, calC);
            } else if (param.getType() == Types.DATE) {
              java.sql.Date d = convertToDate((Date)param.getValue());
              LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
                  "Parameter(Date)[" + (index + 1) + "]" + d);
              ps.setDate(index + 1, d, calC);
            }
          } else if (param.getValue() instanceof byte[]) {
            // Byte arrays hold the UTF-8 text of binary columns; the trace shows the array
            // reference, not its contents.
            byte[] b = (byte[])param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(byte[])[" + (index + 1) + "]" + b);
            ps.setBytes(index + 1, b);
          } else {
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Object)[" + (index + 1) + "]" + param.getValue());
            // Any other value, e.g. a BigDecimal, is left to the driver's own mapping through
            // setObject.
            ps.setObject(index + 1, param.getValue());
          }
        }
        index++;
      }
    }
    LOGGER.exiting(CLAZZ, "addParameters");
  }

  /**
   * Adapter for parallel value and type arrays; unlike execute it does not compare the lengths, so
   * types shorter than params throws ArrayIndexOutOfBoundsException.
   */
  private void addParameters(PreparedStatement ps, Object[] params, int[] types) throws SQLException {
    List<SqlParameter> tmp = new ArrayList<SqlParameter>(params.length);
    for (int i = 0; i < params.length; i++) {
      tmp.add(new SqlParameter(params[i], types[i]));
    }
    addParameters(ps, tmp);
  }

  /**
   * Builds the OU and own-BIC permission clause with the values inlined as quoted literals, for
   * statements that bind nothing. {A: [B1, B2]} gives "WHERE ( OU='A' AND OWNBIC IN ( 'B1','B2' )
   * ) "; an empty map gives "WHERE 1=0 ", which matches no row.
   */
  private String buildWhereClause(Map<String, List<String>> userPermissions) {
    StringBuilder whereClause = new StringBuilder("WHERE");
    if (userPermissions.isEmpty()) {
      whereClause.append(" 1=0 ");
    } else {
      Set<String> ouList = userPermissions.keySet();
      for (String ou : ouList) {
        // quotes are doubled so that the values stay SQL string literals
        whereClause.append(" ( OU='").append(String.valueOf((Object)ou).replace("'", "''"))
            .append("' AND OWNBIC IN ( '");
        List<String> ownbics = userPermissions.get(ou);
        for (String ownbic : ownbics) {
          whereClause.append(String.valueOf((Object)ownbic).replace("'", "''")).append("','");
        }
        // Each BIC is followed by "','"; deleting the last two characters leaves the closing quote
        // of the final BIC.
        whereClause.delete(whereClause.length() - 2, whereClause.length());
        whereClause.append(" ) ) OR");
      }
      // remove or
      if (whereClause.length() > 2) {
        // Removes the 'OR' left after the last group.
        whereClause.delete(whereClause.length() - 2, whereClause.length());
      }
    }
    return whereClause.toString();
  }

  /**
   * Same literal clause for a derived-table alias: alias M and {A: [B1]} give "WHERE M.OU='A' AND
   * M.OWNBIC IN ( 'B1' ) ". Groups are joined by OR without their own parentheses.
   */
  private String buildWhereClause(Map<String, List<String>> userPermissions, String alias) {
    StringBuilder whereClause = new StringBuilder("WHERE ");
    if (userPermissions.isEmpty()) {
      whereClause.append("1=0 ");
    } else {
      Set<String> ouList = userPermissions.keySet();
      for (String ou : ouList) {
        // quotes are doubled so that the values stay SQL string literals
        whereClause.append(alias).append(".OU='").append(String.valueOf((Object)ou).replace("'", "''"))
            .append("' AND ").append(alias).append(".OWNBIC IN ( '");
        List<String> ownbics = userPermissions.get(ou);
        for (String ownbic : ownbics) {
          whereClause.append(String.valueOf((Object)ownbic).replace("'", "''")).append("','");
        }
        whereClause.delete(whereClause.length() - 2, whereClause.length());
        whereClause.append(" ) OR ");
      }
      // remove or
      if (whereClause.length() > 2) {
        // Removes 'OR ' from the final ' ) OR ', leaving ' ) '.
        whereClause.delete(whereClause.length() - 3, whereClause.length());
      }
    }
    return whereClause.toString();
  }

  /**
   * Appends to whereClause and params in step: 'WHERE', then, if the filter has criteria, ' (' +
   * conditions + ' ) AND ', then the permission clause, so filter criteria are ANDed with the
   * permissions whatever the filter operator.
   */
  private String buildWhereClauseForIds(Filter filter, Map<String, List<String>> userPermissions,
      StringBuilder whereClause, List<SqlParameter> params) {
    // build the first section
    whereClause.append("WHERE");
    if (filter != null) {
      if (filter.getCriteria() != null) {
        StringBuilder conditions = new StringBuilder(500);
        Operator operator = filter.getOperator();
        FilterCriteriaIf criteria = filter.getCriteria();
        // The filter operator joins the criteria with each other: AND requires all of them,
        // anything else requires any.
        boolean and = Operator.AND.equals(operator);

        // Text criteria for OU, BICs and service go through the list form of appendCondition,
        // which turns '*' values into LIKE and others into IN.
        if (criteria.getOu() != null) {
          appendCondition("OU", criteria.getOu(), conditions, params, and);
        }
        if (criteria.getOwnBic() != null) {
          appendCondition("OWNBIC", criteria.getOwnBic(), conditions, params, and);
        }
        if (criteria.getCorrespondentBic() != null) {
          appendCondition("CORBIC", criteria.getCorrespondentBic(), conditions, params, and);
        }
        if (criteria.getService() != null) {
          appendCondition("SERVICE", criteria.getService(), conditions, params, and);
        }
        // Starred names are pseudo fields that the Boolean form of appendCondition expands into
        // fixed SQL instead of comparing a column.
        if (criteria.getBootstrap() != null) {
          appendCondition("*BOOTSTRAP*", criteria.getBootstrap(), conditions, params, and);
        }
        if (criteria.getPermissions() != null) {
          appendCondition("PERM_IND", criteria.getPermissions(), conditions, params, and);
        }
        // Status matches if the current or the pending status is in the set. For {S}: ' ( ' + '
        // STATUS IN ( ?  ) OR ' + ' PND_STATUS IN ( ?  ) OR ', the last ' OR ' cut, then ') AND '
        // or ') OR '. An empty set skips PND_STATUS and tests only STATUS IS NULL.
        if (criteria.getAuthorisationStatus() != null) {
          // match either the current or the pending status
          conditions.append(" ( ");
          // Each call adds its own parameters, so every status id is bound twice, once per column.
          appendCondition("STATUS", criteria.getAuthorisationStatus(), conditions, params, false);
          if (!criteria.getAuthorisationStatus().isEmpty()) {
            appendCondition("PND_STATUS", criteria.getAuthorisationStatus(), conditions, params, false);
          }
          // Cuts the 4-character ' OR ' left by the last call before the group is closed.
          conditions.delete(conditions.length() - 4, conditions.length());
          if (and) {
            conditions.append(") AND ");
          } else {
            conditions.append(") OR ");
          }
        }
        if (criteria.getChangeStatus() != null) {
          appendCondition("STATUS_CHANGE", criteria.getChangeStatus(), conditions, params, and);
        }
        if (criteria.getNetworkStatus() != null) {
          appendCondition("STATUS_NETWORK", criteria.getNetworkStatus(), conditions, params, and);
        }
        if (criteria.getValidityStart() != null) {
          appendCondition("VALIDITY_START", criteria.getValidityStart(), conditions, params, and);
        }
        if (criteria.getValidityEnd() != null) {
          appendCondition("VALIDITY_END", criteria.getValidityEnd(), conditions, params, and);
        }
        if (criteria.getIssuedDate() != null) {
          appendCondition("ISSUED_UTS", criteria.getIssuedDate(), conditions, params, and);
        }
        if (criteria.getChangeDate() != null) {
          appendCondition("UPDATED_UTS", criteria.getChangeDate(), conditions, params, and);
        }
        if (criteria.getQnAStatus() != null) {
          appendCondition("STATUS_QA", criteria.getQnAStatus(), conditions, params, and);
        }
        if (criteria.getBicStale() != null) {
          appendCondition("*BICSTALE*", criteria.getBicStale(), conditions, params, and);
        }
        if (criteria.getLocked() != null) {
          appendCondition("*LOCKED*", criteria.getLocked(), conditions, params, and);
        }
        if (criteria.getImported() != null) {
          appendCondition("*IMPORTED*", criteria.getImported(), conditions, params, and);
        }
        // Each condition ends in ' AND ' or ' OR '; the matching 5 or 4 characters are cut from
        // the last one.
        if (conditions.length() > 0) {
          // if AND remove ' AND ' else remove ' OR '
          if (and) {
            conditions.delete(conditions.length() - 5, conditions.length());
          } else {
            conditions.delete(conditions.length() - 4, conditions.length());
          }
          // OWNBIC ['B1'] and STATUS_CHANGE {C} under AND give ' ( ( OWNBIC IN (?)) AND
          // STATUS_CHANGE IN ( ?  ) ) AND ', which the permission clause then completes.
          whereClause.append(" (").append(conditions).append(" ) AND ");
        }
      }
    }
    // The permission clause comes last, so its OU and BIC values follow the filter values in
    // params.
    appendCondition(userPermissions, whereClause, params);
    return whereClause.toString();
  }

  /**
   * Like buildWhereClauseForIds but for the second page query: it first limits to the page's RMRL
   * ids, then reapplies only the criteria on authorisation columns, since OU, BICs and service
   * already chose the relationships.
   */
  private String buildWhereClauseForData(List<String> rmrlIds, Filter filter,
      Map<String, List<String>> userPermissions, StringBuilder whereClause, List<SqlParameter> params) {
    // build the first section
    whereClause.append("WHERE");
    // restrict to the given RMRL ids
    appendCondition("RMRL_ID", rmrlIds, whereClause, params, true);
    // The RMRL_ID condition ends in ' AND ', completed by the filter group or the permission
    // clause that follows.
    if (filter != null) {
      if (filter.getCriteria() != null) {
        StringBuilder conditions = new StringBuilder(500);
        Operator operator = filter.getOperator();
        FilterCriteriaIf criteria = filter.getCriteria();
        boolean and = Operator.AND.equals(operator);

        if (criteria.getBootstrap() != null) {
          appendCondition("*BOOTSTRAP*", criteria.getBootstrap(), conditions, params, and);
        }
        if (criteria.getPermissions() != null) {
          appendCondition("PERM_IND", criteria.getPermissions(), conditions, params, and);
        }
        if (criteria.getAuthorisationStatus() != null) {
          // match either the current or the pending status
          conditions.append(" ( ");
          appendCondition("STATUS", criteria.getAuthorisationStatus(), conditions, params, false);
          if (!criteria.getAuthorisationStatus().isEmpty()) {
            appendCondition("PND_STATUS", criteria.getAuthorisationStatus(), conditions, params, false);
          }
          conditions.delete(conditions.length() - 4, conditions.length());
          if (and) {
            conditions.append(") AND ");
          } else {
            conditions.append(") OR ");
          }
        }
        if (criteria.getChangeStatus() != null) {
          appendCondition("STATUS_CHANGE", criteria.getChangeStatus(), conditions, params, and);
        }
        if (criteria.getNetworkStatus() != null) {
          appendCondition("STATUS_NETWORK", criteria.getNetworkStatus(), conditions, params, and);
        }
        if (criteria.getValidityStart() != null) {
          appendCondition("VALIDITY_START", criteria.getValidityStart(), conditions, params, and);
        }
        if (criteria.getValidityEnd() != null) {
          appendCondition("VALIDITY_END", criteria.getValidityEnd(), conditions, params, and);
        }
        if (criteria.getIssuedDate() != null) {
          appendCondition("ISSUED_UTS", criteria.getIssuedDate(), conditions, params, and);
        }
        if (criteria.getChangeDate() != null) {
          appendCondition("UPDATED_UTS", criteria.getChangeDate(), conditions, params, and);
        }
        if (criteria.getQnAStatus() != null) {
          appendCondition("STATUS_QA", criteria.getQnAStatus(), conditions, params, and);
        }
        if (criteria.getBicStale() != null) {
          appendCondition("*BICSTALE*", criteria.getBicStale(), conditions, params, and);
        }
        if (criteria.getLocked() != null) {
          appendCondition("*LOCKED*", criteria.getLocked(), conditions, params, and);
        }
        if (criteria.getImported() != null) {
          appendCondition("*IMPORTED*", criteria.getImported(), conditions, params, and);
        }
        if (conditions.length() > 0) {
          // if AND remove ' AND ' else remove ' OR '
          if (and) {
            conditions.delete(conditions.length() - 5, conditions.length());
          } else {
            conditions.delete(conditions.length() - 4, conditions.length());
          }
          whereClause.append("( ").append(conditions).append(" ) AND ");
        }
      }
    }
    appendCondition(userPermissions, whereClause, params);
    return whereClause.toString();
  }

  /**
   * Turns text values into ' ( likes OR field IN (...)) AND ' or ') OR ': '*' values become LIKE
   * patterns, the rest an IN list. OWNBIC ['AB*', 'CDEF'] gives ' ( (OWNBIC LIKE ?) OR OWNBIC IN
   * (?)) AND ' with params 'AB%', 'CDEF'.
   */
  private void appendCondition(String field, List<String> values, StringBuilder whereClause,
      List<SqlParameter> params, boolean and) {
    StringBuilder likePart = new StringBuilder("");
    StringBuilder inPart = new StringBuilder("");
    List<SqlParameter> likeParams = new ArrayList<SqlParameter>();
    List<SqlParameter> inParams = new ArrayList<SqlParameter>();
    String key = null;
    whereClause.append(" ( ");
    for (String value : values) {
      key = value;
      // '*' is the user wildcard, mapped to SQL '%'.
      if (key.contains("*")) {
        key = key.replace("*", "%");
        likePart.append("(");
        // A pattern not ending in '%' is matched against RTRIM(field), so trailing blanks of a
        // fixed-length value cannot stop a match such as '%XYZ'; a trailing '%' already absorbs
        // them.
        if (!key.endsWith("%")) {
          likePart.append("RTRIM(").append(field).append(")");
        } else {
          likePart.append(field);
        }
        likePart.append(" LIKE ?) OR ");
        likeParams.add(new SqlParameter(key, Types.CHAR));
      } else {
        inPart.append("?,");
        inParams.add(new SqlParameter(value, Types.CHAR));
      }
    }
    // LIKE parts precede the IN list in the text, so their parameters are added first to keep
    // params in marker order.
    if (likePart.length() > 0) {
      whereClause.append(likePart);
      params.addAll(likeParams);
    }
    if (inPart.length() > 0) {
      // remove the last ','
      inPart.deleteCharAt(inPart.length() - 1);
      inPart.append(")");
      whereClause.append(field).append(" IN (").append(inPart);
      params.addAll(inParams);
    } else if (likePart.length() > 0) {
      // With only LIKE parts, the ' OR ' after the last one is cut.
      whereClause.delete(whereClause.length() - 4, whereClause.length());
    }
    if (and) {
      whereClause.append(") AND ");
    } else {
      whereClause.append(") OR ");
    }
  }

  /**
   * Builds ' field IN ( ? , ? ) ' with one marker per enum value, or ' field IS NULL' for an empty
   * set, followed by ' AND ' or ' OR '.
   */
  private void appendCondition(String field, EnumSet<?> values, StringBuilder whereClause,
      List<SqlParameter> params, boolean and) {
    StringBuilder statusList = new StringBuilder(" ");
    statusList.append(field);
    if (!values.isEmpty()) {
      statusList.append(" IN (");
      for (Object e : values) {
        statusList.append(" ? ,");
        // Each enum kind binds its own id: authorisation statuses as CHAR, change, network and Q&A
        // statuses as INTEGER; any other enum binds NULL, which an IN test never matches.
        if (e instanceof AuthorisationProps.Status) {
          params.add(new SqlParameter(((AuthorisationProps.Status)e).getId(), Types.CHAR));
        } else if (e instanceof ChangeStatus) {
          params.add(new SqlParameter(((ChangeStatus)e).getId(), Types.INTEGER));
        } else if (e instanceof NetworkStatus) {
          params.add(new SqlParameter(((NetworkStatus)e).getId(), Types.INTEGER));
        } else if (e instanceof Authorisation.QnAStatus) {
          params.add(new SqlParameter(((Authorisation.QnAStatus)e).getId(), Types.INTEGER));
        } else {
          params.add(new SqlParameter(null, Types.INTEGER));
        }
      }
      // Removes the comma after the last marker.
      if (statusList.lastIndexOf(",") > -1) {
        statusList.deleteCharAt(statusList.lastIndexOf(","));
      }
      statusList.append(" )");
    } else {
      statusList.append(" IS NULL");
    }
    whereClause.append(statusList);
    if (and) {
      whereClause.append(" AND ");
    } else {
      whereClause.append(" OR ");
    }
  }

  /**
   * Maps a date range onto one comparison: both ends give BETWEEN, inclusive; only a start gives
   * >=; only an end gives <, exclusive; neither gives IS NULL when the criterion asks for unset
   * values and IS NOT NULL otherwise.
   */
  private void appendCondition(String field, DateTimeFilterCriterionIf criterion,
      StringBuilder whereClause, List<SqlParameter> params, boolean and) {
    whereClause.append(" ( ").append(field);
    if (criterion.getStart() != null) {
      if (criterion.getEnd() != null) {
        whereClause.append(" BETWEEN ? AND ? ");
        // VALIDITY_START and VALIDITY_END are DATE columns, so those fields bind java.sql.Date
        // typed DATE; the other fields bind timestamps.
        if (field.startsWith("VALIDITY")) {
          params.add(new SqlParameter(convertToDate(criterion.getStart()), Types.DATE));
          params.add(new SqlParameter(convertToDate(criterion.getEnd()), Types.DATE));
        } else {
          params.add(new SqlParameter(convertToTimestamp(criterion.getStart()), Types.TIMESTAMP));
          params.add(new SqlParameter(convertToTimestamp(criterion.getEnd()), Types.TIMESTAMP));
        }
      } else {
        whereClause.append(" >= ? ");
        if (field.startsWith("VALIDITY")) {
          params.add(new SqlParameter(convertToDate(criterion.getStart()), Types.DATE));
        } else {
          params.add(new SqlParameter(convertToTimestamp(criterion.getStart()), Types.TIMESTAMP));
        }
      }
    } else {
      if (criterion.getEnd() != null) {
        whereClause.append(" < ? ");
        if (field.startsWith("VALIDITY")) {
          params.add(new SqlParameter(convertToDate(criterion.getEnd()), Types.DATE));
        } else {
          params.add(new SqlParameter(convertToTimestamp(criterion.getEnd()), Types.TIMESTAMP));
        }
      } else {
        if (criterion.isNotSet()) {
          whereClause.append(" IS NULL ");
        } else {
          whereClause.append(" IS NOT NULL ");
        }
      }
    }
    if (and) {
      whereClause.append(") AND ");
    } else {
      whereClause.append(") OR ");
    }
  }

  /**
   * Expands a yes/no criterion; criterion is unboxed, so only non-null values may be passed, which
   * both where-builders check before calling.
   */
  private void appendCondition(String field, Boolean criterion, StringBuilder whereClause,
      List<SqlParameter> params, boolean and) {
    whereClause.append(" ( ");
    if (field.startsWith("*")) {
      // Bootstrap mirrors createAuthorisationFromRow, where a missing issued date means bootstrap:
      // true needs an authorisation row (AUTH_TYPE set) with neither issued time, false needs
      // either issued time.
      if ("*BOOTSTRAP*".equals(field)) {
        if (criterion) {
          whereClause.append("AUTH_TYPE IS NOT NULL").append(" AND ");
          whereClause.append("ISSUED_UTS IS NULL").append(" AND ");
          whereClause.append("PND_ISSUED_UTS IS NULL");
        } else {
          whereClause.append("ISSUED_UTS IS NOT NULL").append(" OR ");
          whereClause.append("PND_ISSUED_UTS IS NOT NULL");
        }
      } else if ("*BICSTALE*".equals(field)) {
        // BICSTALE checks both BICs against DNI_BIC: true matches when either is missing there
        // (NOT IN, joined by OR), false only when both are present (IN, joined by AND); the schema
        // is spliced into the subquery.
        StringBuilder notBuilder = new StringBuilder(" ");
        if (criterion) {
          notBuilder.append(" NOT ");
        }
        notBuilder.append("IN (SELECT DISTINCT BIC_CODE FROM ").append(schema).append(".DNI_BIC)");
        whereClause.append("( OWNBIC").append(notBuilder).append(" )");
        if (criterion) {
          whereClause.append(" OR ");
        } else {
          whereClause.append(" AND ");
        }
        whereClause.append("( CORBIC ").append(notBuilder).append(" )");
      } else if ("*LOCKED*".equals(field)) {
        // Locked means a LOCK_USER value is present, whatever the session or time.
        whereClause.append("LOCK_USER").append(" IS ");
        if (criterion) {
          whereClause.append("NOT ");
        }
        whereClause.append("NULL");
      } else if ("*IMPORTED*".equals(field)) {
        // Imported true: imported and not issued after the import; false: never imported, or
        // issued again after the import.
        if (criterion) {
          whereClause.append("IMPORTED_UTS IS NOT NULL");
          whereClause.append(" AND ( ISSUED_UTS IS NULL OR ISSUED_UTS < IMPORTED_UTS )");
        } else {
          whereClause.append("IMPORTED_UTS IS NULL");
          whereClause.append(" OR ( ISSUED_UTS IS NOT NULL AND ISSUED_UTS > IMPORTED_UTS )");
        }
      }
    } else if ("PERM_IND".equals(field)) {
      // PERM_IND true: current permissions present, or pending permissions present, same or mixed;
      // false: neither.
      if (criterion) {
        whereClause.append("PERM_IND").append(" = 'Y' OR ").append("PND_PERM_IND")
            .append(" IN ('Y','M')");
      } else {
        whereClause.append("PERM_IND").append(" <> 'Y' AND ").append("PND_PERM_IND")
            .append(" NOT IN ('Y','M')");
      }
    } else {
      // Any other field is compared with a bound BOOLEAN.
      whereClause.append(field).append("= ?");
      params.add(new SqlParameter(criterion, Types.BOOLEAN));
    }
    if (and) {
      whereClause.append(") AND ");
    } else {
      whereClause.append(") OR ");
    }
  }

  /**
   * Parameterised permission clause: ' (' + one ' ( OU=? AND OWNBIC IN ( ?,? ) )' group per OU,
   * joined by OR, + ') '. {A: [B1, B2]} adds params A, B1, B2; an empty map gives ' ( 1=0 ) ' and
   * no params, so nothing matches.
   */
  private void appendCondition(Map<String, List<String>> userPermissions,
      StringBuilder whereClause, List<SqlParameter> params) {
    whereClause.append(" (");
    if (userPermissions.isEmpty()) {
      whereClause.append(" 1=0 ");
    } else {
      Set<String> ouList = userPermissions.keySet();
      for (String ou : ouList) {
        whereClause.append(" ( OU=? AND OWNBIC IN ( ");
        // Type 0 is Types.NULL; it would only matter for a null key or BIC, since non-null strings
        // bind with setString.
        params.add(new SqlParameter(ou, 0));
        List<String> ownbics = userPermissions.get(ou);
        for (String ownbic : ownbics) {
          whereClause.append("?,");
          params.add(new SqlParameter(ownbic, 0));
        }
        // Drops the comma after the last marker.
        whereClause.deleteCharAt(whereClause.length() - 1);
        whereClause.append(" ) ) OR");
      }
      // remove or
      if (whereClause.length() > 2) {
        whereClause.delete(whereClause.length() - 2, whereClause.length());
      }
    }
    whereClause.append(") ");
  }


	/**
	 * Create an authorisation object from a single row in a resultSet. 
	 * 
	 * @param resultSet  resultSet to take the values from
	 * @return authorisation
	 * @throws SQLException  thrown when an SQL error occurs (will be handled by the caller)
	 * @throws UnsupportedEncodingException  internal error
	 */
	private Authorisation createAuthorisationFromRow(
		final ResultSet resultSet
	) throws SQLException, UnsupportedEncodingException {
		Authorisation		authorisation;
		AuthorisationProps	props;
		AuthorisationProps	pendingProps;
		String				value;
		Calendar			gmtCalendar;
		ResultSetMetaData	rsMetaData;
		
		authorisation = new Authorisation();
		props = new AuthorisationProps();
		pendingProps = new AuthorisationProps();
		gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		
		// Columns are matched by name, so one mapper serves every SELECT list; fields whose column
		// is absent keep their defaults.
		rsMetaData = resultSet.getMetaData();
		final int maxColumns = rsMetaData.getColumnCount();
		for (int columnIndex = 1; columnIndex <= maxColumns; columnIndex ++) {
			String columnName = rsMetaData.getColumnName(columnIndex);
			
			if (columnName.equalsIgnoreCase("RMDS_ID")) {
				authorisation.setId(resultSet.getString(columnIndex));
			} else
			if (columnName.equalsIgnoreCase("OU")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					authorisation.setOu(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("OWNBIC")) {
				// BICs are wrapped even when the column is NULL, as for relationship-only rows of
				// the left join.
				authorisation.setOwnBic(new Bic(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("CORBIC")) {
				authorisation.setCorrespondentBic(new Bic(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("SERVICE")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					authorisation.setService(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("AUTH_TYPE")) {
				// AUTH_TYPE is NULL on relationship-only rows; the lookup receives that null.
				authorisation.setType(Authorisation.Type.getValue(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("STATUS")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					// Status codes are trimmed before lookup, since they are read from CHAR
					// columns.
					props.setStatus(AuthorisationProps.Status.getValue(value.trim()));
				}
			} else
			if (columnName.equalsIgnoreCase("PND_STATUS")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					pendingProps.setStatus(AuthorisationProps.Status.getValue(value.trim()));				
				}
			} else
			if (columnName.equalsIgnoreCase("OWNMASTER")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					props.setOwnMasterBic(new Bic(value));
				}
			} else
			if (columnName.equalsIgnoreCase("PND_OWNMASTER")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					pendingProps.setOwnMasterBic(new Bic(value));
				}
			} else
			if (columnName.equalsIgnoreCase("CORMASTER")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					props.setCorrespondentMasterBic(new Bic(value));
				}
			} else
			if (columnName.equalsIgnoreCase("PND_CORMASTER")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					pendingProps.setCorrespondentMasterBic(new Bic(value));
				}
			} else
			if (columnName.equalsIgnoreCase("ISSUED_UTS")) {
				// Timestamps and dates are read through the GMT calendar, the reverse of how
				// addParameters writes them.
				props.setIssuedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("PND_ISSUED_UTS")) {
				pendingProps.setIssuedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("VALIDITY_START")) {
				props.setValidityStart(resultSet.getDate(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("PND_VALIDITY_START")) {
				pendingProps.setValidityStart(resultSet.getDate(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("VALIDITY_END")) {
				props.setValidityEnd(resultSet.getDate(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("PND_VALIDITY_END")) {
				pendingProps.setValidityEnd(resultSet.getDate(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("PERM_IND")) {
				value = resultSet.getString(columnIndex);
				String permissions = props.getPermissions();
				// Any indicator except 'N' or NULL, such as 'Y' or 'M', marks permissions as
				// present with an empty text; the real text comes later from DNF_RMAL through
				// updateAuthorisationFromLobData, which overwrites it.
				if ((value != null) && (!value.equals("N")) && (permissions == null)) {
					/*
					 * The permissions text is not available, but permissions exits, set empty string.
					 * Do not override when filled from LOB table.
					 */
					props.setPermissions(new String());
				}
			} else
			if (columnName.equalsIgnoreCase("PND_PERM_IND")) {
				value = resultSet.getString(columnIndex);
				String permissions = pendingProps.getPermissions();
				if ((value != null) && (!value.equals("N")) && (permissions == null)) {
					/*
					 * The permissions text is not available, but permissions exits, set empty string.
					 * Do not override when filled from LOB table.
					 */
					pendingProps.setPermissions(new String());
				}
			} else
			if (columnName.equalsIgnoreCase("REJECT_CODE")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					props.setRejectCode(AuthorisationProps.RejectCode.getValue(value.trim()));
				}
			} else
			if (columnName.equalsIgnoreCase("PND_REJECT_CODE")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					pendingProps.setRejectCode(AuthorisationProps.RejectCode.getValue(value.trim()));
				}
			} else
			if (columnName.equalsIgnoreCase("DEL_NOTIF")) {
				value = resultSet.getString(columnIndex);
				// Only 'Y' reads as true; NULL or an empty string leaves the flag unset.
				if ((value != null) && (value.length() > 0)) {
					props.setRequestDelivNotif(value.equals("Y"));
				}
			} else
			if (columnName.equalsIgnoreCase("PND_DEL_NOTIF")) {
				value = resultSet.getString(columnIndex);
				if ((value != null) && (value.length() > 0)) {
					pendingProps.setRequestDelivNotif(value.equals("Y"));
				}
			} else
			if (columnName.equalsIgnoreCase("MSIF_REFERENCE")) {
				authorisation.setMsifRequestReference(resultSet.getString("MSIF_REFERENCE"));
			} else
			if (columnName.equalsIgnoreCase("MSG_GRP")) {
				authorisation.setMessageGroup(resultSet.getString("MSG_GRP"));
			} else 
			if (columnName.equalsIgnoreCase("STATUS_CHANGE")) {
				// getInt turns a NULL status into 0 before the lookup.
				authorisation.setChangeStatus(ChangeStatus.getValue(resultSet.getInt(columnIndex)));
			} else 
			if (columnName.equalsIgnoreCase("STATUS_NETWORK")) {
				authorisation.setNetworkStatus(NetworkStatus.getValue(resultSet.getInt(columnIndex)));
			} else 
			if (columnName.equalsIgnoreCase("LOCK_UTS")) {
				authorisation.setLockDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("LOCK_USER")) {
				value = resultSet.getString(columnIndex);
				// Blank lock values are ignored, and the rest are trimmed.
				if ((value != null) && (value.length() > 0)) {
					authorisation.setLockUserId(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("LOCK_SESSION")) {
				value = resultSet.getString(columnIndex);
				if ((value != null) && (value.length() > 0)) {
					authorisation.setLockSessionId(value.trim());
				}
			} else 
			if (columnName.equalsIgnoreCase("CHANGE_USER")) {
				authorisation.setChangeUserId(resultSet.getString(columnIndex));
			} else 
			if (columnName.equalsIgnoreCase("APPROVE_USER")) {
				authorisation.setApproveUserId(resultSet.getString(columnIndex));
			} else 
			if (columnName.equalsIgnoreCase("UPDATED_UTS")) {
				authorisation.setLastUpdateDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else 
			if (columnName.equalsIgnoreCase("IMPORTED_UTS")) {
				authorisation.setImportedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else 
			if (columnName.equalsIgnoreCase("STATUS_QA")) {
				authorisation.setQnAStatus(Authorisation.QnAStatus.getValue(resultSet.getInt(columnIndex)));
			}
		}

		/* A missing issued date indicates bootstrapping. */
		props.setBootstrap(props.getIssuedDate() == null);
		pendingProps.setBootstrap(pendingProps.getIssuedDate() == null);
		authorisation.setCurrent(props);
		/* Only when a pending status has been read, the pending properties are set. */
		if (pendingProps.getStatus() != null) {
			// A row with pending data but a NULL PND_STATUS therefore gets no pending properties,
			// and its pending-level LOB rows are skipped as well.
			authorisation.setPending(pendingProps);
		}
		return authorisation;
	}
	
	/**
	 * Update an authorisation object with LOB values from a list of results.
	 * 
	 * @param authorisation  authorisation object
	 * @param lobResult  result of LOB query
	 * @return authorisation
	 * @throws SQLException  thrown when an SQL error occurs (will be handled by the caller)
	 * @throws UnsupportedEncodingException  internal error
	 */
	private Authorisation updateAuthorisationFromLobData(
		final Authorisation	authorisation,
		final ResultSet		lobResult
	) throws SQLException, UnsupportedEncodingException {
		// pending is null when the row mapper found no pending status; PENDING-level rows then
		// have no target and only their COMMENT key is applied.
		AuthorisationProps current = authorisation.getCurrent();
		AuthorisationProps pending = authorisation.getPending();
		
		// Consumes the cursor to its end; each row is one text value for one key and level.
		while (lobResult.next()) {
			AuthorisationProps	details = null;
			String				value = null;
			String levelStr = lobResult.getString("LEVEL");
			if (levelStr != null && levelStr.length() > 0 && LobDataLevel.getValue(levelStr.charAt(0)) != null) {
				// Only the first character of LEVEL selects the level. A null, empty or unknown
				// LEVEL leaves details null, so only COMMENT is applied for that row.
				switch (LobDataLevel.getValue(levelStr.charAt(0))) {
				case CURRENT:
					details = current;
					break;
				case PENDING:
					details = pending;
					break;
				default:
					/* Unknown level. Ignore. */
					break;
				}
			}
			
			// VALUE bytes are decoded as UTF-8; a NULL VALUE sets the field to null.
			byte[] buffer = lobResult.getBytes("VALUE");
			if (buffer != null) {
				value = new String(buffer, "UTF-8");
			}
			// Keys without a LobDataKey constant are skipped before the switch, which would throw
			// on a null enum.
			if (LobDataKey.getValue(lobResult.getInt("KEY")) == null) {
				continue; /* Unknown key. Ignore. */
			}
			switch (LobDataKey.getValue(lobResult.getInt("KEY"))) {
			case PERMISSIONS:
				/* Permissions are specific to current or pending properties */
				if (details != null) {
					details.setPermissions(value);
				}
				break;
			case SIGNATURE:
				/* Signature is specific to current or pending properties */
				if (details != null) {
					details.setSignature(value);
				}
				break;
			case REJECT_REASON:
				/* Reject reason is specific to current or pending properties */
				if (details != null) {
					details.setRejectReason(value);
				}
				break;
			case COMMENT:
				/* Comment is specific to the authorisation as a whole */
				authorisation.setComment(value);
				break;
			default:
				/* Unknown key. Ignore. */
				break;
			}
		}

		return authorisation;
	}
	
	/**
	 * Create a query object from a single row in a resultSet. 
	 * 
	 * @param resultSet  resultSet to take the values from
	 * @return query
	 * @throws SQLException  thrown when an SQL error occurs (will be handled by the caller)
	 * @throws UnsupportedEncodingException  internal error
	 */
	private Query createQueryFromRow(
		final ResultSet resultSet
	) throws SQLException, UnsupportedEncodingException {
		Query				query;
		QueryProps			props;
		String				value;
		Calendar			gmtCalendar;
		ResultSetMetaData	rsMetaData;
		
		query = new Query();
		props = new QueryProps();
		gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		
		// Same name-driven mapping as for authorisations; ISSUED_UTS is the query's creation time,
		// AUTH_ISSUED_UTS the issued date in its properties.
		rsMetaData = resultSet.getMetaData();
		final int maxColumns = rsMetaData.getColumnCount();
		for (int columnIndex = 1; columnIndex <= maxColumns; columnIndex ++) {
			String columnName = rsMetaData.getColumnName(columnIndex);
			
			if (columnName.equalsIgnoreCase("RMQS_ID")) {
				query.setId(resultSet.getString(columnIndex));
			} else
			if (columnName.equalsIgnoreCase("OU")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					query.setOu(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("OWNBIC")) {
				query.setOwnBic(new Bic(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("CORBIC")) {
				query.setCorrespondentBic(new Bic(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("SERVICE")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					query.setService(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("REQUEST_REF")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					query.setRequestReference(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("QA_TYPE")) {
				// QA_TYPE restores whether the query was sent or received.
				query.setType(AbstractQueryAnswer.Type.getValue(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("AUTH_TYPE")) {
				props.setAuthorisationType(Authorisation.Type.getValue(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("ISSUED_UTS")) {
				query.setCreatedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("AUTH_ISSUED_UTS")) {
				props.setIssuedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("STATUS")) {
				// STATUS is read with getInt, so NULL becomes 0 before the lookup.
				props.setStatus(QueryProps.Status.getValue(resultSet.getInt(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("OWNMASTER")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					props.setOwnMasterBic(new Bic(value));
				}
			} else
			if (columnName.equalsIgnoreCase("CORMASTER")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					props.setCorrespondentMasterBic(new Bic(value));
				}
			} else
			if (columnName.equalsIgnoreCase("TEXT")) {
				byte[] buffer = resultSet.getBytes(columnIndex);
				// Empty and NULL binary columns both leave text and signature unset.
				if ((buffer != null) && (buffer.length > 0)) {
					props.setText(new String(buffer, "UTF-8"));
				}
			} else
			if (columnName.equalsIgnoreCase("SIGNATURE")) {
				byte[] buffer = resultSet.getBytes(columnIndex);
				if ((buffer != null) && (buffer.length > 0)) {
					props.setSignature(new String(buffer, "UTF-8"));
				}
			} else
			if (columnName.equalsIgnoreCase("DEL_NOTIF")) {
				value = resultSet.getString(columnIndex);
				if ((value != null) && (value.length() > 0)) {
					props.setRequestDelivNotif(value.equals("Y"));
				}
			} else
			if (columnName.equalsIgnoreCase("MSIF_REFERENCE")) {
				query.setMsifRequestReference(resultSet.getString("MSIF_REFERENCE"));
			} else
			if (columnName.equalsIgnoreCase("MSG_GRP")) {
				query.setMessageGroup(resultSet.getString("MSG_GRP"));
			} else 
			if (columnName.equalsIgnoreCase("STATUS_CHANGE")) {
				query.setChangeStatus(ChangeStatus.getValue(resultSet.getInt(columnIndex)));
			} else 
			if (columnName.equalsIgnoreCase("STATUS_NETWORK")) {
				query.setNetworkStatus(NetworkStatus.getValue(resultSet.getInt(columnIndex)));
			} else 
			if (columnName.equalsIgnoreCase("LOCK_UTS")) {
				query.setLockDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("LOCK_USER")) {
				value = resultSet.getString(columnIndex);
				if ((value != null) && (value.length() > 0)) {
					query.setLockUserId(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("LOCK_SESSION")) {
				value = resultSet.getString(columnIndex);
				if ((value != null) && (value.length() > 0)) {
					query.setLockSessionId(value.trim());
				}
			} else 
			if (columnName.equalsIgnoreCase("CHANGE_USER")) {
				query.setChangeUserId(resultSet.getString(columnIndex));
			} else 
			if (columnName.equalsIgnoreCase("APPROVE_USER")) {
				query.setApproveUserId(resultSet.getString(columnIndex));
			} else 
			if (columnName.equalsIgnoreCase("UPDATED_UTS")) {
				query.setLastUpdateDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			}
		}

		query.setProperties(props);

		return query;
	}

	/**
	 * Create an answer object from a single row in a resultSet. 
	 * 
	 * @param resultSet  resultSet to take the values from
	 * @return answer
	 * @throws SQLException  thrown when an SQL error occurs (will be handled by the caller)
	 * @throws UnsupportedEncodingException  internal error
	 */
	private Answer createAnswerFromRow(
		final ResultSet resultSet
	) throws SQLException, UnsupportedEncodingException {
		Answer				answer;
		AnswerProps			props;
		String				value;
		Calendar			gmtCalendar;
		ResultSetMetaData	rsMetaData;
		
		answer = new Answer();
		props = new AnswerProps();
		gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		
		// Same name-driven mapping as for queries, with answer status values and no authorisation
		// type.
		rsMetaData = resultSet.getMetaData();
		final int maxColumns = rsMetaData.getColumnCount();
		for (int columnIndex = 1; columnIndex <= maxColumns; columnIndex ++) {
			String columnName = rsMetaData.getColumnName(columnIndex);
			
			if (columnName.equalsIgnoreCase("RMQS_ID")) {
				answer.setId(resultSet.getString(columnIndex));
			} else
			if (columnName.equalsIgnoreCase("PARENT_ID")) {
				// PARENT_ID becomes the answer's query id, the link used to recompute the parent
				// query's status.
				props.setQueryId(resultSet.getString(columnIndex));
			} else
			if (columnName.equalsIgnoreCase("OU")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					answer.setOu(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("OWNBIC")) {
				answer.setOwnBic(new Bic(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("CORBIC")) {
				answer.setCorrespondentBic(new Bic(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("SERVICE")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					answer.setService(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("REQUEST_REF")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					answer.setRequestReference(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("QA_TYPE")) {
				answer.setType(AbstractQueryAnswer.Type.getValue(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("ISSUED_UTS")) {
				answer.setCreatedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("AUTH_ISSUED_UTS")) {
				props.setIssuedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("STATUS")) {
				// STATUS is looked up among answer statuses, NULL reading as 0.
				props.setStatus(AnswerProps.Status.getValue(resultSet.getInt(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("OWNMASTER")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					props.setOwnMasterBic(new Bic(value));
				}
			} else
			if (columnName.equalsIgnoreCase("CORMASTER")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					props.setCorrespondentMasterBic(new Bic(value));
				}
			} else
			if (columnName.equalsIgnoreCase("TEXT")) {
				byte[] buffer = resultSet.getBytes(columnIndex);
				if ((buffer != null) && (buffer.length > 0)) {
					props.setText(new String(buffer, "UTF-8"));
				}
			} else
			if (columnName.equalsIgnoreCase("SIGNATURE")) {
				byte[] buffer = resultSet.getBytes(columnIndex);
				if ((buffer != null) && (buffer.length > 0)) {
					props.setSignature(new String(buffer, "UTF-8"));
				}
			} else
			if (columnName.equalsIgnoreCase("DEL_NOTIF")) {
				value = resultSet.getString(columnIndex);
				if ((value != null) && (value.length() > 0)) {
					props.setRequestDelivNotif(value.equals("Y"));
				}
			} else
			if (columnName.equalsIgnoreCase("MSIF_REFERENCE")) {
				answer.setMsifRequestReference(resultSet.getString("MSIF_REFERENCE"));
			} else
			if (columnName.equalsIgnoreCase("MSG_GRP")) {
				answer.setMessageGroup(resultSet.getString("MSG_GRP"));
			} else 
			if (columnName.equalsIgnoreCase("STATUS_CHANGE")) {
				answer.setChangeStatus(ChangeStatus.getValue(resultSet.getInt(columnIndex)));
			} else 
			if (columnName.equalsIgnoreCase("STATUS_NETWORK")) {
				answer.setNetworkStatus(NetworkStatus.getValue(resultSet.getInt(columnIndex)));
			} else 
			if (columnName.equalsIgnoreCase("LOCK_UTS")) {
				answer.setLockDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("LOCK_USER")) {
				value = resultSet.getString(columnIndex);
				if ((value != null) && (value.length() > 0)) {
					answer.setLockUserId(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("LOCK_SESSION")) {
				value = resultSet.getString(columnIndex);
				if ((value != null) && (value.length() > 0)) {
					answer.setLockSessionId(value.trim());
				}
			} else 
			if (columnName.equalsIgnoreCase("CHANGE_USER")) {
				answer.setChangeUserId(resultSet.getString(columnIndex));
			} else 
			if (columnName.equalsIgnoreCase("APPROVE_USER")) {
				answer.setApproveUserId(resultSet.getString(columnIndex));
			} else 
			if (columnName.equalsIgnoreCase("UPDATED_UTS")) {
				answer.setLastUpdateDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			}
		}

		answer.setProperties(props);

		return answer;
	}
	
	/**
	 * Create a userPreference object from a single row in a resultSet. 
	 * 
	 * @param resultSet  resultSet to take the values from
	 * @return userPreference
	 * @throws SQLException  thrown when an SQL error occurs (will be handled by the caller)
	 */
	private UserPreference createUserPreferenceFromRow(
		final ResultSet resultSet
	) throws SQLException {
		UserPreference		userPref;
		Calendar			gmtCalendar;
		ResultSetMetaData	rsMetaData;
		
		userPref = new UserPreference();
		gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		
		// Name-driven like the other mappers; UPDATE_UTS is read as UTC through the GMT calendar.
		rsMetaData = resultSet.getMetaData();
		final int maxColumns = rsMetaData.getColumnCount();
		for (int columnIndex = 1; columnIndex <= maxColumns; columnIndex ++) {
			String columnName = rsMetaData.getColumnName(columnIndex);
			
			if (columnName.equalsIgnoreCase("UPR_ID")) {
				userPref.setId(resultSet.getString(columnIndex));
			} else if (columnName.equalsIgnoreCase("USER_ID")) {
				userPref.setUserId(resultSet.getString(columnIndex));
			} else if (columnName.equalsIgnoreCase("UPR_SCOPE")) {
				userPref.setScope(resultSet.getString(columnIndex));
			} else if (columnName.equalsIgnoreCase("UPR_TYPE")) {
				userPref.setType(resultSet.getString(columnIndex));
			} else if (columnName.equalsIgnoreCase("UPR_NAME")) {
				userPref.setName(resultSet.getString(columnIndex));
			} else if (columnName.equalsIgnoreCase("UPR_DESCR")) {
				userPref.setDescription(resultSet.getString(columnIndex));
			} else if (columnName.equalsIgnoreCase("UPR_VALUE")) {
				userPref.setValue(resultSet.getString(columnIndex));
			} else if (columnName.equalsIgnoreCase("UPDATE_UTS")) {
				userPref.setLastUpdateDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			}
		}

		return userPref;
	}

	/**
	 * Convert a java.util.Date to java.sql.Timestamp.  
	 * 
	 * @param date  date to convert
	 * @return timestamp
	 */
	private Timestamp convertToTimestamp(
		final Date date
	) {
		Timestamp timestamp;

		timestamp = null;
		// Keeps the millisecond instant; null gives null, so optional dates bind as SQL NULL.
		if (date != null) {
			timestamp = new Timestamp(date.getTime());
		}
		
		return timestamp;
	}

	/**
	 * Convert a java.util.Date to java.sql.Date.  
	 * 
	 * @param date  date to convert
	 * @return date
	 */
	private java.sql.Date convertToDate(
		final Date date
	) {
		java.sql.Date sqlDate;

		sqlDate = null;
		if (date != null) {
			// The java.sql.Date keeps the full millisecond value, time of day included;
			// addParameters passes it to setDate with the GMT calendar.
			sqlDate = new java.sql.Date(date.getTime());
		}
		
		return sqlDate;
	}

	/**
	 * Encapsulate a SQLException with an internal DatabaseException.  
	 * 
	 * @param query  query to use in encapsulated query
	 * @param exception  original SQLException
	 * @return database exception
	 */
	private DatabaseException encapsulateSqlException(
		final String		query,
		final SQLException	exception
	) {
		// Packs the failing SQL text, vendor error code, SQLState, message and localized message
		// as the five arguments of DATABASE_EXECUTE_FAILED_5; callers log its user-response format
		// and throw it.
		return new DatabaseException(
			RMAMessages.DATABASE_EXECUTE_FAILED_5,
			new Object[] {
				query,
				exception.getErrorCode(),
				exception.getSQLState(),
				exception.getMessage(),
				exception.getLocalizedMessage()
			}
		);
	}
}
