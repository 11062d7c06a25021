package hub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * One copy of stubs/hub in a temporary directory for all tests of the JVM, named by the system
 * property dnp.hub.config. Each test that starts the web app takes it first, so the back-end
 * stand-in the registry loads (META-INF/services) answers from the copy, whichever test loads it.
 */
public final class HubCopy {

	private static Path dir;

	private HubCopy() {
	}

	/** @return the directory of the copy, made at the first call */
	public static synchronized Path dir() throws IOException {
		if (dir == null) {
			Path copy = Files.createTempDirectory("hub");
			Path from = Paths.get("stubs/hub");
			try (Stream<Path> files = Files.walk(from)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					Path to = copy.resolve(from.relativize(f).toString());
					if (Files.isDirectory(f)) {
						Files.createDirectories(to);
					} else {
						Files.copy(f, to);
					}
				}
			}
			System.setProperty("dnp.hub.config", copy.resolve("config.properties").toString());
			dir = copy;
		}
		return dir;
	}
}
