package examples;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;

import com.ibm.db2.jcc.DB2SimpleDataSource;

import sqlj.runtime.ref.DefaultContext;

/**
 * Plays the database's part for the user and role-group stored procedures: binds the default
 * context to an H2 connection (security tables from db/security.sql), calls one procedure by
 * name with its IN arguments, prints the OUT values, and commits when the return code is 0.
 * <p>
 * Arguments: {@code [-seed ROLE OU] Class.method in...}, e.g. {@code DniRoleGroup.create RG1 me seed adm1}; a class
 * outside {@code com.ibm.dni.dbsp.usr} is named with its package.
 * {@code -seed} first stores an active role and OU, as the role and OU procedures would.
 * Set {@code -Ddnp.h2.dir=DIR} to keep the database between runs.
 */
public class ProcedureExample {

	public static void main(String[] args) throws Exception {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName("dni");
		ds.setInitScript("db/security.sql");
		try (Connection con = ds.getConnection()) {
			con.setAutoCommit(false);
			int first = 0;
			if (args.length > 2 && "-seed".equals(args[0])) {
				seed(con, "INSERT INTO DNI_ROLE (RO_UID, RO_NAME, RO_LEVEL, LEVEL_STATUS_TOKEN) VALUES (?, ?, 1, 'A')", args[1]);
				seed(con, "INSERT INTO DNI_OU (OU_UID, OU_NAME, LEVEL_STATUS_TOKEN) VALUES (?, ?, 'A')", args[2]);
				con.commit();
				first = 3;
			}
			DefaultContext.setDefaultContext(new DefaultContext(con));
			int dot = args[first].lastIndexOf('.');
			String[] name = { args[first].substring(0, dot), args[first].substring(dot + 1) };
			Class<?> clazz = Class.forName(name[0].indexOf('.') < 0 ? "com.ibm.dni.dbsp.usr." + name[0] : name[0]);
			String[] in = Arrays.copyOfRange(args, first + 1, args.length);
			for (Method method : clazz.getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				long ins = Arrays.stream(types).filter(t -> !t.isArray()).count();
				if (!method.getName().equals(name[1]) || ins != in.length)
					continue;
				Object[] values = new Object[types.length];
				int next = 0;
				for (int i = 0; i < types.length; i++) {
					if (types[i] == short.class)
						values[i] = Short.valueOf(in[next++]);
					else if (types[i] == String.class)
						values[i] = in[next++];
					else
						values[i] = java.lang.reflect.Array.newInstance(types[i].getComponentType(), 1);
				}
				method.invoke(null, values);
				for (Object value : values)
					if (value != null && value.getClass().isArray())
						System.out.println("OUT " + java.lang.reflect.Array.get(value, 0));
				int rc = types.length >= 4 && values[types.length - 4] instanceof int[] ? ((int[]) values[types.length - 4])[0] : 0;
				if (rc == 0)
					con.commit();
				else
					con.rollback();
				return;
			}
			System.out.println("no procedure " + args[first] + " with " + in.length + " IN arguments");
		}
	}

	private static void seed(Connection con, String sql, String name) throws Exception {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setBytes(1, Arrays.copyOf(name.getBytes(), 16));
			ps.setString(2, name);
			ps.executeUpdate();
		}
	}
}
