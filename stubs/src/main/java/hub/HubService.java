/* Stand-in for the services of the message broker behind the console: one family of services. */
package hub;

import org.w3c.dom.Element;

/**
 * A family of back-end services, as {@link HubStandIn} hands each command to it.
 */
public interface HubService {

	/**
	 * Answers one command.
	 *
	 * @param call the command and the request it came in
	 * @param response the empty <code>Response</code> element of the reply, to be filled with the
	 *            result elements; a <code>Completion</code> with <code>Code</code> Ok is added when
	 *            the service adds none
	 * @return the payload of the reply, or null
	 * @throws HubCall.Failure to answer with <code>Completion/Code</code> Failed and a message
	 * @throws Exception any other failure, answered as message DNIH0002E
	 */
	byte[] answer(HubCall call, Element response) throws Exception;
}
