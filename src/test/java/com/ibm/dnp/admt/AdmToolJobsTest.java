/*
 * Drives the cleanup command and the help texts through AdmTool.run, building a fresh fixture for
 * each test, and checks the exit codes, the console text, the rows left in the database, the log
 * file Q1.log and the files on the event queue. Each fixture starts from the sample rows, messages
 * 1 to 6, of which only 1 and 2 are old enough to be removed. Exit code 0 means success, and 8
 * means the command line was refused and nothing changed.
 */
package com.ibm.dnp.admt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the administration tool, each through AdmTool.run as main calls it. */
class AdmToolJobsTest {

	@TempDir
	Path dir;

	@Test
	void helpPrintsTheUsageTexts() throws Exception {
		AdmtFixture f = new AdmtFixture(dir);
		// Even with no arguments at all the tool returns 0 and prints the general usage.
		assertEquals(0, f.run());
		assertTrue(f.console.contains("Usage: admtool <command>"), f.console);
		assertEquals(0, f.run("help"));
		assertTrue(f.console.contains("cleanup [-c mer]"), f.console);
		assertEquals(0, f.run("cleanup", "-h"));
		assertTrue(f.console.contains("Usage: admtool cleanup [-c mer] -q <queue> -ou <OU>"), f.console);
	}

	@Test
	void unknownOptionGives8() throws Exception {
		AdmtFixture f = new AdmtFixture(dir);
		// The fixture puts cleanup -q Q1 before these arguments and -props and -lp after them, so
		// -x is the only unknown option.
		assertEquals(8, f.cleanup("-ou", "OU1", "-x", "1"));
		assertTrue(f.console.contains("DNPT0012E Argument -x is unknown."), f.console);
	}

	@Test
	void rehearsalCountsAndDeletesNothing() throws Exception {
		AdmtFixture f = new AdmtFixture(dir);
		assertEquals(0, f.cleanup("-ou", "OU1", "-r"));
		assertTrue(f.console.contains("DNQA0019I 2 outdated messages found."), f.console);
		assertEquals(Set.of("1", "2", "3", "4", "5", "6"), f.column("SELECT ID FROM DNQ.DNQE_MESSAGES"));
		// A rehearsal also leaves the warehouse rows at Stored.
		assertEquals(Set.of("Stored"), f.column("SELECT MWH_MSG_STATUS FROM DNI.DNIV_MWH_OU1"));
		String log = f.log();
		assertTrue(log.contains("DNQA0007I Message 1 would be deleted.") && log.contains("DNQA0007I Message 2 would be deleted."), log);
	}

	@Test
	void cleanupDeletesOutdatedMessagesAndReports() throws Exception {
		AdmtFixture f = new AdmtFixture(dir);
		assertEquals(0, f.cleanup("-ou", "OU1", "-cc", "1"));
		assertEquals(Set.of("3", "4", "5", "6"), f.column("SELECT ID FROM DNQ.DNQE_MESSAGES"));
		assertEquals(Set.of("3", "4", "5", "6"), f.column("SELECT ID FROM DNQ.DNQE_ME_DNIFIN"));
		assertEquals(Set.of(), f.column("SELECT ID FROM DNQ.DNQE_ME_DNIFUNDS"));
		// The warehouse record of a deleted message, 0101 in hex, is set to Disposed and gets a
		// timestamp.
		assertEquals(Set.of("0101"), f.column("SELECT RAWTOHEX(MWH_WMQI_MSG_ID) FROM DNI.DNIV_MWH_OU1 WHERE MWH_MSG_STATUS = 'Disposed' AND GMT_TMSTMP IS NOT NULL"));
		List<String> events = f.events();
		// Events are read back in file-name order, which the fixture takes as put order. The first
		// one also carries the RFH2 name-value header.
		assertEquals(4, events.size());
		String[] ids = { "DNQA0018I", "DNQA0020I", "DNQA0021I", "DNQA0022I" };
		for (int i = 0; i < ids.length; i++)
			assertTrue(events.get(i).contains("<EventId>" + ids[i] + "</EventId><OU>OU1</OU>"), events.get(i));
		assertTrue(events.get(0).contains("RFH2.NameValueData: <ComIbmDni><Version>1.0</Version>"), events.get(0));
		String log = f.log();
		assertTrue(log.contains("DNQA0011I Message warehouse record 0101 set to Disposed.") && log.contains("DNQA0012I Message 2")
			&& log.contains("DNPT0002I Command cleanup completed successfully."), log);
	}

	@Test
	void missingOuGives8() throws Exception {
		AdmtFixture f = new AdmtFixture(dir);
		assertEquals(8, f.cleanup());
		assertTrue(f.console.contains("DNPT0011E Argument -ou is not specified."), f.console);
		// All six rows remain, so a missing -ou stops the run before any deletion.
		assertEquals(6, f.column("SELECT ID FROM DNQ.DNQE_MESSAGES").size());
	}
}
