/* Stand-in for the broker service DniEvent: the event store. */
package hub;

import org.w3c.dom.Element;

/**
 * Service DniEvent of the back-end stand-in: the event store.
 */
public class EventStoreService implements HubService {

	private final HubStandIn hub;

	public EventStoreService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		throw new HubCall.Failure(HubStandIn.NOT_IMPLEMENTED, call.command, call.service);
	}
}
