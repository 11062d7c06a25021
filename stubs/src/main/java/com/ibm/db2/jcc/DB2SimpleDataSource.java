/*
 * Stand-in for the database's JDBC data source (com.ibm.db2.jcc.DB2SimpleDataSource).
 * The database server cannot be had; this data source hands every connection on to
 * H2 in DB2 mode and rewrites, when a statement is prepared, the few constructs of the
 * given SQL that H2 cannot parse. Only the members the program calls are here.
 */
package com.ibm.db2.jcc;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/**
 * A data source over H2 2.3.232 in DB2 mode.
 * <p>
 * The database name selects the H2 database: a file {@code <dir>/<databaseName>} when the
 * system property {@code dnp.h2.dir} names a directory, else an in-memory database of that
 * name that lives as long as the JVM. Server, port, subsystem, driver type, trace and
 * credentials are taken and not used: H2 runs in this process, and the user is not checked.
 * {@link #setInitScript(String)} names class-path scripts H2 runs on each connect.
 * <p>
 * Rewritten at prepare time (the given SQL stays as written in the code):
 * {@code CURRENT TIMESTAMP - CURRENT TIMEZONE} (now in UTC), labelled durations such as
 * {@code - 24 HOURS} (to intervals), and the nested table expressions {@code FROM TABLE (}
 * and {@code JOIN TABLE (} (to plain derived tables). H2 has no lateral join, so a correlated
 * {@code LEFT JOIN TABLE (SELECT a.c, ... FROM t AS a WHERE p) AS b ON q} that selects plain
 * columns of one table becomes {@code LEFT JOIN t AS b ON (p) AND q} with {@code a.} read as
 * {@code b.}: the same rows.
 */
public class DB2SimpleDataSource implements DataSource {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private static final String CLASS = DB2SimpleDataSource.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** The system property naming the directory of file databases. */
	public static final String DIR_PROPERTY = "dnp.h2.dir";

	/** UTC now: the server's local time minus its zone offset. */
	private static final Pattern UTC_NOW = Pattern.compile(
		"CURRENT[ _]TIMESTAMP\\s*-\\s*CURRENT[ _]TIMEZONE", Pattern.CASE_INSENSITIVE);
	/** UTC now in H2: the local time moved back by the session's zone offset. */
	private static final String UTC_NOW_H2 = "DATEADD(MINUTE, -60 * EXTRACT(TIMEZONE_HOUR FROM CURRENT_TIMESTAMP)"
		+ " - EXTRACT(TIMEZONE_MINUTE FROM CURRENT_TIMESTAMP), LOCALTIMESTAMP)";
	/** A labelled duration: sign, number, unit. */
	private static final Pattern DURATION = Pattern.compile(
		"([+-])\\s*(\\d+)\\s+(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND)S?\\b", Pattern.CASE_INSENSITIVE);
	/** A nested table expression. */
	private static final Pattern NESTED_TABLE = Pattern.compile(
		"\\b(FROM|JOIN)\\s+TABLE\\s*\\(", Pattern.CASE_INSENSITIVE);

	/** A correlated nested table expression of one table: columns, table, alias, condition. */
	private static final Pattern LATERAL_START = Pattern.compile(
		"\\bLEFT\\s+JOIN\\s+TABLE\\s*\\(", Pattern.CASE_INSENSITIVE);
	private static final Pattern LATERAL_BODY = Pattern.compile(
		"\\s*SELECT\\s+((?:\\w+\\.\\w+\\s*,\\s*)*\\w+\\.\\w+)\\s+FROM\\s+([\\w.]+)\\s+AS\\s+(\\w+)\\s+WHERE\\s+(.*)",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern LATERAL_END = Pattern.compile(
		"\\s*AS\\s+(\\w+)\\s+ON\\s+", Pattern.CASE_INSENSITIVE);

	private String databaseName = "dni";
	private String initScript;
	private int loginTimeout;
	private PrintWriter logWriter;

	public void setServerName(String serverName) {
	}

	public void setPortNumber(int portNumber) {
	}

	public void setSsid(String ssid) {
	}

	public void setDriverType(int driverType) {
	}

	public void setUser(String user) {
	}

	public void setPassword(String password) {
	}

	public void setDescription(String description) {
	}

	public void setTraceFile(String traceFile) {
	}

	public void setTraceLevel(int traceLevel) {
	}

	/** @param databaseName the name of the H2 database */
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * @param initScript class-path resources, separated by commas, that H2 runs on each
	 *        connect (so each must be safe to run again, e.g. CREATE ... IF NOT EXISTS)
	 */
	public void setInitScript(String initScript) {
		this.initScript = initScript;
	}

	/** @return the H2 URL this data source connects to */
	private String getUrl() {
		String dir = System.getProperty(DIR_PROPERTY);
		StringBuilder url = new StringBuilder("jdbc:h2:");
		if (dir == null || dir.isEmpty())
			url.append("mem:").append(databaseName).append(";DB_CLOSE_DELAY=-1");
		else
			url.append("file:").append(dir).append('/').append(databaseName);
		url.append(";MODE=DB2;NON_KEYWORDS=KEY,VALUE");
		if (initScript != null && !initScript.isEmpty()) {
			url.append(";INIT=");
			String sep = "";
			for (String script : initScript.split(",")) {
				url.append(sep).append("RUNSCRIPT FROM 'classpath:").append(script.trim()).append('\'');
				sep = "\\;";
			}
		}
		return url.toString();
	}

	public Connection getConnection() throws SQLException {
		LOGGER.entering(CLASS, "getConnection");
		Connection con = DriverManager.getConnection(getUrl(), "sa", "");
		Connection result = (Connection) wrap(con, Connection.class);
		LOGGER.exiting(CLASS, "getConnection");
		return result;
	}

	public Connection getConnection(String user, String password) throws SQLException {
		return getConnection();
	}

	/**
	 * @param sql a statement written for the product's database
	 * @return the statement in a form H2 parses
	 */
	private static String rewrite(String sql) {
		if (sql == null)
			return null;
		String out = UTC_NOW.matcher(sql).replaceAll(UTC_NOW_H2);
		out = DURATION.matcher(out).replaceAll("$1 INTERVAL '$2' $3");
		out = lateral(out);
		out = NESTED_TABLE.matcher(out).replaceAll("$1 (");
		return out;
	}

	/** Turns each correlated one-table LEFT JOIN TABLE into a join on that table (see above). */
	private static String lateral(String sql) {
		java.util.regex.Matcher start = LATERAL_START.matcher(sql);
		int from = 0;
		while (start.find(from)) {
			int depth = 1;
			int end = start.end();
			while (end < sql.length() && depth > 0) {
				char c = sql.charAt(end++);
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			}
			java.util.regex.Matcher body = LATERAL_BODY.matcher(sql.substring(start.end(), end - 1));
			java.util.regex.Matcher tail = LATERAL_END.matcher(sql).region(end, sql.length());
			if (depth == 0 && body.matches() && tail.lookingAt()) {
				String alias = tail.group(1);
				String condition = body.group(4).replaceAll("\\b" + body.group(3) + "\\.", alias + ".");
				String join = "LEFT JOIN " + body.group(2) + " AS " + alias + " ON (" + condition + ") AND ";
				sql = sql.substring(0, start.start()) + join + sql.substring(tail.end());
				from = start.start() + join.length();
			} else {
				from = start.end();
			}
			start = LATERAL_START.matcher(sql);
		}
		return sql;
	}

	/** Wraps a connection or statement so each SQL text it is handed is rewritten first. */
	private static Object wrap(final Object target, Class<?> type) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && isSqlMethod(method.getName()))
				args[0] = rewrite((String) args[0]);
			try {
				Object result = method.invoke(target, args);
				if (result instanceof Statement && "createStatement".equals(method.getName()))
					return wrap(result, Statement.class);
				return result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return Proxy.newProxyInstance(DB2SimpleDataSource.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static boolean isSqlMethod(String name) {
		return name.startsWith("prepare") || name.startsWith("execute") || "addBatch".equals(name);
	}

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) {
		this.logWriter = out;
	}

	public void setLoginTimeout(int seconds) {
		this.loginTimeout = seconds;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return Logger.getLogger(CLASS);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
