/* Stand-in for the broker service DNI_SECADM: security administration. */
package hub;

import org.w3c.dom.Element;

/**
 * Service DNI_SECADM of the back-end stand-in: security administration.
 */
public class SecAdmService implements HubService {

	private final HubStandIn hub;

	public SecAdmService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		throw new HubCall.Failure(HubStandIn.NOT_IMPLEMENTED, call.command, call.service);
	}
}
