/*
 * Stand-in for the SQLJ execution context (sqlj.runtime.ExecutionContext), over JDBC.
 */
package sqlj.runtime;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Runs one statement at a time: registered from a profile by index, bound, executed and released.
 * A statement whose result set an iterator still holds stays open until the iterator is closed.
 */
public class ExecutionContext {

	private PreparedStatement statement;
	private boolean resultHeld;
	private int updateCount = -1;
	private int fetchSize;
	private int maxRows;

	/**
	 * @param context the connection context to run on
	 * @param profileKey the key of the profile, from the class's profile keys
	 * @param index the statement's number in the profile
	 * @return the statement, to bind its parameters
	 * @throws SQLException when the statement cannot be prepared
	 */
	public RTStatement registerStatement(ConnectionContext context, Object profileKey, int index) throws SQLException {
		List<?> profile = (List<?>) profileKey;
		if (index < 0 || index >= profile.size())
			throw new SQLException("statement " + index + " not in the profile (" + profile.size() + " statements)");
		statement = context.getConnection().prepareStatement((String) profile.get(index));
		resultHeld = false;
		return new RTStatement(statement);
	}

	/** @return the result of the registered query */
	public RTResultSet executeQuery() throws SQLException {
		RTResultSet result = new RTResultSet(statement.executeQuery());
		resultHeld = true;
		return result;
	}

	/** @return the number of rows the registered statement changed */
	public int executeUpdate() throws SQLException {
		updateCount = statement.executeUpdate();
		return updateCount;
	}

	/** @return the update count of the last update run here */
	public int getUpdateCount() {
		return updateCount;
	}

	/** Frees the registered statement; a result set still held is closed with its iterator. */
	public void releaseStatement() throws SQLException {
		if (statement != null && !resultHeld)
			statement.close();
		statement = null;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public int getMaxRows() {
		return maxRows;
	}
}
