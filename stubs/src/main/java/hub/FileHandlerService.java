/* Stand-in for the broker service DNP_F_FH: the file handler (files and directories). */
package hub;

import org.w3c.dom.Element;

/**
 * Service DNP_F_FH of the back-end stand-in: the file handler (files and directories).
 */
public class FileHandlerService implements HubService {

	private final HubStandIn hub;

	public FileHandlerService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		throw new HubCall.Failure(HubStandIn.NOT_IMPLEMENTED, call.command, call.service);
	}
}
