package com.ibm.dni.cus.cdp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dni.cus.cdp.appl.CdpPrepareStatus;
import com.ibm.dni.cus.cdp.model.data.Version;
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
	@TempDir
	Path dir;

	private int rc;

	private String run(String input, String... args) throws Exception {
		Path sample = Paths.get("006_cdp/sample");
		try (Stream<Path> walk = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path q = dir.resolve(sample.relativize(p).toString());
				if (sample.relativize(p).startsWith("work")) continue;
				if (Files.isDirectory(p)) Files.createDirectories(q); else if (!Files.exists(q)) Files.copy(p, q);
			}
		}
		Files.createDirectories(dir.resolve("work/current"));
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "com.ibm.dni.cus.cdp.appl.CustomizationTool"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes());
		rc = p.waitFor();
		return out;
	}

	@Test
	void startHelpExplainAndBadStart() throws Exception {
		String out = run("help\nexplain cdp0001e\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("import FILE:"), out);
		assertTrue(out.contains("CDP0001E An OU has no name."), out);
		assertEquals(0, rc);
		out = run("", "-ini", "dnicdp.ini");
		assertTrue(out.contains("is missing"), out);
		assertEquals(8, rc);
		out = run("", "-i", "1BAD", "-ini", "dnicdp.ini");
		assertTrue(out.contains("The instance name 1BAD is not valid"), out);
		assertEquals(8, rc);
	}

	@Test
	void importShowAndInvalidDefinition() throws Exception {
		String out = run("import invalid.cdd\nimport t1.cdd\nshow -target\nshow -delta\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("\"bank-a\" of placeholder com.ibm.dni.DNIvDBNAME"), out);
		assertTrue(out.contains("has not been imported"), out);
		assertTrue(out.contains("The target definition has been imported."), out);
		assertTrue(out.contains("com.ibm.dni.DNIvHOST = app1.example"), out);
		assertTrue(out.contains("+ srv1-BANKA com.ibm.dni.BASE"), out);
	}

	@Test
	void exportAndSupplementAddMandatoryBundle() throws Exception {
		String out = run("import t1.cdd\nimplement\nexport -desc out.cdd\nsupplement nobase.cdd sup.cdd\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(Files.exists(dir.resolve("out.cdd")), out);
		assertTrue(Files.readString(dir.resolve("out.cdd")).contains("name=\"APPL\""));
		String sup = Files.readString(dir.resolve("sup.cdd"));
		assertTrue(sup.contains("name=\"BASE\""), sup);
	}

	@Test
	void checkPrepareImplementRecover() throws Exception {
		String out = run("import t1.cdd\ncheck -delta\nprepare\nimplement\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("# ACCOUNTS"), out);
		Path deploy;
		try (Stream<Path> s = Files.walk(dir.resolve("work/deploy/INST1"))) {
			deploy = s.filter(p -> p.endsWith("instructions.txt")).findFirst().get().getParent();
		}
		String sql = Files.readString(deploy.resolve("srv1/com.ibm.dni.Database/Datab000.sql"));
		// BASE is a prerequisite of APPL: its database comes before APPL's tables
		assertTrue(sql.contains("CREATE DATABASE BANKA;") && sql.indexOf("CREATE DATABASE") < sql.indexOf("CREATE TABLE"), sql);
		assertTrue(Files.readString(deploy.resolve("srv1/Datab000.sh")).contains("sqlclient -f srv1/com.ibm.dni.Database/Datab000.sql"));
		assertTrue(Files.readString(deploy.resolve("srv1/com.ibm.dni.Config/app.cfg")).contains("host=app1.example"));
		assertTrue(Files.exists(dir.resolve("work/current/INST1.cdd")) && Files.exists(dir.resolve("work/current/INST1.bak")));
		out = run("import t2.cdd\nshow -delta\nimplement\nyes\nrecover\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("+ OU BANKB"), out);
		assertTrue(out.contains("+ srv1-BANKB com.ibm.dni.QUEUE.q1"), out);
		assertFalse(Files.exists(dir.resolve("work/current/INST1.bak")));
		assertTrue(Files.readString(dir.resolve("work/current/INST1.cdd")).contains("9080"));
	}

	@Test
	void declinedDialogsChangeNoFile() throws Exception {
		Path cur = dir.resolve("work/current"), admin = Files.createDirectories(dir.resolve("work/deploy/INST1/admin"));
		run("import t1.cdd\nimplement\n", "-i", "INST1", "-ini", "dnicdp.ini");
		String bak = Files.readString(cur.resolve("INST1.bak"));
		new CdpPrepareStatus(cur.toString(), "INST1").lockPrepare("other", false);
		String out = run("import t2.cdd\nprepare\nno\nimplement\nno\n", "-i", "INST1", "-ini", "dnicdp.ini");
		try (Stream<Path> s = Files.list(admin.getParent())) {
			assertEquals(List.of(admin), s.toList(), out);
		}
		assertEquals(bak, Files.readString(cur.resolve("INST1.bak")));
		assertTrue(Files.readString(cur.resolve("INST1.cdd")).contains("9080"));
	}

	@Test
	void bundlePrerequisiteCycleIsRefused() throws Exception {
		Path base = Files.createDirectories(dir.resolve("products/dnicore/bundles")).resolve("BASE.xml");
		Files.writeString(base, Files.readString(Paths.get("006_cdp/sample").resolve(dir.relativize(base))).replace("<ResourceSetList>",
				"<PrerequisiteList><SVB svbset=\"com.ibm.dni\" name=\"APPL\"/><SVB svbset=\"com.ibm.dni\" name=\"QUEUE\"/></PrerequisiteList><ResourceSetList>"));
		String out = run("quit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertTrue(out.contains("The bundle com.ibm.dni.BASE is its own prerequisite."), out);
		assertEquals(8, rc);
	}

	@Test
	void switchAndQuit() throws Exception {
		String out = run("switch INST2\nquit\n", "-i", "INST1", "-ini", "dnicdp.ini");
		assertEquals(0, rc, out);
	}

	@Test
	void rules() {
		Placeholder ph = new Placeholder("com.ibm.dni", "DNIvPORT");
		ph.setPattern("[0-9]{2,5}");
		assertTrue(ph.checkValue("8080"));
		assertFalse(ph.checkValue("x"));
		assertTrue(new Version("1.2").compareTo(new Version("1.10")) < 0);
		assertTrue(new Version("a.b").isError());
	}
}
