/*
 * Drives DniStandardsProcessingNode through evaluate with hand-built broker message assemblies and
 * records which output terminal each message leaves by. The node's data source STDSTEST is an
 * in-memory H2 database in DB2 mode, loaded from db/stds.sql and named through a system property
 * set once. The assertions read the MsgStandardInfo fields that the node writes under MQRFH2 in
 * the outgoing message, and the completion code and reasons it writes into the local environment.
 */
package com.ibm.dni.mst.broker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbUserException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The standards processing node's jobs through evaluate, with the tables of db/stds.sql on H2. */
class DniStandardsProcessingNodeTest {
	/**
	 * A FIN MT103 with blocks 1, 2 and 4. Tag 32A holds the date, EUR and the amount 1250,50, and
	 * 71A holds SHA.
	 */
	private static final String MT103 = "{1:F01BANKBEBBAXXX0000000000}{2:I103BANKDEFFXXXXN}{4:\n:20:REF1\n:23B:CRED\n"
		+ ":32A:261217EUR1250,50\n:50K:/BE71096123456769\nJOHN DOE\n:59:/DE89370400440532013000\nJANE ROE\n:71A:SHA\n-}";
	/**
	 * The same message type as XML, with only tags 20 and 32A, in USD.
	 */
	private static final String MT103_XML = "<message><block1><applicationId>F</applicationId><serviceId>01</serviceId>"
		+ "<logicalTerminal>BANKBEBBAXXX</logicalTerminal><sessionNumber>0000</sessionNumber><sequenceNumber>000000</sequenceNumber></block1>"
		+ "<block2 type=\"input\"><messageType>103</messageType><receiverAddress>BANKDEFFXXXX</receiverAddress><messagePriority>N</messagePriority></block2>"
		+ "<block4><tag><name>20</name><value>REF3</value></tag><tag><name>32A</name><value>261217USD980,00</value></tag></block4></message>";
	private static final String INFO = "MQRFH2/ComIbmDni/MsgStandardInfo/";
	private static final String RESPONSE = "ComIbmDni/Function/DniStandardsProcessing/Response/Completion/";

	private DniStandardsProcessingNode node;
	/**
	 * Keyed by terminal name; a test clears it between evaluate calls, because evaluate expects
	 * exactly one entry.
	 */
	private final Map<String, MbMessageAssembly> received = new HashMap<String, MbMessageAssembly>();

	@BeforeAll
	static void database() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close. The
		// property is set before any node is built.
		System.setProperty("broker.datasource.STDSTEST",
			"jdbc:h2:mem:stdstest;MODE=DB2;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/stds.sql'");
	}

	@BeforeEach
	void setUp() throws MbException {
		node = new DniStandardsProcessingNode();
		node.setDataSource("STDSTEST");
		node.setSchemaName("DNI");
		node.setDomain("DNIFIN");
		for (String t : new String[] { "out", "invalid", "parseError", "failure" }) {
			// Each terminal stores the assembly it receives under its own name.
			node.getOutputTerminal(t).connect(a -> received.put(t, a));
		}
	}

	private MbMessageAssembly evaluate(String mode, String validate, String body, String parser) throws MbException {
		node.setMode(mode);
		node.setValidate(validate);
		MbMessage msg = new MbMessage();
		MbElement root = msg.getRootElement();
		// The MQMD Format is padded to eight characters.
		root.createElementAsLastChild("MQHMD").createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Format", "MQSTR   ");
		// The body is parsed from its UTF-8 bytes by the named parser, with CCSID 1208.
		root.createElementAsLastChildFromBitstream(body.getBytes(StandardCharsets.UTF_8), parser, null, null, null, 0, 1208, 0);
		node.evaluate(new MbMessageAssembly(new MbMessage(), new MbMessage(), new MbMessage(), msg), node.getInputTerminal("in"));
		// Exactly one terminal must have fired.
		assertEquals(1, received.size(), received.keySet().toString());
		return received.values().iterator().next();
	}

	private static Object value(MbMessage tree, String path) throws MbException {
		MbElement e = tree.getRootElement().getFirstElementByPath(path);
		// Returns null when the path is absent.
		return e == null ? null : e.getValue();
	}

	private static List<Object> reasons(MbMessageAssembly a, String child) throws MbException {
		List<Object> values = new ArrayList<Object>();
		MbElement r = a.getLocalEnvironment().getRootElement().getFirstElementByPath(RESPONSE + "ReasonList/Reason");
		// Walks the Reason siblings in order. A missing child adds null, so positions line up
		// across calls with different children.
		for (; r != null; r = r.getNextSibling()) {
			MbElement c = r.getFirstElementByPath(child);
			values.add(c == null ? null : c.getValue());
		}
		return values;
	}

	@Test
	void identifiesFinAndXmlMessages() throws MbException {
		MbMessageAssembly a = evaluate("0", "No", MT103, "NONE");
		assertTrue(received.containsKey("out"));
		assertEquals("DNIFIN", value(a.getMessage(), INFO + "Domain"));
		assertEquals("DNIFIN_SRU2025", value(a.getMessage(), INFO + "DefinitionSet"));
		assertEquals("MT103", value(a.getMessage(), INFO + "Type"));
		received.clear();
		assertEquals("MT103", value(evaluate("0", "No", MT103_XML, "XMLNSC").getMessage(), INFO + "Type"));
	}

	@Test
	void validatesAgainstTheCurrencyTable() throws MbException {
		MbMessageAssembly a = evaluate("0", "Yes", MT103, "NONE");
		assertTrue(received.containsKey("out"));
		assertEquals("Valid", value(a.getMessage(), INFO + "State"));
		assertEquals("Ok", value(a.getLocalEnvironment(), RESPONSE + "Code"));
		received.clear();
		// XYZ is not in the currency table, so the message goes to invalid with one reason, code
		// T52, naming tag 32A.
		a = evaluate("0", "Yes", MT103.replace("EUR", "XYZ"), "NONE");
		assertTrue(received.containsKey("invalid"));
		assertEquals("Invalid", value(a.getMessage(), INFO + "State"));
		assertEquals("Failed", value(a.getLocalEnvironment(), RESPONSE + "Code"));
		assertEquals(List.of("DNIY0104E"), reasons(a, "Value"));
		assertEquals(List.of("32A"), reasons(a, "Reference"));
		assertEquals(List.of("T52"), reasons(a, "ValidationErrorCode"));
		assertEquals(List.of("XYZ"), reasons(a, "Parameter1"));
	}

	@Test
	void reportsEveryRuleTheMessageBreaks() throws MbException {
		// 71A is replaced by 57A and the amount becomes JPY with one decimal digit, which yields
		// three reasons; the first names 71A and the second carries JPY as Parameter4.
		String faulty = MT103.replace(":71A:SHA\n", ":57A:BANKZZ2L\n").replace("EUR1250,50", "JPY1250,5");
		MbMessageAssembly a = evaluate("0", "Yes", faulty, "NONE");
		assertEquals(List.of("DNIY0103E", "DNIY0105E", "DNIY0106E"), reasons(a, "Value"));
		assertEquals(List.of("71A", "JPY"), List.of(reasons(a, "Parameter1").get(0), reasons(a, "Parameter4").get(1)));
		// without the tables only the fields the type must have are checked
		received.clear();
		// An empty data source name leaves only the check for fields the type requires, so only
		// DNIY0103E remains.
		node.setDataSource("");
		assertEquals(List.of("DNIY0103E"), reasons(evaluate("0", "Yes", faulty, "NONE"), "Value"));
	}

	@Test
	void transformsFinToXml() throws MbException {
		MbMessageAssembly a = evaluate("1", "No", MT103, "NONE");
		assertEquals("Transformed", value(a.getMessage(), INFO + "State"));
		// After the transformation the BLOB body is gone and the message sits in an XMLNSC tree.
		assertNull(a.getMessage().getRootElement().getFirstElementByPath("BLOB"));
		MbElement tag = a.getMessage().getRootElement().getFirstElementByPath("XMLNSC/message/block4").getFirstChild();
		assertEquals("20", tag.getFirstElementByPath("name").getValue());
		assertEquals("REF1", tag.getFirstElementByPath("value").getValue());
		// The third tag after 20 and 23B is 32A, and its value is copied unchanged.
		assertEquals("261217EUR1250,50", tag.getNextSibling().getNextSibling().getFirstElementByPath("value").getValue());
	}

	@Test
	void transformsXmlToFin() throws MbException {
		MbMessageAssembly a = evaluate("2", "No", MT103_XML, "XMLNSC");
		assertEquals("Transformed", value(a.getMessage(), INFO + "State"));
		String fin = new String((byte[]) value(a.getMessage(), "BLOB/BLOB"), StandardCharsets.UTF_8);
		// The FIN output uses CRLF line breaks, although the XML input has none.
		assertEquals("{1:F01BANKBEBBAXXX0000000000}{2:I103BANKDEFFXXXXN}{4:\r\n:20:REF3\r\n:32A:261217USD980,00\r\n-}", fin);
	}

	@Test
	void routesUnparsableMessagesToParseError() throws MbException {
		// Free text cannot be identified, so the message goes to parseError even with validation
		// on.
		MbMessageAssembly a = evaluate("1", "Yes", "PAYMENT ORDER\nPlease pay EUR 10.\n", "NONE");
		assertTrue(received.containsKey("parseError"));
		assertEquals("DNIUNPARSABLE", value(a.getMessage(), INFO + "Type"));
		assertEquals("ParseError", value(a.getMessage(), INFO + "State"));
		assertEquals(List.of("DNIY3305E"), reasons(a, "Value"));
		received.clear();
		// An empty body also goes to parseError.
		evaluate("0", "No", "", "NONE");
		assertTrue(received.containsKey("parseError"));
		// without any domain the node throws and nothing leaves it
		node.setDomain(" ");
		received.clear();
		// With a blank domain, evaluate throws MbUserException instead of propagating to a
		// terminal.
		assertThrows(MbUserException.class, () -> evaluate("0", "No", MT103, "NONE"));
	}
}
