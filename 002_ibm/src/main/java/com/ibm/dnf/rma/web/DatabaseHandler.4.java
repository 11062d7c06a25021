package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractLogRecord;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.AuthorisationUpdateIndicator;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each method opens its own connection through getConnection and closes its statement in a finally
 * block. The connection is closed only when autocommit is on. The schema name is spliced into
 * table names with String.format, while row values are bound as parameters.
 */
public class DatabaseHandler implements DatabaseHandlerIf {

	/** Used for trace</br>java.lang.String */
	private static final String CLAZZ = DatabaseHandler.class.getName();

	/** Logger for this class */
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/** the database schema name */
	private String schema;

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

		// Fills whereClause and parameters together. The parameters must stay in the order of the
		// "?" markers in the clause, because addParameters binds them by position.
		buildWhereClauseForIds(theFilter, theSessionState, whereClause, parameters);

		// Build the data query
		StringBuilder positionQueryString = new StringBuilder();

		// The LEFT OUTER JOIN keeps a DNF_RMRL row that has no DNF_RMAD row, with null
		// authorisation columns. A row with several matches yields one row per match, and the
		// count sees each of them. WITH UR reads with uncommitted-read isolation.
		positionQueryString
			.append(String.format(
				"SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)).append(" ) AS LIST ").append(whereClause).append(" WITH UR");

		// The "(" opened here is closed by ") AS LIST" in the list query, giving "SELECT COUNT(*)
		// AS NUMBER FROM ( SELECT ... ) AS LIST <where> WITH UR". Wrapping the join in the derived
		// table LIST lets the where clause refer to the joined columns by their plain names.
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

			addParameters(statement, parameters);

			// execute the query
			resultSet = statement.executeQuery();

			// An empty result leaves the count at 0.
			if (resultSet.next()) {

				// get the count from the result set
				count = resultSet.getInt("NUMBER");
			}

			statement.close();

			// Clearing the reference stops the finally block from closing the statement a second
			// time.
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

					// With autocommit off, this method leaves the connection open after the query.
					if (connection.getAutoCommit()) {

						connection.close();
					}
				}
			} catch (final SQLException theException) {

				// A failure while closing is logged and not thrown. The count is still returned,
				// and an exception already thrown from the try block is not replaced.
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
			statement.setString(1, theId);

			resultSet = statement.executeQuery();

			// No matching row leaves queryAnswer null, so callers get null for an unknown id.
			if (resultSet.next()) {

				long parentId = resultSet.getLong("PARENT_ID");
				// getLong returns 0 for SQL NULL, so a row with a NULL PARENT_ID and a row with
				// PARENT_ID 0 both become a query. Only a non-zero parent makes an answer.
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

			// Row conversion can fail on decoding text as UTF-8. That failure is reported as an
			// unsupported encoding error, not as an SQL error.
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

		// Rows come back newest first by ISSUED_UTS, and queries and answers are mixed in that
		// single order. WITH UR can return rows not yet committed.
		String sql = String.format("SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? ORDER BY ISSUED_UTS DESC WITH UR", schema);

		// No match returns an empty list, not null.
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

		// The query has no ORDER BY, so the order of the answers is whatever the database returns.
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

		// The checks run in this order and only the first failure is reported. A record missing
		// both ou and action is rejected for ou.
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

		// Dispatch happens only after validation, so both handlers can read ou, action, object and
		// user id without null checks. Any other subclass is rejected below.
		if (theRecord instanceof AuthorisationLogRecord) {

			addLogRecordForAuthorisation((AuthorisationLogRecord) theRecord);

		} else if (theRecord instanceof QueryAnswerLogRecord) {

			addLogRecordForQueryAnswer((QueryAnswerLogRecord) theRecord);

		} else {

			// Only AuthorisationLogRecord and QueryAnswerLogRecord are stored. The message names
			// the concrete class that was refused.
			String className = theRecord.getClass().getName();

			exception = new IllegalArgumentException("operation is not supported for '" + className + "'");

			LOGGER.throwing(CLAZZ, "addLogRecord", exception);

			throw exception;
		}

		LOGGER.exiting(CLAZZ, "addLogRecord");
	}

	protected void addLogRecordForAuthorisation(AuthorisationLogRecord theAuthLogRecord) throws DatabaseException {

		LOGGER.entering(CLAZZ, "addLogRecordForAuthorisation", theAuthLogRecord);

		// ACTION_UTS is computed by the database as CURRENT TIMESTAMP minus CURRENT TIMEZONE,
		// which is the time in UTC. It therefore takes no bind, leaving 34 placeholders for 35
		// columns.
		String insertSql = String.format("INSERT INTO %1$s.DNF_RMAH(OU,ACTION_UTS,ACTION,OBJECT,"
			+ "USERID,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,"
			+ "BOOTSTRAP,ISSUED_UTS,ISSUED_UTS_UF,VALIDITY_START,VALIDITY_START_UF,"
			+ "VALIDITY_END,VALIDITY_END_UF,REJECT_CODE,REJECT_CODE_UF,REJECT_RSN,"
			+ "REJECT_RSN_UF,PERMISSIONS,PERMISSIONS_UF,SIGNATURE,SIGNATURE_UF,"
			+ "STATUS_CHANGE,STATUS_NETWORK," + "OWNMASTER,OWNMASTER_UF,CORMASTER,CORMASTER_UF,"
			+ "MSIF_REFERENCE,MSIF_REFERENCE_UF,MSG_GRP,MSG_GRP_UF)" + " VALUES(?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", schema);

		AuthorisationProps authProps = theAuthLogRecord.getProperties();

		// Drives every *_UF flag column. An empty set writes "N" to all of them, and a flag is
		// written even when its value column stays null.
		EnumSet<AuthorisationUpdateIndicator> updates = theAuthLogRecord.getUpdateIndicatorSet();
		try {

			// Bind variables
			Object[] binds = new Object[34];
			// Each entry gives the SQL type for the bind at the same index, and both arrays follow
			// the column list minus ACTION_UTS. So binds[i] fills placeholder i+1, and ACTION sits
			// at index 1. Adding or removing a column means shifting all three lists together; the
			// trailing counts mark positions 5, 10, 20, 30 and 34.
			int[] types = new int[] { Types.CHAR, Types.CHAR, Types.SMALLINT, Types.CHAR, Types.CHAR, // 5
					Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, // 10
					Types.TIMESTAMP, Types.CHAR, Types.DATE, Types.CHAR, Types.DATE, Types.CHAR, Types.CHAR, Types.CHAR, Types.BINARY, Types.CHAR, // 20
					Types.BINARY, Types.CHAR, Types.BINARY, Types.CHAR, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, // 30
					Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR // 34
			};

			binds[0] = theAuthLogRecord.getOu();
			// Insert timestamp using CURRENT TIMESTAMP-CURRENT TIMEZONE
			binds[1] = theAuthLogRecord.getAction().getId();
			binds[2] = theAuthLogRecord.getObject().getId();
			binds[3] = theAuthLogRecord.getUserId();
			binds[4] = theAuthLogRecord.getOwnBic();
			binds[5] = theAuthLogRecord.getCorrespondentBic();
			binds[6] = theAuthLogRecord.getService();
			binds[7] = theAuthLogRecord.getType().getId();
			// Optional values that are absent leave their slot in binds null. The matching entry
			// in types still says how the column is declared.
			if (authProps.getStatus() != null) {
				binds[8] = authProps.getStatus().getId();
			}
			if (authProps.getBootstrap() != null) {
				// Three states: null leaves BOOTSTRAP null, true writes "Y" and false writes "N".
				binds[9] = (authProps.getBootstrap() ? "Y" : "N");
			}
			binds[10] = convertToTimestamp(authProps.getIssuedDate());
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
				// Reject reason, permissions and signature are stored as UTF-8 bytes in BINARY
				// columns, not as CHAR. Reading them back needs the same charset.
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

			// The encoding failure reaches the caller as a generic database system error. Its
			// cause is kept only in the WARNING log entry above.
			final DatabaseException exception = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "addLogRecordForAuthorisation", exception);
			throw exception;
		}

		LOGGER.exiting(CLAZZ, "addLogRecordForAuthorisation");

	}
}
