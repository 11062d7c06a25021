/*
 * Tests how a profile picks the section active at the accessor's time and how the package
 * directory is read. open() writes a given archive into a temporary directory and opens a file
 * accessor on it. testonly_setAccessorTimestamp moves the time a profile judges activation by, and
 * utc() parses the instants through AspPeriodFactory.DEFAULT.
 */
package com.ibm.dnp.aspal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: the active section by time, and the package directory. */
class AspRulesTest {

	@TempDir
	Path dir;

	private AspAccessor open(byte[] archive) throws Exception {
		Path zip = dir.resolve("profiles.zip");
		Files.write(zip, archive);
		return ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class)
			.createFileAccessor(zip.toUri().toURL(), 0);
	}

	private static Date utc(String dateTime) {
		return AspPeriodFactory.DEFAULT.newDateTime(dateTime);
	}

	@Test
	void latestPastActivationWins() throws Exception {
		AspSNServiceProfile sn = open(AspPackages.zip(AspPackages.standard())).getSNProfile("swift.fin");
		// At the accessor's own time the 2011 filter is active. One second before 2011 it is the
		// 2010 one, and at exactly 2099-01-01 the 2099 one, since an activation counts from its
		// own instant on.
		assertEquals(utc("2011-01-01T00:00:00Z"), sn.getRMAFilter().getActivationDateTime());
		sn.testonly_setAccessorTimestamp(utc("2010-12-31T23:59:59Z"));
		assertEquals(utc("2010-01-01T00:00:00Z"), sn.getRMAFilter().getActivationDateTime());
		sn.testonly_setAccessorTimestamp(utc("2099-01-01T00:00:00Z"));
		assertEquals(utc("2099-01-01T00:00:00Z"), sn.getRMAFilter().getActivationDateTime());
		sn.testonly_setAccessorTimestamp(utc("2009-01-01T00:00:00Z"));
		// In 2009 no RMA filter is active yet, so the section lookup fails with DNPA1150E.
		LocException e = assertThrows(LocException.class, () -> sn.getSection("RMAFilter"));
		assertTrue(e.getMessage().startsWith("DNPA1150E"), e.getMessage());
	}

	@Test
	void undatedSectionCountsOnlyUntilADatedOneIsActive() throws Exception {
		Map<String, String> files = AspPackages.standard();
		files.put(AspPackages.SN_FIN, "<ServiceProfile>"
			+ "<SnFParam><SnFFeatureUsed>false</SnFFeatureUsed></SnFParam>"
			+ "<SnFParam ActivationDateTime=\"2011-01-01T00:00:00Z\"><SnFFeatureUsed>true</SnFFeatureUsed></SnFParam>"
			+ "<GeneralInfo ActivationDateTime=\"2011-01-01T00:00:00Z\"><DisplayName>a</DisplayName></GeneralInfo>"
			+ "<GeneralInfo ActivationDateTime=\"2011-01-01T00:00:00Z\"><DisplayName>b</DisplayName></GeneralInfo>"
			+ "</ServiceProfile>");
		AspSNServiceProfile sn = open(AspPackages.zip(files)).getSNProfile("swift.fin");
		// The dated SnFParam has taken over from the undated one; the undated one counts only
		// before 2011, as the 2010-06 check shows.
		assertTrue(sn.getSnFParam().isSnFFeatureUsed());
		// Two GeneralInfo sections active from the same instant are refused with DNPA1151E.
		AspRuntimeException e = assertThrows(AspRuntimeException.class, sn::getGeneralInfo);
		assertTrue(e.getMessage().startsWith("DNPA1151E"), e.getMessage());
		sn.testonly_setAccessorTimestamp(utc("2010-06-01T00:00:00Z"));
		assertEquals(false, sn.getSnFParam().isSnFFeatureUsed());
	}

	@Test
	void malformedDirectoryEntryIsRejected() throws Exception {
		AspAccessor accessor = open(AspPackages.zip(AspPackages.standard(),
			AspPackages.SN_FIN + " 0a1b\n" + AspPackages.FC_LIVE + "\n"));
		LocException e = assertThrows(LocException.class, accessor::getSNServices);
		assertEquals("DNPA1106E The directory of the service profile package is malformed.", e.getMessage());
	}

	@Test
	void directoryListsOnlyItsEntries() throws Exception {
		AspAccessor accessor = open(AspPackages.zip(AspPackages.standard(),
			"\n" + AspPackages.SN_FIN + " 0a1b\n\n"));
		assertEquals(1, accessor.getSNServices().getServices().size());
		assertEquals(0, accessor.getFCServices().getServices().size());
		LocException e = assertThrows(LocException.class, () -> accessor.getSNProfile("swift.other"));
		assertTrue(e.getMessage().startsWith("DNPA1110E"), e.getMessage());
	}
}
