/*
 * Gives each test its own database, named proc plus a counter and built by the init script
 * db/security.sql. Its connection is bound as the SQLJ default context that the procedure classes
 * use. query flattens a result into one string for single-line assertions, and activeRoleAndOu
 * seeds the role and OU that the procedures require.
 */
package com.ibm.dni.dbsp.usr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import com.ibm.db2.jcc.DB2SimpleDataSource;

import sqlj.runtime.ref.DefaultContext;

/** Plays the database's part for the tests: a fresh H2 database bound as the default context. */
final class ProcedureHost {

	/**
	 * This counter is shared by all tests in the JVM, so no two open calls get the same database
	 * name.
	 */
	private static final AtomicInteger DATABASES = new AtomicInteger();

	static Connection open() throws SQLException {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName("proc" + DATABASES.incrementAndGet());
		ds.setInitScript("db/security.sql");
		Connection con = ds.getConnection();
		// With autocommit off, each test's changes stay in one transaction on this connection.
		con.setAutoCommit(false);
		// The default context must be set before any procedure runs, because the procedures reach
		// the database through it.
		DefaultContext.setDefaultContext(new DefaultContext(con));
		return con;
	}

	static void update(Connection con, String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
		}
	}

	static String query(Connection con, String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			StringBuilder out = new StringBuilder();
			try (ResultSet rs = ps.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					if (out.length() > 0)
						out.append(';');
					for (int i = 1; i <= n; i++)
						out.append(i > 1 ? "," : "").append(rs.getString(i) == null ? null : rs.getString(i).trim());
				}
			}
			return out.toString();
		}
	}

	/** An active role and an active OU, as the role and OU procedures would leave them. */
	static void activeRoleAndOu(Connection con, String role, String ou) throws SQLException {
		// The UID is the name padded with underscores and cut to 16 characters, then taken as
		// bytes, so R1 gives R1______________. Level 1 with token A marks the rows as active.
		update(con, "INSERT INTO DNI_ROLE (RO_UID, RO_NAME, RO_LEVEL, LEVEL_STATUS_TOKEN) VALUES (?, ?, 1, 'A')",
			(role + "________________").substring(0, 16).getBytes(), role);
		update(con, "INSERT INTO DNI_OU (OU_UID, OU_NAME, LEVEL_STATUS_TOKEN) VALUES (?, ?, 'A')",
			(ou + "________________").substring(0, 16).getBytes(), ou);
	}
}
