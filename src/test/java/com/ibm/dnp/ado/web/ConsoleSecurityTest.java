/*
 * Drives the console's security operations over HTTP as different logged-in users, each request
 * going through call(), which prefixes /security/, checks the status code and returns the reply
 * body. Each change is made by one user and approved or rejected by another of the same OU: alice
 * and bob in SYSOU, carol and dave in OU1. The creator's own approval fails with status 500 and
 * DNPO1301E. All tests run against the one console the base class starts, so the back end's state
 * carries over from one test to the next.
 */
package com.ibm.dnp.ado.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SecurityDataServlet reads the security tables and writes through DNI_SECADM, whose
 * stand-in runs part 007's procedures; four eyes in SYSOU (alice, bob) and OU1 (carol, dave).
 */
class ConsoleSecurityTest extends ConsoleTestBase {

	/**
	 * Sets com.ibm.dni.sec.key for the whole JVM; JUnit runs the inherited startConsole first, so
	 * the console is already running when this property is set.
	 */
	@BeforeAll
	static void key() {
		System.setProperty("com.ibm.dni.sec.key", "test-key");
	}

	private static String call(String user, String method, String path, String body, int status) throws Exception {
		HttpResponse<String> rsp = send(user, method, "/security/" + path, body);
		// The reply body is the failure message, so a wrong status shows the server's text.
		assertEquals(status, rsp.statusCode(), rsp.body());
		return rsp.body();
	}

	/** A role group created, approved by another user, updated, rejected, deleted; lists read back. */
	@Test
	void roleGroupLifeCycle() throws Exception {
		String ous = call("alice", "GET", "getOuList", null, 200);
		assertTrue(ous.startsWith("[{\"name\":\"SYSOU\",\"actionList\":[{\"action\":\"display\""), ous);
		assertTrue(call("alice", "GET", "getRoleList", null, 200).contains("\"name\":\"FinViewer\""));
		String body = "{\"name\":\"RGT\",\"description\":\"d1\",\"roles\":[\"EventViewer\",\"FinViewer\"]}";
		// The first create answers 201; sending the same body again fails with 500 and DNPO1342E
		// because RGT now exists, and a body without a name is refused with 400.
		assertTrue(call("alice", "POST", "createRoleGroup", body, 201).startsWith("DNPO1341I"));
		assertTrue(call("alice", "POST", "createRoleGroup", body, 500).startsWith("DNPO1342E"));
		call("alice", "POST", "createRoleGroup", "{\"description\":\"d\"}", 400);
		// alice created RGT, so her approval fails; only bob's approval goes through.
		assertTrue(call("alice", "PUT", "approveRoleGroup?name=RGT", null, 500).startsWith("DNPO1301E"));
		call("bob", "PUT", "approveRoleGroup?name=RGT", null, 200);
		call("alice", "PUT", "updateRoleGroup?name=RGT", "{\"description\":\"d2\",\"roles\":[\"FinOperator\"]}", 200);
		String rg = call("alice", "GET", "getRoleGroup?name=RGT", null, 200);
		// The update stays pending: the new description shows as pending, FinOperator, only in the
		// new role list, has state C, and FinViewer, dropped from it, has state D.
		assertTrue(rg.contains("\"pending\":\"d2\"")
				&& rg.contains("{\"name\":\"FinOperator\",\"state\":\"C\"") && rg.contains("{\"name\":\"FinViewer\",\"state\":\"D\""), rg);
		assertTrue(call("bob", "PUT", "rejectRoleGroup?name=RGT", "{\"reason\":\"no\"}", 200).startsWith("DNPO1374I"));
		assertTrue(call("alice", "GET", "getRoleGroup?name=RGT", null, 200).contains("\"rejComment\":\"no\""));
		// Deletion also needs a second user: the group leaves the list only after bob approves the
		// delete.
		call("alice", "DELETE", "deleteRoleGroup?name=RGT", null, 200);
		call("bob", "PUT", "approveRoleGroup?name=RGT", null, 200);
		assertTrue(!call("alice", "GET", "getRoleGroupList", null, 200).contains("RGT"));
		assertEquals(400, send("alice", "GET", "/security/getNothing", null).statusCode());
	}

	/** The message-repository queues are the back end's DnqERQueue records (key OU:CT:CO, Purpose, a right). */
	@Test
	void merQueueList() throws Exception {
		String queues = call("alice", "GET", "getMerQueueList", null, 200);
		assertTrue(queues.contains("{\"name\":\"Q1\",\"ou\":\"OU1\",\"purpose\":\"EIN\",\"templates\":true}"), queues);
	}

	/** Assignments of a new user in OU1, approved by another administrator, then a change rejected. */
	@Test
	void userAssignments() throws Exception {
		String body = "[{\"user\":\"tim\",\"role\":\"EventViewer\"},{\"user\":\"tim\",\"role\":\"FinViewer\"}]";
		// tim does not exist yet; giving him roles in OU1 creates him pending approval, and carol,
		// who made the change, cannot approve it.
		assertTrue(call("carol", "PUT", "updateAssignments?ou=OU1&user=tim", body, 200).startsWith("DNPO1361I"));
		assertTrue(call("carol", "GET", "getAssignments?user=tim", null, 200).contains("\"role\":{\"name\":\"FinViewer\""));
		assertTrue(call("carol", "PUT", "approveUser?name=tim&ou=OU1", null, 500).startsWith("DNPO1301E"));
		call("dave", "PUT", "approveUser?name=tim&ou=OU1", null, 200);
		// Approving a user unknown in OU1 gives 409.
		call("dave", "PUT", "approveUser?name=nobody&ou=OU1", null, 409);
		assertTrue(call("carol", "GET", "getUserList", null, 200).contains("\"name\":\"tim\""));
		// The base user list of OU1 is a JSON array of names and now includes tim.
		assertEquals("[\"carol\",\"dave\",\"tim\"]", get("/base/getUserList?ou=OU1"));
		call("carol", "PUT", "updateAssignments?ou=OU1&user=tim", "[{\"user\":\"tim\",\"role\":\"EventViewer\"}]", 200);
		call("dave", "PUT", "rejectUser?name=tim&ou=OU1", "{\"reason\":\"keep\"}", 200);
		assertTrue(call("carol", "GET", "getUser?name=tim", null, 200).contains("\"rejComment\":\"keep\""));
		// An assignment entry without a role is still accepted with 200.
		call("carol", "PUT", "updateAssignments?ou=OU1&user=tim", "[{\"user\":\"tim\"}]", 200);
	}
}
