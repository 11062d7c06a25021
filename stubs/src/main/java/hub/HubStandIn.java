/*
 * Stand-in for the message broker and its services behind the console web app: the messaging
 * adapter the console's RemoteProviderService sends its requests through, answered in-process.
 */
package hub;

import com.ibm.broker.plugin.ConfigurationStandIn;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.was.impl.MessagingAdapter;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Dispatcher of the back-end stand-in: takes the request a RemoteProviderService sends, hands each
 * of its commands to the class of the service family it names, and gives back one reply.
 * <p>
 * Contract:
 * <ul>
 * <li>The request is the <code>ComIbmDni</code> XML the RemoteProviderService builds:
 * <code>UserId</code>, <code>OU</code>, <code>UserGroups/Group</code>, one element per request
 * header (e.g. <code>MAC</code>, <code>ExpirationTimestamp</code>), and
 * <code>Function/&lt;service&gt;</code> holding either one command
 * <code>&lt;command&gt;/Request</code> or <code>CommandList/Command[@Position]/&lt;command&gt;/Request</code>.
 * The payload of the request goes with each command.</li>
 * <li>The service name selects the {@link HubService}: DNP_F_FH {@link FileHandlerService},
 * DniEvent (event store) {@link EventStoreService}, DNI_SYSADM {@link SysAdmService}, DNI_SECADM
 * {@link SecAdmService}, DNF_ILC_CMD {@link FinInterfaceService}. Each is called once per command
 * with a {@link HubCall} and the empty <code>Response</code> element that replaces the command's
 * <code>Request</code> in the reply (the reply is a copy of the request otherwise).</li>
 * <li>A service fills the Response; it may add elements elsewhere in the reply (e.g.
 * <code>Properties/Common/LastUpdate</code>) through {@link HubCall#reply}. When it adds no
 * <code>Completion</code>, one with <code>Code</code> Ok is added. A {@link HubCall.Failure} is
 * answered as <code>Response@MPU</code> = its message id, <code>Completion/Code</code> Failed and
 * one <code>Insert</code> element per insert; any other exception as DNIH0002E (command, text); an
 * unknown service as DNIH0001E. The texts of these ids are in the console message resources
 * (<code>DNIH_Msg.properties</code> in the message directory).</li>
 * <li>The reply is one message: its <code>ComIbmDni</code> XML (no indentation) and the payload of
 * the last command that gave one.</li>
 * </ul>
 * The services answer from the configuration file named by the system property
 * <code>dnp.hub.config</code> (default <code>stubs/hub/config.properties</code>), in the format the
 * broker stand-in's {@link ConfigurationStandIn} reads, where <code>${dir}</code> stands for the
 * file's directory. The messaging system user is the web app's <code>mqUser</code>.
 */
public class HubStandIn implements MessagingAdapter {
	private static final String CLASS = HubStandIn.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** Message id: service {0} is not available. */
	public static final String UNKNOWN_SERVICE = "DNIH0001E";
	/** Message id: command {0} failed: {1}. */
	public static final String COMMAND_FAILED = "DNIH0002E";
	/** Message id: command {0} is not known to service {1}. */
	public static final String UNKNOWN_COMMAND = "DNIH0003E";
	/** Message id: command {0} of service {1} is not implemented by this stand-in. */
	public static final String NOT_IMPLEMENTED = "DNIH0004E";

	private final File configFile;
	private final File expandedConfig;
	private final ConfigurationStandIn config;
	private final Map<String, HubService> services = new HashMap<String, HubService>();

	public HubStandIn() throws IOException {
		configFile = new File(System.getProperty("dnp.hub.config", "stubs/hub/config.properties")).getAbsoluteFile();
		String text = new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
		expandedConfig = File.createTempFile("hub", ".cfg");
		expandedConfig.deleteOnExit();
		Files.write(expandedConfig.toPath(),
				text.replace("${dir}", configFile.getParent()).getBytes(StandardCharsets.UTF_8));
		config = new ConfigurationStandIn(expandedConfig);
		services.put("DNP_F_FH", new FileHandlerService(this));
		services.put("DniEvent", new EventStoreService(this));
		services.put("DNI_SYSADM", new SysAdmService(this));
		services.put("DNI_SECADM", new SecAdmService(this));
		services.put("DNF_ILC_CMD", new FinInterfaceService(this));
	}

	/** @return the configuration: common properties and records "OU:CT:CO" */
	public ConfigurationStandIn getConfiguration() {
		return config;
	}

	/** @return the configuration file as the broker stand-in reads it (<code>${dir}</code> replaced) */
	public File getConfigurationFile() {
		return expandedConfig;
	}

	/** @return the directory of the configuration file, where the stand-in's data files lie */
	public File getDirectory() {
		return configFile.getParentFile();
	}

	/** @return the service of that name, null if none */
	public HubService getService(String name) {
		return services.get(name);
	}

	/** The system user is the web app's mqUser. */
	@Override
	public boolean isSystemUser(String username) {
		try {
			return username.equals(new InitialContext().lookup("java:comp/env/mqUser"));
		} catch (NamingException e) {
			return false;
		}
	}

	@Override
	public List<SimpleMessageData> send(SimpleMessageData request) throws CommandException {
		LOGGER.entering(CLASS, "send", request.getComIbmDni());
		try {
			Document reply = parse(request.getComIbmDni());
			Element dni = reply.getDocumentElement();
			String user = null;
			String ou = null;
			List<String> groups = new ArrayList<String>();
			Map<String, String> headers = new LinkedHashMap<String, String>();
			Element function = null;
			for (Element e : HubCall.children(dni, null)) {
				switch (e.getNodeName()) {
				case "UserId":
					user = e.getTextContent();
					break;
				case "OU":
					ou = e.getTextContent();
					break;
				case "UserGroups":
					for (Element g : HubCall.children(e, "Group")) {
						groups.add(g.getTextContent());
					}
					break;
				case "Function":
					function = e;
					break;
				default:
					headers.put(e.getNodeName(), e.getTextContent());
				}
			}
			Element svc = HubCall.children(function, null).get(0);
			List<Element> commands = new ArrayList<Element>();
			List<Element> lists = HubCall.children(svc, "CommandList");
			if (lists.isEmpty()) {
				commands.addAll(HubCall.children(svc, null));
			} else {
				for (Element c : HubCall.children(lists.get(0), "Command")) {
					commands.addAll(HubCall.children(c, null));
				}
			}
			byte[] payload = null;
			for (Element command : commands) {
				Element req = HubCall.children(command, "Request").isEmpty() ? null
						: HubCall.children(command, "Request").get(0);
				Element response = reply.createElement("Response");
				if (req != null) {
					command.replaceChild(response, req);
				} else {
					command.appendChild(response);
				}
				HubCall call = new HubCall(user, ou, Collections.unmodifiableList(groups), headers, svc.getNodeName(),
						command.getNodeName(), req, request.getPayload(), reply);
				byte[] p = answer(call, response);
				if (p != null) {
					payload = p;
				}
			}
			String xml = serialize(reply);
			LOGGER.exiting(CLASS, "send", xml);
			return Collections.singletonList(new SimpleMessageData(xml, payload));
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS, "send", String.valueOf(e), e);
			throw new CommandException(JabMessages.MESSAGE_OUTPUT_FAILED_1, new Object[] {e.toString()}, e);
		}
	}

	private byte[] answer(HubCall call, Element response) {
		HubService service = services.get(call.service);
		byte[] payload = null;
		try {
			if (service == null) {
				throw new HubCall.Failure(UNKNOWN_SERVICE, call.service);
			}
			payload = service.answer(call, response);
			if (HubCall.children(response, "Completion").isEmpty()) {
				HubCall.add(HubCall.add(response, "Completion", null), "Code", "Ok");
			}
		} catch (HubCall.Failure f) {
			fail(response, f.mpu, f.inserts);
		} catch (Exception e) {
			LOGGER.logp(Level.WARNING, CLASS, "answer", call + ": " + e, e);
			fail(response, COMMAND_FAILED, call.command, e.toString());
		}
		return payload;
	}

	private static void fail(Element response, String mpu, Object... inserts) {
		while (response.getFirstChild() != null) {
			response.removeChild(response.getFirstChild());
		}
		response.setAttribute("MPU", mpu);
		HubCall.add(HubCall.add(response, "Completion", null), "Code", "Failed");
		for (Object insert : inserts) {
			HubCall.add(response, "Insert", String.valueOf(insert));
		}
	}

	static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	static String serialize(Document doc) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}
}
