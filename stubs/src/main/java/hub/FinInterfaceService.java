/* Stand-in for the broker service DNF_ILC_CMD: the FIN interface (logical terminal commands). */
package hub;

import org.w3c.dom.Element;

/**
 * Service DNF_ILC_CMD of the back-end stand-in: the FIN interface (logical terminal commands).
 */
public class FinInterfaceService implements HubService {

	private final HubStandIn hub;

	public FinInterfaceService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		throw new HubCall.Failure(HubStandIn.NOT_IMPLEMENTED, call.command, call.service);
	}
}
