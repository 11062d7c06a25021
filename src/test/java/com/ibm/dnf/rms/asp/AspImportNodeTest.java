/*
 * Calls AspImportNode.evaluate directly with a message assembly whose global environment names the
 * package file, its directory and the expected digest, and collects whatever the node propagates
 * to out. Each test gets a new database from AspImportExample and a profiles.zip package with its
 * digest. A successful import fills the ASP, template and request-type tables and marks the newest
 * package active. The rejection tests import the good package first, then check that the failing
 * import throws MbUserException with a given message key, keeps the earlier package active, and
 * propagates nothing more.
 */
package com.ibm.dnf.rms.asp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbUserException;
import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.dnp.jab.wmb.MbElementUtil;

import examples.AspImportExample;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import node run through evaluate on packages built here, its tables read back from H2. */
class AspImportNodeTest {

	/**
	 * Pre-incremented so names start at aspImport1; it is static so the count carries across test
	 * instances.
	 */
	private static int databases;

	@TempDir
	File dir;

	private String database;
	private DB2SimpleDataSource ds;
	private String digest;
	/**
	 * Every assembly propagated to out is added here, so its size counts the evaluations that
	 * succeeded.
	 */
	private final List<MbMessageAssembly> out = new ArrayList<MbMessageAssembly>();

	@BeforeEach
	void setUp() throws Exception {
		database = "aspImport" + (++databases);
		ds = AspImportExample.database(database);
		// The null third argument asks writePackage to damage no entry, unlike in
		// damagedEntryIsRejected.
		AspImportExample.writePackage(new File(dir, "profiles.zip"), AspImportExample.profiles(), null);
		digest = AspImportExample.packageDigest(new File(dir, "profiles.zip"));
	}

	private void evaluate(String file, String packageDigest) throws Exception {
		AspImportNode node = new AspImportNode();
		node.setDataSourceName(database);
		node.setSchemaName(AspImportExample.SCHEMA);
		node.getOutputTerminal("out").connect(out::add);
		MbMessageAssembly in = new MbMessageAssembly(new MbMessage(), new MbMessage(), new MbMessage(), new MbMessage());
		// The node reads its inputs from this environment path: the file name, the directory and
		// the expected digest.
		MbElement adm = MbElementUtil.create(in.getGlobalEnvironment().getRootElement(),
			"Variables/ComIbmDni/Function/DNF_L_ADM");
		MbElementUtil.add(adm, "chFilename", file);
		MbElementUtil.add(adm, "chDirectory", dir.getPath());
		MbElementUtil.add(adm, "chDigest", packageDigest);
		node.evaluate(in, node.getInputTerminal("in"));
	}

	/**
	 * Renders each result row as its column values joined by single spaces, in query order; SQL
	 * NULL comes out as the text null through StringBuilder.
	 */
	private List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection con = ds.getConnection(); ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
					row.append(c > 1 ? " " : "").append(rs.getString(c));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private List<String> activeFlags() throws Exception {
		// Counts package rows for each PKG_DATA_ACTIVE value, so one import of the three-profile
		// package shows as Y 3.
		return rows("SELECT PKG_DATA_ACTIVE, COUNT(*) FROM DNF.DNF_ASP GROUP BY PKG_DATA_ACTIVE ORDER BY 1");
	}

	/**
	 * Imports the good package first so there is active data to protect, then expects the second
	 * call to throw with the given key and a message holding the insert and the DNFL code built
	 * from that key; for example, key 9601 gives DNFL9601E. The first import's three rows must
	 * still be the only active ones, and only that import reached out.
	 */
	private void assertRejected(String file, String packageDigest, String key, Object insert) throws Exception {
		evaluate("profiles.zip", digest);
		MbUserException e = assertThrows(MbUserException.class, () -> evaluate(file, packageDigest));
		assertEquals(key, e.getMessageKey());
		assertTrue(e.getMessage().contains("[" + insert + ", DNFL" + key + "E]"), e.getMessage());
		assertEquals(List.of("Y 3"), activeFlags());
		assertEquals(1, out.size());
	}

	@Test
	void importsThePackage() throws Exception {
		evaluate("profiles.zip", digest);

		// The node reports the number of imported service profiles in the environment of the
		// assembly it propagates.
		assertEquals(3, out.get(0).getGlobalEnvironment().getRootElement()
			.getFirstElementByPath("Variables/ComIbmDni/Function/DNF_L_ADM/iAspServiceProfileCount").getValue());
		assertEquals(List.of(
			"Y profiles.zip TPS_ABCDEF FINCopy Live 2011-03-01 12:00:00 LiveTPS_ABCDEF_2011-03-01T120000.fcp",
			"Y profiles.zip swift.fin SWIFTNet Live 2011-03-01 12:00:00 swift.fin_2011-03-01T120000.spd",
			"Y profiles.zip swift.funds SWIFTNet Live 2011-06-15 08:30:00 swift.funds_2011-06-15T083000.spd"),
			rows("SELECT PKG_DATA_ACTIVE, PKG_NAME, ASP_SERVICE_NAME, ASP_PROFILE_TYPE, ASP_SERVICE_MODE, ASP_VERSION,"
				+ " ASP_NAME FROM DNF.DNF_ASP ORDER BY ASP_NAME"));
		// Template columns that were not set read back as null; swift.funds has no activation
		// time, so NULLS LAST puts it at the end.
		assertEquals(List.of(
			"TPS_ABCDEF 2011-01-01 00:00:00 null null N null",
			"swift.fin 2010-01-01 00:00:00 null null N N",
			"swift.fin 2011-01-01 00:00:00 2011-01-15 2011-02-01 Y Y",
			"swift.funds null 2011-07-01 2011-09-01 Y Y"),
			rows("SELECT ASP_SERVICE_NAME, TPL_ACTIVATION_UTS, START_TRIAL, START_MANDATORY, ASP_RMA_USED,"
				+ " FINCOPY_BYPASS_RMA FROM DNF.DNF_ASP_TPL ORDER BY ASP_SERVICE_NAME, TPL_ACTIVATION_UTS NULLS LAST"));
		// REQTYPE_LEN is the character count of the stored type (fin. is 4, fin.mt103 and
		// pacs.008. are 9), and the wildcard flag is 1 for the two types that end in a dot.
		assertEquals(List.of("swift.fin 4 1 fin.", "swift.fin 9 0 fin.mt103", "swift.funds 9 1 pacs.008."),
			rows("SELECT T.ASP_SERVICE_NAME, R.REQTYPE_LEN, R.REQTYPE_WILDCARD, R.REQTYPE FROM DNF.DNF_ASP_TPL_RMAF R"
				+ " JOIN DNF.DNF_ASP_TPL T ON T.ASP_TPL_ID = R.ASP_TPL_ID ORDER BY 1, 4"));

		// a second import, its digest in Base64, becomes the active one
		evaluate("profiles.zip", Base64.getEncoder().encodeToString(HexFormat.of().parseHex(digest)));
		// The hex digest is decoded to bytes and re-encoded as Base64, so the same digest arrives
		// in the other form; the first import's rows drop to N.
		assertEquals(List.of("N 3", "Y 3"), activeFlags());
	}

	@Test
	void wrongPackageDigestIsRejected() throws Exception {
		// replace changes every occurrence of the first hex character, to b if it was a and to a
		// otherwise, so the digest no longer matches.
		String wrong = digest.replace(digest.charAt(0), digest.charAt(0) == 'a' ? 'b' : 'a');
		assertRejected("profiles.zip", wrong, "9601", wrong);
	}

	@Test
	void damagedEntryIsRejected() throws Exception {
		File damaged = new File(dir, "damaged.zip");
		// The third argument names the entry that writePackage damages. The package digest is
		// taken over the damaged file, so the package check passes and the failure comes from that
		// entry.
		AspImportExample.writePackage(damaged, AspImportExample.profiles(), "swift.funds_2011-06-15T083000.spd");
		assertRejected("damaged.zip", AspImportExample.packageDigest(damaged), "9602", "swift.funds_2011-06-15T083000.spd");
	}

	@Test
	void missingFileIsRejected() throws Exception {
		// The insert is the full path of the absent file.
		assertRejected("nosuch.zip", digest, "9612", new File(dir, "nosuch.zip").getPath());
	}

	@Test
	void listedEntryMissingFromPackageIsRejected() throws Exception {
		File zip = new File(dir, "short.zip");
		// The package holds only an ApplProf.dig entry whose single line pairs an entry name with
		// a digest, and that entry is not in the zip.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("ApplProf.dig"));
			z.write(("swift.x_2011-01-01T000000.spd " + digest + "\n").getBytes(StandardCharsets.UTF_8));
		}
		assertRejected("short.zip", AspImportExample.packageDigest(zip), "9603",
			"ASP entry not found in package [swift.x_2011-01-01T000000.spd]");
	}
}
