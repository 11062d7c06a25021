/*
 * Runs the console's DatabaseHandler against a database built from the schema scripts, and checks
 * the reply conversions of JSONConverter. The setup inserts three events once, all stamped now in
 * UTC: two for OU1 and one for OU2, with two of them for terminal ABCDEFGHX. The static handler is
 * shared by all tests. The terminal test writes its own terminal, LTAAAAAAX, which no event names,
 * so it does not change the event counts.
 */
package com.ibm.dnp.ado.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.dnp.ado.common.AbstractLogicalTerminalStatus.TimestampType;
import com.ibm.dnp.ado.common.Filter;
import com.ibm.dnp.ado.common.FilterUtil;
import com.ibm.dnp.ado.common.LogicalTerminalStatus;
import com.ibm.dnp.jab.common.EventData;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console's reply conversion and its database handler on H2 through the database
 * stand-in, with the shipped schema scripts.
 */
class AdoWebTest {

	private static DatabaseHandler handler;

	@BeforeAll
	static void setUp() throws Exception {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName("adoweb");
		ds.setInitScript("db/common.sql,db/ado.sql");
		// PUBLIC matches the schema that the insert below writes to.
		handler = new DatabaseHandler(ds, "PUBLIC");
		Timestamp now = Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC));
		try (Connection con = ds.getConnection(); PreparedStatement ps = con.prepareStatement(
				"INSERT INTO PUBLIC.DNI_EVENT (EV_GMT_TSTMP, EV_ID, EV_OU_NAME, EV_SERVICE_NAME, EV_SEARCHKEY, EV_PRM_VALUE_01) VALUES (?,?,?,?,?,?)")) {
			Object[][] rows = { { "DNFH3891E", "OU1", "DNF_FSM", "ABCDEFGHX", "p1" },
					{ "DNFH3000I", "OU2", "DNF_FSM", "ABCDEFGHX", null }, { "DNIE0001E", "OU1", "DNI_SYSADM", null, null } };
			for (Object[] r : rows) {
				ps.setTimestamp(1, now);
				for (int i = 0; i < r.length; i++) {
					// Parameter 1 is the timestamp, so the row's values start at index 2; null
					// entries leave a column empty.
					ps.setObject(i + 2, r[i]);
				}
				ps.executeUpdate();
			}
		}
	}

	@Test
	void eventsByFilterOusAndValues() throws Exception {
		Filter f = FilterUtil.requestToFilter("{\"op\":\"and\",\"criteria\":{\"ou\":\"OU1\",\"service\":[\"DNF_FSM\"]}}");
		List<EventData> events = new ArrayList<EventData>();
		// The filter OU1 AND service DNF_FSM, within the permitted OUs OU1 and OU2, matches only
		// the first row: the second row is in OU2, and the third has another service.
		int total = handler.getEventDataList(events, 0, 10, f, null, new HashSet<String>(Arrays.asList("OU1", "OU2")));
		assertEquals(1, total);
		assertEquals("DNFH3891E", events.get(0).getEventId().getEventCode().getCode());
		assertEquals("p1", events.get(0).getParameters()[0]);

		events.clear();
		// With no filter and only OU1 permitted, both OU1 rows count.
		assertEquals(2, handler.getEventDataList(events, 0, 10, null, null, new HashSet<String>(Arrays.asList("OU1"))));
		// The pattern DNF* matches the service name of two rows, but the value is given only once.
		assertEquals(Arrays.asList("DNF_FSM"), handler.getEventValues("service", "DNF*"));
		assertNotNull(handler.getLastEventDate());
		// The search key lookup finds both rows of ABCDEFGHX, across OU1 and OU2.
		assertEquals(2, handler.getEventDataListSfd("ABCDEFGHX").size());
		assertNotNull(handler.getTriggerLostEventData("ABCDEFGHX"));
	}

	@Test
	void logicalTerminalTimestamps() throws Exception {
		// No status exists before the first update.
		assertNull(handler.getLogicalTerminalStatus("LTAAAAAAX"));
		Date lock = new Date(System.currentTimeMillis() + 3600000L);
		handler.updateLtTimestamp("LTAAAAAAX", TimestampType.LOGIN, lock);
		LogicalTerminalStatus lts = handler.getLogicalTerminalStatus("LTAAAAAAX");
		// The times are compared in whole seconds, since the stored time need not keep
		// milliseconds.
		assertEquals(lock.getTime() / 1000, lts.getLockLoginDate().getTime() / 1000);
		assertNotNull(lts.getUpdateDate());

		// RECOVER takes no date and still sets the trigger lost date.
		handler.updateLtTimestamp("LTAAAAAAX", TimestampType.RECOVER);
		lts = handler.getLogicalTerminalStatus("LTAAAAAAX");
		assertNotNull(lts.getTriggerLostDate());
		assertTrue(handler.getUpdatedLogicalTerminalStates(null).stream().anyMatch(s -> s.getLtName().equals("LTAAAAAAX")));
	}

	@Test
	void commandResponseToJson() throws Exception {
		// The bundle is set statically on the servlet. _lop names the reply elements that fill {0}
		// and {1}, while _exp, _sys and _usr give the extra texts.
		StartupDataServlet.setMsgResourceBundle(new PropertyResourceBundle(new StringReader(
				"DNIX0001I=Object {0} added to {1}.\nDNIX0001I_lop=\"Name\",\"OU\"\n"
				+ "DNIX0001I_exp=Added.\nDNIX0001I_sys=None.\nDNIX0001I_usr=None.\n")));
		String reply = "<ComIbmDni><Function><DNI_SYSADM><add><Response MPU=\"DNIX0001I\"><Completion><Code>Ok</Code></Completion>"
				+ "<Name>LTX</Name><OU>OU1</OU></Response></add></DNI_SYSADM></Function></ComIbmDni>";
		assertEquals("{\"code\":\"Ok\",\"items\":[{\"text\":\"Object LTX added to OU1.\",\"exp\":\"Added.\",\"sys\":\"None.\",\"usr\":\"None.\"}]}",
				JSONConverter.commandResponseToJson(reply, Locale.ENGLISH));

		String unknown = "<ComIbmDni><Function><DNI_SYSADM><del><Response MPU=\"DNIX0002E\"><Completion><Code>Failed</Code></Completion>"
				+ "</Response></del></DNI_SYSADM></Function></ComIbmDni>";
		// A message id missing from the bundle is returned as it stands, with an empty list of
		// values.
		assertEquals("{\"code\":\"Failed\",\"items\":[{\"msgid\":\"DNIX0002E\",\"values\":[]}]}",
				JSONConverter.commandResponseToJson(unknown, Locale.ENGLISH));
	}

	@Test
	void listReplyToJson() {
		String reply = "<ComIbmDni><Function><DNI_SECADM><list><Response MPU=\"DNIX0003I\"><Completion><Code>Ok</Code></Completion>"
				+ "<R MPU=\"X\"><name>roleB</name></R><R MPU=\"X\"><name>roleA</name></R></Response></list></DNI_SECADM></Function></ComIbmDni>";
		// The names come back sorted, roleA before roleB, although the reply lists roleB first.
		assertEquals("[\"roleA\",\"roleB\"]", JSONConverter.singleEntityListResponseToJson(reply));
	}
}
