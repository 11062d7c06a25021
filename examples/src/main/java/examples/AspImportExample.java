package examples;

import com.ibm.db2.jcc.DB2SimpleDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Prepares the run of the package import node (005) through the broker runner, and reads its tables.
 * <pre>
 *   AspImportExample &lt;dir&gt;   builds profiles.zip (two SWIFTNet profiles with RMA filter sections, one
 *                          FINCopy profile) and damaged.zip (one entry changed after its digest was listed),
 *                          the message files import.xml, wrong-digest.xml, damaged.xml, missing.xml, and
 *                          the tables in schema DNF of database ASPDB
 *   AspImportExample -tables   prints the rows of DNF_ASP, DNF_ASP_TPL and DNF_ASP_TPL_RMAF
 * </pre>
 * The database is ASPDB of the database stand-in: set -Ddnp.h2.dir for every step.
 */
public class AspImportExample {

	/** The database name (the node's dataSourceName) and the schema (its schemaName). */
	public static final String DATABASE = "ASPDB";
	public static final String SCHEMA = "DNF";

	/** Two SWIFTNet profiles with RMA filter sections, one FINCopy profile. */
	public static Map<String, String> profiles() {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("swift.fin_2011-03-01T120000.spd", "<ServiceProfile>"
			+ "<RMAFilter ActivationDateTime=\"2010-01-01T00:00:00Z\"><RMAFeatureUsed>false</RMAFeatureUsed></RMAFilter>"
			+ "<RMAFilter ActivationDateTime=\"2011-01-01T00:00:00Z\"><RMAFeatureUsed>true</RMAFeatureUsed>"
			+ "<RMAParam><StartMandatoryFilter>2011-02-01</StartMandatoryFilter><StartTrial>2011-01-15</StartTrial>"
			+ "<RequestTypeList><RequestTypePattern>fin.*</RequestTypePattern>"
			+ "<RequestTypePattern>fin.mt103</RequestTypePattern></RequestTypeList></RMAParam></RMAFilter>"
			+ "</ServiceProfile>");
		p.put("swift.funds_2011-06-15T083000.spd", "<ServiceProfile>"
			+ "<RMAFilter><RMAFeatureUsed>true</RMAFeatureUsed>"
			+ "<RMAParam><StartMandatoryFilter>2011-09-01</StartMandatoryFilter><StartTrial>2011-07-01</StartTrial>"
			+ "<RequestTypeList><RequestTypePattern>pacs.008.*</RequestTypePattern></RequestTypeList></RMAParam>"
			+ "</RMAFilter></ServiceProfile>");
		p.put("LiveTPS_ABCDEF_2011-03-01T120000.fcp", "<ServiceProfile>"
			+ "<FINCopyParam ActivationDateTime=\"2011-01-01T00:00:00Z\"><RMABypass>true</RMABypass></FINCopyParam>"
			+ "</ServiceProfile>");
		return p;
	}

	/**
	 * Writes a package: the profiles, and the directory ApplProf.dig listing each with the SHA-256 of its
	 * content; the entry named damaged (may be null) is written with one character more than listed.
	 */
	public static void writePackage(File zip, Map<String, String> files, String damaged) throws Exception {
		StringBuilder dir = new StringBuilder();
		for (Map.Entry<String, String> f : files.entrySet()) {
			dir.append(f.getKey()).append(' ').append(HexFormat.of().formatHex(sha256(
				f.getValue().getBytes(StandardCharsets.UTF_8)))).append('\n');
		}
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("ApplProf.dig"));
			out.write(dir.toString().getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<String, String> f : files.entrySet()) {
				out.putNextEntry(new ZipEntry(f.getKey()));
				out.write((f.getKey().equals(damaged) ? f.getValue() + " " : f.getValue()).getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** @return the package digest of a file, in hexadecimal */
	public static String packageDigest(File zip) throws Exception {
		return HexFormat.of().formatHex(sha256(Files.readAllBytes(zip.toPath())));
	}

	private static byte[] sha256(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	/** Creates the schema and tables of the import in a database of the stand-in, if not there. */
	public static DB2SimpleDataSource database(String name) throws Exception {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName(name);
		try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
			ResultSet rs = con.getMetaData().getTables(null, SCHEMA, "DNF_ASP", null);
			if (!rs.next()) {
				st.execute("CREATE SCHEMA IF NOT EXISTS " + SCHEMA);
				st.execute("SET SCHEMA " + SCHEMA);
				st.execute("RUNSCRIPT FROM 'classpath:db/asp.sql'");
			}
		}
		return ds;
	}

	public static void main(String[] args) throws Exception {
		if (args[0].equals("-tables")) {
			try (Connection con = database(DATABASE).getConnection(); Statement st = con.createStatement()) {
				print(st, "SELECT PKG_DATA_ACTIVE, PKG_IMPORT_UTS, PKG_NAME, ASP_SERVICE_NAME, ASP_PROFILE_TYPE,"
					+ " ASP_SERVICE_MODE, ASP_VERSION, ASP_NAME, LENGTH(ASP_DATA) AS DATA_BYTES FROM DNF.DNF_ASP"
					+ " ORDER BY PKG_IMPORT_UTS, ASP_NAME");
				print(st, "SELECT * FROM DNF.DNF_ASP_TPL ORDER BY PKG_IMPORT_UTS, ASP_SERVICE_NAME, TPL_ACTIVATION_UTS");
				print(st, "SELECT * FROM DNF.DNF_ASP_TPL_RMAF ORDER BY ASP_TPL_ID, REQTYPE");
			}
			return;
		}
		File dir = new File(args[0]).getAbsoluteFile();
		dir.mkdirs();
		File zip = new File(dir, "profiles.zip");
		writePackage(zip, profiles(), null);
		writePackage(new File(dir, "damaged.zip"), profiles(), "swift.funds_2011-06-15T083000.spd");
		String digest = packageDigest(zip);
		message(new File(dir, "import.xml"), "profiles.zip", dir, digest);
		message(new File(dir, "wrong-digest.xml"), "profiles.zip", dir, new StringBuilder(digest).reverse().toString());
		message(new File(dir, "damaged.xml"), "damaged.zip", dir, packageDigest(new File(dir, "damaged.zip")));
		message(new File(dir, "missing.xml"), "nosuch.zip", dir, digest);
		database(DATABASE);
		System.out.println("package " + zip + ", digest " + digest);
		System.out.println("message files import.xml, wrong-digest.xml, damaged.xml, missing.xml in " + dir);
	}

	/** Writes a broker runner message file carrying the import parameters in the global environment. */
	private static void message(File file, String filename, File dir, String digest) throws IOException {
		Files.writeString(file.toPath(), "<message><Environment><Variables><ComIbmDni><Function><DNF_L_ADM>"
			+ "<chFilename>" + filename + "</chFilename><chDirectory>" + dir + "</chDirectory>"
			+ "<chDigest>" + digest + "</chDigest>"
			+ "</DNF_L_ADM></Function></ComIbmDni></Variables></Environment></message>\n");
	}

	private static void print(Statement st, String sql) throws Exception {
		try (ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			System.out.println(sql.substring(sql.indexOf("FROM ") + 5).split(" ")[0] + ":");
			while (rs.next()) {
				StringBuilder row = new StringBuilder(" ");
				for (int c = 1; c <= md.getColumnCount(); c++) {
					Object v = rs.getObject(c);
					row.append(' ').append(md.getColumnLabel(c)).append('=')
						.append(v instanceof byte[] ? HexFormat.of().formatHex((byte[]) v) : v);
				}
				System.out.println(row);
			}
		}
	}
}
