/* Stand-in for the broker service DNI_SECADM: the commands that work on the security tables. */
package hub;

import com.ibm.dni.dbsp.usr.DniRoleGroup;
import com.ibm.dni.dbsp.usr.DniUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import sqlj.runtime.ref.DefaultContext;

/**
 * The DNI_SECADM commands on the security tables of the console's database (JNDI
 * <code>java:comp/env/jdbc/dni/dbRR</code>, schema <code>java:comp/env/dniRuntimeSchemaName</code>),
 * as the back end runs them: the write commands call part 007's stored procedures
 * ({@link DniRoleGroup}, {@link DniUser}) through the SQLJ default context, bound to one connection
 * for the request.
 * <p>
 * Target of a command: a user when the request has <code>user</code> (with <code>ou</code> and
 * <code>ro</code> or <code>rg</code> for add and rem), else a role group (<code>rg</code>, with
 * <code>ro</code> for add and rem). A role on its own (<code>ro</code>): no procedure in the
 * project, answered DNIH0004E.
 * <ul>
 * <li>cre (rg, desc): create, then modify when a description is given; mod (rg, desc): modify</li>
 * <li>add / rem: addRoleToRoleGroup, removeRoleFromRoleGroup, addRoleToUser,
 * addRoleGroupToUser, removeRoleFromUser, removeRoleGroupFromUser</li>
 * <li>com, app, rej (com: the comment), del (role groups only)</li>
 * </ul>
 * The caller (<code>UserId</code>) is the owner, approver or administrator the procedures take.
 * An approve in the same request as the commit of that object goes with force 0 (the console
 * sends both only where no second person is needed); an approve on its own with force 1, so the
 * user who made the change cannot approve it (DNIU7303E). A procedure's result code
 * <i>n</i> other than 0 is answered as <code>DNIU</code><i>n</i><code>E</code> with the name, the
 * SQL state and the step as inserts. A command list with <code>Secure="Yes"</code> is one
 * transaction: after a failure it is rolled back and the later commands are answered DNIH0002E,
 * not run; otherwise each command is committed on its own.
 * <p>
 * <code>list</code> with <code>ro</code>, <code>rg</code> or <code>user</code> (and the request's
 * OU) lists the names of the active roles, the role groups, or the users holding a role or role
 * group in that OU: one <code>Row[@MPU=DNIH0100I]/C1</code> each.
 */
public class SecAdmDatabase {
	private static final String CLASS = SecAdmDatabase.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** Message id of a list row, as DNI_SYSADM lists. */
	static final String ROW = SysAdmService.ROW;

	/** The state of one request: its connection, whether a command failed, what it committed. */
	private static final class Request {
		Connection connection;
		boolean failed;
		final Set<String> committed = new HashSet<String>();
	}

	private final Map<Document, Request> requests = new WeakHashMap<Document, Request>();

	/** Answers a list command. */
	void list(HubCall call, Element response) throws Exception {
		String sql;
		String ou = null;
		if (call.param("ro") != null) {
			sql = "SELECT DISTINCT RO_NAME FROM DNI_ROLE WHERE LEVEL_STATUS_TOKEN = 'A' ORDER BY 1";
		} else if (call.param("rg") != null) {
			sql = "SELECT DISTINCT RG_NAME FROM DNI_ROLEGROUP WHERE LEVEL_STATUS_TOKEN IS NOT NULL ORDER BY 1";
		} else if (call.param("user") != null) {
			ou = call.ou;
			sql = "SELECT DISTINCT R.USR_ID FROM DNI_USER_RESOLVED R WHERE TRIM(R.OU_NAME) = ? ORDER BY 1";
		} else {
			throw new HubCall.Failure(HubStandIn.COMMAND_FAILED, call.command, "ro, rg or user");
		}
		try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(sql)) {
			if (ou != null) {
				ps.setString(1, ou);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Element row = HubCall.add(response, "Row", null);
					row.setAttribute("MPU", ROW);
					HubCall.add(row, "C1", rs.getString(1).trim());
				}
			}
		}
	}

	/** Answers a write command through the stored procedures. */
	void write(HubCall call, Element response) throws Exception {
		LOGGER.entering(CLASS, "write", call);
		Node command = response.getParentNode();
		boolean inList = "Command".equals(command.getParentNode().getNodeName());
		boolean transaction = inList && "Yes".equals(((Element) command.getParentNode().getParentNode()).getAttribute("Secure"));
		boolean last = !inList || nextElement(command.getParentNode()) == null;
		Request request;
		synchronized (requests) {
			request = requests.get(call.reply);
			if (request == null) {
				request = new Request();
				request.connection = connect();
				request.connection.setAutoCommit(false);
				requests.put(call.reply, request);
			}
		}
		try {
			if (request.failed && transaction) {
				throw new HubCall.Failure(HubStandIn.COMMAND_FAILED, call.command, "not run: an earlier command of the list failed");
			}
			DefaultContext.setDefaultContext(new DefaultContext(request.connection));
			try {
				run(call, request);
			} finally {
				DefaultContext.setDefaultContext(null);
			}
			if (!transaction) {
				request.connection.commit();
			}
		} catch (Exception e) {
			request.connection.rollback();
			request.failed = true;
			throw e;
		} finally {
			if (last) {
				synchronized (requests) {
					requests.remove(call.reply);
				}
				if (!request.failed) {
					request.connection.commit();
				}
				request.connection.close();
			}
		}
		LOGGER.exiting(CLASS, "write");
	}

	private void run(HubCall call, Request request) throws HubCall.Failure {
		String user = call.param("user");
		String rg = call.param("rg");
		String ro = call.param("ro");
		String ou = call.param("ou");
		String admin = call.user;
		String seed = admin + ':' + System.nanoTime();
		int[] rc = { 0 };
		int[] code = { 0 };
		String[] state = { null };
		String[] step = { null };
		String name = user != null ? user : rg;
		if (user == null && rg == null && ro != null) {
			throw new HubCall.Failure(HubStandIn.NOT_IMPLEMENTED, call.command + " (role)", call.service);
		}
		String key = (user != null ? "user:" : "rg:") + name;
		short force = (short) (request.committed.contains(key) ? 0 : 1);
		switch (call.command) {
		case "cre":
			DniRoleGroup.create(rg, admin, seed, admin, rc, state, code, step);
			if (rc[0] == 0 && call.param("desc") != null) {
				DniRoleGroup.modify(rg, call.param("desc"), admin, rc, state, code, step);
			}
			break;
		case "mod":
			DniRoleGroup.modify(rg, call.param("desc"), admin, rc, state, code, step);
			break;
		case "del":
			DniRoleGroup.delete(rg, admin, rc, state, code, step);
			break;
		case "add":
			if (user == null) {
				DniRoleGroup.addRoleToRoleGroup(rg, ro, admin, rc, state, code, step);
			} else if (ro != null) {
				DniUser.addRoleToUser(user, ro, ou, seed, admin, rc, state, code, step);
			} else {
				DniUser.addRoleGroupToUser(user, rg, ou, seed, admin, rc, state, code, step);
			}
			break;
		case "rem":
			if (user == null) {
				DniRoleGroup.removeRoleFromRoleGroup(rg, ro, admin, rc, state, code, step);
			} else if (ro != null) {
				DniUser.removeRoleFromUser(user, ro, ou, admin, rc, state, code, step);
			} else {
				DniUser.removeRoleGroupFromUser(user, rg, ou, admin, rc, state, code, step);
			}
			break;
		case "com":
			if (user != null) {
				DniUser.commit(user, admin, rc, state, code, step);
			} else {
				DniRoleGroup.commit(rg, admin, rc, state, code, step);
			}
			request.committed.add(key);
			break;
		case "app":
			if (user != null) {
				DniUser.approve(user, force, admin, rc, state, code, step);
			} else {
				DniRoleGroup.approve(rg, force, admin, rc, state, code, step);
			}
			break;
		case "rej":
			if (user != null) {
				DniUser.reject(user, call.param("com"), seed, admin, rc, state, code, step);
			} else {
				DniRoleGroup.reject(rg, call.param("com"), seed, admin, rc, state, code, step);
			}
			break;
		default:
			throw new HubCall.Failure(HubStandIn.UNKNOWN_COMMAND, call.command, call.service);
		}
		if (rc[0] != 0) {
			throw new HubCall.Failure("DNIU" + rc[0] + "E", name, state[0], step[0]);
		}
	}

	private static Node nextElement(Node node) {
		for (Node n = node.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return n;
			}
		}
		return null;
	}

	/** @return a connection to the console's database, in the schema of its tables */
	private static Connection connect() throws Exception {
		InitialContext context = new InitialContext();
		DataSource ds = (DataSource) context.lookup("java:comp/env/jdbc/dni/dbRR");
		Connection con = ds.getConnection();
		con.setSchema((String) context.lookup("java:comp/env/dniRuntimeSchemaName"));
		return con;
	}
}
