/* Stand-in for the message broker: plays the broker's part for one node, from the command line. */
package com.ibm.broker.plugin;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the broker running one node of a message flow:
 * <pre>
 *   BrokerRunner &lt;node class&gt; [-in message.xml] [-runs N] [-downstream replies.xml]
 *                [-config configuration.properties] [attribute=value ...]
 * </pre>
 * It creates the node by class name, sets each attribute through its setter (else
 * {@code setAttribute}), connects every output terminal to a printer, builds the input message
 * from the message file, and calls {@code evaluate} on the input terminal "in" (an input node:
 * {@code run} N times, each time with a new assembly built from the file). With -config the
 * configuration and access-control terminals are answered by {@link ConfigurationStandIn}; with
 * -downstream the flow behind a terminal is played by a replies file.
 * <p>
 * Message file: {@code <message>} holding folders. MQMD, MQRFH2, XMLNS and other names make a
 * folder of that parser holding the elements as written; {@code <BLOB>text</BLOB>} or
 * {@code <BLOB file="f"/>} the body bytes; {@code <XMLNSC>} its one child element parsed as XML;
 * {@code <LocalEnvironment>} and {@code <Environment>} fill those trees. An element with children
 * is a name element, a leaf a name-value element whose value is its text; {@code type="int"} makes
 * it an Integer, {@code type="hex"} bytes.
 * <p>
 * Replies file: {@code <replies terminal="out">} with one {@code <reply>} per message arriving on
 * that terminal, in turn: its LocalEnvironment and Environment elements are set in the assembly's
 * trees as an ESQL SET would (the first element of a name is reused, a leaf's value replaced), and {@code fail="true"}
 * makes the flow fail after that (propagate throws). Past the last reply the flow does nothing.
 */
public class BrokerRunner {
	private final PrintStream out;

	public BrokerRunner(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		System.exit(new BrokerRunner(System.out).run(args));
	}

	/** Runs the node as the arguments say. @return 0, or 1 when the node threw */
	public int run(String[] args) throws Exception {
		String nodeClass = args[0];
		File messageFile = null;
		File repliesFile = null;
		File configFile = null;
		int runs = 1;
		List<String[]> attributes = new ArrayList<String[]>();
		for (int i = 1; i < args.length; i++) {
			switch (args[i]) {
			case "-in":
				messageFile = new File(args[++i]);
				break;
			case "-runs":
				runs = Integer.parseInt(args[++i]);
				break;
			case "-downstream":
				repliesFile = new File(args[++i]);
				break;
			case "-config":
				configFile = new File(args[++i]);
				break;
			default:
				int eq = args[i].indexOf('=');
				attributes.add(new String[] {args[i].substring(0, eq), args[i].substring(eq + 1)});
			}
		}
		MbNode node = (MbNode) Class.forName(nodeClass).getDeclaredConstructor().newInstance();
		for (String[] a : attributes) {
			setAttribute(node, a[0], a[1]);
		}
		ConfigurationStandIn config = configFile == null ? null : new ConfigurationStandIn(configFile);
		for (String t : node.getOutputTerminalNames()) {
			final String terminal = t;
			final int[] count = {0};
			node.getOutputTerminal(t).connect(a -> {
				out.println("--- terminal '" + terminal + "' received message " + (++count[0]) + ":");
				print(a);
			});
			if (config != null) {
				config.connect(node, t);
			}
		}
		if (repliesFile != null) {
			connectReplies(node, repliesFile);
		}
		int rc = 0;
		if (node instanceof MbInputNodeInterface) {
			for (int i = 1; i <= runs; i++) {
				MbMessageAssembly a = messageFile == null ? newAssembly() : readMessage(messageFile);
				int state = ((MbInputNodeInterface) node).run(a);
				out.println("=== run " + i + " returned " + state);
			}
		} else {
			MbInputTerminal in = node.getInputTerminal("in");
			MbMessageAssembly a = messageFile == null ? newAssembly() : readMessage(messageFile);
			try {
				((MbNodeInterface) node).evaluate(a, in);
				out.println("=== evaluate returned");
			} catch (MbException | MbBrokerException e) {
				out.println("=== evaluate threw " + e.getClass().getSimpleName() + ": " + e.getMessage());
				rc = 1;
			}
		}
		node.onDelete();
		return rc;
	}

	private static void setAttribute(MbNode node, String name, String value) throws Exception {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : node.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
				m.invoke(node, value);
				return;
			}
		}
		node.setAttribute(name, value);
	}

	/** Prints the message, the local environment and the environment of an assembly. */
	void print(MbMessageAssembly a) throws MbException {
		out.print(a.getMessage().getRootElement());
		if (a.getLocalEnvironment().getRootElement().getFirstChild() != null) {
			out.print("LocalEnvironment\n" + a.getLocalEnvironment().getRootElement().toString().substring(5));
		}
		if (a.getGlobalEnvironment().getRootElement().getFirstChild() != null) {
			out.print("Environment\n" + a.getGlobalEnvironment().getRootElement().toString().substring(5));
		}
	}

	private static MbMessageAssembly newAssembly() {
		return new MbMessageAssembly(new MbMessage(), new MbMessage(), new MbMessage(), new MbMessage());
	}

	/** Connects the flow a replies file plays to the terminal the file names. */
	private static void connectReplies(MbNode node, File file) throws Exception {
		Element replies = parse(file);
		final List<Element> list = new ArrayList<Element>();
		for (Node n = replies.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		final int[] next = {0};
		node.getOutputTerminal(replies.getAttribute("terminal")).connect(a -> {
			if (next[0] >= list.size()) {
				return;
			}
			Element reply = list.get(next[0]++);
			try {
				fill(a, reply, file.getParentFile(), true);
			} catch (MbException e) {
				throw e;
			} catch (Exception e) {
				throw new MbJavaException(BrokerRunner.class.getName(), "reply", e);
			}
			if ("true".equals(reply.getAttribute("fail"))) {
				throw new MbUserException(BrokerRunner.class.getName(), "reply", "", "FlowFailed",
						"the flow behind the terminal failed", null);
			}
		});
	}

	/** @return the assembly a message file describes */
	public static MbMessageAssembly readMessage(File file) throws Exception {
		MbMessageAssembly a = newAssembly();
		fill(a, parse(file), file.getAbsoluteFile().getParentFile(), false);
		return a;
	}

	private static Element parse(File file) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		return dbf.newDocumentBuilder().parse(file).getDocumentElement();
	}

	private static void fill(MbMessageAssembly a, Element spec, File dir, boolean merge) throws Exception {
		MbElement root = a.getMessage().getRootElement();
		for (Node n = spec.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element f = (Element) n;
			String name = f.getLocalName();
			if (name.equals("LocalEnvironment") || name.equals("Environment")) {
				MbElement target = (name.equals("Environment") ? a.getGlobalEnvironment() : a.getLocalEnvironment())
						.getRootElement();
				addChildren(target, f, merge);
			} else if (name.equals("BLOB")) {
				byte[] body = f.hasAttribute("file") ? Files.readAllBytes(new File(dir, f.getAttribute("file")).toPath())
						: f.getTextContent().getBytes(StandardCharsets.UTF_8);
				root.createElementAsLastChildFromBitstream(body, "NONE", null, null, null, 0, 1208, 0);
			} else if (name.equals("XMLNSC")) {
				Element doc = firstElement(f);
				java.io.ByteArrayOutputStream xml = new java.io.ByteArrayOutputStream();
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
				root.createElementAsLastChildFromBitstream(xml.toByteArray(), "XMLNSC", null, null, null, 0, 1208, 0);
			} else {
				String parser = name.equals("MQMD") ? "MQHMD" : name.equals("MQRFH2") ? "MQHRF2" : name;
				addChildren(root.createElementAsLastChild(parser), f, merge);
			}
		}
	}

	private static Element firstElement(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void addChildren(MbElement target, Element spec, boolean merge) throws MbException {
		for (Node n = spec.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			MbElement existing = merge ? target.getFirstElementByPath(e.getLocalName()) : null;
			if (firstElement(e) != null) {
				addChildren(existing != null ? existing
						: target.createElementAsLastChild(MbElement.TYPE_NAME, e.getLocalName(), null), e, merge);
			} else if (existing != null) {
				existing.setValue(value(e.getAttribute("type"), e.getTextContent()));
			} else {
				target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, e.getLocalName(),
						value(e.getAttribute("type"), e.getTextContent()));
			}
		}
	}

	private static Object value(String type, String text) {
		if (type.equals("int")) {
			return Integer.valueOf(text.trim());
		}
		if (type.equals("hex")) {
			String h = text.trim();
			byte[] b = new byte[h.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
			}
			return b;
		}
		return text;
	}
}
