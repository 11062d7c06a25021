/*
 * Runs the DniRoleGroup procedures in the test JVM against a fresh database per test, with role R1
 * and OU1 already active. Each call reports through one-element arrays, where a completed call
 * leaves rc 0 and step EXIT. A group is created, committed and approved, and each later change
 * needs its own commit and approval. The tests then check the rows that result in DNI_ROLEGROUP
 * and DNI_RG_ROLE_REL.
 */
package com.ibm.dni.dbsp.usr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DniRoleGroupTest {

	private Connection con;
	/**
	 * These output arrays are shared by every call, and each call overwrites them.
	 */
	private final int[] rc = new int[1];
	private final String[] state = new String[1];
	private final int[] code = new int[1];
	private final String[] step = new String[1];

	@BeforeEach
	void open() throws Exception {
		con = ProcedureHost.open();
		ProcedureHost.activeRoleAndOu(con, "R1", "OU1");
	}

	@AfterEach
	void close() throws Exception {
		con.close();
	}

	/**
	 * rc 0 alone is not enough; step must show that the procedure ran to its end. step is also the
	 * assertion message, so a failure shows where the procedure stopped.
	 */
	private void ok() {
		assertEquals(0, rc[0], step[0]);
		assertEquals("EXIT", step[0]);
	}

	/**
	 * Approval is for level 1 and is given by adm2, a different user from the one who committed.
	 */
	private void createAndApprove(String name) {
		DniRoleGroup.create(name, "creator", "seed", "adm1", rc, state, code, step);
		ok();
		DniRoleGroup.commit(name, "adm1", rc, state, code, step);
		ok();
		DniRoleGroup.approve(name, (short) 1, "adm2", rc, state, code, step);
		ok();
	}

	@Test
	void createCommitApproveThenAddAndRemoveRole() throws Exception {
		createAndApprove("RG1");
		// After the first approval only one row carries a status token: level 1, lifecycle AP,
		// token A.
		assertEquals("RG1,1,AP,A", ProcedureHost.query(con,
			"SELECT RG_NAME, RG_LEVEL, RG_LEVEL_LCSTATUS, LEVEL_STATUS_TOKEN FROM DNI_ROLEGROUP WHERE LEVEL_STATUS_TOKEN IS NOT NULL"));

		DniRoleGroup.addRoleToRoleGroup("RG1", "R1", "adm1", rc, state, code, step);
		ok();
		// Adding the same role a second time returns RC_RESOURCE_ALREADY_ADDED instead of adding a
		// second row.
		DniRoleGroup.addRoleToRoleGroup("RG1", "R1", "adm1", rc, state, code, step);
		assertEquals(DniRoleGroup.RC_RESOURCE_ALREADY_ADDED, rc[0]);
		DniRoleGroup.commit("RG1", "adm1", rc, state, code, step);
		ok();
		DniRoleGroup.approve("RG1", (short) 1, "adm2", rc, state, code, step);
		ok();
		// Approving the change moves the group to level 2, and the relation row is at level 2 with
		// status C.
		assertEquals("RG1,2,A", ProcedureHost.query(con,
			"SELECT RG_NAME, RG_LEVEL, LEVEL_STATUS_TOKEN FROM DNI_ROLEGROUP WHERE LEVEL_STATUS_TOKEN IS NOT NULL"));
		assertEquals("2,C", ProcedureHost.query(con, "SELECT RG_LEVEL, X_LCSTAT FROM DNI_RG_ROLE_REL"));

		DniRoleGroup.removeRoleFromRoleGroup("RG1", "R1", "adm1", rc, state, code, step);
		ok();
		// Removing the role adds a pending level 3 row with status D next to the approved level 2
		// row.
		assertEquals("2,C;3,D", ProcedureHost.query(con, "SELECT RG_LEVEL, X_LCSTAT FROM DNI_RG_ROLE_REL ORDER BY RG_LEVEL"));
		DniRoleGroup.addRoleToRoleGroup("RG1", "R1", "adm1", rc, state, code, step);
		// Re-adding the role before commit drops the pending D row, leaving only 2,C.
		ok();
		assertEquals("2,C", ProcedureHost.query(con, "SELECT RG_LEVEL, X_LCSTAT FROM DNI_RG_ROLE_REL"));
	}

	@Test
	void modifyRejectAndDelete() throws Exception {
		createAndApprove("RG2");
		// Two modifies before one commit: only the second text is kept.
		DniRoleGroup.modify("RG2", "first text", "adm1", rc, state, code, step);
		ok();
		DniRoleGroup.modify("RG2", "second text", "adm1", rc, state, code, step);
		ok();
		DniRoleGroup.commit("RG2", "adm1", rc, state, code, step);
		ok();
		DniRoleGroup.reject("RG2", "not like this", "seed", "adm2", rc, state, code, step);
		ok();
		// The reject sends level 2 back to IP with the second text, and the rejection comment is
		// joined through SCOM_UID.
		assertEquals("2,IP,second text,not like this", ProcedureHost.query(con,
			"SELECT RG_LEVEL, RG_LEVEL_LCSTATUS, RG_DESCRIPTION, SCOM_COMMENT FROM DNI_ROLEGROUP G JOIN DNI_STATUS_COMMENT C ON C.SCOM_UID = G.SCOM_UID"));
		DniRoleGroup.commit("RG2", "adm1", rc, state, code, step);
		ok();
		// The next commit removes the rejection comment.
		assertEquals("", ProcedureHost.query(con, "SELECT SCOM_UID FROM DNI_STATUS_COMMENT"));
		DniRoleGroup.approve("RG2", (short) 1, "adm2", rc, state, code, step);
		ok();

		DniRoleGroup.delete("RG2", "adm1", rc, state, code, step);
		ok();
		// delete locks level 2 (L) and opens level 3 with token B, unlocked.
		assertEquals("2,A,L;3,B,U", ProcedureHost.query(con,
			"SELECT RG_LEVEL, LEVEL_STATUS_TOKEN, RG_LOCK_IND FROM DNI_ROLEGROUP WHERE LEVEL_STATUS_TOKEN IS NOT NULL ORDER BY RG_LEVEL"));
		DniRoleGroup.commit("RG2", "adm1", rc, state, code, step);
		ok();
		DniRoleGroup.approve("RG2", (short) 1, "adm2", rc, state, code, step);
		ok();
		// Once the delete is approved, no row of the group carries a status token.
		assertEquals("", ProcedureHost.query(con, "SELECT RG_LEVEL FROM DNI_ROLEGROUP WHERE LEVEL_STATUS_TOKEN IS NOT NULL"));
	}

	@Test
	void checksBeforeAnyStatement() {
		// A blank name is refused while step is still INIT, before any statement runs.
		DniRoleGroup.create(" ", "creator", "seed", "adm1", rc, state, code, step);
		assertEquals(DniRoleGroup.RC_NO_ROLEGROUP_NAME, rc[0]);
		assertEquals("INIT", step[0]);
		// An empty acting user gives 7301.
		DniRoleGroup.create("RG3", "creator", "seed", "", rc, state, code, step);
		assertEquals(7301, rc[0]);
		createAndApprove("RG3");
		DniRoleGroup.create("RG3", "creator", "seed", "adm1", rc, state, code, step);
		assertEquals(DniRoleGroup.RC_ROLEGROUP_ALREADY_EXISTS, rc[0]);
		DniRoleGroup.modify("RG3", "text", "adm1", rc, state, code, step);
		DniRoleGroup.commit("RG3", "adm1", rc, state, code, step);
		DniRoleGroup.approve("RG3", (short) 1, "adm1", rc, state, code, step);
		// The results of modify and commit are not checked here. Approval by adm1, the user who
		// committed, gives 7303.
		assertEquals(7303, rc[0]);
	}
}
