/*
 * Stand-in for the SQLJ runtime's errors (sqlj.runtime.error.RuntimeRefErrors).
 */
package sqlj.runtime.error;

import java.sql.SQLException;

/** Raises the errors of the runtime as SQLExceptions. */
public class RuntimeRefErrors {

	public static void raise_NULL_DEFAULT_CONN_CTX() throws SQLException {
		throw new SQLException("found null default connection context", "08003");
	}

	public static void raise_NULL_EXEC_CTX() throws SQLException {
		throw new SQLException("found null execution context", "08003");
	}

	public static void raise_NO_ROW_SELECT_INTO() throws SQLException {
		throw new SQLException("no rows found for select into statement", "02000", 100);
	}

	public static void raise_MULTI_ROW_SELECT_INTO() throws SQLException {
		throw new SQLException("multiple rows found for select into statement", "21000");
	}
}
