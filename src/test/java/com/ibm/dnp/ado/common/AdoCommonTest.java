/*
 * Exercises library code of the console that needs no back end. It covers parsing and formatting
 * of the two date formats, conversion of filter JSON to a Filter and of a filter list back to
 * JSON, and rendering of a logical terminal status as JSON.
 */
package com.ibm.dnp.ado.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The console's library jobs that need no back end: date formats, event filters, and the
 * FIN terminal status to JSON.
 */
class AdoCommonTest {

	@Test
	void dniDateTimeKeepsMicrosecondsAndSwiftFormatsAreUtc() {
		Date dt = DateUtil.parseDniDateTime("2011-03-04T05:06:07.123456");
		// A Timestamp is returned because a plain Date cannot hold all six fractional digits.
		assertTrue(dt instanceof Timestamp);
		assertEquals("2011-03-04T05:06:07.123456", DateUtil.formatDniDateTime(dt, false));
		assertEquals("2011-03-04T05:06:07", DateUtil.formatDniDateTime(dt, true));
		assertEquals("2011-03-04T05:06:07Z", DateUtil.formatSwiftDateTime(dt));
		assertEquals("2011-03-04", DateUtil.formatSwiftDate(dt));
		// Both parsers read the time as UTC, so the 123 ms fraction is the only difference.
		assertEquals(DateUtil.parseSwiftDateTime("2011-03-04T05:06:07Z").getTime() + 123, DateUtil.parseDniDateTime("2011-03-04T05:06:07.123").getTime());
		// Text in neither format gives null, not an exception.
		assertEquals(null, DateUtil.parseDniDateTime("04.03.2011 05:06:07.123"));
	}

	@Test
	void filterJsonToFilterAndBack() {
		Filter f = FilterUtil.requestToFilter("{\"name\":\"Mine\",\"description\":\"d\",\"isDefault\":true,\"op\":\"and\","
				+ "\"criteria\":{\"ou\":[\"OU1\",\"OU2\"],\"service\":\"DNF_FSM\",\"eventId\":[]}}");
		assertEquals("Mine", f.getName());
		assertTrue(f.isDefault());
		assertEquals(Filter.Operator.AND, f.getOperator());
		Map<String, Object> c = f.getCriteria();
		assertEquals(Arrays.asList("OU1", "OU2"), c.get("ou"));
		assertEquals("DNF_FSM", c.get("service"));
		f.setId("7");
		// The list form carries only id, name, description and isDefault, the last one as a
		// string; the criteria are left out.
		assertEquals("[{\"id\":\"7\",\"name\":\"Mine\",\"description\":\"d\",\"isDefault\":\"true\"}]",
				FilterUtil.filterListToJson(Arrays.asList(f)));
	}

	@Test
	void unparsableFilterGivesEmptyFilterWithRawData() {
		// Text that is not JSON still gives a Filter, with no name and the raw text kept.
		Filter f = FilterUtil.requestToFilter("{not json");
		assertEquals(null, f.getName());
		assertEquals("{not json", f.getRawData());
		assertEquals("[]", FilterUtil.filterListToJson(null));
	}

	@Test
	void ltDatabaseStatusToJson() {
		LogicalTerminalStatus lts = new LogicalTerminalStatus("ABCDEFGHX");
		lts.setTriggerLostDate(new Date());
		lts.setLockLoginDate(new Date(System.currentTimeMillis() + 3600000));
		lts.setUpdateDate("2011-03-04T05:06:07.000001");
		String json = FinDataUtil.ltStatusToJson(lts);
		assertTrue(json.contains("\"needToRecover\":\"true\""), json);
		assertTrue(json.contains("lockLoginDate"), json);
		assertTrue(json.contains("\"lastUpdate\":\"2011-03-04T05:06:07.000001\""), json);
		// The typed null variable selects the overload that takes a list.
		List<String> none = null;
		assertEquals(null, FinDataUtil.ltStatusToJson(none, FinDataUtil.JsonLoD.OVERVIEW));
	}
}
