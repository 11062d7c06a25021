package com.ibm.dni.cus.cdp.util;

import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.definition.Definition;
import com.ibm.dni.cus.cdp.nls.MessageWriter;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * This class holds the file system helpers of the CDP tool: platform checks, path building,
 * directory and file operations and the reading and writing of definition, template and
 * deployment files.
 */
public class FileSystemUtilities {
	static final String sourceClazz = FileSystemUtilities.class.getName();

	/** Start of a customization control section in a resource file: <code>#CCS name=value</code>. */
	private static final Pattern CCS_BEGIN = Pattern.compile("^\\s*#CCS\\s+(\\S+)\\s*=\\s*(\\S*)\\s*$");
	/** End of a customization control section in a resource file. */
	private static final Pattern CCS_END = Pattern.compile("^\\s*#CCS\\s+END\\s*$");

	public static boolean isUnix() {
		return File.separatorChar == '/';
	}

	public static boolean isMvs() {
		String os = System.getProperty("os.name", "");
		return os.equals("z/OS") || os.equals("OS/390");
	}

	/**
	 * Prepares the access to the environment variables. The JVM gives them directly.
	 */
	public static void prepareEnvironmentProperties() {
	}

	/**
	 * @param name Name of the environment variable.
	 * @return Its value, or "" when it is not set.
	 */
	public static String getEnv(String name) {
		String value = System.getenv(name);
		return value == null ? "" : value;
	}

	/**
	 * Joins the parts to a directory path that ends with a separator.
	 * @param parts The parts.
	 * @return The path.
	 */
	public static String mountDirPath(String[] parts) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] == null || parts[i].length() == 0) continue;
			if (b.length() > 0 && b.charAt(b.length() - 1) != File.separatorChar) b.append(File.separatorChar);
			b.append(parts[i]);
		}
		if (b.length() == 0 || b.charAt(b.length() - 1) != File.separatorChar) b.append(File.separatorChar);
		return b.toString();
	}

	/**
	 * Joins the directory parts and the file name to a file path.
	 */
	public static String mountFilePath(String[] parts, String name) {
		return mountDirPath(parts) + name;
	}

	/**
	 * @return The file name without its directory and extension.
	 */
	public static String getPureFileName(String path) {
		String name = new File(path).getName();
		int dot = name.indexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * @return The directory part of a file path.
	 */
	public static String getPureDirName(String path) {
		String dir = new File(path).getParent();
		return dir == null ? "" : dir;
	}

	/**
	 * Checks a directory.
	 * @param dir The directory.
	 * @return 0 when it is a writable directory, 4 when it does not exist, 8 when it is no
	 *         directory and 12 when it cannot be written.
	 */
	public static int checkDir(String dir) {
		File f = new File(dir);
		if (!f.exists()) return 4;
		if (!f.isDirectory()) return 8;
		if (!f.canWrite()) return 12;
		return 0;
	}

	/**
	 * Checks a file path.
	 * @param path The path.
	 * @param type Kind of the path shown in messages.
	 * @param maxLength Maximal length of the path, 0 for no limit.
	 * @param mustExist <code>true</code> when the file must exist.
	 * @param mustBeFile <code>true</code> when the path must be a regular file.
	 * @return The absolute path, or <code>null</code> when a check fails.
	 */
	public static String checkFilePath(String path, String type, int maxLength, boolean mustExist, boolean mustBeFile) {
		if (path == null || path.length() == 0 || (maxLength > 0 && path.length() > maxLength)) return null;
		File f = new File(path);
		if (mustExist && !f.exists()) return null;
		if (mustBeFile && f.exists() && !f.isFile()) return null;
		return f.getAbsolutePath();
	}

	/**
	 * Creates the directory and its parents.
	 * @param dir The directory.
	 * @param mode Octal access mode, for example "770".
	 * @return 0 when the directory exists afterwards, 8 otherwise.
	 */
	public static int makeDir(String dir, String mode) {
		File f = new File(dir);
		if (!f.isDirectory() && !f.mkdirs()) {
			TraceWriter.trace("Directory not created: " + dir, sourceClazz, "makeDir");
			return 8;
		}
		setMode(f.toPath(), mode);
		return 0;
	}

	private static void setMode(Path p, String mode) {
		if (!isUnix() || mode == null || mode.length() != 3) return;
		String[] rwx = {"---", "--x", "-w-", "-wx", "r--", "r-x", "rw-", "rwx"};
		try {
			String perms = "";
			for (int i = 0; i < 3; i++) perms += rwx[mode.charAt(i) - '0'];
			Files.setPosixFilePermissions(p, PosixFilePermissions.fromString(perms));
		} catch (Exception e) {
			TraceWriter.trace("Mode not set: " + p + " " + e, sourceClazz, "setMode");
		}
	}

	public static int removeDir(String dir) {
		return removeDir(dir, true);
	}

	/**
	 * Removes the directory with its content.
	 * @param dir The directory.
	 * @param log <code>true</code> to report a failure with <code>FileDeleteError</code>.
	 * @return 0 when the directory is gone, 8 otherwise.
	 */
	public static int removeDir(String dir, boolean log) {
		Path root = new File(dir).toPath();
		if (!Files.exists(root)) return 0;
		try (Stream<Path> walk = Files.walk(root)) {
			walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			TraceWriter.trace("removeDir: " + e, sourceClazz, "removeDir");
		}
		if (Files.exists(root)) {
			if (log) MessageWriter.print("FileDeleteError", new Object[] {dir}, sourceClazz, "removeDir");
			return 8;
		}
		return 0;
	}

	/**
	 * Copies a directory tree. A source that does not exist gives an empty target: the admin
	 * directory that implement backs up in migration mode exists only when prepare wrote files of
	 * an admin (ignore-purpose) resource class.
	 * @return rc 0 on success, else 8 with the reason.
	 */
	public static SystemUtilities.ExecResult copyDirectory(String source, String target) {
		Path from = new File(source).toPath();
		Path to = new File(target).toPath();
		try (Stream<Path> walk = Files.exists(from) ? Files.walk(from) : Stream.empty()) {
			Files.createDirectories(to);
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(q);
				} else {
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return new SystemUtilities.ExecResult(0, "");
		} catch (Exception e) {
			return new SystemUtilities.ExecResult(8, source + " -> " + target + ": " + e);
		}
	}

	public static boolean copyFile(String source, String target) {
		try {
			Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			TraceWriter.trace("copyFile: " + e, sourceClazz, "copyFile");
			return false;
		}
	}

	/**
	 * @return <code>true</code> when the file does not exist afterwards.
	 */
	public static boolean deleteFile(String file) {
		File f = new File(file);
		return !f.exists() || f.delete();
	}

	/**
	 * Reads a definition file as UTF-8 text.
	 * @param reportError <code>true</code> to report a missing file with <code>FileReadError</code>.
	 * @param file The file.
	 * @return The content, "" when it cannot be read.
	 */
	public static String readDefinitionFile(boolean reportError, String file) {
		try {
			return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
		} catch (Exception e) {
			if (reportError) MessageWriter.print("FileReadError", new Object[] {file, "UTF-8"}, sourceClazz, "readDefinitionFile");
			return "";
		}
	}

	private static void writeDocument(Document document, String file) throws Exception {
		Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		try (FileOutputStream out = new FileOutputStream(file)) {
			t.transform(new DOMSource(document), new StreamResult(out));
		}
	}

	/**
	 * Writes the document of a definition into the file named by the definition.
	 * @param document The document.
	 * @param definition The definition.
	 * @param write <code>true</code> when the definition is stored as the current one.
	 */
	public static void writeDefinitionFile(Document document, Definition definition, boolean write) throws Exception {
		TraceWriter.trace("Writing " + definition.getFileName() + (write ? " (current)" : ""), sourceClazz, "writeDefinitionFile");
		writeDocument(document, definition.getFileName());
	}

	/**
	 * Writes the broker deployment document.
	 */
	public static void writeBTDDFile(Document document, String file, boolean write) throws Exception {
		if (write) writeDocument(document, file);
	}

	public static byte[] readBinaryTemplate(String file) throws IOException {
		return Files.readAllBytes(new File(file).toPath());
	}

	/**
	 * Reads a text file in the code page given by its CCSID.
	 */
	public static String readTemplate(String file, String ccsid) throws IOException {
		String charset = Database.getConverter(ccsid);
		byte[] bytes = readBinaryTemplate(file);
		return charset != null ? new String(bytes, charset) : new String(bytes);
	}

	/**
	 * Writes or appends bytes to a file, followed by the line end bytes when given.
	 * @return <code>true</code> on success.
	 */
	public static boolean writeFileBinary(String file, byte[] bytes, byte[] lineEnd, String mode, boolean append) {
		try (FileOutputStream out = new FileOutputStream(file, append)) {
			out.write(bytes);
			if (lineEnd != null) out.write(lineEnd);
		} catch (Exception e) {
			TraceWriter.trace("writeFileBinary: " + e, sourceClazz, "writeFileBinary");
			return false;
		}
		setMode(new File(file).toPath(), mode.length() == 3 ? mode.substring(0, 2) + "0" : mode);
		return true;
	}

	/**
	 * Applies the customization control sections of a written text file. A section starts with a
	 * line <code>#CCS name=value</code> and ends with <code>#CCS END</code>; its lines stay only when
	 * the switch has that value in the definition. The marker lines are removed.
	 * @param file The written file.
	 * @param switches The switches of the definition.
	 * @param source The template the file was made from (for the trace).
	 * @param ccsid The code page the file was written in.
	 * @return <code>true</code> on success.
	 */
	public static boolean handleCSSTextFile(String file, HashMap<String, String> switches, String source, String ccsid) {
		try {
			Path p = new File(file).toPath();
			String converter = Database.getConverter(ccsid);
			Charset charset = converter != null ? Charset.forName(converter) : Charset.defaultCharset();
			String text = new String(Files.readAllBytes(p), charset);
			if (text.indexOf("#CCS") < 0) return true;
			ArrayList<String> out = new ArrayList<String>();
			boolean keep = true;
			for (String line : text.split("\n", -1)) {
				Matcher m = CCS_BEGIN.matcher(line);
				if (CCS_END.matcher(line).matches()) {
					keep = true;
				} else if (m.matches()) {
					String value = switches.get(m.group(1));
					keep = value != null && value.equalsIgnoreCase(m.group(2));
				} else if (keep) {
					out.add(line);
				}
			}
			Files.write(p, String.join("\n", out).getBytes(charset));
			return true;
		} catch (Exception e) {
			TraceWriter.trace("handleCSSTextFile " + source + ": " + e, sourceClazz, "handleCSSTextFile");
			return false;
		}
	}
}
