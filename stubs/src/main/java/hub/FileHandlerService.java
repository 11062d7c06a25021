/* Stand-in for the broker service DNP_F_FH: runs the file-handler node of part 013 in-process. */
package hub;

import com.ibm.broker.plugin.ConfigurationStandIn;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;
import com.ibm.dnp.fh.wmb.FileHandlerNode;
import com.ibm.dnp.jab.common.SimpleMessageData;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Service DNP_F_FH of the back-end stand-in (files and directories): each command is handed to
 * the real {@link FileHandlerNode} as the broker would. The node's message is built from the
 * request (MQMD with the user, MQRFH2 <code>ComIbmDni/{OU, Function/DNP_F_FH/&lt;command&gt;/Request}</code>,
 * the payload as BLOB body); its configuration and access-control terminals are answered by
 * {@link ConfigurationStandIn} from the hub's configuration file; the events it sends on terminal
 * <code>event</code> go to the event store ({@link EventStoreService}). The children of the
 * <code>Response</code> of the message it sends on <code>mqout</code> as a reply (MQMD MsgType 2) become the reply, its BLOB
 * body the reply payload. A request the node does not answer (an unknown command: the node backs
 * it out) is answered as DNIH0003E.
 */
public class FileHandlerService implements HubService {

	private static final int TYPE_ATTRIBUTE = 50331904;
	private static final AtomicLong MSG_ID = new AtomicLong();

	private final HubStandIn hub;

	public FileHandlerService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		FileHandlerNode node = new FileHandlerNode();
		node.setSchemaName(hub.getConfiguration().getCommon().getOrDefault("Schema", "DNI"));
		ConfigurationStandIn config = new ConfigurationStandIn(hub.getConfigurationFile());
		final MbMessageAssembly[] reply = {null};
		for (String t : node.getOutputTerminalNames()) {
			config.connect(node, t);
		}
		node.getOutputTerminal(FileHandlerNode.TERMINAL_MQ_OUT).connect(a -> {
			MbElement type = a.getMessage().getRootElement().getFirstElementByPath("MQMD/MsgType");
			if (type != null && "2".equals(String.valueOf(type.getValue()))) {
				reply[0] = a;
			}
		});
		node.getOutputTerminal(FileHandlerNode.TERMINAL_EVENT).connect(a -> storeEvent(a));

		MbMessageAssembly in = new MbMessageAssembly(new MbMessage(), new MbMessage(), new MbMessage(), new MbMessage());
		MbElement root = in.getMessage().getRootElement();
		MbElement mqmd = root.createElementAsLastChild("MQHMD");
		byte[] msgId = new byte[24];
		long id = MSG_ID.incrementAndGet();
		for (int i = 0; i < 8; i++) {
			msgId[23 - i] = (byte) (id >>> (8 * i));
		}
		mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "MsgId", msgId);
		mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ReplyToQ", "HUB.REPLY");
		mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "ReplyToQMgr",
				hub.getConfiguration().getCommon().get("QueueManager"));
		mqmd.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "UserIdentifier", call.user);
		MbElement dni = root.createElementAsLastChild("MQHRF2").createElementAsLastChild(MbElement.TYPE_NAME, "ComIbmDni", null);
		dni.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "OU", call.ou);
		MbElement request = dni.createElementAsLastChild(MbElement.TYPE_NAME, "Function", null)
				.createElementAsLastChild(MbElement.TYPE_NAME, call.service, null)
				.createElementAsLastChild(MbElement.TYPE_NAME, call.command, null)
				.createElementAsLastChild(MbElement.TYPE_NAME, "Request", null);
		for (Element p : HubCall.children(call.request, null)) {
			request.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, p.getNodeName(), p.getTextContent());
		}
		if (call.payload != null) {
			root.createElementAsLastChildFromBitstream(call.payload, "NONE", null, null, null, 0, 1208, 0);
		}
		((MbNodeInterface) node).evaluate(in, node.getInputTerminal("in"));
		node.onDelete();

		if (reply[0] == null) {
			throw new HubCall.Failure(HubStandIn.UNKNOWN_COMMAND, call.command, call.service);
		}
		MbElement out = reply[0].getMessage().getRootElement();
		MbElement rsp = out.getFirstElementByPath("MQRFH2/ComIbmDni/Function/" + call.service + "/" + call.command
				+ "/Response");
		copy(rsp, response);
		MbElement blob = out.getFirstElementByPath("BLOB/BLOB");
		return blob == null ? null : (byte[]) blob.getValue();
	}

	/** Hands an event the node sends to the event store, as the event flow would. */
	private void storeEvent(MbMessageAssembly a) throws MbException {
		MbElement dni = a.getMessage().getRootElement().getFirstElementByPath("MQHRF2/ComIbmDni");
		if (dni == null) {
			dni = a.getMessage().getRootElement().getFirstElementByPath("MQRFH2/ComIbmDni");
		}
		try {
			Document doc = HubStandIn.parse("<ComIbmDni/>");
			copy(dni, doc.getDocumentElement());
			hub.send(new SimpleMessageData(HubStandIn.serialize(doc), null));
		} catch (Exception e) {
			throw new MbException(FileHandlerService.class.getName(), "storeEvent", "", "", e.toString(), null);
		}
	}

	/** Copies the children of a message tree element below a DOM element (attributes as attributes). */
	static void copy(MbElement from, Element to) throws MbException {
		for (MbElement c = from == null ? null : from.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getType() == TYPE_ATTRIBUTE) {
				to.setAttribute(c.getName(), c.getValueAsString());
			} else if (c.getFirstChild() != null) {
				copy(c, HubCall.add(to, c.getName(), null));
			} else {
				Object v = c.getValue();
				HubCall.add(to, c.getName(), v == null ? null : v instanceof byte[] ? c.getValueAsString() : v.toString());
			}
		}
	}
}
