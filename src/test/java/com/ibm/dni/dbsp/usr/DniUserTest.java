/*
 * Runs the DniUser procedures, together with DniRoleGroup, in the test JVM on a fresh database per
 * test. Each grant or revocation goes through commit and approval, and its effect is read from
 * DNI_USER_RESOLVED. There COVERAGE counts the grants that give a user a role in an OU: one for a
 * direct role, one more for a role group holding the same role. Each call reports through
 * one-element arrays, and a completed call leaves rc 0 and EXIT in text.
 */
package com.ibm.dni.dbsp.usr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DniUserTest {

	/**
	 * Each row becomes OU,user,coverage, as in OU1,U1,1; the query returns an empty string when
	 * the user has no resolved row.
	 */
	private static final String RESOLVED = "SELECT OU_NAME, USR_ID, COVERAGE FROM DNI_USER_RESOLVED ORDER BY OU_NAME";

	private Connection con;
	private final int[] rc = new int[1];
	private final String[] state = new String[1];
	private final int[] code = new int[1];
	/**
	 * Receives the step the procedure reached; ok expects EXIT.
	 */
	private final String[] text = new String[1];

	@BeforeEach
	void open() throws Exception {
		con = ProcedureHost.open();
		ProcedureHost.activeRoleAndOu(con, "R1", "OU1");
	}

	@AfterEach
	void close() throws Exception {
		con.close();
	}

	private void ok() {
		assertEquals(0, rc[0], text[0]);
		assertEquals("EXIT", text[0]);
	}

	/**
	 * adm1 commits and adm2 approves; approval by the committer is refused, as the authorize
	 * checks below show.
	 */
	private void commitAndApprove(String user) {
		DniUser.commit(user, "adm1", rc, state, code, text);
		ok();
		DniUser.approve(user, (short) 1, "adm2", rc, state, code, text);
		ok();
	}

	@Test
	void rolesAndRoleGroupsResolve() throws Exception {
		DniUser.addRoleToUser("U1", "R1", "OU1", "msg", "adm1", rc, state, code, text);
		ok();
		// Adding the same role in the same OU a second time returns RC_ROLE_OU_ALREADY_ADDED.
		DniUser.addRoleToUser("U1", "R1", "OU1", "msg", "adm1", rc, state, code, text);
		assertEquals(DniUser.RC_ROLE_OU_ALREADY_ADDED, rc[0]);
		commitAndApprove("U1");
		assertEquals("OU1,U1,1", ProcedureHost.query(con, RESOLVED));

		// a role group holding the same role adds a second coverage of it
		DniRoleGroup.create("RG1", "creator", "seed", "adm1", rc, state, code, text);
		DniRoleGroup.commit("RG1", "adm1", rc, state, code, text);
		DniRoleGroup.approve("RG1", (short) 1, "adm2", rc, state, code, text);
		DniRoleGroup.addRoleToRoleGroup("RG1", "R1", "adm1", rc, state, code, text);
		DniRoleGroup.commit("RG1", "adm1", rc, state, code, text);
		DniRoleGroup.approve("RG1", (short) 1, "adm2", rc, state, code, text);
		// Only the last group call is checked; the earlier ones are expected to succeed.
		ok();
		DniUser.addRoleGroupToUser("U1", "RG1", "OU1", "msg", "adm1", rc, state, code, text);
		ok();
		commitAndApprove("U1");
		// The direct role and the group's copy of it give a coverage of 2.
		assertEquals("OU1,U1,2", ProcedureHost.query(con, RESOLVED));

		DniUser.removeRoleFromUser("U1", "R1", "OU1", "adm1", rc, state, code, text);
		ok();
		commitAndApprove("U1");
		// With the direct role removed, the group alone keeps coverage at 1.
		assertEquals("OU1,U1,1", ProcedureHost.query(con, RESOLVED));

		// the group loses the role: the user's last coverage goes
		DniRoleGroup.removeRoleFromRoleGroup("RG1", "R1", "adm1", rc, state, code, text);
		DniRoleGroup.commit("RG1", "adm1", rc, state, code, text);
		DniRoleGroup.approve("RG1", (short) 1, "adm2", rc, state, code, text);
		ok();
		// Approving the group change alone removes the resolved row, with no commit on the user.
		assertEquals("", ProcedureHost.query(con, RESOLVED));

		DniUser.removeRoleGroupFromUser("U1", "RG1", "OU1", "adm1", rc, state, code, text);
		ok();
		// A second removal returns RC_ROLEGROUP_OU_WAS_NOT_ADDED.
		DniUser.removeRoleGroupFromUser("U1", "RG1", "OU1", "adm1", rc, state, code, text);
		assertEquals(DniUser.RC_ROLEGROUP_OU_WAS_NOT_ADDED, rc[0]);
	}

	@Test
	void rejectRevokeReactivateAuthorize() throws Exception {
		DniUser.addRoleToUser("U2", "R1", "OU1", "msg", "adm1", rc, state, code, text);
		DniUser.commit("U2", "adm1", rc, state, code, text);
		DniUser.reject("U2", "no", "msg", "adm2", rc, state, code, text);
		ok();
		// reject sets the user's lifecycle back to IP and links the comment through
		// SCOM_UID__USR_LLC.
		assertEquals("IP,no", ProcedureHost.query(con,
			"SELECT USR_LEVEL_LCSTATUS, SCOM_COMMENT FROM DNI_USER U JOIN DNI_STATUS_COMMENT C ON C.SCOM_UID = U.SCOM_UID__USR_LLC"));
		commitAndApprove("U2");
		assertEquals("OU1,U2,1", ProcedureHost.query(con, RESOLVED));

		// reactivate is refused while the user is not revoked.
		DniUser.reactivate("U2", "adm1", rc, state, code, text);
		assertEquals(DniUser.RC_UA_STAT_IS_NOT_REVOKED, rc[0]);
		// revoke removes the resolved row at once, without commit or approval.
		DniUser.revoke("U2", "gone", "msg", "adm1", rc, state, code, text);
		ok();
		assertEquals("", ProcedureHost.query(con, RESOLVED));
		DniUser.reactivate("U2", "adm1", rc, state, code, text);
		ok();
		// rejectAuth after a reactivation leaves every user row with authorization status RV.
		DniUser.rejectAuth("U2", "not yet", "msg", "adm2", rc, state, code, text);
		ok();
		assertEquals("RV", ProcedureHost.query(con, "SELECT DISTINCT USR_AUTH_STAT FROM DNI_USER"));
		DniUser.reactivate("U2", "adm1", rc, state, code, text);
		ok();
		// adm1, who reactivated, may not authorize, which gives 7303; adm2 may.
		DniUser.authorize("U2", (short) 1, "adm1", rc, state, code, text);
		assertEquals(7303, rc[0]);
		DniUser.authorize("U2", (short) 1, "adm2", rc, state, code, text);
		ok();
		assertEquals("OU1,U2,1", ProcedureHost.query(con, RESOLVED));
		// No status comment remains once the user is authorized.
		assertEquals("", ProcedureHost.query(con, "SELECT SCOM_UID FROM DNI_STATUS_COMMENT"));
	}

	@Test
	void checksBeforeAnyStatement() {
		DniUser.addRoleToUser(" ", "R1", "OU1", "msg", "adm1", rc, state, code, text);
		assertEquals(DniUser.RC_NO_USERID, rc[0]);
		DniUser.addRoleToUser("U3", "R1", " ", "msg", "adm1", rc, state, code, text);
		assertEquals(DniUser.RC_NO_OU_NAME, rc[0]);
		// An empty acting user gives 7301 while text is still INIT.
		DniUser.commit("U3", "", rc, state, code, text);
		assertEquals(7301, rc[0]);
		assertEquals("INIT", text[0]);
		// An unknown role R9 is refused because no active role of that name exists.
		DniUser.addRoleToUser("U3", "R9", "OU1", "msg", "adm1", rc, state, code, text);
		assertEquals(DniUser.RC_ACTIVE_ROLE_DOES_NOT_EXIST, rc[0]);
	}
}
