/*
 * Reads and writes two tables through SQL templates: DNP_AOLS, whose rows are keyed by a
 * nine-character logical terminal name and hold lock, recovery, event and update timestamps, and
 * DNI_EVENT, the event log. Each public method first formats a template with the schema from the
 * base class. It then builds a list of typed SqlParameter values, whose order must match the
 * placeholders, and passes both to the inherited select or execute, together with a mapper when
 * rows come back. EventDataMapper and LogicalTerminalStatusMapper build one object per row by
 * matching column names, so one mapper serves several column lists. The timestamp updates call
 * getLogicalTerminalStatus first to choose between UPDATE and INSERT.
 */
package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AbstractLogicalTerminalStatus;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.ado.common.Filter;
import com.ibm.dnp.ado.common.LogicalTerminalStatus;
import com.ibm.dnp.ado.common.StringUtil;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DatabaseHandler extends AbstractDatabaseHandler {
	private static final String COPYRIGHT = "\n" +
			" Licensed materials - Property of Acme Ltd\n\n" +
			" 5655-FIN\n" +
			" 5724-D96\n\n" +
			" (C) Copyright Acme Ltd 2002, 2011" +
			"  All Rights Reserved.\n\n" +
			" US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Acme Ltd\n";
	
	/**
	 * Passed as the source class name to every LOGGER entering, exiting and throwing call in this
	 * class.
	 */
	private static final String CLAZZ = DatabaseHandler.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);


	/**
	 * In the AOLS write templates, %1$s is the schema and %2$s is the column id from
	 * TimestampType.getId(). The TS variants bind the timestamp as a parameter and also set
	 * UPDATE_UTS to the database's current time minus its time zone offset. The TSDB variants
	 * write that same database time into the chosen column only and leave UPDATE_UTS alone.
	 */
	protected static final String TEMPLATE_INSERT_AOLS_TS = "INSERT INTO %1$s.DNP_AOLS (LTNAME,%2$s,UPDATE_UTS) VALUES (?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE)";
	protected static final String TEMPLATE_INSERT_AOLS_TSDB = "INSERT INTO %1$s.DNP_AOLS (LTNAME,%2$s) VALUES (?,CURRENT TIMESTAMP - CURRENT TIMEZONE)";
	protected static final String TEMPLATE_UPDATE_AOLS_TS = "UPDATE %1$s.DNP_AOLS SET (%2$s, UPDATE_UTS) = (?, CURRENT TIMESTAMP - CURRENT TIMEZONE) WHERE LTNAME=?";
	protected static final String TEMPLATE_UPDATE_AOLS_TSDB = "UPDATE %1$s.DNP_AOLS SET %2$s=CURRENT TIMESTAMP - CURRENT TIMEZONE WHERE LTNAME=?";
	
	/**
	 * Both status selects return the same nine columns, so LogicalTerminalStatusMapper serves
	 * both. The second one keeps only rows whose UPDATE_UTS is strictly later than the bound
	 * value.
	 */
	protected static final String TEMPLATE_SELECT_AOLS_LTNAME = "SELECT LTNAME,RECOVER_UTS,LOCK_LOGIN_UTS,LOCK_SELECT_UTS," +
			"LOCK_UTS,LOCK_USER,LOCK_SESSION,UPDATE_UTS,EVENT_UTS FROM %1$s.DNP_AOLS WHERE LTNAME=?";
	protected static final String TEMPLATE_SELECT_AOLS_UPDATED = "SELECT LTNAME,RECOVER_UTS,LOCK_LOGIN_UTS,LOCK_SELECT_UTS," +
			"LOCK_UTS,LOCK_USER,LOCK_SESSION,UPDATE_UTS,EVENT_UTS FROM %1$s.DNP_AOLS WHERE UPDATE_UTS > ?";
	/**
	 * Uses uncommitted-read isolation, so the maximum store time can include rows that are not yet
	 * committed.
	 */
	protected static final String TEMPLATE_SELECT_LAST_EVENT_DATE = "SELECT MAX(EV_STORE_LTS) FROM %1$s.DNI_EVENT FOR READ ONLY WITH UR";
	
	/**
	 * %2$s takes a whole WHERE clause built by getEventDataList, or an empty string for no filter.
	 * It must sit before ORDER BY, which sorts newest first by GMT time and then by store time.
	 */
	protected static final String TEMPLATE_SELECT_EVENTS = "SELECT EV_GMT_TSTMP,EV_STORE_LTS,EV_ID,EV_OU_NAME," +
			"EV_SERVICE_NAME,EV_SYSTEM_ID,EV_COMP_NAME,EV_MSG_FLOW_NAME,EV_EXECUTION_GRP,EV_BROKER_NAME,EV_BUS_GRP_ID,EV_MSG_GRP_ID,EV_SEARCHKEY,EV_PRM_VALUE_01,EV_PRM_VALUE_02," +
			"EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT %2$s ORDER BY EV_GMT_TSTMP DESC, EV_STORE_LTS DESC FOR READ ONLY WITH UR";
	
	/**
	 * %2$s is used both as the DISTINCT column and in the IS NOT NULL test. getEventValues may
	 * splice a LIKE condition in before " FOR READ ONLY".
	 */
	protected static final String TEMPLATE_SELECT_EVENT_VALUES = "SELECT DISTINCT(%2$s) FROM %1$s.DNI_EVENT WHERE %2$s IS NOT NULL FOR READ ONLY WITH UR";
	
	/**
	 * Returns at most one row, the newest event with this fixed event id whose search key equals
	 * the bound logical terminal name.
	 */
	protected static final String TEMPLATE_SELECT_EVENT_REC_LTNAME = "SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_SERVICE_NAME,EV_SEARCHKEY FROM %1$s.DNI_EVENT WHERE EV_ID='DNFH3891E' " +
			"AND EV_SEARCHKEY=? ORDER BY EV_GMT_TSTMP DESC FETCH FIRST 1 ROW ONLY";
	
	/**
	 * Binds three parameters in order: a LIKE pattern for the service, then the upper and lower
	 * GMT bounds, both inclusive.
	 */
	protected static final String TEMPLATE_SELECT_EVENTS_REC_LTNAME = "SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_SERVICE_NAME,EV_SEARCHKEY,EV_PRM_VALUE_01,EV_PRM_VALUE_02," +
			"EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_SERVICE_NAME LIKE ? " +
			"AND EV_GMT_TSTMP <= ? AND EV_GMT_TSTMP >= ? ORDER BY EV_GMT_TSTMP DESC";
	
	/**
	 * Binds only the search key. The service name is fixed, and the window covers the last 24
	 * hours measured from the database's current time minus its time zone offset.
	 */
	protected static final String TEMPLATE_SELECT_EVENTS_SFD_LTNAME = "SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_SERVICE_NAME,EV_SEARCHKEY,EV_PRM_VALUE_01,EV_PRM_VALUE_02," +
			"EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_SEARCHKEY=? " +
			"AND EV_SERVICE_NAME='DNF_FSM' AND EV_GMT_TSTMP > (CURRENT TIMESTAMP-CURRENT TIMEZONE-24 HOURS) ORDER BY EV_GMT_TSTMP DESC";
	
	
		
	/**
	 * Creates a database handler working on the given data source.
	 * @param dataSource the data source for database handler
	 * @param schema the Database schema name
	 * @throws DatabaseException
	 */
	public DatabaseHandler(DataSource dataSource, String schema)
			throws DatabaseException {
		// The schema stored by the base class is the %1$s of every template used below.
		super(dataSource, schema);
	}
	
	/**
	 * Sets one timestamp column of a terminal's status row to the database's current UTC-adjusted
	 * time, updating the row if getLogicalTerminalStatus finds it and inserting it otherwise. Both
	 * statements bind only the terminal name, and UPDATE_UTS is not touched.
	 */
	public void updateLtTimestamp(String ltName,
			final AbstractLogicalTerminalStatus.TimestampType type) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateLtTimestamp", new Object[]{ltName, type});
		// Collects the first failed check so there is a single log-and-throw path. Null is tested
		// before length, so a null name never reaches length().
		IllegalArgumentException iae = null;
		if (ltName == null) {
			iae = new IllegalArgumentException("LT name must not be null");
		} else if (ltName.length() != 9) {
			iae = new IllegalArgumentException("LT name must have a length of 9 character");
		} else if (type == null) {
			iae = new IllegalArgumentException("timestampType must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, "updateLtTimestamp", iae);
			throw iae;
		}
		
		final  String updateSql = String.format(TEMPLATE_UPDATE_AOLS_TSDB, schema, type.getId());
		final  String insertSql =  String.format(TEMPLATE_INSERT_AOLS_TSDB, schema, type.getId());
		final  List<SqlParameter> params = new ArrayList<SqlParameter>(7);
		
		// The existence check is a separate select issued before the write. Its result is non-null
		// only when exactly one row matches.
		if (getLogicalTerminalStatus(ltName) != null) {
			params.add(new SqlParameter(ltName, Types.CHAR));
			execute(updateSql, params);
		} else {
			params.add(new SqlParameter(ltName, Types.CHAR));
			execute(insertSql, params);
		}
		LOGGER.exiting(CLAZZ, "updateLtTimestamp");
	}
	
	/**
	 * Same as the other overload, but writes the given date instead of database time and also
	 * refreshes UPDATE_UTS. The two statements bind their parameters in different orders.
	 */
	public void updateLtTimestamp(String ltName, final AbstractLogicalTerminalStatus.TimestampType type, Date date) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateLtTimestamp", new Object[]{ltName, type, date});
		IllegalArgumentException iae = null;
		if (ltName == null) {
			iae = new IllegalArgumentException("LT name must not be null");
		} else if (ltName.length() != 9) {
			iae = new IllegalArgumentException("LT name must have a length of 9 character");
		} else if (type == null) {
			iae = new IllegalArgumentException("timestampType must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, "updateLtTimestamp", iae);
			throw iae;
		}
		
		final  String updateSql = String.format(TEMPLATE_UPDATE_AOLS_TS, schema, type.getId());
		final  String insertSql =  String.format(TEMPLATE_INSERT_AOLS_TS, schema, type.getId());
		final  List<SqlParameter> params = new ArrayList<SqlParameter>(7);
		
		// UPDATE expects the timestamp first and LTNAME in the WHERE clause second. INSERT lists
		// LTNAME before the timestamp column, so its binding order is reversed.
		if (getLogicalTerminalStatus(ltName) != null) {
			params.add(new SqlParameter(convertToTimestamp(date), Types.TIMESTAMP));
			params.add(new SqlParameter(ltName, Types.CHAR));
			execute(updateSql, params);
		} else {
			params.add(new SqlParameter(ltName, Types.CHAR));
			params.add(new SqlParameter(convertToTimestamp(date), Types.TIMESTAMP));
			execute(insertSql, params);
		}
		LOGGER.exiting(CLAZZ, "updateLtTimestamp");
	}
	
	/**
	 * Returns the newest EV_STORE_LTS in the event table. It returns null when DateMapper yields
	 * no row or yields null for the MAX value.
	 */
	public Date getLastEventDate() throws DatabaseException {
		LOGGER.entering(CLAZZ, "getLastEventDate");
		
		final List<Date> dateList;
		
		Date result = null;
		final String sql = String.format(TEMPLATE_SELECT_LAST_EVENT_DATE, schema);
		// No parameters are needed, so null is passed as the parameter list.
		dateList = select(sql, null, new DateMapper());
		if (dateList != null && dateList.size() > 0) {
			result = dateList.get(0);
		}
		
		LOGGER.exiting(CLAZZ, "getLastEventDate", result);
		return result;
	}

	/**
	 * Translates a field name, matched case-insensitively, to its event column and returns that
	 * column's distinct non-null values. When searchTerm is not empty, only values matching it as
	 * a LIKE pattern are returned. An unrecognised name throws IllegalArgumentException before any
	 * SQL runs.
	 */
	public List<String> getEventValues(String field, String searchTerm) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getEventValues", field);
		String dbField = null;		
		if(field.equalsIgnoreCase("ou")){
			dbField = "EV_OU_NAME";
		}else if(field.equalsIgnoreCase("service")){
			dbField = "EV_SERVICE_NAME";
		}else if(field.equalsIgnoreCase("systemid")){
			dbField = "EV_SYSTEM_ID";
		}else if(field.equalsIgnoreCase("component")){
			dbField = "EV_COMP_NAME";
		}else if(field.equalsIgnoreCase("searchkey")){
			dbField = "EV_SEARCHKEY";
		}else if(field.equalsIgnoreCase("messageFlow")){
			dbField = "EV_MSG_FLOW_NAME";
		}else if(field.equalsIgnoreCase("executionGroup")){
			dbField = "EV_EXECUTION_GRP";
		}else if(field.equalsIgnoreCase("broker")){
			dbField = "EV_BROKER_NAME";
		}
		
		if(dbField == null){
			IllegalArgumentException iae = new IllegalArgumentException("field is unknown");
			LOGGER.throwing(CLAZZ, "getEventValues", iae);
			throw iae;
		}				
		
		String sql = String.format(TEMPLATE_SELECT_EVENT_VALUES, schema, dbField);
		List<SqlParameter> params = null;
		// For example, field "broker" and searchTerm "BR*" give "... WHERE EV_BROKER_NAME IS NOT
		// NULL AND EV_BROKER_NAME LIKE ? FOR READ ONLY WITH UR", bound to "BR%".
		if(!StringUtil.isEmpty(searchTerm)){
			if(searchTerm.contains("*")){
				searchTerm = searchTerm.replace("*", "%");
			}			
			// the condition has to precede the FOR READ ONLY clause
			sql = sql.replace(" FOR READ ONLY", " AND " + dbField + " LIKE ? FOR READ ONLY");
			params = new ArrayList<SqlParameter>(1);
			params.add(new SqlParameter(searchTerm, Types.CHAR));
		}
		
		final List<String> results = select(sql, params, new StringMapper());
		
		LOGGER.exiting(CLAZZ, "getEventValues", results);
		return results;
	}
	
	/**
	 * Builds a WHERE clause from the last event date, the user's OUs and the filter. It then runs
	 * the inherited paged select, which fills dataList using limit and offset, and returns the
	 * count that select reports.
	 */
	public int getEventDataList(List<EventData> dataList, int limit,
			int offset, Filter criteria, Date lastEventDate, Set<String> userOUs) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getEventDataList", new Object[]{limit, offset, criteria, lastEventDate, userOUs});
		int rowCount = 0; 
		if (dataList == null) {
			dataList = new ArrayList<EventData>();
		}
		
		Map<String,List<String>> filterCriteria = null; 
		// With no Filter the operator stays OR. Any operator other than OR, including null, joins
		// the criteria with AND.
		Filter.Operator operator = Filter.Operator.OR;
		if (criteria != null) {
			if (criteria.getCriteria() != null) {
				// Criteria are kept as objects (a JSON string is a String); a single value is read as a list of one.
				filterCriteria = new HashMap<String, List<String>>();
				for (Map.Entry<String, Object> c : criteria.getCriteria().entrySet()) {
					filterCriteria.put(c.getKey(), c.getValue() instanceof List ? (List<String>) c.getValue()
							: Collections.singletonList(String.valueOf(c.getValue())));
				}
			}
			operator = criteria.getOperator();
		}
		
		/*
		 * The where clause ANDs the last event date, the user's OUs and the filter criteria;
		 * the filter criteria themselves are joined by the filter's operator.
		 */
		StringBuilder whereExpression = new StringBuilder(64);	
		List<SqlParameter> params = new ArrayList<SqlParameter>();
		
		// Each block starts with "WHERE " if nothing has been written yet and " AND " otherwise,
		// so the blocks can be present in any combination.
		if(lastEventDate != null){
			if(whereExpression.length() == 0){
				whereExpression.append("WHERE ");
			}else{
				whereExpression.append(" AND ");
			}
			
			whereExpression
			.append("EV_STORE_LTS")
			.append(" > ?");
			// Parameters are added in the same order their placeholders appear: the date first,
			// then the OUs, then the criteria.
			params.add(new SqlParameter(convertToTimestamp(lastEventDate), Types.TIMESTAMP));
		}
		if(userOUs != null && userOUs.size() > 0){
			if(whereExpression.length() == 0){
				whereExpression.append("WHERE EV_OU_NAME IN ( ");	
			}else{
				whereExpression.append(" AND EV_OU_NAME IN ( ");
			}
			
			// The flag is true only for the first OU. For example, two OUs produce "EV_OU_NAME IN
			// ( ?, ? )" with two CHAR parameters.
			boolean addComma = true;
			for(Iterator<String> itOUs = userOUs.iterator(); itOUs.hasNext(); ) {
				String ou = itOUs.next();
				if(addComma){
					whereExpression.append("?");
					addComma = false;
				}else{
					whereExpression.append(", ?");
				}
				params.add(new SqlParameter(ou, Types.CHAR));
			}
			whereExpression.append(" )");			
		}
		
		// Criteria keys are checked in a fixed order and matched case-sensitively, unlike
		// getEventValues, and unknown keys are ignored. appendCondition writes each key's
		// condition and adds its parameters, so this order also fixes the order of the parameters.
		if (filterCriteria != null) {
			StringBuilder critExpression = new StringBuilder(64);
			String operatorString = " OR ";
			
			if (!Filter.Operator.OR.equals(operator)) {
				operatorString = " AND ";
			}
			
			if (filterCriteria.containsKey("eventId")) {
				List<String> eventIdCrit = filterCriteria.get("eventId");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_ID", eventIdCrit, critExpression, params);
			}
			if (filterCriteria.containsKey("ou")) {
				List<String> ouCrit = filterCriteria.get("ou");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_OU_NAME", ouCrit, critExpression, params);
			}
			if (filterCriteria.containsKey("service")) {
				List<String> serviceCrit = filterCriteria.get("service");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_SERVICE_NAME", serviceCrit, critExpression, params);
			}

			if (filterCriteria.containsKey("systemId")) {
				List<String> systemIdCrit = filterCriteria.get("systemId");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_SYSTEM_ID", systemIdCrit, critExpression, params);
			}
			if (filterCriteria.containsKey("component")) {
				List<String> compCrit = filterCriteria.get("component");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_COMP_NAME", compCrit, critExpression, params);
			}
			
			if (filterCriteria.containsKey("messageFlow")) {
				List<String> mfCrit = filterCriteria.get("messageFlow");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_MSG_FLOW_NAME", mfCrit, critExpression, params);
			}
			
			if (filterCriteria.containsKey("executionGroup")) {
				List<String> egCrit = filterCriteria.get("executionGroup");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_EXECUTION_GRP", egCrit, critExpression, params);
			}
			if (filterCriteria.containsKey("broker")) {
				List<String> brokerCrit = filterCriteria.get("broker");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_BROKER_NAME", brokerCrit, critExpression, params);
			}
			if (filterCriteria.containsKey("businessGroup")) {
				List<String> bgCrit = filterCriteria.get("businessGroup");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_BUS_GRP_ID", bgCrit, critExpression, params);
			}
			if (filterCriteria.containsKey("messageGroup")) {
				List<String> mgCrit = filterCriteria.get("messageGroup");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_MSG_GRP_ID", mgCrit, critExpression, params);
			}
			if (filterCriteria.containsKey("searchKey")) {
				List<String> skCrit = filterCriteria.get("searchKey");
				if (critExpression.length() > 0) {
					critExpression.append(operatorString);
				}
				this.appendCondition("EV_SEARCHKEY", skCrit, critExpression, params);
			}
			// Brackets keep an OR-joined filter from escaping the earlier ANDs. For example, a
			// date, one OU and eventId plus service give "WHERE EV_STORE_LTS > ? AND EV_OU_NAME IN
			// ( ? ) AND (<eventId cond> OR <service cond>)".
			if (critExpression.length() > 0) {
				if (whereExpression.length() == 0) {
					whereExpression.append("WHERE (").append(critExpression).append(")");
				} else {
					whereExpression.append(" AND (").append(critExpression).append(")");
				}
			}
		}
		
	
		// An empty whereExpression leaves the query unfiltered, apart from its ordering.
		final String sql = String.format(TEMPLATE_SELECT_EVENTS, schema, whereExpression.toString());
		
		rowCount = select(dataList, sql, params, new EventDataMapper(), limit, offset);
		LOGGER.exiting(CLAZZ, "getEventDataList", rowCount);
		return rowCount;
	}

	
	/**
	 * Returns the events from the last 24 hours whose search key equals ltName, newest first,
	 * copied into a Vector. The result is an empty list when nothing matches, and a null ltName
	 * throws before any query runs.
	 */
	public List<EventData> getEventDataListSfd(String ltName) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getEventDataListSfd");
		final String sql = String.format(TEMPLATE_SELECT_EVENTS_SFD_LTNAME, schema);

		final List<EventData> result = new Vector<EventData>();
		IllegalArgumentException iae = null;
		if (ltName == null) {
			iae = new IllegalArgumentException("ltName must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, "getEventDataListSfd", iae);
			throw iae;
		}
		final List<SqlParameter> params = new ArrayList<SqlParameter>(1);
		params.add(new SqlParameter(ltName, Types.CHAR));
		
		List<EventData> dataList = select(sql, params, new EventDataMapper());
		
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				result.add(dataList.get(i));
			}
		}
		
		LOGGER.exiting(CLAZZ, "getEventDataListSfd");
		return result;
	}
	
	/**
	 * Finds events whose service starts with the record's service name, within the minute up to
	 * the record's GMT time. The ltName argument is not used to build the query.
	 */
	public List<EventData> getEventDataListRecover(String ltName, EventData ed) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getEventDataListRecover");
		
		final String sql = String.format(TEMPLATE_SELECT_EVENTS_REC_LTNAME, schema);
		
		final List<EventData> result = new Vector<EventData>();
		
		IllegalArgumentException iae = null;
		if (ed == null) {
			iae = new IllegalArgumentException("record must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, "getEventDataListRecover", iae);
			throw iae;
		}
		
		final List<SqlParameter> params = new ArrayList<SqlParameter>(3);
		
		// For example, a record time of 12:00:00.000 gives the inclusive window 11:59:00.000 to
		// 12:00:00.001. The extra millisecond makes sure the record itself falls inside the upper
		// bound.
		Date recTime = new Date(ed.getDate().getTime() + 1);
		Date procTime = new Date(ed.getDate().getTime() - 60*1000); 
		
		// Appending "%" turns the service name into a prefix pattern for LIKE. A null service
		// falls back to a fixed prefix pattern.
		String service = ed.getService();
		if (service != null) {
			service = service + "%";
		} else {
			service = "DNF_ILS_%";
		}
		params.add(new SqlParameter(service, Types.CHAR));
		params.add(new SqlParameter(recTime, Types.TIMESTAMP));
		params.add(new SqlParameter(procTime, Types.TIMESTAMP));
		
		List<EventData> dataList = select(sql, params, new EventDataMapper());
		
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				EventData eds = dataList.get(i);
				result.add(eds);
			}
		}
		
		LOGGER.exiting(CLAZZ, "getEventDataListRecover");
		return result;
	}
	
	
	/**
	 * Returns the newest event with the template's fixed event id for this terminal, or null when
	 * none exists. FETCH FIRST 1 ROW ONLY means the list holds either zero or one entry.
	 */
	public EventData getTriggerLostEventData(final String ltName) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getTriggerLostEventData");
		final String sql = String.format(TEMPLATE_SELECT_EVENT_REC_LTNAME, schema);
		EventData result = null;
		
		IllegalArgumentException iae = null;
		if (ltName == null) {
			iae = new IllegalArgumentException("ltName must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, "getTriggerLostEventData", iae);
			throw iae;
		}
		
		final List<SqlParameter> params = new ArrayList<SqlParameter>(1);
		params.add(new SqlParameter(ltName, Types.CHAR));
		
		final List<EventData> dataList = select(sql, params, new EventDataMapper());
		
		if (dataList != null && dataList.size() == 1) {
			result = dataList.get(0);
		}
		
		LOGGER.exiting(CLAZZ, "getTriggerLostEventData", result);
		return result;
	}

	
	/**
	 * Reduces getTriggerLostEventData to the event's GMT date, or null when there is no such
	 * event.
	 */
	public Date getTriggerLostDate(final String ltName) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getTriggerLostDate");
		EventData ed = null;
		Date result = null;
		
		IllegalArgumentException iae = null;
		if (ltName == null) {
			iae = new IllegalArgumentException("ltName must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, "getTriggerLostDate", iae);
			throw iae;
		}
		
		ed = getTriggerLostEventData(ltName);
		if (ed != null) {
			result = ed.getDate();
		}
		
		LOGGER.exiting(CLAZZ, "getTriggerLostDate", result);
		return result;
	}

	/**
	 * Looks up a terminal's status row. It returns null unless exactly one row matches, so
	 * duplicate rows also yield null.
	 */
	public LogicalTerminalStatus getLogicalTerminalStatus(String ltName) throws DatabaseException {
		LOGGER.entering(CLAZZ, "getLogicalTerminalStatus");
		final String sql = String.format(TEMPLATE_SELECT_AOLS_LTNAME, schema);
		LogicalTerminalStatus result = null;
		
		IllegalArgumentException iae = null;
		if (ltName == null) {
			iae = new IllegalArgumentException("ltName must not be null");
		}
		if (iae != null) {
			LOGGER.throwing(CLAZZ, "getLogicalTerminalStatus", iae);
			throw iae;
		}
		
		final List<SqlParameter> params = new ArrayList<SqlParameter>(1);
		params.add(new SqlParameter(ltName, Types.CHAR));
		
		final List<LogicalTerminalStatus> dataList = select(sql, params, new LogicalTerminalStatusMapper());
		
		if (dataList != null && dataList.size() == 1) {
			result = dataList.get(0);
		}
		
		LOGGER.exiting(CLAZZ, "getLogicalTerminalStatus", result);
		return result;
	}
	
	/**
	 * Returns every status row updated strictly after updatedSince. The input must follow the form
	 * the mapper produces, with "T" at index 10; the method turns it back into the space-separated
	 * form the database compares against.
	 */
	public List<LogicalTerminalStatus> getUpdatedLogicalTerminalStates(final String updatedSince)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "getUpdatedLogicalTerminalStates");
		final String sql = String.format(TEMPLATE_SELECT_AOLS_UPDATED, schema);
		final List<LogicalTerminalStatus> result = new ArrayList<LogicalTerminalStatus>();
		String updateSince = null;
		
		if (updatedSince == null) {
			// With no bound, the start of the epoch is used, so every row with a later UPDATE_UTS
			// is returned.
			updateSince = "1970-01-01 00:00:00.000000";
		} else {
			// Requires at least 11 characters. For example, "yyyy-MM-ddTHH:mm:ss.ffffff" becomes
			// "yyyy-MM-dd HH:mm:ss.ffffff", which is bound as CHAR.
			updateSince = updatedSince.substring(0,10)+ " " + updatedSince.substring(11);
		}
		
		final List<SqlParameter> params = new ArrayList<SqlParameter>(1);
		params.add(new SqlParameter(updateSince, Types.CHAR));
		
		final List<LogicalTerminalStatus> dataList = select(sql, params, new LogicalTerminalStatusMapper());
		
		if (dataList != null && dataList.size() > 0) {
			for (LogicalTerminalStatus lts : dataList) {
				result.add(lts);
			}
		}
		
		LOGGER.exiting(CLAZZ, "getUpdatedLogicalTerminalStates", result);
		return result;
	}

		
	/**
	 * This class maps the given result set into a EventData object
	 *
	 */
	protected class EventDataMapper implements ResultSetMapper<EventData> {
		/**
		 * Sets EventData fields by column name, so the same mapper handles the full 23-column
		 * select and the shorter recovery selects. Any column absent from a select leaves its
		 * field unset.
		 */
		@Override
		public EventData map(ResultSet rs) throws SQLException {
			EventData result = new EventData();
			String field = null;
			Timestamp timestamp = null;
			String string = null;
			
			// the timestamps are stored in GMT
			Calendar gcTime =  Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			
			ResultSetMetaData rsmd = rs.getMetaData();
			int count = rsmd.getColumnCount();
			// Holds EV_PRM_VALUE_01 to EV_PRM_VALUE_10. Slots for columns the query did not select
			// stay null.
			String[] parameters = new String[10];
			
			ClassLoader classLoader = EventDataMapper.class.getClassLoader();
			MessageCode messageCode = null;
			MessageConst messageConst = null;
			for (int col = 1; col <= count; col++) {
				field = rsmd.getColumnName(col);

				if (field.equalsIgnoreCase("EV_GMT_TSTMP")) { 
					// Passing a GMT calendar makes the driver read the stored value as GMT instead
					// of in the JVM's default zone.
					timestamp = rs.getTimestamp(col, gcTime);
					result.setDate(timestamp);
				}
				
				if (field.equalsIgnoreCase("EV_STORE_LTS")) { 
					timestamp = rs.getTimestamp(col, gcTime);
					result.setLogDate(timestamp);
				}
				
				
				if (field.equalsIgnoreCase("EV_ID")) { 
					string = rs.getString(col);
					
					// the read message identifier serves as key and as default text
					messageCode = new MessageCode(string, "com.ibm.dnp.ado.common.nls.AdoConsoleMessages", string, classLoader, false, null);
					// Wraps the message code so the event id can be rendered through the message
					// bundle, which falls back to the raw id as its text.
					messageConst = new MessageConst(null, messageCode, "GENERATED BY INTENTION");
					result.setEventId(messageConst);
				}
				
				if (field.equalsIgnoreCase("EV_OU_NAME")) { 
					string = rs.getString(col);
					// Trimming removes the padding that fixed-width CHAR columns carry. Unlike the
					// columns below, the OU value is not checked for null first.
					result.setOu(string.trim());
				}
				
				if (field.equalsIgnoreCase("EV_SERVICE_NAME")) { 
					string = rs.getString(col);
					if(string != null){
						result.setService(string.trim());
					}
				}
				
				if (field.equalsIgnoreCase("EV_SYSTEM_ID")) { 
					string = rs.getString(col);
					if(string != null){
						result.setSystemId(string.trim());
					}
				}
				if (field.equalsIgnoreCase("EV_COMP_NAME")) { 
					string = rs.getString(col);
					if(string != null){
						result.setComponent(string.trim());
					}
				}
				
				if (field.equalsIgnoreCase("EV_BUS_GRP_ID")) { 
					string = rs.getString(col);
					if(string != null){
						// Business group and message group share one lazily created HeaderFields
						// object, whichever column arrives first.
						HeaderFields headerFields = result.getHeaderFields();
						if(headerFields == null){
							headerFields = new HeaderFields();
							result.setHeaderFields(headerFields);
						}
						headerFields.setBusinessGroup(string.trim());
					}
				}
				
				if (field.equalsIgnoreCase("EV_MSG_GRP_ID")) { 
					string = rs.getString(col);
					if(string != null){
						HeaderFields headerFields = result.getHeaderFields();
						if(headerFields == null){
							headerFields = new HeaderFields();
							result.setHeaderFields(headerFields);
						}
						headerFields.setMessageGroup(string.trim());
					}
				}
				
				if (field.equalsIgnoreCase("EV_SEARCHKEY")) { 
					string = rs.getString(col);
					if(string != null){
						result.setSearchKey(string.trim());
					}
				}
				
				// For example, "EV_PRM_VALUE_07" yields substring "07", then 7, and its value is
				// stored in parameters[6].
				if (field.toUpperCase().startsWith("EV_PRM_VALUE_")) {
					int num = Integer.parseInt(field.substring(13));
					parameters[num-1] = rs.getString(col);
				}
			}

			result.setParameters(parameters);
			return result;
		}
	}
	
	/**
	 * This class maps the given result set into a LogicalTerminalStatus object
	 *
	 */
	protected class LogicalTerminalStatusMapper implements ResultSetMapper<LogicalTerminalStatus> {
		/**
		 * Maps each status column through an else-if chain on the column name. The three timestamp
		 * lock columns and the recovery and event times are read with a GMT calendar.
		 */
		@Override
		public LogicalTerminalStatus map(ResultSet rs) throws SQLException {
			LogicalTerminalStatus result = new LogicalTerminalStatus();
			String field = null;
			Timestamp timestamp = null;
			String string = null;
			
			Calendar gmtTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			
			ResultSetMetaData rsmd = rs.getMetaData();
			int count = rsmd.getColumnCount();
			for (int col = 1; col <= count; col++) {
				field = rsmd.getColumnName(col);
				
				if (field.equalsIgnoreCase("LTNAME")) { 
					string = rs.getString(col);
					result.setLtName(string);
				} else if (field.equalsIgnoreCase("RECOVER_UTS")) { 
					timestamp = rs.getTimestamp(col, gmtTime);
					result.setTriggerLostDate(timestamp);
				} else if (field.equalsIgnoreCase("LOCK_LOGIN_UTS")) {
					timestamp = rs.getTimestamp(col, gmtTime);
					result.setLockLoginDate(timestamp);
				} else if (field.equalsIgnoreCase("LOCK_SELECT_UTS")) {
					timestamp = rs.getTimestamp(col, gmtTime);
					result.setLockSelectDate(timestamp);
				} else if (field.equalsIgnoreCase("LOCK_USER")) {
					string = rs.getString(col);
					result.setLockUserId(string);
				} else if (field.equalsIgnoreCase("LOCK_UTS")) {
					timestamp = rs.getTimestamp(col, gmtTime);
					result.setLockDate(timestamp);
				} else if (field.equalsIgnoreCase("LOCK_SESSION")) {
					string = rs.getString(col);
					result.setLockSession(string);
				} else if (field.equalsIgnoreCase("EVENT_UTS")) {
					timestamp = rs.getTimestamp(col, gmtTime);
					result.setEventDate(timestamp);
				} else if (field.equalsIgnoreCase("UPDATE_UTS")) {
					// UPDATE_UTS is read as the driver's string form and converted to the
					// "T"-separated form, which is the inverse of the conversion in
					// getUpdatedLogicalTerminalStates. A stored update date can therefore be
					// passed back as its updatedSince bound.
					string = rs.getString(col);
					if (string != null) {
						String time = string.substring(0,10)+ "T" + string.substring(11);
						result.setUpdateDate(time);
					}
				}
			}
			
			return result;
		}
	}
		
}
