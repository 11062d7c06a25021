package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;

import java.util.logging.Logger;

/**
 * The message a node is working on, per thread: the node sets it when a message comes in, and
 * the code it calls reads it and builds its output from it.
 */
public class MessageContext {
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

	private static final String CLASS = MessageContext.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** Names of the folders that are the body of a message, not its headers. */
	private static final String[] BODY_FOLDERS = {"BLOB", "XMLNSC", "XMLNS", "XML", "MRM", "JSON"};

	private static final ThreadLocal<MessageContext> CONTEXT = new ThreadLocal<MessageContext>();

	private final MbMessageAssembly assembly;

	private MessageContext(MbMessageAssembly assembly) {
		this.assembly = assembly;
	}

	/** Makes the assembly the current input of this thread. */
	public static void initialize(MbMessageAssembly assembly) {
		LOGGER.entering(CLASS, "initialize");
		CONTEXT.set(new MessageContext(assembly));
		LOGGER.exiting(CLASS, "initialize");
	}

	/** @return the context of this thread, or null when no message came in on it */
	public static MessageContext getInstance() {
		return CONTEXT.get();
	}

	/** @return the input assembly */
	public MbMessageAssembly getAssembly() {
		return assembly;
	}

	/**
	 * @return a new assembly for a reply: a writable copy of the input's headers (the MQMD and the
	 *         RFH2 with its folders), without the body; the environment trees are the input's
	 */
	public MbMessageAssembly getAssemblyForOutput() throws MbException {
		LOGGER.entering(CLASS, "getAssemblyForOutput");
		MbMessage message = new MbMessage(assembly.getMessage());
		for (String body : BODY_FOLDERS) {
			MbElement folder = message.getRootElement().getFirstElementByPath(body);
			if (folder != null) {
				folder.detach();
			}
		}
		MbMessageAssembly output = new MbMessageAssembly(assembly, message);
		LOGGER.exiting(CLASS, "getAssemblyForOutput");
		return output;
	}

	/** @return a new assembly with an empty message, local environment and exception list */
	public MbMessageAssembly getEmptyAssembly() throws MbException {
		return new MbMessageAssembly(assembly, new MbMessage(), new MbMessage(), new MbMessage());
	}
}
