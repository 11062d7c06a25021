/*
 * Stand-in for the SQLJ default connection context (sqlj.runtime.ref.DefaultContext), over JDBC.
 * The host (the database, or here whoever plays its part) binds a JDBC connection as the default
 * context of the calling thread before it calls a stored procedure.
 */
package sqlj.runtime.ref;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.Loader;

/**
 * A connection context over a JDBC connection, kept per thread as the default.
 * <p>
 * A profile is the class-path resource {@code <profile name with dots as slashes>.sql}: the
 * class's statements in index order, each ending with a semicolon at the end of a line; lines
 * that start with {@code --} are comments.
 */
public class DefaultContext implements ConnectionContext {

	private static final ThreadLocal<DefaultContext> DEFAULT = new ThreadLocal<DefaultContext>();
	private static final Map<String, List<String>> PROFILES = new ConcurrentHashMap<String, List<String>>();

	private final Connection connection;
	private final ExecutionContext executionContext = new ExecutionContext();

	/** @param connection the JDBC connection statements run on */
	public DefaultContext(Connection connection) {
		this.connection = connection;
	}

	/** @return the default context of this thread, or null when none is bound */
	public static DefaultContext getDefaultContext() {
		return DEFAULT.get();
	}

	/** @param context the default context of this thread; null unbinds it */
	public static void setDefaultContext(DefaultContext context) {
		if (context == null)
			DEFAULT.remove();
		else
			DEFAULT.set(context);
	}

	/**
	 * @param loader the loader of the class the profile belongs to
	 * @param profileName the profile's name
	 * @return the profile key: the statements of the profile in index order
	 * @throws SQLException when the profile cannot be read
	 */
	public static Object getProfileKey(Loader loader, String profileName) throws SQLException {
		List<String> profile = PROFILES.get(profileName);
		if (profile == null) {
			profile = readProfile(loader.getClassLoader(), profileName);
			PROFILES.put(profileName, profile);
		}
		return profile;
	}

	private static List<String> readProfile(ClassLoader classLoader, String profileName) throws SQLException {
		String resource = profileName.replace('.', '/') + ".sql";
		try (InputStream in = classLoader.getResourceAsStream(resource)) {
			if (in == null)
				throw new SQLException("profile " + profileName + " not found: " + resource);
			List<String> statements = new ArrayList<String>();
			StringBuilder sql = new StringBuilder();
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
				String text = line.trim();
				if (text.startsWith("--") || text.isEmpty())
					continue;
				if (text.endsWith(";")) {
					sql.append(text, 0, text.length() - 1);
					statements.add(sql.toString());
					sql.setLength(0);
				} else {
					sql.append(text).append(' ');
				}
			}
			return statements;
		} catch (IOException e) {
			throw new SQLException("profile " + profileName + " not readable", e);
		}
	}

	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	public Connection getConnection() {
		return connection;
	}
}
