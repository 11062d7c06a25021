/* Stand-in for the broker service DNF_ILC_CMD: the FIN interface's logical-terminal commands. */
package hub;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Service DNF_ILC_CMD of the back-end stand-in (the FIN interface, which the project does not
 * hold). <code>query</code> (parameters <code>lt</code>, <code>qo</code>) answers the status of the logical terminal
 * from the data file <code>fin-status.xml</code> in the hub's directory: the children of its
 * <code>Terminal[@name=lt]</code> element (console tags such as <code>lt</code>,
 * <code>MqManager</code>, <code>FsmAlState</code>, <code>FINOAMS</code>) are copied into the
 * Response, those with an attribute <code>qo</code> only to a query with that option (others
 * to a query with none or <code>a</code>); an unknown terminal is DNIH0201E. The commands login, select, logout, quit, abort,
 * recover and reset (parameter <code>ltname</code>) are appended to <code>fin-commands.log</code> in the same directory (UTC time,
 * user, OU, command, parameters) and answered with a completion Ok and message DNIH0200I.
 */
public class FinInterfaceService implements HubService {

	/** Message id: command {0} for logical terminal {1} recorded. */
	public static final String RECORDED = "DNIH0200I";
	/** Message id: logical terminal {0} is not known. */
	public static final String UNKNOWN_LT = "DNIH0201E";

	private final HubStandIn hub;

	public FinInterfaceService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		String lt = call.param("lt") != null ? call.param("lt") : call.param("ltname");
		String qo = call.param("qo") != null ? call.param("qo") : "a";
		switch (call.command) {
		case "query":
			Element terminal = find(lt);
			if (terminal == null) {
				throw new HubCall.Failure(UNKNOWN_LT, lt);
			}
			for (Node n = terminal.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && qo.equals(((Element) n).hasAttribute("qo") ? ((Element) n).getAttribute("qo") : "a")) {
					response.appendChild(response.getOwnerDocument().importNode(n, true));
				}
			}
			return null;
		case "login":
		case "select":
		case "logout":
		case "quit":
		case "abort":
		case "recover":
		case "reset":
			record(call);
			response.setAttribute("MPU", RECORDED);
			HubCall.add(HubCall.add(response, "Completion", null), "Code", "Ok");
			HubCall.add(response, "Insert", call.command);
			HubCall.add(response, "Insert", lt);
			return null;
		default:
			throw new HubCall.Failure(HubStandIn.UNKNOWN_COMMAND, call.command, call.service);
		}
	}

	private Element find(String lt) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setIgnoringElementContentWhitespace(false);
		Document doc = factory.newDocumentBuilder().parse(new File(hub.getDirectory(), "fin-status.xml"));
		for (Element t : HubCall.children(doc.getDocumentElement(), "Terminal")) {
			if (t.getAttribute("name").equals(lt)) {
				return t;
			}
		}
		return null;
	}

	private synchronized void record(HubCall call) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder line = new StringBuilder();
		line.append(format.format(new Date())).append(' ').append(call.user).append(' ').append(call.ou).append(' ')
				.append(call.command);
		for (Element p : call.params(null)) {
			line.append(' ').append(p.getNodeName()).append('=').append(p.getTextContent());
		}
		try (Writer w = new FileWriter(new File(hub.getDirectory(), "fin-commands.log"), true)) {
			w.write(line.append('\n').toString());
		}
	}
}
