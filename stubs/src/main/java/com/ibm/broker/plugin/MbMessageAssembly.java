/* Stand-in for the message broker's plug-in API: the message with its environment trees. */
package com.ibm.broker.plugin;

/**
 * Stand-in for the message assembly a node receives and propagates: the message, the local
 * environment, the (global) environment and the exception list. The global environment is shared
 * by every assembly made from another one.
 */
public class MbMessageAssembly {
	private final MbMessage message;
	private final MbMessage localEnvironment;
	private final MbMessage globalEnvironment;
	private final MbMessage exceptionList;

	/** Creates the assembly the broker hands to a flow: the four trees as given. */
	public MbMessageAssembly(MbMessage localEnvironment, MbMessage globalEnvironment, MbMessage exceptionList,
			MbMessage message) {
		this.message = message;
		this.localEnvironment = localEnvironment;
		this.globalEnvironment = globalEnvironment;
		this.exceptionList = exceptionList;
	}

	/** A new assembly with another message; the three environment trees are the original's (shared). */
	public MbMessageAssembly(MbMessageAssembly assembly, MbMessage message) throws MbException {
		this(assembly.localEnvironment, assembly.globalEnvironment, assembly.exceptionList, message);
	}

	/** A new assembly with another message, local environment and exception list; the environment is shared. */
	public MbMessageAssembly(MbMessageAssembly assembly, MbMessage localEnvironment, MbMessage exceptionList,
			MbMessage message) throws MbException {
		this(localEnvironment, assembly.globalEnvironment, exceptionList, message);
	}

	public MbMessage getMessage() throws MbException {
		return message;
	}

	public MbMessage getLocalEnvironment() throws MbException {
		return localEnvironment;
	}

	public MbMessage getGlobalEnvironment() throws MbException {
		return globalEnvironment;
	}

	public MbMessage getExceptionList() throws MbException {
		return exceptionList;
	}
}
