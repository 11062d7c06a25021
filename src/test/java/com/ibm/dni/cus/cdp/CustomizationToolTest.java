/*
 * Runs the customization tool end to end as a separate JVM. Each test copies the sample tree into
 * a temporary directory, feeds the tool a script of commands on standard input, and checks the
 * combined output, the exit code and the files left under work. Some tests first edit bundles,
 * templates, the ini file or definitions in that copy, so the tool reads the edited versions. Runs
 * within one test share the directory, so a later run sees the current definition, backup and
 * deploy tree that an earlier run left.
 */
package com.ibm.dni.cus.cdp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dni.cus.cdp.appl.CdpPrepareStatus;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the customization tool of part 006 on a copy of its sample set, commands on standard input. */
class CustomizationToolTest {
	/**
	 * JUnit gives each test its own empty directory. It becomes the tool's working directory, so
	 * relative names such as dnicdp.ini, t1.cdd and work/current resolve inside it.
	 */
	@TempDir
	Path dir;

	/**
	 * Holds the exit code of the most recent run and is read by the assertions after each call;
	 * the tests expect 8 when a start is refused.
	 */
	private int rc;

	/**
	 * Returns everything the tool wrote to standard output and standard error, in one string, and
	 * sets rc once the process has ended.
	 */
	private String run(String input, String... args) throws Exception {
		// This is relative to the JVM's working directory, so the tests find the sample tree only
		// when started from the directory that holds 006_cdp.
		Path sample = Paths.get("006_cdp/sample");
		try (Stream<Path> walk = Files.walk(sample)) {
			// Casting the method reference to Iterable lets the for-each consume the stream, which
			// the enclosing try then closes.
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path q = dir.resolve(sample.relativize(p).toString());
				// Nothing under the sample's own work directory is copied, so a run starts from
				// whatever earlier runs of the same test left in dir.
				if (sample.relativize(p).startsWith("work")) continue;
				// An existing file is never overwritten. A file a test wrote into dir before
				// calling run, such as an edited BASE.xml or dnicdp.ini, keeps its edit through
				// this and every later run.
				if (Files.isDirectory(p)) Files.createDirectories(q); else if (!Files.exists(q)) Files.copy(p, q);
			}
		}
		// The tool expects work/current to exist. createDirectories does nothing when an earlier
		// run already made it.
		Files.createDirectories(dir.resolve("work/current"));
		// Starts the tool with the test's own Java runtime and class path, so the child process
		// runs the classes under test.
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "com.ibm.dni.cus.cdp.appl.CustomizationTool"));
		cmd.addAll(Arrays.asList(args));
		// Merging standard error into standard output gives one stream to read, so the child
		// cannot block on a full, unread error pipe.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		// Closing standard input ends the script. A script without quit, as in
		// checkPrepareImplementRecover, still lets the tool finish.
		p.getOutputStream().close();
		// The output is read to the end before waitFor, so output larger than the pipe buffer
		// cannot stall the child.
		String out = new String(p.getInputStream().readAllBytes());
		rc = p.waitFor();
		return out;
	}

	@Test
	void startHelpExplainAndBadStart() throws Exception {
		// One run answers both commands. The help text must list the import syntax, and explain is
		// given the message id in lower case.
		String out = run("help\nexplain cdp0001e\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("import FILE:"), out);
		assertTrue(out.contains("CDP0001E An OU has no name."), out);
		assertEquals(0, rc);
		// Without -i the start is refused with exit code 8, even with no input at all.
		out = run("", "-ini", "dnicdp.ini");
		assertTrue(out.contains("is missing"), out);
		assertEquals(8, rc);
		// An instance name that starts with a digit is refused at start, also with 8.
		out = run("", "-i", "1BAD", "-ini", "dnicdp.ini");
		assertTrue(out.contains("The instance name 1BAD is not valid"), out);
		assertEquals(8, rc);
	}

	@Test
	void importShowAndInvalidDefinition() throws Exception {
		// invalid.cdd fails on the value bank-a and is not taken, so t1.cdd becomes the target.
		// show -delta then lists what it adds. The two prepare calls, one with conflicting options
		// and one with an unknown option, must both be refused.
		String out = run("import invalid.cdd\nimport t1.cdd\nshow -target\nshow -delta\nprepare -delta -full\nprepare -bogus -ignoresteps:com.ibm.dni.sql\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("\"bank-a\" of placeholder com.ibm.dni.DNIvDBNAME"), out);
		assertTrue(out.contains("has not been imported"), out);
		assertTrue(out.contains("The target definition has been imported."), out);
		assertTrue(out.contains("com.ibm.dni.DNIvHOST = app1.example"), out);
		assertTrue(out.contains("+ srv1-BANKA com.ibm.dni.BASE"), out);
		assertTrue(out.contains("CDP0065E The options -delta and -full cannot be used together."), out);
		// Neither refused prepare may create work/deploy.
		assertFalse(Files.exists(dir.resolve("work/deploy")), out);
	}

	@Test
	void exportAndSupplementAddMandatoryBundle() throws Exception {
		// implement makes t1 current so that export can write it to out.cdd. supplement reads
		// nobase.cdd and writes sup.cdd, which must then name the BASE bundle.
		String out = run("import t1.cdd\nimplement\nexport -desc out.cdd\nsupplement nobase.cdd sup.cdd\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(Files.exists(dir.resolve("out.cdd")), out);
		assertTrue(Files.readString(dir.resolve("out.cdd")).contains("name=\"APPL\""));
		String sup = Files.readString(dir.resolve("sup.cdd"));
		assertTrue(sup.contains("name=\"BASE\""), sup);
	}

	@Test
	void checkPrepareImplementRecover() throws Exception {
		// check -delta must print the ACCOUNTS section. The name of the deploy subdirectory below
		// work/deploy/INST1 is not fixed, so it is found through its instructions.txt.
		String out = run("import t1.cdd\ncheck -delta\nprepare\nimplement\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("# ACCOUNTS"), out);
		Path deploy;
		try (Stream<Path> s = Files.walk(dir.resolve("work/deploy/INST1"))) {
			// The first instructions.txt found fixes the deploy directory; get throws when prepare
			// wrote none.
			deploy = s.filter(p -> p.endsWith("instructions.txt")).findFirst().get().getParent();
		}
		String sql = Files.readString(deploy.resolve("srv1/com.ibm.dni.Database/Datab000.sql"));
		// BASE is a prerequisite of APPL: its database comes before APPL's tables
		assertTrue(sql.contains("CREATE DATABASE BANKA;") && sql.indexOf("CREATE DATABASE") < sql.indexOf("CREATE TABLE"), sql);
		// The server's shell script must call the SQL client on the generated file, naming it by
		// its path below the deploy directory.
		assertTrue(Files.readString(deploy.resolve("srv1/Datab000.sh")).contains("sqlclient -f srv1/com.ibm.dni.Database/Datab000.sql"));
		// The DNIvHOST value from t1.cdd must be substituted into the config template.
		assertTrue(Files.readString(deploy.resolve("srv1/com.ibm.dni.Config/app.cfg")).contains("host=app1.example"));
		// implement leaves both the new current definition and a backup file in work/current.
		assertTrue(Files.exists(dir.resolve("work/current/INST1.cdd")) && Files.exists(dir.resolve("work/current/INST1.bak")));
		// The second run uses the same dir. t2.cdd adds OU BANKB and changes the port, implement
		// is confirmed with yes, and recover then undoes it.
		out = run("import t2.cdd\nshow -delta\nprepare\nimplement\nyes\nrecover\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("+ OU BANKB"), out);
		// the changed port of the instance is prepared again
		try (Stream<Path> s = Files.walk(dir.resolve("work/deploy/INST1"))) {
			// Every deploy directory, old and new, is searched, so any app.cfg carrying the new
			// port 9443 passes.
			assertTrue(s.filter(p -> p.endsWith("app.cfg")).anyMatch(p -> read(p).contains("port=9443")), out);
		}
		assertTrue(out.contains("+ srv1-BANKB com.ibm.dni.QUEUE.q1"), out);
		// recover consumes the backup and puts back the definition with port 9080.
		assertFalse(Files.exists(dir.resolve("work/current/INST1.bak")));
		assertTrue(Files.readString(dir.resolve("work/current/INST1.cdd")).contains("9080"));
	}

	/** A template in code page 819 keeps its characters through a control section; a restriction placeholder is replaced. */
	@Test
	void codePageTemplateAndRestrictionPlaceholder() throws Exception {
		// APPL.xml is written into dir before run, so the copy step keeps this edited version
		// instead of the sample.
		Path bundles = Files.createDirectories(dir.resolve("products/dnicore/bundles"));
		// The copy step's code page is switched from 1208 to 819, and a set restriction naming
		// DNIvDBNAME is added after the config description.
		Files.writeString(bundles.resolve("APPL.xml"), Files.readString(Paths.get("006_cdp/sample/products/dnicore/bundles/APPL.xml"))
				.replace("ccsid=\"1208\" purpose=\"create\" step=\"copy\"", "ccsid=\"819\" purpose=\"create\" step=\"copy\"")
				.replace("<Description>config</Description>", "<Description>config</Description><Restriction type=\"set\">"
						+ "<Placeholder svbset=\"com.ibm.dni\" name=\"DNIvDBNAME\"/></Restriction>"));
		Path templates = Files.createDirectories(dir.resolve("products/dnicore/templates"));
		// The template is written in ISO-8859-1, so é is one byte. The #CCS X=on ... #CCS END
		// block, including x=1, must vanish from the output, and DNIvDBNAME must become BANKA.
		Files.write(templates.resolve("app.cfg"), "name=caf\u00e9\n#CCS X=on\nx=1\n#CCS END\ndb=DNIvDBNAME\n".getBytes("ISO-8859-1"));
		String out = run("import t1.cdd\nprepare\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		Path cfg;
		try (Stream<Path> s = Files.walk(dir.resolve("work/deploy/INST1"))) {
			cfg = s.filter(p -> p.endsWith("app.cfg")).findFirst().get();
		}
		// The file is decoded with the same charset, so the tool writing it in any other code page
		// would change é. trim drops the final newline.
		assertEquals("name=caf\u00e9\ndb=BANKA", new String(Files.readAllBytes(cfg), "ISO-8859-1").trim(), out);
	}

	/**
	 * Wraps Files.readString so it can be called inside stream lambdas, which cannot throw
	 * IOException.
	 */
	private static String read(Path p) {
		try {
			return Files.readString(p);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Migration mode to the product level 1.1 of dnicdpmig.ini: its changed set is prepared, implement and recover. */
	@Test
	void migrationImplementAndRecover() throws Exception {
		// A normal run first makes t1 current. The mig run then imports the same definition under
		// dnicdpmig.ini, whose product level is 1.1.
		run("import t1.cdd\nprepare\nimplement\n", "-i", "INST1", "-ini", "dnicdp.ini");
		String out = run("import t1.cdd\ncheck -delta\nprepare\nimplement\nyes\n", "-i", "INST1", "-ini", "dnicdpmig.ini", "-mode", "mig");
		assertTrue(out.contains("# app.cfg"), out);
		try (Stream<Path> s = Files.walk(dir.resolve("work/deploy/INST1"))) {
			assertTrue(s.filter(p -> p.endsWith("app.cfg")).anyMatch(p -> read(p).contains("secure=yes")), out);
		}
		// Implementing in migration mode rewrites this product file to level 1.1. recover prints
		// CDP0115I and puts level 1.0 back.
		Path product = dir.resolve("work/current/INST1/dnicore/dnicore.product.xml");
		assertTrue(read(product).contains("level=\"1.1\""), out);
		out = run("recover\n", "-i", "INST1", "-ini", "dnicdpmig.ini", "-mode", "mig");
		assertTrue(out.contains("CDP0115I"), out);
		assertTrue(read(product).contains("level=\"1.0\""), out);
		// a changed definition (a new OU, no changed value) is refused in migration mode
		Files.writeString(dir.resolve("ou.cdd"), Files.readString(dir.resolve("t2.cdd")).replace("9443", "9080"));
		out = run("import ou.cdd\n", "-i", "INST1", "-ini", "dnicdpmig.ini", "-mode", "mig");
		assertFalse(out.contains("CDP0147I"), out);
	}

	/** The bundle com.ibm.dnf.DNFAUTH needs an activation code, and none is shipped: no target is taken. */
	@Test
	void authenticationBundleIsRefused() throws Exception {
		// Builds a second product in dir: a product file with an instance placeholder DNFvFAC of
		// eight upper-case letters or digits, and a bundle whose only resource set requires it.
		Path auth = Files.createDirectories(dir.resolve("products/dnfauth/bundles"));
		Files.writeString(auth.getParent().resolve("dnfauth.product.xml"), "<Product name=\"com.ibm.dnf\" level=\"1.0\"><ServerType name=\"APP\"/>"
				+ "<ResourceClass name=\"Auth\" order=\"1\"/><Placeholder name=\"DNFvFAC\" scope=\"instance\" pattern=\"[A-Z0-9]{8}\"/>"
				+ "<ServiceBundleFile path=\"bundles/DNFAUTH.xml\" ccsid=\"1208\"/></Product>");
		Files.writeString(auth.resolve("DNFAUTH.properties"), "auth=Authentication\n");
		Files.writeString(auth.resolve("DNFAUTH.xml"), "<ServiceBundle svbset=\"com.ibm.dnf\" level=\"1.0\"><Description>auth</Description><ServerTypeList>"
				+ "<ServerType type=\"APP\"/></ServerTypeList><ResourceSetList><ResourceSet id=\"auth\" resourceclass=\"Auth\" scope=\"instance\" level=\"1.0\">"
				+ "<Description>auth</Description>"
				+ "<ReferencedPlaceholderList><Placeholder svbset=\"com.ibm.dnf\" name=\"DNFvFAC\" mandatory=\"true\"/></ReferencedPlaceholderList>"
				+ "</ResourceSet></ResourceSetList></ServiceBundle>");
		Path sample = Paths.get("006_cdp/sample");
		// Appending Product.2 to the copied ini makes the tool load the new product next to the
		// sample ones.
		Files.writeString(dir.resolve("dnicdp.ini"), Files.readString(sample.resolve("dnicdp.ini")) + "Product.2=products/dnfauth/dnfauth.product.xml\n");
		// auth.cdd adds the DNFAUTH bundle with no DNFvFAC value. code.cdd adds the same bundle
		// with ABCD1234, which matches the pattern.
		String t1 = Files.readString(sample.resolve("t1.cdd")).replace("<SVB svbset=\"com.ibm.dni\" name=\"APPL\"/>",
				"<SVB svbset=\"com.ibm.dni\" name=\"APPL\"/><SVB svbset=\"com.ibm.dnf\" name=\"DNFAUTH\"/>");
		Files.writeString(dir.resolve("auth.cdd"), t1);
		Files.writeString(dir.resolve("code.cdd"), t1.replace("</Instance>", "<Placeholder svbset=\"com.ibm.dnf\" name=\"DNFvFAC\" value=\"ABCD1234\"/></Instance>"));
		// Both imports are refused. The code fails the activation check, the missing value is
		// reported as an empty value, and show -target then finds no target.
		String out = run("import code.cdd\nimport auth.cdd\nshow -target\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("CDP0035E The activation code ABCD1234 of placeholder"), out);
		assertTrue(out.contains("The value \"\" of placeholder com.ibm.dnf.DNFvFAC of INST1 does"), out);
		assertTrue(out.contains("CDP0152E No target definition has been imported."), out);
	}

	@Test
	void declinedDialogsChangeNoFile() throws Exception {
		// The admin directory is made before any run, so the later listing can show that nothing
		// was added next to it.
		Path cur = dir.resolve("work/current"), admin = Files.createDirectories(dir.resolve("work/deploy/INST1/admin"));
		run("import t1.cdd\nimplement\n", "-i", "INST1", "-ini", "dnicdp.ini");
		String bak = Files.readString(cur.resolve("INST1.bak"));
		// A prepare lock for the name other is set directly in work/current. In the run that
		// follows, the dialogs of prepare and implement are both answered no.
		new CdpPrepareStatus(cur.toString(), "INST1").lockPrepare("other", false);
		String out = run("import t2.cdd\nprepare\nno\nimplement\nno\n", "-i", "INST1", "-ini", "dnicdp.ini");
		try (Stream<Path> s = Files.list(admin.getParent())) {
			// Only the pre-made admin directory may remain, so the declined prepare wrote no
			// deploy directory.
			assertEquals(List.of(admin), s.toList(), out);
		}
		// The backup and the current definition must be unchanged: the current one still holds the
		// old port 9080.
		assertEquals(bak, Files.readString(cur.resolve("INST1.bak")));
		assertTrue(Files.readString(cur.resolve("INST1.cdd")).contains("9080"));
	}

	@Test
	void bundlePrerequisiteCycleIsRefused() throws Exception {
		// dir.relativize(base) is products/dnicore/bundles/BASE.xml, which is then read from the
		// sample tree. BASE is given APPL and QUEUE as prerequisites, and since APPL itself needs
		// BASE, the chain leads back to BASE.
		Path base = Files.createDirectories(dir.resolve("products/dnicore/bundles")).resolve("BASE.xml");
		Files.writeString(base, Files.readString(Paths.get("006_cdp/sample").resolve(dir.relativize(base))).replace("<ResourceSetList>",
				"<PrerequisiteList><SVB svbset=\"com.ibm.dni\" name=\"APPL\"/><SVB svbset=\"com.ibm.dni\" name=\"QUEUE\"/></PrerequisiteList><ResourceSetList>"));
		// The cycle is found at start, before any command runs, and the tool exits with 8.
		String out = run("quit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("The bundle com.ibm.dni.BASE is its own prerequisite."), out);
		assertEquals(8, rc);
	}

	@Test
	void switchKeepsTheLoadedDefinition() throws Exception {
		// The message shows the refused system name in upper case. The valid switch that follows
		// must still show INST1 as the loaded instance and must write no INST2.cdd.
		String out = run("switch INST2 -system:bad!\nswitch INST2\nshow -current\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("CDP0145E The system name BAD! is not valid"), out);
		assertTrue(out.contains("Instance:\n    INST1\n"), out);
		assertFalse(Files.exists(dir.resolve("work/current/INST2.cdd")), out);
	}

	@Test
	void rules() {
		// Checks the pattern rule directly, without the tool: two to five digits.
		Placeholder ph = new Placeholder("com.ibm.dni", "DNIvPORT");
		ph.setPattern("[0-9]{2,5}");
		assertTrue(ph.checkValue("8080"));
		assertFalse(ph.checkValue("x"));
	}
}
