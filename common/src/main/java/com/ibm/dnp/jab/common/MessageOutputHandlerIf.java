package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocException;

/**
 * Sends messages of a service.
 *
 * @param <T> the message objects sent
 */
public interface MessageOutputHandlerIf<T extends MessageIf> {

	/**
	 * @param replyToQueueManager the queue manager of the destination
	 * @param replyToQueue the queue of the destination
	 * @param message the message
	 * @param transactional true if the message is sent in the unit of work of the caller
	 * @throws LocException if the message can't be sent
	 */
	void send(String replyToQueueManager, String replyToQueue, T message, boolean transactional) throws LocException;

	/**
	 * Puts the message being processed aside, so that it is not processed again.
	 *
	 * @param ou the organizational unit of the message
	 * @throws LocException if the message can't be put aside
	 */
	void backout(String ou) throws LocException;
}
