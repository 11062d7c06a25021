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
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DatabaseHandler implements DatabaseHandlerIf {

  private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";
  private static final String CLAZZ = DatabaseHandler.class.getName();
  private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
  private String schema = null;
  private DataSource dataSource = null;
  /**
   * Static, so every handler instance on the same thread shares one open transaction connection,
   * whatever data source it was built with.
   */
  protected static ThreadLocal<Connection> threadLocalConn = new ThreadLocal<Connection>();

  /**
   * Pairs a bound value with an int type code. toString exists for log output.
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

    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(" Value: ").append(getValue());
      sb.append(" Type: ").append(getType());
      return sb.toString();
    }

  }

  
  /**
   * No validation: a null data source only fails when a connection is first requested. The schema
   * is pasted into SQL text with String.format, not bound as a parameter, so it must be a valid
   * schema name.
   */
  public DatabaseHandler(DataSource dataSource, String schema) throws DatabaseException {
    
    LOGGER.entering(CLAZZ, "<init>");

    this.schema = schema;
    this.dataSource = dataSource;
    
    LOGGER.exiting(CLAZZ, "<init>");
  }
  
  private Connection getConnection() throws SQLException {
	// Inside a transaction this returns the thread-bound connection. Otherwise it returns a fresh
	// connection from the data source, which the caller must close.
	return threadLocalConn.get() != null ? threadLocalConn.get()
	          : this.dataSource.getConnection();
  }

  /**
   * @See DatabaseHandlerIf.beginTransaction
   */
  public void beginTransaction() throws DatabaseException {
	  LOGGER.entering(CLAZZ, "beginTransaction");
	    DatabaseException exception = null;
	    try {
	      // Nested transactions are not supported: a second begin on the same thread is refused.
	      if (threadLocalConn.get() != null) {
	        exception = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
	        throw exception;
	      }
	      // The thread-local is empty here, so getConnection() takes a new connection from the
	      // data source. It is bound before setAutoCommit, so if that call fails the connection
	      // stays bound, and further begins on this thread are refused until commit or rollback
	      // clears it.
	      threadLocalConn.set(getConnection());
	      threadLocalConn.get().setAutoCommit(false);
	    }
	    catch (SQLException sqlExc) {
	      exception = encapsulateSqlException("begin", sqlExc);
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
	    LOGGER.entering(CLAZZ, "commitTransaction");
	    DatabaseException exception = null;
	    try {
	      // Commit without a prior begin on this thread is an error. The finally block still runs
	      // but has nothing to close.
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
	      // Runs even when commit fails, so the connection is always closed and unbound and the
	      // thread can begin again. There is no retry on the same connection.
	      try {
	        if (threadLocalConn.get() != null) {
	          threadLocalConn.get().close();
	        }
	      }
	      catch (SQLException sqlExc) {
	        LOGGER.logp(Level.SEVERE, CLAZZ, "commitTransaction", "SQLException", sqlExc);
	      }
	      threadLocalConn.set(null);
	    }
	    LOGGER.exiting(CLAZZ, "commitTransaction");
  }

  /**
   * @See DatabaseHandlerIf.rollbackTransaction
   */
  public void rollbackTransaction() throws DatabaseException {
	    LOGGER.entering(CLAZZ, "rollbackTransaction");
	    DatabaseException exception = null;
	    try {
	      if (threadLocalConn.get() == null) {
	        exception = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
	        throw exception;
	      }
	      threadLocalConn.get().rollback();
	    }
	    catch (SQLException sqlExc) {
	      exception = encapsulateSqlException("rollback", sqlExc);
	      LOGGER.logp(Level.SEVERE, CLAZZ, "rollbackTransaction", exception.format(MessageConst.CodeType.USER_RSP),
	          sqlExc);
	      throw exception;
	    }
	    finally {
	      // Runs even when rollback fails, so the connection is always closed and unbound.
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

    LOGGER.entering(CLAZZ, "addRmaObject", rmaObject);

    // Check for input parameter errors.
    IllegalArgumentException iae = null;
    // Checks run in order, and only the first failing one is reported.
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
    
    // Queries and answers share one insert path. Any other subtype is rejected after the field
    // checks have passed.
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
    
    // The insert is wrapped in SELECT ... FROM FINAL TABLE so that the generated RMDS_ID comes
    // back in the same statement. The 24 placeholders map to values[0..23] and types[0..23] in
    // column order; "Index n" is values[n-1]. UPDATED_UTS is set by the database in UTC (CURRENT
    // TIMESTAMP minus CURRENT TIMEZONE).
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
    
    String sqlLobInsert = String.format(
        "INSERT INTO %1$s.DNF_RMAL (" +  // Replace
        "RMDS_ID," +               // Index 1
        "KEY," +                   // Index 2
        "LEVEL," +                 // Index 3
        "VALUE" +                  // Index 4
        ") " +                     // values (....
        "VALUES(?,?,?,?)",
        this.schema);
    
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
    // Unreachable through addRmaObject for a null object, but this covers direct calls by
    // subclasses.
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
    // Missing property sets become empty ones, so the field reads below never hit a null holder.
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
      conn = getConnection();
      
      // The relationship ID goes into RMRL_ID.
      String bic = addRelationshipIf(authorisation);
    
      ps = conn.prepareStatement(sql);
      Object[] values = new Object[24];
      // Must stay aligned with the column list and the values array: same length (24) and same
      // order.
      int[] types = {Types.DECIMAL, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
          Types.CHAR, Types.CHAR, Types.TIMESTAMP, Types.TIMESTAMP, Types.DATE, Types.DATE, Types.DATE, Types.DATE,
          Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.SMALLINT,
          Types.SMALLINT, Types.CHAR, Types.CHAR};
      
      // Insert parameters.
      values[0] = bic;
      values[1] = authorisation.getType().getId();
      
      if (current.getStatus() != null) {
        values[2] = current.getStatus().getId();
      }
      else {
        // A missing current status is stored as NEW. A missing pending status is stored as null.
        values[2] = AuthorisationProps.Status.NEW.getId();
      }
      
      if (pending.getStatus() != null) {
        values[3] = pending.getStatus().getId();  // If null, value is null.
      }
      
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
      
      values[8] = convertToTimestamp(current.getIssuedDate());
      values[9] = convertToTimestamp(pending.getIssuedDate());
      
      values[10] = convertToDate(current.getValidityStart());
      values[11] = convertToDate(pending.getValidityStart());
      
      values[12] = convertToDate(current.getValidityEnd());
      values[13] = convertToDate(pending.getValidityEnd());
      
      // "Y" only says that a current permission list exists. The list itself goes into the LOB and
      // RMAP tables below.
      values[14] = (current.getPermissions() != null) ? "Y" : "N";
      
      // pendingPermList is non-null inside this branch, so equalsIgnoreCase cannot throw.
      if (pending.getPermissions() != null) {
        
        String currentPermList = current.getPermissions();
        String pendingPermList = pending.getPermissions();
        // Pending permissions decide the flag: null gives "N", equal to current ignoring case or
        // no current list gives "Y", otherwise "M". For example, current "A,B" with pending "a,b"
        // gives "Y", and current "A" with pending "A,B" gives "M".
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
      
      if (current.getRejectCode() != null) {
        values[16] = current.getRejectCode().getId();
      }
      
      if (pending.getRejectCode() != null) {
        values[17] = pending.getRejectCode().getId();
      }
      
      if (current.getRequestDelivNotif() != null) {
        // Boolean flags are stored as "Y"/"N". A null flag stays null rather than "N".
        values[18] = (current.getRequestDelivNotif()) ? "Y" : "N";
      }
      
      if (pending.getRequestDelivNotif() != null) {
        values[19] = (pending.getRequestDelivNotif()) ? "Y" : "N";
      }
      
      // Add parameters.
      if (authorisation.getChangeStatus() != null) {
        values[20] = authorisation.getChangeStatus().getId();
      }
      
      if (authorisation.getNetworkStatus() != null) {
        values[21] = authorisation.getNetworkStatus().getId();
      }
      
      values[22] = authorisation.getChangeUserId();
      
      values[23] = authorisation.getApproveUserId();
      
      addParameters(ps, values, types);
      
      rs = ps.executeQuery();
      
      // If the insert returns no row, id stays null and is also used for the LOB and RMAP rows
      // below.
      if (rs.next()) {
        id = rs.getString(1);
        authorisation.setId(id);  // Save the DB ID.
      }
      
      // Closed early so the same variable is free and the finally block does not close it twice.
      ps.close();
      ps = null;
      
      // Insert LOB data, if available.
      
      int[] lobTypes = { java.sql.Types.DECIMAL,   // ID.
                         java.sql.Types.SMALLINT,  // Key.
                         java.sql.Types.CHAR,      // Level.
                         java.sql.Types.BINARY };  // Value as binary data.
      
      // Permission LOB.
      if (current.getPermissions() != null) {
        Object[] lobValues =
            new Object[] { id, DatabaseHandlerIf.LobDataKey.PERMISSIONS.getId(),
                           DatabaseHandlerIf.LobDataLevel.CURRENT.getId(),
                           current.getPermissions().getBytes("UTF-8") };
        
        execute(sqlLobInsert, lobValues, lobTypes);  // Uses encoding UTF-8.
      }
      
      if (pending.getPermissions() != null) {
        Object[] lobValues =
            new Object[] { id, DatabaseHandlerIf.LobDataKey.PERMISSIONS.getId(),
                           DatabaseHandlerIf.LobDataLevel.PENDING.getId(),
                           pending.getPermissions().getBytes("UTF-8") };
        
        execute(sqlLobInsert, lobValues, lobTypes);  // Uses encoding UTF-8.
      }
      
      // Digital signature LOB.
      if (current.getSignature() != null) {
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
        
        // Reused for every permission: id stays fixed at index 0, and only type and permission
        // change per row.
        Object[] paramls = new Object[] { id, null, null };
        int[] pTypes = new int[] { java.sql.Types.INTEGER,  // ID.
            java.sql.Types.CHAR,     // Type.
            java.sql.Types.VARCHAR };
        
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
      // The SQL text of the main insert is reported even when the failing statement was a LOB or
      // RMAP insert.
      exception = encapsulateSqlException(sql, sqlExc);
      LOGGER.logp(Level.SEVERE, CLAZZ, "addAuthorisation", exception.format(MessageConst.CodeType.USER_RSP),
        sqlExc);
      throw exception;
    }
    catch (UnsupportedEncodingException ex) {
      // UTF-8 is a charset every Java platform must support, so this path is not expected to be
      // reached.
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
    
    // ISSUED_UTS is set by the database in UTC and is not a parameter. The props' issued date goes
    // into AUTH_ISSUED_UTS (values[5]). There are 16 placeholders, matching values and types.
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
    
    // props must not be null: it is dereferenced below without a check. queryAnswer itself is not
    // checked here and relies on the caller.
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
      Object[] values = new Object[16];
      // Must match the 16 placeholders in order. TEXT and SIGNATURE are bound as BINARY because
      // they are stored as UTF-8 bytes.
      int[] types = {Types.DECIMAL, Types.DECIMAL, Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP, 
          Types.SMALLINT, Types.CHAR, Types.CHAR, Types.BINARY, Types.BINARY, Types.CHAR, 
          Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR};
      
      // Insert parameters.
      if (props instanceof AnswerProps) {
        // PARENT_ID is filled only for answers (the id of the query answered). For queries it
        // stays null.
        values[0] = ((AnswerProps)props).getQueryId();
      }
      
      values[1] = bic;
      values[2] = queryAnswer.getRequestReference();
      values[3] = queryAnswer.getType().getId();
      
      // AUTH_TYPE is filled only for queries.
      if (props instanceof QueryProps) {  // For queries, only!
        QueryProps queueProps = (QueryProps)props;
        if (queueProps != null && queueProps.getAuthorisationType() != null) {
          values[4] = queueProps.getAuthorisationType().getId();
        }
      }
      
      values[5] = convertToTimestamp(props.getIssuedDate());
      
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
      
      if (props.getText() != null) {
        values[9] = props.getText().getBytes("UTF-8");
      }
      
      if (props.getSignature() != null) {
        values[10] = props.getSignature().getBytes("UTF-8");
      }
      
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
      
      addParameters(ps, values, types);
      
      rs = ps.executeQuery();
      
      if (rs.next()) {
        String id = rs.getString(1);
        queryAnswer.setId(id);  // Save the DB ID.
      }
      ps.close();
      ps = null;
      
      // Update parent status, if there is a parent ID available.
      if (props instanceof AnswerProps) {
        // Update parent query status if an answer has been received.
        if (((AnswerProps)props).getQueryId() != null) {
          updateQueryStatusFromDb(((AnswerProps)props).getQueryId());
        }
      }
      
      // Runs for both queries and answers, after the insert and any parent update.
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
    
    LOGGER.entering(CLAZZ, "updateRmaObject", rmaObject);
    
    // Check input parameters.
    IllegalArgumentException iae = null;
    // Update only needs a non-null id. It does not check ou, BICs or service as add does.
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
  
}
