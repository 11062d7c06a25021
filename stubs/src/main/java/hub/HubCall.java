/* Stand-in for the services of the message broker behind the console: one command of a request. */
package hub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One command of a request, as {@link HubStandIn} hands it to a {@link HubService}.
 */
public class HubCall {

	/** A failure a service answers with: <code>Completion/Code</code> Failed, the MPU and its inserts. */
	public static class Failure extends Exception {
		private static final long serialVersionUID = 1L;

		final String mpu;
		final Object[] inserts;

		public Failure(String mpu, Object... inserts) {
			super(mpu + java.util.Arrays.toString(inserts));
			this.mpu = mpu;
			this.inserts = inserts;
		}
	}

	/** The user the request runs for. */
	public final String user;
	/** The OU of the request. */
	public final String ou;
	/** The groups of the user (empty for the system user). */
	public final List<String> groups;
	/** The request headers (MAC, ExpirationTimestamp, ...). */
	public final Map<String, String> headers;
	/** The service name. */
	public final String service;
	/** The command name. */
	public final String command;
	/** The Request element of the command. */
	public final Element request;
	/** The payload of the request, or null. */
	public final byte[] payload;
	/** The reply document; its root is the ComIbmDni folder of the reply. */
	public final Document reply;

	HubCall(String user, String ou, List<String> groups, Map<String, String> headers, String service,
			String command, Element request, byte[] payload, Document reply) {
		this.user = user;
		this.ou = ou;
		this.groups = groups;
		this.headers = headers;
		this.service = service;
		this.command = command;
		this.request = request;
		this.payload = payload;
		this.reply = reply;
	}

	/** @return the text of the request's first parameter of that name, null if there is none */
	public String param(String name) {
		List<Element> all = params(name);
		return all.isEmpty() ? null : all.get(0).getTextContent();
	}

	/** @return the request's parameters of that name, in order */
	public List<Element> params(String name) {
		return children(request, name);
	}

	/** @return the child elements of that name (every child element when name is null) */
	public static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/** Appends a child element with that text (none when text is null) and returns it. */
	public static Element add(Element parent, String name, String text) {
		Element e = parent.getOwnerDocument().createElement(name);
		if (text != null) {
			e.setTextContent(text);
		}
		parent.appendChild(e);
		return e;
	}

	@Override
	public String toString() {
		return service + "/" + command + " " + user + "@" + ou;
	}
}
