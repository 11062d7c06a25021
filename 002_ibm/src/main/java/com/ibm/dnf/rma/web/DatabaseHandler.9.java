package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnf.rma.common.UserPreference;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Maps JDBC rows to domain objects and converts dates and SQL errors. The row mappers read only
 * the current row and never move the cursor; only the LOB update advances its result set.
 */
public class DatabaseHandler implements DatabaseHandlerIf {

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
		// The GMT calendar makes the driver read stored timestamps and dates as GMT instead of the
		// JVM's default zone. One instance serves every column of the row.
		gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		
		rsMetaData = resultSet.getMetaData();
		final int maxColumns = rsMetaData.getColumnCount();
		// JDBC columns are 1-based. Fields are matched by name, ignoring case, so select order
		// does not matter. Columns not named here are ignored, and absent columns leave their
		// fields at the object's defaults.
		for (int columnIndex = 1; columnIndex <= maxColumns; columnIndex ++) {
			String columnName = rsMetaData.getColumnName(columnIndex);
			
			if (columnName.equalsIgnoreCase("RMDS_ID")) {
				authorisation.setId(resultSet.getString(columnIndex));
			} else
			if (columnName.equalsIgnoreCase("OU")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
					// Null leaves OU unset; any other value is stored trimmed.
					authorisation.setOu(value.trim());
				}
			} else
			if (columnName.equalsIgnoreCase("OWNBIC")) {
				// A null OWNBIC is still handed to the Bic constructor, unlike the master BIC
				// columns, which are set only when non-null. BIC values are not trimmed.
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
				// The raw, untrimmed string goes to the lookup, even when it is null. STATUS below
				// is trimmed first.
				authorisation.setType(Authorisation.Type.getValue(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("STATUS")) {
				value = resultSet.getString(columnIndex);
				if (value != null) {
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
				// A null issued timestamp makes these properties count as bootstrap after the
				// loop.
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
				// PERM_IND only marks that permissions exist; the text itself comes from the LOB
				// rows. Any non-null value other than exactly "N" counts as present, so "n" or "N
				// " also set the empty-string marker. A null indicator leaves permissions unset.
				value = resultSet.getString(columnIndex);
				String permissions = props.getPermissions();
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
				// Null or empty leaves the flag unset. Only exactly "Y" gives true, so "y" or "Y "
				// give false.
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
				// getInt returns 0 for SQL NULL, so a null status is mapped by
				// ChangeStatus.getValue(0). The same holds for STATUS_NETWORK and STATUS_QA below.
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
				// An empty lock value leaves the field unset, while a value of only blanks becomes
				// "" after trimming.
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
		AuthorisationProps current = authorisation.getCurrent();
		AuthorisationProps pending = authorisation.getPending();
		
		// Reads every remaining row of lobResult but does not close it. When rows repeat a key and
		// level, the last row wins.
		while (lobResult.next()) {
			AuthorisationProps	details = null;
			String				value = null;
			String levelStr = lobResult.getString("LEVEL");
			if (levelStr != null) {
				// Only the first character of LEVEL selects the level, and an empty string would
				// throw StringIndexOutOfBoundsException from charAt. A null LEVEL leaves details
				// null, so only COMMENT is applied for that row.
				switch (LobDataLevel.getValue(levelStr.charAt(0))) {
				case CURRENT:
					details = current;
					break;
				case PENDING:
					// If the authorisation holds no pending properties, details is null here. The
					// per-level keys below then drop the row's value.
					details = pending;
					break;
				default:
					/* Unknown level. Ignore. */
					break;
				}
			}
			
			byte[] buffer = lobResult.getBytes("VALUE");
			// A null VALUE passes null to the setter below. That replaces any earlier value,
			// including the empty permissions marker. UTF-8 is a charset every Java platform must
			// support, so the declared UnsupportedEncodingException is not expected here.
			if (buffer != null) {
				value = new String(buffer, "UTF-8");
			}
			// getInt yields 0 for SQL NULL, so a null KEY is looked up as 0.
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
			// Applied whatever the row's level is, so a COMMENT row with an unknown or null level
			// still sets it.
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
				query.setType(AbstractQueryAnswer.Type.getValue(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("AUTH_TYPE")) {
				props.setAuthorisationType(Authorisation.Type.getValue(resultSet.getString(columnIndex)));
			} else
			if (columnName.equalsIgnoreCase("ISSUED_UTS")) {
				// For queries, ISSUED_UTS is the creation date of the query itself. The
				// authorisation's issue date comes from AUTH_ISSUED_UTS.
				query.setCreatedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("AUTH_ISSUED_UTS")) {
				props.setIssuedDate(resultSet.getTimestamp(columnIndex, gmtCalendar));
			} else
			if (columnName.equalsIgnoreCase("STATUS")) {
				// Query status is read as an int, whereas authorisation status is a trimmed
				// string. A NULL is looked up as 0.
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
				// TEXT is read as raw bytes and decoded as UTF-8. Null or zero-length data leaves
				// the text unset rather than setting "".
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

		// The properties are attached even when no property column was selected.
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
		
		rsMetaData = resultSet.getMetaData();
		final int maxColumns = rsMetaData.getColumnCount();
		for (int columnIndex = 1; columnIndex <= maxColumns; columnIndex ++) {
			String columnName = rsMetaData.getColumnName(columnIndex);
			
			// Answers use the same RMQS_ID column as queries; PARENT_ID below names the query
			// being answered.
			if (columnName.equalsIgnoreCase("RMQS_ID")) {
				answer.setId(resultSet.getString(columnIndex));
			} else
			if (columnName.equalsIgnoreCase("PARENT_ID")) {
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
				// As for queries, a NULL status reaches the lookup as 0.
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
				// This mapper reads UPDATE_UTS, not UPDATED_UTS as the other mappers do.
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
		if (date != null) {
			// Null maps to null. Otherwise the millisecond value is kept exactly.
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
			// Null maps to null. The full millisecond value is kept, so the time of day is not cut
			// to midnight here.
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
		// The argument order (query text, vendor error code, SQLState, message, localized message)
		// must match the placeholders of DATABASE_EXECUTE_FAILED_5.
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
