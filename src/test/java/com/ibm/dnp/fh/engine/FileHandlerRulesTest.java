/*
 * Tests two rules of the file handler: which configured directory item a path belongs to, and when
 * a save or delete counts as a conflicting change. directories() hands AccessControlUtil a
 * configuration that returns the same items whatever filters it is asked with. co() reads the CO
 * of the item that createDirectoryResource picks for read access.
 */
package com.ibm.dnp.fh.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.dnp.jab.common.ConfigurationHandlerIf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the file-handler jobs rest on: the directory match and the change check. */
class FileHandlerRulesTest {

	@TempDir
	Path dir;

	/** Configuration holding the directory items, each CO with its Path. */
	private static ConfigurationHandlerIf directories(String... coAndPath) {
		Map<String, Map<String, String>> items = new LinkedHashMap<>();
		for (int i = 0; i < coAndPath.length; i += 2) {
			Map<String, String> item = new LinkedHashMap<>();
			item.put("DNPJ.INT.OU", "SYSOU");
			item.put("DNPJ.INT.CT", "DniFileDir");
			item.put("DNPJ.INT.CO", coAndPath[i]);
			item.put("Path", coAndPath[i + 1]);
			// Items are keyed OU:CT:CO, e.g. SYSOU:DniFileDir:In.
			items.put("SYSOU:DniFileDir:" + coAndPath[i], item);
		}
		return new ConfigurationHandlerIf() {
			public Map<String, Map<String, String>> getConfiguration(List<Map<String, String>> filters) {
				return items;
			}
			public Date getLastUpdate() {
				return null;
			}
			public Map<String, String> getCommonProperties() {
				return Map.of();
			}
		};
	}

	private static String co(ConfigurationHandlerIf config, String path) throws Exception {
		AccessControlUtil acu = new AccessControlUtil();
		acu.setConfigurationHandler(config);
		return acu.createDirectoryResource(path, Engine.Access.READ).get("DNPJ.INT.CO");
	}

	@Test
	void longestPrefixOnASeparatorNamesTheDirectory() throws Exception {
		ConfigurationHandlerIf config = directories("Root", "/", "Data", "/data/", "In", "/data/in");
		// The longest configured Path that is a prefix ending at a separator wins. /data/in/x and
		// /data/in itself go to In, and /database/x only to Root. /data/in/../out ends up at Data,
		// so the dot segments are resolved before matching. With In alone, /data/inbox does not
		// match /data/in, leaving DniUnknown.
		assertEquals("In", co(config, "/data/in/x"));
		assertEquals("In", co(config, "/data/in"));
		assertEquals("Root", co(config, "/database/x"));
		assertEquals("Data", co(config, "/data/in/../out"));
		assertEquals("DniUnknown", co(directories("In", "/data/in"), "/data/inbox"));
	}

	@Test
	void changeCheckAtSecondsAndForce() throws Exception {
		Path file = Files.write(dir.resolve("a.txt"), "old".getBytes(StandardCharsets.UTF_8));
		long second = 1_700_000_000_000L;
		// The file time is 750 ms past a whole second; a last change given at that whole second is
		// still accepted, so the check works at second precision.
		file.toFile().setLastModified(second + 750);

		SaveFileObject save = save("new", new Date(second), false);
		FileUtil.saveFile(file.toString(), save);
		assertNull(save.getCompletion());
		assertEquals("new", Files.readString(file));

		// With force set, the save needs no last change.
		FileUtil.saveFile(file.toString(), save("forced", null, true));
		assertEquals("forced", Files.readString(file));

		DeleteFileObject delete = new DeleteFileObject();
		delete.setForce(false);
		// Truncates the file time to its second, e.g. 12_345 ms to 12_000.
		delete.setLastChange(new Date(file.toFile().lastModified() / 1000 * 1000));
		FileUtil.deleteFile(file.toString(), delete);
		assertNull(delete.getCompletion());
	}

	private static SaveFileObject save(String text, Date lastChange, boolean force) {
		SaveFileObject save = new SaveFileObject();
		save.setPayload(text.getBytes(StandardCharsets.UTF_8));
		save.setLastChange(lastChange);
		save.setForce(force);
		return save;
	}
}
