/*
 * Checks the rules under the cleanup job. It covers how a period string becomes milliseconds and
 * how ${name} references in settings are replaced from system properties. It checks which command
 * lines are refused with exit code 8 and change nothing, how the cutoff follows from the period,
 * what a template queue cleanup deletes, and how the noEvents setting switches events off.
 */
package com.ibm.dnp.admt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dnp.admt.common.CommonUtils;

import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: period parsing, argument checks, the cutoff, the event switch. */
class AdmToolRulesTest {

	@TempDir
	Path dir;

	@Test
	void periodParsing() throws Exception {
		// One day, 2 hours and 30 minutes: 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms.
		assertEquals(95_400_000L, CommonUtils.periodToMillis("P1DT2H30M"));
		assertEquals(7L * 24 * 3600 * 1000, CommonUtils.periodToMillis("P7DT0H0M"));
		// Hours above 23 and minutes above 59 are refused, and so is a period without its time
		// part.
		assertThrows(Exception.class, () -> CommonUtils.periodToMillis("P0DT24H0M"));
		assertThrows(Exception.class, () -> CommonUtils.periodToMillis("P0DT0H60M"));
		assertThrows(Exception.class, () -> CommonUtils.periodToMillis("P1D"));
	}

	@Test
	void variableReferencesResolveInOrder() {
		System.setProperty("admt.test.a", "A");
		System.setProperty("admt.test.b", "B");
		Properties props = new Properties();
		props.setProperty("k", "${admt.test.a}-${admt.test.b} {x}");
		CommonUtils.resolveProperties(props);
		// Both references are replaced within one value, while {x}, which has no dollar sign,
		// stays as written.
		assertEquals("A-B {x}", props.getProperty("k"));
	}

	@Test
	void invalidArgumentsGive8AndChangeNothing() throws Exception {
		AdmtFixture f = new AdmtFixture(dir);
		String[][] bad = { { "-r", "yes" }, { "-cc", "x" }, { "-cc", "0" }, { "-mwh", "maybe" }, { "-qt", "X" },
			{ "-period", "P1D" }, { "-q" } };
		for (String[] args : bad) {
			String[] all = new String[args.length + 2];
			all[0] = "-ou";
			all[1] = "OU1";
			System.arraycopy(args, 0, all, 2, args.length);
			// Each bad pair follows -ou OU1, so only the pair under test can cause exit code 8.
			// The last case gives -q a second time with no value.
			assertEquals(8, f.cleanup(all), String.join(" ", args) + ": " + f.console);
		}
		assertEquals(8, f.run("cleanup", "stray", "-q", "Q1", "-ou", "OU1"));
		assertTrue(f.console.contains("DNPT0021E"), f.console);
		assertEquals(8, f.run("nosuchcommand"));
		assertEquals(6, f.column("SELECT ID FROM DNQ.DNQE_MESSAGES").size());
		assertEquals(Set.of(), Set.copyOf(f.events()));
	}

	@Test
	void cutoffIsStartMinusPeriod() throws Exception {
		AdmtFixture f = new AdmtFixture(dir);
		// Message 7 is stored 120 minutes before now in UTC, which falls between the two cutoffs
		// tried below.
		f.sql("INSERT INTO DNQ.DNQE_MESSAGES (ID, STORETIME, OU, ROUTINGREQ, QUEUETYPE, QUEUE) VALUES "
			+ "(7, DATEADD(MINUTE, -120, CAST(CURRENT_TIMESTAMP AT TIME ZONE 'UTC' AS TIMESTAMP)), 'OU1', 'A', 'M', 'Q1')");
		// With a cutoff of start minus 3 hours, message 7 at minus 2 hours is kept while 1 and 2
		// go. With 1 hour next, message 7 lies before the cutoff and is deleted.
		assertEquals(0, f.cleanup("-ou", "OU1", "-period", "P0DT3H0M"));
		assertEquals(Set.of("3", "4", "5", "6", "7"), f.column("SELECT ID FROM DNQ.DNQE_MESSAGES"));
		assertEquals(0, f.cleanup("-ou", "OU1", "-period", "P0DT1H0M"));
		assertEquals(Set.of("3", "4", "5", "6"), f.column("SELECT ID FROM DNQ.DNQE_MESSAGES"));
	}

	@Test
	void templateQueueAlsoDeletesTheDescription() throws Exception {
		AdmtFixture f = new AdmtFixture(dir);
		f.sql("INSERT INTO DNQ.DNQE_MESSAGES (ID, STORETIME, OU, ROUTINGREQ, QUEUETYPE, MSGDOMAIN, QUEUE) VALUES "
			+ "(8, CURRENT_TIMESTAMP - INTERVAL '30' DAY, 'OU1', 'A', 'T', 'DNIENI', 'Q1')",
			"INSERT INTO DNQ.DNQE_MSGDESC (MSGID) VALUES (8), (9)", "INSERT INTO DNQ.DNQE_ME_DNIENI (ID) VALUES (8)");
		// Only message 8 has queue type T. The template run removes that message, its description
		// and its DNIENI row, but leaves description 9 and messages 1 to 6.
		assertEquals(0, f.cleanup("-ou", "OU1", "-qt", "TEMPLATE", "-mwh", "no"));
		assertEquals(Set.of("9"), f.column("SELECT MSGID FROM DNQ.DNQE_MSGDESC"));
		assertEquals(Set.of(), f.column("SELECT ID FROM DNQ.DNQE_ME_DNIENI"));
		assertEquals(Set.of("1", "2", "3", "4", "5", "6"), f.column("SELECT ID FROM DNQ.DNQE_MESSAGES"));
	}

	@Test
	void eventsStopOnlyWhenNoEventsIsTrue() throws Exception {
		// Each fixture gets its own subdirectory. Its constructor also points the global queue
		// directory property at that subdirectory, so off must be run before on is built.
		AdmtFixture off = new AdmtFixture(dir.resolve("a"), "dnq.adm.mer.cleanup.debug.noEvents=false");
		assertEquals(0, off.cleanup("-ou", "OU1", "-r"));
		assertEquals(4, off.events().size());
		AdmtFixture on = new AdmtFixture(dir.resolve("b"), "dnq.adm.mer.cleanup.debug.noEvents=true");
		assertEquals(0, on.cleanup("-ou", "OU1", "-r"));
		assertEquals(0, on.events().size());
	}
}
