/*
 * Stand-in for the SQLJ runtime's connection context (sqlj.runtime.ConnectionContext),
 * over JDBC. Only the members the stored procedures call.
 */
package sqlj.runtime;

import java.sql.Connection;

/** A connection context: a JDBC connection and its execution context. */
public interface ConnectionContext {

	/** @return the execution context statements of this context run in */
	ExecutionContext getExecutionContext();

	/** @return the JDBC connection of this context */
	Connection getConnection();
}
