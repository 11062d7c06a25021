/*
 * Tests the file-handler jobs end to end. Each request is an XML message file read by BrokerRunner
 * and passed to FileHandlerNode.evaluate; replies are caught on the mqout terminal and events on
 * the event terminal. The configuration lets alice and bob read the data root, gives in read=* and
 * write for alice, and lets only alice read out, so replies depend on both user and path. send()
 * clears both lists first, so every check sees only the output of its own request.
 */
package com.ibm.dnp.fh.wmb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.broker.plugin.BrokerRunner;
import com.ibm.broker.plugin.ConfigurationStandIn;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnp.fh.common.DateUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file-handler jobs, each through FileHandlerNode.evaluate on a temporary directory. */
class FileHandlerNodeTest {

	@TempDir
	Path dir;

	private Path data;
	private FileHandlerNode node;
	private final List<MbMessageAssembly> mqout = new ArrayList<>();
	private final List<MbMessageAssembly> events = new ArrayList<>();

	@BeforeEach
	void node() throws Exception {
		data = dir.resolve("data");
		Files.createDirectories(data.resolve("in/sub"));
		Files.createDirectories(data.resolve("out"));
		Files.writeString(data.resolve("in/a.txt"), "hello");
		Files.writeString(data.resolve("out/b.txt"), "report");
		// Common names the instance DNI1 and the queue manager; the other lines are directory
		// items keyed OU:CT:CO, each with a Path and user lists for read and write.
		Path cfg = Files.writeString(dir.resolve("config"), "Common Instance=DNI1 QueueManager=QM1\n"
			+ "SYSOU:DniFileDir:Root Path=" + data + " read=alice,bob\n"
			+ "SYSOU:DniFileDir:In Path=" + data.resolve("in") + " read=* write=alice\n"
			+ "SYSOU:DniFileDir:Out Path=" + data.resolve("out") + " read=alice\n");
		node = new FileHandlerNode();
		node.setSchemaName("DNI");
		ConfigurationStandIn config = new ConfigurationStandIn(cfg.toFile());
		for (String t : node.getOutputTerminalNames()) {
			config.connect(node, t);
		}
		// mqout keeps a copy of each assembly's local environment, exception list and message,
		// while event keeps the assembly itself.
		node.getOutputTerminal("mqout").connect(a -> mqout.add(new MbMessageAssembly(a, new MbMessage(a.getLocalEnvironment()),
			new MbMessage(a.getExceptionList()), new MbMessage(a.getMessage()))));
		node.getOutputTerminal("event").connect(events::add);
	}

	/** Sends a request of user and returns the reply's Response folder (null: no reply). */
	private MbElement send(String op, String user, String request, String body) throws Exception {
		// The MsgId is given as hex 0A0B. ReplyToQ and UserIdentifier name the reply queue and the
		// requesting user, and the element named op wraps the Request; a body, if any, goes into
		// BLOB.
		Path msg = Files.writeString(dir.resolve("msg.xml"), "<message><MQMD><MsgId type=\"hex\">0A0B</MsgId>"
			+ "<ReplyToQ>REPLY</ReplyToQ><ReplyToQMgr>QM1</ReplyToQMgr><UserIdentifier>" + user + "</UserIdentifier>"
			+ "</MQMD><MQRFH2><ComIbmDni><OU>SYSOU</OU><Function><DNP_F_FH><" + op + "><Request>" + request
			+ "</Request></" + op + "></DNP_F_FH></Function></ComIbmDni></MQRFH2>"
			+ (body == null ? "" : "<BLOB>" + body + "</BLOB>") + "</message>");
		mqout.clear();
		events.clear();
		node.evaluate(BrokerRunner.readMessage(msg.toFile()), node.getInputTerminal("in"));
		// Also null when the reply has no Response folder, as the backed-out request shows.
		return mqout.isEmpty() ? null : root(0).getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/" + op + "/Response");
	}

	private MbElement root(int reply) throws MbException {
		return mqout.get(reply).getMessage().getRootElement();
	}

	private static String text(MbElement e, String path) throws MbException {
		MbElement found = e.getFirstElementByPath(path);
		return found == null ? null : found.getValueAsString();
	}

	private static String file(Path dir, String name, String lastChange, String force) {
		// Builds the request fields of a file job; LastChange is omitted when null, and force is
		// passed as Yes or No.
		return "<Path>" + dir + "</Path><FileName>" + name + "</FileName><AppCodepage>UTF-8</AppCodepage>"
			+ (lastChange == null ? "" : "<LastChange>" + lastChange + "</LastChange>") + "<Force>" + force + "</Force>";
	}

	/** The Dir of a list reply whose Path ends with the name. */
	private static MbElement dir(MbElement response, String name) throws MbException {
		for (MbElement d = response.getFirstChild(); d != null; d = d.getNextSibling()) {
			if (d.getName().equals("Dir") && text(d, "Path").endsWith(name)) {
				return d;
			}
		}
		return null;
	}

	@Test
	void loadFile() throws Exception {
		MbElement response = send("loadfile", "alice", file(data.resolve("in"), "a.txt", null, "No"), null);
		assertEquals("Ok", text(response, "Completion/Code"));
		// LastChange is the file's modification time as DateUtil.formatDniDateTime writes it.
		assertEquals(DateUtil.formatDniDateTime(new Date(data.resolve("in/a.txt").toFile().lastModified())),
			text(response, "LastChange"));
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), (byte[]) root(0).getFirstElementByPath("BLOB/BLOB").getValue());
		// The reply's CorrelId holds the request's MsgId bytes, 0x0A and 0x0B.
		assertEquals(new String(new byte[] {10, 11}, StandardCharsets.ISO_8859_1),
			new String((byte[]) root(0).getFirstElementByPath("MQMD/CorrelId").getValue(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void saveFileThenSaveWithItsLastChangeThenWithAnOlderOne() throws Exception {
		Path in = data.resolve("in");
		MbElement response = send("savefile", "alice", file(in, "new.txt", null, "No"), "one");
		assertEquals("Ok", text(response, "Completion/Code"));
		assertEquals("one", Files.readString(in.resolve("new.txt")));

		// Sending back the LastChange from the first reply lets the second save through; an older
		// date then fails with DNPF0113E and leaves the content at two.
		response = send("savefile", "alice", file(in, "new.txt", text(response, "LastChange"), "No"), "two");
		assertEquals("Ok", text(response, "Completion/Code"));
		assertEquals("two", Files.readString(in.resolve("new.txt")));

		response = send("savefile", "alice", file(in, "new.txt", "2011-01-01T00:00:00", "No"), "three");
		assertEquals("Failed", text(response, "Completion/Code"));
		assertEquals("DNPF0113E", text(response, "Completion/ReasonList/Reason/Value"));
		assertEquals("two", Files.readString(in.resolve("new.txt")));
	}

	@Test
	void deleteFileThenAMissingOne() throws Exception {
		MbElement response = send("deletefile", "alice", file(data.resolve("in"), "a.txt", null, "Yes"), null);
		assertEquals("Ok", text(response, "Completion/Code"));
		assertFalse(Files.exists(data.resolve("in/a.txt")));

		response = send("deletefile", "alice", file(data.resolve("in"), "a.txt", null, "Yes"), null);
		// Deleting a file that is gone, even with force, fails with DNPF0115E.
		assertEquals("DNPF0115E", text(response, "Completion/ReasonList/Reason/Value"));
	}

	@Test
	void fileListGivesTheSubDirectoriesWithAccessRightsAndTheirFiles() throws Exception {
		MbElement response = send("getfilelist", "alice", "<Path>" + data + "</Path>", null);
		assertEquals("Ok", text(response, "Completion/Code"));
		// Listing the data root, which alice may read, gives its sub-directories with alice's
		// rights and the files of each: write on in, and read but no write on out.
		MbElement in = dir(response, "in");
		assertEquals("Yes", text(in, "Permissions/Write"));
		assertEquals("a.txt", text(in, "Files/File/FileName"));
		MbElement out = dir(response, "out");
		assertEquals("Yes", text(out, "Permissions/Read"));
		assertEquals("No", text(out, "Permissions/Write"));
		assertEquals("b.txt", text(out, "Files/File/FileName"));
		assertEquals("No", text(out, "Files/File/Permissions/Write"));
	}

	@Test
	void dirListGivesTheSubDirectoriesAndFilesInThePath() throws Exception {
		MbElement response = send("getdirlist", "alice", "<Path>" + data.resolve("in") + "</Path>", null);
		assertEquals("Ok", text(response, "Completion/Code"));
		// The list of in holds sub as a Dir and a.txt as a File, each with alice's rights.
		assertTrue(text(response, "Dir/Path").endsWith("sub"));
		assertEquals("Yes", text(response, "Dir/Permissions/Read"));
		assertEquals("a.txt", text(response, "File/FileName"));
		assertEquals("Yes", text(response, "File/Permissions/Write"));
	}

	@Test
	void noRightOrAPathOutsideIsDeniedAndAnUnknownFunctionIsBackedOut() throws Exception {
		MbElement response = send("getdirlist", "bob", "<Path>" + data.resolve("out") + "</Path>", null);
		// bob has no read right on out, so the request fails with DNPF0200E, its third parameter
		// naming the right.
		assertEquals("DNPF0200E", text(response, "Completion/ReasonList/Reason/Value"));
		assertEquals("read", text(response, "Completion/ReasonList/Reason/Parameter3"));

		// A file name that climbs out of in with .. is denied with DNPF0200E even though alice may
		// read out, and the reply carries no BLOB.
		response = send("loadfile", "alice", file(data.resolve("in"), "../out/b.txt", null, "No"), null);
		assertEquals("DNPF0200E", text(response, "Completion/ReasonList/Reason/Value"));
		assertNull(root(0).getFirstElementByPath("BLOB"));

		// createdir gets no Response. An event with DNPF0052E is sent, and the one message on
		// mqout goes to DNI1.SYSOU.BACKOUT, which matches the instance and the OU.
		assertNull(send("createdir", "alice", "<Path>" + data + "</Path>", null));
		assertEquals("DNPF0052E", text(events.get(0).getMessage().getRootElement(),
			"MQRFH2/ComIbmDni/Function/DniEvent/Store/Request/Event/Code"));
		assertEquals(1, mqout.size());
		assertEquals("DNI1.SYSOU.BACKOUT", text(mqout.get(0).getLocalEnvironment().getRootElement(),
			"Destination/MQ/DestinationData/queueName"));
	}
}
