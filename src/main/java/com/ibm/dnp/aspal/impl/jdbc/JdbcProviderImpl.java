package com.ibm.dnp.aspal.impl.jdbc;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.impl.AbstractProvider;
import com.ibm.dnp.aspal.impl.AspDirImpl;
import com.ibm.dnp.aspal.impl.AspalMessages;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Implementation of Provider that reads the active package from the database:
 * the rows of table <code>DNF_ASP</code> with <code>PKG_DATA_ACTIVE = 'Y'</code>,
 * as the package import fills them. The directory lists their <code>ASP_NAME</code>,
 * the package tag is their <code>PKG_IMPORT_UTS</code>, and a file's content is its
 * <code>ASP_DATA</code>.
 */
public class JdbcProviderImpl extends AbstractProvider
{
	private static final String CLS = JdbcProviderImpl.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLS);

	/** Templates for SQL statements; %1$s is the qualified table name. */
	private static final String TEMPLATE_SELECT_NAMES =
		"SELECT ASP_NAME, PKG_IMPORT_UTS FROM %1$s WHERE PKG_DATA_ACTIVE = ? ORDER BY ASP_NAME";

	private static final String TEMPLATE_SELECT_DATA =
		"SELECT ASP_DATA FROM %1$s WHERE PKG_DATA_ACTIVE = ? AND ASP_NAME = ?";

	/** the database */
	private final DataSource data_source;

	/** the table, qualified by the schema when one is given */
	private final String table;

	/**
	 * @param data_source the database
	 * @param path the schema of table DNF_ASP; null for the default schema
	 * @throws NullPointerException if <code> data_source </code> is null
	 */
	public JdbcProviderImpl(final DataSource data_source, final String path)
	{
		data_source.getClass();  // null check
		this.data_source = data_source;
		this.table = (path == null || path.isEmpty()) ? "DNF_ASP" : path + ".DNF_ASP";
	}

	/**
	 * Implementation of {@link AbstractProvider} method
	 */
	@Override
	protected AspDirectory readDirectory(final long cutoff)
		throws LocException
	{
		final String sql = String.format(TEMPLATE_SELECT_NAMES, table);
		final Map<String, String> entries = new LinkedHashMap<String, String>();
		long package_tag = 0L;
		try (Connection con = getConnection();
			PreparedStatement ps = con.prepareStatement(sql))
		{
			ps.setString(1, "Y");
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next()) {
					// no digests are kept in the database
					entries.put(rs.getString(1), null);
					final Timestamp uts = rs.getTimestamp(2);
					if (uts != null) package_tag = Math.max(package_tag, uts.getTime());
				}
			}
		}
		catch (SQLException e)
		{
			throw failed("readDirectory", sql, e);
		}
		return new AspDirImpl(package_tag, entries);
	}

	/**
	 * @return the content of the active file, or null if there is none of that name
	 */
	@Override
	public synchronized InputStream getInputStream(final String file_name)
		throws LocException
	{
		final String sql = String.format(TEMPLATE_SELECT_DATA, table);
		try (Connection con = getConnection();
			PreparedStatement ps = con.prepareStatement(sql))
		{
			ps.setString(1, "Y");
			ps.setString(2, file_name);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? new ByteArrayInputStream(rs.getBytes(1)) : null;
			}
		}
		catch (SQLException e)
		{
			throw failed("getInputStream", sql, e);
		}
	}

	/** Get a connection, reporting a failure as a database system error. */
	private Connection getConnection()
		throws LocException
	{
		try
		{
			return data_source.getConnection();
		}
		catch (SQLException e)
		{
			final LocException e1 = new AspException(AspalMessages.DATABASE_SYSTEM_ERROR_0, e);
			LogUtil.log(LOGGER, CLS, "getConnection", e1);
			throw e1;
		}
	}

	/** Log and return the exception for a failed statement. */
	private static LocException failed(final String method, final String sql, final SQLException e)
	{
		final LocException e1 = new AspException(AspalMessages.DATABASE_EXECUTE_FAILED_5,
			new Object[]{sql, String.valueOf(e.getErrorCode()), e.getSQLState(),
				String.valueOf(e.getErrorCode()), e.getMessage()}, e);
		LogUtil.log(LOGGER, CLS, method, e1);
		return e1;
	}

	/** Attach String representation of database provider */
	@Override
	protected void toString(final StringBuilder buffer) {
		buffer.append(':').append(table);
	}

}

/* end of file */
