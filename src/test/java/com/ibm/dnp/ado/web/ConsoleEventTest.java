/*
 * Drives EventDataServlet over HTTP. An unknown command sent to the file-handler service produces
 * event DNPF0052E. The test then finds that event through listing, paging with Range headers,
 * value lookup and applied filters, and checks that a saved filter can be reached by its owner
 * only.
 */
package com.ibm.dnp.ado.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

/** EventDataServlet shows the events the back end stored, through saved and applied filters. */
class ConsoleEventTest extends ConsoleTestBase {

	private static final String FILTER =
			"{\"name\":\"fh\",\"description\":\"file handler\",\"isDefault\":false,\"op\":\"and\",\"criteria\":{\"service\":[\"%s\"]}}";

	@Test
	void eventsAndFilters() throws Exception {
		// The file-handler node sends an event for a command it does not know; the event store keeps it.
		send("alice", "PUT", "/base/invokeCommand",
				"{\"service\":\"DNP_F_FH\",\"ou\":\"SYSOU\",\"command\":\"createdir\",\"parameters\":{\"Path\":\"x\"}}");
		// The event OUs come back in this order, SYSOU first.
		assertEquals("[\"SYSOU\",\"OU1\"]", get("/event/getOuList"));
		HttpResponse<String> list = send("alice", "GET", "/event/getList", null, "Range", "items=0-9");
		assertTrue(list.body().contains("\"text\":\"DNPF0052E"), list.body());
		assertTrue(list.headers().firstValue("Content-Range").get().startsWith("items 0-"));
		String range = send("alice", "GET", "/event/getList", null, "Range", "items=2-").headers().firstValue("Content-Range").get();
		// The total is the number after the slash. With 5 events, for example, the open range 2-
		// must come back as items 2-4/5.
		int total = Integer.parseInt(range.substring(range.indexOf('/') + 1));
		assertEquals("items 2-" + (total - 1) + "/" + total, range);
		assertTrue(get("/event/getData?field=service&pattern=*").contains("\"DNP_F_FH\""));

		// Applying a filter replaces the one applied before: the service filter DNI_SYSADM hides
		// the event, and DNP_F_FH brings it back.
		assertTrue(send("alice", "PUT", "/event/applyFilter", String.format(FILTER, "DNI_SYSADM")).body().startsWith("DNPO1050I"));
		assertFalse(get("/event/getList").contains("DNPF0052E"));
		send("alice", "PUT", "/event/applyFilter", String.format(FILTER, "DNP_F_FH"));
		assertTrue(get("/event/getList").contains("DNPF0052E"));

		assertTrue(send("alice", "PUT", "/event/saveFilter", String.format(FILTER, "DNP_F_FH")).body().startsWith("DNPO1055I"));
		JsonValue saved = new JsonParser().parse(get("/event/getFilterList?pattern=*")).get(0);
		assertEquals("fh", saved.get("name").asString());
		String id = saved.get("id").asString();
		// another user neither reads, overwrites nor deletes alice's filter
		assertEquals(404, send("bob", "GET", "/event/getFilter?id=" + id, null).statusCode());
		assertEquals(404, send("bob", "PUT", "/event/saveFilter?id=" + id, String.format(FILTER, "X")).statusCode());
		assertEquals(404, send("bob", "DELETE", "/event/deleteFilter?id=" + id, null).statusCode());
		// alice's filter comes back exactly as she saved it, unchanged by bob's attempts.
		assertEquals(String.format(FILTER, "DNP_F_FH"), get("/event/getFilter?id=" + id));
		assertTrue(send("alice", "DELETE", "/event/deleteFilter?id=" + id, null).body().startsWith("DNPO1056I"));
		// Deleting an id that no longer exists gives DNPO1054E.
		assertTrue(send("alice", "DELETE", "/event/deleteFilter?id=" + id, null).body().startsWith("DNPO1054E"));
		// The path storeFilter is answered with 400.
		assertEquals(400, send("alice", "PUT", "/event/storeFilter", "{}").statusCode());
	}
}
