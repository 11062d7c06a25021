/* Stand-in for the broker service DNI_SECADM: security administration. */
package hub;

import com.ibm.broker.plugin.ConfigurationStandIn;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Service DNI_SECADM of the back-end stand-in (security administration).
 * <p>
 * <code>getroles</code> (the RemoteProviderService's getSecurityRoles) answers from the role
 * records <code>&lt;OU&gt;:DniRole:&lt;role&gt;</code> of the configuration file: attribute
 * <code>users</code> and <code>groups</code> (comma separated) say who holds the role, every
 * attribute <code>&lt;CT&gt;/&lt;CO&gt;=&lt;attribute&gt;,...</code> grants those attributes
 * (actions) on a configuration object. For each role of the request's OU held by the request's
 * user or one of its groups, the objects that one of the request's <code>COspec</code>
 * (<code>Type</code>, <code>Name</code>, <code>*</code> any) matches are answered as
 * <code>Role/{Name, CO/{Type, Name, Attribute...}...}</code>.
 * <p>
 * <code>list</code> and the write commands (cre, mod, add, rem, com, app, rej, del) work on the
 * security tables of the console's database, see {@link SecAdmDatabase}. Other commands are
 * answered DNIH0003E (unknown command).
 */
public class SecAdmService implements HubService {

	private final HubStandIn hub;
	private final SecAdmDatabase database = new SecAdmDatabase();

	public SecAdmService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		switch (call.command) {
		case "getroles":
			getRoles(call, response);
			return null;
		case "list":
			database.list(call, response);
			return null;
		case "cre":
		case "mod":
		case "add":
		case "rem":
		case "com":
		case "app":
		case "rej":
		case "del":
			database.write(call, response);
			return null;
		default:
			throw new HubCall.Failure(HubStandIn.UNKNOWN_COMMAND, call.command, call.service);
		}
	}

	private void getRoles(HubCall call, Element response) {
		for (Map<String, String> r : hub.getConfiguration().getRecords().values()) {
			if (!r.get(ConfigurationStandIn.CT).equals("DniRole") || !r.get(ConfigurationStandIn.OU).equals(call.ou)
					|| !(listed(r.get("users"), Arrays.asList(call.user)) || listed(r.get("groups"), call.groups))) {
				continue;
			}
			Element role = null;
			for (Map.Entry<String, String> a : r.entrySet()) {
				int slash = a.getKey().indexOf('/');
				if (slash < 0 || !requested(call, a.getKey().substring(0, slash), a.getKey().substring(slash + 1))) {
					continue;
				}
				if (role == null) {
					role = HubCall.add(response, "Role", null);
					HubCall.add(role, "Name", r.get(ConfigurationStandIn.CO));
				}
				Element co = HubCall.add(role, "CO", null);
				HubCall.add(co, "Type", a.getKey().substring(0, slash));
				HubCall.add(co, "Name", a.getKey().substring(slash + 1));
				for (String attribute : a.getValue().split(",")) {
					HubCall.add(co, "Attribute", attribute);
				}
			}
		}
	}

	private static boolean listed(String list, List<String> names) {
		if (list == null) {
			return false;
		}
		for (String n : list.split(",")) {
			if (names.contains(n)) {
				return true;
			}
		}
		return false;
	}

	private static boolean requested(HubCall call, String type, String name) {
		for (Element spec : call.params("COspec")) {
			String t = HubCall.children(spec, "Type").get(0).getTextContent();
			String n = HubCall.children(spec, "Name").get(0).getTextContent();
			if (t.equals(type) && (n.equals("*") || n.equals(name))) {
				return true;
			}
		}
		return false;
	}
}
