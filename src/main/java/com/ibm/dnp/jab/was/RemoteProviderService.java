package com.ibm.dnp.jab.was;

import com.ibm.dnp.jab.common.COspec;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.jab.common.SecurityException;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The back-end services of the hub as the web applications of the application server
 * see them: commands sent to a service of an OU, events stored, configuration and
 * security roles read. Obtained from the service registry
 * (<code>getService(RemoteProviderService.class)</code>).
 */
public interface RemoteProviderService {

	/**
	 * Send one command to a service of an OU and wait for its reply.
	 *
	 * @param user the user the command runs for.
	 * @param ou the OU.
	 * @param service the service name, e.g. DNI_SYSADM.
	 * @param command the command.
	 * @return the reply; its ComIbmDni XML holds the completion.
	 * @throws CommandException the command could not be sent.
	 * @throws TimeoutException no reply in time; the first argument is the command id
	 *             for {@link #waitForAndGetResponse(String)}.
	 */
	SimpleMessageData execute(String user, String ou, String service, CommandData command)
			throws CommandException, TimeoutException;

	/**
	 * Send one command with extra request headers (e.g. MAC, ExpirationTimestamp).
	 */
	SimpleMessageData execute(String user, String ou, String service, CommandData command,
			Map<String, String> headers) throws CommandException, TimeoutException;

	/**
	 * Send a list of commands in one request; one reply per command.
	 *
	 * @param secure true if the commands are to be signed.
	 */
	List<SimpleMessageData> execute(String user, String ou, String service, List<CommandData> commands,
			boolean secure) throws CommandException, TimeoutException;

	/**
	 * Send a list of commands in one request with extra request headers.
	 */
	List<SimpleMessageData> execute(String user, String ou, String service, List<CommandData> commands,
			boolean secure, Map<String, String> headers) throws CommandException, TimeoutException;

	/**
	 * Wait for the reply of a command that timed out before.
	 *
	 * @param commandId the id the TimeoutException named.
	 */
	SimpleMessageData waitForAndGetResponse(String commandId) throws CommandException, TimeoutException;

	/**
	 * Store an event in the event log of an OU.
	 */
	void store(String ou, EventData data, boolean transactional) throws EventException;

	/**
	 * @return true if the service is deployed in the OU.
	 */
	boolean isAvailable(String ou, String service);

	/**
	 * Read a configuration object set of an OU.
	 *
	 * @return the objects by key "ou:ct:co", each a map of attribute name to value.
	 */
	Map<String, Map<String, String>> getConfigurationObjectSet(String ou, String cos)
			throws ConfigurationException;

	/**
	 * @return the roles of the user in the OU that grant access to any of the given
	 *         configuration objects; empty if none.
	 */
	List<RoleDefIf> getSecurityRoles(String ou, String user, Collection<COspec> objects)
			throws SecurityException;
}
