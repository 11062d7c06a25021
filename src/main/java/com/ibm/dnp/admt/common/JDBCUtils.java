/*
 * Turns prefixed properties into a JDBCAttributes and opens DB2 JDBC connections from it.
 * initialize fills the attributes, validate checks the required ones, and getDBConnection opens
 * one connection per thread, cached in a ThreadLocal until doneDBConnection closes and drops it.
 * getDataSource builds a DB2SimpleDataSource through the nested DB2 class, and getDataSource2
 * first asks on the console for missing credentials or returns a test data source. jdbcCleanup
 * closes result sets, statements and connections, logging to java.util.logging and, if set, to a
 * Reporting file logger.
 */
package com.ibm.dnp.admt.common;

import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.dnp.admt.AdminToolMessages;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class JDBCUtils {

	private static final String sourceClass = JDBCUtils.class.getName();
	private static final Logger logger = java.util.logging.Logger.getLogger(sourceClass);
	
	/**
	 * Holds each thread's open connection between getDBConnection and doneDBConnection; a thread
	 * that never calls doneDBConnection keeps its connection open.
	 */
	private static final ThreadLocal<Connection> connections
		= new ThreadLocal<Connection>();
	
	/**
	 * When non-null, getDataSource2 returns this instead of building one; it is static, so every
	 * thread shares it.
	 */
	private static DataSource junitDataSource;

	/**
	 * Optional extra target for jdbcCleanup messages; when null they go only to the
	 * java.util.logging logger.
	 */
	private static Reporting fileLogger;

	private JDBCUtils() { /*nop*/ }
	
	/**
	 * Convert a SQLException to a single-line hint. This takes the
	 * message, the SQL code, the SQL state, and the message of the direct
	 * cause, and writes the result.
	 * @param sqlEx
	 * @return
	 */
	public static final String sqlExceptionToHint(SQLException sqlEx) {
		// Example: message "Bad table", error code -204, state "42704" gives "Bad table;
		// SQLCODE=-204; SQLSTATE=42704". Each code is added only when the message does not already
		// contain that word, so it is not repeated.
		StringBuilder sb = new StringBuilder();
		String msg = sqlEx.getMessage();
		if (msg == null)
			msg = sqlEx.getClass().getName();
		sb.append(msg);
		if (!msg.contains("SQLCODE"))
			sb.append("; SQLCODE=").append(sqlEx.getErrorCode());
		if (!msg.contains("SQLSTATE"))
			sb.append("; SQLSTATE=").append(sqlEx.getSQLState());
		// Only the direct cause is added, not the rest of the cause chain.
		Throwable cause = sqlEx.getCause();
		if (cause != null) {
			msg = cause.getMessage();
			if (msg == null)
				msg = cause.getClass().getName();
			sb.append("; Cause=").append(msg);
		}
		return sb.toString();
	}

	/**
	 * Reads each key as keyPrefix plus a name, so prefix "db." reads "db.port". key and value are
	 * set just before each numeric setter so that a NumberFormatException is reported with the key
	 * and text that failed to parse.
	 */
	public static final void initialize(JDBCAttributes jdbc, String keyPrefix, Properties props, Properties rawProps)
			throws LocException
	{
		String MTH = "initialize";
		logger.entering(sourceClass, MTH);
		
		String key = null;
		String value = null;
		
		try {
			jdbc.setDriverClassName(props.getProperty(keyPrefix+"driverClass"));
	 		
	 		jdbc.setServer(props.getProperty(keyPrefix+"server"));
	 		key = keyPrefix+"port";
			value = props.getProperty(key);
			jdbc.setPort(value, -1);
	 		jdbc.setDatabase(props.getProperty(keyPrefix+"database"));
	 		jdbc.setSsid(props.getProperty(keyPrefix+"ssid"));
	 		
	 		jdbc.setAuthorization(props.getProperty(keyPrefix+"authorization"), true);
	 		jdbc.setUserID(props.getProperty(keyPrefix+"userID"));
	 		// The password is read only when a user ID is present.
	 		if (jdbc.getUserID() != null)
		 		jdbc.setPassword(props.getProperty(keyPrefix+"password"));
	 		
	 		key = keyPrefix+"driverType";
			value = props.getProperty(key);
			jdbc.setDriverType(value, 4);

	 		key = keyPrefix+"loginTimeout";
			value = props.getProperty(key);
			jdbc.setLoginTimeout(value, -1);
	 		
			jdbc.setSubprotocol(props.getProperty(keyPrefix+"subprotocol"));
			
	 		jdbc.setDescription(props.getProperty(keyPrefix+"description"));

	 		key = keyPrefix+"trace.level";
			value = props.getProperty(key);
			jdbc.setTraceLevel(value, -1);
			
			jdbc.setTraceFilePath(props.getProperty(keyPrefix+"trace.filePath"));
			
		} catch (NumberFormatException nfx) {
			CommonUtils.failInvalidProperty(key, value, rawProps);
		} finally {
			logger.exiting(sourceClass, MTH);
		}
	}
	
	/**
	 * A server needs a port (-1 means unset), and a database is always required. With driver type
	 * 2 an ssid is also required, but only when os.arch is "os390".
	 */
	public static final void validate(
		JDBCAttributes jdbc,
		String keyPrefix, Properties rawProps
	)
			throws LocException
	{
		if (jdbc.getServer() != null && jdbc.getPort() == -1) {
System.out.println("server=["+jdbc.getServer()+"]");
System.out.println("port=["+jdbc.getPort()+"]");

			CommonUtils.failMissingProperty(keyPrefix+"port", rawProps);
		}
		if (jdbc.getDatabase() == null)
			CommonUtils.failMissingProperty(keyPrefix+"database", rawProps);
		if (jdbc.getDriverType() == 2) {
			if (jdbc.getSsid() == null && "os390".equals(System.getProperty("os.arch")))
				CommonUtils.failMissingProperty(keyPrefix+"ssid", rawProps);
		}
	}
	
	/**
	 * Returns this thread's cached connection if one exists, ignoring jdbc on that call. Otherwise
	 * it opens one through a DataSource when no subprotocol is set, or through DriverManager with
	 * a built URL. SQL and class-loading errors are rethrown unchanged, and the exiting trace is
	 * logged only on success.
	 */
	public static final Connection getDBConnection(JDBCAttributes jdbc) throws Exception {
		String MTH = "initDB2Connection";
		logger.entering(sourceClass, MTH);

		Connection con = connections.get();
        if (con==null) {

		try {
			// Loading the driver class lets DriverManager find the driver for the URL below.
			Class.forName(jdbc.getDriverClassName());
			
			boolean fAutoCommit = true;
			
			if (jdbc.getSubprotocol()==null) {
				DataSource ds = DB2.createDataSource(jdbc);
				if (jdbc.isAuthorization())
					con = ds.getConnection(jdbc.getUserID(), jdbc.getPassword());
				else
					con = ds.getConnection();
			} else {
				String fullDatabaseName;
				if (jdbc.getServer() != null)
					fullDatabaseName = "//"+jdbc.getServer()+":"+Integer.toString(jdbc.getPort())+"/"+jdbc.getDatabase();
				else
					fullDatabaseName = jdbc.getDatabase();
				final String url = "jdbc:"+jdbc.getSubprotocol()+":"+fullDatabaseName;
				final Driver driver = DriverManager.getDriver(url);
				logger.log(Level.INFO, "[db]DbConnection driver: "+driver.toString()+" (Version "+driver.getMajorVersion()+"."+driver.getMinorVersion()+")");
				logger.log(Level.INFO, "[db]DbConnection URL: "+url);
				if (jdbc.isAuthorization())
					con = DriverManager.getConnection(url, jdbc.getUserID(), jdbc.getPassword());
				else
					con = DriverManager.getConnection(url);
			}
			
			logger.log(Level.FINER, "Auto commit="+Boolean.toString(fAutoCommit));
			// Auto commit is always switched on, so jdbcCleanup does not roll back these
			// connections.
			con.setAutoCommit(fAutoCommit);
			
			// Caching here is what makes later calls on this thread return the same connection.
			connections.set(con);
		
		} catch (SQLException sqlException) {
			throw sqlException;
        } catch (ClassNotFoundException cnfException) {
            throw cnfException;
		}			        
        }
		logger.exiting(sourceClass, MTH);

        return con;
	}
	
	public static final void doneDBConnection(JDBCAttributes jdbc) throws LocException {

		Connection con = connections.get();
		if (con != null) {
			try {
				con.close();
			}
			catch (SQLException sqlx) {
				logger.log(Level.WARNING,"[db]SQL exception when closing the connection: "+sqlx.toString());
			}
		}
		// The entry is removed even if close failed, so the next getDBConnection opens a new
		// connection.
		connections.remove();
	}

	public static final DataSource getDataSource(JDBCAttributes jdbc) throws LocException
	{
		DataSource ds = null;
		try
        {
			ds = DB2.createDataSource(jdbc);
			return ds;
		}
		catch (NoClassDefFoundError ncdfe)
        {
				LocException lx = new LocException(
					AdminToolMessages.MSGID_JDBC_DRIVER_NOT_FOUND_1,
					new Object[]{ncdfe.toString()});
				logger.logp(Level.WARNING, sourceClass, "getDataSource", lx.format(null));
				throw lx;
		}
	}

	/**
	 * Keeps the references to the DB2 driver classes in one place, so a
	 * missing driver shows up as NoClassDefFoundError when this is used.
	 */
	private static final class DB2 {
		
		/**
		 * Copies only the values that are set: the port only together with a server, the login
		 * timeout and trace level only when not negative, and the trace file only when tracing is
		 * on.
		 */
		public static final DataSource createDataSource(JDBCAttributes jdbc) {
			
	 		DB2SimpleDataSource ds = new DB2SimpleDataSource();

            if (jdbc.getServer() != null) {
				ds.setServerName(jdbc.getServer());
				ds.setPortNumber(jdbc.getPort());
			}
			ds.setDatabaseName(jdbc.getDatabase());
			if (jdbc.getSsid() != null)
				ds.setSsid(jdbc.getSsid());
			if (jdbc.getDriverType() > 0)
				ds.setDriverType(jdbc.getDriverType());
			if (jdbc.getUserID() != null)
				ds.setUser(jdbc.getUserID());
			if (jdbc.getPassword() != null)
				ds.setPassword(jdbc.getPassword());
			if (jdbc.getLoginTimeout() >= 0)
				ds.setLoginTimeout( jdbc.getLoginTimeout());
			if (jdbc.getDescription() != null)
				ds.setDescription(jdbc.getDescription());

			if (jdbc.getTraceLevel() >= 0) {
				if (jdbc.getTraceFilePath() != null)
					ds.setTraceFile(jdbc.getTraceFilePath());
				ds.setTraceLevel(jdbc.getTraceLevel());
			}
			
			return ds;
		}
	}
	
	/**
	 * Get a datasource, asking on the console for the user and password
	 * when authorization is required and they are not set.
	 * Returns the JUnit data source instead, if one has been set.
	 */
	public static final DataSource getDataSource2(JDBCAttributes jdbc) throws LocException
	{
		if (junitDataSource!=null) return junitDataSource;

		try
        {
        	// The prompted values are stored back into jdbc, so later calls with the same
        	// attributes do not ask again.
        	if (jdbc.isAuthorization() && (jdbc.getUserID()==null || jdbc.getPassword()==null)) {
	        	if (jdbc.getUserID()==null)
	        		jdbc.setUserID(ConsoleUtils.readUser("DB2 user: "));
	        	if (jdbc.getPassword()==null)
	        		jdbc.setPassword(new String(ConsoleUtils.readPassword("DB2 password: ")));
			}
			
			return getDataSource(jdbc);
		}
		catch (LocException lx)
        {
			throw lx;
		}
	}
	
	/**
	 * Closes each argument in order and skips nulls. An SQLException is logged and the loop goes
	 * on. An argument of any other type throws IllegalArgumentException at once, leaving later
	 * arguments unclosed.
	 */
	public static final void jdbcCleanup(Object... args) throws IllegalArgumentException {
		if ((args == null) || (args.length < 1))
			return;
		final String MTH = "jdbcCleanup";
		for (int i=0; i<args.length; i++) {
			try {
				if (args[i] == null)
					continue;  // nothing to do
				// ResultSet is tested before Statement and Connection, so the most specific close
				// is used.
				if (args[i] instanceof ResultSet) {
					((ResultSet)args[i]).close();
				} else if (args[i] instanceof Statement) {
					((Statement)args[i]).close();
				} else if (args[i] instanceof Connection) {
					Connection conn = (Connection) args[i];
					if (conn != null && !conn.isClosed()) {
						// Work not yet committed is rolled back before closing when auto commit is
						// off.
						if (!conn.getAutoCommit())
							conn.rollback();
						conn.close();
					}
					// The closing message is logged even when the connection was already closed.
					final LocMessage lm = new LocMessageImpl(AdminToolMessages.MSGID_ADMT_CLOSING_CONNECTION);
					logger.logp(Level.INFO, sourceClass, MTH, lm.format(null));
					if (fileLogger != null) fileLogger.log(lm);
				} else {
					// not a valid argument: can't close it.
					final IllegalArgumentException iax =
						new IllegalArgumentException(args[i].getClass().getName());
					logger.logp(Level.SEVERE, sourceClass, MTH, "#"+i, iax);
					throw iax;
				}
			} catch (SQLException sqlx) {
				logger.logp(Level.SEVERE, sourceClass, MTH, "#"+i+"="+args[i], sqlx);
				if (fileLogger != null) fileLogger.log(Reporting.RLevel.DEFAULT, "#"+i+"="+String.valueOf(args[i]), sqlx);
				// continue processing the remaining arguments
			}
		}
	}

	public static void setFileLogger(Reporting logger) {
		fileLogger = logger;
	}

	/**
	 * Once set, getDataSource2 returns this data source for every caller until it is set to null
	 * again.
	 */
	public static final void junitSetDataSource(DataSource ds) {
		junitDataSource = ds;
	}

	public static final boolean isJUnitDataSource() {
		return junitDataSource != null;
	}

}
