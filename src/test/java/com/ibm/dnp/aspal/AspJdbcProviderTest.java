/*
 * Tests the access layer reading profiles from database rows instead of an archive. database()
 * creates schema ASP in a data source of the given name and runs the table script db/asp.sql from
 * the class path. insert() adds one row per profile file of a package, all rows of one call
 * sharing the active flag and import time. The accessor from createJdbcAccessor must then read
 * only the rows flagged active.
 */
package com.ibm.dnp.aspal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The access layer on the active package in table DNF_ASP, as the import node leaves it. */
class AspJdbcProviderTest {

	/**
	 * Package name, service columns and profile type are fixed; each row varies only in the active
	 * flag, the import time, the version time (set equal to the import time) and the file name
	 * with its UTF-8 content.
	 */
	private static final String INSERT = "INSERT INTO ASP.DNF_ASP (PKG_DATA_ACTIVE, PKG_IMPORT_UTS, PKG_NAME,"
		+ " ASP_SERVICE_NAME, ASP_PROFILE_TYPE, ASP_SERVICE_MODE, ASP_VERSION, ASP_NAME, ASP_DATA)"
		+ " VALUES (?, ?, 'profiles.zip', 'x', 'SWIFTNet', 'Live', ?, ?, ?)";

	private static DB2SimpleDataSource database(String name) throws Exception {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName(name);
		try (Connection con = ds.getConnection()) {
			con.createStatement().execute("CREATE SCHEMA ASP");
			con.createStatement().execute("SET SCHEMA ASP");
			con.createStatement().execute("RUNSCRIPT FROM 'classpath:db/asp.sql'");
		}
		return ds;
	}

	private static void insert(DB2SimpleDataSource ds, String active, long uts, Map<String, String> files)
		throws Exception {
		try (Connection con = ds.getConnection(); PreparedStatement ps = con.prepareStatement(INSERT)) {
			for (Map.Entry<String, String> f : files.entrySet()) {
				ps.setString(1, active);
				ps.setTimestamp(2, new Timestamp(uts));
				ps.setTimestamp(3, new Timestamp(uts));
				ps.setString(4, f.getKey());
				ps.setBytes(5, f.getValue().getBytes(StandardCharsets.UTF_8));
				ps.executeUpdate();
			}
		}
	}

	@Test
	void readsTheActivePackage() throws Exception {
		DB2SimpleDataSource ds = database("aspActive");
		insert(ds, "N", 1000L, Map.of("swift.old_2010-01-01T000000.spd", AspPackages.SN_DEFAULT_XML));
		// Two packages: an inactive one at 1000 ms holding swift.old, and the active one at 2000
		// ms with the standard profiles.
		insert(ds, "Y", 2000L, AspPackages.standard());
		AspAccessor accessor = ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class)
			.createJdbcAccessor(ds, "ASP", 0);

		// The package tag equals the active package's import time in milliseconds.
		assertEquals(2000L, accessor.getPackageTag());
		assertEquals(1, accessor.getSNServices().getServices().size());
		assertEquals("swift.fin", accessor.getSNServices().getServices().get(0).getName());
		assertEquals("FINX", accessor.getFCServices().getServices().get(0).getName());
		AspSNServiceProfile sn = accessor.getSNProfile("swift.fin");
		assertEquals("FIN messaging", sn.getGeneralInfo().getDisplayName());
		assertEquals("2011-01-15", sn.getRMAFilter().getStartTrialString());
		// swift.old exists only in the inactive package, so it falls back to the default profile.
		assertTrue(accessor.getSNProfile("swift.old").isDefaultProfile());
		assertFalse(accessor.getFCProfile(new AspServiceIdentifier("FINX", AspServiceType.FINCOPY_LIVE, null))
			.getAllFINCopyParam().get(1).isRMABypass());
	}

	@Test
	void missingTableIsReported() throws Exception {
		DB2SimpleDataSource ds = database("aspMissing");
		AspAccessor accessor = ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class)
			.createJdbcAccessor(ds, "NOSUCH", 0);
		LocException e = assertThrows(LocException.class, accessor::getSNServices);
		assertTrue(e.getMessage().startsWith("DNPA1119E The statement SELECT ASP_NAME"), e.getMessage());
	}
}
