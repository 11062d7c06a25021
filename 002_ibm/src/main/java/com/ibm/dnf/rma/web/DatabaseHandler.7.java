package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.UserPreference;
import com.ibm.dnp.nlsutil.MessageConst;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every statement puts the schema in as the table qualifier through %1$s, because a JDBC parameter
 * cannot stand for an identifier. Connections are closed only in auto-commit mode; otherwise they
 * stay open for whoever owns the transaction to commit or roll back.
 */
public class DatabaseHandler implements DatabaseHandlerIf {

	/**
	 * Class used to contain parameters for prepared statements.
	 */
	protected class SqlParameter {

		/* Object value */
		private Object value        = null;

		/* parameter type e.g. Types.INTEGER */
		private int    type         = 0;

		/**
		 * Constructor
		 * @param value
		 * @param type
		 */
		protected SqlParameter(Object value, int type) {

			this.value = value;
			this.type  = type;
		}

		/**
		 * @return the value
		 */
		public Object getValue() {
			return this.value;
		}

		/**
		 * @return the type
		 */
		public int getType() {
			return this.type;
		}

		/**
		 * utility for outputting to Log
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(" Value: ");
			sb.append(getValue());
			sb.append(" Type: ");
			sb.append(getType());

			return sb.toString();
		}
	}

	/** Logger */
	private static final String CLAZZ = DatabaseHandler.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/** Database schema */
	private String schema = null;
	
	/** DB Functions */

	@Override
	public UserPreference getUserPreference(String id) throws DatabaseException {

		// Returns the first matching preference, or null when no row has this UPR_ID. A null id is
		// rejected before any connection is taken.
		LOGGER.entering(CLAZZ, "getUserPreference");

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

				// With auto-commit off, the connection is left open so that uncommitted work on it
				// stays part of the enclosing transaction.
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

	/**
	 * Returns the user's preferences of one type, ordered by UPR_NAME. The list is empty, never
	 * null, when nothing matches.
	 */
	@Override
	public List<UserPreference> getUserPreferences(String userId, String type) throws DatabaseException {

		LOGGER.entering(CLAZZ, "getUserPreferences", new Object[] { userId, type });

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


	/**
	 * Same as the two-argument form, but also filters UPR_NAME with SQL LIKE.
	 */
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
			// A '*' in the name becomes the LIKE wildcard '%', so "col*" matches every name
			// starting with "col". '%' and '_' already in the name still act as wildcards.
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

		// Looks up the relationship for (OWNBIC, CORBIC, SERVICE) and inserts it only if it is
		// absent. Either way it returns its RMRL_ID, or null if neither query yields a row. OU is
		// used only on insert.
		LOGGER.entering(CLAZZ, "addRelationshipIf", rmaObj);

		String selectSql = String.format("SELECT RMRL_ID FROM %1$s.DNF_RMRL WHERE OWNBIC=? AND " +
					   "CORBIC=? AND SERVICE=?", this.schema);

		// SELECT FROM FINAL TABLE wraps the INSERT, so the id the database assigns to the new row
		// comes back as a result set without a second query.
		String insertSql = String.format("SELECT RMRL_ID FROM FINAL TABLE " +
						   "(INSERT INTO %1$s.DNF_RMRL (OU,OWNBIC,CORBIC,SERVICE,STATUS_QA)" +
						   "VALUES (?,?,?,?,?))", this.schema);

		String rmrlId = null;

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
				// A new relationship starts with no Q&A status; updateRelationshipStatusFromDb
				// computes it later.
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

		return rmrlId;
	}

	/**
	 * Derives STATUS_QA for the relationship from its joined DNF_RMQS rows. With no rows, status
	 * stays null and the column is set to NULL. With rows, it is ACTION_REQUIRED when any row is
	 * received and unanswered, has STATUS_CHANGE 2 or 3, or has STATUS_NETWORK 3, and
	 * NO_ACTION_REQUIRED otherwise. For example, 5 rows with 2 matching give ACTION_REQUIRED, and
	 * 5 rows with 0 matching give NO_ACTION_REQUIRED.
	 */
	protected void updateRelationshipStatusFromDb(AbstractRmaObject rmaObj) throws DatabaseException {
		
		LOGGER.entering(CLAZZ, "updateRelationshipStatus", rmaObj);
		
		String selectSql = String.format("SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN " +
				   						 "%1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
				   						 "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND " +
				   						 "(  " +
				   						 " (STATUS IS NULL AND QA_TYPE = 'rcvd') " +
				   						 "      OR STATUS_CHANGE IN (2,3) OR STATUS_NETWORK = 3)",
				   						 this.schema);

		String selectSql1 = String.format("SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN " +
				   						 "%1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID " +
				   						 "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?",
				   						 this.schema);

		String updateSql = String.format("UPDATE %1$s.DNF_RMRL SET STATUS_QA=? WHERE OWNBIC=? " +
								 		 "AND CORBIC=? AND SERVICE=?", this.schema);
		
		String ownBic  = rmaObj.getOwnBic().getName();
		String crsBic  = rmaObj.getCorrespondentBic().getName();
		String service = rmaObj.getService();
		
		Connection con             = null;
		PreparedStatement ps       = null;
		SQLWarning warning         = null;
		
		Integer status             = null;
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
			// Cleared so the finally block does not close the statement twice. The update runs
			// through execute on its own statement.
			ps = null;

			//Update DNF_RMRL with application computed status
			execute( updateSql,
					 new Object[] { status, ownBic, crsBic, service },
				     new int[] { Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR } 
				   );			
				
		} catch (SQLException e) {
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

	/**
	 * Deletes the relationship only when the outer joins find no DNF_RMAD and no DNF_RMQS row for
	 * it. Otherwise nothing is deleted, and a relationship still referenced by documents or
	 * questions is kept. Only the first matching id is deleted.
	 */
	protected void deleteRelationshipIf(AbstractRmaObject rmaObj) throws DatabaseException {

		LOGGER.entering(CLAZZ, "deleteRelationshipIf", rmaObj);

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
		
		// Recomputes a query's STATUS from its child responses (PARENT_ID = RMQS_ID, STATUS_CHANGE
		// IS NULL). PROCESSED counts a subset of AVAILABLE, so PROCESSED is never larger. If the
		// row is missing, both statuses stay 0 and nothing is written.
		LOGGER.entering(CLAZZ, "updateQueryStatusFromDb", rmqsId);
		
		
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

		int existSts = 0;
		int newSts   = 0;

		Integer status = null;
		
		try {
			
			con = getConnection();

			ps  = con.prepareStatement(selectSql);
			ps.setString(1, rmqsId);

			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) {
				
				// A NULL STATUS reads as 0 here.
				existSts = rs.getInt(1);
				
				//Pending Deletion
				if (existSts == QueryProps.Status.PENDING_DELETION.getId()) {
					status = QueryProps.Status.PENDING_DELETION.getId();
				} else {
					int availRespCount   = rs.getInt(2);
					int processRespCount = rs.getInt(3);
					
					//AVAILABLE
					if (availRespCount > 0 && processRespCount < availRespCount ) {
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
	 * Runs one update statement and returns its warnings, which may be null. params and types are
	 * parallel arrays: the value at index i is bound with the Types code at index i.
	 */
	protected SQLWarning execute(String sql, Object[] params, int[] types)
		throws DatabaseException {

		LOGGER.entering(CLAZZ, "execute", sql);

		Connection con = null;
		PreparedStatement ps = null;
		SQLWarning warning = null;

		// Both arrays must be present and of equal length, for example two values need two type
		// codes. A mismatch is rejected before any connection is taken.
		if ((params != null && types == null) || 
			(params == null && types != null) ||
			(params != null && types != null && params.length != types.length)){
			IllegalArgumentException iae = new IllegalArgumentException("number of parameters and number of parameter types must match");
			LOGGER.throwing(CLAZZ, "execute", iae);
			throw iae;
		}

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
			// Warnings are read before the close, because they belong to the statement.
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
	
	

}
