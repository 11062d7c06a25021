package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnp.jab.common.MessageIf;
import com.ibm.dnp.jab.common.MessageOutputHandlerIf;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.MessageTransformerIf;
import com.ibm.dnp.nlsutil.LocException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sends the replies of a broker node: the transformer makes the message, the destination (queue
 * manager and queue) goes into the LocalEnvironment under Destination/MQ/DestinationData, and the
 * message leaves on the node's output terminal. A back-out sends the input message to the queue
 * &lt;instance&gt;.&lt;OU&gt;.BACKOUT the same way.
 */
public class MessageOutputHandler<T extends MessageIf> implements MessageOutputHandlerIf<T> {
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

	private static final String CLASS = MessageOutputHandler.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	private final MbNode node;
	private final String instanceName;
	private final String outTerminal;
	private final MessageTransformerIf<MbMessageAssembly, T> transformer;

	/**
	 * @param node the node sending
	 * @param instanceName the instance, first part of the back-out queue name
	 * @param outTerminal the terminal the messages leave on
	 * @param transformer makes the message of an object
	 */
	public MessageOutputHandler(MbNode node, String instanceName, String outTerminal,
			MessageTransformerIf<MbMessageAssembly, T> transformer) {
		this.node = node;
		this.instanceName = instanceName;
		this.outTerminal = outTerminal;
		this.transformer = transformer;
	}

	/**
	 * Sends the message of an object to a queue. An object the transformer makes no message of
	 * is not sent.
	 */
	public void send(String queueManager, String queue, T object, boolean transactional) throws LocException {
		LOGGER.entering(CLASS, "send", new Object[] {queueManager, queue, object, transactional});
		MbMessageAssembly assembly = transformer.transform(object);
		if (assembly == null) {
			LOGGER.logp(Level.FINE, CLASS, "send", "No message to send for [{0}]", object);
		} else {
			put(assembly, queueManager, queue);
		}
		LOGGER.exiting(CLASS, "send");
	}

	/** Sends the input message to the back-out queue of the instance and organisational unit. */
	public void backout(String ou) throws LocException {
		LOGGER.entering(CLASS, "backout", ou);
		MbMessageAssembly in = MessageContext.getInstance().getAssembly();
		try {
			MbMessage localEnvironment = new MbMessage();
			MbMessage exceptionList = new MbMessage();
			MbMessage message = new MbMessage(in.getMessage());
			try {
				put(new MbMessageAssembly(in, localEnvironment, exceptionList, message), null,
						(instanceName + "." + ou + ".BACKOUT").toUpperCase());
			} finally {
				message.clearMessage();
				exceptionList.clearMessage();
				localEnvironment.clearMessage();
			}
		} catch (MbException e) {
			throw failure("backout", e);
		}
		LOGGER.exiting(CLASS, "backout");
	}

	private void put(MbMessageAssembly assembly, String queueManager, String queue) throws LocException {
		try {
			MbElement data = MbElementUtil.create(assembly.getLocalEnvironment().getRootElement(),
					"Destination/MQ/DestinationData");
			if (queueManager != null && !queueManager.trim().isEmpty()) {
				MbElementUtil.create(data, "queueManagerName", queueManager.trim());
			}
			MbElementUtil.create(data, "queueName", queue == null ? null : queue.trim());
			ConfigurationHandler.propagate(node, outTerminal, assembly);
		} catch (MbException e) {
			throw failure("send", e);
		}
	}

	private LocException failure(String method, MbException e) {
		LOGGER.logp(Level.SEVERE, CLASS, method, "Sending failed [{0}]", e);
		return new LocException(JabMessages.MESSAGE_OUTPUT_FAILED_1, new Object[] {e.getMessage()}, e);
	}
}
