/* Stand-in for the message broker's plug-in API: a broker SQL statement run over JDBC. */
package com.ibm.broker.plugin;

import com.ibm.db2.jcc.DB2SimpleDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a statement in the broker's SQL. It runs the two forms the nodes write:
 * <pre>
 *   PASSTHRU('&lt;sql&gt;'[, &lt;parameters&gt;[]])
 *   SET &lt;target&gt;[] = PASSTHRU('&lt;sql&gt;'[, &lt;parameters&gt;[]])
 * </pre>
 * The SQL (quotes doubled inside the literal) goes to the database unchanged, its '?' markers bound
 * to the values of the repeated parameter elements. Each result row becomes one target element
 * with one child per column (under OutputRoot.XMLNS a column holds its value in a value child, as
 * that parser keeps text). Correlation names: InputRoot, InputLocalEnvironment, OutputRoot,
 * OutputLocalEnvironment, Environment.
 * <p>
 * The data source name selects the database: the system property
 * {@code broker.datasource.<name>} gives its JDBC URL, else it is the database of that name
 * behind the database stand-in {@link DB2SimpleDataSource} (H2 in DB2 mode, in memory unless
 * {@code dnp.h2.dir} names a directory), which rewrites what H2 cannot parse.
 */
public class MbSQLStatement {
	private static final Pattern PASSTHRU = Pattern.compile(
			"^\\s*(?:SET\\s+([\\w.]+)\\[\\]\\s*=\\s*)?PASSTHRU\\s*\\(\\s*'((?:[^']|'')*)'\\s*(?:,\\s*([\\w.]+)\\[\\]\\s*)?\\)\\s*;?\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final String dataSource;
	private final String statement;
	private boolean treatWarningsAsErrors;
	private boolean throwExceptionOnDatabaseError = true;
	private int sqlCode;
	private String sqlState = "00000";
	private int sqlNativeError;
	private String sqlErrorText = "";

	MbSQLStatement(String dataSource, String statement) {
		this.dataSource = dataSource;
		this.statement = statement;
	}

	public void setTreatWarningsAsErrors(boolean treat) {
		treatWarningsAsErrors = treat;
	}

	public void setThrowExceptionOnDatabaseError(boolean doThrow) {
		throwExceptionOnDatabaseError = doThrow;
	}

	/** Runs the statement with only input trees (no result is kept). */
	public void execute(MbMessageAssembly assembly) throws MbException {
		run(assembly, null);
	}

	/** Runs the statement; results are written into the output assembly. */
	public void select(MbMessageAssembly in, MbMessageAssembly out) throws MbException {
		run(in, out);
	}

	public int getSQLCode() {
		return sqlCode;
	}

	public String getSQLState() {
		return sqlState;
	}

	public int getSQLNativeError() {
		return sqlNativeError;
	}

	public String getSQLErrorText() {
		return sqlErrorText;
	}

	/** @return a connection to the database the data source name selects */
	static Connection connect(String dataSource) throws SQLException {
		String url = System.getProperty("broker.datasource." + dataSource);
		if (url != null) {
			return DriverManager.getConnection(url);
		}
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName(dataSource);
		return ds.getConnection();
	}

	private void run(MbMessageAssembly in, MbMessageAssembly out) throws MbException {
		sqlCode = 0;
		sqlState = "00000";
		sqlNativeError = 0;
		sqlErrorText = "";
		Matcher m = PASSTHRU.matcher(statement);
		if (!m.matches()) {
			throw new MbRecoverableException(MbSQLStatement.class.getName(), "run", "", "UnsupportedStatement",
					statement, null);
		}
		String target = m.group(1);
		String sql = m.group(2).replace("''", "'");
		List<Object> params = new ArrayList<Object>();
		if (m.group(3) != null) {
			MbElement list = resolve(m.group(3), in, out, false);
			String last = lastStep(m.group(3));
			if (list != null) {
				for (MbElement e = list.getFirstChild(); e != null; e = e.getNextSibling()) {
					if (e.matches(last)) {
						params.add(e.getValue());
					}
				}
			}
		}
		try (Connection con = connect(dataSource); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++) {
				ps.setObject(i + 1, toJdbc(params.get(i)));
			}
			boolean hasRows = ps.execute();
			if (hasRows && target != null) {
				MbElement parent = resolve(target, in, out, true);
				String name = lastStep(target);
				boolean textChild = target.toUpperCase().startsWith("OUTPUTROOT.XMLNS.");
				for (MbElement e = parent.getFirstChild(); e != null;) {
					MbElement next = e.getNextSibling();
					if (e.matches(name)) {
						e.detach();
					}
					e = next;
				}
				try (ResultSet rs = ps.getResultSet()) {
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next()) {
						MbElement row = parent.createElementAsLastChild(MbElement.TYPE_NAME, name, null);
						for (int c = 1; c <= md.getColumnCount(); c++) {
							Object v = fromJdbc(rs.getObject(c));
							if (v == null) {
								continue;
							}
							if (textChild) {
								row.createElementAsLastChild(MbElement.TYPE_NAME, md.getColumnLabel(c), null)
										.createElementAsLastChild(MbElement.TYPE_VALUE, "", v);
							} else {
								row.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, md.getColumnLabel(c), v);
							}
						}
					}
				}
			}
			SQLWarning w = ps.getWarnings();
			if (w != null && treatWarningsAsErrors) {
				fail(w, Math.abs(w.getErrorCode()) == 0 ? 1 : Math.abs(w.getErrorCode()));
			}
		} catch (SQLException e) {
			fail(e, e.getErrorCode() == 0 ? -1 : -Math.abs(e.getErrorCode()));
		}
	}

	private void fail(SQLException e, int code) throws MbException {
		sqlCode = code;
		sqlState = e.getSQLState();
		sqlNativeError = e.getErrorCode();
		sqlErrorText = e.getMessage();
		if (throwExceptionOnDatabaseError) {
			throw new MbRecoverableException(MbSQLStatement.class.getName(), "run", "", "DatabaseException",
					e.getMessage(), new Object[] {sqlCode, sqlState, sqlNativeError});
		}
	}

	private static String lastStep(String reference) {
		return reference.substring(reference.lastIndexOf('.') + 1);
	}

	/**
	 * @return the parent element of the last step of a reference such as
	 *         OutputLocalEnvironment.Variables.Aspal.Result, creating missing steps when asked
	 */
	private static MbElement resolve(String reference, MbMessageAssembly in, MbMessageAssembly out, boolean create)
			throws MbException {
		String[] steps = reference.split("\\.");
		String corr = steps[0];
		MbMessageAssembly a = corr.startsWith("Output") ? out : in;
		if (a == null) {
			a = in;
		}
		MbMessage msg;
		if (corr.endsWith("LocalEnvironment")) {
			msg = a.getLocalEnvironment();
		} else if (corr.equals("Environment")) {
			msg = a.getGlobalEnvironment();
		} else {
			msg = a.getMessage();
		}
		MbElement e = msg.getRootElement();
		for (int i = 1; i < steps.length - 1 && e != null; i++) {
			MbElement c = e.findChild(steps[i]);
			if (c == null && create) {
				c = i == 1 && msg == a.getMessage() ? e.createElementAsLastChild(steps[i])
						: e.createElementAsLastChild(MbElement.TYPE_NAME, steps[i], null);
			}
			e = c;
		}
		return e;
	}

	private static Object toJdbc(Object v) {
		if (v instanceof MbTimestamp) {
			return ((MbTimestamp) v).toSql();
		}
		if (v instanceof MbDate) {
			return ((MbDate) v).toSql();
		}
		if (v instanceof MbTime) {
			return ((MbTime) v).toSql();
		}
		return v;
	}

	private static Object fromJdbc(Object v) {
		Calendar c = Calendar.getInstance();
		if (v instanceof java.sql.Timestamp) {
			c.setTime((java.sql.Timestamp) v);
			return new MbTimestamp(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
					c.get(Calendar.MILLISECOND));
		}
		if (v instanceof java.sql.Date) {
			c.setTime((java.sql.Date) v);
			return new MbDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		if (v instanceof java.sql.Time) {
			c.setTime((java.sql.Time) v);
			return new MbTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
					c.get(Calendar.MILLISECOND));
		}
		return v;
	}
}
