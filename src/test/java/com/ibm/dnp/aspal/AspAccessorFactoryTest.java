/*
 * Tests the service-profile access layer on a zip package that setUp writes into a JUnit temporary
 * directory for each test, with the factory service found by ServiceRegistry's standalone
 * registry. Each test opens its own accessor on that file through open(), so a file rewritten by
 * one test is not seen by another. The checks cover the service lists, the sections active now,
 * fallback to the default profile, following a rewritten archive through
 * testonly_checkForArchiveUpdate and the package tag, and the errors for a missing archive, a
 * missing default profile and a factory without a default provider.
 */
package com.ibm.dnp.aspal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the access layer, through the factory service as the program finds it. */
class AspAccessorFactoryTest {

	@TempDir
	Path dir;

	private Path zip;
	private AspAccessorFactoryService factory;

	@BeforeEach
	void setUp() throws Exception {
		zip = dir.resolve("profiles.zip");
		Files.write(zip, AspPackages.zip(AspPackages.standard()));
		// no registration here: the registry finds the implementation on the class path
		factory = ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class);
	}

	private AspAccessor open() throws Exception {
		return factory.createFileAccessor(zip.toUri().toURL(), 0);
	}

	private static String names(AspServiceList list) {
		StringBuilder sb = new StringBuilder();
		for (AspServiceID id : list.getServices()) {
			// Each service prints as name:type, separated by single spaces, with the trailing
			// space trimmed, e.g. swift.fin:SWIFTNET.
			sb.append(id.getName()).append(':').append(id.getType()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void listsServicesWithoutDefaults() throws Exception {
		AspAccessor accessor = open();
		// The archive also holds the default profile, yet it is not listed as a service; only
		// swift.fin and the FIN copy service FINX appear.
		assertEquals("swift.fin:SWIFTNET", names(accessor.getSNServices()));
		assertEquals("swift.fin:SWIFTNET", names(accessor.getLiveSNServices()));
		assertEquals("FINX:FINCOPY_LIVE", names(accessor.getFCServices()));
		assertEquals(accessor.getPackageTag(), accessor.getSNServices().getPackageTag());
	}

	@Test
	void readsTheActiveProfileSections() throws Exception {
		AspSNServiceProfile sn = open().getSNProfile("swift.fin");
		assertFalse(sn.isDefaultProfile());
		assertEquals("swift.fin", sn.getProfileName());
		assertEquals("FIN messaging", sn.getGeneralInfo().getDisplayName());
		assertEquals("2011-03-01T12:00:00Z", sn.getVersionInfo().getPublicationDateTimeString());
		assertTrue(sn.getSnFParam().isSnFFeatureUsed());
		// Of the three RMA filters this is the one activated in 2011, while getAllRMAFilter still
		// returns all three.
		assertEquals("2011-01-15", sn.getRMAFilter().getStartTrialString());
		assertEquals(3, sn.getAllRMAFilter().size());
		assertEquals("PKCS7", sn.getSigning(AspMessagingServiceType.INTERACT).getSignFormat());
		assertEquals("FIN messaging", sn.getSection("GeneralInfo").getValueAsString("DisplayName"));
	}

	@Test
	void readsAllFINCopyParamSections() throws Exception {
		AspFCServiceProfile fc = open().getFCProfile(
			new AspServiceIdentifier("FINX", AspServiceType.FINCOPY_LIVE, null));
		List<AspFINCopyParamSection> params = fc.getAllFINCopyParam();
		// getAllFINCopyParam returns every section in document order, the 2011 one with RMABypass
		// true first.
		assertEquals(2, params.size());
		assertTrue(params.get(0).isRMABypass());
		assertFalse(params.get(1).isRMABypass());
	}

	@Test
	void unknownServiceFallsBackToTheDefaultProfile() throws Exception {
		// swift.other has no profile of its own, so the default profile is returned and flagged as
		// such.
		AspSNServiceProfile sn = open().getSNProfile("swift.other");
		assertTrue(sn.isDefaultProfile());
		assertEquals("default", sn.getProfileName());
		assertEquals("Default service", sn.getGeneralInfo().getDisplayName());
	}

	@Test
	void unknownServiceWithoutDefaultFails() throws Exception {
		Map<String, String> files = AspPackages.standard();
		files.remove(AspPackages.SN_DEFAULT);
		Files.write(zip, AspPackages.zip(files));
		// With the default file removed from both the archive and its directory, the same lookup
		// fails with DNPA1110E.
		LocException e = assertThrows(LocException.class, () -> open().getSNProfile("swift.other"));
		assertTrue(e.getMessage().startsWith("DNPA1110E"), e.getMessage());
	}

	@Test
	void followsAReplacedPackage() throws Exception {
		AspAccessor accessor = open();
		long tag = accessor.getPackageTag();
		Map<String, String> files = AspPackages.standard();
		// Adds a profile under the name swift.new, so the service list of the rewritten package
		// grows by one.
		files.put("swift.new_2011-04-01T000000.spd", AspPackages.SN_DEFAULT_XML);
		Thread.sleep(5);
		Files.write(zip, AspPackages.zip(files));
		accessor.testonly_checkForArchiveUpdate();
		assertNotEquals(tag, accessor.getPackageTag());
		assertEquals("swift.fin:SWIFTNET swift.new:SWIFTNET", names(accessor.getSNServices()));
	}

	@Test
	void samePackageReadAgainKeepsItsTag() throws Exception {
		AspAccessor accessor = open();
		long tag = accessor.getPackageTag();
		Thread.sleep(5);
		Files.write(zip, AspPackages.zip(AspPackages.standard()));
		accessor.testonly_checkForArchiveUpdate();
		// Rewriting the file with identical content leaves the tag as it was.
		assertEquals(tag, accessor.getPackageTag());
	}

	@Test
	void missingArchiveIsReported() throws Exception {
		// Creating the accessor on a file that does not exist succeeds; the failure comes when the
		// directory ApplProf.dig is first read.
		AspAccessor accessor = factory.createFileAccessor(dir.resolve("none.zip").toUri().toURL(), 0);
		LocException e = assertThrows(LocException.class, accessor::getSNServices);
		assertEquals("DNPA1107E The file ApplProf.dig cannot be read from the service profile archive.",
			e.getMessage());
	}

	@Test
	void defaultAccessorNeedsADefaultProvider() throws Exception {
		// Built directly rather than through the registry, this factory has no default provider
		// until setDefaultFileProvider is called.
		AspAccessorFactoryService fresh = new com.ibm.dnp.aspal.impl.AspAccessorFactoryServiceImpl();
		assertFalse(fresh.isInitialized());
		LocException e = assertThrows(LocException.class, fresh::getAccessor);
		assertTrue(e.getMessage().startsWith("DNPA1117E"), e.getMessage());
		fresh.setDefaultFileProvider(zip.toUri().toURL());
		assertTrue(fresh.isInitialized());
		assertEquals("swift.fin:SWIFTNET", names(fresh.getAccessor().getSNServices()));
	}
}
