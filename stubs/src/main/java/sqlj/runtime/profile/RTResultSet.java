/*
 * Stand-in for the SQLJ runtime result set (sqlj.runtime.profile.RTResultSet), over JDBC.
 */
package sqlj.runtime.profile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The result of a query. A NULL fetched into a primitive ({@code get*NoNull}) is an error.
 * Closing it closes its statement too.
 */
public class RTResultSet {

	private final ResultSet resultSet;

	/** @param resultSet the JDBC result set */
	public RTResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public boolean next() throws SQLException {
		return resultSet.next();
	}

	public void close() throws SQLException {
		Statement statement = resultSet.getStatement();
		resultSet.close();
		if (statement != null)
			statement.close();
	}

	public boolean isClosed() throws SQLException {
		return resultSet.isClosed();
	}

	public int findColumn(String name) throws SQLException {
		return resultSet.findColumn(name);
	}

	public int getColumnCount() throws SQLException {
		return resultSet.getMetaData().getColumnCount();
	}

	public String getString(int column) throws SQLException {
		return resultSet.getString(column);
	}

	public byte[] getBytes(int column) throws SQLException {
		return resultSet.getBytes(column);
	}

	public int getIntNoNull(int column) throws SQLException {
		int value = resultSet.getInt(column);
		checkNull(column);
		return value;
	}

	public long getLongNoNull(int column) throws SQLException {
		long value = resultSet.getLong(column);
		checkNull(column);
		return value;
	}

	public short getShortNoNull(int column) throws SQLException {
		short value = resultSet.getShort(column);
		checkNull(column);
		return value;
	}

	private void checkNull(int column) throws SQLException {
		if (resultSet.wasNull())
			throw new SQLException("cannot fetch null into primitive data type, column " + column, "22002");
	}
}
