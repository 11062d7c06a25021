package com.ibm.dnp.admt;

import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.mq.MQQueueManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * An H2 database with the message repository schema and the sample rows, a queue
 * directory, a log directory and a settings file; runs the tool with the console captured.
 */
class AdmtFixture {
	private static int count;

	final Path dir;
	final String database = "admt" + (++count);
	final Path props;
	final Path logs;
	String console;

	AdmtFixture(Path dir, String... extraProps) throws Exception {
		this.dir = dir;
		logs = Files.createDirectories(dir.resolve("logs"));
		System.setProperty(MQQueueManager.DIR_PROPERTY, dir.resolve("mq").toString());
		List<String> lines = new ArrayList<>(Files.readAllLines(Path.of("003_ibm/sample/admt.properties")));
		lines.add("dnp.adm.jdbc.database=" + database);
		lines.addAll(List.of(extraProps));
		props = Files.write(dir.resolve("admt.properties"), lines);
		sql("RUNSCRIPT FROM 'classpath:db/mer.sql'", "RUNSCRIPT FROM '003_ibm/sample/mer-data.sql'");
	}

	void sql(String... statements) throws Exception {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName(database);
		try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
			for (String s : statements)
				st.execute(s);
		}
	}

	/** @return the first column of each row, as text */
	Set<String> column(String query) throws Exception {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName(database);
		Set<String> values = new TreeSet<>();
		try (Connection con = ds.getConnection(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values;
	}

	/** Runs the tool with the given arguments, then the settings and the log path. */
	int cleanup(String... args) {
		List<String> all = new ArrayList<>(List.of("cleanup", "-q", "Q1"));
		all.addAll(List.of(args));
		all.addAll(List.of("-props", props.toString(), "-lp", logs.toString()));
		return run(all.toArray(new String[0]));
	}

	int run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			return new AdmTool().run(args);
		} finally {
			System.setOut(out);
			console = buffer.toString(StandardCharsets.UTF_8);
		}
	}

	String log() throws Exception {
		return Files.readString(logs.resolve("Q1.log"));
	}

	/** @return the texts of the messages on the event queue of OU1, in put order */
	List<String> events() throws Exception {
		Path queue = dir.resolve("mq/QM1/INST1.OU1.DNI.EVENT");
		if (!Files.isDirectory(queue))
			return List.of();
		try (Stream<Path> files = Files.list(queue)) {
			List<String> texts = new ArrayList<>();
			for (Path p : files.sorted().toList())
				texts.add(Files.readString(p));
			return texts;
		}
	}
}
