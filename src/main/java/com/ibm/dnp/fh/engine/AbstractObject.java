package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.StringUtil;
import com.ibm.dnp.jab.common.MessageIf;
import com.ibm.dnp.nlsutil.LocException;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract parent (super) class of all (file handler) messaging objects.
 */
public abstract class AbstractObject implements MessageIf {
	private static final String COPYRIGHT = "\n" + " Licensed materials - Property of IBM"       + "\n\n" +
	                                        " 5655-FIN"                                          + "\n" +
	                                        " 5724-D96"                                          + "\n\n" +
	                                        " (C) Copyright IBM Corp. 2002, 2011  " +
                                                "All Rights Reserved."    + "\n\n" +
	                                        " US Government Users Restricted Rights - "    +
                                                "Use, duplication\n" +
	                                        " or disclosure restricted by GSA ADP " +
                                                "Schedule Contract\n" +
	                                        " with IBM Corp.\n";

	/** Message identifier. */
	private byte[] messageId;

	/** Return queue for async response message. */
	private String replyToQueue;

	/** Return queue manager for async response message. */
	private String replyToQueueManager;

	/** User identifier associated with message. */
	private String userId;

	/** Organizational unit identifier. */
	private String ou;

	/** Completion. */
	private Completion completion;

	/** Collection of errors. */
	private List<LocException> errorList;

	/** Payload byte array. */
	private byte[] payload;

	protected AbstractObject() {
		// The list is created only here and no setter replaces it, which is why getErrorList never
		// returns null.
		errorList = new ArrayList<LocException>();
		return;
	}

	/**
	 * Message identifier setter.
	 * 
	 * @param messageId
	 *            message identifier
	 */
	public void setMessageId(byte[] messageId) {
		// Stores the caller's array itself, so later changes to that array show through
		// getMessageId.
		this.messageId = messageId;
		return;
	}

	/**
	 * Reply to queue setter.
	 * 
	 * @param replyToQueue
	 *            reply to queue name
	 */
	public void setReplyToQueue(String replyToQueue) {
		this.replyToQueue = replyToQueue;
		return;
	}

	/**
	 * Reply to queue manager setter.
	 * 
	 * @param replyToQueueManager
	 *            reply to queue manager name
	 */
	public void setReplyToQueueManager(String replyToQueueManager) {
		this.replyToQueueManager = replyToQueueManager;
		return;
	}

	/**
	 * User identifier setter.
	 * 
	 * @param userId
	 *            user identifier
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Organizational unit setter.
	 * 
	 * @param ou
	 *            organizational unit
	 */
	public void setOu(String ou) {
		this.ou = ou;
		return;
	}

	/**
	 * Completion setter.
	 * 
	 * @param completion
	 *            completion
	 */
	public void setCompletion(Completion completion) {
		this.completion = completion;
		return;
	}

	/**
	 * Error adder.
	 * 
	 * @param error
	 *            error
	 */
	public void addError(LocException error) {
		// Errors are kept in the order added. Duplicates and null are stored as given.
		this.errorList.add(error);
		return;
	}

	/**
	 * Message identifier getter.
	 * 
	 * @return message identifier.
	 */
	public byte[] getMessageId() {
		return messageId;
	}

	/**
	 * Reply to queue getter.
	 * 
	 * @return reply to queue name
	 */
	public String getReplyToQueue() {
		return replyToQueue;
	}

	/**
	 * Reply to queue manager getter.
	 * 
	 * @return reply to queue manager name
	 */
	public String getReplyToQueueManager() {
		return replyToQueueManager;
	}

	/**
	 * User identifier getter.
	 * 
	 * @return user identifier
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Organizational unit getter.
	 * 
	 * @return organizational unit
	 */
	public String getOu() {
		return ou;
	}

	/**
	 * Completion getter.
	 * 
	 * @return completion
	 */
	public Completion getCompletion() {
		return completion;
	}

	/**
	 * Payload getter.
	 * 
	 * @return payload byte array (may be <tt>null</tt>)
	 */
	public byte[] getPayload() {
		// Returns the stored array, not a copy.
		return payload;
	}

	/**
	 * Payload setter.
	 * 
	 * @param payload
	 *            payload byte array
	 */
	public void setPayload(byte[] payload) {
		// Stores the caller's array itself. The payload is not part of toString.
		this.payload = payload;
		return;
	}

	/**
	 * Error list getter.
	 * 
	 * @return collection, never <tt>null</tt> (may be empty)
	 */
	public List<LocException> getErrorList() {
		// Returns the live list, so adding to or clearing it changes this object's errors.
		return errorList;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		// Payload is left out of this text. Only identifiers, completion and errors are shown.
		sb.append("{MessageId=").append(StringUtil.toString(messageId));
		sb.append(",ReplyToQueue=").append(StringUtil.toString(replyToQueue));
		sb.append(",ReplyToQueueManager=").append(StringUtil.toString(replyToQueueManager));
		sb.append(",UserId=").append(StringUtil.toString(userId));
		sb.append(",OU=").append(StringUtil.toString(ou));
		sb.append(",Completion=").append(StringUtil.toString(completion));
		sb.append(",ErrorList=").append(StringUtil.toString(errorList));
		sb.append("}");

		return sb.toString();
	}
}
