package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AbstractLogicalTerminalStatus;
import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.ado.common.Filter;
import com.ibm.dnp.ado.common.LogicalTerminalStatus;
import com.ibm.dnp.ado.common.StringUtil;
import com.ibm.dnp.ado.common.UserPreference;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.nlsutil.MessageCode;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.sql.DataSource;

public class DatabaseHandler {

    private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor Ltd.\n" ;

    /** name of the class */
    private static final String CLAZZ = DatabaseHandler.class.getName();

    /** logger */
    private static final transient Logger LOGGER = Logger.getLogger( CLAZZ );

    private String schema = null;

    private DataSource dataSource = null;

    /** SQL statement templates; parameter 1 is the database schema. */
    protected static final String TEMPLATE_INSERT_AOLS_TS = "INSERT INTO %1$s.DNP_AOLS (LTNAME,%2$s,UPDATE_UTS) VALUES (?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE)";
    /**
     * The TSDB templates set the named column to the database's current time converted to UTC.
     * Unlike the TS templates, they leave UPDATE_UTS untouched.
     */
    protected static final String TEMPLATE_INSERT_AOLS_TSDB = "INSERT INTO %1$s.DNP_AOLS (LTNAME,%2$s) VALUES (?,CURRENT TIMESTAMP - CURRENT TIMEZONE)";
    /**
     * Selecting from FINAL TABLE around the INSERT returns the generated UPR_ID in the same
     * statement. For that reason addUserPreference runs it through select, not execute.
     */
    protected static final String TEMPLATE_INSERT_UPREF = "SELECT UPR_ID FROM FINAL TABLE (INSERT INTO %1$s.DNI_UPREF(USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS) VALUES(?,?,?,?,?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE))";
    /**
     * The placeholder order here is value first, then LTNAME. The insert template uses LTNAME
     * first, and callers must add parameters in the matching order.
     */
    protected static final String TEMPLATE_UPDATE_AOLS_TS = "UPDATE %1$s.DNP_AOLS SET (%2$s, UPDATE_UTS) = (?, CURRENT TIMESTAMP - CURRENT TIMEZONE) WHERE LTNAME=?";
    protected static final String TEMPLATE_UPDATE_AOLS_TSDB = "UPDATE %1$s.DNP_AOLS SET %2$s=CURRENT TIMESTAMP - CURRENT TIMEZONE WHERE LTNAME=?";
    protected static final String TEMPLATE_UPDATE_UPREF = "UPDATE %1$s.DNI_UPREF SET USER_ID=?,UPR_SCOPE=?,UPR_TYPE=?,UPR_NAME=?,UPR_DESCR=?,UPR_VALUE=?,UPDATE_UTS=CURRENT TIMESTAMP - CURRENT TIMEZONE WHERE UPR_ID=?";
    protected static final String TEMPLATE_DELETE_UPREF = "DELETE FROM %1$s.DNI_UPREF WHERE UPR_ID=?";
    protected static final String TEMPLATE_SELECT_AOLS_LTNAME = "SELECT LTNAME,RECOVER_UTS,LOCK_LOGIN_UTS,LOCK_SELECT_UTS,LOCK_UTS,LOCK_USER,LOCK_SESSION,UPDATE_UTS,EVENT_UTS FROM %1$s.DNP_AOLS WHERE LTNAME=?";
    protected static final String TEMPLATE_SELECT_AOLS_UPDATED = "SELECT LTNAME,RECOVER_UTS,LOCK_LOGIN_UTS,LOCK_SELECT_UTS,LOCK_UTS,LOCK_USER,LOCK_SESSION,UPDATE_UTS,EVENT_UTS FROM %1$s.DNP_AOLS WHERE UPDATE_UTS > ?";
    protected static final String TEMPLATE_SELECT_LAST_EVENT_DATE = "SELECT MAX(EV_STORE_LTS) FROM %1$s.DNI_EVENT FOR READ ONLY WITH UR";
    /**
     * The second format argument is a complete WHERE clause or an empty string. Its placeholders
     * must line up with the parameter list built alongside it.
     */
    protected static final String TEMPLATE_SELECT_EVENTS = "SELECT EV_GMT_TSTMP,EV_STORE_LTS,EV_ID,EV_OU_NAME,EV_SERVICE_NAME,EV_SYSTEM_ID,EV_COMP_NAME,EV_MSG_FLOW_NAME,EV_EXECUTION_GRP,EV_BROKER_NAME,EV_BUS_GRP_ID,EV_MSG_GRP_ID,EV_SEARCHKEY,EV_PRM_VALUE_01,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT %2$s ORDER BY EV_GMT_TSTMP DESC, EV_STORE_LTS DESC FOR READ ONLY WITH UR";
    /**
     * The second format argument is a column name placed into the SQL text. It is never bound as a
     * parameter, so it must come from a fixed set.
     */
    protected static final String TEMPLATE_SELECT_EVENT_VALUES = "SELECT DISTINCT(%2$s) FROM %1$s.DNI_EVENT WHERE %2$s IS NOT NULL FOR READ ONLY WITH UR";
    protected static final String TEMPLATE_SELECT_EVENT_REC_LTNAME = "SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_SERVICE_NAME,EV_SEARCHKEY FROM %1$s.DNI_EVENT WHERE EV_ID='DNFH3891E' AND EV_SEARCHKEY=? ORDER BY EV_GMT_TSTMP DESC FETCH FIRST 1 ROW ONLY";
    protected static final String TEMPLATE_SELECT_EVENTS_REC_LTNAME = "SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_SERVICE_NAME,EV_SEARCHKEY,EV_PRM_VALUE_01,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_SERVICE_NAME LIKE ? AND EV_GMT_TSTMP <= ? AND EV_GMT_TSTMP >= ? ORDER BY EV_GMT_TSTMP DESC";
    /**
     * The 24-hour window is measured from the database's current time converted to UTC, which
     * matches the UTC values stored in EV_GMT_TSTMP.
     */
    protected static final String TEMPLATE_SELECT_EVENTS_SFD_LTNAME = "SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_SERVICE_NAME,EV_SEARCHKEY,EV_PRM_VALUE_01,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_SEARCHKEY=? AND EV_SERVICE_NAME='DNF_FSM' AND EV_GMT_TSTMP > (CURRENT TIMESTAMP-CURRENT TIMEZONE-24 HOURS) ORDER BY EV_GMT_TSTMP DESC";
    protected static final String TEMPLATE_SELECT_UPREF_BYID = "SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE UPR_ID=?";
    protected static final String TEMPLATE_SELECT_UPREF = "SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE USER_ID=? AND UPR_TYPE=? ORDER BY UPR_NAME ASC";

    /**
     * Transfer class for the values of a parameter marker in a prepared
     * statement.
     *
     */
    protected class SqlParameter {

        private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor Ltd.\n" ;

        /** Value of the parameter used in a prepared statement. */
        private Object value = null;

        /** JDBC value type of the parameter. */
        private int type = 0;

        /**
         * Returns a new instance of this class using the specified value and type.
         *
         * @param value
         *            Value of the parameter used in a prepared statement.
         * @param type
         *            JDBC value type of the parameter.
         */
        protected SqlParameter( Object value, int type ) {
            this.value = value;
            this.type = type;
        }

        /**
         * Returns the value of the parameter used in a prepared statement.
         *
         * @return Returns the value of the parameter used in a prepared statement.
         */
        public Object getValue() {
            return this.value;
        }

        /**
         * Returns the JDBC value type of the parameter.
         *
         * @return Returns the JDBC value type of the parameter.
         */
        public int getType() {
            return this.type;
        }

        /**
         * Returns the string representation of this {@link SqlParameter} object.
         *
         * @return Returns the string representation of this {@link SqlParameter}
         *         object.
         */
        public String toString() {
            StringBuilder buf = new StringBuilder();

            buf.append( "{Value=" ).append( getValue() );
            buf.append( ",Type=" ).append( getType() );
            buf.append( "}" );

            return buf.toString();
        }

    }

    /**
     * Interface definition for mapping ResultSets to strongly typed objects.
     * <p>
     * A ResultSetMapper has to be implemented to map a particular type of
     * ResultSets to an object.
     *
     * @param <T>
     *            Object type.
     */
    protected interface ResultSetMapper<T> {

        String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor Ltd.\n" ;

        /**
         * Maps a ResultSet to an object.
         *
         * @param rs
         *            ResultSet to be mapped.
         * @return Returns the object created from the values in the specified
         *         ResultSet.
         * @throws SQLException
         *             Thrown if accessing the values in the ResultSet via JDBC
         *             failed.
         * @throws UnsupportedEncodingException
         *             Thrown if a value cannot be decoded as UTF-8.
         */
        public T map( ResultSet rs ) throws SQLException, UnsupportedEncodingException;

    }

    /**
     * Implementation of the {@link ResultSetMapper} interface used to map
     * ResultSets of a query with a single character column to a string.
     */
    protected class StringMapper implements ResultSetMapper<String> {
        private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor Ltd.\n" ;

        /**
         * Maps the first column of the ResultSet to a trimmed string.
         *
         * @param rs
         *            ResultSet to be mapped.
         * @return Returns the trimmed value of the first column or null if the
         *         value is null.
         * @throws SQLException
         *             Thrown if accessing the values in the ResultSet via JDBC
         *             failed.
         */
        public String map( ResultSet rs ) throws SQLException {
            // Values are trimmed because CHAR columns come back padded with trailing blanks.
            String value = rs.getString( 1 );
            if (value != null) {
                value = value.trim();
            }
            return value;
        }
    }

    /**
     * Implementation of the {@link ResultSetMapper} interface used to map
     * ResultSets of a date query to a date object.
     * <p>
     * This mapper assumes that the results have only one column of type TIMESTAMP.
     */
    protected class DateMapper implements ResultSetMapper<Date> {
        private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor Ltd.\n" ;

        /**
         * Implementation of the {@link ResultSetMapper} interface used to map
         * ResultSets of a date query to a date object.
         * <p>
         * This mapper assumes that the results have only one column of type TIMESTAMP.
         *
         * @param rs
         *            ResultSet to be mapped.
         * @return Returns the date object created from the ResultSet.
         * @throws SQLException
         *             Thrown if accessing the values in the ResultSet via JDBC
         *             failed.
         */
        public Date map( ResultSet rs ) throws SQLException {
            // The single TIMESTAMP column is read as UTC; a SQL NULL gives null.
            return rs.getTimestamp( 1, Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) ) );
        }
    }

    /**
     * Implementation of the {@link ResultSetMapper} interface used to map
     * ResultSets of a DNI_EVENT query to an {@link EventData} object.
     */
    protected class EventDataMapper implements ResultSetMapper<EventData> {
        private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor Ltd.\n" ;

        /**
         * Implementation of the {@link ResultSetMapper} interface used to map
         * ResultSets of a DNI_EVENT query to an {@link EventData} object.
         *
         * @param rs
         *            ResultSet to be mapped.
         * @return Returns the {@link EventData} object created from the ResultSet.
         * @throws SQLException
         *             Thrown if accessing the values in the ResultSet via JDBC
         *             failed.
         */
        public EventData map( ResultSet rs ) throws SQLException {
            EventData eventData = new EventData();
            Calendar tsGmt = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();

            String parameters[] = new String[10];
            MessageCode eventMsgCode = null;
            MessageConst eventMsg = null;
            ClassLoader classloader = EventDataMapper.class.getClassLoader();

            // Columns are matched by name, so the same mapper serves queries with different column
            // lists. Any field whose column is missing from the query stays unset.
            for (int i = 1; i <= columnCount; i++) {
               String columnName = metaData.getColumnName( i );
               if ( columnName.equalsIgnoreCase( "EV_GMT_TSTMP" ) ) {
                  // The event timestamps are UTC values, so they are read with a GMT calendar.
                  // Without it the driver would apply the JVM's local zone.
                  eventData.setDate( rs.getTimestamp( i, tsGmt ) );
               }
               if ( columnName.equalsIgnoreCase( "EV_STORE_LTS" ) ) {
                  eventData.setLogDate( rs.getTimestamp( i, tsGmt ) );
               }
               if ( columnName.equalsIgnoreCase( "EV_ID" ) ) {
                  String id = rs.getString( i );
                  eventMsgCode = new MessageCode( id, "com.ibm.dnp.ado.common.nls.AdoConsoleMessages", id, classloader, false, null );
                  // The event id is looked up as a message key in the console message bundle,
                  // using this class's class loader.
                  eventMsg = new MessageConst( null, eventMsgCode, "GENERATED BY INTENTION" ); 
                  eventData.setEventId( eventMsg );
               }
               if ( columnName.equalsIgnoreCase( "EV_OU_NAME" ) ) {
                  eventData.setOu( rs.getString( i ).trim() );
               }
               if ( columnName.equalsIgnoreCase( "EV_SERVICE_NAME" ) ) {
                  String service = rs.getString( i );
                  if (service!=null) {
                      eventData.setService( service.trim() );
                  }
               }
               if ( columnName.equalsIgnoreCase( "EV_SYSTEM_ID" ) ) {
                  String systemId = rs.getString( i );
                  if (systemId!=null) {
                      eventData.setSystemId( systemId.trim() );
                  }
               }
               if ( columnName.equalsIgnoreCase( "EV_COMP_NAME" ) ) {
                  String compName = rs.getString( i );
                  if (compName!=null) {
                      eventData.setComponent( compName.trim() );
                  }
               }
               if ( columnName.equalsIgnoreCase( "EV_BUS_GRP_ID" ) ) {
                  String busGrpId = rs.getString( i );
                  if (busGrpId!=null) {
                      // Both group columns write into one HeaderFields object, which is created by
                      // whichever column is seen first.
                      HeaderFields fields = eventData.getHeaderFields();
                      if (fields==null) {
                          fields = new HeaderFields();
                          eventData.setHeaderFields(fields);
                      }
                      fields.setBusinessGroup(busGrpId.trim());
                  }
               }
               if ( columnName.equalsIgnoreCase( "EV_MSG_GRP_ID" ) ) {
                  String msgGrpId = rs.getString( i );
                  if (msgGrpId!=null) {
                      HeaderFields fields = eventData.getHeaderFields();
                      if (fields==null) {
                          fields = new HeaderFields();
                          eventData.setHeaderFields(fields);
                      }
                      fields.setMessageGroup(msgGrpId.trim());
                  }
               }
               if ( columnName.equalsIgnoreCase( "EV_SEARCHKEY" ) ) {
                  String searchKey = rs.getString( i );
                  if (searchKey!=null) {
                      eventData.setSearchKey(searchKey.trim());
                  }
               }
               if ( columnName.toUpperCase().startsWith( "EV_PRM_VALUE_" ) ) {
                  // The column suffix after the 13-character prefix "EV_PRM_VALUE_" gives the
                  // 1-based slot. For example, EV_PRM_VALUE_07 is stored in parameters[6].
                  // Parameter values are kept untrimmed, unlike the other text fields.
                  parameters[Integer.parseInt(columnName.substring(13))-1] = rs.getString( i );
               }
            }
            // The array always has 10 slots. A slot whose column was not selected stays null.
            eventData.setParameters( parameters );
            return eventData;
        }
    }

    /**
     * Implementation of the {@link ResultSetMapper} interface used to map
     * ResultSets of a DNP_AOLS query to an {@link LogicalTerminalStatus} object.
     */
    protected class LogicalTerminalStatusMapper implements ResultSetMapper<LogicalTerminalStatus> {
        private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor Ltd.\n" ;

        /**
         * Implementation of the {@link ResultSetMapper} interface used to map
         * ResultSets of a DNP_AOLS query to an {@link LogicalTerminalStatus}
         * object.
         *
         * @param rs
         *            ResultSet to be mapped.
         * @return Returns the {@link LogicalTerminalStatus} object created from the
         *         ResultSet.
         * @throws SQLException
         *             Thrown if accessing the values in the ResultSet via JDBC
         *             failed.
         */
        public LogicalTerminalStatus map( ResultSet rs ) throws SQLException {
            LogicalTerminalStatus keepAlive = new LogicalTerminalStatus();
            Calendar tsGmt = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();

            for (int i = 1; i <= columnCount; i++) {
                String columnName = metaData.getColumnName( i );

                if (columnName.equalsIgnoreCase( "LTNAME" )) {
                    keepAlive.setLtName( rs.getString( i ) );
                } else {
                    if (columnName.equalsIgnoreCase( "RECOVER_UTS" )) {
                        keepAlive.setTriggerLostDate( rs.getTimestamp( i, tsGmt ) );
                    } else {
                        if (columnName.equalsIgnoreCase( "LOCK_LOGIN_UTS" )) {
                            keepAlive.setLockLoginDate( rs.getTimestamp( i, tsGmt ) );
                        } else {
                            if (columnName.equalsIgnoreCase( "LOCK_SELECT_UTS" )) {
                                keepAlive.setLockSelectDate( rs.getTimestamp( i, tsGmt ) );
                            } else {
                                if (columnName.equalsIgnoreCase( "LOCK_USER" )) {
                                    keepAlive.setLockUserId( rs.getString( i ) );
                                } else {
                                    if (columnName.equalsIgnoreCase( "LOCK_UTS" )) {
                                        keepAlive.setLockDate( rs.getTimestamp( i, tsGmt ) );
                                    } else {
                                        if (columnName.equalsIgnoreCase( "LOCK_SESSION" )) {
                                            keepAlive.setLockSession( rs.getString( i ) );
                                        } else {
                                            if (columnName.equalsIgnoreCase( "EVENT_UTS" )) {
                                                keepAlive.setEventDate( rs.getTimestamp( i, tsGmt ) );
                                            } else {
                                                if (columnName.equalsIgnoreCase( "UPDATE_UTS" )) {
                                                    String updateDateString = rs.getString( i );
                                                    if (updateDateString != null) {
                                                        // The stored timestamp text has a blank at index 10
                                                        // between date and time. It is replaced with 'T',
                                                        // turning "yyyy-mm-dd hh:mm:ss.ffffff" into
                                                        // "yyyy-mm-ddThh:mm:ss.ffffff".
                                                        // getUpdatedLogicalTerminalStates reverses this
                                                        // step, so an update date read here can be passed
                                                        // back there.
                                                        updateDateString = updateDateString.substring( 0, 10 ) + "T" + updateDateString.substring( 11 );
                                                        keepAlive.setUpdateDate( updateDateString );
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return keepAlive;
        }
    }

    /**
     * Implementation of the {@link ResultSetMapper} interface used to map
     * ResultSets of a DNI_UPREF query to an {@link UserPreference} object.
     */
    protected class UserPreferenceMapper implements ResultSetMapper<UserPreference> {
        private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor Ltd.\n" ;

        /**
         * Implementation of the {@link ResultSetMapper} interface used to map
         * ResultSets of a DNI_UPREF query to an {@link UserPreference} object.
         *
         * @param rs
         *            ResultSet to be mapped.
         * @return Returns the {@link UserPreference} object created from the
         *         specified ResultSet.
         * @throws SQLException
         *             Thrown if accessing the values in the ResultSet via JDBC
         *             failed.
         * @throws UnsupportedEncodingException
         *             Thrown if a value cannot be decoded as UTF-8.
         */
        public UserPreference map( ResultSet rs ) throws SQLException, UnsupportedEncodingException {
            UserPreference userPreference = new UserPreference();
            Calendar tsGmt = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            byte[] bytes = null;

            for (int i = 1; i <= columnCount; i++) {
                String columnName = metaData.getColumnName( i );

                if (columnName.equalsIgnoreCase( "UPR_ID" )) {
                    userPreference.setId( rs.getString( i ) );
                } else {
                    if (columnName.equalsIgnoreCase( "USER_ID" )) {
                        userPreference.setUserId( rs.getString( i ) );
                    } else {
                        if (columnName.equalsIgnoreCase( "UPR_SCOPE" )) {
                            userPreference.setScope( rs.getString( i ) );
                        } else {
                            if (columnName.equalsIgnoreCase( "UPR_TYPE" )) {
                                userPreference.setType( rs.getString( i ) );
                            } else {
                                if (columnName.equalsIgnoreCase( "UPR_NAME" )) {
                                    // Name, description and value are stored as raw UTF-8 bytes.
                                    // Decoding them here as UTF-8 gives back the text written by
                                    // addUserPreference and updateUserPreference.
                                    bytes = rs.getBytes( i );
                                    if (bytes != null) {
                                        userPreference.setName( new String( bytes, "UTF-8" ) );
                                    }
                                } else {
                                    if (columnName.equalsIgnoreCase( "UPR_DESCR" )) {
                                        bytes = rs.getBytes( i );
                                        if (bytes != null) {
                                            userPreference.setDescription( new String( bytes, "UTF-8" ) );
                                        }
                                    } else {
                                        if (columnName.equalsIgnoreCase( "UPR_VALUE" )) {
                                            bytes = rs.getBytes( i );
                                            if (bytes != null) {
                                                userPreference.setValue( new String( bytes, "UTF-8" ) );
                                            }
                                        } else {
                                            if (columnName.equalsIgnoreCase( "UPDATE_UTS" )) {
                                                userPreference.setLastUpdateDate( rs.getTimestamp( i, tsGmt ) );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return userPreference;
        }
    }

    /**
     * Creates a new instance of this class.
     *
     * @param dataSource
     *            Data source used to connect to the database.
     * @param dbSchema
     *            Schema name of the database.
     * @throws DatabaseException
     */
    public DatabaseHandler( DataSource dataSource, String dbSchema)
            throws DatabaseException {
        // Both values are stored without checks. The schema is formatted verbatim into every
        // statement as the table qualifier.
        super();
        this.schema = dbSchema;
        this.dataSource = dataSource;
    }

    /**
     * Returns a new database connection from the connection pool.
     *
     * @return Returns a new database connection from the connection pool.
     * @throws SQLException
     *             Thrown on SQL errors.
     */
    private Connection getConnection() throws SQLException {
        // Each call takes a new connection from the data source, and the caller is responsible for
        // releasing it.
        Connection connection = dataSource.getConnection();
        return connection;
    }

    /**
     * Adds a new user preference to the database.
     *
     * @param userPreference
     *            User preference.
     * @throws DatabaseException
     */
    public void addUserPreference( UserPreference userPreference ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "addUserPreference", userPreference );
        String SQL_INSERT_UPREF = String.format( TEMPLATE_INSERT_UPREF, schema );

        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (userPreference == null) {
            exception = new IllegalArgumentException( "item must not be null" );
        } else {
            if (userPreference.getUserId() == null) {
                exception = new IllegalArgumentException( "item.userId must not be null" );
            } else {
                if (userPreference.getType() == null) {
                    exception = new IllegalArgumentException( "item.type must not be null" );
                } else {
                    if (userPreference.getValue() == null) {
                        exception = new IllegalArgumentException( "item.value must not be null" );
                    }
                }
            }
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "addUserPreference", exception );
            throw exception;
        }

        // Insert to database.
        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 6 );
        try {
            byte[] utf8bytes = null;
            parameter.add( new SqlParameter( userPreference.getUserId(), Types.CHAR ) );
            parameter.add( new SqlParameter( userPreference.getScope(), Types.CHAR ) );
            parameter.add( new SqlParameter( userPreference.getType(), Types.CHAR ) );
            // Name and description may be null and are then bound as SQL NULL through the
            // VARBINARY type. The value was already checked to be non-null.
            if (userPreference.getName()!=null) {
                utf8bytes = userPreference.getName().getBytes( "UTF-8" );
            } else {
                utf8bytes = null;
            }
            parameter.add( new SqlParameter( utf8bytes, Types.VARBINARY ) );
            if (userPreference.getDescription()!=null) {
                utf8bytes = userPreference.getDescription().getBytes( "UTF-8" );
            } else {
                utf8bytes = null;
            }
            parameter.add( new SqlParameter( utf8bytes, Types.VARBINARY ) );
            utf8bytes = userPreference.getValue().getBytes( "UTF-8" );
            parameter.add( new SqlParameter( utf8bytes, Types.VARBINARY ) );
        } catch (UnsupportedEncodingException e) {
            LOGGER.logp( Level.SEVERE, CLAZZ, "addUserPreference", "Failed to convert a string to UTF-8 encoding [{0}]", e.getMessage() );
            exception = null;
            DatabaseException internalError = new DatabaseException( AdoMessages.AOF_INTERNAL_ERROR_0 );
            LOGGER.throwing( CLAZZ, "addUserPreference", internalError );
            throw internalError;
        }

        // The mapper sees only the UPR_ID column returned by FINAL TABLE, so only the id of the
        // result is filled. The id is copied back into the caller's object.
        List<UserPreference> userPreferenceList =
            select( SQL_INSERT_UPREF, parameter, new UserPreferenceMapper() );
        // The id is set only when exactly one row came back; otherwise the caller's object keeps
        // its previous id.
        if ((userPreferenceList!=null)&&(userPreferenceList.size()==1)) {
            userPreference.setId( userPreferenceList.get( 0 ).getId() );
        }
        LOGGER.exiting( CLAZZ, "addUserPreference" );
    }

    /**
     * Updates or creates the status entry of the LT and sets the specified
     * time-stamp to the current system time-stamp.
     *
     * @param ltName
     *            LT name.
     * @param timestampType
     *            Type of the time-stamp to be updated.
     * @throws DatabaseException
     */
    public void updateLtTimestamp( String ltName, AbstractLogicalTerminalStatus.TimestampType timestampType ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "updateLtTimestamp", new Object[] {ltName,timestampType} );

        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (ltName == null) {
            exception = new IllegalArgumentException( "LT name must not be null" );
        } else {
            // Only names of exactly 9 characters are accepted. For example, "ABCDEFGHX" passes and
            // "ABCDEFGH" is rejected.
            if (ltName.length() != 9) {
                exception = new IllegalArgumentException( "LT name must have a length of 9 character" );
            } else {
                if (timestampType == null) {
                    exception = new IllegalArgumentException( "timestampType must not be null" );
                }
            }
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "updateLtTimestamp", exception );
            throw exception;
        }

        // The column name comes from timestampType and is placed into the SQL text. It is never
        // bound as a parameter.
        String sqlUpdateAols = String.format( TEMPLATE_UPDATE_AOLS_TSDB, schema, timestampType.getId() );
        String sqlInsertAols = String.format( TEMPLATE_INSERT_AOLS_TSDB, schema, timestampType.getId() );

        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 7 );
        // The existing row decides between UPDATE and INSERT. The two statements take their
        // parameters in different orders.
        LogicalTerminalStatus status = getLogicalTerminalStatus(ltName);
        if (status!=null) {
            parameter.add( new SqlParameter( ltName, Types.CHAR ) );
            execute( sqlUpdateAols, parameter );
        } else {
            parameter.add( new SqlParameter( ltName, Types.CHAR ) );
            execute( sqlInsertAols, parameter );
        }
        LOGGER.exiting( CLAZZ, "updateLtTimestamp" );
    }

    /**
     * Updates or creates the status entry of the LT and sets the specified
     * time-stamp to the given value.
     *
     * @param ltName
     *            LT name.
     * @param timestampType
     *            Type of the time-stamp to be updated.
     * @param timestamp
     *            New time-stamp.
     * @throws DatabaseException
     */
    public void updateLtTimestamp( String ltName, AbstractLogicalTerminalStatus.TimestampType timestampType, Date timestamp ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "updateLtTimestamp", new Object[] {ltName,timestampType,timestamp} );
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (ltName == null) {
            exception = new IllegalArgumentException( "LT name must not be null" );
        } else {
            if (ltName.length() != 9) {
                exception = new IllegalArgumentException( "LT name must have a length of 9 character" );
            } else {
                if (timestampType == null) {
                    exception = new IllegalArgumentException( "timestampType must not be null" );
                }
            }
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "updateLtTimestamp", exception );
            throw exception;
        }

        String sqlUpdateAols = String.format( TEMPLATE_UPDATE_AOLS_TS, schema, timestampType.getId() );
        String sqlInsertAols = String.format( TEMPLATE_INSERT_AOLS_TS, schema, timestampType.getId() );

        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 7 );
        LogicalTerminalStatus status = getLogicalTerminalStatus(ltName);
        // UPDATE expects the new value before LTNAME.
        if (status!=null) {
            parameter.add( new SqlParameter( convertToTimestamp( timestamp ), java.sql.Types.TIMESTAMP ) );
            parameter.add( new SqlParameter( ltName, Types.CHAR ) );
            execute( sqlUpdateAols, parameter );
        } else {
            // INSERT expects LTNAME before the new value. A null timestamp is written as SQL NULL.
            parameter.add( new SqlParameter( ltName, Types.CHAR ) );
            parameter.add( new SqlParameter( convertToTimestamp( timestamp ), java.sql.Types.TIMESTAMP ) );
            execute( sqlInsertAols, parameter );
        }
        LOGGER.exiting( CLAZZ, "updateLtTimestamp" );
    }

    /**
     * Updates an existing user preference in the database.
     *
     * @param userPreference
     *            User preference.
     * @throws DatabaseException
     */
    public void updateUserPreference( UserPreference userPreference ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "updateUserPreference", userPreference );
        String sqlUpdate = String.format( TEMPLATE_UPDATE_UPREF, schema );

        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (userPreference == null) {
            exception = new IllegalArgumentException( "item must not be null" );
        } else {
            if (userPreference.getId() == null) {
                exception = new IllegalArgumentException( "item.id must not be null" );
            } else {
                if (userPreference.getUserId() == null) {
                    exception = new IllegalArgumentException( "item.userId must not be null" );
                } else {
                    if (userPreference.getType() == null) {
                        exception = new IllegalArgumentException( "item.type must not be null" );
                    } else {
                        if (userPreference.getValue() == null) {
                            exception = new IllegalArgumentException( "item.criteria must not be null" );
                        }
                    }
                }
            }
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "updateUserPreference", exception );
            throw exception;
        }

        // Update database.
        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 7 );
        try {
            byte[] utf8bytes = null;
            parameter.add( new SqlParameter( userPreference.getUserId(), Types.CHAR ) );
            parameter.add( new SqlParameter( userPreference.getScope(), Types.CHAR ) );
            parameter.add( new SqlParameter( userPreference.getType(), Types.CHAR ) );
            if (userPreference.getName()!=null) {
                utf8bytes = userPreference.getName().getBytes( "UTF-8" );
            } else {
                utf8bytes = null;
            }
            parameter.add( new SqlParameter( utf8bytes, Types.VARBINARY ) );
            if (userPreference.getDescription()!=null) {
                utf8bytes = userPreference.getDescription().getBytes( "UTF-8" );
            } else {
                utf8bytes = null;
            }
            parameter.add( new SqlParameter( utf8bytes, Types.VARBINARY ) );
            utf8bytes = userPreference.getValue().getBytes( "UTF-8" );
            parameter.add( new SqlParameter( utf8bytes, Types.VARBINARY ) );
            // UPR_ID is added last because it belongs to the WHERE clause that follows the SET
            // list.
            parameter.add( new SqlParameter( userPreference.getId(), Types.CHAR ) );
        } catch (UnsupportedEncodingException e) {
            LOGGER.logp( Level.SEVERE, CLAZZ, "updateUserPreference", "Failed to convert a string to UTF-8 encoding [{0}]", e.getMessage() );
            exception = null;
            DatabaseException internalError = new DatabaseException( AdoMessages.AOF_INTERNAL_ERROR_0 );
            LOGGER.throwing( CLAZZ, "updateUserPreference", internalError );
            throw internalError;
        }
        execute( sqlUpdate, parameter );
        LOGGER.exiting( CLAZZ, "updateUserPreference" );
    }

    /**
     * Deletes a user preference from the database.
     *
     * @param id
     *            Identifier of the user preference that should be deleted from
     *            the database.
     * @throws DatabaseException
     */
    public void deleteUserPreference( String id ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "deleteUserPreference", id );
        String sqlDelete = String.format( TEMPLATE_DELETE_UPREF, schema );

        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (id == null) {
            exception = new IllegalArgumentException( "id must not be null" );
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "deleteUserPreference", exception );
            throw exception;
        }

        // Delete from database.
        execute( sqlDelete, Arrays.asList( new SqlParameter( id, Types.CHAR ) ) );
        LOGGER.exiting( CLAZZ, "deleteUserPreference" );
    }

    /**
     * Returns the date of the last event entry in the database.
     *
     * @return Returns the date of the last event entry or null if no event entry
     *         exists in the database.
     * @throws DatabaseException
     */
    public Date getLastEventDate() throws DatabaseException {
        LOGGER.entering( CLAZZ, "getLastEventDate" );
        String sqlSelect = String.format( TEMPLATE_SELECT_LAST_EVENT_DATE, schema );
        List<Date> list = null;
        Date result = null;

        // MAX() without GROUP BY always returns one row; on an empty table its value is NULL, so
        // the result is null.
        list = select( sqlSelect, null, new DateMapper() );
        if ((list != null) && (list.size() > 0)) {
            result = list.get( 0 );
        }

        LOGGER.exiting( CLAZZ, "getLastEventDate", result );
        return result;
    }

    /**
     * Returns a list of unique field values used in events stored in the
     * database.
     *
     * @param filterProperty
     *            Name of the property for which the unique values should be
     *            returned. Possible values are: ou, service, systemId,
     *            component, searchKey, messageFlow, executionGroup, broker
     * @param filterValue
     *            value filter
     * @return Returns a list of unique field values used in events stored in the
     *         database.
     * @throws DatabaseException
     */
    public List<String> getEventValues( String filterProperty, String filterValue ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getEventValues", filterProperty );
        String field = null;

        // filterProperty must not be null. Names are matched case-insensitively, unlike the
        // case-sensitive keys in getEventDataList.
        if (filterProperty.equalsIgnoreCase( "ou" )) {
            field = "EV_OU_NAME";
        } else if (filterProperty.equalsIgnoreCase( "service" )) {
            field = "EV_SERVICE_NAME";
        } else if (filterProperty.equalsIgnoreCase( "systemid" )) {
            field = "EV_SYSTEM_ID";
        } else if (filterProperty.equalsIgnoreCase( "component" )) {
            field = "EV_COMP_NAME";
        } else if (filterProperty.equalsIgnoreCase( "searchkey" )) {
            field = "EV_SEARCHKEY";
        } else if (filterProperty.equalsIgnoreCase( "messageFlow" )) {
            field = "EV_MSG_FLOW_NAME";
        } else if (filterProperty.equalsIgnoreCase( "executionGroup" )) {
            field = "EV_EXECUTION_GRP";
        } else if (filterProperty.equalsIgnoreCase( "broker" )) {
            field = "EV_BROKER_NAME";
        }

        if (field == null) {
            IllegalArgumentException ex = new IllegalArgumentException( "field is unknown" );
            LOGGER.throwing( CLAZZ, "getEventValues", ex );
            throw ex;
        }

        String sqlSelect = String.format( TEMPLATE_SELECT_EVENT_VALUES, schema, field );
        List<SqlParameter> parameters = null;
        if(!StringUtil.isEmpty( filterValue ))
        {
            // '*' becomes the SQL wildcard '%'. For example, "ab*" is sent as "ab%".
            if (filterValue.contains( "*" )) {
                filterValue = filterValue.replace( "*", "%" );
            }
            // The condition belongs to the WHERE clause, ahead of the FOR READ ONLY clause.
            sqlSelect = sqlSelect.replace( " FOR READ ONLY", " AND " + field + " LIKE ? FOR READ ONLY" );
            parameters = new ArrayList<SqlParameter>( 1 );
            parameters.add( new SqlParameter( filterValue, Types.CHAR ) );
        }

        List<String> eventValues = select( sqlSelect, parameters, new StringMapper() );

        LOGGER.exiting( CLAZZ, "getEventValues", eventValues );
        return eventValues;
    }

    /**
     * Returns a list of events stored in the database.
     *
     * @param events
     *            Output list that is filled with the resulting events.
     * @param startRow
     *            Offset of the first row in the result set that should be
     *            returned.
     * @param limit
     *            Maximum number of rows in the result set that should be
     *            returned.
     * @param execFilter
     *            Object containing the filter criteria for the query. A list of
     *            values can be specified for each criteria entry (field
     *            name:search:string) and field (name:date). The values of the
     *            criteria entries are linked either with AND or OR depending on
     *            the operator property of the filter object.<br>
     *            If the query uses field:searchstring, the searchstring can use
     *            wildcards with '*'.<br>
     *            If null or colfilter is null, returns all events.
     * @param lastTimestamp
     *            date to start retrieving events
     * @param ousDependingOnRole
     *            OU names the events are restricted to; no restriction if null
     *            or empty.
     * @return Returns the number of events found.
     * @throws DatabaseException
     */
    public int getEventDataList( List<EventData> events, int startRow, int limit, Filter execFilter, Date lastTimestamp, Set<String> ousDependingOnRole ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getEventDataList", new Object[] {startRow,limit,execFilter,lastTimestamp,ousDependingOnRole} );
        int result = 0;
        List<SqlParameter> parameters = new ArrayList<SqlParameter>();

        // With a null list, rows are collected into a local list and only the total count reaches
        // the caller.
        if (events == null) {
            events = new ArrayList<EventData>();
        }

        Map<String, List<String>> colFilter = null;
        // Without a filter, the operator defaults to OR, but it is only used when criteria exist.
        Filter.Operator operator = Filter.Operator.OR;

        if (execFilter != null) {
            colFilter = execFilter.getCriteria();
            operator = execFilter.getOperator();
        }

        StringBuilder where = new StringBuilder( 64 );

        // Parameters are added in the same order their placeholders appear: last timestamp, then
        // OU names, then the filter criteria.
        if (lastTimestamp != null) {
            if (where.length() == 0) {
                where.append( "WHERE " );
            } else {
                where.append( " AND " );
            }
            where.append( "EV_STORE_LTS > ?" );
            parameters.add( new SqlParameter( convertToTimestamp( lastTimestamp ), Types.TIMESTAMP ) );
        }
        
        // Each OU gets its own placeholder. For example, three OUs give "EV_OU_NAME IN ( ?, ?, ?
        // )".
        if((ousDependingOnRole!=null)&&(ousDependingOnRole.size()>0)) {
            if (where.length() == 0) {
                where.append( "WHERE EV_OU_NAME IN ( " );
            } else {
                where.append( " AND EV_OU_NAME IN ( " );
            }
            boolean first = true;
            for(String ou: ousDependingOnRole) {
                if (first) {
                    where.append( "?" );
                    first = false;
                } else {
                    where.append( ", ?" );
                }
                parameters.add( new SqlParameter( ou, Types.CHAR ) );
            }
            where.append( " )" );
        }

        if (colFilter != null) {
            StringBuilder filter = new StringBuilder( 64 );
            String joinOperator = " AND ";
            List<String> filterCriteria;

            // The operator joins the per-field groups; within one field the entries are always
            // joined by OR.
            if (Filter.Operator.OR.equals( operator )) {
                joinOperator = " OR ";
            }

            // The map keys are matched case-sensitively. The fixed order of these checks decides
            // both the text order and the parameter order.
            if (colFilter.containsKey( "eventId" )) {
                filterCriteria = colFilter.get( "eventId" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_ID", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "ou" )) {
                filterCriteria = colFilter.get( "ou" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_OU_NAME", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "service" )) {
                filterCriteria = colFilter.get( "service" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_SERVICE_NAME", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "systemId" )) {
                filterCriteria = colFilter.get( "systemId" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_SYSTEM_ID", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "component" )) {
                filterCriteria = colFilter.get( "component" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_COMP_NAME", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "messageFlow" )) {
                filterCriteria = colFilter.get( "messageFlow" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_MSG_FLOW_NAME", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "executionGroup" )) {
                filterCriteria = colFilter.get( "executionGroup" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_EXECUTION_GRP", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "broker" )) {
                filterCriteria = colFilter.get( "broker" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_BROKER_NAME", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "businessGroup" )) {
                filterCriteria = colFilter.get( "businessGroup" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_BUS_GRP_ID", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "messageGroup" )) {
                filterCriteria = colFilter.get( "messageGroup" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_MSG_GRP_ID", filterCriteria, filter, parameters );
            }

            if (colFilter.containsKey( "searchKey" )) {
                filterCriteria = colFilter.get( "searchKey" );
                if (filter.length() > 0) {
                    filter.append( joinOperator );
                }
                appendCondition( "EV_SEARCHKEY", filterCriteria, filter, parameters );
            }

            // The criteria are wrapped in parentheses so an OR between fields cannot escape the
            // AND with the timestamp and OU restrictions. For example: "WHERE EV_STORE_LTS > ? AND
            // (( EV_OU_NAME IN (?) ) OR ( EV_SERVICE_NAME LIKE ? { ESCAPE '$' } ))".
            if (filter.length() > 0) {
                if (where.length() == 0) {
                    where.append( "WHERE (" ).append( filter ).append( ")" );
                } else {
                    where.append( " AND (" ).append( filter ).append( ")" );
                }
            }
        }

        // The returned value is the total number of matching rows, while the list receives at most
        // limit entries starting after startRow rows.
        result = select( events, String.format( TEMPLATE_SELECT_EVENTS, schema, where.toString() ), parameters, new EventDataMapper(), startRow, limit );
        LOGGER.exiting( CLAZZ, "getEventDataList", result );
        return result;
    }

    /**
     * Returns a list of SFD events stored in the database which were processed in
     * the last 24 hrs
     *
     * @return Returns a list of SFD events stored in the database which were processed
     * in last 24 hrs and has search key = ltName.
     * @throws DatabaseException
     */
    public List<EventData> getEventDataListSfd( String ltName ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getEventDataListSfd" );
        // Only events for the search key from the service 'DNF_FSM' within the last 24 hours are
        // returned, newest first.
        String sqlSelect = String.format( TEMPLATE_SELECT_EVENTS_SFD_LTNAME, schema );
        // The result is always a new list, empty when nothing matched, never null.
        List<EventData> result = new Vector<EventData>();
        List<EventData> list = null;
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (ltName == null) {
            exception = new IllegalArgumentException( "ltName must not be null" );
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "getEventDataListSfd", exception );
            throw exception;
        }

        List<SqlParameter> parameter = new ArrayList<SqlParameter>();
        parameter.add( new SqlParameter( ltName, Types.CHAR ) );

        list = select( sqlSelect, parameter, new EventDataMapper() );
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                result.add( list.get( i ) );
            }
        }

        LOGGER.exiting( CLAZZ, "getEventDataListSfd" );
        return result;
    }

    /**
     * Returns a list of events stored in the database for the service of the
     * specified record which occurred within the minute up to the date of that
     * record.
     *
     * @return Returns a list of events stored in the database.
     * @throws DatabaseException
     */
    public List<EventData> getEventDataListRecover( String ltName, EventData sourceRecord ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getEventDataListRecover" );
        String sqlSelect = String.format( TEMPLATE_SELECT_EVENTS_REC_LTNAME, schema );
        List<EventData> result = new Vector<EventData>();
        List<EventData> list = null;
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (sourceRecord == null) {
            exception = new IllegalArgumentException( "record must not be null" );
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "getEventDataListRecover", exception );
            throw exception;
        }

        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 3 );
        // The window runs from 60 seconds before the record's timestamp up to 1 ms after it. For a
        // record at time T the query matches T - 60000 ms <= EV_GMT_TSTMP <= T + 1 ms. startDate
        // feeds the upper bound and endDate the lower bound, matching the placeholder order in the
        // template.
        Date startDate   = new Date(sourceRecord.getDate().getTime() + 1);
        Date endDate     = new Date(sourceRecord.getDate().getTime() - (60*1000));
        // build like parameter depending on given service name
        String service = sourceRecord.getService(); 
        if(service!=null) {
            // The service name is used as a prefix match. Without a service name, every service
            // starting with "DNF_ILS_" is included.
            service = service+'%';
        } else {
            service = "DNF_ILS_%";
        }
        parameter.add( new SqlParameter( service, Types.CHAR ) );
        // These are java.util.Date values declared as TIMESTAMP, so setParameters converts them
        // and binds them as UTC.
        parameter.add( new SqlParameter( startDate, java.sql.Types.TIMESTAMP ) );
        parameter.add( new SqlParameter( endDate, java.sql.Types.TIMESTAMP ) );

        list = select( sqlSelect, parameter, new EventDataMapper() );
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                result.add( list.get( i ) );
            }
        }

        LOGGER.exiting( CLAZZ, "getEventDataListRecover" );
        return result;
    }

    /**
     * Returns the latest trigger lost event stored in the database for the
     * specified LT name.
     *
     * @param ltName
     *            LT name.
     * @return Returns the latest trigger lost event stored in the database for the
     *         specified LT name.
     * @throws DatabaseException
     */
    public EventData getTriggerLostEventData( String ltName ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getTriggerLostEventData" );
        String sqlSelect = String.format( TEMPLATE_SELECT_EVENT_REC_LTNAME, schema );
        EventData eventData = null;
        List<EventData> list = null;
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (ltName == null) {
            exception = new IllegalArgumentException( "ltName must not be null" );
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "getTriggerLostEventData", exception );
            throw exception;
        }

        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 1 );
        parameter.add( new SqlParameter( ltName, Types.CHAR ) );

        list = select( sqlSelect, parameter, new EventDataMapper() );
        // FETCH FIRST 1 ROW in the template limits the list to at most one event, the latest.
        if ((list != null) && (list.size() == 1)) {
            eventData = list.get( 0 );
        }
        LOGGER.exiting( CLAZZ, "getTriggerLostEventData", eventData );
        return eventData;
    }

    /**
     * Returns the date of the latest trigger lost event stored in the database
     * for the specified LT name.
     *
     * @param ltName
     *            LT name.
     * @return Returns the date of the latest trigger lost event stored in the
     *         database for the specified LT name.
     * @throws DatabaseException
     */
    public Date getTriggerLostDate( String ltName ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getTriggerLostDate" );
        EventData eventData = null;
        Date date = null;
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (ltName == null) {
            exception = new IllegalArgumentException( "ltName must not be null" );
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "getTriggerLostDate", exception );
            throw exception;
        }

        eventData = getTriggerLostEventData( ltName );
        if (eventData != null) {
            date = eventData.getDate();
        }
        LOGGER.exiting( CLAZZ, "getTriggerLostDate", date );
        return date;
    }

    /**
     * Retrieves information about the last availability and life-signs of the
     * specified LT.
     *
     * @param ltName
     *            LT name.
     * @return Returns a keep-alive object holding the information about the last
     *         availability and life-signs of the specified LT. If no information
     *         was found a null object is returned.
     * @throws DatabaseException
     */
    public LogicalTerminalStatus getLogicalTerminalStatus( String ltName ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getLogicalTerminalStatus" );
        String sqlSelect = String.format( TEMPLATE_SELECT_AOLS_LTNAME, schema );
        LogicalTerminalStatus keepAlive = null;
        List<LogicalTerminalStatus> list = null;
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (ltName == null) {
            exception = new IllegalArgumentException( "ltName must not be null" );
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "getLogicalTerminalStatus", exception );
            throw exception;
        }

        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 1 );
        parameter.add( new SqlParameter( ltName, Types.CHAR ) );

        list = select( sqlSelect, parameter, new LogicalTerminalStatusMapper() );
        // Any count other than exactly one row gives null, so duplicate LTNAME rows are reported
        // the same as a missing one.
        if ((list != null) && (list.size() == 1)) {
            keepAlive = list.get( 0 );
        }
        LOGGER.exiting( CLAZZ, "getLogicalTerminalStatus", keepAlive );
        return keepAlive;
    }

    /**
     * Retrieves the updated states of the LTs.
     *
     * @param updateDate
     *            Defines the date since when the updated states of the LTs should
     *            be returned.
     * @return Returns the updated states of the LTs
     * @throws DatabaseException
     */
    public List<LogicalTerminalStatus> getUpdatedLogicalTerminalStates( String updateDate ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getUpdatedLogicalTerminalStates" );
        String sqlSelect = String.format( TEMPLATE_SELECT_AOLS_UPDATED, schema );
        List<LogicalTerminalStatus> result = new ArrayList<LogicalTerminalStatus>();
        List<LogicalTerminalStatus> list = null;
        // Without a date, the lower bound is the start of 1970, so every row with a later
        // UPDATE_UTS is returned.
        if (updateDate == null) {
            updateDate = "1970-01-01 00:00:00.000000";
        } else {
            // This turns the 'T' form produced by LogicalTerminalStatusMapper back into the
            // database text form by putting a blank at index 10. The string must have at least 11
            // characters, or substring throws StringIndexOutOfBoundsException.
            updateDate = updateDate.substring( 0, 10 ) + " " + updateDate.substring( 11 );
        }

        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 1 );
        // The bound is passed as text and compared with UPDATE_UTS, so it must be in the database
        // timestamp text format.
        parameter.add( new SqlParameter( updateDate, Types.CHAR ) );

        list = select( sqlSelect, parameter, new LogicalTerminalStatusMapper() );
        if ((list != null) && (list.size() > 0)) {
            for (LogicalTerminalStatus item : list) {
                result.add( item );
            }
        }

        LOGGER.exiting( CLAZZ, "getUpdatedLogicalTerminalStates", result );
        return result;
    }

    /**
     * Retrieves the user preference specified by the identifier.
     *
     * @param id
     *            Identifier of the user preference.
     * @return Returns the user preference or null if no user preference was found
     *         for the specified identifier.
     * @throws DatabaseException
     */
    public UserPreference getUserPreference( String id ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getUserPreference" );
        String sqlSelect = String.format( TEMPLATE_SELECT_UPREF_BYID, schema );
        UserPreference userPreference = null;
        List<UserPreference> list = null;
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (id == null) {
            exception = new IllegalArgumentException( "id must not be null" );
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "getUserPreference", exception );
            throw exception;
        }

        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 1 );
        parameter.add( new SqlParameter( id, Types.CHAR ) );

        list = select( sqlSelect, parameter, new UserPreferenceMapper() );
        // Any count other than exactly one row gives null.
        if ((list != null) && (list.size() == 1)) {
            userPreference = list.get( 0 );
        }
        LOGGER.exiting( CLAZZ, "getUserPreference", userPreference );
        return userPreference;
    }

    /**
     * Retrieves a list of user preferences for the specified identifier and type.
     *
     * @param userId
     *            identity of the user.
     * @param type
     *            Type of the preferences that should be found.
     * @return Returns a list of user preferences for the specified identifier and
     *         type.
     * @throws DatabaseException
     */
    public List<UserPreference> getUserPreferences( String userId, String type ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getUserPreferences", new Object[] {userId, type} );
        String sqlSelect = String.format( TEMPLATE_SELECT_UPREF, schema );
        List<UserPreference> preferenceList = null;
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (userId == null) {
            exception = new IllegalArgumentException( "userId must not be null" );
        } else {
            if (type == null) {
                exception = new IllegalArgumentException( "type must not be null" );
            }
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "getUserPreferences", exception );
            throw exception;
        }

        List<SqlParameter> parameter = new ArrayList<SqlParameter>( 2 );
        parameter.add( new SqlParameter( userId, Types.CHAR ) );
        parameter.add( new SqlParameter( type, Types.CHAR ) );

        preferenceList = select( sqlSelect, parameter, new UserPreferenceMapper() );

        LOGGER.exiting( CLAZZ, "getUserPreferences", preferenceList );
        return preferenceList;
    }

    /**
     * Retrieves a list of user preferences filtered by a name filter for the
     * specified user identifier and type.
     *
     * @param userId
     *            identity of the user.
     * @param type
     *            Type of the preferences that should be found.
     * @param nameFilter
     *            Filter with wildcards '*' for the name of the preferences that
     *            should be selected in the result list.
     * @return Returns a list of user preferences for the specified identifier and
     *         type.
     * @throws DatabaseException
     */
    public List<UserPreference> getUserPreferences( String userId, String type, String nameFilter ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "getUserPreferences", new Object[] {userId, type, nameFilter} );
        List<UserPreference> result = null;
        IllegalArgumentException exception = null;

        // Parameter checks. 
        if (userId == null) {
            exception = new IllegalArgumentException( "userId must not be null" );
        } else {
            if (type == null) {
                exception = new IllegalArgumentException( "type must not be null" );
            } else {
                if (nameFilter == null) {
                    exception = new IllegalArgumentException( "name must not be null" );
                }
            }
        }

        // Raise the expected parameter validation exception.
        if (exception != null) {
            LOGGER.throwing( CLAZZ, "getUserPreferences", exception );
            throw exception;
        }

        // The name filter is applied in memory to the full list for the user and type, so the sort
        // order by UPR_NAME is kept.
        List<UserPreference> preferenceList = getUserPreferences( userId, type );

        if (preferenceList != null) {
            Pattern pattern = null;
            StringBuilder patternBuilder = new StringBuilder( nameFilter.length() );
            int start = 0;
            int end;
            int nameFilterLength = nameFilter.length();

            // Generate pattern from search expression using '*' wildcard.
            while (start < nameFilterLength) {
                // Literal segments are quoted and each '*' becomes ".*". For example, "ab*c"
                // becomes "\Qab\E.*\Qc\E". Consecutive '*' just add more ".*", and an empty filter
                // yields "^$", which matches only empty names.
                end = nameFilter.indexOf( '*', start );
                if (end == -1) {
                    patternBuilder.append( Pattern.quote( nameFilter.substring( start ) ) );
                    start = nameFilterLength;
                } else {
                    if (end > start) {
                        patternBuilder.append( Pattern.quote( nameFilter.substring( start, end ) ) );
                    }
                    patternBuilder.append( ".*" );
                    start = end + 1;
                }
            }
            // The anchors make the pattern match the whole name. The flags make the comparison
            // case-insensitive, including non-ASCII letters.
            pattern = Pattern.compile( "^" + patternBuilder.toString() + "$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );

            // Filter list.
            result = new ArrayList<UserPreference>( preferenceList.size() );
            for (UserPreference item : preferenceList) {
                // Preferences without a name never match, whatever the filter.
                if (item.getName() != null && pattern.matcher( item.getName() ).matches()) {
                    result.add( item );
                }
            }
        }

        LOGGER.exiting( CLAZZ, "getUserPreferences", result );
        return result;
    }

    // Database actions

    /**
     * Executes a simple native SQL prepared statement.
     *
     * @param sql
     *            SQL statement.
     * @param parameters
     *            List of parameter values.
     */
    protected SQLWarning execute( String sql, List<SqlParameter> parameters ) throws DatabaseException {
        LOGGER.entering( CLAZZ, "execute", new Object[] {sql,parameters} );
        SQLWarning warnings = null;
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            // Try to obtain a new connection to the database...
            try {
                connection = getConnection();
                ps = connection.prepareStatement( sql );
                setParameters( ps, parameters );
                ps.executeUpdate();
            }
            // If the statement execution failed, try to refresh the connection and repeat the execution 
            catch (SQLException SQLex) {
                // On the first failure, the statement and connection are released and the whole
                // sequence is tried once more on a fresh connection. A second failure reaches the
                // outer catch and becomes a DatabaseException carrying the SQL text.
                if (ps != null)
                    ps.close();
                if (connection != null) {
                    if (!connection.isClosed()) {
                        if (connection.getAutoCommit()) {
                            connection.close();
                        }
                    }
                }
                connection = getConnection();
                ps = connection.prepareStatement( sql );
                setParameters( ps, parameters );
                ps.executeUpdate();
            }
            // Warnings are read before the statement is closed, because they are no longer
            // available after close.
            warnings = ps.getWarnings();
            ps.close();
            ps = null;
        } catch (SQLException e) {
            DatabaseException ex = createDatabaseException( sql, e );
            ex.printStackTrace();
            LOGGER.throwing( CLAZZ, "execute", ex );
            throw ex;
        } finally {
            try {
                if (ps != null)
                    ps.close();
                if (connection != null) {
                    if (!connection.isClosed()) {
                        if (connection.getAutoCommit()) {
                            connection.close();
                        }
                    }
                }
            } catch (SQLException e) {
                LOGGER.logp( Level.SEVERE, CLAZZ, "execute", "Failed to release database resources [%0]", e );
            }
        }
        LOGGER.exiting( CLAZZ, "execute", warnings );
        return warnings;
    }

    /**
     * Executes a SQL query and returns a subset of the result set.
     *
     * @param list
     *            List for the resulting objects of the query.
     * @param sql
     *            SQL statement.
     * @param parameters
     *            List of parameter values.
     * @param resultSetMapper
     *            Result set mapper that converts a row in the result set into an
     *            object.
     * @param startRow
     *            Position of the first row that should be returned.
     * @param maxRows
     *            Maximum number of rows that should be returned.
     * @return Returns the number of resulting rows.
     * @throws DatabaseException
     */
    protected <T> int select( List<T> list, String sql, List<SqlParameter> parameters, ResultSetMapper<T> resultSetMapper, int startRow, int maxRows) throws DatabaseException {
        LOGGER.entering( CLAZZ, "select", new Object[] {sql,parameters,startRow,maxRows} );
        int rowCount = 0;
        if (list == null) {
            list = new ArrayList<T>();
        }

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Try to obtain a new connection to the database...
            try {
                connection = getConnection();
                // The result set has to be scrollable because absolute() and last() are used
                // below; a forward-only result set could not support them.
                ps = connection.prepareStatement( sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
                setParameters( ps, parameters );
                rs = ps.executeQuery();
            }
            // If the statement execution failed, try to refresh the connection and repeat the execution 
            catch (SQLException SQLex) {
                // On the first failure, the statement and connection are released and the query is
                // tried once more on a fresh connection. Only a second failure is reported.
                if (ps != null)
                    ps.close();
                if (connection != null) {
                    if (!connection.isClosed()) {
                        if (connection.getAutoCommit()) {
                            connection.close();
                        }
                    }
                }
                connection = getConnection();
                ps = connection.prepareStatement( sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
                setParameters( ps, parameters );
                rs = ps.executeQuery();
            }
            // Positioning on row startRow means the following next() lands on row startRow + 1, so
            // startRow is the number of rows skipped. For example, startRow 100 with maxRows 50
            // maps rows 101 to 150. A startRow past the end leaves the cursor after the last row,
            // and the page comes back empty.
            if (startRow > 0) {
                rs.absolute( startRow );
            }
            // -1 means no limit. Any other negative value maps no rows, but the total count is
            // still computed.
            if (maxRows == -1) {
                maxRows = Integer.MAX_VALUE;
            }
            // The list passed in is appended to and never cleared, so rows from earlier calls stay
            // ahead of this page.
            for (int i = 0; (i < maxRows) && (rs.next()); i++) {
                list.add( resultSetMapper.map( rs ) );
            }
            // Moving to the last row gives the total number of rows the query matched, not the
            // number mapped into the list. For example, 250 matching rows with a page of 50
            // returns 250. An empty result makes last() return false, so the count stays 0.
            if (rs.last()) {
                rowCount = rs.getRow();
            }
        } catch (SQLException e) {
            DatabaseException ex = createDatabaseException( sql, e );
            LOGGER.throwing( CLAZZ, "select", ex );
            throw ex;
        } catch (UnsupportedEncodingException e) {
            LOGGER.logp( Level.SEVERE, CLAZZ, "select", "Failed to convert a string to UTF-8 encoding [{0}]", e.getMessage() );
            DatabaseException ex = new DatabaseException( AdoMessages.AOF_INTERNAL_ERROR_0 );
            LOGGER.throwing( CLAZZ, "select", ex );
            throw ex;
        } finally {
            try {
                // Closing the statement also closes its result set under JDBC, so the result set
                // is not closed separately.
                if (ps != null) {
                    ps.close();
                    ps = null;
                }
                if (connection != null) {
                    if (!connection.isClosed()) {
                        if (connection.getAutoCommit()) {
                            connection.close();
                        }
                    }
                }
            } catch (SQLException ex) {
                LOGGER.logp( Level.SEVERE, CLAZZ, "select", "Failed to release database resources [%0]", ex );
            }
        }
        LOGGER.exiting( CLAZZ, "select", rowCount );
        return rowCount;
    }

    /**
     * Executes a simple SQL query defined by a prepared statement.
     *
     * @param sql
     *            SQL statement.
     * @param parameters
     *            List of parameter values.
     * @param resultSetMapper
     *            Result set mapper that converts a row in the result set into an
     *            object.
     * @return Returns the list of resulting objects.
     */
    protected <T> List<T> select( String sql, List<SqlParameter> parameters, ResultSetMapper<T> resultSetMapper ) throws DatabaseException {
        // This form always returns a list, possibly empty, with all rows and no offset.
        List<T> list = new ArrayList<T>();
        select( list, sql, parameters, resultSetMapper, 0, -1 );
        return list;
    }

    /**
     * Fills the query parameters with values from a list of {@link SqlParameter}
     * objects.
     *
     * @param ps
     *            Prepared statement that should be used.
     * @param parameterList
     *            List of parameter objects.
     * @throws SQLException
     *             Thrown on SQL exceptions.
     */
    private void setParameters( PreparedStatement ps, List<SqlParameter> parameterList ) throws SQLException {
        LOGGER.entering( CLAZZ, "setParameters", new Object[] { ps, parameterList });
        Calendar tsGmt = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
        // A null parameter list binds nothing, so statements without placeholders can pass null.
        int parameterNumber = (parameterList != null) ? parameterList.size() : 0;
        for (int i = 0; i < parameterNumber; i++) {
            SqlParameter p = parameterList.get( i );
            int position = i + 1;
            // For a null value, the declared JDBC type is what the driver receives. Callers
            // therefore declare VARBINARY for byte arrays and TIMESTAMP for dates even when the
            // value may be null.
            if (p.getValue() == null) {
                LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter[" + position + "] is null" );
                ps.setNull( position, p.getType() );
            } else {
                // The runtime class of the value chooses the setter, and the declared type is
                // ignored here. Only java.util.Date values also look at the declared type, to
                // choose between TIMESTAMP and DATE.
                if (p.getValue() instanceof Character) {
                    Character value = (Character) p.getValue();
                    LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(Character)[" + position + "]" + value );
                    ps.setString( position, value.toString() );
                } else {
                    if (p.getValue() instanceof String) {
                        String value = (String) p.getValue();
                        LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(String)[" + position + "]" + value );
                        ps.setString( position, value );
                    } else {
                        if (p.getValue() instanceof Integer) {
                            Integer value = (Integer) p.getValue();
                            LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(Integer)[" + position + "]" + value );
                            ps.setInt( position, value );
                        } else {
                            if (p.getValue() instanceof Long) {
                                Long value = (Long) p.getValue();
                                LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(Long)[" + position + "]" + value );
                                ps.setLong( position, value );
                            } else {
                                if (p.getValue() instanceof Boolean) {
                                    Boolean value = (Boolean) p.getValue();
                                    LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(Boolean)[" + position + "]" + value );
                                    ps.setBoolean( position, value );
                                } else {
                                    if (p.getValue() instanceof java.util.Date) {
                                        if (p.getType() == java.sql.Types.TIMESTAMP) {
                                            java.sql.Timestamp value = convertToTimestamp( (java.util.Date) p.getValue() );
                                            LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(Timestamp)[" + position + "]" + value );
                                            // Timestamps are bound with a GMT calendar so the
                                            // stored value is UTC, the same basis as "CURRENT
                                            // TIMESTAMP - CURRENT TIMEZONE" in the templates.
                                            ps.setTimestamp( position, value, tsGmt );
                                        } else {
                                            if (p.getType() == java.sql.Types.DATE) {
                                                java.sql.Date value = convertToDate( (java.util.Date) p.getValue() );
                                                LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(Date)[" + position + "]" + value );
                                                ps.setDate( position, value, tsGmt );
                                            }
                                        }
                                    } else {
                                        if (p.getValue() instanceof byte[]) {
                                            byte[] value = (byte[]) p.getValue();
                                            LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(byte[])[" + position + "]" + value );
                                            ps.setBytes( position, value );
                                        } else {
                                            Object value = p.getValue();
                                            LOGGER.logp( java.util.logging.Level.FINER, CLAZZ, "setParameters", "Parameter(Object)[" + position + "]" + value );
                                            ps.setObject( position, value );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        LOGGER.exiting( CLAZZ, "setParameters" );
    }

    /**
     * Adds a filter condition to the additional SQL query clause.
     *
     * @param field
     *            Event field that should be used for filtering.
     * @param filterCriteria
     *            List of filter criteria that should be added to the clause. The
     *            filter criteria are connected by OR.
     * @param filter
     *            Current SQL query clause to which the new filter criteria should
     *            be added.
     * @param parameters
     *            Input/output list of parameters. The objects in the given filter
     *            list are added to the parameter list.
     */
    private void appendCondition( String field, List<String> filterCriteria, StringBuilder filter, List<SqlParameter> parameters ) {
        // Each entry with '*' becomes its own LIKE term, and all other entries share one IN list.
        // The terms are joined by OR inside one parenthesised group.
        StringBuilder like = new StringBuilder( filterCriteria.size() * 32 );
        StringBuilder in = new StringBuilder( filterCriteria.size() * 32 );
        List<SqlParameter> likeParameters = new ArrayList<SqlParameter>();
        List<SqlParameter> inParameters = new ArrayList<SqlParameter>();
        String value;

        filter.append( "( " );
        for (String filterEntry : filterCriteria) {
            if (filterEntry.contains( "*" )) {
                // '$' is the escape character declared in the LIKE clause below. It must be
                // doubled first, otherwise the '$' added before '%' and '_' would be doubled too.
                // '*' is replaced last so the '%' it produces stays a wildcard. For example,
                // "a_b*" becomes "a$_b%".
                value = filterEntry.replace( "$", "$$" );
                value = value.replace( "%", "$%" );
                value = value.replace( "_", "$_" );
                value = value.replace( "*", "%" );
                // A pattern that does not end in '%' has to match up to the last stored character.
                // CHAR columns are padded with trailing blanks, so such a pattern is compared
                // against the right-trimmed column. For example, "*X" matches "abX" only after the
                // padding is removed.
                if (!value.endsWith( "%" )) {
                    like.append( "RTRIM(" ).append( field ).append( ")" );
                } else {
                    like.append( field );
                }
                // "{ ESCAPE '$' }" is the JDBC escape syntax for a LIKE escape character; the
                // driver translates it into native SQL.
                like.append( " LIKE ? { ESCAPE '$' } OR " );
                likeParameters.add( new SqlParameter( value, Types.CHAR ) );
            } else {
                in.append( "?," );
                inParameters.add( new SqlParameter( filterEntry, Types.CHAR ) );
            }
        }
        // LIKE terms are always written before the IN list, whatever order the entries came in.
        // Their parameters are added in the same order, so each placeholder gets the matching
        // value.
        if (like.length() > 0) {
            filter.append( like );
            parameters.addAll( likeParameters );
        }
        if (in.length() > 0) {
            // This drops the trailing comma left by the loop. For example, "?,?," becomes "?,?"
            // before the closing parenthesis is added.
            in.deleteCharAt( in.length() - 1 );
            in.append( ")" );
            filter.append( field ).append( " IN (" ).append( in );
            parameters.addAll( inParameters );
        } else {
            if (like.length() > 0) {
                // With no IN list, the text ends with the " OR " that followed the last LIKE term.
                // Those 4 characters are removed so the group closes cleanly. For example, ["B*"]
                // on EV_SERVICE_NAME yields "( EV_SERVICE_NAME LIKE ? { ESCAPE '$' } )".
                filter.delete( filter.length() - 4, filter.length() );
            }
        }
        filter.append( " )" );
    }

    /**
     * Convert a {@link Timestamp}.
     * 
     * @param date
     *            Supported objects are {@link Date} and {@link Timestamp}.
     * @return Returns converted timestamp or null if unable to convert timestamp.
     */
    private Timestamp convertToTimestamp( Date date ) {
        Timestamp result = null;

        // A Timestamp is passed through as is, so its nanoseconds are kept. Any other Date is
        // rebuilt from its milliseconds, and null yields null.
        if (date instanceof Timestamp) {
            result = (Timestamp) date;
        } else {
            if (date != null) {
                result = new Timestamp( date.getTime() );
            }
        }

        return result;
    }

    /**
     * Convert a {@link java.sql.Date}.
     * 
     * @param date
     *            Supported objects is {@link Date}.
     * @return Returns the converted date or null if unable to convert date.
     */
    private java.sql.Date convertToDate( Date date ) {
        java.sql.Date result = null;

        // The result keeps the full millisecond value. The GMT calendar given to setDate decides
        // which day is stored.
        if (date != null) {
            result = new java.sql.Date( date.getTime() );
        }

        return result;
    }

    /**
     * Helper method to create a DatabaseException with extended database exception
     * information.
     *
     * @param sql
     *            SQL command.
     * @param sqle
     *            Original SQL exception.
     * @return Returns pre formated database exception.
     */
    private DatabaseException createDatabaseException( String sql, SQLException sqle ) {
        // The message arguments are, in order: the SQL text, the vendor error code, the SQL state,
        // the message, and the localized message.
        return new DatabaseException( AdoMessages.DATABASE_EXECUTE_FAILED_5, new Object[] {sql,Integer.valueOf( sqle.getErrorCode() ),sqle.getSQLState(),sqle.getMessage(),sqle.getLocalizedMessage()} );
    }
}
