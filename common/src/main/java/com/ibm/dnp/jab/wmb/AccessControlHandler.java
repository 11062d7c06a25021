package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnp.jab.common.AccessControlHandlerIf;
import com.ibm.dnp.jab.common.ConfigurationHandlerIf;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Access control of a broker node, asked of the access-control flow through one of the node's
 * terminals. The request travels in the LocalEnvironment of the propagated message under
 * ComIbmDni/Request: UserId, OU, Schema, Instance and one Resource for each resource map (its
 * entries as children, a right asked for with no value); the flow answers
 * ComIbmDni/Response/Permitted = Yes or No. No answer means no permission.
 */
public class AccessControlHandler implements AccessControlHandlerIf {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private static final String CLASS = AccessControlHandler.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	private final MbNode node;
	private final String schemaName;
	private final String instanceName;
	private final String accessTerminal;
	private final ConfigurationHandlerIf configurationHandler;

	/**
	 * @param node the node whose terminal leads to the access-control flow
	 * @param schemaName the database schema of the access-control data
	 * @param instanceName the instance
	 * @param accessTerminal the terminal asking for access decisions
	 * @param configurationHandler the node's configuration
	 */
	public AccessControlHandler(MbNode node, String schemaName, String instanceName, String accessTerminal,
			ConfigurationHandlerIf configurationHandler) {
		this.node = node;
		this.schemaName = schemaName;
		this.instanceName = instanceName;
		this.accessTerminal = accessTerminal;
		this.configurationHandler = configurationHandler;
	}

	public boolean isPermitted(String userId, String ou, List<Map<String, String>> resources) {
		LOGGER.entering(CLASS, "isPermitted", new Object[] {userId, ou, resources});
		boolean permitted = false;
		try {
			MbMessageAssembly request = ConfigurationHandler.newRequest();
			MbElement r = MbElementUtil.create(request.getLocalEnvironment().getRootElement(), "ComIbmDni/Request");
			// MQMD user identifiers come blank-padded
			MbElementUtil.add(r, "UserId", userId == null ? null : userId.trim());
			MbElementUtil.add(r, "OU", ou);
			MbElementUtil.add(r, "Schema", schemaName);
			MbElementUtil.add(r, "Instance", instanceName);
			for (Map<String, String> resource : resources) {
				MbElement res = MbElementUtil.add(r, "Resource");
				for (Map.Entry<String, String> entry : resource.entrySet()) {
					MbElementUtil.add(res, entry.getKey(), entry.getValue());
				}
			}
			ConfigurationHandler.propagate(node, accessTerminal, request);
			permitted = "Yes".equals(MbElementUtil.getValueAsString(
					request.getLocalEnvironment().getRootElement(), "ComIbmDni/Response/Permitted"));
		} catch (MbException e) {
			LOGGER.logp(Level.SEVERE, CLASS, "isPermitted", "Access control failed [{0}]", e);
		}
		LOGGER.exiting(CLASS, "isPermitted", permitted);
		return permitted;
	}
}
