package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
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
import com.ibm.dnf.rma.common.NetworkAction;
import com.ibm.dnf.rma.common.NetworkActionObject;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.QueryAnswerActionObject;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.QueryAnswerUpdateIndicator;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and writes authorisation and query/answer log records and OU lists over JDBC. Table names
 * are qualified with the schema field.
 */
public class DatabaseHandler
	implements DatabaseHandlerIf {
	/** Class Name */
	private final static String CLAZZ = DatabaseHandler.class.getName();

	/** Trace logger */
	private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);
	
	/** DB schema to be used */
	private String schema = null;
	
	/**
	 * This method adds a query or an answer log record to the local database
	 * 
	 * @param answerLogRecord the log record to be stored
	 * @throws DatabaseException
	 */
	protected void addLogRecordForQueryAnswer(final QueryAnswerLogRecord answerLogRecord)
			throws DatabaseException {
		// The database stamps ACTION_UTS itself as CURRENT TIMESTAMP minus CURRENT TIMEZONE, which
		// stores it in UTC. The readers below read timestamps with a GMT calendar, so they get the
		// same instant back.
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
			// PARENT_ID is filled only for answers and stays null for queries.
			// getQueryAnswerLogRecordList selects on RMQS_ID or PARENT_ID, so an answer's rows
			// turn up under its query's id.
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
			// AUTH_TYPE is written only for queries that carry an authorisation type. Otherwise
			// the slot stays null.
			if (queryAnswerProps instanceof QueryProps) {
				final QueryProps qProps = (QueryProps)queryAnswerProps;
				if (qProps != null && qProps.getAuthorisationType() != null) {
					parameterValueArray[10] = qProps.getAuthorisationType().getId();
				}
			}
			parameterValueArray[11] = convertToTimestamp(queryAnswerProps.getIssuedDate());
			// Update flags are stored as "Y" or "N". The readers test only for "Y", so any other
			// value means "not updated".
			parameterValueArray[12] = indicatorSet.contains(QueryAnswerUpdateIndicator.ISSUED_DATE) ? "Y" : "N";
			if (queryAnswerProps.getText() != null) {
				// TEXT and SIGNATURE go into BINARY columns as UTF-8 bytes. The readers decode
				// with UTF-8 too, so both sides must change together.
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

		// Returns rows newest first, since ACTION_UTS is sorted descending. When nothing matches,
		// the result is an empty list, never null. A null type throws NullPointerException at the
		// bind.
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
			statement.setString(4, type.getId());

			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				// Outer object is of type "LogRecord"
				rmaLogRecord = new AuthorisationLogRecord();
				indicatorSet = EnumSet.noneOf(AuthorisationUpdateIndicator.class);

				// OU is trimmed to drop the padding of a fixed-width CHAR column. A NULL OU would
				// throw NullPointerException here.
				rmaLogRecord.setOu(resultSet.getString("OU")
						.trim());
				rmaLogRecord.setDate(resultSet.getTimestamp(
						"ACTION_UTS", cal));
				String actionId = resultSet.getString("ACTION");
				// The id is tried as an AuthorisationAction first, then as a NetworkAction. If it
				// matches neither, the action is left unset. If an id matches both, the
				// authorisation action wins.
				if (AuthorisationAction.getValue(actionId) != null) {
					rmaLogRecord.setAction(AuthorisationAction
							.getValue(actionId));
				} else {
					if(NetworkAction.getValue(actionId) != null) {
						rmaLogRecord.setAction(NetworkAction
								.getValue(actionId));
					}
				}
				// getInt returns 0 for SQL NULL, so a NULL OBJECT is looked up as id 0.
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

				// As with OBJECT, NULL status columns arrive as 0 before the lookup.
				rmaLogRecord.setChangeStatus(ChangeStatus
						.getValue(resultSet.getInt("STATUS_CHANGE")));
				rmaLogRecord
				.setNetworkStatus(NetworkStatus.getValue(resultSet
						.getInt("STATUS_NETWORK")));

				rmaLogRecord.setMsifRequestReference(resultSet.getString("MSIF_REFERENCE"));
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
				// A Bic is always created, even when the column is NULL, in which case it receives
				// null.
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

				// The reject code is looked up only when the column is not NULL. Otherwise it is
				// left unset.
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

				// A NULL BOOTSTRAP leaves the flag unset. Any value other than "Y" sets it to
				// false.
				String bootstrapId = resultSet.getString("BOOTSTRAP");
				if (bootstrapId != null) {
					rmaProps.setBootstrap("Y".equals(bootstrapId));
				}

				rmaProps.setIssuedDate(resultSet.getTimestamp("ISSUED_UTS",
						cal));
				if ("Y".equals(resultSet.getString("ISSUED_UTS_UF"))) {
					indicatorSet.add(AuthorisationUpdateIndicator.ISSUED_DATE);
				}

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

				// indicatorSet is created fresh for each row, so no flags carry over between
				// records.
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
			// The connection is closed only in auto-commit mode. A connection with auto-commit off
			// is left open for whoever turned it off to commit and close.
			try {
				if (statement != null) {
					statement.close();
				}
				if (connection != null && connection.getAutoCommit()) {
					connection.close();
				}
			} catch (SQLException e) {
				// Failures while closing are logged and swallowed. They never replace the result
				// or an exception already being thrown.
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

		// Returns the log rows of the record itself plus those whose PARENT_ID equals the id,
		// newest first. The same string is bound to both placeholders.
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
				// Properties are always built as QueryProps, whatever QA_TYPE says. The cast when
				// setting AUTH_TYPE depends on that.
				rmaProps = new QueryProps();
				
				rmaLogRecord.setId(resultSet.getString("RMQS_ID"));
				rmaLogRecord.setOu(resultSet.getString("OU")
						.trim());
				rmaLogRecord.setOwnBic(resultSet.getString("OWNBIC"));
				rmaLogRecord.setCorrespondentBic(resultSet.getString("CORBIC"));
				rmaLogRecord.setService(resultSet.getString("SERVICE"));
				rmaLogRecord.setType(AbstractQueryAnswer.Type.getValue(resultSet
						.getString("QA_TYPE")));
				((QueryProps)rmaProps).setAuthorisationType(Authorisation.Type
						.getValue(resultSet.getString("AUTH_TYPE")));
				rmaLogRecord.setDate(resultSet.getTimestamp(
						"ACTION_UTS", cal));
				String actionId = resultSet.getString("ACTION");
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
		// Only the map keys are used; the lists are ignored. One "?" is built per key. For
		// example, keys {A, B, C} give "?,?,?," and after the last comma is removed, "?,?,?". An
		// empty map runs no query and returns null. A null map throws NullPointerException.
		LOGGER.entering(CLAZZ, "getOuList", ouBic);
		
		List<String> response = new Vector<>();
		final StringBuilder sb = new StringBuilder();
		// The loop variable is not used. The loop only counts the keys.
		for (String ou : ouBic.keySet()) {
			sb.append("?,");
		}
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
				// The keys are bound in the same keySet order used to build the placeholder list,
				// so the placeholder count matches the key count. The map must not change between
				// the two loops.
				for (String ou : ouBic.keySet()) {
					statement.setString(index++, ou);
				}

				resultSet = statement.executeQuery();
				while (resultSet.next()) {
					// OU is trimmed to drop CHAR padding. DISTINCT with ORDER BY OU gives each OU
					// once, in ascending order.
					final String ou = resultSet.getString("OU").trim();
					response.add(ou);
					cnt++;
				}
				
				// The statement is closed as soon as the rows are read. Setting it to null stops
				// the finally block from closing it a second time.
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

		// Callers get null rather than an empty list when no OU was found or the map was empty.
		if (response.isEmpty()) {
			response = null;
		}

		LOGGER.exiting(CLAZZ, "getOuList");
		return response;
	}

}
