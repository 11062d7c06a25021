/*
 * Checks that a trace level written in the configuration reaches the java.util.logging loggers.
 * evaluate writes a configuration giving a level for component DNPF under OU SYSOU, wires every
 * output terminal of a FileHandlerNode through a ConfigurationStandIn that reads that file, and
 * feeds the node one getfilelist request for SYSOU. The test then reads the logger levels
 * directly. The trace manager is a singleton, so reset runs after each test to keep one test's
 * levels out of the next.
 */
package com.ibm.dnp.fh.wmb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.broker.plugin.BrokerRunner;
import com.ibm.broker.plugin.ConfigurationStandIn;
import com.ibm.dni.trc.DnigTraceManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A node takes the trace level of its component from the configuration, through the trace manager. */
class TraceLevelsTest {

	@TempDir
	Path dir;

	@AfterEach
	void reset() {
		DnigTraceManager.getInstance().reset();
	}

	private void evaluate(String level, String lastUpdate) throws Exception {
		// Each call rewrites the same file and replaces its content, so the second evaluate in a
		// test sees only the new level and the new LastUpdate.
		Path cfg = Files.writeString(dir.resolve("config"), "Common Instance=DNI1 QueueManager=QM1 LastUpdate="
			+ lastUpdate + "\nSYSOU:DniLevelsTrace:DNPF Level=" + level + "\n");
		FileHandlerNode node = new FileHandlerNode();
		node.setSchemaName("DNI");
		ConfigurationStandIn config = new ConfigurationStandIn(cfg.toFile());
		for (String t : node.getOutputTerminalNames()) {
			config.connect(node, t);
		}
		Path msg = Files.writeString(dir.resolve("msg.xml"), "<message><MQMD/><MQRFH2><ComIbmDni><OU>SYSOU</OU>"
			+ "<Function><DNP_F_FH><getfilelist><Request/></getfilelist></DNP_F_FH></Function></ComIbmDni></MQRFH2></message>");
		node.evaluate(BrokerRunner.readMessage(msg.toFile()), node.getInputTerminal("in"));
	}

	@Test
	void levelNameSetsTheLoggersOfTheComponentsPackages() throws Exception {
		evaluate("Debug", "2011-01-01T00:00:00");
		assertEquals(Level.FINEST, Logger.getLogger("com.ibm.dnp.fh").getLevel());
		assertEquals(Level.FINEST, Logger.getLogger("com.ibm.dnp.jab").getLevel());
		// Level names match regardless of case: "Debug" gives FINEST and "error" gives SEVERE.
		evaluate("error", "2011-01-02T00:00:00");
		assertEquals(Level.SEVERE, Logger.getLogger("com.ibm.dnp.fh").getLevel());
	}
}
