package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnp.fh.engine.UnknownMessage;
import com.ibm.dnp.jab.common.TransformationException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UnknownMessageTransformer (Message Transformer which transforms an MbMessage into an UnknownMessage)
 */
public class UnknownMessageTransformer extends AbstractMessageTransformer<UnknownMessage>
{
	private static final String CLAZZ = UnknownMessageTransformer.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * Constructs the UnknownMessageTransformer.
	 * 
	 * @throws TransformationException
	 */
	public UnknownMessageTransformer() throws TransformationException
	{
	}

	/**
	 * Transforms an MbMessage into an UnknownMessage.
	 * 
	 * @param message the Workbroker MbMessage to be transformed
	 * @return the UnknownMessage transformed from the Workbroker MbMessage
	 * @throws TransformationException
	 */
	public UnknownMessage transform(MbMessage message) throws TransformationException
	{
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.entering(CLAZZ, "transform", toText(message));

		UnknownMessage unknown = new UnknownMessage();
		// Only the base fields are filled; no function folder is read, so no element-not-found
		// error is recorded here.
		super.transform(message, unknown);

		LOGGER.exiting(CLAZZ, "transform", unknown);
		return unknown;
	}

	/**
	 * An UnknownMessage is not transformed into an MbMessage.
	 * 
	 * @param unknown the UnknownMessage
	 * @return always null
	 * @throws TransformationException
	 */
	public MbMessage transform(UnknownMessage unknown) throws TransformationException
	{
		// No output is built for an unknown message; the result is always null, so callers must
		// handle a missing output message.
		LOGGER.entering(CLAZZ, "transform", unknown);
		LOGGER.exiting(CLAZZ, "transform", (MbMessage)null);
		return null;
	}
}
