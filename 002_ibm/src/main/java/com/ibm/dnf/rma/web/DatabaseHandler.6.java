package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.EventRecord;
import com.ibm.dnf.rma.common.UserPreference;
import com.ibm.dnp.nlsutil.MessageConst;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides methods to access the database for the web server.
 */
public class DatabaseHandler implements DatabaseHandlerIf {
	private static final String CLAZZ = DatabaseHandler.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
	private String schema = null;

	public List<String> getOwnBicList(Map<String, List<String>> criteria) throws DatabaseException {
		final String METHOD = "getOwnBicList";
		LOGGER.entering(CLAZZ, METHOD, criteria);

		String where = buildWhereClause(criteria);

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
		sql.append(" AND ");
		
		// Add where conditions for supported CORBIC criteria that the user has applied
		appendCondition("CORBIC", Arrays.asList(filter), sql, parms, true);

		appendCondition(criteria, sql, parms);
		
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

			if (filter != null && filter != "*" && filter != "**") {
				sql.append(" AND UNIQUE_BIC_CODE LIKE ?");
				parms.add(new SqlParameter(filter.replace("*", "%"), Types.CHAR));
			}
		}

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
			for (int row = 0; row < rows; row++) {
				if (rs.next()) {
					// Get the CORBIC and add it to the output list
					corBics.add(rs.getString(1));
				} else {
					break;
				}
			}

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

		String where = buildWhereClause(criteria, "M");
		if (where.length() > 0) {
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
		int[] types = new int[] { Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR };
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

		execute(SQL, new Object[] { id }, new int[] { Types.CHAR });

		LOGGER.exiting(CLAZZ, METHOD);
	}
	
	/**
	 * Class to contain <code>PreparedStatement</code> parameters.
	 */
	protected class SqlParameter {
		private Object value = null;
		private int type = 0;
		
		protected SqlParameter(Object value, int type) {
			super();
			this.value = value;
			this.type = type;
		}
		
		public Object getValue() {
			return this.value;
		}
		
		public int getType() {
			return this.type;
		}
		
		@Override
		public String toString() {
			StringBuilder str = new StringBuilder();
			str.append(" Value: ").append(this.getValue());
			str.append(" Type: ").append(this.getType());
			return str.toString();
		}
	}
}
