/*
 * Stand-in for the SQLJ runtime statement (sqlj.runtime.profile.RTStatement), over JDBC.
 */
package sqlj.runtime.profile;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/** A registered statement: binds the host variables by position; a null binds SQL NULL. */
public class RTStatement {

	private final PreparedStatement statement;

	/** @param statement the prepared JDBC statement */
	public RTStatement(PreparedStatement statement) {
		this.statement = statement;
	}

	public void setString(int index, String value) throws SQLException {
		if (value == null)
			statement.setNull(index, Types.VARCHAR);
		else
			statement.setString(index, value);
	}

	public void setBytes(int index, byte[] value) throws SQLException {
		if (value == null)
			statement.setNull(index, Types.VARBINARY);
		else
			statement.setBytes(index, value);
	}

	public void setInt(int index, int value) throws SQLException {
		statement.setInt(index, value);
	}

	public void setShort(int index, short value) throws SQLException {
		statement.setShort(index, value);
	}
}
