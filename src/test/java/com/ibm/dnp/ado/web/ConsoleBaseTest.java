/*
 * Drives BaseDataServlet over HTTP through the helpers of ConsoleTestBase. It checks message
 * texts, the lists the servlet reads from the configuration, scripts in the hub directory, and
 * per-user preferences. The script test depends on order: each save or delete must send the
 * lastUpdate of the current file, so the test reloads the script after every successful save.
 */
package com.ibm.dnp.ado.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

/** The console's start-up resources and BaseDataServlet through the back-end stand-in. */
class ConsoleBaseTest extends ConsoleTestBase {

	/**
	 * Sends the command as alice. The values are put into the JSON text as given, so parameters
	 * must already be JSON.
	 */
	private static String invoke(String service, String ou, String command, String parameters) throws Exception {
		return send("alice", "PUT", "/base/invokeCommand", "{\"service\":\"" + service + "\",\"ou\":\"" + ou
				+ "\",\"command\":\"" + command + "\",\"parameters\":" + parameters + "}").body();
	}

	/** The texts of the back end's messages come from the resources loaded through the file handler. */
	@Test
	void messageResourcesLoadThroughFileHandler() throws Exception {
		JsonValue rsp = new JsonParser().parse(invoke("DNI_SYSADM", "SYSOU", "purge", "{}"));
		assertEquals("Failed", rsp.get("code").asString());
		// The text starts with the message id, followed by the resource pattern with the command
		// and service filled in.
		assertEquals("DNIH0003E Command purge is not known to service DNI_SYSADM.", rsp.get("items").get(0).get("text").asString());
		assertEquals("Check the name of the command.", rsp.get("items").get(0).get("usr").asString());
	}

	/** OU, service and configuration lists, and a hub command, from the configuration file. */
	@Test
	void listsAndHubCommand() throws Exception {
		// A request without a user is refused with 401.
		assertEquals(401, send(null, "GET", "/base/getOuList", null).statusCode());
		String ous = get("/base/getOuList");
		assertTrue(ous.contains("\"OU1\"") && ous.contains("\"SYSOU\""), ous);
		String services = get("/base/getServiceList");
		assertTrue(services.contains("{\"serviceName\":\"DNF_ILC_CMD\",\"nlsName\":\"FIN logical terminal commands\",\"ous\":[\"OU1\"]}"), services);
		assertEquals("[\"BANKBEBBA\",\"BANKDEFFX\"]", get("/base/getCoList?ou=OU1&ct=DnfLT"));
		assertEquals("[\"DnpAoBaseCos\"]", get("/base/getCosList"));
		String rows = invoke("DNI_SYSADM", "SYSOU", "list", "{\"ou\":\"OU1\",\"ct\":\"DnfLT\",\"co\":\"BANKDEFFX\",\"lo\":\"ncosv\"}");
		// List replies come back as message DNIH0100I, with the row's values in order.
		assertTrue(rows.startsWith("{\"code\":\"Ok\"") && rows.contains(
				"{\"msgid\":\"DNIH0100I\",\"values\":[\"OU1\",\"DnfLT\",\"BANKDEFFX\",\"DefaultFINWindowSize\",\"6\"]}"), rows);
		HttpResponse<String> bad = send("alice", "GET", "/base/noSuchCommand", null);
		// A path with no matching action gives 400.
		assertEquals(400, bad.statusCode());
	}

	/** Scripts through the real file handler: list, load, save (a stale lastUpdate refused), delete. */
	@Test
	void scripts() throws Exception {
		String dir = hubDir.resolve("scripts/common").toString();
		JsonValue list = new JsonParser().parse(get("/base/getScriptList"));
		assertEquals(dir, list.get(0).get("dir").asString());
		assertEquals("listous.dni", list.get(0).get("files").get(0).get("name").asString());
		assertEquals("list ct=DniOU\n", new JsonParser().parse(get("/base/loadScript?dir=" + dir + "&script=listous.dni"))
				.get("content").asString());

		String save = "{\"dir\":\"" + dir + "\",\"script\":\"new.dni\",\"content\":\"%s\",\"force\":false%s}";
		// A first save without a lastUpdate creates new.dni.
		assertTrue(send("alice", "PUT", "/base/saveScript", String.format(save, "one", "")).body().startsWith("DNPO1111I"));
		// A lastUpdate that does not match the file is refused with DNPF0113E, and bob's save that
		// follows is refused with DNPF0200E.
		assertTrue(send("alice", "PUT", "/base/saveScript", String.format(save, "two", ",\"lastUpdate\":\"2000-01-01T00:00:00\""))
				.body().contains("DNPF0113E"));
		assertTrue(send("bob", "PUT", "/base/saveScript", String.format(save, "three", "")).body().contains("DNPF0200E"));
		// The current lastUpdate is read back so that the next save is accepted.
		String lastUpdate = new JsonParser().parse(get("/base/loadScript?dir=" + dir + "&script=new.dni")).get("lastUpdate").asString();
		assertTrue(send("alice", "PUT", "/base/saveScript", String.format(save, "two", ",\"lastUpdate\":\"" + lastUpdate + "\""))
				.body().startsWith("DNPO1111I"));
		assertEquals("two", Files.readString(hubDir.resolve("scripts/common/new.dni")));
		// The script is read again because the save changed lastUpdate, and the delete must match
		// the new value.
		lastUpdate = new JsonParser().parse(get("/base/loadScript?dir=" + dir + "&script=new.dni")).get("lastUpdate").asString();
		assertTrue(send("alice", "DELETE", "/base/deleteScript?dir=" + dir + "&script=new.dni&force=false&lastUpdate=" + lastUpdate, null)
				.body().startsWith("DNPO1113I"));
		assertFalse(Files.exists(hubDir.resolve("scripts/common/new.dni")));
	}

	/** User preferences are stored per user. */
	@Test
	void userPreferences() throws Exception {
		send("alice", "PUT", "/base/saveUserPrefs", "{\"theme\":\"dark\"}");
		assertEquals("{\"theme\":\"dark\"}", get("/base/getUserPrefs"));
		// bob has saved nothing and gets an empty object.
		assertEquals("{}", send("bob", "GET", "/base/getUserPrefs", null).body());
	}
}
