/*
 * Drives FinDataServlet over HTTP. It checks terminal status, parameters, properties and events,
 * the actions each user's roles offer, and the command log file written to the hub directory.
 */
package com.ibm.dnp.ado.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

/** FinDataServlet on the FIN interface stand-in, with the rights of the user's roles. */
class ConsoleFinTest extends ConsoleTestBase {

	@Test
	void terminalStatusAndRights() throws Exception {
		JsonValue lts = new JsonParser().parse(get("/fin/getLtStatusList"));
		assertEquals("BANKBEBBA", lts.get(0).get("ltName").asString());
		assertEquals("Selected", lts.get(0).get("alState").asString());
		assertEquals("G1", lts.get(0).get("ltGroup").asString());
		// alice holds FinOperator through her group operators.
		assertTrue(lts.get(0).get("actions").toString().contains("login"));
		// The second terminal offers alice no action.
		assertEquals(0, lts.get(1).get("actions").asArray().getLength());
		// bob holds only FinViewer, granted to him by name.
		String bobs = send("bob", "GET", "/fin/getLtStatusList", null).body();
		assertTrue(bobs.contains("\"actions\":[]") && !bobs.contains("login"), bobs);

		// The terminal's parameters come back as one flat JSON object.
		assertEquals("{\"qmgr\":\"QM1\",\"selectState\":\"YYY\",\"windowSize\":\"12\",\"deliverySubsets\":\"SYSTEMURGENTNORMAL\"}",
				get("/fin/getLtParameters?ltName=BANKBEBBA"));
		JsonValue props = new JsonParser().parse(get("/fin/getLtProperties?ltName=BANKBEBBA"));
		assertEquals("2", props.get("oams").get("finQueued").asString());
		assertEquals("11", props.get("fin").get("isn").asString());
		assertTrue(get("/fin/getLtEvents?ltName=BANKBEBBA").startsWith("{\"sfdEvents\":["));
		// An unknown terminal gives an empty object rather than an error.
		assertEquals("{}", get("/fin/getLtProperties?ltName=NOSUCHLT"));
		assertEquals("{}", get("/fin/getLtParameters?ltName=NOSUCHLT"));
	}

	@Test
	void commandsAreRecorded() throws Exception {
		assertTrue(send("alice", "PUT", "/fin/loginLt?ltName=BANKBEBBA&qm=QM1", null).body().startsWith("DNPO2000I"));
		assertTrue(send("alice", "PUT", "/fin/logoutLt?ltName=BANKBEBBA", null).body().startsWith("DNPO2000I"));
		String log = Files.readString(hubDir.resolve("fin-commands.log"));
		// OU1 is not in the request, so it is taken from the terminal. Parameter names are logged
		// in lower case, so ltName appears as ltname.
		assertTrue(log.contains(" alice OU1 login ltname=BANKBEBBA qm=QM1\n"), log);
		assertTrue(log.contains(" alice OU1 logout ltname=BANKBEBBA"), log);
		// An action the servlet does not know gives 400.
		assertEquals(400, send("alice", "PUT", "/fin/jumpLt?ltName=BANKBEBBA", null).statusCode());
	}
}
