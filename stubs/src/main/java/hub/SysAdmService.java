/* Stand-in for the broker service DNI_SYSADM: system administration (configuration lists and object sets). */
package hub;

import org.w3c.dom.Element;

/**
 * Service DNI_SYSADM of the back-end stand-in: system administration (configuration lists and object sets).
 */
public class SysAdmService implements HubService {

	private final HubStandIn hub;

	public SysAdmService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		throw new HubCall.Failure(HubStandIn.NOT_IMPLEMENTED, call.command, call.service);
	}
}
