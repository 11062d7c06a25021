/*
 * Stand-in for the SQLJ runtime's iterator base class (sqlj.runtime.ref.ResultSetIterImpl).
 */
package sqlj.runtime.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;

/** An iterator over the result of a query; generated iterators read its columns. */
public class ResultSetIterImpl {

	/** The result the iterator reads. */
	protected RTResultSet resultSet;
	private boolean closed;
	private boolean endFetch;

	public ResultSetIterImpl(RTResultSet resultSet) throws SQLException {
		this.resultSet = resultSet;
	}

	public ResultSetIterImpl(RTResultSet resultSet, int numColumns) throws SQLException {
		this(resultSet);
		checkColumns(resultSet, numColumns);
	}

	/** Fetch size and maximum rows are set on the statement by the execution context. */
	public ResultSetIterImpl(RTResultSet resultSet, int fetchSize, int maxRows) throws SQLException {
		this(resultSet);
	}

	public ResultSetIterImpl(RTResultSet resultSet, int fetchSize, int maxRows, int numColumns) throws SQLException {
		this(resultSet, numColumns);
	}

	/** @return true when a row was fetched */
	public boolean next() throws SQLException {
		boolean found = resultSet.next();
		endFetch = !found;
		return found;
	}

	/** @return true when the last fetch found no row */
	public boolean endFetch() {
		return endFetch;
	}

	public void close() throws SQLException {
		if (!closed) {
			closed = true;
			resultSet.close();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public int findColumn(String name) throws SQLException {
		return resultSet.findColumn(name);
	}

	/**
	 * @param resultSet a result set
	 * @param numColumns the columns it must have
	 * @throws SQLException when it has another number of columns
	 */
	public static void checkColumns(RTResultSet resultSet, int numColumns) throws SQLException {
		if (resultSet.getColumnCount() != numColumns)
			throw new SQLException("expected " + numColumns + " columns, found " + resultSet.getColumnCount());
	}
}
