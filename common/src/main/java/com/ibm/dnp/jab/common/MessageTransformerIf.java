package com.ibm.dnp.jab.common;

/**
 * Transforms a message between its external form and its object.
 *
 * @param <M> the external form of the message
 * @param <O> the message object
 */
public interface MessageTransformerIf<M, O extends MessageIf> {

	/**
	 * @param message the message in its external form
	 * @return the message object
	 * @throws TransformationException if the message can't be read
	 */
	O transform(M message) throws TransformationException;

	/**
	 * @param object the message object
	 * @return the message in its external form
	 * @throws TransformationException if the message can't be written
	 */
	M transform(O object) throws TransformationException;
}
