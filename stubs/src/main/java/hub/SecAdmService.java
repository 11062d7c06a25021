/* Stand-in for the broker service DNI_SECADM: security administration. */
package hub;

import org.w3c.dom.Element;

/**
 * Service DNI_SECADM of the back-end stand-in: security administration.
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
}
